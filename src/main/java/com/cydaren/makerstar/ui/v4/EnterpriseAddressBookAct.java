/*
 * Shows one level of the enterprise contact directory. The department name from the intent is
 * posted, and it is empty at the top level. The response gives the sub-departments and employees,
 * which are shown in two lists. Tapping a department opens this same screen for that department,
 * so each deeper level stacks another screen and Back climbs up one level. Tapping an employee
 * stores their chat profile locally and opens a chat with them. A load failure shows a retry
 * state.
 */
package com.cydaren.makerstar.ui.v4;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.db.DemoDBManager;
import com.hyphenate.chatuidemo.db.UserApiModel;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.EnterpriseDepartmentLvAdapter;
import com.cydaren.makerstar.adapter.EnterpriseEmployeesLvAdapter;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.EnterpriseContactInfo;
import com.cydaren.makerstar.ui.message.ChatActivity;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 企业通讯录：本级的下级部门和同事；点部门进入该部门，点同事发私信
 */
public class EnterpriseAddressBookAct extends BaseA {

    @ViewInject(id = R.id.lv_department)
    private ListViewForScrollView lv_department;
    @ViewInject(id = R.id.lv_employees)
    private ListViewForScrollView lv_employees;
    @ViewInject(id = R.id.list_empty)
    private TextView list_empty;

    /** 为空时是企业顶层 */
    private String dept_name;
    /**
     * Sub-departments of the current level; department taps read this list by position.
     */
    private List<EnterpriseContactInfo.DataBean.EnterpriseContactDirectoryBean.ChildrenBean> deptList =
            new ArrayList<EnterpriseContactInfo.DataBean.EnterpriseContactDirectoryBean.ChildrenBean>();
    /**
     * Employees at the current level; toChat uses each one's hx_username as the chat id.
     */
    private List<EnterpriseContactInfo.DataBean.EnterpriseContactDirectoryBean.EmployeesBean> employeeList =
            new ArrayList<EnterpriseContactInfo.DataBean.EnterpriseContactDirectoryBean.EmployeesBean>();
    private EnterpriseDepartmentLvAdapter deptAdapter;
    private EnterpriseEmployeesLvAdapter employeeAdapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_enterprise_address_book);
    }

    @Override
    protected void initData() {
        initLeftIv();
        dept_name = getIntent().getStringExtra("dept_name");
        // At the top level, the title falls back to the generic address-book title.
        initTextTitle(StringUtil.isNotEmpty(dept_name) ? dept_name : getResources().getString(R.string.scr4_address_book_title));
        deptAdapter = new EnterpriseDepartmentLvAdapter(this, deptList);
        lv_department.setAdapter(deptAdapter);
        employeeAdapter = new EnterpriseEmployeesLvAdapter(this, employeeList);
        lv_employees.setAdapter(employeeAdapter);
        setRequestInit();
        requestData();
    }

    private void requestData() {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<String, String>();
        // A null name becomes an empty string, so the parameter is always present.
        map.put("dept_name", StringUtil.isNotEmpty(dept_name) ? dept_name : "");
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                setRequestSuccess();
                // 整个应答即 EnterpriseContactInfo
                EnterpriseContactInfo info = new Gson().fromJson(resp.toString(), EnterpriseContactInfo.class);
                // Both lists are cleared before refilling, so a repeated load never duplicates
                // rows. If any level of the response is missing, the lists stay empty.
                deptList.clear();
                employeeList.clear();
                if (info != null && info.getData() != null && info.getData().getEnterprise_contact_directory() != null) {
                    EnterpriseContactInfo.DataBean.EnterpriseContactDirectoryBean dir = info.getData().getEnterprise_contact_directory();
                    if (dir.getChildren() != null) {
                        deptList.addAll(dir.getChildren());
                    }
                    if (dir.getEmployees() != null) {
                        employeeList.addAll(dir.getEmployees());
                    }
                }
                deptAdapter.notifyDataSetChanged();
                employeeAdapter.notifyDataSetChanged();
                // Each list is hidden when it is empty, and the empty notice appears only when
                // both are empty.
                lv_department.setVisibility(deptList.isEmpty() ? View.GONE : View.VISIBLE);
                lv_employees.setVisibility(employeeList.isEmpty() ? View.GONE : View.VISIBLE);
                list_empty.setVisibility(deptList.isEmpty() && employeeList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                super.onBusinessFail(resp, extras);
                onFail();
            }

            @Override
            public void onConnectError(Bundle extras) {
                super.onConnectError(extras);
                onFail();
            }
        }).configMethod(CommonHttp.Method.POST).showToast(false).showDialog(false)
                .sendRequest(Constant.CONTACT_DIRECTORY, params);
    }

    private void onFail() {
        // Retry goes back to the loading state and repeats the request with the same dept_name.
        setRequestFailure(new RefreshListener() {
            @Override
            public void onRefresh() {
                setRequestInit();
                requestData();
            }
        });
    }

    @Override
    protected void initEvent() {
        lv_department.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (AppUtil.isFastClick()) {
                    return;
                }
                // Each department level is a new instance of this screen that carries only the
                // department name.
                Intent intent = new Intent(EnterpriseAddressBookAct.this, EnterpriseAddressBookAct.class);
                intent.putExtra("dept_name", deptList.get(position).getDept_name());
                startActivity(intent);
            }
        });
        lv_employees.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!AppUtil.isFastClick()) {
                    toChat(employeeList.get(position));
                }
            }
        });
    }

    /** 与同事私信：先把对方资料存到本地，聊天页据此显示 */
    private void toChat(EnterpriseContactInfo.DataBean.EnterpriseContactDirectoryBean.EmployeesBean bean) {
        // Employees without a chat user name cannot be messaged; the toast says the other person's
        // app version is too old to support chat.
        if (StringUtil.isEmpty(bean.getHx_username())) {
            ToastUtil.show(this, "对方版本过低，不支持聊天功能");
        } else if (TextUtils.equals(bean.getHx_username(), AppPreference.I().getUser().getHxUsername())) {
            ToastUtil.show(this, "您不能给自己发私信");
        } else {
            // The stored record holds only display fields and the chat user name; the password is
            // left empty.
            UserApiModel u = new UserApiModel();
            u.setAvatar(bean.getPhoto());
            u.setMemberid(bean.getMember_id());
            u.setNick(bean.getNickname());
            u.setEaseMobPassword("");
            u.setEaseMobUserName(bean.getHx_username());
            DemoDBManager.getInstance().createOrUpdate(u);
            Intent in = new Intent(this, ChatActivity.class);
            in.putExtra("targetId", bean.getHx_username());
            // The chat title prefers the nickname and falls back to the real name.
            in.putExtra("conv_title", StringUtil.isNotEmpty(bean.getNickname()) ? bean.getNickname() : bean.getName());
            startActivity(in);
        }
    }
}

/*
 * Lets the user pick a repair item type, or ask for other help by chatting with the community
 * manager. initData binds an adapter to mList and starts two silent POSTs at once: getItemList
 * fills mList and always appends a final help row, and queryCommunityManager stores the first
 * manager in manage. Tapping an ordinary row opens RepairDescribeAct with that item's id and name.
 * Tapping the help row checks login, manage and its hx_username, then writes the manager's profile
 * into DemoDBManager and opens ChatActivity. The onEvent handlers close the screen when a repair
 * is submitted or cancelled.
 */
package com.cydaren.makerstar.ui.property;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chatuidemo.db.DemoDBManager;
import com.hyphenate.chatuidemo.db.UserApiModel;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.ui.message.ChatActivity;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.HttpParamsBuilder;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHolder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * des:工单维修类型选择页面
 */

public class RepairSelectTypeAct extends BaseA implements View.OnClickListener {
    @ViewInject(id = R.id.btn_close)
    private ImageView btn_close;

    @ViewInject(id = R.id.type_list_view)
    private ListView type_list_view;
    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;

    /**
     * This one list instance backs both the adapter and the row-click lookup, so a clicked
     * position always maps to the row that was drawn.
     */
    private List<RepairType> mList;
    private RepairTypeAdapter mAdapter;

    /**
     * First entry of manager_list; null until queryCommunityManager succeeds with a non-empty
     * list.
     */
    private Manage manage;


    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(title_bar_ll).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_repair_select_type);
    }

    @Override
    protected void initData() {
        // The adapter wraps the empty list before any response arrives; the callbacks later mutate
        // this same instance rather than replacing it.
        mList = new ArrayList<>();
        mAdapter = new RepairTypeAdapter(this, R.layout.item_repair_select_type, mList);
        type_list_view.setAdapter(mAdapter);
        // Both requests run at the same time. If the help row is tapped before the manager
        // response arrives, the manage-null branch handles it.
        getItemList();
        //查询小区物业
        queryCommunityManager();
    }

    /**
     * Posts an empty parameter map without a dialog or toast. Only a successful response with at
     * least one manager changes manage, and any later entries are ignored.
     */
    private void queryCommunityManager(){
        AjaxParams params = new AjaxParams();
        params.put("params", RequestParamsUtil.getHttpParamsV2(new HashMap<String, Object>()));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onConnectError(Bundle extras) {
                super.onConnectError(extras);
                // Either failure leaves manage null; the request is sent again when the help row
                // is tapped.
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                super.onBusinessFail(resp, extras);
            }

            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                Type listType = new TypeToken<List<Manage>>() {
                }.getType();
                JSONObject jObj = resp.optJSONObject("data");
                String content = jObj.optString("manager_list");
                Gson gson = new Gson();
                List<Manage> list = gson.fromJson(content, listType);
                // An empty or missing list keeps whatever manager was stored before.
                if(list != null && !list.isEmpty()){
                    manage = list.get(0);
                }
            }
        }).
                configMethod(CommonHttp.Method.POST).
                showToast(false).
                showDialog(false).
                sendRequest(Constant.GET_COMMUNITY_MANAGER, params);
    }

    /**
     * Builds its parameters from "{}" through HttpParamsBuilder. On either failure it installs a
     * retry that returns the page to the loading state before requesting again.
     */
    private void getItemList() {
        String s = new HttpParamsBuilder(this).getParams("{}");
        AjaxParams params = new AjaxParams();
        params.put("params", s);
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        getItemList();
                    }
                });
                super.onBusinessFail(resp, extras);
            }

            @Override
            public void onConnectError(Bundle extras) {
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        getItemList();
                    }
                });
                super.onConnectError(extras);
            }


            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                setRequestSuccess();
                // "data" holds the item array as a string; if Gson yields null, only the help row
                // below ends up in the list.
                String s = resp.optString("data");
                Type listType = new TypeToken<List<RepairType>>() {
                }.getType();
                Gson gson = new Gson();
                List<RepairType> list = gson.fromJson(s, listType);
                // Cleared first, so a repeated load replaces the rows instead of adding to them.
                mList.clear();
                if (list != null && !list.isEmpty()) {
                    mList.addAll(list);
                }

                //加一个其他
                RepairType repairType = new RepairType();
                repairType.setItem_name("需要其他帮助？");
                repairType.setIs_last(true);
                mList.add(repairType);
                mAdapter.notifyDataSetChanged();
            }
        }).
                configMethod(CommonHttp.Method.POST).
                showToast(false).
                showDialog(false).
                sendRequest(Constant.GET_ITEM_LIST, params);
    }

    @Override
    protected void initEvent() {
        btn_close.setOnClickListener(this);
        type_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                RepairType repairType = mList.get(i);
                if (repairType.is_last()) {
                    // Users who are not logged in are only sent to LoginAct; the chat is not
                    // opened afterwards.
                    if(!LoginAction.isLogin(RepairSelectTypeAct.this)){
                        startActivity(LoginAct.class);
                    }else{
                        if(manage != null && StringUtil.isNotEmpty(manage.hx_username)){
                            // Comparing hx usernames stops the manager from opening a chat with
                            // themselves.
                            if(TextUtils.equals(manage.hx_username, AppPreference.I().getUser().getHxUsername())){
                                ToastUtil.show(RepairSelectTypeAct.this, "您不能给自己发私信");
                            }else{
                                // The manager's avatar, member id, nick and hx username, with an
                                // empty password, are stored in DemoDBManager before ChatActivity
                                // starts with targetId and conv_title.
                                UserApiModel apiModel = new UserApiModel();
                                apiModel.setAvatar(manage.photo);
                                apiModel.setMemberid(manage.member_id);
                                apiModel.setNick(manage.member_name);
                                apiModel.setEaseMobPassword("");
                                apiModel.setEaseMobUserName(manage.hx_username);
                                DemoDBManager.getInstance().createOrUpdate(apiModel);
                                Intent in = new Intent(RepairSelectTypeAct.this, ChatActivity.class);
                                in.putExtra("targetId", manage.hx_username);
                                in.putExtra("conv_title", manage.member_name);
                                startActivity(in);
                            }
                        }else{
                            // A re-query is sent only when no manager is stored. A stored manager
                            // without an hx_username is not fetched again, and the toast appears
                            // in both cases.
                            if (manage == null) {
                                queryCommunityManager();
                            }
                            ToastUtil.show(RepairSelectTypeAct.this, "对方版本过低，不支持聊天功能");
                        }

                    }
                } else {
                    // Taps that isFastClick reports as too quick are ignored, so a double tap does
                    // not open RepairDescribeAct twice.
                    if (!AppUtil.isFastClick()) {
                        Intent intent = new Intent(RepairSelectTypeAct.this, RepairDescribeAct.class);
                        intent.putExtra("item_id", repairType.getItem_id());
                        intent.putExtra("item_name", repairType.getItem_name());
                        startActivity(intent);
                    }
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close:
                finish();
                break;
        }
    }

    /**
     * Handler selected by event type; once a repair is submitted elsewhere, this picker closes
     * instead of staying behind it.
     */
    public void onEvent(EventNotify.RepairSubmitEvent event) {
        finish();
    }

    /**
     * Same as above for a cancelled repair.
     */
    public void onEvent(EventNotify.RepairCancelEvent event) {
        finish();
    }

    /**
     * Draws every row with its name. The help row shows the item_call text and hides the arrow,
     * while other rows do the reverse.
     */
    public class RepairTypeAdapter extends CommonAdapter<RepairType> {

        private Context mContext;

        public RepairTypeAdapter(Context context, int layoutId, List<RepairType> datas) {
            super(context, layoutId, datas);
            mContext = context;
        }

        @Override
        public void convert(ViewHolder holder, RepairType repairType) {

            holder.setText(R.id.item_name, repairType.getItem_name());
            TextView item_call = (TextView) holder.getView(R.id.item_call);
            ImageView item_right = (ImageView) holder.getView(R.id.item_right);
            if (repairType.is_last()) {
                item_call.setVisibility(View.VISIBLE);
                item_right.setVisibility(View.GONE);
                // The label depends on LoginAction.isStay; only the help row ever shows it.
                item_call.setText(LoginAction.isStay(mContext) ? "联系社区经理" : "联系星妹");
            } else {
                item_call.setVisibility(View.GONE);
                item_right.setVisibility(View.VISIBLE);
            }


        }


    }

    /**
     * Gson-filled entry of manager_list. Only hx_username, photo, member_id and member_name are
     * read in this screen.
     */
    public class Manage{
        public String login_name;
        public String signs;
        public String hx_username;
        public String post_name;
        public String member_id;
        public String photo;
        public String member_name;
        public String praise_rate;
    }

    /**
     * Row model. Gson fills item_name and item_id from the "data" array, and setIs_last is called
     * only for the appended help row.
     */
    public class RepairType {
        private String item_name;
        private String item_id;
        private boolean is_last;

        public String getItem_name() {
            return item_name;
        }

        public void setItem_name(String item_name) {
            this.item_name = item_name;
        }

        public String getItem_id() {
            return item_id;
        }

        public void setItem_id(String item_id) {
            this.item_id = item_id;
        }

        public boolean is_last() {
            return is_last;
        }

        public void setIs_last(boolean is_last) {
            this.is_last = is_last;
        }
    }

}

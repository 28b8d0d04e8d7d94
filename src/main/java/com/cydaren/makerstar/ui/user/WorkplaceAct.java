/*
 * Shows a screen where the user enters or confirms a company name and job title, then submits them
 * with their profile details and moves on to the tag screen. initData fills both fields from the
 * stored user's member post. When the stored company name is empty, it instead fetches
 * registration post info from the server to fill them. Text watchers keep each clear icon and the
 * next button in step with the fields, and tapping next checks the lengths and posts everything
 * through requestData. The enterprise_id, post_name, create_date and enterprise_name fields are
 * shared by the prefill, the fetch and the submit.
 */
package com.cydaren.makerstar.ui.user;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.entity.User;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.HttpParamsBuilder;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.http.HttpC;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

/**
 * 工作信息
 */
public class WorkplaceAct extends BaseA implements View.OnClickListener {

    @ViewInject(id = R.id.next)
    Button next;
    @ViewInject(id = R.id.position_name)
    EditText position_name;
    @ViewInject(id = R.id.position_delete)
    ImageView position_delete;
    @ViewInject(id = R.id.enterprise_name)
    EditText name;
    @ViewInject(id = R.id.name_delete)
    ImageView name_delete;
    @ViewInject(id = R.id.checkbox2)
    CheckBox checkbox2;
    @ViewInject(id = R.id.info)
    TextView info;
    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;

    /**
     * Optional extra read from the starting intent, passed on to UserTagAct only when it is
     * non-empty.
     */
    private String type;
    /**
     * Values start from the stored member post and are overwritten by getData when the server
     * returns post info. enterprise_id is never edited on screen and is sent back as-is in
     * requestData.
     */
    String enterprise_id, post_name, create_date, enterprise_name;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Pads the title bar below the status bar and asks for dark status bar text.
        mImmersionBar.titleBar(title_bar_ll).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_workplace);
    }

    @Override
    protected void initData() {
        type = getIntent().getStringExtra("type");

        User user = AppPreference.I().getUser();
        User.MemberPost memberPost = user.getMemberPost();
        enterprise_id = memberPost.getEnterprise_id();
        post_name = memberPost.getPost_name();
        create_date = memberPost.getCreate_date();
        enterprise_name = memberPost.getEnterprise_name();
        Log.i(TAG, "enterprise_id: " + enterprise_id + "\n post_name:" + post_name +
                "\n create_date:" + create_date + "\n enterprise_name" + enterprise_name);
        name.setText(enterprise_name);
        position_name.setText(post_name);
        // Shows each clear icon only for a prefilled value. After that, the text watchers toggle
        // them.
        if (StringUtil.isNotEmpty(enterprise_name)) {
            name_delete.setVisibility(View.VISIBLE);
        }
        if (StringUtil.isNotEmpty(post_name)) {
            position_delete.setVisibility(View.VISIBLE);
        }
        // A non-empty enterprise_id means a company has already linked this user. The notice built
        // from the date and company name is shown, and the next button is re-evaluated for the
        // prefilled text.
        if (StringUtil.isNotEmpty(enterprise_id)) {
            info.setVisibility(View.VISIBLE);
            info.setText(create_date + enterprise_name + "将你标记为企业员工");
            isEmpty();
        }else {
            info.setVisibility(View.GONE);
        }
        initLeftIv();
        // Falls back to the server only when the stored company name is empty. A member post
        // without enterprise_name triggers getData, while one with a name skips it.
        if (StringUtil.isEmpty(enterprise_name))
            getData();
    }

    /**
     * Posts an empty parameter map to CHECK_POST_INFO. If the response holds
     * data.regist_post_info, it replaces the four stored values and repeats the prefill steps from
     * initData. If data or regist_post_info is missing, nothing on screen changes.
     */
    void getData() {
        setRequestInit();
        Map<String, String> map = new HashMap<>();
        new HttpC(this, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                setRequestSuccess();
                JSONObject js = resp.optJSONObject("data");
                if (js != null) {
                    JSONObject js1 = js.optJSONObject("regist_post_info");
                    if (js1 != null) {
                        // optString gives an empty string for a missing key, so the isNotEmpty
                        // checks below decide what is shown.
                        enterprise_name = js1.optString("enterprise_name");
                        enterprise_id = js1.optString("enterprise_id");
                        create_date = js1.optString("create_date");
                        post_name = js1.optString("post_name");
                        name.setText(enterprise_name);
                        position_name.setText(post_name);
                        if (StringUtil.isNotEmpty(enterprise_name)) {
                            name_delete.setVisibility(View.VISIBLE);
                        }
                        if (StringUtil.isNotEmpty(post_name)) {
                            position_delete.setVisibility(View.VISIBLE);
                        }
                        // There is no else branch here, unlike initData, so an empty enterprise_id
                        // leaves the notice with whatever visibility it already had.
                        if (StringUtil.isNotEmpty(enterprise_id)) {
                            info.setVisibility(View.VISIBLE);
                            info.setText(create_date + enterprise_name + "将你标记为企业员工");
                            isEmpty();
                        }
                    }
                }
            }

            @Override
            public void onBusinessFail(String errorMessage) {
                super.onBusinessFail(errorMessage);
                // Both failure paths hand the base class a listener that runs getData again.
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        getData();
                    }
                });
            }

            @Override
            public void onConnectError() {
                super.onConnectError();
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        getData();
                    }
                });
            }
        }).doPost(Constant.CHECK_POST_INFO, map);
    }

    @Override
    protected void initEvent() {
        // Only changes the label colour: black when checked, text_999 when not. The checked state
        // itself is read in requestData as is_show_post.
        checkbox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkbox2.setTextColor(getResources().getColor(R.color.black));
                } else {
                    checkbox2.setTextColor(getResources().getColor(R.color.text_999));
                }
            }
        });

        position_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            // Shows the clear icon while the field has text and re-evaluates the next button after
            // every edit.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0)
                    position_delete.setVisibility(View.VISIBLE);
                else position_delete.setVisibility(View.GONE);
                isEmpty();
            }
        });
        name.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0)
                    name_delete.setVisibility(View.VISIBLE);
                else name_delete.setVisibility(View.GONE);
                isEmpty();
            }
        });
        // Both clear icons and the next button all route to onClick below.
        findViewById(R.id.position_delete).setOnClickListener(this);
        findViewById(R.id.name_delete).setOnClickListener(this);
        next.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.next:
                // Ignores the tap when AppUtil.isFastClick reports it, so a quick double tap
                // cannot send the submit twice.
                if (AppUtil.isFastClick()) {
                    return;
                }
                // The button is enabled for any non-empty text, so the minimum length is enforced
                // here. A one-character company name enables next but only shows a toast; two
                // characters pass on to the job title check.
                if (name.getText().toString().length() < 2) {
                    ToastUtil.show(this, "企业名称最少不少于两个字");
                    return;
                }
                if (position_name.getText().toString().length() < 2) {
                    ToastUtil.show(this, "职位名称最少不少于两个字");
                    return;
                }
                requestData();
                break;

            case R.id.position_delete:
                // Clearing the text fires the watcher, which hides this icon and disables next.
                position_name.setText("");
                break;

            case R.id.name_delete:
                name.setText("");
                break;

        }
    }

    /**
     * Recomputes the next button: it is disabled first and re-enabled only when both fields hold
     * text, so any call leaves it matching the current input.
     */
    void isEmpty() {
        next.setEnabled(false);
        if (!StringUtil.isEmpty(name.getText().toString()) &&
                !StringUtil.isEmpty(position_name.getText().toString())) {
            next.setEnabled(true);
        }
    }

    /**
     * Submits the entered company and job title plus the token, the stored user's name, mobile and
     * email, and enterprise_id. is_show_post is 1 when the checkbox is checked, otherwise 0.
     */
    void requestData() {
        setRequestInit();
        User user = AppPreference.I().getUser();
        Map<String, String> map = HttpParamsBuilder.begin()
                .addToken()
                .add("name", user.getName())
                .add("enterprise_name", name.getText().toString())
                .add("post_name", position_name.getText().toString())
                .add("is_show_post", checkbox2.isChecked() ? 1 : 0)
                .add("enterprise_id", enterprise_id)
                .add("mobile", user.getMobile())
                .add("email", user.getEmail())
                .getParamMap();
        new HttpC(this, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                setRequestSuccess();

                // Saves the returned memberModel before opening UserTagAct. This screen is not
                // finished on success; the onEvent handlers below do that.
                LoginAction.saveUserInfo(WorkplaceAct.this, resp.optString("memberModel"));
                Intent in = new Intent(WorkplaceAct.this, UserTagAct.class);
                if (!TextUtils.isEmpty(type)) {
                    in.putExtra("type", type);
                }
                startActivity(in);
            }

            @Override
            public void onBusinessFail(String errorMessage) {
                super.onBusinessFail(errorMessage);
                // Both failure paths retry the same submit with the field values current at retry
                // time.
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        requestData();
                    }
                });
            }

            @Override
            public void onConnectError() {
                super.onConnectError();
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        requestData();
                    }
                });
            }
        }).doPostV2(Constant.REQ_CENTER_INFO, map);
    }

    /**
     * Closes this screen when a Register notification arrives.
     */
    public void onEvent(EventNotify.Register s) {
        finish();
    }

    /**
     * Closes this screen when a Consummate notification arrives.
     */
    public void onEvent(EventNotify.Consummate s) {
        finish();
    }
}

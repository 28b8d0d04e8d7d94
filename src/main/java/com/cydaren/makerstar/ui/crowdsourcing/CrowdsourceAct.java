/*
 * Shows one crowdsourcing demand, identified by the "id" intent extra, and lets the user sign up,
 * share it or copy its description. An administrator can also recommend, unrecommend or remove it.
 * requestData fetches the detail by POST, and Gson parses it into demandDetail. refreshView then
 * draws every field and sets the shared fields type and shareData, which registered and the share
 * button read later. checkDynamicIsExist fills mIsExist, and the recommend button uses that value
 * to pick whether it sends recommend or unrecommend. onStart can swap in another project id from
 * XGViewHelper and reload the screen.
 */
package com.cydaren.makerstar.ui.crowdsourcing;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.DemandDetail;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.ui.mainv4.DemandListActivity;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.HttpParamsBuilder;
import com.cydaren.makerstar.util.JSONUtil;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ShareUtils;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.XGViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * The activity is its own click listener, and onClick dispatches on the id of the tapped view.
 */
public class CrowdsourceAct extends BaseA implements View.OnClickListener {

    /**
     * Created in initData. Its onStart may return a JSON object whose project_id replaces id. Its
     * onBackPressed result decides whether the default back handling runs.
     */
    private XGViewHelper xgViewHelper;
    @ViewInject(id = R.id.delete_iv)
    private ImageView delete_iv;
    @ViewInject(id = R.id.recommend_iv)
    private ImageView recommend_iv;
    @ViewInject(id = R.id.hint_layout)
    private LinearLayout hint_layout;
    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;
    @ViewInject(id = R.id.iv_demand_type)
    private ImageView iv_demand_type;
    @ViewInject(id = R.id.tv_demand_item)
    private TextView tv_demand_item;
    @ViewInject(id = R.id.tv_demand_time)
    private TextView tv_demand_time;
    @ViewInject(id = R.id.tv_demand_count)
    private TextView tv_demand_count;
    @ViewInject(id = R.id.demand_status_tv)
    private TextView demand_status_tv;
    @ViewInject(id = R.id.demand_title)
    private TextView demand_title;
    @ViewInject(id = R.id.tv_type)
    private TextView tv_type;
    @ViewInject(id = R.id.tv_price)
    private TextView tv_price;
    @ViewInject(id = R.id.is_team_tv)
    private TextView is_team_tv;
    @ViewInject(id = R.id.share_iv)
    private ImageView share_iv;
    @ViewInject(id = R.id.demand_name)
    private TextView demand_name;
    @ViewInject(id = R.id.demand_detail_describe)
    private TextView demand_detail_describe;
    @ViewInject(id = R.id.btn_close)
    private ImageView btn_close;
    @ViewInject(id = R.id.btn_join)
    private TextView btn_join;
    @ViewInject(id = R.id.need_time_ll)
    LinearLayout need_time_ll;
    @ViewInject(id = R.id.tv_need_time)
    private TextView tv_need_time;
    /**
     * Project id sent in every request. It is taken from the "id" extra and may be replaced in
     * onStart.
     */
    private String id;
    private ShareUtils shareUtils;
    /**
     * Stays null until a detail or registration reply is parsed. refreshView and the share button
     * both check for null before using it.
     */
    private DemandDetail demandDetail;
    /**
     * Set only by refreshView when status is 0: "1" while not enrolled, "0" once enrolled.
     * registered sends it and also uses it to choose its toast.
     */
    private String type;
    /**
     * JSON built in refreshView from type "1", id, describe and icon, then handed to ShareUtils.
     */
    private String shareData;
    /**
     * When this is "1", back navigation opens DemandListActivity instead of returning.
     */
    private String isMain;
    private String isAdministrator;
    /**
     * 1 means recommended, 0 means not. It stays 0 until checkDynamicIsExist answers, so a
     * recommend tap before then sends the recommend code.
     */
    private int mIsExist;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Pads the title bar below the status bar and switches the status bar to dark icons.
        mImmersionBar.titleBar(title_bar_ll).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_crowdsource_detail);
        initLeftIv();
        setRequestInit();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shareUtils exists only after a share tap, so it is released only in that case.
        if (shareUtils != null) {
            shareUtils.onDestroy();
        }
    }

    @Override
    protected void initData() {
        isMain = getIntent().getStringExtra("isMain");
        xgViewHelper = new XGViewHelper(this);
        id = getIntent().getStringExtra("id");
        setRequestInit();
        // The statistics call and the detail request run only for a non-empty id. Otherwise the
        // screen stays in its initial request state.
        if (StringUtil.isNotEmpty(this.id)) {
            statistics("11", id);
            requestData();
        }
        MobclickAgent.onEvent(this, "umeng_demand_detail");

        // Only the exact value "1" counts as administrator. A missing key returns the default ""
        // and hides both admin icons, and only administrators query the recommend state.
        SharedPreferences permission = getSharedPreferences("user_permission", Context.MODE_PRIVATE);
        isAdministrator = permission.getString("is_administrator", "");
        if (TextUtils.equals(isAdministrator, "1")) {
            recommend_iv.setVisibility(View.VISIBLE);
            delete_iv.setVisibility(View.VISIBLE);
            checkDynamicIsExist();
        } else {
            recommend_iv.setVisibility(View.GONE);
            delete_iv.setVisibility(View.GONE);
        }
    }

    /**
     * 根据业务id来判断当前内容是否被推荐，0-否/1-是
     */
    private void checkDynamicIsExist() {
        Map<String, String> map = new HashMap<>();
        map.put("business_id", id);
        AjaxParams params = new AjaxParams();
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                // optInt yields 0 when data is missing or not a number, so the icon then shows the
                // normal, not-recommended image. This query shows no dialog and no toast.
                mIsExist = resp.optInt("data");
                recommend_iv.setImageResource(mIsExist == 1 ? R.drawable.topbar_ico_recommend_selected : R.drawable.topbar_ico_recommend_normal);
            }
        }).configMethod(CommonHttp.Method.POST)
                .showDialog(false)
                .showToast(false)
                .sendRequest(Constant.DYNAMIC_EXIST, params);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A non-null object means the helper supplies a project id, so the screen reloads for that
        // project.
        JSONObject jo = xgViewHelper.onStart();
        if (jo != null) {
            id = jo.optString("project_id");
            requestData();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        xgViewHelper.onStop();
    }

    @Override
    public void onBackPressed() {
        // With isMain "1", back always opens the list and finishes, whatever the helper says.
        // Otherwise the default back runs only when the helper returns true.
        if (!TextUtils.isEmpty(isMain) && isMain.equals("1")) {
            startActivity(DemandListActivity.class);
            finish();
        } else if (xgViewHelper.onBackPressed())
            super.onBackPressed();
    }

    private void requestData() {
        // The project id is wrapped in a JSON string, and HttpParamsBuilder turns that into the
        // single "params" form field.
        String json = "{\"project_id\":\"" + id + "\"}";
        HttpParamsBuilder bulider = new HttpParamsBuilder(this);
        String s = bulider.getParams(json);
        AjaxParams params = new AjaxParams();
        params.put("params", s);
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onConnectError(Bundle extras) {
                // Both a connection error and a business failure switch the screen to its failure
                // state. Its retry resets the state and repeats this same request, with no limit
                // on how often.
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        requestData();
                    }
                });
                super.onConnectError(extras);
            }

            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                Log.e(TAG, "s====" + resp.optString("data"));
                // The share icon appears only once a detail has loaded, and each success replaces
                // demandDetail before redrawing.
                share_iv.setVisibility(View.VISIBLE);
                setRequestSuccess();
                demandDetail = new Gson().fromJson(resp.optString("data"), DemandDetail.class);
                refreshView();
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        requestData();
                    }
                });
                super.onBusinessFail(resp, extras);
            }
        }).configMethod(CommonHttp.Method.POST)
                .showToast(false)
                .showDialog(false)
                .sendRequest(Constant.DETAIL_V102, params);
    }

    private void refreshView() {
        if (demandDetail != null) {
            // All drawing is skipped while demandDetail is null.
            JSONObject jo = new JSONObject();
            JSONUtil.putJsonString(jo, "type", "1");
            JSONUtil.putJsonString(jo, "id", id);
            JSONUtil.putJsonString(jo, "desc", demandDetail.getDescribe());
            JSONUtil.putJsonString(jo, "imgUrl", demandDetail.getIcon());
            shareData = jo.toString();

            // The describe text fills both the title and the name views.
            demand_title.setText(demandDetail.getDescribe());

            tv_demand_item.setText(demandDetail.getType());
            tv_demand_time.setText(demandDetail.getPub_time());
            tv_demand_count.setText(demandDetail.getEnrollment_num());

            demand_name.setText(demandDetail.getDescribe());

            demand_detail_describe.setText(demandDetail.getDetail_describe());
            // A long click highlights the text and opens a copy/cancel dialog. Copy puts the full
            // detail_describe on the clipboard. Every dismissal, including cancel, clears the
            // highlight through the dismiss listener.
            demand_detail_describe.setTextIsSelectable(true);
            demand_detail_describe.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    demand_detail_describe.setBackgroundColor(getResources().getColor(R.color.main_line));
                    final AlertDialog dialog = new AlertDialog.Builder(CrowdsourceAct.this).create();
                    dialog.show();
                    // The custom layout is set after show(), because showing an AlertDialog first
                    // installs its own content, which would replace a layout set before that.
                    dialog.setContentView(R.layout.alert_dialog);
                    TextView tv = dialog.findViewById(R.id.copy);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setText(demandDetail.getDetail_describe());
                            demand_detail_describe.setBackgroundColor(getResources().getColor(R.color.transparent));
                            dialog.dismiss();
                        }
                    });
                    TextView cancle = dialog.findViewById(R.id.cancel);
                    cancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            demand_detail_describe.setBackgroundColor(getResources().getColor(R.color.transparent));
                        }
                    });
                    // Returning true consumes the long click, so no other long-click handling
                    // follows the dialog.
                    return true;
                }
            });

            tv_type.setText(demandDetail.getType());

            String price = demandDetail.getPrice();
            // A price that parses to zero shows "面议". For example, "0.00" becomes 0.0, which takes
            // that branch, while "1500" shows ViewHelper.getShowPrice("1500") followed by the unit
            // string.
            tv_price.setText(Double.valueOf(price) == 0 ? "面议" : ViewHelper.getShowPrice(price) + getResources().getString(R.string.unit));

            String need_time = demandDetail.getNeed_time();
            // The row is hidden when need_time is empty, but the text with its suffix is still
            // written into it.
            need_time_ll.setVisibility(TextUtils.isEmpty(need_time) ? View.GONE : View.VISIBLE);
            tv_need_time.setText(need_time + getResources().getString(R.string.time));

            int is_team = demandDetail.getIs_team();
            // The team badge shows only when is_team is 1.
            is_team_tv.setVisibility(is_team == 1 ? View.VISIBLE : View.GONE);

            int pub_project_type = demandDetail.getPub_project_type();
            // pub_project_type 0 selects the ico02 image, and any other value selects ico01.
            iv_demand_type.setImageResource(pub_project_type == 0 ? R.drawable.demand_recognition_ico02 : R.drawable.demand_recognition_ico01);

            int status = demandDetail.getStatus();
            // Statuses 0 to 4 map to labels. Any other value leaves the label text unchanged.
            switch (status) {
                case 0:
                    demand_status_tv.setText(getResources().getString(R.string.enrollment));
                    break;
                case 1:
                    demand_status_tv.setText(getResources().getString(R.string.starting));
                    break;
                case 2:
                    demand_status_tv.setText(getResources().getString(R.string.already_completed));
                    break;
                case 3:
                    demand_status_tv.setText(getResources().getString(R.string.estimate));
                    break;
                case 4:
                    demand_status_tv.setText(getResources().getString(R.string.makerstar_tab4_member_crowd_close));
                    break;
            }

            // Only status 0 offers enrollment. is_enrollment 0 shows the hint and a "sign up"
            // button with type "1". Is_enrollment 1 shows a disabled button with type "0". Other
            // values leave the button text and type as they were.
            if (status == 0) {
                btn_join.setVisibility(View.VISIBLE);
                switch (demandDetail.getIs_enrollment()) {
                    case 0:
                        hint_layout.setVisibility(View.VISIBLE);
                        btn_join.setText(getResources().getString(R.string.sign_up));
                        btn_join.setBackgroundResource(R.drawable.shape_main_btn);
                        type = "1";
                        break;
                    case 1:
                        hint_layout.setVisibility(View.GONE);
                        btn_join.setText(getResources().getString(R.string.cancle_registration));
                        btn_join.setBackgroundResource(R.drawable.shape_main_enable);
                        btn_join.setEnabled(false);
                        type = "0";
                        break;
                }
            } else {
                // For any other status the hint is hidden. Logged-in users lose the button, but
                // guests keep it, and a guest's tap opens the login screen.
                hint_layout.setVisibility(View.GONE);
                if (LoginAction.isLogin(this)) {
                    btn_join.setVisibility(View.INVISIBLE);
                } else {
                    btn_join.setVisibility(View.VISIBLE);
                }
            }
            // When the stored user is the demand's owner, this hides the button and hint whatever
            // the branches above decided.
            if (StringUtil.isNotEmpty(demandDetail.getMember_id()) && TextUtils.equals(demandDetail.getMember_id(), AppPreference.I().getUser().getId())) { //是自己的
                btn_join.setVisibility(View.INVISIBLE);
                hint_layout.setVisibility(View.GONE);
            }
        }
    }

    private void registered() {
        // Sends the id together with the type that refreshView last set.
        String json = "{\"project_id\":\"" + id + "\",\"type\":\"" + type + "\"}";
        HttpParamsBuilder bulider = new HttpParamsBuilder(this);
        String s = bulider.getParams(json);
        AjaxParams params = new AjaxParams();
        params.put("params", s);
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                Log.e(TAG, "s====" + resp.optString("data"));
                demandDetail = new Gson().fromJson(resp.optString("data"), DemandDetail.class);
                // type is checked before refreshView runs, so the toast matches the request that
                // was sent and not the type the new detail produces.
                if (TextUtils.equals("0", type))
                    ToastUtil.show(CrowdsourceAct.this, R.string.activity_cancle_success);
                else
                    ToastUtil.show(CrowdsourceAct.this, R.string.regsitration_success);
                // Other screens subscribed to App.EVENTBUS get a Compaign event after every
                // successful registration change.
                App.EVENTBUS.post(new EventNotify.Compaign());
                refreshView();
            }
        }).configMethod(CommonHttp.Method.POST)
                .sendRequest(Constant.DEMAND_REGISTERED, params);
    }


    @Override
    protected void initEvent() {
        // Five views are wired to this activity's onClick.
        delete_iv.setOnClickListener(this);
        recommend_iv.setOnClickListener(this);
        share_iv.setOnClickListener(this);
        btn_join.setOnClickListener(this);
        btn_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_iv:
                // AppUtil.isFastClick drops repeated taps on share, join and close. The two admin
                // icons have no such check.
                if (!AppUtil.isFastClick()) {
                    if (demandDetail != null) {
                        statisticsItem("1", "38", "0");
                        MobclickAgent.onEvent(this, "umeng_share");
                        // Each share tap builds a new ShareUtils. It is kept in a field so
                        // onDestroy, onNewIntent and onActivityResult can forward to it.
                        shareUtils = new ShareUtils(this, null);
                        shareUtils.setShareTitle(getResources().getString(R.string.makerstar_crowd_recommend_project) + demandDetail.getTitle());
                        shareUtils.setShareText(demandDetail.getDescribe());
                        shareUtils.setShareUrl(Config.REQ_URL_REQ + demandDetail.getShareUrl());
                        shareUtils.setShareData(shareData);
                        shareUtils.setShareImage(Config.IMG_URL_PRE + demandDetail.getIcon());
                        shareUtils.showDialog(true);
                    }
                }
                break;
            case R.id.btn_join:
                if (!AppUtil.isFastClick()) {
                    // While the hint is visible, join taps do nothing. In the not-enrolled state
                    // the hint must first be closed with btn_close.
                    if (hint_layout.getVisibility() != View.VISIBLE) {
                        if (LoginAction.isLogin(this)) {
                            registered();
                        } else {
                            startActivity(LoginAct.class);
                        }
                    }
                }
                break;
            case R.id.recommend_iv:
                // Sends the opposite of the current state: mIsExist 0 sends recommend, and any
                // other value sends unrecommend.
                administratorOperating("3", id, mIsExist == 0 ? "recommend_crowdsourcing" : "unrecommend_crowdsourcing");
                break;
            case R.id.delete_iv:
                administratorOperating("3", id, "remove_crowdsourcing");
                break;
            case R.id.btn_close:
                if (!AppUtil.isFastClick()) {
                    hint_layout.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * 动态操作,判断操作方式 删除 推荐 不推荐
     */
    private void administratorOperating(final String business_type, final String business_id, final String operating_code) {
        // The screen shows its loading state while the admin request runs. Any reply restores it,
        // and success then runs the operation-specific handling.
        setRequestInit();
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<>();
        map.put("business_type", business_type);
        map.put("business_id", business_id);
        map.put("operating_code", operating_code);
        // RequestParamsUtil serializes the three entries into the single "params" field.
        params.put("params", RequestParamsUtil.getHttpParams(map));

        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onConnectError(Bundle extras) {
                // Every outcome restores the screen from the loading state set before the request.
                setRequestSuccess();
                super.onConnectError(extras);
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                setRequestSuccess();
                super.onBusinessFail(resp, extras);
            }

            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                setRequestSuccess();
                // Removal notifies EVENTBUS_ACTIVITY subscribers and closes the screen. The two
                // recommend branches update mIsExist and the icon, so the next tap sends the
                // opposite code. Any other code changes nothing further.
                switch (operating_code) {
                    case "remove_crowdsourcing":
                        App.EVENTBUS_ACTIVITY.post(new EventNotify.SubmitDemand());
                        ToastUtil.show(CrowdsourceAct.this, getResources().getString(R.string.freeze_success));
                        finish();
                        break;
                    case "recommend_crowdsourcing":
                        mIsExist = 1;
                        ToastUtil.show(CrowdsourceAct.this, getResources().getString(R.string.recommend_success));
                        recommend_iv.setImageResource(R.drawable.topbar_ico_recommend_selected);
                        break;
                    case "unrecommend_crowdsourcing":
                        mIsExist = 0;
                        ToastUtil.show(CrowdsourceAct.this, getResources().getString(R.string.recommend_cancel));
                        recommend_iv.setImageResource(R.drawable.topbar_ico_recommend_normal);
                        break;
                }
            }
        }).configMethod(CommonHttp.Method.POST)
                .showToast(true)
                .showDialog(false)
                .sendRequest(Constant.ADMINISTRATOR_OPERATING, params);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Forwarded only when a share has been started in this activity.
        if (shareUtils != null) {
            shareUtils.onNewIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded only when a share has been started, so ShareUtils can handle results from the
        // share flow.
        if (shareUtils != null) {
            shareUtils.onActivityResult(requestCode, resultCode, data);
        }
    }

}

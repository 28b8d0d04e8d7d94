/*
 * Shows a grid of shortcut tiles and sends each tap to a screen, with some tiles gated behind
 * login, the LoginAction.isStay check, or the location permission. initEvent wires every tile to
 * this activity's own onClick, which drops rapid repeat taps and then switches on the view id. The
 * two location tiles store which tile asked in the permission request code, and
 * onRequestPermissionsResult resumes that tile's action once the permission is granted. The
 * air-conditioner and car tiles send POST requests through CommonHttp, and their success callbacks
 * pick and open the next screen.
 */
package com.cydaren.makerstar.ui.v3;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.ui.air.AirControlV2Act;
import com.cydaren.makerstar.ui.air.StationAirControlActivity;
import com.cydaren.makerstar.ui.answer.AnswerListAct;
import com.cydaren.makerstar.base.CommonWebViewAct;
import com.cydaren.makerstar.ui.app.WebViewAct;
import com.cydaren.makerstar.ui.mainv4.DemandListActivity;
import com.cydaren.makerstar.ui.mainv4.MapRoomActivity;
import com.cydaren.makerstar.ui.mainv4.MeetingList2Act;
import com.cydaren.makerstar.ui.mainv4.VenuesActivity;
import com.cydaren.makerstar.ui.parking.ParkingActivity;
import com.cydaren.makerstar.ui.property.RepairSelectTypeAct;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.ui.v2.ResourceListAct;
import com.cydaren.makerstar.ui.v4.EnterpriseAddressBookAct;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.animation.ActivityAnimationHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * Implements OnClickListener itself so one handler serves all fourteen tiles; the ViewInject
 * annotations bind each field to the view with the given id.
 */
public class QuickEntryActivity extends BaseA implements View.OnClickListener {
    @ViewInject(id = R.id.work_place_tv)
    private TextView work_place_tv;
    @ViewInject(id = R.id.event_place_tv)
    private TextView event_place_tv;
    @ViewInject(id = R.id.appointment_visit_tv)
    private TextView appointment_visit_tv;
    @ViewInject(id = R.id.meeting_room_tv)
    private TextView meeting_room_tv;
    @ViewInject(id = R.id.report_repairs_tv)
    private TextView report_repairs_tv;
    @ViewInject(id = R.id.air_conditioner_tv)
    private TextView air_conditioner_tv;
    @ViewInject(id = R.id.address_book_tv)
    private TextView address_book_tv;
    @ViewInject(id = R.id.invite_visitors_tv)
    private TextView invite_visitors_tv;
    /**
     * The field name differs from its view id; onClick matches the id R.id.taking_caocao_tv, not
     * the field.
     */
    @ViewInject(id = R.id.taking_caocao_tv)
    private TextView taking_didi_tv;
    @ViewInject(id = R.id.fj_home_tv)
    private TextView fj_home_tv;
    @ViewInject(id = R.id.tcjf_tv)
    private TextView tcjf_tv;
    @ViewInject(id = R.id.facilitator_tv)
    private TextView facilitator_tv;
    @ViewInject(id = R.id.crowd_sourcing_tv)
    private TextView crowd_sourcing_tv;
    @ViewInject(id = R.id.answer_tv)
    private TextView answer_tv;
    /**
     * Used only by initImmersionBar, so the title bar is laid out below the status bar.
     */
    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;
    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // statusBarDarkFont(true, 0.2f) asks the ImmersionBar library for dark status bar icons,
        // with a 0.2 alpha darkening where dark icons are not supported.
        mImmersionBar.titleBar(title_bar_ll)
                .statusBarDarkFont(true, 0.2f)
                .init();
    }

    @Override
    protected void initView() {
        // The layout is set before initLeftIv so any view it looks up already exists.
        setContentView(R.layout.activity_quick_entry);
        initLeftIv();
    }

    /**
     * Left empty because the screen has nothing to load until a tile is tapped.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        // A new tile needs both a registration here and a matching case in onClick, or its taps do
        // nothing.
        work_place_tv.setOnClickListener(this);
        event_place_tv.setOnClickListener(this);
        appointment_visit_tv.setOnClickListener(this);
        meeting_room_tv.setOnClickListener(this);
        report_repairs_tv.setOnClickListener(this);
        air_conditioner_tv.setOnClickListener(this);
        address_book_tv.setOnClickListener(this);
        invite_visitors_tv.setOnClickListener(this);
        taking_didi_tv.setOnClickListener(this);
        fj_home_tv.setOnClickListener(this);
        tcjf_tv.setOnClickListener(this);
        facilitator_tv.setOnClickListener(this);
        crowd_sourcing_tv.setOnClickListener(this);
        answer_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // When isFastClick reports a repeat tap, the whole tap is ignored with no feedback.
        if(!AppUtil.isFastClick()){
            switch (v.getId()){
                case R.id.work_place_tv:
                    // Without the permission, request code PERMISSIONS_REQUEST_LOCATION makes the
                    // result callback open the map after a grant.
                    if(hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)){
                        // The tapped view is passed on so the transition animation starts from
                        // this tile.
                        startMapRoom(v);
                    }else{
                        requestPermission(PERMISSIONS_REQUEST_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION);
                    }
                    break;
                case R.id.event_place_tv:
                    startActivity(VenuesActivity.class);
                    break;
                case R.id.appointment_visit_tv:
                    startActivity(LocationAppointmentAct.class);
                    break;
                case R.id.meeting_room_tv:
                    startActivity(MeetingList2Act.class);
                    break;
                case R.id.report_repairs_tv:
                    // Login gates return rather than break; since nothing follows the switch, the
                    // effect is the same.
                    if (!LoginAction.isLogin(this)) {
                        startActivity(LoginAct.class);
                        return;
                    }
                    // Only logged-in users who pass isStay reach the repair screen; others get a
                    // toast saying they are not resident users.
                    if(LoginAction.isStay(this)) {
                        startActivity(RepairSelectTypeAct.class);
                    }else{
                        ToastUtil.show(this,"您不是入驻用户，暂无此功能权限");
                    }
                    break;
                case R.id.air_conditioner_tv:
                    if (!LoginAction.isLogin(this)) {
                        startActivity(LoginAct.class);
                        return;
                    }
                    if(LoginAction.isStay(this)) {
                        // The choice of air-control screen waits for the server's answer in
                        // checkIsManager.
                        checkIsManager();
                    }else{
                        ToastUtil.show(this, getResources().getString(R.string.no_settled));
                    }
                    break;
                case R.id.address_book_tv:
                    if (!LoginAction.isLogin(this)) {
                        startActivity(LoginAct.class);
                        return;
                    }startActivity(EnterpriseAddressBookAct.class);
                    break;
                case R.id.invite_visitors_tv:
                    if (!LoginAction.isLogin(this)) {
                        startActivity(LoginAct.class);
                        return;
                    }
                    if(LoginAction.isStay(this)) {
                        startActivity(LocationVisitorAct.class);
                    }else{
                        ToastUtil.show(this,"仅入驻用户可邀请访客，请联系社区经理办理入驻");
                    }
                    break;
                case R.id.taking_caocao_tv:
                    // Login is checked before the permission, so a logged-out user is never asked
                    // for location.
                    if (!LoginAction.isLogin(this)) {
                        startActivity(LoginAct.class);
                        return;
                    }
                    if(hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)){
                        requestCaocaoData();
                    }else{
                        requestPermission(PERMISSIONS_REQUEST_TAKING_CAR,Manifest.permission.ACCESS_FINE_LOCATION);
                    }
                    break;
                case R.id.fj_home_tv:
                    // Logs the analytics event and opens the web view with no login check; the
                    // is_apartment flag goes along with the base URL.
                    MobclickAgent.onEvent(this, "umeng_open_apartment");
                    Intent intent = new Intent(this,WebViewAct.class);
                    intent.putExtra("url", Config.HOME_URL_PRE);
                    intent.putExtra("is_apartment", true);
                    startActivity(intent);
                    break;
                case R.id.tcjf_tv:
                    if (!LoginAction.isLogin(this)) {
                        startActivity(LoginAct.class);
                        return;
                    }startActivity(ParkingActivity.class);
                    break;
                case R.id.facilitator_tv:
                    // The last three tiles open their lists with no gate at all.
                    startActivity(ResourceListAct.class);
                    break;
                case R.id.crowd_sourcing_tv:
                    startActivity(DemandListActivity.class);
                    break;
                case R.id.answer_tv:
                    startActivity(AnswerListAct.class);
                    break;
            }
        }
    }

    /**
     * Builds the map screen's intent with the fixed argument "110" and hands it to
     * ActivityAnimationHelper along with the origin view.
     */
    private void startMapRoom(View v) {
        ActivityAnimationHelper
                .startActivity(this,
                        MapRoomActivity.actionIntent(this, "110"), v);
    }

    /**
     * The two codes must stay distinct, because they are the only record of which tile asked for
     * location.
     */
    private static final int PERMISSIONS_REQUEST_LOCATION = 100;
    private static final int PERMISSIONS_REQUEST_TAKING_CAR = 101;
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The base class gets the result first, then the request code picks which tile's action to
        // resume.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSIONS_REQUEST_LOCATION:
                // grantResults can be empty if the request was interrupted; index 0 is checked
                // because only one permission was requested.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //用户允许该权限
                    startMapRoom(work_place_tv);
                } else {
                    Toast.makeText(this, "位置权限被拒绝,请前往设置开启！", Toast.LENGTH_LONG).show();
                }
                break;
            case PERMISSIONS_REQUEST_TAKING_CAR:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //用户允许该权限
                    requestCaocaoData();
                } else {
                    Toast.makeText(this, "位置权限被拒绝,请前往设置开启！", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    //检验是不是管理员
    private void checkIsManager() {
        // setRequestInit is paired with setRequestSuccess in the success callback; nothing here
        // calls it when the request fails.
        setRequestInit();
        AjaxParams params = new AjaxParams();
        Map<String, Object> body = new HashMap<>();
        // The body map is empty, so the only content sent is what RequestParamsUtil.getHttpParams
        // adds.
        params.put("params", RequestParamsUtil.getHttpParams(body));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                setRequestSuccess();
                JSONObject json = resp.optJSONObject("data");
                // When "data" is missing, the callback opens nothing and shows no message.
                if (json != null) {
                    // Example: is_location_manager "1", or is_super 1, opens
                    // StationAirControlActivity; "0" with 0 opens AirControlV2Act. Missing keys
                    // give "" and 0, which also lead to AirControlV2Act.
                    String is_exist = json.optString("is_location_manager");
                    int is_super = json.optInt("is_super");
                    Intent intent = new Intent();
                    if (TextUtils.equals(is_exist, "1") || is_super==1) { //是否有社区管理者的权限
                        intent.setClass(QuickEntryActivity.this, StationAirControlActivity.class);
                    } else {
                        intent.setClass(QuickEntryActivity.this, AirControlV2Act.class);
                    }
                    startActivity(intent);
                }
            }
        }).configMethod(CommonHttp.Method.POST).showToast(true).showDialog(false).sendRequest(Constant.IS_MANAGER_PERMISSION, params);
    }

    private void requestCaocaoData() {
        setRequestInit();
        AjaxParams params = new AjaxParams();
        Map<String, Object> body = new HashMap<>();
        // Unlike checkIsManager, this call passes false as a second argument to getHttpParams.
        params.put("params", RequestParamsUtil.getHttpParams(body, false));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                setRequestSuccess();
                JSONObject data = resp.optJSONObject("data");
                if (data != null) {
                    final String url = data.optString("url");
                    // JSONObject.optString returns "" for a missing key, so a missing or empty url
                    // ends here with no screen opened and no analytics event.
                    if (url == null || TextUtils.isEmpty(url)) {
                        return;
                    }
                    // The event is logged only when a URL is present, right before the web view
                    // opens.
                    MobclickAgent.onEvent(QuickEntryActivity.this, "umeng_caocao");
                    startActivity(new Intent(QuickEntryActivity.this, CommonWebViewAct.class).
                            putExtra("url", url));
                }
            }
        }).configMethod(CommonHttp.Method.POST).showToast(false).showDialog(true).sendRequest(Constant.CAOCAO_URL, params);
    }

}

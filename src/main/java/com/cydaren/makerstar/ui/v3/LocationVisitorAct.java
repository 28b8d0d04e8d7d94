/*
 * Lets the user invite a visitor to a location. On start it loads the selectable locations from
 * the server, preselects the first one and sets the visit date to today. The user enters the
 * visitor's name and phone and may change the date or location through dialogs. Both send buttons
 * go through toInvite, which checks the inputs in a fixed order and then posts the invitation. The
 * fields dateTime, location_id and location_name are the shared state that the dialogs write and
 * both submit requests read.
 */
package com.cydaren.makerstar.ui.v3;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.calendar.CalendarDialogNew;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.CommonSelector;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.ShareUtils;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.http.HttpC;
import com.cydaren.makerstar.widget.MultiSelectorDialog;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

/**
 * 预约访问空间
 */
public class LocationVisitorAct extends BaseA implements View.OnClickListener {

    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;
    //来访人姓名
    @ViewInject(id = R.id.visit_name_et)
    private EditText visit_name_et;
    //来访人手机号
    @ViewInject(id = R.id.visit_phone_et)
    private EditText visit_phone_et;
    //来访日期
    @ViewInject(id = R.id.tv_visit_date)
    private TextView tv_visit_date;
    @ViewInject(id = R.id.visit_date_layout)
    private ViewGroup visit_date_layout;
    //来访地点
    @ViewInject(id = R.id.tv_visit_location)
    private TextView tv_visit_location;
    @ViewInject(id = R.id.visit_location_layout)
    private ViewGroup visit_location_layout;
    @ViewInject(id = R.id.location_right)
    private ImageView location_right;
    //发送短信
    @ViewInject(id = R.id.btn_message)
    private TextView btn_message;
    //邀请好友
    @ViewInject(id = R.id.btn_weChat)
    private TextView btn_weChat;
    @ViewInject(id = R.id.visit_scroll_view)
    private ScrollView visit_scroll_view;
    @ViewInject(id = R.id.visit_name_delete_iv)
    private ImageView visit_name_delete_iv;
    @ViewInject(id = R.id.visit_phone_delete_iv)
    private ImageView visit_phone_delete_iv;

    /**
     * Visit date string, first taken from ViewHelper.getCurrentDate in initData and later replaced
     * by the calendar dialog. It is sent as visit_date and handed back to the calendar as its last
     * selected date.
     */
    private String dateTime;
    /**
     * Id of the chosen location, which stays null until requestData gets at least one entry. After
     * a selection in the dialog it holds whatever ids string the selector returns, sent unchanged
     * as location_id.
     */
    private String location_id;
    private String location_name;

    /**
     * Location groups from the server; each CommonSelector carries a map list of options. It is
     * cleared and refilled on every successful load and is the data source for
     * MultiSelectorDialog.
     */
    ArrayList<CommonSelector> locationList = new ArrayList<>();

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(title_bar_ll).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_location_visitor);
    }

    @Override
    protected void initData() {
        initLeftIv();
        setRequestInit();
        // The date is set right after the request is issued, without waiting for it. The field
        // shows today even if the location load fails.
        requestData();
        dateTime = ViewHelper.getCurrentDate();
        tv_visit_date.setText(ViewHelper.getDisplayTime10(dateTime));
    }

    //获取可选的来访地点列表
    private void requestData() {
        // Called again here, not only from initData, so a retry from the failure state's refresh
        // listener also resets the loading state.
        setRequestInit();
        Map<String, String> map = new HashMap();
        map.put("search_type", "2");
        new HttpC(this, new HttpC.HandlerResultImpl() {

            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                setRequestSuccess();
                // Gson needs a TypeToken to keep the generic element type; a plain List.class
                // would not give CommonSelector elements.
                Type listType = new TypeToken<List<CommonSelector>>() {
                }.getType();
                // optString yields an empty string when "data" is absent, and Gson returns null
                // for empty input. The null check below covers that case.
                ArrayList<CommonSelector> list = new Gson().fromJson(resp.optString("data"), listType);
                locationList.clear();
                if (list != null && !list.isEmpty()) {
                    locationList.addAll(list);
                }
                // With no locations, location_id stays null and submitting is refused.
                if (locationList != null && !locationList.isEmpty()) {
                    // Preselects the first option of the first group. The first group must hold at
                    // least one option, otherwise get(0) throws IndexOutOfBoundsException.
                    location_id = locationList.get(0).map.get(0).id;
                    location_name = locationList.get(0).map.get(0).name;
                    tv_visit_location.setText(location_name);
                    // With exactly one group holding one option there is nothing to choose, so the
                    // arrow is hidden (INVISIBLE keeps its space) and the row's click listener is
                    // removed. For example, two groups, or one group with three options, show the
                    // arrow and re-enable the click. initEvent never registers this listener, so
                    // this line is the only place it is set.
                    if (locationList.size() == 1 && locationList.get(0).map.size() == 1) {
                        location_right.setVisibility(View.INVISIBLE);
                        visit_location_layout.setOnClickListener(null);
                    } else {
                        location_right.setVisibility(View.VISIBLE);
                        visit_location_layout.setOnClickListener(LocationVisitorAct.this);
                    }
                }
            }

            @Override
            public void onBusinessFail(String errorMessage) {
                super.onBusinessFail(errorMessage);
                // Shows the failure state with a refresh action that simply reruns requestData.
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
        }).showToast(true).doPost(Constant.GET_LOCATIONLIST_V101, map);
    }

    @Override
    protected void initEvent() {
        btn_message.setOnClickListener(this);//发送短信
        visit_date_layout.setOnClickListener(this);//来访日期
        // Each delete icon is visible only while its own field has focus. Losing focus hides it
        // with GONE, so it takes no space.
        visit_name_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    visit_name_delete_iv.setVisibility(View.VISIBLE);
                } else {
                    visit_name_delete_iv.setVisibility(View.GONE);
                }
            }
        });
        visit_phone_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    visit_phone_delete_iv.setVisibility(View.VISIBLE);
                } else {
                    visit_phone_delete_iv.setVisibility(View.GONE);
                }
            }
        });
        visit_name_delete_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                visit_name_et.setText("");
            }
        });
        visit_phone_delete_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                visit_phone_et.setText("");
            }
        });
        btn_weChat.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.visit_location_layout://来访地点
                // AppUtil.isFastClick filters rapid repeat taps. The list check means the selector
                // never opens while no locations are loaded.
                if (!AppUtil.isFastClick() && locationList != null && !locationList.isEmpty()) {
                    showDialog();
                }
                break;
            case R.id.visit_date_layout: //来访日期
                if (!AppUtil.isFastClick()) {
                    // The dialog's selection overwrites dateTime and the displayed text together,
                    // so the text shown and the date sent stay in step.
                    CalendarDialogNew dialog = new CalendarDialogNew(this, new CalendarDialogNew.OnDateSelectedListener() {
                        @Override
                        public void onDateSelected(String date) {
                            dateTime = date;
                            tv_visit_date.setText(ViewHelper.getDisplayTime10(dateTime));
                        }
                    });
                    // The dialog is configured after show(), including the current dateTime as its
                    // last selected date.
                    dialog.show();
                    dialog.setSelectDayCount(14);
                    dialog.setCanSelectToday(true);
                    dialog.setLastSelectDate(dateTime);
                }
                break;
            case R.id.btn_message://发送短信
                if (!AppUtil.isFastClick()) {
                    toInvite(true);
                }
                break;
            case R.id.btn_weChat://邀请好友
                if (!AppUtil.isFastClick()) {
                    toInvite(false);
                }
                break;
        }
    }

    //判断输入内容的合法性
    private void toInvite(boolean byMessage) {
        ViewHelper.hideSoftInputFromWindow(LocationVisitorAct.this);
        String visitName = visit_name_et.getText().toString().trim();
        String visitPhone = visit_phone_et.getText().toString().trim();
        // The checks run in order and only the first failure is reported. For example, an empty
        // name with a malformed phone shows only the name prompt. Both inputs are trimmed first,
        // so whitespace-only input counts as empty.
        if (TextUtils.isEmpty(visitName)) {
            Toast.makeText(this, "请输入来访人姓名", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(visitPhone)) {
            Toast.makeText(this, "请输入来访人手机号", Toast.LENGTH_SHORT).show();
        } else if (!ViewHelper.isMobileNO(visitPhone)) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.equals(visitPhone, AppPreference.I().getUser().getMobile())) {
            ToastUtil.show(this, "不能邀请自己");
        } else if (TextUtils.isEmpty(location_id)) {
            Toast.makeText(this, "请选择来访地点", Toast.LENGTH_SHORT).show();
        } else if (byMessage) {
            inviteBySmsAndSubmit(visitName, visitPhone);
        } else {
            inviteByWxAndSubmit(visitName, visitPhone);
        }
    }

    //短信方式预约地点
    private void inviteBySmsAndSubmit(String visitName, String visitPhone) {
        // This request uses the plural keys phones and names, while the share request uses phone
        // and name. Keep each set matched to its endpoint.
        setRequestInit();
        Map<String, String> map = new HashMap<String, String>();
        map.put("location_id", location_id);
        map.put("visit_date", dateTime);
        map.put("phones", visitPhone);
        map.put("names", visitName);
        new HttpC(this, new HttpC.HandlerResultImpl() {

            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                setRequestSuccess();
                ToastUtil.show(LocationVisitorAct.this, "邀请发送成功，客户在来访当日可开启门禁");
                // On success the screen closes straight away; there is no share step on this path.
                finish();
            }

            @Override
            public void onBusinessFail(String errorMessage) {
                super.onBusinessFail(errorMessage);
                // On failure the loading state is cleared with setRequestSuccess rather than a
                // retry screen. The form stays open, so the user can edit and send again.
                setRequestSuccess();
            }

            @Override
            public void onConnectError() {
                super.onConnectError();
                setRequestSuccess();
            }
        }).showToast(true).doPost(Constant.INVITE_BY_SMS_AND_SUBMIT, map);
    }

    //邀请好友预约空间
    private void inviteByWxAndSubmit(String visitName, String visitPhone) {
        setRequestInit();
        Map<String, String> map = new HashMap<String, String>();
        map.put("location_id", location_id);
        map.put("visit_date", dateTime);
        map.put("phone", visitPhone);
        map.put("name", visitName);
        new HttpC(this, new HttpC.HandlerResultImpl() {

            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                setRequestSuccess();
                // If the response has no data object, nothing is shared and the screen stays open.
                JSONObject json = resp.optJSONObject("data");
                if (json != null) {
                    String share_icon = json.optString("share_icon");
                    String share_title = json.optString("share_title");
                    String share_content = json.optString("share_content");
                    String share_url = json.optString("share_url");
                    MobclickAgent.onEvent(LocationVisitorAct.this, "umeng_share");
                    ShareUtils shareUtils = new ShareUtils(LocationVisitorAct.this, null);
                    shareUtils.setShareTitle(share_title);
                    shareUtils.setShareText(share_content);
                    shareUtils.setShareUrl(share_url);
                    // The server gives a relative icon path; Config.IMG_URL_PRE is prepended to
                    // form the full image URL.
                    shareUtils.setShareImage(Config.IMG_URL_PRE + share_icon);
                    shareUtils.shareToWechat(share_content);
                    // The success callback is registered after shareToWechat is called. finish()
                    // runs only from this callback, so the screen stays open when the share does
                    // not report success.
                    shareUtils.setOnResultSuccess(new ShareUtils.OnResultSuccess() {
                        @Override
                        public void success() {
                            finish();
                        }
                    });
                    // toastMsg is a static field, so the message is set on the ShareUtils class
                    // rather than on this instance, and after the share has started.
                    ShareUtils.toastMsg = "邀请发送成功，客户在来访当日可开启门禁";
                }
            }

            @Override
            public void onBusinessFail(String errorMessage) {
                super.onBusinessFail(errorMessage);
                setRequestSuccess();
            }

            @Override
            public void onConnectError() {
                super.onConnectError();
                setRequestSuccess();
            }
        }).showToast(true).doPost(Constant.INVITE_BY_WX_AND_SUBMIT, map);
    }

    private void showDialog() {
        // The selector edits the same locationList that requestData fills, so it shows the latest
        // server data.
        MultiSelectorDialog mDialog = new MultiSelectorDialog(this, locationList, 1, new MultiSelectorDialog.OnSelectEvent() {
            @Override
            public void onSelect(String names, String ids) {
                // The selector reports the choice as names and ids strings, which replace the
                // current location wholesale.
                location_id = ids;
                location_name = names;
                tv_visit_location.setText(location_name);
            }

            @Override
            public void onCancel() {
            }
        });
        mDialog.show();
        mDialog.setTitleText("选择站点");
    }
}

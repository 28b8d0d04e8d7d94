/*
 * Shows the details of one demand the user accepted, loaded by project_id from the
 * MY_ACCEPT_DETAIL endpoint. The id comes from the "project_id" intent extra in initData, and
 * onStart can replace it with an id taken from a JSONObject returned by xgViewHelper and load
 * again, so the screen may be filled more than once. Each response sets the title, description,
 * order number, type, publish time and price. It then uses the first entry of enroll_list for the
 * contact card, the status line, the four-step progress drawn by setCooperationPro and, at status
 * 4, the evaluation panel. onStop and onBackPressed also pass control to xgViewHelper.
 */
package com.cydaren.makerstar.ui.user;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.XGViewHelper;
import com.cydaren.makerstar.widget.GlideCircleWithBorder;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 描述： 我接收的需求的详情 有服务商
 */

public class MyReceiveDetailAct extends BaseA {
    @ViewInject(id = R.id.order_title)
    private TextView order_title;
    @ViewInject(id = R.id.describe_tv)
    private TextView describe_tv;
    @ViewInject(id = R.id.orderCode)
    private TextView orderCode;
    @ViewInject(id = R.id.category)
    private TextView category;
    @ViewInject(id = R.id.price)
    private TextView price;
    @ViewInject(id = R.id.publishTime)
    private TextView publishTime;
    @ViewInject(id = R.id.evaluate_ll)
    private LinearLayout evaluate_ll;
    @ViewInject(id = R.id.ordinary_fl)
    private FrameLayout ordinary_fl;
    @ViewInject(id = R.id.satisfaction_fl)
    private FrameLayout satisfaction_fl;
    @ViewInject(id = R.id.great_satisfaction_fl)
    private FrameLayout great_satisfaction_fl;
    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;
    @ViewInject(id = R.id.baoming_iv)
    private ImageView baoming_iv;
    @ViewInject(id = R.id.baoming_tv)
    private TextView baoming_tv;
    @ViewInject(id = R.id.hezuo_iv)
    private ImageView hezuo_iv;
    @ViewInject(id = R.id.hezuo_tv)
    private TextView hezuo_tv;
    @ViewInject(id = R.id.wancheng_iv)
    private ImageView wancheng_iv;
    @ViewInject(id = R.id.wancheng_tv)
    private TextView wancheng_tv;
    @ViewInject(id = R.id.pingjia_iv)
    private ImageView pingjia_iv;
    @ViewInject(id = R.id.pingjia_tv)
    private TextView pingjia_tv;
    @ViewInject(id = R.id.cooperation_msg_ll)
    private LinearLayout cooperation_msg_ll;
    @ViewInject(id = R.id.btn_cooperation)
    private TextView btn_cooperation;
    @ViewInject(id = R.id.time_title)
    private TextView time_title;
    @ViewInject(id = R.id.item_icon)
    private ImageView item_icon;
    @ViewInject(id = R.id.item_name)
    private TextView item_name;
    @ViewInject(id = R.id.item_phone)
    private TextView item_phone;
    @ViewInject(id = R.id.item_status)
    private TextView item_status;
    @ViewInject(id = R.id.item_register_time)
    private TextView item_register_time;


    /**
     * Id of the demand shown; set from the intent extra, possibly replaced in onStart, and read by
     * requestData when it builds the request.
     */
    private String project_id;
    /**
     * Assigned in initData; onStart, onStop and onBackPressed all call into it, so it must be set
     * before the first onStart.
     */
    private XGViewHelper xgViewHelper;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // With ImmersionBar, titleBar(title_bar_ll) keeps the title bar clear of the status bar,
        // and statusBarDarkFont(true, 0.2f) asks for dark status-bar icons, with a 0.2 darkening
        // used where dark icons are not supported.
        mImmersionBar.titleBar(title_bar_ll).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_receive_detail);
    }

    @Override
    protected void initData() {
        initLeftIv();
        xgViewHelper = new XGViewHelper(this);
        project_id = getIntent().getStringExtra("project_id");
        // An absent or empty extra skips the load here; onStart may still load with an id from
        // xgViewHelper.
        if (StringUtil.isNotEmpty(project_id))
            requestData();
    }

    @Override
    public void onStart() {
        super.onStart();
        JSONObject jo = xgViewHelper.onStart();
        // A non-null result carries a project_id that replaces the current one and starts a fresh
        // load, while null leaves the screen as it is. optString gives "" when the key is absent,
        // and requestData still runs in that case.
        if (jo != null) {
            project_id = jo.optString("project_id");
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
        // The activity closes only when xgViewHelper returns true; false keeps it open.
        if (xgViewHelper.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Loads the details for project_id and fills the screen. The progress steps and the enrollee
     * details are filled only when enroll_list has at least one entry.
     */
    private void requestData() {
        final AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<>();
        map.put("project_id", project_id);
        // The map goes through RequestParamsUtil.getHttpParams and is sent as the single "params"
        // form field.
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                JSONObject jsonObject = resp.optJSONObject("data");
                // A response without a "data" object leaves every view unchanged.
                if (jsonObject != null) {
                    order_title.setText(jsonObject.optString("item_name"));
                    describe_tv.setText(jsonObject.optString("describe"));
                    orderCode.setText(jsonObject.optString("order_number"));
                    category.setText(jsonObject.optString("type"));
                    publishTime.setText(jsonObject.optString("pub_time"));
                    String budget = jsonObject.optString("budget");
                    // optDouble falls back to 0 when budget is missing or not numeric, so those
                    // cases and an actual 0 all show "面议". For example, budget "1500" shows
                    // ViewHelper.getShowPrice("1500") followed by "元".
                    price.setText(jsonObject.optDouble("budget", 0) == 0 ? "面议" : ViewHelper.getShowPrice(budget) + "元");

                    Type listType = new TypeToken<List<MySourcingDetailAct.Facilitator>>() {}.getType();
                    // optString yields "" for a missing key, and Gson turns empty input into null,
                    // which the check below handles like an empty list.
                    List<MySourcingDetailAct.Facilitator> enroll_list = new Gson().fromJson(jsonObject.optString("enroll_list"), listType);
                    // A missing or empty enroll_list hides the cooperation block and the
                    // evaluation panel and shows the cooperation button.
                    evaluate_ll.setVisibility(View.GONE);
                    cooperation_msg_ll.setVisibility(View.GONE);
                    btn_cooperation.setVisibility(View.VISIBLE);
                    // The resets above run on every response because requestData can run again
                    // from onStart; without them, panels shown for an earlier response would stay
                    // visible.
                    if (enroll_list != null && !enroll_list.isEmpty()) {
                        cooperation_msg_ll.setVisibility(View.VISIBLE);
                        btn_cooperation.setVisibility(View.GONE);
                        // Only the first enrollee is shown; any further entries are ignored.
                        MySourcingDetailAct.Facilitator enroll = enroll_list.get(0);
                        // Glide refuses to start a load for a destroyed activity, and the response
                        // may arrive after the screen has closed.
                        if (!isDestroyed()) {
                            Glide.with(MyReceiveDetailAct.this)
                                    .load(Config.IMG_URL_PRE + enroll.getCompany_picture())
                                    .centerCrop()
                                    .placeholder(R.drawable.default_avatar)
                                    .error(R.drawable.default_avatar)
                                    .transform(new GlideCircleWithBorder(MyReceiveDetailAct.this, 0.5f, getResources().getColor(R.color.black_dd)))
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .crossFade(1000)
                                    .into(item_icon);
                        }
                        item_name.setText(enroll.getName());
                        item_phone.setText(enroll.getTelphone());

                        // setCooperationPro runs for every status value, but the switch below
                        // handles only 1 to 4. Any other status leaves item_status, time_title and
                        // item_register_time with their previous text.
                        int status = enroll.getStatus();
                        setCooperationPro(status);
                        // Each status picks its own label and the timestamp that matches it:
                        // create date, work time, finish time or evaluate time.
                        switch (status) {
                            case 1:
                                item_status.setText("已报名");
                                time_title.setText("报名时间：");
                                item_register_time.setText(enroll.getCreate_date());
                                break;
                            case 2:
                                item_status.setText("已合作");
                                time_title.setText("合作时间：");
                                item_register_time.setText(enroll.getWork_time());
                                break;
                            case 3:
                                item_status.setText("已完成");
                                time_title.setText("完成时间：");
                                item_register_time.setText(enroll.getFinish_time());
                                break;
                            case 4:
                                item_status.setText("已评价");
                                time_title.setText("评价时间：");
                                item_register_time.setText(enroll.getEvaluate_time());
                                evaluate_ll.setVisibility(View.VISIBLE);
                                // Only the frame matching comment_type 1, 2 or 3 is shown and
                                // selected; any other value keeps evaluate_ll visible with all
                                // three frames hidden.
                                ordinary_fl.setVisibility(enroll.getComment_type() == 1 ? View.VISIBLE : View.GONE);
                                satisfaction_fl.setVisibility(enroll.getComment_type() == 2 ? View.VISIBLE : View.GONE);
                                great_satisfaction_fl.setVisibility(enroll.getComment_type() == 3 ? View.VISIBLE : View.GONE);
                                ordinary_fl.setSelected(enroll.getComment_type() == 1);
                                satisfaction_fl.setSelected(enroll.getComment_type() == 2);
                                great_satisfaction_fl.setSelected(enroll.getComment_type() == 3);
                                break;
                        }
                    }
                }
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(false).sendRequest(Constant.MY_ACCEPT_DETAIL, params);
    }

    @Override
    protected void initEvent() {

    }

    /**
     * 合作进度
     */
    private void setCooperationPro(int status) {
        // Progress is cumulative: a step is highlighted once status has reached it. Status 2, for
        // example, gives selected icons and black text for baoming and hezuo, and normal icons
        // with grey text for wancheng and pingjia; status 0 or below leaves all four steps plain.
        baoming_iv.setImageResource(status >= 1 ? R.drawable.yuan_selected : R.drawable.yuan_normal);
        baoming_tv.setTextColor(status >= 1 ? getResources().getColor(R.color.black) : getResources().getColor(R.color.color_ff999999));
        hezuo_iv.setImageResource(status >= 2 ? R.drawable.yuan_selected : R.drawable.yuan_normal);
        hezuo_tv.setTextColor(status >= 2 ? getResources().getColor(R.color.black) : getResources().getColor(R.color.color_ff999999));
        wancheng_iv.setImageResource(status >= 3 ? R.drawable.yuan_selected : R.drawable.yuan_normal);
        wancheng_tv.setTextColor(status >= 3 ? getResources().getColor(R.color.black) : getResources().getColor(R.color.color_ff999999));
        // The test status < 4 with swapped branches gives the same result as the >= 4 test used on
        // the other steps.
        pingjia_iv.setImageResource(status < 4 ? R.drawable.yuan_normal : R.drawable.yuan_selected);
        pingjia_tv.setTextColor(status >= 4 ? getResources().getColor(R.color.black) : getResources().getColor(R.color.color_ff999999));
    }
}

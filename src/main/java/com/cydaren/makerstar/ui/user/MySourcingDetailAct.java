/*
 * Shows one sourcing project the user has published and moves it through its stages: enrolled,
 * cooperating, completed and evaluated. initData reads the project id from the intent, and
 * requestData posts it to the detail endpoint. The response fills the header fields, chooses which
 * sections and buttons show for the numeric status, and parses the enrollee list with Gson into
 * facilitatorList. At status 0 every enrollee is listed through FacilitatorAdapter; at statuses
 * 1–3 only the first list entry fills the single cooperation card. Each server-side action (close,
 * start cooperation, finish, evaluate) goes through common, which posts a type code and on success
 * toasts, sets RESULT_OK and finishes.
 */
package com.cydaren.makerstar.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.ui.circle.MemberCenterActivity;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.ViewHolder;
import com.cydaren.makerstar.util.XGViewHelper;
import com.cydaren.makerstar.widget.ConfirmDialog;
import com.cydaren.makerstar.widget.GlideCircleWithBorder;
import com.cydaren.makerstar.widget.ListViewForScrollView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 类型：我的寻源
 */
public class MySourcingDetailAct extends BaseA implements View.OnClickListener {

    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;

    @ViewInject(id = R.id.order_title)
    private TextView order_title;

    @ViewInject(id = R.id.describe_tv)
    private TextView describe_tv;

    @ViewInject(id = R.id.orderCode)
    private TextView orderCode;

    @ViewInject(id = R.id.category)
    private TextView category;

    @ViewInject(id = R.id.publishTime)
    private TextView publishTime;

    @ViewInject(id = R.id.price)
    private TextView price;

    /**
     * Project id sent with every request. It comes from the "project_id" intent extra in initData
     * and may be replaced in onStart from the JSON object the helper returns.
     */
    private String mProjectId;


    @ViewInject(id = R.id.item_icon)
    private ImageView item_icon;

    @ViewInject(id = R.id.item_name)
    private TextView item_name;

    @ViewInject(id = R.id.item_status)
    private TextView item_status;

    @ViewInject(id = R.id.item_phone)
    private TextView item_phone;

    @ViewInject(id = R.id.time_title)
    private TextView time_title;

    @ViewInject(id = R.id.item_register_time)
    private TextView item_register_time;

    @ViewInject(id = R.id.btn_cooperation)
    private TextView btn_cooperation;

    @ViewInject(id = R.id.ordinary_fl)
    private FrameLayout ordinary_fl;

    @ViewInject(id = R.id.satisfaction_fl)
    private FrameLayout satisfaction_fl;

    @ViewInject(id = R.id.great_satisfaction_fl)
    private FrameLayout great_satisfaction_fl;

    @ViewInject(id = R.id.evaluate_ll)
    private LinearLayout evaluate_ll;

    @ViewInject(id = R.id.btn_cancel)
    private TextView btn_cancel;

    @ViewInject(id = R.id.assess_btn)
    private TextView assess_btn;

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

    @ViewInject(id = R.id.lv_register)
    private ListViewForScrollView lv_register;

    @ViewInject(id = R.id.register_ll)
    private LinearLayout register_ll;

    @ViewInject(id = R.id.cooperation_msg_ll)
    private LinearLayout cooperation_msg_ll;

    /**
     * Receives this activity's onStart, onStop and back-press calls. Its onStart result can supply
     * a new project id, and its onBackPressed result decides whether default back handling runs.
     */
    private XGViewHelper xgViewHelper;

    /**
     * Bound to the same facilitatorList instance that the response handler appends to, so
     * notifyDataSetChanged is enough to show new rows.
     */
    private FacilitatorAdapter facilitatorApdater;

    /**
     * Shared by the adapter rows and the status card. Index 0 feeds the card at statuses 1–3, the
     * phone tap and the top-level icon click.
     */
    private List<Facilitator> facilitatorList = new ArrayList<>();

    /**
     * Holds "1", "2" or "3" from the rating frame last tapped. It stays null until a frame is
     * tapped, and the evaluate button refuses to submit while it is empty.
     */
    private String commentTypeValue;

    /**
     * First enrollee's enroll id, set only by the status 2 and 3 branches of the response handler;
     * the evaluate button sends it. The parameter of common with the same name shadows this field.
     */
    private String enroll_id;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // mImmersionBar comes from the base class. titleBar keeps title_bar_ll clear of the status
        // bar, and statusBarDarkFont(true, 0.2f) asks for dark status-bar text.
        mImmersionBar.titleBar(title_bar_ll)
                .statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected void initView() {
        // The layout must be set here because every injected view field below refers to ids in
        // activity_sourcing_detail.
        setContentView(R.layout.activity_sourcing_detail);
    }

    @Override
    protected void initData() {
        xgViewHelper = new XGViewHelper(this);
        mProjectId = getIntent().getStringExtra("project_id");
        initLeftIv();
        // The adapter is attached before any request goes out, so a response only has to add rows
        // to the bound list and notify.
        facilitatorApdater = new FacilitatorAdapter(this, R.layout.facilitator_item, facilitatorList);
        lv_register.setAdapter(facilitatorApdater);

        // Without a project id no request is sent, and the page keeps its layout defaults unless
        // onStart later supplies an id.
        if (StringUtil.isNotEmpty(mProjectId)) {
            requestData();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // When the helper returns a JSON object, its project_id replaces the current id and the
        // detail is requested again. optString gives "" when the key is absent, and the request is
        // still sent.
        JSONObject jo = xgViewHelper.onStart();
        if (jo != null) {
            mProjectId = jo.optString("project_id");
            requestData();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the helper's onStart call above.
        xgViewHelper.onStop();
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs only when the helper returns true; otherwise the helper has
        // taken the press.
        if (xgViewHelper.onBackPressed())
            super.onBackPressed();
    }

    /**
     * Wraps {project_id} through RequestParamsUtil into one "params" field and POSTs it to
     * MY_DEMAND_DETAIL with no progress dialog. Only onBusinessSuccess is overridden, so every
     * other outcome is left to CommonHttp.
     */
    private void requestData() {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<>();
        map.put("project_id", mProjectId);
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {

            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                // With no "data" object in the response, every view keeps its current content.
                JSONObject jsonObject = resp.optJSONObject("data");
                if (jsonObject != null) {
                    order_title.setText(jsonObject.optString("item_name"));
                    describe_tv.setText(jsonObject.optString("describe"));
                    orderCode.setText(jsonObject.optString("order_number"));
                    category.setText(jsonObject.optString("type"));
                    publishTime.setText(jsonObject.optString("pub_time"));
                    String budget = jsonObject.optString("budget");
                    // A missing or empty budget, or one that parses to zero, shows the negotiable
                    // label instead of a price.
                    // Otherwise ViewHelper.getShowPrice formats the value and the yuan suffix is
                    // added.
                    price.setText(TextUtils.isEmpty(budget) || Double.valueOf(budget) == 0.0 ? "面议" : ViewHelper.getShowPrice(budget) + "元");

                    final int status = jsonObject.optInt("status");   // 0.已报名  1.合作中  2.已完成  3.已评价
                    // Example for status 2: the cancel button is hidden, the cooperation card and
                    // evaluation row show, and the assess button shows. At status 3 the evaluation
                    // row shows but the assess button does not, so a given rating cannot be sent
                    // again.
                    btn_cancel.setVisibility(status == 0 ? View.VISIBLE : View.GONE);
                    cooperation_msg_ll.setVisibility(status == 0 ? View.GONE : View.VISIBLE);
                    evaluate_ll.setVisibility(status == 2 || status == 3 ? View.VISIBLE : View.GONE);
                    assess_btn.setVisibility(status == 2 ? View.VISIBLE : View.GONE);
                    // The progress stepper is only repainted for statuses 1–3. At status 0 the
                    // cooperation area that holds it is hidden, and its layout defaults stay.
                    if (status != 0) {
                        setCooperationPro(status);
                    }

                    // The anonymous TypeToken subclass keeps the generic List<Facilitator> type
                    // for Gson. Gson then fills Facilitator fields by matching JSON keys such as
                    // company_picture and enroll_id to field names.
                    Type listType = new TypeToken<List<Facilitator>>() {
                    }.getType();
                    // When "enroll_list" is missing, optString yields "" and Gson returns null for
                    // empty input. The null check below then skips the whole enrollee section.
                    List<Facilitator> enroll_list = new Gson().fromJson(jsonObject.optString("enroll_list"), listType);
                    if (enroll_list != null && !enroll_list.isEmpty()) {
                        // The parsed entries are appended to whatever the shared list already
                        // holds. The branches below read index 0 of the combined list.
                        facilitatorList.addAll(enroll_list);
                        switch (status) {
                            case 0:
                                // Status 0: the enrollee list section is shown and the adapter
                                // refreshed, so each row offers its own start-cooperation button.
                                register_ll.setVisibility(View.VISIBLE);
                                facilitatorApdater.notifyDataSetChanged();
                                break;
                            case 1:
                                // Glide refuses to start a load for a destroyed activity, and this
                                // response can arrive after the page is gone. The load uses
                                // IMG_URL_PRE plus the picture path, default_avatar as placeholder
                                // and error image, a circle with a 0.5 border in black_dd, and
                                // caching of the source image.
                                if (!isDestroyed())
                                    Glide.with(MySourcingDetailAct.this)
                                            .load(Config.IMG_URL_PRE + facilitatorList.get(0).getCompany_picture()).centerCrop()
                                            .placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar)
                                            .transform(new GlideCircleWithBorder(MySourcingDetailAct.this, 0.5f, getResources().getColor(R.color.black_dd)))
                                            .diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade(1000).into(item_icon);
                                item_name.setText(facilitatorList.get(0).getName());
                                // At status 1 the card's button becomes "finish cooperation". It
                                // posts type "2" with the first enrollee's enroll id, and a tap is
                                // dropped when AppUtil.isFastClick reports true.
                                btn_cooperation.setText("合作完成");
                                btn_cooperation.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (!AppUtil.isFastClick()) {
                                            common("2", facilitatorList.get(0).getEnroll_id(), null);
                                        }
                                    }
                                });
                                item_status.setText("已合作");
                                item_phone.setText(facilitatorList.get(0).getTelphone());
                                // Each status labels the card's time with its own field: work_time
                                // for cooperation, finish_time for completion, evaluate_time for
                                // evaluation.
                                time_title.setText("合作时间：");
                                item_register_time.setText(facilitatorList.get(0).getWork_time());
                                break;
                            case 2:
                                if (!isDestroyed())
                                    Glide.with(MySourcingDetailAct.this)
                                            .load(Config.IMG_URL_PRE + facilitatorList.get(0).getCompany_picture()).centerCrop()
                                            .placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar)
                                            .transform(new GlideCircleWithBorder(MySourcingDetailAct.this, 0.5f, getResources().getColor(R.color.black_dd)))
                                            .diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade(1000).into(item_icon);
                                // Kept in the field because the evaluate button is handled in
                                // onClick, away from this list.
                                enroll_id = facilitatorList.get(0).getEnroll_id();
                                item_status.setText("已完成");
                                time_title.setText("完成时间：");
                                // Once cooperation is finished there is nothing further to do from
                                // the card, so its button is removed at statuses 2 and 3.
                                btn_cooperation.setVisibility(View.GONE);
                                item_name.setText(facilitatorList.get(0).getName());
                                item_phone.setText(facilitatorList.get(0).getTelphone());
                                item_register_time.setText(facilitatorList.get(0).getFinish_time());
                                break;
                            case 3:
                                if (!isDestroyed())
                                    Glide.with(MySourcingDetailAct.this)
                                            .load(Config.IMG_URL_PRE + facilitatorList.get(0).getCompany_picture()).centerCrop()
                                            .placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar)
                                            .transform(new GlideCircleWithBorder(MySourcingDetailAct.this, 0.5f, getResources().getColor(R.color.black_dd)))
                                            .diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade(1000).into(item_icon);
                                enroll_id = facilitatorList.get(0).getEnroll_id();
                                item_status.setText("已评价");
                                time_title.setText("评价时间：");
                                btn_cooperation.setVisibility(View.GONE);
                                item_name.setText(facilitatorList.get(0).getName());
                                item_phone.setText(facilitatorList.get(0).getTelphone());
                                item_register_time.setText(facilitatorList.get(0).getEvaluate_time());
                                // Only the frame matching the stored comment_type stays visible
                                // and selected. For example, comment_type 2 leaves satisfaction_fl
                                // alone, shown as selected. A value outside 1–3, including the int
                                // default 0, hides all three.
                                ordinary_fl.setSelected(facilitatorList.get(0).getComment_type() == 1);
                                satisfaction_fl.setSelected(facilitatorList.get(0).getComment_type() == 2);
                                great_satisfaction_fl.setSelected(facilitatorList.get(0).getComment_type() == 3);

                                ordinary_fl.setVisibility(facilitatorList.get(0).getComment_type() == 1 ? View.VISIBLE : View.GONE);
                                satisfaction_fl.setVisibility(facilitatorList.get(0).getComment_type() == 2 ? View.VISIBLE : View.GONE);
                                great_satisfaction_fl.setVisibility(facilitatorList.get(0).getComment_type() == 3 ? View.VISIBLE : View.GONE);
                                break;
                        }
                        // Set whenever the list is non-empty, including at status 0 where the card
                        // is hidden. The number is read from the first entry at tap time.
                        item_phone.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ViewHelper.toDialView(MySourcingDetailAct.this, facilitatorList.get(0).getTelphone());
                            }
                        });
                    }

                }
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(false).sendRequest(Constant.MY_DEMAND_DETAIL, params);
    }

    /**
     * Lights each of the four steps whose index is at most status: selected dot and black text,
     * otherwise normal dot and grey text. For status 2, enrolled, cooperating and completed are
     * lit, and evaluated stays grey. The evaluation dot tests status < 3 with its branches
     * swapped, which gives the same threshold.
     */
    private void setCooperationPro(int status) {
        baoming_iv.setImageResource(status >= 0 ? R.drawable.yuan_selected : R.drawable.yuan_normal);
        baoming_tv.setTextColor(status >= 0 ? getResources().getColor(R.color.black) : getResources().getColor(R.color.color_ff999999));
        hezuo_iv.setImageResource(status >= 1 ? R.drawable.yuan_selected : R.drawable.yuan_normal);
        hezuo_tv.setTextColor(status >= 1 ? getResources().getColor(R.color.black) : getResources().getColor(R.color.color_ff999999));
        wancheng_iv.setImageResource(status >= 2 ? R.drawable.yuan_selected : R.drawable.yuan_normal);
        wancheng_tv.setTextColor(status >= 2 ? getResources().getColor(R.color.black) : getResources().getColor(R.color.color_ff999999));
        pingjia_iv.setImageResource(status < 3 ? R.drawable.yuan_normal : R.drawable.yuan_selected);
        pingjia_tv.setTextColor(status >= 3 ? getResources().getColor(R.color.black) : getResources().getColor(R.color.color_ff999999));
    }

    @Override
    protected void initEvent() {
        // btn_cooperation is not wired here; the response handler sets its listener for status 1.
        ordinary_fl.setOnClickListener(this);
        satisfaction_fl.setOnClickListener(this);
        great_satisfaction_fl.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        assess_btn.setOnClickListener(this);
        item_icon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The three frames act as one radio group. Each tap selects one frame, clears the
            // other two and records its value as a string for the evaluate request.
            case R.id.ordinary_fl:
                ordinary_fl.setSelected(true);
                satisfaction_fl.setSelected(false);
                great_satisfaction_fl.setSelected(false);
                commentTypeValue = "1";
                break;
            case R.id.satisfaction_fl:
                ordinary_fl.setSelected(false);
                satisfaction_fl.setSelected(true);
                great_satisfaction_fl.setSelected(false);
                commentTypeValue = "2";
                break;
            case R.id.great_satisfaction_fl:
                ordinary_fl.setSelected(false);
                satisfaction_fl.setSelected(false);
                great_satisfaction_fl.setSelected(true);
                commentTypeValue = "3";
                break;
            case R.id.assess_btn:
                // The fast-click check runs first. A rating is required next: with none chosen, a
                // toast is shown and no request is sent.
                if (!AppUtil.isFastClick()) {
                    if (StringUtil.isEmpty(commentTypeValue)) {
                        ToastUtil.show(this, R.string.makerstar_crowd_select_your_evaluate);
                        return;
                    }
                    // Sends type "3" with the enroll_id field, which only a status 2 or 3 response
                    // sets. The button itself is only visible at status 2.
                    common("3", enroll_id, commentTypeValue);
                }
                break;
            case R.id.btn_cancel:
                // Closing the project needs confirmation. onConfirm posts type "0" with no enroll
                // id or rating, and onCancel does nothing.
                ConfirmDialog dialog = new ConfirmDialog(this, new ConfirmDialog.OnConfirmEvent() {
                    @Override
                    public void onConfirm() {
                        common("0", null, null);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                dialog.show();
                String content = getResources().getString(R.string.makerstar_crowd_close_project_sure);
                // The prompt text is set on the dialog after show has been called.
                dialog.setContentText(content);
                break;
            case R.id.item_icon:
                // Opens the member center for the first enrollee's member id, passed as the "id"
                // extra.
                Intent in = new Intent(this, MemberCenterActivity.class);
                in.putExtra("id", facilitatorList.get(0).getMember_id());
                startActivity(in);
                break;
        }
    }

    /**
     * @param type 1 .建立合作  2.合作完成  3 评价  0 取消
     */
    private void common(String type, String enroll_id, String commentType) {
        // toastText is final so the success callback can read the message chosen below. The else
        // branch covers every type other than "0", "1" and "3": type "2" adds only enroll_id and
        // uses the cooperate-success text. A type "0" request carries only type and project_id.
        final StringBuffer toastText = new StringBuffer();
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<>();

        if (TextUtils.equals("0", type)) {
            toastText.append(getResources().getString(R.string.makerstar_crowd_close_success));
        } else if (TextUtils.equals("3", type)) {
            map.put("commentType", commentType);
            map.put("enroll_id", enroll_id);
            toastText.append(getResources().getString(R.string.makerstar_crowd_evaluate));
        } else if (TextUtils.equals("1", type)) {
            map.put("enroll_id", enroll_id);
            toastText.append(getResources().getString(R.string.makerstar_tab4_member_cooperation));
        } else {
            map.put("enroll_id", enroll_id);
            toastText.append(getResources().getString(R.string.makerstar_crowd_cooperate_success));
        }
        // type and project_id are added for every action, after the type-specific keys.
        map.put("type", type);
        map.put("project_id", mProjectId);
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {

            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                // On success the page toasts, returns RESULT_OK with an empty intent and closes
                // instead of reloading, so the new state shows only when the detail is opened
                // again.
                ToastUtil.show(MySourcingDetailAct.this, toastText.toString());
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(false).sendRequest(Constant.MY_DEMAND_COMMON, params);
    }

    /**
     * Gson fills this from each enroll_list element by field name. Missing string keys stay null,
     * and the int fields status and comment_type stay 0.
     */
    public class Facilitator {
        private int status;
        private String company_picture;
        private String member_id;
        private String facilitatorUrl;
        private String name;
        private String telphone;
        private String create_date;
        private String score;
        private String enroll_id;
        private int comment_type;
        private String finish_time;
        private String work_time;
        private String close_time;
        private String evaluate_time;

        public String getMember_id() {
            return member_id;
        }

        public void setMember_id(String member_id) {
            this.member_id = member_id;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getCompany_picture() {
            return company_picture;
        }

        public void setCompany_picture(String company_picture) {
            this.company_picture = company_picture;
        }

        /**
         * Compared with 1, 2 and 3 to pick the rating frame at status 3.
         */
        public int getComment_type() {
            return comment_type;
        }

        public void setComment_type(int comment_type) {
            this.comment_type = comment_type;
        }

        public String getWork_time() {
            return work_time;
        }

        public void setWork_time(String work_time) {
            this.work_time = work_time;
        }

        public String getClose_time() {
            return close_time;
        }

        public void setClose_time(String close_time) {
            this.close_time = close_time;
        }

        public String getFinish_time() {
            return finish_time;
        }

        public void setFinish_time(String finish_time) {
            this.finish_time = finish_time;
        }

        public String getEvaluate_time() {
            return evaluate_time;
        }

        public void setEvaluate_time(String evaluate_time) {
            this.evaluate_time = evaluate_time;
        }

        public String getEnroll_id() {
            return enroll_id;
        }

        public void setEnroll_id(String enroll_id) {
            this.enroll_id = enroll_id;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getFacilitatorUrl() {
            return facilitatorUrl;
        }

        public void setFacilitatorUrl(String facilitatorUrl) {
            this.facilitatorUrl = facilitatorUrl;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTelphone() {
            return telphone;
        }

        public void setTelphone(String telphone) {
            this.telphone = telphone;
        }

        public String getCreate_date() {
            return create_date;
        }

        public void setCreate_date(String create_date) {
            this.create_date = create_date;
        }
    }

    /**
     * Binds one enrollee row per entry of facilitatorList; convert is called with the row's
     * ViewHolder and entry. context is kept for the dial helper.
     */
    public class FacilitatorAdapter extends CommonAdapter<Facilitator> {
        private Context context;

        public FacilitatorAdapter(Context context, int layoutId, List<Facilitator> datas) {
            super(context, layoutId, datas);
            this.context = context;
        }

        @Override
        public void convert(final ViewHolder holder, final Facilitator t) {
            TextView item_ranking = (TextView) holder.getView(R.id.item_ranking);
            // Rows 0–2 show the rank badge "1", "2" and "3". Every later row hides it explicitly,
            // so a badge set for another position does not show.
            switch (holder.getPosition()) {
                case 0:
                    item_ranking.setVisibility(View.VISIBLE);
                    item_ranking.setText("1");
                    break;
                case 1:
                    item_ranking.setVisibility(View.VISIBLE);
                    item_ranking.setText("2");
                    break;
                case 2:
                    item_ranking.setVisibility(View.VISIBLE);
                    item_ranking.setText("3");
                    break;
                default:
                    item_ranking.setVisibility(View.GONE);
                    break;
            }
            // With no name, the row shows the anonymous label plus the phone's last three digits;
            // for example "13812345678" gives "678". A phone shorter than three characters makes
            // substring throw, the exception is caught, and the name is left unset. With neither
            // name nor phone, item_name is not set.
            if (StringUtil.isNotEmpty(t.getName())) {
                holder.setText(R.id.item_name, t.getName());
            } else if (StringUtil.isNotEmpty(t.getTelphone())) {
                try {
                    String name = t.getTelphone().substring(t.getTelphone().length() - 3);
                    holder.setText(R.id.item_name, getResources().getString(R.string.makerstar_circle_anonymous) + name);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
            // Every row shows the same enrolled status text.
            holder.setText(R.id.item_status, getResources().getString(R.string.enroll));

            TextView item_phone = (TextView) holder.getView(R.id.item_phone);
            item_phone.setText(t.getTelphone());
            item_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHelper.toDialView(context, t.getTelphone());
                }
            });
            holder.setText(R.id.item_register_time, t.getCreate_date());
            TextView btn_cooperation = (TextView) holder.getView(R.id.btn_cooperation);
            btn_cooperation.setText("建立合作");
            // Each row's button posts type "1" through the activity's common method with that
            // row's own enroll id, and a tap is dropped when isFastClick reports true.
            btn_cooperation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppUtil.isFastClick()) {
                        common("1", t.getEnroll_id(), null);
                    }
                }
            });

            ImageView item_icon = (ImageView) holder.getView(R.id.item_icon);
            // The same destroyed-activity guard and Glide settings as the status card, applied per
            // row.
            if (!MySourcingDetailAct.this.isDestroyed()) {
                Glide.with(MySourcingDetailAct.this)
                        .load(Config.IMG_URL_PRE + t.getCompany_picture()).centerCrop()
                        .placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar)
                        .transform(new GlideCircleWithBorder(MySourcingDetailAct.this, 0.5f, getResources().getColor(R.color.black_dd)))
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade(1000).into(item_icon);
            }
            // Tapping a row's icon opens that row's member center, not the first entry's.
            item_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(MySourcingDetailAct.this, MemberCenterActivity.class);
                    in.putExtra("id", t.getMember_id());
                    startActivity(in);
                }
            });

        }
    }
}

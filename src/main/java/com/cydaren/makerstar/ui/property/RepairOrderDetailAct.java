/*
 * Shows one repair work order and lets its creator rate it once it is finished. initData takes the
 * order id from the "id" intent extra, and getOrderDetail posts it to the server. On success,
 * "data.order" is parsed with Gson into a Repair, and the views are filled according to its
 * status. For a finished order that has not been rated and was created by the logged-in user, a
 * RepairCommentDialog opens; confirming it runs CommentSubmit, which posts the scores, announces
 * RepairCommentEvent on the event bus and calls getOrderDetail again to redraw the page. The image
 * grid carries the Repair as its tag, so the tap listener can rebuild the same URL list the grid
 * shows.
 */
package com.cydaren.makerstar.ui.property;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.FeedImageGridAdapter;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.ui.property.RepairHistoryAct.Repair;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.widget.ImageScrollDialog;
import com.cydaren.makerstar.widget.RepairCommentDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * des:工单详情
 */
public class RepairOrderDetailAct extends BaseA {
    /**
     * Passed to the immersion bar as the title bar view in initImmersionBar.
     */
    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;
    @ViewInject(id = R.id.item_status_img)
    private ImageView item_status_img;
    @ViewInject(id = R.id.item_name)
    private TextView item_name;
    @ViewInject(id = R.id.repair_time)
    private TextView repair_time;
    @ViewInject(id = R.id.create_date)
    private TextView create_date;
    @ViewInject(id = R.id.create_address)
    private TextView create_address;
    @ViewInject(id = R.id.item_describe)
    private TextView item_describe;
    @ViewInject(id = R.id.repair_imgs)
    private GridView repair_imgs;
    @ViewInject(id = R.id.estimated_completion_time)
    private TextView estimated_completion_time;
    /**
     * Hidden at the start of every detail load; shown again only for a status-3 order whose
     * is_evaluate is "1".
     */
    @ViewInject(id = R.id.comment_layout)
    private ViewGroup comment_layout;
    @ViewInject(id = R.id.overall_rating)
    private RatingBar overall_rating;
    @ViewInject(id = R.id.result_1)
    private TextView result_1;
    @ViewInject(id = R.id.result_2)
    private TextView result_2;
    @ViewInject(id = R.id.result_3)
    private TextView result_3;
    @ViewInject(id = R.id.comment_content)
    private TextView comment_content;
    /**
     * Order id from the "id" intent extra, sent as order_id by both the detail request and the
     * comment request; if the extra is missing or empty, no request is made.
     */
    private String id;
    /**
     * Gets the Repair from the grid's tag and splits its comma-separated imgs again with the same
     * URL prefix, so position indexes the list the adapter is showing. Example: imgs "a.jpg,b.jpg"
     * and position 1 open the viewer on the prefixed b.jpg, with both images scrollable.
     */
    private AdapterView.OnItemClickListener imgItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Taps that AppUtil.isFastClick reports as too quick are dropped, so a double tap does
            // not open two viewers.
            if (!AppUtil.isFastClick()) {
                Repair repair = (RepairHistoryAct.Repair) parent.getTag();
                String[] mImgs = repair.getImgs().split(",");
                List<String> mList = new ArrayList<>();
                for (int i = 0; i < mImgs.length; i++) {
                    mList.add(Config.IMG_URL_PRE + mImgs[i]);
                }
                // ImageScrollDialog takes an array, so the prefixed list is copied into one of the
                // same length.
                String[] newlist = new String[mList.size()];
                for (int i = 0; i < mList.size(); i++) {
                    newlist[i] = mList.get(i);
                }
                ImageScrollDialog gridDlg = new ImageScrollDialog(RepairOrderDetailAct.this, newlist, position);
                gridDlg.show();
            }
        }
    };


    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(title_bar_ll).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_repair_order_detail);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getResources().getString(R.string.makerstar_repair_order_detail));
        id = getIntent().getStringExtra("id");
        // With no id the page keeps its layout defaults and never enters the loading state.
        if (StringUtil.isNotEmpty(id)) {
            getOrderDetail();
        }
    }

    /**
     * setRequestInit puts the page into its loading state before a silent POST (no dialog, no
     * toast) of order_id, wrapped by getHttpParamsV2 under "params". Both failure paths install a
     * retry whose refresh calls this method again. CommentSubmit also calls it after a successful
     * rating.
     */
    private void getOrderDetail() {
        setRequestInit();
        Map<String, Object> map = new HashMap<>();
        map.put("order_id", id);
        AjaxParams params = new AjaxParams();
        params.put("params", RequestParamsUtil.getHttpParamsV2(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                setRequestSuccess();
                // Reset before anything is filled, so a reload never leaves the evaluation block
                // showing for an order that should not have it.
                comment_layout.setVisibility(View.GONE);
                JSONObject jObj = resp.optJSONObject("data");
                String order = jObj.optString("order");
                Gson gson = new Gson();
                // optString returns "" when "order" is absent, and Gson turns empty input into
                // null, so in that case nothing below is filled.
                Repair repair = gson.fromJson(order, Repair.class);
                if (repair != null) {
                    String estimated_time = repair.getEstimated_completion_time();
                    // Visibility follows the raw string, but the text is still set when the view
                    // is hidden.
                    estimated_completion_time.setVisibility(TextUtils.isEmpty(estimated_time) ? View.GONE : View.VISIBLE);
                    estimated_completion_time.setText("预计完成时间：" + ViewHelper.getDisplayTime6(estimated_time));

                    item_name.setText(repair.getItem_name());
                    // Each known status picks its own drawable and labels repair_time with a
                    // different timestamp: 1 uses create_date, 2 uses handle_time and 3 uses
                    // finish_time. Any other value leaves the image and repair_time untouched.
                    switch (repair.getStatus()) {
                        case 1:
                            item_status_img.setImageDrawable(getResources().getDrawable(R.drawable.me_repairs_img_01));
                            repair_time.setText(getResources().getString(R.string.makerstar_repair_reporting_time) + ViewHelper.getDisplayTime6(repair.getCreate_date()));
                            break;
                        case 2:
                            item_status_img.setImageDrawable(getResources().getDrawable(R.drawable.me_repairs_img_02));
                            repair_time.setText(getResources().getString(R.string.makerstar_repair_dealing_time) + ViewHelper.getDisplayTime6(repair.getHandle_time()));
                            break;
                        case 3:
                            item_status_img.setImageDrawable(getResources().getDrawable(R.drawable.me_repairs_img_03));
                            repair_time.setText(getResources().getString(R.string.makerstar_repair_completing_time) + ViewHelper.getDisplayTime6(repair.getFinish_time()));
                            // An unrated order prompts only its creator: create_id must be
                            // non-empty and equal the stored user's id. Cancelling the dialog
                            // closes the whole screen, while confirming passes the four scores to
                            // CommentSubmit.
                            if (TextUtils.equals(repair.getIs_evaluate(), "0")) {
                                if (StringUtil.isNotEmpty(repair.getCreate_id()) &&
                                        TextUtils.equals(repair.getCreate_id(), AppPreference.I().getUser().getId())) {
                                    RepairCommentDialog dialog = new RepairCommentDialog(RepairOrderDetailAct.this, new RepairCommentDialog.OnConfirmEvent() {
                                        @Override
                                        public void onCancel() {
                                            finish();
                                        }

                                        @Override
                                        public void onComment(String content, int overall_rating_score, int treatment_result_score, int response_speed_score, int service_attitude_score) {
                                            CommentSubmit(content, overall_rating_score, treatment_result_score, response_speed_score, service_attitude_score);
                                        }
                                    });
                                    dialog.show();
                                }
                            } else if (TextUtils.equals(repair.getIs_evaluate(), "1")) {
                                // A rated order shows the saved evaluation. The overall score
                                // drives the RatingBar, and the other three scores are turned into
                                // text by ViewHelper.getComment.
                                comment_layout.setVisibility(View.VISIBLE);
                                overall_rating.setRating(repair.getEvaluate().getOverall_rating_score());
                                result_1.setText(ViewHelper.getComment(repair.getEvaluate().getTreatment_result_score()));
                                result_2.setText(ViewHelper.getComment(repair.getEvaluate().getResponse_speed_score()));
                                result_3.setText(ViewHelper.getComment(repair.getEvaluate().getService_attitude_score()));
                                comment_content.setText(repair.getEvaluate().getContent());
                            }
                            break;
                    }
                    // The submit time is shown for every status, on top of the status-specific
                    // time above.
                    create_date.setText(getResources().getString(R.string.makerstar_repair_submit_time) + ViewHelper.getDisplayTime6(repair.getCreate_date()));

                    create_address.setText(repair.getLocation_name());
                    item_describe.setText(repair.getDescribe());


                    // Only a non-empty imgs string shows the grid; otherwise it is hidden. Each
                    // name gets the IMG_URL_PRE prefix, exactly as the tap listener rebuilds it.
                    if (StringUtil.isNotEmpty(repair.getImgs())) {
                        String[] mImgs = repair.getImgs().split(",");
                        if (mImgs.length > 0) {
                            repair_imgs.setVisibility(View.VISIBLE);
                            List<String> mList = new ArrayList<>();
                            for (int i = 0; i < mImgs.length; i++) {
                                mList.add(Config.IMG_URL_PRE + mImgs[i]);
                            }
                            FeedImageGridAdapter adapter = new FeedImageGridAdapter(RepairOrderDetailAct.this,
                                    R.layout.image_grid_item, mList, true, 3, true, true);
                            repair_imgs.setAdapter(adapter);
                            // The tag is what imgItemClick reads, so it must be set whenever the
                            // listener is attached.
                            repair_imgs.setTag(repair);
                            repair_imgs.setOnItemClickListener(imgItemClick);
                        } else {
                            repair_imgs.setVisibility(View.GONE);
                        }
                    } else {
                        repair_imgs.setVisibility(View.GONE);
                    }
                }
            }

            // A business failure installs a retry that repeats the whole detail request.
            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                super.onBusinessFail(resp, extras);
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        getOrderDetail();
                    }
                });
                super.onBusinessFail(resp, extras);
            }

            @Override
            public void onConnectError(Bundle extras) {
                super.onConnectError(extras);
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        getOrderDetail();
                    }
                });
            }
        }).
                configMethod(CommonHttp.Method.POST).
                showDialog(false)
                .showToast(false)
                .sendRequest(Constant.WORK_ORDER_DETAIL_V1, params);
    }

    /**
     * Sends the rating for the current order. The scores go out as decimal strings, for example 5
     * becomes "5", in a String map wrapped by getHttpParams under "params". The request shows both
     * a progress dialog and error toasts. On success it thanks the user, posts RepairCommentEvent
     * on App.EVENTBUS_ACTIVITY for other listeners, then calls getOrderDetail so the page redraws
     * from the server's current state.
     */
    private void CommentSubmit(String content, int overall_rating_score, int treatment_result_score, int response_speed_score, int service_attitude_score) {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<>();
        map.put("order_id", id);
        map.put("content", content);
        map.put("overall_rating_score", overall_rating_score + "");
        map.put("treatment_result_score", treatment_result_score + "");
        map.put("response_speed_score", response_speed_score + "");
        map.put("service_attitude_score", service_attitude_score + "");
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onConnectError(Bundle extras) {
                super.onConnectError(extras);
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                super.onBusinessFail(resp, extras);
            }

            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                ToastUtil.show(RepairOrderDetailAct.this, "感谢您的评价！");
                App.EVENTBUS_ACTIVITY.post(new EventNotify.RepairCommentEvent());
                getOrderDetail();
            }
        }).
                configMethod(CommonHttp.Method.POST).
                showToast(true).
                showDialog(true).
                sendRequest(Constant.REPAIR_COMMENT_SUBMIT, params);
    }

    /**
     * Nothing is attached here; the grid's listener is set only after images have loaded in
     * getOrderDetail.
     */
    @Override
    protected void initEvent() {

    }

}

/*
 * Shows a paged list of reward questions loaded from the server, with a sort filter and a status
 * filter above the list and a button for posting a new question. requestData sends the current
 * page number, a page size of 20 and the selected order and status ids. It then merges the
 * returned items into mList and switches between the load-more footer, the list and the empty
 * view. The state shared by all callers is index, total_count, orderId and statusId; getFilterData
 * sets the default ids. Filter changes, pull-to-refresh, resuming, returning from a detail screen
 * and issue events all reset index to 0 before reloading.
 */
package com.cydaren.makerstar.ui.answer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.cydaren.makerstar.entity.Crowdsource;
import com.cydaren.makerstar.entity.DemandFilterEntity;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.TimeUtils;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.ViewHolder;
import com.cydaren.makerstar.util.http.HttpC;
import com.cydaren.makerstar.widget.ConditionGridViewFilter;
import com.cydaren.makerstar.widget.CrowdsourceFilter;
import com.cydaren.makerstar.widget.WListViewMore;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

/**
 * 悬赏答疑
 */
public class AnswerListAct extends BaseA implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener{

    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;
    @ViewInject(id = R.id.refresh_layout)
    private SwipeRefreshLayout refresh_layout;
    @ViewInject(id = R.id.list_empty)
    private TextView list_empty;
    @ViewInject(id = R.id.crowdsource_listview)
    private WListViewMore crowdsource_listview;
    @ViewInject(id = R.id.issue_iv)
    private ImageView issue_iv;
    @ViewInject(id = R.id.space_filter_1)
    private View space_filter_1;
    @ViewInject(id = R.id.filter_text_1)
    private TextView filter_text_1;
    @ViewInject(id = R.id.arrow_type_1)
    private ImageView arrow_type_1;

    @ViewInject(id = R.id.space_filter_3)
    private View space_filter_3;
    @ViewInject(id = R.id.filter_text_3)
    private TextView filter_text_3;
    @ViewInject(id = R.id.arrow_type_3)
    private ImageView arrow_type_3;

    @ViewInject(id = R.id.space_line)
    private View space_line;

    /**
     * Rows handed to the adapter. They are cleared only when page 0 arrives or a filter changes;
     * every other page's items are appended.
     */
    private List<Crowdsource> mList = new ArrayList<>();
    /**
     * Zero-based page number sent as pageNo. loadNextPage advances it, and every reload path sets
     * it back to 0.
     */
    private int index = 0;
    private CrowdsourceAdapter mAdapter;
    /**
     * Total item count from the last successful response. It is compared with the loaded count to
     * decide whether another page exists.
     */
    private int total_count;

    private CrowdsourceFilter<DemandFilterEntity> filter1,filter2;
    /**
     * Each filter window is built on the first tap of its bar and then reused, so the selection
     * flags in orderList and statusList persist between openings.
     */
    private ConditionGridViewFilter<DemandFilterEntity> filter11,filter12;
    /**
     * Labels of the current sort and status choices, set to the defaults in getFilterData.
     */
    public String text_1;
    public String text_3;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_crowdsource_list);
    }

    @Override
    protected void initData() {
        ViewHelper.setRefreshData(refresh_layout, this);

        initLeftIv();
        mAdapter = new CrowdsourceAdapter(this, R.layout.crowd_item, mList);
        crowdsource_listview.addFooterView();
        crowdsource_listview.setAdapter(mAdapter);

        setRequestInit();
        setRequestBg(R.color.white);
        // getFilterData ends by calling requestData, so the first request goes out only after
        // orderId and statusId hold their defaults.
        getFilterData();
    }

    private void requestData(boolean show) {
        if (show) setRequestInit();
        // Captures the requested page so the response handler can compare it with index. Index may
        // have moved while the request was in flight, for example when a pull-to-refresh resets it
        // to 0.
        final int page = index;
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", "" + index);
        // Fixed page size. With a totalCount of 45, pages 0, 1 and 2 bring the list to 20, 40 and
        // 45 items.
        map.put("pageSize", "20");
        map.put("search_order", orderId);
        map.put("search_status", statusId);

        new HttpC(this, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                // A response for a page other than the current one is dropped.
                if (page != index) return;
                issue_iv.setVisibility(View.VISIBLE);
                ViewHelper.setRefreshing(refresh_layout, false);
                setRequestSuccess();
                JSONObject jsonObject = resp.optJSONObject("data");
                if (jsonObject != null) {

                    // The response nests a second "data" key inside the outer "data" object; the
                    // outer object also carries totalCount.
                    total_count = jsonObject.optInt("totalCount");

                    Type listType = new TypeToken<List<Crowdsource>>() {}.getType();
                    List<Crowdsource> list = new Gson().fromJson(jsonObject.optString("data"), listType);

                    // A page-0 response replaces the list. Several page-0 loads fired close
                    // together, such as from initData and onResume, therefore leave one copy of
                    // the items rather than duplicates.
                    if (index == 0) mList.clear();
                    mList.addAll(list);
                    mAdapter.notifyDataSetChanged();

                    // Keeps the load-more footer active while items remain. In the 45-item example
                    // it stays after 20 and 40 items and is hidden at 45.
                    if (mList.size() < total_count) {
                        crowdsource_listview.onLoadingMore();
                    } else {
                        crowdsource_listview.hideFooterView();
                    }

                    // An empty result hides the whole refresh layout and shows list_empty in its
                    // place.
                    if (mList.size() <= 0) {
                        list_empty.setVisibility(View.VISIBLE);
                        refresh_layout.setVisibility(View.GONE);
                    } else {
                        list_empty.setVisibility(View.GONE);
                        refresh_layout.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onBusinessFail(String errorMessage) {
                super.onBusinessFail(errorMessage);
                ViewHelper.setRefreshing(refresh_layout, false);
                // The retry callback reloads the same page index that failed, not page 0.
                setRequestFailure(new BaseA.RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        requestData(false);
                    }
                });
            }

            @Override
            public void onConnectError() {
                super.onConnectError();
                ViewHelper.setRefreshing(refresh_layout, false);
                // A connection error gets the same failure view and retry behaviour as a business
                // failure.
                setRequestFailure(new BaseA.RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        requestData(false);
                    }
                });
            }
        }).showToast(false).doPost(Constant.CROWDSOURCE_LIST_V101, map);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen reloads from the first page with the current filters.
        index = 0;
        requestData(false);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(title_bar_ll)
                .statusBarDarkFont(true,0.2f)
                .init();
    }

    @Override
    protected void initEvent() {
        issue_iv.setOnClickListener(this);
        space_filter_1.setOnClickListener(this);
        space_filter_3.setOnClickListener(this);
        crowdsource_listview.setLoadListener(new WListViewMore.onLoadListener() {

            @Override
            public void loadNextPage() {
                // Counts the rows the adapter holds. Once that count reaches total_count no
                // request is made, so index never moves past the last page.
                int size = mAdapter.getCount();
                if(size >= total_count) {
                    LogUtil.i(TAG,"no more data...");
                }else {
                    index++;
                    requestData(false);
                }
            }

            @Override
            public void loadCurrentPage() {
            }
        });
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts at the first page. The old rows stay visible until the page-0
        // response clears and replaces them.
        index = 0;
        requestData(false);
    }


    private List<DemandFilterEntity> orderList;
    private String  orderId;

    private List<DemandFilterEntity> statusList;
    private String statusId;

    /**
     * Builds the fixed filter options, each labelled from a string resource: order ids "0" and
     * "1", and status ids "0", "1" and "2". The entries with id "0" are marked selected and become
     * orderId and statusId, which every later request sends until a filter window changes them.
     */
    private void getFilterData() {

        orderList = new ArrayList<>();
        DemandFilterEntity order1 = new DemandFilterEntity();
        order1.setId("0");
        order1.setName(getResources().getString(R.string.makerstar_answer_latest_release));
        orderList.add(order1);

        DemandFilterEntity order2 = new DemandFilterEntity();
        order2.setId("1");
        order2.setName(getResources().getString(R.string.makerstar_answer_reword_top));
        orderList.add(order2);

        statusList = new ArrayList<>();
        DemandFilterEntity status1 = new DemandFilterEntity();
        status1.setId("0");
        status1.setName(getResources().getString(R.string.all));
        statusList.add(status1);

        DemandFilterEntity status2 = new DemandFilterEntity();
        status2.setId("1");
        status2.setName(getResources().getString(R.string.starting));
        statusList.add(status2);

        DemandFilterEntity status3 = new DemandFilterEntity();
        status3.setId("2");
        status3.setName(getResources().getString(R.string.answer_end));
        statusList.add(status3);

        for (int i = 0; i < orderList.size(); i++) {
            if (TextUtils.equals(orderList.get(i).getId(), "0")) {
                orderList.get(i).setSelect(true);
                text_1 = getResources().getString(R.string.makerstar_answer_latest_release);
                orderId = orderList.get(i).getId();
                filter_text_1.setText(text_1);
            } else {
                orderList.get(i).setSelect(false);
            }
        }

        for (int i = 0; i < statusList.size(); i++) {
            if (TextUtils.equals(statusList.get(i).getId(), "0")) {
                statusList.get(i).setSelect(true);
                text_3 = getResources().getString(R.string.all);
                statusId = statusList.get(i).getId();
                filter_text_3.setText(text_3);
            } else {
                statusList.get(i).setSelect(false);
            }
        }
        requestData(false);
    }


    /**
     * Applies a new sort choice. It updates the label and orderId and empties the list at once, so
     * no rows from the old order remain on screen, then loads page 0.
     */
    public void refreshData(DemandFilterEntity entity) {
        filter_text_1.setText(entity.getName());
        orderId = entity.getId();
        index = 0;
        mList.clear();
        mAdapter.notifyDataSetChanged();
        setRequestInit();
        requestData(false);
    }

    /**
     * Same flow for the status choice. The label is replaced only when the entity has a non-empty
     * name, but statusId is always replaced.
     */
    public void refreshData1(DemandFilterEntity entity) {
        if (StringUtil.isNotEmpty(entity.name)) {
            filter_text_3.setText(entity.name);
        }
        statusId = entity.getId();
        index = 0;
        mList.clear();
        mAdapter.notifyDataSetChanged();
        setRequestInit();
        requestData(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.issue_iv:
                // Taps are ignored while AppUtil.isFastClick reports true. Users who are not
                // logged in are sent to the login screen instead of the posting screen.
                if (!AppUtil.isFastClick()) {
                    if(LoginAction.isLogin(this)) {
                        startActivity(AnswerIssueAct.class);
                    } else {
                        startActivity(LoginAct.class);
                    }
                }
                break;
            case R.id.space_filter_1://排序筛选
                // orderList stays null until getFilterData has run, so a tap before that opens
                // nothing.
                if (orderList != null) {
                    if (filter11 == null) {
                        // Built once from orderList; later taps show the same instance.
                        // arrow_type_1 is marked selected when the window is shown.
                        filter11 = new ConditionGridViewFilter<>(orderList, this, space_line,this, 0,arrow_type_1);
                    }
                    filter11.showFilterWindow();
                    arrow_type_1.setSelected(true);
                }
                break;
            case R.id.space_filter_3://状态筛选
                if (statusList != null) {
                    if (filter12 == null) {
                        // Same lazy construction for the status window, backed by statusList and
                        // paired with arrow_type_3.
                        filter12 = new ConditionGridViewFilter<>(statusList, this, space_line,this, 1,arrow_type_3);
                    }
                    filter12.showFilterWindow();
                    arrow_type_3.setSelected(true);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reload happens only when request code 1 comes back with a result other than RESULT_OK;
        // request code 1 is the one the adapter uses to open a detail screen. The list then
        // scrolls to the top and page 0 is requested again.
        if (resultCode != Activity.RESULT_OK) {
            if(requestCode == 1) {
                index = 0;
                if (crowdsource_listview != null) crowdsource_listview.smoothScrollToPosition(0);
                requestData(false);
            }
        }
    }

    /**
     * Receives an AnswerIssueEvent. It resets to page 0, scrolls to the top and reloads.
     */
    public void onEvent(EventNotify.AnswerIssueEvent e){
        index = 0;
        if (crowdsource_listview != null) crowdsource_listview.smoothScrollToPosition(0);
        requestData(false);
    }

    /**
     * 答疑广场列表适配器
     */
    public class CrowdsourceAdapter extends CommonAdapter<Crowdsource> {

        private Context mContext;

        public CrowdsourceAdapter(Context context, int layoutId, List<Crowdsource> datas) {
            super(context, layoutId, datas);
            mContext = context;
        }
        @Override
        public void convert(final ViewHolder holder, final Crowdsource t) {

            holder.setText(R.id.item_price, t.getReward_money());

            // The group name is written only when it is non-empty; otherwise the view keeps
            // whatever text it already had.
            boolean isNotEmpty = StringUtil.isNotEmpty(t.getGroup_name());
            if(isNotEmpty){
                holder.setText(R.id.group_name,t.getGroup_name());
            }

            final TextView all = holder.getView(R.id.all);
            // setFlags replaces every paint flag, so anti-aliasing is set here together with the
            // underline.
            all.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!AppUtil.isFastClick()) {
                        Intent intent = new Intent(AnswerListAct.this, AnswerDetailAct.class);
                        intent.putExtra("id", t.getReward_id());
                        startActivityForResult(intent,1);
                    }
                }
            });
            final ViewGroup item_view = holder.getView(R.id.item_view);
            item_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppUtil.isFastClick()) {
                        Intent intent = new Intent(AnswerListAct.this, AnswerDetailAct.class);
                        intent.putExtra("id", t.getReward_id());
                        startActivityForResult(intent,1);
                    }
                }
            });
            final TextView content = holder.getView(R.id.item_content);
            String s = t.getContent();
            // Content longer than 70 characters is cut to 67 characters plus "...". A
            // 100-character text therefore shows as 70 characters, and the "all" link appears.
            // Text of 70 characters or fewer shows in full with the link hidden.
            if (t.getContent().length() > 70) {
                s = s.substring(0, 67);
                s += "...";
                all.setVisibility(View.VISIBLE);
            } else {
                all.setVisibility(View.GONE);
            }
            content.setText(s);
            content.setTextIsSelectable(true);
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppUtil.isFastClick()) {
                        Intent intent = new Intent(AnswerListAct.this, AnswerDetailAct.class);
                        intent.putExtra("id", t.getReward_id());
                        startActivityForResult(intent,1);
                    }
                }
            });
            content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // Highlights the content while the copy dialog is open. Each way of closing
                    // the dialog restores the transparent background.
                    content.setBackgroundColor(mContext.getResources().getColor(R.color.main_line));
                    final Dialog dialog = new AlertDialog.Builder(mContext).create();
                    // show() comes before setContentView because AlertDialog builds its own layout
                    // when first shown, which would replace an earlier content view. The copy and
                    // cancel views can only be found after the replacement.
                    dialog.show();
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setContentView(R.layout.alert_dialog);
                    TextView tv = (TextView) dialog.findViewById(R.id.copy);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            // Copies the full content, not the shortened text shown in the row.
                            cmb.setText(t.getContent());
                            content.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                            dialog.dismiss();
                        }
                    });
                    TextView cancle = (TextView) dialog.findViewById(R.id.cancel);
                    cancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            content.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                            dialog.dismiss();
                        }
                    });
                    // Covers a touch outside the dialog, which dismisses it without going through
                    // the copy or cancel handlers.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            content.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                        }
                    });
                    // Returning true marks the long press as handled.
                    return true;
                }
            });
            // Formats create_time against the current time taken at bind time.
            holder.setText(R.id.item_time, TimeUtils.formatTime3(mContext, new Date().getTime(), t.getCreate_time()));

            final TextView item_info = holder.getView(R.id.item_info);
            final TextView item_unit = holder.getView(R.id.item_unit);
            final TextView item_empty = holder.getView(R.id.item_empty);
            //判断信息
            boolean isNotEmpt = StringUtil.isNotEmpty(t.getInfo_count());
            // The count is shown with its unit only when it is non-empty and not "0". Otherwise
            // item_empty takes their place.
            if (isNotEmpt && !TextUtils.equals(t.getInfo_count(), "0")) {
                item_info.setText(t.getInfo_count());
                item_info.setVisibility(View.VISIBLE);
                item_unit.setVisibility(View.VISIBLE);
                item_empty.setVisibility(View.GONE);
            } else {
                item_info.setVisibility(View.GONE);
                item_unit.setVisibility(View.GONE);
                item_empty.setVisibility(View.VISIBLE);
            }
            final TextView item_type = holder.getView(R.id.item_type);

            ImageView item_icon = holder.getView(R.id.item_icon);

            //判断匿名
            if (TextUtils.equals(t.getIs_cryptonym() + "", "1")) {//匿名
                // Glide rejects a destroyed activity, so loading is skipped once the screen is
                // gone. Image paths are prefixed with Config.IMG_URL_PRE and fall back to the
                // default avatar on error.
                if (!isDestroyed())
                    Glide.with(AnswerListAct.this)
                            .load(Config.IMG_URL_PRE + t.getCryptonym_photo())
                            .error(R.drawable.group_member_index_img_avator)
                            .error(R.drawable.group_member_index_img_avator)
                            .crossFade(1000)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .bitmapTransform(new CropCircleTransformation(AnswerListAct.this))
                            .into(item_icon);
                holder.setText(R.id.item_name, t.getCryptonym_nick_name());
            } else {
                if (!isDestroyed())
                    Glide.with(AnswerListAct.this)
                            .load(Config.IMG_URL_PRE + t.getPhoto())
                            .error(R.drawable.group_member_index_img_avator)
                            .error(R.drawable.group_member_index_img_avator)
                            .crossFade(1000)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .bitmapTransform(new CropCircleTransformation(AnswerListAct.this))
                            .into(item_icon);
                holder.setText(R.id.item_name, t.getNick_name());
            }

            //判断是否结束
            if (t.getStatus() == 0) {
                item_type.setText(getResources().getString(R.string.starting));
                item_type.setBackgroundResource(R.drawable.btn_selected_bg);
                item_type.setTextColor(mContext.getResources().getColor(R.color.color_ff71b54f));
            } else {
                item_type.setText(getResources().getString(R.string.makerstar_answer_resolved));
                item_type.setBackgroundResource(R.drawable.btn_normal_bg);
                item_type.setTextColor(mContext.getResources().getColor(R.color.color_ff999999));
            }
        }
    }


}

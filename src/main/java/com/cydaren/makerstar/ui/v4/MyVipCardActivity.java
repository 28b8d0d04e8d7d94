/*
 * Shows the user's cards as a paged list fetched by POST from Constant.MY_CARD_LIST, 20 items per
 * page. Pull-to-refresh (onRefresh) resets the page index to 0, and the list's load-more listener
 * raises it while fewer items are loaded than the server's total. Each response callback checks
 * the page it asked for: page 0 clears the list and caches the raw response, and every page then
 * appends its items. The adapter holds the activity's own cardDatas list, so notifyDataSetChanged
 * shows changes made in place. Rows are styled by remaining hours and card type.
 */
package com.cydaren.makerstar.ui.v4;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.MyCardListInfo;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.HttpCacheUtil;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.widget.WListViewMore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class MyVipCardActivity extends BaseA implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(id = R.id.card_list_lv)
    private WListViewMore card_list_lv;
    /**
     * The adapter is given this same list instance, so it must only be changed in place
     * (clear/addAll); giving the field a new list would leave the adapter showing the old one.
     */
    private List<MyCardListInfo.DataBeanX.DataBean> cardDatas=new ArrayList<MyCardListInfo.DataBeanX.DataBean>();
    private Context mContext;
    private MyListViewAdapter myAdapter;
    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;
    /**
     * Zero-based page number sent as pageNo; page 0 is the one that clears the list and writes the
     * cache.
     */
    private int index = 0;
    /**
     * Total item count from the latest response; the load listener compares it with the adapter
     * count to decide whether another page exists.
     */
    private int mTotalCount;
    private HttpCacheUtil httpCacheUtil;
    private boolean has_cache;
    @ViewInject(id = R.id.refresh_layout)
    private SwipeRefreshLayout refresh_layout;
    @ViewInject(id = R.id.list_empty)
    LinearLayout list_empty;
    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(title_bar_ll)
                .statusBarDarkFont(true, 0.2f)
                .init();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so mContext is already non-null if the base class runs
        // setup code during its own onCreate.
        mContext = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_vip_card);

    }

    @Override
    protected void initData() {
        initLeftIv();
        ViewHelper.setRefreshData(refresh_layout,this);
        // The header and footer are added before setAdapter, because older ListView versions
        // reject addHeaderView once an adapter is set.
        View view = LayoutInflater.from(this).inflate(R.layout.card_lv_head, null);
        card_list_lv.addHeaderView(view);
        card_list_lv.addFooterView();
        myAdapter = new MyListViewAdapter(cardDatas, this);
        card_list_lv.setAdapter(myAdapter);

        // Created eagerly here; getHttpCacheUtil also creates it on demand if it is still null
        // when a response arrives.
        httpCacheUtil = new HttpCacheUtil(App.getInstance()
                .getApplicationContext());
        setRequestInit();
        getMyCardData();
    }

    @Override
    protected void initEvent() {

        card_list_lv.setLoadListener(new WListViewMore.onLoadListener() {
            @Override
            public void loadNextPage() {
                // getCount covers cardDatas only, not the header or footer. With a total of 45:
                // after pages 0 and 1 the count is 40 < 45, so index becomes 2 and the third
                // request returns the last 5. At 45 nothing is sent.
                if (myAdapter.getCount() >= mTotalCount) {// 如果适配器数量大于
                    // 服务器数据的总数则不在计算
                    LogUtil.i(TAG, "no more data");
                } else {
                    index++;
                    getMyCardData();
                }
            }

            @Override
            public void loadCurrentPage() {
            }
        });



    }

    /**
     * Wraps pageNo and pageSize into one "params" field through RequestParamsUtil and posts it
     * with no dialog or toast. Results come back only through the handler callbacks below.
     */
    private void getMyCardData() {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", String.valueOf(index));
        map.put("pageSize", String.valueOf(20));
        params.put("params", RequestParamsUtil.getHttpParams(map));
        // The requested page is captured because index can change before the response arrives, for
        // example when a refresh resets it to 0. The callback must act on the page it actually
        // asked for.
        final int pageNo = index;
        CommonHttp commonHttp = new CommonHttp(mContext, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                setRequestSuccess();
                ViewHelper.setRefreshing(refresh_layout, false);
                // Clearing happens here, not in onRefresh, so old rows stay visible until fresh
                // data arrives. Only the first page's raw JSON is cached, keyed by the endpoint
                // constant.
                if (pageNo == 0) {
                    cardDatas.clear();
                    getHttpCacheUtil().saveCacheData(
                            Constant.MY_CARD_LIST, resp.toString());
                    has_cache = true;
                }
                MyCardListInfo myCardListInfo = new Gson().fromJson(
                        resp.toString(), MyCardListInfo.class);
                mTotalCount = myCardListInfo.getData().getTotalCount();
                // A total of zero or less swaps the list area for the empty view. Any positive
                // total restores the list, so a later refresh can bring it back.
                if (mTotalCount<=0) {
                    list_empty.setVisibility(View.VISIBLE);
                    refresh_layout.setVisibility(View.GONE);
                } else {
                        list_empty.setVisibility(View.GONE);
                    refresh_layout.setVisibility(View.VISIBLE);
                }
                List<MyCardListInfo.DataBeanX.DataBean> cardData = myCardListInfo.getData().getData();
                cardDatas.addAll(cardData);

                myAdapter.notifyDataSetChanged();
                // Decides the footer state. With a total of 45, 20 or 40 loaded items keeps
                // load-more active, and 45 hides the footer.
                if (cardDatas.size() < mTotalCount) {// 是否需要进入下一页
                    card_list_lv.onLoadingMore();
                } else {
                    card_list_lv.hideFooterView2();
                }

            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                super.onBusinessFail(resp, extras);
                ViewHelper.setRefreshing(refresh_layout, false);
                // The retry listener resets the request state and calls getMyCardData again with
                // the unchanged index, so the same page is re-requested.
                setRequestFailure(new RefreshListener() {

                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        getMyCardData();
                    }
                });

            }

            @Override
            public void onConnectError(Bundle extras) {
                super.onConnectError(extras);
                ViewHelper.setRefreshing(refresh_layout, false);

                // Connection errors get the same retry path as business failures.
                setRequestFailure(new RefreshListener() {

                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        getMyCardData();

                    }
                });


            }
        });
        commonHttp.configMethod(CommonHttp.Method.POST).showDialog(false).showToast(false).sendRequest(Constant.MY_CARD_LIST, params);

    }

    /**
     * Returns the shared cache helper, creating it from the application context if it has not been
     * made yet.
     */
    private HttpCacheUtil getHttpCacheUtil() {
        if (httpCacheUtil == null) {
            httpCacheUtil = new HttpCacheUtil(App.getInstance()
                    .getApplicationContext());
        }
        return httpCacheUtil;
    }

    @Override
    public void onRefresh() {
        // Only the index is reset here; mTotalCount and the list keep their old values until the
        // page-0 response replaces them.
        index = 0;
        getMyCardData();
    }

    /**
     * Row adapter over the activity's card list. Its getView reads the activity's resources
     * directly, since it is an inner class.
     */
    class MyListViewAdapter extends BaseAdapter {

        private List<MyCardListInfo.DataBeanX.DataBean> cardDatas;
        private Context context;
        public MyListViewAdapter(List<MyCardListInfo.DataBeanX.DataBean> cardDatas, Context context) {
            this.cardDatas = cardDatas;
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null list counts as empty instead of throwing.
            return cardDatas == null ? 0 : cardDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return cardDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            MyViewHolder holder = null;
            // A new row is inflated and its child views looked up once, then cached in the tag;
            // recycled rows reuse that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.card_lv_item, parent, false);
                holder = new MyViewHolder();
                holder.card_rl= (RelativeLayout)convertView.findViewById(R.id.card_rl);
                holder.card_type_tv= (TextView) convertView.findViewById(R.id.card_type_tv);
                holder.card_num_tv= (TextView) convertView.findViewById(R.id.card_num_tv);
                holder.buy_time= (TextView) convertView.findViewById(R.id.buy_time);
                holder.buy_time_tv= (TextView) convertView.findViewById(R.id.buy_time_tv);
                holder.free_time_tv= (TextView) convertView.findViewById(R.id.free_time_tv);
                holder.card_money_tv= (TextView) convertView.findViewById(R.id.card_money_tv);
                holder.line_view=(View) convertView.findViewById(R.id.line_view);
                convertView.setTag(holder);
            }else{
                holder= (MyViewHolder) convertView.getTag();
            }

            MyCardListInfo.DataBeanX.DataBean dataBean = cardDatas.get(position);
            int card_type = dataBean.getCard_type();
            double available_time = dataBean.getAvailable_time();
            // Zero or negative remaining hours gives the grey, used-up style; otherwise the
            // background depends on card type. Both branches set every text colour and the
            // divider, so a recycled row never keeps the previous row's colours.
            if (available_time<=0) {
                holder.card_rl.setBackgroundResource(R.drawable.normal_card_item_bg);
                holder.card_type_tv.setTextColor(getResources().getColor(R.color.text_666));
                holder.card_num_tv.setTextColor(getResources().getColor(R.color.text_666));
                holder.buy_time.setTextColor(getResources().getColor(R.color.text_666));
                holder.buy_time_tv.setTextColor(getResources().getColor(R.color.text_666));
                holder.card_money_tv.setTextColor(getResources().getColor(R.color.text_666));
                holder.free_time_tv.setTextColor(getResources().getColor(R.color.text_666));
                holder.line_view.setBackground(getResources().getDrawable(R.drawable.imaginary_line_gray));
                holder.free_time_tv.setText("已用完");
                // The label is built from total_time formatted by doubleTrans2, with the room
                // prefix chosen by card_type 0 or 1.
                switch (card_type){
                    case 0:
                        holder.card_type_tv.setText("小会议室·"+ViewHelper.doubleTrans2(dataBean.getTotal_time())+"小时卡");
                        break;
                    case 1:
                        holder.card_type_tv.setText("大会议室·"+ViewHelper.doubleTrans2(dataBean.getTotal_time())+"小时卡");
                        break;
                }
                holder.card_num_tv.setText(dataBean.getCard_no());
                holder.buy_time_tv.setText(ViewHelper.getDisplayDate2(dataBean.getCreate_time()));
                holder.card_money_tv.setText(ViewHelper.doubleTrans(dataBean.getDiscount_price())+"元");

            } else {
                switch (card_type){
                    case 0:
                        holder.card_rl.setBackgroundResource(R.drawable.small_card_item_bg);
                        holder.card_type_tv.setText("小会议室·"+ViewHelper.doubleTrans2(dataBean.getTotal_time())+"小时卡");
                        break;
                    case 1:
                        holder.card_rl.setBackgroundResource(R.drawable.big_card_item_bg);
                        holder.card_type_tv.setText("大会议室·"+ViewHelper.doubleTrans2(dataBean.getTotal_time())+"小时卡");
                        break;
                }
                holder.card_type_tv.setTextColor(getResources().getColor(R.color.black));
                holder.card_num_tv.setTextColor(getResources().getColor(R.color.text_333));
                holder.buy_time.setTextColor(getResources().getColor(R.color.text_333));
                holder.buy_time_tv.setTextColor(getResources().getColor(R.color.text_333));
                holder.card_money_tv.setTextColor(getResources().getColor(R.color.black));
                holder.free_time_tv.setTextColor(getResources().getColor(R.color.color_red));
                holder.line_view.setBackground(getResources().getDrawable(R.drawable.imaginary_line_white));

                holder.card_num_tv.setText(dataBean.getCard_no());
                holder.buy_time_tv.setText(ViewHelper.getDisplayDate2(dataBean.getCreate_time()));
                // Remaining hours are formatted with doubleTrans2, the same formatter used for the
                // total in the title.
                holder.free_time_tv.setText("剩余"+ViewHelper.doubleTrans2(available_time)+"小时");
                holder.card_money_tv.setText(ViewHelper.doubleTrans(dataBean.getDiscount_price())+"元");
            }

            return convertView;
        }

        /**
         * Holds the child views of one row so getView skips findViewById on recycled rows.
         */
        class MyViewHolder {
            RelativeLayout card_rl;
            TextView card_type_tv;
            TextView card_num_tv;
            TextView buy_time;
            TextView buy_time_tv;
            TextView free_time_tv;
            TextView card_money_tv;
            View line_view;
        }
    }
}

/*
 * Pages through the support-fund records of one enterprise, 20 per page, below a header that shows
 * the total. The total starts from the intent extra "total" and is replaced by the server's
 * support_fund_total when the response has it. index is the zero-based page sent as pageNo. Page 0
 * replaces mList and later pages append; the footer keeps loading until mList holds totalCount
 * rows. A failed first page hands a retry to the base screen, while a failed later page only marks
 * the footer. SupportFundAct reuses FundRecord and FundRecordAdapter.
 */
package com.cydaren.makerstar.ui.find;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.ImageListener;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.ViewHolder;
import com.cydaren.makerstar.widget.WListViewMore;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 支持基金：企业（extra id）已获得的支持基金总额（extra total）和谁支持了多少
 */
public class FundAct extends BaseA implements SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(id = R.id.refresh_layout)
    private SwipeRefreshLayout refresh_layout;
    @ViewInject(id = R.id.fund_list)
    private WListViewMore fund_list;

    /**
     * These views live in the inflated list header, so they are looked up by hand instead of
     * injected.
     */
    private TextView tv_total, list_empty;
    private List<FundRecord> mList = new ArrayList<>();
    private FundRecordAdapter mAdapter;
    private String id;
    /**
     * Zero-based page sent as pageNo; onRefresh resets it and loadNextPage advances it.
     */
    private int index = 0;
    /**
     * totalCount from the latest response; compared with mList.size() to decide whether more pages
     * exist.
     */
    private int total_count;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_fund);
    }

    @Override
    protected void initData() {
        id = getIntent().getStringExtra("id");
        initLeftIv();
        initTextTitle("支持基金");
        // Inflated against fund_list without attaching; addHeaderView attaches it, so the total
        // and the empty note scroll with the records.
        View header = LayoutInflater.from(this).inflate(R.layout.fund_header, fund_list, false);
        tv_total = (TextView) header.findViewById(R.id.tv_total);
        list_empty = (TextView) header.findViewById(R.id.list_empty);
        tv_total.setText("已获得支持基金总额：" + getIntent().getStringExtra("total") + "贝利");
        fund_list.addHeaderView(header);
        // true selects rows that show the supporter's avatar and name.
        mAdapter = new FundRecordAdapter(this, R.layout.item_fund_record, mList, true);
        fund_list.addFooterView();
        fund_list.setAdapter(mAdapter);
        ViewHelper.setRefreshData(refresh_layout, this);
        setRequestInit();
        getRecords();
    }

    private void getRecords() {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<>();
        map.put("enterprise_id", id);
        map.put("pageNo", index + "");
        map.put("pageSize", "20");
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                setRequestSuccess();
                ViewHelper.setRefreshing(refresh_layout, false);
                JSONObject obj = resp.optJSONObject("data");
                // 总额以服务端最新的为准
                if (obj.has("support_fund_total")) {
                    tv_total.setText("已获得支持基金总额：" + obj.optString("support_fund_total") + "贝利");
                }
                Type listType = new TypeToken<List<FundRecord>>() {
                }.getType();
                List<FundRecord> list = new Gson().fromJson(obj.optString("data"), listType);
                total_count = obj.optInt("totalCount");
                // Page 0 replaces the list and other pages append. For example, totalCount 45
                // arrives as 20, 20 and 5 rows; after the third page the size equals 45 and the
                // footer hides.
                if (index == 0) {
                    mList.clear();
                }
                if (list != null) {
                    mList.addAll(list);
                }
                mAdapter.notifyDataSetChanged();
                if (mList.size() < total_count) {
                    fund_list.onLoadingMore();
                } else {
                    fund_list.hideFooterView2();
                }
                // The empty note sits in the header, so it shows while the header and total stay
                // visible.
                list_empty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                super.onBusinessFail(resp, extras);
                onFail();
            }

            @Override
            public void onConnectError(Bundle extras) {
                super.onConnectError(extras);
                onFail();
            }
        }).configMethod(CommonHttp.Method.POST).showToast(false).showDialog(false)
                .sendRequest(Constant.ENT_SUPPORT_FUND_RECORDS, params);
    }

    private void onFail() {
        ViewHelper.setRefreshing(refresh_layout, false);
        // After the first page, loaded rows are kept and the footer offers a retry through
        // loadCurrentPage; only a failed first page switches to the full failure screen.
        if (index > 0) {
            fund_list.onLoadingFail();
        } else {
            setRequestFailure(new RefreshListener() {
                @Override
                public void onRefresh() {
                    setRequestInit();
                    getRecords();
                }
            });
        }
    }

    @Override
    protected void initEvent() {
        fund_list.setLoadListener(new WListViewMore.onLoadListener() {
            @Override
            public void loadNextPage() {
                // Stops index from advancing past the last page when the footer is reached again.
                if (mList.size() >= total_count) {
                    LogUtil.i(TAG, "no more data");
                } else {
                    index++;
                    getRecords();
                }
            }

            @Override
            public void loadCurrentPage() {
                // Retries the same index, which is what the footer asks for after onLoadingFail.
                getRecords();
            }

            @Override
            public void scrolledHeight(int height) {
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting to page 0 makes the next success clear the list before adding.
        index = 0;
        getRecords();
    }

    /**
     * 一条支持记录：企业的记录带支持人，我的记录带企业名
     */
    public static class FundRecord {
        /**
         * Filled by Gson by field name; which name fields are present depends on the endpoint that
         * returned the record.
         */
        private String member_name;
        private String member_pic;
        private String enterprise_name;
        private String fund;
        private String create_date;

        public String getMember_name() {
            return member_name;
        }

        public String getMember_pic() {
            return member_pic;
        }

        public String getEnterprise_name() {
            return enterprise_name;
        }

        public String getFund() {
            return fund;
        }

        public String getCreate_date() {
            return create_date;
        }
    }

    /**
     * byMember 为 true 时每行显示支持人，否则显示被支持的企业
     */
    static class FundRecordAdapter extends CommonAdapter<FundRecord> {
        /**
         * Chooses between the supporter's avatar and name, or the enterprise name with no picture.
         */
        private boolean byMember;
        /**
         * Built once per adapter and shared by every row's image load.
         */
        private DisplayImageOptions dio;

        public FundRecordAdapter(Context context, int layoutId, List<FundRecord> datas, boolean byMember) {
            super(context, layoutId, datas);
            this.byMember = byMember;
            // The corner radius is the title_tab_height dimension, converted to pixels.
            int radius = context.getResources().getDimensionPixelSize(R.dimen.title_tab_height);
            dio = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(radius))
                    .cacheInMemory(true).cacheOnDisk(true)
                    .showImageOnFail(R.drawable.group_member_index_img_avator)
                    .showImageOnLoading(R.drawable.group_member_index_img_avator)
                    .showImageForEmptyUri(R.drawable.group_member_index_img_avator).build();
        }

        @Override
        public void convert(ViewHolder holder, FundRecord t) {
            ImageView record_pic = holder.getView(R.id.record_pic);
            // Rows are recycled, so both branches set the picture's visibility explicitly.
            if (byMember) {
                record_pic.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(Config.IMG_URL_PRE + t.getMember_pic(), record_pic, dio, new ImageListener());
                holder.setText(R.id.record_name, t.getMember_name());
            } else {
                record_pic.setVisibility(View.GONE);
                holder.setText(R.id.record_name, t.getEnterprise_name());
            }
            // The unit suffix is appended to the raw fund string with no number formatting.
            holder.setText(R.id.record_fund, t.getFund() + "贝利");
            holder.setText(R.id.record_time, t.getCreate_date());
        }
    }
}

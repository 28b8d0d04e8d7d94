/*
 * Shows a list of bookable venues fetched with one POST to Constant.GET_VENUES_LIST, and opens
 * either the venue detail screen or the reservation screen for a tapped row. initData adds a
 * header, binds an adapter to venuesList and then requests data. The success handler appends
 * results to that shared list and refreshes the adapter. On a business or connection failure, the
 * base class failure view is shown with a retry that resets the request state and calls
 * requestData again. Both click handlers pick a pricing mode for the row before launching the next
 * activity.
 */
package com.cydaren.makerstar.ui.mainv4;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.VenuesLvAdapter;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.VenuesInfo;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.RequestParamsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 场地预约
 */

public class VenuesActivity extends BaseA {

    @ViewInject(id = R.id.venues_lv)
    private ListView venues_lv;
    @ViewInject(id = R.id.list_empty)
    private TextView list_empty;
    /**
     * Backing list shared by reference with the adapter; responses are appended to it, so the
     * adapter must be told with notifyDataSetChanged after each change.
     */
    private List<VenuesInfo.DataBean> venuesList = new ArrayList<>();
    private VenuesLvAdapter mVenuesLvAdapter;
    private Context mContext;
    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(title_bar_ll).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mContext is assigned before super.onCreate so it is already set if the base class runs
        // the init hooks from there, since requestData and the click handlers pass it on.
        mContext = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_venues);
    }

    @Override
    protected void initData() {
        initLeftIv();
        // The header is added before setAdapter, which older ListView versions require.
        venues_lv.addHeaderView(LayoutInflater.from(this).inflate(R.layout.venues_lv_header,null));
        mVenuesLvAdapter = new VenuesLvAdapter(this, venuesList);
        venues_lv.setAdapter(mVenuesLvAdapter);

        setRequestInit();
        requestData();
    }

    private void requestData() {
        AjaxParams params = new AjaxParams();
        // The map stays empty: the list request carries no filters, only what
        // RequestParamsUtil.getHttpParams builds around it.
        Map<String, String> map = new HashMap<String, String>();
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(mContext, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject response, Bundle extraData) {
                setRequestSuccess();
                Gson gson = new Gson();
                VenuesInfo venuesInfo = gson.fromJson(response.toString(), VenuesInfo.class);
                List<VenuesInfo.DataBean> data = venuesInfo.getData();
                // Results are appended rather than replacing the list. A retry only runs from the
                // failure handlers, so a retry cannot double rows that were already loaded.
                venuesList.addAll(data);

                // The empty label is checked after appending, so it shows only when the list as a
                // whole has no venues.
                list_empty.setVisibility(venuesList.isEmpty()?View.VISIBLE:View.GONE);

                mVenuesLvAdapter.notifyDataSetChanged();
            }

            @Override
            public void onBusinessFail(JSONObject response, Bundle extraData) {
                super.onBusinessFail(response, extraData);
                // setRequestInit runs again before requestData so the loading state is restored
                // before the request is resent; onConnectError uses the same retry.
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        requestData();
                    }
                });
            }

            @Override
            public void onConnectError(Bundle extraData) {
                super.onConnectError(extraData);
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        requestData();
                    }
                });
            }
        }).configMethod(CommonHttp.Method.POST).showToast(false)
                .showDialog(false).sendRequest(Constant.GET_VENUES_LIST, params);
    }

    @Override
    protected void initEvent() {
        //条目的点击事件
        mVenuesLvAdapter.setOnViewClickListener(new VenuesLvAdapter.OnViewClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // These sentinels equal the defaults VenuesDetailActivity uses when reading the
                // extras, so "no matching mode" arrives there the same as an absent extra.
                int mReserveType = -1;
                int mPoints = -1;
                double mPriceHours = -0.1;
                int mMemberType = -1;
                List<VenuesInfo.DataBean.ModeListBean> mode_list = venuesList.get(pos).getMode_list();
                // A mode is selected when member_type is 1 and LoginAction.isStay returns true, or
                // when it is 2 and isStay returns false. There is no break, so the last match
                // wins. For example, modes [type 1, reserve 0] and [type 1, reserve 2] with isStay
                // true give reserve_type 2.
                for (int i = 0; i < mode_list.size(); i++) {
                    VenuesInfo.DataBean.ModeListBean modeListBean = mode_list.get(i);
                    int member_type = modeListBean.getMember_type();
                    if((member_type == 1 && LoginAction.isStay(mContext)) || (member_type == 2 && !LoginAction.isStay(mContext))){
                        mReserveType = modeListBean.getReserve_type();
                        mPriceHours = modeListBean.getPriceHours();
                        mPoints = modeListBean.getPoints();
                    }
                }
                Intent intent = new Intent(mContext, VenuesDetailActivity.class);
                intent.putExtra("meeting_id",venuesList.get(pos).getMeeting_id());
                intent.putExtra("reserve_type",mReserveType);
                intent.putExtra("points",mPoints);
                intent.putExtra("priceHours",mPriceHours);
                intent.putExtra("member_type",mMemberType);
                startActivity(intent);
            }

            @Override
            public void onConfirmClick(View view, int pos) {
                // Uses the same mode selection as onItemClick but forwards only meeting_id,
                // reserve_type and priceHours, straight to the reservation screen.
                int mReserveType = -1;
                double mPriceHours = -0.1;
                List<VenuesInfo.DataBean.ModeListBean> mode_list = venuesList.get(pos).getMode_list();
                for (int i = 0; i < mode_list.size(); i++) {
                    VenuesInfo.DataBean.ModeListBean modeListBean = mode_list.get(i);
                    int member_type = modeListBean.getMember_type();
                    if((member_type == 1 && LoginAction.isStay(mContext)) || (member_type == 2 && !LoginAction.isStay(mContext))){
                        mReserveType = modeListBean.getReserve_type();
                        mPriceHours = modeListBean.getPriceHours();
                        modeListBean.getPoints();
                    }
                }
                Intent intent = new Intent(mContext, VenuesReserveActivity.class);
                intent.putExtra("meeting_id",venuesList.get(pos).getMeeting_id());
                intent.putExtra("reserve_type",mReserveType);
                intent.putExtra("priceHours",mPriceHours);
                startActivity(intent);
            }
        });
    }
}

/*
 * Shows a paged list of enterprises, fetched by POST from the optimization-enterprise endpoint,
 * below a header with three image shortcuts that open other list screens. initData builds the
 * adapter over infoList, attaches the header and footer, and requests page 0.
 * getExcellentEnterpriseData sends mPageNo with a page size of 5 and passes successful responses
 * to fillResult, which replaces or extends the rows. Scrolling to the end increments mPageNo,
 * while pull-to-refresh and a posted SetYxSuccessEvent reset it to 0, so the next response
 * replaces the list. infoList is the adapter's backing list and is only changed in place with
 * clear and addAll.
 */
package com.cydaren.makerstar.ui.v3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.ExcellentEnterpriseLvAdapter;
import com.cydaren.makerstar.base.BaseF;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.entity.ExcellentEnterpriseInfo;
import com.cydaren.makerstar.ui.answer.AnswerListAct;
import com.cydaren.makerstar.ui.mainv4.DemandListActivity;
import com.cydaren.makerstar.ui.v2.ResourceListAct;
import com.cydaren.makerstar.ui.v4.ResourceDetailV4Act;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.http.HttpC;
import com.cydaren.makerstar.widget.WListViewMore;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

public class ServiceFragmentV2 extends BaseF  implements
        SwipeRefreshLayout.OnRefreshListener,View.OnClickListener {
    /**
     * Kept from onAttach and used as the context for inflating the header and starting the detail
     * screen.
     */
    private Activity mActivity;

    @ViewInject(id = R.id.excellent_enterprise_lv)
    private WListViewMore excellent_enterprise_lv;

    @ViewInject(id = R.id.refresh_layout)
    private SwipeRefreshLayout refresh_layout;

    @ViewInject(id = R.id.empty_tv)
    private TextView empty_tv;

    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;

    private ImageView fws_iv;
    private ImageView zb_iv;
    private ImageView zd_iv;

    /**
     * Zero-based page index sent as pageNo; 0 makes the next successful response replace infoList
     * instead of appending to it.
     */
    private int mPageNo;
    /**
     * Total row count reported by the server in the last response, compared with loaded rows to
     * decide whether more pages exist.
     */
    private int mTotalCount;
    private ExcellentEnterpriseLvAdapter adapter;
    private List<ExcellentEnterpriseInfo> infoList = new ArrayList<>();



    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(title_bar_ll)
                .statusBarDarkFont(true,0.2f)
                .init();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering here and unregistering in onDestroy means onEvent receives SetYxSuccessEvent
        // posts for the fragment's whole life and not after it is destroyed.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service_v2, container, false);

        return view;
    }

    @Override
    protected void initData() {
        ViewHelper.setRefreshData(refresh_layout, this);

        adapter = new ExcellentEnterpriseLvAdapter(getActivity(), R.layout.excellent_enterprise_lv_item, infoList);
        // The header is inflated against the list for row layout params but not attached there;
        // once added it is list position 0, which the item click handler relies on.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.service_yx_lv_header, excellent_enterprise_lv, false);

        fws_iv = (ImageView) view.findViewById(R.id.fws_iv);
        zb_iv = (ImageView) view.findViewById(R.id.zb_iv);
        zd_iv = (ImageView) view.findViewById(R.id.zd_iv);

        excellent_enterprise_lv.addHeaderView(view);
        excellent_enterprise_lv.addFooterView();
        excellent_enterprise_lv.setAdapter(adapter);

        getExcellentEnterpriseData(true);
    }

    /**
     * isInitRequestStatus is true for the first load and for retries, which first call
     * setRequestInit; refresh and paging pass false and skip it.
     */
    private void getExcellentEnterpriseData(boolean isInitRequestStatus) {
        if (isInitRequestStatus) setRequestInit();

        Map<String, String> map = new HashMap<>();
        map.put("pageNo", mPageNo + "");
        map.put("pageSize", "5");

        // Every outcome stops the swipe indicator; either failure installs a retry that reloads
        // with the init state and keeps the current mPageNo.
        new HttpC(getActivity(), new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                setRequestSuccess();
                ViewHelper.setRefreshing(refresh_layout, false);
                fillResult(resp);
            }

            @Override
            public void onBusinessFail(String errorMessage) {
                super.onBusinessFail(errorMessage);
                ViewHelper.setRefreshing(refresh_layout, false);
                setRequestFailure(new BaseF.RefreshListener() {
                    @Override
                    public void onRefresh() {
                        getExcellentEnterpriseData(true);
                    }
                });
            }

            @Override
            public void onConnectError() {
                super.onConnectError();
                ViewHelper.setRefreshing(refresh_layout, false);
                setRequestFailure(new BaseF.RefreshListener() {
                    @Override
                    public void onRefresh() {
                        getExcellentEnterpriseData(true);
                    }
                });
            }
        }).showToast(false)
                .doPost(Constant.GET_OPTIMIZATION_ENTERPRISE, map);

    }

    /**
     * Expects resp.data to hold totalCount and a nested data string with a JSON array of
     * enterprises; if either level is missing or the string is empty, nothing changes. Example
     * with pages of 5 and totalCount 12: after pages 0 and 1 infoList holds 10, which is below 12,
     * so the footer stays in loading mode; page 2 brings it to 12 and the footer is hidden.
     */
    void fillResult(JSONObject resp) {
        JSONObject data = resp.optJSONObject("data");

        if (null != data) {
            mTotalCount = data.optInt("totalCount");

            String jsonStr = data.optString("data");
            if (!TextUtils.isEmpty(jsonStr) && !jsonStr.isEmpty()) {
                Type type = new TypeToken<List<ExcellentEnterpriseInfo>>(){}.getType();
                List<ExcellentEnterpriseInfo> infos = new Gson().fromJson(jsonStr, type);

                if (mPageNo == 0) {
                    infoList.clear();
                }

                if (infos != null) {
                    infoList.addAll(infos);
                }
                adapter.notifyDataSetChanged();
                if (infoList.size() < mTotalCount) {
                    excellent_enterprise_lv.onLoadingMore();
                } else {
                    excellent_enterprise_lv.hideFooterView2();
                }

                // The empty label follows the merged list, so an empty later page does not show it
                // while earlier rows remain.
                if (infoList.size() <= 0) {
                    empty_tv.setVisibility(View.VISIBLE);
                } else {
                    empty_tv.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void initEvent() {
        excellent_enterprise_lv.setLoadListener(new WListViewMore.onLoadListener() {
            @Override
            public void loadNextPage() {
                // No request is sent once the adapter count reaches mTotalCount, and mPageNo
                // advances only when a request follows.
                int size = adapter.getCount();
                if (size >= mTotalCount) {
                    LogUtil.i(TAG, "no more data...");
                } else {
                    mPageNo++;
                    getExcellentEnterpriseData(false);
                }
            }

            @Override
            public void loadCurrentPage() {

            }
        });

        excellent_enterprise_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, so list positions are shifted down by one to index
                // infoList.
                if (position != 0) {
                    Intent intent = new Intent(mActivity, ResourceDetailV4Act.class);
                    intent.putExtra("id", infoList.get(position - 1).getId());
                    startActivity(intent);
                }

            }
        });

        //  add click listener
        fws_iv.setOnClickListener(this);
        zb_iv.setOnClickListener(this);
        zd_iv.setOnClickListener(this);
    }

    @Override
    public void onRefresh() {
        // Page 0 makes fillResult clear infoList before adding the fresh first page; the init
        // state is skipped, so the current rows stay visible until then.
        mPageNo = 0;
        getExcellentEnterpriseData(false);
    }

    @Override
    public void onClick(View v) {
        // Each header shortcut opens its own list screen through startActivity(Class); any other
        // id is ignored.
        switch (v.getId()) {
            case R.id.fws_iv:
                startActivity(ResourceListAct.class);
                break;
            case R.id.zb_iv:
                startActivity(DemandListActivity.class);
                break;
            case R.id.zd_iv:
                startActivity(AnswerListAct.class);
                break;
            default:
                break;
        }
    }

    /**
     * EventBus delivers SetYxSuccessEvent posts here, and each one reloads the list from the first
     * page.
     */
    public void onEvent(EventNotify.SetYxSuccessEvent event) {
        onRefresh();
    }
}

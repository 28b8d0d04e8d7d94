/*
 * Lists mobile-office providers page by page, sending the device's App.lat and App.lng with each
 * request, and opens a provider's detail screen on tap. initData builds the adapter over mList and
 * fetches page 0, and initEvent's load listener fetches further pages by changing index before
 * calling requestData. Each response sets totalCount, replaces mList on page 0 or appends to it
 * otherwise, and decides whether the footer keeps loading. onFail shows a full-screen retry when
 * the first page fails, or rolls index back so a later loadCurrentPage retries the same page.
 */
package com.cydaren.makerstar.ui.v2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.Brandentity;
import com.cydaren.makerstar.ui.v4.ResourceDetailV4Act;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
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
 * 移动办公：提供移动（微）办公的服务商，按离我远近分页列出，点击进入服务商
 */
public class MoveOfficeAct extends BaseA {

    @ViewInject(id = R.id.lv_list)
    private WListViewMore lv_list;
    @ViewInject(id = R.id.list_empty)
    private TextView list_empty;

    private List<Brandentity> mList = new ArrayList<Brandentity>();
    private ResourceListAct.BrandAdapter mAdapter;
    /** index 为从0开始的页码 */
    private int index = 0, totalCount;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_scr4_list);
    }

    @Override
    protected void initData() {
        initLeftIv();
        // 从广告进来时带广告标题
        String title = getIntent().getStringExtra("title");
        initTextTitle(StringUtil.isNotEmpty(title) ? title : getResources().getString(R.string.scr4_move_office_title));
        mAdapter = new ResourceListAct.BrandAdapter(this, R.layout.resource_type_lv_item, mList);
        // The footer is added before setAdapter. It then shows the loading-more, finished and
        // failed states through onLoadingMore, hideFooterView2 and onLoadingFail.
        lv_list.addFooterView();
        lv_list.setAdapter(mAdapter);
        // setRequestInit puts the screen into its initial loading state. setRequestSuccess in the
        // response handler or setRequestFailure in onFail ends that state.
        setRequestInit();
        requestData();
    }

    private void requestData() {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<String, String>();
        // pageNo is zero-based, so the first request sends "0" and the third page sends "2".
        // pageSize is fixed at 20.
        map.put("pageNo", "" + index);
        map.put("pageSize", "20");
        map.put("lat", App.lat + "");
        map.put("lng", App.lng + "");
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                // This is called before the null check so that the loading state ends even when
                // the body has no data object.
                setRequestSuccess();
                JSONObject data = resp.optJSONObject("data");
                if (data == null) {
                    return;
                }
                Type listType = new TypeToken<List<Brandentity>>() {
                }.getType();
                // The items sit in a "data" string nested inside the outer "data" object. A
                // missing key gives an empty string from optString, Gson returns null for empty
                // input, and the null check below covers that case.
                List<Brandentity> list = new Gson().fromJson(data.optString("data"), listType);
                totalCount = data.optInt("totalCount");
                // Page 0 replaces the list, both on first load and after a retry. Later pages
                // append to it.
                if (index == 0) {
                    mList.clear();
                }
                if (list != null) {
                    mList.addAll(list);
                }
                mAdapter.notifyDataSetChanged();
                // Example: with totalCount 45 and 40 rows held, the footer stays in loading-more
                // mode. Once the third page brings the count to 45, the footer is hidden.
                if (mList.size() < totalCount) {
                    lv_list.onLoadingMore();
                } else {
                    lv_list.hideFooterView2();
                }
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
                .sendRequest(Constant.MOBILE_OFFICE_LIST, params);
    }

    /**
     * Decrementing index undoes the increment that loadNextPage or loadCurrentPage made before the
     * request, so index again names the last page that loaded.
     */
    private void onFail() {
        if (index == 0) {
            setRequestFailure(new RefreshListener() {
                @Override
                public void onRefresh() {
                    setRequestInit();
                    requestData();
                }
            });
        } else {
            index--;
            lv_list.onLoadingFail();
        }
    }

    @Override
    protected void initEvent() {
        lv_list.setLoadListener(new WListViewMore.onLoadListener() {
            @Override
            public void loadNextPage() {
                // This guard stops requests once all totalCount rows are held, for example 20 of
                // 20.
                if (mList.size() < totalCount) {
                    index++;
                    requestData();
                }
            }

            @Override
            public void loadCurrentPage() {
                // There is no size check here. After onFail has rolled index back, this increment
                // targets the page that failed again.
                index++;
                requestData();
            }

            @Override
            public void scrolledHeight(int height) {
            }
        });
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past mList.size() belong to the footer row. Those taps are
                // ignored, along with rapid repeat taps.
                if (position >= mList.size() || AppUtil.isFastClick()) {
                    return;
                }
                Intent intent = new Intent(MoveOfficeAct.this, ResourceDetailV4Act.class);
                intent.putExtra("id", mList.get(position).getId());
                startActivity(intent);
            }
        });
    }
}

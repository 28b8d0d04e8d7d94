/*
 * Pages through the reviews of the provider shown by the host detail activity. Each request sends
 * the provider id, a zero-based page number and a page size of 20. The response's totalCount
 * decides whether the footer keeps loading. Page 0 replaces the list and later pages are appended.
 * A failure on the first page shows a retry view. A failure on a later page steps index back and
 * lets the footer retry. Responses that arrive after the view is gone are dropped.
 */
package com.cydaren.makerstar.ui.v4;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseF;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.ProductDetailEntity;
import com.cydaren.makerstar.ui.retailer.ProductCommentListAct;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.widget.WListViewMore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 服务商详情的“评价”页：该服务商全部商品的评价，分页加载；服务商 id 取自 ResourceDetailV4Act
 */
public class CommentFragment extends BaseF {

    @ViewInject(id = R.id.lv_list)
    private WListViewMore lv_list;
    @ViewInject(id = R.id.list_empty)
    private TextView list_empty;

    /**
     * Reviews gathered across pages; the list is cleared only when page 0 arrives.
     */
    private List<ProductDetailEntity.ProductComment.CommentObj> mList = new ArrayList<ProductDetailEntity.ProductComment.CommentObj>();
    private ProductCommentListAct.CommentListAdapter mAdapter;
    /** index 为从0开始的页码 */
    private int index = 0, totalCount;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scr4_comment, container, false);
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        // 状态栏由所在的详情页处理
        return false;
    }

    @Override
    protected void initData() {
        mAdapter = new ProductCommentListAct.CommentListAdapter(getActivity(), mList);
        lv_list.addFooterView();
        lv_list.setAdapter(mAdapter);
        // 列表在详情页的可折叠头部下面滚动
        lv_list.setNestedScrollingEnabled(true);
        setRequestInit();
        requestData();
    }

    private String enterpriseId() {
        // Returns null when the fragment is hosted by any other activity, and the request then
        // carries that null.
        return getActivity() instanceof ResourceDetailV4Act ? ((ResourceDetailV4Act) getActivity()).id : null;
    }

    private void requestData() {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<String, String>();
        map.put("enterprise_id", enterpriseId());
        map.put("pageNo", "" + index);
        map.put("pageSize", "20");
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(getActivity(), new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                // The fragment's view may be gone by the time the response arrives, so the result
                // is dropped.
                if (getView() == null) {
                    return;
                }
                setRequestSuccess();
                JSONObject data = resp.optJSONObject("data");
                // A response without a data object leaves the list as it was, though the success
                // state has already been shown.
                if (data == null) {
                    return;
                }
                totalCount = data.optInt("totalCount");
                // Page 0 replaces the list, both on the first load and on a retry of the first
                // page; every other page is appended.
                if (index == 0) {
                    mList.clear();
                }
                List<ProductDetailEntity.ProductComment.CommentObj> list = ProductCommentListAct.parseComments(data.optString("data"));
                if (list != null) {
                    mList.addAll(list);
                }
                mAdapter.notifyDataSetChanged();
                // More pages remain while fewer items are held than totalCount. For example, with
                // totalCount 45, pages 0 and 1 bring 40 items and the footer keeps loading. After
                // page 2 adds 5 more, the footer is hidden.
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
                .sendRequest(Constant.PROVIDER_PAGE_COMMENT_LIST, params);
    }

    private void onFail() {
        if (getView() == null) {
            return;
        }
        // On the first page, the whole list shows the retry state. On a later page, index steps
        // back to the last page that loaded, and the footer shows the failure.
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
                // This guard stops requests once everything is loaded. index is increased before
                // sending so the request asks for the next page.
                if (mList.size() < totalCount) {
                    index++;
                    requestData();
                }
            }

            @Override
            public void loadCurrentPage() {
                // 失败时页码已回退，重试需重新请求失败的那一页
                index++;
                requestData();
            }

            // The scroll height is not used here.
            @Override
            public void scrolledHeight(int height) {
            }
        });
    }
}

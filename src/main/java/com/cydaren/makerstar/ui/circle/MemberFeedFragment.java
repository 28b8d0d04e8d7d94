/*
 * Loads one member's feed posts page by page into a refreshable recycler list. setData stores the
 * member id and requests the current page; getNewData resets the page to 0 and reloads; the
 * load-more listener advances the page while fewer items than total_count are shown. Every
 * successful response goes through parseResult, which replaces or extends mList, the list the
 * adapter also holds, then toggles load-more and the empty view before redrawing. initData must
 * have run before the first request, because parseResult writes into mList and the list view
 * created there.
 */
package com.cydaren.makerstar.ui.circle;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.FeedRecyclerAdapter;
import com.cydaren.makerstar.base.BaseFragment;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.Feed;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.widget.RefreshRecyclerView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class MemberFeedFragment extends BaseFragment {

    private Activity mAct;

    @ViewInject(id = R.id.feed_list)
    private RefreshRecyclerView feed_list;
    @ViewInject(id = R.id.feed_list_empty)
    private ViewGroup feed_list_empty;
    /**
     * Item count the server reported in the last response; compared with the loaded count to
     * decide whether another page exists.
     */
    private int total_count;

    private List<Feed> mList;

    /********************* network relative global variable ********************/
    private int index;
    /**
     * Member whose feed is loaded, sent as member_id; set only through setData.
     */
    private String id;
    /***************************** end ****************************************/

    private FeedRecyclerAdapter mAdapter;
    /**
     * Kept across initView calls so the layout is inflated once and later calls return the same
     * view.
     */
    View rootView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mAct=activity;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView==null) {
            rootView=inflater.inflate(R.layout.fragment_member_feed2, container, false);
        }
        return rootView;
    }


    @Override
    protected void initData() {
        // The adapter gets this same list object, so parseResult's clear and addAll are what it
        // displays after notifyData.
        mList=new ArrayList<>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        feed_list.setLayoutManager(new LinearLayoutManager(mAct));
        // Load-more starts enabled; parseResult switches it off once every item reported by
        // totalCount is loaded.
        feed_list.setLoadMoreEnable(true);
        feed_list.setFooterResource(R.layout.foot_view);
        mAdapter=new FeedRecyclerAdapter(mAct,mList);
        feed_list.setAdapter(mAdapter);
    }


    /**
     * Does not reset index, so the first call fetches page 0 (the field's initial value); use
     * getNewData to restart from the first page.
     */
    public void setData(String id){
        this.id=id;
        getMemberFeeds();
    }

    private void getMemberFeeds(){
        AjaxParams params = new AjaxParams();
        Map<String , String> map = new HashMap<String, String>();
        // Page number starts at 0 and is bumped by the load-more listener; with a fixed page size
        // of 20, page 2 asks for items 40 to 59.
        map.put("pageNo",""+index);
        map.put("pageSize","20");
        map.put("member_id",this.id);
        params.put("params",RequestParamsUtil.getHttpParams(map));
        new CommonHttp(mAct, new CommonHttp.HttpResultHandlerImpl() {

            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                parseResult(resp);

            }

            // Failures only run the default handling; mList and index keep their current values.
            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                super.onBusinessFail(resp, extras);
            }

            @Override
            public void onConnectError(Bundle extras) {
                super.onConnectError(extras);
            }

        }).configMethod(CommonHttp.Method.POST)
                .showToast(false)
                .showDialog(false)
                .sendRequest(Constant.CIRCLE_MEMBER_FEEDS, params);
    }

    /**
     * Trace with totalCount 45: pages 0, 1 and 2 bring the list to 20, 40 and 45 items, and
     * load-more is turned off after the third.
     */
    private void parseResult(JSONObject resp){
        JSONObject obj = resp.optJSONObject("data");
        //set count
        total_count = obj.optInt("totalCount");
        Type listType = new TypeToken<List<Feed>>(){}.getType();
        List<Feed> list = new Gson().fromJson(obj.optString("data"), listType);

        // Page 0 means a first load or a reload, so old items are dropped instead of being shown
        // twice.
        if(index == 0){
            mList.clear();
        }
        mList.addAll(list);

        if(mList.size() < total_count){
            feed_list.setLoadMoreEnable(true);
        }else {
            feed_list.setLoadMoreEnable(false);
        }
        if(mList.size() > 0){
            feed_list_empty.setVisibility(View.GONE);
        }else {
            feed_list_empty.setVisibility(View.VISIBLE);
        }

        // Redraws only after the list and the load-more and empty-view states are all updated.
        feed_list.notifyData();
    }


    @Override
    protected void initEvent() {
        //上拉加载
        feed_list.setOnLoadMoreListener(new RefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMoreListener() {
                // The adapter's count is taken as the number of loaded items; with 40 of 45
                // loaded, index goes from 1 to 2 and the next page is requested.
                int size = mAdapter.getItemCount();
                if(size >= total_count){
                    LogUtil.i(TAG,"no more data...");
                    return ;
                }else {
                    index ++;
                    getMemberFeeds();
                }

            }
        });
    }

    /**
     * Redraws the current items without sending a request.
     */
    public void refresh(){
        feed_list.notifyData();
    }

    /**
     * Resetting to page 0 makes parseResult clear the list before adding the new first page.
     */
    public void getNewData(){
        this.index=0;
        getMemberFeeds();
    }
}

/*
 * Paged article list with pull-to-refresh and load-more. requestData POSTs pageSize 20 and the
 * zero-based currentPageNo to Constant.ARTICLE_PAGE_LIST. On success, page 0 replaces
 * articlesInfoList and later pages append to it. The reply's totalCount, kept in mTotalCount, sets
 * the footer to loading or no more, and an empty list swaps the refresh layout for the no-data
 * text. onRefresh resets the page to 0; loadNextPage advances it only while fewer items are held
 * than mTotalCount. A row tap opens ArticlesDetailActivity with that article's id.
 */
package com.cydaren.makerstar.ui.mainv4;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.ArticlesLvAdapter;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.ArticlesInfo;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.widget.WListViewMore;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class ArticlesActivity extends BaseA  implements  SwipeRefreshLayout.OnRefreshListener,  AdapterView.OnItemClickListener, WListViewMore.onLoadListener{
    @ViewInject(id = R.id.articles_lv)
    private WListViewMore articles_lv;
    @ViewInject(id = R.id.refresh_layout)
    private SwipeRefreshLayout refresh_layout;
    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;
    @ViewInject(id = R.id.no_data_tv)
    private TextView no_data_tv;
    /**
     * Shared by the adapter, the success handler, the click handler and loadNextPage, which
     * compares its size with mTotalCount.
     */
    private List<ArticlesInfo> articlesInfoList=new ArrayList<>();
    private ArticlesLvAdapter mArticlesLvAdapter;
    //服务器端数据实际总数量
    private int mTotalCount;
    //页码,0代表第一页
    private int currentPageNo;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(title_bar_ll).statusBarDarkFont(true,0.2f).init();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_articles);
    }

    @Override
    protected void initData() {
        initLeftIv();
        // Registers this activity as the swipe listener, so a pull calls onRefresh.
        ViewHelper.setRefreshData(refresh_layout,this);
        mArticlesLvAdapter=new ArticlesLvAdapter(this,articlesInfoList);
        articles_lv.addFooterView();//初始化更多文档，使在添加适配器之前加载
        articles_lv.setAdapter(mArticlesLvAdapter);
        
        // Puts the screen in its loading state before the first request.
        setRequestInit();
        requestData();
    }

    @Override
    protected void initEvent() {
        articles_lv.setOnItemClickListener(this);
        articles_lv.setLoadListener(this);
    }

    private void requestData(){
        AjaxParams ajaxParams=new AjaxParams();
        Map<String,String> map=new HashMap<>();
        map.put("pageSize","20");
        // Sends the current zero-based page index as text, so the first request asks for page "0".
        map.put("pageIndex",currentPageNo+"");
        ajaxParams.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl(){

            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                setRequestSuccess();
                // The spinner stops and the footer hides before the reply is read, so neither
                // stays stuck when "data" is missing.
                ViewHelper.setRefreshing(refresh_layout,false);
                articles_lv.hideFooterView();
                JSONObject jsonObject=resp.optJSONObject("data");
                if(jsonObject!=null){
                    Type type=new TypeToken<List<ArticlesInfo>>(){}.getType();
                    // The article array sits under a second "data" key inside the outer "data"
                    // object.
                    List<ArticlesInfo> articles=new Gson().fromJson(jsonObject.optString("data"),type);
                    // Only page 0 clears the list; later pages append after the items already
                    // held.
                    if (currentPageNo == 0) {
                        articlesInfoList.clear();
                    }
                    if (articles != null) {
                        articlesInfoList.addAll(articles);
                    }
                    // A missing totalCount reads as 0, so the footer shows that there is no more
                    // data.
                    mTotalCount = jsonObject.optInt("totalCount");
                    if (articlesInfoList.size() < mTotalCount) {
                        articles_lv.onLoadingMore();//加载更多中
                    } else {
                        articles_lv.hideFooterView2();//没有更多数据
                    }
                    // With no articles the refresh layout is hidden and the no-data text takes its
                    // place.
                    if (articlesInfoList.size() <= 0) {//说明没有数据
                        no_data_tv.setVisibility(View.VISIBLE);
                        refresh_layout.setVisibility(View.GONE);

                    } else {
                        no_data_tv.setVisibility(View.GONE);
                        refresh_layout.setVisibility(View.VISIBLE);
                    }
                    mArticlesLvAdapter.notifyDataSetChanged();//adapter更新数据
                }
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                // Both failure paths stop the spinner and install a retry that reloads the current
                // page.
                super.onBusinessFail(resp, extras);
                ViewHelper.setRefreshing(refresh_layout,false);
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        requestData();
                    }
                });
            }

            @Override
            public void onConnectError(Bundle extras) {
                ViewHelper.setRefreshing(refresh_layout,false);
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        requestData();
                    }
                });
            }
        }).configMethod(CommonHttp.Method.POST)
                .showToast(false)
                .showDialog(false)
                .sendRequest(Constant.ARTICLE_PAGE_LIST,ajaxParams);
    }

    @Override
    public void onRefresh() {
        // A refresh restarts at page 0, so the success handler clears and refills the list.
        currentPageNo = 0;//刷新页面到0页
        requestData();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Opens the detail screen only when AppUtil.isFastClick returns false.
        if(!AppUtil.isFastClick()){
            String id=articlesInfoList.get(position).getId();
            Bundle bundle=new Bundle();
            bundle.putString("id",id);
            startActivity(ArticlesDetailActivity.class,bundle);
        }
    }

    @Override
    public void loadCurrentPage() {

    }

    @Override
    public void loadNextPage() {
        // With 20 items held and a total of 45, page 1 is requested; at 40 items, page 2; at 45,
        // the size is no longer below the total and nothing is requested.
        int size =  articlesInfoList.size();
        if (size >= mTotalCount) {
            LogUtil.i(TAG, "no more data");
        } else {
            // The page number rises before the request is sent, so a retry after a failure asks
            // for this same new page.
            currentPageNo++;
            requestData();
        }
    }
}

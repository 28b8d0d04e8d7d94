/*
 * Shows the members who signed in to one event. The list comes from a POST that sends the event id
 * from the launching Intent as activity_id. initData builds the avatar options and an adapter over
 * the shared mList, then starts the first request. Pull-to-refresh and the retry action on failure
 * both run requestData again. A successful response refills mList and switches between the list,
 * the refresh layout and the nodata text, and tapping a row opens the member centre for that row's
 * member_id.
 */
package com.cydaren.makerstar.ui.event;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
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
import com.cydaren.makerstar.entity.MemberListEntity;
import com.cydaren.makerstar.ui.circle.MemberCenterActivity;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.ImageListener;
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

public class EnrolledMemberAct extends BaseA implements SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(id=R.id.nodata)TextView nodata;
    @ViewInject(id = R.id.refresh_layout)private SwipeRefreshLayout refresh_layout;
    @ViewInject(id=R.id.member_gv)
    WListViewMore member_gv;
    /**
     * Backing list shared with the adapter. It is cleared and refilled in place, never replaced,
     * so the adapter keeps seeing the same object.
     */
    List<MemberListEntity> mList=new ArrayList<MemberListEntity>();
    MemberAdapter adapter;
    private DisplayImageOptions dio;
    String id;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_apply_member);
    }

    @Override
    protected void initData() {
        setRequestInit();
        id=getIntent().getStringExtra("id");
        initLeftIv();
        initTextTitle("签到成员");
        // The corner radius for rounded avatars is the pixel size of the title tab height
        // dimension. The same default avatar shows while loading, on failure and for an empty URI.
        int corner=getResources().getDimensionPixelSize(R.dimen.title_tab_height);
        dio = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(corner)).cacheInMemory(true)
                .cacheOnDisk(true).showImageOnFail(R.drawable.group_member_index_img_avator).showImageOnLoading(R.drawable.group_member_index_img_avator)
                .showImageForEmptyUri(R.drawable.group_member_index_img_avator).build();
        adapter=new MemberAdapter(this,R.layout.item_member,mList);
        // The footer is added before setAdapter and is hidden again once a request succeeds.
        member_gv.addFooterView();
        member_gv.setAdapter(adapter);
        ViewHelper.setRefreshData(refresh_layout,this);
        // Initial load. id must already be read from the Intent above because it goes into the
        // request.
        requestData(true);
    }
    void requestData(final boolean isRefresh){
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("activity_id",id);
        AjaxParams params = new AjaxParams();
        params.put("params", RequestParamsUtil.getHttpParamsV2(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                ViewHelper.setRefreshing(refresh_layout, false);
                // Both failure paths stop the spinner and register a retry that sends the request
                // again, then let the base handler do its default handling.
                setRequestFailure(new RefreshListener() {

                    @Override
                    public void onRefresh() {
                            requestData(true);
                    }
                });
                super.onBusinessFail(resp, extras);
            }

            @Override
            public void onConnectError(Bundle extras) {
                ViewHelper.setRefreshing(refresh_layout, false);
                setRequestFailure(new RefreshListener() {

                    @Override
                    public void onRefresh() {
                            requestData(true);
                    }
                });
                super.onConnectError(extras);
            }

            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                ViewHelper.setRefreshing(refresh_layout, false);
                setRequestSuccess();
                Type listType = new TypeToken<List<MemberListEntity>>() {
                }.getType();
                // The data field is parsed as a JSON array of members. A missing or empty array
                // leads to the else branch below.
                List<MemberListEntity> list=new Gson().fromJson(resp.optString("data"), listType);
                member_gv.hideFooterView2();
                // Only a non-empty result replaces mList. An empty one leaves the earlier items in
                // place but hides the list view and shows the nodata text.
                if (list!=null&&!list.isEmpty()){
                    mList.clear();
                    mList.addAll(list);
                    adapter.notifyDataSetChanged();
                    member_gv.setVisibility(View.VISIBLE);
                }else {
                    nodata.setVisibility(View.VISIBLE);
                    nodata.setText("暂无报名成员");
                    member_gv.setVisibility(View.GONE);
                }
                // This check follows mList, not the latest response. With no items at all, the
                // whole refresh layout is hidden and only the nodata text stays. Otherwise the
                // refresh layout is shown and nodata is hidden.
                if (mList.size() <= 0) {
                    nodata.setVisibility(View.VISIBLE);
                    nodata.setText("暂无报名成员");
                    refresh_layout.setVisibility(View.GONE);
                } else {
                    nodata.setVisibility(View.GONE);
                    refresh_layout.setVisibility(View.VISIBLE);
                }
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(false)
                .sendRequest(Constant.SIGN_MEMBER, params);
    }
    @Override
    protected void initEvent() {
        member_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Taps that AppUtil.isFastClick flags are dropped before any navigation.
                if (AppUtil.isFastClick()) {
                    return;
                }
                // The click position is used directly as an index into mList, the adapter's
                // backing list.
                MemberListEntity bean=mList.get(position);
                Intent in=new Intent(EnrolledMemberAct.this,MemberCenterActivity.class);
                in.putExtra("id", bean.getMember_id());
                startActivity(in);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the full list in the same way as the first load.
        requestData(false);
    }
    class MemberAdapter extends CommonAdapter<MemberListEntity>{

        public MemberAdapter(Context context, int layoutId, List<MemberListEntity> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, MemberListEntity t) {
            ImageView iv=(ImageView)holder.getView(R.id.logo);
            // The avatar URL is the configured image prefix followed by the member's photo path.
            // It is drawn with the rounded options built in initData.
            ImageLoader.getInstance().displayImage(Config.IMG_URL_PRE+t.getPhoto(),iv,
                    dio, new ImageListener());
            holder.setText(R.id.name, t.getName());
            holder.setText(R.id.sign, t.getSigns());
        }
        
    }
}

/*
 * Lists everyone registered for one activity in a pull-to-refresh list, and tapping a row opens
 * that member's page. initData reads the activity id from the intent, binds the adapter to mList
 * and sends the first request. requestData posts the id and, on success, replaces mList with the
 * parsed "data" array, then shows either the empty notice or the list. Pull-to-refresh and the
 * retry from onFail both rerun this same single request, so there is no paging state. mList is
 * shared by the request callback, the adapter and the click handler.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.MemberListEntity;
import com.cydaren.makerstar.ui.circle.MemberCenterActivity;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.ViewHolder;
import com.cydaren.makerstar.widget.WListViewMore;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 报名成员：活动详情"全部"打开，列出活动（extra id）的全部报名者，点一行看他的主页
 */
public class ApplyMemberAct extends BaseA implements SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(id = R.id.nodata)
    private TextView nodata;
    @ViewInject(id = R.id.refresh_layout)
    private SwipeRefreshLayout refresh_layout;
    @ViewInject(id = R.id.member_gv)
    private WListViewMore member_gv;

    /**
     * The adapter holds this exact instance, so the list is only cleared and refilled in place and
     * never reassigned.
     */
    private List<MemberListEntity> mList = new ArrayList<>();
    private MemberAdapter adapter;
    /**
     * Activity id from the intent extra "id", sent as activity_id on every request.
     */
    private String id;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_apply_member);
    }

    @Override
    protected void initData() {
        id = getIntent().getStringExtra("id");
        initLeftIv();
        initTextTitle("报名成员");
        adapter = new MemberAdapter(this, R.layout.item_member, mList);
        // 一次取全，底部加载条只是收起（列表滚动时要用到它）
        member_gv.addFooterView();
        member_gv.setAdapter(adapter);
        ViewHelper.setRefreshData(refresh_layout, this);
        // Puts the base screen into its initial request state before the first load; the callbacks
        // later switch it with setRequestSuccess or setRequestFailure.
        setRequestInit();
        requestData();
    }

    private void requestData() {
        Map<String, Object> map = new HashMap<>();
        map.put("activity_id", id);
        AjaxParams params = new AjaxParams();
        params.put("params", RequestParamsUtil.getHttpParamsV2(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                // Stops the refresh spinner for both the first load and a pull-to-refresh.
                ViewHelper.setRefreshing(refresh_layout, false);
                setRequestSuccess();
                Type listType = new TypeToken<List<MemberListEntity>>() {
                }.getType();
                // The null check below covers a response whose "data" yields no list, which then
                // counts as empty.
                List<MemberListEntity> list = new Gson().fromJson(resp.optString("data"), listType);
                // Clearing before adding makes a refresh replace the rows instead of appending: 5
                // rows followed by a refresh that returns 3 leaves 3.
                mList.clear();
                if (list != null) {
                    mList.addAll(list);
                }
                adapter.notifyDataSetChanged();
                // When there are no registrants, the whole refresh layout is hidden and only the
                // notice shows; a later successful load with rows reverses this.
                if (mList.isEmpty()) {
                    nodata.setVisibility(View.VISIBLE);
                    nodata.setText("暂无报名成员");
                    refresh_layout.setVisibility(View.GONE);
                } else {
                    nodata.setVisibility(View.GONE);
                    refresh_layout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                super.onBusinessFail(resp, extras);
                // Business failures and connection errors end in the same onFail path.
                onFail();
            }

            @Override
            public void onConnectError(Bundle extras) {
                super.onConnectError(extras);
                onFail();
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(false).showToast(false)
                .sendRequest(Constant.MEMBER_LIST, params);
    }

    private void onFail() {
        ViewHelper.setRefreshing(refresh_layout, false);
        // The retry restores the initial request state and sends the same request again.
        setRequestFailure(new RefreshListener() {
            @Override
            public void onRefresh() {
                setRequestInit();
                requestData();
            }
        });
    }

    @Override
    protected void initEvent() {
        member_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                // No header is added, so position equals the list index. The size check drops taps
                // on the footer row: with 3 members the footer is at position 3, which is not
                // below size 3. Rapid repeat taps are dropped by isFastClick.
                if (position >= mList.size() || AppUtil.isFastClick()) {
                    return;
                }
                Intent in = new Intent(ApplyMemberAct.this, MemberCenterActivity.class);
                // The member page is keyed by the member's id from the entity, not by the row id.
                in.putExtra("id", mList.get(position).getMember_id());
                startActivity(in);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Only reissues the request; the success callback does the clearing.
        requestData();
    }

    /**
     * Binds one registrant row: a round-cropped avatar, the name and the signature.
     */
    class MemberAdapter extends CommonAdapter<MemberListEntity> {

        public MemberAdapter(Context context, int layoutId, List<MemberListEntity> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, MemberListEntity t) {
            ImageView iv = holder.getView(R.id.logo);
            // The photo path is appended to the image URL prefix. A default avatar shows while
            // loading and on error, and the source image is cached on disk.
            Glide.with(ApplyMemberAct.this).load(Config.IMG_URL_PRE + t.getPhoto())
                    .bitmapTransform(new CropCircleTransformation(ApplyMemberAct.this))
                    .error(R.drawable.group_member_index_img_avator)
                    .placeholder(R.drawable.group_member_index_img_avator)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv);
            holder.setText(R.id.name, t.getName());
            holder.setText(R.id.sign, t.getSigns());
        }
    }
}

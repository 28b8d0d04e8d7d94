/*
 * Shows the list of followed members under a "我的关注" header. They are fetched twenty at a time from
 * the MY_ATTENTION endpoint into mList, which backs FansAttentionAdapter. The zero-based page
 * counter index is shared by every load path. onResume and swipe-to-refresh reset it to 0, so the
 * next response replaces the list, and the list's load-more callback increments it, so the
 * response is appended. total_count, taken from each response, decides whether the footer keeps
 * loading or is hidden. The right-hand title text opens ContactFriendV2Act once READ_CONTACTS is
 * granted, asking for it first when needed.
 */
package com.cydaren.makerstar.ui.circle;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.FansAttentionAdapter;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.CircleMember;
import com.cydaren.makerstar.ui.wallet.ContactFriendV2Act;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ToastUtil;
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

public class AttentionListAct extends BaseA implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(id = R.id.attention_list)
    private WListViewMore attention_list;

    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;
    @ViewInject(id = R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(id = R.id.list_empty)
    private TextView list_empty;
    @ViewInject(id = R.id.tv_right_text)
    private TextView tv_right_text;
    @ViewInject(id = R.id.refresh_layout)
    private SwipeRefreshLayout refresh_layout;
    private FansAttentionAdapter mAdapter;
    /**
     * Server-reported total number of followed members, refreshed on every successful response and
     * compared with the loaded count to decide whether another page exists.
     */
    private int total_count;
    /**
     * Page number sent as pageNo; 0 also marks a fresh load whose response replaces mList instead
     * of being appended to it.
     */
    private int index = 0;
    /**
     * Backing list handed to the adapter; it is changed in place and then notifyDataSetChanged is
     * called, so the rows follow it.
     */
    private List<CircleMember> mList = new ArrayList<>();
    /**
     * Request code matched in onRequestPermissionsResult to recognise the contacts prompt started
     * from the title button.
     */
    public static final int REQUEST_READ_CONTACTS_CODE = 100;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(title_bar_ll)
                .statusBarDarkFont(true, 0.2f)
                .init();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_attention_list);
    }

    /**
     * Creates mAdapter, which initEvent dereferences, so this has to run before initEvent.
     */
    @Override
    protected void initData() {
        ViewHelper.setRefreshData(refresh_layout, this);
        mAdapter = new FansAttentionAdapter(this, R.layout.attention_fans_lv_item, mList, getClass().getSimpleName());
        attention_list.addFooterView();

        // Header row is added ahead of setAdapter, so it sits above every member row.
        View view = LayoutInflater.from(this).inflate(R.layout.attention_list_header_layout, null);
        TextView wdgz_tv = (TextView) view.findViewById(R.id.wdgz_tv);
        wdgz_tv.setText("我的关注");
        attention_list.addHeaderView(view);
        attention_list.setAdapter(mAdapter);
    }

    private void myAttention() {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", "" + index);
        map.put("pageSize", "20");
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                setRequestSuccess();
                ViewHelper.setRefreshing(refresh_layout, false);
                JSONObject obj = resp.optJSONObject("data");
                Type listType = new TypeToken<List<CircleMember>>() {
                }.getType();
                // The member array is nested as a JSON string under data.data, next to totalCount
                // in the same data object.
                List<CircleMember> list = new Gson().fromJson(obj.optString("data"), listType);
                total_count = obj.optInt("totalCount");
                // Page 0 comes from onResume or a pull-to-refresh, so old rows are dropped; later
                // pages are appended.
                if (index == 0) {
                    mList.clear();
                }
                mList.addAll(list);
                mAdapter.notifyDataSetChanged();
                // Example with totalCount 45: page 0 gives 20 rows and the footer keeps loading,
                // page 1 brings it to 40, page 2 to 45, and then the footer is hidden.
                if (mList.size() < total_count) {
                    attention_list.onLoadingMore();
                } else {
                    attention_list.hideFooterView2();
                }
                // With no rows the whole refresh layout is hidden and the empty text is shown
                // instead, and the reverse once rows exist.
                if (mList.size() <= 0) {
                    list_empty.setVisibility(View.VISIBLE);
                    refresh_layout.setVisibility(View.GONE);
                } else {
                    list_empty.setVisibility(View.GONE);
                    refresh_layout.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                super.onBusinessFail(resp, extras);
                ViewHelper.setRefreshing(refresh_layout, false);
                // The retry listener resets the request state and repeats the request with the
                // current index, so a failed later page is retried rather than page 0.
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        myAttention();
                    }
                });
            }

            @Override
            public void onConnectError(Bundle extras) {
                super.onConnectError(extras);
                ViewHelper.setRefreshing(refresh_layout, false);
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        myAttention();
                    }
                });
            }
        }).configMethod(CommonHttp.Method.POST)
                .showToast(false)
                .showDialog(false)
                .sendRequest(Constant.MY_ATTENTION, params);
    }

    @Override
    protected void initEvent() {
        mAdapter.setOnChildBtnClickListener(new FansAttentionAdapter.OnChildBtnClickListener() {
            @Override
            public void onBtnClick(CircleMember t) {
                if (t.getIsAttention() == 1) {

                }
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AttentionListAct.this.finish();
            }
        });
        tv_right_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is handled only when AppUtil.isFastClick() returns false.
                if (!AppUtil.isFastClick()) {
                    // Without READ_CONTACTS the permission is requested instead, and the contact
                    // screen is opened from onRequestPermissionsResult if it is granted.
                    if (hasPermission(Manifest.permission.READ_CONTACTS)){
                        startActivity(ContactFriendV2Act.class);
                    }else {
                        requestPermission(REQUEST_READ_CONTACTS_CODE, Manifest.permission.READ_CONTACTS);
                    }
                }
            }
        });
        attention_list.setLoadListener(new WListViewMore.onLoadListener() {

            @Override
            public void loadNextPage() {
                int size = mAdapter.getCount();
                // Compares the adapter's count with the last totalCount; once every member is
                // loaded no request is made and index is left unchanged.
                if (size >= total_count) {
                    LogUtil.i(TAG,
                            "no more data...");
                    return;
                }
                index++;
                myAttention();
            }

            @Override
            public void loadCurrentPage() {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is requested under this code, so only the first grant result is
        // checked; an empty result array, as for a cancelled prompt, does nothing.
        if (requestCode == REQUEST_READ_CONTACTS_CODE){
            if (permissions.length>0){
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    startActivity(ContactFriendV2Act.class);
                }else{
                    ToastUtil.show(this,"读取联系人权限被拒绝，请前往设置开启！");
                }
            }
        }

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onRefresh() {
        //数据初始化
        index = 0;
        setRequestInit();
        myAttention();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //数据初始化
        index = 0;
        setRequestInit();
        myAttention();
    }

}

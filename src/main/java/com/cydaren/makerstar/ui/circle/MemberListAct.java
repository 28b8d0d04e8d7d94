/*
 * Lists a group's people under two tabs, managers and ordinary members, both fetched from the
 * GROUP_MEMBERS endpoint with the group id taken from the intent extra "id". The manager tab reads
 * only manager_list and shows it without paging; the member tab reads member_list and pages by 20
 * through the list footer while fewer rows than totalCount are shown. Both tabs share mList, index
 * and total_count, so a tab switch or pull-to-refresh resets index to 0 and the response replaces
 * the rows. Every successful response also rewrites both tab labels with the manager count and
 * totalCount. A failed request offers a retry that re-sends the same request, and tapping a row
 * opens MemberCenterActivity for that person.
 */
package com.cydaren.makerstar.ui.circle;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.MemberAdapter;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.CircleMember;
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

/**
 * Implements SwipeRefreshLayout.OnRefreshListener so the pull gesture, registered through
 * ViewHelper.setRefreshData, reloads the checked tab.
 */
public class MemberListAct extends BaseA implements SwipeRefreshLayout.OnRefreshListener{

    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;
    @ViewInject(id = R.id.refresh_layout)
    private SwipeRefreshLayout refresh_layout;

    @ViewInject(id = R.id.group_members_rg)
    private RadioGroup group_members_rg;
    @ViewInject(id = R.id.manager_rb)
    private RadioButton manager_rb;
    @ViewInject(id = R.id.member_rb)
    private RadioButton member_rb;

    @ViewInject(id = R.id.list_empty)
    private TextView list_empty;

    @ViewInject(id = R.id.member_list)
    private WListViewMore member_list;


    /**
     * Backs the adapter and holds whichever tab's rows were loaded last, managers or members.
     */
    private List<CircleMember> mList = new ArrayList<>();

    private List<CircleMember> managerList;
    private List<CircleMember> memberList;
    private MemberAdapter mAdapter;

    /**
     * Page number sent as pageNo; reset to 0 on a tab switch or refresh and incremented by
     * loadNextPage.
     */
    private int index = 0;
    //总数
    private int total_count;

    /**
     * Group id from the intent extra "id", sent as group_id by both requests.
     */
    private String id;

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Lays the title bar out under the status bar and uses dark status-bar text.
        mImmersionBar.titleBar(title_bar_ll)
                .statusBarDarkFont(true,0.2f)
                .init();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_member_list);
    }

    @Override
    protected void initData() {
        initLeftIv();

        // Read before any request because both requests send it as group_id.
        id = getIntent().getStringExtra("id");
        ViewHelper.setRefreshData(refresh_layout, this);

        mAdapter = new MemberAdapter(this,R.layout.member_item,mList);
        member_list.addFooterView();
        member_list.setAdapter(mAdapter);

        //受到初始化的选择
        group_members_rg.check(R.id.manager_rb);
        // Puts the screen into its request-start state before the first manager request, which
        // setRequestSuccess or setRequestFailure ends.
        setRequestInit();
        getGroupManager();
    }

    /**
     * isLoading true also resets the request state first; a tab switch passes true, while paging,
     * refresh and retry pass false.
     */
    private void getGroupMember(boolean isLoading){
        if (isLoading){
            setRequestInit();
        }
        AjaxParams params = new AjaxParams();
        Map<String , String> map = new HashMap<String, String>();
        map.put("pageNo",""+index);
        map.put("pageSize","20");
        map.put("group_id",id);
        params.put("params",RequestParamsUtil.getHttpParams(map));

        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {

            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                setRequestSuccess();
                ViewHelper.setRefreshing(refresh_layout, false);
                JSONObject obj = resp.optJSONObject("data");
                // Without a data object, rows and labels stay as they were, although the refresh
                // spinner has already been stopped.
                if (obj != null){
                    //set count total-- manager and member
                    total_count = obj.optInt("totalCount");
                    Type listType = new TypeToken<List<CircleMember>>(){}.getType();
                    // Both lists are parsed, but only the member list fills rows; the manager list
                    // only feeds its tab's count.
                    List<CircleMember> member = new Gson().fromJson(obj.optString("member_list"), listType);
                    List<CircleMember> manager = new Gson().fromJson(obj.optString("manager_list"), listType);

                    //置顶与成员人数---双方想刷新
                    manager_rb.setText(getResources().getString(R.string.makerstar_circle_manager)+"("+getMangerListSize(manager)+")");
                    // With 3 managers and totalCount 57 the labels read manager label "(3)" and
                    // member label "(57)", built from the string resources.
                    member_rb.setText(getResources().getString(R.string.makerstar_circle_member)+"("+total_count+")");


                    // Page 0 replaces the rows and later pages append, so a tab switch or refresh
                    // never mixes old and new rows.
                    if(index == 0){
                        mList.clear();
                    }
                    if (member != null){
                        mList.addAll(member);
                    }
                    mAdapter.notifyDataSetChanged();

                    // With totalCount 57, pages give 20, 40 and 57 rows; the footer keeps loading
                    // after the first two and is hidden after the third.
                    if(mList.size() < total_count){
                        member_list.onLoadingMore();
                    }else {
                        member_list.hideFooterView2();
                    }

                    // The empty text and the refresh layout swap places, so an empty group shows
                    // only the empty text.
                    if(mList.size() > 0){
                        list_empty.setVisibility(View.GONE);
                        refresh_layout.setVisibility(View.VISIBLE);
                    }else {
                        list_empty.setVisibility(View.VISIBLE);
                        refresh_layout.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                super.onBusinessFail(resp, extras);
                ViewHelper.setRefreshing(refresh_layout, false);
                // Retry re-sends the member request at the current index after resetting the
                // request state, so a failed later page is tried again rather than page 0.
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        getGroupMember(false);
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
                        getGroupMember(false);
                    }
                });
            }

        }).configMethod(CommonHttp.Method.POST)
                .showToast(false)
                .showDialog(false)
                .sendRequest(Constant.GROUP_MEMBERS, params);
    }

    /**
     * Sends the same parameters to the same endpoint as the member request but reads only
     * manager_list, so the manager tab shows a single unpaged list.
     */
    private void getGroupManager(){
        AjaxParams params = new AjaxParams();
        Map<String , String> map = new HashMap<String, String>();
        map.put("pageNo",""+index);
        map.put("pageSize","20");
        map.put("group_id",id);
        params.put("params",RequestParamsUtil.getHttpParams(map));

        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {

            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
            setRequestSuccess();
            ViewHelper.setRefreshing(refresh_layout, false);
            JSONObject obj = resp.optJSONObject("data");
            if (obj != null){
                //set count total-- manager and member
                total_count = obj.optInt("totalCount");
                Type listType = new TypeToken<List<CircleMember>>(){}.getType();
                List<CircleMember> manager = new Gson().fromJson(obj.optString("manager_list"), listType);

                //置顶与成员人数---双方想刷新
                manager_rb.setText(getResources().getString(R.string.makerstar_circle_manager)+"("+getMangerListSize(manager)+")");
                member_rb.setText(getResources().getString(R.string.makerstar_circle_member)+"("+total_count+")");


                // Tab switch and refresh set index to 0 before calling, and initData relies on its
                // initial 0, so manager rows normally replace whatever was shown.
                if(index == 0){
                    mList.clear();
                }
                mList.addAll(manager);
                mAdapter.notifyDataSetChanged();

                // The footer is always hidden here because the manager list has no further pages.
                member_list.hideFooterView2();


                if(mList.size() > 0){
                    list_empty.setVisibility(View.GONE);
                    refresh_layout.setVisibility(View.VISIBLE);
                }else {
                    list_empty.setVisibility(View.VISIBLE);
                    refresh_layout.setVisibility(View.GONE);
                }

                }
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                super.onBusinessFail(resp, extras);
                ViewHelper.setRefreshing(refresh_layout, false);
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        getGroupManager();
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
                        getGroupManager();
                    }
                });
            }

        }).configMethod(CommonHttp.Method.POST)
                .showToast(false)
                .showDialog(false)
                .sendRequest(Constant.GROUP_MEMBERS, params);
    }

    /**
     * Null-safe count for the manager label: a null or empty list gives 0, so the label shows
     * "(0)".
     */
    private int getMangerListSize(List<CircleMember> faceLists){
        int size = 0;
        if (faceLists != null && !faceLists.isEmpty()){
            size = faceLists.size();
        }else{
            size = 0;
        }
        return size;
    }

    @Override
    protected void initEvent() {
        group_members_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkId) {
                switch (checkId){

                    //置顶人员
                    case R.id.manager_rb:
                        // Resets the page before fetching the other tab so its response replaces
                        // the current rows.
                        index = 0;
                        getGroupManager();
                        break;

                    //普通成员
                    case R.id.member_rb:
                        index = 0;
                        // Passing true also resets the request state, as the tab's content changes
                        // completely.
                        getGroupMember(true );

                        break;
                }
            }
        });

        //点击列表监听
        member_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Skips the tap when AppUtil.isFastClick reports one, so repeated taps do not open
                // the profile several times.
                if(!AppUtil.isFastClick()) {
                    // position indexes mList directly, so rows and list entries must stay in the
                    // same order.
                    CircleMember member =mList.get(position);
                    Intent intent = new Intent(MemberListAct.this, MemberCenterActivity.class);
                    intent.putExtra("id", member.getId());
                    startActivity(intent);
                }
            }
        });

        member_list.setLoadListener(new WListViewMore.onLoadListener() {
            @Override
            public void loadNextPage() {
                // With 40 of 57 members loaded, index goes from 1 to 2 and the third member page
                // is requested; at 57 nothing is sent.
                int size = mAdapter.getCount();
                if(size >= total_count){
                    LogUtil.i(TAG,"no more data...");
                    return ;
                }else {
                    index ++;
                    getGroupMember(false);
                }
            }

            @Override
            public void loadCurrentPage() {

            }
        });
    }

    /**
     * Pull-to-refresh reloads the first page of whichever tab is checked; the member path passes
     * false because the swipe spinner already shows progress.
     */
    @Override
    public void onRefresh() {
        index = 0;
        if (group_members_rg.getCheckedRadioButtonId() == R.id.manager_rb){
            getGroupManager();
        }else{
            getGroupMember(false);
        }
    }
}

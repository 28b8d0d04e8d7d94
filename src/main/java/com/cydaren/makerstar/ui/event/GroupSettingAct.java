/*
 * Shows a group settings screen with two lists: a grid of the members of the activity whose id
 * arrives in the intent, and a paged demand list with pull-to-refresh. initData reads the id and
 * builds rounded avatar options. It then binds each adapter to its backing list and calls
 * requestData, which appends the returned members and notifies the grid. The demand list is filled
 * by listItemData only when the XListView listener fires. A refresh resets the page index to 0,
 * and that reply clears the list. A load-more increments the index, and its reply is appended. The
 * total_count in each reply decides whether load-more stays enabled.
 */
package com.cydaren.makerstar.ui.event;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.Demand;
import com.cydaren.makerstar.entity.MemberListEntity;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.ImageListener;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ViewHolder;
import com.cydaren.makerstar.widget.GridViewForScrollView;
import com.cydaren.makerstar.widget.XListViewForScrollView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class GroupSettingAct extends BaseA {

    /**
     * Backing list shared by reference with MemberAdapter; requestData appends to it in place, so
     * notifyDataSetChanged is enough for the grid to show new rows.
     */
    List<MemberListEntity> mList = new ArrayList<>();
    /**
     * Activity id taken from the "id" intent extra in initData and sent to the server as
     * activity_id.
     */
    String id;

    @ViewInject(id = R.id.member_gv)
    GridViewForScrollView member_gv;

    private DisplayImageOptions dio;
    MemberAdapter adapter;


    @ViewInject(id = R.id.hot_listView)
    XListViewForScrollView hot_listView;

    private NewDemandAdapter mAdapter;
    /**
     * Backing list for NewDemandAdapter; replies for page 0 clear it first, replies for later
     * pages append to it.
     */
    private List<Demand> mList11 = new ArrayList<Demand>();

    /**
     * Total number of demands reported by the latest reply; compared with mList11.size() to decide
     * whether more pages remain.
     */
    int total_count;
    /**
     * Page number sent as pageNo, starting at 0; refresh resets it and load-more increments it
     * before each request.
     */
    int index = 0;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_group_setting);
    }

    @Override
    protected void initData() {
        id = getIntent().getStringExtra("id");
        initLeftIv();
        initTextTitle("群设置");

        int loadingId = R.drawable.group_member_index_img_avator;
        // The avatar corner radius reuses the title tab height dimension, in pixels.
        int radius = getResources().getDimensionPixelSize(R.dimen.title_tab_height);
        // One placeholder drawable covers loading, failure and empty URIs, and loaded avatars are
        // cached both in memory and on disk.
        dio = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(radius))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(loadingId)
                .showImageOnLoading(loadingId)
                .showImageForEmptyUri(loadingId)
                .build();

        // Both adapters are created before requestData runs, because its success callback calls
        // adapter.notifyDataSetChanged.
        adapter = new MemberAdapter(this, R.layout.item_member, mList);
        member_gv.setAdapter(adapter);

        mAdapter = new NewDemandAdapter(this, R.layout.new_demand_item, mList11);
        hot_listView.setAdapter(mAdapter);

        requestData();
    }

    void requestData() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("activity_id", id);

        AjaxParams params = new AjaxParams();
        // Member requests use the V2 encoder with an Object map, while listItemData uses
        // getHttpParams with a String map.
        params.put("params", RequestParamsUtil.getHttpParamsV2(map));

        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject response, Bundle bundle) {
                Type type = new TypeToken<List<MemberListEntity>>() {
                }.getType();
                // A null or empty "data" array returns early, so the grid keeps what it already
                // shows.
                List<MemberListEntity> list = new Gson().fromJson(response.optString("data"), type);
                if (list == null || list.isEmpty()) {
                    return;
                }
                // Rows are appended, not replaced, so each successful call adds to the members
                // already listed.
                mList.addAll(list);
                adapter.notifyDataSetChanged();
            }
        })
                .configMethod(CommonHttp.Method.POST)
                .showDialog(false)
                .sendRequest(Constant.MEMBER_LIST, params);
    }

    /**
     * Requests one page of 10 demands for the current index, with an empty keyword and item_id and
     * the app's stored latitude and longitude. The reply is merged into mList11.
     */
    void listItemData() {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<String, String>();
        map.put("keyword", "");
        map.put("pageSize", "10");
        map.put("item_id", "");
        map.put("pageNo", index + "");
        map.put("lat", App.lat + "");
        map.put("lng", App.lng + "");
        params.put("params", RequestParamsUtil.getHttpParams(map));

        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject response, Bundle bundle) {
                setRequestSuccess();

                JSONObject jsonObject = response.optJSONObject("data");
                // totalCount and the demand rows both come from the "page" object nested inside
                // "data".
                total_count = jsonObject.optJSONObject("page").optInt("totalCount");

                Type type = new TypeToken<List<Demand>>() {
                }.getType();
                List<Demand> list = new Gson().fromJson(jsonObject.optJSONObject("page").optString("data"), type);
                // Page 0 replaces the list, so a refresh drops rows from earlier pages; any other
                // page appends.
                if (index == 0) {
                    mList11.clear();
                }
                mList11.addAll(list);
                mAdapter.notifyDataSetChanged();

                // Both the refresh and the load-more indicators are stopped, whichever gesture
                // started the request.
                hot_listView.stopRefresh();
                hot_listView.stopLoadMore();

                // Example: with total_count 25 and 10 rows per page, pages 0 and 1 give 20 rows,
                // and 20 < 25 keeps load-more on. Page 2 brings 25 rows and switches load-more
                // off.
                if (mList11.size() < total_count) {
                    hot_listView.setPullLoadEnable(true);
                } else
                    hot_listView.setPullLoadEnable(false);
            }
        })
                .configMethod(CommonHttp.Method.POST)
                .showDialog(false)
                .sendRequest(Constant.DEMAND_V101, params);
    }

    @Override
    protected void initEvent() {
        hot_listView.setXListViewListener(new XListViewForScrollView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Restarting at page 0 makes the success callback clear the old rows before adding
                // the new ones.
                index = 0;
                listItemData();
            }

            @Override
            public void onLoadMore() {
                // The index is advanced before the request, so the request and its callback both
                // see the new page number.
                index++;
                listItemData();
            }
        });
    }

    /**
     * Binds each member's avatar, loaded from IMG_URL_PRE plus the photo path with the activity's
     * rounded options, and the member's name into item_member.
     */
    class MemberAdapter extends CommonAdapter<MemberListEntity> {

        public MemberAdapter(Context context, int layoutId, List<MemberListEntity> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, MemberListEntity memberListEntity) {
            ImageView iv = (ImageView) holder.getView(R.id.logo);
            ImageLoader.getInstance().displayImage(Config.IMG_URL_PRE + memberListEntity.getPhoto(), iv, dio, new ImageListener());
            holder.setText(R.id.name, memberListEntity.getName());
        }
    }

    /*
       * 最新需求的适配器
       */
    public static class NewDemandAdapter extends CommonAdapter<Demand> {
        private ImageLoader imageLoader = ImageLoader.getInstance();
        /**
         * Being a static nested class, the adapter cannot reach the activity's dio, so it builds
         * its own options with a transparent placeholder.
         */
        private DisplayImageOptions dio;
        /**
         * Context kept for the resource lookups of the type icons in convert.
         */
        private Context mContext;

        public NewDemandAdapter(Context context, int layoutId, List<Demand> datas) {
            super(context, layoutId, datas);
            dio = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .showImageOnFail(R.drawable.transparent)
                    .showImageForEmptyUri(R.drawable.transparent)
                    .showImageOnLoading(R.drawable.transparent)
                    .build();
            mContext = context;
        }

        @Override
        public void convert(ViewHolder holder, final Demand demand) {
            ImageView iv_demand_pic = (ImageView) holder.getView(R.id.iv_demand_pic);
            ImageView iv_demand_type = (ImageView) holder.getView(R.id.iv_demand_type);
            TextView tv_demand_priority = (TextView) holder.getView(R.id.tv_demand_priority);
            TextView tv_demand_adaptation = (TextView) holder.getView(R.id.tv_demand_adaptation);
            TextView tv_demand_status = (TextView) holder.getView(R.id.tv_demand_status);
            iv_demand_pic.setVisibility(View.GONE);
            imageLoader.displayImage(Config.IMG_URL_PRE + demand.icon,
                    iv_demand_pic, dio, new ImageListener());

            // None of these switches has a default branch. A reused row therefore keeps the
            // previous row's icon, text or visibility for any value not listed.
            switch (demand.getPub_project_type()) {
                case 0:
                    iv_demand_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.demand_recognition_ico02));
                    break;
                case 1:
                    iv_demand_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.demand_recognition_ico01));
                    break;
            }

            // Statuses 0 to 3 map to four labels: signing up, cooperating, completed and reviewed.
            switch (demand.getStatus()) {
                case 0:
                    tv_demand_status.setText("报名中");
                    break;
                case 1:
                    tv_demand_status.setText("合作中");
                    break;
                case 2:
                    tv_demand_status.setText("已完成");
                    break;
                case 3:
                    tv_demand_status.setText("已评价");
                    break;
            }

            // is_team 1 shows the priority tag and 0 hides it completely.
            switch (demand.getIs_team()) {
                case 0:
                    tv_demand_priority.setVisibility(View.GONE);
                    break;
                case 1:
                    tv_demand_priority.setVisibility(View.VISIBLE);
                    break;
            }

            // Level 0 uses INVISIBLE, so the tag still takes up space. Levels 1 and 2 share the
            // "match" label, and 3 shows the stronger label.
            switch (demand.getLevel()) {
                case 0:
                    tv_demand_adaptation.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                case 2:
                    tv_demand_adaptation.setVisibility(View.VISIBLE);
                    tv_demand_adaptation.setText("匹配");
                    break;
                case 3:
                    tv_demand_adaptation.setVisibility(View.VISIBLE);
                    tv_demand_adaptation.setText("非常匹配");
                    break;
            }

            holder.setText(R.id.tv_demand_item, demand.getTitle());
            holder.setText(R.id.tv_demand_desc, demand.getContent());
            holder.setText(R.id.tv_demand_price, demand.getPrice());
            // The duration wraps need_time in a prefix and a day suffix; for example, need_time 7
            // gives 工期7天.
            holder.setText(R.id.tv_demand_time, "工期" + demand.getNeed_time() + "天");

        }
    }
}

/*
 * Lets the user pick a meeting-room site in the current city and returns it to the caller.
 * requestData posts App.city and flattens the location lists of the returned site entities into
 * one mList, showing an empty label when nothing remains. Failures show a retry that repeats the
 * request. A tap returns RESULT_OK with the chosen location's "id" and "name" extras and closes
 * the screen, so the caller must start it for a result to read them.
 */
package com.cydaren.makerstar.ui.user;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.MeetingSiteEntity;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.ViewHolder;
import com.cydaren.makerstar.util.http.HttpC;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

/**
 * 选择会议室所在站点：列出当前城市可订会议室的站点，选中后把 "id"、"name" 带回会议室列表
 */
public class MeetingSiteAct extends BaseA {

    @ViewInject(id = R.id.lv_site)
    private ListView lv_site;
    @ViewInject(id = R.id.list_empty)
    private TextView list_empty;

    /**
     * Holds locations, not sites: one site entity may contribute several rows, and a site without
     * a location list contributes none.
     */
    private List<MeetingSiteEntity.Location> mList = new ArrayList<MeetingSiteEntity.Location>();
    private SiteAdapter mAdapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_meeting_site);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getResources().getString(R.string.scr1_meeting_site_title));
        mAdapter = new SiteAdapter(this, R.layout.item_meeting_site, mList);
        lv_site.setAdapter(mAdapter);
        setRequestInit();
        requestData();
    }

    /** 请求同会议室列表页：按城市取站点 */
    private void requestData() {
        Map<String, String> map = new HashMap<String, String>();
        // The city is read each time a request is built, so a retry uses App.city as it is at that
        // moment.
        map.put("city", App.city);
        new HttpC(this, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                // The base handler runs first; then the loading state is cleared and the list
                // rebuilt.
                super.onBusinessSuccess(resp);
                setRequestSuccess();
                Type listType = new TypeToken<List<MeetingSiteEntity>>() {
                }.getType();
                List<MeetingSiteEntity> list = new Gson().fromJson(resp.optString("data"), listType);
                // Clearing first makes a retry replace rows rather than duplicate them.
                mList.clear();
                if (list != null) {
                    // Example: two sites whose location lists hold 3 and then null give three
                    // rows, in response order.
                    for (MeetingSiteEntity site : list) {
                        if (site.getLocation_list() != null) {
                            mList.addAll(site.getLocation_list());
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
                // The empty label tracks the flattened location count, not the number of sites.
                list_empty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onBusinessFail(String errorMessage) {
                super.onBusinessFail(errorMessage);
                onFail();
            }

            @Override
            public void onConnectError() {
                super.onConnectError();
                onFail();
            }
        }).doPost(Constant.GET_CITY_LOCATION_LIST, map);
    }

    private void onFail() {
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
        lv_site.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes mList directly, since no header or footer is added to this
                // list.
                MeetingSiteEntity.Location location = mList.get(position);
                Intent data = new Intent();
                data.putExtra("id", location.getLocation_id());
                data.putExtra("name", location.getLocation_name());
                // The caller reads the location id and display name from these extras; backing out
                // instead returns RESULT_CANCELED with no data.
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    /**
     * Shows only each location's name.
     */
    class SiteAdapter extends CommonAdapter<MeetingSiteEntity.Location> {

        public SiteAdapter(Context context, int layoutId, List<MeetingSiteEntity.Location> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, MeetingSiteEntity.Location t) {
            holder.setText(R.id.tv_site_name, t.getLocation_name());
        }
    }
}

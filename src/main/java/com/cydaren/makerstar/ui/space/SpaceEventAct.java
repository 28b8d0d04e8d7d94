/*
 * Lists one location's events page by page and opens EventDetailAct for a tapped row. location_id
 * comes from the launching Intent, and requestData posts it with the zero-based page in index and
 * a fixed page size of 20. On success a page replaces the list when index is 0 and is appended
 * otherwise. totalCount then decides whether the WListViewMore footer keeps offering more. A
 * failed first page shows a full retry layer, while a failed later page steps index back and marks
 * the footer as failed, so loadCurrentPage can request that page again.
 */
package com.cydaren.makerstar.ui.space;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.cydaren.makerstar.entity.Compaign;
import com.cydaren.makerstar.ui.event.EventDetailAct;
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

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 空间近期活动：按 location_id 分页加载该点位的活动，点击进入活动详情
 */
public class SpaceEventAct extends BaseA {

    @ViewInject(id = R.id.lv_list)
    private WListViewMore lv_list;
    @ViewInject(id = R.id.list_empty)
    private TextView list_empty;

    private String location_id;
    private List<Compaign> mList = new ArrayList<Compaign>();
    private EventAdapter mAdapter;
    /** index 为从0开始的页码 */
    private int index = 0, totalCount;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_scr4_list);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getResources().getString(R.string.scr4_space_event_title));
        location_id = getIntent().getStringExtra("location_id");
        mAdapter = new EventAdapter(this, R.layout.item_space_event, mList);
        lv_list.addFooterView();
        lv_list.setAdapter(mAdapter);
        setRequestInit();
        requestData();
    }

    private void requestData() {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<String, String>();
        map.put("location_id", location_id);
        // Example: the third page is sent as pageNo "2" with pageSize "20".
        map.put("pageNo", "" + index);
        map.put("pageSize", "20");
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                setRequestSuccess();
                JSONObject data = resp.optJSONObject("data");
                if (data == null) {
                    // Without a data object the list and footer are left as they were, though the
                    // loading state was already cleared above.
                    return;
                }
                Type listType = new TypeToken<List<Compaign>>() {
                }.getType();
                List<Compaign> list = new Gson().fromJson(data.optString("data"), listType);
                totalCount = data.optInt("totalCount");
                // Page 0 replaces the list, so a retried first page does not duplicate rows; every
                // later page appends.
                if (index == 0) {
                    mList.clear();
                }
                if (list != null) {
                    mList.addAll(list);
                }
                mAdapter.notifyDataSetChanged();
                // Example: with totalCount 45, pages 0 and 1 give 40 rows, so the footer keeps
                // loading; page 2 adds 5, reaching 45, and the footer is hidden.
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
                .sendRequest(Constant.GET_RECENT_ACTIVITY_LIST, params);
    }

    private void onFail() {
        // 第一页失败显示重试层，之后的页只在底部提示
        if (index == 0) {
            setRequestFailure(new RefreshListener() {
                @Override
                public void onRefresh() {
                    setRequestInit();
                    requestData();
                }
            });
        } else {
            // Rolling index back keeps it at the last page that loaded, so the footer's retry can
            // step forward to the failed one.
            index--;
            lv_list.onLoadingFail();
        }
    }

    @Override
    protected void initEvent() {
        lv_list.setLoadListener(new WListViewMore.onLoadListener() {
            @Override
            public void loadNextPage() {
                // Once every row the server counted is loaded, reaching the end of the list sends
                // nothing more.
                if (mList.size() < totalCount) {
                    index++;
                    requestData();
                }
            }

            @Override
            public void loadCurrentPage() {
                // 失败时页码已回退，重试需重新请求失败的那一页
                index++;
                // Example: if page 2 fails, index drops to 1, and this retry raises it back to 2.
                requestData();
            }

            @Override
            public void scrolledHeight(int height) {
            }
        });
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions past the data, such as the footer row, are ignored, and
                // AppUtil.isFastClick drops rapid repeat taps.
                if (position >= mList.size() || AppUtil.isFastClick()) {
                    return;
                }
                Compaign compaign = mList.get(position);
                Intent intent = new Intent(SpaceEventAct.this, EventDetailAct.class);
                // EventDetailAct receives the event's id, title and campaign type as extras.
                intent.putExtra("id", compaign.getId());
                intent.putExtra("title", compaign.getTitle());
                intent.putExtra("type", compaign.getCampaignType());
                startActivity(intent);
            }
        });
    }

    class EventAdapter extends CommonAdapter<Compaign> {

        public EventAdapter(Context context, int layoutId, List<Compaign> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, Compaign t) {
            holder.setText(R.id.event_title, t.getTitle());
            holder.setText(R.id.event_date, ViewHelper.getDisplayTime3(t.getStartDate()));
            ImageView event_image = holder.getView(R.id.event_image);
            // The image URL is Config.IMG_URL_PRE followed by the event's relative url;
            // img_default01 shows while loading and on error, and the source image is cached on
            // disk.
            Glide.with(mContext)
                    .load(Config.IMG_URL_PRE + t.getUrl())
                    .placeholder(R.drawable.img_default01)
                    .error(R.drawable.img_default01)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(event_image);
        }
    }
}

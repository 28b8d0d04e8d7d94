/*
 * Shows a header strip of city cards above a paged list of office sites, both loaded by POST
 * requests. initData first renders any JSON cached in SharedPreferences, then fetches cities.
 * parseCityResult rebuilds the card strip, selects the first city and calls requestData, whose
 * response goes to parseSiteResult. A card click, load-more, pull-to-refresh and onResume drive
 * the same chain. They share the selected position (index), the page number (start), the server
 * total (total_count) and mList, which is the adapter's backing list. Only the first page of the
 * first city is cached, together with the raw city response.
 */
package com.cydaren.makerstar.ui.v3;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseFragment;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.ui.mainv3.ApartmentAct;
import com.cydaren.makerstar.ui.space.SpaceDetailV3Act;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.DensityUtil;
import com.cydaren.makerstar.util.JSONUtil;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.ViewHolder;
import com.cydaren.makerstar.util.http.HttpC;
import com.cydaren.makerstar.widget.WListViewMore;
import com.cydaren.makerstar.widget.VpSwipeRefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

/**
 * Home的tab之首页: 工位
 */
public class Tab1SiteFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Keys inside the PRE_SITE_NAME preferences file; each holds a raw JSON response string so the
     * screen can be drawn before the network answers.
     */
    private static final String PRE_DATA_CITY = "city_data";
    private static final String PRE_DATA_SITE = "site_data";
    private static final String PRE_SITE_NAME = "home_site_data";

    /**
     * Its refresh listener is this fragment, registered in initData through ViewHelper.
     */
    @ViewInject(id = R.id.refresh_layout)
    private VpSwipeRefreshLayout refresh_layout = null;
    @ViewInject(id = R.id.site_list)
    private WListViewMore site_list;
    /**
     * Used to inflate city cards; set in initData, so parseCityResult must not run earlier.
     */
    private LayoutInflater inflater;
    /**
     * Card container inside the list header; parseCityResult sizes it explicitly and refills it on
     * every city response.
     */
    private LinearLayout grid;
    private List<City> cityList;
    private List<Site> mList;

    /**
     * Position in cityList of the selected city; load-more and retry both use it to choose the
     * city_id.
     */
    private int index = 0;
    /**
     * Server-reported row count for the selected city, compared against loaded rows to decide
     * whether more pages exist.
     */
    private int total_count;
    /**
     * Page number sent as pageNo; 0 means the next site response replaces mList instead of
     * appending.
     */
    private int start = 0;
    @ViewInject(id = R.id.list_empty)
    private TextView list_empty;

    private SiteAdapter mAdapter;
    private SharedPreferences mPreferences;

    /**
     * True once city data has been shown, from cache or network; while true, request failures keep
     * the current content instead of showing the failure screen.
     */
    private boolean get_city_data;
    /**
     * Same role as get_city_data for the site list; set by the cached parse or by any successful
     * site request.
     */
    private boolean get_site_data;
    private boolean once;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab1_site, container,
                false);
        return view;
    }

    /**
     * Inflated without a parent, so the root layout params of tool_header come from the list
     * header, not the XML root.
     */
    View initHeaderView() {
        View headerView = LayoutInflater.from(getActivity()).inflate(
                R.layout.tool_header, null);
        grid = (LinearLayout) headerView.findViewById(R.id.grid);
        return headerView;
    }

    // +++++++++++++++++++++++++++++++++++ override super +++++++++++++++++++++++++++++++++++

    @Override
    protected void initData() {
        // 加载条初始化
        setRequestInit();


        // 为刷新控件设置刷新监听
        ViewHelper.setRefreshData(refresh_layout, this);

        // 业务层初始化
        mPreferences = getActivity().getSharedPreferences(PRE_SITE_NAME,
                Context.MODE_PRIVATE);
        // The adapter wraps mList itself, so clearing or appending to mList and then calling
        // notifyDataSetChanged is how the rows update.
        inflater = LayoutInflater.from(getActivity());
        cityList = new ArrayList<City>();
        mList = new ArrayList<Site>();
        mAdapter = new SiteAdapter(getActivity(), R.layout.item_site, mList);

        // 列表内容设置
        site_list.addFooterView();
        // The header takes list position 0, so every row position is one higher than its index in
        // mList.
        site_list.addHeaderView(initHeaderView());
        site_list.setAdapter(mAdapter);

        // Cached responses are parsed before any request so content appears at once; parsing
        // cached cities also fires a site request for the first city.
        String city = mPreferences.getString(PRE_DATA_CITY, null);
        String site = mPreferences.getString(PRE_DATA_SITE, null);

        if (StringUtil.isNotEmpty(city)) {
            get_city_data = true;
            parseCityResult(JSONUtil.toJsonObject(city));
        }

        if (StringUtil.isNotEmpty(site)) {
            get_site_data = true;
            parseSiteResult(JSONUtil.toJsonObject(site));
        }

        // 获取并设置头部数据: grid
        getCityList();
    }

    @Override
    protected void initEvent() {
        // item点击事件
        site_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Header offset, e.g. position 1 maps to mList[0]; the header (pos -1) and the
                // footer (pos equal to mList.size()) are ignored.
                int pos = position - 1;
                if (pos < 0 || pos >= mList.size()) {
                    return;
                }
                Site site = mList.get(pos);
                // Type "0" opens the space detail screen with the location id, type "1" opens the
                // apartment screen with id and title; any other value does nothing.
                if (TextUtils.equals("0", site.office_space_type)) {
                    Intent intent = new Intent(getActivity(),
                            SpaceDetailV3Act.class);
                    intent.putExtra("id", site.location_id);
                    startActivity(intent);
                } else if (TextUtils.equals("1", site.office_space_type)) {
                    Intent intent = new Intent(getActivity(),
                            ApartmentAct.class);
                    intent.putExtra("id", site.location_id);
                    intent.putExtra("title", site.location_name);
                    startActivity(intent);
                }
            }
        });

        // 加载更多动作
        site_list.setLoadListener(new WListViewMore.onLoadListener() {

            @Override
            public void loadNextPage() {
                // 加载更多请求
                int cnt = mAdapter.getCount();
                // For example, with 40 rows loaded and total_count 40 no request is made; with 20
                // of 40, the next page is fetched.
                if (cnt >= total_count) {
                    LogUtil.i(TAG, "no more data...");
                } else {
                    // Same selected city, next page; since start is no longer 0, parseSiteResult
                    // appends to the existing rows.
                    start = start + 1;
                    requestData(cityList.get(index).city_id);
                }
            }

            @Override
            public void loadCurrentPage() {

            }
        });
    }

    private void getCityList() {
        // The city list request takes no parameters.
        Map<String, String> map = new HashMap<String, String>();
        HttpC http = new HttpC(getActivity(), new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                // 缓存并解析城市数据
                mPreferences.edit().putString(PRE_DATA_CITY, resp.toString())
                        .apply();
                parseCityResult(resp);
            }

            @Override
            public void onBusinessFail(String errorMessage) {
                super.onBusinessFail(errorMessage);
                // Stops the pull-to-refresh spinner whether or not the failure screen is shown.
                ViewHelper.setRefreshing(refresh_layout, false);
                // The retry screen appears only when nothing has been drawn; its retry restores
                // the loading state and starts the whole chain again.
                if (!get_city_data) {
                    // only if do not get the cached data
                    setRequestFailure(new RefreshListener() {

                        @Override
                        public void onRefresh() {
                            setRequestInit();
                            getCityList();
                        }
                    });
                }
            }

            @Override
            public void onConnectError() {
                super.onConnectError();
                ViewHelper.setRefreshing(refresh_layout, false);
                if (!get_city_data) {
                    // only if do not get the cached data
                    setRequestFailure(new RefreshListener() {

                        @Override
                        public void onRefresh() {
                            setRequestInit();
                            getCityList();
                        }
                    });
                }
            }
        });
        http.showToast(false).doPost(Constant.SITE_GET_CITYS, map);
    }

    protected void parseCityResult(JSONObject resp) {
        if (resp != null) {
            // A TypeToken is needed because Gson cannot read the element type of a generic List
            // from a class literal.
            Type listType = new TypeToken<List<City>>() {
            }.getType();
            // A missing or empty "data" array leaves cityList cleared, the old cards in place and
            // no site request made.
            List<City> list = new Gson().fromJson(resp.optString("data"),
                    listType);
            cityList.clear();
            if (list != null && !list.isEmpty()) {
                cityList.addAll(list);

                int len = list.size();
                int widht = DensityUtil.dip2px(getActivity(), 100);
                int height = DensityUtil.dip2px(getActivity(), 110);
                int spaceWidht = DensityUtil.dip2px(getActivity(), 8);
                // Each card gets a left gap, plus one extra gap; e.g. 3 cities give 3*100 + 4*8 =
                // 332 dp worth of pixels, so the strip can be wider than the screen.
                int total = len * widht + (len + 1) * spaceWidht;
                // FrameLayout params, so grid's parent in tool_header must be a FrameLayout for
                // this width to take effect.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(total, height);
                params.topMargin = DensityUtil.dip2px(getActivity(), 30);
                grid.setLayoutParams(params);
                grid.setPadding(0, 0, DensityUtil.dip2px(getActivity(), 14), 0);
                // Every city response resets the selection to the first city, including responses
                // to refreshes and resumes.
                cityList.get(0).isSelect = true;
                index = 0;

                // Cards from the previous response are removed so click tags and child positions
                // match the new cityList.
                grid.removeAllViews();
                for (int i = 0; i < cityList.size(); i++) {
                    View view = inflater.inflate(R.layout.item_site_type, grid,
                            false);
                    LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                            widht, height);
                    ll.leftMargin = spaceWidht;
                    view.setLayoutParams(ll);

                    // Final so the Glide callback below can set the loaded image on this card.
                    final ImageView img_bg = (ImageView) view
                            .findViewById(R.id.img_bg);
                    final ImageView mask_bg = (ImageView) view
                            .findViewById(R.id.mask_bg);
                    TextView site_zn = (TextView) view
                            .findViewById(R.id.site_zn);
                    TextView site_en = (TextView) view
                            .findViewById(R.id.site_en);

                    City city = cityList.get(i);
                    site_zn.setText(city.name);
                    site_en.setText(city.spell_name);

                    // Image loading is skipped when the fragment is not attached to an activity.
                    if (getActivity() != null) {
                        Glide.with(getActivity())
                                .load(Config.IMG_URL_PRE + city.image)
                                .centerCrop().crossFade(1000)
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .placeholder(R.drawable.img_default01)
                                .error(R.drawable.img_default01)
                                .into(new SimpleTarget<GlideDrawable>() {
                                    @Override
                                    public void onResourceReady(
                                            GlideDrawable resource,
                                            GlideAnimation<? super GlideDrawable> glideAnimation) {
                                        img_bg.setImageDrawable(resource);
                                    }
                                });
                    }
                    // The selected card shows its image plainly; the others are covered by the
                    // team_bg overlay.
                    if (city.isSelect) {
                        mask_bg.setVisibility(View.GONE);

                    } else {
                        mask_bg.setBackgroundResource(R.drawable.team_bg);
                        mask_bg.setVisibility(View.VISIBLE);
                    }

                    // Inserted at position i so grid child order matches cityList order, which the
                    // click handler relies on.
                    grid.addView(view, i);
                    view.setTag(i);
                    view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Integer position = (Integer) v.getTag();
                            // A new city starts from page 0, so its first response replaces the
                            // previous city's rows.
                            start = 0;
                            index = position;
                            // Repaints every card's mask so exactly the clicked one is uncovered.
                            for (int i = 0; i < cityList.size(); i++) {
                                ImageView v1 = (ImageView) grid.getChildAt(i)
                                        .findViewById(R.id.mask_bg);
                                if (i == position) {
                                    v1.setVisibility(View.GONE);
                                } else {
                                    v1.setBackgroundResource(R.drawable.team_bg);
                                    v1.setVisibility(View.VISIBLE);
                                }
                            }
                            requestData(cityList.get(index).city_id);
                        }
                    });
                }
                // Loads the first page for the city just selected by default.
                requestData(cityList.get(0).city_id);
            }
        }
    }

    private void requestData(String city_id) {
        Map<String, String> map = new HashMap<String, String>();
        // pageNo counts from 0 in this screen, with 20 rows per page.
        map.put("city_id", city_id);
        map.put("pageNo", (start + ""));
        map.put("pageSize", "20");
        HttpC http = new HttpC(getActivity(), new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                ViewHelper.setRefreshing(refresh_layout, false);
                get_site_data = true;
                // Only page 0 of the first city is cached, because that is the state
                // parseCityResult recreates at startup; e.g. page 1 of the first city, or any page
                // of another city, is not stored.
                if (index == 0 && start == 0) {
                    mPreferences.edit().putString(PRE_DATA_SITE, resp.toString())
                            .apply();
                }
                parseSiteResult(resp);
            }

            @Override
            public void onBusinessFail(String errorMessage) {
                super.onBusinessFail(errorMessage);
                ViewHelper.setRefreshing(refresh_layout, false);
                // As with cities, the retry screen is used only when no site data has been shown;
                // the retry re-requests the current city and page.
                if (!get_site_data) {
                    setRequestFailure(new RefreshListener() {

                        @Override
                        public void onRefresh() {
                            setRequestInit();
                            requestData(cityList.get(index).city_id);
                        }
                    });
                }
            }

            @Override
            public void onConnectError() {
                super.onConnectError();
                ViewHelper.setRefreshing(refresh_layout, false);
                if (!get_site_data) {
                    setRequestFailure(new RefreshListener() {

                        @Override
                        public void onRefresh() {
                            setRequestInit();
                            requestData(cityList.get(index).city_id);
                        }
                    });
                }
            }
        });
        http.showToast(false).doPost(Constant.GET_LOCATION_LIST_BY_CITY, map);
    }

    protected void parseSiteResult(JSONObject json) {
        // Clears the loading state even when the response is null or lacks "data".
        setRequestSuccess();
        if (json != null) {
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                Type listType = new TypeToken<List<Site>>() {
                }.getType();
                List<Site> list = new Gson().fromJson(
                        data.optString("data"), listType);
                // A missing totalCount reads as 0, which hides the footer after this page.
                total_count = data.optInt("totalCount");
                // Page 0 replaces the rows; later pages append.
                if (start == 0) {
                    mList.clear();
                }
                mList.addAll(list);
                mAdapter.notifyDataSetChanged();
                // For example, totalCount 45: after page 0 there are 20 rows and the footer stays;
                // once 45 rows are loaded the footer is hidden.
                if (mList.size() < total_count) {
                    site_list.onLoadingMore();
                } else {
                    site_list.hideFooterView2();
                }

                if (mList.size() <= 0) {
                    list_empty.setVisibility(View.VISIBLE);
                } else {
                    list_empty.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Resets paging and refetches cities, which in turn reselects the first city and reloads
        // its first page.
        start = 0;
        getCityList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume, including returning from a detail screen, reloads cities and the first
        // city's first page.
        onRefresh();
    }

    // +++++++++++++++++++++++++++++++++++ override super +++++++++++++++++++++++++++++++++++

    // +++++++++++++++++++++++++++++++++++ innerClass +++++++++++++++++++++++++++++++++++

    public class SiteAdapter extends CommonAdapter<Site> {
        /**
         * CommonAdapter calls convert for each row with that row's Site.
         */
        public SiteAdapter(Context context, int layoutId, List<Site> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, Site t) {

            ImageView item_site_img = (ImageView) holder
                    .getView(R.id.item_site_img);
            TextView item_site_name = (TextView) holder
                    .getView(R.id.item_site_name);
            TextView item_site_score = (TextView) holder
                    .getView(R.id.item_site_score);
            TextView item_site_address = (TextView) holder
                    .getView(R.id.item_site_address);
            if (Tab1SiteFragment.this.getActivity() != null) {
                // Image URL is Config.IMG_URL_PRE followed by the site's pic path.
                Glide.with(Tab1SiteFragment.this.getActivity())
                        .load(Config.IMG_URL_PRE + t.pic).crossFade(1000)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .error(R.drawable.img_default01)
                        .placeholder(R.drawable.img_default01)
                        .into(item_site_img);
            }
            item_site_name.setText(t.location_name);
            item_site_score.setText("环境:" + t.environment_score + "    服务:"
                    + t.service_score + "    交通:" + t.transportation_score);
            item_site_address.setText(t.address);
        }
    }

    /**
     * Filled by Gson from the city response; isSelect is not read from JSON but set locally to
     * mark the highlighted card.
     */
    public class City {
        public String city_id;
        public String name;
        public String spell_name;
        public String image;
        public boolean isSelect = false;
    }

    /**
     * Field names match the keys of each site object in the response, which Gson maps by name.
     */
    public class Site {
        public String location_id;
        public String address;
        public String location_name;
        public String office_space_type;// 0-工位;1-公寓
        public String pic;
        public String environment_score;
        public String service_score;
        public String transportation_score;
    }
    // +++++++++++++++++++++++++++++++++++ innerClass +++++++++++++++++++++++++++++++++++
}

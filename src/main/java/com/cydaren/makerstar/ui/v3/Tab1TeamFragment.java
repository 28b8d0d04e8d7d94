/*
 * Shows a paged list of teams filtered by a horizontal strip of category tiles, with a collapsible
 * search box in the list header. initData first shows the category and first-page JSON cached in
 * SharedPreferences, then fetches categories with requstType. parseTypeResult rebuilds the tiles
 * and calls requestData for the tile at index, and parseTeamResult merges each returned page into
 * mList. The fields index, mPageNo, searchStr, oa_id and total_count are shared by all these
 * paths. Reloads come from pull-to-refresh, onResume, login and logout broadcasts, event-bus
 * events and list paging.
 */
package com.cydaren.makerstar.ui.v3;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.nineoldandroids.animation.ValueAnimator;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.MarkerAdapter;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseFragment;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.EnterpriseShowEntity;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.ui.find.MarkersDetailV4Act;
import com.cydaren.makerstar.ui.v4.TeamSearchAct;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.DensityUtil;
import com.cydaren.makerstar.util.JSONUtil;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.http.HttpC;
import com.cydaren.makerstar.widget.WListViewMore;
import com.cydaren.makerstar.widget.VpSwipeRefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

public class Tab1TeamFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * The list has one header view at position 0, so item positions are offset by one against
     * mList (see onItemClick).
     */
    @ViewInject(id = R.id.team_list)
    private WListViewMore team_list;

    private MarkerAdapter mAdapter;

    /**
     * The same list object is given to mAdapter and is only changed in place, followed by
     * notifyDataSetChanged.
     */
    private List<EnterpriseShowEntity> mList;

    @ViewInject(id = R.id.refresh_layout)
    private VpSwipeRefreshLayout refresh_layout;

    private SharedPreferences mPreferences;
    /**
     * Preference file holding two raw JSON responses, under PRE_DATA_TYPE and PRE_DATA_TEAM, so
     * the screen can show content before the network answers.
     */
    private static final String PRE_TEAM_NAME = "home_team_data";

    private LayoutInflater inflater;

    @ViewInject(id = R.id.list_empty)
    private TextView list_empty;
    private ViewGroup layer;
    /**
     * The server's totalCount for the current query; loaded rows are compared against it to decide
     * whether another page exists.
     */
    private int total_count;
    /**
     * Read from every team response and sent back with the next list request; it is null until the
     * first team response is parsed.
     */
    private String oa_id;
    /**
     * Holds categories in the same order as the grid's children; each tile's tag is its position
     * here.
     */
    private List<TeamType> typeList;
    LinearLayout grid;
    private boolean once, show;
    private View searchView;
    /**
     * Zero-based page number: 0 makes parseTeamResult replace mList, and any higher value makes it
     * append.
     */
    private int mPageNo = 0;
    /**
     * Position of the selected category in typeList; used by every list request and reset to 0 by
     * searches.
     */
    private int index = 0;
    private static final String PRE_DATA_TYPE = "type_data11";
    private static final String PRE_DATA_TEAM = "team_data11";
    /**
     * Set once cached or live data of that kind has been shown; request failures then keep the
     * shown content instead of switching to the failure view.
     */
    private boolean get_type_data, get_team_data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers the onEvent methods below for ResourceSearch and TeamRefresh events; onDestroy
        // unregisters them.
        App.EVENTBUS.register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab1_team, container,
                false);
        return view;

    }


    /**
     * 描述：初始化部分头布局View
     */
    View initHeaderView() {
        // Inflated without a parent and added as the list header, so it scrolls with the list;
        // grid, searh_layer2 and search_edit are assigned here, and parseTypeResult and initEvent
        // depend on them.
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.tool_header_team, null);
        grid = (LinearLayout) view
                .findViewById(R.id.grid);
        searh_layer2 = view.findViewById(R.id.searh_layer2);
        search_edit = (TextView) view.findViewById(R.id.search_edit);
        return view;
    }

    @Override
    protected void initData() {
        setRequestInit();
        IntentFilter intentFilter = new IntentFilter("com.cydaren.makerstar.login");
        IntentFilter intentFilter2 = new IntentFilter("com.cydaren.makerstar.logout");
        // One receiver serves both login and logout actions; onDestroy unregisters it.
        getActivity().registerReceiver(mReceiver, intentFilter);
        getActivity().registerReceiver(mReceiver, intentFilter2);
        ViewHelper.setRefreshData(refresh_layout, this);
        mPreferences = getActivity().getSharedPreferences(PRE_TEAM_NAME,
                Activity.MODE_PRIVATE);
        inflater = LayoutInflater.from(getActivity());
        searchView = inflater.inflate(R.layout.team_search_view, team_list, false);
        layer = (ViewGroup) searchView.findViewById(R.id.layer);
        mList = new ArrayList<>();
        typeList = new ArrayList<>();
        mAdapter = new MarkerAdapter(getActivity(), mList);
        team_list.addFooterView();
        team_list.addHeaderView(initHeaderView());
        team_list.setAdapter(mAdapter);
        // Cached responses are parsed before any network call. Parsing cached types also calls
        // requestData, so a list request can be sent before requstType answers.
        String typeData = mPreferences.getString(PRE_DATA_TYPE, null);
        String teamData = mPreferences.getString(PRE_DATA_TEAM, null);
        if (StringUtil.isNotEmpty(typeData)) {
            get_type_data = true;
            parseTypeResult(JSONUtil.toJsonObject(typeData));
        }
        if (StringUtil.isNotEmpty(teamData)) {
            get_team_data = true;
            parseTeamResult(JSONUtil.toJsonObject(teamData));
        }
        // Fresh categories are always requested, even when a cache was restored.
        requstType();
    }

    /**
     * 请求获取类型
     */
    private void requstType() {
        // The category request takes no parameters, so the map stays empty.
        Map<String, String> map = new HashMap<>();
        HttpC httpC = new HttpC(getActivity(), new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                // The raw response is stored synchronously with commit before parsing, so the next
                // start can restore it.
                mPreferences.edit()
                        .putString(PRE_DATA_TYPE, resp.toString())
                        .commit();
                parseTypeResult(resp);
            }

            @Override
            public void onBusinessFail(String errorMessage) {
                super.onBusinessFail(errorMessage);
                ViewHelper.setRefreshing(refresh_layout, false);
                // The retry page appears only when nothing is shown yet; its retry resets the
                // initial state and requests the categories again.
                if (!get_type_data) {
                    setRequestFailure(new BaseFragment.RefreshListener() {

                        @Override
                        public void onRefresh() {
                            setRequestInit();
                            requstType();
                        }
                    });
                }
            }

            @Override
            public void onConnectError() {
                super.onConnectError();
                ViewHelper.setRefreshing(refresh_layout, false);
                if (!get_type_data) {
                    setRequestFailure(new BaseFragment.RefreshListener() {

                        @Override
                        public void onRefresh() {
                            setRequestInit();
                            requstType();
                        }
                    });
                }
            }
        }).showToast(false);
        httpC.doPost(Constant.GET_INDUSTRYS, map);
    }

    /**
     * 解析type数据
     */
    protected void parseTypeResult(JSONObject resp) {
        // A null response leaves both the tiles and the list unchanged.
        if (resp != null) {
            Type listType = new TypeToken<List<TeamType>>() {
            }.getType();
            // The "data" field is parsed by Gson as an array of TeamType, matching the JSON keys
            // to the id, name, team_count and image fields.
            List<TeamType> list = new Gson().fromJson(resp.optString("data"),
                    listType);
            typeList.clear();
            if (list != null && !list.isEmpty()) {
                typeList.addAll(list);
                int size = list.size();
                int w = DensityUtil.dip2px(getActivity(), 100);
                int h = DensityUtil.dip2px(getActivity(), 55);
                int spaceWidht = DensityUtil.dip2px(getActivity(), 8);
                // Each tile gets one left margin, and four extra spacings are added at the end;
                // for example, 5 tiles give 5×100dp + 9×8dp = 572dp, converted to pixels.
                int widht = size * w + (size + 4) * spaceWidht;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(widht, h);
                grid.setLayoutParams(params);
                grid.removeAllViews();
                // After each rebuild only the tile at index is drawn without the dimming overlay.
                // Tile clicks move the overlay afterwards.
                typeList.get(index).setSelect(true);
                for (int i = 0; i < typeList.size(); i++) {
                    TeamType teamType = typeList.get(i);
                    // The grid is passed only so the inflater can produce layout params; the view
                    // is added below after its tag is set.
                    View view = inflater.inflate(R.layout.type_item_choose, grid, false);
                    LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(w, h);
                    ll.leftMargin = spaceWidht;
                    view.setLayoutParams(ll);
                    final ImageView iv = (ImageView) view
                            .findViewById(R.id.event_bg);
                    if (getActivity() != null) {
                        // The image is skipped when the fragment has no activity. It is loaded
                        // with 4px rounded corners, the original download is kept on disk, and the
                        // target sets the drawable itself.
                        Glide.with(getActivity())
                                .load(Config.IMG_URL_PRE + teamType.image)
                                .error(R.drawable.img_default01)
                                .placeholder(R.drawable.img_default01).
                                bitmapTransform(new RoundedCornersTransformation(getActivity(), 4, 0))
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .centerCrop()
                                .crossFade(1000)
                                .into(new SimpleTarget<GlideDrawable>() {
                                    @Override
                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                        iv.setImageDrawable(resource);
                                    }
                                });
                    }
                    TextView tx = (TextView) view.findViewById(R.id.event_txt);
                    tx.setText(teamType.getName());
                    ImageView event_bg_press = (ImageView) view.findViewById(R.id.event_bg_press);
                    // The selected tile shows no dimming overlay, and every other tile gets the
                    // team_bg overlay.
                    if (teamType.isSelect()) {
                        event_bg_press.setVisibility(View.GONE);
                    } else {
                        event_bg_press.setBackgroundResource(R.drawable.team_bg);
                        event_bg_press.setVisibility(View.VISIBLE);
                    }
                    // The tag carries the tile's position in typeList for the click handler below.
                    view.setTag(i);
                    grid.addView(view);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With isShow false, performAnim2 collapses the search box from 235dp
                            // to 30dp; the animation is skipped if the box is already at 30dp.
                            isShow = false;
                            int w = DensityUtil.dip2px(getActivity(), 30);
                            if (searh_layer2.getLayoutParams().width != w) {
                                performAnim2();
                            }
                            // After 500ms, which matches the animation length, the handler puts
                            // the field's fixed placeholder text back.
                            mhandler.sendEmptyMessageDelayed(20, 500);
                            // A tile click drops any keyword and starts at page 0, so the new
                            // category shows its unfiltered first page.
                            searchStr = "";
                            mPageNo = 0;
                            Integer position = (Integer) v.getTag();
                            index = position;
                            // Grid children are looked up with the same index as typeList, so the
                            // grid must hold exactly these tiles in that order.
                            for (int i = 0; i < typeList.size(); i++) {
                                View view2 = grid.getChildAt(i);
                                ImageView v1 = (ImageView) view2.findViewById(R.id.event_bg_press);
                                if (i == position) {
                                    v1.setVisibility(View.GONE);
                                } else {
                                    v1.setBackgroundResource(R.drawable.team_bg);
                                    v1.setVisibility(View.VISIBLE);
                                }
                            }
                            requestData(typeList.get(index).getId());
                        }
                    });
                }
                // Once the tiles are built, the selected category's list is requested at the
                // current mPageNo; onRefresh sets it to 0 before calling requstType.
                requestData(typeList.get(index).getId());
            }
        }
    }

    /**
     * 请求获取列表数据
     */
    private void requestData(String id) {
        Map<String, String> map = new HashMap<>();
        // Pages hold 20 rows, and the page number is zero-based and sent as text.
        map.put("pageNo", mPageNo + "");
        map.put("pageSize", "20");
        map.put("oa_id", oa_id);//用户的oa_id
        // searchStr is null until a search event or a tile click sets it.
        map.put("keyword", searchStr);
        map.put("industrys_id", id);//分类的_id
        HttpC httpC = new HttpC(getActivity(), new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                ViewHelper.setRefreshing(refresh_layout, false);
                // Only the unfiltered first page of the first category is cached. That is the
                // exact view initData restores from the cache at startup.
                if (index == 0 && mPageNo == 0 && !StringUtil.isNotEmpty(searchStr)) {
                    mPreferences.edit().putString(PRE_DATA_TEAM, resp.toString()).apply();
                }
                // Marks list data as shown, so later failures keep the current rows.
                get_team_data = true;
                parseTeamResult(resp);
            }

            @Override
            public void onBusinessFail(String errorMessage) {
                super.onBusinessFail(errorMessage);
                ViewHelper.setRefreshing(refresh_layout, false);
                // The retry requests the current category again at the current mPageNo.
                if (!get_team_data) {
                    setRequestFailure(new BaseFragment.RefreshListener() {
                        @Override
                        public void onRefresh() {
                            setRequestInit();
                            requestData(typeList.get(index).getId());
                        }
                    });
                }
            }

            @Override
            public void onConnectError() {
                super.onConnectError();
                ViewHelper.setRefreshing(refresh_layout, false);
                if (!get_team_data) {
                    setRequestFailure(new BaseFragment.RefreshListener() {
                        @Override
                        public void onRefresh() {
                            setRequestInit();
                            requestData(typeList.get(index).getId());
                        }
                    });
                }
            }
        }).showToast(false);
        httpC.doPost(Constant.ENTERPRISE_SHOW_LIST, map);
    }

    /**
     * 解析team数据
     */
    protected void parseTeamResult(JSONObject resp) {
        setRequestSuccess();
        if (resp != null) {
            // The "data" object holds oa_id, the support and share counters and a share URL, which
            // go to the adapter, plus the "page" object with the rows.
            JSONObject jo = resp.optJSONObject("data");
            oa_id = jo.optString("oa_id");
            int member_support_count = jo.optInt("member_support_count");
            int share_randow_count = jo.optInt("share_randow_count");
            String shareUrl = jo.optString("share_url");
            mAdapter.setMember_support_count(member_support_count, share_randow_count, shareUrl);
            JSONObject js = jo.optJSONObject("page");
            if (js != null) {
                total_count = js.optInt("totalCount");
                Type listType = new TypeToken<List<EnterpriseShowEntity>>() {
                }.getType();
                List<EnterpriseShowEntity> list = new Gson().fromJson(js.optString("data"),
                        listType);
                // For example, with totalCount 45, pages 0 and 1 give 40 rows, so loading
                // continues; page 2 adds 5, so 45 rows hide the footer.
                if (mPageNo == 0) {
                    mList.clear();
                }
                mList.addAll(list);
                mAdapter.notifyDataSetChanged();
                if (mList.size() < total_count) {
                    team_list.onLoadingMore();
                } else {
                    team_list.hideFooterView2();
                }
                // The empty text is updated only when a "page" object was present.
                if (mList.size() <= 0) {

                    list_empty.setVisibility(View.VISIBLE);
                } else {
                    list_empty.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * With isShow true the search box's layout width grows from 30dp to 235dp, and otherwise it
     * shrinks back, over 500ms; the layout is requested again on every frame.
     */
    private void performAnim2() {
        int w = DensityUtil.dip2px(getActivity(), 30);
        int w2 = DensityUtil.dip2px(getActivity(), 235);
        ValueAnimator va;
        if (isShow) {
            va = ValueAnimator.ofInt(w, w2);
        } else {
            va = ValueAnimator.ofInt(w2, w);

        }
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is an Integer pixel width taken from the ofInt range above.
                int h = (Integer) animation.getAnimatedValue();
                searh_layer2.getLayoutParams().width = h;
                searh_layer2.requestLayout();
            }
        });

        va.setDuration(500);
        va.start();


    }

    TextView search_edit;
    View searh_layer2;
    boolean isShow = false;
    String searchStr;

    /**
     * Every message resets search_edit to its fixed placeholder text whatever its what value; the
     * tile click sends what 20 after a delay.
     */
    Handler mhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            search_edit.setText("搜索");

        }

    }

            ;

    @Override
    protected void initEvent() {

        // Guarded against rapid taps; it resets index and opens TeamSearchAct, whose keyword comes
        // back as a ResourceSearch event.
        search_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!AppUtil.isFastClick()) {
                    index = 0;
                    Intent intent = new Intent(getActivity(), TeamSearchAct.class);
                    startActivity(intent);
                }
            }
        });
        // Tapping the collapsed box expands it to 235dp unless it is already that wide.
        searh_layer2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShow = true;
                int w = DensityUtil.dip2px(getActivity(), 235);
                if (searh_layer2.getLayoutParams().width != w) {
                    performAnim2();
                }
            }
        });

        team_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {

                // Position 0 is the header, so only positions above 0 open a detail screen, using
                // arg2 - 1 as the index into mList.
                if (arg2 > 0) {
                    if (!AppUtil.isFastClick()) {
                        Intent in = new Intent(getActivity(),
                                MarkersDetailV4Act.class);
                        in.putExtra("id", mList.get(arg2 - 1).getId());
                        in.putExtra("rank", mList.get(arg2 - 1).getRanking());
                        startActivity(in);
                    }
                }
            }
        });

        team_list.setLoadListener(new WListViewMore.onLoadListener() {
            @Override
            public void loadCurrentPage() {
            }

            @Override
            public void loadNextPage() {
                // The next page is requested only while fewer rows are loaded than the server's
                // totalCount.
                int size = mAdapter.getCount();
                if (size >= total_count) {
                    LogUtil.i(TAG, "no more data...");
                } else {
                    // The page number is raised before the request, so parseTeamResult appends the
                    // result instead of replacing mList.
                    mPageNo++;
                    requestData(typeList.get(index).getId());
                }
            }
        });

    }


    @Override
    public void onRefresh() {
        // Goes back to page 0 and requests categories again; parseTypeResult then rebuilds the
        // tiles and reloads the selected category, keeping the current searchStr.
        mPageNo = 0;
        requstType();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first display after initData has already called
        // requstType, so two category requests can overlap.
        onRefresh();
    }

    /**
     * The keyword is shown in the field and sent with the request, starting from page 0 of the
     * first category.
     */
    public void onEvent(EventNotify.ResourceSearch resourceSearch) {
        search_edit.setText(resourceSearch.keyword);
        searchStr = resourceSearch.keyword;
        index = 0;
        mPageNo = 0;
        requestData(typeList.get(index).getId());

    }

    /**
     * Reloads the current category without resetting mPageNo, so when mPageNo is above 0 the
     * result is appended.
     */
    public void onEvent(EventNotify.TeamRefresh teamRefresh) {
        requestData(typeList.get(index).getId());
    }

    @Override
    public void onDestroy() {
        // Undoes the event-bus registration from onCreate and the receiver registration from
        // initData.
        App.EVENTBUS.unregister(this);
        getActivity().unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    /**
     * Gson target for one category. select is screen state set in parseTypeResult, and image has
     * no getter, so parseTypeResult reads the field directly.
     */
    public class TeamType {
        private String id, name, team_count, image;
        private boolean select;

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTeam_count() {
            return team_count;
        }

        public void setTeam_count(String team_count) {
            this.team_count = team_count;
        }

    }

    /**
     * On login or logout, the first page of the current category is reloaded; it waits until
     * categories exist, since requestData needs a category id.
     */
    private BroadcastReceiver mReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (typeList != null &&typeList.size()>0) {
                mPageNo = 0;
                requestData(typeList.get(index).getId());
            }
        }
    };

}

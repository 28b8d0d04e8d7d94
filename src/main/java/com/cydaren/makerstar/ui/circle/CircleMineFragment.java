/*
 * Shows the user's groups as a row of up to four tiles and a paged feed list, both filled from one
 * paged POST to Constant.GROUP_MY_GROUP. initData first shows any cached page-0 response, then
 * requests page 0. Each reply goes through parseResult, which rebuilds the group row and replaces
 * or extends the feed. The index field is the page shared by every request: refresh, events and
 * refreshView reset it to 0, load-more advances it, and replies for a page other than the current
 * index are dropped. Page-0 replies are cached so a later failed page-0 request can show them
 * again.
 */
package com.cydaren.makerstar.ui.circle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.FeedAdapter;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseFragment;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.entity.Feed;
import com.cydaren.makerstar.entity.Group;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.HttpCacheUtil;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.http.HttpC;
import com.cydaren.makerstar.widget.WListViewMore;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class CircleMineFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Page of the latest request; callbacks compare their captured page against it to drop stale
     * replies, and a failure on a later page steps it back.
     */
    private int index = 0;
    @ViewInject(id = R.id.mine_list_view)
    private WListViewMore mine_list_view;
    private FeedAdapter mAdapter;
    private List<Feed> mList;
    @ViewInject(id = R.id.refresh_layout)
    private SwipeRefreshLayout refresh_layout;
    @ViewInject(id = R.id.group_root)
    private ViewGroup group_root;
    private List<Group> mGroupList;
    private LayoutInflater inflater;
    private HttpCacheUtil httpCacheUtil;
    /**
     * True once a page-0 response is in the cache; decides whether a failed page-0 request
     * re-shows cached data or the retry screen.
     */
    private boolean has_cache;
    /**
     * Feed total from the last reply; load-more stops once mList reaches it.
     */
    private int total_count;
    /**
     * Nothing in this class assigns it; onRefresh ignores swipes while it is false.
     */
    public boolean isVisible;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_circle_mine, container, false);
        return view;
    }

    @Override
    protected void initData() {
        App.stringBuffer.append(TAG + "|" + ViewHelper.getCurrentTime() + ",");
        ViewHelper.setRefreshData(refresh_layout, this);
        inflater = LayoutInflater.from(getActivity());
        // Registered on the activity bus here and on the app bus in onCreate; onDestroy
        // unregisters from both.
        App.EVENTBUS_ACTIVITY.register(this);
        httpCacheUtil = new HttpCacheUtil(App.getInstance().getApplicationContext());
        mList = new ArrayList<>();
        mAdapter = new FeedAdapter(getActivity(), R.layout.feed_item2, mList);
        mAdapter.setType("2");
        mine_list_view.addFooterView();
        mine_list_view.setAdapter(mAdapter);
        mGroupList = new ArrayList<>();
        // Cached page-0 data is shown at once, then page 0 is fetched and its reply replaces it.
        getCacheResult();
        getMyGroup(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        App.EVENTBUS.register(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Resetting index to 0 makes the reply replace the feed instead of appending to it.
     */
    public void onEvent(EventNotify.Compaign event) {
        index = 0;
        getMyGroup(false);
    }

    @Override
    public void onDestroy() {
        App.EVENTBUS.unregister(this);
        App.EVENTBUS_ACTIVITY.unregister(this);
        super.onDestroy();
    }

    /**
     * Requests page index with 20 items per page; showLoading only puts the screen in its loading
     * state first, and every call in this class passes false.
     */
    private void getMyGroup(boolean showLoading) {
        if (showLoading) {
            setRequestInit();
        }
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", "" + index);
        // Captures the page this request is for, so a reply for page 2 that arrives after a
        // refresh has reset index to 0 is ignored.
        final int page = index;
        map.put("pageSize", "20");
        new HttpC(getActivity(), new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                if (page != index) {
                    return;
                }
                setRequestSuccess();
                ViewHelper.setRefreshing(refresh_layout, false);
                // Sets the static flag on CircleHomeFragment only when that fragment is the
                // parent.
                if (getParentFragment() instanceof CircleHomeFragment) {
                    CircleHomeFragment.MINE_IS_GET = true;
                }
                // Only the first page is cached, under the request URL as key, so the cache always
                // holds a page-0 response.
                if (index == 0) {
                    getHttpCacheUtil().saveCacheData(Constant.GROUP_MY_GROUP, resp.toString());
                    has_cache = true;
                }
                parseResult(resp);
            }

            @Override
            public void onBusinessFail(String errorMessage) {
                super.onBusinessFail(errorMessage);
                ViewHelper.setRefreshing(refresh_layout, false);
                // A failed later page rolls index back one step: page 3 fails while index is 3,
                // index becomes 2, and the next load-more asks for page 3 again; if index has
                // moved on meanwhile, it is left as is.
                if (page > 0) {
                    if (index == page) {
                        index--;
                    }
                    return;
                }
                // A failure on a later page shows no retry screen, the loaded items stay and that
                // page can be requested again. On page 0 the cached copy is re-shown if there is one;
                // otherwise the retry screen is shown.
                if (index == 0) {
                    if (has_cache) {
                        getCacheResult();
                    } else {
                        setRequestFailure(new RefreshListener() {
                            @Override
                            public void onRefresh() {
                                setRequestInit();
                                getMyGroup(false);
                            }
                        });
                    }
                }
            }

            @Override
            public void onConnectError() {
                super.onConnectError();
                ViewHelper.setRefreshing(refresh_layout, false);
                if (page > 0) {
                    if (index == page) {
                        index--;
                    }
                    return;
                }
                // A network error is handled the same way as a business failure.
                if (index == 0) {
                    if (has_cache) {
                        getCacheResult();
                    } else {
                        setRequestFailure(new RefreshListener() {
                            @Override
                            public void onRefresh() {
                                setRequestInit();
                                getMyGroup(false);
                            }
                        });
                    }
                }
            }
        }).showToast(false).doPost(Constant.GROUP_MY_GROUP, map);
    }

    /**
     * Recreates the cache helper on demand, so callbacks and getCacheResult can use it even if the
     * field is still null.
     */
    private HttpCacheUtil getHttpCacheUtil() {
        if (httpCacheUtil == null) {
            httpCacheUtil = new HttpCacheUtil(App.getInstance().getApplicationContext());
        }
        return httpCacheUtil;
    }

    /**
     * Shows the cached page-0 response through parseResult and sets has_cache; with nothing cached
     * it clears has_cache and shows the loading state. A cached body that is not valid JSON is
     * only logged.
     */
    private void getCacheResult() {
        String result = getHttpCacheUtil().getCacheData(Constant.GROUP_MY_GROUP);
        if (StringUtil.isNotEmpty(result)) {
            has_cache = true;
            try {
                JSONObject resp = new JSONObject(result);
                parseResult(resp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            has_cache = false;
            setRequestInit();
        }
    }

    /**
     * Rebuilds the group row from data.grouplist and merges data.feedpage.data into the feed; when
     * index is 0 the feed is replaced, otherwise the page is appended.
     */
    private void parseResult(JSONObject resp) {
        setRequestSuccess();
        JSONObject obj = resp.optJSONObject("data");
        Type listType = new TypeToken<List<Group>>() {
        }.getType();
        List<Group> list = new Gson().fromJson(obj.optString("grouplist"), listType);
        mGroupList.clear();
        if (!list.isEmpty()) {
            mGroupList.addAll(list);
        }
        listType = new TypeToken<List<Feed>>() {
        }.getType();
        List<Feed> list2 = new Gson().fromJson(obj.optJSONObject("feedpage").optString("data"), listType);
        total_count = obj.optJSONObject("feedpage").optInt("totalCount");
        if (index == 0) {
            mList.clear();
        }
        mList.addAll(list2);
        mAdapter.notifyDataSetChanged();
        // Scrolls back to the top only when a first page has replaced the list.
        if (index == 0 && !mList.isEmpty()) {
            mine_list_view.setSelection(0);
        }
        // With totalCount 45, the footer keeps loading at 40 items and is hidden at 45.
        if (mList.size() < total_count) {
            mine_list_view.onLoadingMore();
        } else {
            mine_list_view.hideFooterView2();
        }
        // An empty feed hides the whole refresh layout, list included.
        if (mList.size() <= 0) {
            refresh_layout.setVisibility(View.GONE);
        } else {
            refresh_layout.setVisibility(View.VISIBLE);
        }

        // The group row is rebuilt from scratch on every parse, so old tiles and their listeners
        // are discarded.
        group_root.removeAllViews();
        if (inflater != null) {
            int count = 0;
            if (mGroupList != null && !mGroupList.isEmpty()) {
                // At most four group tiles are shown: with seven groups, tiles 0 to 3 appear and
                // the rest are reached through the trailing "all" tile.
                if (mGroupList.size() > 4) {
                    count = 4;
                } else {
                    count = mGroupList.size();
                }
            }
            for (int i = 0; i < count; i++) {
                // Shadows the page field; the click listener needs this per-iteration copy of i.
                final int index = i;
                View view = inflater.inflate(R.layout.item_my_group, group_root, false);
                ImageView item_icon = (ImageView) view.findViewById(R.id.item_icon);
                TextView item_name = (TextView) view.findViewById(R.id.item_name);
                item_name.setText(mGroupList.get(i).getName());
                // Glide needs an attached activity; when there is none, the tile keeps its name
                // but gets no image.
                if (getActivity() != null) {
                    Glide.with(getActivity()).load(Config.IMG_URL_PRE + mGroupList.get(i).getIcon())
                            .bitmapTransform(new CropCircleTransformation(getActivity()))
                            .error(R.drawable.default_img03).placeholder(R.drawable.default_img03)
                            .crossFade(1000).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(item_icon);
                }
                group_root.addView(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppUtil.isFastClick()) {
                            return;
                        }
                        // Reads mGroupList when clicked, so it takes whichever group is at this
                        // position after the latest parse.
                        Group g = mGroupList.get(index);
                        Intent intent = new Intent(getActivity(), GroupDetailAct.class);
                        intent.putExtra("name", g.getName());
                        intent.putExtra("id", g.getId());
                        intent.putExtra("type", "1");
                        startActivityForResult(intent, 6);
                    }
                });
            }

            // A last tile is always appended after the group tiles; the group count decides what
            // it shows.
            View view = inflater.inflate(R.layout.item_my_group, group_root, false);
            ViewGroup item_all = (ViewGroup) view.findViewById(R.id.item_all);
            ImageView item_icon = (ImageView) view.findViewById(R.id.item_icon);
            TextView item_name = (TextView) view.findViewById(R.id.item_name);
            TextView item_empty = (TextView) view.findViewById(R.id.item_empty);
            item_name.setText(R.string.all);
            item_icon.setImageResource(R.drawable.all_btn);
            // No groups shows the empty text; one to four shows neither, since every group already
            // has a tile; five or more shows the "all" button, which opens the full group list.
            if (mGroupList.isEmpty()) {
                item_empty.setVisibility(View.VISIBLE);
                item_all.setVisibility(View.GONE);
            } else if (mGroupList.size() <= 4) {
                item_empty.setVisibility(View.GONE);
                item_all.setVisibility(View.GONE);
            } else {
                item_empty.setVisibility(View.GONE);
                item_all.setVisibility(View.VISIBLE);
            }
            group_root.addView(view);
            item_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtil.isFastClick()) {
                        return;
                    }
                    Intent intent = new Intent(getActivity(), GroupListAct.class);
                    intent.putExtra("type", "1");
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    protected void initEvent() {
        mine_list_view.setLoadListener(new WListViewMore.onLoadListener() {
            @Override
            public void loadNextPage() {
                // A logged-out user on the circle home page gets the parent's initStatus instead
                // of a next-page request.
                if (!LoginAction.isLogin(getActivity())
                        && getParentFragment() instanceof CircleHomeFragment) {
                    ((CircleHomeFragment) getParentFragment()).initStatus();
                    return;
                }
                int size = mList.size();
                int count = total_count;
                // With 40 of 40 loaded nothing is requested; otherwise index moves to the next
                // page before getMyGroup captures it.
                if (size >= count) {
                    LogUtil.i(TAG, "no more data");
                    return;
                }
                index++;
                getMyGroup(false);
            }

            @Override
            public void loadCurrentPage() {

            }
        });
    }

    public void onEvent(EventNotify.LikeEvent event) {
        index = 0;
        getMyGroup(false);
    }


    /**
     * bundle is not read; the call just reloads from page 0.
     */
    public void refreshView(Bundle bundle) {
        index = 0;
        getMyGroup(false);
    }

    @Override
    public void onRefresh() {
        if (!isVisible) {
            return;
        }
        if (!LoginAction.isLogin(getActivity())
                && getParentFragment() instanceof CircleHomeFragment) {
            ((CircleHomeFragment) getParentFragment()).initStatus();
            return;
        }
        index = 0;
        // Cached data is shown first and then replaced by the page-0 network reply.
        getCacheResult();
        getMyGroup(false);

    }
}

/*
 * Shows the circle's newest feeds in a swipe-refreshable, load-more list, plus a banner counting
 * new messages for the logged-in user. initData first renders any cached first page, then requests
 * page 0 and the message count. Load-more increments index and appends; refresh, login/logout
 * broadcasts and two event-bus events reset index to 0 and reload. The shared index field decides
 * whether a result replaces or extends mList, and each response is dropped if index changed while
 * it was in flight. The banner compares the server's myCount with a per-user baseline kept in
 * default SharedPreferences.
 */
package com.cydaren.makerstar.ui.circle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.FeedAdapter;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseFragment;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.entity.Feed;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.DensityUtil;
import com.cydaren.makerstar.util.HttpCacheUtil;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.http.HttpC;
import com.cydaren.makerstar.widget.WListViewMore;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class CircleNewFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Suffix of the preference key; the full key is user_id plus this, so each user keeps their
     * own message baseline.
     */
    private static final String PRE_MSG_ALL = "pre_msg_all";
    @ViewInject(id = R.id.new_list_view)
    private WListViewMore new_list_view;
    private FeedAdapter mAdapter;
    private List<Feed> mList;
    /**
     * Zero-based number of the last requested page; 0 means the next parsed result replaces the
     * list instead of appending to it.
     */
    private int index = 0;
    /**
     * Server's totalCount from the latest parsed page, compared with mList.size() to decide
     * whether more pages exist.
     */
    private int total_count;
    @ViewInject(id = R.id.message_layout)
    private ViewGroup message_layout;
    @ViewInject(id = R.id.message_view_layout)
    private ViewGroup message_view_layout;
    @ViewInject(id = R.id.tv_message)
    private TextView tv_message;
    @ViewInject(id = R.id.list_empty)
    private TextView list_empty;
    @ViewInject(id = R.id.refresh_layout)
    private SwipeRefreshLayout refresh_layout;

    private HttpCacheUtil httpCacheUtil;
    /**
     * True once a first page has been cached or read from cache; a failed page-0 request then
     * re-shows the cached page instead of the failure view.
     */
    private boolean has_cache;
    /**
     * While false, swipe-to-refresh in onRefresh does nothing.
     */
    public boolean isVisible;

    /**
     * Registered for both the login and the logout broadcast in initData, so either one reloads
     * the feed from the first page.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            index = 0;
            getNewFeeds(false);
        }
    };

    /**
     * Counts from the last GET_COUNT response; myCount drives the banner, and the other three are
     * passed to CircleMessageAct when the banner is clicked.
     */
    private int myCount;
    private int replyMyCount;
    private int atMyCount;
    private int likeMyCount;
    private SharedPreferences preferences;
    private String user_id;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_circle_new, container, false);
        return view;
    }

    @Override
    protected void initData() {
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        ViewHelper.setRefreshData(refresh_layout, this);
        App.stringBuffer.append(TAG + "|" + ViewHelper.getCurrentTime() + ",");
        IntentFilter intentFilter = new IntentFilter("com.cydaren.makerstar.login");
        IntentFilter intentFilter2 = new IntentFilter("com.cydaren.makerstar.logout");
        getActivity().registerReceiver(mReceiver, intentFilter);
        getActivity().registerReceiver(mReceiver, intentFilter2);
        App.EVENTBUS_ACTIVITY.register(this);
        httpCacheUtil = new HttpCacheUtil(App.getInstance().getApplicationContext());
        mList = new ArrayList<>();
        mAdapter = new FeedAdapter(getActivity(), R.layout.feed_item2, mList);
        mAdapter.setType("1");
        DensityUtil.parserInfo(getActivity());
        new_list_view.addFooterView();
        new_list_view.setAdapter(mAdapter);
        MobclickAgent.onEvent(getActivity(), "umeng_circle_list");
        // The cached page is parsed before the network call so stored feeds appear at once; the
        // page-0 response then replaces them.
        getCacheResult();
        getNewFeeds(false);
        getMessageCount();
    }

    private void getMessageCount() {
        if (LoginAction.isLogin(getActivity())) {
            Map<String, String> map = new HashMap<>();
            new HttpC(getActivity(), new HttpC.HandlerResultImpl() {
                @Override
                public void onBusinessSuccess(JSONObject resp) {
                    super.onBusinessSuccess(resp);
                    try {
                        user_id = AppPreference.I().getUser().getId();
                        // Baseline of messages already seen; 0 means no baseline is stored for
                        // this user yet.
                        int msg_all = preferences.getInt(user_id + PRE_MSG_ALL, 0);
                        JSONObject js = (JSONObject) resp.get("data");
                        myCount = js.optInt("myCount", 0);
                        replyMyCount = js.optInt("replyMyCount", 0);
                        likeMyCount = js.optInt("likeMyCount", 0);
                        atMyCount = js.optInt("atCount", 0);
                        // Example: baseline 5 and myCount 8 show the banner with "3" plus the
                        // fixed suffix. With no baseline (0) the banner stays hidden and the
                        // current count becomes the baseline, so only messages arriving later are
                        // counted.
                        if (myCount > msg_all && msg_all > 0) {
                            message_view_layout.setVisibility(View.VISIBLE);
                            String m = myCount - msg_all + "";
                            m = m + " 条新消息";
                            //创建一个 SpannableStringBuilder对象
                            SpannableStringBuilder sb = new SpannableStringBuilder(m);
                            //设置指定位字体的前景色为绿色
                            ForegroundColorSpan span = new ForegroundColorSpan(tv_message.getResources().getColor(R.color.text_color_70b44e));
                            // Colours only the number: the span ends at its digit count, so for
                            // "3" it covers index 0 to 1.
                            sb.setSpan(span, 0, (myCount - msg_all + "").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tv_message.setText(sb);
                        } else {
                            message_view_layout.setVisibility(View.GONE);
                            // An existing baseline is left unchanged when myCount is not above it;
                            // only the banner click advances it.
                            if (msg_all <= 0)
                                saveMessageCount(user_id + PRE_MSG_ALL, myCount);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).showToast(false).doPost(Constant.GET_COUNT, map);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        App.EVENTBUS.unregister(this);
        App.EVENTBUS_ACTIVITY.unregister(this);
        getActivity().unregisterReceiver(mReceiver);
    }

    /**
     * Requests page index with 20 items; isReload first puts the screen into its request-init
     * state, though every caller here passes false.
     */
    private void getNewFeeds(boolean isReload) {
        if (isReload)
            setRequestInit();
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", index + "");
        // Captures the requested page so each callback can ignore its result if index changed
        // meanwhile, e.g. a refresh resetting index to 0 while page 2 is loading.
        final int page = index;
        map.put("pageSize", 20 + "");
        new HttpC(getActivity(), new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                if (page != index) return;
                setRequestSuccess();
                ViewHelper.setRefreshing(refresh_layout, false);
                // Tells the parent home fragment that this tab's feed has loaded at least once.
                if (getParentFragment() instanceof CircleHomeFragment) {
                    ((CircleHomeFragment) getParentFragment()).NEW_IS_GET = true;
                }
                // Only the first page is cached, under the same FEED_NEWS_LIST key that
                // getCacheResult reads.
                if (index == 0) {
                    getHttpCacheUtil().saveCacheData(Constant.FEED_NEWS_LIST, resp.toString());
                    has_cache = true;
                }
                parseResult(resp);
            }

            @Override
            public void onBusinessFail(String errorMessage) {
                super.onBusinessFail(errorMessage);
                if (page != index) return;
                ViewHelper.setRefreshing(refresh_layout, false);
                // Failures on later pages leave the list as it is, stop the refresh spinner and
                // step index back so the page is requested again.
                if (index == 0) {
                    // With a cache the stored first page is shown again through parseResult;
                    // without one the failure view offers a retry that reloads page 0.
                    if (has_cache) {
                        getCacheResult();
                    } else {
                        setRequestFailure(new RefreshListener() {
                            @Override
                            public void onRefresh() {
                                setRequestInit();
                                getNewFeeds(false);
                            }
                        });
                    }
                } else {
                    index--;
                }
            }

            @Override
            public void onConnectError() {
                super.onConnectError();
                if (page != index) return;
                ViewHelper.setRefreshing(refresh_layout, false);
                // Connection errors are handled exactly like business failures above.
                if (index == 0) {
                    if (has_cache) {
                        getCacheResult();
                    } else {
                        setRequestFailure(new RefreshListener() {
                            @Override
                            public void onRefresh() {
                                setRequestInit();
                                getNewFeeds(false);
                            }
                        });
                    }
                } else {
                    index--;
                }
            }
        }).showToast(false).doPost(Constant.FEED_NEWS_LIST, map);
    }

    /**
     * Lazily creates the cache helper if the field is null.
     */
    private HttpCacheUtil getHttpCacheUtil() {
        if (httpCacheUtil == null) {
            httpCacheUtil = new HttpCacheUtil(App.getInstance().getApplicationContext());
        }
        return httpCacheUtil;
    }

    /**
     * Reads the cached first-page response; a non-empty string is parsed as if it had just
     * arrived, a JSON error is only printed, and an empty cache clears has_cache and enters the
     * request-init state.
     */
    private void getCacheResult() {
        String cacheData = getHttpCacheUtil().getCacheData(Constant.FEED_NEWS_LIST);
        if (StringUtil.isNotEmpty(cacheData)) {
            has_cache = true;
            try {
                JSONObject resp = new JSONObject(cacheData);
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
     * Expects data.feedlist holding a JSON array string under data plus totalCount; Gson maps the
     * array to Feed objects.
     */
    private void parseResult(JSONObject resp) {
        setRequestSuccess();
        JSONObject obj = resp.optJSONObject("data").optJSONObject("feedlist");
        Type listType = new TypeToken<List<Feed>>() {
        }.getType();
        List<Feed> list = new Gson().fromJson(obj.optString("data"), listType);
        total_count = obj.optInt("totalCount");
        // Uses the current index, not the page of the response, to choose replace or append;
        // network callbacks have already checked that index still matches.
        if (index == 0) {
            mList.clear();
        }
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
        // After a replace, scrolls back to the first item so a refreshed list starts at the top.
        if (index == 0 && !mList.isEmpty())
            new_list_view.setSelection(0);
        // Example: 40 items loaded of totalCount 45 keep load-more active; 45 of 45 hide the
        // footer.
        if (mList.size() < total_count) {
            new_list_view.onLoadingMore();
        } else {
            new_list_view.hideFooterView2();
        }

        // An empty result hides the whole refresh layout and shows list_empty instead.
        if (mList.size() <= 0) {
            list_empty.setVisibility(View.VISIBLE);
            refresh_layout.setVisibility(View.GONE);
        } else {
            list_empty.setVisibility(View.GONE);
            refresh_layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initEvent() {
        new_list_view.setLoadListener(new WListViewMore.onLoadListener() {
            @Override
            public void loadNextPage() {
                // Stops paging once mList holds as many items as totalCount; otherwise the next
                // page is requested.
                int count = mList.size();
                if (count >= total_count) {
                    LogUtil.i(TAG, "no more data");
                } else {
                    index++;
                    getNewFeeds(false);
                }
            }

            @Override
            public void loadCurrentPage() {

            }
        });
        message_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                message_view_layout.setVisibility(View.GONE);
                // Clicking the banner makes the current myCount the new baseline, so the banner
                // stays hidden until more messages arrive.
                saveMessageCount(user_id + PRE_MSG_ALL, myCount);
                Intent intent = new Intent(getActivity(), CircleMessageAct.class);
                intent.putExtra("likeMyCount", likeMyCount);
                intent.putExtra("replyMyCount", replyMyCount);
                intent.putExtra("atMyCount", atMyCount);
                startActivity(intent);
            }
        });
    }


    public void refreshView(Bundle bundle) {
        index = 0;
        getNewFeeds(false);
        getMessageCount();
    }

    /**
     * With hasData true only the message count is refreshed and the current list is kept.
     */
    public void refreshView(boolean hasData) {
        if (!hasData) {
            index = 0;
            getNewFeeds(false);
        }
        getMessageCount();
    }

    /**
     * Like and campaign events both reset to page 0 and reload the feeds and the message count.
     */
    public void onEvent(EventNotify.LikeEvent event) {
        index = 0;
        getNewFeeds(false);
        getMessageCount();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered on EVENTBUS here and on EVENTBUS_ACTIVITY in initData; onDestroy unregisters
        // both along with the broadcast receiver.
        App.EVENTBUS.register(this);
        super.onCreate(savedInstanceState);
    }

    public void onEvent(EventNotify.Compaign event) {
        index = 0;
        getNewFeeds(false);
        getMessageCount();
    }

    private void saveMessageCount(String id, int count) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(id, count);
        editor.apply();
    }

    @Override
    public void onRefresh() {
        if (isVisible) {
            index = 0;
            getNewFeeds(false);
            getMessageCount();
        }
    }
}

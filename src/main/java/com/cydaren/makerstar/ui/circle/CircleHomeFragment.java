/*
 * Hosts the three circle pages in a pager and keeps the radio tabs, each child's isVisible flag
 * and page loading in step. initData registers for event-bus notices and for the login and logout
 * broadcasts, builds the child fragments and marks page 0 visible; initEvent links tabs, pager and
 * the post and notice buttons. showPage reloads a page only while its flag is false and its
 * fragment has a view, and the login broadcast, initStatus, a successful post and the bus events
 * are the paths that trigger reloads. Both registrations are undone in onDestroy.
 */
package com.cydaren.makerstar.ui.circle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.MyFragmentPagerAdapter;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseFragment;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.LoginAction;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * The circle home (MainAct's circle tab): its new, find and mine pages in a pager, plus the entries
 * to post a feed and to the circle notices. The *_IS_GET flags tell whether a page has loaded since
 * the last reset; a page that has not is loaded again when it comes into view.
 */
public class CircleHomeFragment extends BaseFragment {
    /**
     * Request code for the post screen, checked in onActivityResult together with RESULT_OK.
     */
    private static final int ISSUE_CODE = 1;

    /**
     * Static, so the flags are shared by every instance; in this class they are only ever cleared,
     * and showPage reads them.
     */
    public static boolean FIND_IS_GET;
    public static boolean MINE_IS_GET;
    /**
     * An instance field, unlike the other two, so the login broadcast does not clear it; only
     * initStatus does.
     */
    public boolean NEW_IS_GET;

    @ViewInject(id = R.id.rg_circle_tab)
    private RadioGroup rg_circle_tab;
    @ViewInject(id = R.id.rb_circle_new)
    private RadioButton rb_circle_new;
    @ViewInject(id = R.id.rb_circle_find)
    private RadioButton rb_circle_find;
    @ViewInject(id = R.id.rb_circle_mine)
    private RadioButton rb_circle_mine;
    @ViewInject(id = R.id.vp_circle)
    private ViewPager vp_circle;
    @ViewInject(id = R.id.tv_circle_msg)
    private TextView tv_circle_msg;
    @ViewInject(id = R.id.tv_circle_issue)
    private TextView tv_circle_issue;

    /**
     * Created once in initData; setVisiblePage, showPage and the refresh paths dereference them,
     * so they need initData to have run first.
     */
    private CircleNewFragment newFragment;
    private CircleFindFragment findFragment;
    private CircleMineFragment mineFragment;

    /**
     * 登录、退出后各页的数据都变了
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only find and mine are reset; the current page is then shown again so it reloads at
            // once if its flag is now false.
            FIND_IS_GET = false;
            MINE_IS_GET = false;
            if (vp_circle != null) {
                showPage(vp_circle.getCurrentItem());
            }
        }
    };

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_circle_home, container, false);
    }

    @Override
    protected void initData() {
        // The check stops a second registration if initData runs again for the same instance.
        if (!App.EVENTBUS_ACTIVITY.isRegistered(this)) {
            App.EVENTBUS_ACTIVITY.register(this);
        }
        IntentFilter filter = new IntentFilter(LoginAction.ACTION_LOGIN);
        filter.addAction(LoginAction.ACTION_LOGOUT);
        // Registered on the host activity, so it stays active until onDestroy unregisters it
        // there.
        getActivity().registerReceiver(mReceiver, filter);

        newFragment = new CircleNewFragment();
        findFragment = new CircleFindFragment();
        mineFragment = new CircleMineFragment();
        List<Fragment> list = new ArrayList<>();
        list.add(newFragment);
        list.add(findFragment);
        list.add(mineFragment);
        // 三页都留在内存里，切换时不重建列表
        vp_circle.setOffscreenPageLimit(2);
        vp_circle.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), list));
        rb_circle_new.setChecked(true);
        // The pager fires no onPageSelected for its first page, so visibility is set directly and
        // page 0 is not loaded through showPage.
        setVisiblePage(0);
    }

    @Override
    protected void initEvent() {
        // Tabs and pager drive each other, but the loop stops because moving to the current item
        // or checking the already checked button fires no further event.
        rg_circle_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_circle_new) {
                    vp_circle.setCurrentItem(0);
                } else if (checkedId == R.id.rb_circle_find) {
                    vp_circle.setCurrentItem(1);
                } else if (checkedId == R.id.rb_circle_mine) {
                    vp_circle.setCurrentItem(2);
                }
            }
        });
        vp_circle.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    rb_circle_new.setChecked(true);
                } else if (position == 1) {
                    rb_circle_find.setChecked(true);
                } else {
                    rb_circle_mine.setChecked(true);
                }
                showPage(position);
            }
        });
        tv_circle_issue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) {
                    return;
                }
                if (LoginAction.isLogin(getActivity())) {
                    // Posting requires login; ISSUE_CODE brings the result back to
                    // onActivityResult for refreshing.
                    startActivityForResult(new Intent(getActivity(), FeedIssueAct.class), ISSUE_CODE);
                } else {
                    startActivity(LoginAct.class);
                }
            }
        });
        tv_circle_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isFastClick()) {
                    return;
                }
                if (LoginAction.isLogin(getActivity())) {
                    startActivity(CircleMsgActivity.class);
                } else {
                    startActivity(LoginAct.class);
                }
            }
        });
    }

    /**
     * 只有当前页响应下拉刷新
     */
    private void setVisiblePage(int position) {
        // Exactly one child is marked visible for positions 0 to 2.
        newFragment.isVisible = position == 0;
        findFragment.isVisible = position == 1;
        mineFragment.isVisible = position == 2;
    }

    /**
     * 切到某页：没加载过的页重新加载；游客看"我的"先去登录
     */
    private void showPage(int position) {
        setVisiblePage(position);
        // Example: swiping to find while FIND_IS_GET is false and its view exists calls
        // findFragment.refreshView; if the view isn't ready the flag stays false and the next
        // showPage tries again.
        if (position == 0) {
            if (!NEW_IS_GET && isReady(newFragment)) {
                newFragment.refreshView(false);
            }
        } else if (position == 1) {
            if (!FIND_IS_GET && isReady(findFragment)) {
                // The (Bundle) null cast picks the Bundle overload of refreshView.
                findFragment.refreshView((Bundle) null);
            }
        } else {
            // A guest on mine is sent to login through initStatus instead of loading; the pager
            // stays on mine.
            if (!LoginAction.isLogin(getActivity())) {
                initStatus();
            } else if (!MINE_IS_GET && isReady(mineFragment)) {
                mineFragment.refreshView((Bundle) null);
            }
        }
    }

    private boolean isReady(Fragment f) {
        // Requires the child to be attached with its view created; otherwise the caller skips the
        // refresh.
        return f.isAdded() && f.getView() != null;
    }

    /**
     * 游客翻页或看"我的"时调用：各页标记为未加载，去登录；登录广播到了再加载当前页
     */
    public void initStatus() {
        // Clears all three flags, including NEW_IS_GET that the broadcast leaves alone, so after
        // login each page reloads when next shown.
        NEW_IS_GET = false;
        FIND_IS_GET = false;
        MINE_IS_GET = false;
        startActivity(LoginAct.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 发布成功：最新和我的都有了这条动态
        if (requestCode == ISSUE_CODE && resultCode == android.app.Activity.RESULT_OK) {
            if (isReady(newFragment)) {
                newFragment.refreshView(false);
            }
            if (isReady(mineFragment)) {
                mineFragment.refreshView((Bundle) null);
            }
        }
    }

    /**
     * 动态详情返回（删除、评论等）后刷新最新
     */
    public void onEvent(EventNotify.RefreshNewCircleEvent event) {
        if (isReady(newFragment)) {
            // Delivered by the bus registered in initData; unlike showPage this passes true.
            newFragment.refreshView(true);
        }
    }

    /**
     * 个人主页里点赞变了，刷新我的
     */
    public void onEvent(EventNotify.RefreshCircleEvent event) {
        // Also requires login, so a guest's mine page is not loaded here.
        if (isReady(mineFragment) && LoginAction.isLogin(getActivity())) {
            mineFragment.refreshView((Bundle) null);
        }
    }

    @Override
    public void onDestroy() {
        App.EVENTBUS_ACTIVITY.unregister(this);
        // The receiver is removed only while an activity is still attached to unregister it from.
        if (getActivity() != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }
}

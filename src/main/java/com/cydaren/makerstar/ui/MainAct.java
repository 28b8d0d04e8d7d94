/*
 * Hosts the five bottom tabs and switches between their fragments. Each fragment is created the
 * first time its tab is shown, and afterwards only hidden and shown, so each tab keeps its state.
 * It also forwards calls from other screens to the home fragment (sub-tab, location, widget
 * action), ties a LockHelper to the activity lifecycle, and checks for a new version on start. The
 * message tab's unread badge is recounted from the chat client's conversations. Several methods
 * dereference tab1Fragment directly and rely on setTab(0) in initData having created it.
 */
package com.cydaren.makerstar.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.ui.circle.CircleHomeFragment;
import com.cydaren.makerstar.ui.v3.JMessageFragment;
import com.cydaren.makerstar.ui.v3.ServiceFragment;
import com.cydaren.makerstar.ui.v3.Tab1FragmentV3;
import com.cydaren.makerstar.ui.v4.Tab4FragmentV4;
import com.cydaren.makerstar.util.LockHelper;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.UpdateManager;
import com.cydaren.makerstar.widget.CustomTabView;
import com.cydaren.makerstar.zxing.Comm;

import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 主页面：首页、服务、圈子、消息、我的五个标签，开门列表，版本检查
 */
public class MainAct extends BaseA implements View.OnClickListener {

    @ViewInject(id = R.id.tab_home)
    private CustomTabView tab_home;
    @ViewInject(id = R.id.tab_service)
    private CustomTabView tab_service;
    @ViewInject(id = R.id.tab_circle)
    private CustomTabView tab_circle;
    @ViewInject(id = R.id.tab_message)
    private CustomTabView tab_message;
    @ViewInject(id = R.id.tab_me)
    private CustomTabView tab_me;
    @ViewInject(id = R.id.snow_view)
    private ImageView snow_view;

    /**
     * Indexed like setTab's tab numbers; onClick maps a clicked view to its position in this
     * array.
     */
    private CustomTabView[] tabViews;
    private FragmentManager fragmentManager;
    /**
     * Each fragment field stays null until its tab is first shown; setTab uses null to decide
     * whether to create and add it.
     */
    private Tab1FragmentV3 tab1Fragment;
    private ServiceFragment serviceFragment;
    private CircleHomeFragment circleHomeFragment;
    private JMessageFragment messageFragment;
    private Tab4FragmentV4 tab4Fragment;
    /**
     * Starts at -1, so the first setTab(0) is not skipped by the same-tab check.
     */
    private int tab_index = -1;

    private LockHelper lockHelper;
    /**
     * Time of the last back press that showed the exit tip; it starts at 0, so the first press
     * always shows the tip.
     */
    private long exitTime;

    /**
     * 首页标签显示中（摇一摇红包只在首页出现）
     */
    public boolean is_main;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void initData() {
        // Order must match setTab's indices, 0 for home through 4 for me.
        tabViews = new CustomTabView[]{tab_home, tab_service, tab_circle, tab_message, tab_me};
        lockHelper = new LockHelper(this);
        fragmentManager = getSupportFragmentManager();

        // Selects home before anything else, which also creates tab1Fragment for the later calls
        // that use it.
        setTab(0);

        // 新年主题时首页飘雪
        boolean is_new_year = getSharedPreferences(Constant.NEW_YEAR_DATA, MODE_PRIVATE)
                .getBoolean(Constant.NEW_YEAR_THEME, false);
        // GONE unless the theme flag is set; setTab hides it again for any tab other than home.
        snow_view.setVisibility(is_new_year ? View.VISIBLE : View.GONE);

        final UpdateManager updateManager = new UpdateManager(this);
        updateManager.checkUpdate(new UpdateManager.CheckVersionListener() {
            @Override
            public void hasNewVersion() {
                // 弹出升级对话框
                updateManager.doUpdate();
            }

            @Override
            public void noNewVersion() {
                // 已是最新版本，启动时不提示
            }
        }, false);
    }

    @Override
    protected void initEvent() {
        for (CustomTabView tab : tabViews) {
            tab.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on views that are not in tabViews do nothing.
        for (int i = 0; i < tabViews.length; i++) {
            if (v == tabViews[i]) {
                setTab(i);
            }
        }
    }

    /**
     * 切换底部标签：0首页 1服务 2圈子 3消息 4我的
     */
    public void setTab(int index) {
        // Reselecting the current tab does nothing, so the me tab is refreshed only when the user
        // returns to it from another tab.
        if (index == tab_index) {
            return;
        }
        tab_index = index;
        is_main = index == 0;
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == index);
        }
        if (index != 0) {
            dismissSnowView();
        }

        // 先隐藏全部，目标页第一次显示时才创建
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Snapshot of the fields taken before any creation below; a fragment created in this call
        // is not hidden and is then shown as the target.
        Fragment[] tabs = {tab1Fragment, serviceFragment, circleHomeFragment, messageFragment, tab4Fragment};
        for (Fragment f : tabs) {
            if (f != null) {
                ft.hide(f);
            }
        }
        Fragment target;
        if (index == 0) {
            if (tab1Fragment == null) {
                tab1Fragment = new Tab1FragmentV3();
                // 桌面小部件传来的按钮序号，首页 initData 时处理
                tab1Fragment.widget_type = getIntent().getStringExtra("widget_type");
                // Added to main_content inside the same transaction that shows it.
                ft.add(R.id.main_content, tab1Fragment);
            }
            target = tab1Fragment;
        } else if (index == 1) {
            if (serviceFragment == null) {
                serviceFragment = new ServiceFragment();
                ft.add(R.id.main_content, serviceFragment);
            }
            target = serviceFragment;
        } else if (index == 2) {
            if (circleHomeFragment == null) {
                circleHomeFragment = new CircleHomeFragment();
                ft.add(R.id.main_content, circleHomeFragment);
            }
            target = circleHomeFragment;
        } else if (index == 3) {
            if (messageFragment == null) {
                messageFragment = new JMessageFragment();
                ft.add(R.id.main_content, messageFragment);
            }
            target = messageFragment;
        } else {
            if (tab4Fragment == null) {
                tab4Fragment = new Tab4FragmentV4();
                ft.add(R.id.main_content, tab4Fragment);
            } else {
                // 回到"我的"时重新取用户信息
                tab4Fragment.refreshView(null);
            }
            target = tab4Fragment;
        }
        ft.show(target);
        // Commits even after the activity state is saved instead of throwing; such a change can be
        // lost if the activity is later restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * 切到首页并打开首页的子标签：0工作台 1场地 2活动 3团队
     */
    public void setMainTab(int index) {
        // Switches to home first, so tab1Fragment exists before its sub-tab is set.
        setTab(0);
        tab1Fragment.setTab(index);
    }

    public void setCurrentLocation(String locationName) {
        // Assumes tab1Fragment already exists, which holds once initData has run.
        tab1Fragment.setCurrentLocation(locationName);
    }

    public void showLockListDialog(List<LockHelper.Lock> list) {
        lockHelper.showLockListDialog(list);
    }

    public boolean isShowingDialog() {
        return lockHelper.isShowingLockListDialog();
    }

    public void dismissSnowView() {
        snow_view.setVisibility(View.GONE);
    }

    /**
     * 消息标签的未读提示：所有会话的未读数之和
     */
    public void updateUnreadLabel() {
        // Sums unread counts over every conversation; for example, conversations with 2 and 3
        // unread show 5 on the message tab.
        int count = 0;
        for (Conversation conv : JMessageClient.getConversationList()) {
            count += conv.getUnReadMsgCnt();
        }
        tab_message.setMessageCount(count);
    }

    /**
     * 收到消息刷新未读提示
     */
    public void onEventMainThread(MessageEvent event) {
        // Recounts from scratch instead of adding this event's message, so the badge cannot drift
        // from the client's own counts.
        updateUnreadLabel();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent, so later getIntent calls, such as the widget_type read when home
        // is first created, see it.
        setIntent(intent);
        String widget_type = intent.getStringExtra("widget_type");
        // Only an intent with widget_type switches to home; any other new intent changes nothing
        // visible.
        if (widget_type != null) {
            setTab(0);
            // tab1Fragment exists here because setTab(0) has just created it if it was missing.
            tab1Fragment.toWidgetView(widget_type);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 首页扫一扫的结果：扫码页已交给 QrHelper 处理过，这里只记下内容
        if (requestCode == Comm.REQUEST_CODE_SCAN && resultCode == RESULT_OK && data != null) {
            // Stored in the shared Comm.result field for other code to read; a cancelled scan, or
            // one with no data, leaves it unchanged.
            Comm.result = data.getStringExtra(Comm.EXTRA_RESULT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 设置里可能改了开门方式
        lockHelper.setOpenDoorType();
        lockHelper.onResume();
        // Skips onResume2 while the home fragment has no view yet, for example on a resume right
        // after it was added.
        if (tab1Fragment.getView() != null) {
            tab1Fragment.onResume2();
        }
        // Recounted on every resume, so messages read on other screens are reflected in the badge.
        updateUnreadLabel();
    }

    @Override
    protected void onPause() {
        super.onPause();
        lockHelper.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        lockHelper.onDestroy();
    }

    /**
     * 两秒内再按一次返回键退出
     */
    @Override
    public void onBackPressed() {
        // For example, with exitTime 9000 a press at 10000 ms finishes the activity. A press at
        // 12000 ms only shows the tip again and restarts the two-second window.
        if (System.currentTimeMillis() - exitTime > 2000) {
            ToastUtil.show(this, R.string.main_exit_tip);
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }
}

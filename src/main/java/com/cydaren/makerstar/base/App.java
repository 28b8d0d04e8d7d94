/*
 * onCreate runs once before any screen: it stores the singleton, sets the API configuration,
 * records the screen size and starts the image loader and the IM client, in that order. The static
 * fields are plain shared state with no synchronization, read and written by screens on the main
 * thread.
 */
package com.cydaren.makerstar.base;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;

import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.util.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.LinkedHashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 应用入口：初始化接口地址、图片加载和即时通讯，保存全局状态
 */
public class App extends Application {

    private static final String TAG = "App";

    /**
     * Null until onCreate runs, so getInstance must not be used before the application is created.
     */
    private static App instance;

    /**
     * 页面间通知：EVENTBUS 由页面在可见期间注册，EVENTBUS_ACTIVITY 在页面整个生命周期内注册
     */
    public static final EventBus EVENTBUS = new EventBus();
    public static final EventBus EVENTBUS_ACTIVITY = new EventBus();

    /** 当前定位（未定位时为0） */
    public static double lat;
    public static double lng;
    public static String address = "";
    public static String city = "";

    /** 访问路径统计，BaseA 在 onSaveInstanceState 时上报并清空 */
    public static StringBuffer stringBuffer = new StringBuffer();

    /** 本次启动是否还可以弹出升级提示（只弹一次） */
    public static boolean IS_UPDATE = true;
    /** 本次启动是否还可以弹出首页广告（只弹一次） */
    public static boolean isDialogShow = true;
    /** 聊天页删除的会话，回到消息列表时移除 */
    public static Conversation delConversation;
    /** 微信支付的业务类型（"print"：打印充值） */
    public static String payType = "";

    /** 屏幕尺寸 */
    public AppData appData = new AppData();

    /** 打开中的页面，key 为 activityStackIndex 分配的序号 */
    public Map<Integer, Activity> activityStack = new LinkedHashMap<Integer, Activity>();
    /**
     * LinkedHashMap keeps open pages in the order they were put in.
     */
    public int activityStackIndex = 0;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so code reached from the steps below can already call getInstance.
        instance = this;

        // Constant 的地址在类加载时由 REQ_URL_REQ 拼出，必须先初始化配置
        Config.initConfig();
        // A non-empty makerstar.api system property replaces the defaults from initConfig;
        // makerstar.img is passed along even when unset.
        String api = System.getProperty("makerstar.api");
        if (!TextUtils.isEmpty(api)) {
            Config.setConfig(api, System.getProperty("makerstar.img"));
        }
        LogUtil.i(TAG, "REQ_URL_REQ = " + Config.REQ_URL_REQ);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Read once at start-up, so width and height follow the orientation of that moment.
        appData.setWidth(dm.widthPixels);
        appData.setHeight(dm.heightPixels);

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        // 极光IM
        JMessageClient.init(this);
    }

    /**
     * 屏幕宽高（像素），AppUtil.getScreenSize 更新
     */
    public static class AppData {
        /**
         * Both stay 0 until set.
         */
        private int width;
        private int height;

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}

/*
 * Base lifecycle for Toolbar screens: listening on EVENTBUS_ACTIVITY from onCreate to onDestroy
 * and on EVENTBUS from onStart to onStop, with analytics resumed and paused alongside.
 * setRequestInit, setRequestSuccess and setRequestFailure switch the layout's progressing and
 * refresh views; the loading image waits 800 ms through mhandler before it appears.
 */
package com.cydaren.makerstar.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.animutils.AnimationsContainer;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.http.HttpC;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 使用 Toolbar(ActionBar) 的页面基类：事件总线注册、加载层/刷新层、埋点上报，与 BaseA 相同
 */
public abstract class AppCompatBaseAct extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must call super.onCreate to be registered; the empty onEvent(String) gives
        // every subclass at least one handler.
        App.EVENTBUS_ACTIVITY.register(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        App.EVENTBUS.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // While stopped the screen gets no EVENTBUS events, only EVENTBUS_ACTIVITY ones.
        App.EVENTBUS.unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.EVENTBUS_ACTIVITY.unregister(this);
        // Drops a pending delayed show so the animation cannot start after the screen is
        // destroyed.
        mhandler.removeCallbacksAndMessages(null);
    }

    /**
     * 默认的字符串事件接收，子类按需覆盖
     */
    public void onEvent(String s) {
    }

    /**
     * 事件统计上报
     *
     * @param event_code 自定义事件码
     * @param obj_id     操作对象的主键id
     */
    public void statistics(String event_code, String obj_id) {
        Map<String, String> bussinessMap = new HashMap<String, String>();
        bussinessMap.put("obj_id", obj_id);

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("event_code", event_code);
        map.put("table_event_attr", "track_event_view");
        // The business map is nested in the event map, and the whole is encoded by
        // RequestParamsUtil.getHttpParamsV3 into one params field.
        map.put("event_attr", bussinessMap);

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("params", RequestParamsUtil.getHttpParamsV3(map));
        // The result handler overrides nothing, so the reply is not acted on.
        new HttpC(this, new HttpC.HandlerResultImpl() {
        }).showToast(false).doPostV2(Constant.TRACK_REPORT, paramsMap);
    }

    /**
     * 数据指标埋点
     *
     * @param model_type  板块
     * @param column_type 栏目
     * @param item_type   元素类型
     */
    public void statisticsItem(String model_type, String column_type, String item_type) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("model_type", model_type);
        map.put("column_type", column_type);
        map.put("item_type", item_type);
        // Unlike statistics, the three values are posted as plain fields through doPost rather
        // than wrapped in a params field.
        new HttpC(this, new HttpC.HandlerResultImpl() {
        }).showToast(false).doPost(Constant.TRACK_REPORT_ITEM, map);
    }

    ImageView loading_image;
    /**
     * Both are filled lazily by setLoading and stay null when the layout has no progressing view,
     * which the handler and the stop calls check.
     */
    AnimationsContainer.FramesSequenceAnimation animation;

    /**
     * 加载超过800ms才显示加载动画
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (loading_image != null && animation != null) {
                loading_image.setVisibility(View.VISIBLE);
                animation.start();
            }
        }
    };

    /**
     * Each call hides the image and cancels any pending show; only VISIBLE schedules a new one.
     * Example: init at 0 ms and success at 500 ms remove message 1 before it fires, so no
     * animation appears.
     */
    private void setLoading(int flag) {
        View v = findViewById(R.id.progressing);
        if (v != null) {
            v.setVisibility(flag);
            // 拦截加载层的点击
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            loading_image = (ImageView) v.findViewById(R.id.loading_image);
            if (animation == null) {
                // Created once per screen at 60 fps, i.e. 1000 / 60 = 16 ms a frame.
                animation = AnimationsContainer.getInstance(R.array.loading_anim, 60)
                        .createProgressDialogAnim(loading_image);
            }
            loading_image.setVisibility(View.INVISIBLE);
            // Removing first means repeated setRequestInit calls restart the 800 ms wait instead
            // of queuing several shows.
            mhandler.removeMessages(1);
            if (flag == View.VISIBLE) {
                mhandler.sendEmptyMessageDelayed(1, 800);
            }
        }
    }

    private void setRefresh(int flag) {
        View view = findViewById(R.id.refresh);
        if (view != null) {
            view.setVisibility(flag);
        }
    }

    public void setRequestInit() {
        setLoading(View.VISIBLE);
        setRefresh(View.GONE);
    }

    public void setRequestSuccess() {
        setLoading(View.GONE);
        setRefresh(View.GONE);
        if (animation != null)
            animation.stop();
    }

    public void setRequestFailure(final RefreshListener l) {
        setLoading(View.GONE);
        setRefresh(View.VISIBLE);
        if (animation != null)
            animation.stop();

        View view = findViewById(R.id.refresh);
        if (view != null) {
            // Replaced on each failure, so a retry runs only the latest l; a null l makes the tap
            // do nothing.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (l != null)
                        l.onRefresh();
                }
            });
        }
    }

    public interface RefreshListener {
        void onRefresh();
    }
}

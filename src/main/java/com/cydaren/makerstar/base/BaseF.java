/*
 * Abstract support-library fragment base that sets a fixed lifecycle order and gives its
 * subclasses shared helpers. onCreateView takes the subclass's view from initView and injects
 * annotated fields into it. onViewCreated then sets up the immersion bar, unless
 * isImmersionBarEnabled returns false, and calls initData before initEvent. setRequestInit,
 * setRequestSuccess and setRequestFailure drive the loading and retry overlays, sharing the
 * animation, loading_image and mhandler fields through setLoading. Title-bar helpers, analytics
 * page tracking, tracking POSTs and a permission check complete it; each view helper does nothing
 * when the view or the widget it looks up is absent.
 */
package com.cydaren.makerstar.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.animutils.AnimationsContainer;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.bar.ImmersionBar;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public abstract class BaseF extends Fragment {
    /**
     * 打印日志用
     */
    protected String TAG ;

    /**
     * Root returned by initView; it is the view whose widgets are injected into annotated fields.
     */
    private View mView;

    /**
     * Frame image inside the progressing overlay; setLoading looks it up again on every call, and
     * mhandler makes it visible when the delayed start arrives.
     */
    ImageView loading_image;

    /**
     * Frame animation bound to loading_image. setLoading builds it lazily and onDestroyView
     * discards it, so a recreated view gets a new one.
     */
    AnimationsContainer.FramesSequenceAnimation animation;
    AnimationDrawable animationDrawable;

    /**
     * 沉浸式
     */
    public  ImmersionBar mImmersionBar;
    /**
     * Handler on the looper of the thread that built the fragment. Every message it gets, whatever
     * its what value, shows the frame image and starts the animation if one exists. setLoading
     * posts what=1 with an 800 ms delay, and onDestroyView empties the queue.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (animation != null) {
                loading_image.setVisibility(View.VISIBLE);
                animation.start();
            }
        }
    };
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // TAG holds the concrete subclass's simple name from here on and is null before attach; it
        // names both log lines and analytics pages.
        TAG = getClass().getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection runs only after initView returns, so injected fields can be used in initData
        // and initEvent but not inside initView itself.
        mView = initView(inflater, container, savedInstanceState);

        // 初始化注解
        FinalActivity.initInjectedView(this,mView);

        return mView;
    }
    /**
     * 初始化布局
     */
    protected abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LogUtil.i(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        // Order per view is immersion bar, then initData, then initEvent. When
        // isImmersionBarEnabled returns false, mImmersionBar stays null and the null checks in
        // onDestroy and onHiddenChanged skip it.
        if(isImmersionBarEnabled())
            initImmersionBar();

        // 初始化数据
        initData();

        // 初始化事件
        initEvent();

    }
    @Override
    public void onDestroyView() {
        LogUtil.i(TAG, "onDestroyView");
        super.onDestroyView();
        // Drops a pending delayed start, so handleMessage cannot reach loading_image after the
        // view is gone.
        mhandler.removeCallbacksAndMessages(null);
        // Nulling the animation makes the next setLoading build a fresh one against the new view's
        // loading_image.
        if (animation != null) {
            animation.stop();
            animation = null;
        }
        // Glide requests for this fragment are paused only on the main thread and while the host
        // is not finishing; getActivity() must still return the host at this point.
        if (Util.isOnMainThread() && !getActivity().isFinishing()) {
            LogUtil.d(TAG, "Glide is cancel");
            Glide.with(this).pauseRequests();
        }
    }
    /**
     * 初始化view相关事件
     */
    protected abstract void initEvent();

    /**
     * 初始化数据
     */
    protected abstract void initData();
    /**
     * 启动activity
     *
     */
    public void startActivity(Class<? extends Activity> targetClass) {
        // The explicit Intent is built from getActivity(), so this needs the fragment to be
        // attached.
        Intent intent = new Intent(getActivity(), targetClass);
        startActivity(intent);
    }

    /**
     * 携带数据的页面跳转
     *
     */
    public void startActivity(Class<? extends Activity> targetClass,
                              Bundle bundle) {
        Intent intent = new Intent(getActivity(), targetClass);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    @Override
    public void onResume() {
        // Page start and end are reported under TAG in onResume and onPause, so each visible
        // stretch counts as one page view.
        super.onResume();
        // 添加友盟统计
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    /**
     * 详细页面 统计
     */
    public void statisticsItem(String model_type, String column_type, String item_type){
        // The three values are wrapped into a single "params" form field by
        // RequestParamsUtil.getHttpParamsV3 and POSTed to TRACK_REPORT_ITEM with no dialog or
        // toast. The success callback is empty, so the reply is dropped and the caller gets
        // nothing back.
        AjaxParams params = new AjaxParams();
        Map<String, Object> map = new HashMap<>();
        map.put("model_type", model_type);//模块标识码
        map.put("column_type", column_type);//栏目id
        map.put("item_type", item_type);

        params.put("params", RequestParamsUtil.getHttpParamsV3(map));

        new CommonHttp(getActivity(), new CommonHttp.HttpResultHandlerImpl() {

            @Override
            public void onBusinessSuccess(JSONObject resp , Bundle extras) {
            }
        }).showDialog(false).configMethod(CommonHttp.Method.POST).showToast(false).sendRequest(
                Constant.TRACK_REPORT_ITEM, params);
    }

    /**
     * 统计 页面
     */
    public void statisticsChannel(String model_type, String column_type){
        // Same fire-and-forget POST as statisticsItem, but to TRACK_REPORT_CHANNEL, and the second
        // argument travels under the key "url".
        AjaxParams params = new AjaxParams();
        Map<String, Object> map = new HashMap<>();
        map.put("model_type", model_type);//模块标识码
        map.put("url", column_type);


        params.put("params", RequestParamsUtil.getHttpParamsV3(map));

        new CommonHttp(getActivity(), new CommonHttp.HttpResultHandlerImpl() {

            @Override
            public void onBusinessSuccess(JSONObject resp , Bundle extras) {
            }
        }).showDialog(false).configMethod(CommonHttp.Method.POST).showToast(false).sendRequest(
                Constant.TRACK_REPORT_CHANNEL, params);
    }
    @Override
    public void onStop() {
        super.onStop();
    }
    /**
     * flag is a View visibility constant applied to the progressing overlay. Layouts without
     * R.id.progressing skip the loading UI entirely.
     */
    private void setLoading(int flag) {
        if (getView() != null) {
            View v = getView().findViewById(R.id.progressing);
            if (v != null) {
                v.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // 拦截点击，避免加载界面下面的控件被点到
                    }
                });
                // Precondition: the overlay must contain an ImageView with id loading_image,
                // because the setVisibility call below dereferences it.
                loading_image = (ImageView) v.findViewById(R.id.loading_image);
                // The animation is built once per view, against the loading_image found on the
                // first call after the view is created, and later calls reuse it.
                if (animation == null) {
                    animation = AnimationsContainer.getInstance(
                            R.array.loading_anim, 60).createProgressDialogAnim(
                            loading_image);
                }

                // Every call hides the frame image. A VISIBLE call queues a message that shows it
                // and starts the animation 800 ms later; any other call drops a pending one.
                loading_image.setVisibility(View.INVISIBLE);
                if (flag == View.VISIBLE) {
                    mhandler.sendEmptyMessageDelayed(1, 800);
                } else {
                    // Example: setRequestInit followed by setRequestSuccess within 800 ms removes
                    // message 1, so the frames never appear.
                    mhandler.removeMessages(1);
                }
                // The overlay's own visibility changes at once; only the frame image is delayed.
                v.setVisibility(flag);
            }
        }

    }

    /**
     * Toggles the R.id.refresh retry view and is skipped when the layout has none.
     */
    private void setRefresh(int flag) {
        if (getView() != null) {
            View view = getView().findViewById(R.id.refresh);
            if (view != null) {
                view.setVisibility(flag);
            }
        }
    }

    /**
     * Loading state: overlay shown, with frames after the delay, and the retry view hidden.
     */
    public void setRequestInit() {
        setLoading(View.VISIBLE);
        setRefresh(View.GONE);
    }

    /**
     * Calls stop on any existing animation but keeps the object, so the next setRequestInit reuses
     * it.
     */
    public void setRequestSuccess() {
        setLoading(View.GONE);
        setRefresh(View.GONE);
        if(animation != null){
            animation.stop();
        }
    }

    /**
     * Shows the retry view and binds a new click listener on every call, so only the latest l
     * runs. A null l leaves a click that does nothing.
     */
    public void setRequestFailure(final RefreshListener l) {
        setLoading(View.GONE);
        setRefresh(View.VISIBLE);
        if(animation != null){
            animation.stop();
        }
        if (getView() != null) {
            View view = getView().findViewById(R.id.refresh);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (l != null) {
                            l.onRefresh();
                        }
                    }
                });
            }
        }
    }

    /**
     * Called when the retry view is tapped after setRequestFailure.
     */
    public interface RefreshListener {
        void onRefresh();
    }

    /**
     * 标题栏
     */
    public void initTextTitle(String txt,
                                       View.OnClickListener listener) {
        // listener may be null, which the one-argument form passes.
        if (getView() != null) {
            TextView tv = (TextView) getView().findViewById(R.id.tv_top_title);
            if (tv != null) {
                tv.setVisibility(View.VISIBLE);
                tv.setText(txt);
                tv.setOnClickListener(listener);
            }
        }
    }
    public void initTextTitle(String txt) {
        initTextTitle(txt, null);
    }
    /**标题
     * 左边按钮
     */
    public void initLeftIv() {
        // Shows the back icon and routes its click to the host activity's onBackPressed.
        if (getView() != null) {
            ImageView iv = (ImageView) getView().findViewById(R.id.iv_back);
            if (iv != null) {
                iv.setVisibility(View.VISIBLE);
                iv.setOnClickListener(defaultBackPressedListener);
            }
        }
    }
    /**
     * 标题
     * 左边按钮
     */
    public void initLeftIv(int imgResId,
                                    View.OnClickListener listener) {
        // imgResId 0 keeps the layout's icon; any other id replaces it.
        if (getView() != null) {
            ImageView iv = (ImageView) getView().findViewById(R.id.iv_back);
            if (iv != null) {
                iv.setVisibility(View.VISIBLE);
                iv.setOnClickListener(listener);
                if (imgResId != 0) {
                    iv.setImageResource(imgResId);
                }
            }
        }
    }
    /**
     * Changes only the image and leaves visibility and the listener as they are.
     */
    public void setLeftIv(int imgResId) {
        if (getView() != null) {
            ImageView iv = (ImageView) getView().findViewById(R.id.iv_back);
            if (iv != null) {
                iv.setImageResource(imgResId);
            }
        }
    }
    /**标题
     * 左边text
     */
    public void initLeftText(String txt,
                                     View.OnClickListener listener) {
        if (getView() != null) {
            TextView tv = (TextView) getView().findViewById(
                    R.id.title_pos);
            if (tv != null) {
                tv.setVisibility(View.VISIBLE);
                tv.setText(txt);
                tv.setOnClickListener(listener);
            }
        }
    }

    /**标题
     * 左边图片按钮
     * 默认返回键按下事件
     */
    private View.OnClickListener defaultBackPressedListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // getActivity() is read at click time, so this needs the fragment to be attached then.
            getActivity().onBackPressed();
        }
    };

    /**
     * 标题栏右边图片按钮
     */
    public void initRightOne(int resId, View.OnClickListener listener) {
        // resId is passed straight to setImageResource, with no check for 0.
        if (getView() != null) {
            ImageView iv = (ImageView) getView().findViewById(R.id.iv_right_s);
            if (iv != null) {
                iv.setVisibility(View.VISIBLE);
                iv.setImageResource(resId);
                iv.setOnClickListener(listener);
            }
        }
    }
    /**
     * 右边文字按钮
     */
    public void initRightTwo(int resId, String txt,
                             View.OnClickListener listener) {
        // resId 0 keeps the current background, and a null or empty txt keeps the current text.
        // The listener is replaced in every case.
        if (getView() != null) {
            TextView iv = (TextView) getView().findViewById(
                    R.id.tv_right_text);
            if (iv != null) {
                iv.setVisibility(View.VISIBLE);
                if (resId != 0) {
                    iv.setBackgroundResource(resId);
                }
                if (!TextUtils.isEmpty(txt)) {
                    iv.setText(txt);
                }
                iv.setOnClickListener(listener);
            }
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Sets the support Fragment's private mChildFragmentManager field to null by reflection.
        // If the field is missing or access is refused, detach fails with a RuntimeException.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * 是否可以实现沉浸式，默认为true
     */
    protected boolean isImmersionBarEnabled() {
        // Subclasses return false to skip initImmersionBar in onViewCreated.
        return true;
    }
    /**
     * 沉浸式
     */
    protected void initImmersionBar() {
        // Binds a bar to this fragment with keyboard handling on. onDestroy releases it, and
        // onHiddenChanged applies it again whenever the fragment is shown.
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.keyboardEnable(true)
                .navigationBarWithKitkatEnable(false)
                .init();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null)
            mImmersionBar.destroy();
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && mImmersionBar != null)
            mImmersionBar.init();
    }
    /**
     * 判断权限集合
     */
    public boolean hasPermission(Context context, String... permissions) {
        // Returns false at the first permission not granted. With no permissions passed, the loop
        // never runs and the result is true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}

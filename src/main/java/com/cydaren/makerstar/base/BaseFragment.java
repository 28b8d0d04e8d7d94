/*
 * Abstract support-library fragment base that fixes the setup order: onCreateView injects
 * annotated fields into the view from initView, then onViewCreated calls initData and then
 * initEvent. Loading and retry overlays are driven by setRequestInit, setRequestSuccess and
 * setRequestFailure, which share the animation, loading_image and mhandler fields through
 * setLoading. Title-bar helpers, analytics page tracking, tracking POSTs and a permission check
 * are also provided; each view helper does nothing when the view or the widget it looks up is
 * absent.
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
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public abstract class BaseFragment extends Fragment {
    /**
     * 打印日志用
     */
    protected String TAG ;

    /**
     * Root from initView; it is the view whose widgets are injected into annotated fields.
     */
    private View mView;

    /**
     * Frame image of the progressing overlay, looked up again on every setLoading call.
     */
    ImageView loading_image;

    /**
     * Lazily built by setLoading and nulled in onDestroyView, so each view gets its own animation.
     */
    AnimationsContainer.FramesSequenceAnimation animation;
    AnimationDrawable animationDrawable;

    /**
     * Bound to the looper of the constructing thread. Every message, whatever its what value,
     * shows the frame image and starts the animation when one exists.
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
        // Simple name of the concrete subclass, used for logs and analytics page names; null until
        // attach.
        TAG = getClass().getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injected fields are filled only after initView returns, so initData and initEvent can
        // rely on them but initView cannot.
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
        // initData always runs before initEvent for each created view.
        super.onViewCreated(view, savedInstanceState);
        // 初始化数据
        initData();

        // 初始化事件
        initEvent();

    }
    @Override
    public void onDestroyView() {

        LogUtil.i(TAG, "onDestroyView");
        super.onDestroyView();
        // Clears the delayed start so handleMessage cannot act after the view is gone.
        mhandler.removeCallbacksAndMessages(null);
        // Nulling the animation makes the next view build a fresh one bound to its own
        // loading_image.
        if (animation != null) {
            animation.stop();
            animation = null;
        }
        // Glide requests are paused only on the main thread and while the host is not finishing;
        // getActivity() must still be non-null here.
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
        // Needs the fragment to be attached, because the Intent is built from getActivity().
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
        // onPageStart here and onPageEnd in onPause bracket each visible period under TAG.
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
    public void statisticsItem(String model_type, String column_type,String item_type){
        // Puts the three values into one "params" form field via RequestParamsUtil.getHttpParamsV3
        // and POSTs it to TRACK_REPORT_ITEM silently. The empty success callback means the reply
        // is ignored.
        AjaxParams params = new AjaxParams();
        Map<String, Object> map = new HashMap<>();
        map.put("model_type",model_type);//模块标识码
        map.put("column_type",column_type);//栏目id
        map.put("item_type",item_type);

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
        // Same silent POST, to TRACK_REPORT_CHANNEL, with the second argument sent under the key
        // "url".
        AjaxParams params = new AjaxParams();
        Map<String, Object> map = new HashMap<>();
        map.put("model_type",model_type);//模块标识码
        map.put("url",column_type);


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
     * flag is a View visibility constant; layouts without R.id.progressing skip the loading UI.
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
                // Requires an ImageView with id loading_image inside the overlay, since it is
                // dereferenced below.
                loading_image = (ImageView) v.findViewById(R.id.loading_image);
                // Created once per view and bound to the loading_image seen on the first call;
                // later calls reuse it.
                if (animation == null) {
                    animation = AnimationsContainer.getInstance(
                            R.array.loading_anim, 60).createProgressDialogAnim(
                            loading_image);
                }

                // The frame image is hidden; for VISIBLE a message is queued that shows it and
                // starts the animation after 800 ms.
                loading_image.setVisibility(View.INVISIBLE);
                // The pending start is removed first, so repeated VISIBLE calls leave one message
                // and restart the wait. Example: calls at 0 ms and 500 ms start the frames at 1300
                // ms, while a GONE call cancels the start.
                mhandler.removeMessages(1);
                if (flag == View.VISIBLE) {
                    mhandler.sendEmptyMessageDelayed(1, 800);
                }
                // The overlay switches immediately; only the frames wait.
                v.setVisibility(flag);
            }
        }

    }

    /**
     * Toggles the R.id.refresh retry view when the layout has one.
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
     * Loading state: overlay on, retry view off.
     */
    public void setRequestInit() {
        setLoading(View.VISIBLE);
        setRefresh(View.GONE);
    }

    /**
     * Calls stop on any existing animation and keeps the object for the next setRequestInit.
     */
    public void setRequestSuccess() {
        setLoading(View.GONE);
        setRefresh(View.GONE);
        if(animation != null){
            animation.stop();
        }
    }

    /**
     * Rebinds the retry click on every call, so only the latest l runs; a null l makes the tap do
     * nothing.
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
     * Invoked when the retry view is tapped after a failure.
     */
    public interface RefreshListener {
        void onRefresh();
    }

    /**
     * 标题栏
     */
    public void initTextTitle(String txt,
                                       View.OnClickListener listener) {
        // listener may be null, as the one-argument overload passes.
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
        // The back icon's click goes to the host activity's onBackPressed.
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
        // imgResId 0 keeps the layout's icon.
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
     * Changes the image only; visibility and the listener are left alone.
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
            getActivity().onBackPressed();
        }
    };

    /**
     * 标题栏右边图片按钮
     */
    public void initRightOne(int resId, View.OnClickListener listener) {
        // resId is applied with no check for 0.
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
        // resId 0 keeps the background and an empty or null txt keeps the text; the listener is
        // always replaced.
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
        // Nulls the support Fragment's private mChildFragmentManager field by reflection. A
        // missing field or refused access becomes a RuntimeException out of onDetach.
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
     * 判断权限集合
     */
    public boolean hasPermission(Context context, String... permissions) {
        // Stops at the first permission not granted; an empty argument list yields true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}

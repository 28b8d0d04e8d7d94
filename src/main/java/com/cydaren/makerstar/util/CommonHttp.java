/*
 * Sends one HTTP request per instance through FinalHttp and turns the reply into callbacks on a
 * HttpResultHandlerImpl. Callers chain the setters first, then call a sendRequest overload.
 * sendRequest adds the sn, token, brand, sign and memberId headers. The shared ajaxCallBack shows
 * the progress dialog on start and dismisses it on success or failure. It then parses the body as
 * JSON and routes it by errorCode, handling several codes here with toasts, event bus posts or
 * calls into specific activities. Failures and business errors are reported to the server through
 * further CommonHttp instances that have no handler, dialog or toast.
 */
package com.cydaren.makerstar.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.entity.User;
import com.cydaren.makerstar.ui.v2.ResourcePayAct;
import com.cydaren.makerstar.ui.wallet.ModifyPayPasswordAct;
import com.cydaren.makerstar.ui.wallet.VerificationPhoneAct;
import com.cydaren.makerstar.widget.CommonProgressDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责朝服务端请求HTTP，本类统一封装有
 * 1.ajaxCallBack 所有请求都会到ajaxCallBack中。
 * 2.httpResultHandler 用来自定义回调处理。
 */
public class CommonHttp {
    public static final String CONTENT_TYPE_KEY = "Content-type";
    public static final String CONTENT_TYPE_VALUE = "application/json";


    /**
     * Timeout values in milliseconds (60 s and 20 s) that callers can pass to configTimeout;
     * sendRequest falls back to socketTimeout's 10 s default.
     */
    public static final int UPLOAD_TIME_OUT = 1000 * 60;

    public static final int CUSTOMIZE_TIME_OUT = 20 * 1000;


    /**
     * sendRequest dispatches GET, POST, PUT and DELETE; PATCH reaches its final branch, which only
     * logs, so no request is sent and no callback fires.
     */
    public enum Method {
        GET, POST, PUT, PATCH, DELETE
    }


    private static final String TAG = "CommonHttp";

    /**
     * Gates only the toast for unlisted error codes and for unparseable bodies; the no-network
     * case and the specially handled error codes toast regardless.
     */
    private boolean mShowToast = true;

    /**
     * Read by showDialog when onStart fires; when false no dialog is created, so dismissDialog
     * finds nothing to close.
     */
    private boolean mShowDialog = true;

    /**
     * Passed to setCancelable for the Back key; touches outside the dialog never cancel it.
     */
    private boolean mCanCancel = true;

    private String dialogMsg;

    private Context mContext;

    /**
     * mBundle and mUrl are set only after the network check passes and are read by the callbacks,
     * so a second sendRequest on the same instance overwrites the values the first request's
     * callbacks will see.
     */
    private Bundle mBundle;

    private String mUrl;

    /**
     * request请求是否已经取消了，初始为false，如果
     * request执行过程中调用了cancel请求，则设置其值为true
     * 表示请求已经被取消，即使请求返回onSuccess/onFailure
     * 方法，也不会去解析请求返回的结果，不会去回调
     */
    private boolean isCancel = false;

    /**
     * POST unless configMethod changes it; socketTimeout is in milliseconds and goes to
     * FinalHttp.configTimeout on each send.
     */
    private Method method = Method.POST;
    private int socketTimeout = 10 * 1000;

    /**
     * May be null, as in the error-reporting instances; a null handler makes onSuccess ignore the
     * body entirely.
     */
    private HttpResultHandler httpResultHandler;

    private CommonProgressDialog progressDialog;//提示框
    /**
     * String form of the last non-null AjaxParams, kept only for error reports; a later call with
     * null params leaves the previous value in place.
     */
    String params;


    /**
     * 请求结果回调:
     * 1.连接错误:网络不可用、连接超时或请求失败
     * 2.请求成功:服务端返回了可以解析为Json的报文
     *      1) 业务成功 errorCode 为 0000
     *      2) 业务不成功 errorCode 为其他值
     */
    private interface HttpResultHandler {
        /**
         * 连接错误(包括连接超时，网络问题)
         *
         * @param bundle 请求的附加消息
         */
        void onConnectError(Bundle bundle);

        /**
         * 请求成功(服务端返回的报文可以解析为Json)
         *
         * @param json 服务端返回结果解析后的Json对象
         */
        void onRequestSuccess(JSONObject json);

        /**
         * 业务成功(errorCode 为 0000)
         *
         * @param json   服务端返回结果解析后的Json对象
         * @param bundle 请求的附加消息
         */
        void onBusinessSuccess(JSONObject json, Bundle bundle);

        /**
         * 业务不成功(errorCode 不为 0000，且不是单独处理的错误码)
         *
         * @param json   服务端返回结果解析后的Json对象
         * @param bundle 请求的附加消息
         */
        void onBusinessFail(JSONObject json, Bundle bundle);
    }

    /**
     * HttpResultHandlerImpl 为 HttpResultHandler 中的几个方法提供了空实现，
     * 子类可以根据需要分别重写
     */
    public abstract static class HttpResultHandlerImpl implements HttpResultHandler {

        /**
         * Empty defaults for three callbacks; onBusinessSuccess gets none, so every concrete
         * subclass must implement it.
         */
        @Override
        public void onConnectError(Bundle bundle) {

        }

        @Override
        public void onRequestSuccess(JSONObject json) {

        }


        @Override
        public void onBusinessFail(JSONObject json, Bundle bundle) {

        }
    }


    /**
     * 共有构造方法，创建一个新的CommonHttp
     *
     * @param mContext           请求的上下文者
     * @param httpResultHandlerImpl 需要对请求返回结果进行自定义处理的 httpResult方法集合对象
     */
    public CommonHttp(Context mContext, HttpResultHandlerImpl httpResultHandlerImpl) {
        // The context is used for toasts and the dialog, and is also checked against specific
        // activity types when error codes arrive.
        this.mContext = mContext;
        this.httpResultHandler = httpResultHandlerImpl;
    }

    /**
     * 是否需要显示Toast，默认为true
     *
     * @param showToast true显示Toast，false不显示
     */
    public CommonHttp showToast(boolean showToast) {
        this.mShowToast = showToast;
        return this;
    }

    /**
     * 是否显示dialog，默认为true
     *
     * @param showDialog true显示
     */
    public CommonHttp showDialog(boolean showDialog) {
        this.mShowDialog = showDialog;
        return this;
    }


    /**
     * 将要显示的dialog的信息
     * @param msg 显示信息
     */
    public CommonHttp setDialogMsg(String msg) {
        this.dialogMsg = msg;
        return this;
    }

    /**
     * 是否可以通过Back键取消dialog，默认为true
     *
     * @param canCancel true可以取消
     */
    public CommonHttp canCancel(boolean canCancel) {
        this.mCanCancel = canCancel;
        return this;
    }


    public CommonHttp configMethod(Method method) {
        this.method = method;
        return this;
    }

    public CommonHttp configTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
        return this;
    }


    /**
     * 取消当前异步请求
     */
    public void cancel() {
        // Only sets the flag: the request still runs and the dialog is still dismissed, but result
        // callbacks are skipped; in onFailure the background error report is started before this
        // flag is checked.
        isCancel = true;
        LogUtil.i(TAG, "cancel reqeust");
    }


    /**
     * Each overload forwards to the three-argument form, passing null for whatever it lacks.
     */
    public void sendRequest(String url) {
        sendRequest(url, null, null);
    }

    public void sendRequest(String url, Bundle bundle) {
        sendRequest(url, null, bundle);
    }


    public void sendRequest(String url, AjaxParams params) {
        sendRequest(url, params, null);
    }

    /**
     * 发起新的网络请求
     *
     * @param url    请求的地址
     * @param params 请求的参数
     * @param bundle 请求的附加消息
     */
    public void sendRequest(String url, AjaxParams params, Bundle bundle) {
        LogUtil.i(TAG, "----------------request begin----------------");
        LogUtil.i(TAG, "request url : " + url);
        LogUtil.i(TAG, "request params : " + params);
        if (null != params) {
            this.params = params.toString();
        }
        //检查网络是否正常
        if (!Network.isAvailable(mContext)) {
            ToastUtil.show(mContext, "网络不可用");
            if (null != httpResultHandler) {
                httpResultHandler.onConnectError(bundle);
            }
        } else {
            this.mUrl = url;
            this.mBundle = bundle;

            //基础参数设置
            FinalHttp http = new FinalHttp();
            http.addHeader("sn", App.getInstance().getString(R.string.sn));
            if (null != AppPreference.I().getUser()) {
                http.addHeader("token", AppPreference.I().getUser().getToken());
            }
            // The sign is an MD5 of the params string with "&imgs=FILE" removed and "&key=" plus
            // the key appended; for example "a=1&imgs=FILE" is signed as "a=1&key=…". Brand and
            // sign headers are sent only when params exist.
            if (null != params) {
                String data = params.toString();
                if (data.contains("&imgs=FILE")) {
                    data = data.replaceAll("&imgs=FILE", "");
                }


                http.addHeader("brand_id", "YOUR_BRAND_ID");
                http.addHeader("brandId", "YOUR_BRAND_ID");
                String md5 = MD5Util.MD5(data + "&key=YOUR_SIGN_KEY", true);

                //sign:  md5签名
                http.addHeader("sign", md5);
            }

            User user = AppPreference.I().getUser();
            if (null != user) {
                //会员id：每次用户登录（登录、授权登录、注册）成功后，本地返回对应的会员id
                http.addHeader("memberId", user.getId());
            }
            http.configTimeout(socketTimeout);

            // The cast requires FinalHttp to hand back a DefaultHttpClient; the retry handler set
            // here allows zero retries, so a failed attempt goes straight to onFailure.
            DefaultHttpClient client = (DefaultHttpClient) http.getHttpClient();
            DefaultHttpRequestRetryHandler retryHandler = new DefaultHttpRequestRetryHandler(0, false);
            client.setHttpRequestRetryHandler(retryHandler);//设置重复次数，参数表示次数。
            LogUtil.i(TAG, "retry count is " + retryHandler.getRetryCount());

            // GET passes url while the others pass mUrl, which holds the same value here; DELETE
            // sends no params.
            if (method == Method.GET) {
                LogUtil.i(TAG, "use get method");
                http.get(url, params, ajaxCallBack);
            } else if (method == Method.POST) {
                LogUtil.i(TAG, "use post method");
                http.post(mUrl, params, ajaxCallBack);
            } else if (method == Method.PUT) {
                LogUtil.i(TAG, "use put method");
                http.put(mUrl, params, ajaxCallBack);
            } else if (method == Method.DELETE) {
                LogUtil.i(TAG, "use delete method");
                http.delete(mUrl, ajaxCallBack);
            } else {
                LogUtil.i(TAG, "http请求方式不支持");
            }
        }
    }


    /**
     * One callback object per instance, sharing isCancel, mUrl, mBundle, params and the dialog
     * with sendRequest.
     */
    private AjaxCallBack<String> ajaxCallBack = new AjaxCallBack<String>() {
        /**
         * 网络请求返回成功：沟通服务端，返回了资源
         * 返回码 errorCode 为 0000 表示业务成功
         *
         * @param string 请求返回的字符串
         */
        @Override
        public void onSuccess(String string) {
            super.onSuccess(string);
            // Dismissing before the cancel check keeps a cancelled request from leaving the dialog
            // on screen.
            dismissDialog();
            if (isCancel) {
                return;
            }
            LogUtil.i(TAG, "onSuccess");
            //请求回调的字符串为空，服务端是没有下发报文的
            if (StringUtil.isEmpty(string)) {
                LogUtil.i(TAG, "result string is null");
                //服务段返回的报文是可以直接解析为Json形式的格式,不管是成功或是失败的，都带有errorCode
            } else if (null != httpResultHandler) {
                try {
                    JSONObject resp = new JSONObject(string);
                    LogUtil.i(TAG, "response url : " + mUrl);
                    LogUtil.i_long(TAG, "response params : " + resp);
                    LogUtil.i(TAG, "----------------request end----------------");
                    String result_code = resp.optString("errorCode");
                    LogUtil.i(TAG, "result_code = " + result_code);
                    // onRequestSuccess fires before every code branch, including token expiry. For
                    // example, "0000" yields onRequestSuccess then onBusinessSuccess. A missing
                    // errorCode gives "" from optString and falls to the final else.
                    httpResultHandler.onRequestSuccess(resp);
                    if ("0000".equals(result_code)) {
                        httpResultHandler.onBusinessSuccess(resp, mBundle);
                        //错误码为9996表示token失效
                    } else if ("9996".equals(result_code)) {

                        // Token expiry gets no error report, no toast and no onBusinessFail.
                        LoginAction.tokenError(mContext);

                    } else if ("0019".equals(result_code)) {
                        // The listed codes report the error and toast regardless of mShowToast,
                        // and never call onBusinessFail.
                        if (mContext instanceof VerificationPhoneAct) {
                            ((VerificationPhoneAct) mContext).cleanEdit();
                        }
                        errorException(mContext, params, mUrl, resp.toString(), "");
                        ToastUtil.show(mContext, resp.optString("errorMsg"));
                    } else if ("100319".equals(result_code)) {
                        if (mContext instanceof ModifyPayPasswordAct) {
                            ((ModifyPayPasswordAct) mContext).cleanEdit();
                        }
                        if (mContext instanceof ResourcePayAct) {
                            ((ResourcePayAct) mContext).setEnable(true);
                        }
                        errorException(mContext, params, mUrl, resp.toString(), "");
                        ToastUtil.show(mContext, resp.optString("errorMsg"));
                    } else if ("100500".equals(result_code)) {
                        App.EVENTBUS_ACTIVITY.post(new EventNotify.ProductCountEvent());
                        errorException(mContext, params, mUrl, resp.toString(), "");
                        ToastUtil.show(mContext, resp.optString("errorMsg"));
                    } else if ("100343".equals(result_code)) {
                        App.EVENTBUS_ACTIVITY.post(new EventNotify.InfoNotExistEvent());
                        errorException(mContext, params, mUrl, resp.toString(), "");
                        ToastUtil.show(mContext, resp.optString("errorMsg"));
                    } else if ("10070".equals(result_code)) {
                        App.EVENTBUS_ACTIVITY.post(new EventNotify.ProductTimeoutEvent());
                        errorException(mContext, params, mUrl, resp.toString(), "");
                        ToastUtil.show(mContext, resp.optString("errorMsg"));
                    } else {
                        if (mShowToast) {
                            ToastUtil.show(mContext, resp.optString("errorMsg"));
                        }
                        errorException(mContext, params, mUrl, resp.toString(), "");
                        httpResultHandler.onBusinessFail(resp, mBundle);
                    }
                } catch (JSONException e) {
                    // An unparseable body is reported with the exception text and treated as a
                    // connection error, not a business failure.
                    errorException(mContext, params, mUrl, "", e.toString());
                    LogUtil.w(TAG, string);
                    if (mShowToast) {
                        ToastUtil.show(mContext, "返回结果无法解析");
                    }
                    httpResultHandler.onConnectError(mBundle);
                }

            }
        }

        /**
         * 联网失败，有这几个原因：
         *  1.没有连接上网 2.服务器返回错误，如WEB回应错误
         *
         * @param t        相应异常
         * @param errorNo  错误码
         * @param strMsg   错误信息
         */
        @Override
        public void onFailure(final Throwable t, final int errorNo, final String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            // Failures of the reporting URLs themselves are not reported through errorException,
            // since that report is another request whose failure would land here again. The report
            // runs on a new thread, before the cancel check.
            if (!mUrl.contains(Constant.REPORT_LAST)
                    && !mUrl.contains(Constant.APP_EXCEPTION)
                    && !mUrl.contains(Constant.UPLOAD_EXCEPTION)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String exception_info = t.toString();
                        // A 1500-character exception string is cut to its first 1000 characters.
                        if (StringUtil.isNotEmpty(exception_info) && exception_info.length() > 1000) {
                            exception_info = exception_info.substring(0, 1000);
                        }
                        errorException(mContext, params, mUrl, "", exception_info);
                    }
                }).start();
            }
            dismissDialog();
            if (isCancel) {
                return;
            }
            t.printStackTrace();
            // An exact match, unlike the contains checks above. A failed UPLOAD_EXCEPTION post
            // stops here and ends the chain, while other reporting URLs still go through
            // handleExeption. Content reads like "timeout error no is 0".
            if (!TextUtils.equals(mUrl, Constant.UPLOAD_EXCEPTION)) {
                String content = strMsg + " error no is " + errorNo;
                handleExeption(mContext, mUrl, content);
            }
            if (null != httpResultHandler) {
                httpResultHandler.onConnectError(mBundle);
            }
        }

        @Override
        public void onLoading(long count, long current) {
            LogUtil.i(TAG, "onLoading:count=" + count + "&current=" + current);
        }

        @Override
        public void onStart() {
            super.onStart();
            LogUtil.i(TAG, "onStart");
            // The dialog appears only once FinalHttp starts the request, not when sendRequest is
            // called.
            showDialog();
        }
    };


    /**
     * 显示提示框
     */
    private void showDialog() {

        // When mShowDialog is true, mContext must be an Activity, since it is cast without a
        // check; the dialog object is created even if the activity is already destroyed, but is
        // only shown otherwise.
        if (mShowDialog) {
            progressDialog = new CommonProgressDialog(mContext);
            if (!((Activity) mContext).isDestroyed()) {
                if (!((Activity) mContext).isDestroyed()) {
                    progressDialog.show();
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setCancelable(mCanCancel);
                    if (StringUtil.isNotEmpty(dialogMsg)) {
                        progressDialog.setText(dialogMsg);
                    }
                }
            }
        }
    }

    /**
     * 关闭提示框
     */
    private void dismissDialog() {
        // Nothing is dismissed for a non-Activity context or a finishing activity, and
        // progressDialog is then kept rather than cleared.
        if (progressDialog != null && progressDialog.isShowing()) {
            if (mContext instanceof Activity) {
                if (!((Activity) mContext).isFinishing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        }
    }


    /**
     * pointType: 奖励类型
     * points : 积分数目
     */
    public static void showPointsView(Context context, JSONObject resp) {
        // A toast appears only for a logged-in user, a non-empty pointType and points above zero,
        // after which user info is reloaded. For example {"pointType":"x","points":5} shows "5",
        // while a missing points value defaults to 0 and shows nothing.
        if (!LoginAction.isLogin(context)) {
            LogUtil.i(TAG , "用户未登录");
        } else {
            String pointType = resp.optString("pointType");
            int points = resp.optInt("points", 0);
            if (StringUtil.isEmpty(pointType)) {
            } else if (points > 0) {

                MiuiToast toast = MiuiToast.createToast();
                toast.showToast(context, points + "", 1);
                LoginAction.getUserInfo(context);
            }
        }
    }


    /**
     * 异常信息上送服务端
     * < p >
     * 1.上送前先判断一下handle值是否需要上送，不是所有的请求异常都需要上送，因为会导致死循环的。
     * < p >
     * 2.由于这个方法里的请求是用的commonHttp.sendRequest(Constant.UPLOAD_EXCEPTION, params)，因此请求的过程中
     * 如果有异常（包括连接超时等），就会默认进入本方法，从而导致死循环，因此在异常上送的方法里，需要对现网异常做个
     * 过滤。
     *
     * @param context 使用者的上下文
     * @param content 异常的简单描述或者异常信息
     * @param handle  执行方法的描述或方法编码
     */
    public static void handleExeption(Context context, String handle, String content) {
        // Version-check failures are only logged, and a null context skips the upload.
        if (TextUtils.equals(handle, Constant.GET_DOWNLOAD_INFO)) {
            LogUtil.i(TAG, "检查版本更新接口异常");
        } else {
            if (null != context) {
                uploadException(context, handle, content);
            }
        }
    }

    private static void uploadException(Context context, String handle, String content) {
        // Local time in the default time zone, formatted per call.
        String exTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String page = "default";
        // The page is the Activity's full class name, or "default" for any other context.
        if (context instanceof Activity) {
            String fullName = ((Activity) context).getClass().getName();
            page = fullName;
        }
        AjaxParams params = HttpParamsBuilder.begin()
                .add("handle", handle)
                .add("content", content)
                .add("exception_page", page)
                .add("exTime", exTime)
                .end();
        // No handler means the reply is ignored; with dialog and toast off, this instance needs no
        // Activity context.
        new CommonHttp(context, null)
                .showDialog(false)
                .showToast(false)
                .configMethod(Method.POST)
                .sendRequest(Constant.UPLOAD_EXCEPTION, params);
    }

    /**
     * 服务端错误上传
     */
    private static void errorException(Context context, String requestParam, String requestUrl, String responseObject, String errorObject) {
        // The five fields are wrapped by getHttpParamsV2 into a single "params" value. This is
        // called from onSuccess on the callback thread and from onFailure on a fresh thread.
        String exTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        AjaxParams params = new AjaxParams();
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("requestParam", requestParam);
        dataMap.put("requestUrl", requestUrl);
        dataMap.put("responseObject", responseObject);
        dataMap.put("errorObject", errorObject);
        dataMap.put("requestDate", exTime);
        params.put("params", RequestParamsUtil.getHttpParamsV2(dataMap));

        new CommonHttp(context, null)
                .showDialog(false)
                .showToast(false)
                .configMethod(Method.POST)
                .sendRequest(Constant.APP_EXCEPTION, params);
    }


}

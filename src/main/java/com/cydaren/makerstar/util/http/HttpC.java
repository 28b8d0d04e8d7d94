/*
 * Sends signed HTTP requests for the app and turns each JSON reply into callbacks on a
 * HandlerResultImpl supplied at construction. Every request method follows the same path: log the
 * request, stop with a toast and onConnectError when Network reports no connection, build headers
 * (sn, brand ids, an MD5 sign of the parameters, plus memberId and token when a stored user has
 * them), then hand off to UrlHttpUtil with a callback. That callback parses the body, logs it, and
 * branches on the "errorCode" field: "0000" is success, and a few codes trigger logout, screen
 * resets or EventBus events. The request methods differ in how they build parameters and in which
 * callbacks fire for non-success codes. The mShowToast flag and the mUrl field are shared by all
 * requests made through one instance.
 */
package com.cydaren.makerstar.util.http;

import android.content.Context;
import android.text.TextUtils;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.entity.User;
import com.cydaren.makerstar.ui.v2.ResourcePayAct;
import com.cydaren.makerstar.ui.wallet.ModifyPayPasswordAct;
import com.cydaren.makerstar.ui.wallet.VerificationPhoneAct;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.HttpUtil.CallBackUtil;
import com.cydaren.makerstar.util.HttpUtil.UrlHttpUtil;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.MD5Util;
import com.cydaren.makerstar.util.Network;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求入口工具类
 */
public class HttpC {

    public static final String TAG = "HttpC";

    /**
     * Receives every result; when it is null, request failures are only logged and replies are
     * parsed for nothing at all, so neither callbacks nor the code-specific logout, toasts and
     * events happen.
     */
    private HandlerResult handlerResult;
    /**
     * Used for the connectivity check, for every toast, and for instanceof checks that reach back
     * into specific activities on certain error codes.
     */
    private Context mContext;
    /**
     * Only gates the toast for unrecognised error codes and for unparseable replies; the special
     * error codes always show their toast regardless of this flag.
     */
    private boolean mShowToast = true;
    /**
     * Set only after the connectivity check passes and read only in reply logging; each new
     * request through the same instance overwrites it, so the logged url is whichever request
     * started last.
     */
    private String mUrl;

    /**
     * The parameter type is the public abstract HandlerResultImpl, so callers subclass it and
     * override only the callbacks they need.
     */
    public HttpC(Context context, HandlerResultImpl handlerResultImpl) {
        this.handlerResult = handlerResultImpl;
        this.mContext = context;
    }

    /**
     * Delegates with a null map, so what gets sent depends on how RequestParamsUtil.getHttpParams
     * handles null.
     */
    public void doPost(String url) {
        doPost(url, null);
    }

    /**
     * Sends the caller's parameters packed into one "params" form field; on a non-success code the
     * recognised codes are handled here without calling onBusinessFail, and only the fallback
     * branch reports failure.
     */
    public void doPost(final String url, Map<String, String> map) {

        Map<String, String> paramsMap = new HashMap<>();

        // The whole request body is this single key, so the sign below is computed over exactly
        // one pair.
        paramsMap.put("params", RequestParamsUtil.getHttpParams(map));

        LogUtil.i(TAG, "----------------request begin----------------");
        LogUtil.i(TAG, "request url : " + url);
        LogUtil.i(TAG, "request params : " + paramsMap.toString());

        // When offline the method returns before touching mUrl or building headers, and the caller
        // gets onConnectError, never onBusinessFail.
        if (!Network.isAvailable(mContext)) {
            ToastUtil.show(mContext, "网络不可用");

            if (handlerResult != null) {
                handlerResult.onConnectError();
            }
            return;
        } else {
            mUrl = url;
        }

        // Both "brand_id" and "brandId" carry the same value.
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("sn", App.getInstance().getString(R.string.sn));
        headerMap.put("brand_id", "YOUR_BRAND_ID");
        headerMap.put("brandId", "YOUR_BRAND_ID");

        // Map.toString gives "{k=v}" and the substring drops the braces; for example {params=abc}
        // becomes "params=abc", and an empty map "{}" becomes "".
        String paramsMapStr = paramsMap.toString().substring(1, paramsMap.toString().length() - 1);
        LogUtil.i(TAG, paramsMapStr);
        // The sign is the MD5 of the joined pairs followed by "&key=" and a fixed key string, so
        // any change to the parameter map after this line would make the sign disagree with the
        // body.
        String md5Key = MD5Util.MD5(paramsMapStr + "&key=YOUR_SIGN_KEY",
                true);

        headerMap.put("sign", md5Key);

        //在头部中设置memberId 和  token
        User user = AppPreference.I().getUser();
        // memberId and token are added independently and only when non-empty, so a stored user
        // with an id but no token sends just memberId.
        if(user!=null){
            //判断用户id 和token是不是为空
            if(!TextUtils.isEmpty(user.getId()))
                headerMap.put("memberId", user.getId());

            if(!TextUtils.isEmpty(user.getToken()))
                headerMap.put("token", user.getToken());

        }

        // Results arrive through this anonymous callback, which reads the handlerResult, mContext,
        // mShowToast and mUrl fields at the time the reply comes back.
        UrlHttpUtil.post(url, paramsMap, headerMap, new CallBackUtil.CallBackString() {

            @Override
            public void onFailure(int code, String errorMessage) {
                // The numeric code is not forwarded; the failure reaches the caller only as a
                // message through onBusinessFail.
                LogUtil.e(TAG, "onFailure: " + errorMessage);
                if (handlerResult != null) {
                    handlerResult.onBusinessFail(errorMessage);
                }
            }

            @Override
            public void onResponse(String response) {
                // A null or empty body returns silently, so the caller gets no callback of any
                // kind for that request.
                if (TextUtils.isEmpty(response)) {
                    LogUtil.i(TAG, "result string is null");
                    return;
                }

                if (handlerResult != null) {
                    try {
                        JSONObject resp = new JSONObject(response);

                        LogUtil.i(TAG, "response url : " + mUrl);
                        LogUtil.i_long(TAG, "response params : " + resp);
                        LogUtil.i(TAG, "----------------request end----------------");
                        // Called for every parseable reply before the code is inspected, so it
                        // also fires for error codes.
                        handlerResult.onRequestSuccess(resp);
                        // optString returns "" when the field is absent, which matches none of the
                        // codes and lands in the fallback branch.
                        String result_code = resp.optString("errorCode");
                        LogUtil.i(TAG, "result_code = " + result_code);

                        if ("0000".equals(result_code)) {
                            handlerResult.onBusinessSuccess(resp);
                        } else if ("9996".equals(result_code)) {
                            // Only the token error handling runs here; the caller's onBusinessFail
                            // is not called for this code.
                            LoginAction.tokenError(mContext);
                        } else if ("0019".equals(result_code)) {
                            // The instanceof checks make these resets apply only when the context
                            // is that exact activity type; with any other context only the toast
                            // is shown.
                            if (mContext instanceof VerificationPhoneAct) {
                                ((VerificationPhoneAct) mContext).cleanEdit();
                            }
                            ToastUtil.show(mContext, resp.optString("errorMsg"));
                        } else if ("100319".equals(result_code)) {
                            if (mContext instanceof ModifyPayPasswordAct) {
                                ((ModifyPayPasswordAct) mContext).cleanEdit();
                            }
                            if (mContext instanceof ResourcePayAct) {
                                ((ResourcePayAct) mContext).setEnable(true);
                            }
                            ToastUtil.show(mContext, resp.optString("errorMsg"));
                        } else if ("100500".equals(result_code)) {
                            App.EVENTBUS_ACTIVITY.post(new EventNotify.ProductCountEvent());
                            ToastUtil.show(mContext, resp.optString("errorMsg"));
                        } else if ("100343".equals(result_code)) {
                            App.EVENTBUS_ACTIVITY.post(new EventNotify.InfoNotExistEvent());
                            ToastUtil.show(mContext, resp.optString("errorMsg"));
                        } else if ("10070".equals(result_code)) {
                            App.EVENTBUS_ACTIVITY.post(new EventNotify.ProductTimeoutEvent());
                            ToastUtil.show(mContext, resp.optString("errorMsg"));
                        } else {
                            // The fallback branch is the only place in this method where
                            // mShowToast is consulted for an error code, and it always reports the
                            // message to onBusinessFail.
                            if (mShowToast) {
                                ToastUtil.show(mContext, resp.optString("errorMsg"));
                            }
                            handlerResult.onBusinessFail(resp.optString("errorMsg"));
                        }
                    } catch (JSONException e) {
                        // A body that is not a JSON object ends here; the raw text is logged as a
                        // warning and reported as a failure.
                        LogUtil.w(TAG, response);
                        if (mShowToast) {
                            ToastUtil.show(mContext, "返回结果无法解析");
                        }
                        handlerResult.onBusinessFail("返回结果无法解析");
                    }

                }
            }
        });
    }

    /**
     * Same flow as doPost, but the parameter map holds Object values and is packed with
     * getHttpParamsV2.
     */
    public void doPostV1(final String url, Map<String, Object> map) {

        Map<String, String> paramsMap = new HashMap<>();

        paramsMap.put("params", RequestParamsUtil.getHttpParamsV2(map));

        LogUtil.i(TAG, "----------------request begin----------------");
        LogUtil.i(TAG, "request url : " + url);
        LogUtil.i(TAG, "request params : " + paramsMap.toString());

        if (!Network.isAvailable(mContext)) {
            ToastUtil.show(mContext, "网络不可用");

            if (handlerResult != null) {
                handlerResult.onConnectError();
            }
            return;
        } else {
            mUrl = url;
        }

        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("sn", App.getInstance().getString(R.string.sn));
        headerMap.put("brand_id", "YOUR_BRAND_ID");
        headerMap.put("brandId", "YOUR_BRAND_ID");

        String paramsMapStr = paramsMap.toString().substring(1, paramsMap.toString().length() - 1);
        LogUtil.i(TAG, paramsMapStr);
        String md5Key = MD5Util.MD5(paramsMapStr + "&key=YOUR_SIGN_KEY",
                true);

        headerMap.put("sign", md5Key);

        //在头部中设置memberId 和  token
        User user = AppPreference.I().getUser();
        if(user!=null){
            //判断用户id 和token是不是为空
            if(!TextUtils.isEmpty(user.getId()))
                headerMap.put("memberId", user.getId());

            if(!TextUtils.isEmpty(user.getToken()))
                headerMap.put("token", user.getToken());

        }

        UrlHttpUtil.post(url, paramsMap, headerMap, new CallBackUtil.CallBackString() {

            @Override
            public void onFailure(int code, String errorMessage) {
                LogUtil.e(TAG, "onFailure: " + errorMessage);
                if (handlerResult != null) {
                    handlerResult.onBusinessFail(errorMessage);
                }
            }

            @Override
            public void onResponse(String response) {
                if (TextUtils.isEmpty(response)) {
                    LogUtil.i(TAG, "result string is null");
                    return;
                }

                if (handlerResult != null) {
                    try {
                        JSONObject resp = new JSONObject(response);

                        LogUtil.i(TAG, "response url : " + mUrl);
                        LogUtil.i_long(TAG, "response params : " + resp);
                        LogUtil.i(TAG, "----------------request end----------------");
                        // Unlike doPost and doGet, this method never calls onRequestSuccess;
                        // callers see only onBusinessSuccess or onBusinessFail.
                        String result_code = resp.optString("errorCode");
                        LogUtil.i(TAG, "result_code = " + result_code);

                        // The recognised codes below do not call onBusinessFail, matching doPost.
                        if ("0000".equals(result_code)) {
                            handlerResult.onBusinessSuccess(resp);
                        } else if ("9996".equals(result_code)) {
                            LoginAction.tokenError(mContext);
                        } else if ("0019".equals(result_code)) {
                            if (mContext instanceof VerificationPhoneAct) {
                                ((VerificationPhoneAct) mContext).cleanEdit();
                            }
                            ToastUtil.show(mContext, resp.optString("errorMsg"));
                        } else if ("100319".equals(result_code)) {
                            if (mContext instanceof ModifyPayPasswordAct) {
                                ((ModifyPayPasswordAct) mContext).cleanEdit();
                            }
                            if (mContext instanceof ResourcePayAct) {
                                ((ResourcePayAct) mContext).setEnable(true);
                            }
                            ToastUtil.show(mContext, resp.optString("errorMsg"));
                        } else if ("100500".equals(result_code)) {
                            App.EVENTBUS_ACTIVITY.post(new EventNotify.ProductCountEvent());
                            ToastUtil.show(mContext, resp.optString("errorMsg"));
                        } else if ("100343".equals(result_code)) {
                            App.EVENTBUS_ACTIVITY.post(new EventNotify.InfoNotExistEvent());
                            ToastUtil.show(mContext, resp.optString("errorMsg"));
                        } else if ("10070".equals(result_code)) {
                            App.EVENTBUS_ACTIVITY.post(new EventNotify.ProductTimeoutEvent());
                            ToastUtil.show(mContext, resp.optString("errorMsg"));
                        } else {
                            if (mShowToast) {
                                ToastUtil.show(mContext, resp.optString("errorMsg"));
                            }
                            handlerResult.onBusinessFail(resp.optString("errorMsg"));
                        }
                    } catch (JSONException e) {
                        LogUtil.w(TAG, response);
                        if (mShowToast) {
                            ToastUtil.show(mContext, "返回结果无法解析");
                        }
                        handlerResult.onBusinessFail("返回结果无法解析");
                    }

                }
            }
        });
    }

    /**
     * Sends the caller's map as is, without the "params" wrapping, so every entry becomes its own
     * form field and is covered by the sign.
     */
    public void doPostV2(final String url, Map<String, String> paramsMap) {
        LogUtil.i(TAG, "----------------request begin----------------");
        LogUtil.i(TAG, "request url : " + url);
        // paramsMap must be non-null, since toString is called on it here before any other check.
        LogUtil.i(TAG, "request params : " + paramsMap.toString());

        if (!Network.isAvailable(mContext)) {
            ToastUtil.show(mContext, "网络不可用");

            if (handlerResult != null) {
                handlerResult.onConnectError();
            }
            return;
        } else {
            mUrl = url;
        }

        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("sn", App.getInstance().getString(R.string.sn));
        headerMap.put("brand_id", "YOUR_BRAND_ID");
        headerMap.put("brandId", "YOUR_BRAND_ID");

        // With several entries the joined string follows the map's iteration order, so for a
        // HashMap the pairs are signed in whatever order it iterates them.
        String paramsMapStr = paramsMap.toString().substring(1, paramsMap.toString().length() - 1);
        LogUtil.i(TAG, paramsMapStr);
        String md5Key = MD5Util.MD5(paramsMapStr + "&key=YOUR_SIGN_KEY",
                true);

        headerMap.put("sign", md5Key);

        //在头部中设置memberId 和  token
        User user = AppPreference.I().getUser();
        if(user!=null){
            //判断用户id 和token是不是为空
            if(!TextUtils.isEmpty(user.getId()))
                headerMap.put("memberId", user.getId());

            if(!TextUtils.isEmpty(user.getToken()))
                headerMap.put("token", user.getToken());
        }

        UrlHttpUtil.post(url, paramsMap, headerMap, new CallBackUtil.CallBackString() {

            @Override
            public void onFailure(int code, String errorMessage) {
                LogUtil.e(TAG, "onFailure: " + errorMessage);
                if (handlerResult != null) {
                    handlerResult.onBusinessFail(errorMessage);
                }
            }

            @Override
            public void onResponse(String response) {
                if (TextUtils.isEmpty(response)) {
                    LogUtil.i(TAG, "result string is null");
                    return;
                }

                if (handlerResult != null) {
                    try {
                        JSONObject resp = new JSONObject(response);

                        LogUtil.i(TAG, "response url : " + mUrl);
                        LogUtil.i_long(TAG, "response params : " + resp);
                        LogUtil.i(TAG, "----------------request end----------------");
                        String result_code = resp.optString("errorCode");
                        LogUtil.i(TAG, "result_code = " + result_code);

                        // No onRequestSuccess call in this method either.
                        if ("0000".equals(result_code)) {
                            handlerResult.onBusinessSuccess(resp);
                        } else {
                            // Here every non-success code reaches onBusinessFail first, and the
                            // code-specific actions run afterwards, which differs from doPost and
                            // doPostV1.
                            handlerResult.onBusinessFail(resp.optString("errorMsg"));
                            if ("9996".equals(result_code)) {
                                LoginAction.tokenError(mContext);
                            } else if ("0019".equals(result_code)) {
                                if (mContext instanceof VerificationPhoneAct) {
                                    ((VerificationPhoneAct) mContext).cleanEdit();
                                }
                                ToastUtil.show(mContext, resp.optString("errorMsg"));
                            } else if ("100319".equals(result_code)) {
                                if (mContext instanceof ModifyPayPasswordAct) {
                                    ((ModifyPayPasswordAct) mContext).cleanEdit();
                                }
                                if (mContext instanceof ResourcePayAct) {
                                    ((ResourcePayAct) mContext).setEnable(true);
                                }
                                ToastUtil.show(mContext, resp.optString("errorMsg"));
                            } else if ("100500".equals(result_code)) {
                                App.EVENTBUS_ACTIVITY.post(new EventNotify.ProductCountEvent());
                                ToastUtil.show(mContext, resp.optString("errorMsg"));
                            } else if ("100343".equals(result_code)) {
                                App.EVENTBUS_ACTIVITY.post(new EventNotify.InfoNotExistEvent());
                                ToastUtil.show(mContext, resp.optString("errorMsg"));
                            } else if ("10070".equals(result_code)) {
                                App.EVENTBUS_ACTIVITY.post(new EventNotify.ProductTimeoutEvent());
                                ToastUtil.show(mContext, resp.optString("errorMsg"));
                            } else if (mShowToast) {
                                ToastUtil.show(mContext, resp.optString("errorMsg"));
                            }
                        }
                    } catch (JSONException e) {
                        LogUtil.w(TAG, response);
                        if (mShowToast) {
                            ToastUtil.show(mContext, "返回结果无法解析");
                        }
                        handlerResult.onBusinessFail("返回结果无法解析");
                    }

                }
            }
        });
    }

    /**
     * Writes timestamp, imei and possibly lat and lng into the caller's map, so the map must be
     * mutable and non-null, and the caller sees these entries afterwards.
     */
    public void doGet(final String url, Map<String, String> paramsMap) {

        paramsMap.put("timestamp", RequestParamsUtil.getTimeStamp());
        paramsMap.put("imei", RequestParamsUtil.getImei());
        // The location is added only when App.lat is non-zero; lng is not checked separately, and
        // neither value is written when lat is zero.
        if (App.lat != 0) {
            paramsMap.put("lat", App.lat + "");
            paramsMap.put("lng", App.lng + "");
        }

        LogUtil.i(TAG, "----------------request begin----------------");
        LogUtil.i(TAG, "request url : " + url);
        LogUtil.i(TAG, "request params : " + paramsMap.toString());

        if (!Network.isAvailable(mContext)) {
            ToastUtil.show(mContext, "网络不可用");

            if (handlerResult != null) {
                handlerResult.onConnectError();
            }
            return;
        } else {
            mUrl = url;
        }

        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("sn", App.getInstance().getString(R.string.sn));
        headerMap.put("brand_id", "YOUR_BRAND_ID");
        headerMap.put("brandId", "YOUR_BRAND_ID");

        // Because the extra fields were added before this line, the sign covers the timestamp,
        // imei and location along with the caller's entries.
        String paramsMapStr = paramsMap.toString().substring(1, paramsMap.toString().length() - 1);
        LogUtil.i(TAG, paramsMapStr);
        String md5Key = MD5Util.MD5(paramsMapStr + "&key=YOUR_SIGN_KEY",
                true);
        headerMap.put("sign", md5Key);

        //在头部中设置memberId 和  token
        User user = AppPreference.I().getUser();
        if(user!=null){
            //判断用户id 和token是不是为空
            if(!TextUtils.isEmpty(user.getId()))
                headerMap.put("memberId", user.getId());

            if(!TextUtils.isEmpty(user.getToken()))
                headerMap.put("token", user.getToken());

        }

        // The same map and headers go to UrlHttpUtil.get, so how the pairs reach the url is
        // decided there.
        UrlHttpUtil.get(url, paramsMap, headerMap, new CallBackUtil.CallBackString() {

            @Override
            public void onFailure(int code, String errorMessage) {
                LogUtil.e(TAG, "onFailure: " + errorMessage);
                if (handlerResult != null) {
                    handlerResult.onBusinessFail(errorMessage);
                }
            }

            @Override
            public void onResponse(String response) {
                if (TextUtils.isEmpty(response)) {
                    LogUtil.i(TAG, "result string is null");
                    return;
                }

                if (handlerResult != null) {
                    try {
                        JSONObject resp = new JSONObject(response);

                        LogUtil.i(TAG, "response url : " + mUrl);
                        LogUtil.i_long(TAG, "response params : " + resp);
                        LogUtil.i(TAG, "----------------request end----------------");
                        // Like doPost, this fires for every parseable reply before the code check.
                        handlerResult.onRequestSuccess(resp);
                        String result_code = resp.optString("errorCode");
                        LogUtil.i(TAG, "result_code = " + result_code);

                        if ("0000".equals(result_code)) {
                            handlerResult.onBusinessSuccess(resp);
                        } else {
                            // As in doPostV2, onBusinessFail runs for every non-success code
                            // before the code-specific actions.
                            handlerResult.onBusinessFail(resp.optString("errorMsg"));
                            if ("9996".equals(result_code)) {
                                LoginAction.tokenError(mContext);
                            } else if ("0019".equals(result_code)) {
                                if (mContext instanceof VerificationPhoneAct) {
                                    ((VerificationPhoneAct) mContext).cleanEdit();
                                }
                                ToastUtil.show(mContext, resp.optString("errorMsg"));
                            } else if ("100319".equals(result_code)) {
                                if (mContext instanceof ModifyPayPasswordAct) {
                                    ((ModifyPayPasswordAct) mContext).cleanEdit();
                                }
                                if (mContext instanceof ResourcePayAct) {
                                    ((ResourcePayAct) mContext).setEnable(true);
                                }
                                ToastUtil.show(mContext, resp.optString("errorMsg"));
                            } else if ("100500".equals(result_code)) {
                                App.EVENTBUS_ACTIVITY.post(new EventNotify.ProductCountEvent());
                                ToastUtil.show(mContext, resp.optString("errorMsg"));
                            } else if ("100343".equals(result_code)) {
                                App.EVENTBUS_ACTIVITY.post(new EventNotify.InfoNotExistEvent());
                                ToastUtil.show(mContext, resp.optString("errorMsg"));
                            } else if ("10070".equals(result_code)) {
                                App.EVENTBUS_ACTIVITY.post(new EventNotify.ProductTimeoutEvent());
                                ToastUtil.show(mContext, resp.optString("errorMsg"));
                            } else if (mShowToast) {
                                ToastUtil.show(mContext, resp.optString("errorMsg"));
                            }
                        }
                    } catch (JSONException e) {
                        LogUtil.w(TAG, response);
                        if (mShowToast) {
                            ToastUtil.show(mContext, "返回结果无法解析");
                        }
                        handlerResult.onBusinessFail("返回结果无法解析");
                    }

                }
            }
        });
    }


    /**
     * Returns this so the flag can be set while chaining, as in new HttpC(ctx,
     * impl).showToast(false).doPost(url); the flag stays set for all later requests through the
     * instance.
     */
    public HttpC showToast(boolean flag) {
        mShowToast = flag;
        return this;
    }

    /**
     * Private, so outside code can reach these callbacks only by extending HandlerResultImpl.
     */
    private interface HandlerResult {

        void onRequestSuccess(JSONObject resp);

        void onBusinessSuccess(JSONObject resp);

        void onBusinessFail(String errorMessage);

        void onConnectError();
    }

    /**
     * Every callback has an empty body, so a subclass that overrides nothing silently ignores all
     * results.
     */
    public static abstract class HandlerResultImpl implements HandlerResult {

        @Override
        public void onRequestSuccess(JSONObject resp) {

        }

        @Override
        public void onBusinessSuccess(JSONObject resp) {

        }

        @Override
        public void onBusinessFail(String errorMessage) {

        }

        @Override
        public void onConnectError() {

        }
    }
}

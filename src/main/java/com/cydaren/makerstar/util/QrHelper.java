/*
 * Acts on the text of a scanned QR code, read from the shared Comm.result. Links are split on '&'
 * to find app parameters: one opens a group page, one goes to ViewHelper.toJump, and any other
 * link opens in a web view. Other text must be "ovu" plus a two-digit type code plus a payload.
 * excute routes that payload to a screen or to a server request made through HttpC or CommonHttp.
 * Network callbacks then toast, open screens, or finish the current Activity and reopen the
 * scanner.
 */
package com.cydaren.makerstar.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.OperationForEntranceGuard20Info;
import com.cydaren.makerstar.ui.app.WebViewAct;
import com.cydaren.makerstar.ui.circle.GroupDetailAct;
import com.cydaren.makerstar.ui.home.QrCaptureActivity;
import com.cydaren.makerstar.ui.mainv4.MeetingList2Act;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.ui.v3.OpenDoorPasswordActivity;
import com.cydaren.makerstar.ui.v4.ResourceDetailV4Act;
import com.cydaren.makerstar.util.http.HttpC;
import com.cydaren.makerstar.widget.LimitedDialog;
import com.cydaren.makerstar.zxing.Comm;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/***************************************************************/
/***************************************************************/
/************************* 二维码辅助类*************************/
/***************************************************************/
/***************************************************************/
public class QrHelper {
    /**
     * Type codes are the two characters after "ovu" read as an int, so "08" selects 8 and "20"
     * selects 20.
     */
    public static final int TRANSACTION = 1;
    public static final int LOGIN = 2;
    public static final int OPENDOOR = 3;
    public static final int EVENTSIGNUP = 4;
    public static final int OTHER = 5;
    public static final int CIRCLE = 6;
    public static final int PRODUCT = 7;
    public static final int ENTRANCE_GUARD_20 = 8;
    public static final int CLOUD_DESKTOP_LOGIN = 20;
    public static  String business_code;
    public static OnCompleteListener completeListener;

    /**
     * Takes no text argument; it acts on whatever Comm.result holds, so the scanner must set that
     * first. Empty text returns without any message.
     */
    public static void handleBusiness(Context context) {
        String result = null;
        LogUtil.i("QrHelper","二维码=======："+Comm.result);
        result =Comm.result;
        if (StringUtil.isEmpty(result)) {
            return;
        } else {
            // 如果包含这个字段，就是链接
            if(ViewHelper.isLink(result)){
                if(result.contains("ovu_makerstar_scan_id")){
                    String[] qrMac = result.split("&");
                    String id = null;
                    String type = null;
                    for (int i = 0; i <qrMac.length ; i++) {
                        if(qrMac[i].contains("ovu_makerstar_scan_id")){
                            String res = qrMac[i];
                            id = res.substring(res.indexOf("ovu_makerstar_scan_id=")+"ovu_makerstar_scan_id=".length(),res.length());
                        }
                        if(qrMac[i].contains("ovu_makerstar_scan_type")){
                            String res = qrMac[i];
                            type = res.substring(res.indexOf("ovu_makerstar_scan_type=")+"ovu_makerstar_scan_type=".length(),res.length());
                        }
                    }
                    if(StringUtil.isNotEmpty(id)){
                        Intent in = new Intent(context, GroupDetailAct.class);
                        in.putExtra("id", id);
                        context.startActivity(in);
                    }
                }else if(result.contains("ovu_makerstar_jump_id")){
                    String[] qrMac = result.split("&");
                    String id = null;
                    String type = null;
                    for (int i = 0; i <qrMac.length ; i++) {
                        if(qrMac[i].contains("ovu_makerstar_jump_id")){
                            String res = qrMac[i];
                            id = res.substring(res.indexOf("ovu_makerstar_jump_id=")+"ovu_makerstar_jump_id=".length(),res.length());
                        }
                        if(qrMac[i].contains("ovu_makerstar_jump_type")){
                            String res = qrMac[i];
                            LogUtil.e("QRHELP",res+"=====");
                            type = res.substring(res.indexOf("ovu_makerstar_jump_type")+"ovu_makerstar_jump_type=".length(),res.length());
                        }
                    }
                    // Either type or id may be null when its parameter is absent; the full link is
                    // passed along as well.
                    ViewHelper.toJump(context,type,id,result);
                }else{
                    Intent in = new Intent(context,WebViewAct.class);
                    in.putExtra("url",result);
                    context.startActivity(in);
                }
            }else {
                // 格式不符合
                if (!result.startsWith("ovu")) {
                    ToastUtil.show(context, "请确认二维码是否正确");
                    return;
                } else {
                    // "ovu" plus two code characters is 5 long, so at least one payload character
                    // is required; "ovu03" is rejected.
                    if (result.length() < 6) {
                        ToastUtil.show(context, "请确认二维码是否正确");
                        return;
                    }
                    // Parsing here only checks that the code is numeric, so "ovuXYabc" shows a
                    // toast and stops.
                    String type = result.substring(3, 5);
                    try {
                        int t = Integer.parseInt(type);
                    } catch (Exception e) {
                        ToastUtil.show(context, R.string.makerstar_main_code_sure);
                        return;
                    }
                    // For "ovu03MAC&777" type is "03" and data is "MAC&777", which excute sends to
                    // the door-opening branch.
                    String data = result.substring(5, result.length());
                    excute(context, type, data);
                }
            }

        }
    }

    // 通过type 和 text 判断执行什么操作
    private static void excute(Context context ,String type ,String text) {
        if (StringUtil.isEmpty(type) || StringUtil.isEmpty(text)) {
            return;
        }
        // "03" parses to 3; a code with no case, such as 9, does nothing.
        switch (Integer.parseInt(type)) {
            case CLOUD_DESKTOP_LOGIN:
                // Uses the whole scanned text, not the payload.
                loginCloud(context);
                break;
            case TRANSACTION:
                Intent intent = new Intent(context, ResourceDetailV4Act.class);
                intent.putExtra("id", text);
                context.startActivity(intent);
                break;
            case OPENDOOR:
                openDoorByQr(context,text);
                break;
            case EVENTSIGNUP:
                scanCode(context, text);
                break;
            case OTHER:

                // A user who is not logged in is sent to the login screen, and the scan is not
                // retried afterwards.
                if (!LoginAction.isLogin(context)) {
                    context.startActivity(new Intent(context, LoginAct.class));
                } else {
                    Other(context,text);
                }
                break;
            case CIRCLE:
                Intent in = new Intent(context,
                        GroupDetailAct.class);
                in.putExtra("id", text);
                context.startActivity(in);
                break;
            case PRODUCT:
                // The payload must be exactly "resourceId,productId": "12,34" opens resource 12
                // with product 34, while "12" or "12,34,56" shows a toast.
                String[] product_info = text.split(",");
                if (product_info==null|| product_info.length!=2){
                    ToastUtil.show(context,"请确认二维码是否正确");
                    return;
                }
                Intent intent1 = new Intent(context,ResourceDetailV4Act.class);
                intent1.putExtra("id",product_info[0]);
                intent1.putExtra("product_id",product_info[1]);
                context.startActivity(intent1);
                break;
            case ENTRANCE_GUARD_20:
                getOperationForEntranceGuard20(context,text);
                break;
            default:

                break;
        }
    }

    private static void loginCloud(final Context context) {
        Map<String, String> map = new HashMap<>();
        // Sends the complete raw scan, including the "ovu20" header, as qrContent.
        map.put("qrContent", Comm.result);
        new HttpC(context, new HttpC.HandlerResultImpl(){

            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                ToastUtil.show(context,"登录成功");
            }
        }).showToast(true).doPost(Constant.LOGIN_CLOUD_DESK_CLIENT,map);
    }

    /**
     * Posts the payload as qr_data, reads the reply into OperationForEntranceGuard20Info with
     * Gson, and lets handle_type choose the action. "0" toasts success, "1" opens the meeting list
     * for a room, "2" opens the join link in a web view and "3" shows a temporary password. Other
     * values do nothing.
     */
    private static void getOperationForEntranceGuard20(Context context, String qr_data) {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<>();
        map.put("qr_data", qr_data);
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(context, new CommonHttp.HttpResultHandlerImpl(){

            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                OperationForEntranceGuard20Info operationForEntranceGuard20Info = new Gson().fromJson(resp.toString() , OperationForEntranceGuard20Info.class);
                String handle_type = operationForEntranceGuard20Info.getData().getHandle_type();
                switch (handle_type){
                    case "0"://开门
                        ToastUtil.show(context,R.string.makerstar_main_open_door_success);
                        break;
                    case "1"://预定会议室
                        String office_meeting_room_id = operationForEntranceGuard20Info.getData().getOffice_meeting_room_id();
                        context.startActivity(new Intent(context,MeetingList2Act.class).putExtra("fromType","1").putExtra("id",office_meeting_room_id));
                        break;
                    case "2"://加入企业连接
                        String apply_url = operationForEntranceGuard20Info.getData().getApply_url();
                        LogUtil.i("QrHelper","加入企业连接=======："+apply_url);
                        context.startActivity(new Intent(context ,WebViewAct.class).putExtra("url",apply_url));
                        break;
                    case "3"://获取临时密码
                        String password = operationForEntranceGuard20Info.getData().getPassword();
                        context.startActivity(new Intent(context,OpenDoorPasswordActivity.class).putExtra("qr_pwd",password));
                        break;
                }
            }
        }).configMethod(CommonHttp.Method.POST).showToast(true) .showDialog(true).sendRequest(Constant.OPERATION_FOR_ENTRANCE_GUARD_20,params);
    }

    /**
     * True when the text has no host, as plain text like "abc" does, or when its host equals the
     * host of Constant.SCAN_CODE, ignoring case.
     */
    private static boolean isAppServer(String url) {
        String host = Uri.parse(url).getHost();
        return host == null || host.equalsIgnoreCase(Uri.parse(Constant.SCAN_CODE).getHost());
    }

    /**
     * Posts to the payload itself as a URL with the user's token appended, and sends the same
     * string as params. Toasts are off and the reply is ignored.
     */
    private static void Other(Context context ,String text) {
        if (!StringUtil.isEmpty(text) && isAppServer(text)) {
            AjaxParams params = new AjaxParams();
            params.put("params",text+"&token=" + AppPreference.I().getUser().getToken());
            new CommonHttp(context, new CommonHttp.HttpResultHandlerImpl() {
                @Override
                public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                }
            }).configMethod(CommonHttp.Method.POST).showToast(false)
                    .sendRequest(text+"&token=" + AppPreference.I().getUser().getToken(), params);
        }
    }

    private static void scanCode(final Context context, String text) {
        if (!StringUtil.isEmpty(text)) {
            // 扫描二维码
            String[] qrMac = text.split("&", -1);
            // With fewer than three parts no request is sent and nothing is shown.
            if (qrMac.length < 3) {
            } else {
                Map<String, Object> map = new HashMap<>();
                map.put("deviceImei", qrMac[2]);
                map.put("token", qrMac[1]);
                map.put("activity_id", qrMac[0]);
                AjaxParams params = new AjaxParams();
                params.put("params",RequestParamsUtil.getHttpParamsV2(map));
                new CommonHttp(context, new CommonHttp.HttpResultHandlerImpl() {
                    // On a connection error or business failure the current Activity is finished
                    // and the scanner reopened, so the user can scan again.
                    public void onConnectError(Bundle extras) {
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                        Intent in = new Intent(context,
                                QrCaptureActivity.class);
                        in.putExtra("type", "type");
                        context.startActivity(in);
                        super.onConnectError(extras);
                    }

                    @Override
                    public void onBusinessFail(JSONObject resp, Bundle extras) {
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                        Intent in = new Intent(context,
                                QrCaptureActivity.class);
                        in.putExtra("type", "type");
                        context.startActivity(in);
                        super.onBusinessFail(resp, extras);
                    }

                    @Override
                    public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                        // On success a toast appears, then a dialog shows the reply's "data"
                        // field.
                        ToastUtil.show(context,R.string.makerstar_main_activity_sign);
                        showDialog(context, resp.optString("data") .toString());
                    }
                }).configMethod(CommonHttp.Method.POST).sendRequest( Constant.SCAN_CODE, params);
            }
        }
    }

    /**
     * 弹窗
     */
    private static void showDialog(final  Context mContext, String data) {
        final LimitedDialog dialog = new LimitedDialog(mContext);
        dialog.setSecondClick(new LimitedDialog.SecondBtnClickListener() {
            // Closing the dialog also finishes the current screen and returns to the scanner.
            public void clickListener() {
                dialog.dismiss();
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
                Intent in = new Intent(mContext,
                        QrCaptureActivity.class);
                in.putExtra("type", "type");
                mContext.startActivity(in);
            }
        });
        // The dialog is built but shown only on an Activity that is not finishing; any other
        // context gets no dialog.
        if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            dialog.show();
            dialog.setTitle(mContext.getResources().getString(R.string.makerstar_main_activity_sign));
            String str = mContext.getResources().getString(R.string.nickname)+"："+data;
            if (!StringUtil.isEmpty(data)) {
                // Highlights the text from its fourth character to the end.
                SpannableStringBuilder spanableInfo = StringUtil.setSpan(mContext,
                        str, 3, str.length(), R.color.main_btn_nor);
                dialog.setTextSpan(spanableInfo);
            } else {
                dialog.setText("");
            }
            dialog.setCanceledOnTouchOutside(false);
            dialog.setSecondText(mContext.getResources().getString(R.string.makerstar_dialog_ok));
        }
    }
    /**
     * 上传图片
     */
    private static void uploadFile(final Context ctx,String url) {
              AjaxParams params = new AjaxParams();
          params.put("params", RequestParamsUtil.getHttpParams(new HashMap<>()));
            new CommonHttp(ctx, new CommonHttp.HttpResultHandlerImpl() {
               @Override
               public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                   if (resp.optString("errorCode").equals("0000")){
                        JSONObject js = resp.optJSONObject("data");
                           completeListener.onComplete(js.optString("path"),js.optString("name"));
                  }
               }
           }).configMethod(CommonHttp.Method.POST).configTimeout(300000).sendRequest(url,params);
           }
    /**
     * 企业云登录处理
     *
     * @param context
     */
    private static void appCodeLogin(final Context context, JSONObject obj) {
        String url = obj.optString("url");
        if (StringUtil.isEmpty(url)) {
            ToastUtil.show(context, "地址有误");
        } else {
            AjaxParams params = new AjaxParams();
            new CommonHttp(context, new CommonHttp.HttpResultHandlerImpl() {
                @Override
                public void onBusinessSuccess(JSONObject resp,
                                              Bundle extras) {
                    String result = resp.optString("errorMsg");
                    ToastUtil.show(context, result);
                }
            }).configMethod(CommonHttp.Method.POST).showDialog(true).sendRequest(url, params);

        }
    }

    /**
     * 快速开门二维码开门
     */
    private static void openDoorByQr(final Context context, String text){
        if (!StringUtil.isEmpty(text)) {
            // The payload is "mac&createTime"; only exactly two parts fill the device JSON, and
            // otherwise an empty object is sent.
            String[] qrMac = text.split("&");
            Map<String, Object> map = new HashMap<>();
            JSONObject jo = new JSONObject();
            if (qrMac.length == 2) {
                JSONUtil.putJsonString(jo, "deviceQrMac", qrMac[0]);
                JSONUtil.putJsonString(jo, "qrCreateTime", qrMac[1]);
            }
            map.put("device", jo);
            new HttpC(context, new HttpC.HandlerResultImpl() {
                @Override
                public void onBusinessSuccess(JSONObject resp) {
                    String officeMeetingRoom =resp.optString("officeMeetingRoom");
                    // When the server flags a meeting room, the current Activity is finished and
                    // the meeting list opens for data.id.
                    if (StringUtil.isNotEmpty(officeMeetingRoom)&& TextUtils.equals(officeMeetingRoom,"true")){
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                        Intent in = new Intent(context,
                                MeetingList2Act.class);
                        in.putExtra("fromType", "1");
                        in.putExtra("id", resp.optJSONObject("data").optString("id"));
                        context.startActivity(in);
                    }else {
                        // This branch casts context to BaseA, so callers reaching it must be a
                        // BaseA screen.
                        ToastUtil.show(context, R.string.makerstar_main_open_door_success);
                        ((BaseA)context).statistics("13","");
                        ((BaseA) context).getIsOpenRaffle();
                    }
                }

                @Override
                public void onBusinessFail(String errorMessage) {
                    super.onBusinessFail(errorMessage);
                    // Logs the failure against the first '&' part, which is the whole payload when
                    // it has no '&'.
                    LockHelper.saveFailLog(context, qrMac[0], "","1", "", errorMessage, "");
                }

                @Override
                public void onConnectError() {
                    super.onConnectError();
                    // A connection failure is logged with code "11" and its own message.
                    LockHelper.saveFailLog(context, qrMac[0], "","1", "11", "连接失败", "");
                }
            }) .showToast(true).doPostV1(Constant.OPEN_DOOR_QR, map);
        }
    }
    public void setCompleteListener(OnCompleteListener completeList) {
        this.completeListener = completeList;
    }

    public interface OnCompleteListener {
        void onComplete(String path, String name);
    }

}

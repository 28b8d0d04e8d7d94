/*
 * Sends the cancel and detail requests for an event order as GET calls. Each carries the order id
 * under activities_order_id, wrapped by RequestParamsUtil into the single params entry. Results go
 * back through the EventContract callbacks.
 */
package com.cydaren.makerstar.ui.user.interactor;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.ui.user.contract.EventContract;
import com.cydaren.makerstar.ui.user.eventBean.EventOrderInfo;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.RequestParamsUtil;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class EventInteractor implements EventContract.Interactor {
    @Override
    public void cancle(final Context ctx, String id, final EventContract.Interactor.Cancle callBack) {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<>();
        map.put("activities_order_id", id);
        // The one-entry id map travels under the single key params rather than as its own query
        // field.
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(ctx, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                callBack.success();
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                super.onBusinessFail(resp, extras);
            }
        }).configMethod(CommonHttp.Method.GET).showToast(false).showDialog(true).sendRequest(Constant.CAMPAIGN_ORDER_CANCEL, params);
    }

    @Override
    public void update(final Context ctx, String id, final EventContract.Interactor.CallBack callBack) {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<>();
        map.put("activities_order_id", id);
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(ctx, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                JSONObject js = resp.optJSONObject("data");
                // success is called only when the response has a data object. Business failure and
                // connection error both call fail.
                if (js != null) {
                    EventOrderInfo mMakers = new Gson().fromJson(js.toString(), EventOrderInfo.class);
                    callBack.success(mMakers);
                }
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                super.onBusinessFail(resp, extras);
                callBack.fail();

            }

            @Override
            public void onConnectError(Bundle extras) {
                super.onConnectError(extras);
                callBack.fail();
            }
        }).configMethod(CommonHttp.Method.GET).showToast(false).showDialog(false).sendRequest(Constant.CAMPAIGN_ORDER_DETAIL, params);
    }
}

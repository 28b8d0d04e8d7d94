/*
 * Fetches the community manager list and shows the result in a dialog, with no title bar. The
 * activity finishes when that dialog is dismissed. initData creates the dialog and sends the
 * request. initEvent attaches the dismiss handler, and a dialog click handler that sends the
 * request again, only if the dialog already exists. Every response path shows the dialog, but only
 * a non-empty "manager_list" is passed to dialog.login.
 */
package com.cydaren.makerstar.ui.mainv4;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.ManagerEntity;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.widget.CommnunityDialog;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class CommunityManagerAct extends BaseA {
    /**
     * Created once in initData and reused for every request and retry.
     */
    CommnunityDialog dialog;

    @Override
    protected void initView() {
        // requestWindowFeature must be called before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_open_door);
    }

    @Override
    protected void initData() {
        dialog = new CommnunityDialog(CommunityManagerAct.this);

        requestData();
    }

    @Override
    protected void initEvent() {
        if (dialog != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            // A click in the dialog sends the request again and reuses the same dialog.
            dialog.setOnclick(new CommnunityDialog.onClick() {
                @Override
                public void click() {
                    requestData();
                }
            });
        }

    }

    void requestData(){
        AjaxParams params = new AjaxParams();
        Map<String, String> httpParamsMap = new HashMap<>();

        // The parameter map is empty, so the request carries only what getHttpParamsV2 builds from
        // no entries.
        params.put("params", RequestParamsUtil.getHttpParamsV2(httpParamsMap));
        new CommonHttp(CommunityManagerAct.this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onConnectError(Bundle extras) {
                // The dialog is shown on a connection error too, so the user can retry from it or
                // dismiss it to leave.
                dialog.show();
                super.onConnectError(extras);
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                dialog.show();
                super.onBusinessFail(resp, extras);

            }

            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                JSONObject js = resp.optJSONObject("data");
                if (js == null) {
                    dialog.show();
                    return;
                }
                String login_status = js.optString("login_status");
                // The dialog is shown before the list is parsed, so it appears even when the list
                // turns out null or empty.
                dialog.show();

                // Sets the dismiss handler again at this point, so dismissing the dialog always
                // finishes the activity.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        CommunityManagerAct.this.finish();
                    }
                });
                // The anonymous TypeToken subclass keeps the generic type List<ManagerEntity> so
                // Gson can build typed elements.
                Type listType = new TypeToken<List<ManagerEntity>>() {
                }.getType();
                Gson gson = new Gson();
                // A missing key gives an empty string from optString, which Gson turns into null;
                // the check below handles that.
                List<ManagerEntity> list = gson.fromJson(js.optString("manager_list"), listType);
                if (list == null){
                    return;
                }
                if (list.isEmpty()){
                    return;
                }

                dialog.login(list);
            }
        }).configMethod(CommonHttp.Method.POST)
                .showToast(false)
                .showDialog(false)
                .sendRequest(Constant.COMMUNITY_MANAGER, params);
        
    }
}

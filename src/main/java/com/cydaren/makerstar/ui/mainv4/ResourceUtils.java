/*
 * Turns a type code and value into navigation from the given Activity: codes "1" to "6" each open
 * a screen, and an empty or unknown code does nothing. Codes "1" and "5" need a logged-in user and
 * open the login screen otherwise. Code "1" first asks the server whether the user has a deposit,
 * then opens either the allotment screen or the membership screen with fields split from value.
 */
package com.cydaren.makerstar.ui.mainv4;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.CommonWebViewAct;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.ui.home.QrCaptureActivity;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.ui.v2.MoveOfficeAct;
import com.cydaren.makerstar.ui.v2.OpenMemberAct;
import com.cydaren.makerstar.ui.v2.ProductAllottAct;
import com.cydaren.makerstar.ui.v2.ResourceAppointmentAct;
import com.cydaren.makerstar.ui.v4.ResourceDetailV4Act;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class ResourceUtils {

    /**
     * Serves both as the Context for each Intent and as the caller of startActivity.
     */
    Activity mContext;

    public ResourceUtils(Activity context) {
        this.mContext = context;
    }

    public void toResource() {

    }

    /**
     * Codes: "1" deposit check, "2" QR scan, "3" resource detail with value as id, "4" web page
     * with value as URL, "5" appointment, "6" office move; "2", "5" and "6" ignore value.
     */
    void fillData(String type, String value) {
        if (StringUtil.isNotEmpty(type)) {
            if (TextUtils.equals("1", type)) {
                if (LoginAction.isLogin(mContext)) {
                    checkHasDeposit(value);
                } else {
                    mContext.startActivity(new Intent(mContext, LoginAct.class));
                }
            } else if (TextUtils.equals("2", type)) {
                // 扫一扫
                mContext.startActivity(new Intent(mContext, QrCaptureActivity.class));
            } else if (TextUtils.equals("6", type)) {
                // 空间迁移
                mContext.startActivity(new Intent(mContext, MoveOfficeAct.class));
            } else if (TextUtils.equals("3", type)) {
                // value is passed unchanged as the resource id.
                Intent in = new Intent(mContext, ResourceDetailV4Act.class);
                in.putExtra("id", value);
                mContext.startActivity(in);
            } else if (TextUtils.equals("4", type)) {
                // 空间迁移
                Intent in = new Intent(mContext, CommonWebViewAct.class);
                in.putExtra("url", value);
                // The page title comes from a string resource, not from value.
                in.putExtra("name", mContext.getResources().getString(R.string.move_introduce));
                mContext.startActivity(in);
            } else if (TextUtils.equals("5", type)) {
                if (LoginAction.isLogin(mContext)) {
                    mContext.startActivity(new Intent(mContext, ResourceAppointmentAct.class));
                } else {
                    mContext.startActivity(new Intent(mContext, LoginAct.class));
                }
            }
        }
    }

    private void checkHasDeposit(final String value) {
        AjaxParams param = new AjaxParams();
        Map<String, Object> paramMap = new HashMap<String, Object>();
        // Sends no fields of its own; the map is empty before RequestParamsUtil wraps it.
        param.put("params", RequestParamsUtil.getHttpParams(paramMap));
        new CommonHttp(mContext, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject json, Bundle bundle) {
                JSONObject json_data = json.optJSONObject("data");
                if (json_data != null) {
                    // optString gives an empty string for a missing key, so an absent
                    // is_has_deposit leads to no navigation at all.
                    String is_has_deposit = json_data.optString("is_has_deposit");
                    String card_desc = json_data.optString("card_desc");
                    String member_card_deposit = json_data.optString("member_card_deposit");
                    if (StringUtil.isNotEmpty(is_has_deposit)) {
                        if (TextUtils.equals("1", is_has_deposit)) {
                            if (StringUtil.isNotEmpty(value)) {
                                // value must split on '&' into at least four parts: enterprise id,
                                // name, service id, then a URL; e.g. "e1&Room A&s9&x" gives
                                // enterprise_id "e1", reserve_name "Room A", reserve_id "s9", and
                                // fewer parts start nothing.
                                String[] s = value.split("&");
                                if (s != null && s.length >= 4) {
                                    String name = s[1];
                                    String en_id = s[0];
                                    String service_id = s[2];
                                    Intent intent = new Intent(mContext, ProductAllottAct.class);
                                    intent.putExtra("reserve_id", service_id);
                                    intent.putExtra("reserve_name", name);
                                    intent.putExtra("enterprise_id", en_id);
                                    intent.putExtra("type", "type");
                                    mContext.startActivity(intent);
                                }
                            }
                        } else {
                            if (StringUtil.isNotEmpty(value)) {
                                String[] s = value.split("&");
                                if (s != null && s.length >= 4) {
                                    String name = s[1];
                                    String en_id = s[0];
                                    String service_id = s[2];
                                    Intent in = new Intent(mContext, OpenMemberAct.class);
                                    // Without a deposit the user goes to the membership screen
                                    // with the deposit amount from the response and the fourth
                                    // part of value as url.
                                    in.putExtra("money", member_card_deposit);
                                    in.putExtra("reserve_id", service_id);
                                    in.putExtra("reserve_name", name);
                                    in.putExtra("enterprise_id", en_id);
                                    in.putExtra("url", s[3]);
                                    mContext.startActivity(in);
                                }
                            }
                        }
                    }
                }
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(false).sendRequest(Constant.CHECK_HAS_DEPOSIT, param);
    }
}

/*
 * Shows one order record: the person, the phone, the staff count, the start time, and an attached
 * project's state, field, name and intro. The order id and type come either from the launching
 * intent in initData or from the JSON that xgViewHelper.onStart returns. Both paths feed getData,
 * which posts the request and fills the text views from the MyOrderDetailEvent parsed by Gson. On
 * failure a retry state calls getData again with the current field values.
 */
package com.cydaren.makerstar.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.MyOrderDetailEvent;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.HttpParamsBuilder;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.XGViewHelper;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class SpaceOrderDetailAct extends BaseA {

    @ViewInject(id = R.id.userInfo)
    TextView userInfo;
    @ViewInject(id = R.id.userPhone)
    TextView userPhone;
    @ViewInject(id = R.id.total)
    TextView total;
    @ViewInject(id = R.id.time)
    TextView time;
    @ViewInject(id = R.id.project_step)
    TextView project_step;
    @ViewInject(id = R.id.project_area)
    TextView project_area;

    @ViewInject(id = R.id.project_name)
    TextView project_name;

    @ViewInject(id = R.id.project_des)
    TextView project_des;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_space_long_order);
    }
    private XGViewHelper xgViewHelper;
    /**
     * The retry listeners share these fields, so a retry uses whatever id and type were last set
     * by initData or onStart.
     */
    String order_id;
    String order_type;
    String orderType;

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle("意向详情");

        xgViewHelper = new XGViewHelper(this);
        order_id = getIntent().getStringExtra("order_id");
        order_type = getIntent().getStringExtra("order_type");
        orderType=getIntent().getStringExtra("orderType");
        // No request is made when the intent has no order id; onStart can still supply one.
        if (StringUtil.isNotEmpty(order_id)) {
            getData(order_id, order_type);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        JSONObject jo = xgViewHelper.onStart();
        // A non-null result replaces the intent's id and type. optString returns "" for a missing
        // key, so equals never sees null. A biz_type of "7" or "8" maps to order type "2";
        // anything else, including "", maps to "1".
        if (jo != null) {
            order_id = jo.optString("projectId");
            order_type = jo.optString("biz_type");
            if (order_type.equals("7") || order_type.equals("8")) {
                order_type = "2";
            } else {
                order_type = "1";
            }
            getData(order_id, order_type);
            getData(order_id, order_type);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        xgViewHelper.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back navigation goes ahead only when xgViewHelper.onBackPressed() returns true.
        if (xgViewHelper.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void initEvent() {

    }

    /**
     * Sends a POST with the token, orderId and orderType, showing no toast and no dialog.
     */
    private void getData(String orderId, String orderType) {
        //orderId&orderType (1空间2服务
        AjaxParams params = HttpParamsBuilder.begin().addToken().add("orderId", orderId).add("orderType", orderType).end();
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                // The loading state ends before parsing; a null parse result leaves every view
                // unchanged.
                setRequestSuccess();
                MyOrderDetailEvent order = new Gson().fromJson(resp.toString(), MyOrderDetailEvent.class);
                if (order != null) {
                    userInfo.setText(order.getName());
                    userPhone.setText(order.getPhone());
                    total.setText(order.getEnterStaffCount());
                    time.setText(order.getStartTime());
                    // The project views are filled only when the parsed order has a
                    // makershowProject; otherwise they keep their previous text.
                    if (order.getMakershowProject() != null) {
                        // TextUtils.isEmpty is true for both null and "", so a missing state
                        // clears the view instead of passing null to it.
                        if(TextUtils.isEmpty(order.getMakershowProject().getState())){
                            project_step.setText("");
                        }else{
                            project_step.setText(order.getMakershowProject().getState());
                        }
                        project_area.setText(order.getMakershowProject().getProject_field());
                        project_name.setText(order.getMakershowProject().getName());
                        project_des.setText(order.getMakershowProject().getIntro());
                    }

                }

            }

            @Override
            public void onConnectError(Bundle extras) {
                // The retry reads order_id and order_type from the fields, not from this call's
                // arguments.
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        getData(order_id, order_type);
                    }
                });
                super.onConnectError(extras);
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        getData(order_id, order_type);
                    }
                });
                super.onBusinessFail(resp, extras);
            }
        }).configMethod(CommonHttp.Method.POST).showToast(false).showDialog(false).sendRequest(Constant.ORDER_DETAIL, params);
    }
}

package com.cydaren.makerstar.ui.mainv4;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.entity.ReserveDetailInfo;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.widget.ConfirmDialog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 会议室订单详情（extra "id" 为预订id），可取消预订
 */
public class MeetingOrderDetailAct extends BaseA {

    @ViewInject(id = R.id.tv_meeting_name)
    private TextView tv_meeting_name;
    @ViewInject(id = R.id.tv_location_name)
    private TextView tv_location_name;
    @ViewInject(id = R.id.tv_use_time)
    private TextView tv_use_time;
    @ViewInject(id = R.id.tv_pay_amount)
    private TextView tv_pay_amount;
    @ViewInject(id = R.id.tv_create_date)
    private TextView tv_create_date;
    @ViewInject(id = R.id.btn_cancel)
    private TextView btn_cancel;

    private String reserveId;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_meeting_order_detail);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getResources().getString(R.string.scr2_meeting_order_detail_title));
        reserveId = getIntent().getStringExtra("id");
        setRequestInit();
        getReserveDetail();
    }

    @Override
    protected void initEvent() {
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtil.isFastClick()) {
                    cancelReserve();
                }
            }
        });
    }

    private void getReserveDetail() {
        Map<String, String> map = new HashMap<>();
        map.put("reserve_id", reserveId);
        AjaxParams params = new AjaxParams();
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                setRequestSuccess();
                ReserveDetailInfo info = new Gson().fromJson(resp.toString(), ReserveDetailInfo.class);
                ReserveDetailInfo.DataBean data = info == null ? null : info.getData();
                if (data == null) {
                    return;
                }
                tv_meeting_name.setText(data.getType_name());
                tv_location_name.setText(data.getLocation_name());
                tv_use_time.setText(data.getUse_date() + "  " + hourText(data.getUse_start()) + "-" + hourText(data.getUse_end()));
                tv_pay_amount.setText(String.format(getResources().getString(R.string.scr2_pay_amount),
                        ViewHelper.getShowPrice(data.getPay_amount())));
                tv_create_date.setText(String.format(getResources().getString(R.string.scr2_reserve_time), data.getCreate_date()));
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                super.onBusinessFail(resp, extras);
                onFail();
            }

            @Override
            public void onConnectError(Bundle extras) {
                super.onConnectError(extras);
                onFail();
            }
        }).configMethod(CommonHttp.Method.POST).showToast(false).showDialog(false)
                .sendRequest(Constant.RESERVE_DETAIL, params);
    }

    private void onFail() {
        setRequestFailure(new RefreshListener() {
            @Override
            public void onRefresh() {
                setRequestInit();
                getReserveDetail();
            }
        });
    }

    /**
     * 小时数转 "H:mm"，如 9.5 -> "9:30"
     */
    private static String hourText(double hour) {
        int h = (int) hour;
        int m = (int) Math.round((hour - h) * 60);
        return String.format(Locale.CHINA, "%d:%02d", h, m);
    }

    private void cancelReserve() {
        ConfirmDialog dialog = new ConfirmDialog(this, new ConfirmDialog.OnConfirmEvent() {
            @Override
            public void onConfirm() {
                Map<String, String> map = new HashMap<>();
                map.put("reserve_id", reserveId);
                AjaxParams params = new AjaxParams();
                params.put("params", RequestParamsUtil.getHttpParams(map));
                new CommonHttp(MeetingOrderDetailAct.this, new CommonHttp.HttpResultHandlerImpl() {
                    @Override
                    public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                        ToastUtil.show(MeetingOrderDetailAct.this, R.string.scr2_meeting_cancel_success);
                        App.EVENTBUS_ACTIVITY.post(new EventNotify.CancelOrder());
                        finish();
                    }
                }).configMethod(CommonHttp.Method.POST).showDialog(true).sendRequest(Constant.MEETING_CANCEL, params);
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
        dialog.setContentText(getResources().getString(R.string.scr2_meeting_cancel_confirm));
    }
}

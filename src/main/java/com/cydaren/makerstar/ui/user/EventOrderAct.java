/*
 * Shows the details of one event registration order, picked by the "id" intent extra, and lets the
 * user cancel that registration. initData creates the EventPresent and asks it to load the order.
 * Results come back through the EventContract.View methods: fillData renders the order with fill,
 * and fail offers a retry that reloads the same id. Cancelling first goes through a ConfirmDialog
 * and then to present.cancle. goToList announces a successful cancel on the app event bus and
 * closes the screen.
 */
package com.cydaren.makerstar.ui.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.ui.user.contract.EventContract;
import com.cydaren.makerstar.ui.user.eventBean.EventOrderInfo;
import com.cydaren.makerstar.ui.user.presenter.EventPresent;
import com.cydaren.makerstar.ui.v4.ResourceDetailV4Act;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.TimeUtils;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.widget.ConfirmDialog;
import com.cydaren.makerstar.widget.LuckDrawDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 活动订单详情
 *
 */
public class EventOrderAct extends BaseA implements View.OnClickListener, EventContract.View {

    @ViewInject(id = R.id.title)
    TextView title;
    @ViewInject(id = R.id.time)
    TextView time;
    @ViewInject(id = R.id.address)
    TextView address;
    @ViewInject(id = R.id.money)
    TextView money;
    @ViewInject(id = R.id.et_username)
    TextView et_username;
    @ViewInject(id = R.id.et_phone)
    TextView et_phone;
    @ViewInject(id = R.id.et_remark)
    TextView et_remark;
    @ViewInject(id = R.id.order_no)
    TextView order_no;
    @ViewInject(id = R.id.order_time)
    TextView order_time;
    @ViewInject(id = R.id.order_time_cancel)
    TextView order_time_cancel;
    @ViewInject(id = R.id.btn_submit)
    Button btn_submit;
    @ViewInject(id = R.id.money_item)
    View money_item;
    EventPresent present;
    /**
     * Order id read once in initData; the same value is used for the first load, for every retry
     * and for the cancel request.
     */
    String id;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_event_info);
    }

    @Override
    protected void initData() {
        id = getIntent().getStringExtra("id");
        present = new EventPresent(this);
        // Puts the base screen into its loading state before the request; fillData ends it with
        // setRequestSuccess, and fail replaces it with the failure view.
        setRequestInit();

        drawDialog = new LuckDrawDialog(EventOrderAct.this, new LuckDrawDialog.OnConfirmEvent() {
            @Override
            public void onConfirm(String id) {
                // The id here is the dialog's own parameter, which shadows the order id field; it
                // opens that resource's detail screen and then closes this order screen.
                Intent in = new Intent(EventOrderAct.this, ResourceDetailV4Act.class);
                in.putExtra("id", id);
                startActivity(in);
                finish();
            }

            @Override
            public void onCancel() {

            }
        });
        initLeftIv();
        initTextTitle(getResources().getString(R.string.makerstar_tab4_member_resource_order_info));

        // Loading happens after the title bar is set up; the result arrives later through fillData
        // or fail.
        present.fillData(this, id);
    }

    @Override
    protected void initEvent() {
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_submit:
                // AppUtil.isFastClick filters out rapid repeat taps, so only one confirm dialog
                // opens per burst of clicks.
                if (!AppUtil.isFastClick()) {

                    ConfirmDialog dialog = new ConfirmDialog(EventOrderAct.this, new ConfirmDialog.OnConfirmEvent() {
                        @Override
                        public void onConfirm() {
                            // Cancels the same order that was loaded; a successful cancel comes
                            // back through goToList.
                            present.cancle(EventOrderAct.this, id);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });

                    dialog.show();
                    dialog.setContentText("确定要取消报名吗？如果是收费活动，提前24小时取消报名，费用将返还到您的个人钱包，如果取消时间距活动开始时间不足24小时，费用将不返还。");
                    dialog.setCancelText("暂不取消");
                    dialog.setOkText("取消报名");
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void goToList() {
        ToastUtil.show(this, "报名取消成功。");
        // Posts CancelOrder on App.EVENTBUS_ACTIVITY so subscribers on that bus learn of the
        // cancel before this screen finishes.
        App.EVENTBUS_ACTIVITY.post(new EventNotify.CancelOrder());
        finish();
    }

    @Override
    public void refresh() {

    }

    @Override
    public void fail() {
        // The retry listener restarts the loading state and repeats the same fillData request with
        // the stored id.
        setRequestFailure(new BaseA.RefreshListener() {
            @Override
            public void onRefresh() {
                setRequestInit();
                present.fillData(EventOrderAct.this, id);
            }
        });
    }

    @Override
    public void fillData(EventOrderInfo info) {
        setRequestSuccess();
        fill(info);
    }

    /**
     * Fills every view from the order and then decides visibility; the money, remark, cancel-time
     * and cancel-button rules each act on their own field.
     */
    void  fill(EventOrderInfo bean) {

        // The type name is wrapped in 【】 before the title, so type "讲座" and title "X" display as
        // "【讲座】X".
        title.setText("【" + bean.getType_name() + "】" + bean.getTitle());

        this.time.setText("时间：" + TimeUtils.activityTime(bean.getStart_date(), bean.getEnd_date(), true));
        address.setText("地址：" + bean.getAddress());
        money.setText(bean.getActual_amount() + "元");

        et_username.setText(bean.getLinkmen());

        et_phone.setText(bean.getPhone());

        // The remark text is set even when empty, but the view is then hidden, so an empty remark
        // never shows a bare "备注：".
        et_remark.setText("备注：" + bean.getRemarks());
        if (StringUtil.isEmpty(bean.getRemarks())) {
            et_remark.setVisibility(View.GONE);
        } else {
            et_remark.setVisibility(View.VISIBLE);
        }

        order_no.setText("订单编号：" + bean.getOrder_no());
        order_time.setText("报名时间：" + bean.getCreate_date());

        // Money is hidden when the amount is empty or is exactly the string "0.00"; amounts like
        // "0" or "0.0" fail the string comparison and stay visible.
        if (StringUtil.isNotEmpty(bean.getActual_amount())) {
            if (TextUtils.equals("0.00", bean.getActual_amount())) {
                money.setVisibility(View.GONE);
                money_item.setVisibility(View.GONE);
            }
        } else {
            money.setVisibility(View.GONE);
            money_item.setVisibility(View.GONE);
        }

        if (StringUtil.isNotEmpty(bean.getCancel_time())) {
            order_time_cancel.setVisibility(View.VISIBLE);
            order_time_cancel.setText("报名取消时间：" + bean.getCancel_time());
        } else {
            order_time_cancel.setVisibility(View.GONE);
        }

        // The cancel button shows only when the status string equals "1"; any other value, an
        // empty value or null hides it.
        String status = bean.getOrder_status();
        if (StringUtil.isNotEmpty(status)) {
            if (TextUtils.equals(status, "1")) {
                btn_submit.setVisibility(View.VISIBLE);
            } else {
                btn_submit.setVisibility(View.GONE);
            }
        } else {
            btn_submit.setVisibility(View.GONE);
        }

        // Runs after the status check and can only hide the button. Now is formatted as
        // "yyyy-MM-dd HH:mm:ss" and compared with the application end date, and a positive
        // compare_date result removes the cancel option even for status "1".
        String applyDate = bean.getApplyend_date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = df.format(new Date());
        if (TimeUtils.compare_date(time, applyDate) > 0) {
            btn_submit.setVisibility(View.GONE);
        }
    }

    LuckDrawDialog drawDialog;

}

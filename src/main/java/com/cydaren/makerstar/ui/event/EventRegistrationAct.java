/*
 * Registers the current user for an event, then sends them to payment, a prize dialog or the event
 * order list, depending on the fee and the server's reply. initData fills in the event details and
 * the user's name and mobile. It then shows either the pay section or the plain submit button,
 * based on the money extra. Either button posts the form through requestBaoming. Its success
 * handler reads the application id and an optional lucky draw result to choose the next screen.
 * baomingSuccess is the shared finish step, and it also posts a campaign event.
 */
package com.cydaren.makerstar.ui.event;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.entity.LuckDrawEntity;
import com.cydaren.makerstar.entity.User;
import com.cydaren.makerstar.ui.pay.PayAct;
import com.cydaren.makerstar.ui.user.SapceOrderAct;
import com.cydaren.makerstar.ui.v4.ResourceDetailV4Act;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.HttpParamsBuilder;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.widget.LuckDrawDialog;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class EventRegistrationAct extends BaseA implements View.OnClickListener {
    @ViewInject(id = R.id.et_username)
    EditText et_username;
    @ViewInject(id = R.id.et_phone)
    TextView et_phone;
    @ViewInject(id = R.id.et_remark)
    EditText et_remark;
    @ViewInject(id = R.id.btn_to_sign)TextView btn_to_sign;
    @ViewInject(id=R.id.btn_submit)
    Button btn_submit;
    @ViewInject(id=R.id.time)TextView time;
    @ViewInject(id=R.id.title)TextView title;
    @ViewInject(id=R.id.address)TextView address;
    @ViewInject(id=R.id.pay_info)View pay_info;
    @ViewInject(id=R.id.pay_layer)View pay_layer;
    @ViewInject(id=R.id.pay_line)View pay_line;
    @ViewInject(id=R.id.price)TextView price;
    @ViewInject(id=R.id.tv_money)TextView tv_money;
    String id;
    String money;
    LuckDrawDialog drawDialog;
    /**
     * Application id from the registration response. The draw dialog's cancel path needs it to
     * continue to payment or the order list.
     */
    String apply_id;
    @Override
    protected void initView() {
        setContentView(R.layout.activity_event_registration);
    }

    @Override
    protected void initData() {
        // Giving the title focus keeps the first EditText from taking focus when the screen opens,
        // and the soft keyboard is hidden too.
        title.setFocusable(true);
        title.requestFocus();
        ViewHelper.hideSoftInputFromWindow(this);
        drawDialog=new LuckDrawDialog(this, new LuckDrawDialog.OnConfirmEvent() {
            @Override
            public void onConfirm(String id) {
                Intent in=new Intent(EventRegistrationAct.this, ResourceDetailV4Act.class);
                in.putExtra("id",id);
                startActivity(in);
                finish();
            }

            @Override
            public void onCancel() {
                // Cancelling continues the normal flow, but only after a registration response has
                // set apply_id.
                if (StringUtil.isNotEmpty(apply_id)){
                    baomingSuccess(apply_id);
                }
            }
        });
        initLeftIv();
        initTextTitle(getResources().getString(R.string.makerstar_activity_register));
        money=getIntent().getStringExtra("money");
        id=getIntent().getStringExtra("id");
        title.setText(getIntent().getStringExtra("title"));
        time.setText(getResources().getString(R.string.time_show)+"："+getIntent().getStringExtra("time"));
        address.setText(getResources().getString(R.string.address)+"："+getIntent().getStringExtra("address"));
        User user=AppPreference.I().getUser();
        if(user!=null){
            et_username.setText(user.getName());
            et_phone.setText(user.getMobile());
        }
        // The fee test is an exact string match. An empty money or "0.00" counts as free and shows
        // only btn_submit. Any other text, such as "15.00", shows the pay section and hides
        // btn_submit.
        if (StringUtil.isNotEmpty(money)){
            if (TextUtils.equals(money,"0.00")){
                pay_info.setVisibility(View.GONE);
                pay_layer.setVisibility(View.GONE);
                pay_line.setVisibility(View.GONE);
                btn_submit.setVisibility(View.VISIBLE);
            }else{
                pay_info.setVisibility(View.VISIBLE);
                tv_money.setText(ViewHelper.getShowPrice(money)+"元");
                pay_layer.setVisibility(View.VISIBLE);
                pay_line.setVisibility(View.VISIBLE);
                btn_submit.setVisibility(View.GONE);
                price.setText("报名费："+ViewHelper.getShowPrice(money)+"元");
            }
        }else{
            pay_info.setVisibility(View.GONE);
            pay_layer.setVisibility(View.GONE);
            pay_line.setVisibility(View.GONE);
            btn_submit.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void initEvent() {
        btn_submit.setOnClickListener(this);
        btn_to_sign.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_to_sign:
            // Both buttons run the same check. Only the name must be non-empty, and the phone and
            // remarks are sent as they are.
            case R.id.btn_submit:
                String n=et_username.getText().toString();
                String p=et_phone.getText().toString();
                if(TextUtils.isEmpty(n)){
                    ToastUtil.show(this, "姓名不能为空");
                }else{
                    requestBaoming(n,p,et_remark.getText().toString());
                }
                break;
            default:
                break;
        }
    }
    void requestBaoming(String name,String phone,String remarks){
        // Sends the event id, contact name, phone, the value from RequestParamsUtil.getImei and
        // the remarks, with the user token added by addToken.
        AjaxParams params= HttpParamsBuilder.begin()
                .add("id",id).add("contact",name).add("phone", phone)
                .add("deviceImei", RequestParamsUtil.getImei(this))
                .add("remarks", remarks)
                .addToken().end();
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl(){
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                // The success toast appears only for a free event.
                if (StringUtil.isNotEmpty(money)&&TextUtils.equals(money,"0.00")){
                    ToastUtil.show(EventRegistrationAct.this,R.string.regsitration_success);
                }
                apply_id=resp.optString("id");
                // luckDrawCouponVo holds the draw result and may be absent. In that case entity is
                // null and the lower branch decides the next screen.
                LuckDrawEntity entity=new Gson().fromJson(resp.optString("luckDrawCouponVo"),LuckDrawEntity.class);
                if (entity!=null){
                    // With a draw result, is_prize_winning "0" goes straight to baomingSuccess. A
                    // win on a free event shows the prize dialog, and its confirm or cancel
                    // decides what follows. A win on a paid event skips the dialog and goes to
                    // baomingSuccess.
                    if (TextUtils.equals("0",entity.getIs_prize_winning())){
                        baomingSuccess(apply_id);
                    }else{
                        if (!StringUtil.isNotEmpty(money)||TextUtils.equals(money,"0.00")){
                            if (drawDialog!=null){
                                drawDialog.show();
                                drawDialog.setData(entity);
                            }
                        }else{
                            baomingSuccess(apply_id);
                        }
                    }
                }else {
                    // Without a draw result, the same fee test picks payment or the event order
                    // list directly, and this path posts no campaign event.
                    if (StringUtil.isNotEmpty(money)&&!TextUtils.equals(money,"0.00")){
                        Intent in = new Intent(EventRegistrationAct.this, PayAct.class);
                        in.putExtra("id", apply_id);
                        in.putExtra("money", money);
                        startActivity(in);
                        finish();
                    }else{
                        Intent in=new Intent(EventRegistrationAct.this, SapceOrderAct.class);
                        in.putExtra("type","event");
                        startActivity(in);
                        finish();
                    }
                }
            }
            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                super.onBusinessFail(resp, extras);
                // After the base failure handling, a campaign event is still posted on the
                // activity bus.
                App.EVENTBUS_ACTIVITY.post(new EventNotify.Compaign());
            }
        })
                .configMethod(CommonHttp.Method.POST)
                .sendRequest(Constant.REGISTRATION, params);
    }
    public void baomingSuccess(String id){
        // Posts a campaign event on both buses before navigating.
        App.EVENTBUS_ACTIVITY.post(new EventNotify.Compaign());
        App.EVENTBUS.post(new EventNotify.Compaign());
        // A paid event opens PayAct with the application id and fee and leaves this screen open. A
        // free one opens the order list with type "event" and finishes.
        if (StringUtil.isNotEmpty(money)&&!TextUtils.equals(money,"0.00")){
            Intent in = new Intent(EventRegistrationAct.this, PayAct.class);
            in.putExtra("id", id);
            in.putExtra("money", money);
            startActivity(in);
        }else{
            Intent in=new Intent(EventRegistrationAct.this,SapceOrderAct.class);
            in.putExtra("type","event");
            startActivity(in);
            finish();
        }
    }
}

/*
 * Screen where the user enters a plate number and saves it to a parking lot. The parking id comes
 * from the launching intent, and the plate comes from an edit text wired to the vehicle keyboard
 * helper. Saving posts both values to the server. On success it broadcasts ShortCarAddSuccessEvent
 * over EventBus and closes the screen. Every callback ends the request state begun by
 * setRequestInit.
 */
package com.cydaren.makerstar.ui.parking;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.util.http.HttpC;
import com.cydaren.makerstar.widget.VehicleKeyboard.VehicleKeyboardHelper;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

/**
 * Description 车辆号
 */
public class AddCarCodeActivity extends BaseA implements View.OnClickListener {

    @ViewInject(id = R.id.save_btn)
    TextView save_btn;

    @ViewInject(id = R.id.car_code_et)
    EditText car_code_et;

    /**
     * Read from the "parking_id" extra in initData; if the extra is absent this stays null and is
     * sent as null in the request map.
     */
    private String mParkingId;//停车场id

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // keyboardEnable(true) is set here, unlike the other parking screens, because this one has
        // a text field.
        mImmersionBar
                .keyboardEnable(true)
                .titleBar(R.id.title_bar)
                .statusBarDarkFont(true, 0.2f)
                .init();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_add_car_code);
    }

    @Override
    protected void initData() {
        initLeftIv();

        mParkingId = getIntent().getStringExtra("parking_id");

        // Binds the vehicle keyboard helper to the plate field before any click can read it.
        VehicleKeyboardHelper.bind(car_code_et);
    }

    @Override
    protected void initEvent() {
        save_btn.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_btn://保存
                addCarCode();
                break;

            default:
                break;
        }
    }

    /**
     * 添加车辆
     */
    private void addCarCode() {
        // Each of the three callbacks below, failures included, closes this with
        // setRequestSuccess.
        setRequestInit();

        // Only trimmed, not checked, so an empty plate is still posted as an empty string.
        String car_code = car_code_et.getText().toString().trim();

        Map<String, String> map = new HashMap<>();
        map.put("parking_id", mParkingId);
        map.put("car_code", car_code);

        new HttpC(this, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);

                setRequestSuccess();
                Toast.makeText(AddCarCodeActivity.this, "添加成功！", Toast.LENGTH_SHORT).show();

                // Lets any EventBus subscriber to ShortCarAddSuccessEvent react before this screen
                // finishes.
                EventBus.getDefault().post(new EventNotify.ShortCarAddSuccessEvent());

                finish();
            }

            @Override
            public void onBusinessFail(String errorMessage) {
                super.onBusinessFail(errorMessage);
                setRequestSuccess();
            }

            @Override
            public void onConnectError() {
                super.onConnectError();
                setRequestSuccess();
            }

        }).showToast(true).doPost(Constant.ADD_CAR_CODE, map);
    }

    /**
     * Only delegates to super; no key is handled here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        return super.onKeyDown(keyCode, event);
    }
}

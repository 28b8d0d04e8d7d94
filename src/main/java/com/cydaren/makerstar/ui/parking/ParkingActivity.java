/*
 * Shows the parking lots for the current location, the user's registered plates in the chosen lot,
 * and links to add a plate, renew a month card, or view payment and renewal history. On start,
 * queryParkingList fetches the lots and selects the first one; setParking then stores it in
 * mParking and calls queryCarCodeList to fill mCarList, which the adapter displays. mParking is
 * the shared state: every request and screen launch except the lot chooser reads its parking_id,
 * so it must be set before they run. onResume and a successful removal reload the plate list, so
 * it stays current after returning from the add and renew pages.
 */
package com.cydaren.makerstar.ui.parking;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHolder;
import com.cydaren.makerstar.util.http.HttpC;
import com.cydaren.makerstar.widget.ConfirmDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

/**
 * Description 停车缴费首页：当前站点的停车场，本人在该停车场登记的车牌（新增、删除、月卡续费）和缴费/续费记录
 */
public class ParkingActivity extends BaseA implements View.OnClickListener {

    @ViewInject(id = R.id.tv_parking_name)
    TextView tv_parking_name;
    @ViewInject(id = R.id.lv_car_code)
    ListView lv_car_code;
    @ViewInject(id = R.id.list_empty)
    TextView list_empty;
    @ViewInject(id = R.id.btn_add_car)
    TextView btn_add_car;
    @ViewInject(id = R.id.btn_pay_history)
    TextView btn_pay_history;
    @ViewInject(id = R.id.btn_renew_history)
    TextView btn_renew_history;

    /**
     * Holds the lots from the last successful query, in server order. It is cleared and refilled
     * in place, so chooseParking's dialog indexes stay aligned with it.
     */
    private List<Parking> mParkingList = new ArrayList<>();
    /**
     * Stays null until a lot query returns at least one lot, and the null checks in onClick and
     * onResume rely on that.
     */
    private Parking mParking;
    /**
     * The same list instance is passed to the adapter and only mutated in place, so
     * notifyDataSetChanged is enough to redraw it.
     */
    private List<CarCode> mCarList = new ArrayList<>();
    private CarCodeAdapter mAdapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_parking);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getResources().getString(R.string.scr2_parking_title));
        mAdapter = new CarCodeAdapter(this, R.layout.item_car_code, mCarList);
        lv_car_code.setAdapter(mAdapter);
        // Pairs with setRequestSuccess in the lot query's success callback and with
        // setRequestFailure in onFail.
        setRequestInit();
        queryParkingList();
    }

    @Override
    protected void initEvent() {
        tv_parking_name.setOnClickListener(this);
        btn_add_car.setOnClickListener(this);
        btn_pay_history.setOnClickListener(this);
        btn_renew_history.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从新增车牌、续费页回来时刷新车牌
        if (mParking != null) {
            queryCarCodeList();
        }
    }

    @Override
    public void onClick(View v) {
        if (AppUtil.isFastClick()) {
            return;
        }
        // The lot name is handled before the null check, so tapping it never shows the no-lot
        // toast; chooseParking returns on its own when there is nothing to choose.
        if (v.getId() == R.id.tv_parking_name) {
            chooseParking();
            return;
        }
        // The remaining buttons all pass mParking.parking_id to the next page, so they are blocked
        // until a lot is selected.
        if (mParking == null) {
            ToastUtil.show(this, R.string.scr2_parking_none);
            return;
        }
        switch (v.getId()) {
            case R.id.btn_add_car:
                Intent add = new Intent(this, AddCarCodeActivity.class);
                add.putExtra("parking_id", mParking.parking_id);
                startActivity(add);
                break;
            case R.id.btn_pay_history:
                toHistory("0");
                break;
            case R.id.btn_renew_history:
                toHistory("1");
                break;
            default:
                break;
        }
    }

    /**
     * @param car_pay_type 0 停车缴费记录，1 续费记录
     */
    private void toHistory(String car_pay_type) {
        Intent intent = new Intent(this, ParkingPaymentHistoryActivity.class);
        intent.putExtra("parking_id", mParking.parking_id);
        intent.putExtra("car_pay_type", car_pay_type);
        startActivity(intent);
    }

    /**
     * 站点有多个停车场时切换
     */
    private void chooseParking() {
        // With zero lots there is nothing to show, and with one lot it is already selected by
        // queryParkingList.
        if (mParkingList.size() <= 1) {
            return;
        }
        // Names are built in the order of mParkingList, so the dialog's which index maps straight
        // back to a lot, e.g. which 1 selects the second lot.
        String[] names = new String[mParkingList.size()];
        for (int i = 0; i < mParkingList.size(); i++) {
            names[i] = mParkingList.get(i).parking_name;
        }
        new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setParking(mParkingList.get(which));
            }
        }).show();
    }

    private void setParking(Parking parking) {
        // The field must be set before queryCarCodeList runs, because that method reads
        // mParking.parking_id.
        mParking = parking;
        tv_parking_name.setText(parking.parking_name);
        queryCarCodeList();
    }

    /**
     * 当前站点的停车场
     */
    private void queryParkingList() {
        Map<String, String> map = new HashMap<>();
        // Reads location_id from the current_location preferences and sends an empty string when
        // none is stored.
        map.put("location_id", getSharedPreferences("current_location", MODE_PRIVATE).getString("location_id", ""));
        new HttpC(this, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                setRequestSuccess();
                // TypeToken keeps the List<Parking> element type, which a plain class literal
                // would lose, so Gson can build Parking objects.
                Type type = new TypeToken<List<Parking>>() {
                }.getType();
                // optString yields an empty string when data is missing, and Gson then returns
                // null, which is why the list is null-checked below.
                List<Parking> list = new Gson().fromJson(resp.optString("data"), type);
                mParkingList.clear();
                if (list != null) {
                    mParkingList.addAll(list);
                }
                // With no lots, mParking stays unset, the name shows the no-lot text and the empty
                // view appears.
                if (mParkingList.isEmpty()) {
                    tv_parking_name.setText(R.string.scr2_parking_none);
                    list_empty.setVisibility(View.VISIBLE);
                } else {
                    setParking(mParkingList.get(0));
                }
            }

            @Override
            public void onBusinessFail(String errorMessage) {
                super.onBusinessFail(errorMessage);
                // Business errors and connection errors both lead to the same retry state through
                // onFail.
                onFail();
            }

            @Override
            public void onConnectError() {
                super.onConnectError();
                onFail();
            }
        }).showToast(false).doPost(Constant.QUERY_PARKING_LIST_BY_LOCATION_ID, map);
    }

    private void onFail() {
        // The retry listener resets the request state and repeats only the lot query; the plate
        // list follows once a lot is selected.
        setRequestFailure(new RefreshListener() {
            @Override
            public void onRefresh() {
                setRequestInit();
                queryParkingList();
            }
        });
    }

    /**
     * 本人在当前停车场登记的车牌
     */
    private void queryCarCodeList() {
        Map<String, String> map = new HashMap<>();
        map.put("parking_id", mParking.parking_id);
        new HttpC(this, new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                Type type = new TypeToken<List<CarCode>>() {
                }.getType();
                List<CarCode> list = new Gson().fromJson(resp.optString("data"), type);
                mCarList.clear();
                if (list != null) {
                    mCarList.addAll(list);
                }
                mAdapter.notifyDataSetChanged();
                // The empty view is shown only when the selected lot has no plates for this user.
                list_empty.setVisibility(mCarList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }).showToast(false).doPost(Constant.QUERY_MEMBER_CAR_CODE_LIST, map);
    }

    /**
     * Asks for confirmation first. On confirm it posts the lot id and plate, and on success shows
     * a toast and reloads the plate list so the removed row disappears.
     */
    private void removeCarCode(final CarCode car) {
        ConfirmDialog dialog = new ConfirmDialog(this, new ConfirmDialog.OnConfirmEvent() {
            @Override
            public void onConfirm() {
                Map<String, String> map = new HashMap<>();
                map.put("parking_id", mParking.parking_id);
                map.put("car_code", car.car_code);
                new HttpC(ParkingActivity.this, new HttpC.HandlerResultImpl() {
                    @Override
                    public void onBusinessSuccess(JSONObject resp) {
                        super.onBusinessSuccess(resp);
                        ToastUtil.show(ParkingActivity.this, R.string.scr2_parking_removed);
                        queryCarCodeList();
                    }
                }).doPost(Constant.REMOVE_CAR_CODE, map);
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
        // The confirmation text is the format string with the plate number inserted, e.g. a plate
        // given as car_code appears in place of its placeholder.
        dialog.setContentText(String.format(getResources().getString(R.string.scr2_parking_remove_confirm), car.car_code));
    }

    /**
     * Passes everything the renew page needs: the lot id and monthly price from mParking, and the
     * plate and its current end_time from the row. The subject is the lot name followed by the
     * renew suffix string.
     */
    private void toRenew(CarCode car) {
        Intent intent = new Intent(this, RenewActivity.class);
        intent.putExtra("parking_id", mParking.parking_id);
        intent.putExtra("car_code", car.car_code);
        intent.putExtra("month_card_price", mParking.month_card_price);
        intent.putExtra("subject", mParking.parking_name + getResources().getString(R.string.scr2_parking_renew_subject));
        intent.putExtra("end_time", car.end_time);
        startActivity(intent);
    }

    private class CarCodeAdapter extends CommonAdapter<CarCode> {

        public CarCodeAdapter(Context context, int layoutId, List<CarCode> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, final CarCode car) {
            holder.setText(R.id.tv_car_code, car.car_code);
            // An empty end_time means the plate has no month card, so the no-card text is shown
            // instead of a formatted end date.
            holder.setText(R.id.tv_end_time, StringUtil.isEmpty(car.end_time)
                    ? getResources().getString(R.string.scr2_parking_no_month_card)
                    : String.format(getResources().getString(R.string.scr2_parking_end_time), car.end_time));
            holder.getView(R.id.btn_renew).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppUtil.isFastClick()) {
                        toRenew(car);
                    }
                }
            });
            holder.getView(R.id.btn_remove).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppUtil.isFastClick()) {
                        removeCarCode(car);
                    }
                }
            });
        }
    }

    /**
     * 停车场，字段名即服务端的 key；month_card_price 为月卡每月价格
     */
    private class Parking {
        public String parking_id;
        public String parking_name;
        public double month_card_price;
    }

    /**
     * 登记的车牌；end_time 为月卡截止时间，没有月卡时为空
     */
    private class CarCode {
        public String id;
        public String car_code;
        public String end_time;
    }
}

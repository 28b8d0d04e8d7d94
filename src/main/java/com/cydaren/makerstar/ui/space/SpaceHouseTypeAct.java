/*
 * Shows every room type of one location, each with an icon, remaining count, price and a button to
 * book it. One POST to GET_HOUSE_TYPE_LIST returns the location name and its houseTypeList. The
 * name is kept in location_name for the booking screen's title. toReserve sends signed-out users
 * to LoginAct, type "3" to MeetingList2Act for this location, and any other type to
 * StationReserveAct with a reservation URL built from fromOrderReserveUrl. Failures show a retry
 * layer that repeats the single request.
 */
package com.cydaren.makerstar.ui.space;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.SpaceHouseType;
import com.cydaren.makerstar.ui.mainv4.MeetingList2Act;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ViewHolder;
import com.cydaren.makerstar.widget.WListViewMore;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 空间的全部房型：会议室（type 3）去会议室列表，其余房型去工位预订
 */
public class SpaceHouseTypeAct extends BaseA {

    @ViewInject(id = R.id.lv_list)
    private WListViewMore lv_list;
    @ViewInject(id = R.id.list_empty)
    private TextView list_empty;

    /**
     * location_id and fromOrderReserveUrl come from the launching Intent; location_name is set
     * only by a successful response.
     */
    private String location_id, fromOrderReserveUrl, location_name;
    private List<SpaceHouseType> mList = new ArrayList<SpaceHouseType>();
    private HouseAdapter mAdapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_scr4_list);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getResources().getString(R.string.scr4_space_house_title));
        location_id = getIntent().getStringExtra("location_id");
        fromOrderReserveUrl = getIntent().getStringExtra("fromOrderReserveUrl");
        mAdapter = new HouseAdapter(this, R.layout.item_house_type, mList);
        lv_list.setAdapter(mAdapter);
        setRequestInit();
        requestData();
    }

    private void requestData() {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<String, String>();
        map.put("location_id", location_id);
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                setRequestSuccess();
                JSONObject data = resp.optJSONObject("data");
                if (data == null) {
                    return;
                }
                // Rows, and so toReserve, exist only after this success path runs, so
                // location_name is filled by the time it is passed on.
                location_name = data.optString("name");
                Type listType = new TypeToken<List<SpaceHouseType>>() {
                }.getType();
                // houseTypeList is parsed as an array of SpaceHouseType; a missing key leaves list
                // null, and the screen then shows its empty hint.
                List<SpaceHouseType> list = new Gson().fromJson(data.optString("houseTypeList"), listType);
                // Each success replaces the list, since this screen has no paging.
                mList.clear();
                if (list != null) {
                    mList.addAll(list);
                }
                mAdapter.notifyDataSetChanged();
                list_empty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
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
                .sendRequest(Constant.GET_HOUSE_TYPE_LIST, params);
    }

    private void onFail() {
        setRequestFailure(new RefreshListener() {
            @Override
            public void onRefresh() {
                setRequestInit();
                requestData();
            }
        });
    }

    @Override
    protected void initEvent() {
    }

    /** 与空间详情的“预订”相同：需登录，会议室去会议室列表，其余去工位预订 */
    private void toReserve(SpaceHouseType t) {
        if (!LoginAction.isLogin(this)) {
            startActivity(LoginAct.class);
        } else if (TextUtils.equals(t.getType(), "3")) {
            Intent intent = new Intent(this, MeetingList2Act.class);
            intent.putExtra("location_id", location_id);
            startActivity(intent);
        } else {
            Intent in = new Intent(this, StationReserveAct.class);
            // Example: with fromOrderReserveUrl "r" and location_id "12" the extra is
            // Config.REQ_URL_REQ + "/r?is_app=1&location_id=12&rent_type=1"; rent_type 1 matches
            // the value StationReserveAct submits.
            in.putExtra("url", Config.REQ_URL_REQ + "/" + fromOrderReserveUrl + "?is_app=1&location_id=" + location_id + "&rent_type=1");
            // StationReserveAct reads the location under the "id" key and uses "stationname" as
            // its title.
            in.putExtra("id", location_id);
            in.putExtra("stationname", location_name);
            in.putExtra("fromOrderReserveUrl", fromOrderReserveUrl);
            startActivity(in);
        }
    }

    class HouseAdapter extends CommonAdapter<SpaceHouseType> {

        public HouseAdapter(Context context, int layoutId, List<SpaceHouseType> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, final SpaceHouseType t) {
            holder.setText(R.id.house_name, t.getTypename());
            ImageView house_image = holder.getView(R.id.house_image);
            // Icons are chosen only for types "0" to "3"; the drawable names follow the type
            // value.
            if (TextUtils.equals(t.getType(), "0")) {
                house_image.setImageResource(R.drawable.space_house_type0);
            } else if (TextUtils.equals(t.getType(), "1")) {
                house_image.setImageResource(R.drawable.space_house_type1);
            } else if (TextUtils.equals(t.getType(), "2")) {
                house_image.setImageResource(R.drawable.space_house_type2);
            } else if (TextUtils.equals(t.getType(), "3")) {
                house_image.setImageResource(R.drawable.space_house_type3);
            }
            // 与空间详情一致：会议室不显示剩余数，开放工位和会议室的价格带“起”
            holder.setText(R.id.house_count, TextUtils.equals(t.getType(), "3") ? "" : "剩余" + t.getTotalUsable() + "个");
            String price = "";
            if (t.getPrices() != null && !t.getPrices().isEmpty()) {
                // Only the first price entry is shown, as price followed by unit; for example type
                // "0" with price 800 and unit 元/月 becomes "800元/月起".
                price = t.getPrices().get(0).getPrice() + t.getPrices().get(0).getUnit();
                if (TextUtils.equals(t.getType(), "0") || TextUtils.equals(t.getType(), "3")) {
                    price += "起";
                }
            }
            holder.setText(R.id.house_price, price);
            // The listener is set again on every bind, so a recycled row always books the type it
            // currently shows.
            holder.getView(R.id.btn_go).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isFastClick drops a rapid second tap, so one press opens one screen.
                    if (!AppUtil.isFastClick()) {
                        toReserve(t);
                    }
                }
            });
        }
    }
}

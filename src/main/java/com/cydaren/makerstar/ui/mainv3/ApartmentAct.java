/*
 * Shows the detail screen for one apartment, identified by the "id" intent extra. initData calls
 * statistics with code "8" and posts the id to the lodging-detail endpoint. On success, the "data"
 * JSON is parsed with Gson into an Apartment, which showDetails spreads over an image pager with
 * dot indicators, the address, intro and deposit texts, and two grids for room types and
 * facilities. A Handler message with what 1 moves the pager forward; the page-change and
 * scroll-state listeners restart that 3-second timer, and onDestroy clears it. The order icon, the
 * address and the submit button each ignore fast repeat clicks and open the login screen when the
 * user is not logged in.
 */
package com.cydaren.makerstar.ui.mainv3;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.ViewPagerAdapter;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.Apartment;
import com.cydaren.makerstar.ui.app.WebViewAct;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ViewHolder;
import com.cydaren.makerstar.widget.GridViewForScrollView;
import com.cydaren.makerstar.widget.WrapViewPager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class ApartmentAct extends BaseA implements View.OnClickListener{


    @ViewInject(id = R.id.iv_apartment_order)
    private ImageView iv_apartment_order;

    @ViewInject(id = R.id.vp_apartment_detail)
    private WrapViewPager vp_apartment_detail;

    @ViewInject(id = R.id.view_pager_layout)
    private ViewGroup view_pager_layout;

    @ViewInject(id = R.id.dot_layout)
    private ViewGroup dot_layout;

    @ViewInject(id = R.id.apartment_address)
    private TextView apartment_address;

    @ViewInject(id = R.id.apartment_detail)
    private TextView apartment_detail;

    @ViewInject(id = R.id.room_grid)
    private GridViewForScrollView room_grid;

    @ViewInject(id = R.id.device_grid)
    private GridViewForScrollView device_grid;

    @ViewInject(id = R.id.sv_apartment_detail)
    private ScrollView sv_apartment_detail;

    @ViewInject(id = R.id.submit)
    private Button submit;

    @ViewInject(id = R.id.pay_amount)
    private TextView pay_amount;

    @ViewInject(id = R.id.pay_phone)
    private TextView pay_phone;

    /**
     * Read from the intent in initData; used as the request parameter, as the location passed to
     * ApartmentDetailAct, and inside the reserve URL and the WebView extras.
     */
    private String id;

    private LayoutInflater mInflater;
    /**
     * Delay in milliseconds before each automatic pager advance.
     */
    private static final int PAGER_INTERVAL = 3000;
    /**
     * Number of pager images, set by showDetails; it stays 0 when the apartment has no pictures.
     * The handler wraps to page 0 once the current page reaches adImgCount - 1.
     */
    private int adImgCount;

    /**
     * Same list instance given to roomAdapter, so showDetails clears and refills it in place
     * rather than replacing it.
     */
    private List<Apartment.HouseType> roomList;
    private RoomAdapter roomAdapter;

    /**
     * Same list instance given to deviceAdapter, refilled in place like roomList.
     */
    private List<Apartment.ProList> deviceList;
    private DeviceAdapter deviceAdapter;

    /**
     * Null until a response parses successfully; the click handlers check it before using address,
     * coordinates or the reserve URL.
     */
    private Apartment apartment;

    /**
     * The handler never reschedules itself: each advance changes the page, and onPageSelected then
     * queues the next message. With 3 images, index 1 goes to 2 with a smooth scroll, and index 2
     * (>= 2) jumps to 0 with no animation.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    int index = vp_apartment_detail.getCurrentItem();
                    if (index >= adImgCount - 1) {
                        vp_apartment_detail.setCurrentItem(0,false);
                    } else {
                        vp_apartment_detail.setCurrentItem(index + 1);
                    }
                    break;
            }
        }
    };

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Applies immersion padding to the title bar view and requests dark status bar text.
        mImmersionBar.titleBar(R.id.title_bar_ll).statusBarDarkFont(true,0.2f).init();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_apartment);
    }

    @Override
    protected void initData() {
        setRequestInit();
        initLeftIv();

        //显示标题
        initTextTitle(getIntent().getStringExtra("title"));
        setRequestInit();

        mInflater = LayoutInflater.from(this);

        // Must be read before statistics and requestData, which both send it.
        id = getIntent().getStringExtra("id");

        //插入统计
        statistics("8",id);

        requestData();

        roomList = new ArrayList<>();
        roomAdapter = new RoomAdapter(ApartmentAct.this,R.layout.item_apartment2,roomList);
        room_grid.setAdapter(roomAdapter);

        deviceList = new ArrayList<>();
        deviceAdapter = new DeviceAdapter(ApartmentAct.this,R.layout.item_apartment_device,deviceList);
        device_grid.setAdapter(deviceAdapter);

    }

    /**
     * Wraps the id in a map encoded by RequestParamsUtil.getHttpParamsV2 under "params" and sends
     * it by POST, with no dialog or toast. On a business failure or a connection error it first
     * installs a retry listener, then lets the superclass handle the callback. The retry resets
     * the request state and calls requestData again.
     */
    private void requestData(){
        AjaxParams params = new AjaxParams();
        Map<String,Object> map = new HashMap<>();
        map.put("id",id);

        params.put("params", RequestParamsUtil.getHttpParamsV2(map));

        new CommonHttp(ApartmentAct.this, new CommonHttp.HttpResultHandlerImpl() {

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        requestData();
                    }
                });

                super.onBusinessFail(resp, extras);
            }

            @Override
            public void onConnectError(Bundle extras) {
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        requestData();
                    }
                });
                super.onConnectError(extras);
            }

            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                //界面切换
                setRequestSuccess();
                // showDetails runs only when Gson yields a non-null Apartment; otherwise the
                // success state is shown with no content filled in.
                apartment = new Gson().fromJson(resp.optString("data"), Apartment.class);
                if(apartment != null){
                    showDetails();
                }

            }
        }).configMethod(CommonHttp.Method.POST).showDialog(false).showToast(false).sendRequest(Constant.GET_LODGING_DETAIL, params);
    }

    /**
     * Fills every view from the apartment field, so it must only be called after that field is
     * assigned.
     */
    private void showDetails() {

        List<Apartment.PicList> list = apartment.pic_list;
        List<View> pagerList = new ArrayList<>();

        // For each picture, inflates a page, loads the image into it through a Glide SimpleTarget,
        // and adds one dot view; only the first dot starts selected.
        if (list != null && !list.isEmpty()) {

            for (int i = 0; i < list.size(); i++) {
                final ImageView pagerView = (ImageView) mInflater.inflate(
                        R.layout.space_ad_item, vp_apartment_detail, false);
                    // Glide.with on a destroyed activity throws, so the load is skipped once the
                    // screen is gone. The page is still added without an image.
                    if (!isDestroyed()) {
                    Glide.with(this)
                        .load(Config.IMG_URL_PRE + list.get(i).img_url)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .error(R.drawable.transparent)
                        .placeholder(R.drawable.transparent)
                        .crossFade(1000).into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource,
                                                GlideAnimation<? super GlideDrawable> glideAnimation) {
                        pagerView.setImageDrawable(resource);
                    }
                });
            }

                pagerList.add(pagerView);

                View dotView = mInflater.inflate(R.layout.dot_view, dot_layout, false);
                dot_layout.addView(dotView);
                dotView.setSelected(i == 0);
            }
            adImgCount = list.size();

            // 设置循环切换
            if (list.size() > 1) {
                dot_layout.setVisibility(View.VISIBLE);
                // 开始轮播，每3秒切换一次
                mHandler.sendEmptyMessageDelayed(1, PAGER_INTERVAL);
            }
        } else {
            final ImageView pagerView = (ImageView) mInflater.inflate(
                    R.layout.space_ad_item, vp_apartment_detail, false);
            pagerView.setImageResource(R.drawable.transparent);
            pagerList.add(pagerView);
        }
        vp_apartment_detail.setAdapter(new ViewPagerAdapter(pagerList));

        // The submit button's tag carries the reserve URL: REQ_URL_REQ, "/", fromOrderReserveUrl,
        // then is_app=1, location_id=<id> and rent_type=2. onClick reads it back when opening the
        // WebView.
        submit.setTag(Config.REQ_URL_REQ+"/"+apartment.fromOrderReserveUrl+"?is_app=1&"+"location_id="+id+"&rent_type=2");
        apartment_address.setText(apartment.address);
        apartment_detail.setText(apartment.brief_intro);

        // "#.00" always prints two decimals and drops a leading zero: 1500 gives "1500.00", and
        // 0.5 gives ".50". lodging_reserve_deposit must be a numeric string for parseDouble.
        DecimalFormat df = new DecimalFormat("#.00");
        String text = "定金："+ df.format(Double.parseDouble(apartment.lodging_reserve_deposit)) + "元";
        // The colored range starts after the 3-character prefix and stops before the final
        // character. For "定金：1500.00元" (length 11) that is indices 3 to 10, which is just
        // "1500.00".
        SpannableStringBuilder span = StringUtil.setSpan(ApartmentAct.this,text,3,text.length()-1, R.color.color_ff6633);
        pay_amount.setText(span);
        pay_phone.setText("支付前请致电 "+apartment.phone);

        //显示房型
        roomList.clear();
        List<Apartment.HouseType> list1 = apartment.house_type;
        if(list1 != null && !list1.isEmpty()){
            roomList.addAll(list1);
            roomAdapter.notifyDataSetChanged();
            sv_apartment_detail.scrollTo(0, 0);
        }
        //显示设施
        deviceList.clear();
        List<Apartment.ProList> list2 = apartment.pro_list;
        if(list2 != null && !list2.isEmpty()){
            deviceList.addAll(list2);
            deviceAdapter.notifyDataSetChanged();
            sv_apartment_detail.scrollTo(0, 0);
        }
        // Scrolls to the top even when both grid lists were empty and the inner scroll calls were
        // skipped.
        sv_apartment_detail.scrollTo(0, 0);
    }

    @Override
    protected void onDestroy() {
        // Drops any queued advance so the handler cannot touch the pager after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void initEvent() {
        iv_apartment_order.setOnClickListener(this);
        submit.setOnClickListener(this);
        apartment_address.setOnClickListener(this);

        // The listener's own id parameter shadows the field, so ApartmentAct.this.id is needed to
        // pass the apartment id as "location". The room type's id is passed as "id".
        room_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (!AppUtil.isFastClick()) {
                    Apartment.HouseType houseType = roomList.get(position);
                    Intent intent = new Intent(ApartmentAct.this,ApartmentDetailAct.class);
                    intent.putExtra("location", ApartmentAct.this.id);
                    intent.putExtra("id",houseType.id);
                    startActivity(intent);
                }
            }
        });

        // 循环切换动画
        vp_apartment_detail.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Moves the selected state to the dot at the new position, then restarts the timer.
            // This is what keeps the rotation going after each automatic or manual page change.
            public void onPageSelected(int position) {
                final int childCount = dot_layout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    dot_layout.getChildAt(i).setSelected(i == position);
                }

                // 发送延迟切换的通知
                mHandler.removeMessages(1);
                mHandler.sendEmptyMessageDelayed(1, PAGER_INTERVAL);
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // Values 1 and 0 are ViewPager's dragging and idle states. Rotation pauses while
                // the user drags and gets a fresh full interval once the pager settles.
                if (arg0 == 1) {
                    mHandler.removeMessages(1);
                } else if (arg0 == 0) {
                    mHandler.removeMessages(1);
                    mHandler.sendEmptyMessageDelayed(1, PAGER_INTERVAL);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every handled case ignores fast repeat clicks and sends a logged-out user to LoginAct
        // instead of the action.
        switch (v.getId()) {
            case R.id.iv_apartment_order:
                if(!AppUtil.isFastClick()){
                    if (LoginAction.isLogin(this)) {
                        startActivity(ApartmentOrderListAct.class);
                    }else{
                        startActivity(LoginAct.class);
                    }
                }
                break;
            case R.id.apartment_address:
                if(!AppUtil.isFastClick()){
                    if (LoginAction.isLogin(this)) {
                        // Opens a map through StringUtil.openAimap with the apartment address, its
                        // latitude and longitude as strings, and App.address.
                        if(apartment != null){
                            StringUtil.openAimap(ApartmentAct.this,apartment.address, String.valueOf(apartment.latitude),
                                    String.valueOf(apartment.longitude), App.address);
                        }
                    }else{
                        startActivity(LoginAct.class);
                    }
                }
                break;
            case R.id.submit:
                if(!AppUtil.isFastClick()){
                    if (LoginAction.isLogin(this)) {
                        // apartment becomes non-null only on a successful parse, which is
                        // immediately followed by showDetails setting the tag read below.
                        if(apartment != null){
                            Intent in = new Intent(this, WebViewAct.class);
                            in.putExtra("url", (String) v.getTag());
                            in.putExtra("id",id);
                            startActivity(in);
                        }
                    }else{
                        startActivity(LoginAct.class);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Binds one room type per grid cell: picture, price, unit and type name.
     */
    public class RoomAdapter extends CommonAdapter<Apartment.HouseType> {

        public RoomAdapter(Context context, int layoutId,
                              List<Apartment.HouseType> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, Apartment.HouseType t) {

            final ImageView item_pic = (ImageView) holder.getView(R.id.item_pic);
            // Skips the Glide load after destruction for the same reason as the pager images; the
            // text fields below are still bound.
            if (!isDestroyed()) {
                Glide.with(ApartmentAct.this)
                        .load(Config.IMG_URL_PRE + t.pic)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .crossFade(1000)
                        .error(R.drawable.img_default01)
                        .placeholder(R.drawable.img_default01)
                        .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource,
                        GlideAnimation<? super GlideDrawable> glideAnimation) {
                            item_pic.setImageDrawable(resource);
                        }
                    });
            }
            // Concatenating with "" turns price into text whatever its field type. The unit gets a
            // leading space so it reads apart from the price.
            holder.setText(R.id.item_price,t.price+"");
            holder.setText(R.id.item_unit," "+t.price_unit);

            holder.setText(R.id.item_name,t.typename);
        }
    }

    /**
     * Binds one facility per grid cell: its icon, loaded through Glide with a default image on
     * error, and its display name.
     */
    public class DeviceAdapter extends CommonAdapter<Apartment.ProList> {

        public DeviceAdapter(Context context, int layoutId,
                           List<Apartment.ProList> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, Apartment.ProList t) {

            final ImageView device_pic = (ImageView) holder.getView(R.id.device_pic);
            if (!isDestroyed()) {
                Glide.with(ApartmentAct.this)
                        .load(Config.IMG_URL_PRE + t.img_url)
                        .error(R.drawable.img_default01)
                        .placeholder(R.drawable.img_default01)
                        .crossFade(1000)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable resource,
                                                        GlideAnimation<? super GlideDrawable> glideAnimation) {
                                device_pic.setImageDrawable(resource);
                            }
                        });
            }

            holder.setText(R.id.device_name,t.disp_name);
        }
    }

}

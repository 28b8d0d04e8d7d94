/*
 * Shows one venue's details for the meeting_id passed in the Intent, together with the price mode
 * chosen on the list screen, and leads on to reservation, map navigation or dialing. initData
 * reads the extras and renders the price label at once, then requestData POSTs to
 * Constant.GET_VENUES_DETAIL. The success handler fills the images, tags, facility rows and first
 * manager, and stores the phone number and map coordinates that onClick later uses. Failures show
 * the base class retry view, which restarts the request. A scroll listener switches the title bar
 * between a transparent overlay and a white bar.
 */
package com.cydaren.makerstar.ui.mainv4;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseA;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.VenuesDetailInfo;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ShareUtils;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.widget.ObservableScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 场地预约详情页
 */

public class VenuesDetailActivity extends BaseA implements View.OnClickListener {

    @ViewInject(id = R.id.venues_detail_sv)
    private ObservableScrollView venues_detail_sv;
    @ViewInject(id = R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(id = R.id.share_iv)
    private ImageView share_iv;
    @ViewInject(id = R.id.titleBar)
    private RelativeLayout titleBar;
    @ViewInject(id = R.id.venues_bg_iv)
    private ImageView venues_bg_iv;
    @ViewInject(id = R.id.venues_name_tv)
    private TextView venues_name_tv;
    @ViewInject(id = R.id.venues_use_tv)
    private TextView venues_use_tv;
    @ViewInject(id = R.id.need_pay_tv)
    private TextView need_pay_tv;
    @ViewInject(id = R.id.venues_facility_ll)
    private LinearLayout venues_facility_ll;
    @ViewInject(id = R.id.manager_icon_iv)
    private ImageView manager_icon_iv;
    @ViewInject(id = R.id.manager_name_tv)
    private TextView manager_name_tv;
    @ViewInject(id = R.id.manager_post_tv)
    private TextView manager_post_tv;
    @ViewInject(id = R.id.manager_phone_Iv)
    private ImageView manager_phone_Iv;
    @ViewInject(id = R.id.venues_address_tv)
    private TextView venues_address_tv;
    @ViewInject(id = R.id.map_img_iv)
    private ImageView map_img_iv;
    @ViewInject(id = R.id.reserve_tv)
    private TextView reserve_tv;
    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;

    private ShareUtils shareUtils;
    /**
     * Set from the first manager's login_name on success; it stays null when the response has no
     * manager and is passed to the dialer as it is.
     */
    private String mPhoneNum;
    /**
     * Filled from the response's device_list; each entry drives one facility row inside
     * venues_facility_ll.
     */
    private List<VenuesDetailInfo.DataBean.DeviceListBean> deviceList = new ArrayList<>();
    private String mMeetingId;
    private int mReserveType;
    private double mPriceHours;
    private int mPoints;
    private int mMemberType;
    private Context mContext;
    /**
     * Target for the map image click; onClick uses these initial values until a successful
     * response overwrites all three.
     */
    private String mAddress = "示例省示例市示例区示例路1号示例大厦";
    private String mLatitude = "30.000000";
    private String mLongitude = "114.000000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so requestData and the listeners have a context if the
        // base class triggers them from there.
        mContext = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_venues_detail);
    }

    @Override
    protected void initData() {
        initLeftIv();

        // The defaults -1 and -0.1 match the sentinels VenuesActivity sends when no pricing mode
        // matched.
        mMeetingId = getIntent().getStringExtra("meeting_id");
        mReserveType = getIntent().getIntExtra("reserve_type", -1);
        mPoints = getIntent().getIntExtra("points", -1);
        mPriceHours = getIntent().getDoubleExtra("priceHours", -0.1);
        mMemberType = getIntent().getIntExtra("member_type", -1);
        // Price label from the forwarded mode. Type 1 with points 20 gives "20积分/半小时". Type 2
        // formats priceHours with ViewHelper.doubleTrans and appends "元/半小时". Any other value,
        // including -1, leaves the label as the layout set it.
        switch (mReserveType) {
            case 0:
                need_pay_tv.setText("免费");
                break;
            case 1:
                need_pay_tv.setText(mPoints + "积分/半小时");
                break;
            case 2:
                need_pay_tv.setText(ViewHelper.doubleTrans(mPriceHours) + "元/半小时");
                break;
        }

        setRequestInit();
        requestData();

    }

    private void requestData() {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<String, String>();
        // meeting_id is the only request field; it is null when the extra was absent.
        map.put("meeting_id", mMeetingId);
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(mContext, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject response, Bundle extraData) {
                setRequestSuccess();
                Gson gson = new Gson();
                VenuesDetailInfo venuesDetailInfo = gson.fromJson(response.toString(), VenuesDetailInfo.class);
                // The URL is Config.IMG_URL_PRE plus the relative path from the response. SOURCE
                // caching stores the original download, and default_img01 covers both loading and
                // errors.
                Glide.with(mContext).load(Config.IMG_URL_PRE
                        + venuesDetailInfo.getData().getImg())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.default_img01)
                        .error(R.drawable.default_img01).crossFade(1000)
                        .into(venues_bg_iv);
                venues_name_tv.setText(venuesDetailInfo.getData().getMeeting_name());
                venues_address_tv.setText(venuesDetailInfo.getData().getAddress());
                // Builds the tag line. With area 50, hold_num 10 and workspace_type_names "A,B",
                // it gives "#50㎡   #10人   #A   #B". The escaped comma in the regex matches a
                // literal comma, so each comma starts a new tag.
                venues_use_tv.setText("#" + venuesDetailInfo.getData().getArea() + "㎡"
                        + "   #" + venuesDetailInfo.getData().getHold_num() + "人"
                        + "   #" + venuesDetailInfo.getData().getWorkspace_type_names().replaceAll("\\,", "   #"));
                Glide.with(mContext).load(Config.IMG_URL_PRE
                        + venuesDetailInfo.getData().getMap_img())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.default_img01)
                        .error(R.drawable.default_img01).crossFade(1000)
                        .into(map_img_iv);

                List<VenuesDetailInfo.DataBean.DeviceListBean> device_list = venuesDetailInfo.getData().getDevice_list();
                deviceList.addAll(device_list);
                for (int i = 0; i < deviceList.size(); i++) {
                    // Facility rows sit at even child indices (0, 2, 4, ...) and odd children are
                    // skipped, so device i=2 uses child 4. n devices need a row at index 2*(n-1);
                    // rows past n keep the visibility the layout gave them.
                    LinearLayout child_facility = (LinearLayout) venues_facility_ll.getChildAt(i * 2);
                    child_facility.setVisibility(View.VISIBLE);
                    ImageView facility_icon = (ImageView) child_facility.getChildAt(0);
                    String value = deviceList.get(i).getValue();
                    // An empty value keeps the layout's icon; otherwise getFacilityIconResId
                    // chooses the drawable.
                    if (!TextUtils.isEmpty(value)) {
                        int resId = getFacilityIconResId(value);
                        facility_icon.setImageResource(resId);
                    }
                    TextView facility_name = (TextView) child_facility.getChildAt(1);
                    facility_name.setText(deviceList.get(i).getLabel());
                }
                List<VenuesDetailInfo.DataBean.ManagerListBean> manager_list = venuesDetailInfo.getData().getManager_list();
                //展示场地管理员信息
                if (manager_list.size() > 0) {
                    VenuesDetailInfo.DataBean.ManagerListBean managerListBean = manager_list.get(0);

                    // The avatar is cropped to a circle, and default_avatar covers loading and
                    // errors.
                    Glide.with(mContext).load(Config.IMG_URL_PRE
                            + managerListBean.getPhoto()).
                            placeholder(R.drawable.default_avatar).
                            error(R.drawable.default_avatar).
                            diskCacheStrategy(DiskCacheStrategy.SOURCE).
                            bitmapTransform(new CropCircleTransformation(mContext)).
                            crossFade(1000).into(manager_icon_iv);
                    manager_name_tv.setText(managerListBean.getMember_name());
                    manager_post_tv.setText(managerListBean.getPost_name());

                    //拨打电话
                    mPhoneNum = managerListBean.getLogin_name();
                }
                //设置导航信息
                mAddress = venuesDetailInfo.getData().getAddress();
                // Coordinates are kept as strings and passed unchanged to StringUtil.openAimap.
                mLatitude = venuesDetailInfo.getData().getLatitude();
                mLongitude = venuesDetailInfo.getData().getLongitude();

            }


            @Override
            public void onBusinessFail(JSONObject response, Bundle extraData) {
                super.onBusinessFail(response, extraData);
                // Retry resets the request state and resends the same meeting_id; onConnectError
                // below does the same.
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        requestData();
                    }
                });
            }

            @Override
            public void onConnectError(Bundle extraData) {
                super.onConnectError(extraData);
                setRequestFailure(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        setRequestInit();
                        requestData();
                    }
                });
            }
        }).configMethod(CommonHttp.Method.POST).showToast(false).showDialog(false).sendRequest(Constant.GET_VENUES_DETAIL, params);
    }

    /**
     * Maps the device value codes "0" to "4" to icons; any other string falls back to the same
     * icon as "0".
     */
    private int getFacilityIconResId(String value) {
        int resId = R.drawable.zhuoyi;
        switch (value) {
            case "0":
                resId = R.drawable.zhuoyi;
                break;
            case "1":
                resId = R.drawable.baiban;
                break;
            case "2":
                resId = R.drawable.touying;
                break;
            case "3":
                resId = R.drawable.yinxiang;
                break;
            case "4":
                resId = R.drawable.wuxianwang;
                break;
        }
        return resId;
    }

    @Override
    protected void initEvent() {
        venues_detail_sv.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Both sides are in pixels. Past the title height the bar turns white with dark
                // icons and a dark status font; at or below it, it shows the cover image with
                // light icons. If top_title_height resolves to 150px, y=151 switches to white and
                // y=150 keeps the overlay. ImmersionBar is re-initialised on every scroll event.
                if (y > getResources().getDimensionPixelSize(R.dimen.top_title_height)) {
                    titleBar.setBackgroundResource(R.color.white);
                    iv_back.setImageResource(R.drawable.ico_back);
                    share_iv.setImageResource(R.drawable.share_black);
                    mImmersionBar.titleBar(title_bar_ll).statusBarDarkFont(true, 0.2f).init();
                } else {
                    titleBar.setBackgroundResource(R.drawable.space_details_pic_bgcover);
                    iv_back.setImageResource(R.drawable.ico_back2);
                    share_iv.setImageResource(R.drawable.share_white);
                    mImmersionBar.transparentStatusBar().statusBarDarkFont(false).init();
                }
            }
        });

        reserve_tv.setOnClickListener(this);
        manager_phone_Iv.setOnClickListener(this);
        share_iv.setOnClickListener(this);
        map_img_iv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reserve_tv:
                // Forwards the meeting id, reserve type and price but not the points, matching the
                // extras the list screen's confirm button sends.
                Intent intent = new Intent(mContext, VenuesReserveActivity.class);
                intent.putExtra("meeting_id", mMeetingId);
                intent.putExtra("reserve_type", mReserveType);
                intent.putExtra("priceHours", mPriceHours);
                startActivity(intent);
                break;
            case R.id.map_img_iv:
                // Passes the stored address and coordinates along with App.address to the map
                // helper.
                StringUtil.openAimap(this, mAddress, mLatitude, mLongitude, App.address);
                break;
            case R.id.manager_phone_Iv:
                // Dials the manager number stored by the success handler.
                ViewHelper.toDialView(mContext, mPhoneNum);
                break;
        }
    }
}

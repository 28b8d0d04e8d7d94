/*
 * Shows a service provider's detail screen: an auto-scrolling image banner, coupon summary, a
 * collapsing header and three tabbed fragments, with a per-provider shopping cart in a bottom bar.
 * The provider detail request fills the fragments, share data, coupon row and banner, and can then
 * open one product passed in by id. The cart lives in carList, is saved as JSON in
 * SharedPreferences under a key built from provider and user, and is checked against the server
 * whenever it is restored. Cart changes arrive through EventBus events, the product detail
 * activity's result and the no-detail product dialog, and each ends with a recount of the bottom
 * bar. Administrators also get recommend and optimization toggles whose current states are kept in
 * the mIsExist fields.
 */
package com.cydaren.makerstar.ui.v4;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.ViewPagerAdapter;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.AppCompatBaseAct;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.AboutWe;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.entity.PayResultEvent;
import com.cydaren.makerstar.entity.ProductCategory;
import com.cydaren.makerstar.entity.ProductDetail;
import com.cydaren.makerstar.entity.ProductDetailEntity;
import com.cydaren.makerstar.entity.ProductsAndService;
import com.cydaren.makerstar.ui.retailer.OrderConfirmAct;
import com.cydaren.makerstar.ui.retailer.ProductDetailActV3;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.HttpParamsBuilder;
import com.cydaren.makerstar.util.JSONUtil;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ShareUtils;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.widget.CarDialog;
import com.cydaren.makerstar.widget.CartCountTextView;
import com.cydaren.makerstar.widget.NoScrollViewPager;
import com.cydaren.makerstar.widget.ProductDetailDialog;
import com.cydaren.makerstar.widget.ProductTypeDialog;
import com.cydaren.makerstar.widget.ResourceCouponDialog;
import com.cydaren.makerstar.widget.ResourceMoreDialog;
import com.cydaren.makerstar.widget.WrapViewPager;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class ResourceDetailV4Act extends AppCompatBaseAct implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener {

    /**
     * Delay in milliseconds between automatic banner page advances; each page change or finished
     * drag reschedules the next advance this far ahead.
     */
    private static final int PAGER_INTERVAL = 3000;
    /**
     * Prefix of the SharedPreferences key for the saved cart; the provider id and the user id are
     * appended, so each user keeps a separate cart for each provider.
     */
    public static final String PRE_CART_KEY = "key_local_cart_name";

    /**
     * Provider detail parsed from the last successful detail response; stays null until that
     * response arrives, and most click paths read it afterwards.
     */
    public AboutWe aboutWe;
    private Toolbar mToolbar;
    private TextView resource_name;
    private WrapViewPager vp_img_detail;
    private TextView coupon_name;
    private TextView coupon_count;
    /**
     * Provider id from the launching intent; used as enterprise_id, business_id, favorite fId and
     * part of the cart key.
     */
    public String id;
    /**
     * Total selected quantity from the latest recount; the cart icon click reads it to decide
     * whether the cart is empty.
     */
    private int totle_count;
    private TextView tv_amount;
    private ImageView btn_submit;
    private CartCountTextView car_icon;
    /**
     * Current cart entries, each one product with one specification and a selected count; replaced
     * wholesale by cart events and by the detail activity's result.
     */
    public List<ProductsAndService> carList;
    private ViewGroup car_layout;
    private AppBarLayout appbar;
    private View tab_line1;
    private View tab_line2;
    private View bg_view;
    private ImageView img_1;
    private ImageView img_2;
    private ImageView top_info_icon;
    private EnterpriseFragment enterpriseFragment;
    private ProductFragment productFragment;
    private CoordinatorLayout coordinator_layout;
    private ViewGroup coupon_layout;
    /**
     * Product to open once the provider detail has loaded, taken from the intent; empty means no
     * product is opened automatically.
     */
    private String product_id;
    /**
     * Cart restored from preferences before validation; after the server check its surviving
     * entries are appended to carList.
     */
    private List<ProductsAndService> cacheList;
    private SharedPreferences mPreferences;
    private LayoutInflater mInflater;
    /**
     * Number of banner pages when the provider has images; the handler uses it to wrap from the
     * last page back to the first.
     */
    private int adImgCount;
    /**
     * Launch source from the intent; the value "coupon" makes every successful detail load open
     * the coupon dialog.
     */
    private String from_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views below are looked up from this layout, so it must be set before any
        // findViewById call.
        setContentView(R.layout.activity_resource_detail_v4);
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);//获取SharedPreferences对象
        // The fragments are kept in fields because the detail response later pushes the provider
        // data into both of them.
        productFragment = new ProductFragment();
        enterpriseFragment = new EnterpriseFragment();
        coordinator_layout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);
        car_layout = (ViewGroup) findViewById(R.id.car_layout);
        car_icon = (CartCountTextView) findViewById(R.id.car_icon);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        btn_submit = (ImageView) findViewById(R.id.btn_submit);
        appbar = (AppBarLayout) findViewById(R.id.appbar);
        mToolbar = (Toolbar) findViewById(R.id.toolBar);
        tab_line1 = findViewById(R.id.tab_line1);
        tab_line2 = findViewById(R.id.tab_line2);
        resource_name = (TextView) findViewById(R.id.resource_name);
        coupon_name = (TextView) findViewById(R.id.coupon_name);
        coupon_count = (TextView) findViewById(R.id.coupon_count);
        vp_img_detail = (WrapViewPager) findViewById(R.id.vp_img_detail);
        mInflater = LayoutInflater.from(this);
        bg_view = findViewById(R.id.bg_view);
        img_1 = (ImageView) findViewById(R.id.img_1);
        img_2 = (ImageView) findViewById(R.id.img_2);
        top_info_icon = (ImageView) findViewById(R.id.top_info_icon);
        coupon_layout = (ViewGroup) findViewById(R.id.coupon_layout);
        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setTitle(" ");
        setSupportActionBar(mToolbar);
        // The navigation icon and the img_1 button both just finish the activity; which one is
        // visible depends on how far the header is collapsed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // AppBarLayout ignores a listener it already holds, so the later registrations of this
        // same activity in onStart, onResume and onPause add no duplicates.
        appbar.addOnOffsetChangedListener(this);
        NoScrollViewPager mViewPager = (NoScrollViewPager) findViewById(R.id.viewpager);
        // A limit of three keeps all three tab fragments alive when switching tabs, so the
        // provider data pushed into them is not lost.
        mViewPager.setOffscreenPageLimit(3);// 一个最大保留几个；
        mViewPager.setNoScroll(false);
        MyViewPagerAdapter viewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager());
        viewPagerAdapter.addFragment(enterpriseFragment, "简介");
        viewPagerAdapter.addFragment(productFragment, "商品与服务");
        viewPagerAdapter.addFragment(new CommentFragment(), "评价");
        mViewPager.setAdapter(viewPagerAdapter);
        TabLayout mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        mTabLayout.addTab(mTabLayout.newTab().setText("简介"));
        mTabLayout.addTab(mTabLayout.newTab().setText("商品与服务"));
        mTabLayout.addTab(mTabLayout.newTab().setText("评价"));
        // setupWithViewPager rebuilds the tabs from the adapter's page titles, so the tab titles
        // shown come from the addFragment calls above.
        mTabLayout.setupWithViewPager(mViewPager);
        img_1.setOnClickListener(this);
        img_2.setOnClickListener(this);
        top_info_icon.setOnClickListener(this);
        coupon_layout.setOnClickListener(this);
        car_icon.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        id = getIntent().getStringExtra("id");
        product_id = getIntent().getStringExtra("product_id");
        from_type = getIntent().getStringExtra("from_type");
        statistics("10", id);
        // Both lists must exist before the requests start, because the network callbacks and cart
        // events read and append to them.
        carList = new ArrayList<>();
        cacheList = new ArrayList<>();
        setRequestInit();
        requestData();
        // Restores the saved cart and validates it against the server; survivors are appended to
        // carList once the response arrives.
        getCacheList();
        isAdministrator = getSharedPreferences("user_permission", MODE_PRIVATE).getString("is_administrator", "");
        // Only administrators fetch the provider's recommend state, which drives the recommend
        // toggle in the more-options dialog.
        if (TextUtils.equals(isAdministrator, "1")) {
            checkDynamicIsExist();
        }
        initEvent();
    }

    /**
     * Asks the server whether the provider is recommended, sending the provider id as business_id,
     * and stores the integer result in mIsExist, where 1 means recommended. Only the success path
     * is handled here, so mIsExist keeps its previous value, 0 at first, if the request fails.
     */
    private void checkDynamicIsExist() {
        Map<String, String> map = new HashMap<>();
        map.put("business_id", id);
        AjaxParams params = new AjaxParams();
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                mIsExist = resp.optInt("data");
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(false).showToast(false).sendRequest(Constant.DYNAMIC_EXIST, params);
    }

    /**
     * Same check for a product: stores the result in mIsExist2 and only then opens the no-detail
     * dialog, so an administrator sees the correct recommend state on it. If the request fails,
     * this call opens no dialog.
     */
    public void checkDynamicIsExist2(final String product_id, final ProductsAndService pas) {
        Map<String, String> map = new HashMap<>();
        map.put("business_id", product_id);
        AjaxParams params = new AjaxParams();
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                mIsExist2 = resp.optInt("data");
                showNoDetail(product_id, pas);
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(false).showToast(false).sendRequest(Constant.DYNAMIC_EXIST, params);
    }

    /**
     * Reads the saved cart JSON for this provider and user, parses it into cacheList with a Gson
     * TypeToken for the generic list type, and sends it for validation; nothing happens when no
     * cart has been saved.
     */
    private void getCacheList() {
        String str = mPreferences.getString(PRE_CART_KEY + id + AppPreference.I().getUser().getId(), null);
        if (str != null) {
            Gson gson = new Gson();
            // 定义泛型类型
            Type listType = new TypeToken<List<ProductsAndService>>() {
            }.getType();
            cacheList = gson.fromJson(str, listType);
            getCartProductDetail(cacheList);
        }
    }

    /**
     * Persists the cart as JSON under the same per-provider, per-user key that getCacheList reads;
     * nothing is saved when no user is logged in.
     */
    private void saveCacheCart(List<ProductsAndService> list) {
        if (LoginAction.isLogin(this)) {
            Gson gson = new Gson();
            String strJson = gson.toJson(list);
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putString(PRE_CART_KEY + id + AppPreference.I().getUser().getId(), strJson);
            editor.apply();
        }
    }

    /**
     * Another screen posted a whole new cart; it replaces carList, is saved and then recounted for
     * the bottom bar.
     */
    public void onEvent(EventNotify.CarEvent e) {
        carList = e.data;
        saveCacheCart(carList);
        refresh(-1);
    }


    public void onEvent(EventNotify.PayResult e) {
        finish();
    }

    /**
     * Checkout requested by event; it passes the same extras as the submit button, and it reads
     * aboutWe, so it expects the detail response to have arrived.
     */
    public void onEvent(EventNotify.CarBuyEvent e) {
        if (carList == null || carList.isEmpty()) {
            ToastUtil.show(this, "购物车为空");
            return;
        }
        Intent intent = new Intent(this, OrderConfirmAct.class);
        intent.putExtra("enterprise_name", aboutWe.getName());
        intent.putExtra("enterprise_id", id);
        intent.putExtra("product_list", (Serializable) carList);
        intent.putExtra("new_is_delivery", aboutWe.getNew_is_delivery());
        startActivity(intent);
    }

    /**
     * After payment the cart is emptied and saved empty, and the detail is reloaded with toNext
     * false so the intent's product is not opened again.
     */
    public void onEvent(PayResultEvent e) {
        carList.clear();
        saveCacheCart(carList);
        refresh(-1);
        requestData(false);
    }

    /**
     * Blocks the thread delivering the event for one second, then sends the whole cart back to the
     * server for validation; since the list is carList itself, it is filtered in place.
     */
    public void onEvent(EventNotify.ProductCountEvent e) {
        try {
            Thread.sleep(1000);
            getCartProductDetail(carList);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
    }


    /**
     * String events are ignored by this screen.
     */
    @Override
    public void onEvent(String event) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Result from the product detail activity started with request code 100, which
                // receives the cart and returns its updated copy under "carList".
                case 100:
                    if (data != null) {
                        carList = (List<ProductsAndService>) data.getSerializableExtra("carList");
                        saveCacheCart(carList);
                        refresh(-1);
                    }
                    break;
            }
        }
    }

    /**
     * Recounts the cart for the bottom bar. Only entries with a positive count add to the
     * quantity, and only positive prices add to the total. For example, 2 at 15.5 plus 1 at 0
     * gives count 3 and amount 31. A count of 0 hides the cart bar and the amount text.
     */
    public void refresh(int index) {
        int count = 0;
        double amount = 0;
        for (int i = 0; i < carList.size(); i++) {
            if (carList.get(i).getSelect_count() > 0) {
                count = count + carList.get(i).getSelect_count();
                if (carList.get(i).getSpecification().getSpecification_price() > 0) {
                    amount = (amount + carList.get(i).getSelect_count() * carList.get(i).getSpecification().getSpecification_price());
                }
            }
        }
        if (count == 0) {
            car_layout.setVisibility(View.GONE);
        } else {
            car_layout.setVisibility(View.VISIBLE);
        }
        car_icon.setMessageCount(count);
        tv_amount.setVisibility(count == 0 ? View.INVISIBLE : View.VISIBLE);
        tv_amount.setText(ViewHelper.getShowPrice(amount) + getResources().getString(R.string.unit));
        totle_count = count;
    }


    /**
     * Same recount as refresh, but saves the cart first, so a change made in the no-detail dialog
     * is persisted before the bottom bar is updated.
     */
    public void refreshCartView() {
        saveCacheCart(carList);
        int count = 0;
        double amount = 0;
        for (int i = 0; i < carList.size(); i++) {
            if (carList.get(i).getSelect_count() > 0) {
                count = count + carList.get(i).getSelect_count();
                if (carList.get(i).getSpecification().getSpecification_price() > 0) {
                    amount = amount + carList.get(i).getSelect_count() * carList.get(i).getSpecification().getSpecification_price();
                }
            }
        }
        if (count == 0) {
            car_layout.setVisibility(View.GONE);
        } else {
            car_layout.setVisibility(View.VISIBLE);
        }
        car_icon.setMessageCount(count);
        tv_amount.setVisibility(count == 0 ? View.INVISIBLE : View.VISIBLE);
        tv_amount.setText(ViewHelper.getShowPrice(amount) + getResources().getString(R.string.unit));
        totle_count = count;
    }


    /**
     * Message 1 advances the banner by one page and wraps from the last page to the first without
     * animation. With 3 images the pages go 0, 1, 2, then 0, and each page selection schedules the
     * next message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    int currentItem = vp_img_detail.getCurrentItem();
                    if (currentItem >= adImgCount - 1) {
                        vp_img_detail.setCurrentItem(0, false);
                    } else {
                        vp_img_detail.setCurrentItem(currentItem + 1);
                    }
                    break;
            }
        }
    };

    private void initEvent() {

        // Keeps one pending advance at a time: it is removed while the user drags and scheduled
        // again once the pager is idle or a page is selected.
        vp_img_detail.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mHandler.removeMessages(1);
                mHandler.sendEmptyMessageDelayed(1, PAGER_INTERVAL);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    mHandler.removeMessages(1);

                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    mHandler.removeMessages(1);
                    mHandler.sendEmptyMessageDelayed(1, PAGER_INTERVAL);

                }
            }
        });
    }

    private void requestData() {
        requestData(true);
    }

    /**
     * Loads the provider detail with the stored coordinates. toNext controls whether the intent's
     * product_id is opened afterwards, and retries after a failure always pass true.
     */
    private void requestData(final boolean toNext) {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<>();
        map.put("enterprise_id", id);
        map.put("lat", App.lat + "");
        map.put("lng", App.lng + "");
        params.put("params", RequestParamsUtil.getHttpParams(map, false));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                setRequestSuccess();
                // The data object is parsed into AboutWe here and read again as raw JSON below,
                // because the share fields and the optimization flag are taken from it directly.
                aboutWe = new Gson().fromJson(resp.optString("data"), AboutWe.class);
                productFragment.refreshView(aboutWe);
                enterpriseFragment.refreshView(aboutWe);
                JSONObject data = resp.optJSONObject("data");
                if (data != null) {
                    share_url = data.optString("enterprise_share_url");
                    share_content = data.optString("enterprise_share_content");
                    title = data.optString("name");
                    intentImage = data.optString("url");
                    mIsExist3 = data.optInt("is_optimization");
                }
                // Builds the share payload handed to ShareUtils: type "2", the provider id, a
                // description made of the recommended-provider prefix and the provider name, and
                // the image path.
                JSONObject jo = new JSONObject();
                JSONUtil.putJsonString(jo, "type", "2");
                JSONUtil.putJsonString(jo, "id", ResourceDetailV4Act.this.id);
                JSONUtil.putJsonString(jo, "desc", "[推荐服务商]" + ResourceDetailV4Act.this.title);
                JSONUtil.putJsonString(jo, "imgUrl", ResourceDetailV4Act.this.intentImage);
                shareData = jo.toString();
                if (aboutWe != null) {
                    resource_name.setText(aboutWe.getName());
                    fillCoupon();
                    fillBanner();
                }
                // Runs on every successful load, so a reload after payment opens the coupon dialog
                // again when the screen was launched from a coupon.
                if (TextUtils.equals(from_type, "coupon")) {
                    ResourceCouponDialog rcDialog = new ResourceCouponDialog(ResourceDetailV4Act.this, id);
                    rcDialog.show();
                    rcDialog.setTitle(getResources().getString(R.string.makerstar_resource_store_coupon));
                }
                if (StringUtil.isNotEmpty(product_id) && toNext) {
                    getCartProductDetail(product_id);
                }
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                // Both failure paths show the base class's failure state with a retry that
                // restarts the loading state and repeats the full request.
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
        }).configMethod(CommonHttp.Method.POST).showToast(false).showDialog(false).sendRequest(Constant.PROVIDER_PAGE_DETAIL, params);
    }


    /**
     * Shows the best coupon and the coupon count, or hides the coupon row when the response has
     * none. The collapse threshold is the header height in dp minus 58: 470 minus 58 gives 412 dp
     * with a coupon, and 400 minus 58 gives 342 dp without one.
     */
    private void fillCoupon() {

        int offsetLimit;
        if (aboutWe.getCoupon_max() == null) {
            coupon_layout.setVisibility(View.GONE);
            offsetLimit = 400;
        } else {
            coupon_name.setText(aboutWe.getCoupon_max().getCoupon_name());
            coupon_count.setText(aboutWe.getCoupon_count() + "个优惠");
            coupon_layout.setVisibility(View.VISIBLE);
            offsetLimit = 470;
        }
        final int limit = offsetLimit;
        // This listener is registered after the activity's own listener, so on each offset change
        // its result is applied last. Each call to fillCoupon, one per successful detail load,
        // registers one more listener.
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset turns more negative as the header collapses. Past the threshold
                // the toolbar and info icon are hidden and img_1 and img_2 take their place as the
                // back and more-options buttons.
                if (verticalOffset < AppUtil.dip2px(ResourceDetailV4Act.this, limit - 58) * -1) {
                    mToolbar.setNavigationIcon(null);
                    mToolbar.setBackgroundResource(R.drawable.space_details_pic_bgcover);
                    mToolbar.setVisibility(View.GONE);
                    top_info_icon.setVisibility(View.INVISIBLE);
                    img_1.setVisibility(View.VISIBLE);
                    img_2.setVisibility(View.VISIBLE);
                    tab_line1.setVisibility(View.GONE);
                    tab_line2.setVisibility(View.VISIBLE);
                } else {
                    mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ico_back2));
                    mToolbar.setBackgroundResource(R.drawable.space_details_pic_bgcover);
                    mToolbar.setVisibility(View.VISIBLE);
                    top_info_icon.setVisibility(View.VISIBLE);
                    img_1.setVisibility(View.GONE);
                    img_2.setVisibility(View.GONE);
                    tab_line1.setVisibility(View.VISIBLE);
                    tab_line2.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Builds one ImageView page for each comma-separated image path, prefixed with the image base
     * URL, or a single placeholder page when the provider has no images.
     */
    private void fillBanner() {
        List<View> pagerList = new ArrayList<View>();
        if (StringUtil.isNotEmpty(aboutWe.getImgs())) {
            String[] mImgs = aboutWe.getImgs().split(",");
            for (int i = 0; i < mImgs.length; i++) {
                ImageView pagerView = (ImageView) mInflater.inflate(R.layout.space_ad_item, vp_img_detail, false);
                // Glide refuses to start a load for a destroyed activity, and this runs from a
                // network callback that may arrive after the activity has been destroyed.
                if (!isDestroyed()) {
                    Glide.with(this)
                            .load(Config.IMG_URL_PRE + mImgs[i])
                            .crossFade(1000)
                            .placeholder(R.drawable.img_default01)
                            .error(R.drawable.img_default01)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(pagerView);
                }
                pagerList.add(pagerView);
            }
            adImgCount = pagerList.size();
            // Auto-scrolling starts only when there are at least two images; a single image or the
            // placeholder stays still.
            if (pagerList.size() > 1) {
                mHandler.sendEmptyMessageDelayed(1, PAGER_INTERVAL);
            }
        } else {
            ImageView pagerView = (ImageView) mInflater.inflate(R.layout.space_ad_item, vp_img_detail, false);
            pagerView.setImageResource(R.drawable.img_default01);
            pagerList.add(pagerView);
        }
        vp_img_detail.setAdapter(new ViewPagerAdapter(pagerList));
    }

    @Override
    protected void onStart() {
        super.onStart();
        appbar.addOnOffsetChangedListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        appbar.addOnOffsetChangedListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        appbar.addOnOffsetChangedListener(this);
    }

    @Override
    protected void onDestroy() {
        // Drops any pending banner advance so the handler does not touch the pager after the
        // activity has been destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The activity's own collapse check uses a fixed 412 dp, the same value fillCoupon derives
        // when a coupon exists.
        if (verticalOffset < AppUtil.dip2px(this, 412) * -1) {
            mToolbar.setNavigationIcon(null);
            mToolbar.setBackgroundResource(R.drawable.space_details_pic_bgcover);
            mToolbar.setVisibility(View.GONE);
            top_info_icon.setVisibility(View.INVISIBLE);
            img_1.setVisibility(View.VISIBLE);
            img_2.setVisibility(View.VISIBLE);
            tab_line1.setVisibility(View.GONE);
            tab_line2.setVisibility(View.VISIBLE);
        } else {
            mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ico_back2));
            mToolbar.setBackgroundResource(R.drawable.space_details_pic_bgcover);
            mToolbar.setVisibility(View.VISIBLE);
            top_info_icon.setVisibility(View.VISIBLE);
            img_1.setVisibility(View.GONE);
            img_2.setVisibility(View.GONE);
            tab_line1.setVisibility(View.VISIBLE);
            tab_line2.setVisibility(View.GONE);
        }
    }

    /**
     * Share fields and administrator flags filled in by the detail and status responses. mIsExist
     * is the provider recommend flag, mIsExist2 the product recommend flag and mIsExist3 the
     * optimization flag, each 1 when set.
     */
    private ShareUtils shareUtils;
    String title;
    String intentImage;
    String share_url;
    String share_content;
    private String isAdministrator;
    private int mIsExist;
    private int mIsExist2;
    private int mIsExist3;
    private String shareData;

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.img_1) {
            finish();
        } else if (viewId == R.id.img_2 || viewId == R.id.top_info_icon) {
            ResourceMoreDialog dialog = new ResourceMoreDialog(ResourceDetailV4Act.this, new ResourceMoreDialog.OnClickEvent() {

                @Override
                public void onOptimization() {
                    // Every action checks for a fast click first. An action that needs a user
                    // sends a logged-out user to the login screen with type "1" instead.
                    if (!AppUtil.isFastClick()) {
                        if (LoginAction.isLogin(ResourceDetailV4Act.this)) {
                            // Toggles optimization: "1" sets it when mIsExist3 is currently 0, and
                            // "0" clears it otherwise.
                            setOptimization(mIsExist3 == 0 ? "1" : "0");
                        } else {
                            Intent intent = new Intent(ResourceDetailV4Act.this, LoginAct.class);
                            intent.putExtra("type", "1");
                            startActivity(intent);
                        }
                    }
                }

                @Override
                public void onRecommend() {
                    if (!AppUtil.isFastClick()) {
                        if (LoginAction.isLogin(ResourceDetailV4Act.this)) {
                            // Business type "5" applies the recommend operation to this provider;
                            // the operating code is chosen from the current mIsExist state.
                            administratorOperating("5", id, mIsExist == 0 ? "recommend_provider" : "unrecommend_provider");
                        } else {
                            Intent intent = new Intent(ResourceDetailV4Act.this, LoginAct.class);
                            intent.putExtra("type", "1");
                            startActivity(intent);
                        }
                    }
                }

                @Override
                public void onCollection() {
                    if (!AppUtil.isFastClick()) {
                        if (!LoginAction.isLogin(ResourceDetailV4Act.this)) {
                            Intent intent = new Intent(ResourceDetailV4Act.this, LoginAct.class);
                            intent.putExtra("type", "1");
                            startActivity(intent);
                        } else {
                            if (aboutWe == null)
                                return;
                            // Only is_favorite "0" adds the favorite; any other value removes it.
                            if (TextUtils.equals("0", aboutWe.getIs_favorite())) {
                                requestCollect();
                            } else {
                                cancelCollect();
                            }
                        }
                    }
                }

                @Override
                public void onShare() {

                    if (!AppUtil.isFastClick()) {
                        // Share title is the recommend-provider string resource followed by the
                        // provider name; the URL and image are the server paths prefixed with the
                        // request and image base URLs.
                        statisticsItem("1", "30", "0");
                        MobclickAgent.onEvent(ResourceDetailV4Act.this, "umeng_share");
                        shareUtils = new ShareUtils(ResourceDetailV4Act.this, null);
                        shareUtils.setShareTitle(getResources().getString(R.string.makerstar_resource_recommend_service_provider) + title);
                        shareUtils.setShareText(share_content);
                        shareUtils.setShareUrl(Config.REQ_URL_REQ + share_url);
                        shareUtils.setShareData(shareData);
                        shareUtils.setShareImage(Config.IMG_URL_PRE + intentImage);
                        shareUtils.showDialog(true);
                    }
                }
            }, aboutWe != null && TextUtils.equals(aboutWe.getIs_favorite(), "1"));
            dialog.show();
            // Only administrators see the recommend and optimization texts matching the current
            // flags.
            if (TextUtils.equals(isAdministrator,"1")) {
                dialog.setRecommendText(mIsExist == 1);
                dialog.setOptimizationText(mIsExist3 == 1);
            }

        } else if (viewId == R.id.coupon_layout) {
            if (!AppUtil.isFastClick()) {
                if (!LoginAction.isLogin(ResourceDetailV4Act.this)) {
                    Intent intent = new Intent(ResourceDetailV4Act.this, LoginAct.class);
                    intent.putExtra("type", "1");
                    startActivity(intent);
                } else {
                    ResourceCouponDialog rcDialog = new ResourceCouponDialog(ResourceDetailV4Act.this, ResourceDetailV4Act.this.id);
                    rcDialog.show();
                    rcDialog.setTitle(getResources().getString(R.string.makerstar_resource_store_coupon));
                }
            }
        } else if (viewId == R.id.car_icon) {
            if (!AppUtil.isFastClick()) {
                if (LoginAction.isLogin(ResourceDetailV4Act.this)) {
                    // The empty check uses the last recount rather than the list size, so entries
                    // with a count of 0 still count as an empty cart here.
                    if (totle_count == 0) {
                        ToastUtil.show(ResourceDetailV4Act.this, "购物车为空");
                        return;
                    }
                    CarDialog cdialog = new CarDialog(this, carList);
                    cdialog.show();
                } else {
                    Intent intent = new Intent(ResourceDetailV4Act.this, LoginAct.class);
                    intent.putExtra("type", "1");
                    startActivity(intent);
                }
            }
        } else if (viewId == R.id.btn_submit) {
            if (LoginAction.isLogin(ResourceDetailV4Act.this)) {
                // Unlike the cart icon, submit checks only for an empty list, so a cart holding
                // only entries with a count of 0 still opens the order confirmation.
                if (carList == null || carList.isEmpty()) {
                    ToastUtil.show(this, "购物车为空");
                    return;
                }
                Intent intent = new Intent(ResourceDetailV4Act.this, OrderConfirmAct.class);
                intent.putExtra("enterprise_name", aboutWe.getName());
                intent.putExtra("new_is_delivery", aboutWe.getNew_is_delivery());
                intent.putExtra("enterprise_id", ResourceDetailV4Act.this.id);
                intent.putExtra("product_list", (Serializable) carList);
                startActivity(intent);
            } else {
                Intent intent = new Intent(ResourceDetailV4Act.this, LoginAct.class);
                intent.putExtra("type", "1");
                startActivity(intent);
            }
        }
    }

    /**
     * Sends the optimization toggle for this provider. On success it records the new state in
     * mIsExist3, shows a set or cancel toast, and posts SetYxSuccessEvent so other screens can
     * refresh.
     */
    private void setOptimization(final String type) {
        setRequestInit();
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("id", id);
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                setRequestSuccess();
                switch (type) {
                    case "1":
                        mIsExist3 = 1;
                        ToastUtil.show(ResourceDetailV4Act.this, getResources().getString(R.string.set_successful));
                        break;
                    case "0":
                        mIsExist3 = 0;
                        ToastUtil.show(ResourceDetailV4Act.this, getResources().getString(R.string.cancel_successful));
                        break;
                }
                EventBus.getDefault().post(new EventNotify.SetYxSuccessEvent());
            }
        }).configMethod(CommonHttp.Method.POST).showToast(true).showDialog(false).sendRequest(Constant.SET_OPTIMIZATION, params);
    }

    /**
     * Sends an administrator recommend operation. Every outcome calls setRequestSuccess to end the
     * loading state started by setRequestInit, and only success updates mIsExist.
     */
    private void administratorOperating(final String business_type, String business_id, final String operating_code) {
        setRequestInit();
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<>();
        map.put("business_type", business_type);
        map.put("business_id", business_id);
        map.put("operating_code", operating_code);
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onConnectError(Bundle extras) {
                setRequestSuccess();
                super.onConnectError(extras);
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                setRequestSuccess();
                super.onBusinessFail(resp, extras);
            }

            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                setRequestSuccess();
                switch (operating_code) {
                    case "recommend_provider":
                        mIsExist = 1;
                        ToastUtil.show(ResourceDetailV4Act.this, getResources().getString(R.string.recommend_success));
                        break;
                    case "unrecommend_provider":
                        mIsExist = 0;
                        ToastUtil.show(ResourceDetailV4Act.this, getResources().getString(R.string.recommend_cancel));
                        break;
                }
            }
        }).configMethod(CommonHttp.Method.POST).showToast(true).showDialog(false).sendRequest(Constant.ADMINISTRATOR_OPERATING, params);
    }

    /**
     * Removes the provider from favorites through a token-authenticated call, then marks aboutWe
     * as not favorited and lowers the stored favorite count by one.
     */
    private void cancelCollect() {
        AjaxParams params = HttpParamsBuilder.begin().addToken().add("fType", "enterprise").add("fId", id).end();
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                aboutWe.setIs_favorite("0");
                ToastUtil.show(ResourceDetailV4Act.this, getResources().getString(R.string.cancle_collect));
                LoginAction.setCollectCount(-1);
            }
        }).configMethod(CommonHttp.Method.POST).sendRequest(Constant.FAVORITEPOST, params);
    }

    /**
     * Adds the provider to favorites through a separate endpoint, then marks aboutWe as favorited
     * and raises the stored favorite count by one.
     */
    private void requestCollect() {
        AjaxParams params = HttpParamsBuilder.begin().addToken().add("fType", "enterprise").add("fId", id).end();
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                aboutWe.setIs_favorite("1");
                ToastUtil.show(ResourceDetailV4Act.this, getResources().getString(R.string.collect_success));
                LoginAction.setCollectCount(1);
            }
        }).configMethod(CommonHttp.Method.POST).sendRequest(Constant.FAVORITE, params);
    }

    /**
     * Collapses the header and shows the dim overlay behind the category dialog; the overlay is
     * hidden again on dismiss, and the chosen category is forwarded to the product fragment.
     */
    public void showTypeDialog(List<ProductCategory> list) {
        appbar.setExpanded(false);
        bg_view.setVisibility(View.VISIBLE);
        ProductTypeDialog dialog = new ProductTypeDialog(this, new ProductTypeDialog.OnTypeClickListener() {
            @Override
            public void onTypeClick(List<ProductCategory> list, int index) {
                productFragment.onTypeClick(list, index);
            }
        });
        dialog.show();
        dialog.setList(list);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                bg_view.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Opens the product named by the intent's product_id from the fetched list, after appending a
     * timestamped trace entry to App.stringBuffer. Group-buy products ("is_fight" "1") go to the
     * group-buy screen. Products with a detail page go to the detail activity for a result with
     * the cart. All others get the quick dialog, preceded for administrators by a recommend-state
     * check.
     */
    protected void showProductDialog(List<ProductsAndService> list) {
        App.stringBuffer.append("ResourceDialog|" + ViewHelper.getCurrentTime() + ",");
        int index = -1;
        if (!StringUtil.isNotEmpty(product_id)) {
            return;
        }
        boolean has = false;
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                // The loop does not stop at the first match, so every entry with this id is
                // routed.
                if (TextUtils.equals(list.get(i).getId(), product_id)) {
                    index = i;
                    has = true;
                    MobclickAgent.onEvent(ResourceDetailV4Act.this, "umeng_product_detail");
                    if (TextUtils.equals(list.get(index).getIs_fight(), "1")) {
                        Intent intent = new Intent(ResourceDetailV4Act.this, GroupBuyProductDetailAct.class);
                        intent.putExtra("new_is_delivery", aboutWe.getNew_is_delivery());
                        intent.putExtra("product_id", list.get(index).getId());
                        startActivity(intent);
                    } else {
                        if (TextUtils.equals(list.get(index).getIs_detail(), "1")) {
                            Intent intent = new Intent(ResourceDetailV4Act.this, ProductDetailActV3.class);
                            intent.putExtra("new_is_delivery", aboutWe.getNew_is_delivery());
                            intent.putExtra("product_id", list.get(index).getId());
                            intent.putExtra("carList", (Serializable) carList);
                            startActivityForResult(intent, 100);
                        } else {
                            if (TextUtils.equals(isAdministrator,"1")){
                                checkDynamicIsExist2(product_id, list.get(i));
                            } else {
                                showNoDetail(product_id, list.get(i));
                            }
                        }
                    }
                }
            }
        }
        // Also shown when the response list is null or empty, since then nothing can match.
        if (!has) {
            ToastUtil.show(this, "该商品已下架");
        }
    }

    /**
     * Quick dialog for a product without a detail page. It cannot be dismissed by touch or back
     * and is skipped when the activity is finishing. Administrators see the product's recommend
     * state from mIsExist2.
     */
    private void showNoDetail(final String product_id, ProductsAndService pas) {
        ProductDetailDialog dialog = new ProductDetailDialog(this, pas, new ProductDetailDialog.OnCountChangeEvent() {

            @Override
            public void OnCountChange(ProductDetail product) {
                // Adding uses the first specification only, and a product without specifications
                // adds nothing.
                if (product.getSpecification_list() == null || product.getSpecification_list().isEmpty())
                    return;
                ProductDetailEntity.Specification specification = (ProductDetailEntity.Specification) product.getSpecification_list().get(0);
                if (ResourceDetailV4Act.this.carList != null && !ResourceDetailV4Act.this.carList.isEmpty()) {
                    boolean has = false;
                    for (int i = 0; i < ResourceDetailV4Act.this.carList.size(); i++) {
                        // Entries are matched by specification id, so two specifications of one
                        // product are separate cart lines.
                        if (TextUtils.equals(ResourceDetailV4Act.this.carList.get(i).getSpecification().getId(), specification.getId())) {
                            has = true;
                            // One more unit is refused when it would exceed the stock, leaving the
                            // count unchanged; otherwise the count rises by one, capped at 99. For
                            // example, count 5 with stock 5 shows the stock toast, and count 99
                            // with ample stock stays at 99.
                            if (ResourceDetailV4Act.this.carList.get(i).getSelect_count() + 1 > ResourceDetailV4Act.this.carList.get(i).getSpecification().getSpecification_inventory()) {
                                ToastUtil.show(ResourceDetailV4Act.this, "库存不足");
                                ResourceDetailV4Act.this.carList.get(i).setSelect_count(ResourceDetailV4Act.this.carList.get(i).getSelect_count());
                            } else {
                                if (ResourceDetailV4Act.this.carList.get(i).getSelect_count() + 1 > 99) {
                                    ResourceDetailV4Act.this.carList.get(i).setSelect_count(99);
                                } else {
                                    ResourceDetailV4Act.this.carList.get(i).setSelect_count(ResourceDetailV4Act.this.carList.get(i).getSelect_count() + 1);
                                }
                            }
                            break;
                        }
                    }
                    if (!has) {
                        ProductsAndService pass = new ProductsAndService();
                        pass.setId(product.getProduct_id());
                        pass.setPic(product.getPic());
                        pass.setName(product.getProduct_name());
                        pass.setSelect_count(1);
                        pass.setSpecification(specification);
                        ResourceDetailV4Act.this.carList.add(pass);
                    }
                } else {
                    ProductsAndService pass = new ProductsAndService();
                    pass.setId(product.getProduct_id());
                    pass.setPic(product.getPic());
                    pass.setName(product.getProduct_name());
                    pass.setSelect_count(1);
                    pass.setSpecification(specification);
                    ResourceDetailV4Act.this.carList.add(pass);
                }
                // Saves and recounts so the bottom bar and the stored cart reflect the added unit.
                ResourceDetailV4Act.this.refreshCartView();
            }

            @Override
            public void OnRecommend(final ImageView v) {
                // Flips the product's recommend state with business type "6", the choice depending
                // on the current mIsExist2.
                administratorOperating2("6", product_id, mIsExist2 == 1 ? "unrecommend_product" : "recommend_product", v);
            }
        });
        if (!isFinishing()) {
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            if (TextUtils.equals(isAdministrator,"1")) {
                dialog.setRecommend(mIsExist2);
            }
        }
    }

    /**
     * Product version of administratorOperating: on success it records mIsExist2 and switches the
     * dialog's recommend icon between the selected and normal images.
     */
    private void administratorOperating2(final String business_type, String business_id, final String operating_code, final ImageView v) {
        setRequestInit();
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<>();
        map.put("business_type", business_type);
        map.put("business_id", business_id);
        map.put("operating_code", operating_code);
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onConnectError(Bundle extras) {
                setRequestSuccess();
                super.onConnectError(extras);
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                setRequestSuccess();
                super.onBusinessFail(resp, extras);
            }

            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                setRequestSuccess();
                switch (operating_code) {
                    case "recommend_product":
                        mIsExist2 = 1;
                        ToastUtil.show(ResourceDetailV4Act.this, getResources().getString(R.string.recommend_success));
                        v.setImageResource(R.drawable.topbar_ico_recommend_selected);
                        break;
                    case "unrecommend_product":
                        mIsExist2 = 0;
                        ToastUtil.show(ResourceDetailV4Act.this, getResources().getString(R.string.recommend_cancel));
                        v.setImageResource(R.drawable.topbar_ico_recommend_normal);
                        break;
                }
            }
        }).configMethod(CommonHttp.Method.POST).showToast(true).showDialog(false).sendRequest(Constant.ADMINISTRATOR_OPERATING, params);
    }

    /**
     * Fetches one product by id and hands the result to showProductDialog; used for the product
     * passed in the intent.
     */
    private void getCartProductDetail(String id) {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<>();
        map.put("product_ids", id);
        params.put("params", RequestParamsUtil.getHttpParams(map, false));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                List<ProductsAndService> list = new Gson().fromJson(resp.optString("data"), new TypeToken<List<ProductsAndService>>() {
                }.getType());
                showProductDialog(list);
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                super.onBusinessFail(resp, extras);
            }

            @Override
            public void onConnectError(Bundle extras) {
                super.onConnectError(extras);
            }
        }).configMethod(CommonHttp.Method.POST).showToast(false).showDialog(false).sendRequest(Constant.CART_PRODUCT_DETAIL, params);
    }

    /**
     * Fetches every product in the given cart by its comma-joined ids and passes both the cart and
     * the server's answer to refreshCarList.
     */
    private void getCartProductDetail(final List<ProductsAndService> list) {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<>();
        map.put("product_ids", getIds(list));
        params.put("params", RequestParamsUtil.getHttpParams(map, false));
        new CommonHttp(this, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle extras) {
                List<ProductsAndService> list1 = new Gson().fromJson(resp.optString("data"), new TypeToken<List<ProductsAndService>>() {
                }.getType());
                refreshCarList(list, list1);
            }

            @Override
            public void onBusinessFail(JSONObject resp, Bundle extras) {
                super.onBusinessFail(resp, extras);
            }

            @Override
            public void onConnectError(Bundle extras) {
                super.onConnectError(extras);
            }
        }).configMethod(CommonHttp.Method.POST).showToast(false).showDialog(false).sendRequest(Constant.CART_PRODUCT_DETAIL, params);
    }

    /**
     * Walks the cart backwards so that removing an entry does not shift the entries still to be
     * checked. An entry survives only if the server returned its product with a specification of
     * the same id. For example, a cart of A with spec s1 and B with spec s2, against a response
     * holding only A with specs s1 and s3, keeps only the A entry. A null or empty response
     * removes every entry.
     */
    private void refreshCarList(List<ProductsAndService> cacheList, List<ProductsAndService> list) {
        boolean has_product;
        for (int j = cacheList.size() - 1; j >= 0; j--) {
            has_product = false;
            if (list != null && !list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    if (TextUtils.equals(list.get(i).getId(), cacheList.get(j).getId())) {
                        List<ProductDetailEntity.Specification> SpecificationList = list.get(i).getSpecification_list();
                        for (int k = 0; k < SpecificationList.size(); k++) {
                            if (TextUtils.equals(SpecificationList.get(k).getId(), cacheList.get(j).getSpecification().getId())) {
                                has_product = true;
                            }
                        }
                    }
                }
            }
            if (!has_product) {
                cacheList.remove(j);
            }
        }
        // the cart itself was checked in place; adding it to itself would double every entry
        if (cacheList != carList) {
            carList.addAll(cacheList);
        }
        // Recounts after validation so the bottom bar shows only the entries that survived.
        refresh(-1);
    }


    /**
     * Joins the product ids with commas and drops the trailing comma, so ids "3" and "7" give
     * "3,7"; a null or empty list gives an empty string.
     */
    private String getIds(List<ProductsAndService> list) {
        String s = "";
        if (list == null || list.isEmpty()) {
            return s;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i).getId());
            sb.append(",");
        }
        s = sb.substring(0, sb.length() - 1);
        return s;
    }

    /**
     * Routes a tapped product the same way showProductDialog routes the intent's product:
     * group-buy screen, detail activity for a result, or the quick dialog with an administrator
     * recommend check first.
     */
    public void productClick(ProductsAndService pas) {
        MobclickAgent.onEvent(ResourceDetailV4Act.this, "umeng_product_detail");
        if (TextUtils.equals(pas.getIs_fight(), "1")) {
            Intent intent = new Intent(ResourceDetailV4Act.this, GroupBuyProductDetailAct.class);
            intent.putExtra("new_is_delivery", aboutWe.getNew_is_delivery());
            intent.putExtra("product_id", pas.getId());
            startActivity(intent);
        } else {
            if (TextUtils.equals(pas.getIs_detail(), "1")) {
                Intent intent = new Intent(ResourceDetailV4Act.this, ProductDetailActV3.class);
                intent.putExtra("new_is_delivery", aboutWe.getNew_is_delivery());
                intent.putExtra("product_id", pas.getId());
                intent.putExtra("carList", (Serializable) carList);
                startActivityForResult(intent, 100);
            } else {
                if (TextUtils.equals(isAdministrator,"1")){
                    checkDynamicIsExist2(pas.getId(), pas);
                } else {
                    showNoDetail(pas.getId(), pas);
                }
            }
        }
    }
}

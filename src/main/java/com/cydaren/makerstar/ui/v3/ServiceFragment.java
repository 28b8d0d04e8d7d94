/*
 * Builds the service tab screen. On setup it shows the last cached service and ad responses from
 * private preferences, then posts both requests again and re-renders from each successful reply,
 * saving that reply back to the cache. The service reply is parsed once into productEntity, which
 * fillResult shares with getCategory, fillCoupon and fillHotData to fill the product list, the
 * search hint, four category tiles, a horizontal coupon strip and today's hot products. The ad
 * reply drives the pager at the top. Swipe-to-refresh repeats both requests, and the get_http_data
 * flag decides whether a failed service request shows the failure view with a retry.
 */
package com.cydaren.makerstar.ui.v3;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.adapter.ServiceAdapter;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.base.BaseF;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.database.DBManager;
import com.cydaren.makerstar.entity.AdEvent;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.entity.ProductEntity;
import com.cydaren.makerstar.ui.answer.AnswerListAct;
import com.cydaren.makerstar.ui.app.WebViewAct;
import com.cydaren.makerstar.ui.cms.CMSDetailAct;
import com.cydaren.makerstar.ui.entrepreneurship.EntrepreneurshipMainAct;
import com.cydaren.makerstar.ui.event.EventDetailAct;
import com.cydaren.makerstar.ui.find.MarkersDetailV4Act;
import com.cydaren.makerstar.ui.mainv3.ApartmentAct;
import com.cydaren.makerstar.ui.mainv4.AllChannelAct;
import com.cydaren.makerstar.ui.mainv4.DemandListActivity;
import com.cydaren.makerstar.ui.mainv4.ResourceUtils;
import com.cydaren.makerstar.ui.space.SpaceDetailV3Act;
import com.cydaren.makerstar.ui.v2.CouponListAct;
import com.cydaren.makerstar.ui.v2.ResourceListAct;
import com.cydaren.makerstar.ui.v4.AllTypeAct;
import com.cydaren.makerstar.ui.v4.ProductSearchAct;
import com.cydaren.makerstar.ui.v4.ResourceDetailV4Act;
import com.cydaren.makerstar.ui.v4.SaleAct;
import com.cydaren.makerstar.util.AdViewHelper;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.DensityUtil;
import com.cydaren.makerstar.util.JSONUtil;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.TimeUtils;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.http.HttpC;
import com.cydaren.makerstar.widget.MyPageTransform;
import com.cydaren.makerstar.widget.MyScrollView;
import com.cydaren.makerstar.widget.NoScrollViewPager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

public class ServiceFragment extends BaseF implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Keys under which the raw ad and service responses are cached as JSON strings. Both live in
     * the preference file named by PRE_SERVICE_NAME, so changing that name discards every cached
     * response.
     */
    private static final String AD_DATA = "ad_data";
    private static final String HTTP_DATA = "http_data";
    private static final String PRE_SERVICE_NAME = "service_http_data_V6";
    private SharedPreferences mPreferences;
    private AdViewHelper adViewHelper;
    /**
     * Row data handed to ServiceAdapter when it is built. fillResult clears and refills this same
     * list in place rather than assigning a new one, then notifies the adapter that the data
     * changed.
     */
    List<ProductEntity.ServiceData> mList;
    @ViewInject(id = R.id.ad_view_pager)
    private NoScrollViewPager ad_view_pager;
    ServiceAdapter adapter;
    private ProductEntity productEntity;
    @ViewInject(id = R.id.coupon_grid)
    private LinearLayout coupon_grid;
    @ViewInject(id = R.id.hot_layer)
    LinearLayout hot_layer;
    @ViewInject(id = R.id.coupon_view)
    View coupon_view;
    /**
     * Set to true once service data has been shown, from the cache or from the network, and never
     * reset. While it is false, a failed service request replaces the screen with the failure
     * view. Once it is true, failures leave the shown data in place.
     */
    private boolean get_http_data;
    @ViewInject(id = R.id.service_home)
    private MyScrollView service_home;
    @ViewInject(id = R.id.search_layout)
    private ViewGroup search_layout;
    @ViewInject(id = R.id.button_view)
    private ViewGroup button_view;

    @ViewInject(id = R.id.refresh_layout)
    private SwipeRefreshLayout refresh_layout;
    @ViewInject(id = R.id.title_bar_ll)
    private LinearLayout title_bar_ll;
    @ViewInject(id = R.id.top_view)
    private View top_view;

    /**
     * Shared listener for the hot-product cards. fillHotData stores each card's HotData as the tag
     * of its item_view, and this listener opens the resource detail screen with that product id
     * and enterprise id. It relies on the tag being set before any click.
     */
    View.OnClickListener itemClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ProductEntity.HotData hotData= (ProductEntity.HotData) v.getTag();
            Intent in=new Intent(getActivity(), ResourceDetailV4Act.class);
            in.putExtra("product_id",hotData.getProduct_id());
            in.putExtra("id",hotData.getEnterprise_id());
            startActivity(in);
        }
    };
    private ResourceUtils resourceUtils;

    /**
     * Configures the inherited immersion bar so that title_bar_ll is treated as the title bar
     * under the status bar, with dark status-bar text.
     */
    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(title_bar_ll)
                .statusBarDarkFont(true, 0.2f)
                .init();
    }


    /**
     * Registers with the event bus before the base setup runs. onDestroy unregisters, and the two
     * calls must stay paired or the bus keeps a reference to a destroyed fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        App.EVENTBUS.register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_service, container, false);
        return view;
    }

    DBManager dbManager;

    /**
     * The order matters here. The adapter, preferences and ad helper must exist before the cached
     * responses are rendered, and the cache is drawn before the network calls so the screen fills
     * at once. The request state moves through the base class: setRequestInit here,
     * setRequestSuccess in fillResult, and setRequestFailure on a failed service call.
     */
    @Override
    protected void initData() {
        resourceUtils = new ResourceUtils(getActivity());
        setRequestInit();
        dbManager=new DBManager(getActivity());
        // The see-all coupon icon stays hidden until fillCoupon finds at least one coupon.
        all.setVisibility(View.GONE);
        ViewHelper.setRefreshData(refresh_layout, this);
        mList = new ArrayList<>();
        service_home.setBottomView(button_view);
        mPreferences = getActivity().getSharedPreferences(PRE_SERVICE_NAME, Context.MODE_PRIVATE);
        adViewHelper = new AdViewHelper(getActivity(), ad_view_pager);
        ad_view_pager.setPageTransformer(true, new MyPageTransform());
        ad_view_pager.setPageMargin(12);
        mInflater = LayoutInflater.from(getActivity());
        // Moves initial focus onto top_view so that no other child takes it when the screen opens.
        top_view.setFocusable(true);
        top_view.setFocusableInTouchMode(true);
        top_view.requestFocus();
        adapter = new ServiceAdapter(getActivity(), mList);
        product_list.setAdapter(adapter);
        // show the cached responses first, then refresh from the server
        String httpData = mPreferences.getString(HTTP_DATA, null);
        String adData = mPreferences.getString(AD_DATA, null);
        // Cached service data counts as shown data, so a later network failure keeps the cached
        // screen instead of switching to the failure view.
        if (StringUtil.isNotEmpty(httpData)) {
            get_http_data = true;
            fillResult(JSONUtil.toJsonObject(httpData));
        }
        if (StringUtil.isNotEmpty(adData)) {
            fillTopAd(JSONUtil.toJsonObject(adData));
        }
        // Both requests run at the same time, and their replies can arrive in either order. Each
        // reply touches only its own part of the screen.
        getService();
        getAd();
    }

    /**
     * Requests the ads for location "5". Only onBusinessSuccess is overridden here. The raw
     * response is cached before it is rendered, so the next launch can start from it.
     */
    private void getAd() {
        Map<String, String> map = new HashMap<>();
        map.put("ad_location", "5");
        new HttpC(getActivity(), new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                mPreferences.edit().putString(AD_DATA, resp.toString()).apply();
                fillTopAd(resp);
            }
        }).showToast(false).doPost(Constant.START_INDEX_V101, map);
    }

    @ViewInject(id = R.id.product_list)
    ListView product_list;

    /**
     * Posts an empty parameter map. On success it stops the refresh spinner, marks data as shown
     * and caches the whole response. Only after that does it check whether the fragment is
     * detached, so a reply that arrives after detach still updates the cache for the next launch.
     */
    void getService() {
        Map<String, String> map = new HashMap<>();
        new HttpC(getActivity(), new HttpC.HandlerResultImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp) {
                super.onBusinessSuccess(resp);
                JSONObject js=resp.optJSONObject("data");
                LogUtil.e(TAG,"js======="+js.optString("service_recommendation_list"));
                ViewHelper.setRefreshing(refresh_layout, false);
                get_http_data = true;
                mPreferences.edit().putString(HTTP_DATA, resp.toString()).apply();
                if (getActivity() == null)
                    return;
                fillResult(resp);
            }

            @Override
            public void onBusinessFail(String errorMessage) {
                super.onBusinessFail(errorMessage);
                ViewHelper.setRefreshing(refresh_layout, false);
                // The failure view appears only when nothing has been shown yet. Its retry resets
                // the loading state and reissues the service request alone. The ad request is not
                // repeated.
                if (!get_http_data) {
                    setRequestFailure(new RefreshListener() {
                        @Override
                        public void onRefresh() {
                            setRequestInit();
                            getService();
                        }
                    });
                }
            }

            @Override
            public void onConnectError() {
                super.onConnectError();
                ViewHelper.setRefreshing(refresh_layout, false);
                // Connection errors follow the same rule as business failures: the spinner stops,
                // and the failure view with retry appears only if no data has been shown yet.
                if (!get_http_data) {
                    setRequestFailure(new RefreshListener() {
                        @Override
                        public void onRefresh() {
                            setRequestInit();
                            getService();
                        }
                    });
                }
            }
        }).showToast(false).doPost(Constant.GET_APP_SERVICES, map);
    }


    @ViewInject(id = R.id.search_edit)
    TextView search_edit;
    /**
     * Parses the data object into productEntity and replaces the adapter's rows. It then rebuilds
     * the category, coupon and hot sections, which all read productEntity, so they must run after
     * it is assigned.
     */
    void fillResult(JSONObject resp) {
        setRequestSuccess();
        mList.clear();
        productEntity = new Gson().fromJson(resp.optString("data"), ProductEntity.class);
        mList.addAll(productEntity.getService_recommendation_list());
        adapter.notifyDataSetChanged();
        // An empty keyword list clears the search text, a non-empty list shows the first title,
        // and a null list leaves the previous text unchanged. This text is what both the search
        // bar and the first category tile pass on as search_word.
        if(productEntity.getSearch_box_key_word()!=null&&productEntity.getSearch_box_key_word().isEmpty()){
            search_edit.setText("");
        }else if(productEntity.getSearch_box_key_word()!=null){
            search_edit.setText(productEntity.getSearch_box_key_word().get(0).getTitle());
        }

        getCategory();
        fillCoupon();
        fillHotData();
    }


    /**
     * Parses data as a list of AdEvent. A single ad with content type "0" goes to the ad helper
     * and leaves the pager's visibility as it was. A single ad of any other type hides the pager
     * and goes to initWebView, whose body is empty. Several ads make the pager visible and go to
     * the helper. No ads hide the pager.
     */
    private void fillTopAd(JSONObject resp) {
        Type listType = new TypeToken<List<AdEvent>>() {
        }.getType();
        List<AdEvent> list = new Gson().fromJson(resp.optString("data"), listType);
        if (!list.isEmpty() && list.size() > 0) {
            if (list.size() == 1) {
                // Only the one-ad path stores the ad in adEvent.
                adEvent = list.get(0);
                if (adEvent.getAd_content_type().equals("0")) {
                    adViewHelper.showAdViews(resp);
                } else {
                    ad_view_pager.setVisibility(View.GONE);
                    initWebView(adEvent.getAd_content_url());
                }
            } else {
                ad_view_pager.setVisibility(View.VISIBLE);
                adViewHelper.showAdViews(resp);
            }
        } else {
            ad_view_pager.setVisibility(View.GONE);
        }
    }

    private LayoutInflater mInflater;
    /**
     * Labels for the four category tiles. Their index matches the switch cases in getCategory and
     * in its click handler, and their count sets the width of the grid.
     */
    private final static String[] Category = {"服务分类", "服务商", "众包", "众答"};

    @ViewInject(id = R.id.grid)
    private LinearLayout grid;

    /**
     * Rebuilds the four-tile row only when the functions data is present. Otherwise the grid keeps
     * whatever it showed before. Worked width: 4 tiles of 90dp plus (4+8) gaps of 8dp gives 360+96
     * = 456dp, converted to pixels, with a height of 120dp.
     */
    void getCategory() {
        if(productEntity.getFunctions()==null){

        }else {
            int size = Category.length;
            int w = DensityUtil.dip2px(getActivity(), 90);
            int h = DensityUtil.dip2px(getActivity(), 120);
            int spaceWidht = DensityUtil.dip2px(getActivity(), 8);
            int widht = size * w + ( size + 8) * spaceWidht;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(widht, h);
            params.topMargin = DensityUtil.dip2px(getActivity(), 30);
            grid.setLayoutParams(params);
            grid.removeAllViews();
            for (int i = 0; i < Category.length; i++) {
                View v =LayoutInflater.from(getActivity()).inflate(R.layout.category_item, null);
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(w, h);
                // The first tile sits flush at the start, and each later tile gets an 8dp gap on
                // its left.
                if (i != 0) {
                    ll.leftMargin = spaceWidht;
                }
                v.setLayoutParams(ll);
                grid.addView(v);
                TextView name = (TextView) v.findViewById(R.id.name);
                ImageView img = (ImageView) v.findViewById(R.id.img);
                switch (i) {
                    case 0:
                        name.setText(Category[0]);
                        // Each image load is skipped while the fragment has no activity, because
                        // Glide.with needs a live context.
                        if (getActivity() != null)
                            Glide.with(getActivity()).load(productEntity.getFunctions().getAll_type_img()).into(img);
                        break;
                    case 1:
                        if (getActivity() != null)
                            Glide.with(getActivity()).load(productEntity.getFunctions().getEnterprise_img()).into(img);
                        name.setText(Category[1]);
                        break;
                    case 2:
                        if (getActivity() != null) {
                            Glide.with(getActivity()).load(productEntity.getFunctions().getCrowdsourcereward_img()).into(img);
                        }


                        name.setText(Category[2]);
                        break;
                    case 3:
                        if (getActivity() != null)
                            Glide.with(getActivity()).load(productEntity.getFunctions().getCrowdsource_img()).into(img);
                        name.setText(Category[3]);
                        break;
                    default:
                        break;
                }
                // The tile's index is stored as its tag and read back on click. Index 0 opens
                // AllTypeAct with the current search text, 1 opens the resource list, 2 opens the
                // demand list and 3 opens the answer list.
                v.setTag(i);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Integer data = (Integer) v.getTag();
                        switch (data) {
                            case 0:
                                Intent intent=new Intent(getActivity(), AllTypeAct.class);
                                intent.putExtra("search_word",search_edit.getText().toString().trim());
                                startActivity(intent);
                                break;
                            case 1:
                                startActivity(ResourceListAct.class);
                                break;
                            case 2:
                                startActivity(DemandListActivity.class);
                                break;
                            case 3:
                                startActivity(AnswerListAct.class);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        }

    }

    /**
     * Shows the hot layer whenever the list is non-null, even when it is empty, and rebuilds one
     * card per product. A null list hides the layer. The date string is computed once before the
     * loop and reused for each card's weekday.
     */
    void fillHotData() {
        if(productEntity.getHot_today_pro()!=null){
            hot_layer.setVisibility(View.VISIBLE);
            hot_layer.removeAllViews();
            List<ProductEntity.HotData> list=productEntity.getHot_today_pro();
            if(!list.isEmpty()){
                String dateTime= TimeUtils.getCurrentDate();
                for(int i=0;i<list.size();i++){
                    View v=LayoutInflater.from(getActivity()).inflate(R.layout.item_hot_pro,null);
                    hot_layer.addView(v);
                    View item_view=v.findViewById(R.id.item_view);
                    TextView today= (TextView) v.findViewById(R.id.today);
                    ImageView pingtuan= (ImageView) v.findViewById(R.id.pingtuan);
                    TextView title= (TextView) v.findViewById(R.id.title);
                    ImageView img= (ImageView) v.findViewById(R.id.img);
                    TextView name= (TextView) v.findViewById(R.id.name);
                    TextView desc= (TextView) v.findViewById(R.id.desc);
                    TextView sale= (TextView) v.findViewById(R.id.sale);
                    // A tap on the sale button, or on the card outside item_view, opens SaleAct. A
                    // tap on item_view opens the product detail through itemClick.
                    sale.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(SaleAct.class);
                        }
                    });
                    name.setText(list.get(i).getProduct_name());
                    desc.setText(list.get(i).getEnterprise_name());
                    if (getActivity() != null)
                        Glide.with(getActivity()).load(Config.IMG_URL_PRE+list.get(i).getPic()).error(R.drawable.img_default01).placeholder(R.drawable.img_default01).into(img);
                    // The group-buy badge shows only when is_fight is exactly "1". Any other
                    // value, including empty, hides it.
                    if(StringUtil.isNotEmpty(list.get(i).getIs_fight())&& TextUtils.equals("1",list.get(i).getIs_fight())){
                        pingtuan.setVisibility(View.VISIBLE);
                    }else{
                        pingtuan.setVisibility(View.GONE);
                    }
                    // Each card shows today's date followed by four spaces and the weekday worked
                    // out from dateTime.
                    today.setText(TimeUtils.getCurrentDateChinese()+"    "+ViewHelper.getWeekOfDate(getActivity(),dateTime));
                    title.setText(list.get(i).getToday_hot_sell_title());
                    item_view.setTag(list.get(i));
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(SaleAct.class);
                        }
                    });
                    item_view.setOnClickListener(itemClick);

                }
            }
        }else{
            hot_layer.setVisibility(View.GONE);
        }
    }

    @ViewInject(id = R.id.all)
    ImageView all;

    /**
     * Hides both the strip and the see-all icon when the coupon list is null or empty. Otherwise
     * it sizes coupon_grid to fit every card and adds one 285 by 90 dp card per coupon. Each card,
     * including the first, gets a 10dp left margin.
     */
    void fillCoupon() {
        if (productEntity.getCoupon_list() == null||productEntity.getCoupon_list().isEmpty()) {
            all.setVisibility(View.GONE);
            coupon_view.setVisibility(View.GONE);
        } else {
            coupon_view.setVisibility(View.VISIBLE);
            all.setVisibility(View.VISIBLE);
            int size = productEntity.getCoupon_list().size();
            int w = DensityUtil.dip2px(getActivity(), 285);
            int h = DensityUtil.dip2px(getActivity(), 90);
            int spaceWidht = DensityUtil.dip2px(getActivity(), 10);
            // Sized from the number of coupons. With four coupons, 285dp cards and
            // 10dp spacing: 4*285 + 12*10 = 1260dp.
            int widht = size * w + (size + 8) * spaceWidht;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(widht, h);
            params.topMargin = DensityUtil.dip2px(getActivity(), 30);
            coupon_grid.setLayoutParams(params);
            coupon_grid.removeAllViews();
            for (int i = 0; i < productEntity.getCoupon_list().size(); i++) {
                View v =LayoutInflater.from(getActivity()).inflate(R.layout.item_service_coupon, null);
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(w, h);
                ll.leftMargin = spaceWidht;
                v.setLayoutParams(ll);
                coupon_grid.addView(v);
                ImageView img = (ImageView) v.findViewById(R.id.img);
                TextView name = (TextView) v.findViewById(R.id.name);
                TextView desc= (TextView) v.findViewById(R.id.desc);
                if (getActivity() != null)
                    Glide.with(getActivity()).load(Config.IMG_URL_PRE + productEntity.getCoupon_list().get(i).getCompany_picture()).placeholder(R.drawable.img_default01).error(R.drawable.img_default01).crossFade(1000).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(img);
                // Captured as final so that each card's click listener keeps its own coupon rather
                // than reading the loop variable later.
                final ProductEntity.CouponData couponData=productEntity.getCoupon_list().get(i);
                // Types "1" and "2" both show the coupon name. Any other type leaves the name view
                // as inflated.
                if(TextUtils.equals(couponData.getCoupon_type(),"1")){
                    name.setText(couponData.getCoupon_name());
                }else if(TextUtils.equals(couponData.getCoupon_type(),"2")){
                    name.setText(couponData.getCoupon_name());
                }
                desc.setText("截止领取时间："+couponData.getGive_end_time());
                v.setTag(couponData);
                // A coupon tap opens the resource detail with from_type "coupon" and the coupon's
                // enterprise id, instead of a product id.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent in=new Intent(getActivity(), ResourceDetailV4Act.class);
                        in.putExtra("from_type","coupon");
                        in.putExtra("id",couponData.getEnterprise_id());
                        startActivity(in);
                    }
                });

            }
        }
    }






    /**
     * Holds the single ad from the last response that contained exactly one ad.
     */
    private AdEvent adEvent;

    /**
     * Routes clicks on the see-all coupon icon and on the search bar to this fragment's onClick.
     */
    @Override
    protected void initEvent() {
        all.setOnClickListener(this);
        search_layout.setOnClickListener(this);
    }

    public void refreshView(Bundle bundle) {

    }

    /**
     * Swipe refresh reissues both requests. Only getService stops the spinner, and it does so on
     * every outcome: success, business failure and connection error.
     */
    @Override
    public void onRefresh() {
        getAd();
        getService();
    }

    private void initWebView(String url) {
    }

private  AdEvent screen;





    /**
     * Routes an ad tap and ignores it on a fast repeat click or a null item. Skip type "1" opens
     * the ad URL in WebViewAct, and the title extra is overwritten with the ad title. Skip type
     * "0" picks the target screen from business_type "0" to "6", each receiving the business id
     * and title. Type "7" calls resourceUtils.toResource. Skip type "2" does nothing.
     */
    private void toDensity(AdEvent item) {
        if (AppUtil.isFastClick() || item == null)
            return;
        Intent in = new Intent();
        in.putExtra("id", item.getBusiness_id());
        in.putExtra("title", item.getBusiness_title());
        if (TextUtils.equals(item.getAd_skip_type(), "1")) {
            in.putExtra("url", item.getAd_skip_url());
            in.putExtra("title", item.getAd_title());
            in.setClass(getActivity(), WebViewAct.class);
            getActivity().startActivity(in);
        } else if (TextUtils.equals(item.getAd_skip_type(), "0")) {
            if(item.getBusiness_type().equals("0")){
                in.setClass(getActivity(), EntrepreneurshipMainAct.class);
            }else if(item.getBusiness_type().equals("1")){
                in.setClass(getActivity(), EventDetailAct.class);
            }else if(item.getBusiness_type().equals("2")){
                // Content ads pass a relative URL built from the business id. For example, id 42
                // gives "view_V101?contentId=42".
                in.putExtra("url", "view_V101?contentId="
                        + item.getBusiness_id());
                in.setClass(getActivity() , CMSDetailAct.class);
            }else if (item.getBusiness_type().equals("3")) {
                in.setClass(getActivity() , SpaceDetailV3Act.class);
            }else if (item.getBusiness_type().equals("4")) {
                in.setClass(getActivity() , ApartmentAct.class);
            }else if (item.getBusiness_type().equals("5")) {
                in.setClass(getActivity(), MarkersDetailV4Act.class);
            }else if (item.getBusiness_type().equals("6")) {
                in.setClass(getActivity(), ResourceDetailV4Act.class);
            }else if(item.getBusiness_type().equals("7")){
                resourceUtils.toResource();
            }
            getActivity().startActivity(in);
        } else if (TextUtils.equals(item.getAd_skip_type(), "2")) {
        }

    }

    /**
     * The search bar ignores fast repeat taps and opens product search seeded with the text
     * currently in search_edit, which is the hint placed there by fillResult.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all:
                startActivity(CouponListAct.class);
                break;
            case R.id.search_layout:
                if(!AppUtil.isFastClick()){
                    Intent intent=new Intent(getActivity(),ProductSearchAct.class);
                    intent.putExtra("search_word",search_edit.getText().toString().trim());
                    startActivity(intent);
                }

                break;
            case R.id.channel_title:
                startActivity(AllChannelAct.class);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the link held in the view's tag in WebViewAct, after reporting it through
     * statisticsChannel with "1". Tags that are null or empty are ignored.
     */
    private View.OnClickListener channelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String link = (String) v.getTag();
            if (StringUtil.isNotEmpty(link)) {
                statisticsChannel("1", link);
                Intent intent=new Intent(getActivity(),WebViewAct.class);
                intent.putExtra("url",link);
                startActivity(intent);
            }
        }
    };


    /**
     * Receives ServiceRefresh events from the bus registered in onCreate. The body is empty, so
     * these events change nothing on this screen.
     */
    public void onEvent(EventNotify.ServiceRefresh serviceRefresh) {

    }

    /**
     * Unregisters before the base teardown, mirroring the order used in onCreate.
     */
    @Override
    public void onDestroy() {
        App.EVENTBUS.unregister(this);
        super.onDestroy();
    }

}

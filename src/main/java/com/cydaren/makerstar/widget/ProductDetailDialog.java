/*
 * Shows one product in a centred, full-width popup. The constructor keeps the list item, its id
 * and the callback. onCreate binds the views and sets the buy or sold-out state from the list
 * item. It then posts a detail request, and the response fills in the name, description, price,
 * status and image. The price text depends on the pay type and the first specification. Clicking
 * add or recommend first checks login and otherwise hands the fetched product, or the recommend
 * icon, to the OnCountChangeEvent listener.
 */
package com.cydaren.makerstar.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.data.Constant;
import com.cydaren.makerstar.entity.ProductDetail;
import com.cydaren.makerstar.entity.ProductDetailEntity;
import com.cydaren.makerstar.entity.ProductsAndService;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonHttp;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.RequestParamsUtil;
import com.cydaren.makerstar.util.ViewHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class ProductDetailDialog extends Dialog implements View.OnClickListener {

    private ImageView dialog_pic;
    private TextView dialog_name;
    private TextView dialog_price1;
    private TextView dialog_down;
    private TextView dialog_description;
    private ImageView btn_close;
    private Context mContext;
    /**
     * May be null, in which case add and recommend clicks only perform the login check.
     */
    private OnCountChangeEvent mListener;
    private TextView add_product;
    /**
     * Stays null until onBusinessSuccess parses the response, so an add click before then passes
     * null to the listener.
     */
    private ProductDetail product;
    private ImageView recommend_iv;
    private TextView item_sold;
    private DisplayImageOptions dio;
    private String product_id;
    /**
     * Source of the buy flag, inventory and point price; the constructor reads its id, so it must
     * be non-null when constructed.
     */
    private ProductsAndService productsAndService;

    public ProductDetailDialog(Context context, ProductsAndService productsAndService, OnCountChangeEvent listener) {
        super(context);
        mContext = context;
        this.productsAndService = productsAndService;
        this.product_id = productsAndService.getId();
        this.mListener = listener;
        // Every image state (empty URI, failure, loading) shows the same default drawable, and
        // loaded images are cached in memory and on disk.
        this.dio = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.img_default01).showImageOnFail(R.drawable.img_default01)
                .showImageOnLoading(R.drawable.img_default01).build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_product_detail);
        Window window = getWindow();
        LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        // A width of 0 means the app data holds no screen size yet; AppUtil measures it through
        // the context, which therefore must be an Activity, and the value is read again.
        int appWidth = App.getInstance().appData.getWidth();
        if (appWidth == 0) {
            LogUtil.i("app", "app force close...");
            AppUtil.getScreenSize((Activity) mContext);
            appWidth = App.getInstance().appData.getWidth();
        }
        window.setLayout((int) (appWidth * 1), LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(R.color.transparent);
        btn_close = (ImageView) findViewById(R.id.btn_close);
        btn_close.setOnClickListener(this);

        dialog_pic = (ImageView) findViewById(R.id.dialog_pic);
        dialog_name = (TextView) findViewById(R.id.dialog_name);
        dialog_price1 = (TextView) findViewById(R.id.dialog_price1);
        dialog_down = (TextView) findViewById(R.id.dialog_down);
        dialog_description = (TextView) findViewById(R.id.dialog_description);
        recommend_iv = (ImageView) findViewById(R.id.recommend_iv);
        add_product = (TextView) findViewById(R.id.add_product);
        item_sold = (TextView) findViewById(R.id.item_sold);
        // Runs last because its callback writes into the views bound above; refreshView only needs
        // the list item, so the buy state shows before the network reply.
        refreshView();
        initEvent();
        getProductDetail();
    }

    /**
     * Only valid after onCreate has bound recommend_iv; 1 selects the highlighted icon and any
     * other value the normal one.
     */
    public void setRecommend(int rec) {
        recommend_iv.setVisibility(View.VISIBLE);
        recommend_iv.setImageResource(rec == 1 ? R.drawable.topbar_ico_recommend_selected : R.drawable.topbar_ico_recommend_normal);
    }

    private void initEvent() {
        add_product.setOnClickListener(this);
        recommend_iv.setOnClickListener(this);
    }

    /**
     * The product id is wrapped by RequestParamsUtil and sent as the single "params" field of a
     * POST, with no progress dialog shown.
     */
    private void getProductDetail() {
        AjaxParams params = new AjaxParams();
        Map<String, String> map = new HashMap<>();
        map.put("product_id", product_id);
        params.put("params", RequestParamsUtil.getHttpParams(map));
        new CommonHttp(mContext, new CommonHttp.HttpResultHandlerImpl() {
            @Override
            public void onBusinessSuccess(JSONObject resp, Bundle bundle) {
                // Only the "data" field of the response is mapped onto ProductDetail.
                product = new Gson().fromJson(resp.optString("data"), ProductDetail.class);
                dialog_name.setText(product.getProduct_name());
                dialog_description.setText(product.getDescription());
                if (productsAndService != null) {
                    List<ProductDetailEntity.Specification> list = product.getSpecification_list();
                    // With no specifications the price label is left as laid out; otherwise the
                    // first specification's price is used.
                    if (list != null && !list.isEmpty()) {
                        int payType = product.getPay_type();
                        double mPrice = list.get(0).getSpecification_price();
                        switch (payType) {
                            // Pay type 1 shows the list item's point string, with exactly "0"
                            // shown as the free label.
                            case 1:// 积分
                                if (TextUtils.equals(productsAndService.getPoint(), "0")) {
                                    dialog_price1.setText("免费");
                                } else {
                                    dialog_price1.setText(productsAndService.getPoint() + "积分");
                                }
                                break;
                            // Types 3 and 5 share the same logic: the formatted first-spec price,
                            // or the free label when ViewHelper formats it as "0.00".
                            case 3:
                                if (TextUtils.equals(ViewHelper.getShowPrice(mPrice), "0.00")) {
                                    dialog_price1.setText("免费");
                                } else {
                                    dialog_price1.setText(ViewHelper.getShowPrice(mPrice) + "元");
                                }
                                break;
                            case 4:
                                // Type 4 is always shown as free; pay types without a case leave
                                // the price text untouched.
                                dialog_price1.setText("免费");
                                break;
                            case 5:
                                if (TextUtils.equals(ViewHelper.getShowPrice(mPrice), "0.00")) {
                                    dialog_price1.setText("免费");
                                } else {
                                    dialog_price1.setText(ViewHelper.getShowPrice(mPrice) + "元");
                                }
                                break;
                        }
                    }

                } else {
                    // Without a list item, the product's own price field is shown instead of a
                    // specification price.
                    dialog_price1.setText(ViewHelper.getShowPrice(product.getPrice()) + "元");
                }

                // Status 0 shows the price label; every other status hides it and shows
                // dialog_down instead.
                if (product.getStatus() == 0) {
                    dialog_price1.setVisibility(View.VISIBLE);
                    dialog_down.setVisibility(View.GONE);
                } else {
                    dialog_price1.setVisibility(View.GONE);
                    dialog_down.setVisibility(View.VISIBLE);
                }

                // The stored pic is a path that is appended to the configured image prefix.
                ImageLoader.getInstance().displayImage(Config.IMG_URL_PRE + product.getPic(), dialog_pic, dio);
            }
        }).configMethod(CommonHttp.Method.POST).showDialog(false).sendRequest(Constant.PRODUCT_DETAIL_V102, params);
    }

    /**
     * Is_allow_buy "0" or an inventory of 0 or below shows the sold label and hides the add
     * button; in every other case the add button is visible.
     */
    private void refreshView() {
        // 1表示可以购买
        if (TextUtils.equals("0", productsAndService.getIs_allow_buy())) {
            item_sold.setVisibility(View.VISIBLE);
            add_product.setVisibility(View.GONE);
        } else {
            if (productsAndService.getPro_inventory() <= 0) {
                item_sold.setVisibility(View.VISIBLE);
                add_product.setVisibility(View.GONE);
            } else {
                item_sold.setVisibility(View.GONE);
                int select_count = productsAndService.getSelect_count();
                if (select_count <= 0) {
                    add_product.setVisibility(View.VISIBLE);
                } else {
                    add_product.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.add_product:
                // When the user is not logged in, LoginAct opens with type "1", and the dialog
                // stays open underneath.
                if (!LoginAction.isLogin(mContext)) {// 判斷是否登陸了
                    Intent intent = new Intent(mContext, LoginAct.class);
                    intent.putExtra("type", "1");
                    mContext.startActivity(intent);
                    return;
                }
                // Only with a listener does the dialog refresh its buy state and close; with none,
                // the click has no further effect.
                if (mListener != null) {
                    mListener.OnCountChange(product);
                    refreshView();
                    dismiss();
                }
                break;
            case R.id.recommend_iv:
                if (!LoginAction.isLogin(mContext)) {// 判斷是否登陸了
                    Intent intent = new Intent(mContext, LoginAct.class);
                    intent.putExtra("type", "1");
                    mContext.startActivity(intent);
                    return;
                }
                if (mListener != null) {
                    // The listener receives the icon itself so it can change its image, for
                    // example through setRecommend.
                    mListener.OnRecommend(recommend_iv);
                }
                break;
        }
    }

    /**
     * Callbacks for the two logged-in actions: adding the loaded product and toggling the
     * recommend icon.
     */
    public interface OnCountChangeEvent {
        public void OnCountChange(ProductDetail product);

        public void OnRecommend(ImageView iv);
    }
}

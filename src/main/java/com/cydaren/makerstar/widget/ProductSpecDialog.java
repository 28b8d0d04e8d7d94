/*
 * Bottom sheet for picking one specification and a quantity from 1 to 99 before adding to the
 * cart. Selection lives in each Specification's selected flag inside the list passed in, and
 * refreshSpecView rebuilds the chips from those flags, storing the selected one in mSpecification.
 * The quantity is kept only as text in edit_count. refreshCount clamps it and enables or disables
 * the plus and minus buttons. refreshPrice recomputes the total and reports spec and count through
 * onChangeSpec, while the add button checks login, selection and stock before dismissing and
 * calling onAddCart.
 */
package com.cydaren.makerstar.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.entity.ProductDetailEntity;
import com.cydaren.makerstar.entity.ProductDetailEntity.Specification;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.LoginAction;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ToastUtil;
import com.cydaren.makerstar.util.ViewHelper;

import java.util.List;

public class ProductSpecDialog extends Dialog implements View.OnClickListener {

    /**
     * The quantity text read by refreshCount, refreshPrice and the add button; no separate count
     * field holds the live value.
     */
    private EditText edit_count;
    private String pic;
    private ViewGroup count_reduce_view;
    private ViewGroup count_add_view;
    private ImageView count_reduce_image;
    private ImageView count_add_image;
    private OnClickEvent mListener;
    private FlowLayout product_spec_layout;
    private List<Specification> mList;
    /**
     * Set by refreshSpecView to the flagged specification, or null when none is flagged; the add
     * button refuses to proceed while it is null.
     */
    private ProductDetailEntity.Specification mSpecification;
    // 选择的商品图片
    private ImageView spec_photo;
    // 选择的商品价格
    private TextView spec_price;
    // 选择的商品库存
    private TextView spec_inventory;
    // 加入购物车
    private ImageView btn_add_cart;
    // 关闭
    private ImageView btn_close;
    // 上次选择的数量
    private int last_select_count;
    // 选择的商品总价格
    private TextView total_price;
    /**
     * The same default drawable covers empty, failed and loading images, with memory and disk
     * caching.
     */
    private DisplayImageOptions dio = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
            .showImageForEmptyUri(R.drawable.img_default01).showImageOnFail(R.drawable.img_default01)
            .showImageOnLoading(R.drawable.img_default01).build();
    private String product_id;

    /**
     * Count is the starting quantity shown in edit_count, and pic is a path appended to the
     * configured image prefix.
     */
    public ProductSpecDialog(Context context, List<Specification> mList, String pic, String product_id, int count, OnClickEvent listener) {
        super(context);
        this.mContext = context;
        this.mListener = listener;
        this.last_select_count = count;
        this.pic = pic;
        this.mList = mList;
        this.product_id = product_id;
    }

    /**
     * Cast to Activity when measuring the screen and hiding the keyboard, so it must be an
     * Activity.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_product_spec);
        Window window = getWindow();
        LayoutParams wl = window.getAttributes();
        // The dialog sits at the bottom at full screen width, and the keyboard stays hidden until
        // the field is touched, resizing the window when it appears.
        wl.gravity = Gravity.BOTTOM;
        int appWidth = App.getInstance().appData.getWidth();
        if (appWidth == 0) {
            LogUtil.i("app", "app force close...");
            AppUtil.getScreenSize((Activity) mContext);
            appWidth = App.getInstance().appData.getWidth();
        }
        window.setLayout((int) (appWidth * 1), LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawableResource(R.color.transparent);
        window.setWindowAnimations(R.style.mystyle);
        window.setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN | LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        edit_count = (EditText) findViewById(R.id.edit_count);
        count_reduce_view = (ViewGroup) findViewById(R.id.count_reduce_view);
        count_add_view = (ViewGroup) findViewById(R.id.count_add_view);
        count_reduce_image = (ImageView) findViewById(R.id.count_reduce_image);
        count_add_image = (ImageView) findViewById(R.id.count_add_image);
        product_spec_layout = (FlowLayout) findViewById(R.id.product_spec_layout);
        spec_photo = (ImageView) findViewById(R.id.spec_photo);
        spec_price = (TextView) findViewById(R.id.spec_price);
        spec_inventory = (TextView) findViewById(R.id.spec_inventory);
        total_price = (TextView) findViewById(R.id.total_price);
        btn_add_cart = (ImageView) findViewById(R.id.btn_add_cart);
        btn_close = (ImageView) findViewById(R.id.btn_close);

        ImageLoader.getInstance().displayImage(Config.IMG_URL_PRE + pic, spec_photo, dio);
        // The header first shows the sale-price range of all specs; refreshSpecView replaces it
        // with the selected spec's own price when one is flagged.
        spec_price.setText(getPrice(1));

        btn_close.setOnClickListener(this);
        btn_add_cart.setOnClickListener(this);
        edit_count.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing a value above 99 writes "99" and puts the cursor after its 2 digits; that
                // setText fires this watcher again, which then sees 99 and only refreshes.
                if (!StringUtil.isEmpty(s)) {
                    if (Integer.parseInt(s.toString()) > 99) {
                        edit_count.setText("99");
                        edit_count.setSelection(2);
                    }
                }
                // Runs on every edit, empty text included; refreshCount treats empty as 1 for the
                // buttons without writing it back.
                refreshCount(0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //进行键盘响应事件
        edit_count.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only logs; returning false lets the default editor action still run.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Log.i("---", "完成操作执行");
                }
                return false;
            }
        });
        String tempS = "" + last_select_count;
        // Setting the text fires the watcher, so the buttons and total are refreshed from the
        // starting count before refreshSpecView builds the chips.
        edit_count.setText(tempS);
        edit_count.setSelection(tempS.length());
        refreshCount(0);
        refreshSpecView();
    }

    /**
     * 刷新规格列表
     */
    public void refreshSpecView() {
        // Clears the chips, the inventory text and mSpecification first, so a rebuild with nothing
        // flagged leaves no stale selection.
        product_spec_layout.removeAllViews();
        spec_inventory.setText("");
        mSpecification = null;
        for (int i = 0; i < mList.size(); i++) {
            final int index = i;
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_spec, product_spec_layout, false);
            TextView item_spec_name = (TextView) v.findViewById(R.id.item_spec_name);
            item_spec_name.setText(mList.get(i).getSpecification_name());

            // The selected flag is checked before stock, so a selected chip gets the selected
            // style and fills in price and stock whatever its inventory; if several are flagged,
            // the last one becomes mSpecification.
            if (mList.get(i).isSelected()) {
                mSpecification = mList.get(i);
                item_spec_name.setBackgroundResource(R.drawable.shape_spec_sel);
                item_spec_name.setTextColor(mContext.getResources().getColor(R.color.white));
                spec_price.setText(ViewHelper.getShowPrice(mList.get(i).getSpecification_price()));
                spec_inventory.setText("剩余" + mList.get(i).getSpecification_inventory() + "份");

            } else if (mList.get(i).getSpecification_inventory() > 0) {//库存大于0
                item_spec_name.setBackgroundResource(R.drawable.shape_spec_nor);
                item_spec_name.setTextColor(mContext.getResources().getColor(R.color.black));
            } else {
                // Zero or negative inventory only greys the chip; it still gets a click listener,
                // and stock is checked again when adding to the cart.
                item_spec_name.setBackgroundResource(R.drawable.shape_spec_disable);
                item_spec_name.setTextColor(mContext.getResources().getColor(R.color.text_999));
            }

            product_spec_layout.addView(v);
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Clears every other flag so exactly one spec is selected, then rebuilds all
                    // chips to show the new state.
                    for (int j = 0; j < mList.size(); j++) {
                        mList.get(j).setSelected(j == index ? true : false);
                    }
                    refreshSpecView();
                }
            });
        }

        // Runs after every rebuild so the total and onChangeSpec follow the newly selected spec.
        refreshPrice();
    }

    /**
     * 获取价格区间
     *
     * @param type 0:原价,1:销售价
     */
    private String getPrice(int type) {
        double old_price_max = -1;
        double old_price_min = -1;
        double new_price_max = -1;
        double new_price_min = -1;
        for (int i = 0; i < mList.size(); i++) {
            if (old_price_max == -1) {
                old_price_max = mList.get(i).getSpecification_old_price();
            }
            if (old_price_min == -1) {
                old_price_min = mList.get(i).getSpecification_old_price();
            }
            if (new_price_max == -1) {
                new_price_max = mList.get(i).getSpecification_price();
            }
            if (new_price_min == -1) {
                new_price_min = mList.get(i).getSpecification_price();
            }

            if (mList.get(i).getSpecification_old_price() > old_price_max) {
                old_price_max = mList.get(i).getSpecification_old_price();
            }
            if (mList.get(i).getSpecification_old_price() < old_price_min) {
                old_price_min = mList.get(i).getSpecification_old_price();
            }
            if (mList.get(i).getSpecification_price() > new_price_max) {
                new_price_max = mList.get(i).getSpecification_price();
            }
            if (mList.get(i).getSpecification_price() < new_price_min) {
                new_price_min = mList.get(i).getSpecification_price();
            }
        }
        if (type == 1) {
            // Equal bounds mean every spec has the same price, so one value is shown instead of a
            // range.
            if (new_price_max == new_price_min) {// 售价只有一个
                return ViewHelper.getShowPrice(new_price_max);
            } else {
                return ViewHelper.getShowPrice(new_price_min) + " - " + ViewHelper.getShowPrice(new_price_max);
            }
        } else {
            if (old_price_max == old_price_min) {// 原价只有一个
                return ViewHelper.getShowPrice(old_price_max);
            } else {
                return ViewHelper.getShowPrice(old_price_min) + " - " + ViewHelper.getShowPrice(old_price_max);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                // The keyboard is hidden before dismissing because the count field may hold focus.
                ViewHelper.hideSoftInputFromWindow((Activity) mContext);
                dismiss();
                break;
            case R.id.btn_add_cart:
                // Not logged in opens LoginAct with no extras, and the dialog stays open.
                if (!LoginAction.isLogin(mContext)) {// 判斷是否登陸了
                    Intent intent = new Intent(mContext, LoginAct.class);
                    mContext.startActivity(intent);
                    return;
                }
                //点击，更新商量数量
                String edit_count2 = edit_count.getText().toString().trim();
                // Empty text counts as 1, and typed values below 1 are raised to 1; for example
                // "0" becomes 1.
                last_select_count = StringUtil.isNotEmpty(edit_count2) ? Math.max(1, Integer.parseInt(edit_count2)) : 1;

                // The count has already been stored by this point, so a rejected click still
                // updates last_select_count.
                if (mSpecification == null) {
                    ToastUtil.show(mContext, "请选择规格");
                    return;
                }
                // For example, an inventory of 3 with a count of 5 shows the low-stock toast and
                // keeps the dialog open.
                if (mSpecification.getSpecification_inventory() < last_select_count) {
                    ToastUtil.show(mContext, "该商品库存不足");
                    return;
                }
                ViewHelper.hideSoftInputFromWindow((Activity) mContext);
                // The dialog closes before the listener runs, so the callback may open other UI.
                dismiss();

                if (mListener != null) {
                    mListener.onAddCart(mSpecification, last_select_count, product_id);
                }
                break;
            // 点击减号
            case R.id.count_reduce_view:
                refreshCount(-1);
                break;
            // 点击加号
            case R.id.count_add_view:
                refreshCount(1);
                break;
        }
    }

    /**
     * Change is -1, 0 or +1. The current text is read (empty counts as 1), the change is added,
     * and the result is clamped to 1 through 99. At either limit, that button gets the grey icon
     * and no listener, so it cannot push past the limit. For example, 99 with +1 gives 100, which
     * is clamped to 99 with plus disabled.
     */
    public void refreshCount(int change) {
        String edit_count2 = edit_count.getText().toString().trim();

        int count = 1;
        if (StringUtil.isNotEmpty(edit_count2)) {
            count = Integer.parseInt(edit_count2);
        }
        if (change == -1) {// 点击减号后,数量-1
            count = count - 1;
        } else if (change == 1) {// 点击加号后,数量+1
            count = count + 1;
        }

        if (count <= 1) {
            count = 1;
            count_reduce_image.setImageResource(R.drawable.count_reduce_gray);
            count_add_image.setImageResource(R.drawable.count_add);
            count_reduce_view.setOnClickListener(null);
            count_add_view.setOnClickListener(this);
        } else if (count >= 99) {
            count = 99;
            count_reduce_image.setImageResource(R.drawable.count_reduce);
            count_add_image.setImageResource(R.drawable.count_add_gray);
            count_reduce_view.setOnClickListener(this);
            count_add_view.setOnClickListener(null);
        } else {
            count_reduce_image.setImageResource(R.drawable.count_reduce);
            count_add_image.setImageResource(R.drawable.count_add);
            count_reduce_view.setOnClickListener(this);
            count_add_view.setOnClickListener(this);
        }
        // 点击了减号加号后,需要重设数量,文字置尾
        if (change != 0) {
            // Only button presses write the count back, and this setText fires the watcher, which
            // calls refreshCount(0) once more before the refreshPrice below. With change 0, the
            // field keeps what was typed.
            edit_count.setText(String.valueOf(count));
            edit_count.setSelection(String.valueOf(count).length());
        }
        refreshPrice();
    }


    //刷新总价
    private void refreshPrice() {

        // Empty text leaves the total as it was; with no spec selected the total is cleared and
        // the listener is not called.
        String edit_count2 = edit_count.getText().toString().trim();
        if (StringUtil.isNotEmpty(edit_count2)) {
            int count = Integer.parseInt(edit_count2);

            if (mSpecification != null) {
                if (mListener != null) {
                    String edit_count3 = edit_count.getText().toString().trim();
                    // last_select_count follows the typed count only while a spec is selected and
                    // a listener exists, and onChangeSpec fires on every refresh, including each
                    // keystroke.
                    last_select_count = Integer.parseInt(edit_count3);
                    mListener.onChangeSpec(mSpecification, last_select_count);
                }
                // The total is count times the spec's sale price; for example, 3 at 12.5 gives
                // 37.5 before ViewHelper formats it.
                total_price.setText("价格:" + ViewHelper.getShowPrice(count * mSpecification.getSpecification_price()));
            } else {
                total_price.setText("");
            }
        }
    }

    /**
     * onAddCart fires once for a confirmed add; onChangeSpec fires whenever the total is refreshed
     * with a spec selected.
     */
    public interface OnClickEvent {
        public void onAddCart(Specification mSpecification, int count, String product_id);

        void onChangeSpec(Specification specification, int count);
    }
}

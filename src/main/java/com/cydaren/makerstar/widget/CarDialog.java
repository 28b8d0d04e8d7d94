/*
 * Shows the shopping cart as a full-width bottom dialog over a caller-supplied list of
 * ProductsAndService items, which it edits in place and shares with whoever passed it in. onCreate
 * builds the rows through NewCartAdapter. Its plus and minus buttons change an item's select count
 * and then call refresh, which drops emptied items, recomputes the badge count and total, and
 * posts a CarEvent on the activity event bus. Clearing posts a CarEvent and submitting posts a
 * CarBuyEvent, both carrying the same list object, and each then closes the dialog.
 */
package com.cydaren.makerstar.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.base.App;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.entity.EventNotify;
import com.cydaren.makerstar.entity.ProductsAndService;
import com.cydaren.makerstar.util.AppUtil;
import com.cydaren.makerstar.util.CommonAdapter;
import com.cydaren.makerstar.util.LogUtil;
import com.cydaren.makerstar.util.StringUtil;
import com.cydaren.makerstar.util.ViewHelper;
import com.cydaren.makerstar.util.ViewHolder;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class CarDialog extends Dialog {

    private Context mContext;
    /**
     * The caller's own list, not a copy; refresh and dialogDismiss remove items from it directly,
     * so the caller sees every edit made here.
     */
    private List<ProductsAndService> carList;
    private CartCountTextView car_icon;
    private TextView tv_amount;
    private TextView btn_clear;
    private ImageView btn_submit;
    private NewCartAdapter mAdapter;
    private ListView product_listview;
    /**
     * When true, items whose select count is exactly zero stay in the cart instead of being
     * removed by refresh; negative counts are removed either way.
     */
    private boolean canZero;

    /**
     * Defaults canZero to false, so refresh drops items once their count reaches zero.
     */
    public CarDialog(Context context, List<ProductsAndService> carList) {
        this(context, carList, false);
    }

    public CarDialog(Context context, List<ProductsAndService> carList, boolean canZero) {
        super(context);
        this.mContext = context;
        this.carList = carList;
        this.canZero = canZero;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 这句必须放在setcontentview()前
        setContentView(R.layout.dialog_car);
        // 初始化dialog的大小

        Window win = getWindow();
        // Pins the window to the bottom edge; its width comes from the cached screen width so the
        // dialog spans the screen.
        win.getAttributes().gravity = Gravity.BOTTOM;
        int width = App.getInstance().appData.getWidth();
        // A zero width means the cached screen size has not been measured yet;
        // AppUtil.getScreenSize is then called to fill it, which needs this dialog's context to be
        // an Activity or the cast throws ClassCastException.
        if (width == 0) {
            LogUtil.i("app", "app force close...");
            AppUtil.getScreenSize((Activity) mContext);
            width = App.getInstance().appData.getWidth();
        }
        win.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        win.setBackgroundDrawableResource(R.color.transparent);
        win.setWindowAnimations(0);

        product_listview = (ListView) findViewById(R.id.product_listview);
        // The adapter holds the same carList, so notifyDataSetChanged after refresh redraws the
        // rows from the edited list.
        mAdapter = new NewCartAdapter(mContext, R.layout.item_cart_dialog, carList);
        product_listview.setAdapter(mAdapter);

        car_icon = (CartCountTextView) findViewById(R.id.car_icon);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        btn_clear = (TextView) findViewById(R.id.btn_clear);
        btn_submit = (ImageView) findViewById(R.id.btn_submit);
        // Tapping the cart icon only closes the dialog; it posts no event and leaves the list as
        // it is.
        car_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirmation's OK button is labelled 取消 and its cancel button 确定, so
                // clearing happens in onCancel while onOK leaves the cart unchanged.
                CurrencyDialog currencyDialog = new CurrencyDialog(mContext, new CurrencyDialog.OnCurrencyEvent() {
                    @Override
                    public void onOK() {
                    }

                    @Override
                    public void onCancel() {
                        dialogDismiss();
                    }
                });
                currencyDialog.show();
                currencyDialog.setContentText("您确定要清空购物车？");
                currencyDialog.setOkText("取消");
                currencyDialog.setCancelText("确定");
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event carries the live carList reference, then the dialog closes.
                EventNotify.CarBuyEvent carBuyEvent = new EventNotify.CarBuyEvent();
                carBuyEvent.data = carList;
                App.EVENTBUS_ACTIVITY.post(carBuyEvent);
                dismiss();
            }
        });
        // The first pass uses type 0, so it prunes the list and fills the badge and total without
        // posting a CarEvent; if no item has a positive count, the dialog dismisses itself at
        // once.
        refresh(0);
    }

    /**
     * Runs from the clear confirmation: empties the shared list, resets badge and total, redraws
     * the rows, then posts a CarEvent carrying the now-empty list before closing.
     */
    private void dialogDismiss() {
        carList.clear();
        car_icon.setMessageCount(0);
        tv_amount.setText("");
        mAdapter.notifyDataSetChanged();
        EventNotify.CarEvent carEvent = new EventNotify.CarEvent();
        carEvent.data = carList;
        App.EVENTBUS_ACTIVITY.post(carEvent);
        dismiss();
    }

    /**
     * Recomputes the unit count and total price from carList and prunes it; type 0 is a silent
     * pass, and any other value also posts a CarEvent with the pruned list. The loop walks
     * backwards so remove(j) never shifts items still to be visited. Example: count 2 at spec
     * price 3.5 and count 1 at spec price 10 give count 3 and amount 2*3.5 + 1*10 = 17.0, shown
     * through ViewHelper.getShowPrice followed by 元.
     */
    private void refresh(int type) {
        double amount = 0;
        int count = 0;
        for (int j = carList.size() - 1; j >= 0; j--) {
            if (carList.get(j).getSelect_count() > 0) {
                count += carList.get(j).getSelect_count();
                // A specification price of zero or less adds nothing to the total, though the
                // item's units still count.
                if (carList.get(j).getSpecification().getSpecification_price() > 0) {
                    amount += carList.get(j).getSelect_count() * carList.get(j).getSpecification().getSpecification_price();
                }
            } else if (carList.get(j).getSelect_count() == 0) {
                // With canZero the zero-count item stays and adds 0 to count and amount, but a
                // non-empty price string must still parse as a double.
                if (canZero) {
                    count += carList.get(j).getSelect_count();
                    if (StringUtil.isNotEmpty(carList.get(j).getPrice())) {
                        amount += carList.get(j).getSelect_count() * Double.parseDouble(carList.get(j).getPrice());
                    }
                } else {
                    carList.remove(j);
                }
            } else {
                // Negative counts occur when canZero keeps a zero item and minus is pressed again;
                // they are removed.
                carList.remove(j);
            }
        }
        if (type != 0) {
            EventNotify.CarEvent carEvent = new EventNotify.CarEvent();
            carEvent.data = carList;
            App.EVENTBUS_ACTIVITY.post(carEvent);
        }
        // Reducing the last positive item to zero ends here in dismiss, without updating the badge
        // or the rows.
        if (count == 0) {
            dismiss();
        } else {
            car_icon.setMessageCount(count);
            tv_amount.setText(ViewHelper.getShowPrice(amount) + "元");
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Row binder that prices each item from its own price string and caps the plus button at
     * pro_inventory, rather than using the specification.
     */
    public class CarAdapter extends CommonAdapter<ProductsAndService> {

        public CarAdapter(Context context, int layoutId, List<ProductsAndService> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, final ProductsAndService t) {
            TextView item_name = holder.getView(R.id.item_name);
            TextView item_price = holder.getView(R.id.item_price);
            TextView item_count = holder.getView(R.id.item_count);
            ImageView item_plus = holder.getView(R.id.item_plus);
            ImageView item_add = holder.getView(R.id.item_add);
            TextView item_change_count = holder.getView(R.id.item_change_count);

            item_name.setText(t.getName());
            // The price string must parse as a number here or parseDouble throws.
            item_price.setText(ViewHelper.getShowPrice(t.getSelect_count() * Double.parseDouble(t.getPrice())) + "元");
            item_count.setText(t.getSelect_count() + "");
            item_change_count.setVisibility(t.isChange_inventory() ? View.VISIBLE : View.GONE);
            item_change_count.setText("(库存" + t.getPro_inventory() + "件)");

            item_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int count = t.getSelect_count();
                    MobclickAgent.onEvent(mContext, "umeng_shopping_cart_add");
                    count++;
                    // Clamps to pro_inventory; e.g. inventory 3 and count 3 give 4, clamped back
                    // to 3.
                    if (count >= t.getPro_inventory()) {
                        count = t.getPro_inventory();
                    }
                    t.setSelect_count(count);
                    refresh(-1);
                }
            });

            item_plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int count = t.getSelect_count();
                    count--;
                    t.setSelect_count(count);
                    refresh(1);
                }
            });
        }
    }

    /**
     * Binds each cart row from the item's specification (name, price, inventory) and wires plus
     * and minus buttons that edit select_count in place and then call refresh with a nonzero type,
     * so every change posts a CarEvent.
     */
    public class NewCartAdapter extends CommonAdapter<ProductsAndService> {
        public NewCartAdapter(Context context, int layoutId, List<ProductsAndService> datas) {
            super(context, layoutId, datas);
        }

        @Override
        public void convert(ViewHolder holder, final ProductsAndService productsAndService) {
            ImageView item_photo = holder.getView(R.id.item_photo);
            TextView item_name = holder.getView(R.id.item_name);
            TextView item_spec = holder.getView(R.id.item_spec);
            TextView item_price = holder.getView(R.id.item_price);
            final ViewGroup count_reduce_view = holder.getView(R.id.count_reduce_view);
            final ViewGroup count_add_view = holder.getView(R.id.count_add_view);
            final TextView cart_count = holder.getView(R.id.cart_count);
            final ImageView count_add_image = holder.getView(R.id.count_add_image);

            cart_count.setText(productsAndService.getSelect_count() + "");

            // The add button's ceiling is the smaller of the specification inventory and 99, so
            // the plus icon turns gray from that count up.
            if (productsAndService.getSelect_count() >= Math.min(99, productsAndService.getSpecification().getSpecification_inventory())) {
                count_add_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.count_add_gray));
            } else {
                count_add_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.count_add));
            }

            item_name.setText(productsAndService.getName());
            item_spec.setText(productsAndService.getSpecification().getSpecification_name());
            // The image URL is Config.IMG_URL_PRE followed by the item's pic path; ImageLoader
            // loads it into the row asynchronously.
            ImageLoader.getInstance().displayImage(Config.IMG_URL_PRE + productsAndService.getPic(), item_photo);

            // Row price is count times specification price, e.g. 3 at 2.5 shows getShowPrice(7.5).
            item_price.setText(ViewHelper.getShowPrice(productsAndService.getSelect_count() * productsAndService.getSpecification().getSpecification_price()));

            count_add_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Applies the same 99 cap as the bind step; e.g. inventory 5 and count 4:
                    // count becomes 5, reaches the cap, stays 5 and the icon turns gray. A count
                    // already at the cap stays there, but refresh still runs and posts an event.
                    int count = productsAndService.getSelect_count();
                    MobclickAgent.onEvent(mContext, "umeng_shopping_cart_add");
                    count++;
                    int inventory = productsAndService.getSpecification().getSpecification_inventory();
                    if (inventory > 99) {
                        inventory = 99;
                    }
                    if (count >= inventory) {
                        count = inventory;
                        count_add_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.count_add_gray));
                    } else {
                        count_add_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.count_add));
                    }
                    productsAndService.setSelect_count(count);
                    refresh(1);
                }
            });

            count_reduce_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Minus has no lower bound here; refresh removes the item once its count
                    // reaches zero without canZero, or goes negative. The gray-or-normal choice
                    // compares the new count with the specification inventory itself.
                    int count = productsAndService.getSelect_count();
                    count--;
                    productsAndService.setSelect_count(count);

                    if (count >= productsAndService.getSpecification().getSpecification_inventory()) {
                        count_add_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.count_add_gray));
                    } else {
                        count_add_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.count_add));
                    }

                    refresh(-1);
                }
            });
        }
    }

}

/*
 * Each test signs a member in, opens or launches a screen with the intent extras it reads, waits
 * for loaded text, taps through the screens it starts, and then checks both the views and the
 * backend records the taps changed. Records such as members, orders, favourites, member_coupons
 * and member_deposits are read directly, so every purchase, coupon, recommendation or deposit step
 * is confirmed on the stored data and not only on screen. The screen helper launches one activity
 * with a single string extra and settles it. The orderOfOne helper builds the order screen with a
 * one-item cart without going through a product page. Most tests sign in as the buyer account kept
 * in BUYER.
 */
package com.cydaren.makerstar.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.entity.ProductDetailEntity;
import com.cydaren.makerstar.entity.ProductsAndService;
import com.cydaren.makerstar.ui.MainAct;
import com.cydaren.makerstar.ui.answer.AnswerDetailAct;
import com.cydaren.makerstar.ui.crowdsourcing.CrowdsourceAct;
import com.cydaren.makerstar.ui.retailer.OrderConfirmAct;
import com.cydaren.makerstar.ui.retailer.ProductDetailActV3;
import com.cydaren.makerstar.ui.retailer.RetailerOrderDetailAct;
import com.cydaren.makerstar.ui.v2.CouponListAct;
import com.cydaren.makerstar.ui.v2.DepositAct;
import com.cydaren.makerstar.ui.v2.MyCouponListAct;
import com.cydaren.makerstar.ui.v2.OpenMemberAct;
import com.cydaren.makerstar.ui.v2.ResourceListAct;
import com.cydaren.makerstar.ui.v2.ResourcePayAct;
import com.cydaren.makerstar.ui.v2.ResourcePayResultAct;
import com.cydaren.makerstar.ui.v4.ResourceDetailV4Act;
import com.cydaren.makerstar.widget.CouponPayDialog;
import com.cydaren.makerstar.widget.ResourceCouponDialog;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The service tab's provider categories, a provider and its products, a product bought
 * and paid from the wallet; what an administrator recommends there.
 */
public class ServiceTest extends MarketTestBase {

    /** 钱多多: wallet 5000.00, pay password 212121. */
    static final String BUYER = "13800002101";

    @Test
    public void buyAProductOfAProviderWithTheWallet() throws Exception {
        // The buyer's member id, used to look up the records this purchase changes.
        String id = "2101";
        // The balance is read before anything is paid so the final check can subtract exactly one
        // standard item from it.
        BigDecimal before = new BigDecimal(record("members", id).getString("wallet_balance"));
        // The count of orders already held, so the new order can be picked out by index after
        // payment.
        int had = records("orders", "member_id", id).size();
        login(BUYER, PWD);
        MainAct main = open(MainAct.class);
        // The service tab's page inside the main screen, whose category list and tile grid are
        // used below.
        View page = servicePage(main);
        // the categories with providers, each with its first provider
        waitText(page.findViewById(R.id.product_list), "工商财税");
        String shown = texts(page.findViewById(R.id.product_list));
        // The shown text is passed as the message so a failure prints what the list actually held.
        assertTrue(shown, shown.contains("品牌设计") && shown.contains("律正企业服务") && shown.contains("青禾文化传媒"));

        // the providers tile opens the provider list
        tapText(page.findViewById(R.id.grid), "服务商");
        // Tapping the providers tile starts the provider list, which is followed to reach that
        // screen.
        ResourceListAct providers = follow(main);
        ListView list = (ListView) providers.findViewById(R.id.listView);
        // Waiting for a provider name means the list has finished loading before the filter is
        // tapped.
        waitText(list, "律正企业服务");
        tapText(providers.findViewById(R.id.resource_status), "品牌设计");
        waitText(list, "青禾文化传媒");
        // After filtering to the design category the provider from the finance category is no
        // longer in the list.
        assertEquals(null, withText(list, "律正企业服务"));
        // The filter is switched back so the wanted provider's row exists to be tapped.
        tapText(providers.findViewById(R.id.resource_status), "工商财税");
        tapRow(list, "律正企业服务");
        ResourceDetailV4Act shop = follow(providers);
        assertEquals("律正企业服务", text(shop, R.id.resource_name));

        // its products; one opens its page, which is favourited
        ListView products = (ListView) shop.findViewById(R.id.lv_list);
        tapRow(products, "公司注册全程代办");
        ProductDetailActV3 product = follow(shop);
        waitText(product.findViewById(R.id.product_name), "公司注册全程代办");
        // The page shows a price range across the product's specifications before one is chosen.
        assertEquals("699.00 - 999.00", text(product, R.id.product_price));
        tapShown(product.findViewById(R.id.collect_iv));
        JSONObject favourite = last(records("favourites", "member_id", id));
        // Type and referenced id are joined into one string so a single assertion checks both
        // fields of the new favourite.
        assertEquals("enterprise_detail_show 1", favourite.getString("fav_type") + " " + favourite.getString("ref_id"));

        // the standard version into the cart (the quantity up to 2 and back to 1), then the order and the cashier
        tapShown(product.findViewById(R.id.btn_add_cart));
        // The specification picker opens as a dialog, so its views are found through the latest
        // dialog's decor view.
        View spec = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The first child of the specification layout is the standard version whose price is
        // 699.00.
        tap(((ViewGroup) spec.findViewById(R.id.product_spec_layout)).getChildAt(0));
        tapShown(spec.findViewById(R.id.count_add_view));
        assertEquals("2", text(spec, R.id.edit_count));
        tapShown(spec.findViewById(R.id.count_reduce_view));
        assertEquals("1", text(spec, R.id.edit_count));
        tapShown(spec.findViewById(R.id.btn_add_cart));
        tapShown(product.findViewById(R.id.btn_submit));
        // The order confirmation is started directly by the product page, so it is followed from
        // there.
        OrderConfirmAct confirm = follow(product);
        tap(confirm, R.id.btn_submit);
        // The cashier starts only after the order request returns, so this waits for the start
        // instead of following at once.
        ResourcePayAct pay = followWhenStarted(confirm);
        // One standard item at 699.00 gives this pay amount.
        assertEquals("支付金额: 699.00", text(pay, R.id.pay_money));
        tap(pay, R.id.pay_layout);
        // Entering the six-digit pay password into the dialog submits the wallet payment.
        digits(shownDialog().findViewById(R.id.password_view), "212121");
        ResourcePayResultAct result = followWhenStarted(pay);

        List<JSONObject> orders = records("orders", "member_id", id);
        // Indexing by the earlier count skips the member's existing orders and picks the one this
        // purchase added.
        JSONObject order = orders.get(had);
        assertEquals("product", order.getString("business_type"));
        assertEquals("1", order.getString("status"));
        // The result screen carries the id of the order that was paid.
        assertEquals(order.getString("id"), result.getIntent().getStringExtra("order_id"));
        tap(result, R.id.btn_order);
        RetailerOrderDetailAct detail = follow(result);
        waitText(detail.findViewById(R.id.tv_pay_amount), "实付金额：699.00元");
        // With a starting balance of 5000.00, the check expects 4301.00 once the payment has gone
        // through.
        assertEquals(before.subtract(new BigDecimal("699.00")), new BigDecimal(record("members", id).getString("wallet_balance")));
    }

    @Test
    public void anEmptiedQuantityPutsOneIntoTheCart() throws Exception {
        login(BUYER, PWD);
        // The product page is opened directly by its product_id extra instead of through the
        // service tab.
        Activity product = screen(ProductDetailActV3.class, "product_id", "1");
        waitText(product.findViewById(R.id.product_name), "公司注册全程代办");
        tapShown(product.findViewById(R.id.btn_add_cart));
        View spec = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(((ViewGroup) spec.findViewById(R.id.product_spec_layout)).getChildAt(0));
        ((TextView) spec.findViewById(R.id.edit_count)).setText("");
        tapShown(spec.findViewById(R.id.btn_add_cart));
        // The empty count is taken as one item, so the selection reads one piece and the amount is
        // a single 699.00.
        assertEquals("已选：标准版,1件", text(product, R.id.selected_spec));
        assertEquals("699.00元", text(product, R.id.tv_amount));
    }

    /** The order screen as a product page opens it, with one standard 公司注册全程代办 (699.00) in the cart. */
    private static OrderConfirmAct orderOfOne() throws Exception {
        // The specification is parsed from JSON with Gson so it has the id, name, price and stock
        // a product page would pass.
        ProductDetailEntity.Specification spec = new Gson().fromJson("{\"id\":\"101\",\"specification_name\":\"标准版\","
                + "\"specification_price\":699,\"specification_inventory\":999}", ProductDetailEntity.Specification.class);
        // Select count 1 with this specification makes a one-item cart worth 699.00.
        ProductsAndService p = new ProductsAndService();
        p.setId("1");
        p.setName("公司注册全程代办");
        p.setSelect_count(1);
        p.setSpecification(spec);
        List<ProductsAndService> cart = new ArrayList<ProductsAndService>();
        cart.add(p);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), OrderConfirmAct.class);
        in.putExtra("enterprise_name", "律正企业服务");
        in.putExtra("enterprise_id", "304");
        // The cast picks the Serializable overload of putExtra so the list travels as one extra.
        in.putExtra("product_list", (Serializable) cart);
        in.putExtra("new_is_delivery", "0");
        // The order screen is launched with the built intent and settled so its data and coupons
        // have loaded before use.
        OrderConfirmAct confirm = launch(OrderConfirmAct.class, in).get();
        settle();
        return confirm;
    }

    @Test
    public void aTakenCouponShowsInMyCouponsAndLowersTheOrderTotal() throws Exception {
        login(BUYER, PWD);
        CouponListAct centre = open(CouponListAct.class);
        ListView list = (ListView) centre.findViewById(R.id.lv_list);
        waitText(list, "满1000减100");
        // Before taking, the coupon row offers to take it.
        assertEquals("领取", text(row(list, "满500减50"), R.id.coupon_get_tv));
        tap(row(list, "满500减50").findViewById(R.id.coupon_get_tv));
        waitToast("领取成功");
        JSONObject got = last(records("member_coupons", "member_id", "2101"));
        // The new member coupon refers to coupon 1 and is not used yet.
        assertEquals("1 0", got.getString("coupon_id") + " " + got.getString("has_use"));

        MyCouponListAct mine = open(MyCouponListAct.class);
        ListView myList = (ListView) mine.findViewById(R.id.lv_list);
        waitRow(myList, "满500减50");
        String shown = texts(row(myList, "满500减50"));
        // The taken coupon shows its provider and a button to use it.
        assertTrue(shown, shown.contains("律正企业服务") && shown.contains("去使用"));

        // the shop's own coupons: the one taken shows taken, another is taken there
        Intent shopIn = new Intent(RuntimeEnvironment.getApplication(), ResourceDetailV4Act.class).putExtra("id", "304");
        // The provider screen is launched by id with a fresh intent, not from the coupon list.
        ResourceDetailV4Act shop = launch(ResourceDetailV4Act.class, shopIn).get();
        waitText(shop.findViewById(R.id.coupon_name), "满500减50");
        tap(shop, R.id.coupon_layout);
        ListView shopCoupons = (ListView) dialog(ResourceCouponDialog.class).findViewById(R.id.coupon_lv);
        waitRow(shopCoupons, "记账9折券");
        // The coupon taken in the coupon centre already shows as taken inside the provider's own
        // coupon dialog.
        assertEquals("已领取", text(row(shopCoupons, "满500减50"), R.id.coupon_get_tv));
        tap(row(shopCoupons, "记账9折券").findViewById(R.id.coupon_get_tv));
        waitToast("领取成功");
        // The member now holds two coupons: the one from the centre and the discount coupon taken
        // in the dialog.
        assertEquals(2, records("member_coupons", "member_id", "2101").size());

        // at the order: the coupon of the shop takes 50.00 off 699.00
        OrderConfirmAct confirm = orderOfOne();
        tap(confirm, R.id.coupon_layout);
        // The row containing 50 is the coupon taken earlier, chosen from the order's coupon
        // dialog.
        tapRow((ListView) dialog(CouponPayDialog.class).findViewById(R.id.dialog_list), "50");
        assertEquals("-50.00元", text(confirm, R.id.tv_coupon));
        // 699.00 less 50.00 gives the 649.00 total.
        assertEquals("合计：649.00元", text(confirm, R.id.tv_total_amount));
    }

    private Activity screen(Class<? extends Activity> cls, String extra, String id) throws Exception {
        // The one extra named by the caller carries the id the screen loads, and settling lets
        // that load finish before the screen is returned.
        Activity a = launch(cls, new Intent(app, cls).putExtra(extra, id)).get();
        settle();
        return a;
    }

    @Test
    public void anAdministratorRecommendsADemandAnAnswerAProductAndAProvider_andPrefersTheProvider() throws Exception {
        login(HomeNewsTestBase.ADMIN, PWD); // 李娜, an administrator (the home tab keeps her permissions)
        open(MainAct.class);
        // Each row gives the screen class, the extra name it reads its id from, and the id.
        Object[][] pages = {{CrowdsourceAct.class, "id", "3"}, {AnswerDetailAct.class, "id", "4"},
                {ProductDetailActV3.class, "product_id", "5"}};
        for (Object[] p : pages) {
            // The class is checked to be an Activity before it is passed to screen.
            Class<? extends Activity> cls = ((Class<?>) p[0]).asSubclass(Activity.class);
            tap(screen(cls, (String) p[1], (String) p[2]), R.id.recommend_iv);
            waitToast("推荐成功");
            // a screen opened later knows it is recommended: its tap takes it back
            tap(screen(cls, (String) p[1], (String) p[2]), R.id.recommend_iv);
            waitToast("已取消推荐");
        }

        // the provider's menu: 推荐 and 设为优选, kept for the screen opened later
        Activity shop = screen(ResourceDetailV4Act.class, "id", "302");
        tap(shop, R.id.top_info_icon);
        // Before either action the menu offers recommending and making the provider preferred.
        assertEquals("推荐 设为优选", menu());
        tap(shownDialog().findViewById(R.id.more_recommend_tv));
        waitToast("推荐成功");
        tap(shop, R.id.top_info_icon);
        tap(shownDialog().findViewById(R.id.more_optimization_tv));
        waitToast("设置成功");
        tap(screen(ResourceDetailV4Act.class, "id", "302"), R.id.top_info_icon);
        // A freshly opened provider screen shows both options reversed, so the two settings were
        // stored, not only kept on the first screen.
        assertEquals("取消推荐 取消优选", menu());
    }

    /** The administrator's rows of the provider's menu shown. */
    private static String menu() {
        // The labels of the two administrator rows are read from the currently shown menu dialog
        // and joined with a space.
        View menu = shownDialog().getWindow().getDecorView();
        return text(menu, R.id.more_recommend_tv) + " " + text(menu, R.id.more_optimization_tv);
    }

    @Test
    public void depositScreensShowTheMembersDeposit() throws Exception {
        // 钱多多 has none
        login(BUYER, PWD);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), DepositAct.class);
        // The deposit amount and reserve id are the extras the deposit screen reads; the same
        // intent is reused for the second member.
        in.putExtra("money", "500.00");
        in.putExtra("id", "1");
        DepositAct deposit = launch(DepositAct.class, in).get();
        // The buyer has no deposit, so the screen shows that none has been paid.
        waitText(deposit.findViewById(R.id.tv_state), "未缴纳押金");
        assertEquals("500.00元", text(deposit, R.id.tv_money));

        // 何押金 paid his: the member service opens at once; he asks for the deposit back
        login("13800002102", PWD);
        Intent member = new Intent(RuntimeEnvironment.getApplication(), OpenMemberAct.class);
        member.putExtra("money", "500.00");
        member.putExtra("reserve_id", "4");
        member.putExtra("reserve_name", "劳动合同审核");
        member.putExtra("enterprise_id", "304");
        OpenMemberAct open = launch(OpenMemberAct.class, member).get();
        // With the deposit already paid, the member service screen moves straight on to the next
        // screen, checked by its simple class name.
        assertEquals("ProductAllottAct", followWhenStarted(open).getClass().getSimpleName());
        // Relaunching with the same intent shows the second member's deposit state.
        deposit = launch(DepositAct.class, in).get();
        waitText(deposit.findViewById(R.id.tv_state), "已缴纳押金");
        tap(deposit, R.id.btn_submit);
        tap(shownDialog().findViewById(R.id.dialog_ok_tv));
        waitText(deposit.findViewById(R.id.tv_state), "押金退还审核中");
        // After the refund request the member's deposit record has status 2.
        assertEquals("2", records("member_deposits", "member_id", "2102").get(0).getString("status"));
    }
}

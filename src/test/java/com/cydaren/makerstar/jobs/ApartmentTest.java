/*
 * Covers renting an apartment through its screens, from the home tab's sites page to the form for
 * a room type, and the apartment's deposit page and tenant bills. applicationForm walks the member
 * from the sites page through the apartment and its first room type to the form, checking the
 * seeded data on the way; two tests start from it. sitesPage fills a one-element array with the
 * main activity so that the caller can follow the screens it starts. Orders and the enterprise
 * wallet are checked in the backend's records, and the last test checks which token the web view
 * hands to a page through loginCallback, depending on the page's server.
 */
package com.cydaren.makerstar.jobs;

import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.ui.MainAct;
import com.cydaren.makerstar.ui.app.WebViewAct;
import com.cydaren.makerstar.ui.mainv3.ApartmentAct;
import com.cydaren.makerstar.ui.mainv3.ApartmentDetailAct;
import com.cydaren.makerstar.ui.mainv3.ApartmentOrderListAct;
import com.cydaren.makerstar.ui.mainv3.ReservationAct;
import com.cydaren.makerstar.util.AppPreference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Renting an apartment: the apartment (a site of type 1 on the home tab's sites page) with
 * its room types, a room type's detail, and the rent application, which becomes an unpaid
 * apartment order; the deposit page; a tenant's bills, paid from the enterprise wallet.
 */
public class ApartmentTest extends SpaceTestBase {

    /** From the home tab's sites page to the application form of the apartment's first room type. */
    private ReservationAct applicationForm() throws Exception {
        // A one-element array lets sitesPage hand back the main activity alongside its return
        // value.
        MainAct[] main = new MainAct[1];
        AdapterView<?> sites = sitesPage(VISITOR, main);
        // row 0 is the city cards, then 漕河泾, 静安公寓
        sites.performItemClick(null, 2, 0);
        ApartmentAct apartment = follow(main[0]);
        assertEquals("上海市静安区江场路1377号", text(apartment, R.id.apartment_address));
        assertEquals("定金：1000.00元", text(apartment, R.id.pay_amount));
        AdapterView<?> rooms = (AdapterView<?>) apartment.findViewById(R.id.room_grid);
        // All room-type rows are joined into one string, so a failed check prints every one of
        // them.
        String types = rows(rooms);
        assertTrue(types, types.contains("开间公寓") && types.contains("3200.00") && types.contains("一室一厅"));

        // The first room type is the 开间公寓 checked on the next screen.
        rooms.performItemClick(null, 0, 0);
        ApartmentDetailAct house = follow(apartment);
        assertEquals("开间公寓", text(house, R.id.house_name));
        assertTrue(text(house, R.id.house_tenancy).contains("一年起租，押一付三"));
        assertTrue(rows((AdapterView<?>) house.findViewById(R.id.device_grid)).contains("独立卫浴"));
        // ll_house opens the application form, which the caller gets back as the next screen.
        tap(house, R.id.ll_house);
        return follow(house);
    }

    @Test
    public void apartmentAndRoomTypesShown_applyingMakesAnUnpaidApartmentOrder() throws Exception {
        ReservationAct form = applicationForm();
        // The form opens already holding the member's name, with nothing typed.
        assertEquals("吴桐", text(form, R.id.et_name));
        type(form, R.id.et_remarks, "想周末看房");
        tap(form, R.id.submit);
        assertEquals("提交成功，我们将尽快与您联系", toast());
        // A successful submission closes the form.
        assertTrue(form.isFinishing());

        // The member's orders come oldest first, so the last one is the application just sent.
        List<JSONObject> orders = mine("orders", "1902");
        JSONObject order = orders.get(orders.size() - 1);
        assertEquals("想周末看房", order.getString("remarks"));
        assertEquals("创客星·静安公寓 开间公寓", order.getString("title"));
        assertEquals("1000.00", order.getString("amount"));
        assertEquals("1", order.getString("reservation_type"));
        // The order starts with status 0, unpaid, as the test's name says.
        assertEquals("0", order.getString("status"));
    }

    @Test
    public void theApplicationNeedsANameAndAMobileNumber() throws Exception {
        ReservationAct form = applicationForm();
        // The order count is taken first, so that the last check proves that none of the refusals
        // added an order.
        int before = new JSONArray(Backend.records("orders")).length();
        // A name made only of a space counts as missing.
        type(form, R.id.et_name, " ");
        tap(form, R.id.submit);
        assertEquals("请输入您的姓名", toast());
        type(form, R.id.et_name, "吴桐");
        type(form, R.id.et_tel, "");
        tap(form, R.id.submit);
        assertEquals("请输入您的联系方式", toast());
        // A number in the wrong format is refused with a different message from an empty one.
        type(form, R.id.et_tel, "2800001902");
        tap(form, R.id.submit);
        assertEquals("请输入正确的联系方式", toast());
        // After any refusal the form stays open.
        assertFalse(form.isFinishing());
        assertEquals(before, new JSONArray(Backend.records("orders")).length());
    }

    @Test
    public void theDepositPageIsServed_aTenantsBillIsPaidFromTheEnterpriseWallet() throws Exception {
        MainAct[] main = new MainAct[1];
        sitesPage(MOBILE, main).performItemClick(null, 2, 0);
        ApartmentAct apartment = follow(main[0]);
        // The apartment's submit button opens the deposit page in a web view.
        tap(apartment, R.id.submit);
        WebViewAct deposit = follow(apartment);
        // AccountSteps.get fetches the page at the URL the web view last loaded, so that its text
        // can be checked.
        String page = AccountSteps.get(shadowOf((WebView) deposit.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(page, page.contains("定金：1000.00元") && page.contains("开间公寓：3200.00元/间/月"));

        // 张伟 rents A-1203; 星火智能科技's wallet may pay his bills
        double balance = new JSONArray(Backend.records("enterprise_wallets")).getJSONObject(0).getDouble("balance");
        // The order icon opens the tenant's bills; row 0 is the unpaid one.
        tap(apartment, R.id.iv_apartment_order);
        ApartmentOrderListAct orders = follow(apartment);
        ListView list = (ListView) orders.findViewById(R.id.lv_apartment_order);
        View december = list.getChildAt(0);
        // texts joins every visible text of the row, including the room, the period, the amount
        // and the enterprise-wallet button.
        assertEquals("创客星·静安公寓 待支付 A-1203  开间公寓 2026-12-01 - 2026-12-31 3200.00元 企业钱包", texts(december));
        assertEquals("已支付", texts(list.getChildAt(1).findViewById(R.id.tv_status)));
        // The enterprise-pay button asks for confirmation first, showing the amount.
        tap(december.findViewById(R.id.btn_enterprise_pay));
        assertEquals("确定用企业钱包支付3200.00元吗？", texts(shownDialog().findViewById(R.id.dialog_content_tv)));
        tap(shownDialog().findViewById(R.id.dialog_ok_tv));
        assertEquals("支付成功", toast());
        // The row is redrawn as paid, and its pay button is hidden.
        assertEquals("已支付", texts(list.getChildAt(0).findViewById(R.id.tv_status)));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.btn_enterprise_pay).getVisibility());
        // The balance is a double, so the check allows a small tolerance, e.g. a balance of B must
        // become B − 3200 within 0.001.
        assertEquals(balance - 3200, new JSONArray(Backend.records("enterprise_wallets")).getJSONObject(0).getDouble("balance"), 0.001);
    }

    @Test
    public void theMembersTokenGoesOnlyToPagesOnTheAppsOwnServers() throws Exception {
        MainAct[] main = new MainAct[1];
        sitesPage(MOBILE, main).performItemClick(null, 2, 0);
        ApartmentAct apartment = follow(main[0]);
        tap(apartment, R.id.submit);
        WebView page = (WebView) follow(apartment).findViewById(R.id.webview);
        // the deposit page, on the app server, has finished loading
        shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl());
        // Time passes so that the script call the client makes is loaded before it is read.
        idleFor(100);
        // On the app's own server, the page receives the logged-in member's token.
        assertEquals("javascript:loginCallback('" + AppPreference.I().getUser().getToken() + "')",
                shadowOf(page).getLastLoadedUrl());
        // a page of another site, reached by a link
        page.loadUrl("https://elsewhere.example/");
        // For a page on another host, the same callback gets an empty string instead of the token.
        shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl());
        idleFor(100);
        assertEquals("javascript:loginCallback('')", shadowOf(page).getLastLoadedUrl());
    }
}

package com.cydaren.makerstar.jobs;

import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;

import com.cydaren.makerstar.R;
import com.cydaren.makerstar.data.Config;
import com.cydaren.makerstar.payticket.PayTicketAct;
import com.cydaren.makerstar.payticket.PictureAct;
import com.cydaren.makerstar.util.AppPreference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tickets: the ticketing shop opens with the member's token, a ticket bought through
 * WeChat stays unpaid (WeChat is not here), the order status the screen checks on coming back is
 * "unpaid", so no ticket picture; the order page PictureAct opens says so.
 */
public class TicketTest extends PayTestBase {

    @Test
    public void ticketShopOrderStaysUnpaid() throws Exception {
        login();
        String token = AppPreference.I().getUser().getToken();
        ActivityController<PayTicketAct> screen = launch(PayTicketAct.class, new Intent(app, PayTicketAct.class));
        settle();
        WebView shop = (WebView) screen.get().findViewById(R.id.webview);
        String url = shadowOf(shop).getLastLoadedUrl();
        assertEquals("http://manage.ticketing.example/match/h5ticket/index?is_app=1&no=ovu&token=" + token, url);
        assertTrue(page(url, null).contains("创客星年度创业者大会门票"));

        // the page's WeChat button: the shop makes the order and hands it to the app
        JSONObject order = new JSONObject(page("http://manage.ticketing.example/match/h5ticket/order",
                "token=" + token + "&product_id=1&pay_type=1"));
        assertEquals("99.00", order.getString("payMoney"));
        int shown = toasts();
        script(shop, "AndroidWebView", "showInfoFromJs", order.toString());
        assertEquals("请先安装微信客户端", toastAfter(shown));

        // back on the screen it asks the shop whether that order is paid: it is not, no ticket
        screen.pause().resume();
        settle();
        assertNull(nextScreen(screen.get()));
        String payId = order.getString("payId");
        JSONArray pays = records("pays");
        JSONObject pay = null;
        for (int i = 0; i < pays.length(); i++) {
            if (payId.equals(pays.getJSONObject(i).getString("id"))) {
                pay = pays.getJSONObject(i);
            }
        }
        assertEquals("0", pay.getString("status"));

        // the order page, as the screen opens it for a pay id
        Intent detail = new Intent(app, PictureAct.class).putExtra("id", payId);
        PictureAct picture = launch(PictureAct.class, detail).get();
        String result = shadowOf((WebView) picture.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals("http://manage.ticketing.example/match/portal/ticket/order/pay_result?pay_id=" + payId
                + "&token=" + token, result);
        assertTrue(page(result, null).contains("订单未支付"));
    }

    @Test
    public void onlyTheOrderPageItOpenedMaySavePictures() throws Exception {
        login();
        PictureAct picture = launch(PictureAct.class, new Intent(app, PictureAct.class).putExtra("id", "1")).get();
        WebView view = (WebView) picture.findViewById(R.id.webView);
        String img = Config.IMG_URL_PRE + "/upload/member/1001.png";
        final File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        script(view, "AndroidWebView", "showInfoFromJs", img);
        waitFor("the picture saved", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dcim.list() != null && dcim.list().length == 1;
            }
        });

        // a page of another site, reached by a link on the order page
        view.loadUrl("http://elsewhere.example/");
        script(view, "AndroidWebView", "showInfoFromJs", img);
        assertEquals(1, dcim.list().length);
    }
}

/*
 * Stand-in of the ticketing system the app opens in payticket/PayTicketAct and PictureAct:
 * its own plain-http hosts (manage.ticketing.example, test.ticketing.example), not the app
 * server. The app reaches them only through the JVM's plain-http proxy setting
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<plain port>), which the stand-in's plain port
 * answers for these hosts (Backend.plain). It knows the app's members by their app token, as
 * the app hands it the token in the page URL.
 * - GET  /match/h5ticket/index?token=  the shop page (tickets of "ticket_products"); a bad token
 *   goes to a page whose URL holds "ticketPay&token_error" (the app then asks for a login)
 * - POST /match/h5ticket/order (token, product_id, pay_type 1 WeChat / 2 Alipay) makes an unpaid
 *   order (kind "orders", business_type "ticket") and answers what the page hands to the app's
 *   AndroidWebView.showInfoFromJs: {payId, productName, productDesc, payType, payMoney, noticeUrl}
 * - POST /match/portal/ticket/order/validateOrderStatus (params envelope: pay_id) "0000" only when
 *   that pay id is paid
 * - GET  /match/portal/ticket/order/pay_result?pay_id=&token= the order page: a paid ticket's
 *   picture (saved through AndroidWebView.showInfoFromJs), else that it is unpaid
 * - GET  /match/portal/ticket/picture/<pay_id>.png the ticket picture, paid tickets only
 * WeChat and Alipay never complete here, so the tickets stay unpaid.
 */
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

final class TicketApi implements Api.Area {

    static final List<String> HOSTS = Arrays.asList("manage.ticketing.example", "test.ticketing.example");

    @Override
    public String[] paths() {
        return new String[]{};
    }

    @Override
    public JsonObject answer(String path, Req r, Store s) {
        throw new Api.Fail("9999", "接口不存在");
    }

    /** A request to the ticketing hosts, come through the plain port as through a proxy. */
    static void handle(HttpExchange ex, Store store) throws IOException {
        byte[] body = Req.readAll(ex.getRequestBody());
        String path = ex.getRequestURI().getPath();
        String host = ex.getRequestURI().getHost().toLowerCase();
        int status = 200;
        String type = "text/html;charset=UTF-8";
        byte[] out;
        synchronized (store) {
            Req r = new Req(store, ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(),
                    ex.getRequestHeaders(), body);
            try {
                if ("/match/h5ticket/index".equals(path)) {
                    out = index(r, store);
                } else if ("/match/h5ticket/order".equals(path)) {
                    type = "application/json;charset=UTF-8";
                    out = order(r, store, host).toString().getBytes(StandardCharsets.UTF_8);
                } else if ("/match/portal/ticket/order/validateOrderStatus".equals(path)) {
                    type = "application/json;charset=UTF-8";
                    JsonObject t = ticket(store, r.need("pay_id", "支付id"), r.member());
                    out = ("1".equals(J.s(t, "status")) ? J.obj("errorCode", "0000", "errorMsg", "支付成功")
                            : J.obj("errorCode", "2001", "errorMsg", "订单未支付")).toString().getBytes(StandardCharsets.UTF_8);
                } else if ("/match/portal/ticket/order/pay_result".equals(path)) {
                    out = result(r, store);
                } else if (path.startsWith("/match/portal/ticket/picture/") && path.endsWith(".png")) {
                    String payId = path.substring("/match/portal/ticket/picture/".length(), path.length() - 4);
                    JsonObject t = store.get("orders", J.s(store.get("pays", payId), "order_id"));
                    if (t == null || !"1".equals(J.s(t, "status"))) {
                        throw new Api.Fail("404", "no such ticket");
                    }
                    Backend.send(ex, 200, "image/png", picture(payId));
                    return;
                } else {
                    throw new Api.Fail("404", "no page " + path);
                }
            } catch (Api.Fail f) {
                status = "404".equals(f.code) ? 404 : 200;
                type = "application/json;charset=UTF-8";
                out = Api.fail(f.code, f.getMessage()).toString().getBytes(StandardCharsets.UTF_8);
            }
        }
        Backend.send(ex, status, type, out);
    }

    /** The shop: one row per ticket with WeChat and Alipay buttons; the page passes the order to the app. */
    private static byte[] index(Req r, Store s) {
        JsonObject m = r.member();
        if (m == null) {
            return page("购票", "<script>location.href='/match/h5ticket/index?ticketPay&token_error';</script>"
                    + "<p>登录已失效，请重新登录</p>");
        }
        StringBuilder b = new StringBuilder("<script>function buy(id,way){var x=new XMLHttpRequest();"
                + "x.open('POST','/match/h5ticket/order',false);"
                + "x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');"
                + "x.send('token=" + Api.escape(r.s("token")) + "&product_id='+id+'&pay_type='+way);"
                + "AndroidWebView.showInfoFromJs(x.responseText);}</script>");
        for (JsonObject p : s.all("ticket_products")) {
            b.append("<div><h3>").append(Api.escape(J.s(p, "name"))).append("</h3><p>")
                    .append(Api.escape(J.s(p, "desc"))).append("</p><p>￥").append(J.s(p, "price"))
                    .append("</p><button onclick=\"buy('").append(J.s(p, "id")).append("',1)\">微信支付</button>")
                    .append("<button onclick=\"buy('").append(J.s(p, "id")).append("',2)\">支付宝支付</button></div>");
        }
        return page("购票", b.toString());
    }

    /** An unpaid ticket order and its pay id, as the page hands them to the app. */
    private static JsonObject order(Req r, Store s, String host) {
        JsonObject m = r.member();
        if (m == null) {
            throw new Api.Fail("9996", "登录已失效，请重新登录");
        }
        JsonObject p = s.need("ticket_products", r.need("product_id", "门票"), "门票");
        String way = r.need("pay_type", "支付方式");
        if (!"1".equals(way) && !"2".equals(way)) {
            throw new Api.Fail("0002", "支付方式错误");
        }
        JsonObject o = PayApi.newOrder(s, m, "ticket", J.s(p, "id"), J.s(p, "name"), new BigDecimal(J.s(p, "price")));
        JsonObject pay = PayApi.newPay(s, o, m, "1".equals(way) ? "0" : "1");
        return J.obj("payId", J.s(pay, "id"), "productName", J.s(p, "name"), "productDesc", J.s(p, "desc"),
                "payType", way, "payMoney", J.s(o, "amount"),
                "noticeUrl", "http://" + host + "/match/portal/ticket/order/notify");
    }

    /** The member's ticket order paid (or not) by the pay id. */
    private static JsonObject ticket(Store s, String payId, JsonObject m) {
        JsonObject pay = s.get("pays", payId);
        JsonObject o = pay == null ? null : s.get("orders", J.s(pay, "order_id"));
        if (o == null || m == null || !"ticket".equals(J.s(o, "business_type"))
                || !J.s(o, "member_id").equals(J.s(m, "id"))) {
            throw new Api.Fail("100343", "订单不存在");
        }
        return o;
    }

    private static byte[] result(Req r, Store s) {
        String payId = r.need("pay_id", "支付id");
        JsonObject o = ticket(s, payId, r.member());
        if (!"1".equals(J.s(o, "status"))) {
            return page("订单详情", "<p>" + Api.escape(J.s(o, "title")) + "</p><p>订单未支付</p>");
        }
        String img = "/match/portal/ticket/picture/" + payId + ".png";
        return page("订单详情", "<p>" + Api.escape(J.s(o, "title")) + "</p><img src=\"" + img + "\">"
                + "<button onclick=\"AndroidWebView.showInfoFromJs(location.origin+'" + img + "')\">保存图片</button>");
    }

    private static byte[] picture(String payId) throws IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(120, 60, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 120, 60);
        // a bar code of the pay id's digits
        g.setColor(java.awt.Color.BLACK);
        for (int i = 0; i < payId.length() && i < 26; i++) {
            g.fillRect(4 + i * 4, 10, 1 + (payId.charAt(i) % 3), 40);
        }
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static byte[] page(String title, String html) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + Api.escape(title) + "</title></head><body>"
                + html + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }
}

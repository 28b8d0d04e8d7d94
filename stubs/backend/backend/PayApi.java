/*
 * Stand-in of the app's server (Config.REQ_URL_REQ, makerstar_appserver): checkout and
 * the personal wallet's balance and pay password. Every paid thing is a record of kind
 * "orders" ({id, order_no, pay_id, member_id, business_type, obj_id, title, amount, status "0"
 * unpaid | "1" paid | "2" cancelled, pay_way, create_time, pay_time}); areas that sell something
 * add their own, CREATE_ORDER adds the common ones. A pay id is one attempt to pay an order (kind
 * "pays"). The wallet and the enterprise wallet pay for real after the server's checks (pay
 * password, balance); WeChat, Alipay and UnionPay pay ids are handed out but nothing here ever
 * completes them, so those orders stay unpaid.
 */
package backend;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class PayApi implements Api.Area {

    static final String CREATE_ORDER = "/common/createOrder";
    static final String GET_PAY_ID = "/common/getPayId";
    static final String GET_PAY_ID_BY_ORDER = "/member/memberAccount/getPayIdByOrder";
    static final String GET_ORDER_STATUS = "/common/getOrderStatus";
    static final String ORDER_PAY = "/member/memberAccount/orderPay";
    static final String MEMBER_WALLET_PAY = "/memberwallet/memberWalletPay";
    static final String ENTERPRISE_WALLET_PAY = "/enterprise/wallet/enterpriseWalletPay";
    static final String QUERY_ENTERPRISE_WALLET_USEPERMISSION = "/enterprise/wallet/queryEnterpriseWalletUsePermission";
    static final String GET_MEMBER_WALLET = "/memberwallet/getMemberWallet";
    static final String MY_WALLET = "/memberwallet/myWallet";
    static final String VALIDATE_SET_PAY_PWD = "/memberwallet/validateSetPayPwd";
    static final String SET_PAY_PWD = "/memberwallet/setPayPwd";
    static final String UPDATE_PAY_PWD = "/memberwallet/updatePayPwd";
    static final String RESET_PWD = "/memberwallet/resetPwd";
    static final String VALIDATE_PWD = "/memberwallet/validatePwd";
    static final String GET_TN = "/unionPayWapConsume/getTn";
    static final String GET_PAYTYPE_FAVOURABLE = "/app/common/getPayTypeFavourable";
    static final String FACILITAPAY_V101 = "/enterprise/memberTransfer_V101";

    /** The app's code for a wrong pay password (CommonHttp clears the password box on it). */
    static final String WRONG_PAY_PWD = "100319";
    static final String NO_BALANCE = "1013";

    /** What an area does when one of its orders becomes paid (e.g. confirm the booking). */
    interface Paid {
        void paid(Store s, JsonObject order);
    }

    private static final Map<String, List<Paid>> PAID = new HashMap<String, List<Paid>>();

    /** Areas call this (e.g. from their constructor) to act when an order of the business type is paid. */
    static synchronized void whenPaid(String businessType, Paid p) {
        List<Paid> l = PAID.get(businessType);
        if (l == null) {
            l = new ArrayList<Paid>();
            PAID.put(businessType, l);
        }
        l.add(p);
    }

    /** Titles of the common orders by the app's bussiness_type. */
    private static final Map<String, String> TITLES = new HashMap<String, String>();

    static {
        TITLES.put("0", "服务商订单");
        TITLES.put("5", "会议室预订");
        TITLES.put("10", "钱包充值");
        TITLES.put("21", "空间账单");
        TITLES.put("40", "会议室时卡");
        TITLES.put("100", "停车缴费");
        TITLES.put("101", "停车月卡续费");
    }

    @Override
    public String[] paths() {
        return new String[]{CREATE_ORDER, GET_PAY_ID, GET_PAY_ID_BY_ORDER, GET_ORDER_STATUS, ORDER_PAY,
                MEMBER_WALLET_PAY, ENTERPRISE_WALLET_PAY, QUERY_ENTERPRISE_WALLET_USEPERMISSION, GET_MEMBER_WALLET,
                MY_WALLET, VALIDATE_SET_PAY_PWD, SET_PAY_PWD, UPDATE_PAY_PWD, RESET_PWD, VALIDATE_PWD, GET_TN,
                GET_PAYTYPE_FAVOURABLE, FACILITAPAY_V101};
    }

    @Override
    public JsonObject answer(String path, Req r, Store s) {
        switch (path) {
            case CREATE_ORDER:
                return createOrder(r, s);
            case GET_PAY_ID:
                return getPayId(r, s);
            case GET_PAY_ID_BY_ORDER:
                return getPayIdByOrder(r, s);
            case GET_ORDER_STATUS: {
                JsonObject m = r.login();
                JsonObject pay = pay(s, r.need("pay_id", "支付id"), m);
                JsonObject o = s.need("orders", J.s(pay, "order_id"), "订单");
                boolean paid = "1".equals(J.s(pay, "status"));
                return Api.ok(J.obj("trade_status", paid ? 1 : 0, "order_id", J.s(o, "id"),
                        "order_status", J.s(o, "status"), "amount", J.s(o, "amount"), "obj_id", J.s(o, "obj_id")));
            }
            case ORDER_PAY:
                return orderPay(r, s);
            case MEMBER_WALLET_PAY:
                return memberWalletPay(r, s);
            case ENTERPRISE_WALLET_PAY:
                return enterpriseWalletPay(r, s);
            case QUERY_ENTERPRISE_WALLET_USEPERMISSION: {
                JsonObject w = enterpriseWallet(s, r.login());
                return Api.ok(w == null ? J.obj("is_allowed", 0)
                        : J.obj("is_allowed", 1, "amount", J.s(w, "balance"), "enterprise_name", J.s(w, "enterprise_name")));
            }
            case GET_MEMBER_WALLET: {
                JsonObject m = r.login();
                return Api.ok(J.obj("available_balance", money(balance(m)), "mobile", J.s(m, "mobile"),
                        "is_set", payPwdHash(m).isEmpty() ? 0 : 1));
            }
            case MY_WALLET:
                return myWallet(r, s);
            case VALIDATE_SET_PAY_PWD:
                return Api.ok(J.obj("is_set", payPwdHash(r.login()).isEmpty() ? 0 : 1));
            case SET_PAY_PWD: {
                JsonObject m = r.login();
                if (!payPwdHash(m).isEmpty()) {
                    throw new Api.Fail("1015", "已设置过支付密码，请修改支付密码");
                }
                setPayPwd(m, hash(r.need("pay_pwd", "支付密码")));
                return Api.ok();
            }
            case VALIDATE_PWD: {
                JsonObject m = r.login();
                checkPayPwd(m, r.need("pay_pwd", "支付密码"));
                return Api.ok();
            }
            case UPDATE_PAY_PWD: {
                JsonObject m = r.login();
                if (payPwdHash(m).isEmpty()) {
                    throw new Api.Fail("1016", "请先设置支付密码");
                }
                checkPayPwd(m, r.need("old_pwd", "原支付密码"));
                setPayPwd(m, hash(r.need("new_pwd", "新支付密码")));
                return Api.ok();
            }
            case RESET_PWD: {
                JsonObject m = r.login();
                String newPwd = hash(r.need("new_pwd", "新支付密码"));
                // the code was checked on its own a moment ago (CHECK_CAPTCHA), or is checked now
                if (!s.takeVerified(J.s(m, "mobile"))) {
                    s.checkCaptcha(J.s(m, "mobile"), r.need("captcha", "验证码"), null);
                }
                setPayPwd(m, newPwd);
                return Api.ok();
            }
            case GET_TN:
                return getTn(r, s);
            case GET_PAYTYPE_FAVOURABLE: {
                JsonObject f = s.first("pay_favourables", "id", "1");
                return Api.ok(J.obj("zfb_favourable_desc", J.s(f, "zfb_favourable_desc"),
                        "wx_favourable_desc", J.s(f, "wx_favourable_desc"),
                        "union_pay_favourable_desc", J.s(f, "union_pay_favourable_desc")));
            }
            case FACILITAPAY_V101:
                return transfer(r, s);
            default:
                throw new Api.Fail("9999", "接口不存在");
        }
    }

    // ------------------------------------------------------------------ orders and pay ids

    /** A common order (bussiness_type + bussiness_data), unpaid. */
    private JsonObject createOrder(Req r, Store s) {
        JsonObject m = r.login();
        String type = r.need("bussiness_type", "业务类型");
        String raw = r.has("amount") ? r.s("amount") : r.s("total_amount");
        BigDecimal amount = amount(raw);
        if (amount.signum() <= 0) {
            throw new Api.Fail("0002", "金额必须大于0");
        }
        JsonObject data = r.obj("bussiness_data");
        JsonObject linked = null;
        if (!J.s(data, "order_id").isEmpty()) {
            // paying an order another area made (products...): it must be the member's and unpaid
            linked = unpaidOrder(s, J.s(data, "order_id"), m);
        }
        String objId = "";
        for (String k : new String[]{"order_id", "meetId", "bill_id", "card_type_id", "enterprise_id", "member_id"}) {
            if (!J.s(data, k).isEmpty()) {
                objId = J.s(data, k);
                break;
            }
        }
        String title = TITLES.containsKey(type) ? TITLES.get(type) : "订单";
        if (linked != null && !J.s(linked, "title").isEmpty()) {
            title = J.s(linked, "title");
        }
        JsonObject o = newOrder(s, m, type, objId, title, amount);
        o.add("bussiness_data", data.deepCopy());
        o.addProperty("pay_way", r.s("pay_type"));
        if (linked != null) {
            o.addProperty("linked_order_id", J.s(linked, "id"));
        }
        return Api.ok(J.obj("order_id", J.s(o, "id"), "order_no", J.s(o, "order_no")));
    }

    /** Adds an unpaid order of the member; other areas may use it for their own orders too. */
    static JsonObject newOrder(Store s, JsonObject m, String businessType, String objId, String title, BigDecimal amount) {
        String id = s.nextId("orders");
        return s.add("orders", J.obj("id", id, "order_no", stamp() + id, "pay_id", "",
                "member_id", J.s(m, "id"), "business_type", businessType, "obj_id", objId, "title", title,
                "amount", money(amount), "status", "0", "pay_way", "", "create_time", J.now(), "pay_time", ""));
    }

    /** A pay id for the order: data {pay_id, amount, notify_url, payProperties}. */
    private JsonObject getPayId(Req r, Store s) {
        JsonObject m = r.login();
        JsonObject o = unpaidOrder(s, r.need("order_id", "订单id"), m);
        String payType = r.s("pay_type");
        JsonObject pay = newPay(s, o, m, payType);
        JsonObject data = J.obj("pay_id", J.s(pay, "id"), "amount", new BigDecimal(J.s(o, "amount")),
                "notify_url", notifyUrl(payType), "order_id", J.s(o, "id"));
        JsonObject account = s.first("pay_accounts", "pay_type", payType);
        if (account != null) {
            data.add("payProperties", J.pick(account, "app_id", "mch_id", "api_key", "seller"));
        }
        return Api.ok(data);
    }

    /** Orders of the order lists (space / apartment), paid by Alipay or WeChat: top-level payId, wxUrl, zfbUrl. */
    private JsonObject getPayIdByOrder(Req r, Store s) {
        JsonObject m = r.login();
        JsonObject o = unpaidOrder(s, r.need("orderId", "订单id"), m);
        checkAmount(o, r.s("actualPayment"));
        String payType = "zfb".equals(r.s("payMethod")) ? "1" : "0";
        JsonObject pay = newPay(s, o, m, payType);
        return Api.okWith("payId", J.s(pay, "id"), "wxUrl", notifyUrl("0"), "zfbUrl", notifyUrl("1"));
    }

    /** UnionPay: the transaction number (tn) is the pay id of the attempt. */
    private JsonObject getTn(Req r, Store s) {
        JsonObject m = r.login();
        JsonObject o = unpaidOrder(s, r.need("orderId", "订单id"), m);
        JsonObject pay = newPay(s, o, m, "7");
        pay.addProperty("req_reserved", r.s("reqReserved"));
        return Api.ok(J.obj("tn", J.s(pay, "id")));
    }

    static JsonObject newPay(Store s, JsonObject o, JsonObject m, String payType) {
        // the time and a running number: unique, as pay ids are never removed
        String id = stamp() + String.format("%05d", s.all("pays").size() + 1);
        JsonObject pay = s.add("pays", J.obj("id", id, "order_id", J.s(o, "id"), "member_id", J.s(m, "id"),
                "pay_type", payType, "amount", J.s(o, "amount"), "status", "0", "create_time", J.now()));
        o.addProperty("pay_id", id);
        return pay;
    }

    private static String notifyUrl(String payType) {
        String way = "0".equals(payType) ? "wx" : "1".equals(payType) ? "alipay" : "union";
        return "https://" + System.getProperty(Backend.API_PROPERTY, "127.0.0.1") + Backend.CONTEXT + "/pay/notify/" + way;
    }

    /** The member's order by id (or order_no), not yet paid nor cancelled. */
    static JsonObject unpaidOrder(Store s, String id, JsonObject m) {
        JsonObject o = s.get("orders", id);
        if (o == null) {
            o = s.first("orders", "order_no", id);
        }
        if (o == null || !J.s(o, "member_id").equals(J.s(m, "id"))) {
            throw new Api.Fail("100343", "订单不存在");
        }
        if ("1".equals(J.s(o, "status"))) {
            throw new Api.Fail("1014", "订单已支付，请勿重复支付");
        }
        if ("2".equals(J.s(o, "status"))) {
            throw new Api.Fail("1017", "订单已取消");
        }
        return o;
    }

    private static JsonObject pay(Store s, String payId, JsonObject m) {
        JsonObject pay = s.get("pays", payId);
        if (pay == null || !J.s(pay, "member_id").equals(J.s(m, "id"))) {
            throw new Api.Fail("100343", "支付信息不存在");
        }
        return pay;
    }

    /** The amount the app shows must be the order's. */
    private static void checkAmount(JsonObject o, String sent) {
        if (!sent.isEmpty() && amount(sent).compareTo(new BigDecimal(J.s(o, "amount"))) != 0) {
            throw new Api.Fail("0002", "支付金额与订单金额不符");
        }
    }

    /**
     * Marks the order paid (and the order it pays for, if any), then lets the area that sold it
     * act. A paid recharge order puts its amount into the member's wallet.
     */
    static void markPaid(Store s, JsonObject o, String payWay) {
        o.addProperty("status", "1");
        o.addProperty("pay_way", payWay);
        o.addProperty("pay_time", J.now());
        JsonObject pay = s.get("pays", J.s(o, "pay_id"));
        if (pay != null) {
            pay.addProperty("status", "1");
        }
        if ("10".equals(J.s(o, "business_type"))) {
            JsonObject m = s.get("members", J.s(o, "member_id"));
            BigDecimal a = new BigDecimal(J.s(o, "amount"));
            setBalance(m, balance(m).add(a));
            bill(s, m, "钱包充值", a, "1");
        }
        JsonObject linked = s.get("orders", J.s(o, "linked_order_id"));
        if (linked != null && !"1".equals(J.s(linked, "status"))) {
            markPaid(s, linked, payWay);
        }
        List<Paid> l;
        synchronized (PayApi.class) {
            l = PAID.get(J.s(o, "business_type"));
            l = l == null ? new ArrayList<Paid>() : new ArrayList<Paid>(l);
        }
        for (Paid p : l) {
            p.paid(s, o);
        }
    }

    // ------------------------------------------------------------------ wallet and enterprise wallet payments

    /** Pays a pay id from the member's wallet: pay password, then balance; business_type only tells the screen. */
    private JsonObject memberWalletPay(Req r, Store s) {
        JsonObject m = r.login();
        JsonObject pay = pay(s, r.need("pay_id", "支付id"), m);
        JsonObject o = unpaidOrder(s, J.s(pay, "order_id"), m);
        checkAmount(o, r.s("total_amount"));
        walletPay(s, m, o, r.s("pay_pwd"));
        pay.addProperty("pay_type", "3");
        o.addProperty("pay_id", J.s(pay, "id"));
        markPaid(s, o, "3");
        return Api.ok(J.obj("pay_id", J.s(pay, "id"), "order_id", J.s(o, "id")));
    }

    /** Pays an order of the order lists from the wallet (ChooseModeAct). */
    private JsonObject orderPay(Req r, Store s) {
        JsonObject m = r.login();
        JsonObject o = unpaidOrder(s, r.need("orderId", "订单id"), m);
        checkAmount(o, r.s("actualPayment"));
        walletPay(s, m, o, r.s("pay_pwd"));
        JsonObject pay = newPay(s, o, m, "3");
        markPaid(s, o, "3");
        return Api.ok(J.obj("pay_id", J.s(pay, "id"), "order_id", J.s(o, "id")));
    }

    /** Checks the pay password and the balance, then takes the order's amount off the wallet. */
    private static void walletPay(Store s, JsonObject m, JsonObject o, String payPwd) {
        checkPayPwd(m, payPwd);
        BigDecimal a = new BigDecimal(J.s(o, "amount"));
        BigDecimal b = balance(m);
        if (b.compareTo(a) < 0) {
            throw new Api.Fail(NO_BALANCE, "钱包余额不足");
        }
        setBalance(m, b.subtract(a));
        bill(s, m, J.s(o, "title"), a, "2");
    }

    private JsonObject enterpriseWalletPay(Req r, Store s) {
        JsonObject m = r.login();
        JsonObject pay = pay(s, r.need("pay_id", "支付id"), m);
        JsonObject o = unpaidOrder(s, J.s(pay, "order_id"), m);
        checkAmount(o, r.s("total_amount"));
        enterprisePay(s, m, new BigDecimal(J.s(o, "amount")), J.s(o, "id"), J.s(o, "title"));
        pay.addProperty("pay_type", "2");
        o.addProperty("pay_id", J.s(pay, "id"));
        markPaid(s, o, "2");
        return Api.ok(J.obj("pay_id", J.s(pay, "id"), "order_id", J.s(o, "id")));
    }

    /** Takes the amount off the enterprise wallet the member may use (permission and balance checked). */
    static void enterprisePay(Store s, JsonObject m, BigDecimal a, String orderId, String title) {
        JsonObject w = enterpriseWallet(s, m);
        if (w == null) {
            throw new Api.Fail("1018", "您没有使用企业钱包的权限");
        }
        BigDecimal b = amount(J.s(w, "balance"));
        if (b.compareTo(a) < 0) {
            throw new Api.Fail(NO_BALANCE, "企业钱包余额不足");
        }
        w.addProperty("balance", money(b.subtract(a)));
        s.add("enterprise_wallet_records", J.obj("wallet_id", J.s(w, "id"), "member_id", J.s(m, "id"),
                "order_id", orderId, "title", title, "amount", money(a), "create_date", J.now()));
    }

    /** The enterprise wallet the member may use (listed in its member_ids), or null. */
    static JsonObject enterpriseWallet(Store s, JsonObject m) {
        for (JsonObject w : s.all("enterprise_wallets")) {
            if (J.has(J.a(w, "member_ids"), J.s(m, "id"))) {
                return w;
            }
        }
        return null;
    }

    /**
     * Entry fee to a service provider (CommonPayAct): pay_type 1 in points ("active"), 3 from the
     * wallet (pay password and balance checked). Answer {pay_type, ent_name, enterprise_id, create_date}.
     */
    private JsonObject transfer(Req r, Store s) {
        JsonObject m = r.login();
        JsonObject e = s.need("enterprises", r.need("enterprise_id", "服务商"), "服务商");
        String payType = r.need("pay_type", "支付方式");
        BigDecimal a = amount(r.need("point", "金额"));
        if (a.signum() <= 0) {
            throw new Api.Fail("0002", "金额必须大于0");
        }
        if ("1".equals(payType)) {
            JsonObject points = J.o(m, "points");
            int have = J.i(points, "active", 0);
            if (points == null || have < a.intValue()) {
                throw new Api.Fail("1019", "积分不足");
            }
            points.addProperty("active", have - a.intValue());
            s.add("point_records", J.obj("member_id", J.s(m, "id"), "point_type", "active",
                    "title", "支付" + J.s(e, "name"), "point", "-" + a.intValue(), "create_date", J.now()));
        } else if ("3".equals(payType)) {
            checkPayPwd(m, r.s("pay_pwd"));
            BigDecimal b = balance(m);
            if (b.compareTo(a) < 0) {
                throw new Api.Fail(NO_BALANCE, "钱包余额不足");
            }
            setBalance(m, b.subtract(a));
            bill(s, m, "支付" + J.s(e, "name"), a, "2");
        } else {
            throw new Api.Fail("0002", "支付方式错误");
        }
        String now = J.now();
        s.add("provider_payments", J.obj("member_id", J.s(m, "id"), "enterprise_id", J.s(e, "id"),
                "pay_type", payType, "amount", "1".equals(payType) ? String.valueOf(a.intValue()) : money(a), "create_date", now));
        return Api.ok(J.obj("pay_type", payType, "ent_name", J.s(e, "name"), "enterprise_id", J.s(e, "id"),
                "create_date", now));
    }

    // ------------------------------------------------------------------ the member's wallet

    private JsonObject myWallet(Req r, Store s) {
        JsonObject m = r.login();
        BigDecimal b = balance(m);
        BigDecimal in = BigDecimal.ZERO;
        for (JsonObject bill : s.where("wallet_records", "member_id", J.s(m, "id"))) {
            if ("1".equals(J.s(bill, "type"))) {
                in = in.add(amount(J.s(bill, "amount")));
            }
        }
        JsonObject points = J.o(m, "points");
        return Api.ok(J.obj("available_balance", money(b), "has_withdraw_btn", "1",
                "is_has_deposit", "0", "deposit", "0.00", "total_amount", money(in), "is_apply_refund", "0",
                "point", String.valueOf(J.i(points, "active", 0))));
    }

    static BigDecimal balance(JsonObject m) {
        return amount(J.s(m, "wallet_balance"));
    }

    static void setBalance(JsonObject m, BigDecimal b) {
        m.addProperty("wallet_balance", money(b));
    }

    /** A line of the member's bill (MY_BILL): type "1" income, "2" expense; amount unsigned. */
    static void bill(Store s, JsonObject m, String title, BigDecimal amount, String type) {
        s.add("wallet_records", J.obj("member_id", J.s(m, "id"), "title", title, "amount", money(amount),
                "type", type, "create_date", J.now()));
    }

    // ------------------------------------------------------------------ pay password

    /**
     * What the app sends for the member's pay password: MD5 of member id + the six digits, lower
     * case hex; "" when none is set. The seed keeps pay_pwd in clear, a password set later is kept
     * only as that hash.
     */
    static String payPwdHash(JsonObject m) {
        String h = J.s(m, "pay_pwd_hash");
        if (!h.isEmpty()) {
            return h;
        }
        String clear = J.s(m, "pay_pwd");
        return clear.isEmpty() ? "" : md5(J.s(m, "id") + clear);
    }

    /** A wrong pay password is refused with the app's code; none set takes none. */
    static void checkPayPwd(JsonObject m, String sent) {
        String h = payPwdHash(m);
        if (!h.isEmpty() && !h.equalsIgnoreCase(sent == null ? "" : sent.trim())) {
            throw new Api.Fail(WRONG_PAY_PWD, "支付密码错误，请重新输入");
        }
    }

    private static void setPayPwd(JsonObject m, String hash) {
        m.addProperty("pay_pwd_hash", hash);
        m.addProperty("pay_pwd", "");
    }

    /** The hash as sent: 32 hex digits, lower case. */
    private static String hash(String sent) {
        if (!sent.matches("[0-9a-fA-F]{32}")) {
            throw new Api.Fail("0002", "支付密码格式错误");
        }
        return sent.toLowerCase(Locale.ROOT);
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) {
                b.append(String.format("%02x", x & 0xff));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ money

    static BigDecimal amount(String text) {
        if (text == null || text.trim().isEmpty()) {
            return BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(text.trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            throw new Api.Fail("0002", "金额格式错误");
        }
    }

    static String money(BigDecimal b) {
        return b.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String stamp() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }
}

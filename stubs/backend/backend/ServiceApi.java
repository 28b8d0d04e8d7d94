/*
 * Stand-in of the app's server (Config.REQ_URL_REQ, makerstar_appserver): service providers, products and their orders.
 * Providers are enterprises with a record of kind "providers" (same id: the service categories
 * they serve, address, phone, pictures, their own product categories); "products" carry their
 * specifications; coupons are given out by providers (kind "coupons") and taken by members
 * ("member_coupons"). A product order is an unpaid record of the shared kind "orders"
 * (business_type "product") that the cashier then pays through CREATE_ORDER (bussiness_type 0,
 * bussiness_data.order_id): paid it counts the sales and the products' stock. Comments of done
 * orders ("product_comments"), the membership deposit (rules "deposit_rules", paid deposits
 * "member_deposits", paid through a common order of bussiness_type 11) and service
 * reservations of members who paid it ("service_reserves"). Administrators mark providers as
 * optimized (is_optimization).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class ServiceApi implements Api.Area {

    static final String GET_APP_SERVICES = "/enterprise/appservice/getAppServices";
    static final String QUERY_TODAY_HOTSELL_PRODUCTLIST = "/enterprise/appservice/queryTodayHotSellProductList";
    static final String GET_ONE_ITEM_V104 = "/enterpriseinfo/getOneItem_V104";
    static final String GET_PAGE_LIST_V103 = "/enterpriseinfo/getPageList_V103";
    static final String PROVIDER_PAGE_DETAIL = "/ecommerce/enterprise/provider/providerPageDetail";
    static final String CUSTOM_CATEGORY_PAGE_PRODUCT_LIST = "/ecommerce/enterprise/provider/customCategoryPageProductList";
    static final String CART_PRODUCT_DETAIL = "/ecommerce/enterprise/provider/cartProductDetail";
    static final String PROVIDER_SHARE = "/ecommerce/enterprise/provider/share/*";
    static final String PRODUCT_SHOW_DETAIL = "/enterpriseinfo/productShowDetail";
    static final String PRODUCT_DETAIL_V102 = "/enterpriseinfo/enterpriseProductDetail_V102";
    static final String PRODUCT_SHARE = "/enterpriseinfo/product/share/*";
    static final String PRODUCT_FIGHT_DETAIL = "/ecommerce/product/fight/detail";
    static final String SERVICE_CATEGORY = "/ecommerce/servicepage/serviceCategory";
    static final String KEYWORD_LIST = "/ecommerce/search/searchHot/keywordList";
    static final String ECOMMERCE_SEARCH = "/ecommerce/search/product";
    static final String ECOMMERCE_ENTERPRISE = "/ecommerce/search/enterprise";
    static final String PROVIDER_PAGE_COMMENT_LIST = "/ecommerce/productordercomment/providerPageCommentList";
    static final String PAGE_COMMENT_BY_PRODUCTID = "/ecommerce/productordercomment/pageComment";
    static final String COUPON_LIST = "/ecommerce/enterprise/coupon/providerPageCouponList";
    static final String COUPON_GET = "/ecommerce/enterprise/coupon/get";
    static final String COUPON_MY_LIST = "/ecommerce/enterprise/coupon/myList";
    static final String CHOOSE_LIST = "/ecommerce/enterprise/coupon/chooseList";
    static final String PRODUCT_CREATE_ORDER = "/enterprise/order/createOrder_V104";
    static final String MY_PRODUCT_ORDER_DETAIL = "/enterprise/order/orderDetail";
    static final String PRODUCT_CANCEL_ORDER = "/enterprise/order/cancelOrder_V101";
    static final String CONFIRM_GOODS_RECEIPT = "/enterprise/order/confirmGoodsReceipt";
    static final String ORDER_SUBMIT_COMMENT = "/enterpriseinfo/comment/submitComment";
    static final String CHECK_HAS_DEPOSIT = "/memberwallet/checkHasDeposit_V101";
    static final String GET_DEPOSIT_DETAIL = "/space/lodging_v101/getDepositDetail";
    static final String REFUNDDEPOSIT = "/memberwallet/refundDeposit_V101";
    static final String SUBMIT_SERVICE_RESERVE = "/enterprise/reserve/submitReserve";
    static final String MY_RESERVE_LIST = "/enterprise/reserve/getMyReserveList";
    static final String SET_OPTIMIZATION = "/enterpriseinfo/setOptimization";

    /** The order of products a provider sells (made here, paid through the cashier). */
    static final String PRODUCT_ORDER = "product";
    /** The app's bussiness_type of the cashier's provider orders (ResourcePayAct). */
    static final String RESOURCE_ORDER = "0";
    /** The app's bussiness_type of the membership deposit (DepositAct). */
    static final String DEPOSIT_ORDER = "11";

    ServiceApi() {
        PayApi.whenPaid(PRODUCT_ORDER, new PayApi.Paid() {
            @Override
            public void paid(Store s, JsonObject order) {
                // sold: the buyers' count grows, the stock of each specification shrinks
                for (JsonElement e : J.a(order, "product_list")) {
                    JsonObject row = e.getAsJsonObject();
                    JsonObject p = s.get("products", J.s(row, "product_id"));
                    if (p == null) {
                        continue;
                    }
                    int count = J.i(row, "count", 0);
                    p.addProperty("total_buy_num", J.i(p, "total_buy_num", 0) + count);
                    JsonObject spec = spec(p, J.s(row, "specification_id"));
                    if (spec != null) {
                        spec.addProperty("specification_inventory", J.i(spec, "specification_inventory", 0) - count);
                    }
                }
            }
        });
        PayApi.whenPaid(DEPOSIT_ORDER, new PayApi.Paid() {
            @Override
            public void paid(Store s, JsonObject order) {
                JsonObject rule = depositRule(s, J.s(J.o(order, "bussiness_data"), "member_card_service_id"));
                s.add("member_deposits", J.obj("member_id", J.s(order, "member_id"),
                        "member_card_service_id", J.s(rule, "member_card_service_id"), "amount", J.s(order, "amount"),
                        "status", "1", "order_id", J.s(order, "id"), "create_time", J.now()));
            }
        });
    }

    @Override
    public String[] paths() {
        return new String[]{GET_APP_SERVICES, QUERY_TODAY_HOTSELL_PRODUCTLIST, GET_ONE_ITEM_V104, GET_PAGE_LIST_V103,
                PROVIDER_PAGE_DETAIL, CUSTOM_CATEGORY_PAGE_PRODUCT_LIST, CART_PRODUCT_DETAIL, PROVIDER_SHARE,
                PRODUCT_SHOW_DETAIL, PRODUCT_DETAIL_V102, PRODUCT_SHARE, PRODUCT_FIGHT_DETAIL, SERVICE_CATEGORY,
                KEYWORD_LIST, ECOMMERCE_SEARCH, ECOMMERCE_ENTERPRISE, PROVIDER_PAGE_COMMENT_LIST,
                PAGE_COMMENT_BY_PRODUCTID, COUPON_LIST, COUPON_GET, COUPON_MY_LIST, CHOOSE_LIST, PRODUCT_CREATE_ORDER,
                MY_PRODUCT_ORDER_DETAIL, PRODUCT_CANCEL_ORDER, CONFIRM_GOODS_RECEIPT, ORDER_SUBMIT_COMMENT,
                CHECK_HAS_DEPOSIT, GET_DEPOSIT_DETAIL, REFUNDDEPOSIT, SUBMIT_SERVICE_RESERVE, MY_RESERVE_LIST,
                SET_OPTIMIZATION};
    }

    @Override
    public JsonObject answer(String path, Req r, Store s) {
        switch (path) {
            case GET_APP_SERVICES:
                return appServices(r, s);
            case QUERY_TODAY_HOTSELL_PRODUCTLIST:
                return Api.ok(Api.page(hotProducts(s), r));
            case GET_ONE_ITEM_V104: {
                JsonObject rule = depositRule(s, "");
                JsonArray list = new JsonArray();
                for (JsonObject c : categories(s)) {
                    list.add(J.obj("id", J.s(c, "id"), "name", J.s(c, "name"), "is_hot", J.s(c, "is_hot")));
                }
                return Api.ok(J.obj("member_card_service_id", J.s(rule, "member_card_service_id"),
                        "ydbg_service_item_id", J.s(rule, "service_item_id"), "category_list", list));
            }
            case GET_PAGE_LIST_V103:
                return providerList(r, s, r.s("item_id"));
            case PROVIDER_PAGE_DETAIL:
                return providerDetail(r, s);
            case CUSTOM_CATEGORY_PAGE_PRODUCT_LIST: {
                String shop = provider(s, r.need("enterprise_id", "服务商")).get("id").getAsString();
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject p : s.where("products", "enterprise_id", shop)) {
                    if (!r.has("category_id") || J.s(p, "shop_category_id").equals(r.s("category_id"))) {
                        list.add(cartProduct(p));
                    }
                }
                return Api.ok(Api.page(list, r));
            }
            case CART_PRODUCT_DETAIL: {
                JsonArray list = new JsonArray();
                for (String id : r.s("product_ids").split(",")) {
                    JsonObject p = s.get("products", id.trim());
                    if (p != null) {
                        list.add(cartProduct(p));
                    }
                }
                return Api.ok(list);
            }
            case PROVIDER_SHARE: {
                JsonObject e = s.need("enterprises", r.path.substring(r.path.lastIndexOf('/') + 1), "服务商");
                JsonObject pr = provider(s, J.s(e, "id"));
                return Api.page(J.s(e, "name"), J.s(pr, "facilitator_synopsis"), J.s(pr, "company_address"), J.s(pr, "phone"));
            }
            case PRODUCT_SHOW_DETAIL:
                return productShowDetail(r, s);
            case PRODUCT_DETAIL_V102: {
                JsonObject p = s.need("products", r.need("product_id", "商品"), "商品");
                return Api.ok(J.obj("product_id", J.s(p, "id"), "product_name", J.s(p, "product_name"),
                        "description", text(J.s(p, "description")), "pic", J.s(p, "pic"), "price", J.s(p, "price"),
                        "pay_type", 3, "status", stock(p) > 0 ? 0 : 1, "specification_list", J.a(p, "specification_list")));
            }
            case PRODUCT_SHARE: {
                JsonObject p = s.need("products", r.path.substring(r.path.lastIndexOf('/') + 1), "商品");
                return Api.page(J.s(p, "product_name"), text(J.s(p, "description")), "¥" + J.s(p, "price"));
            }
            case PRODUCT_FIGHT_DETAIL: {
                JsonObject p = s.need("products", r.need("product_id", "商品"), "商品");
                JsonObject fight = J.o(p, "fight");
                if (!"1".equals(J.s(p, "is_fight")) || fight == null) {
                    throw new Api.Fail("100343", "拼团不存在");
                }
                JsonObject e = s.get("enterprises", J.s(p, "enterprise_id"));
                return Api.ok(J.obj("id", J.s(p, "id"), "name", J.s(p, "product_name"), "pic", J.s(p, "pic"),
                        "description", text(J.s(p, "description")), "enterprise_id", J.s(p, "enterprise_id"),
                        "enterprise_name", J.s(e, "name"), "end_time", J.s(fight, "end_time"),
                        "fight_num", J.i(fight, "fight_num", 0), "joined_num", J.i(fight, "joined_num", 0),
                        "specification_list", J.a(fight, "specification_list")));
            }
            case SERVICE_CATEGORY: {
                JsonArray list = new JsonArray();
                for (JsonObject c : categories(s)) {
                    JsonArray subs = new JsonArray();
                    for (JsonElement sub : J.a(c, "product_categories")) {
                        subs.add(J.pick(sub.getAsJsonObject(), "id", "name", "img"));
                    }
                    list.add(J.obj("id", J.s(c, "id"), "category_name", J.s(c, "name"), "product_category_list", subs));
                }
                return Api.ok(list);
            }
            case KEYWORD_LIST: {
                JsonArray list = new JsonArray();
                for (JsonObject k : s.all("search_keywords")) {
                    list.add(J.obj("keyword", J.s(k, "keyword")));
                }
                return Api.ok(list);
            }
            case ECOMMERCE_SEARCH: {
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject p : s.all("products")) {
                    if (J.s(p, "product_name").contains(r.s("keyword"))
                            && (!r.has("category_id") || J.s(p, "product_category_id").equals(r.s("category_id")))) {
                        JsonObject e = s.get("enterprises", J.s(p, "enterprise_id"));
                        list.add(J.obj("id", J.s(p, "id"), "name", J.s(p, "product_name"), "pic", J.s(p, "pic"),
                                "enterprise_id", J.s(p, "enterprise_id"), "enterprise_name", J.s(e, "name"),
                                "specification_price_min", minPrice(p, "specification_price"), "is_fight", J.s(p, "is_fight")));
                    }
                }
                return Api.ok(Api.page(list, r));
            }
            case ECOMMERCE_ENTERPRISE:
                return providerList(r, s, "");
            case PROVIDER_PAGE_COMMENT_LIST: {
                List<JsonObject> list = newest(s.where("product_comments", "enterprise_id", r.need("enterprise_id", "服务商")));
                return Api.ok(Api.page(comments(list), r));
            }
            case PAGE_COMMENT_BY_PRODUCTID: {
                List<JsonObject> list = newest(s.where("product_comments", "product_id", r.need("product_id", "商品")));
                return Api.ok(Api.page(comments(list), r));
            }
            case COUPON_LIST:
                return couponList(r, s);
            case COUPON_GET:
                return couponGet(r, s);
            case COUPON_MY_LIST: {
                JsonObject m = r.login();
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject mc : newestFirst(s.where("member_coupons", "member_id", J.s(m, "id")), "get_time")) {
                    JsonObject c = s.get("coupons", J.s(mc, "coupon_id"));
                    if (c != null && J.s(c, "use_end_time").compareTo(J.now()) >= 0) {
                        JsonObject row = coupon(s, c, m);
                        row.addProperty("has_use", J.s(mc, "has_use"));
                        list.add(row);
                    }
                }
                return Api.ok(Api.page(list, r));
            }
            case CHOOSE_LIST: {
                JsonObject m = r.login();
                String shop = r.need("enterprise_id", "服务商");
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject mc : s.where("member_coupons", "member_id", J.s(m, "id"))) {
                    JsonObject c = s.get("coupons", J.s(mc, "coupon_id"));
                    if (c != null && J.s(c, "enterprise_id").equals(shop) && !"1".equals(J.s(mc, "has_use")) && usable(c)) {
                        list.add(coupon(s, c, m));
                    }
                }
                return Api.ok(Api.page(list, r));
            }
            case PRODUCT_CREATE_ORDER:
                return createOrder(r, s);
            case MY_PRODUCT_ORDER_DETAIL:
                return Api.ok(orderDetail(s, productOrder(r, s)));
            case PRODUCT_CANCEL_ORDER: {
                JsonObject o = productOrder(r, s);
                if (!"0".equals(orderStatus(o))) {
                    throw new Api.Fail("1017", "订单当前状态不可取消");
                }
                o.addProperty("status", "2");
                JsonObject mc = s.get("member_coupons", J.s(o, "member_coupon_id"));
                if (mc != null) {
                    mc.addProperty("has_use", "0");
                }
                return Api.ok();
            }
            case CONFIRM_GOODS_RECEIPT: {
                JsonObject o = productOrder(r, s);
                if (!"2".equals(orderStatus(o))) {
                    throw new Api.Fail("1017", "订单当前状态不可确认收货");
                }
                o.addProperty("ship_status", "3");
                return Api.ok();
            }
            case ORDER_SUBMIT_COMMENT:
                return submitComment(r, s);
            case CHECK_HAS_DEPOSIT:
            case GET_DEPOSIT_DETAIL: {
                JsonObject m = r.login();
                JsonObject rule = depositRule(s, r.s("member_card_service_id"));
                JsonObject d = deposit(s, m, rule);
                return Api.ok(J.obj("is_has_deposit", d == null ? "0" : J.s(d, "status"),
                        "member_card_deposit", J.s(rule, "member_card_deposit"), "card_desc", J.s(rule, "card_desc")));
            }
            case REFUNDDEPOSIT: {
                JsonObject m = r.login();
                JsonObject d = deposit(s, m, depositRule(s, r.s("member_card_service_id")));
                if (d == null || !"1".equals(J.s(d, "status"))) {
                    throw new Api.Fail("1017", "没有可退还的押金");
                }
                d.addProperty("status", "2");
                d.addProperty("refund_time", J.now());
                return Api.ok();
            }
            case SUBMIT_SERVICE_RESERVE:
                return submitReserve(r, s);
            case MY_RESERVE_LIST: {
                JsonObject m = r.login();
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject v : newestFirst(s.where("service_reserves", "member_id", J.s(m, "id")), "create_time")) {
                    list.add(J.pick(v, "id", "reserve_name", "enterprise_id", "enterprise_name", "reserve_time", "status"));
                }
                return Api.ok(Api.page(list, r));
            }
            case SET_OPTIMIZATION: {
                // an administrator marks a provider as optimized (type 1) or not (0)
                if (!J.bool(r.login(), "is_administrator")) {
                    throw new Api.Fail("1009", "你不是管理员");
                }
                JsonObject pr = provider(s, r.need("id", "服务商"));
                String type = r.need("type", "类型");
                if (!"0".equals(type) && !"1".equals(type)) {
                    throw new Api.Fail("0002", "type格式错误");
                }
                pr.addProperty("is_optimization", Integer.parseInt(type));
                return Api.ok();
            }
            default:
                throw new Api.Fail("9999", "接口不存在");
        }
    }

    // ------------------------------------------------------------------ the service tab

    /** Search words, one recommendation per service category with providers, today's hot sale, coupons given out now, the tiles' pictures. */
    private JsonObject appServices(Req r, Store s) {
        JsonObject m = r.member();
        JsonArray words = new JsonArray();
        for (JsonObject k : s.all("search_keywords")) {
            words.add(J.obj("title", J.s(k, "keyword")));
        }
        JsonArray recommendations = new JsonArray();
        for (JsonObject c : categories(s)) {
            List<JsonObject> shops = providersOf(s, J.s(c, "id"));
            if (shops.isEmpty()) {
                continue;
            }
            JsonObject top = shops.get(0);
            JsonArray hot = new JsonArray();
            for (JsonObject p : s.where("products", "enterprise_id", J.s(top, "id"))) {
                if (J.s(p, "category_id").equals(J.s(c, "id"))) {
                    hot.add(J.obj("product_id", J.s(p, "id"), "product_name", J.s(p, "product_name"), "pic", J.s(p, "pic"),
                            "specification_price", minPrice(p, "specification_price"),
                            "specification_old_price", minPrice(p, "specification_old_price"),
                            "buy_num", String.valueOf(J.i(p, "total_buy_num", 0)),
                            "comment_num", String.valueOf(s.where("product_comments", "product_id", J.s(p, "id")).size()),
                            "is_fight", J.s(p, "is_fight")));
                }
            }
            JsonObject pr = provider(s, J.s(top, "id"));
            recommendations.add(J.obj("style", "1", "content_id", J.s(c, "id"), "content_type", "1",
                    "title", J.s(c, "name"), "subtitle", shops.size() + "家服务商", "img", J.s(c, "img"), "url", "",
                    "enterprise_id", J.s(top, "id"),
                    "enterprise_info", J.obj("enterprise_id", J.s(top, "id"), "enterprise_name", J.s(top, "name"),
                            "company_picture", J.s(top, "company_picture"), "label_name", J.s(pr, "label_names"),
                            "recommend", J.s(pr, "recommend"),
                            "comment_num", String.valueOf(s.where("product_comments", "enterprise_id", J.s(top, "id")).size()),
                            "hot_pro_list", hot)));
        }
        JsonArray coupons = new JsonArray();
        for (JsonObject c : s.all("coupons")) {
            if (giving(c)) {
                JsonObject row = coupon(s, c, m);
                row.addProperty("coupon_id", J.s(c, "id"));
                coupons.add(row);
            }
        }
        // the tiles' pictures are loaded as they are: full addresses of the image server
        JsonObject functions = new JsonObject();
        JsonObject page = s.first("service_page", "id", "1");
        for (String k : new String[]{"all_type_img", "enterprise_img", "crowdsource_img", "crowdsourcereward_img", "channel_img"}) {
            functions.addProperty(k, "http://" + System.getProperty(Backend.IMG_PROPERTY, "") + J.s(page, k));
        }
        return Api.ok(J.obj("search_box_key_word", words, "service_recommendation_list", recommendations,
                "hot_today_pro", J.arr(hotProducts(s)), "coupon_list", coupons, "functions", functions));
    }

    /** Today's hot sale: the products marked for it, most sold first. */
    private static List<JsonObject> hotProducts(Store s) {
        List<JsonObject> hot = s.where("products", "hot_today", "1");
        Collections.sort(hot, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return J.i(b, "total_buy_num", 0) - J.i(a, "total_buy_num", 0);
            }
        });
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject p : hot) {
            JsonObject e = s.get("enterprises", J.s(p, "enterprise_id"));
            out.add(J.obj("product_id", J.s(p, "id"), "product_name", J.s(p, "product_name"), "pic", J.s(p, "pic"),
                    "price", minPrice(p, "specification_price"), "enterprise_id", J.s(p, "enterprise_id"),
                    "enterprise_name", J.s(e, "name"), "total_buy_num", String.valueOf(J.i(p, "total_buy_num", 0)),
                    "is_fight", J.s(p, "is_fight"), "today_hot_sell_title", J.s(p, "today_hot_sell_title"),
                    "description", text(J.s(p, "description"))));
        }
        return out;
    }

    private static List<JsonObject> categories(Store s) {
        List<JsonObject> list = s.all("service_categories");
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return J.i(a, "sort", 0) - J.i(b, "sort", 0);
            }
        });
        return list;
    }

    // ------------------------------------------------------------------ providers

    /** The provider record of an enterprise; 100343 when the enterprise provides no service. */
    private static JsonObject provider(Store s, String id) {
        JsonObject pr = s.get("providers", id);
        if (pr == null || s.get("enterprises", id) == null) {
            throw new Api.Fail("100343", "服务商不存在");
        }
        return pr;
    }

    /** The enterprises serving the category ("" = all), recommended ones first. */
    private static List<JsonObject> providersOf(Store s, String categoryId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject pr : s.all("providers")) {
            JsonObject e = s.get("enterprises", J.s(pr, "id"));
            if (e != null && (categoryId.isEmpty() || J.has(J.a(pr, "category_ids"), categoryId))) {
                out.add(e);
            }
        }
        return out;
    }

    /** Providers of a category ("" or "null" = all) whose name holds the keyword, nearest first when the place is known. */
    private JsonObject providerList(Req r, Store s, String categoryId) {
        final double lat = r.has("lat") ? Double.parseDouble(r.s("lat")) : 0;
        final double lng = r.has("lng") ? Double.parseDouble(r.s("lng")) : 0;
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject e : providersOf(s, "null".equals(categoryId) ? "" : categoryId)) {
            if (!J.s(e, "name").contains(r.s("keyword"))) {
                continue;
            }
            JsonObject pr = s.get("providers", J.s(e, "id"));
            List<String> names = new ArrayList<String>();
            for (JsonElement c : J.a(pr, "category_ids")) {
                JsonObject cat = s.get("service_categories", c.getAsString());
                if (cat != null) {
                    names.add(J.s(cat, "name"));
                }
            }
            rows.add(J.obj("id", J.s(e, "id"), "name", J.s(e, "name"), "url", J.s(e, "company_picture"),
                    "category", join(names, " | "), "address", J.s(pr, "company_address"),
                    "distance", distance(pr, lat, lng), "enterprise_share_url", "/ecommerce/enterprise/provider/share/" + J.s(e, "id"),
                    "enterprise_share_content", J.s(pr, "facilitator_synopsis")));
        }
        if (lat != 0 || lng != 0) {
            Collections.sort(rows, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return J.i(a, "distance", 0) - J.i(b, "distance", 0);
                }
            });
        }
        JsonObject page = Api.page(rows, r);
        return Api.ok(GET_PAGE_LIST_V103.equals(r.path) ? J.obj("page", page) : page);
    }

    /** The provider's page (entity AboutWe): pictures, introduction, contact, the member's favourite mark, its best coupon and product categories. */
    private JsonObject providerDetail(Req r, Store s) {
        JsonObject m = r.member();
        String id = r.need("enterprise_id", "服务商");
        JsonObject pr = provider(s, id);
        JsonObject e = s.get("enterprises", id);
        double lat = r.has("lat") ? Double.parseDouble(r.s("lat")) : 0;
        double lng = r.has("lng") ? Double.parseDouble(r.s("lng")) : 0;
        JsonObject best = null;
        int count = 0;
        for (JsonObject c : s.where("coupons", "enterprise_id", id)) {
            if (giving(c)) {
                count++;
                if (best == null || saving(c) > saving(best)) {
                    best = c;
                }
            }
        }
        JsonObject data = J.obj("id", id, "name", J.s(e, "name"), "url", J.s(e, "img"),
                "company_picture", J.s(e, "company_picture"), "imgs", J.s(pr, "imgs"), "city", J.s(e, "city"),
                "company_overview", J.s(e, "company_overview"), "company_detail", J.s(e, "company_overview"),
                "facilitator_synopsis", J.s(pr, "facilitator_synopsis"), "label_names", J.s(pr, "label_names"),
                "company_address", J.s(pr, "company_address"), "phone", J.s(pr, "phone"),
                "distance", distanceText(distance(pr, lat, lng)), "lat", J.s(pr, "lat"), "lng", J.s(pr, "lng"),
                "is_favorite", m != null && favourite(s, m, "enterprise", id) ? "1" : "0",
                "new_is_delivery", J.s(pr, "new_is_delivery").isEmpty() ? "0" : J.s(pr, "new_is_delivery"),
                "coupon_count", String.valueOf(count), "coupon_max", best == null ? null : coupon(s, best, m),
                "comment_count", s.where("product_comments", "enterprise_id", id).size(),
                "enterprise_product_category_list", J.a(pr, "product_categories"),
                "enterprise_share_url", "/ecommerce/enterprise/provider/share/" + id,
                "enterprise_share_content", J.s(pr, "facilitator_synopsis"),
                "is_optimization", J.i(pr, "is_optimization", 0), "service_agreement_url", "");
        return Api.ok(data);
    }

    /** Metres from the place sent to the provider, as text; "" when either place is unknown. */
    private static String distance(JsonObject pr, double lat, double lng) {
        double plat = J.d(pr, "lat", 0);
        double plng = J.d(pr, "lng", 0);
        if ((lat == 0 && lng == 0) || (plat == 0 && plng == 0)) {
            return "";
        }
        double dLat = Math.toRadians(plat - lat);
        double dLng = Math.toRadians(plng - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(plat))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return String.valueOf(Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))));
    }

    /** "850m" / "1.23km" as the provider page shows it. */
    private static String distanceText(String metres) {
        if (metres.isEmpty()) {
            return "";
        }
        long d = Long.parseLong(metres);
        return d < 1000 ? d + "m" : new BigDecimal(d).movePointLeft(3).setScale(2, BigDecimal.ROUND_HALF_UP) + "km";
    }

    private static boolean favourite(Store s, JsonObject m, String type, String refId) {
        for (JsonObject f : s.where("favourites", "member_id", J.s(m, "id"))) {
            if (J.s(f, "fav_type").equals(type) && J.s(f, "ref_id").equals(refId)) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ products

    /** A product as the cart and the product lists read it (entity ProductsAndService). */
    private static JsonObject cartProduct(JsonObject p) {
        return J.obj("id", J.s(p, "id"), "name", J.s(p, "product_name"), "pic", J.s(p, "pic"),
                "enterprise_id", J.s(p, "enterprise_id"), "price", J.s(p, "price"), "description", text(J.s(p, "description")),
                "specification_price_min", minPrice(p, "specification_price"),
                "specification_old_price_min", minPrice(p, "specification_old_price"),
                "total_buy_num", J.i(p, "total_buy_num", 0), "pro_inventory", stock(p), "is_allow_buy", stock(p) > 0 ? "1" : "0",
                "pay_type", "3", "is_fight", J.s(p, "is_fight"), "is_detail", J.s(p, "is_detail"),
                "specification_list", J.a(p, "specification_list"));
    }

    /** The product's page (entity ProductDetailEntity): pictures, its provider, the newest comment, the member's favourite mark. */
    private JsonObject productShowDetail(Req r, Store s) {
        JsonObject m = r.member();
        JsonObject p = s.need("products", r.need("product_id", "商品"), "商品");
        String shop = J.s(p, "enterprise_id");
        JsonObject e = s.get("enterprises", shop);
        JsonObject pr = s.get("providers", shop);
        List<JsonObject> comments = newest(s.where("product_comments", "product_id", J.s(p, "id")));
        JsonObject comment = J.obj("total_count", comments.size(),
                "comment_obj", comments.isEmpty() ? null : comments(comments.subList(0, 1)).get(0));
        double lat = r.has("lat") ? Double.parseDouble(r.s("lat")) : 0;
        double lng = r.has("lng") ? Double.parseDouble(r.s("lng")) : 0;
        return Api.ok(J.obj("id", J.s(p, "id"), "name", J.s(p, "product_name"), "pic", J.s(p, "pic"),
                "imgs", J.s(p, "imgs"), "description", J.s(p, "description"), "enterprise_id", shop,
                "is_favorite", m != null && favourite(s, m, "enterprise_detail_show", J.s(p, "id")) ? "1" : "0",
                "total_buy_num", J.i(p, "total_buy_num", 0),
                "enterprise_info", J.obj("name", J.s(e, "name"), "url", J.s(e, "img"), "label_name", J.s(pr, "label_names"),
                        "company_address", J.s(pr, "company_address"), "distance", pr == null ? "" : distance(pr, lat, lng)),
                "product_comment", comment,
                "share", J.obj("title", J.s(p, "product_name"), "desc", text(J.s(p, "description")), "image", J.s(p, "pic"),
                        "url", "/enterpriseinfo/product/share/" + J.s(p, "id")),
                "specification_list", J.a(p, "specification_list")));
    }

    private static JsonObject spec(JsonObject p, String specId) {
        for (JsonElement e : J.a(p, "specification_list")) {
            if (J.s(e.getAsJsonObject(), "id").equals(specId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static int stock(JsonObject p) {
        int n = 0;
        for (JsonElement e : J.a(p, "specification_list")) {
            n += Math.max(0, J.i(e.getAsJsonObject(), "specification_inventory", 0));
        }
        return n;
    }

    /** The lowest price field among the specifications, as text with two decimals. */
    private static String minPrice(JsonObject p, String field) {
        BigDecimal min = null;
        for (JsonElement e : J.a(p, "specification_list")) {
            BigDecimal v = PayApi.amount(J.s(e.getAsJsonObject(), field));
            if (min == null || v.compareTo(min) < 0) {
                min = v;
            }
        }
        return min == null ? J.s(p, "price") : PayApi.money(min);
    }

    /** Plain text of a description kept as simple HTML (the product page shows the HTML itself). */
    private static String text(String html) {
        return html.replaceAll("<[^>]*>", "").trim();
    }

    // ------------------------------------------------------------------ comments

    private static List<JsonObject> newest(List<JsonObject> list) {
        return newestFirst(list, "create_time");
    }

    private static List<JsonObject> newestFirst(List<JsonObject> list, String field) {
        return AccountApi.newestFirst(list, field);
    }

    /** Comment rows (ProductDetailEntity.ProductComment.CommentObj). */
    private static List<JsonObject> comments(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject c : list) {
            JsonArray specs = new JsonArray();
            for (JsonElement n : J.a(c, "spec_names")) {
                specs.add(J.obj("pro_specification_name", n.getAsString()));
            }
            out.add(J.obj("nick_name", J.s(c, "nick_name"), "photo", J.s(c, "photo"), "create_time", J.s(c, "create_time"),
                    "comment_level", J.d(c, "comment_level", 5), "content", J.s(c, "content"),
                    "enterprise_reply", J.s(c, "enterprise_reply"), "imgs", J.s(c, "imgs"),
                    "product_specification_list", specs));
        }
        return out;
    }

    /** A done order is commented once: one comment per product of the order. */
    private JsonObject submitComment(Req r, Store s) {
        JsonObject m = r.login();
        JsonObject o = productOrder(r, s);
        if (!"3".equals(orderStatus(o))) {
            throw new Api.Fail("1017", "订单完成后才能评价");
        }
        if ("1".equals(J.s(o, "is_comment"))) {
            throw new Api.Fail("1024", "该订单已评价");
        }
        int level = r.num("comment_level", 0);
        if (level < 1 || level > 5) {
            throw new Api.Fail("0002", "请选择评分");
        }
        String imgs = r.s("imgs");
        for (String key : imgs.isEmpty() ? new String[0] : imgs.split(",")) {
            if (s.file(key.trim()) == null) {
                throw new Api.Fail("0002", "图片未上传");
            }
        }
        Members.checkWords(s, r.s("content"));
        for (JsonElement e : J.a(o, "product_list")) {
            JsonObject row = e.getAsJsonObject();
            s.add("product_comments", J.obj("product_id", J.s(row, "product_id"), "enterprise_id", J.s(o, "enterprise_id"),
                    "order_id", J.s(o, "id"), "member_id", J.s(m, "id"), "nick_name", J.s(m, "name"), "photo", J.s(m, "photo"),
                    "comment_level", level, "content", r.s("content"), "imgs", imgs, "enterprise_reply", "",
                    "spec_names", J.el(Collections.singletonList(J.s(row, "specification_name"))), "create_time", J.now()));
        }
        o.addProperty("is_comment", "1");
        return Api.ok();
    }

    // ------------------------------------------------------------------ coupons

    /** Coupon as the lists read it (entity Coupon); has_got "1" when the member holds it. */
    private static JsonObject coupon(Store s, JsonObject c, JsonObject m) {
        JsonObject e = s.get("enterprises", J.s(c, "enterprise_id"));
        JsonObject row = J.pick(c, "id", "enterprise_id", "coupon_name", "coupon_type", "coupon_denomination", "discount",
                "full_use_money", "give_begin_time", "give_end_time", "use_begin_time", "use_end_time");
        row.addProperty("enterprise_name", J.s(e, "name"));
        row.addProperty("company_picture", J.s(e, "company_picture"));
        row.addProperty("has_got", m != null && memberCoupon(s, m, J.s(c, "id")) != null ? "1" : "0");
        return row;
    }

    /** Being given out now and some left. */
    static boolean giving(JsonObject c) {
        String now = J.now();
        return J.s(c, "give_begin_time").compareTo(now) <= 0 && J.s(c, "give_end_time").compareTo(now) >= 0
                && J.i(c, "left", 0) > 0;
    }

    private static boolean usable(JsonObject c) {
        String now = J.now();
        return J.s(c, "use_begin_time").compareTo(now) <= 0 && J.s(c, "use_end_time").compareTo(now) >= 0;
    }

    /** What a coupon takes off, to pick a shop's best: the amount, or the share a discount leaves (8.5 → 1.5). */
    private static double saving(JsonObject c) {
        return "2".equals(J.s(c, "coupon_type")) ? 10 - J.d(c, "discount", 10) : J.d(c, "coupon_denomination", 0);
    }

    static JsonObject memberCoupon(Store s, JsonObject m, String couponId) {
        for (JsonObject mc : s.where("member_coupons", "member_id", J.s(m, "id"))) {
            if (J.s(mc, "coupon_id").equals(couponId)) {
                return mc;
            }
        }
        return null;
    }

    /** Coupons being given out now: all shops', or one shop's when enterprise_id is sent. */
    private JsonObject couponList(Req r, Store s) {
        JsonObject m = r.member();
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject c : s.all("coupons")) {
            if (giving(c) && (!r.has("enterprise_id") || J.s(c, "enterprise_id").equals(r.s("enterprise_id")))) {
                list.add(coupon(s, c, m));
            }
        }
        return Api.ok(Api.page(list, r));
    }

    /** One of each coupon per member, while it is given out and some are left. */
    private JsonObject couponGet(Req r, Store s) {
        JsonObject m = r.login();
        JsonObject c = s.need("coupons", r.need("coupon_id", "优惠券"), "优惠券");
        if (memberCoupon(s, m, J.s(c, "id")) != null) {
            throw new Api.Fail("1007", "您已领取过该优惠券");
        }
        if (!giving(c)) {
            throw new Api.Fail("1030", "优惠券已领完或已过期");
        }
        give(s, m, c);
        return Api.ok();
    }

    /** One of the coupon's left goes to the member. */
    static void give(Store s, JsonObject m, JsonObject c) {
        c.addProperty("left", J.i(c, "left", 0) - 1);
        s.add("member_coupons", J.obj("coupon_id", J.s(c, "id"), "member_id", J.s(m, "id"), "has_use", "0",
                "get_time", J.now()));
    }

    // ------------------------------------------------------------------ product orders

    /**
     * An unpaid order of products of one shop: each row's specification must be the product's
     * and in stock; the coupon must be the member's, unused, of that shop and reached by the
     * total; the total less the coupon is what the cashier then takes.
     */
    private JsonObject createOrder(Req r, Store s) {
        JsonObject m = r.login();
        String shop = r.need("enterprise_id", "服务商");
        JsonObject pr = provider(s, shop);
        JsonArray rows;
        try {
            rows = JsonParser.parseString(r.need("product_list", "商品")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Api.Fail("0002", "product_list格式错误");
        }
        if (rows.size() == 0) {
            throw new Api.Fail("0001", "商品不能为空");
        }
        BigDecimal total = BigDecimal.ZERO;
        JsonArray list = new JsonArray();
        List<String> names = new ArrayList<String>();
        for (JsonElement el : rows) {
            JsonObject row = el.getAsJsonObject();
            JsonObject p = s.get("products", J.s(row, "product_id"));
            if (p == null || !J.s(p, "enterprise_id").equals(shop)) {
                throw new Api.Fail("100343", "商品不存在或已下架");
            }
            // a group-buy order takes the group prices
            JsonObject spec = spec("1".equals(r.s("is_fight")) && J.o(p, "fight") != null ? J.o(p, "fight") : p,
                    J.s(row, "specification_id"));
            int count = J.i(row, "count", 0);
            if (spec == null) {
                throw new Api.Fail("0002", "请选择规格");
            }
            if (count < 1) {
                throw new Api.Fail("0002", "数量不正确");
            }
            if (J.i(spec, "specification_inventory", 0) < count) {
                throw new Api.Fail("100500", J.s(p, "product_name") + "库存不足");
            }
            BigDecimal price = PayApi.amount(J.s(spec, "specification_price"));
            total = total.add(price.multiply(new BigDecimal(count)));
            names.add(J.s(p, "product_name"));
            list.add(J.obj("product_id", J.s(p, "id"), "product_name", J.s(p, "product_name"), "pic", J.s(p, "pic"),
                    "specification_id", J.s(spec, "id"), "specification_name", J.s(spec, "specification_name"),
                    "price", PayApi.money(price), "count", count));
        }
        BigDecimal pay = total;
        JsonObject mc = null;
        if (r.has("coupon_id")) {
            JsonObject c = s.need("coupons", r.s("coupon_id"), "优惠券");
            mc = memberCoupon(s, m, J.s(c, "id"));
            if (mc == null || "1".equals(J.s(mc, "has_use")) || !J.s(c, "enterprise_id").equals(shop) || !usable(c)) {
                throw new Api.Fail("1032", "优惠券不可用");
            }
            if (total.compareTo(PayApi.amount(J.s(c, "full_use_money"))) < 0) {
                throw new Api.Fail("1032", "未达到优惠券使用金额");
            }
            pay = "2".equals(J.s(c, "coupon_type"))
                    ? total.multiply(PayApi.amount(J.s(c, "discount"))).divide(BigDecimal.TEN)
                    : total.subtract(PayApi.amount(J.s(c, "coupon_denomination")));
            if (pay.signum() < 0) {
                pay = BigDecimal.ZERO;
            }
        }
        JsonObject address = null;
        if ("1".equals(J.s(pr, "new_is_delivery"))) {
            address = s.get("receiving_addresses", r.need("receiving_address_id", "收货地址"));
            if (address == null || !J.s(address, "member_id").equals(J.s(m, "id"))) {
                throw new Api.Fail("100343", "收货地址不存在");
            }
        }
        JsonObject o = PayApi.newOrder(s, m, PRODUCT_ORDER, shop, join(names, "、"), pay);
        o.addProperty("enterprise_id", shop);
        o.add("product_list", list);
        o.addProperty("total_amount", PayApi.money(total));
        o.addProperty("remarks", r.s("remarks"));
        o.addProperty("is_fight", "1".equals(r.s("is_fight")) ? "1" : "0");
        o.addProperty("is_comment", "0");
        if (mc != null) {
            mc.addProperty("has_use", "1");
            o.addProperty("member_coupon_id", J.s(mc, "id"));
        }
        if (address != null) {
            o.add("receiving_address", J.pick(address, "consignee", "mobile", "region", "address"));
        }
        return Api.ok(J.obj("order_id", J.s(o, "id"), "pay_amount", J.s(o, "amount")));
    }

    /** The member's product order named by order_id. */
    private static JsonObject productOrder(Req r, Store s) {
        JsonObject m = r.login();
        JsonObject o = s.get("orders", r.need("order_id", "订单"));
        if (o == null || !PRODUCT_ORDER.equals(J.s(o, "business_type")) || !J.s(o, "member_id").equals(J.s(m, "id"))) {
            throw new Api.Fail("100343", "订单不存在");
        }
        return o;
    }

    /** "0" unpaid, "1" paid (to serve), "2" shipped, "3" done, "4" cancelled. */
    private static String orderStatus(JsonObject o) {
        String status = J.s(o, "status");
        if ("2".equals(status)) {
            return "4";
        }
        if (!"1".equals(status)) {
            return "0";
        }
        return J.s(o, "ship_status").isEmpty() ? "1" : J.s(o, "ship_status");
    }

    private static JsonObject orderDetail(Store s, JsonObject o) {
        JsonObject e = s.get("enterprises", J.s(o, "enterprise_id"));
        JsonObject address = J.o(o, "receiving_address");
        return J.obj("order_id", J.s(o, "id"), "order_no", J.s(o, "order_no"), "order_status", orderStatus(o),
                "create_time", J.s(o, "create_time"), "enterprise_id", J.s(o, "enterprise_id"), "enterprise_name", J.s(e, "name"),
                "total_amount", J.s(o, "total_amount"), "pay_amount", J.s(o, "amount"), "remarks", J.s(o, "remarks"),
                "consignee", J.s(address, "consignee"), "mobile", J.s(address, "mobile"),
                "address", address == null ? "" : J.s(address, "region") + " " + J.s(address, "address"),
                "is_comment", J.s(o, "is_comment"), "product_list", J.a(o, "product_list"));
    }

    // ------------------------------------------------------------------ membership deposit

    /** The deposit rule of the member card service ("" = the first). */
    private static JsonObject depositRule(Store s, String cardServiceId) {
        for (JsonObject d : s.all("deposit_rules")) {
            if (cardServiceId.isEmpty() || J.s(d, "member_card_service_id").equals(cardServiceId)) {
                return d;
            }
        }
        throw new Api.Fail("100343", "会员服务不存在");
    }

    /** The member's latest deposit of that card service that is not refunded, or null. */
    private static JsonObject deposit(Store s, JsonObject m, JsonObject rule) {
        JsonObject found = null;
        for (JsonObject d : s.where("member_deposits", "member_id", J.s(m, "id"))) {
            if (J.s(d, "member_card_service_id").equals(J.s(rule, "member_card_service_id"))
                    && !"3".equals(J.s(d, "status"))) {
                found = d;
            }
        }
        return found;
    }

    /** A member service is reserved only by members whose deposit is paid. */
    private JsonObject submitReserve(Req r, Store s) {
        JsonObject m = r.login();
        JsonObject d = deposit(s, m, depositRule(s, ""));
        if (d == null || !"1".equals(J.s(d, "status"))) {
            throw new Api.Fail("1033", "请先缴纳会员押金");
        }
        String shop = r.need("enterprise_id", "服务商");
        JsonObject e = s.need("enterprises", shop, "服务商");
        JsonObject p = s.need("products", r.need("service_id", "服务"), "服务");
        String phone = r.need("link_tel", "联系电话");
        if (!Members.MOBILE.matcher(phone).matches()) {
            throw new Api.Fail("0002", "请输入正确的手机号");
        }
        String day = r.need("reserve_time", "预约时间");
        if (day.compareTo(J.today()) < 0) {
            throw new Api.Fail("0002", "预约时间不能早于今天");
        }
        JsonObject v = s.add("service_reserves", J.obj("member_id", J.s(m, "id"), "reserve_name", J.s(p, "product_name"),
                "service_id", J.s(p, "id"), "enterprise_id", shop, "enterprise_name", J.s(e, "name"),
                "link_man", r.need("link_man", "联系人"), "link_tel", phone, "reserve_time", day, "remarks", r.s("remarks"),
                "status", "0", "create_time", J.now()));
        return Api.ok(J.obj("id", J.s(v, "id")));
    }

    private static String join(List<String> parts, String sep) {
        StringBuilder b = new StringBuilder();
        for (String p : parts) {
            if (b.length() > 0) {
                b.append(sep);
            }
            b.append(p);
        }
        return b.toString();
    }
}

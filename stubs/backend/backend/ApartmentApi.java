/*
 * Stand-in of the app's server (Config.REQ_URL_REQ, makerstar_appserver): apartments.
 * An apartment is a location of office_space_type "1" (its extra fields in "space_details"), its
 * room types are its "house_types"; a reservation of a room type becomes an unpaid apartment
 * order (kind "orders", with the reservation's own fields). A tenant's bills ("lodging_bills":
 * the room type, room number, period, amount, status "1" paid) are listed and may be paid from
 * the enterprise wallet the tenant may use; reserveH5 is the apartment's deposit page.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class ApartmentApi implements Api.Area {

    static final String GET_LODGING_DETAIL = "/space/lodging_v101/getLodgingDetail";
    static final String GET_HOUSE_TYPE_DETAIL = "/space/lodging_v101/getHouseTypeDetail";
    static final String RESERVATION_V2 = "/space/lodging_v101/reservation";
    static final String GET_LODGING_ORDER_BILL_LIST = "/space/lodging_v101/getLodgingOrderBillList";
    static final String ENTER_PRISE_WALLET_PAY = "/space/lodging_v101/enterpriseWalletPay";
    static final String RESERVE_H5 = "/space/lodging_v101/reserveH5";

    @Override
    public String[] paths() {
        return new String[]{GET_LODGING_DETAIL, GET_HOUSE_TYPE_DETAIL, RESERVATION_V2, GET_LODGING_ORDER_BILL_LIST,
                ENTER_PRISE_WALLET_PAY, RESERVE_H5};
    }

    @Override
    public JsonObject answer(String path, Req r, Store s) {
        switch (path) {
            case GET_LODGING_DETAIL:
                return Api.ok(lodging(apartment(s, r.need("id", "公寓")), s));
            case GET_HOUSE_TYPE_DETAIL: {
                JsonObject h = houseType(s, r.need("id", "房型"));
                JsonObject more = s.get("space_details", J.s(h, "location_id"));
                return Api.ok(J.obj("typename", J.s(h, "name"), "phone", J.s(more, "phone"),
                        "price", J.s(h, "price"), "price_unit", J.s(h, "unit"), "tenancy", J.s(h, "tenancy"),
                        "remarks", J.s(h, "remarks"), "house_hold_img", J.s(h, "house_hold_img"),
                        "pic_list", imgs(J.a(h, "pics")), "pro_list", J.a(h, "facilities").deepCopy(),
                        "share_url", ""));
            }
            case RESERVATION_V2:
                return reserve(r, s);
            case GET_LODGING_ORDER_BILL_LIST:
                return bills(r, s);
            case ENTER_PRISE_WALLET_PAY: {
                JsonObject m = r.login();
                JsonObject b = s.get("lodging_bills", r.need("bill_id", "账单"));
                if (b == null || !J.s(b, "member_id").equals(J.s(m, "id"))) {
                    throw new Api.Fail("100343", "账单不存在");
                }
                if ("1".equals(J.s(b, "status"))) {
                    throw new Api.Fail("1014", "账单已支付，请勿重复支付");
                }
                PayApi.enterprisePay(s, m, PayApi.amount(J.s(b, "total_amount")), "", "公寓账单 " + J.s(b, "houseno"));
                b.addProperty("status", "1");
                b.addProperty("pay_time", J.now());
                return Api.ok();
            }
            case RESERVE_H5:
                return depositPage(r, s);
            default:
                throw new Api.Fail("9999", "接口不存在");
        }
    }

    private static JsonObject apartment(Store s, String id) {
        JsonObject l = s.need("locations", id, "公寓");
        if (!"1".equals(J.s(l, "office_space_type"))) {
            throw new Api.Fail("100343", "公寓不存在");
        }
        return l;
    }

    private static JsonObject houseType(Store s, String id) {
        JsonObject h = s.need("house_types", id, "房型");
        if (!"apartment".equals(J.s(h, "type"))) {
            throw new Api.Fail("100343", "房型不存在");
        }
        return h;
    }

    /** ApartmentAct's entity Apartment. */
    private static JsonObject lodging(JsonObject l, Store s) {
        JsonObject more = s.get("space_details", J.s(l, "id"));
        JsonArray types = new JsonArray();
        for (JsonObject h : s.where("house_types", "location_id", J.s(l, "id"))) {
            types.add(J.obj("id", J.s(h, "id"), "typename", J.s(h, "name"), "price", J.s(h, "price"),
                    "pic", J.s(h, "pic"), "price_unit", J.s(h, "unit")));
        }
        return J.obj("name", J.s(l, "location_name"), "brief_intro", J.s(l, "brief_introduction"),
                "phone", J.s(more, "phone"), "address", J.s(l, "address"),
                "lodging_reserve_deposit", J.s(more, "lodging_reserve_deposit").isEmpty() ? "0" : J.s(more, "lodging_reserve_deposit"),
                "longitude", J.s(l, "longitude"), "latitude", J.s(l, "latitude"),
                "pic_list", imgs(J.a(more, "pics")), "house_type", types,
                "pro_list", more == null ? new JsonArray() : J.a(more, "services").deepCopy(),
                "fromOrderReserveUrl", J.s(more, "from_order_reserve_url"));
    }

    /** The member's apartment bills, newest first, as BillEntity reads them. */
    private static JsonObject bills(Req r, Store s) {
        JsonObject m = r.login();
        int wallet = PayApi.enterpriseWallet(s, m) == null ? 0 : 1;
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject b : AccountApi.newestFirst(s.where("lodging_bills", "member_id", J.s(m, "id")), "start_date")) {
            JsonObject h = s.get("house_types", J.s(b, "house_type_id"));
            list.add(J.obj("bill_id", J.s(b, "id"), "lodging_name", J.s(s.get("locations", J.s(h, "location_id")), "location_name"),
                    "houseno", J.s(b, "houseno"), "typename", J.s(h, "name"), "pic", J.s(h, "pic"),
                    "start_date", J.s(b, "start_date"), "end_date", J.s(b, "end_date"),
                    "total_amount", J.s(b, "total_amount"), "status", J.i(b, "status", 0), "use_enterprise_wallet", wallet));
        }
        return Api.ok(Api.page(list, r));
    }

    /** The apartment's deposit page (from_order_reserve_url): deposit, room types and the phone to call. */
    private static JsonObject depositPage(Req r, Store s) {
        JsonObject l = s.get("locations", r.s("location_id"));
        if (l == null || !"1".equals(J.s(l, "office_space_type"))) {
            return Api.page("公寓不存在", "该公寓已下线或不存在。");
        }
        JsonObject more = s.get("space_details", J.s(l, "id"));
        List<String> lines = new ArrayList<String>();
        lines.add("定金：" + PayApi.money(PayApi.amount(J.s(more, "lodging_reserve_deposit"))) + "元");
        for (JsonObject h : s.where("house_types", "location_id", J.s(l, "id"))) {
            lines.add(J.s(h, "name") + "：" + J.s(h, "price") + J.s(h, "unit") + "，" + J.s(h, "tenancy"));
        }
        lines.add("支付定金前请致电 " + J.s(more, "phone"));
        return Api.page(J.s(l, "location_name") + " 预订", lines.toArray(new String[0]));
    }

    private static JsonArray imgs(JsonArray paths) {
        JsonArray out = new JsonArray();
        for (JsonElement p : paths) {
            out.add(J.obj("img_url", p.getAsString()));
        }
        return out;
    }

    /**
     * Reserves a room type: an unpaid apartment order for the deposit (business_type "1" with
     * reservation_type "1", as the order lists ask for apartment reservations).
     */
    private static JsonObject reserve(Req r, Store s) {
        JsonObject m = r.login();
        JsonObject h = houseType(s, r.need("housetype_id", "房型"));
        String name = r.need("reserver_per", "姓名");
        String tel = r.need("reserver_phone", "联系方式");
        if (!Members.MOBILE.matcher(tel).matches()) {
            throw new Api.Fail("0002", "请输入正确的联系方式");
        }
        if (J.i(h, "stock", 0) <= 0) {
            throw new Api.Fail("0003", "该房型已满租");
        }
        JsonObject l = s.get("locations", J.s(h, "location_id"));
        JsonObject more = s.get("space_details", J.s(h, "location_id"));
        JsonObject o = PayApi.newOrder(s, m, "1", J.s(h, "id"), J.s(l, "location_name") + " " + J.s(h, "name"),
                PayApi.amount(J.s(more, "lodging_reserve_deposit")));
        o.addProperty("reservation_type", "1");
        o.addProperty("location_id", J.s(h, "location_id"));
        o.addProperty("location", r.s("location"));
        o.addProperty("reserver_per", name);
        o.addProperty("reserver_phone", tel);
        o.addProperty("remarks", r.s("remarks"));
        o.addProperty("pic", J.s(h, "pic"));
        return Api.ok();
    }
}

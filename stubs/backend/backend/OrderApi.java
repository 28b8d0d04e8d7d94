/*
 * Stand-in of the app's server (Config.REQ_URL_REQ, makerstar_appserver): the member's orders of
 * the Me tab. Space and apartment reservations are unpaid orders of kind "orders" that
 * carry reservation_type ("1" apartment, "2" space; the areas that take them add them); cancelling
 * one sets its status "2". Long-rent office orders ("rent_orders") have monthly bills
 * ("rent_bills") paid through checkout (bussiness_type 21), whose order keeps the invoice asked
 * with it (bussiness_data.rent_order_bill_invoice); intent orders ("intent_orders") are
 * what a push about a space/service intention opens.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class OrderApi implements Api.Area {

    static final String REQ_RESERVATION = "/member/memberAccount/reservation";
    static final String QUERY_ORDER_LIST = "/office/rentorder/queryOrderList";
    static final String QUERY_BILL_LIST = "/office/rentorder/queryBillList";
    static final String ORDER_BILL_DETAIL = "/office/rentorder/billDetail";
    static final String ORDER_DETAIL = "/member/memberAccount/orderDetail_V103";
    static final String MY_STAY_SPACE = "/member/center/getStayOrder";

    OrderApi() {
        // a bill paid at checkout (BillPayAct, bussiness_data.bill_id)
        PayApi.whenPaid("21", new PayApi.Paid() {
            @Override
            public void paid(Store s, JsonObject order) {
                JsonObject bill = s.get("rent_bills", J.s(J.o(order, "bussiness_data"), "bill_id"));
                if (bill != null) {
                    bill.addProperty("is_pay", "1");
                }
            }
        });
    }

    @Override
    public String[] paths() {
        return new String[]{REQ_RESERVATION, QUERY_ORDER_LIST, QUERY_BILL_LIST, ORDER_BILL_DETAIL, ORDER_DETAIL,
                MY_STAY_SPACE};
    }

    @Override
    public JsonObject answer(String path, Req r, Store s) {
        switch (path) {
            case REQ_RESERVATION:
                // one path for both: the list (reservation_type) and cancelling (reservation_id)
                return r.has("reservation_id") ? cancelReservation(r, s) : reservations(r, s);
            case QUERY_ORDER_LIST: {
                JsonObject m = r.login();
                JsonArray out = new JsonArray();
                for (JsonObject o : AccountApi.newestFirst(s.where("rent_orders", "member_id", J.s(m, "id")), "begin_time")) {
                    boolean unpaid = false;
                    for (JsonObject b : s.where("rent_bills", "order_id", J.s(o, "id"))) {
                        unpaid |= !"1".equals(J.s(b, "is_pay"));
                    }
                    JsonObject row = J.pick(o, "location_name", "room_names", "begin_time", "end_time", "monthly_rent",
                            "deposit_total_price");
                    row.addProperty("order_id", J.s(o, "id"));
                    row.addProperty("check_has_unpay", unpaid ? "1" : "0");
                    out.add(row);
                }
                return Api.ok(out);
            }
            case QUERY_BILL_LIST: {
                JsonObject m = r.login();
                JsonObject o = s.need("rent_orders", r.need("order_id", "订单"), "订单");
                if (!J.s(o, "member_id").equals(J.s(m, "id"))) {
                    throw new Api.Fail("100343", "订单不存在");
                }
                JsonArray out = new JsonArray();
                for (JsonObject b : s.where("rent_bills", "order_id", J.s(o, "id"))) {
                    JsonObject row = J.pick(b, "begin_time", "end_time", "monthly_rent", "deposit_price",
                            "confirm_amount", "is_pay");
                    row.addProperty("bill_id", J.s(b, "id"));
                    row.addProperty("location_name", J.s(o, "location_name"));
                    row.addProperty("room_names", J.s(o, "room_names"));
                    out.add(row);
                }
                return Api.ok(out);
            }
            case ORDER_BILL_DETAIL: {
                JsonObject m = r.login();
                JsonObject b = s.need("rent_bills", r.need("bill_id", "账单"), "账单");
                JsonObject o = s.get("rent_orders", J.s(b, "order_id"));
                if (!J.s(o, "member_id").equals(J.s(m, "id"))) {
                    throw new Api.Fail("100343", "账单不存在");
                }
                JsonObject row = J.pick(b, "begin_time", "end_time", "monthly_rent", "deposit_price",
                        "confirm_amount", "is_pay", "is_apply_contract");
                row.addProperty("bill_id", J.s(b, "id"));
                row.addProperty("order_id", J.s(o, "id"));
                row.addProperty("location_name", J.s(o, "location_name"));
                row.addProperty("room_names", J.s(o, "room_names"));
                // the invoice asked with the bill's newest checkout order, else the company title the rent order holds
                JsonObject asked = null;
                for (JsonObject c : s.where("orders", "obj_id", J.s(b, "id"))) {
                    JsonObject data = J.o(c, "bussiness_data");
                    if ("21".equals(J.s(c, "business_type")) && J.s(c, "member_id").equals(J.s(m, "id"))
                            && "1".equals(J.s(data, "is_apply_invoice"))) {
                        asked = data;
                    }
                }
                row.addProperty("is_apply_invoice", asked == null ? "2" : "1");
                JsonObject invoice = J.o(asked == null ? o : asked, "rent_order_bill_invoice");
                if (invoice != null) {
                    row.add("rent_order_bill_invoice", invoice.deepCopy());
                }
                return Api.ok(row);
            }
            case ORDER_DETAIL: {
                JsonObject m = r.login();
                JsonObject o = s.need("intent_orders", r.need("orderId", "订单"), "订单");
                if (!J.s(o, "member_id").equals(J.s(m, "id")) || !J.s(o, "order_type").equals(r.s("orderType"))) {
                    throw new Api.Fail("100343", "订单不存在");
                }
                // the whole answer is the detail (MyOrderDetailEvent)
                return Api.okWith("name", J.s(o, "name"), "phone", J.s(o, "phone"),
                        "enterStaffCount", J.s(o, "enter_staff_count"), "startTime", J.s(o, "start_time"),
                        "makershowProject", J.o(o, "project") == null ? null : J.o(o, "project").deepCopy());
            }
            case MY_STAY_SPACE: {
                JsonObject m = r.login();
                JsonArray out = new JsonArray();
                for (JsonObject o : AccountApi.newestFirst(s.where("rent_orders", "member_id", J.s(m, "id")), "begin_time")) {
                    JsonObject row = J.pick(o, "location_name", "room_names", "begin_time", "end_time", "monthly_rent");
                    row.addProperty("order_id", J.s(o, "id"));
                    row.addProperty("status_name", J.s(o, "end_time").compareTo(J.today()) < 0 ? "已到期" : "入驻中");
                    out.add(row);
                }
                return Api.ok(out);
            }
            default:
                throw new Api.Fail("9999", "接口不存在");
        }
    }

    /** The member's reservations of the type that are not cancelled, newest first: top-level list [Order]. */
    private static JsonObject reservations(Req r, Store s) {
        JsonObject m = r.login();
        String type = r.need("reservation_type", "预约类型");
        List<JsonObject> mine = new ArrayList<JsonObject>();
        for (JsonObject o : s.where("orders", "member_id", J.s(m, "id"))) {
            if (type.equals(J.s(o, "reservation_type")) && !"2".equals(J.s(o, "status"))) {
                mine.add(o);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject o : AccountApi.newestFirst(mine, "create_time")) {
            String created = J.s(o, "create_time");
            String date = J.s(o, "reservation_date").isEmpty() ? created.substring(0, Math.min(10, created.length()))
                    : J.s(o, "reservation_date");
            String time = J.s(o, "reservation_time").isEmpty() && created.length() >= 16 ? created.substring(11, 16)
                    : J.s(o, "reservation_time");
            list.add(J.obj("reservation_Id", J.s(o, "id"), "reservation_name", J.s(o, "title"),
                    "reservation_date", date, "reservation_time", time, "pic", J.s(o, "pic")));
        }
        return Api.okWith("list", list);
    }

    /** Cancels an unpaid reservation of the member; a paid one is refunded instead (order lists). */
    private static JsonObject cancelReservation(Req r, Store s) {
        JsonObject m = r.login();
        JsonObject o = s.get("orders", r.s("reservation_id"));
        if (o == null || !J.s(o, "member_id").equals(J.s(m, "id")) || J.s(o, "reservation_type").isEmpty()
                || !J.s(o, "reservation_type").equals(r.s("reservation_Type"))) {
            throw new Api.Fail("100343", "预约不存在");
        }
        if ("2".equals(J.s(o, "status"))) {
            throw new Api.Fail("1017", "预约已取消");
        }
        if ("1".equals(J.s(o, "status"))) {
            throw new Api.Fail("1014", "预约已支付，请申请退款");
        }
        o.addProperty("status", "2");
        o.addProperty("cancel_time", J.now());
        return Api.ok();
    }
}

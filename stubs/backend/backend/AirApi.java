/*
 * Stand-in of the app's server (Config.REQ_URL_REQ, makerstar_appserver): air-conditioning
 * control and overtime orders. Units are "air_conditioners" (their state: power "1"/"0",
 * set_temp, fun 0-3 = auto/low/middle/high, mode, lock, now_temp; a unit in an office lists its
 * tenants and the office's opening hours, a unit in a meeting room its meet_id), floors are
 * "floors", each location's booking rules "air_rules". A member controls the units of their office
 * in its hours, the units of a paid overtime order while it runs, the unit of a meeting room they
 * booked during the meeting, and a location's managers every unit there. An overtime booking is
 * an unpaid order of kind "orders" (business_type 33, with its units and times) paid at checkout.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class AirApi implements Api.Area {

    static final String GET_CURRENT_AIR_ORDER_LIST = "/airconditionerorder/getCurrentAirOrderList_V104";
    static final String GET_AIR_STATUS = "/airconditioner/status";
    static final String AIR_REMOTE_CONTROL = "/airconditioner/control";
    static final String GET_BOOKING_DATA_V104 = "/airconditionerorder/getBookingData_V104";
    static final String VALID_IF_RESERVE = "/airconditionerorder/validIfReserve_V101";
    static final String AIR_SUBMIT_RESERVE = "/airconditionerorder/submitReserve_V101";
    static final String GET_AIR_ORDER_DETAIL = "/airconditionerorder/orderDetail";
    static final String AIR_CANCEL_ORDER = "/airconditionerorder/cancelOrder_V101";
    static final String GET_MANAGER_OFFICE_LIST = "/airconditionerorder/getManagerOfficeList";
    static final String GET_FLOOR_AIR_LIST = "/airconditioner/list_V101";

    /** The app's bussiness type of an overtime air-conditioning order (its wallet pays send 33). */
    static final String AIR_ORDER = "33";
    /** An unpaid booking holds its units this long. */
    private static final long HOLD_MS = 15 * 60 * 1000L;

    @Override
    public String[] paths() {
        return new String[]{GET_CURRENT_AIR_ORDER_LIST, GET_AIR_STATUS, AIR_REMOTE_CONTROL, GET_BOOKING_DATA_V104,
                VALID_IF_RESERVE, AIR_SUBMIT_RESERVE, GET_AIR_ORDER_DETAIL, AIR_CANCEL_ORDER, GET_MANAGER_OFFICE_LIST,
                GET_FLOOR_AIR_LIST};
    }

    @Override
    public JsonObject answer(String path, Req r, Store s) {
        switch (path) {
            case GET_CURRENT_AIR_ORDER_LIST:
                return current(r.login(), s);
            case GET_AIR_STATUS: {
                r.login();
                JsonObject a = unit(s, r.need("air_condition_qrno", "空调编号"));
                return Api.ok(J.obj("power", J.i(a, "power", 0), "mode", J.i(a, "mode", 0), "lock", J.i(a, "lock", 0),
                        "now_temp", J.d(a, "now_temp", 0), "set_temp", J.i(a, "set_temp", 26), "fun", J.i(a, "fun", 0)));
            }
            case AIR_REMOTE_CONTROL:
                return control(r, s);
            case GET_BOOKING_DATA_V104:
                return bookingData(r.login(), s);
            case VALID_IF_RESERVE:
                checkBooking(r, s, r.login());
                return Api.ok();
            case AIR_SUBMIT_RESERVE:
                return submit(r, s);
            case GET_AIR_ORDER_DETAIL: {
                JsonObject m = r.login();
                return Api.ok(detail(airOrder(s, r.need("order_id", "订单"), m), m, s));
            }
            case AIR_CANCEL_ORDER:
                return cancel(r, s);
            case GET_MANAGER_OFFICE_LIST: {
                JsonObject m = r.login();
                JsonArray out = new JsonArray();
                for (JsonObject l : s.all("locations")) {
                    if (manages(m, l)) {
                        JsonArray floors = new JsonArray();
                        for (JsonObject f : s.where("floors", "location_id", J.s(l, "id"))) {
                            floors.add(J.obj("floor_id", J.s(f, "id"), "floor_name", J.s(f, "name")));
                        }
                        out.add(J.obj("location_id", J.s(l, "id"), "location_name", J.s(l, "location_name"), "floor_list", floors));
                    }
                }
                return Api.ok(J.obj("location_list", out));
            }
            case GET_FLOOR_AIR_LIST: {
                JsonObject m = r.login();
                JsonObject f = s.need("floors", r.need("floor_id", "楼层"), "楼层");
                if (!manages(m, s.get("locations", J.s(f, "location_id")))) {
                    throw new Api.Fail("1009", "您不是该空间的管理员");
                }
                JsonArray out = new JsonArray();
                for (JsonObject a : s.where("air_conditioners", "floor_id", J.s(f, "id"))) {
                    out.add(J.obj("air_condition_qrno", J.s(a, "air_condition_qrno"), "air_conditioner_name", J.s(a, "name")));
                }
                return Api.ok(out);
            }
            default:
                throw new Api.Fail("9999", "接口不存在");
        }
    }

    // ------------------------------------------------------------------ units and control

    private static JsonObject unit(Store s, String qrno) {
        JsonObject a = s.first("air_conditioners", "air_condition_qrno", qrno);
        if (a == null) {
            throw new Api.Fail("100343", "空调不存在");
        }
        return a;
    }

    private static boolean manages(JsonObject m, JsonObject location) {
        return location != null && (J.bool(m, "is_super") || J.has(J.a(location, "manager_ids"), J.s(m, "id")));
    }

    /** Power (1 on, 2 off), temperature 16-30 and fan 1-4 of a unit the member may control. */
    private static JsonObject control(Req r, Store s) {
        JsonObject m = r.login();
        JsonObject a = unit(s, r.need("air_condition_qrno", "空调编号"));
        String type = r.s("controller_type");
        boolean allowed;
        if ("0".equals(type)) {
            allowed = J.has(J.a(a, "tenant_member_ids"), J.s(m, "id")) && inOfficeHours(a);
        } else if ("1".equals(type)) {
            allowed = runningOrder(s, m, J.s(a, "id")) != null;
        } else {
            allowed = manages(m, s.get("locations", J.s(a, "location_id"))) || "2".equals(type) && inMeeting(s, m, a);
        }
        if (!allowed) {
            throw new Api.Fail("1025", "您当前没有控制该空调的权限");
        }
        String power = r.need("set_power", "开关");
        int temp = r.num("set_tep", J.i(a, "set_temp", 26));
        int fun = r.num("set_fun", J.i(a, "fun", 0) + 1);
        if (!"1".equals(power) && !"2".equals(power) || temp < 16 || temp > 30 || fun < 1 || fun > 4) {
            throw new Api.Fail("0002", "控制参数错误");
        }
        a.addProperty("power", "1".equals(power) ? "1" : "0");
        a.addProperty("set_temp", temp);
        a.addProperty("fun", String.valueOf(fun - 1));
        return Api.ok();
    }

    /** Within the office's opening hours today (weekend hours only when weekend opening is on). */
    private static boolean inOfficeHours(JsonObject a) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        int day = c.get(java.util.Calendar.DAY_OF_WEEK);
        boolean weekend = day == java.util.Calendar.SATURDAY || day == java.util.Calendar.SUNDAY;
        if (weekend && J.i(a, "weekend_open_air_flag", 0) != 1) {
            return false;
        }
        String start = J.s(a, weekend ? "weekend_start_time" : "working_day_start_time");
        String end = J.s(a, weekend ? "weekend_end_time" : "working_day_end_time");
        long now = System.currentTimeMillis();
        return now >= J.time(J.today() + " " + start) && now <= J.time(J.today() + " " + end);
    }

    /** The units of the member's office, of their running paid orders, and the time now. */
    private static JsonObject current(JsonObject m, Store s) {
        JsonArray houses = new JsonArray();
        for (JsonObject a : s.all("air_conditioners")) {
            if (J.has(J.a(a, "tenant_member_ids"), J.s(m, "id"))) {
                houses.add(J.obj("house_id", J.s(a, "house_id"), "house_no", J.s(a, "house_no"),
                        "air_condition_qrno", J.s(a, "air_condition_qrno"), "air_condition_qrnos", J.s(a, "air_condition_qrno"),
                        "air_conditioner_name", J.s(a, "name"), "count", 1,
                        "working_day_start_time", J.s(a, "working_day_start_time"),
                        "working_day_end_time", J.s(a, "working_day_end_time"),
                        "weekend_open_air_flag", J.i(a, "weekend_open_air_flag", 0),
                        "weekend_start_time", J.s(a, "weekend_start_time"), "weekend_end_time", J.s(a, "weekend_end_time")));
            }
        }
        JsonArray orders = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonObject o : airOrders(s, J.s(m, "id"))) {
            if ("1".equals(J.s(o, "status")) && J.time(J.s(o, "end_time")) > now) {
                for (JsonElement e : J.a(o, "units")) {
                    JsonObject u = e.getAsJsonObject();
                    orders.add(J.obj("begin_time", J.s(o, "begin_time"), "end_time", J.s(o, "end_time"),
                            "house_no", J.s(u, "house_no"), "air_condition_qrno", J.s(u, "air_condition_qrno"),
                            "air_condition_qrnos", J.s(u, "air_condition_qrno"), "air_conditioner_name", J.s(u, "name")));
                }
            }
        }
        JsonArray meetings = new JsonArray();
        for (JsonObject a : s.all("air_conditioners")) {
            List<String> times = meetingTimes(s, m, a);
            if (!times.isEmpty()) {
                meetings.add(J.obj("house_id", J.s(a, "house_id"), "house_no", J.s(a, "house_no"),
                        "air_condition_qrno", J.s(a, "air_condition_qrno"), "air_condition_qrnos", J.s(a, "air_condition_qrno"),
                        "air_conditioner_name", J.s(a, "name"), "time_list", String.join(";", times)));
            }
        }
        return Api.ok(J.obj("settled_house_air_list", houses, "order_list", orders,
                "meeting_house_air_list", meetings, "server_time", J.now()));
    }

    /** The member's reservations of the unit's meeting room (meet_id) not yet over, earliest first: "start,end". */
    private static List<String> meetingTimes(Store s, JsonObject m, JsonObject a) {
        List<String> out = new ArrayList<String>();
        for (JsonObject res : s.where("meeting_reserves", "member_id", J.s(m, "id"))) {
            String end = at(res, "use_end");
            if (!J.s(a, "meet_id").isEmpty() && J.s(a, "meet_id").equals(J.s(res, "meet_id"))
                    && "1".equals(J.s(res, "status")) && J.time(end) > System.currentTimeMillis()) {
                out.add(at(res, "use_start") + "," + end);
            }
        }
        Collections.sort(out);
        return out;
    }

    /** A reservation's hour (9.5) on its day as "yyyy-MM-dd HH:mm:ss". */
    private static String at(JsonObject res, String field) {
        int min = (int) Math.round(J.d(res, field, 0) * 60);
        return String.format("%s %02d:%02d:00", J.s(res, "use_date"), min / 60, min % 60);
    }

    /** A meeting of the member in the unit's room is on now. */
    private static boolean inMeeting(Store s, JsonObject m, JsonObject a) {
        long now = System.currentTimeMillis();
        for (String t : meetingTimes(s, m, a)) {
            if (J.time(t.substring(0, t.indexOf(','))) <= now) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ overtime bookings

    /** The locations the member is settled in, with their rules, floors and bookable units. */
    private static JsonObject bookingData(JsonObject m, Store s) {
        JsonArray locations = new JsonArray();
        for (JsonElement id : J.a(m, "settled_location_ids")) {
            JsonObject l = s.get("locations", id.getAsString());
            JsonObject rule = s.first("air_rules", "location_id", id.getAsString());
            if (l == null || rule == null) {
                continue;
            }
            JsonArray floors = new JsonArray();
            for (JsonObject f : s.where("floors", "location_id", J.s(l, "id"))) {
                JsonArray units = new JsonArray();
                for (JsonObject a : s.where("air_conditioners", "floor_id", J.s(f, "id"))) {
                    units.add(J.obj("house_id", J.s(a, "id"), "name", J.s(a, "name"), "type", "1",
                            "price", J.s(a, "price_per_hour"), "select", false));
                }
                if (units.size() > 0) {
                    floors.add(J.obj("floor_id", J.s(f, "id"), "fname", J.s(f, "name"), "house_air_conditioner_list", units));
                }
            }
            if (floors.size() > 0) {
                JsonObject loc = J.pick(rule, "working_day_reserve_start_time", "working_day_reserve_end_time",
                        "weekend_reserve_start_time", "weekend_reserve_end_time");
                loc.addProperty("location_id", J.s(l, "id"));
                loc.addProperty("location_name", J.s(l, "location_name"));
                loc.addProperty("working_day_reserve_type", J.i(rule, "working_day_reserve_type", 0));
                loc.addProperty("weekend_reserve_type", J.i(rule, "weekend_reserve_type", 0));
                loc.add("floor_list", floors);
                locations.add(loc);
            }
        }
        return Api.ok(J.obj("is_super", J.bool(m, "is_super") ? 1 : 0, "server_time", J.now(),
                "price_desc", "加时空调按每台每小时计费", "location_data", locations));
    }

    /**
     * Checks a booking as sent (floor of a settled location, units of that floor, start today or
     * later, hours, prices) and that no other booking holds those units then; answers its units.
     */
    private static List<JsonObject> checkBooking(Req r, Store s, JsonObject m) {
        JsonObject l = s.need("locations", r.need("location_id", "站点"), "站点");
        if (!J.has(J.a(m, "settled_location_ids"), J.s(l, "id"))) {
            throw new Api.Fail("1026", "仅入驻用户才可以预定空调");
        }
        JsonObject f = s.need("floors", r.need("floor_id", "楼层"), "楼层");
        if (!J.s(f, "location_id").equals(J.s(l, "id"))) {
            throw new Api.Fail("0002", "楼层不属于该站点");
        }
        String begin = r.need("begin_time", "开始时间");
        long start = J.time(begin);
        if (start == 0 || begin.substring(0, Math.min(10, begin.length())).compareTo(J.today()) < 0) {
            throw new Api.Fail("0002", "开始时间不能早于今天");
        }
        int hours = r.num("reserve_hours", 0);
        if (hours < 1 || hours > 24) {
            throw new Api.Fail("0002", "请选择预订时长");
        }
        List<JsonObject> units = new ArrayList<JsonObject>();
        BigDecimal unitPrice = BigDecimal.ZERO;
        JsonElement sent;
        try {
            sent = JsonParser.parseString(r.s("house_air_conditioner_list"));
        } catch (RuntimeException e) {
            throw new Api.Fail("0002", "空调格式错误");
        }
        for (JsonElement e : sent.isJsonArray() ? sent.getAsJsonArray() : new JsonArray()) {
            JsonObject a = s.get("air_conditioners", J.s(e.getAsJsonObject(), "house_id"));
            if (a == null || !J.s(a, "floor_id").equals(J.s(f, "id"))) {
                throw new Api.Fail("0002", "所选空调不在该楼层");
            }
            units.add(a);
            unitPrice = unitPrice.add(PayApi.amount(J.s(a, "price_per_hour")));
        }
        if (units.isEmpty()) {
            throw new Api.Fail("0001", "请选择预订房间/空调");
        }
        BigDecimal total = unitPrice.multiply(new BigDecimal(hours));
        BigDecimal sentTotal = PayApi.amount(r.s("total_amount"));
        boolean superPrice = J.bool(m, "is_super") && sentTotal.compareTo(new BigDecimal("0.01")) == 0;
        if (PayApi.amount(r.s("total_unit_price")).compareTo(unitPrice) != 0 || !superPrice && sentTotal.compareTo(total) != 0) {
            throw new Api.Fail("0002", "价格已变动，请重新预订");
        }
        long end = start + hours * 3600 * 1000L;
        long now = System.currentTimeMillis();
        for (JsonObject o : s.all("orders")) {
            boolean holds = "1".equals(J.s(o, "status"))
                    || "0".equals(J.s(o, "status")) && now - J.time(J.s(o, "create_time")) < HOLD_MS;
            if (!"air".equals(J.s(o, "kind")) || !holds
                    || J.time(J.s(o, "begin_time")) >= end || J.time(J.s(o, "end_time")) <= start) {
                continue;
            }
            for (JsonElement u : J.a(o, "units")) {
                for (JsonObject a : units) {
                    if (J.s(u.getAsJsonObject(), "id").equals(J.s(a, "id"))) {
                        throw new Api.Fail("1027", J.s(a, "name") + "该时段已被预订");
                    }
                }
            }
        }
        return units;
    }

    /** Checks the booking again and makes it an unpaid order: data {order_id}. */
    private static JsonObject submit(Req r, Store s) {
        JsonObject m = r.login();
        List<JsonObject> units = checkBooking(r, s, m);
        JsonObject f = s.get("floors", r.s("floor_id"));
        JsonObject l = s.get("locations", r.s("location_id"));
        String begin = r.s("begin_time");
        long start = J.time(begin);
        int hours = r.num("reserve_hours", 1);
        JsonArray list = new JsonArray();
        for (JsonObject a : units) {
            list.add(J.obj("id", J.s(a, "id"), "name", J.s(a, "name"), "house_no", J.s(a, "house_no"),
                    "air_condition_qrno", J.s(a, "air_condition_qrno"), "price", J.s(a, "price_per_hour")));
        }
        JsonObject o = PayApi.newOrder(s, m, AIR_ORDER, J.s(f, "id"), "加时空调", PayApi.amount(r.s("total_amount")));
        o.addProperty("kind", "air");
        o.addProperty("location_id", J.s(l, "id"));
        o.addProperty("location_name", J.s(l, "location_name"));
        o.addProperty("floor_id", J.s(f, "id"));
        o.addProperty("fname", J.s(f, "name"));
        o.addProperty("begin_time", fmt(start));
        o.addProperty("end_time", fmt(start + hours * 3600 * 1000L));
        o.addProperty("reserve_hours", String.valueOf(hours));
        o.addProperty("total_unit_price", r.s("total_unit_price"));
        o.add("units", list);
        return Api.ok(J.obj("order_id", J.s(o, "id")));
    }

    private static String fmt(long t) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).format(new java.util.Date(t));
    }

    private static List<JsonObject> airOrders(Store s, String memberId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject o : s.where("orders", "member_id", memberId)) {
            if ("air".equals(J.s(o, "kind"))) {
                out.add(o);
            }
        }
        return out;
    }

    private static JsonObject airOrder(Store s, String id, JsonObject m) {
        JsonObject o = s.get("orders", id);
        if (o == null || !"air".equals(J.s(o, "kind")) || !J.s(o, "member_id").equals(J.s(m, "id"))) {
            throw new Api.Fail("100343", "订单不存在");
        }
        return o;
    }

    /** A paid order running now, of the member, on the unit. */
    private static JsonObject runningOrder(Store s, JsonObject m, String unitId) {
        long now = System.currentTimeMillis();
        for (JsonObject o : airOrders(s, J.s(m, "id"))) {
            if ("1".equals(J.s(o, "status")) && J.time(J.s(o, "begin_time")) <= now && J.time(J.s(o, "end_time")) > now) {
                for (JsonElement u : J.a(o, "units")) {
                    if (J.s(u.getAsJsonObject(), "id").equals(unitId)) {
                        return o;
                    }
                }
            }
        }
        return null;
    }

    /**
     * order_status: 0 not started (or not paid yet), 1 running, 2 ended, 3 cancelled; cancelling
     * is allowed while it has not started.
     */
    private static JsonObject detail(JsonObject o, JsonObject m, Store s) {
        long now = System.currentTimeMillis();
        boolean paid = "1".equals(J.s(o, "status"));
        String status;
        if ("2".equals(J.s(o, "status"))) {
            status = "3";
        } else if (J.time(J.s(o, "begin_time")) > now || !paid && J.time(J.s(o, "end_time")) > now) {
            status = "0";
        } else if (J.time(J.s(o, "end_time")) > now) {
            status = "1";
        } else {
            status = "2";
        }
        StringBuilder names = new StringBuilder();
        for (JsonElement u : J.a(o, "units")) {
            names.append(names.length() > 0 ? "," : "").append(J.s(u.getAsJsonObject(), "name"));
        }
        return J.obj("order_id", J.s(o, "id"), "order_no", J.s(o, "order_no"), "order_status", status,
                "member_id", J.s(m, "id"), "real_name", J.s(m, "name"), "nick_name", J.s(m, "name"),
                "location_name", J.s(o, "location_name"), "fname", J.s(o, "fname"),
                "begin_time", J.s(o, "begin_time"), "end_time", J.s(o, "end_time"),
                "reserve_hours", J.s(o, "reserve_hours"), "reserve_air_names", names.toString(),
                "total_amount", J.s(o, "amount"), "pay_time", J.s(o, "pay_time"),
                "is_allow_cancel", "0".equals(status) ? "1" : "0");
    }

    /** Cancels a booking not yet started; a paid one goes back to the member's wallet. */
    private static JsonObject cancel(Req r, Store s) {
        JsonObject m = r.login();
        JsonObject o = airOrder(s, r.need("order_id", "订单"), m);
        if (!"1".equals(J.s(detail(o, m, s), "is_allow_cancel"))) {
            throw new Api.Fail("1028", "订单已开始或已取消，不能取消");
        }
        if ("1".equals(J.s(o, "status"))) {
            BigDecimal a = PayApi.amount(J.s(o, "amount"));
            PayApi.setBalance(m, PayApi.balance(m).add(a));
            PayApi.bill(s, m, "加时空调退款", a, "1");
        }
        o.addProperty("status", "2");
        return Api.ok();
    }
}

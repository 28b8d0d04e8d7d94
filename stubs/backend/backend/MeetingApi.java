/*
 * Stand-in of the app's server (Config.REQ_URL_REQ, makerstar_appserver): meeting rooms and
 * meeting-room cards. Rooms ("meeting_rooms") open from open_start to open_end and are
 * booked by the half hour; a reservation ("meeting_reserves") blocks its hours. Residents of the
 * room's location pay the resident price (or nothing) and may use their meeting fund or an hour
 * card; a reservation paid through checkout (business type "5") is made when its order is paid,
 * a card bought there (business type "40") is issued when paid.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class MeetingApi implements Api.Area {

    static final String GET_CITY_LOCATION_LIST = "/office/meeting/getLocationListByCity";
    static final String GET_MEETINGS = "/office/meeting/getMeetings_V106";
    static final String SUBMIT_RESERVE = "/office/meeting/submitReserve_V105";
    static final String MEET_FUND = "/office/meeting/getMemberMeetFund";
    static final String MEET_ROOM_CARD = "/member/meetRoomCard/chooseMyList";
    static final String RESERVE_DETAIL = "/office/meeting/getReserveDetail";
    static final String RESERVE_ID = "/office/meeting/getReserveIdByPayId";
    static final String MEMBER_SHIP_CARD_TYPE_LIST = "/office/meeting/membershipCardTypeList";
    static final String MY_CARD_LIST = "/member/meetRoomCard/myList";
    static final String USE_DESCRIBE = "/office/meeting/useDescribe";

    /** Rooms for more people than this can't be booked with a small-room card (card_type 0). */
    static final int SIZE_STANDARD = 10;
    /** The days listed to pick from (today included). */
    static final int DAYS = 7;
    /** How far ahead a room may be booked: the app's calendar offers three months. */
    static final int MONTHS = 3;

    static {
        PayApi.whenPaid("5", new PayApi.Paid() {
            @Override
            public void paid(Store s, JsonObject order) {
                reservePaid(s, order);
            }
        });
        PayApi.whenPaid("40", new PayApi.Paid() {
            @Override
            public void paid(Store s, JsonObject order) {
                issueCard(s, order);
            }
        });
    }

    @Override
    public String[] paths() {
        return new String[]{GET_CITY_LOCATION_LIST, GET_MEETINGS, SUBMIT_RESERVE, MEET_FUND, MEET_ROOM_CARD,
                RESERVE_DETAIL, RESERVE_ID, MEMBER_SHIP_CARD_TYPE_LIST, MY_CARD_LIST, USE_DESCRIBE};
    }

    @Override
    public JsonObject answer(String path, Req r, Store s) {
        switch (path) {
            case GET_CITY_LOCATION_LIST:
                return Api.ok(sites(r, s));
            case GET_MEETINGS:
                return meetings(r, s);
            case SUBMIT_RESERVE:
                return submit(r, s);
            case MEET_FUND: {
                JsonObject m = r.login();
                return Api.ok(J.obj("fund", J.d(m, "meet_fund", 0),
                        "meet_fund_reserve_remark", "会议额度仅限入驻企业成员预订本空间会议室时抵扣。额度不足时，差额需另行支付。"));
            }
            case MEET_ROOM_CARD: {
                JsonObject m = r.login();
                JsonArray cards = new JsonArray();
                for (JsonObject c : s.where("meeting_cards", "member_id", J.s(m, "id"))) {
                    if (J.d(c, "available_time", 0) > 0 && !expired(c)) {
                        cards.add(J.obj("id", J.s(c, "id"), "card_no", cardNo(c), "card_type", J.i(c, "card_type", 0),
                                "available_time", J.d(c, "available_time", 0)));
                    }
                }
                return Api.ok(J.obj("meet_room_size_standard", String.valueOf(SIZE_STANDARD), "card_list", cards));
            }
            case RESERVE_DETAIL:
                return Api.ok(detail(reserveOf(s, r.login(), r.need("reserve_id", "预订")), s));
            case RESERVE_ID: {
                JsonObject m = r.login();
                JsonObject pay = s.get("pays", r.need("pay_id", "支付id"));
                JsonObject o = pay == null ? s.first("orders", "pay_id", r.s("pay_id")) : s.get("orders", J.s(pay, "order_id"));
                if (o == null || !J.s(o, "member_id").equals(J.s(m, "id"))) {
                    throw new Api.Fail("100343", "订单不存在");
                }
                JsonObject res = s.first("meeting_reserves", "order_id", J.s(o, "id"));
                if (res == null) {
                    throw new Api.Fail("1020", "1".equals(J.s(o, "status")) ? "预订未成功，请联系社区经理" : "订单未支付");
                }
                return Api.ok(J.obj("reserve_id", J.s(res, "id")));
            }
            case MEMBER_SHIP_CARD_TYPE_LIST: {
                JsonArray types = new JsonArray();
                for (JsonObject t : s.all("meeting_card_types")) {
                    types.add(J.obj("id", J.s(t, "id"), "card_type", J.i(t, "card_type", 0),
                            "available_time", J.d(t, "available_time", 0), "original_price", J.d(t, "original_price", 0),
                            "discount_price", J.d(t, "discount_price", 0)));
                }
                return Api.ok(J.obj("meet_room_size_standard", String.valueOf(SIZE_STANDARD), "card_type_list", types));
            }
            case MY_CARD_LIST: {
                JsonObject m = r.login();
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject c : AccountApi.newestFirst(s.where("meeting_cards", "member_id", J.s(m, "id")), "create_time")) {
                    list.add(J.obj("card_no", cardNo(c), "card_type", J.i(c, "card_type", 0),
                            "total_time", J.d(c, "total_time", J.d(c, "available_time", 0)),
                            "available_time", J.d(c, "available_time", 0), "discount_price", J.d(c, "discount_price", 0),
                            "create_time", J.s(c, "create_time")));
                }
                return Api.ok(Api.page(list, r));
            }
            case USE_DESCRIBE: {
                JsonObject c = s.first("configs", "key", "meeting_use_describe");
                return Api.page(J.s(c, "title"), J.s(c, "value").split("\n"));
            }
            default:
                throw new Api.Fail("9999", "接口不存在");
        }
    }

    // ------------------------------------------------------------------ sites and rooms

    /** Locations with meeting rooms, one entry per city, the member's city (or the one asked for) first. */
    private static JsonArray sites(Req r, Store s) {
        JsonObject m = r.member();
        JsonObject here = Members.currentLocation(m, s);
        final String city = r.has("city") ? cityId(s, r.s("city")) : J.s(here, "city_id");
        List<JsonObject> cities = s.all("cities");
        Collections.sort(cities, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return (city.equals(J.s(b, "id")) ? 1 : 0) - (city.equals(J.s(a, "id")) ? 1 : 0);
            }
        });
        String url = "https://" + r.header("host") + Backend.CONTEXT + USE_DESCRIBE;
        JsonArray out = new JsonArray();
        for (JsonObject c : cities) {
            JsonArray list = new JsonArray();
            for (JsonObject l : s.where("locations", "city_id", J.s(c, "id"))) {
                if (!rooms(s, J.s(l, "id")).isEmpty()) {
                    list.add(J.obj("location_id", J.s(l, "id"), "location_name", J.s(l, "location_name")));
                }
            }
            if (list.size() > 0) {
                out.add(J.obj("use_describe_url", url, "location_list", list));
            }
        }
        return out;
    }

    private static String cityId(Store s, String name) {
        for (JsonObject c : s.all("cities")) {
            if (name.equals(J.s(c, "id")) || name.startsWith(J.s(c, "name"))) {
                return J.s(c, "id");
            }
        }
        return "";
    }

    /** The bookable meeting rooms of a location (activity spaces are booked as venues). */
    private static List<JsonObject> rooms(Store s, String locationId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject m : s.where("meeting_rooms", "location_id", locationId)) {
            if (!J.bool(m, "activity_space")) {
                out.add(m);
            }
        }
        return out;
    }

    /**
     * The rooms of a location (or the one room asked for) on a day, with their booked hours; the
     * days that can be picked; whether the member is settled there (stay) and their points.
     */
    private static JsonObject meetings(Req r, Store s) {
        JsonObject m = r.member();
        List<JsonObject> list;
        JsonObject location;
        if (r.has("meet_id")) {
            JsonObject room = s.need("meeting_rooms", r.s("meet_id"), "会议室");
            list = Collections.singletonList(room);
            location = s.get("locations", J.s(room, "location_id"));
        } else {
            location = s.need("locations", r.need("location_id", "空间"), "空间");
            list = rooms(s, J.s(location, "id"));
        }
        String day = r.has("select_day") ? r.s("select_day") : J.today();
        checkDay(day);
        JsonArray rooms = new JsonArray();
        for (JsonObject room : list) {
            rooms.add(room(room, day, m, s));
        }
        boolean stay = r.has("meet_id") ? resident(m, list.get(0), s)
                : m != null && J.has(J.a(m, "settled_location_ids"), J.s(location, "id"));
        JsonObject points = m == null ? null : J.o(m, "points");
        JsonObject o = Api.okWith("days", days(), "list", rooms, "stay", stay ? "1" : "0",
                "point", String.valueOf(J.i(points, "active", 0)), "locationName", J.s(location, "location_name"));
        return o;
    }

    /** The days a room can be booked, from today: {day, des}. */
    private static JsonArray days() {
        String[] week = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar c = Calendar.getInstance();
        JsonArray out = new JsonArray();
        for (int i = 0; i < DAYS; i++) {
            String des = i == 0 ? "今天" : i == 1 ? "明天" : week[c.get(Calendar.DAY_OF_WEEK) - 1];
            out.add(J.obj("day", f.format(c.getTime()), "des", des));
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return out;
    }

    private static void checkDay(String day) {
        if (!day.matches("\\d{4}-\\d{2}-\\d{2}") || J.time(day) == 0) {
            throw new Api.Fail("0002", "日期格式错误");
        }
        if (day.compareTo(J.today()) < 0) {
            throw new Api.Fail("0002", "不能预订今天以前的会议室");
        }
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, MONTHS);
        if (day.compareTo(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(last.getTime())) > 0) {
            throw new Api.Fail("0002", "只能预订" + MONTHS + "个月内的会议室");
        }
    }

    /** One room as MeetingListEntity.ListMeeting reads it, for the member (or someone not signed in). */
    static JsonObject room(JsonObject room, String day, JsonObject m, Store s) {
        JsonArray times = new JsonArray();
        double open = hours(J.s(room, "open_start"));
        if (day.equals(J.today()) && passed() > open) {
            // the hours already gone today are not free
            times.add(J.obj("start", num(open), "end", num(Math.min(passed(), hours(J.s(room, "open_end"))))));
        }
        for (JsonObject res : booked(s, J.s(room, "id"), day)) {
            JsonObject who = s.get("members", J.s(res, "member_id"));
            JsonObject post = J.o(who, "post");
            JsonObject ent = post == null ? null : s.get("enterprises", J.s(post, "enterprise_id"));
            times.add(J.obj("start", num(J.d(res, "use_start", 0)), "end", num(J.d(res, "use_end", 0)),
                    "link_man", J.s(who, "name"), "link_tel", J.s(who, "mobile"),
                    "enterprise_name", post == null ? "" : J.s(post, "enterprise_name"), "enterprise_icon", J.s(ent, "img"),
                    "member_id", J.s(who, "id"), "member_name", J.s(who, "name"), "member_icon", J.s(who, "photo"),
                    "hx_username", J.s(who, "hx_username")));
        }
        StringBuilder devices = new StringBuilder();
        for (JsonElement d : J.a(room, "devices")) {
            devices.append(devices.length() > 0 ? "," : "").append(d.getAsString());
        }
        boolean resident = resident(m, room, s);
        return J.obj("meetId", J.s(room, "id"), "meetName", J.s(room, "meeting_name"), "img", J.s(room, "img"),
                "area", J.s(room, "area"), "holdNum", J.s(room, "hold_num"), "device", devices.toString(),
                "siteDesc", J.s(room, "price") + J.s(room, "unit"), "status", "1", "useDur", J.s(room, "max_hours"),
                "modeList", modes(room, false), "dateList", J.arr(Collections.singletonList(J.obj("date", day,
                        "dateStatus", "1", "timeList", times))),
                "is_use_quota", resident ? 1 : 0, "is_use_wallet", m == null ? 0 : 1,
                "start", num(open), "end", num(hours(J.s(room, "open_end"))), "detailAddress", J.s(room, "address"));
    }

    /**
     * The prices of a room: member_type "1" for residents of its location, "2" for others;
     * reserve_type "0" free, "2" paid by the half hour (priceHours). Typed as the venue list reads
     * them when numbers.
     */
    static JsonArray modes(JsonObject room, boolean numbers) {
        JsonArray out = new JsonArray();
        String[][] modes = {{"1", J.s(room, "resident_reserve_type"), J.s(room, "resident_price")},
                {"2", "2", J.s(room, "price")}};
        for (String[] mode : modes) {
            String type = mode[1].isEmpty() ? "2" : mode[1];
            out.add(numbers ? J.obj("member_type", Integer.parseInt(mode[0]), "reserve_type", Integer.parseInt(type),
                    "priceHours", Double.parseDouble(mode[2]), "points", 0)
                    : J.obj("member_type", mode[0], "reserve_type", type, "priceHours", mode[2], "points", "0"));
        }
        return out;
    }

    /**
     * Settled in the room's location; for a venue (an activity space) settled anywhere, as the
     * venue list shows its prices.
     */
    static boolean resident(JsonObject m, JsonObject room, Store s) {
        if (m != null && s.first("event_venues", "meeting_room_id", J.s(room, "id")) != null) {
            return Members.isStay(m);
        }
        return m != null && J.has(J.a(m, "settled_location_ids"), J.s(room, "location_id"));
    }

    /** The room's active reservations of the day, earliest first. */
    private static List<JsonObject> booked(Store s, String roomId, String day) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject res : s.where("meeting_reserves", "meet_id", roomId)) {
            if (day.equals(J.s(res, "use_date")) && "1".equals(J.s(res, "status"))) {
                out.add(res);
            }
        }
        Collections.sort(out, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(J.d(a, "use_start", 0), J.d(b, "use_start", 0));
            }
        });
        return out;
    }

    /** "09:30" → 9.5. */
    static double hours(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0]) + (p.length > 1 ? Integer.parseInt(p[1]) / 60.0 : 0);
    }

    /** Now in hours, rounded up to the next half hour. */
    private static double passed() {
        Calendar c = Calendar.getInstance();
        return Math.ceil((c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE) / 60.0) * 2) / 2;
    }

    /** 9.0 → "9", 9.5 → "9.5". */
    static String num(double h) {
        return h == Math.floor(h) ? String.valueOf((long) h) : String.valueOf(h);
    }

    // ------------------------------------------------------------------ reserving

    /**
     * Books the hours of a room: free for whom it costs nothing, else paid off the meeting fund
     * (pay_type 0) or an hour card (pay_type 6); anything else must go through checkout.
     */
    private static JsonObject submit(Req r, Store s) {
        JsonObject m = r.login();
        JsonObject room = s.need("meeting_rooms", r.need("meetId", "会议室"), "会议室");
        String day = r.need("useDate", "预订日期");
        double start = decimal(r.need("start", "开始时间"));
        double end = decimal(r.need("end", "结束时间"));
        check(s, room, day, start, end);
        boolean resident = resident(m, room, s);
        String reserveType = resident && !J.s(room, "resident_reserve_type").isEmpty() ? J.s(room, "resident_reserve_type") : "2";
        BigDecimal each = PayApi.amount(resident ? J.s(room, "resident_price") : J.s(room, "price"));
        BigDecimal total = "0".equals(reserveType) ? BigDecimal.ZERO : each.multiply(BigDecimal.valueOf((long) ((end - start) * 2)));
        JsonObject res = J.obj("member_id", J.s(m, "id"), "meet_id", J.s(room, "id"), "location_id", J.s(room, "location_id"),
                "use_date", day, "use_start", start, "use_end", end, "total_amount", PayApi.money(total),
                "pay_amount", "0.00", "meet_fund", "0.00", "is_use_card", 0, "card_id", "", "card_no", "",
                "card_discount_amount", "0.00", "pay_type", r.s("pay_type"), "remarks", r.s("remarks"),
                "status", "1", "order_id", "", "create_date", J.now());
        if (total.signum() > 0) {
            String payType = r.s("pay_type");
            if ("6".equals(payType)) {
                JsonObject card = s.get("meeting_cards", r.need("card_id", "会议室卡"));
                if (card == null || !J.s(card, "member_id").equals(J.s(m, "id")) || expired(card)) {
                    throw new Api.Fail("100343", "会议室卡不存在");
                }
                if (J.i(card, "card_type", 0) == 0 && J.i(room, "hold_num", 0) > SIZE_STANDARD) {
                    throw new Api.Fail("1021", "小会议室卡无法预订容纳人数超过" + SIZE_STANDARD + "人的大会议室");
                }
                double left = J.d(card, "available_time", 0);
                if (left < end - start) {
                    throw new Api.Fail("1022", "会员卡剩余时间不足，无法抵扣");
                }
                card.addProperty("available_time", left - (end - start));
                res.addProperty("is_use_card", 1);
                res.addProperty("card_id", J.s(card, "id"));
                res.addProperty("card_no", cardNo(card));
                res.addProperty("card_discount_amount", PayApi.money(total));
            } else if ("0".equals(payType) && "1".equals(r.s("isUseMeetFund"))) {
                BigDecimal fund = PayApi.amount(J.s(m, "meet_fund"));
                if (!resident || fund.compareTo(total) < 0) {
                    throw new Api.Fail("1023", "会议额度不足，请选择其他支付方式");
                }
                m.addProperty("meet_fund", PayApi.money(fund.subtract(total)));
                res.addProperty("meet_fund", PayApi.money(total));
            } else {
                throw new Api.Fail("1024", "请先支付");
            }
        }
        s.add("meeting_reserves", res);
        return Api.ok(J.obj("reserve_id", J.s(res, "id")));
    }

    /**
     * The span must be whole half hours inside the room's open hours, on a bookable day, not past,
     * not longer than the room allows, and overlap no reservation.
     */
    private static void check(Store s, JsonObject room, String day, double start, double end) {
        checkDay(day);
        if (start * 2 != Math.floor(start * 2) || end * 2 != Math.floor(end * 2) || end <= start) {
            throw new Api.Fail("0002", "请选择正确的使用时间");
        }
        if (start < hours(J.s(room, "open_start")) || end > hours(J.s(room, "open_end"))) {
            throw new Api.Fail("0002", "请在会议室开放时间内预订");
        }
        if (day.equals(J.today()) && start < passed() - 0.5) {
            throw new Api.Fail("0002", "该时段已过，请重新选择");
        }
        if (end - start > J.d(room, "max_hours", 24)) {
            throw new Api.Fail("0002", "单次最多预订" + J.s(room, "max_hours") + "小时");
        }
        for (JsonObject res : booked(s, J.s(room, "id"), day)) {
            if (start < J.d(res, "use_end", 0) && J.d(res, "use_start", 0) < end) {
                throw new Api.Fail("1025", "该时段已被预订，请重新选择");
            }
        }
    }

    /** "14" / "9.5" / "09:30" as hours. */
    private static double decimal(String text) {
        try {
            return text.contains(":") ? hours(text) : Double.parseDouble(text);
        } catch (RuntimeException e) {
            throw new Api.Fail("0002", "时间格式错误");
        }
    }

    /** Checkout paid a meeting order: the reservation its business data describes is made. */
    private static void reservePaid(Store s, JsonObject order) {
        if (s.first("meeting_reserves", "order_id", J.s(order, "id")) != null) {
            return;
        }
        JsonObject data = J.o(order, "bussiness_data");
        JsonObject m = s.get("members", J.s(order, "member_id"));
        JsonObject room = s.get("meeting_rooms", J.s(data, "meetId"));
        if (m == null || room == null) {
            return;
        }
        String day = J.s(data, "useDate");
        double start = decimal(J.s(data, "start"));
        double end = decimal(J.s(data, "end"));
        for (JsonObject res : booked(s, J.s(room, "id"), day)) {
            if (start < J.d(res, "use_end", 0) && J.d(res, "use_start", 0) < end) {
                // taken while it was being paid: the order stays paid without a booking
                order.addProperty("remark", "该时段已被预订");
                return;
            }
        }
        BigDecimal pay = PayApi.amount(J.s(order, "amount"));
        BigDecimal fund = BigDecimal.ZERO;
        if ("1".equals(J.s(data, "isUseMeetFund"))) {
            BigDecimal have = PayApi.amount(J.s(m, "meet_fund"));
            fund = have.min(PayApi.amount(J.s(data, "meetFund")));
            m.addProperty("meet_fund", PayApi.money(have.subtract(fund)));
        }
        s.add("meeting_reserves", J.obj("member_id", J.s(m, "id"), "meet_id", J.s(room, "id"),
                "location_id", J.s(room, "location_id"), "use_date", day, "use_start", start, "use_end", end,
                "total_amount", PayApi.money(pay.add(fund)), "pay_amount", PayApi.money(pay), "meet_fund", PayApi.money(fund),
                "is_use_card", 0, "card_id", "", "card_no", "", "card_discount_amount", "0.00",
                "pay_type", J.s(order, "pay_way"), "remarks", J.s(data, "remarks"), "status", "1",
                "order_id", J.s(order, "id"), "create_date", J.now()));
    }

    private static JsonObject reserveOf(Store s, JsonObject m, String id) {
        JsonObject res = s.get("meeting_reserves", id);
        if (res == null || !J.s(res, "member_id").equals(J.s(m, "id"))) {
            throw new Api.Fail("100343", "预订不存在");
        }
        return res;
    }

    /** A reservation as ReserveDetailInfo.DataBean reads it. */
    private static JsonObject detail(JsonObject res, Store s) {
        JsonObject room = s.get("meeting_rooms", J.s(res, "meet_id"));
        JsonObject l = s.get("locations", J.s(res, "location_id"));
        JsonObject m = s.get("members", J.s(res, "member_id"));
        StringBuilder devices = new StringBuilder();
        for (JsonElement d : J.a(room, "devices")) {
            devices.append(devices.length() > 0 ? "," : "").append(d.getAsString());
        }
        return J.obj("reserve_id", J.s(res, "id"), "member_id", J.s(res, "member_id"),
                "type_name", J.s(room, "meeting_name"), "device", devices.toString(), "status", J.s(res, "status"),
                "total_amount", J.d(res, "total_amount", 0), "site_desc", J.s(room, "address"),
                "use_date", J.s(res, "use_date"), "is_use_card", J.i(res, "is_use_card", 0), "card_no", J.s(res, "card_no"),
                "pay_amount", J.d(res, "pay_amount", 0), "meet_room_card_id", J.s(res, "card_id"),
                "location_name", J.s(l, "location_name"), "use_start", J.d(res, "use_start", 0),
                "use_end", J.d(res, "use_end", 0), "is_refund", 0, "real_name", J.s(m, "name"), "share_url", "",
                "meet_fund", J.d(res, "meet_fund", 0), "reserve_platform", "app",
                "card_discount_amount", J.d(res, "card_discount_amount", 0), "create_date", J.s(res, "create_date"),
                "hold_num", J.s(room, "hold_num"));
    }

    // ------------------------------------------------------------------ cards

    /** Checkout paid a card order: the card of the type bought is issued to the member. */
    private static void issueCard(Store s, JsonObject order) {
        if (s.first("meeting_cards", "order_id", J.s(order, "id")) != null) {
            return;
        }
        JsonObject type = s.get("meeting_card_types", J.s(J.o(order, "bussiness_data"), "card_type_id"));
        if (type == null) {
            return;
        }
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, 1);
        JsonObject card = s.add("meeting_cards", J.obj("member_id", J.s(order, "member_id"),
                "card_type", J.i(type, "card_type", 0), "available_time", J.d(type, "available_time", 0),
                "total_time", J.d(type, "available_time", 0), "discount_price", J.s(order, "amount"),
                "location_id", "", "expire_date", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime()),
                "create_time", J.now(), "order_id", J.s(order, "id")));
        card.addProperty("card_no", cardNo(card));
    }

    static String cardNo(JsonObject card) {
        String no = J.s(card, "card_no");
        return no.isEmpty() ? String.format("MC%06d", J.i(card, "id", 0)) : no;
    }

    private static boolean expired(JsonObject card) {
        String until = J.s(card, "expire_date");
        return !until.isEmpty() && until.compareTo(J.today()) < 0;
    }
}

/*
 * Stand-in of the app's server (Config.REQ_URL_REQ, makerstar_appserver): events. Event
 * types and events of a type (paged, as entity Compaign), an event's detail, signing up, the
 * sign-ups and check-ins of an event, and the member's event orders.
 *
 * A sign-up is an order of the shared kind "orders" (business_type "2", the type PayHelper sends
 * for PayAct, kind "event", obj_id the event): a free event's order is confirmed at once (status
 * "1"), a paid one stays unpaid ("0") until the checkout pays it; a confirmed member is in the
 * event's signup_member_ids. Cancelling sets status "2" and gives the place back; a paid fee is
 * refunded to the wallet when cancelled at least 24 hours before the start. A free sign-up takes
 * part in the event's coupon draw, if it has one.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

final class EventApi implements Api.Area {

    static final String EVENT_TYPE_LIST = "/activity/campaign/typeList";
    static final String EVENT_LIST_V05 = "/activity/campaign/list_v05";
    static final String COMPAIGN_DETAIL = "/activity/campaign/getDetail_V301";
    static final String REGISTRATION = "/activity/campaign/detail/registration_V301";
    static final String MEMBER_LIST = "/activity/queryMemberListByActivityId";
    static final String SIGN_MEMBER = "/activity/getSignMemberList";
    static final String CAMPAIGN_ORDER_LIST = "/activityOrder/getActivitiesOrderList";
    static final String CAMPAIGN_ORDER_DETAIL = "/activityOrder/getActivitiesOrderDetail";
    static final String CAMPAIGN_ORDER_CANCEL = "/activityOrder/cancelActivitiesOrder";
    /** H5 share page of an event (CompainEntity.shareUrl, below Config.REQ_URL_REQ). */
    static final String SHARE = "/activity/campaign/share/*";

    /** The bussiness type of event orders (PayHelper sends "2" for PayAct's wallet pay). */
    static final String BUSINESS_TYPE = "2";

    EventApi() {
        PayApi.whenPaid(BUSINESS_TYPE, new PayApi.Paid() {
            @Override
            public void paid(Store s, JsonObject order) {
                if ("event".equals(J.s(order, "kind"))) {
                    JsonObject e = s.get("events", J.s(order, "obj_id"));
                    if (e != null) {
                        addTo(e, "signup_member_ids", J.s(order, "member_id"));
                    }
                }
            }
        });
    }

    @Override
    public String[] paths() {
        return new String[]{EVENT_TYPE_LIST, EVENT_LIST_V05, COMPAIGN_DETAIL, REGISTRATION, MEMBER_LIST, SIGN_MEMBER,
                CAMPAIGN_ORDER_LIST, CAMPAIGN_ORDER_DETAIL, CAMPAIGN_ORDER_CANCEL, SHARE};
    }

    @Override
    public JsonObject answer(String path, Req r, Store s) {
        switch (path) {
            case EVENT_TYPE_LIST: {
                JsonArray types = new JsonArray();
                for (JsonObject t : s.all("event_types")) {
                    types.add(J.pick(t, "id", "type_name", "image"));
                }
                return Api.ok(types);
            }
            case EVENT_LIST_V05: {
                String type = r.s("type");
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject e : AccountApi.newestFirst(s.all("events"), "start_date")) {
                    if (type.isEmpty() || "0".equals(type) || type.equals(J.s(e, "type_id"))) {
                        list.add(compaign(e, s));
                    }
                }
                return Api.ok(Api.page(list, r));
            }
            case COMPAIGN_DETAIL:
                return detail(r, s);
            case REGISTRATION:
                return register(r, s);
            case MEMBER_LIST:
                return Api.ok(members(s, J.a(event(s, r.s("activity_id")), "signup_member_ids")));
            case SIGN_MEMBER:
                return Api.ok(members(s, J.a(event(s, r.s("activity_id")), "checkin_member_ids")));
            case CAMPAIGN_ORDER_LIST:
                return orderList(r, s);
            case CAMPAIGN_ORDER_DETAIL:
                return Api.ok(orderInfo(s, myOrder(r, s)));
            case CAMPAIGN_ORDER_CANCEL:
                return cancel(r, s);
            case SHARE: {
                JsonObject e = event(s, r.path.substring(r.path.lastIndexOf('/') + 1));
                return Api.page(J.s(e, "title"), J.s(e, "start_date") + " " + J.s(e, "address"), J.s(e, "description"));
            }
            default:
                throw new Api.Fail("9999", "接口不存在");
        }
    }

    /** The event, or the failure whose text makes EventDetailAct close ("活动已删除"). */
    static JsonObject event(Store s, String id) {
        JsonObject e = s.get("events", id);
        if (e == null) {
            throw new Api.Fail("100343", "活动已删除");
        }
        return e;
    }

    /** 0 while the event has not ended, 1 once it has. */
    static int activeStatus(JsonObject e) {
        return J.time(J.s(e, "end_date")) < System.currentTimeMillis() ? 1 : 0;
    }

    /** Sign-up state as CompainEntity.type: 1 open, 2 sign-up closed, 3 ended, 4 full. */
    static String signState(JsonObject e) {
        long now = System.currentTimeMillis();
        if (J.time(J.s(e, "end_date")) < now) {
            return "3";
        }
        if (J.time(applyEnd(e)) < now) {
            return "2";
        }
        int limit = J.i(e, "apply_limit", 0);
        return limit > 0 && J.a(e, "signup_member_ids").size() >= limit ? "4" : "1";
    }

    private static String applyEnd(JsonObject e) {
        return J.s(e, "apply_end_date").isEmpty() ? J.s(e, "start_date") : J.s(e, "apply_end_date");
    }

    /** Event times are kept as "yyyy-MM-dd HH:mm"; the detail screens cut ":ss" off theirs. */
    private static String seconds(String time) {
        return time.length() == 16 ? time + ":00" : time;
    }

    /**
     * An event as entity Compaign reads it. type "1" marks the entrepreneurship programme
     * (EventDetailAct opens EntrepreneurshipMainAct for it; EventAdapter shows it by date).
     */
    static JsonObject compaign(JsonObject e, Store s) {
        JsonObject type = s.get("event_types", J.s(e, "type_id"));
        String start = J.s(e, "start_date");
        String end = J.s(e, "end_date");
        return J.obj("id", J.s(e, "id"), "title", J.s(e, "title"), "url", J.s(e, "image"),
                "type", J.o(e, "programme") != null ? "1" : "0", "campaignType", type == null ? "" : J.s(type, "type_name"),
                "showCampaignType", type == null ? "" : J.s(type, "type_name"), "color", J.s(e, "color"),
                "startDate", start, "endDate", end,
                "day", start.length() >= 10 ? start.substring(8, 10) : "",
                "month", start.length() >= 7 ? start.substring(5, 7) : "",
                "count", String.valueOf(J.a(e, "signup_member_ids").size()),
                "applyLimit", J.s(e, "apply_limit"), "description", J.s(e, "description"),
                "isHot", J.s(e, "is_hot"), "address", J.s(e, "address"),
                "registration_fee", J.s(e, "registration_fee"), "active_status", activeStatus(e));
    }

    /** The whole answer is entity CompainEntity. */
    private JsonObject detail(Req r, Store s) {
        JsonObject e = event(s, r.s("id"));
        JsonObject m = r.member();
        String me = m == null ? "" : J.s(m, "id");
        JsonObject type = s.get("event_types", J.s(e, "type_id"));
        JsonObject location = s.get("locations", J.s(e, "location_id"));
        JsonArray recommend = new JsonArray();
        for (JsonObject o : AccountApi.newestFirst(s.where("events", "city_id", J.s(e, "city_id")), "start_date")) {
            if (recommend.size() < 3 && o != e && activeStatus(o) == 0) {
                recommend.add(compaign(o, s));
            }
        }
        boolean stored = false;
        for (JsonObject f : s.where("favourites", "member_id", me)) {
            stored |= "activities_data".equals(J.s(f, "fav_type")) && J.s(e, "id").equals(J.s(f, "ref_id"));
        }
        // check-in: done, or open from checkin_start (else the start day) until the end
        String start = J.s(e, "start_date");
        String checkinStart = J.s(e, "checkin_start").isEmpty() ? start.substring(0, Math.min(10, start.length())) : J.s(e, "checkin_start");
        long now = System.currentTimeMillis();
        int isSign = J.has(J.a(e, "checkin_member_ids"), me) ? 1
                : J.time(checkinStart) > now || activeStatus(e) == 1 ? 2 : 0;
        JsonArray list = members(s, J.a(e, "signup_member_ids"));
        JsonArray firstTen = new JsonArray();
        for (int i = 0; i < list.size() && i < 10; i++) {
            firstTen.add(list.get(i));
        }
        return Api.okWith("title", J.s(e, "title"), "typeName", type == null ? "" : J.s(type, "type_name"),
                "pic", J.s(e, "image"), "content", J.s(e, "content").isEmpty() ? J.s(e, "description") : J.s(e, "content"),
                "des", J.s(e, "sign_notes"), "shareUrl", SHARE.replace("*", J.s(e, "id")),
                "isReg", J.has(J.a(e, "signup_member_ids"), me) ? "1" : "0", "type", signState(e),
                "address", J.s(e, "address"), "lat", location == null ? "" : J.s(location, "latitude"),
                "lng", location == null ? "" : J.s(location, "longitude"),
                "date", seconds(J.s(e, "start_date")), "endTime", seconds(J.s(e, "end_date")),
                "applyendDate", seconds(applyEnd(e)),
                "sponsor", J.s(e, "sponsor").isEmpty() && location != null ? J.s(location, "location_name") : J.s(e, "sponsor"),
                "chatGroupsId", "", "registration_fee", J.s(e, "registration_fee"),
                "enrollment_numbe", String.valueOf(list.size()), "limit_number", J.s(e, "apply_limit"),
                "signCount", String.valueOf(J.a(e, "checkin_member_ids").size()), "hasStore", stored ? "1" : "0",
                "isEndorsed", !me.isEmpty() && me.equals(J.s(e, "sponsor_member_id")) ? 1 : 0,
                "isNeedSign", J.i(e, "need_sign", 0), "isSign", isSign, "needPointNum", J.i(e, "need_points", 0),
                "memberList", firstTen, "recommend_activitys", recommend);
    }

    /** Members as MemberListEntity. */
    private static JsonArray members(Store s, JsonArray ids) {
        JsonArray list = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject m = s.get("members", id.getAsString());
            if (m != null) {
                list.add(J.obj("member_id", J.s(m, "id"), "name", J.s(m, "name"), "photo", J.s(m, "photo"),
                        "signs", J.s(m, "signs")));
            }
        }
        return list;
    }

    /**
     * Signs the member up: answers the order id (PayAct pays it for a paid event) and the sign-up
     * draw (luckDrawCouponVo, entity LuckDrawEntity).
     */
    private JsonObject register(Req r, Store s) {
        JsonObject m = r.login();
        JsonObject e = event(s, r.need("id", "活动"));
        String state = signState(e);
        if ("3".equals(state)) {
            throw new Api.Fail("1031", "活动已结束");
        }
        if ("2".equals(state)) {
            throw new Api.Fail("1032", "报名已截止");
        }
        if (J.has(J.a(e, "signup_member_ids"), J.s(m, "id"))) {
            throw new Api.Fail("1034", "您已报名该活动");
        }
        if ("4".equals(state)) {
            throw new Api.Fail("1033", "名额已满");
        }
        String contact = r.need("contact", "姓名");
        BigDecimal fee = PayApi.amount(J.s(e, "registration_fee").isEmpty() ? "0" : J.s(e, "registration_fee"));
        JsonObject o = null;
        for (JsonObject old : s.where("orders", "member_id", J.s(m, "id"))) {
            if ("event".equals(J.s(old, "kind")) && J.s(e, "id").equals(J.s(old, "obj_id")) && "0".equals(J.s(old, "status"))) {
                o = old; // an unpaid sign-up is paid, not made again
            }
        }
        if (o == null) {
            o = PayApi.newOrder(s, m, BUSINESS_TYPE, J.s(e, "id"), J.s(e, "title"), fee);
            o.addProperty("kind", "event");
        }
        o.addProperty("contact", contact);
        o.addProperty("phone", r.s("phone"));
        o.addProperty("remarks", r.s("remarks"));
        o.addProperty("device_imei", r.s("deviceImei"));
        if (fee.signum() == 0) {
            o.addProperty("status", "1");
            o.addProperty("pay_time", J.now());
            addTo(e, "signup_member_ids", J.s(m, "id"));
        }
        return Api.okWith("id", J.s(o, "id"), "luckDrawCouponVo", draw(s, m, e, fee.signum() == 0));
    }

    /**
     * The event's coupon draw (coupon_draw: coupon_id, prizes left): a confirmed (free) sign-up
     * wins while prizes are left and the coupon is given out, unless the member holds it already;
     * the coupon is then the member's, as if taken at the shop.
     */
    private static JsonObject draw(Store s, JsonObject m, JsonObject e, boolean confirmed) {
        JsonObject draw = J.o(e, "coupon_draw");
        JsonObject c = draw == null ? null : s.get("coupons", J.s(draw, "coupon_id"));
        if (!confirmed || c == null || J.i(draw, "prizes", 0) <= 0 || !ServiceApi.giving(c)
                || ServiceApi.memberCoupon(s, m, J.s(c, "id")) != null) {
            return J.obj("is_prize_winning", "0");
        }
        draw.addProperty("prizes", J.i(draw, "prizes", 0) - 1);
        ServiceApi.give(s, m, c);
        JsonObject shop = s.get("enterprises", J.s(c, "enterprise_id"));
        boolean discount = "2".equals(J.s(c, "coupon_type"));
        return J.obj("is_prize_winning", "1", "coupon_id", J.s(c, "id"), "enterprise_id", J.s(c, "enterprise_id"),
                "enterprise_name", J.s(shop, "name"), "coupon_name", J.s(c, "coupon_name"),
                "coupon_type", J.i(c, "coupon_type", 1), "amount", J.s(c, discount ? "discount" : "coupon_denomination"),
                "full_use_money", J.d(c, "full_use_money", 0), "use_end_time", J.s(c, "use_end_time"));
    }

    static void addTo(JsonObject rec, String field, String id) {
        JsonArray ids = J.a(rec, field);
        if (!J.has(ids, id)) {
            ids.add(id);
        }
        rec.add(field, ids);
    }

    /** The member's event order named by activities_order_id. */
    private static JsonObject myOrder(Req r, Store s) {
        JsonObject m = r.login();
        JsonObject o = s.get("orders", r.need("activities_order_id", "订单"));
        if (o == null || !"event".equals(J.s(o, "kind")) || !J.s(o, "member_id").equals(J.s(m, "id"))) {
            throw new Api.Fail("100343", "订单不存在");
        }
        return o;
    }

    /** The member's event orders, newest first: CampaignEntity rows with their activities_order_id. */
    private JsonObject orderList(Req r, Store s) {
        JsonObject m = r.login();
        List<JsonObject> mine = new ArrayList<JsonObject>();
        for (JsonObject o : s.where("orders", "member_id", J.s(m, "id"))) {
            if ("event".equals(J.s(o, "kind"))) {
                mine.add(o);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject o : AccountApi.newestFirst(mine, "create_time")) {
            JsonObject e = s.get("events", J.s(o, "obj_id"));
            JsonObject type = e == null ? null : s.get("event_types", J.s(e, "type_id"));
            list.add(J.obj("activities_order_id", J.s(o, "id"), "id", J.s(o, "obj_id"), "title", J.s(o, "title"),
                    "typeName", type == null ? "" : J.s(type, "type_name"), "image", J.s(e, "image"),
                    "date", seconds(J.s(e, "start_date")), "endDate", seconds(J.s(e, "end_date")),
                    "applyEndDate", e == null ? "" : seconds(applyEnd(e)),
                    "count", String.valueOf(J.a(e, "signup_member_ids").size()),
                    "actual_amount", J.s(o, "amount"), "order_status", J.s(o, "status")));
        }
        return Api.ok(list);
    }

    /** An event order as EventOrderInfo. */
    private static JsonObject orderInfo(Store s, JsonObject o) {
        JsonObject e = s.get("events", J.s(o, "obj_id"));
        JsonObject type = e == null ? null : s.get("event_types", J.s(e, "type_id"));
        return J.obj("order_no", J.s(o, "order_no"), "order_status", J.s(o, "status"), "title", J.s(o, "title"),
                "type_name", type == null ? "" : J.s(type, "type_name"),
                "start_date", seconds(J.s(e, "start_date")), "end_date", seconds(J.s(e, "end_date")),
                "applyend_date", e == null ? "" : seconds(applyEnd(e)), "address", J.s(e, "address"),
                "actual_amount", J.s(o, "amount"), "linkmen", J.s(o, "contact"), "phone", J.s(o, "phone"),
                "remarks", J.s(o, "remarks"), "create_date", J.s(o, "create_time"), "cancel_time", J.s(o, "cancel_time"));
    }

    /** Cancels a sign-up before the sign-up deadline; a paid fee goes back to the wallet 24 hours ahead. */
    private JsonObject cancel(Req r, Store s) {
        JsonObject o = myOrder(r, s);
        if ("2".equals(J.s(o, "status"))) {
            throw new Api.Fail("1017", "报名已取消");
        }
        JsonObject e = s.get("events", J.s(o, "obj_id"));
        long now = System.currentTimeMillis();
        if (e != null && J.time(applyEnd(e)) < now) {
            throw new Api.Fail("1032", "报名已截止，不能取消");
        }
        BigDecimal paid = new BigDecimal(J.s(o, "amount"));
        if ("1".equals(J.s(o, "status")) && paid.signum() > 0 && e != null
                && J.time(J.s(e, "start_date")) - now >= 24 * 3600 * 1000L) {
            JsonObject m = s.get("members", J.s(o, "member_id"));
            PayApi.setBalance(m, PayApi.balance(m).add(paid));
            PayApi.bill(s, m, "活动报名退款：" + J.s(o, "title"), paid, "1");
            o.addProperty("refunded", "1");
        }
        o.addProperty("status", "2");
        o.addProperty("cancel_time", J.now());
        if (e != null) {
            JsonArray ids = J.a(e, "signup_member_ids");
            J.remove(ids, J.s(o, "member_id"));
            e.add("signup_member_ids", ids);
        }
        return Api.ok();
    }
}

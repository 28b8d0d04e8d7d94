/*
 * Stand-in of the app's server (Config.REQ_URL_REQ, makerstar_appserver): spaces. Cities
 * and the locations of a city (paged), a space's detail (pictures, services, room types, team,
 * events; extra fields in "space_details"), the pickable locations grouped by city, and visit
 * appointments: booked (kept in "appointment_visits") and listed for the member.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class SpaceApi implements Api.Area {

    static final String SITE_GET_CITYS = "/office/space/getCitys";
    static final String GET_LOCATION_LIST_BY_CITY = "/office/space/getLocationListByCity";
    static final String SPACES_DETAIL = "/office/space/detail_V104";
    static final String GET_LOCATIONLIST_V101 = "/app/common/getLocationList";
    static final String SUBMIT_APPOINTMENT = "/office/appointmentvisit/submitAppointment";
    static final String QUERY_APPOINTMENT_VISIT_LIST = "/office/appointmentvisit/queryAppointmentVisitList";
    static final String GET_HOUSE_TYPE_LIST = "/office/space/getHouseTypeList";
    static final String GET_LOCATION_COMMUNITY_TEAM_LIST = "/office/space/getLocationCommunityTeamList";
    static final String GET_RECENT_ACTIVITY_LIST = "/office/space/getRecentActivityList";
    static final String HOUSETYPE = "/office/space/housetypeV102";
    static final String SPACE_RESERVATION = "/office/space/reservationOrder_V101";

    @Override
    public String[] paths() {
        return new String[]{SITE_GET_CITYS, GET_LOCATION_LIST_BY_CITY, SPACES_DETAIL, GET_LOCATIONLIST_V101,
                SUBMIT_APPOINTMENT, QUERY_APPOINTMENT_VISIT_LIST, GET_HOUSE_TYPE_LIST, GET_LOCATION_COMMUNITY_TEAM_LIST,
                GET_RECENT_ACTIVITY_LIST, HOUSETYPE, SPACE_RESERVATION};
    }

    @Override
    public JsonObject answer(String path, Req r, Store s) {
        switch (path) {
            case SITE_GET_CITYS: {
                JsonArray cities = new JsonArray();
                for (JsonObject c : s.all("cities")) {
                    cities.add(J.obj("city_id", J.s(c, "id"), "name", J.s(c, "name"),
                            "spell_name", J.s(c, "spell_name"), "image", J.s(c, "image")));
                }
                return Api.ok(cities);
            }
            case GET_LOCATION_LIST_BY_CITY: {
                String city = r.need("city_id", "城市");
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject l : s.where("locations", "city_id", city)) {
                    list.add(site(l));
                }
                return Api.ok(Api.page(list, r));
            }
            case SPACES_DETAIL:
                return Api.ok(detail(location(r, s), s));
            case GET_HOUSE_TYPE_LIST: {
                JsonObject l = location(r, s);
                return Api.ok(J.obj("name", J.s(l, "location_name"), "houseTypeList", houseTypes(l, s)));
            }
            case HOUSETYPE:
                return Api.ok(houseTypes(location(r, s), s));
            case GET_LOCATION_COMMUNITY_TEAM_LIST: {
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonElement c : team(location(r, s), s)) {
                    list.add(c.getAsJsonObject());
                }
                return Api.ok(Api.page(list, r));
            }
            case GET_RECENT_ACTIVITY_LIST: {
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject e : AccountApi.newestFirst(s.where("events", "location_id", J.s(location(r, s), "id")), "start_date")) {
                    list.add(EventApi.compaign(e, s));
                }
                return Api.ok(Api.page(list, r));
            }
            case SPACE_RESERVATION:
                return reserveStations(r, s);
            case GET_LOCATIONLIST_V101:
                return Api.ok(locationGroups(r, s));
            case SUBMIT_APPOINTMENT:
                return appoint(r, s);
            case QUERY_APPOINTMENT_VISIT_LIST: {
                // visits booked while signed in; someone not signed in has none to see
                JsonObject m = r.member();
                List<JsonObject> list = new ArrayList<JsonObject>();
                if (m != null) {
                    for (JsonObject v : AccountApi.newestFirst(s.where("appointment_visits", "member_id", J.s(m, "id")), "create_date")) {
                        list.add(J.pick(v, "id", "location_name", "visit_date", "visit_concrete_date", "link_man", "link_tel"));
                    }
                }
                return Api.ok(Api.page(list, r));
            }
            default:
                throw new Api.Fail("9999", "接口不存在");
        }
    }

    /** A location as the space lists read it (Tab1SiteFragment.Site, CityStationInfo). */
    static JsonObject site(JsonObject l) {
        return J.obj("location_id", J.s(l, "id"), "location_name", J.s(l, "location_name"),
                "address", J.s(l, "address"), "pic", J.s(l, "pic"), "office_space_type", J.s(l, "office_space_type"),
                "environment_score", J.s(l, "environment_score"), "service_score", J.s(l, "service_score"),
                "transportation_score", J.s(l, "transportation_score"), "price_desc", J.s(l, "price_desc"),
                "latitude", J.d(l, "latitude", 0), "longitude", J.d(l, "longitude", 0));
    }

    private static JsonObject location(Req r, Store s) {
        return s.need("locations", r.need("location_id", "空间"), "空间");
    }

    /** SpaceDetailV3Act's data: the location with its pictures, services, room types, team and events. */
    private static JsonObject detail(JsonObject l, Store s) {
        String id = J.s(l, "id");
        JsonObject more = s.get("space_details", id);
        JsonArray pics = new JsonArray();
        for (JsonElement p : J.a(more, "pics")) {
            pics.add(J.obj("img_url", p.getAsString()));
        }
        JsonArray events = new JsonArray();
        for (JsonObject e : AccountApi.newestFirst(s.where("events", "location_id", id), "start_date")) {
            events.add(EventApi.compaign(e, s));
        }
        return J.obj("name", J.s(l, "location_name"), "address", J.s(l, "address"),
                "latitude", J.s(l, "latitude"), "longitude", J.s(l, "longitude"),
                "pic", J.s(l, "pic"), "map_img", J.s(l, "map_img"), "brief_introduction", J.s(l, "brief_introduction"),
                "url3D", J.s(more, "url3D"), "locationPic", pics,
                "fromOrderReserveUrl", J.s(more, "from_order_reserve_url"),
                "locationSup", more == null ? new JsonArray() : J.a(more, "services").deepCopy(),
                "community_team", team(l, s), "houseTypeList", houseTypes(l, s), "activityList", events);
    }

    /** The location's managers as member cards. */
    static JsonArray team(JsonObject l, Store s) {
        JsonArray out = new JsonArray();
        for (JsonElement id : J.a(l, "manager_ids")) {
            JsonObject m = s.get("members", id.getAsString());
            if (m != null) {
                out.add(Members.card(m));
            }
        }
        return out;
    }

    /**
     * Room types as SpaceHouseType reads them: the desk and office types ("0" open desks, "1" and
     * "2" offices) with their free count, then the meeting rooms as one type "3" priced from the
     * cheapest room.
     */
    static JsonArray houseTypes(JsonObject l, Store s) {
        String id = J.s(l, "id");
        JsonArray out = new JsonArray();
        for (JsonObject h : s.where("house_types", "location_id", id)) {
            if (J.s(h, "type").length() == 1) {
                out.add(J.obj("id", J.s(h, "id"), "type", J.s(h, "type"), "typename", J.s(h, "name"),
                        "totalUsable", String.valueOf(J.i(h, "stock", 0)),
                        "prices", J.arr(java.util.Collections.singletonList(J.obj("price", J.s(h, "price"), "unit", J.s(h, "unit"))))));
            }
        }
        JsonObject cheapest = null;
        int rooms = 0;
        for (JsonObject m : s.where("meeting_rooms", "location_id", id)) {
            if (!J.bool(m, "activity_space")) {
                rooms++;
                if (cheapest == null || J.d(m, "price", 0) < J.d(cheapest, "price", 0)) {
                    cheapest = m;
                }
            }
        }
        if (cheapest != null) {
            out.add(J.obj("type", "3", "typename", "会议室", "totalUsable", String.valueOf(rooms),
                    "prices", J.arr(java.util.Collections.singletonList(J.obj("price", J.s(cheapest, "price"), "unit", J.s(cheapest, "unit"))))));
        }
        return out;
    }

    /**
     * Locations to pick as CommonSelector groups: one per city holding its locations in "map".
     * search_type "2" is the member's settled locations (visitor invitations), else all.
     */
    private static JsonArray locationGroups(Req r, Store s) {
        JsonArray settled = "2".equals(r.s("search_type")) ? J.a(r.login(), "settled_location_ids") : null;
        JsonArray out = new JsonArray();
        for (JsonObject c : s.all("cities")) {
            JsonArray map = new JsonArray();
            for (JsonObject l : s.where("locations", "city_id", J.s(c, "id"))) {
                if (settled == null || J.has(settled, J.s(l, "id"))) {
                    map.add(J.obj("id", J.s(l, "id"), "name", J.s(l, "location_name")));
                }
            }
            if (map.size() > 0) {
                out.add(J.obj("id", J.s(c, "id"), "name", J.s(c, "name"), "map", map));
            }
        }
        return out;
    }

    /**
     * Reserves desks or an office of a location for some months from a day: an unpaid space order
     * (reservation_type "2") for price x count x months, paid at the checkout (business type "1").
     */
    private static JsonObject reserveStations(Req r, Store s) {
        JsonObject m = r.login();
        JsonObject l = location(r, s);
        JsonObject h = s.need("house_types", r.need("house_type_id", "房型"), "房型");
        if (!J.s(h, "location_id").equals(J.s(l, "id")) || J.s(h, "type").length() != 1) {
            throw new Api.Fail("100343", "房型不存在");
        }
        int count = r.num("station_count", 0);
        int months = r.num("lease_months", 0);
        String start = r.need("start_date", "起租日期");
        String man = r.need("link_man", "联系人");
        String tel = r.need("link_tel", "联系电话");
        if (count <= 0 || months <= 0) {
            throw new Api.Fail("0002", "请填写工位数量和租期");
        }
        if (count > J.i(h, "stock", 0)) {
            throw new Api.Fail("0003", "剩余数量不足，最多可预订" + J.i(h, "stock", 0) + "个");
        }
        if (J.time(start) == 0 || start.compareTo(J.today()) < 0) {
            throw new Api.Fail("0002", "起租日期不能早于今天");
        }
        if (!Members.MOBILE.matcher(tel).matches()) {
            throw new Api.Fail("0002", "请输入正确的手机号码");
        }
        java.math.BigDecimal amount = PayApi.amount(J.s(h, "price")).multiply(java.math.BigDecimal.valueOf((long) count * months));
        JsonObject o = PayApi.newOrder(s, m, "1", J.s(h, "id"), J.s(l, "location_name") + " " + J.s(h, "name"), amount);
        o.addProperty("reservation_type", "2");
        o.addProperty("reservation_date", start.substring(0, 10));
        o.addProperty("location_id", J.s(l, "id"));
        o.addProperty("station_count", count);
        o.addProperty("lease_months", months);
        o.addProperty("rent_type", r.s("rent_type"));
        o.addProperty("link_man", man);
        o.addProperty("link_tel", tel);
        o.addProperty("pic", J.s(h, "pic"));
        return Api.ok(J.obj("order_id", J.s(o, "id"), "amount", amount.doubleValue()));
    }

    /** Books a visit of a location on a day at a time of day (today or later). */
    private static JsonObject appoint(Req r, Store s) {
        JsonObject l = s.need("locations", r.need("location_id", "参观空间"), "空间");
        String man = r.need("link_man", "联系人");
        String tel = r.need("link_tel", "联系电话");
        String date = r.need("visit_date", "预约日期");
        String time = r.need("visit_concrete_date", "预约时间");
        if (!Members.MOBILE.matcher(tel).matches()) {
            throw new Api.Fail("0002", "请输入正确的手机号码");
        }
        if (J.time(date) == 0 || date.compareTo(J.today()) < 0) {
            throw new Api.Fail("0002", "预约日期不能早于今天");
        }
        if (!time.matches("\\d{2}:\\d{2}")) {
            throw new Api.Fail("0002", "预约时间格式错误");
        }
        JsonObject m = r.member();
        s.add("appointment_visits", J.obj("member_id", m == null ? "" : J.s(m, "id"), "location_id", J.s(l, "id"),
                "location_name", J.s(l, "location_name"), "link_man", man, "link_tel", tel,
                "visit_date", date.substring(0, 10), "visit_concrete_date", time, "create_date", J.now()));
        return Api.ok();
    }
}

/*
 * Stand-in of the app's server (Config.REQ_URL_REQ, makerstar_appserver): events (job 18). So far
 * what the home tab's event page (Tab1EventFragment) calls: event types and events of a type,
 * paged, as entity Compaign.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class EventApi implements Api.Area {

    static final String EVENT_TYPE_LIST = "/activity/campaign/typeList";
    static final String EVENT_LIST_V04 = "/activity/campaign/list_v05";

    @Override
    public String[] paths() {
        return new String[]{EVENT_TYPE_LIST, EVENT_LIST_V04};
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
            case EVENT_LIST_V04: {
                String type = r.s("type");
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject e : AccountApi.newestFirst(s.all("events"), "start_date")) {
                    if (type.isEmpty() || "0".equals(type) || type.equals(J.s(e, "type_id"))) {
                        list.add(compaign(e, s));
                    }
                }
                return Api.ok(Api.page(list, r));
            }
            default:
                throw new Api.Fail("9999", "接口不存在");
        }
    }

    /** 0 while the event has not ended, 1 once it has. */
    static int activeStatus(JsonObject e) {
        return J.time(J.s(e, "end_date")) < System.currentTimeMillis() ? 1 : 0;
    }

    /** An event as entity Compaign reads it. */
    static JsonObject compaign(JsonObject e, Store s) {
        JsonObject type = s.get("event_types", J.s(e, "type_id"));
        String start = J.s(e, "start_date");
        String end = J.s(e, "end_date");
        boolean oneDay = start.length() >= 10 && end.length() >= 10 && start.substring(0, 10).equals(end.substring(0, 10));
        return J.obj("id", J.s(e, "id"), "title", J.s(e, "title"), "url", J.s(e, "image"),
                "type", oneDay ? "0" : "1", "campaignType", type == null ? "" : J.s(type, "type_name"),
                "showCampaignType", type == null ? "" : J.s(type, "type_name"), "color", J.s(e, "color"),
                "startDate", start, "endDate", end,
                "day", start.length() >= 10 ? start.substring(8, 10) : "",
                "month", start.length() >= 7 ? start.substring(5, 7) : "",
                "count", String.valueOf(J.a(e, "signup_member_ids").size()),
                "applyLimit", J.s(e, "apply_limit"), "description", J.s(e, "description"),
                "isHot", J.s(e, "is_hot"), "address", J.s(e, "address"),
                "registration_fee", J.s(e, "registration_fee"), "active_status", activeStatus(e));
    }
}

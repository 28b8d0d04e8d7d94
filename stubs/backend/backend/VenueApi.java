/*
 * Stand-in of the app's server (Config.REQ_URL_REQ, makerstar_appserver): event venues.
 * A venue ("event_venues") is an activity space: it is booked as the meeting room it names
 * (meeting_room_id), through the meeting-room endpoints (MeetingApi), so its meeting_id is that
 * room's id and its prices are the room's. The list gives both prices and the app shows a settled
 * member (anywhere) the resident one, so that member is a venue's resident (MeetingApi.resident).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class VenueApi implements Api.Area {

    static final String GET_VENUES_LIST = "/office/meeting/queryActivitySpaceList";
    static final String GET_VENUES_DETAIL = "/office/meeting/getActivitySpaceDetail";

    @Override
    public String[] paths() {
        return new String[]{GET_VENUES_LIST, GET_VENUES_DETAIL};
    }

    @Override
    public JsonObject answer(String path, Req r, Store s) {
        switch (path) {
            case GET_VENUES_LIST: {
                JsonArray list = new JsonArray();
                for (JsonObject v : s.all("event_venues")) {
                    JsonObject room = s.get("meeting_rooms", J.s(v, "meeting_room_id"));
                    if (room != null) {
                        list.add(J.obj("meeting_id", J.s(room, "id"), "meeting_name", J.s(v, "meeting_name"),
                                "address", J.s(v, "address"), "hold_num", J.s(v, "hold_num"), "img", J.s(v, "img"),
                                "longitude", J.s(v, "longitude"), "latitude", J.s(v, "latitude"),
                                "workspace_type_names", J.s(v, "workspace_type_names"), "mode_list", MeetingApi.modes(room, true)));
                    }
                }
                return Api.ok(list);
            }
            case GET_VENUES_DETAIL: {
                String id = r.need("meeting_id", "场地");
                JsonObject v = s.first("event_venues", "meeting_room_id", id);
                if (v == null) {
                    throw new Api.Fail("100343", "场地不存在");
                }
                JsonArray managers = new JsonArray();
                JsonObject l = s.get("locations", J.s(v, "location_id"));
                for (JsonElement c : SpaceApi.team(l, s)) {
                    managers.add(J.pick(c.getAsJsonObject(), "member_name", "post_name", "photo", "login_name"));
                }
                return Api.ok(J.obj("meeting_name", J.s(v, "meeting_name"), "img", J.s(v, "img"),
                        "map_img", J.s(v, "map_img"), "address", J.s(v, "address"), "area", J.s(v, "area"),
                        "hold_num", J.s(v, "hold_num"), "workspace_type_names", J.s(v, "workspace_type_names"),
                        "latitude", J.s(v, "latitude"), "longitude", J.s(v, "longitude"),
                        "device_list", J.a(v, "devices").deepCopy(), "manager_list", managers));
            }
            default:
                throw new Api.Fail("9999", "接口不存在");
        }
    }
}

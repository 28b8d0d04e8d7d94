/*
 * Stand-in of the app's server (Config.REQ_URL_REQ, makerstar_appserver): notices and system
 * messages and the community manager of the member's location. A notice is
 * for everyone (member_id "") or one member; listing it marks it read for the member.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class NoticeApi implements Api.Area {

    static final String NOTICE_TYPE = "/system/notice/getFirmNoticeType";
    static final String NOTICE_TYPE_LIST = "/system/notice/getNoticeList_V102";
    static final String APPMESSAGEDETAIL = "/view/appMessage/appMessageDetail";
    static final String COMMUNITY_MANAGER = "/information/queryCommunityManager";

    @Override
    public String[] paths() {
        return new String[]{NOTICE_TYPE, NOTICE_TYPE_LIST, APPMESSAGEDETAIL, COMMUNITY_MANAGER};
    }

    @Override
    public JsonObject answer(String path, Req r, Store s) {
        switch (path) {
            case NOTICE_TYPE: {
                JsonObject m = r.login();
                String me = J.s(m, "id");
                JsonArray types = new JsonArray();
                for (JsonObject t : s.all("notice_types")) {
                    int total = 0;
                    int unread = 0;
                    for (JsonObject n : mine(s, me)) {
                        if (J.s(n, "type").equals(J.s(t, "value"))) {
                            total++;
                            if (!J.has(J.a(n, "read_member_ids"), me)) {
                                unread++;
                            }
                        }
                    }
                    types.add(J.obj("label", J.s(t, "label"), "value", J.s(t, "value"), "total_count", total,
                            "unread_count", unread));
                }
                return Api.ok(types);
            }
            case NOTICE_TYPE_LIST: {
                JsonObject m = r.login();
                String me = J.s(m, "id");
                String type = r.s("type");
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject n : AccountApi.newestFirst(mine(s, me), "create_date")) {
                    if (type.isEmpty() || type.equals(J.s(n, "type"))) {
                        list.add(n);
                    }
                }
                JsonObject page = Api.page(list, r);
                JsonArray shown = new JsonArray();
                for (JsonElement e : J.a(page, "data")) {
                    JsonObject n = e.getAsJsonObject();
                    JsonArray read = J.a(n, "read_member_ids");
                    if (!J.has(read, me)) {
                        read.add(me);
                        n.add("read_member_ids", read);
                    }
                    shown.add(J.obj("id", J.s(n, "id"), "msg_content", J.s(n, "msg_content"),
                            "create_date", J.s(n, "create_date"), "activity_type", J.i(n, "activity_type", 0),
                            "activity_obj_id", J.s(n, "activity_obj_id")));
                }
                page.add("data", shown);
                return Api.ok(page);
            }
            case APPMESSAGEDETAIL: {
                JsonObject m = r.login();
                String type = r.s("appMessage.bizType");
                JsonArray messages = new JsonArray();
                for (JsonObject msg : AccountApi.newestFirst(s.where("app_messages", "member_id", J.s(m, "id")), "updateDate")) {
                    if (type.isEmpty() || type.equals(J.s(msg, "biz_type"))) {
                        messages.add(J.pick(msg, "msgTitle", "msgContent", "updateDate"));
                    }
                }
                return Api.okWith("messages", messages);
            }
            case COMMUNITY_MANAGER: {
                JsonObject m = r.member();
                JsonObject location = Members.currentLocation(m, s);
                JsonArray managers = new JsonArray();
                if (location != null) {
                    for (JsonElement id : J.a(location, "manager_ids")) {
                        JsonObject mm = s.get("members", id.getAsString());
                        if (mm != null) {
                            managers.add(Members.card(mm));
                        }
                    }
                }
                return Api.ok(J.obj("login_status", m == null ? "0" : "1", "manager_list", managers,
                        "location_name", location == null ? "" : J.s(location, "location_name")));
            }
            default:
                throw new Api.Fail("9999", "接口不存在");
        }
    }

    /** Notices for everyone and for the member. */
    private static List<JsonObject> mine(Store s, String memberId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject n : s.all("notices")) {
            String to = J.s(n, "member_id");
            if (to.isEmpty() || to.equals(memberId)) {
                out.add(n);
            }
        }
        return out;
    }
}

/*
 * Stand-in of the app's server (Config.REQ_URL_REQ, makerstar_appserver): scanning codes
 * that are neither doors (DoorApi) nor app links: an attendee's event check-in code scanned by
 * the event's organiser, and the code a cloud-desktop client shows to be signed in from the app.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

final class ScanApi implements Api.Area {

    static final String SCAN_CODE = "/activity/scanCode";
    static final String LOGIN_CLOUD_DESK_CLIENT = "/cloud/desktop/scanQRLogin";

    @Override
    public String[] paths() {
        return new String[]{SCAN_CODE, LOGIN_CLOUD_DESK_CLIENT};
    }

    @Override
    public JsonObject answer(String path, Req r, Store s) {
        switch (path) {
            case SCAN_CODE:
                return checkIn(r, s);
            case LOGIN_CLOUD_DESK_CLIENT:
                return cloudLogin(r, s);
            default:
                throw new Api.Fail("9999", "接口不存在");
        }
    }

    /**
     * The attendee shows a code of the event, the attendee's own token and device
     * (EventCodeAct); a manager of the event's location scans it. The attendee must have signed
     * up and is checked in once (kept in the event's checkin_member_ids); the answer is the
     * attendee's name.
     */
    private static JsonObject checkIn(Req r, Store s) {
        JsonObject organiser = r.login();
        JsonObject event = s.need("events", r.need("activity_id", "活动"), "活动");
        JsonObject location = s.get("locations", J.s(event, "location_id"));
        if (location == null || !J.has(J.a(location, "manager_ids"), J.s(organiser, "id"))) {
            throw new Api.Fail("1009", "您不是该活动的签到管理员");
        }
        JsonObject attendee = s.memberByToken(r.need("token", "签到码"));
        if (attendee == null) {
            throw new Api.Fail("0002", "签到码已失效，请让对方刷新签到码");
        }
        String id = J.s(attendee, "id");
        if (!J.has(J.a(event, "signup_member_ids"), id)) {
            throw new Api.Fail("100501", "该用户未报名此活动");
        }
        JsonArray done = J.a(event, "checkin_member_ids");
        if (J.has(done, id)) {
            throw new Api.Fail("100502", "该用户已签到");
        }
        done.add(id);
        event.add("checkin_member_ids", done);
        return Api.ok(new JsonPrimitive(J.s(attendee, "name")));
    }

    /**
     * A cloud-desktop client waits with a sign-in code (cloud_desk_logins, status "0"); scanning
     * it in the app signs that client in as the member (status "1"). A code used or unknown is
     * refused.
     */
    private static JsonObject cloudLogin(Req r, Store s) {
        JsonObject m = r.login();
        JsonObject wait = s.first("cloud_desk_logins", "qr_content", r.need("qrContent", "二维码内容"));
        if (wait == null) {
            throw new Api.Fail("100343", "二维码已失效，请刷新后重试");
        }
        if (!"0".equals(J.s(wait, "status"))) {
            throw new Api.Fail("100907", "二维码已使用，请刷新后重试");
        }
        wait.addProperty("status", "1");
        wait.addProperty("member_id", J.s(m, "id"));
        wait.addProperty("login_time", J.now());
        return Api.ok();
    }
}

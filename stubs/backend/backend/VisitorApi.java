/*
 * Stand-in of the app's server (Config.REQ_URL_REQ, makerstar_appserver): visitor invitations
 *, kind "visitor_invitations". A resident invites a visitor to one of the locations they
 * are settled in, for today or one of the next 14 days: by SMS (the server texts the visitor: the
 * SMS outbox) or by WeChat (the app shares the card the server answers; nothing is delivered until
 * then). The entrance-guest endpoints register and revoke the same invitations.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class VisitorApi implements Api.Area {

    static final String INVITE_BY_SMS_AND_SUBMIT = "/visitor/invitation/inviteBySmsAndSubmit";
    static final String INVITE_BY_WX_AND_SUBMIT = "/visitor/invitation/inviteByWxAndSubmit";
    static final String REQ_MY_VISIT_LIST = "/visitor/invitation/record";
    static final String INVITATION_SHARE = "/visitor/invitation/share/*";
    static final String OFFICE_LOCATION = "/entranceGuest/getOfficeLocation";
    static final String ADD_ENTERTRACE = "/entranceGuest/addEntranceGuest";
    static final String INVITATION_LIST = "/entranceGuest/invitorList";
    static final String CANCEL_GUEST = "/entranceGuest/cancelGuest";

    /** How far ahead a visit may be (the app's calendar offers 14 days from today). */
    private static final long MAX_DAYS = 14;

    @Override
    public String[] paths() {
        return new String[]{INVITE_BY_SMS_AND_SUBMIT, INVITE_BY_WX_AND_SUBMIT, REQ_MY_VISIT_LIST, INVITATION_SHARE,
                OFFICE_LOCATION, ADD_ENTERTRACE, INVITATION_LIST, CANCEL_GUEST};
    }

    @Override
    public JsonObject answer(String path, Req r, Store s) {
        switch (path) {
            case INVITE_BY_SMS_AND_SUBMIT: {
                JsonObject m = r.login();
                JsonObject inv = invite(s, m, r.s("location_id"), r.need("names", "来访人姓名"),
                        r.need("phones", "来访人手机号"), r.s("visit_date"), "1");
                inv.addProperty("send_status", 1);
                s.sendSms(J.s(inv, "phone"), "【创客星】" + J.s(m, "name") + "邀请您于" + J.s(inv, "visit_date")
                        + "到访" + J.s(inv, "location_name") + "，当日凭本手机号可开启门禁。");
                return Api.ok();
            }
            case INVITE_BY_WX_AND_SUBMIT: {
                JsonObject m = r.login();
                JsonObject inv = invite(s, m, r.s("location_id"), r.need("name", "来访人姓名"),
                        r.need("phone", "来访人手机号"), r.s("visit_date"), "2");
                JsonObject l = s.get("locations", J.s(inv, "location_id"));
                return Api.ok(J.obj("share_title", J.s(m, "name") + "邀请您到访" + J.s(inv, "location_name"),
                        "share_content", "到访日期：" + J.s(inv, "visit_date") + "，地址：" + J.s(l, "address"),
                        "share_url", "https://" + System.getProperty(Backend.API_PROPERTY, "127.0.0.1") + Backend.CONTEXT
                                + "/visitor/invitation/share/" + J.s(inv, "id"),
                        "share_icon", J.s(l, "pic")));
            }
            case INVITATION_SHARE: {
                JsonObject inv = s.need("visitor_invitations", r.path.substring(r.path.lastIndexOf('/') + 1), "邀请");
                return Api.page("访客邀请", J.s(inv, "name") + "，您好！", "到访地点：" + J.s(inv, "location_name"),
                        "到访日期：" + J.s(inv, "visit_date"), "当日凭手机号" + J.s(inv, "phone") + "可开启门禁。");
            }
            case REQ_MY_VISIT_LIST: {
                JsonObject m = r.login();
                String type = r.s("invite_type");
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject inv : AccountApi.newestFirst(s.where("visitor_invitations", "member_id", J.s(m, "id")), "create_date")) {
                    if (type.isEmpty() || type.equals(J.s(inv, "invite_type"))) {
                        list.add(J.obj("name", J.s(inv, "name"), "phone", J.s(inv, "phone"),
                                "visit_date", J.s(inv, "visit_date"), "location_name", J.s(inv, "location_name"),
                                "invite_type", J.i(inv, "invite_type", 0), "send_status", J.i(inv, "send_status", 0)));
                    }
                }
                return Api.ok(Api.page(list, r));
            }
            case OFFICE_LOCATION: {
                JsonObject m = r.login();
                List<JsonObject> out = new ArrayList<JsonObject>();
                for (JsonObject l : settled(s, m)) {
                    out.add(J.obj("id", J.s(l, "id"), "name", J.s(l, "location_name")));
                }
                return Api.ok(J.arr(out));
            }
            case ADD_ENTERTRACE: {
                JsonObject m = r.login();
                invite(s, m, r.s("location_id"), r.need("guest_name", "访客姓名"), r.need("guest_mobile", "访客手机号"),
                        r.s("visit_date"), "0");
                return Api.ok();
            }
            case INVITATION_LIST: {
                JsonObject m = r.login();
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject inv : AccountApi.newestFirst(s.where("visitor_invitations", "member_id", J.s(m, "id")), "create_date")) {
                    boolean revoked = "1".equals(J.s(inv, "revoked"));
                    boolean past = J.s(inv, "visit_date").compareTo(J.today()) < 0;
                    list.add(J.obj("id", J.s(inv, "id"), "guest_name", J.s(inv, "name"), "guest_mobile", J.s(inv, "phone"),
                            "location_name", J.s(inv, "location_name"), "visit_date", J.s(inv, "visit_date"),
                            "status_name", revoked ? "已撤销" : past ? "已过期" : "待到访",
                            "can_cancel", revoked || past ? "0" : "1"));
                }
                return Api.ok(Api.page(list, r));
            }
            case CANCEL_GUEST: {
                JsonObject m = r.login();
                JsonObject inv = s.get("visitor_invitations", r.need("id", "邀请"));
                if (inv == null || !J.s(inv, "member_id").equals(J.s(m, "id"))) {
                    throw new Api.Fail("100343", "邀请不存在");
                }
                if ("1".equals(J.s(inv, "revoked")) || J.s(inv, "visit_date").compareTo(J.today()) < 0) {
                    throw new Api.Fail("1020", "该邀请已失效，不能撤销");
                }
                inv.addProperty("revoked", "1");
                return Api.ok();
            }
            default:
                throw new Api.Fail("9999", "接口不存在");
        }
    }

    /** The locations the member is settled in (may invite visitors to). */
    private static List<JsonObject> settled(Store s, JsonObject m) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (com.google.gson.JsonElement id : J.a(m, "settled_location_ids")) {
            JsonObject l = s.get("locations", id.getAsString());
            if (l != null) {
                out.add(l);
            }
        }
        return out;
    }

    /** Checks and stores an invitation of the member (invite_type 1 SMS, 2 WeChat, 0 entrance guest). */
    private static JsonObject invite(Store s, JsonObject m, String locationId, String name, String phone,
                                     String visitDate, String type) {
        if (locationId.isEmpty()) {
            throw new Api.Fail("0001", "请选择来访地点");
        }
        JsonObject l = null;
        for (JsonObject x : settled(s, m)) {
            if (J.s(x, "id").equals(locationId)) {
                l = x;
            }
        }
        if (l == null) {
            throw new Api.Fail("1021", "仅可邀请访客到您入驻的空间");
        }
        if (!Members.MOBILE.matcher(phone).matches()) {
            throw new Api.Fail("0002", "请输入正确的手机号");
        }
        if (phone.equals(J.s(m, "mobile"))) {
            throw new Api.Fail("0002", "不能邀请自己");
        }
        String date = visitDate.length() >= 10 ? visitDate.substring(0, 10) : visitDate;
        long day = J.time(date);
        long today = J.time(J.today());
        if (day == 0 || day < today || day > today + MAX_DAYS * 24 * 3600 * 1000L) {
            throw new Api.Fail("0002", "来访日期须为今天起14天内");
        }
        return s.add("visitor_invitations", J.obj("member_id", J.s(m, "id"), "location_id", J.s(l, "id"),
                "location_name", J.s(l, "location_name"), "name", name, "phone", phone, "visit_date", date,
                "invite_type", type, "send_status", 0, "revoked", "0", "create_date", J.now()));
    }
}

/*
 * Stand-in of the app's server (Config.REQ_URL_REQ, makerstar_appserver): doors. The
 * member's door devices, opening a door over the network (Wi-Fi lock, door QR code, entrance
 * guard 2.0 code), the entrance records and failure logs the app reports, the member's door QR
 * credential and its reminders, and the face photo used by face-recognition gates.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

final class DoorApi implements Api.Area {

    static final String GET_ALL_DEVICE = "/entranceManage/getAllDeviceV2";
    static final String SCAN_OPEN_DOOR = "/app/common/isControlScanOpenDoor";
    static final String WIFI_OPEN_DOOR = "/entranceManage/opendoor";
    static final String UPLOAD_BLE_UNLOCK = "/entranceManage/submitEntranceRecord";
    static final String SAVE_FAIL_LOG = "/entranceManage/saveFailLog";
    static final String OPEN_DOOR_QR = "/entranceManage/opendoorByQrMac";
    static final String OPERATION_FOR_ENTRANCE_GUARD_20 = "/entranceManage/openDoorByQrV2Mac";
    static final String GET_QR_AUTH_DATA = "/entranceManage/getQrAuthData";
    static final String AUTHORITY_REMIND = "/entranceManage/authorityRemind";
    static final String GET_RECOMMEND_PHOTOS = "/member/memberAccount/getRecommendPhotos";
    static final String UPLOAD_IMG_URL = "/member/memberAccount/uploadFaceImage";

    /** How long a code shown on a door's screen may be used (minutes). */
    private static final int DOOR_QR_VALID_MIN = 5;
    /** How long a temporary keypad password holds (minutes). */
    private static final int PASSWORD_VALID_MIN = 30;
    /** Days before the end of the door right from which the member is reminded. */
    private static final int REMIND_DAYS = 7;

    /** open_type of entrance records and failure logs, as the app numbers them. */
    private static final String BY_QR = "1", BY_BLE = "2", BY_WIFI = "3", BY_QR_V2 = "4";

    @Override
    public String[] paths() {
        return new String[]{GET_ALL_DEVICE, SCAN_OPEN_DOOR, WIFI_OPEN_DOOR, UPLOAD_BLE_UNLOCK, SAVE_FAIL_LOG,
                OPEN_DOOR_QR, OPERATION_FOR_ENTRANCE_GUARD_20, GET_QR_AUTH_DATA, AUTHORITY_REMIND,
                GET_RECOMMEND_PHOTOS, UPLOAD_IMG_URL};
    }

    @Override
    public JsonObject answer(String path, Req r, Store s) {
        switch (path) {
            case GET_ALL_DEVICE: {
                JsonObject m = r.login();
                return Api.ok(devices(m, s));
            }
            case SCAN_OPEN_DOOR:
                return Api.ok(J.obj("is_control_scan_open_door", HomeApi.config(s, "is_control_scan_open_door")));
            case WIFI_OPEN_DOOR:
                return wifiOpen(r, s);
            case UPLOAD_BLE_UNLOCK: {
                JsonObject m = r.login();
                JsonObject d = device(s, "deviceBlueMac", r.need("deviceBlueMac", "门禁蓝牙地址"));
                mayOpen(m, d);
                enter(s, m, d, BY_BLE);
                return Api.ok();
            }
            case SAVE_FAIL_LOG:
                return saveFailLog(r, s);
            case OPEN_DOOR_QR:
                return qrOpen(r, s);
            case OPERATION_FOR_ENTRANCE_GUARD_20:
                return guardOperation(r, s);
            case GET_QR_AUTH_DATA:
                return qrAuthData(r.login(), s);
            case AUTHORITY_REMIND:
                return remind(r.login(), s);
            case GET_RECOMMEND_PHOTOS:
                return recommendPhotos(r.login(), s);
            case UPLOAD_IMG_URL: {
                JsonObject m = r.login();
                String face = r.need("face_image", "人脸照片");
                // the photo goes to the file store (Qiniu) first; the app then sends its path
                if (s.file(face) == null) {
                    throw new Api.Fail("0002", "人脸照片未上传成功，请重新选择");
                }
                m.addProperty("face_image", face);
                m.addProperty("face_status", 1);
                return Api.ok();
            }
            default:
                throw new Api.Fail("9999", "接口不存在");
        }
    }

    /**
     * The doors of the member's settled locations (isPermissions "0": may open), then those of
     * the current location when not settled there ("1": shown, not allowed), as LockHelper.Lock.
     */
    static JsonArray devices(JsonObject m, Store s) {
        JsonArray out = new JsonArray();
        JsonArray settled = J.a(m, "settled_location_ids");
        for (JsonElement l : settled) {
            for (JsonObject d : s.where("door_devices", "location_id", l.getAsString())) {
                out.add(lock(d, "0"));
            }
        }
        JsonObject current = Members.currentLocation(m, s);
        if (current != null && !J.has(settled, J.s(current, "id"))) {
            for (JsonObject d : s.where("door_devices", "location_id", J.s(current, "id"))) {
                out.add(lock(d, "1"));
            }
        }
        return out;
    }

    private static JsonObject lock(JsonObject d, String noPermission) {
        return J.obj("id", J.s(d, "id"), "name", J.s(d, "name"), "deviceBlueMac", J.s(d, "deviceBlueMac"),
                "deviceWifiMac", J.s(d, "deviceWifiMac"), "deviceRealWifiMac", J.s(d, "deviceRealWifiMac"),
                "openTag", J.s(d, "openTag"), "isPermissions", noPermission, "location_id", J.s(d, "location_id"));
    }

    /** MACs compare without separators and case ("d4:36:..." is "D436..."). */
    private static String mac(String text) {
        return text.replace(":", "").replace("-", "").toUpperCase(Locale.ROOT);
    }

    /** The door whose field holds the value (MAC fields compared as MACs), or 100343. */
    private static JsonObject device(Store s, String field, String value) {
        boolean isMac = field.endsWith("Mac");
        for (JsonObject d : s.all("door_devices")) {
            String v = J.s(d, field);
            if (!v.isEmpty() && (isMac ? mac(v).equals(mac(value)) : v.equals(value))) {
                return d;
            }
        }
        throw new Api.Fail("100343", "门禁设备不存在");
    }

    /** Only members settled at the door's location may open it. */
    private static void mayOpen(JsonObject m, JsonObject d) {
        if (!J.has(J.a(m, "settled_location_ids"), J.s(d, "location_id"))) {
            throw new Api.Fail("100902", "您没有该门禁的开门权限");
        }
    }

    private static void enter(Store s, JsonObject m, JsonObject d, String openType) {
        s.add("entrance_records", J.obj("member_id", J.s(m, "id"), "device_id", J.s(d, "id"),
                "location_id", J.s(d, "location_id"), "open_type", openType, "create_time", J.now()));
    }

    /**
     * Sends the open command to the door's controller over the network: data.result 0 opened,
     * 1 the controller did not answer (an offline door).
     */
    private static JsonObject wifiOpen(Req r, Store s) {
        JsonObject m = r.login();
        JsonObject d = device(s, "deviceRealWifiMac", r.need("deviceWifiMac", "门禁WIFI地址"));
        mayOpen(m, d);
        if (!J.bool(d, "online")) {
            return Api.ok(J.obj("result", 1, "msg", "门禁控制器未响应"));
        }
        enter(s, m, d, BY_WIFI);
        return Api.ok(J.obj("result", 0, "msg", "开门成功"));
    }

    private static JsonObject saveFailLog(Req r, Store s) {
        JsonObject m = r.member();
        s.add("door_fail_logs", J.obj("member_id", m == null ? "" : J.s(m, "id"),
                "open_mac", r.s("open_mac"), "blue_mac", r.s("blue_mac"), "open_type", r.s("open_type"),
                "code", r.s("code"), "message", r.s("message"), "device_id", r.s("device_id"),
                "os_version", r.s("os_version"), "os_model", r.s("os_model"), "os_brand", r.s("os_brand"),
                "app_version", r.s("app_version"), "create_time", J.now()));
        return Api.ok();
    }

    /**
     * A door's screen shows a code of its QR MAC and the time the code was made
     * (device {deviceQrMac, qrCreateTime "yyyyMMddHHmmss"}); a code older than
     * DOOR_QR_VALID_MIN is refused. A meeting room's door answers officeMeetingRoom "true" and the
     * room (the app then offers to book it); other doors open for members who may open them.
     */
    private static JsonObject qrOpen(Req r, Store s) {
        JsonObject m = r.login();
        JsonObject code = r.obj("device");
        String qrMac = J.s(code, "deviceQrMac");
        if (qrMac.isEmpty()) {
            throw new Api.Fail("0001", "门禁二维码不正确");
        }
        JsonObject d = device(s, "deviceQrMac", qrMac);
        long made;
        try {
            made = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).parse(J.s(code, "qrCreateTime")).getTime();
        } catch (ParseException e) {
            throw new Api.Fail("0002", "门禁二维码不正确");
        }
        if (System.currentTimeMillis() - made > DOOR_QR_VALID_MIN * 60 * 1000L) {
            throw new Api.Fail("100906", "二维码已过期，请刷新后重新扫码");
        }
        String room = J.s(d, "office_meeting_room_id");
        if (!room.isEmpty()) {
            return Api.okWith("officeMeetingRoom", "true", "data", J.obj("id", room));
        }
        mayOpen(m, d);
        enter(s, m, d, BY_QR);
        return Api.okWith("officeMeetingRoom", "false", "data", J.obj("id", J.s(d, "id")));
    }

    /**
     * Entrance guard 2.0: the code printed at a door (qr_data, its guard_code) tells the server
     * which door; it answers what the app is to do (handle_type): "1" book the meeting room behind
     * it, "3" a temporary password for a keypad door, "0" opened.
     */
    private static JsonObject guardOperation(Req r, Store s) {
        JsonObject m = r.login();
        JsonObject d = device(s, "guard_code", r.need("qr_data", "门禁二维码"));
        String room = J.s(d, "office_meeting_room_id");
        if (!room.isEmpty()) {
            return Api.ok(J.obj("handle_type", "1", "office_meeting_room_id", room));
        }
        mayOpen(m, d);
        if (J.bool(d, "keypad")) {
            String pwd = String.valueOf(100000 + (int) (Math.random() * 900000));
            s.add("door_passwords", J.obj("member_id", J.s(m, "id"), "device_id", J.s(d, "id"), "password", pwd,
                    "create_time", J.now(), "valid_minutes", PASSWORD_VALID_MIN));
            return Api.ok(J.obj("handle_type", "3", "password", pwd));
        }
        enter(s, m, d, BY_QR_V2);
        return Api.ok(J.obj("handle_type", "0"));
    }

    /** The member's door QR credential at a settled location, or null. */
    private static JsonObject auth(JsonObject m, Store s) {
        for (JsonObject a : s.where("door_qr_auths", "member_id", J.s(m, "id"))) {
            if (J.has(J.a(m, "settled_location_ids"), J.s(a, "location_id"))) {
                return a;
            }
        }
        return null;
    }

    /**
     * What the app needs to draw the member's door QR code (LockHelper.fillData / QrUtil):
     * auth_flag "1" with the location's prefix and key, the member's auth_data, the end of the
     * right (cut_off_time) and how long one code holds (qr_valid_min); "0" when the member has no
     * such right (ended or none).
     */
    private static JsonObject qrAuthData(JsonObject m, Store s) {
        JsonObject a = auth(m, s);
        if (a == null) {
            return Api.ok(J.obj("auth_flag", "0", "cut_off_time", ""));
        }
        String end = J.s(a, "cut_off_time");
        if (J.time(end) < System.currentTimeMillis()) {
            return Api.ok(J.obj("auth_flag", "0", "cut_off_time", end));
        }
        return Api.ok(J.obj("auth_flag", "1", "prefix", J.s(a, "prefix"), "keys", J.s(a, "keys"),
                "auth_data", J.s(a, "auth_data"), "cut_off_time", end, "qr_valid_min", J.s(a, "qr_valid_min")));
    }

    /** 100901 no door right, 100905 ended, 100904 ends within REMIND_DAYS; "0000" otherwise. */
    private static JsonObject remind(JsonObject m, Store s) {
        if (!Members.isStay(m)) {
            return Api.fail("100901", "您还没有门禁权限，入驻空间后即可开门");
        }
        JsonObject a = auth(m, s);
        if (a != null) {
            String end = J.s(a, "cut_off_time");
            long left = J.time(end) - System.currentTimeMillis();
            if (left < 0) {
                return Api.fail("100905", "您的门禁权限已于" + end.substring(0, 10) + "到期，请联系社区管理员");
            }
            if (left < REMIND_DAYS * 24L * 3600 * 1000) {
                return Api.fail("100904", "您的门禁权限将于" + end.substring(0, 10) + "到期");
            }
        }
        return Api.ok();
    }

    /** Photos of other members settled at the member's current location. */
    private static JsonObject recommendPhotos(JsonObject m, Store s) {
        JsonObject l = Members.currentLocation(m, s);
        JsonArray photos = new JsonArray();
        for (JsonObject o : s.all("members")) {
            if (l != null && !J.s(o, "id").equals(J.s(m, "id")) && !J.s(o, "photo").isEmpty()
                    && J.has(J.a(o, "settled_location_ids"), J.s(l, "id")) && photos.size() < 5) {
                photos.add(J.s(o, "photo"));
            }
        }
        String place = l == null ? "附近" : J.s(l, "location_name");
        return Api.ok(J.obj("title", photos.size() + "位伙伴也在" + place + "办公", "photos", photos));
    }
}

/*
 * Stand-in of the app's server (Config.REQ_URL_REQ, makerstar_appserver): doors (job 7). So far
 * what login and the home tab call: the member's door devices and the scan-to-open switch.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class DoorApi implements Api.Area {

    static final String GET_ALL_DEVICE = "/entranceManage/getAllDeviceV2";
    static final String SCAN_OPEN_DOOR = "/app/common/isControlScanOpenDoor";

    @Override
    public String[] paths() {
        return new String[]{GET_ALL_DEVICE, SCAN_OPEN_DOOR};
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
}

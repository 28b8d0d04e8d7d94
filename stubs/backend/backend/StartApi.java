/*
 * Stand-in of the app's server (Config.REQ_URL_REQ, makerstar_appserver): what the app calls as
 * it starts and from its base screens: the shake-red-packet and raffle
 * flags, the lucky draw, the version check, the tracking calls (/track/*), the device report and
 * the error reports CommonHttp sends back.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Random;

final class StartApi implements Api.Area {

    static final String CONTROL_SHAKE_RED_BAG = "/red/envelopes/controlShakeRedBag";
    static final String LUCKY_DRAW = "/red/envelopes/luckyDraw";
    static final String GET_IS_OPEN_RAFFLE = "/raffle/getIsOpenRaffle";
    static final String GET_DOWNLOAD_INFO = "/app/appManager/getDownLoadInfo_V101";
    /** H5 version history (AboutAct → CommonWebViewAct, APP_VERSION + "1"). */
    static final String APP_VERSION = "/appversion/index";
    static final String SAVE_DEVICE_INFO = "/app/common/saveDeviceInfo";
    static final String UPLOAD_EXCEPTION = "/app/appManager/saveException";
    static final String APP_EXCEPTION = "/common/saveAppInterfaceException";
    static final String TRACK_REPORT = "/track/report";
    static final String TRACK_REPORT_ITEM = "/track/reportitem";
    static final String TRACK_REPORT_AD = "/track/reportAd";
    static final String TRACK_REPORT_CHANNEL = "/track/reportChannel";
    static final String REPORT_LAST = "/track/reportLast";

    private final Random random = new Random();

    @Override
    public String[] paths() {
        return new String[]{CONTROL_SHAKE_RED_BAG, LUCKY_DRAW, GET_IS_OPEN_RAFFLE, GET_DOWNLOAD_INFO, APP_VERSION,
                SAVE_DEVICE_INFO, UPLOAD_EXCEPTION, APP_EXCEPTION, TRACK_REPORT, TRACK_REPORT_ITEM,
                TRACK_REPORT_AD, TRACK_REPORT_CHANNEL, REPORT_LAST};
    }

    @Override
    public JsonObject answer(String path, Req r, Store s) {
        switch (path) {
            case CONTROL_SHAKE_RED_BAG: {
                JsonObject c = current(s, "red_envelope_campaigns");
                return Api.ok(J.obj("is_lucky_draw", c == null ? "0" : "1",
                        "is_use_theme_new", c == null ? "0" : J.s(c, "is_use_theme_new")));
            }
            case LUCKY_DRAW:
                return luckyDraw(r, s);
            case GET_IS_OPEN_RAFFLE:
                return Api.ok(J.obj("is_open_raffle", current(s, "raffles") == null ? "false" : "true"));
            case GET_DOWNLOAD_INFO:
                return downloadInfo(r, s);
            case APP_VERSION:
                return versionPage(s);
            case SAVE_DEVICE_INFO: {
                JsonObject m = r.login();
                JsonObject d = s.first("devices", "member_id", J.s(m, "id"));
                if (d == null) {
                    d = s.add("devices", J.obj("member_id", J.s(m, "id")));
                }
                d.addProperty("current_device_os_type", r.s("current_device_os_type"));
                d.addProperty("current_device_os_version", r.s("current_device_os_version"));
                d.addProperty("current_app_version", r.s("current_app_version"));
                d.addProperty("update_date", J.now());
                return Api.ok();
            }
            case UPLOAD_EXCEPTION:
            case APP_EXCEPTION: {
                JsonObject m = r.member();
                JsonObject e = J.obj("path", path, "member_id", m == null ? "" : J.s(m, "id"), "create_date", J.now());
                for (String k : new String[]{"handle", "content", "exception_page", "exTime", "requestParam",
                        "requestUrl", "responseObject", "errorObject", "requestDate"}) {
                    if (r.raw(k) != null) {
                        e.addProperty(k, r.s(k));
                    }
                }
                s.add("exceptions", e);
                return Api.ok();
            }
            default:
                return track(path, r, s);
        }
    }

    /** The record of the kind whose start_date..end_date holds now, or null. */
    static JsonObject current(Store s, String kind) {
        long now = System.currentTimeMillis();
        for (JsonObject c : s.all(kind)) {
            if (J.time(J.s(c, "start_date")) <= now && now <= J.time(J.s(c, "end_date"))) {
                return c;
            }
        }
        return null;
    }

    /** One draw a day per member while a red-packet campaign runs; the prize is recorded. */
    private JsonObject luckyDraw(Req r, Store s) {
        JsonObject m = r.login();
        JsonObject c = current(s, "red_envelope_campaigns");
        if (c == null) {
            throw new Api.Fail("1011", "摇红包活动已结束");
        }
        String today = J.today();
        for (JsonObject d : s.where("lucky_draws", "member_id", J.s(m, "id"))) {
            if (J.s(d, "create_date").startsWith(today)) {
                throw new Api.Fail("1010", "今天已经摇过了，明天再来吧");
            }
        }
        JsonArray prizes = J.a(c, "prizes");
        if (prizes.size() == 0) {
            throw new Api.Fail("1011", "红包已抢光");
        }
        JsonObject prize = prizes.get(random.nextInt(prizes.size())).getAsJsonObject();
        s.add("lucky_draws", J.obj("member_id", J.s(m, "id"), "campaign_id", J.s(c, "id"),
                "name", J.s(prize, "name"), "amount", J.s(prize, "amount"), "create_date", J.now()));
        return Api.ok(J.obj("name", J.s(prize, "name"), "amount", J.s(prize, "amount")));
    }

    /** The newest Android version (deviceOsType 02) as the top-level fields UpdateManager reads. */
    private JsonObject downloadInfo(Req r, Store s) {
        JsonObject latest = null;
        for (JsonObject v : s.where("app_versions", "os_type", "02")) {
            if (latest == null || J.i(v, "versionCode", 0) > J.i(latest, "versionCode", 0)) {
                latest = v;
            }
        }
        if (latest == null) {
            throw new Api.Fail("100343", "暂无版本信息");
        }
        String url = J.s(latest, "downLoadUrl");
        if (url.startsWith("/")) {
            // files of the version table are served by the image server
            String img = System.getProperty(Backend.IMG_PROPERTY, "");
            url = "http://" + img + url;
        }
        return Api.okWith("versionCode", J.i(latest, "versionCode", 0), "versionName", J.s(latest, "versionName"),
                "downLoadUrl", url, "updateRmarks", J.s(latest, "updateRmarks"),
                "forceUpdate", J.i(latest, "forceUpdate", 0), "impVersion", J.i(latest, "impVersion", 0));
    }

    /** The Android versions, newest first, each with its notes. */
    private JsonObject versionPage(Store s) {
        List<JsonObject> versions = AccountApi.newestFirst(s.where("app_versions", "os_type", "02"), "create_date");
        String[] lines = new String[versions.size()];
        for (int i = 0; i < lines.length; i++) {
            JsonObject v = versions.get(i);
            lines[i] = "V" + J.s(v, "versionName") + "（" + J.s(v, "create_date").split(" ")[0] + "）：" + J.s(v, "updateRmarks");
        }
        return Api.page("版本信息", lines);
    }

    /** Tracking calls: each is kept as sent (with the member when known). */
    private JsonObject track(String path, Req r, Store s) {
        JsonObject m = r.member();
        JsonObject t = J.obj("path", path, "member_id", m == null ? "" : J.s(m, "id"), "create_date", J.now());
        List<String> keys = new java.util.ArrayList<String>(r.data.keySet());
        keys.addAll(r.form.keySet());
        for (String k : keys) {
            if (!"params".equals(k) && r.raw(k) != null) {
                t.add(k, r.data.has(k) ? r.data.get(k).deepCopy() : J.el(r.s(k)));
            }
        }
        s.add("tracks", t);
        return Api.ok();
    }
}

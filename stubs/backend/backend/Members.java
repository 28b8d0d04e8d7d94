/*
 * Stand-in of the app's server (Config.REQ_URL_REQ, makerstar_appserver): how member records are
 * shown to the app. memberModel is the logged-in member as the app stores it (entity User: id,
 * token, name, mobile, photo, memberPost when the member has a post, bindTags, catNum, ...);
 * card() is the short form other members see in lists (manager cards, agents, feed authors).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.regex.Pattern;

final class Members {

    static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    private Members() {
    }

    /** The member whose mobile or email is the login name (written-off accounts are gone). */
    static JsonObject byLoginName(Store s, String loginName) {
        if (loginName == null || loginName.isEmpty()) {
            return null;
        }
        for (JsonObject m : s.all("members")) {
            if (J.bool(m, "written_off")) {
                continue;
            }
            if (loginName.equals(J.s(m, "mobile")) || loginName.equalsIgnoreCase(J.s(m, "email"))) {
                return m;
            }
        }
        return null;
    }

    /** The member as entity User reads it, carrying the given token. */
    static JsonObject model(JsonObject m, Store s, String token) {
        String id = J.s(m, "id");
        JsonObject post = J.o(m, "post");
        if (post == null) {
            post = new JsonObject();
        }
        JsonArray tags = new JsonArray();
        for (JsonElement t : J.a(m, "tag_ids")) {
            JsonObject tag = tag(s, t.getAsString());
            if (tag != null) {
                tags.add(tag);
            }
        }
        int unread = 0;
        for (JsonObject n : s.all("notices")) {
            String to = J.s(n, "member_id");
            if ((to.isEmpty() || to.equals(id)) && !J.has(J.a(n, "read_member_ids"), id)) {
                unread++;
            }
        }
        JsonObject catNum = J.obj(
                "focusNum", String.valueOf(s.where("member_follows", "member_id", id).size()),
                "fansNum", String.valueOf(s.where("member_follows", "follow_member_id", id).size()),
                "collectNum", String.valueOf(s.where("favourites", "member_id", id).size()),
                "msgNum", unread);
        JsonObject model = J.obj(
                "id", id,
                "token", token == null ? "" : token,
                "name", J.s(m, "name"),
                "mobile", J.s(m, "mobile"),
                "photo", J.s(m, "photo"),
                "sex", J.s(m, "sex"),
                "birthday", J.s(m, "birthday"),
                "constellation", J.s(m, "constellation"),
                "email", J.s(m, "email"),
                "city", J.s(m, "city"),
                "signs", J.s(m, "signs"),
                "hxUsername", J.s(m, "hx_username"),
                "hxPassword", J.s(m, "hx_password"),
                "latitude", 0,
                "longitude", 0,
                "businessCity", J.s(m, "business_city"),
                "cityCode", J.s(m, "city_code"),
                "isStay", isStay(m) ? "1" : "0",
                "point", pointText(m, s),
                "face_image", J.s(m, "face_image"),
                "face_status", J.i(m, "face_status", 0),
                "bindTags", tags,
                "catNum", catNum);
        if (hasPost(m)) {
            model.add("memberPost", J.obj(
                    "enterprise_id", J.s(post, "enterprise_id"),
                    "enterprise_name", J.s(post, "enterprise_name"),
                    "post_name", J.s(post, "post_name"),
                    "is_show_post", J.s(post, "is_show_post").isEmpty() ? "0" : J.s(post, "is_show_post"),
                    "create_date", J.s(post, "create_date")));
        }
        return model;
    }

    /** A post is the member's once it names a company or a position, or was begun (it has a date). */
    static boolean hasPost(JsonObject m) {
        JsonObject p = J.o(m, "post");
        return p != null && !(J.s(p, "enterprise_name") + J.s(p, "post_name") + J.s(p, "create_date")).isEmpty();
    }

    /** User.point: JSON text of [{type, name, value}], one entry per point type (积分, 金币). */
    static String pointText(JsonObject m, Store s) {
        JsonArray list = new JsonArray();
        JsonObject points = J.o(m, "points");
        for (JsonObject t : s.all("point_types")) {
            String type = J.s(t, "point_type");
            list.add(J.obj("type", type, "name", J.s(t, "name"), "value", String.valueOf(J.i(points, type, 0))));
        }
        return list.toString();
    }

    /** Adds (or with a negative amount takes) points of a type and records the change. */
    static void addPoints(Store s, JsonObject m, String type, int amount, String title, String task) {
        JsonObject points = J.o(m, "points");
        if (points == null) {
            points = new JsonObject();
            m.add("points", points);
        }
        points.addProperty(type, J.i(points, type, 0) + amount);
        s.add("point_records", J.obj("member_id", J.s(m, "id"), "point_type", type, "title", title,
                "point", (amount >= 0 ? "+" : "") + amount, "task", task, "create_date", J.now()));
    }

    /**
     * Awards the task's points once (main-line tasks) or once a day (daily tasks); answers the
     * points given, 0 when already done.
     */
    static int award(Store s, JsonObject m, String code) {
        JsonObject task = s.first("tasks", "code", code);
        if (task == null || taskDone(s, m, task)) {
            return 0;
        }
        int points = J.i(task, "point", 0);
        addPoints(s, m, "active", points, J.s(task, "task_name"), code);
        return points;
    }

    /** Daily tasks: rewarded today; main-line tasks: rewarded once. */
    static boolean taskDone(Store s, JsonObject m, JsonObject task) {
        String today = J.today();
        for (JsonObject r : s.where("point_records", "member_id", J.s(m, "id"))) {
            if (J.s(r, "task").equals(J.s(task, "code"))
                    && (!"daily".equals(J.s(task, "kind")) || J.s(r, "create_date").startsWith(today))) {
                return true;
            }
        }
        return false;
    }

    /** Awards the main-line tasks whose condition the member now meets. */
    static void awardProgress(Store s, JsonObject m) {
        JsonObject post = J.o(m, "post");
        if (!J.s(m, "photo").isEmpty() && !J.s(m, "name").isEmpty()) {
            award(s, m, "profile");
        }
        if (J.a(m, "tag_ids").size() > 0) {
            award(s, m, "tags");
        }
        if (post != null && !J.s(post, "enterprise_name").isEmpty() && !J.s(post, "post_name").isEmpty()) {
            award(s, m, "workplace");
        }
    }

    static JsonObject tag(Store s, String tagId) {
        for (JsonObject g : s.all("tag_groups")) {
            for (JsonElement t : J.a(g, "tagList")) {
                if (J.s(t.getAsJsonObject(), "id").equals(tagId)) {
                    return t.getAsJsonObject().deepCopy();
                }
            }
        }
        return null;
    }

    /** Settled in (renting at) any location. */
    static boolean isStay(JsonObject m) {
        return J.a(m, "settled_location_ids").size() > 0;
    }

    /** Manages any location. */
    static boolean isLocationManager(JsonObject m, Store s) {
        String id = J.s(m, "id");
        for (JsonObject l : s.all("locations")) {
            if (J.has(J.a(l, "manager_ids"), id)) {
                return true;
            }
        }
        return false;
    }

    /** What other members see: the manager/agent card fields. */
    static JsonObject card(JsonObject m) {
        JsonObject post = J.o(m, "post");
        return J.obj(
                "member_id", J.s(m, "id"),
                "member_name", J.s(m, "name"),
                "photo", J.s(m, "photo"),
                "post_name", post == null ? "" : J.s(post, "post_name"),
                "signs", J.s(m, "signs"),
                "login_name", J.s(m, "mobile"),
                "hx_username", J.s(m, "hx_username"));
    }

    /** The member's current location: the one chosen, else the first settled, else the first of the city, else the first. */
    static JsonObject currentLocation(JsonObject m, Store s) {
        if (m != null) {
            JsonObject l = s.get("locations", J.s(m, "current_location_id"));
            if (l == null && J.a(m, "settled_location_ids").size() > 0) {
                l = s.get("locations", J.a(m, "settled_location_ids").get(0).getAsString());
            }
            if (l == null) {
                l = s.first("locations", "city_id", J.s(m, "city_code"));
            }
            if (l != null) {
                return l;
            }
        }
        return s.all("locations").isEmpty() ? null : s.all("locations").get(0);
    }

    /** Name/sign text may not hold a word of the sensitive-word list. */
    static void checkWords(Store s, String... texts) {
        for (JsonObject w : s.all("sensitive_words")) {
            String word = J.s(w, "word");
            for (String t : texts) {
                if (!word.isEmpty() && t != null && t.contains(word)) {
                    throw new Api.Fail("1006", "内容包含敏感词：" + word);
                }
            }
        }
    }
}

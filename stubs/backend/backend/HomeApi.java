/*
 * Stand-in of the app's server (Config.REQ_URL_REQ, makerstar_appserver): the home tab:
 * the workbench list (/information/list_V106, built from the store around the member's current
 * location), counts, banner/pop-up ads, sensitive words, location switching, home search, health
 * code, top-dynamic visits and the ride-hailing link.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class HomeApi implements Api.Area {

    static final String MAIN_LIST_V106 = "/information/list_V106";
    static final String MAIN_COUNT_V4 = "/information/number";
    static final String START_INDEX_V101 = "/advertisement/getByLocation_V101";
    static final String POPUP_ADVERTISEMENT = "/advertisement/getPopupAdvertisement";
    static final String GET_CURRENT_VERSION = "/common/sensitiveword/getCurrentVersion";
    static final String GET_SENSITIVEWORD_LIST = "/common/sensitiveword/getSensitivewordList";
    static final String CAOCAO_URL = "/information/caocaoUrl";
    static final String LOCATION_LIST = "/app/switch/location/list";
    static final String LOCATION_SELECT = "/app/switch/location/select";
    static final String SEARCH = "/mobile/cms/indexSearch";
    static final String MEMBER_HEALTH_CODE_INFO = "/information/getMemberHealthCodeInfo";
    static final String DYNAMIC_ACCESS = "/app/top/dynamic/access";

    /** How many items each home section shows. */
    private static final int SECTION = 4;

    @Override
    public String[] paths() {
        return new String[]{MAIN_LIST_V106, MAIN_COUNT_V4, START_INDEX_V101, POPUP_ADVERTISEMENT, GET_CURRENT_VERSION,
                GET_SENSITIVEWORD_LIST, CAOCAO_URL, LOCATION_LIST, LOCATION_SELECT, SEARCH, MEMBER_HEALTH_CODE_INFO,
                DYNAMIC_ACCESS};
    }

    @Override
    public JsonObject answer(String path, Req r, Store s) {
        switch (path) {
            case MAIN_LIST_V106:
                return home(r, s);
            case MAIN_COUNT_V4:
                return counts(r, s);
            case START_INDEX_V101: {
                JsonArray ads = new JsonArray();
                for (JsonObject a : ads(s, r.need("ad_location", "广告位"))) {
                    ads.add(ad(a));
                }
                return Api.ok(ads);
            }
            case POPUP_ADVERTISEMENT: {
                List<JsonObject> popups = ads(s, "popup");
                return popups.isEmpty() ? Api.ok() : Api.ok(ad(popups.get(0)));
            }
            case GET_CURRENT_VERSION: {
                int version = 0;
                for (JsonObject w : s.all("sensitive_words")) {
                    version = Math.max(version, J.i(w, "version", 0));
                }
                return Api.ok(J.obj("version", version, "sensitiveword_version", version));
            }
            case GET_SENSITIVEWORD_LIST: {
                JsonArray words = new JsonArray();
                for (JsonObject w : s.all("sensitive_words")) {
                    words.add(J.s(w, "word"));
                }
                return Api.ok(J.obj("sensitivewordList", words));
            }
            case CAOCAO_URL:
                return Api.ok(J.obj("url", config(s, "caocao_url")));
            case LOCATION_LIST:
                return locations(r, s);
            case LOCATION_SELECT: {
                JsonObject m = r.login();
                JsonObject l = s.need("locations", r.need("location_id", "空间"), "空间");
                m.addProperty("current_location_id", J.s(l, "id"));
                JsonObject city = s.get("cities", J.s(l, "city_id"));
                if (city != null) {
                    m.addProperty("business_city", J.s(city, "name"));
                    m.addProperty("city_code", J.s(city, "id"));
                }
                return Api.ok();
            }
            case SEARCH:
                return search(r, s);
            case MEMBER_HEALTH_CODE_INFO: {
                JsonObject m = r.login();
                JsonObject h = s.first("health_codes", "member_id", J.s(m, "id"));
                JsonObject info = h == null ? J.obj("codeStatus", 0, "status", "", "is_clock_in", "0")
                        : J.obj("codeStatus", J.i(h, "code_status", 0), "status", J.s(h, "status"),
                        "is_clock_in", J.s(h, "is_clock_in"), "update_date", J.s(h, "update_date"));
                return Api.ok(J.obj("member_health_code_info", J.obj(
                        "is_ovupark", h == null ? "0" : J.s(h, "is_ovupark"), "info", info)));
            }
            case DYNAMIC_ACCESS: {
                String type = r.need("business_type", "类型");
                String id = r.need("business_id", "内容");
                for (JsonObject d : s.all("top_dynamics")) {
                    if (J.s(d, "business_type").equals(type) && J.s(d, "business_id").equals(id)) {
                        d.addProperty("access_count", J.i(d, "access_count", 0) + 1);
                        return Api.ok();
                    }
                }
                throw new Api.Fail("100343", "动态不存在");
            }
            default:
                throw new Api.Fail("9999", "接口不存在");
        }
    }

    /** A value of the configs table ("" when absent). */
    static String config(Store s, String key) {
        JsonObject c = s.first("configs", "key", key);
        return c == null ? "" : J.s(c, "value");
    }

    /** The running ads of a position, by sort. */
    static List<JsonObject> ads(Store s, String location) {
        long now = System.currentTimeMillis();
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject a : s.where("ads", "ad_location", location)) {
            long from = J.time(J.s(a, "start_date"));
            long to = J.time(J.s(a, "end_date"));
            if ((from == 0 || from <= now) && (to == 0 || now <= to)) {
                out.add(a);
            }
        }
        Collections.sort(out, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return J.i(a, "sort", 0) - J.i(b, "sort", 0);
            }
        });
        return out;
    }

    /** An ad as entity AdEvent reads it. */
    static JsonObject ad(JsonObject a) {
        return J.pick(a, "id", "ad_title", "ad_location", "ad_page_location", "ad_content_type", "ad_content_img",
                "ad_content_url", "ad_skip_type", "ad_skip_url", "business_type", "business_id", "business_title");
    }

    /** Counts in the member's business city: locations, running events, teams. */
    private JsonObject counts(Req r, Store s) {
        String city = r.s("cityId");
        if (city.isEmpty()) {
            JsonObject byName = s.first("cities", "name", r.s("cityName"));
            city = byName == null ? "" : J.s(byName, "id");
        }
        int stations = 0;
        int events = 0;
        int teams = 0;
        for (JsonObject l : s.all("locations")) {
            if (city.isEmpty() || city.equals(J.s(l, "city_id"))) {
                stations++;
            }
        }
        for (JsonObject e : s.all("events")) {
            if ((city.isEmpty() || city.equals(J.s(e, "city_id"))) && EventApi.activeStatus(e) == 0) {
                events++;
            }
        }
        JsonObject cityRec = s.get("cities", city);
        for (JsonObject e : s.all("enterprises")) {
            if (cityRec == null || J.s(cityRec, "name").equals(J.s(e, "city"))) {
                teams++;
            }
        }
        return Api.ok(J.obj("station", String.valueOf(stations), "activity", String.valueOf(events),
                "team", String.valueOf(teams)));
    }

    /** Locations grouped by city, filtered by name, the member's current one checked. */
    private JsonObject locations(Req r, Store s) {
        JsonObject m = r.member();
        JsonObject current = Members.currentLocation(m, s);
        String key = r.s("location_name");
        JsonArray groups = new JsonArray();
        for (JsonObject c : s.all("cities")) {
            JsonArray list = new JsonArray();
            for (JsonObject l : s.where("locations", "city_id", J.s(c, "id"))) {
                if (!key.isEmpty() && !J.s(l, "location_name").contains(key)) {
                    continue;
                }
                list.add(J.obj("id", J.s(l, "id"), "name", J.s(l, "location_name"),
                        "checked", current != null && m != null && current == l ? 1 : 0));
            }
            if (list.size() > 0) {
                groups.add(J.obj("city_name", J.s(c, "name"), "location_list", list));
            }
        }
        return Api.ok(groups);
    }

    /** type 0: all, 1: events, 2: news (CMS contents and articles); matched on title and keywords. */
    private JsonObject search(Req r, Store s) {
        String type = r.has("type") ? r.s("type") : "0";
        String q = r.s("queryString");
        JsonArray found = new JsonArray();
        if (q.isEmpty()) {
            return Api.okWith("resultList", found);
        }
        if ("0".equals(type) || "1".equals(type)) {
            for (JsonObject e : s.all("events")) {
                if (J.s(e, "title").contains(q) || J.s(e, "description").contains(q)) {
                    found.add(J.obj("id", J.s(e, "id"), "type", "1", "title", J.s(e, "title"), "keywords", "",
                            "image", J.s(e, "image"), "createDate", J.s(e, "create_date")));
                }
            }
        }
        if ("0".equals(type) || "2".equals(type)) {
            for (JsonObject c : s.all("cms_contents")) {
                if (J.s(c, "title").contains(q) || J.s(c, "keywords").contains(q) || J.s(c, "content").contains(q)) {
                    found.add(J.obj("id", J.s(c, "id"), "type", "2", "title", J.s(c, "title"),
                            "keywords", J.s(c, "keywords"), "image", J.s(c, "image"), "createDate", J.s(c, "create_date")));
                }
            }
        }
        return Api.okWith("resultList", found);
    }

    // ------------------------------------------------------------------ the workbench list

    private JsonObject home(Req r, Store s) {
        JsonObject m = r.member();
        JsonObject location = Members.currentLocation(m, s);
        JsonObject data = new JsonObject();

        JsonArray headlines = new JsonArray();
        for (JsonObject h : first(AccountApi.newestFirst(s.all("headlines"), "create_date"), 5)) {
            headlines.add(J.pick(h, "id", "type_name", "title", "url", "img"));
        }
        data.add("maker_headlines_list", headlines);

        if (m != null) {
            JsonObject h = s.first("health_codes", "member_id", J.s(m, "id"));
            if (h != null) {
                data.add("health_code_info", J.obj("status", J.s(h, "status"), "url", config(s, "health_code_url")));
            }
        }

        JsonArray managers = new JsonArray();
        if (location != null) {
            data.add("current_location", J.obj("location_id", J.s(location, "id"),
                    "location_name", J.s(location, "location_name")));
            for (JsonElement id : J.a(location, "manager_ids")) {
                JsonObject mm = s.get("members", id.getAsString());
                if (mm != null) {
                    JsonObject card = Members.card(mm);
                    card.addProperty("id", J.s(mm, "id"));
                    card.addProperty("praise_rate", J.s(mm, "praise_rate"));
                    card.addProperty("card_type", 0);
                    card.addProperty("available_time", 0);
                    managers.add(card);
                }
            }
        }
        data.add("manager_list", managers);

        JsonObject lists = new JsonObject();
        lists.add("top_dynamic", section(dynamics(s)));
        lists.add("preferred_product", section(products(s)));
        lists.add("choiceness_service", section(services(s)));
        lists.add("hot_circlefeed", section(hotFeeds(m, s)));
        lists.add("locations", section(homeLocations(s, location)));
        lists.add("activities", section(homeEvents(s, location)));
        lists.add("channels", section(channels(s)));
        lists.add("star_teams", section(teams(m, s)));
        lists.add("crowdsource", section(demands(s)));
        lists.add("crowdsourcereward", section(rewards(s)));
        if (m != null) {
            lists.add("meeting_cards", section(meetingCards(m, s)));
        }
        JsonArray categories = new JsonArray();
        for (JsonObject c : s.all("enterprise_service_categories")) {
            categories.add(J.pick(c, "category_id", "name"));
        }
        lists.add("enterprise_service", section(categories));
        JsonArray articles = new JsonArray();
        for (JsonObject a : first(AccountApi.newestFirst(s.where("articles", "home", "1"), "create_date"), SECTION)) {
            articles.add(J.pick(a, "id", "title", "label", "image", "create_date"));
        }
        lists.add("articles", section(articles));
        data.add("data_list", lists);
        return Api.ok(data);
    }

    private static JsonObject section(JsonArray list) {
        return J.obj("is_data", list.size() > 0, "list", list);
    }

    private static List<JsonObject> first(List<JsonObject> list, int n) {
        return list.size() <= n ? list : list.subList(0, n);
    }

    /** Top dynamics: business_data is the JSON text of what each names (type 1 event ... 7 location). */
    private static JsonArray dynamics(Store s) {
        List<JsonObject> all = s.all("top_dynamics");
        Collections.sort(all, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return J.i(a, "sort", 0) - J.i(b, "sort", 0);
            }
        });
        JsonArray out = new JsonArray();
        for (JsonObject d : all) {
            int type = J.i(d, "business_type", 0);
            String id = J.s(d, "business_id");
            JsonObject data = null;
            if (type == 1) {
                JsonObject e = s.get("events", id);
                data = e == null ? null : J.obj("title", J.s(e, "title"), "image", J.s(e, "image"));
            } else if (type == 2) {
                JsonObject f = s.get("feeds", id);
                JsonObject fm = f == null ? null : s.get("members", J.s(f, "member_id"));
                data = f == null ? null : J.obj("name", fm == null ? "" : J.s(fm, "name"),
                        "photo", fm == null ? "" : J.s(fm, "photo"), "content", J.s(f, "content"),
                        "images", J.s(f, "imgs").isEmpty() ? null : J.s(f, "imgs"));
            } else if (type == 3) {
                JsonObject dm = s.get("demands", id);
                JsonObject pm = dm == null ? null : s.get("members", J.s(dm, "member_id"));
                data = dm == null ? null : J.obj("name", J.s(dm, "item_name"), "describe", J.s(dm, "content"),
                        "photo", pm == null ? "" : J.s(pm, "photo"));
            } else if (type == 4) {
                JsonObject q = s.get("reward_questions", id);
                JsonObject qm = q == null ? null : s.get("members", J.s(q, "member_id"));
                data = q == null ? null : J.obj("name", qm == null || J.i(q, "is_cryptonym", 0) == 1 ? "匿名用户" : J.s(qm, "name"),
                        "photo", qm == null || J.i(q, "is_cryptonym", 0) == 1 ? J.s(q, "cryptonym_photo") : J.s(qm, "photo"),
                        "content", J.s(q, "content"), "reward_money", J.s(q, "reward_money"));
            } else if (type == 5) {
                JsonObject e = s.get("enterprises", id);
                data = e == null ? null : J.obj("name", J.s(e, "name"), "company_picture", J.s(e, "company_picture"));
            } else if (type == 6) {
                JsonObject p = s.get("products", id);
                data = p == null ? null : J.obj("name", J.s(p, "product_name"), "price", J.s(p, "price"),
                        "pic", J.s(p, "pic"), "enterprise_id", J.s(p, "enterprise_id"));
            } else if (type == 7) {
                JsonObject l = s.get("locations", id);
                data = l == null ? null : J.obj("name", J.s(l, "location_name"), "pic", J.s(l, "pic"),
                        "office_space_type", J.s(l, "office_space_type"));
            }
            if (data != null) {
                out.add(J.obj("business_type", type, "business_id", id, "business_data", data.toString()));
            }
        }
        return out;
    }

    private static JsonArray products(Store s) {
        JsonArray out = new JsonArray();
        for (JsonObject p : first(s.where("products", "preferred", "1"), SECTION)) {
            out.add(J.obj("obj_id", J.s(p, "id"), "enterprise_id", J.s(p, "enterprise_id"),
                    "product_name", J.s(p, "product_name"), "pic", J.s(p, "pic"), "price", J.s(p, "price"),
                    "is_fight", J.s(p, "is_fight")));
        }
        return out;
    }

    private static JsonArray services(Store s) {
        JsonArray out = new JsonArray();
        for (JsonObject c : first(s.all("service_categories"), SECTION)) {
            out.add(J.obj("obj_id", J.s(c, "id"), "obj_name", J.s(c, "name"), "obj_img", J.s(c, "img")));
        }
        return out;
    }

    private static JsonArray hotFeeds(JsonObject viewer, Store s) {
        JsonArray out = new JsonArray();
        for (JsonObject f : first(AccountApi.newestFirst(s.where("feeds", "hot", "1"), "create_time"), 2)) {
            out.add(feed(f, viewer, s));
        }
        return out;
    }

    /** A feed as entity Feed reads it, liked or not by the viewer. */
    static JsonObject feed(JsonObject f, JsonObject viewer, Store s) {
        JsonObject author = s.get("members", J.s(f, "member_id"));
        JsonObject post = author == null ? null : J.o(author, "post");
        JsonArray likes = new JsonArray();
        for (JsonElement id : J.a(f, "like_member_ids")) {
            JsonObject lm = s.get("members", id.getAsString());
            likes.add(J.obj("member_id", id.getAsString(), "nick_name", lm == null ? "" : J.s(lm, "name")));
        }
        JsonArray replies = new JsonArray();
        for (JsonElement e : J.a(f, "replies")) {
            JsonObject rp = e.getAsJsonObject();
            JsonObject rm = s.get("members", J.s(rp, "member_id"));
            replies.add(J.obj("id", J.s(rp, "id"), "member_id", J.s(rp, "member_id"),
                    "name", rm == null ? "" : J.s(rm, "name"), "content", J.s(rp, "content"),
                    "create_time", J.s(rp, "create_time"), "type", J.i(rp, "type", 0),
                    "reply_member_id", J.s(rp, "reply_member_id"), "reply_member_name", J.s(rp, "reply_member_name")));
        }
        String imgs = J.s(f, "imgs");
        return J.obj("id", J.s(f, "id"), "member_id", J.s(f, "member_id"),
                "name", author == null ? "" : J.s(author, "name"), "icon", author == null ? "" : J.s(author, "photo"),
                "post_name", post == null ? "" : J.s(post, "post_name"),
                "enterprise_name", post == null ? "" : J.s(post, "enterprise_name"),
                "group_id", J.s(f, "group_id"), "content", J.s(f, "content"), "create_time", J.s(f, "create_time"),
                "location", J.s(f, "location"), "imgs", imgs, "imgs_thumbnails", imgs,
                "imgs_thumbnails_scale", !imgs.isEmpty() && imgs.indexOf(',') < 0 ? "64*64" : "",
                "video_url", J.s(f, "video_url"), "video_img", J.s(f, "video_img"), "video_scale", J.s(f, "video_scale"),
                "share_object", J.s(f, "share_object"),
                "islike", viewer != null && J.has(J.a(f, "like_member_ids"), J.s(viewer, "id")) ? 1 : 0,
                "like_count", likes.size(), "reply_count", replies.size(), "likelist", likes, "replylist", replies);
    }

    /** Recommended locations, the current one's city first. */
    private static JsonArray homeLocations(Store s, JsonObject current) {
        List<JsonObject> all = s.where("locations", "recommend", "1");
        final String city = current == null ? "" : J.s(current, "city_id");
        Collections.sort(all, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return (city.equals(J.s(b, "city_id")) ? 1 : 0) - (city.equals(J.s(a, "city_id")) ? 1 : 0);
            }
        });
        JsonArray out = new JsonArray();
        for (JsonObject l : first(all, SECTION)) {
            JsonObject site = SpaceApi.site(l);
            site.addProperty("obj_id", J.s(l, "id"));
            out.add(site);
        }
        return out;
    }

    /** Events that have not ended, soonest first, those of the current city first. */
    private static JsonArray homeEvents(Store s, JsonObject current) {
        List<JsonObject> open = new ArrayList<JsonObject>();
        for (JsonObject e : s.all("events")) {
            if (EventApi.activeStatus(e) == 0) {
                open.add(e);
            }
        }
        final String city = current == null ? "" : J.s(current, "city_id");
        Collections.sort(open, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = (city.equals(J.s(b, "city_id")) ? 1 : 0) - (city.equals(J.s(a, "city_id")) ? 1 : 0);
                return c != 0 ? c : J.s(a, "start_date").compareTo(J.s(b, "start_date"));
            }
        });
        JsonArray out = new JsonArray();
        for (JsonObject e : first(open, SECTION)) {
            out.add(J.obj("obj_id", J.s(e, "id"), "title", J.s(e, "title"), "image", J.s(e, "image"),
                    "address", J.s(e, "address"), "start_date", J.s(e, "start_date"),
                    "active_status", String.valueOf(EventApi.activeStatus(e))));
        }
        return out;
    }

    private static JsonArray channels(Store s) {
        JsonArray out = new JsonArray();
        for (JsonObject c : first(s.all("channels"), SECTION)) {
            out.add(J.obj("obj_id", J.s(c, "id"), "name", J.s(c, "name"), "icon", J.s(c, "icon"),
                    "link", J.s(c, "link"), "remark", J.s(c, "remark")));
        }
        return out;
    }

    private static JsonArray teams(JsonObject m, Store s) {
        JsonArray out = new JsonArray();
        String me = m == null ? "" : J.s(m, "id");
        for (JsonObject e : first(s.where("enterprises", "star", "1"), SECTION)) {
            out.add(J.obj("obj_id", J.s(e, "id"), "name", J.s(e, "name"), "company_picture", J.s(e, "company_picture"),
                    "company_overview", J.s(e, "company_overview"),
                    "is_attention", J.has(J.a(e, "attention_member_ids"), me) ? "1" : "0"));
        }
        return out;
    }

    private static JsonArray demands(Store s) {
        JsonArray out = new JsonArray();
        for (JsonObject d : first(AccountApi.newestFirst(s.all("demands"), "pub_time"), 1)) {
            JsonObject pm = s.get("members", J.s(d, "member_id"));
            out.add(J.obj("obj_id", J.s(d, "id"), "pub_name", pm == null ? "" : J.s(pm, "name"),
                    "pub_photo", pm == null ? "" : J.s(pm, "photo"), "item_name", J.s(d, "item_name"),
                    "need_time", J.s(d, "need_time"), "content", J.s(d, "content"), "price", J.s(d, "price"),
                    "pub_time", J.s(d, "pub_time"), "status", J.s(d, "status")));
        }
        return out;
    }

    private static JsonArray rewards(Store s) {
        JsonArray out = new JsonArray();
        for (JsonObject q : first(AccountApi.newestFirst(s.all("reward_questions"), "create_time"), 1)) {
            JsonObject qm = s.get("members", J.s(q, "member_id"));
            out.add(J.obj("obj_id", J.s(q, "id"), "is_cryptonym", J.i(q, "is_cryptonym", 0),
                    "cryptonym_photo", J.s(q, "cryptonym_photo"), "photo", qm == null ? "" : J.s(qm, "photo"),
                    "cryptonym_nick_name", "匿名用户", "nick_name", qm == null ? "" : J.s(qm, "name"),
                    "content", J.s(q, "content"), "reward_money", J.s(q, "reward_money"),
                    "info_count", String.valueOf(J.a(q, "answers").size()), "create_time", J.s(q, "create_time")));
        }
        return out;
    }

    /** The member's cards; id is the id of the card's type, which the card screen preselects. */
    private static JsonArray meetingCards(JsonObject m, Store s) {
        JsonArray out = new JsonArray();
        for (JsonObject c : s.where("meeting_cards", "member_id", J.s(m, "id"))) {
            JsonObject type = s.first("meeting_card_types", "card_type", String.valueOf(J.i(c, "card_type", 0)));
            out.add(J.obj("id", J.s(type, "id"), "card_type", J.i(c, "card_type", 0),
                    "available_time", J.i(c, "available_time", 0)));
        }
        return out;
    }
}

/*
 * Stand-in of the app's server (Config.REQ_URL_REQ, makerstar_appserver): the Me tab and the
 * profile: member info and saving profile fields (centerInfoV2), tags, workplace (post
 * info an enterprise registers for the member's mobile), medals (earned from what the store
 * holds), member cards, favourites, role permissions and the share-points task.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class MeApi implements Api.Area {

    static final String REQ_CENTER_INFO = "/member/memberAccount/centerInfoV2";
    static final String CHECK_POST_INFO = "/member/memberAccount/checkPostInfo";
    static final String SAVE_POST_INFO = "/member/memberAccount/savePostInfo";
    static final String GET_ALL_TAGS = "/member/memberAccount/getAllTags";
    static final String REGISTER_CONSUMMATE_MEMBER_INFO = "/member/memberAccount/registerConsummateMemberInfo";
    static final String FAVORITE = "/member/favouries/favorite";
    static final String FAVORITEPOST = "/member/favouries/favoritePost";
    static final String MEMBERCARDSERVICE = "/membercardservice/getList";
    static final String MEDAL = "/member/memberdecoration/getDecorationList";
    static final String SHAREAPPTASKGETPOINT = "/member/membertask/shareAppTaskGetPoint";
    static final String IS_MANAGER_PERMISSION = "/member/permission/get";
    static final String INTEGRAL_HISTORY = "/memberPoints/history";
    static final String GET_POINT_RULE = "/appstaticrespub/getPointRule";
    static final String TODAY_TASK = "/member/membertask/getTodayTask";
    static final String MAIN_LINE_TASK = "/member/membertask/getMainlineTask";
    static final String CARD_DETAIL = "/membercardservice/detail_V101";
    static final String GET_RECEIVING_ADDRESS_LIST = "/member/receivingAddress/getReceivingAddressList";
    static final String SAVE_OR_UPDATE_RECEIVING_ADDRESS = "/member/receivingAddress/saveOrUpdateReceivingAddress";
    static final String SET_DEFAULT_RECEIVING_ADDRESS = "/member/receivingAddress/setDefaultReceivingAddress";
    static final String DELETE_RECEIVING_ADDRESS = "/member/receivingAddress/deleteReceivingAddress";

    /** Favourite types: the kind of record each refers to, and its title and picture fields. */
    private static final String[][] FAV_TYPES = {
            {"activities_data", "events", "title", "image", "活动"},
            {"enterprise", "enterprises", "name", "company_picture", "企业服务"},
            {"show_member", "enterprises", "name", "company_picture", "企业秀"},
            {"crowdsource_reward", "reward_questions", "content", "", "问答"},
            {"enterprise_detail_show", "products", "product_name", "pic", "产品"},
    };

    @Override
    public String[] paths() {
        return new String[]{REQ_CENTER_INFO, CHECK_POST_INFO, SAVE_POST_INFO, GET_ALL_TAGS,
                REGISTER_CONSUMMATE_MEMBER_INFO, FAVORITE, FAVORITEPOST, MEMBERCARDSERVICE, MEDAL,
                SHAREAPPTASKGETPOINT, IS_MANAGER_PERMISSION, INTEGRAL_HISTORY, GET_POINT_RULE, TODAY_TASK, MAIN_LINE_TASK,
                CARD_DETAIL, GET_RECEIVING_ADDRESS_LIST, SAVE_OR_UPDATE_RECEIVING_ADDRESS, SET_DEFAULT_RECEIVING_ADDRESS,
                DELETE_RECEIVING_ADDRESS};
    }

    @Override
    public JsonObject answer(String path, Req r, Store s) {
        switch (path) {
            case REQ_CENTER_INFO:
                return centerInfo(r, s);
            case CHECK_POST_INFO:
                return checkPostInfo(r, s);
            case SAVE_POST_INFO: {
                JsonObject m = r.login();
                JsonObject roster = roster(s, m);
                if (roster == null) {
                    throw new Api.Fail("100343", "没有企业登记您的职场信息");
                }
                m.add("post", J.obj("enterprise_id", J.s(roster, "enterprise_id"),
                        "enterprise_name", J.s(roster, "enterprise_name"), "post_name", J.s(roster, "post_name"),
                        "is_show_post", "1", "create_date", J.s(roster, "create_date")));
                m.addProperty("post_version", J.i(roster, "version", 0));
                return Api.okWith("memberModel", Members.model(m, s, r.token()));
            }
            case GET_ALL_TAGS: {
                JsonArray groups = new JsonArray();
                for (JsonObject g : s.all("tag_groups")) {
                    groups.add(g.deepCopy());
                }
                return Api.ok(groups);
            }
            case REGISTER_CONSUMMATE_MEMBER_INFO: {
                JsonObject m = r.login();
                JsonArray ids = new JsonArray();
                for (String id : r.s("tagIds").split(",")) {
                    id = id.trim();
                    if (id.isEmpty()) {
                        continue;
                    }
                    if (Members.tag(s, id) == null) {
                        throw new Api.Fail("0002", "标签不存在");
                    }
                    if (!J.has(ids, id)) {
                        ids.add(id);
                    }
                }
                m.add("tag_ids", ids);
                Members.awardProgress(s, m);
                return Api.ok();
            }
            case FAVORITE:
                return r.has("fId") ? addFavourite(r, s) : favourites(r, s);
            case FAVORITEPOST: {
                JsonObject m = r.login();
                JsonObject f = favourite(s, J.s(m, "id"), r.need("fType", "收藏类型"), r.need("fId", "收藏对象"));
                if (f == null) {
                    throw new Api.Fail("1008", "尚未收藏");
                }
                s.remove("favourites", f);
                return Api.ok();
            }
            case MEMBERCARDSERVICE:
                return memberCards(r, s);
            case MEDAL:
                return medals(r, s);
            case SHAREAPPTASKGETPOINT: {
                int points = Members.award(s, r.login(), "share_app");
                return Api.okWith("pointType", points > 0 ? "share_app" : "", "points", points);
            }
            case INTEGRAL_HISTORY:
                return pointHistory(r, s);
            case GET_POINT_RULE: {
                JsonObject t = s.first("point_types", "point_type", r.need("point_type", "积分类型"));
                if (t == null) {
                    throw new Api.Fail("0002", "积分类型不存在");
                }
                return Api.ok(J.obj("point_type", J.s(t, "point_type"), "name", J.s(t, "name"), "rule", J.s(t, "rule")));
            }
            case TODAY_TASK:
            case MAIN_LINE_TASK: {
                JsonObject m = r.login();
                JsonArray list = new JsonArray();
                for (JsonObject t : s.where("tasks", "kind", TODAY_TASK.equals(path) ? "daily" : "mainline")) {
                    list.add(J.obj("task_name", J.s(t, "task_name"), "task_desc", J.s(t, "task_desc"),
                            "point", J.s(t, "point"), "is_finish", Members.taskDone(s, m, t) ? "1" : "0"));
                }
                return Api.ok(list);
            }
            case CARD_DETAIL:
                return cardDetail(r, s);
            case GET_RECEIVING_ADDRESS_LIST: {
                JsonObject m = r.login();
                List<JsonObject> mine = s.where("receiving_addresses", "member_id", J.s(m, "id"));
                JsonArray list = new JsonArray();
                for (JsonObject a : mine) {
                    if ("1".equals(J.s(a, "is_default"))) {
                        list.add(address(a));
                    }
                }
                for (JsonObject a : mine) {
                    if (!"1".equals(J.s(a, "is_default"))) {
                        list.add(address(a));
                    }
                }
                return Api.ok(list);
            }
            case SAVE_OR_UPDATE_RECEIVING_ADDRESS:
                return saveAddress(r, s);
            case SET_DEFAULT_RECEIVING_ADDRESS: {
                JsonObject m = r.login();
                makeDefault(s, m, myAddress(s, m, r.need("id", "地址")));
                return Api.ok();
            }
            case DELETE_RECEIVING_ADDRESS: {
                JsonObject m = r.login();
                JsonObject a = myAddress(s, m, r.need("id", "地址"));
                s.remove("receiving_addresses", a);
                List<JsonObject> left = s.where("receiving_addresses", "member_id", J.s(m, "id"));
                if ("1".equals(J.s(a, "is_default")) && !left.isEmpty()) {
                    makeDefault(s, m, left.get(0));
                }
                return Api.ok();
            }
            case IS_MANAGER_PERMISSION: {
                JsonObject m = r.login();
                return Api.ok(J.obj("is_stay", Members.isStay(m) ? "1" : "0",
                        "is_location_manager", Members.isLocationManager(m, s) ? "1" : "0",
                        "is_super", "1".equals(J.s(m, "is_super")) ? 1 : 0,
                        "is_administrator", "1".equals(J.s(m, "is_administrator")) ? "1" : "0"));
            }
            default:
                throw new Api.Fail("9999", "接口不存在");
        }
    }

    /** Saves the profile fields sent (none: just answers the member) and answers memberModel. */
    private JsonObject centerInfo(Req r, Store s) {
        JsonObject m = r.login();
        if (r.raw("name") != null) {
            String name = r.s("name");
            if (name.length() < 2 || name.length() > 20) {
                throw new Api.Fail("0002", "昵称长度为2-20个字");
            }
        }
        if (r.has("email") && !Members.EMAIL.matcher(r.s("email")).matches()) {
            throw new Api.Fail("0002", "邮箱格式不正确");
        }
        if (r.has("email")) {
            JsonObject other = Members.byLoginName(s, r.s("email"));
            if (other != null && other != m) {
                throw new Api.Fail("1001", "该邮箱已被其他账号使用");
            }
        }
        if (r.has("sex") && !"1".equals(r.s("sex")) && !"2".equals(r.s("sex"))) {
            throw new Api.Fail("0002", "性别不正确");
        }
        Members.checkWords(s, r.s("name"), r.s("signs"), r.s("city"));
        for (String k : new String[]{"name", "email", "sex", "birthday", "city", "signs", "photo"}) {
            if (r.raw(k) != null) {
                m.addProperty(k, r.s(k));
            }
        }
        if (r.has("birthday")) {
            m.addProperty("constellation", constellation(r.s("birthday")));
        }
        if (r.raw("post_name") != null || r.raw("enterprise_name") != null || r.raw("is_show_post") != null) {
            JsonObject post = J.o(m, "post");
            if (post == null) {
                post = new JsonObject();
                m.add("post", post);
            }
            String company = r.raw("enterprise_name") != null ? r.s("enterprise_name") : J.s(post, "enterprise_name");
            String enterpriseId = r.has("enterprise_id") ? r.s("enterprise_id") : J.s(post, "enterprise_id");
            JsonObject e = s.get("enterprises", enterpriseId);
            // an enterprise id only stays while the company name is that enterprise's
            if (e == null || !J.s(e, "name").equals(company)) {
                enterpriseId = "";
            }
            if (!company.equals(J.s(post, "enterprise_name")) || r.raw("post_name") != null) {
                post.addProperty("create_date", J.today());
            }
            post.addProperty("enterprise_id", enterpriseId);
            post.addProperty("enterprise_name", company);
            if (r.raw("post_name") != null) {
                post.addProperty("post_name", r.s("post_name"));
            }
            if (r.raw("is_show_post") != null) {
                post.addProperty("is_show_post", "1".equals(r.s("is_show_post")) ? "1" : "0");
            }
            if (company.isEmpty() && J.s(post, "post_name").isEmpty()) {
                // nothing named: the member has no post
                post.addProperty("create_date", "");
            }
        } else if (r.raw("name") != null && !Members.hasPost(m)) {
            // completing the info (ImproveInfoAct) begins the post the workplace screen then fills
            m.add("post", J.obj("enterprise_id", "", "enterprise_name", "", "post_name", "", "is_show_post", "0",
                    "create_date", J.today()));
        }
        Members.awardProgress(s, m);
        return Api.okWith("memberModel", Members.model(m, s, r.token()));
    }

    static String constellation(String birthday) {
        String[] p = birthday.split("-");
        if (p.length < 3) {
            return "";
        }
        try {
            int md = Integer.parseInt(p[1]) * 100 + Integer.parseInt(p[2]);
            int[] starts = {120, 219, 321, 420, 521, 622, 723, 823, 923, 1024, 1123, 1222};
            String[] names = {"水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
                    "天秤座", "天蝎座", "射手座", "摩羯座"};
            String sign = "摩羯座";
            for (int i = 0; i < starts.length; i++) {
                if (md >= starts[i]) {
                    sign = names[i];
                }
            }
            return sign;
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /** The newest roster entry an enterprise made for the member's mobile. */
    private static JsonObject roster(Store s, JsonObject m) {
        JsonObject best = null;
        for (JsonObject e : s.where("enterprise_rosters", "mobile", J.s(m, "mobile"))) {
            if (best == null || J.i(e, "version", 0) > J.i(best, "version", 0)) {
                best = e;
            }
        }
        return best;
    }

    /**
     * message_status 2/3: an enterprise listed the member (the post would be set / overwritten),
     * 1: no workplace yet (complete it), 0: nothing to do. post_version rises with each new case.
     */
    private JsonObject checkPostInfo(Req r, Store s) {
        JsonObject m = r.login();
        JsonObject post = J.o(m, "post");
        JsonObject roster = roster(s, m);
        boolean hasPost = post != null && !J.s(post, "enterprise_name").isEmpty();
        int status = 0;
        int version = 0;
        String enterprise = "";
        if (roster != null && (post == null || !J.s(roster, "enterprise_id").equals(J.s(post, "enterprise_id")))
                && J.i(m, "post_version", 0) < J.i(roster, "version", 0)) {
            status = hasPost ? 3 : 2;
            version = J.i(roster, "version", 0);
            enterprise = J.s(roster, "enterprise_name");
        } else if (!hasPost) {
            status = 1;
            version = 1;
        }
        JsonObject registered = roster != null ? roster : post;
        JsonObject info = registered == null ? new JsonObject()
                : J.pick(registered, "enterprise_id", "enterprise_name", "post_name", "create_date");
        return Api.ok(J.obj("post_version", version, "enterprise_name", enterprise, "message_status", status,
                "regist_post_info", info));
    }

    private static JsonObject favourite(Store s, String memberId, String type, String refId) {
        for (JsonObject f : s.where("favourites", "member_id", memberId)) {
            if (J.s(f, "fav_type").equals(type) && J.s(f, "ref_id").equals(refId)) {
                return f;
            }
        }
        return null;
    }

    private static String[] favType(String type) {
        for (String[] t : FAV_TYPES) {
            if (t[0].equals(type)) {
                return t;
            }
        }
        throw new Api.Fail("0002", "收藏类型不正确");
    }

    private JsonObject addFavourite(Req r, Store s) {
        JsonObject m = r.login();
        String type = r.need("fType", "收藏类型");
        String refId = r.s("fId");
        s.need(favType(type)[1], refId, "收藏的内容");
        if (favourite(s, J.s(m, "id"), type, refId) != null) {
            throw new Api.Fail("1007", "已收藏");
        }
        s.add("favourites", J.obj("member_id", J.s(m, "id"), "fav_type", type, "ref_id", refId, "create_date", J.now()));
        return Api.ok();
    }

    /**
     * All of the member's favourites, newest first, with the title and picture of what they name;
     * create_date in milliseconds (MyCollectAct shows it through TimeUtils.getDate).
     */
    private JsonObject favourites(Req r, Store s) {
        JsonObject m = r.login();
        JsonArray list = new JsonArray();
        for (JsonObject f : AccountApi.newestFirst(s.where("favourites", "member_id", J.s(m, "id")), "create_date")) {
            String[] t = favType(J.s(f, "fav_type"));
            JsonObject ref = s.get(t[1], J.s(f, "ref_id"));
            if (ref == null) {
                continue;
            }
            list.add(J.obj("ref_id", J.s(f, "ref_id"), "fav_type", t[0], "title", J.s(ref, t[2]),
                    "pic", t[3].isEmpty() ? "" : J.s(ref, t[3]), "source", t[4], "create_date", String.valueOf(J.time(J.s(f, "create_date"))),
                    "enterprise_id", J.s(ref, "enterprise_id")));
        }
        return Api.okWith("list", list);
    }

    private JsonObject memberCards(Req r, Store s) {
        JsonObject m = r.member();
        List<JsonObject> services = s.all("member_card_services");
        JsonArray list = new JsonArray();
        for (JsonObject c : services) {
            String cardNo = "";
            if (m != null) {
                for (JsonObject card : s.where("member_cards", "member_id", J.s(m, "id"))) {
                    if (J.s(card, "member_card_service_id").equals(J.s(c, "id"))) {
                        cardNo = J.s(card, "card_no");
                    }
                }
            }
            list.add(J.obj("member_card_service_id", J.s(c, "id"), "title", J.s(c, "title"), "sort", J.s(c, "sort"),
                    "background_img", J.s(c, "background_img"), "icon", J.s(c, "icon"), "card_id", cardNo));
        }
        return Api.ok(list);
    }

    /** Each medal with is_finsih 1 when the member meets its rule, from what the store holds. */
    private JsonObject medals(Req r, Store s) {
        JsonObject m = r.login();
        String id = J.s(m, "id");
        JsonObject post = J.o(m, "post");
        JsonArray list = new JsonArray();
        for (JsonObject medal : s.all("medals")) {
            String rule = J.s(medal, "rule");
            boolean done;
            if ("register".equals(rule)) {
                done = true;
            } else if ("profile".equals(rule)) {
                done = !J.s(m, "photo").isEmpty() && !J.s(m, "name").isEmpty();
            } else if ("tags".equals(rule)) {
                done = J.a(m, "tag_ids").size() > 0;
            } else if ("workplace".equals(rule)) {
                done = post != null && !J.s(post, "enterprise_name").isEmpty() && !J.s(post, "post_name").isEmpty();
            } else if ("favourite".equals(rule)) {
                done = !s.where("favourites", "member_id", id).isEmpty();
            } else if ("feedback".equals(rule)) {
                done = !s.where("feedbacks", "member_id", id).isEmpty();
            } else if ("stay".equals(rule)) {
                done = Members.isStay(m);
            } else {
                done = false;
            }
            list.add(J.obj("id", J.s(medal, "id"), "name", J.s(medal, "name"), "desc", J.s(medal, "desc"),
                    "icon", J.s(medal, "icon"), "grey_icon", J.s(medal, "grey_icon"), "is_finsih", done ? 1 : 0));
        }
        return Api.ok(J.obj("list", list));
    }

    /** The member's changes of one point type, newest first, paged, with the balance in data.point. */
    private JsonObject pointHistory(Req r, Store s) {
        JsonObject m = r.login();
        String type = r.need("point_type", "积分类型");
        if (s.first("point_types", "point_type", type) == null) {
            throw new Api.Fail("0002", "积分类型不存在");
        }
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject p : AccountApi.newestFirst(s.where("point_records", "member_id", J.s(m, "id")), "create_date")) {
            if (type.equals(J.s(p, "point_type"))) {
                list.add(J.pick(p, "title", "point", "create_date"));
            }
        }
        JsonObject page = Api.page(list, r);
        page.addProperty("point", String.valueOf(J.i(J.o(m, "points"), type, 0)));
        return Api.ok(page);
    }

    /** A card service (id "": the first the member holds a card of, else the first) with the member's card. */
    private JsonObject cardDetail(Req r, Store s) {
        JsonObject m = r.login();
        List<JsonObject> cards = s.where("member_cards", "member_id", J.s(m, "id"));
        JsonObject service = s.get("member_card_services", r.s("id"));
        if (service == null && r.has("id")) {
            throw new Api.Fail("100343", "会员卡不存在");
        }
        if (service == null && !cards.isEmpty()) {
            service = s.get("member_card_services", J.s(cards.get(0), "member_card_service_id"));
        }
        if (service == null) {
            List<JsonObject> all = s.all("member_card_services");
            if (all.isEmpty()) {
                throw new Api.Fail("100343", "会员卡不存在");
            }
            service = all.get(0);
        }
        String cardNo = "";
        for (JsonObject c : cards) {
            if (J.s(c, "member_card_service_id").equals(J.s(service, "id"))) {
                cardNo = J.s(c, "card_no");
            }
        }
        JsonArray rights = new JsonArray();
        for (JsonElement e : J.a(service, "rights")) {
            rights.add(J.pick(e.getAsJsonObject(), "name", "content"));
        }
        return Api.ok(J.obj("id", J.s(service, "id"), "title", J.s(service, "title"),
                "background_img", J.s(service, "background_img"), "card_id", cardNo,
                "address", J.s(service, "address"), "rule", J.s(service, "rule"), "rights", rights));
    }

    private static JsonObject address(JsonObject a) {
        return J.pick(a, "id", "consignee", "mobile", "region", "address", "is_default");
    }

    private static JsonObject myAddress(Store s, JsonObject m, String id) {
        JsonObject a = s.get("receiving_addresses", id);
        if (a == null || !J.s(a, "member_id").equals(J.s(m, "id"))) {
            throw new Api.Fail("100343", "地址不存在");
        }
        return a;
    }

    private static void makeDefault(Store s, JsonObject m, JsonObject chosen) {
        for (JsonObject a : s.where("receiving_addresses", "member_id", J.s(m, "id"))) {
            a.addProperty("is_default", a == chosen ? "1" : "0");
        }
    }

    /** id "": a new address (the member's first becomes default); else the member's address changed. */
    private JsonObject saveAddress(Req r, Store s) {
        JsonObject m = r.login();
        String consignee = r.need("consignee", "收货人");
        String mobile = r.need("mobile", "手机号");
        String detail = r.need("address", "详细地址");
        if (!Members.MOBILE.matcher(mobile).matches()) {
            throw new Api.Fail("0002", "手机号格式不正确");
        }
        JsonObject a = r.has("id") ? myAddress(s, m, r.s("id"))
                : s.add("receiving_addresses", J.obj("member_id", J.s(m, "id"), "is_default", "0"));
        a.addProperty("consignee", consignee);
        a.addProperty("mobile", mobile);
        a.addProperty("region", r.s("region"));
        a.addProperty("address", detail);
        if ("1".equals(r.s("is_default")) || s.where("receiving_addresses", "member_id", J.s(m, "id")).size() == 1) {
            makeDefault(s, m, a);
        }
        return Api.ok(J.obj("id", J.s(a, "id")));
    }
}

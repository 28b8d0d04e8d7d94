/*
 * Stand-in of the app's server (Config.REQ_URL_REQ, makerstar_appserver): crowdsourcing demands.
 * Demands (kind "demands") sit in a three-level tree of items ("demand_items", parent_id);
 * members who take orders keep the leaves they receive in ("demand_ranges", at most 5).
 * Providers sign up for an open demand ("demand_enrolls"); the publisher picks one (status 0 →
 * 1 cooperating), marks it done (2), rates it (3) or closes the demand (4). The taker sees his
 * sign-up as 1 signed up, 2 cooperating, 3 done, 4 rated (0 when another was picked).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

final class DemandApi implements Api.Area {

    static final String GET_ALL_ONE_ITEM_AND_STATUS = "/crowdsourcing/getAllOneItemAndStatus";
    static final String DEMAND_V102 = "/crowdsourcing/demand_v102";
    static final String FACILITATOR = "/crowdsourcing/facilitator";
    static final String MY_DEMEND_DISTANCE = "/crowdsourcing/myDemendDistance";
    static final String DEMENDDISTANCE = "/crowdsourcing/demendDistance";
    static final String PUBLISHDEMANDV2 = "/crowdsourcing/publishDemandV2";
    static final String DETAIL_V102 = "/crowdsourcing/demand/detailV102";
    static final String DEMAND_REGISTERED = "/crowdsourcing/registered";
    static final String DEMAND_SHARE = "/crowdsourcing/demand/share/*";
    static final String MY_PUBLISH_DEMAND = "/crowdsourcing/myPublishDemand";
    static final String MY_ACCEPT_DEMAND = "/crowdsourcing/myAccept";
    static final String MY_DEMAND_DETAIL = "/crowdsourcing/myPublishDemand/detailV101";
    static final String MY_DEMAND_COMMON = "/crowdsourcing/myPublishDemand/common";
    static final String MY_ACCEPT_DETAIL = "/crowdsourcing/myAcceptDemand/detailV101";

    /** The most leaves a member receives demands in. */
    private static final int MAX_RANGE = 5;

    @Override
    public String[] paths() {
        return new String[]{GET_ALL_ONE_ITEM_AND_STATUS, DEMAND_V102, FACILITATOR, MY_DEMEND_DISTANCE, DEMENDDISTANCE,
                PUBLISHDEMANDV2, DETAIL_V102, DEMAND_REGISTERED, DEMAND_SHARE, MY_PUBLISH_DEMAND, MY_ACCEPT_DEMAND,
                MY_DEMAND_DETAIL, MY_DEMAND_COMMON, MY_ACCEPT_DETAIL};
    }

    @Override
    public JsonObject answer(String path, Req r, Store s) {
        switch (path) {
            case GET_ALL_ONE_ITEM_AND_STATUS: {
                // "全部" first: the list starts on the first chip without an item
                JsonArray items = new JsonArray();
                items.add(J.obj("id", "", "name", "全部"));
                for (JsonObject i : s.where("demand_items", "parent_id", "")) {
                    items.add(J.obj("id", J.s(i, "id"), "name", J.s(i, "name")));
                }
                return Api.ok(J.obj("item_list", items));
            }
            case DEMAND_V102:
                return demandList(r, s);
            case FACILITATOR:
                return Api.ok(tree(s, null));
            case MY_DEMEND_DISTANCE: {
                JsonObject m = r.login();
                List<String> leaves = new ArrayList<String>();
                for (JsonObject d : s.where("demand_ranges", "member_id", J.s(m, "id"))) {
                    leaves.add(J.s(d, "item_id3"));
                }
                return Api.ok(tree(s, leaves));
            }
            case DEMENDDISTANCE:
                return saveRange(r, s);
            case PUBLISHDEMANDV2:
                return publish(r, s);
            case DETAIL_V102: {
                JsonObject d = s.need("demands", r.need("project_id", "需求"), "需求");
                return Api.ok(detail(s, d, r.member()));
            }
            case DEMAND_REGISTERED:
                return register(r, s);
            case DEMAND_SHARE: {
                JsonObject d = s.need("demands", r.path.substring(r.path.lastIndexOf('/') + 1), "需求");
                return Api.page(J.s(d, "item_name"), typeName(s, d), J.s(d, "content"));
            }
            case MY_PUBLISH_DEMAND: {
                JsonObject m = r.login();
                String type = r.s("type");
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (JsonObject d : AccountApi.newestFirst(s.where("demands", "member_id", J.s(m, "id")), "pub_time")) {
                    if ("5".equals(type) || type.isEmpty() || J.s(d, "status").equals(type)) {
                        JsonObject row = myRow(d);
                        row.addProperty("status", J.i(d, "status", 0));
                        rows.add(row);
                    }
                }
                return Api.ok(Api.page(rows, r));
            }
            case MY_ACCEPT_DEMAND: {
                JsonObject m = r.login();
                String type = r.s("type");
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (JsonObject e : AccountApi.newestFirst(s.where("demand_enrolls", "member_id", J.s(m, "id")), "create_date")) {
                    JsonObject d = s.get("demands", J.s(e, "project_id"));
                    int status = takerStatus(d, e);
                    if (d != null && ("5".equals(type) || type.isEmpty() || String.valueOf(status).equals(type))) {
                        JsonObject row = myRow(d);
                        row.addProperty("status", status);
                        row.addProperty("apply_date", J.s(e, "create_date"));
                        rows.add(row);
                    }
                }
                return Api.ok(Api.page(rows, r));
            }
            case MY_DEMAND_DETAIL: {
                JsonObject m = r.login();
                JsonObject d = own(s, r, m);
                JsonArray enrolls = new JsonArray();
                for (JsonObject e : s.where("demand_enrolls", "project_id", J.s(d, "id"))) {
                    // from cooperation on only the one picked is shown
                    if ("0".equals(J.s(d, "status")) || J.s(e, "id").equals(J.s(d, "enroll_id"))) {
                        enrolls.add(facilitator(s, d, e));
                    }
                }
                JsonObject data = summary(s, d);
                data.addProperty("status", J.i(d, "status", 0));
                data.add("enroll_list", enrolls);
                return Api.ok(data);
            }
            case MY_DEMAND_COMMON:
                return progress(r, s);
            case MY_ACCEPT_DETAIL: {
                JsonObject m = r.login();
                JsonObject d = s.need("demands", r.need("project_id", "需求"), "需求");
                JsonObject e = enrolment(s, d, m);
                if (e == null) {
                    throw new Api.Fail("100343", "您未报名该需求");
                }
                JsonObject data = summary(s, d);
                JsonArray enrolls = new JsonArray();
                enrolls.add(facilitator(s, d, e));
                data.add("enroll_list", enrolls);
                return Api.ok(data);
            }
            default:
                throw new Api.Fail("9999", "接口不存在");
        }
    }

    // ------------------------------------------------------------------ items and ranges

    /** The item tree as {id, name, data: [...]} three levels deep; with leaves given, only the branches holding them. */
    private static JsonArray tree(Store s, List<String> leaves) {
        JsonArray top = new JsonArray();
        for (JsonObject a : s.where("demand_items", "parent_id", "")) {
            JsonArray second = new JsonArray();
            for (JsonObject b : s.where("demand_items", "parent_id", J.s(a, "id"))) {
                JsonArray third = new JsonArray();
                for (JsonObject c : s.where("demand_items", "parent_id", J.s(b, "id"))) {
                    if (leaves == null || leaves.contains(J.s(c, "id"))) {
                        third.add(J.obj("id", J.s(c, "id"), "name", J.s(c, "name")));
                    }
                }
                if (leaves == null || third.size() > 0) {
                    second.add(J.obj("id", J.s(b, "id"), "name", J.s(b, "name"), "data", third));
                }
            }
            if (leaves == null || second.size() > 0) {
                top.add(J.obj("id", J.s(a, "id"), "name", J.s(a, "name"), "data", second));
            }
        }
        return top;
    }

    /** The three ids must be a leaf, its parent and its grandparent. */
    private static void checkItems(Store s, String id1, String id2, String id3) {
        JsonObject c = s.get("demand_items", id3);
        JsonObject b = s.get("demand_items", id2);
        if (c == null || b == null || !J.s(c, "parent_id").equals(id2) || !J.s(b, "parent_id").equals(id1)
                || s.get("demand_items", id1) == null) {
            throw new Api.Fail("0002", "请选择需求分类");
        }
    }

    /** The member's receiving range is replaced by the leaves sent (at most 5). */
    private JsonObject saveRange(Req r, Store s) {
        JsonObject m = r.login();
        JsonArray arr = J.a(r.data, "arr");
        if (arr.size() > MAX_RANGE) {
            throw new Api.Fail("0002", "接包范围仅可选择5个项目");
        }
        for (JsonElement e : arr) {
            JsonObject x = e.getAsJsonObject();
            checkItems(s, J.s(x, "item_id1"), J.s(x, "item_id2"), J.s(x, "item_id3"));
        }
        for (JsonObject old : s.where("demand_ranges", "member_id", J.s(m, "id"))) {
            s.remove("demand_ranges", old);
        }
        for (JsonElement e : arr) {
            JsonObject x = e.getAsJsonObject();
            s.add("demand_ranges", J.obj("member_id", J.s(m, "id"), "item_id1", J.s(x, "item_id1"),
                    "item_id2", J.s(x, "item_id2"), "item_id3", J.s(x, "item_id3")));
        }
        return Api.ok();
    }

    // ------------------------------------------------------------------ demands

    /**
     * Demands still open or under way, newest first, of the chosen top item, whose name or text
     * holds the keyword. is_set_item is 2 for a signed-in member without a receiving range (the
     * list then offers to set one), 1 with one, 0 for a visitor.
     */
    private JsonObject demandList(Req r, Store s) {
        JsonObject m = r.member();
        String item = r.s("item_id");
        String key = r.s("keyword");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject d : AccountApi.newestFirst(s.all("demands"), "pub_time")) {
            if (J.i(d, "status", 0) == 4 || (!item.isEmpty() && !J.s(d, "item_id1").equals(item))
                    || !(J.s(d, "item_name").contains(key) || J.s(d, "content").contains(key))) {
                continue;
            }
            JsonObject top = s.get("demand_items", J.s(d, "item_id1"));
            rows.add(J.obj("id", J.s(d, "id"), "icon", J.s(top, "icon"), "title", J.s(d, "item_name"),
                    "content", J.s(d, "content"), "price", J.s(d, "price"), "need_time", J.s(d, "need_time"),
                    "pub_project_type", J.i(d, "pub_project_type", 0), "status", J.i(d, "status", 0),
                    "is_team", J.i(d, "is_team", 0), "level", 0));
        }
        int set = m == null ? 0 : s.where("demand_ranges", "member_id", J.s(m, "id")).isEmpty() ? 2 : 1;
        return Api.ok(J.obj("is_set_item", set, "page", Api.page(rows, r)));
    }

    /** A new open demand of the member: its items, name and text (no sensitive words), budget and days. */
    private JsonObject publish(Req r, Store s) {
        JsonObject m = r.login();
        String id1 = r.s("item_id1");
        String id2 = r.s("item_id2");
        String id3 = r.s("item_id3");
        checkItems(s, id1, id2, id3);
        String name = r.need("describe", "需求名称");
        String text = r.need("detail_describe", "需求描述");
        Members.checkWords(s, name, text);
        BigDecimal price = PayApi.amount(r.s("price"));
        if (price.signum() < 0) {
            throw new Api.Fail("0002", "预算不能为负");
        }
        String days = r.s("need_time");
        if (!days.isEmpty() && (!days.matches("\\d{1,3}") || Integer.parseInt(days) < 1)) {
            throw new Api.Fail("0002", "工期须在1-999天之间");
        }
        String phone = r.s("def_phone").isEmpty() ? J.s(m, "mobile") : r.s("def_phone");
        String id = s.nextId("demands");
        JsonObject d = s.add("demands", J.obj("id", id, "member_id", J.s(m, "id"), "item_name", name, "content", text,
                "need_time", days, "price", PayApi.money(price), "pub_time", J.now(), "status", "0",
                "item_id1", id1, "item_id2", id2, "item_id3", id3, "is_team", "1".equals(r.s("is_team")) ? 1 : 0,
                "is_share", "1".equals(r.s("is_share")) ? 1 : 0, "def_phone", phone, "other_phone", r.s("other_phone"),
                "tel_name", r.s("tel_name").isEmpty() ? J.s(m, "name") : r.s("tel_name"), "end_time", r.s("end_time"),
                "pub_project_type", 0, "order_number", "ZB" + J.today().replace("-", "") + id));
        return Api.ok(J.obj("project_id", J.s(d, "id")));
    }

    /** "顶级 | 二级 | 三级" item names of the demand. */
    private static String typeName(Store s, JsonObject d) {
        StringBuilder b = new StringBuilder();
        for (String k : new String[]{"item_id1", "item_id2", "item_id3"}) {
            JsonObject i = s.get("demand_items", J.s(d, k));
            if (i != null) {
                b.append(b.length() > 0 ? " | " : "").append(J.s(i, "name"));
            }
        }
        return b.toString();
    }

    /** The demand as its page reads it (entity DemandDetail), with the viewer's sign-up mark. */
    private static JsonObject detail(Store s, JsonObject d, JsonObject viewer) {
        JsonObject top = s.get("demand_items", J.s(d, "item_id1"));
        return J.obj("member_id", J.s(d, "member_id"), "title", J.s(d, "item_name"), "describe", J.s(d, "item_name"),
                "detail_describe", J.s(d, "content"), "icon", J.s(top, "icon"), "type", typeName(s, d),
                "pub_time", J.s(d, "pub_time"), "enrollment_num", String.valueOf(s.where("demand_enrolls", "project_id", J.s(d, "id")).size()),
                "price", J.s(d, "price"), "need_time", J.s(d, "need_time"),
                "shareUrl", "/crowdsourcing/demand/share/" + J.s(d, "id"), "is_team", J.i(d, "is_team", 0),
                "pub_project_type", J.i(d, "pub_project_type", 0), "status", J.i(d, "status", 0),
                "is_enrollment", viewer != null && enrolment(s, d, viewer) != null ? 1 : 0);
    }

    private static JsonObject enrolment(Store s, JsonObject d, JsonObject m) {
        for (JsonObject e : s.where("demand_enrolls", "project_id", J.s(d, "id"))) {
            if (J.s(e, "member_id").equals(J.s(m, "id"))) {
                return e;
            }
        }
        return null;
    }

    /** type "1" signs the member up for an open demand of someone else; "0" takes a sign-up back before one is picked. */
    private JsonObject register(Req r, Store s) {
        JsonObject m = r.login();
        JsonObject d = s.need("demands", r.need("project_id", "需求"), "需求");
        JsonObject e = enrolment(s, d, m);
        if ("0".equals(r.s("type"))) {
            if (e == null) {
                throw new Api.Fail("1008", "您未报名该需求");
            }
            if (!"0".equals(J.s(d, "status"))) {
                throw new Api.Fail("1035", "需求已开始合作，不能取消报名");
            }
            s.remove("demand_enrolls", e);
        } else {
            if (J.s(d, "member_id").equals(J.s(m, "id"))) {
                throw new Api.Fail("1034", "不能报名自己发布的需求");
            }
            if (!"0".equals(J.s(d, "status"))) {
                throw new Api.Fail("1035", "该需求已停止报名");
            }
            if (e != null) {
                throw new Api.Fail("1007", "您已报名该需求");
            }
            s.add("demand_enrolls", J.obj("project_id", J.s(d, "id"), "member_id", J.s(m, "id"), "create_date", J.now()));
        }
        return Api.ok(detail(s, d, m));
    }

    // ------------------------------------------------------------------ the member's demands

    /** The publisher's own demand named by project_id. */
    private static JsonObject own(Store s, Req r, JsonObject m) {
        JsonObject d = s.need("demands", r.need("project_id", "需求"), "需求");
        if (!J.s(d, "member_id").equals(J.s(m, "id"))) {
            throw new Api.Fail("100343", "需求不存在");
        }
        return d;
    }

    /** A row of "my demands" (entity MyDemandInfo); status is set by the caller. */
    private static JsonObject myRow(JsonObject d) {
        return J.obj("project_id", J.s(d, "id"), "title", J.s(d, "item_name"), "describe", J.s(d, "content"),
                "pub_project_type", J.i(d, "pub_project_type", 0), "pub_time", J.s(d, "pub_time"),
                "work_time", J.s(d, "work_time"), "finish_time", J.s(d, "finish_time"),
                "evaluate_time", J.s(d, "evaluate_time"), "close_time", J.s(d, "close_time"));
    }

    private static JsonObject summary(Store s, JsonObject d) {
        return J.obj("item_name", J.s(d, "item_name"), "describe", J.s(d, "content"), "order_number", J.s(d, "order_number"),
                "type", typeName(s, d), "pub_time", J.s(d, "pub_time"), "budget", J.s(d, "price"));
    }

    /** The taker's view of a sign-up: 1 signed up, 2 cooperating, 3 done, 4 rated; 0 when another was picked or it closed. */
    private static int takerStatus(JsonObject d, JsonObject e) {
        if (d == null) {
            return 0;
        }
        int status = J.i(d, "status", 0);
        if (status == 0) {
            return 1;
        }
        return status < 4 && J.s(e, "id").equals(J.s(d, "enroll_id")) ? status + 1 : 0;
    }

    /** A sign-up as both sides see it (MySourcingDetailAct.Facilitator): the taker, his enterprise and the dates. */
    private static JsonObject facilitator(Store s, JsonObject d, JsonObject e) {
        JsonObject m = s.get("members", J.s(e, "member_id"));
        JsonObject post = J.o(m, "post");
        JsonObject ent = s.get("enterprises", J.s(post, "enterprise_id"));
        boolean picked = J.s(e, "id").equals(J.s(d, "enroll_id"));
        return J.obj("enroll_id", J.s(e, "id"), "member_id", J.s(e, "member_id"), "status", takerStatus(d, e),
                "name", ent != null ? J.s(ent, "name") : J.s(m, "name"),
                "company_picture", ent != null ? J.s(ent, "company_picture") : J.s(m, "photo"),
                "facilitatorUrl", "", "telphone", J.s(m, "mobile"), "create_date", J.s(e, "create_date"), "score", "",
                "comment_type", picked ? J.i(d, "comment_type", 0) : 0,
                "work_time", picked ? J.s(d, "work_time") : "", "finish_time", picked ? J.s(d, "finish_time") : "",
                "evaluate_time", picked ? J.s(d, "evaluate_time") : "", "close_time", J.s(d, "close_time"));
    }

    /**
     * The publisher moves the demand on: type 1 picks a sign-up (open → cooperating), 2 marks the
     * work done, 3 rates it (commentType 1-3), 0 closes an open demand.
     */
    private JsonObject progress(Req r, Store s) {
        JsonObject m = r.login();
        JsonObject d = own(s, r, m);
        String type = r.need("type", "操作");
        int status = J.i(d, "status", 0);
        String now = J.now();
        if ("1".equals(type)) {
            JsonObject e = s.need("demand_enrolls", r.need("enroll_id", "报名"), "报名");
            if (status != 0 || !J.s(e, "project_id").equals(J.s(d, "id"))) {
                throw new Api.Fail("1035", "该需求不能再选择合作方");
            }
            d.addProperty("enroll_id", J.s(e, "id"));
            d.addProperty("work_time", now);
            d.addProperty("status", "1");
        } else if ("2".equals(type)) {
            if (status != 1) {
                throw new Api.Fail("1035", "需求不在合作中");
            }
            d.addProperty("finish_time", now);
            d.addProperty("status", "2");
        } else if ("3".equals(type)) {
            int comment = r.num("commentType", 0);
            if (status != 2) {
                throw new Api.Fail("1035", "合作完成后才能评价");
            }
            if (comment < 1 || comment > 3) {
                throw new Api.Fail("0001", "请选择评价");
            }
            d.addProperty("comment_type", comment);
            d.addProperty("evaluate_time", now);
            d.addProperty("status", "3");
        } else if ("0".equals(type)) {
            if (status != 0) {
                throw new Api.Fail("1035", "只能关闭报名中的需求");
            }
            d.addProperty("close_time", now);
            d.addProperty("status", "4");
        } else {
            throw new Api.Fail("0002", "操作不正确");
        }
        return Api.ok();
    }
}

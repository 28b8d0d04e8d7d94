/*
 * Stand-in of the app's server (Config.REQ_URL_REQ, makerstar_appserver): paid questions and answers.
 * A question (kind "reward_questions") is posted with a reward: an unpaid order of the shared
 * kind "orders" (business_type "answer") holds it until paid, then the question is shown and the
 * order's obj_id names it. Answers live in the question (answers [...], each with its replies, likes and the
 * members who paid to see it); an answer that seeks a reward is hidden from other members until
 * they pay its price (order business_type "see_answer", obj_id = the answer). The price and the
 * rules page come from kind "reward_rules".
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class AnswerApi implements Api.Area {

    static final String CROWDSOURCE_LIST_V101 = "/crowdsourcereward/getList";
    static final String CROWDSOURCE_DETAIL_V101 = "/crowdsourcereward/detail_V101";
    static final String ANSWER_DETAIL = "/crowdsourcereward/answerDetail";
    static final String REPLY = "/crowdsourcereward/reply";
    static final String PUBLIC_INFO = "/crowdsourcereward/publicInfo_V101";
    static final String REWARD_LIKE = "/crowdsourcereward/like";
    static final String TIP_OFFS = "/crowdsourcereward/tip_offs";
    static final String WALLET_PUBCROWDSOURCE = "/crowdsourcereward/walletPubCrowdsource_V101";
    static final String PAY_REWARD_SEE_ANSWER = "/crowdsourcereward/payRewardSeeAnswer";
    static final String MEMBER_CROWDSOURCE_REWARD = "/crowdsourcereward/pageMemberCrowdsourceReward";
    static final String REWARD_RULE = "/crowdsourcereward/rewardRule";
    static final String REWARD_SHARE = "/crowdsourcereward/share/*";

    /** Orders of a posted question and of paying to see an answer. */
    static final String QUESTION_ORDER = "answer";
    static final String SEE_ANSWER_ORDER = "see_answer";

    AnswerApi() {
        PayApi.whenPaid(QUESTION_ORDER, new PayApi.Paid() {
            @Override
            public void paid(Store s, JsonObject order) {
                // the question is shown from the moment it is paid; the order then names it
                JsonObject q = J.o(order, "question").deepCopy();
                q.addProperty("id", s.nextId("reward_questions"));
                q.addProperty("create_time", J.now());
                s.add("reward_questions", q);
                order.addProperty("obj_id", J.s(q, "id"));
            }
        });
        PayApi.whenPaid(SEE_ANSWER_ORDER, new PayApi.Paid() {
            @Override
            public void paid(Store s, JsonObject order) {
                JsonObject a = answer(s, J.s(order, "obj_id"));
                if (a != null && !J.has(J.a(a, "paid_member_ids"), J.s(order, "member_id"))) {
                    JsonArray paid = J.a(a, "paid_member_ids");
                    paid.add(J.s(order, "member_id"));
                    a.add("paid_member_ids", paid);
                }
            }
        });
    }

    @Override
    public String[] paths() {
        return new String[]{CROWDSOURCE_LIST_V101, CROWDSOURCE_DETAIL_V101, ANSWER_DETAIL, REPLY, PUBLIC_INFO, REWARD_LIKE,
                TIP_OFFS, WALLET_PUBCROWDSOURCE, PAY_REWARD_SEE_ANSWER, MEMBER_CROWDSOURCE_REWARD, REWARD_RULE, REWARD_SHARE};
    }

    @Override
    public JsonObject answer(String path, Req r, Store s) {
        switch (path) {
            case CROWDSOURCE_LIST_V101:
                return list(r, s);
            case CROWDSOURCE_DETAIL_V101: {
                JsonObject viewer = r.member();
                JsonObject q = question(s, r.need("reward_id", "问题"));
                JsonObject data = row(s, q, viewer);
                JsonArray infos = new JsonArray();
                for (JsonElement e : J.a(q, "answers")) {
                    infos.add(info(s, q, e.getAsJsonObject(), viewer));
                }
                data.add("info_member_list", infos);
                data.addProperty("landlord_like_count", landlordLikes(q));
                data.addProperty("share_url", "/crowdsourcereward/share/" + J.s(q, "id"));
                return Api.ok(data);
            }
            case ANSWER_DETAIL:
                return answerDetail(r, s);
            case REPLY: {
                JsonObject m = r.login();
                JsonObject a = answer(s, r.need("answer_id", "回答"));
                JsonObject q = questionOf(s, a);
                if (needsCost(q, a, m)) {
                    throw new Api.Fail("1036", "打赏后才能查看和回复");
                }
                String content = r.need("content", "回复内容");
                Members.checkWords(s, content);
                JsonObject to = r.has("pid") ? reply(a, r.s("pid")) : null;
                if (r.has("pid") && to == null) {
                    throw new Api.Fail("100343", "回复不存在");
                }
                JsonArray replies = J.a(a, "replies");
                replies.add(J.obj("id", nextId(s), "member_id", J.s(m, "id"), "content", content, "pid", r.s("pid"),
                        "reply_member_id", to == null ? "" : J.s(to, "member_id"), "like_member_ids", new JsonArray(),
                        "create_time", J.now()));
                a.add("replies", replies);
                return Api.ok();
            }
            case PUBLIC_INFO:
                return submitAnswer(r, s);
            case REWARD_LIKE:
                return like(r, s);
            case TIP_OFFS: {
                JsonObject m = r.login();
                JsonObject q = question(s, r.need("reward_id", "问题"));
                s.add("reward_reports", J.obj("reward_id", J.s(q, "id"), "member_id", J.s(m, "id"), "create_time", J.now()));
                return Api.ok();
            }
            case WALLET_PUBCROWDSOURCE:
                return post(r, s);
            case PAY_REWARD_SEE_ANSWER: {
                JsonObject m = r.login();
                JsonObject a = answer(s, r.need("answer_id", "回答"));
                JsonObject q = questionOf(s, a);
                if (!needsCost(q, a, m)) {
                    throw new Api.Fail("1014", "该回答无需打赏即可查看");
                }
                BigDecimal price = PayApi.amount(J.s(rules(s), "see_answer_price"));
                if (PayApi.amount(r.s("total_amount")).compareTo(price) != 0) {
                    throw new Api.Fail("0002", "打赏金额不正确");
                }
                JsonObject o = PayApi.newOrder(s, m, SEE_ANSWER_ORDER, J.s(a, "id"), "打赏查看答案", price);
                o.addProperty("answer_member_id", J.s(a, "member_id"));
                return Api.ok(J.obj("order_id", J.s(o, "id")));
            }
            case MEMBER_CROWDSOURCE_REWARD: {
                JsonObject m = r.login();
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (JsonObject q : AccountApi.newestFirst(s.where("reward_questions", "member_id", J.s(m, "id")), "create_time")) {
                    rows.add(row(s, q, m));
                }
                return Api.ok(Api.page(rows, r));
            }
            case REWARD_RULE: {
                JsonObject rules = rules(s);
                List<String> lines = new ArrayList<String>();
                for (JsonElement e : J.a(rules, "rules")) {
                    lines.add(e.getAsString());
                }
                return Api.page(J.s(rules, "title"), lines.toArray(new String[0]));
            }
            case REWARD_SHARE: {
                JsonObject q = question(s, r.path.substring(r.path.lastIndexOf('/') + 1));
                return Api.page("悬赏" + J.s(q, "reward_money") + "元", J.s(q, "content"));
            }
            default:
                throw new Api.Fail("9999", "接口不存在");
        }
    }

    // ------------------------------------------------------------------ questions

    private static JsonObject rules(Store s) {
        return s.need("reward_rules", "1", "悬赏规则");
    }

    private static JsonObject question(Store s, String id) {
        return s.need("reward_questions", id, "问题");
    }

    /**
     * Published questions, newest first or highest reward first (search_order 1); search_status
     * 1 those still open, 2 those solved.
     */
    private JsonObject list(Req r, Store s) {
        JsonObject viewer = r.member();
        String status = r.s("search_status");
        List<JsonObject> qs = new ArrayList<JsonObject>();
        for (JsonObject q : AccountApi.newestFirst(s.all("reward_questions"), "create_time")) {
            int st = J.i(q, "status", 0);
            if (("1".equals(status) ? st == 0 : !"2".equals(status) || st == 1)) {
                qs.add(q);
            }
        }
        if ("1".equals(r.s("search_order"))) {
            Collections.sort(qs, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return PayApi.amount(J.s(b, "reward_money")).compareTo(PayApi.amount(J.s(a, "reward_money")));
                }
            });
        }
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject q : qs) {
            rows.add(row(s, q, viewer));
        }
        return Api.ok(Api.page(rows, r));
    }

    /** A question as the lists read it (entity Crowdsource). */
    private static JsonObject row(Store s, JsonObject q, JsonObject viewer) {
        JsonObject pm = s.get("members", J.s(q, "member_id"));
        JsonObject group = s.get("circle_groups", J.s(q, "group_id"));
        boolean favourite = false;
        if (viewer != null) {
            for (JsonObject f : s.where("favourites", "member_id", J.s(viewer, "id"))) {
                favourite |= "crowdsource_reward".equals(J.s(f, "fav_type")) && J.s(f, "ref_id").equals(J.s(q, "id"));
            }
        }
        return J.obj("reward_id", J.s(q, "id"), "pub_member_id", J.s(q, "member_id"), "nick_name", J.s(pm, "name"),
                "photo", J.s(pm, "photo"), "is_cryptonym", J.i(q, "is_cryptonym", 0), "cryptonym_nick_name", "匿名用户",
                "cryptonym_photo", J.s(q, "cryptonym_photo"), "content", J.s(q, "content"), "create_time", J.s(q, "create_time"),
                "reward_money", J.s(q, "reward_money"), "group_id", J.s(q, "group_id"), "group_name", J.s(group, "name"),
                "info_count", String.valueOf(J.a(q, "answers").size()), "is_favorite", favourite ? 1 : 0,
                "status", J.i(q, "status", 0));
    }

    /**
     * A new question of the member with its reward (at least 1 yuan) and, when a group promotes
     * it, that group's price: it waits for its order to be paid (total = reward + promotion).
     */
    private JsonObject post(Req r, Store s) {
        JsonObject m = r.login();
        String content = r.need("content", "问题内容");
        Members.checkWords(s, content);
        BigDecimal money = PayApi.amount(r.need("money", "赏金"));
        if (money.compareTo(BigDecimal.ONE) < 0) {
            throw new Api.Fail("0002", "赏金金额不能小于一元");
        }
        BigDecimal promotion = PayApi.amount(r.s("promotion_money"));
        String group = r.s("group_id");
        JsonObject g = group.isEmpty() ? null : s.get("circle_groups", group);
        if (!group.isEmpty() && g == null) {
            throw new Api.Fail("100343", "圈子不存在");
        }
        // promoting it in a group costs that group's price
        if (promotion.signum() != 0 && (g == null || promotion.compareTo(PayApi.amount(J.s(g, "real_price"))) != 0)) {
            throw new Api.Fail("0002", "推广金额不正确");
        }
        BigDecimal total = money.add(promotion);
        if (PayApi.amount(r.s("total_amount")).compareTo(total) != 0) {
            throw new Api.Fail("0002", "支付金额不正确");
        }
        JsonObject q = J.obj("member_id", J.s(m, "id"), "content", content, "reward_money", PayApi.money(money),
                "promotion_money", PayApi.money(promotion), "group_id", group,
                "is_cryptonym", "1".equals(r.s("is_cryptonym")) ? 1 : 0, "cryptonym_photo", J.s(rules(s), "cryptonym_photo"),
                "status", "0", "answers", new JsonArray());
        String title = content.length() > 20 ? content.substring(0, 20) : content;
        JsonObject o = PayApi.newOrder(s, m, QUESTION_ORDER, "", "悬赏提问：" + title, total);
        o.add("question", q);
        return Api.ok(J.obj("order_id", J.s(o, "id")));
    }

    // ------------------------------------------------------------------ answers

    /** The answer or reply id: one counter over both. */
    private static String nextId(Store s) {
        long max = 0;
        for (JsonObject q : s.all("reward_questions")) {
            for (JsonElement e : J.a(q, "answers")) {
                max = Math.max(max, J.i(e.getAsJsonObject(), "id", 0));
                for (JsonElement x : J.a(e.getAsJsonObject(), "replies")) {
                    max = Math.max(max, J.i(x.getAsJsonObject(), "id", 0));
                }
            }
        }
        return String.valueOf(max + 1);
    }

    private static JsonObject answer(Store s, String id) {
        for (JsonObject q : s.all("reward_questions")) {
            for (JsonElement e : J.a(q, "answers")) {
                if (J.s(e.getAsJsonObject(), "id").equals(id)) {
                    return e.getAsJsonObject();
                }
            }
        }
        throw new Api.Fail("100343", "回答不存在");
    }

    private static JsonObject questionOf(Store s, JsonObject a) {
        for (JsonObject q : s.all("reward_questions")) {
            for (JsonElement e : J.a(q, "answers")) {
                if (e.getAsJsonObject() == a) {
                    return q;
                }
            }
        }
        throw new Api.Fail("100343", "问题不存在");
    }

    private static JsonObject reply(JsonObject a, String id) {
        for (JsonElement e : J.a(a, "replies")) {
            if (J.s(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** An answer seeking a reward is hidden from members other than its author and the asker until they pay. */
    private static boolean needsCost(JsonObject q, JsonObject a, JsonObject viewer) {
        if (!J.bool(a, "is_seek_rewards")) {
            return false;
        }
        String id = viewer == null ? "" : J.s(viewer, "id");
        return !id.equals(J.s(a, "member_id")) && !id.equals(J.s(q, "member_id")) && !J.has(J.a(a, "paid_member_ids"), id);
    }

    /** The asker's likes decide how the reward is shared. */
    private static int landlordLikes(JsonObject q) {
        int n = 0;
        for (JsonElement e : J.a(q, "answers")) {
            n += J.has(J.a(e.getAsJsonObject(), "like_member_ids"), J.s(q, "member_id")) ? 1 : 0;
        }
        return n;
    }

    /** An answer as the question's page reads it (Crowdsource.Info); its text only when the viewer may see it. */
    private static JsonObject info(Store s, JsonObject q, JsonObject a, JsonObject viewer) {
        JsonObject am = s.get("members", J.s(a, "member_id"));
        boolean cost = needsCost(q, a, viewer);
        JsonArray likes = J.a(a, "like_member_ids");
        String id = viewer == null ? "" : J.s(viewer, "id");
        return J.obj("answer_id", J.s(a, "id"), "member_id", J.s(a, "member_id"), "nick_name", J.s(am, "name"),
                "photo", J.s(am, "photo"), "is_cryptonym", J.i(a, "is_cryptonym", 0), "cryptonym_nick_name", "匿名用户",
                "cryptonym_photo", J.s(rules(s), "cryptonym_photo"), "answer", cost ? "" : J.s(a, "content"),
                "create_time", J.s(a, "create_time"), "like_count", likes.size(), "reply_count", J.a(a, "replies").size(),
                "is_like", J.has(likes, id) ? 1 : 0, "landlord_is_like", J.has(likes, J.s(q, "member_id")) ? 1 : 0,
                "is_best_info", J.i(a, "is_best_info", 0), "reward_money", J.s(a, "reward_money"),
                "is_already_reward", J.has(J.a(a, "paid_member_ids"), id) ? 1 : 0, "is_need_cost", cost ? 1 : 0,
                "award_amount", J.s(rules(s), "see_answer_price"));
    }

    /** One answer of someone else to an open question, once per member, with no sensitive words. */
    private JsonObject submitAnswer(Req r, Store s) {
        JsonObject m = r.login();
        JsonObject q = question(s, r.need("reward_id", "问题"));
        String content = r.need("answer", "回答内容");
        if (J.i(q, "status", 0) != 0) {
            throw new Api.Fail("1035", "该问题已结束");
        }
        if (J.s(q, "member_id").equals(J.s(m, "id"))) {
            throw new Api.Fail("1034", "不能回答自己的问题");
        }
        for (JsonElement e : J.a(q, "answers")) {
            if (J.s(e.getAsJsonObject(), "member_id").equals(J.s(m, "id"))) {
                throw new Api.Fail("1007", "您已回答过该问题");
            }
        }
        Members.checkWords(s, content);
        JsonArray answers = J.a(q, "answers");
        answers.add(J.obj("id", nextId(s), "member_id", J.s(m, "id"), "content", content,
                "is_cryptonym", "1".equals(r.s("is_cryptonym")) ? 1 : 0, "is_seek_rewards", "1".equals(r.s("is_seek_rewards")) ? 1 : 0,
                "like_member_ids", new JsonArray(), "paid_member_ids", new JsonArray(), "replies", new JsonArray(),
                "create_time", J.now()));
        q.add("answers", answers);
        return Api.ok();
    }

    /** An answer with its replies (entity AnswerDetailEntity), for a member who may see it. */
    private JsonObject answerDetail(Req r, Store s) {
        JsonObject viewer = r.member();
        JsonObject a = answer(s, r.need("answer_id", "回答"));
        JsonObject q = questionOf(s, a);
        if (needsCost(q, a, viewer)) {
            throw new Api.Fail("1036", "打赏后才能查看");
        }
        String id = viewer == null ? "" : J.s(viewer, "id");
        JsonObject am = s.get("members", J.s(a, "member_id"));
        JsonArray replies = new JsonArray();
        for (JsonElement e : J.a(a, "replies")) {
            JsonObject x = e.getAsJsonObject();
            JsonObject xm = s.get("members", J.s(x, "member_id"));
            JsonObject to = s.get("members", J.s(x, "reply_member_id"));
            replies.add(J.obj("id", J.s(x, "id"), "member_id", J.s(x, "member_id"), "nick_name", J.s(xm, "name"),
                    "photo", J.s(xm, "photo"), "content", J.s(x, "content"),
                    "like_count", String.valueOf(J.a(x, "like_member_ids").size()),
                    "is_like", J.has(J.a(x, "like_member_ids"), id) ? 1 : 0, "type", to == null ? 1 : 2,
                    "reply_member_name", J.s(to, "name")));
        }
        JsonArray likes = J.a(a, "like_member_ids");
        return Api.ok(J.obj("id", J.s(a, "id"), "answer", J.s(a, "content"), "create_time", J.s(a, "create_time"),
                "nick_name", J.s(am, "name"), "photo", J.s(am, "photo"), "is_cryptonym", J.i(a, "is_cryptonym", 0),
                "cryptonym_nick_name", "匿名用户", "cryptonym_photo", J.s(rules(s), "cryptonym_photo"),
                "is_already_reward", J.has(J.a(a, "paid_member_ids"), id) ? 1 : 0, "is_like", J.has(likes, id) ? 1 : 0,
                "like_count", likes.size(), "reply_count", J.a(a, "replies").size(), "landlord_like_count", landlordLikes(q),
                "reward_pub_member_id", J.s(q, "member_id"), "reply_list", replies));
    }

    /** type 1 likes, 0 takes the like back, on an answer (the viewer may see) or a reply. */
    private JsonObject like(Req r, Store s) {
        JsonObject m = r.login();
        String objId = r.need("obj_id", "点赞对象");
        JsonObject target = null;
        for (JsonObject q : s.all("reward_questions")) {
            for (JsonElement e : J.a(q, "answers")) {
                JsonObject a = e.getAsJsonObject();
                if (J.s(a, "id").equals(objId)) {
                    if (needsCost(q, a, m)) {
                        throw new Api.Fail("1036", "打赏后才能点赞");
                    }
                    target = a;
                } else if (reply(a, objId) != null) {
                    target = reply(a, objId);
                }
            }
        }
        if (target == null) {
            throw new Api.Fail("100343", "内容不存在");
        }
        JsonArray likes = J.a(target, "like_member_ids");
        if ("1".equals(r.s("type"))) {
            if (J.has(likes, J.s(m, "id"))) {
                throw new Api.Fail("1007", "已点赞");
            }
            likes.add(J.s(m, "id"));
        } else {
            J.remove(likes, J.s(m, "id"));
        }
        target.add("like_member_ids", likes);
        return Api.ok();
    }
}

/*
 * Stand-in of the app's server (Config.REQ_URL_REQ, makerstar_appserver): enterprises and teams
 *. Industries with their team counts ("全部" first: the team page searches in its first
 * industry), the enterprise show list (paged, by industry and keyword, with the member's
 * attention/support marks), an enterprise's detail and team, following, supporting with
 * impression tags and a reason (kind enterprise_supports), and the support fund: members give
 * their 金币 points ("fund") to an enterprise (kind support_funds).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class TeamApi implements Api.Area {

    static final String GET_INDUSTRYS = "/enterprise/show/getIndustrys_V101";
    static final String ENTERPRISE_SHOW_LIST = "/enterprise/show/list_V101";
    static final String ENTERPRISE_SHOW_DETAIL = "/enterprise/show/detail";
    static final String ENTERPRISE_DETAIL_MEMBER = "/enterprise/show/detailMembers";
    static final String ATTENTION = "/enterprise/show/attention";
    static final String CANCEL_ATTENTION = "/enterprise/show/cancelAttention";
    static final String RAND_IMPRESSIONS = "/enterprise/show/randImpressions";
    static final String SUPPORT = "/enterprise/show/support";
    static final String CANCEL_SUPPORT = "/enterprise/show/cancelSupport";
    static final String SUPPORT_IMPRESSION = "/enterprise/show/supportImpression";
    static final String AUTHORITY_IMPRESSIONS = "/enterprise/show/authorityImpressions";
    static final String SUPPORT_FUND_INFO = "/enterprise/show/getSupportFundInfo";
    static final String SUPPORT_FUND = "/enterprise/show/supportFund";
    static final String SUPPORT_FUND_RECORDS = "/enterprise/show/supportFundRecords";
    static final String ENT_SUPPORT_FUND_RECORDS = "/enterprise/show/entSupportFundRecords";
    /** H5 pages of an enterprise: its introduction (about_url, share_url) and its news (news_url). */
    static final String ABOUT_PAGE = "/enterprise/show/about/*";
    static final String NEWS_PAGE = "/enterprise/show/news/*";

    @Override
    public String[] paths() {
        return new String[]{GET_INDUSTRYS, ENTERPRISE_SHOW_LIST, ENTERPRISE_SHOW_DETAIL, ENTERPRISE_DETAIL_MEMBER,
                ATTENTION, CANCEL_ATTENTION, RAND_IMPRESSIONS, SUPPORT, CANCEL_SUPPORT, SUPPORT_IMPRESSION,
                AUTHORITY_IMPRESSIONS, SUPPORT_FUND_INFO, SUPPORT_FUND, SUPPORT_FUND_RECORDS, ENT_SUPPORT_FUND_RECORDS,
                ABOUT_PAGE, NEWS_PAGE};
    }

    @Override
    public JsonObject answer(String path, Req r, Store s) {
        switch (path) {
            case GET_INDUSTRYS: {
                JsonArray list = new JsonArray();
                list.add(J.obj("id", "0", "name", "全部", "image", "", "team_count", String.valueOf(s.all("enterprises").size())));
                for (JsonObject i : s.all("industries")) {
                    list.add(J.obj("id", J.s(i, "id"), "name", J.s(i, "name"), "image", J.s(i, "image"),
                            "team_count", String.valueOf(s.where("enterprises", "industry_id", J.s(i, "id")).size())));
                }
                return Api.ok(list);
            }
            case ENTERPRISE_SHOW_LIST:
                return showList(r, s);
            case ENTERPRISE_SHOW_DETAIL:
                return detail(r, s);
            case ENTERPRISE_DETAIL_MEMBER: {
                List<JsonObject> team = new ArrayList<JsonObject>();
                for (JsonObject m : team(s, enterprise(r, s))) {
                    JsonObject post = J.o(m, "post");
                    team.add(J.obj("id", J.s(m, "id"), "name", J.s(m, "name"), "icon", J.s(m, "photo"),
                            "post_name", J.s(post, "post_name")));
                }
                return Api.ok(Api.page(team, r).get("data"));
            }
            case ATTENTION: {
                JsonObject m = r.login();
                JsonObject e = enterprise(r, s);
                if (J.has(J.a(e, "attention_member_ids"), J.s(m, "id"))) {
                    throw new Api.Fail("1007", "已关注该企业");
                }
                EventApi.addTo(e, "attention_member_ids", J.s(m, "id"));
                return Api.ok();
            }
            case CANCEL_ATTENTION: {
                JsonObject m = r.login();
                JsonObject e = enterprise(r, s);
                if (!J.has(J.a(e, "attention_member_ids"), J.s(m, "id"))) {
                    throw new Api.Fail("1008", "未关注该企业");
                }
                J.remove(J.a(e, "attention_member_ids"), J.s(m, "id"));
                return Api.ok();
            }
            case RAND_IMPRESSIONS: {
                // every impression tag, in a new order each time, with this enterprise's counts
                Map<String, Integer> counts = impressionCounts(s, J.s(enterprise(r, s), "id"));
                List<JsonObject> tags = s.all("impression_tags");
                Collections.shuffle(tags);
                JsonArray list = new JsonArray();
                for (JsonObject t : tags) {
                    Integer n = counts.get(J.s(t, "content"));
                    list.add(J.obj("content", J.s(t, "content"), "count", String.valueOf(n == null ? 0 : n)));
                }
                return Api.ok(list);
            }
            case SUPPORT:
                return support(r, s);
            case CANCEL_SUPPORT: {
                JsonObject m = r.login();
                JsonObject e = enterprise(r, s);
                if (!J.has(J.a(e, "support_member_ids"), J.s(m, "id"))) {
                    throw new Api.Fail("1008", "您还没有支持该企业");
                }
                J.remove(J.a(e, "support_member_ids"), J.s(m, "id"));
                for (JsonObject sup : supports(s, J.s(e, "id"))) {
                    if (J.s(sup, "member_id").equals(J.s(m, "id"))) {
                        s.remove("enterprise_supports", sup);
                    }
                }
                return Api.ok();
            }
            case SUPPORT_IMPRESSION:
                return supportImpression(r, s);
            case AUTHORITY_IMPRESSIONS: {
                JsonObject e = enterprise(r, s);
                return Api.ok(J.obj("support_impressions", impressions(s, J.s(e, "id")),
                        "support_comments", Api.page(comments(s, J.s(e, "id")), r)));
            }
            case SUPPORT_FUND_INFO: {
                JsonObject m = r.login();
                JsonObject e = enterprise(r, s);
                int given = 0;
                for (JsonObject f : s.where("support_funds", "member_id", J.s(m, "id"))) {
                    given += J.s(f, "enterprise_id").equals(J.s(e, "id")) ? J.i(f, "fund", 0) : 0;
                }
                return Api.ok(J.obj("balance", J.i(J.o(m, "points"), "fund", 0), "supported", given));
            }
            case SUPPORT_FUND:
                return supportFund(r, s);
            case SUPPORT_FUND_RECORDS: {
                JsonObject m = r.login();
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject f : AccountApi.newestFirst(s.where("support_funds", "member_id", J.s(m, "id")), "create_date")) {
                    list.add(J.obj("enterprise_name", J.s(s.get("enterprises", J.s(f, "enterprise_id")), "name"),
                            "fund", J.s(f, "fund"), "create_date", J.s(f, "create_date")));
                }
                return Api.ok(Api.page(list, r));
            }
            case ENT_SUPPORT_FUND_RECORDS: {
                JsonObject e = enterprise(r, s);
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject f : AccountApi.newestFirst(s.where("support_funds", "enterprise_id", J.s(e, "id")), "create_date")) {
                    JsonObject giver = s.get("members", J.s(f, "member_id"));
                    list.add(J.obj("member_name", J.s(giver, "name"), "member_pic", J.s(giver, "photo"),
                            "fund", J.s(f, "fund"), "create_date", J.s(f, "create_date")));
                }
                JsonObject page = Api.page(list, r);
                page.addProperty("support_fund_total", String.valueOf(J.i(e, "support_fund_total", 0)));
                return Api.ok(page);
            }
            case ABOUT_PAGE: {
                JsonObject e = s.need("enterprises", r.path.substring(r.path.lastIndexOf('/') + 1), "企业");
                return Api.page(J.s(e, "name"), J.s(e, "company_overview"), J.s(e, "about_us"));
            }
            case NEWS_PAGE: {
                JsonObject e = s.need("enterprises", r.path.substring(r.path.lastIndexOf('/') + 1), "企业");
                List<String> lines = new ArrayList<String>();
                for (JsonElement n : J.a(e, "news")) {
                    lines.add(J.s(n.getAsJsonObject(), "event_time") + " " + J.s(n.getAsJsonObject(), "content"));
                }
                return Api.page(J.s(e, "name") + "动态", lines.toArray(new String[0]));
            }
            default:
                throw new Api.Fail("9999", "接口不存在");
        }
    }

    private static JsonObject enterprise(Req r, Store s) {
        return s.need("enterprises", r.need("enterprise_id", "企业"), "企业");
    }

    private JsonObject showList(Req r, Store s) {
        JsonObject m = r.member();
        String industry = r.s("industrys_id");
        String keyword = r.s("keyword");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject e : s.all("enterprises")) {
            if (!industry.isEmpty() && !"0".equals(industry) && !industry.equals(J.s(e, "industry_id"))) {
                continue;
            }
            if (!keyword.isEmpty() && !J.s(e, "name").contains(keyword) && !J.s(e, "company_overview").contains(keyword)) {
                continue;
            }
            found.add(e);
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return J.i(a, "ranking", 9999) - J.i(b, "ranking", 9999);
            }
        });
        List<JsonObject> shown = new ArrayList<JsonObject>();
        for (JsonObject e : found) {
            shown.add(show(e, m, s));
        }
        int given = 0;
        int all = 0;
        for (JsonObject e : s.all("enterprises")) {
            all += J.a(e, "support_member_ids").size();
            if (m != null && J.has(J.a(e, "support_member_ids"), J.s(m, "id"))) {
                given++;
            }
        }
        String oa = r.has("oa_id") ? r.s("oa_id") : UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        return Api.ok(J.obj("oa_id", oa, "member_support_count", given, "share_randow_count", all,
                "share_url", "https://" + r.header("host") + Backend.CONTEXT + HomeApi.config(s, "team_share_url"),
                "page", Api.page(shown, r)));
    }

    /** An enterprise as EnterpriseShowEntity reads it, with the member's own marks. */
    static JsonObject show(JsonObject e, JsonObject m, Store s) {
        JsonObject industry = s.get("industries", J.s(e, "industry_id"));
        String me = m == null ? "" : J.s(m, "id");
        return J.obj("id", J.s(e, "id"), "name", J.s(e, "name"), "img", J.s(e, "img"),
                "desc", J.s(e, "company_overview"),
                "city_and_industry", J.s(e, "city") + (industry == null ? "" : " | " + J.s(industry, "name")),
                "ranking", J.s(e, "ranking"),
                "attention_count", String.valueOf(J.a(e, "attention_member_ids").size()),
                "support_count", String.valueOf(J.a(e, "support_member_ids").size()),
                "is_attention", J.has(J.a(e, "attention_member_ids"), me) ? "1" : "0",
                "is_support", J.has(J.a(e, "support_member_ids"), me) ? "1" : "0",
                "is_facilitator", J.s(e, "is_facilitator"), "support_members", supporters(s, e));
    }

    /** Supporters' avatars as MemberEntity. */
    private static JsonArray supporters(Store s, JsonObject e) {
        JsonArray list = new JsonArray();
        for (JsonElement id : J.a(e, "support_member_ids")) {
            JsonObject sm = s.get("members", id.getAsString());
            if (sm != null) {
                list.add(J.obj("img", J.s(sm, "photo")));
            }
        }
        return list;
    }

    /** The members whose post is at the enterprise. */
    private static List<JsonObject> team(Store s, JsonObject e) {
        List<JsonObject> team = new ArrayList<JsonObject>();
        for (JsonObject m : s.all("members")) {
            if (J.s(J.o(m, "post"), "enterprise_id").equals(J.s(e, "id"))) {
                team.add(m);
            }
        }
        return team;
    }

    /** The detail as ShowMakerDetailEntity; each view is counted. */
    private JsonObject detail(Req r, Store s) {
        JsonObject e = enterprise(r, s);
        e.addProperty("browse_count", J.i(e, "browse_count", 0) + 1);
        JsonObject d = show(e, r.member(), s);
        JsonObject industry = s.get("industries", J.s(e, "industry_id"));
        JsonArray members = new JsonArray();
        for (JsonObject m : team(s, e)) {
            members.add(J.obj("img", J.s(m, "photo")));
        }
        String base = "https://" + r.header("host") + Backend.CONTEXT;
        d.addProperty("city_industry_scale", J.s(e, "city") + (industry == null ? "" : " | " + J.s(industry, "name"))
                + (J.s(e, "scale").isEmpty() ? "" : " | " + J.s(e, "scale")));
        d.addProperty("about_us_overview", J.s(e, "about_us"));
        d.addProperty("about_url", base + ABOUT_PAGE.replace("*", J.s(e, "id")));
        d.addProperty("share_url", base + ABOUT_PAGE.replace("*", J.s(e, "id")));
        d.addProperty("news_url", base + NEWS_PAGE.replace("*", J.s(e, "id")));
        d.addProperty("browse_count", String.valueOf(J.i(e, "browse_count", 0)));
        d.addProperty("share_randow_count", String.valueOf(J.a(e, "support_member_ids").size()));
        d.add("news", J.a(e, "news").deepCopy());
        d.add("projects", new JsonArray());
        d.add("enterprise_members", members);
        return Api.ok(d);
    }

    /** Support with the picked impressions (texts joined by ",") and a reason; supporting also follows. */
    private JsonObject support(Req r, Store s) {
        JsonObject m = r.login();
        JsonObject e = enterprise(r, s);
        String me = J.s(m, "id");
        if (J.has(J.a(e, "support_member_ids"), me)) {
            throw new Api.Fail("1007", "您已支持过该企业");
        }
        JsonArray picked = new JsonArray();
        for (String t : r.s("impressions").split(",")) {
            if (!t.trim().isEmpty()) {
                if (s.first("impression_tags", "content", t.trim()) == null) {
                    throw new Api.Fail("0002", "印象标签不存在：" + t.trim());
                }
                picked.add(t.trim());
            }
        }
        String content = r.s("content");
        Members.checkWords(s, content);
        s.add("enterprise_supports", J.obj("id", s.nextId("enterprise_supports"), "enterprise_id", J.s(e, "id"),
                "member_id", me, "impressions", picked, "content", content, "create_date", J.now()));
        EventApi.addTo(e, "support_member_ids", me);
        EventApi.addTo(e, "attention_member_ids", me);
        return Api.ok();
    }

    private static List<JsonObject> supports(Store s, String enterpriseId) {
        return AccountApi.newestFirst(s.where("enterprise_supports", "enterprise_id", enterpriseId), "create_date");
    }

    private static Map<String, Integer> impressionCounts(Store s, String enterpriseId) {
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (JsonObject sup : supports(s, enterpriseId)) {
            for (JsonElement t : J.a(sup, "impressions")) {
                Integer n = counts.get(t.getAsString());
                counts.put(t.getAsString(), n == null ? 1 : n + 1);
            }
        }
        return counts;
    }

    /** The impressions given to the enterprise, most given first, as Impression. */
    private static JsonArray impressions(Store s, String enterpriseId) {
        List<Map.Entry<String, Integer>> list = new ArrayList<Map.Entry<String, Integer>>(impressionCounts(s, enterpriseId).entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> a, Map.Entry<String, Integer> b) {
                return b.getValue() - a.getValue();
            }
        });
        JsonArray out = new JsonArray();
        for (Map.Entry<String, Integer> c : list) {
            out.add(J.obj("content", c.getKey(), "count", String.valueOf(c.getValue())));
        }
        return out;
    }

    /** The supporters' reasons, newest first, as Comment. */
    private static List<JsonObject> comments(Store s, String enterpriseId) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject sup : supports(s, enterpriseId)) {
            JsonObject giver = s.get("members", J.s(sup, "member_id"));
            if (!J.s(sup, "content").isEmpty() && giver != null) {
                list.add(J.obj("memberName", J.s(giver, "name"), "memberPic", J.s(giver, "photo"), "comment", J.s(sup, "content")));
            }
        }
        return list;
    }

    /** The detail's support section as SupportEntity: the three newest reasons. */
    private JsonObject supportImpression(Req r, Store s) {
        JsonObject e = enterprise(r, s);
        List<JsonObject> comments = comments(s, J.s(e, "id"));
        return Api.ok(J.obj("support_fund_total", String.valueOf(J.i(e, "support_fund_total", 0)),
                "support_count", String.valueOf(J.a(e, "support_member_ids").size()),
                "support_impressions", impressions(s, J.s(e, "id")),
                "support_comments", J.arr(comments.subList(0, Math.min(3, comments.size()))),
                "support_members", supporters(s, e)));
    }

    /** Gives fund (a positive whole number) of the member's 金币 to the enterprise. */
    private JsonObject supportFund(Req r, Store s) {
        JsonObject m = r.login();
        JsonObject e = enterprise(r, s);
        int fund;
        try {
            fund = Integer.parseInt(r.need("fund", "支持数额"));
        } catch (NumberFormatException ex) {
            throw new Api.Fail("0002", "请输入支持的贝利数");
        }
        if (fund <= 0) {
            throw new Api.Fail("0002", "请输入支持的贝利数");
        }
        if (fund > J.i(J.o(m, "points"), "fund", 0)) {
            throw new Api.Fail(PayApi.NO_BALANCE, "可用支持基金不足");
        }
        Members.addPoints(s, m, "fund", -fund, "支持企业：" + J.s(e, "name"), null);
        e.addProperty("support_fund_total", J.i(e, "support_fund_total", 0) + fund);
        s.add("support_funds", J.obj("id", s.nextId("support_funds"), "enterprise_id", J.s(e, "id"),
                "member_id", J.s(m, "id"), "fund", String.valueOf(fund), "create_date", J.now()));
        return Api.ok();
    }
}

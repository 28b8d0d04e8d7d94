/*
 * Stand-in of the app's server (Config.REQ_URL_REQ, makerstar_appserver): the entrepreneurship
 * programme. A programme is an event carrying a "programme" object (its fee, where the
 * business plan goes, its agreement); its news are kind programme_news. A member's application
 * (kind team_applies, one per member and programme) is saved in two steps through APPLY: contact,
 * company and the identity card / business licence photos (Base64 JPEGs, kept as files below
 * /userfiles/teamentered/), then the project, which submits it (apply_status "1"). The option
 * lists are kind team_options. Projects up for the vote are kind vote_teams; a member votes once
 * per project while the programme runs.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class EntrepreneurApi implements Api.Area {

    static final String INDEX = "/teamentered/index";
    static final String INDEX_NEWS = "/teamentered/getActivityNews";
    static final String APPLY_DETAIL = "/teamentered/applyDetails";
    static final String APPLY = "/teamentered/applyv2";
    static final String GET_EDUCATION = "/teamentered/getEducation";
    static final String GET_PROJECT_PHASES = "/teamentered/getProjectPhases";
    static final String GET_PROJECT_DOMAINS = "/teamentered/getProjectDomains";
    static final String VOTE_LIST = "/teamentered/vote/list";
    static final String VOTE_DETAIL = "/teamentered/vote/detail";
    static final String VOTE_VOTE = "/teamentered/vote/vote";
    /** H5 page of a programme's sign-up agreement (url_honesty_and_invesright). */
    static final String AGREEMENT = "/teamentered/agreement/*";

    /** The fields of step 1, as SignUpDetailEntity names them. */
    private static final String[] STEP1 = {"company_name", "company_email", "organization_code", "entered_linkman",
            "entered_tel", "entered_email"};

    @Override
    public String[] paths() {
        return new String[]{INDEX, INDEX_NEWS, APPLY_DETAIL, APPLY, GET_EDUCATION, GET_PROJECT_PHASES,
                GET_PROJECT_DOMAINS, VOTE_LIST, VOTE_DETAIL, VOTE_VOTE, AGREEMENT};
    }

    @Override
    public JsonObject answer(String path, Req r, Store s) {
        switch (path) {
            case INDEX:
                return index(r, s);
            case INDEX_NEWS: {
                JsonObject e = programme(s, r.s("activity_id"));
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject n : AccountApi.newestFirst(s.where("programme_news", "activity_id", J.s(e, "id")), "create_date")) {
                    list.add(J.pick(n, "id", "title", "content", "create_date"));
                }
                return Api.ok(Api.page(list, r));
            }
            case APPLY_DETAIL: {
                JsonObject m = r.login();
                if (!r.has("apply_id")) {
                    return Api.ok(new JsonObject());
                }
                return Api.ok(J.obj("applyInfo", applyInfo(s, myApply(s, m, r.s("apply_id")))));
            }
            case APPLY:
                return apply(r, s);
            case GET_EDUCATION:
                return Api.ok(options(s, "education"));
            case GET_PROJECT_PHASES:
                return Api.ok(options(s, "phases"));
            case GET_PROJECT_DOMAINS:
                return Api.ok(options(s, "domains"));
            case VOTE_LIST: {
                JsonObject e = programme(s, r.s("activity_id"));
                JsonObject m = r.member();
                List<JsonObject> list = new ArrayList<JsonObject>();
                List<JsonObject> ranked = ranked(s, J.s(e, "id"));
                for (int i = 0; i < ranked.size(); i++) {
                    list.add(vote(ranked.get(i), i + 1, m, s));
                }
                JsonObject page = Api.page(list, r);
                page.addProperty("title", J.s(e, "title"));
                return Api.ok(page);
            }
            case VOTE_DETAIL: {
                JsonObject t = s.need("vote_teams", r.need("team_id", "项目"), "项目");
                return Api.ok(vote(t, ranked(s, J.s(t, "activity_id")).indexOf(t) + 1, r.member(), s));
            }
            case VOTE_VOTE: {
                JsonObject m = r.login();
                JsonObject t = s.need("vote_teams", r.need("team_id", "项目"), "项目");
                JsonObject e = s.get("events", J.s(t, "activity_id"));
                if (e != null && EventApi.activeStatus(e) == 1) {
                    throw new Api.Fail("1031", "投票已结束");
                }
                if (J.has(J.a(t, "voter_member_ids"), J.s(m, "id"))) {
                    throw new Api.Fail("1035", "您已为该项目投过票");
                }
                EventApi.addTo(t, "voter_member_ids", J.s(m, "id"));
                return Api.ok(J.obj("msg", "投票成功"));
            }
            case AGREEMENT: {
                JsonObject e = programme(s, r.path.substring(r.path.lastIndexOf('/') + 1));
                return Api.page(J.s(e, "title") + "报名协议", J.s(J.o(e, "programme"), "agreement"));
            }
            default:
                throw new Api.Fail("9999", "接口不存在");
        }
    }

    /** The event that is a programme. */
    private static JsonObject programme(Store s, String id) {
        JsonObject e = s.get("events", id);
        if (e == null || J.o(e, "programme") == null) {
            throw new Api.Fail("100343", "活动不存在");
        }
        return e;
    }

    private JsonObject index(Req r, Store s) {
        JsonObject e = programme(s, r.s("activity_id"));
        JsonObject p = J.o(e, "programme");
        JsonObject m = r.member();
        JsonObject mine = m == null ? null : applyOf(s, m, J.s(e, "id"));
        return Api.ok(J.obj("title", J.s(e, "title"), "pic", J.s(e, "image"), "content", J.s(e, "description"),
                "entered_money", J.s(p, "entered_money"), "to_email", J.s(p, "to_email"),
                "url_honesty", "", "url_invesright", "", "match_addshow_url", "",
                "url_honesty_and_invesright", "https://" + r.header("host") + Backend.CONTEXT + AGREEMENT.replace("*", J.s(e, "id")),
                "apply_id", J.s(mine, "id"), "apply_status", mine == null ? "0" : J.s(mine, "apply_status")));
    }

    private static JsonObject applyOf(Store s, JsonObject m, String activityId) {
        for (JsonObject a : s.where("team_applies", "member_id", J.s(m, "id"))) {
            if (J.s(a, "activity_id").equals(activityId)) {
                return a;
            }
        }
        return null;
    }

    private static JsonObject myApply(Store s, JsonObject m, String applyId) {
        JsonObject a = s.get("team_applies", applyId);
        if (a == null || !J.s(a, "member_id").equals(J.s(m, "id"))) {
            throw new Api.Fail("100343", "报名信息不存在");
        }
        return a;
    }

    /** The application as SignUpDetailEntity. */
    private static JsonObject applyInfo(Store s, JsonObject a) {
        JsonObject info = J.pick(a, "activity_id", "company_name", "company_email", "organization_code", "entered_linkman",
                "entered_tel", "entered_email", "identity_card_img", "business_license_img", "project_name",
                "project_descript", "project_phases", "project_domain_id", "project_valuation", "fundraising",
                "assignment", "is_addshow", "is_agree", "teams");
        info.addProperty("project_phases_name", J.s(s.get("team_options", J.s(a, "project_phases")), "text"));
        info.addProperty("project_domain_name", J.s(s.get("team_options", J.s(a, "project_domain_id")), "text"));
        return info;
    }

    /**
     * Saves step 1 (creating the application when the member has none for the programme), and
     * with a project name step 2, which submits it.
     */
    private JsonObject apply(Req r, Store s) {
        JsonObject m = r.login();
        JsonObject e = programme(s, r.s("activity_id"));
        JsonObject a = r.has("apply_id") ? myApply(s, m, r.s("apply_id")) : applyOf(s, m, J.s(e, "id"));
        String company = r.need("company_name", "公司名称");
        if (company.length() < 2 || company.length() > 30) {
            throw new Api.Fail("0002", "公司名称字数为2-30字");
        }
        r.need("entered_linkman", "项目创始人姓名");
        if (!r.need("entered_tel", "项目创始人手机号").matches("1\\d{10}")) {
            throw new Api.Fail("0002", "项目创始人电话格式不正确");
        }
        if (!r.need("entered_email", "项目创始人邮箱").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Api.Fail("0002", "项目创始人邮箱格式不正确");
        }
        boolean submit = r.has("project_name");
        if (submit) {
            r.need("project_descript", "项目简介");
            option(s, r.need("project_phases", "项目阶段"), "phases", "项目阶段");
            option(s, r.need("project_domain_id", "项目领域"), "domains", "项目领域");
            if (!"1".equals(r.s("is_agree"))) {
                throw new Api.Fail("0001", "请阅读并同意报名协议");
            }
        }
        JsonArray teams = new JsonArray();
        if (submit) {
            try {
                for (JsonElement t : JsonParser.parseString(r.s("teams")).getAsJsonArray()) {
                    if (!J.s(t.getAsJsonObject(), "real_name").isEmpty()) {
                        teams.add(J.obj("real_name", J.s(t.getAsJsonObject(), "real_name")));
                    }
                }
            } catch (RuntimeException ex) {
                throw new Api.Fail("0002", "teams格式错误");
            }
            if (teams.size() == 0) {
                throw new Api.Fail("0001", "请添加创始团队成员");
            }
        }
        if (a == null) {
            a = J.obj("id", s.nextId("team_applies"), "activity_id", J.s(e, "id"), "member_id", J.s(m, "id"),
                    "apply_status", "0", "create_date", J.now());
        }
        String card = photos(r, s, "identity_card_img", J.s(a, "id") + "-card");
        String license = photos(r, s, "business_license_img", J.s(a, "id") + "-license");
        if (license.isEmpty() && J.s(a, "business_license_img").isEmpty()) {
            throw new Api.Fail("0001", "请上传营业执照");
        }
        if (card.isEmpty() && J.s(a, "identity_card_img").isEmpty()) {
            throw new Api.Fail("0001", "请上传身份证");
        }
        for (String k : STEP1) {
            a.addProperty(k, r.s(k));
        }
        if (!card.isEmpty()) {
            a.addProperty("identity_card_img", card);
        }
        if (!license.isEmpty()) {
            a.addProperty("business_license_img", license);
        }
        if (submit) {
            for (String k : new String[]{"project_name", "project_descript", "project_phases", "project_domain_id",
                    "project_valuation", "fundraising", "assignment", "is_addshow", "is_agree"}) {
                a.addProperty(k, r.s(k));
            }
            a.add("teams", teams);
            a.addProperty("apply_status", "1");
            a.addProperty("submit_date", J.now());
        }
        if (s.get("team_applies", J.s(a, "id")) == null) {
            s.add("team_applies", a);
        }
        return Api.ok(J.obj("apply_id", J.s(a, "id")));
    }

    /** Keeps the Base64 JPEGs sent in the form field as files; answers their paths joined by ",", "" when none. */
    private static String photos(Req r, Store s, String field, String name) {
        StringBuilder paths = new StringBuilder();
        String[] parts = r.s(field).split(",");
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].trim().isEmpty()) {
                continue;
            }
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(parts[i].trim());
            } catch (IllegalArgumentException ex) {
                throw new Api.Fail("0002", "图片格式错误");
            }
            if (bytes.length < 2 || (bytes[0] & 0xff) != 0xff || (bytes[1] & 0xff) != 0xd8) {
                throw new Api.Fail("0002", "图片格式错误");
            }
            String path = "/userfiles/teamentered/" + name + "-" + i + "-" + System.currentTimeMillis() + ".jpg";
            s.putFile(path, bytes);
            paths.append(paths.length() > 0 ? "," : "").append(path);
        }
        return paths.toString();
    }

    private static void option(Store s, String id, String type, String label) {
        JsonObject o = s.get("team_options", id);
        if (o == null || !type.equals(J.s(o, "type"))) {
            throw new Api.Fail("0002", label + "不存在");
        }
    }

    private static JsonArray options(Store s, String type) {
        JsonArray list = new JsonArray();
        for (JsonObject o : s.where("team_options", "type", type)) {
            list.add(J.pick(o, "id", "text"));
        }
        return list;
    }

    /** The programme's projects, most votes first. */
    private static List<JsonObject> ranked(Store s, String activityId) {
        List<JsonObject> list = s.where("vote_teams", "activity_id", activityId);
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return J.a(b, "voter_member_ids").size() - J.a(a, "voter_member_ids").size();
            }
        });
        return list;
    }

    /** A project as VoteEntity; is_vote "1" once the member has voted for it. */
    private static JsonObject vote(JsonObject t, int ranking, JsonObject m, Store s) {
        return J.obj("team_id", J.s(t, "id"), "project_logo", J.s(t, "project_logo"), "project_name", J.s(t, "project_name"),
                "principal", J.s(t, "principal"), "project_intro", J.s(t, "project_intro"),
                "project_phases_name", J.s(s.get("team_options", J.s(t, "project_phases")), "text"),
                "fundraising", J.s(t, "fundraising"), "vote_count", String.valueOf(J.a(t, "voter_member_ids").size()),
                "is_vote", m != null && J.has(J.a(t, "voter_member_ids"), J.s(m, "id")) ? "1" : "0", "ranking", ranking);
    }
}

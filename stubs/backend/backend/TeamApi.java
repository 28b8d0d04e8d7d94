/*
 * Stand-in of the app's server (Config.REQ_URL_REQ, makerstar_appserver): enterprises and teams
 * (job 19). So far what the home tab's team page (Tab1TeamFragment) calls: industries with their
 * team counts and the enterprise show list (paged, by industry and keyword, with the member's
 * attention/support marks).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

final class TeamApi implements Api.Area {

    static final String GET_INDUSTRYS = "/enterprise/show/getIndustrys_V101";
    static final String ENTERPRISE_SHOW_LIST = "/enterprise/show/list_V101";

    @Override
    public String[] paths() {
        return new String[]{GET_INDUSTRYS, ENTERPRISE_SHOW_LIST};
    }

    @Override
    public JsonObject answer(String path, Req r, Store s) {
        switch (path) {
            case GET_INDUSTRYS: {
                JsonArray list = new JsonArray();
                for (JsonObject i : s.all("industries")) {
                    list.add(J.obj("id", J.s(i, "id"), "name", J.s(i, "name"), "image", J.s(i, "image"),
                            "team_count", String.valueOf(s.where("enterprises", "industry_id", J.s(i, "id")).size())));
                }
                return Api.ok(list);
            }
            case ENTERPRISE_SHOW_LIST:
                return showList(r, s);
            default:
                throw new Api.Fail("9999", "接口不存在");
        }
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
        JsonArray supporters = new JsonArray();
        for (JsonElement id : J.a(e, "support_member_ids")) {
            JsonObject sm = s.get("members", id.getAsString());
            if (sm != null) {
                supporters.add(J.obj("img", J.s(sm, "photo")));
            }
        }
        return J.obj("id", J.s(e, "id"), "name", J.s(e, "name"), "img", J.s(e, "img"),
                "desc", J.s(e, "company_overview"),
                "city_and_industry", J.s(e, "city") + (industry == null ? "" : " | " + J.s(industry, "name")),
                "ranking", J.s(e, "ranking"),
                "attention_count", String.valueOf(J.a(e, "attention_member_ids").size()),
                "support_count", String.valueOf(J.a(e, "support_member_ids").size()),
                "is_attention", J.has(J.a(e, "attention_member_ids"), me) ? "1" : "0",
                "is_support", J.has(J.a(e, "support_member_ids"), me) ? "1" : "0",
                "is_facilitator", J.s(e, "is_facilitator"), "support_members", supporters);
    }
}

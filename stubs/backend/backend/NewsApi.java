/*
 * Stand-in of the app's server (Config.REQ_URL_REQ, makerstar_appserver): news: maker
 * headlines (list; publish and delete by administrators), articles (list, detail data and their
 * H5 pages), CMS content pages (also as document-catalogue entries), industry channels with their
 * agents, and config values by key.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

final class NewsApi implements Api.Area {

    static final String QUERY_HEADLINES_INFO = "/maker/headlines/page";
    static final String DELETE_HEADLINE_BY_ID = "/maker/headlines/remove";
    static final String SAVE_HEADLINES = "/maker/headlines/save";
    static final String ARTICLE_PAGE_LIST = "/article/pageList";
    static final String ARTICLE_DETAIL_DATA = "/article/detailData";
    static final String ARTICLE_DETAIL = "/article/detail/*";
    static final String ARTICLE_SHARE = "/article/share/*";
    static final String CMS_NEWS_DETAIL = "/mobile/cms/newsDetail/*";
    static final String CMS_VIEW = "/mobile/cms/view_V101";
    static final String ENTRYDETAIL = "/f/entry/fw";
    static final String GET_LIST = "/enterprise/channel/getList";
    static final String AGENT_LIST = "/enterprise/channel/agentList";
    static final String SHOW_DETAIL = "/enterprise/channel/showDetail";
    static final String GET_CONFIG_BY_KEY = "/common/getConfigByKey";

    @Override
    public String[] paths() {
        return new String[]{QUERY_HEADLINES_INFO, DELETE_HEADLINE_BY_ID, SAVE_HEADLINES, ARTICLE_PAGE_LIST,
                ARTICLE_DETAIL_DATA, ARTICLE_DETAIL, ARTICLE_SHARE, CMS_NEWS_DETAIL, CMS_VIEW, ENTRYDETAIL, GET_LIST, AGENT_LIST,
                SHOW_DETAIL, GET_CONFIG_BY_KEY};
    }

    @Override
    public JsonObject answer(String path, Req r, Store s) {
        String last = r.path.substring(r.path.lastIndexOf('/') + 1);
        switch (path) {
            case QUERY_HEADLINES_INFO: {
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject h : AccountApi.newestFirst(s.all("headlines"), "create_date")) {
                    list.add(J.pick(h, "id", "title", "img", "type_name", "url", "create_date"));
                }
                return Api.ok(Api.page(list, r));
            }
            case DELETE_HEADLINE_BY_ID: {
                admin(r);
                JsonObject h = s.need("headlines", r.need("id", "头条"), "头条");
                s.remove("headlines", h);
                return Api.ok();
            }
            case SAVE_HEADLINES:
                return saveHeadlines(r, s);
            case ARTICLE_PAGE_LIST: {
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject a : AccountApi.newestFirst(s.all("articles"), "create_date")) {
                    list.add(J.pick(a, "id", "title", "label", "image", "create_date"));
                }
                return Api.ok(Api.page(list, r));
            }
            case ARTICLE_DETAIL_DATA: {
                JsonObject a = s.need("articles", r.need("id", "文章"), "文章");
                return Api.ok(J.pick(a, "id", "title", "label", "image", "create_date", "author"));
            }
            case ARTICLE_DETAIL:
            case ARTICLE_SHARE: {
                JsonObject a = s.get("articles", last);
                if (a == null) {
                    return Api.page("文章不存在", "该文章已删除或不存在。");
                }
                return Api.page(J.s(a, "title"), J.s(a, "label") + " · " + J.s(a, "author") + " · " + J.s(a, "create_date"),
                        J.s(a, "content"));
            }
            case CMS_NEWS_DETAIL:
            case CMS_VIEW:
            case ENTRYDETAIL: {
                JsonObject c = s.get("cms_contents", CMS_NEWS_DETAIL.equals(path) ? last
                        : r.s(CMS_VIEW.equals(path) ? "contentId" : "id"));
                if (c == null) {
                    return Api.page("内容不存在", "该内容已下线或不存在。");
                }
                return Api.page(J.s(c, "title"), J.s(c, "create_date"), J.s(c, "content"));
            }
            case GET_LIST: {
                JsonArray list = new JsonArray();
                for (JsonObject c : s.all("channels")) {
                    list.add(J.obj("channel_id", J.s(c, "id"), "name", J.s(c, "name"), "icon", J.s(c, "icon"),
                            "link", J.s(c, "link"), "remark", J.s(c, "remark")));
                }
                return Api.ok(J.obj("channel_list", list));
            }
            case AGENT_LIST: {
                JsonObject channel = s.need("channels", r.need("channel_id", "频道"), "频道");
                JsonArray list = new JsonArray();
                for (JsonObject a : s.where("channel_agents", "channel_id", J.s(channel, "id"))) {
                    JsonObject m = s.get("members", J.s(a, "member_id"));
                    if (m == null) {
                        continue;
                    }
                    JsonObject card = Members.card(m);
                    card.addProperty("enterprise_name", J.s(a, "enterprise_name"));
                    card.addProperty("phone", J.s(a, "phone"));
                    list.add(card);
                }
                return Api.ok(list);
            }
            case SHOW_DETAIL: {
                JsonObject channel = s.need("channels", r.need("channel_id", "频道"), "频道");
                return Api.ok(J.obj("channel_id", J.s(channel, "id"), "name", J.s(channel, "name"),
                        "group_id", J.s(channel, "group_id"), "link", J.s(channel, "link")));
            }
            case GET_CONFIG_BY_KEY: {
                String key = r.need("key", "key");
                JsonObject c = s.first("configs", "key", key);
                if (c == null) {
                    throw new Api.Fail("100343", "配置不存在");
                }
                return Api.ok(J.el(J.s(c, "value")));
            }
            default:
                throw new Api.Fail("9999", "接口不存在");
        }
    }

    private static JsonObject admin(Req r) {
        JsonObject m = r.login();
        if (!"1".equals(J.s(m, "is_administrator"))) {
            throw new Api.Fail("1009", "没有操作权限");
        }
        return m;
    }

    /** news_list: a JSON array of {title, url}; each becomes a headline of the administrator. */
    private JsonObject saveHeadlines(Req r, Store s) {
        JsonObject m = admin(r);
        JsonArray news;
        try {
            JsonElement e = JsonParser.parseString(r.need("news_list", "头条内容"));
            news = e.getAsJsonArray();
        } catch (RuntimeException ex) {
            throw new Api.Fail("0002", "头条内容格式错误");
        }
        if (news.size() == 0) {
            throw new Api.Fail("0001", "头条内容不能为空");
        }
        for (JsonElement e : news) {
            JsonObject n = e.getAsJsonObject();
            if (J.s(n, "title").isEmpty() || !J.s(n, "url").matches("^https?://.+")) {
                throw new Api.Fail("0002", "每条头条需要标题和http(s)链接");
            }
        }
        for (JsonElement e : news) {
            JsonObject n = e.getAsJsonObject();
            s.add("headlines", J.obj("type_name", "头条", "title", J.s(n, "title"), "url", J.s(n, "url"), "img", "",
                    "member_id", J.s(m, "id"), "create_date", J.now()));
        }
        return Api.ok();
    }
}

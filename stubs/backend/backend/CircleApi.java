/*
 * Stand-in of the app's server (Config.REQ_URL_REQ, makerstar_appserver): the circle feed, circles and follows.
 * Feeds (kind "feeds": member_id, group_id, content with the app's <ovu100> @ marks, imgs /
 * imgs_thumbnails uploaded through Qiniu, like_member_ids, replies), circles ("circle_groups" of a
 * "circle_group_types" category, with manager_ids and member_ids), follows ("member_follows") and
 * what the server tells a member about them ("circle_notices": type 0 comment, 1 reply, 2 like,
 * 3 @, 4 follow, 5 asked to follow; read "1" once listed), from which the @我的 / 评论我的 / 赞我的 /
 * 圈子通知 lists and the counts are answered.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class CircleApi implements Api.Area {

    static final String GET_COUNT = "/circlefeed/getCount";
    static final String FEED_NEWS_LIST = "/circlefeed/list_V102";
    static final String GROUP_PUBLISH_V3 = "/circlefeed/publish_v3";
    static final String FEED_DETAIL = "/circlefeed/detail_V102";
    static final String FEED_SHARE = "/circlefeed/share/*";
    static final String FEED_LIKE = "/circlefeed/like";
    static final String FEED_REPLY_V2 = "/circlefeed/reply_v2";
    static final String DEL_FEED = "/circlefeed/delFeed";
    static final String DEL_FEED_REPLY = "/circlefeed/delFeedReply";
    static final String WHISTLEBLOWING = "/circlefeed/whistleblowing";
    static final String AT_MEMBER_LIST = "/circlefeed/atMemberList";
    static final String AT_MY = "/circlefeed/atMy";
    static final String REPLY_MY = "/circlefeed/replyMy_V102";
    static final String LIKE_MY = "/circlefeed/likeMy_V102";
    static final String CIRCLE_MSG_LIST = "/circlefeed/pageAllCricleNotice";
    static final String DYNAMIC_EXIST = "/app/top/dynamic/exist";
    static final String ADMINISTRATOR_OPERATING = "/app/administrator/operating";
    static final String GROUP_TYPE_LIST = "/circlegroup/typelist";
    static final String GROUP_GROUP_LIST = "/circlegroup/grouplist";
    static final String MY_GROUP_LIST = "/circlegroup/mygrouplist";
    static final String GROUP_MY_GROUP = "/circlegroup/mygroup_V102";
    static final String GROUP_GROUP_DETAIL = "/circlegroup/detail";
    static final String GROUP_INFO = "/circlegroup/groupInfo";
    static final String GROUP_GROUP_JOIN = "/circlegroup/join";
    static final String GROUP_LEAVE = "/circlegroup/leave";
    static final String GROUP_MEMBERS = "/circlegroup/groupMembers_V102";
    static final String CIRCLE_MEMBER_INFO = "/circlemember/memberInfo";
    static final String CIRCLE_MEMBER_FEEDS = "/circlemember/memberFeeds_V102";
    static final String MEMBER_SETTLE_INFO = "/circlemember/memberSettleInfo";
    static final String ATTENTION_MEMBER = "/circlemember/attention";
    static final String REMOVE_ATTENTION = "/circlemember/removeAttention";
    static final String REQUEST_ATTENTION = "/circlemember/requestAttention";
    static final String MY_ATTENTION = "/circlemember/myAttention_V101";
    static final String ATTENTION_ME = "/circlemember/attentionMe";
    static final String MAIL_LIST_FRIEND = "/circlemember/mailListFriend";
    static final String FRIEND_RECOMMEND = "/circlemember/friendRecommend";
    static final String BATCH_ATTENTION = "/circlemember/batchAttention";
    static final String IS_MEMBER_INFO_CONSUMATE = "/member/memberAccount/isMemberInfoConsummate";
    static final String WORK_TOGETHER_LIST = "/worktogether/memberlist";
    static final String HIDE_OR_SHOW_OWNER_PLACE = "/worktogether/hideOrShowOwnerPlace";

    /** The member id of an @ mark: <ovu100><text>@name</text><mid>id</mid></ovu100>. */
    private static final Pattern AT_MID = Pattern.compile("<ovu100>.*?<mid>([^<]*)</mid>.*?</ovu100>");
    private static final Pattern TAG_TEXT = Pattern.compile("<ovu\\d+><text>(.*?)</text>.*?</ovu\\d+>");

    @Override
    public String[] paths() {
        return new String[]{GET_COUNT, FEED_NEWS_LIST, GROUP_PUBLISH_V3, FEED_DETAIL, FEED_SHARE, FEED_LIKE,
                FEED_REPLY_V2, DEL_FEED, DEL_FEED_REPLY, WHISTLEBLOWING, AT_MEMBER_LIST, AT_MY, REPLY_MY, LIKE_MY,
                CIRCLE_MSG_LIST, DYNAMIC_EXIST, ADMINISTRATOR_OPERATING, GROUP_TYPE_LIST, GROUP_GROUP_LIST,
                MY_GROUP_LIST, GROUP_MY_GROUP, GROUP_GROUP_DETAIL, GROUP_INFO, GROUP_GROUP_JOIN, GROUP_LEAVE,
                GROUP_MEMBERS, CIRCLE_MEMBER_INFO, CIRCLE_MEMBER_FEEDS, MEMBER_SETTLE_INFO, ATTENTION_MEMBER,
                REMOVE_ATTENTION, REQUEST_ATTENTION, MY_ATTENTION, ATTENTION_ME, MAIL_LIST_FRIEND, FRIEND_RECOMMEND,
                BATCH_ATTENTION, IS_MEMBER_INFO_CONSUMATE, WORK_TOGETHER_LIST, HIDE_OR_SHOW_OWNER_PLACE};
    }

    @Override
    public JsonObject answer(String path, Req r, Store s) {
        switch (path) {
            case GET_COUNT:
                return count(r.login(), s);
            case FEED_NEWS_LIST:
                return Api.ok(J.obj("feedlist", Api.page(shown(feeds(s, null), r.member(), s), r)));
            case GROUP_PUBLISH_V3:
                return publish(r, r.login(), s);
            case FEED_DETAIL:
                return Api.ok(detail(feed(s, r.need("feed_id", "动态")), r, r.login(), s));
            case FEED_SHARE:
                return share(r, s);
            case FEED_LIKE:
                return like(r, r.login(), s);
            case FEED_REPLY_V2:
                return reply(r, r.login(), s);
            case DEL_FEED:
                return delFeed(r, r.login(), s);
            case DEL_FEED_REPLY:
                return delReply(r, r.login(), s);
            case WHISTLEBLOWING:
                return report(r, r.login(), s);
            case AT_MEMBER_LIST:
                return atMembers(r, r.login(), s);
            case AT_MY:
                return notices(r, r.login(), s, false, "3");
            case REPLY_MY:
                return notices(r, r.login(), s, false, "0", "1");
            case LIKE_MY:
                return notices(r, r.login(), s, false, "2");
            case CIRCLE_MSG_LIST:
                return notices(r, r.login(), s, true, "0", "1", "2", "3", "4", "5");
            case DYNAMIC_EXIST: {
                r.login();
                String id = r.need("business_id", "动态");
                boolean found = false;
                // the app sends no type: a recommendation of any type operate makes (2-6) counts
                for (JsonObject d : s.where("top_dynamics", "business_id", id)) {
                    int type = J.i(d, "business_type", 0);
                    found |= type >= 2 && type <= 6;
                }
                return Api.ok(J.el(found ? 1 : 0));
            }
            case ADMINISTRATOR_OPERATING:
                return operate(r, r.login(), s);
            case GROUP_TYPE_LIST: {
                List<JsonObject> types = new ArrayList<JsonObject>();
                for (JsonObject t : s.all("circle_group_types")) {
                    int members = 0;
                    for (JsonObject g : s.where("circle_groups", "type_id", J.s(t, "id"))) {
                        members += J.a(g, "member_ids").size();
                    }
                    types.add(J.obj("id", J.s(t, "id"), "name", J.s(t, "name"), "icon", J.s(t, "icon"),
                            "intro", J.s(t, "intro"), "member_count", String.valueOf(members)));
                }
                return Api.ok(J.obj("typepage", Api.page(types, r)));
            }
            case GROUP_GROUP_LIST: {
                String type = r.need("type_id", "圈子分类");
                s.need("circle_group_types", type, "圈子分类");
                return Api.ok(Api.page(groups(s.where("circle_groups", "type_id", type)), r));
            }
            case MY_GROUP_LIST:
                return Api.ok(Api.page(groups(joined(s, r.login())), r));
            case GROUP_MY_GROUP:
                return myGroup(r, r.member(), s);
            case GROUP_GROUP_DETAIL:
                return groupDetail(r, r.member(), s);
            case GROUP_INFO: {
                JsonObject m = r.member();
                JsonObject g = s.need("circle_groups", r.need("group_id", "圈子"), "圈子");
                return Api.ok(J.obj("id", J.s(g, "id"), "name", J.s(g, "name"), "intro", J.s(g, "intro"),
                        "icon", J.s(g, "icon"), "count", J.a(g, "member_ids").size(),
                        "ismember", m != null && J.has(J.a(g, "member_ids"), J.s(m, "id")) ? 1 : 0,
                        "scancode_url", J.s(g, "scancode_url")));
            }
            case GROUP_GROUP_JOIN: {
                JsonObject m = r.login();
                JsonObject g = s.need("circle_groups", r.need("group_id", "圈子"), "圈子");
                if (J.has(J.a(g, "member_ids"), J.s(m, "id"))) {
                    throw new Api.Fail("2404", "你已经加入该圈子");
                }
                J.a(g, "member_ids").add(J.s(m, "id"));
                return Api.ok();
            }
            case GROUP_LEAVE: {
                JsonObject m = r.login();
                JsonObject g = s.need("circle_groups", r.need("group_id", "圈子"), "圈子");
                if (!J.has(J.a(g, "member_ids"), J.s(m, "id"))) {
                    throw new Api.Fail("2405", "你还没有加入该圈子");
                }
                J.remove(J.a(g, "member_ids"), J.s(m, "id"));
                J.remove(J.a(g, "manager_ids"), J.s(m, "id"));
                return Api.ok();
            }
            case GROUP_MEMBERS:
                return groupMembers(r, r.member(), s);
            case CIRCLE_MEMBER_INFO:
                return memberInfo(r, r.member(), s);
            case CIRCLE_MEMBER_FEEDS: {
                String who = r.need("member_id", "成员");
                s.need("members", who, "成员");
                return Api.ok(Api.page(shown(feeds(s, null, who), r.member(), s), r));
            }
            case MEMBER_SETTLE_INFO: {
                r.login();
                JsonObject o = s.need("members", r.need("member_id", "成员"), "成员");
                JsonObject post = J.o(o, "post");
                boolean ent = post != null && !J.s(post, "enterprise_name").isEmpty();
                return Api.ok(J.obj("member_settled_type", !Members.isStay(o) ? "0" : ent ? "2" : "1",
                        "name", J.s(o, "name"), "tel", J.s(o, "mobile"),
                        "enterprise_name", ent ? J.s(post, "enterprise_name") : ""));
            }
            case ATTENTION_MEMBER:
                return follow(r.need("attention_member_id", "关注的成员"), r.login(), s);
            case REMOVE_ATTENTION: {
                JsonObject m = r.login();
                JsonObject f = followOf(s, J.s(m, "id"), r.need("attention_member_id", "关注的成员"));
                if (f == null) {
                    throw new Api.Fail("2403", "你还没有关注TA");
                }
                s.remove("member_follows", f);
                return Api.ok();
            }
            case REQUEST_ATTENTION: {
                JsonObject m = r.login();
                JsonObject o = s.need("members", r.need("be_attention_member_id", "成员"), "成员");
                if (J.s(o, "id").equals(J.s(m, "id"))) {
                    throw new Api.Fail("2401", "不能关注自己");
                }
                if (followOf(s, J.s(o, "id"), J.s(m, "id")) != null) {
                    throw new Api.Fail("2409", "TA已经关注你了");
                }
                notice(s, J.s(o, "id"), "5", m, J.obj());
                return Api.ok();
            }
            case MY_ATTENTION:
            case ATTENTION_ME:
                return follows(r, r.login(), s, MY_ATTENTION.equals(path));
            case MAIL_LIST_FRIEND:
                return mailList(r, r.login(), s, false);
            case FRIEND_RECOMMEND:
                return mailList(r, r.login(), s, true);
            case BATCH_ATTENTION: {
                JsonObject m = r.login();
                for (String id : r.need("member_ids", "关注的成员").split(",")) {
                    if (!id.trim().equals(J.s(m, "id")) && followOf(s, J.s(m, "id"), id.trim()) == null) {
                        follow(id.trim(), m, s);
                    }
                }
                return Api.ok();
            }
            case IS_MEMBER_INFO_CONSUMATE: {
                JsonObject m = r.login();
                JsonObject post = J.o(m, "post");
                boolean whole = true;
                for (String v : new String[]{J.s(m, "name"), J.s(m, "photo"), J.s(m, "sex"), J.s(m, "birthday"),
                        J.s(post, "post_name"), J.s(post, "enterprise_name")}) {
                    whole &= !v.isEmpty();
                }
                return Api.ok(J.el(whole));
            }
            case WORK_TOGETHER_LIST:
                return workTogether(r, r.login(), s);
            case HIDE_OR_SHOW_OWNER_PLACE: {
                JsonObject m = r.login();
                String show = r.need("show_owner_place", "是否显示位置");
                if (!"0".equals(show) && !"1".equals(show)) {
                    throw new Api.Fail("0002", "show_owner_place格式错误");
                }
                m.addProperty("show_owner_place", show);
                return Api.ok();
            }
            default:
                throw new Api.Fail("9999", "接口不存在");
        }
    }

    // ------------------------------------------------------------------ feeds

    /** Shown feeds (not frozen), pinned first then newest first; of a group, or of the given authors. */
    private static List<JsonObject> feeds(Store s, String groupId, String... authors) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject f : s.all("feeds")) {
            if (J.bool(f, "frozen") || (groupId != null && !groupId.equals(J.s(f, "group_id")))) {
                continue;
            }
            boolean by = authors.length == 0;
            for (String a : authors) {
                by |= a.equals(J.s(f, "member_id"));
            }
            if (by) {
                out.add(f);
            }
        }
        Collections.sort(out, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int top = J.i(b, "is_top", 0) - J.i(a, "is_top", 0);
                return top != 0 ? top : J.s(b, "create_time").compareTo(J.s(a, "create_time"));
            }
        });
        return out;
    }

    private static JsonObject feed(Store s, String id) {
        JsonObject f = s.need("feeds", id, "动态");
        if (J.bool(f, "frozen")) {
            throw new Api.Fail("100343", "动态不存在");
        }
        return f;
    }

    /** Feeds as entity Feed reads them, for the viewer. */
    private static List<JsonObject> shown(List<JsonObject> feeds, JsonObject viewer, Store s) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject f : feeds) {
            out.add(view(f, viewer, s));
        }
        return out;
    }

    private static JsonObject view(JsonObject f, JsonObject viewer, Store s) {
        JsonObject v = HomeApi.feed(f, viewer, s);
        if (f.has("imgs_thumbnails")) {
            v.addProperty("imgs_thumbnails", J.s(f, "imgs_thumbnails"));
            v.addProperty("imgs_thumbnails_scale", J.s(f, "imgs_thumbnails_scale"));
        }
        return v;
    }

    /** FeedDetail: the feed with the author's photo, the viewer's like, and a page of its replies. */
    private static JsonObject detail(JsonObject f, Req r, JsonObject viewer, Store s) {
        JsonObject v = view(f, viewer, s);
        JsonObject author = s.get("members", J.s(f, "member_id"));
        v.addProperty("photo", J.s(author, "photo"));
        v.addProperty("is_like", J.i(v, "islike", 0));
        v.addProperty("is_top", J.i(f, "is_top", 0));
        v.addProperty("voice_path", J.s(f, "voice_path"));
        v.addProperty("voice_time", J.s(f, "voice_time"));
        v.addProperty("share_content", J.s(f, "content"));
        v.addProperty("share_url", "/circlefeed/share/" + J.s(f, "id"));
        List<JsonObject> replies = new ArrayList<JsonObject>();
        for (JsonElement e : J.a(v, "replylist")) {
            replies.add(e.getAsJsonObject());
        }
        v.add("replylist", J.a(Api.page(replies, r), "data"));
        return v;
    }

    /** The H5 page a shared feed links to. */
    private static JsonObject share(Req r, Store s) {
        JsonObject f = feed(s, r.path.substring(r.path.lastIndexOf('/') + 1));
        JsonObject author = s.get("members", J.s(f, "member_id"));
        return Api.page(J.s(author, "name") + "的动态", plain(J.s(f, "content")), J.s(f, "create_time"));
    }

    /** The text of content with the @ and link marks replaced by what they show. */
    static String plain(String content) {
        Matcher m = TAG_TEXT.matcher(content);
        StringBuffer b = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(b, Matcher.quoteReplacement(m.group(1)));
        }
        m.appendTail(b);
        return b.toString();
    }

    /**
     * A new feed: text, pictures (pairs "full,thumbnail" of keys the Qiniu stand-in received) or a
     * shared object; in a circle when group_id is sent. Those it @s are told.
     */
    private JsonObject publish(Req r, JsonObject m, Store s) {
        String content = r.s("content");
        String imgPath = r.s("img_path");
        String shareObject = r.s("share_object");
        if (content.isEmpty() && imgPath.isEmpty() && shareObject.isEmpty()) {
            throw new Api.Fail("0001", "请输入动态内容");
        }
        if (plain(content).length() > 1000) {
            throw new Api.Fail("0002", "内容不能超过1000字");
        }
        Members.checkWords(s, plain(content));
        List<String> imgs = new ArrayList<String>();
        List<String> thumbs = new ArrayList<String>();
        if (!imgPath.isEmpty()) {
            String[] parts = imgPath.split(",");
            for (int i = 0; i + 1 < parts.length; i += 2) {
                String key = parts[i].trim();
                if (s.file(key) == null) {
                    throw new Api.Fail("0002", "图片未上传成功，请重新发布");
                }
                imgs.add(key);
                thumbs.add(parts[i + 1].trim());
            }
        }
        String groupId = r.s("group_id");
        JsonObject group = groupId.isEmpty() ? null : s.need("circle_groups", groupId, "圈子");
        Set<String> ats = new LinkedHashSet<String>();
        Matcher at = AT_MID.matcher(content);
        while (at.find()) {
            String id = at.group(1).trim();
            if (!id.equals(J.s(m, "id")) && s.get("members", id) != null) {
                ats.add(id);
            }
        }
        JsonObject f = s.add("feeds", J.obj("member_id", J.s(m, "id"), "group_id", groupId,
                "content", content, "imgs", join(imgs), "imgs_thumbnails", join(thumbs),
                "imgs_thumbnails_scale", imgs.size() == 1 ? r.s("imgs_thumbnails_scale") : "",
                "share_object", shareObject, "from_type", r.s("fromType"),
                "location", group != null ? J.s(group, "name") : r.s("location"),
                "create_time", J.now(), "like_member_ids", new JsonArray(), "replies", new JsonArray(),
                "at_member_ids", J.el(new ArrayList<String>(ats))));
        for (String id : ats) {
            notice(s, id, "3", m, J.obj("feed_id", J.s(f, "id"), "content", content));
        }
        return Api.ok(J.el(J.s(f, "id")));
    }

    private static String join(List<String> list) {
        StringBuilder b = new StringBuilder();
        for (String x : list) {
            b.append(b.length() == 0 ? "" : ",").append(x);
        }
        return b.toString();
    }

    /** type "1" likes, "0" takes the like back; the author is told of a like. */
    private JsonObject like(Req r, JsonObject m, Store s) {
        JsonObject f = feed(s, r.need("feed_id", "动态"));
        String type = r.need("type", "类型");
        String me = J.s(m, "id");
        JsonArray likes = J.a(f, "like_member_ids");
        if (!f.has("like_member_ids")) {
            f.add("like_member_ids", likes);
        }
        if ("1".equals(type)) {
            if (!J.has(likes, me)) {
                likes.add(me);
                notice(s, J.s(f, "member_id"), "2", m, J.obj("feed_id", J.s(f, "id")));
            }
        } else if ("0".equals(type)) {
            J.remove(likes, me);
            for (JsonObject n : s.where("circle_notices", "feed_id", J.s(f, "id"))) {
                if ("2".equals(J.s(n, "type")) && me.equals(J.s(n, "from_member_id"))) {
                    s.remove("circle_notices", n);
                }
            }
        } else {
            throw new Api.Fail("0002", "type格式错误");
        }
        return Api.ok();
    }

    /** A comment on the feed, or (reply_id) a reply to one of its comments; answers the new reply's id. */
    private JsonObject reply(Req r, JsonObject m, Store s) {
        JsonObject f = feed(s, r.need("feed_id", "动态"));
        String content = r.need("content", "评论内容");
        Members.checkWords(s, content);
        JsonObject to = null;
        if (r.has("reply_id")) {
            to = replyOf(f, r.s("reply_id"));
        }
        int max = 0;
        for (JsonObject o : s.all("feeds")) {
            for (JsonElement e : J.a(o, "replies")) {
                max = Math.max(max, J.i(e.getAsJsonObject(), "id", 0));
            }
        }
        String id = String.valueOf(max + 1);
        JsonObject rp = J.obj("id", id, "member_id", J.s(m, "id"), "content", content, "create_time", J.now());
        if (to != null) {
            JsonObject tm = s.get("members", J.s(to, "member_id"));
            rp.addProperty("type", 2);
            rp.addProperty("pid", J.s(to, "id"));
            rp.addProperty("reply_member_id", J.s(to, "member_id"));
            rp.addProperty("reply_member_name", J.s(tm, "name"));
        }
        if (!f.has("replies")) {
            f.add("replies", new JsonArray());
        }
        J.a(f, "replies").add(rp);
        JsonObject about = J.obj("feed_id", J.s(f, "id"), "reply_id", id, "content", content);
        if (to != null) {
            about.addProperty("reply_pid", J.s(to, "id"));
            notice(s, J.s(to, "member_id"), "1", m, about);
        } else {
            notice(s, J.s(f, "member_id"), "0", m, about);
        }
        return Api.ok(J.el(id));
    }

    private static JsonObject replyOf(JsonObject f, String id) {
        for (JsonElement e : J.a(f, "replies")) {
            if (J.s(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new Api.Fail("100343", "评论不存在");
    }

    private JsonObject delFeed(Req r, JsonObject m, Store s) {
        JsonObject f = feed(s, r.need("feed_id", "动态"));
        if (!J.s(f, "member_id").equals(J.s(m, "id")) && !J.bool(m, "is_administrator")) {
            throw new Api.Fail("2406", "只能删除自己的动态");
        }
        s.remove("feeds", f);
        for (JsonObject n : s.where("circle_notices", "feed_id", J.s(f, "id"))) {
            s.remove("circle_notices", n);
        }
        return Api.ok();
    }

    /** The reply's author or the feed's author deletes a reply. */
    private JsonObject delReply(Req r, JsonObject m, Store s) {
        JsonObject f = feed(s, r.need("feed_id", "动态"));
        JsonObject rp = replyOf(f, r.need("reply_id", "评论"));
        String me = J.s(m, "id");
        if (!me.equals(J.s(rp, "member_id")) && !me.equals(J.s(f, "member_id"))) {
            throw new Api.Fail("2407", "只能删除自己的评论");
        }
        J.a(f, "replies").remove(rp);
        for (JsonObject n : s.where("circle_notices", "reply_id", J.s(rp, "id"))) {
            s.remove("circle_notices", n);
        }
        return Api.ok();
    }

    private JsonObject report(Req r, JsonObject m, Store s) {
        JsonObject f = feed(s, r.need("feed_id", "动态"));
        for (JsonObject o : s.where("feed_reports", "feed_id", J.s(f, "id"))) {
            if (J.s(o, "member_id").equals(J.s(m, "id"))) {
                throw new Api.Fail("2408", "你已经举报过该动态");
            }
        }
        s.add("feed_reports", J.obj("feed_id", J.s(f, "id"), "member_id", J.s(m, "id"), "create_date", J.now()));
        return Api.ok();
    }

    /** What administrators recommend: business_type, kind, what it is, the word ending its operating codes. */
    private static final String[][] RECOMMENDED = {{"2", "feeds", "动态", "circle"}, {"3", "demands", "需求", "crowdsourcing"},
            {"4", "reward_questions", "问题", "answer"}, {"5", "providers", "服务商", "provider"}, {"6", "products", "商品", "product"}};

    /**
     * Administrators: freeze, pin/unpin a feed (business_type 2); recommend (a top dynamic) or not a
     * feed, demand (3), answer (4), provider (5) or product (6).
     */
    private JsonObject operate(Req r, JsonObject m, Store s) {
        if (!J.bool(m, "is_administrator")) {
            throw new Api.Fail("1009", "你不是管理员");
        }
        String[] kind = null;
        for (String[] k : RECOMMENDED) {
            kind = k[0].equals(r.s("business_type")) ? k : kind;
        }
        if (kind == null) {
            throw new Api.Fail("0002", "business_type格式错误");
        }
        int type = Integer.parseInt(kind[0]);
        String id = r.need("business_id", kind[2]);
        JsonObject f = type == 2 ? feed(s, id) : s.need(kind[1], id, kind[2]);
        String code = r.need("operating_code", "操作");
        if (type == 2 && "freeze_circle".equals(code)) {
            f.addProperty("frozen", "1");
        } else if (type == 2 && ("topping_circle".equals(code) || "untopping_circle".equals(code))) {
            f.addProperty("is_top", "topping_circle".equals(code) ? 1 : 0);
        } else if (("recommend_" + kind[3]).equals(code)) {
            s.add("top_dynamics", J.obj("business_type", type, "business_id", id,
                    "sort", s.all("top_dynamics").size() + 1));
        } else if (("unrecommend_" + kind[3]).equals(code)) {
            for (JsonObject d : s.where("top_dynamics", "business_id", id)) {
                if (J.i(d, "business_type", 0) == type) {
                    s.remove("top_dynamics", d);
                }
            }
        } else {
            throw new Api.Fail("0002", "operating_code格式错误");
        }
        return Api.ok();
    }

    /** Members one may @: any other member whose name holds the text typed. */
    private JsonObject atMembers(Req r, JsonObject m, Store s) {
        String name = r.s("member_name");
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject o : s.all("members")) {
            if (J.bool(o, "written_off") || J.s(o, "id").equals(J.s(m, "id")) || J.s(o, "name").isEmpty()
                    || !J.s(o, "name").contains(name)) {
                continue;
            }
            out.add(J.obj("id", J.s(o, "id"), "name", J.s(o, "name"), "photo", J.s(o, "photo")));
        }
        return Api.ok(Api.page(out, r));
    }

    // ------------------------------------------------------------------ notices

    /** Tells the member (not oneself) what from did; about holds feed_id, reply_id, reply_pid, content. */
    private static void notice(Store s, String to, String type, JsonObject from, JsonObject about) {
        if (to.isEmpty() || to.equals(J.s(from, "id"))) {
            return;
        }
        JsonObject n = J.obj("member_id", to, "type", type, "from_member_id", J.s(from, "id"), "read", "0",
                "create_date", J.now());
        for (String k : about.keySet()) {
            n.add(k, about.get(k));
        }
        s.add("circle_notices", n);
    }

    /** The member's notices of the types, newest first, those about a feed that is gone left out. */
    private static List<JsonObject> noticesOf(Store s, String member, String... types) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        List<JsonObject> mine = s.where("circle_notices", "member_id", member);
        // the later of two in the same second first
        Collections.reverse(mine);
        for (JsonObject n : mine) {
            boolean wanted = false;
            for (String t : types) {
                wanted |= t.equals(J.s(n, "type"));
            }
            JsonObject f = s.get("feeds", J.s(n, "feed_id"));
            if (wanted && (J.s(n, "feed_id").isEmpty() || (f != null && !J.bool(f, "frozen")))) {
                out.add(n);
            }
        }
        return AccountApi.newestFirst(out, "create_date");
    }

    /** Total notices (myCount) and the unread ones of the @ / comment / like lists. */
    private static JsonObject count(JsonObject m, Store s) {
        String me = J.s(m, "id");
        int at = 0, reply = 0, like = 0;
        List<JsonObject> all = noticesOf(s, me, "0", "1", "2", "3", "4", "5");
        for (JsonObject n : all) {
            if (!"1".equals(J.s(n, "read"))) {
                String t = J.s(n, "type");
                at += "3".equals(t) ? 1 : 0;
                reply += "0".equals(t) || "1".equals(t) ? 1 : 0;
                like += "2".equals(t) ? 1 : 0;
            }
        }
        return Api.ok(J.obj("myCount", all.size(), "atCount", at, "replyMyCount", reply, "likeMyCount", like));
    }

    /** One list of the member's notices (AtMessage, ReplyMessage, LikeMessage or CircleMsgInfo rows); listed ones are read. */
    private static JsonObject notices(Req r, JsonObject m, Store s, boolean all, String... types) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject n : noticesOf(s, J.s(m, "id"), types)) {
            JsonObject d = noticeRow(n, m, s);
            rows.add(all ? J.obj("id", J.s(n, "id"), "type", J.i(n, "type", 0),
                    "create_date", J.s(n, "create_date"), "detail", d) : d);
        }
        JsonObject page = Api.page(rows, r);
        for (JsonObject n : noticesOf(s, J.s(m, "id"), types)) {
            n.addProperty("read", "1");
        }
        return Api.ok(page);
    }

    /** What the lists show of a notice: the feed (id, content, first picture) and who did what. */
    private static JsonObject noticeRow(JsonObject n, JsonObject m, Store s) {
        JsonObject from = s.get("members", J.s(n, "from_member_id"));
        JsonObject f = s.get("feeds", J.s(n, "feed_id"));
        String img = J.s(f, "imgs").split(",")[0];
        String date = J.s(n, "create_date");
        String fromId = J.s(from, "id"), name = J.s(from, "name"), pic = J.s(from, "photo");
        JsonObject d = J.obj("id", J.s(f, "id"), "content", J.s(f, "content"), "img", img,
                "is_share_link", J.s(f, "share_object").isEmpty() ? "0" : "1", "my_name", J.s(m, "name"));
        String type = J.s(n, "type");
        if ("0".equals(type) || "1".equals(type)) {
            d = merge(d, "reply_id", J.s(n, "reply_id"), "reply_pid", J.s(n, "reply_pid"), "reply_member_id", fromId,
                    "reply_name", name, "reply_pic", pic, "reply_content", J.s(n, "content"), "reply_date", date);
        } else if ("2".equals(type)) {
            d = merge(d, "like_member_id", fromId, "like_name", name, "like_pic", pic, "like_date", date);
        } else if ("3".equals(type)) {
            d = merge(d, "at_member_id", fromId, "at_name", name, "at_pic", pic, "at_date", date);
        } else if ("4".equals(type)) {
            d = merge(d, "attention_member_id", fromId, "attention_name", name, "attention_pic", pic,
                    "attention_time", date);
        } else {
            d = merge(d, "apply_member_id", fromId, "apply_name", name, "apply_pic", pic, "create_time", date);
        }
        return d;
    }

    private static JsonObject merge(JsonObject o, Object... kv) {
        JsonObject more = J.obj(kv);
        for (String k : more.keySet()) {
            o.add(k, more.get(k));
        }
        return o;
    }

    // ------------------------------------------------------------------ circles

    private static List<JsonObject> joined(Store s, JsonObject m) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject g : s.all("circle_groups")) {
            if (m != null && J.has(J.a(g, "member_ids"), J.s(m, "id"))) {
                out.add(g);
            }
        }
        return out;
    }

    /** Circles as entity Group (and GroupListAct.GroupItem) read them. */
    private static List<JsonObject> groups(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject g : list) {
            out.add(J.obj("id", J.s(g, "id"), "name", J.s(g, "name"), "icon", J.s(g, "icon"), "intro", J.s(g, "intro"),
                    "member_count", String.valueOf(J.a(g, "member_ids").size()),
                    "original_price", J.d(g, "original_price", 0), "real_price", J.d(g, "real_price", 0)));
        }
        return out;
    }

    /** 我的: the circles joined, and the feeds of oneself, of those one follows and of those circles. */
    private JsonObject myGroup(Req r, JsonObject m, Store s) {
        List<JsonObject> mine = joined(s, m);
        List<JsonObject> feeds = new ArrayList<JsonObject>();
        if (m != null) {
            Set<String> authors = new LinkedHashSet<String>();
            authors.add(J.s(m, "id"));
            for (JsonObject f : s.where("member_follows", "member_id", J.s(m, "id"))) {
                authors.add(J.s(f, "follow_member_id"));
            }
            Set<String> groupIds = new LinkedHashSet<String>();
            for (JsonObject g : mine) {
                groupIds.add(J.s(g, "id"));
            }
            for (JsonObject f : feeds(s, null)) {
                if (authors.contains(J.s(f, "member_id")) || groupIds.contains(J.s(f, "group_id"))) {
                    feeds.add(f);
                }
            }
        }
        return Api.ok(J.obj("grouplist", J.arr(groups(mine)), "feedpage", Api.page(shown(feeds, m, s), r)));
    }

    /** A circle and a page of its feeds: circle_type 2 only one's own; order_type 1 latest activity, 2 newest post. */
    private JsonObject groupDetail(Req r, JsonObject m, Store s) {
        JsonObject g = s.need("circle_groups", r.need("group_id", "圈子"), "圈子");
        List<JsonObject> list = m != null && "2".equals(r.s("circle_type"))
                ? feeds(s, J.s(g, "id"), J.s(m, "id")) : feeds(s, J.s(g, "id"));
        if ("1".equals(r.s("order_type"))) {
            Collections.sort(list, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return active(b).compareTo(active(a));
                }
            });
        }
        JsonObject detail = J.obj("id", J.s(g, "id"), "name", J.s(g, "name"), "intro", J.s(g, "intro"),
                "icon", J.s(g, "icon"), "member_count", String.valueOf(J.a(g, "member_ids").size()),
                "isjoin", m != null && J.has(J.a(g, "member_ids"), J.s(m, "id")) ? "1" : "0");
        return Api.ok(J.obj("groupdetail", detail, "feedpage", Api.page(shown(list, m, s), r)));
    }

    /** When a feed was last posted or commented on. */
    private static String active(JsonObject f) {
        String t = J.s(f, "create_time");
        for (JsonElement e : J.a(f, "replies")) {
            String c = J.s(e.getAsJsonObject(), "create_time");
            t = c.compareTo(t) > 0 ? c : t;
        }
        return t;
    }

    /** The circle's managers (all) and a page of its other members. */
    private JsonObject groupMembers(Req r, JsonObject m, Store s) {
        JsonObject g = s.need("circle_groups", r.need("group_id", "圈子"), "圈子");
        JsonArray managers = new JsonArray();
        List<JsonObject> members = new ArrayList<JsonObject>();
        for (JsonElement id : J.a(g, "member_ids")) {
            JsonObject o = s.get("members", id.getAsString());
            if (o == null) {
                continue;
            }
            JsonObject c = circleMember(o, s, m != null && followOf(s, J.s(m, "id"), J.s(o, "id")) != null);
            if (J.has(J.a(g, "manager_ids"), J.s(o, "id"))) {
                managers.add(c);
            } else {
                members.add(c);
            }
        }
        JsonObject page = Api.page(members, r);
        return Api.ok(J.obj("manager_list", managers, "member_list", page.get("data"), "totalCount", members.size()));
    }

    // ------------------------------------------------------------------ members and follows

    /** A member as entity CircleMember reads it; isAttention as the list means it. */
    private static JsonObject circleMember(JsonObject o, Store s, boolean attention) {
        JsonObject post = J.o(o, "post");
        return J.obj("id", J.s(o, "id"), "name", J.s(o, "name"), "photo", J.s(o, "photo"), "sex", J.s(o, "sex"),
                "sign", J.s(o, "signs"), "enterprise_name", post == null ? "" : J.s(post, "enterprise_name"),
                "hx_username", J.s(o, "hx_username"), "isAttention", attention ? 1 : 0);
    }

    static JsonObject followOf(Store s, String member, String followed) {
        for (JsonObject f : s.where("member_follows", "member_id", member)) {
            if (J.s(f, "follow_member_id").equals(followed)) {
                return f;
            }
        }
        return null;
    }

    private JsonObject follow(String who, JsonObject m, Store s) {
        JsonObject o = s.need("members", who, "成员");
        if (who.equals(J.s(m, "id"))) {
            throw new Api.Fail("2401", "不能关注自己");
        }
        if (followOf(s, J.s(m, "id"), who) != null) {
            throw new Api.Fail("2402", "你已经关注TA了");
        }
        s.add("member_follows", J.obj("member_id", J.s(m, "id"), "follow_member_id", J.s(o, "id"),
                "create_date", J.now()));
        notice(s, J.s(o, "id"), "4", m, J.obj());
        return Api.ok();
    }

    /** 我关注的人 (isAttention: TA also follows me) or 关注我的人 (isAttention: I follow TA too), newest first. */
    private JsonObject follows(Req r, JsonObject m, Store s, boolean mine) {
        String me = J.s(m, "id");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject f : AccountApi.newestFirst(s.where("member_follows", mine ? "member_id" : "follow_member_id", me),
                "create_date")) {
            String other = J.s(f, mine ? "follow_member_id" : "member_id");
            JsonObject o = s.get("members", other);
            if (o != null && !J.bool(o, "written_off")) {
                boolean back = mine ? followOf(s, other, me) != null : followOf(s, me, other) != null;
                rows.add(circleMember(o, s, back));
            }
        }
        return Api.ok(Api.page(rows, r));
    }

    /** CircleMemberInfo of member_id as the viewer (null: a guest) sees it. */
    private JsonObject memberInfo(Req r, JsonObject viewer, Store s) {
        JsonObject o = s.need("members", r.need("member_id", "成员"), "成员");
        String id = J.s(o, "id"), me = J.s(viewer, "id");
        JsonObject post = J.o(o, "post");
        JsonObject here = Members.currentLocation(o, s);
        boolean iFollow = followOf(s, me, id) != null;
        String position = "";
        for (JsonElement l : J.a(o, "settled_location_ids")) {
            if (!me.equals(id) && J.has(J.a(viewer, "settled_location_ids"), l.getAsString())) {
                position = "1";
            }
        }
        if (position.isEmpty() && !me.equals(id) && !J.s(o, "city_code").isEmpty()
                && J.s(o, "city_code").equals(J.s(viewer, "city_code"))) {
            position = "2";
        }
        return Api.ok(J.obj("id", id, "name", J.s(o, "name"), "photo", J.s(o, "photo"), "sex", J.s(o, "sex"),
                "sign", J.s(o, "signs"), "location", here == null ? "" : J.s(here, "location_name"),
                "hx_username", J.s(o, "hx_username"),
                "myAttentionCount", String.valueOf(s.where("member_follows", "member_id", id).size()),
                "attentionMeCount", String.valueOf(s.where("member_follows", "follow_member_id", id).size()),
                "me", me.equals(id),
                "is_station_master", J.bool(o, "is_super") ? "1" : "0",
                "is_community_manager", Members.isLocationManager(o, s) ? "1" : "0",
                "is_makerstar_sister", J.bool(o, "is_makerstar_sister") ? "1" : "0",
                "relative_position", position,
                "is_attention_personal", iFollow ? 1 : 0,
                "is_attention_member", followOf(s, id, me) != null ? 1 : 0,
                "isAttention", iFollow ? 1 : 0,
                "memberPost", J.obj("enterprise_id", J.s(post, "enterprise_id"),
                        "enterprise_name", J.s(post, "enterprise_name"), "post_name", J.s(post, "post_name"),
                        "is_show_post", J.s(post, "is_show_post").isEmpty() ? "0" : J.s(post, "is_show_post"),
                        "create_date", J.s(post, "create_date"))));
    }

    /**
     * The phone's contacts (mailList: [{name, mobile}]) who are members (have_joined_list, is_like
     * when followed) and who are not (not_joined_list, to invite); recommend: the members among
     * them not followed yet.
     */
    private JsonObject mailList(Req r, JsonObject m, Store s, boolean recommend) {
        JsonArray contacts;
        try {
            contacts = com.google.gson.JsonParser.parseString(r.need("mailList", "通讯录")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Api.Fail("0002", "mailList格式错误");
        }
        JsonArray joined = new JsonArray(), others = new JsonArray(), recommended = new JsonArray();
        Set<String> seen = new LinkedHashSet<String>();
        for (JsonElement e : contacts) {
            JsonObject c = e.getAsJsonObject();
            String mobile = J.s(c, "mobile").replace("+86", "");
            JsonObject o = Members.byLoginName(s, mobile);
            if (!seen.add(mobile) || (o != null && J.s(o, "id").equals(J.s(m, "id")))) {
                continue;
            }
            if (o == null) {
                others.add(J.obj("member_id", "", "member_name", J.s(c, "name"), "photo", "", "remark", mobile, "is_like", "0"));
                continue;
            }
            boolean followed = followOf(s, J.s(m, "id"), J.s(o, "id")) != null;
            joined.add(J.obj("member_id", J.s(o, "id"), "member_name", J.s(o, "name"), "photo", J.s(o, "photo"),
                    "remark", J.s(c, "name"), "is_like", followed ? "1" : "0"));
            if (!followed) {
                recommended.add(J.obj("member_id", J.s(o, "id"), "member_name", J.s(o, "name"), "photo", J.s(o, "photo"),
                        "post_name", J.s(J.o(o, "post"), "post_name")));
            }
        }
        return recommend ? Api.ok(recommended) : Api.ok(J.obj("have_joined_list", joined, "not_joined_list", others));
    }

    /**
     * 协同: members who show where they work, near the member (location_flag 1 the same building,
     * 2 the same city); locationType "1" the building only, "2" the city, sexType "1"/"2".
     */
    private JsonObject workTogether(Req r, JsonObject m, Store s) {
        int near = r.num("locationType", 2);
        String sex = r.s("sexType");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject o : s.all("members")) {
            if (J.bool(o, "written_off") || J.s(o, "id").equals(J.s(m, "id")) || "0".equals(J.s(o, "show_owner_place"))) {
                continue;
            }
            int flag = -1;
            for (JsonElement l : J.a(o, "settled_location_ids")) {
                if (J.has(J.a(m, "settled_location_ids"), l.getAsString())) {
                    flag = 1;
                }
            }
            if (flag < 0 && !J.s(o, "city_code").isEmpty() && J.s(o, "city_code").equals(J.s(m, "city_code"))) {
                flag = 2;
            }
            if (flag < 0 || near < flag
                    || (!sex.isEmpty() && !sex.equals(J.s(o, "sex")))) {
                continue;
            }
            rows.add(J.obj("member_id", J.s(o, "id"), "member_name", J.s(o, "name"), "photo", J.s(o, "photo"),
                    "sex", J.s(o, "sex"), "signs", J.s(o, "signs"),
                    "enterprise_name", J.s(J.o(o, "post"), "enterprise_name"), "location_flag", flag));
        }
        return Api.ok(J.obj("memberPage", Api.page(rows, r)));
    }
}

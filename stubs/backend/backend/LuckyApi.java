/*
 * Stand-in of the app's server (Config.REQ_URL_REQ, makerstar_appserver): the raffle page and the
 * points for sharing. The red-packet flags and the lucky draw are in StartApi.
 * - GET /raffle/index?token=  the raffle page WebViewAct2 opens (the running "raffles" record,
 *   its prizes, and a share button calling the app's android.appShare with what to share)
 * - /member/memberAccount/sharePoint (REQ_SHARE)  after a share went through: points once a day
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class LuckyApi implements Api.Area {

    static final String RAFFLE_INDEX = "/raffle/index";
    static final String REQ_SHARE = "/member/memberAccount/sharePoint";

    @Override
    public String[] paths() {
        return new String[]{RAFFLE_INDEX, REQ_SHARE};
    }

    @Override
    public JsonObject answer(String path, Req r, Store s) {
        switch (path) {
            case RAFFLE_INDEX:
                return raffle(r, s);
            case REQ_SHARE: {
                JsonObject m = r.login();
                String today = J.today();
                for (JsonObject p : s.where("point_records", "member_id", J.s(m, "id"))) {
                    if ("share_content".equals(J.s(p, "task")) && J.s(p, "create_date").startsWith(today)) {
                        return Api.okWith("pointType", "", "points", 0);
                    }
                }
                int points = J.i(s.first("configs", "key", "share_point"), "value", 0);
                Members.addPoints(s, m, "active", points, "分享内容", "share_content");
                return Api.okWith("pointType", "share_content", "points", points);
            }
            default:
                throw new Api.Fail("9999", "接口不存在");
        }
    }

    /** The running raffle, or that none runs; a bad token gets the login hint. */
    private JsonObject raffle(Req r, Store s) {
        if (r.member() == null) {
            return Api.page("开门抽大奖", "登录已失效，请重新登录");
        }
        JsonObject c = StartApi.current(s, "raffles");
        if (c == null) {
            return Api.page("开门抽大奖", "抽奖活动暂未开始");
        }
        StringBuilder prizes = new StringBuilder();
        for (JsonElement e : J.a(c, "prizes")) {
            prizes.append(e.isJsonPrimitive() ? e.getAsString() : J.s(e.getAsJsonObject(), "name")).append("；");
        }
        JsonObject share = J.obj("title", J.s(c, "title"), "desc", J.s(c, "share_desc"), "image", J.s(c, "image"),
                "url", "https://" + System.getProperty(Backend.API_PROPERTY, "") + Backend.CONTEXT + RAFFLE_INDEX);
        JsonObject page = Api.page(J.s(c, "title"), "活动时间：" + J.s(c, "start_date") + " 至 " + J.s(c, "end_date"),
                "奖品：" + prizes, J.s(c, "share_desc"));
        String html = page.get(Api.HTML).getAsString().replace("</body>",
                "<script>var share=" + share.toString().replace("</", "<\\/") + ";</script>"
                        + "<button onclick=\"android.appShare(JSON.stringify(share))\">分享给好友</button></body>");
        return J.obj(Api.HTML, html);
    }
}

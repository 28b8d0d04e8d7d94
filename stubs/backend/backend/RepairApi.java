/*
 * Stand-in of the app's server (Config.REQ_URL_REQ, makerstar_appserver): repair work orders
 *. Repair types and their quick descriptions are "repair_types"; a submitted work order
 * ("work_orders") starts pending (status 1), the community staff move it on (2 in hand, 3 done:
 * seed records), and its creator may rate a finished one once.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class RepairApi implements Api.Area {

    static final String GET_COMMUNITY_MANAGER = "/information/getCommunityManager";
    static final String GET_ITEM_LIST = "/workorder/getItemList";
    static final String QUERY_MEMBER_SETTLED_LOCATION = "/app/common/queryMemberSettledLocation";
    static final String GET_QUICK_DESC_LIST = "/workorder/getQuickDescList";
    static final String REPAIR_SUBMIT_ORDER = "/workorder/submitOrderV2";
    static final String QUERY_MY_ORDER_LIST = "/workorder/queryMyOrderList";
    static final String WORK_ORDER_DETAIL_V1 = "/workorder/detail";
    static final String REPAIR_COMMENT_SUBMIT = "/workorder/evaluate/submit";

    @Override
    public String[] paths() {
        return new String[]{GET_COMMUNITY_MANAGER, GET_ITEM_LIST, QUERY_MEMBER_SETTLED_LOCATION, GET_QUICK_DESC_LIST,
                REPAIR_SUBMIT_ORDER, QUERY_MY_ORDER_LIST, WORK_ORDER_DETAIL_V1, REPAIR_COMMENT_SUBMIT};
    }

    @Override
    public JsonObject answer(String path, Req r, Store s) {
        switch (path) {
            case GET_COMMUNITY_MANAGER: {
                JsonObject location = Members.currentLocation(r.member(), s);
                JsonArray managers = new JsonArray();
                for (JsonElement id : J.a(location, "manager_ids")) {
                    JsonObject mm = s.get("members", id.getAsString());
                    if (mm != null) {
                        JsonObject card = Members.card(mm);
                        card.addProperty("praise_rate", J.s(mm, "praise_rate"));
                        managers.add(card);
                    }
                }
                return Api.ok(J.obj("manager_list", managers));
            }
            case GET_ITEM_LIST: {
                JsonArray out = new JsonArray();
                for (JsonObject t : s.all("repair_types")) {
                    out.add(J.obj("item_id", J.s(t, "id"), "item_name", J.s(t, "name")));
                }
                return Api.ok(out);
            }
            case QUERY_MEMBER_SETTLED_LOCATION: {
                JsonObject m = r.login();
                JsonArray out = new JsonArray();
                for (JsonElement id : J.a(m, "settled_location_ids")) {
                    JsonObject l = s.get("locations", id.getAsString());
                    if (l != null) {
                        out.add(J.obj("id", J.s(l, "id"), "name", J.s(l, "location_name")));
                    }
                }
                return Api.ok(out);
            }
            case GET_QUICK_DESC_LIST: {
                JsonObject t = s.need("repair_types", r.need("item_id", "报修类型"), "报修类型");
                JsonArray out = new JsonArray();
                JsonArray descs = J.a(t, "quick_descs");
                for (int i = 0; i < descs.size(); i++) {
                    out.add(J.obj("describe_id", J.s(t, "id") + "-" + (i + 1), "quick_description", descs.get(i).getAsString()));
                }
                return Api.ok(out);
            }
            case REPAIR_SUBMIT_ORDER:
                return submit(r, s);
            case QUERY_MY_ORDER_LIST: {
                JsonObject m = r.login();
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject o : AccountApi.newestFirst(s.where("work_orders", "create_id", J.s(m, "id")), "create_date")) {
                    list.add(shown(o));
                }
                return Api.ok(Api.page(list, r));
            }
            case WORK_ORDER_DETAIL_V1: {
                r.login();
                return Api.ok(J.obj("order", shown(s.need("work_orders", r.need("order_id", "工单"), "工单"))));
            }
            case REPAIR_COMMENT_SUBMIT:
                return evaluate(r, s);
            default:
                throw new Api.Fail("9999", "接口不存在");
        }
    }

    private static JsonObject submit(Req r, Store s) {
        JsonObject m = r.login();
        JsonObject t = s.need("repair_types", r.need("item_id", "报修类型"), "报修类型");
        JsonObject l = s.need("locations", r.need("location_id", "报修站点"), "报修站点");
        String describe = r.need("describe", "问题描述");
        if (describe.length() > 500) {
            throw new Api.Fail("0002", "问题描述不能超过500字");
        }
        String imgs = r.s("img_path");
        for (String p : imgs.isEmpty() ? new String[0] : imgs.split(",")) {
            // pictures are uploaded first (Qiniu); the keys name what the upload host received
            if (s.file(p.trim()) == null) {
                throw new Api.Fail("0002", "图片未上传成功，请重新提交");
            }
        }
        JsonObject o = s.add("work_orders", J.obj("create_id", J.s(m, "id"), "item_id", J.s(t, "id"),
                "item_name", J.s(t, "name"), "location_id", J.s(l, "id"), "location_name", J.s(l, "location_name"),
                "describe", describe, "describe_id", r.s("describe_id"), "imgs", imgs, "status", 1,
                "create_date", J.now(), "handle_time", "", "finish_time", "", "estimated_completion_time", "",
                "is_evaluate", "0"));
        return Api.ok(J.obj("order_id", J.s(o, "id")));
    }

    /** The creator rates a finished work order once; scores 1-5. */
    private static JsonObject evaluate(Req r, Store s) {
        JsonObject m = r.login();
        JsonObject o = s.need("work_orders", r.need("order_id", "工单"), "工单");
        if (!J.s(o, "create_id").equals(J.s(m, "id"))) {
            throw new Api.Fail("1022", "只能评价自己提交的工单");
        }
        if (J.i(o, "status", 0) != 3) {
            throw new Api.Fail("1023", "工单完成后才能评价");
        }
        if ("1".equals(J.s(o, "is_evaluate"))) {
            throw new Api.Fail("1024", "该工单已评价");
        }
        JsonObject e = J.obj("content", r.s("content"));
        for (String k : new String[]{"overall_rating_score", "treatment_result_score", "response_speed_score",
                "service_attitude_score"}) {
            int v = r.num(k, 0);
            if (v < 1 || v > 5) {
                throw new Api.Fail("0002", "请为每一项打分");
            }
            e.addProperty(k, v);
        }
        e.addProperty("create_date", J.now());
        o.add("evaluate", e);
        o.addProperty("is_evaluate", "1");
        return Api.ok();
    }

    /** A work order as the list and the detail read it (RepairHistoryAct.Repair). */
    private static JsonObject shown(JsonObject o) {
        JsonObject row = J.pick(o, "id", "item_name", "location_name", "describe", "imgs", "status", "create_id",
                "create_date", "handle_time", "finish_time", "estimated_completion_time", "is_evaluate", "evaluate");
        return row;
    }
}

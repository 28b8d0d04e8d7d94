/*
 * Stand-in of the app's server (Config.REQ_URL_REQ, makerstar_appserver): what every endpoint
 * file shares. An Area lists its paths and answers them; answers are
 * {"errorCode": "0000", "errorMsg": "...", "data": ...} with the extra top-level fields the app
 * reads; a refusal is thrown as Fail(code, message) and answered with that code.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class Api {

    private Api() {
    }

    /** A group of endpoints of one area (account, home, news...). */
    interface Area {
        /** The paths below /makerstar_appserver this area answers. */
        String[] paths();

        /** Answers one request to one of its paths; runs while the store is locked. */
        JsonObject answer(String path, Req r, Store s);
    }

    /** A refusal: answered as {"errorCode": code, "errorMsg": message}. */
    static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    static JsonObject ok() {
        return J.obj("errorCode", "0000", "errorMsg", "成功");
    }

    static JsonObject ok(JsonElement data) {
        JsonObject o = ok();
        o.add("data", data);
        return o;
    }

    /** Success with top-level fields besides errorCode/errorMsg, e.g. ("memberModel", m). */
    static JsonObject okWith(Object... kv) {
        JsonObject o = ok();
        JsonObject extra = J.obj(kv);
        for (String k : extra.keySet()) {
            o.add(k, extra.get(k));
        }
        return o;
    }

    /** Marks an answer that is an H5 page rather than JSON (the app opens these in a WebView). */
    static final String HTML = "_html";

    /** A small H5 page with a title and paragraphs of text (escaped). */
    static JsonObject page(String title, String... paragraphs) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>")
                .append(escape(title)).append("</title></head><body><h1>").append(escape(title)).append("</h1>");
        for (String p : paragraphs) {
            b.append("<p>").append(escape(p)).append("</p>");
        }
        return J.obj(HTML, b.append("</body></html>").toString());
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static JsonObject fail(String code, String message) {
        return J.obj("errorCode", code, "errorMsg", message);
    }

    /**
     * One page of the list as {"data": [...], "totalCount": n}. Pages count from 0 as the app
     * sends them (pageNo, pageIndex or page), pageSize defaults to 20.
     */
    static JsonObject page(List<JsonObject> all, Req r) {
        int size = r.num("pageSize", 20);
        int no = r.has("pageNo") ? r.num("pageNo", 0) : r.has("pageIndex") ? r.num("pageIndex", 0) : r.num("page", 0);
        if (size <= 0) {
            size = 20;
        }
        if (no < 0) {
            no = 0;
        }
        JsonArray items = new JsonArray();
        for (int i = no * size; i < all.size() && i < (no + 1) * size; i++) {
            items.add(all.get(i));
        }
        return J.obj("data", items, "totalCount", all.size());
    }

    /** The records with field == value. */
    static List<JsonObject> where(List<JsonObject> list, String field, String value) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject o : list) {
            if (J.s(o, field).equals(value)) {
                out.add(o);
            }
        }
        return out;
    }
}

/*
 * Stand-in of the app's server (Config.REQ_URL_REQ, makerstar_appserver): one request as the app
 * sends it. HttpC/CommonHttp post a form field "params" holding the envelope made by
 * RequestParamsUtil ({token, memberId, timestamp, ..., data: {...}}); HttpParamsBuilder callers
 * send flat form fields. Headers: sn, brandId, sign,
 * memberId, token. Values are looked up in data first, then the form, then the query.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Req {

    /** A file part of a multipart body. */
    static final class Part {
        final String filename;
        final String contentType;
        final byte[] bytes;

        Part(String filename, String contentType, byte[] bytes) {
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    final String method;
    /** Path below /makerstar_appserver, e.g. "/member/memberAccount/acct". */
    final String path;
    final Map<String, String> headers = new HashMap<String, String>();
    final Map<String, String> query = new LinkedHashMap<String, String>();
    final Map<String, String> form = new LinkedHashMap<String, String>();
    final Map<String, Part> files = new LinkedHashMap<String, Part>();
    /** The "params" envelope (or a JSON body), empty when none was sent. */
    JsonObject envelope = new JsonObject();
    /** The envelope's "data", empty when none was sent. */
    JsonObject data = new JsonObject();
    final byte[] body;

    private final Store store;

    Req(Store store, String method, String path, String rawQuery, Map<String, List<String>> rawHeaders,
        byte[] body) {
        this.store = store;
        this.method = method;
        this.path = path;
        this.body = body;
        for (Map.Entry<String, List<String>> h : rawHeaders.entrySet()) {
            if (h.getKey() != null && !h.getValue().isEmpty()) {
                headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
        }
        parseUrlEncoded(rawQuery, query);
        String type = header("content-type").toLowerCase();
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, boundary(header("content-type")), form, files);
        } else if (type.contains("json") || startsWithBrace(body)) {
            readEnvelope(new String(body, StandardCharsets.UTF_8));
        } else {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), form);
        }
        String params = form.containsKey("params") ? form.get("params") : query.get("params");
        if (params != null) {
            readEnvelope(params);
        }
    }

    private static boolean startsWithBrace(byte[] body) {
        for (byte b : body) {
            if (b == '{') {
                return true;
            }
            if (b != ' ' && b != '\n' && b != '\r' && b != '\t') {
                return false;
            }
        }
        return false;
    }

    private void readEnvelope(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            if (!e.isJsonObject()) {
                return;
            }
            envelope = e.getAsJsonObject();
            JsonElement d = envelope.get("data");
            if (d != null && d.isJsonObject()) {
                data = d.getAsJsonObject();
            } else if (d != null && d.isJsonPrimitive()) {
                // some callers put the data object in as a JSON string
                JsonElement inner = JsonParser.parseString(d.getAsString());
                if (inner.isJsonObject()) {
                    data = inner.getAsJsonObject();
                }
            } else if (d == null) {
                data = envelope;
            }
        } catch (RuntimeException e) {
            throw new Api.Fail("0002", "请求参数格式错误");
        }
    }

    String header(String name) {
        String v = headers.get(name.toLowerCase());
        return v == null ? "" : v;
    }

    /** The value sent under the key, or null when the request does not carry it. */
    String raw(String key) {
        JsonElement e = data.get(key);
        if (e != null && !e.isJsonNull()) {
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        if (form.containsKey(key)) {
            return form.get(key);
        }
        if (query.containsKey(key)) {
            return query.get(key);
        }
        return null;
    }

    /** The value sent under the key, trimmed; "" when absent. */
    String s(String key) {
        String v = raw(key);
        return v == null ? "" : v.trim();
    }

    boolean has(String key) {
        return !s(key).isEmpty();
    }

    /** The value, or a failure "0001 <label>不能为空" when it is missing or empty. */
    String need(String key, String label) {
        String v = s(key);
        if (v.isEmpty()) {
            throw new Api.Fail("0001", label + "不能为空");
        }
        return v;
    }

    int num(String key, int def) {
        String v = s(key);
        if (v.isEmpty()) {
            return def;
        }
        try {
            return (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw new Api.Fail("0002", key + "格式错误");
        }
    }

    /** The nested object sent under the key (V3 envelopes keep nested maps as objects). */
    JsonObject obj(String key) {
        JsonElement e = data.get(key);
        if (e != null && e.isJsonObject()) {
            return e.getAsJsonObject();
        }
        String v = raw(key);
        if (v != null && v.trim().startsWith("{")) {
            try {
                return JsonParser.parseString(v).getAsJsonObject();
            } catch (RuntimeException ex) {
                throw new Api.Fail("0002", key + "格式错误");
            }
        }
        return new JsonObject();
    }

    String token() {
        String t = header("token");
        if (t.isEmpty()) {
            t = J.s(envelope, "token");
        }
        if (t.isEmpty()) {
            t = form.containsKey("token") ? form.get("token") : "";
        }
        if (t.isEmpty() && query.containsKey("token")) {
            t = query.get("token");
        }
        return t;
    }

    /** The member the token belongs to, or null when no valid token was sent. */
    JsonObject member() {
        JsonObject m = store.memberByToken(token());
        if (m == null) {
            return null;
        }
        String claimed = header("memberId");
        if (!claimed.isEmpty() && !claimed.equals(J.s(m, "id"))) {
            return null;
        }
        return m;
    }

    /** The member the token belongs to; a missing or wrong token answers 9996. */
    JsonObject login() {
        JsonObject m = member();
        if (m == null) {
            throw new Api.Fail("9996", "登录已失效，请重新登录");
        }
        return m;
    }

    // ------------------------------------------------------------------ body parsing

    static void parseUrlEncoded(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                into.put(k, v);
            }
        }
    }

    static String boundary(String contentType) {
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.startsWith("boundary=")) {
                String b = p.substring("boundary=".length());
                return b.startsWith("\"") ? b.substring(1, b.length() - 1) : b;
            }
        }
        return "";
    }

    static void parseMultipart(byte[] body, String boundary, Map<String, String> fields,
                               Map<String, Part> files) {
        if (boundary.isEmpty()) {
            return;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0) {
                break;
            }
            String head = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int next = indexOf(body, delim, headerEnd + 4);
            if (next < 0) {
                break;
            }
            int end = next - 2; // CRLF before the next delimiter
            byte[] content = new byte[Math.max(0, end - headerEnd - 4)];
            System.arraycopy(body, headerEnd + 4, content, 0, content.length);
            String name = attr(head, "name");
            String filename = attr(head, "filename");
            if (filename != null) {
                String ct = "application/octet-stream";
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) {
                        ct = line.substring("content-type:".length()).trim();
                    }
                }
                files.put(name, new Part(filename, ct, content));
            } else if (name != null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        String marker = key + "=\"";
        int i = head.indexOf("; " + marker);
        if (i < 0) {
            i = head.indexOf(";" + marker);
            if (i < 0) {
                return null;
            }
            i += 1;
        } else {
            i += 2;
        }
        int from = i + marker.length();
        int to = head.indexOf('"', from);
        return to < 0 ? null : head.substring(from, to);
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}

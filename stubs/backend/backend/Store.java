/*
 * Stand-in of the app's server (Config.REQ_URL_REQ, makerstar_appserver): the in-memory store.
 * Seeded at start from one data file (stubs/backend/seed.json: one top-level key per kind of
 * record, each an array of objects; keys starting with "_" are notes). Writes change the records
 * in place, so later reads show them. Besides the records it keeps what a server keeps in
 * memory: login tokens, issued captchas, the SMS outbox and uploaded files.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Store {

    private final Map<String, List<JsonObject>> kinds = new LinkedHashMap<String, List<JsonObject>>();
    private final Map<String, String> tokens = new HashMap<String, String>();
    private final Map<String, JsonObject> captchas = new HashMap<String, JsonObject>();
    private final Map<String, String> sms = new HashMap<String, String>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();

    static Store load(Path seed) throws IOException {
        Store s = new Store();
        String text = new String(Files.readAllBytes(seed), StandardCharsets.UTF_8);
        JsonObject root = JsonParser.parseString(text).getAsJsonObject();
        for (String kind : root.keySet()) {
            if (kind.startsWith("_")) {
                continue;
            }
            JsonElement e = root.get(kind);
            if (!e.isJsonArray()) {
                throw new IOException("seed kind " + kind + " is not an array");
            }
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonElement r : e.getAsJsonArray()) {
                list.add(r.getAsJsonObject());
            }
            s.kinds.put(kind, list);
        }
        return s;
    }

    /** The records of a kind, in seed/insertion order (a copy of the list, the records live). */
    List<JsonObject> all(String kind) {
        List<JsonObject> list = kinds.get(kind);
        return list == null ? new ArrayList<JsonObject>() : new ArrayList<JsonObject>(list);
    }

    List<JsonObject> where(String kind, String field, String value) {
        return Api.where(all(kind), field, value);
    }

    JsonObject get(String kind, String id) {
        if (id == null || id.isEmpty()) {
            return null;
        }
        for (JsonObject o : all(kind)) {
            if (J.s(o, "id").equals(id)) {
                return o;
            }
        }
        return null;
    }

    /** The record, or a failure 100343 (the app's "info does not exist" code). */
    JsonObject need(String kind, String id, String what) {
        JsonObject o = get(kind, id);
        if (o == null) {
            throw new Api.Fail("100343", what + "不存在");
        }
        return o;
    }

    JsonObject first(String kind, String field, String value) {
        List<JsonObject> l = where(kind, field, value);
        return l.isEmpty() ? null : l.get(0);
    }

    /** Adds the record, giving it the next id of its kind when it has none. */
    JsonObject add(String kind, JsonObject rec) {
        List<JsonObject> list = kinds.get(kind);
        if (list == null) {
            list = new ArrayList<JsonObject>();
            kinds.put(kind, list);
        }
        if (!rec.has("id")) {
            rec.addProperty("id", nextId(kind));
        }
        list.add(rec);
        return rec;
    }

    boolean remove(String kind, JsonObject rec) {
        List<JsonObject> list = kinds.get(kind);
        return list != null && list.remove(rec);
    }

    String nextId(String kind) {
        long max = 0;
        for (JsonObject o : all(kind)) {
            try {
                max = Math.max(max, Long.parseLong(J.s(o, "id")));
            } catch (NumberFormatException e) {
                // ids that are not numbers do not count
            }
        }
        return String.valueOf(max + 1);
    }

    // ------------------------------------------------------------------ sessions

    String issueToken(JsonObject member) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, J.s(member, "id"));
        return token;
    }

    JsonObject memberByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        String id = tokens.get(token);
        JsonObject m = id == null ? null : get("members", id);
        return m == null || J.bool(m, "written_off") ? null : m;
    }

    void dropToken(String token) {
        tokens.remove(token);
    }

    void dropTokensOf(String memberId) {
        java.util.Iterator<String> it = tokens.values().iterator();
        while (it.hasNext()) {
            if (it.next().equals(memberId)) {
                it.remove();
            }
        }
    }

    // ------------------------------------------------------------------ captchas and SMS

    /** Issues a 6-digit code for the receiver and purpose, sends it to the outbox, returns its key. */
    String issueCaptcha(String receiver, String type) {
        String code = String.valueOf(100000 + (int) (Math.random() * 900000));
        String key = UUID.randomUUID().toString().replace("-", "");
        captchas.put(receiver + "|" + type, J.obj("code", code, "key", key,
                "time", System.currentTimeMillis(), "checked", false));
        sms.put(receiver, "【创客星】您的验证码是" + code + "，10分钟内有效。");
        return key;
    }

    /**
     * Checks a code sent to the receiver for one of the purposes (any when types is empty), and
     * the key it was issued with when one is given; a good code is used up. Wrong or old codes
     * answer 0019, the app's captcha-error code.
     */
    void checkCaptcha(String receiver, String code, String key, String... types) {
        for (Map.Entry<String, JsonObject> e : captchas.entrySet()) {
            String[] kt = e.getKey().split("\\|", 2);
            if (!kt[0].equals(receiver) || (types.length > 0 && !Arrays.asList(types).contains(kt[1]))) {
                continue;
            }
            JsonObject c = e.getValue();
            long age = System.currentTimeMillis() - c.get("time").getAsLong();
            boolean keyOk = key == null || key.isEmpty() || key.equals(J.s(c, "key"));
            if (J.s(c, "code").equals(code) && keyOk && age < 10 * 60 * 1000L) {
                captchas.remove(e.getKey());
                return;
            }
        }
        throw new Api.Fail("0019", "验证码错误或已过期");
    }

    private final Map<String, Long> verified = new HashMap<String, Long>();

    /** Notes that the receiver proved it holds the number (a captcha checked on its own). */
    void markVerified(String receiver) {
        verified.put(receiver, System.currentTimeMillis());
    }

    /** Whether the receiver was verified in the last 10 minutes (used once). */
    boolean takeVerified(String receiver) {
        Long t = verified.remove(receiver);
        return t != null && System.currentTimeMillis() - t < 10 * 60 * 1000L;
    }

    /** A text the server sends to a number (e.g. a visitor invitation), kept in the outbox. */
    void sendSms(String receiver, String text) {
        sms.put(receiver, text);
    }

    String lastSms(String receiver) {
        return sms.get(receiver);
    }

    // ------------------------------------------------------------------ files (uploads, images)

    void putFile(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    byte[] file(String path) {
        return files.get(path);
    }

    /** Whether any record names the path (alone or in a comma-separated list of paths). */
    boolean names(String path) {
        for (List<JsonObject> list : kinds.values()) {
            for (JsonObject o : list) {
                if (names(o, path)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean names(JsonElement e, String path) {
        if (e.isJsonPrimitive()) {
            String v = e.getAsString();
            if (v.equals(path)) {
                return true;
            }
            if (v.indexOf(',') >= 0) {
                for (String p : v.split(",")) {
                    if (p.trim().equals(path)) {
                        return true;
                    }
                }
            }
            return false;
        }
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (names(x, path)) {
                    return true;
                }
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                if (names(x.getValue(), path)) {
                    return true;
                }
            }
        }
        return false;
    }

    static JsonArray toArray(List<JsonObject> list) {
        return J.arr(list);
    }
}

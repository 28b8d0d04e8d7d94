/*
 * Stand-in of Qiniu's upload service, which the app reaches straight from the device with the
 * served Qiniu SDK 7.3.3 (util/QiNiuUtil, Zone.zone2: http://upload-z2.qiniu.com, backup
 * http://up-z2.qiniu.com, port 80). The SDK resolves names with its own DNS client (happy-dns:
 * the device's DNS server, a public DNS IP, then built-in IPs), so a hosts file does not reach
 * it; it does honour the JVM's plain-http proxy setting, and the stand-in's plain port accepts
 * such proxied requests for these two hosts only (-Dhttp.proxyHost=127.0.0.1
 * with start() setting http.proxyPort to the plain port; 127.0.0.1 itself stays direct through
 * http.nonProxyHosts).
 * Answers as Qiniu does: form upload (multipart token/key/file -> {"hash","key"}), and the
 * resumable mkblk/bput/mkfile steps for files over 512 KB; the upload token is checked
 * (AccessKey known, HMAC-SHA1 signature, deadline) against the keys in the seed ("qiniu_keys");
 * stored files are served back from the plain port at "/" + key.
 */
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class Qiniu {

    static final List<String> HOSTS = Arrays.asList("upload-z2.qiniu.com", "up-z2.qiniu.com");

    /** Blocks of resumable uploads in progress, by ctx. */
    private static final Map<String, ByteArrayOutputStream> BLOCKS = new HashMap<String, ByteArrayOutputStream>();

    private Qiniu() {
    }

    static void handle(HttpExchange ex, Store store) throws IOException {
        byte[] body = Req.readAll(ex.getRequestBody());
        String path = ex.getRequestURI().getPath();
        int status = 200;
        JsonObject answer;
        try {
            synchronized (store) {
                if (!"POST".equals(ex.getRequestMethod())) {
                    throw new QFail(405, "only POST is allowed");
                }
                if ("/".equals(path) || path.isEmpty()) {
                    answer = form(ex, body, store);
                } else if (path.startsWith("/mkblk/")) {
                    policy(authToken(ex), store);
                    // The block size that Qiniu's mkblk path carries after "/mkblk/" is never read
                    // here, so this stub neither checks the chunk against it nor caps a block at
                    // Qiniu's 4 MB block size; the body is just stored as the first chunk of a
                    // block under a fresh ctx.
                    answer = block(newCtx(), 0, body);
                } else if (path.startsWith("/bput/")) {
                    policy(authToken(ex), store);
                    String[] p = path.split("/");
                    answer = block(p[2], Long.parseLong(p[3]), body);
                } else if (path.startsWith("/mkfile/")) {
                    answer = mkfile(path, authToken(ex), body, store);
                } else {
                    throw new QFail(404, "no such entry");
                }
            }
        } catch (QFail f) {
            status = f.status;
            answer = J.obj("error", f.getMessage());
        } catch (RuntimeException e) {
            status = 400;
            answer = J.obj("error", "bad request: " + e.getMessage());
        }
        ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        Backend.send(ex, status, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static final class QFail extends RuntimeException {
        final int status;

        QFail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static JsonObject form(HttpExchange ex, byte[] body, Store store) {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        Map<String, Req.Part> files = new LinkedHashMap<String, Req.Part>();
        Req.parseMultipart(body, Req.boundary(ex.getRequestHeaders().getFirst("Content-Type") + ""), fields, files);
        JsonObject policy = policy(fields.get("token"), store);
        Req.Part file = files.get("file");
        if (file == null) {
            throw new QFail(400, "file is empty");
        }
        if (fields.containsKey("crc32")) {
            CRC32 crc = new CRC32();
            crc.update(file.bytes);
            if (crc.getValue() != Long.parseLong(fields.get("crc32"))) {
                throw new QFail(406, "crc32 not match");
            }
        }
        return save(policy, fields.get("key"), file.bytes, store);
    }

    private static JsonObject save(JsonObject policy, String key, byte[] bytes, Store store) {
        String hash = etag(bytes);
        if (key == null || key.isEmpty()) {
            key = hash;
        }
        String scope = J.s(policy, "scope");
        // a bucket-wide token may create a key, not overwrite one
        if (scope.indexOf(':') < 0 && store.file("/" + key) != null) {
            throw new QFail(614, "file exists");
        }
        store.putFile("/" + key, bytes);
        // Qiniu builds this reply from the put policy's returnBody when one is set; this stub
        // ignores returnBody and always answers with only hash and key.
        return J.obj("hash", hash, "key", key);
    }

    private static JsonObject block(String ctx, long offset, byte[] chunk) {
        ByteArrayOutputStream b = BLOCKS.get(ctx);
        if (b == null) {
            if (offset != 0) {
                throw new QFail(701, "block not found");
            }
            b = new ByteArrayOutputStream();
            BLOCKS.put(ctx, b);
        }
        if (b.size() != offset) {
            throw new QFail(701, "offset mismatch");
        }
        b.write(chunk, 0, chunk.length);
        CRC32 crc = new CRC32();
        crc.update(chunk);
        return J.obj("ctx", ctx, "checksum", etag(chunk), "crc32", crc.getValue(), "offset", b.size(),
                "host", "http://" + HOSTS.get(0), "expired_at", System.currentTimeMillis() / 1000 + 86400);
    }

    private static String newCtx() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** /mkfile/<size>[/mimeType/<b64>/fname/<b64>][/key/<b64>][/x:...], body "ctx,ctx,..." */
    private static JsonObject mkfile(String path, String token, byte[] body, Store store) {
        JsonObject policy = policy(token, store);
        String[] p = path.split("/");
        long size = Long.parseLong(p[2]);
        String key = null;
        for (int i = 3; i + 1 < p.length; i += 2) {
            if ("key".equals(p[i])) {
                // Only the key segment is read; the mimeType, fname and x: segments are skipped,
                // so the stored file keeps no MIME type of its own, unlike Qiniu, which records
                // the mimeType sent with mkfile.
                key = new String(Base64.getUrlDecoder().decode(p[i + 1]), StandardCharsets.UTF_8);
            }
        }
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (String ctx : new String(body, StandardCharsets.UTF_8).split(",")) {
            ByteArrayOutputStream b = BLOCKS.remove(ctx.trim());
            if (b == null) {
                throw new QFail(701, "block not found");
            }
            byte[] bytes = b.toByteArray();
            all.write(bytes, 0, bytes.length);
        }
        if (all.size() != size) {
            throw new QFail(400, "file size mismatch");
        }
        return save(policy, key, all.toByteArray(), store);
    }

    private static String authToken(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("UpToken ")) {
            throw new QFail(401, "bad token");
        }
        return auth.substring("UpToken ".length());
    }

    /** Checks an upload token "AccessKey:sign:policy" and returns its put policy. */
    private static JsonObject policy(String token, Store store) {
        if (token == null) {
            throw new QFail(401, "token not specified");
        }
        String[] t = token.split(":");
        if (t.length != 3) {
            throw new QFail(401, "bad token");
        }
        JsonObject account = store.first("qiniu_keys", "access_key", t[0]);
        if (account == null) {
            throw new QFail(401, "app/accessKey is not found");
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(J.s(account, "secret_key").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] expected = mac.doFinal(t[2].getBytes(StandardCharsets.UTF_8));
            if (!MessageDigest.isEqual(expected, Base64.getUrlDecoder().decode(t[1]))) {
                throw new QFail(401, "bad token");
            }
            JsonObject policy = JsonParser.parseString(
                    new String(Base64.getUrlDecoder().decode(t[2]), StandardCharsets.UTF_8)).getAsJsonObject();
            if (J.d(policy, "deadline", 0) < System.currentTimeMillis() / 1000.0) {
                throw new QFail(401, "token out of date");
            }
            String bucket = J.s(policy, "scope").split(":")[0];
            if (!bucket.equals(J.s(account, "bucket"))) {
                throw new QFail(631, "no such bucket");
            }
            return policy;
        } catch (QFail f) {
            throw f;
        } catch (Exception e) {
            throw new QFail(401, "bad token");
        }
    }

    /** Qiniu's etag: url-safe base64 of 0x16 + SHA-1 (files up to 4 MB) or 0x96 + SHA-1 of block SHA-1s. */
    static String etag(byte[] data) {
        try {
            int block = 4 * 1024 * 1024;
            byte[] out;
            if (data.length <= block) {
                byte[] sha = MessageDigest.getInstance("SHA-1").digest(data);
                out = new byte[21];
                out[0] = 0x16;
                System.arraycopy(sha, 0, out, 1, 20);
            } else {
                MessageDigest all = MessageDigest.getInstance("SHA-1");
                for (int i = 0; i < data.length; i += block) {
                    MessageDigest one = MessageDigest.getInstance("SHA-1");
                    one.update(data, i, Math.min(block, data.length - i));
                    all.update(one.digest());
                }
                byte[] sha = all.digest();
                out = new byte[21];
                out[0] = (byte) 0x96;
                System.arraycopy(sha, 0, out, 1, 20);
            }
            return Base64.getUrlEncoder().encodeToString(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Stand-in of the app's server (Config.REQ_URL_REQ, https://.../makerstar_appserver), which
 * cannot be had. Built on the JDK's com.sun.net.httpserver alone:
 * - the API over TLS (HttpsServer, key from target/standin/standin.jks made by make-key.sh),
 *   answering the endpoints listed by the Area files (AccountApi, HomeApi, ...) from an
 *   in-memory Store seeded from stubs/backend/seed.json;
 * - images (Config.IMG_URL_PRE) over plain http on a second port: uploaded files as stored, and a
 *   small generated placeholder PNG for any other path a record names (a placeholder package for
 *   an .apk the version table names);
 * - the same plain port answers the Qiniu form upload when the JVM routes plain-http traffic to
 *   it (-Dhttp.proxyHost=127.0.0.1: start() then sets http.proxyPort to that port), see Qiniu;
 * - GET /standin/sms?to=<mobile or email> on the plain port shows the last text "sent" (the
 *   stand-in's SMS gateway outbox, where a test reads the captcha), and
 *   GET /standin/records?kind=<kind> the records of a kind as held now (what the server got).
 * Start: Backend.start() (once per JVM, also across Robolectric's sandbox class loaders: the
 * running servers are found through the system properties makerstar.api / makerstar.img), or
 * main() to run it alone.
 */
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {

    /** host:port of the API, set once started; base.App hands it to Config.setConfig. */
    public static final String API_PROPERTY = "makerstar.api";
    /** host:port of the image server, set once started. */
    public static final String IMG_PROPERTY = "makerstar.img";

    static final String CONTEXT = "/makerstar_appserver";
    static final String KEYSTORE_PASSWORD = "standin-pass";

    /** The endpoint files; a new area is added here. */
    static Api.Area[] areas() {
        return new Api.Area[]{
                new StartApi(),
                new AccountApi(),
                new MeApi(),
                new HomeApi(),
                new NewsApi(),
                new NoticeApi(),
                new DoorApi(),
                new SpaceApi(),
                new EventApi(),
                new TeamApi(),
                new ScanApi(),
                new ApartmentApi(),
                new MeetingApi(),
                new VenueApi(),
                new OrderApi(),
                new VisitorApi(),
                new RepairApi(),
                new AirApi(),
                new ParkingApi(),
                new EntrepreneurApi(),
                new ServiceApi(),
                new DemandApi(),
                new AnswerApi(),
                new CircleApi(),
                new ContactApi(),
                new WalletApi(),
                new PayApi(),
                new TicketApi(),
                new LuckyApi(),
        };
    }

    private static Store store;
    private static final Map<String, Api.Area> ROUTES = new HashMap<String, Api.Area>();
    private static final Map<String, byte[]> PLACEHOLDERS = new HashMap<String, byte[]>();

    private Backend() {
    }

    /**
     * Starts the stand-in unless this JVM already runs one, and returns {api, img} as
     * "127.0.0.1:port". Also sets the system properties makerstar.api and makerstar.img.
     */
    public static synchronized String[] start() {
        String api = System.getProperty(API_PROPERTY);
        String img = System.getProperty(IMG_PROPERTY);
        if (api != null && img != null) {
            return new String[]{api, img};
        }
        try {
            store = Store.load(Paths.get(System.getProperty("makerstar.seed", "stubs/backend/seed.json")));
            for (Api.Area a : areas()) {
                for (String p : a.paths()) {
                    if (ROUTES.put(p, a) != null) {
                        throw new IllegalStateException("path served twice: " + p);
                    }
                }
            }
            InetAddress lo = InetAddress.getLoopbackAddress();
            final HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, Integer.getInteger("makerstar.api.port", 0)), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    api(ex);
                }
            });
            https.setExecutor(pool("standin-api"));
            final HttpServer http = HttpServer.create(new InetSocketAddress(lo, plainPort()), 0);
            http.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    plain(ex);
                }
            });
            http.setExecutor(pool("standin-img"));
            // started from a daemon thread, so the servers' own threads do not keep the JVM alive
            Thread starter = new Thread(new Runnable() {
                @Override
                public void run() {
                    https.start();
                    http.start();
                }
            });
            starter.setDaemon(true);
            starter.start();
            starter.join();
            api = "127.0.0.1:" + https.getAddress().getPort();
            img = "127.0.0.1:" + http.getAddress().getPort();
            if (proxiedHere() && System.getProperty("http.proxyPort") == null) {
                System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
            }
            System.setProperty(API_PROPERTY, api);
            System.setProperty(IMG_PROPERTY, img);
            return new String[]{api, img};
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in did not start: " + e, e);
        }
    }

    /** Runs the stand-in alone (from /work/main) until the process is stopped. */
    public static void main(String[] args) throws InterruptedException {
        String[] at = start();
        System.out.println("backend stand-in: api https://" + at[0] + CONTEXT + "  images http://" + at[1]);
        Thread.currentThread().join();
    }

    /**
     * The last text the stand-in "sent" to the mobile number or email (captchas), read over the
     * plain port so it works from any class loader; null when nothing was sent.
     */
    public static String lastSms(String to) {
        try {
            URL u = new URL("http://" + start()[1] + "/standin/sms?to=" + java.net.URLEncoder.encode(to, "UTF-8"));
            HttpURLConnection c = (HttpURLConnection) u.openConnection();
            if (c.getResponseCode() != 200) {
                return null;
            }
            InputStream in = c.getInputStream();
            try {
                return new String(Req.readAll(in), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The records of one kind as the running stand-in holds them now (e.g. "feedbacks",
     * "tracks", "members"), as JSON text, read over the plain port like lastSms.
     */
    public static String records(String kind) {
        try {
            URL u = new URL("http://" + start()[1] + "/standin/records?kind=" + java.net.URLEncoder.encode(kind, "UTF-8"));
            InputStream in = u.openStream();
            try {
                return new String(Req.readAll(in), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in not reachable: " + e, e);
        }
    }

    private static int plainPort() {
        if (proxiedHere() && Integer.getInteger("http.proxyPort") != null) {
            return Integer.getInteger("http.proxyPort");
        }
        return Integer.getInteger("makerstar.img.port", 0);
    }

    /** Whether the JVM sends plain-http traffic to a proxy on this machine (this stand-in). */
    private static boolean proxiedHere() {
        String proxyHost = System.getProperty("http.proxyHost", "");
        return "127.0.0.1".equals(proxyHost) || "localhost".equals(proxyHost);
    }

    private static ExecutorService pool(final String name) {
        return Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name);
                t.setDaemon(true);
                return t;
            }
        });
    }

    private static SSLContext sslContext() throws Exception {
        File ks = new File(System.getProperty("makerstar.keystore", "target/standin/standin.jks"));
        if (!ks.exists()) {
            // the build makes it (process-test-resources); made here too when run on its own
            Process p = new ProcessBuilder("bash", "stubs/backend/make-key.sh").inheritIO().start();
            if (p.waitFor() != 0 || !ks.exists()) {
                throw new IOException("no key store " + ks + " (stubs/backend/make-key.sh failed)");
            }
        }
        KeyStore keyStore = KeyStore.getInstance(ks, KEYSTORE_PASSWORD.toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, KEYSTORE_PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    // ------------------------------------------------------------------ the API

    private static void api(HttpExchange ex) throws IOException {
        byte[] body = Req.readAll(ex.getRequestBody());
        String path = ex.getRequestURI().getPath();
        JsonObject answer;
        int status = 200;
        if (!path.startsWith(CONTEXT + "/")) {
            status = 404;
            answer = Api.fail("9999", "接口不存在");
        } else {
            path = path.substring(CONTEXT.length());
            String route = path;
            Api.Area area = ROUTES.get(route);
            if (area == null && path.lastIndexOf('/') > 0) {
                // pages with the id as the last path segment register "<parent>/*"
                route = path.substring(0, path.lastIndexOf('/')) + "/*";
                area = ROUTES.get(route);
            }
            if (area == null) {
                System.err.println("[backend stand-in] no endpoint for " + path);
                status = 404;
                answer = Api.fail("9999", "接口不存在");
            } else {
                try {
                    synchronized (store) {
                        Req r = new Req(store, ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(),
                                ex.getRequestHeaders(), body);
                        answer = area.answer(route, r, store);
                    }
                } catch (Api.Fail f) {
                    answer = Api.fail(f.code, f.getMessage());
                } catch (RuntimeException e) {
                    System.err.println("[backend stand-in] " + path + " failed:");
                    e.printStackTrace();
                    status = 500;
                    answer = Api.fail("9999", "服务器内部错误");
                }
            }
        }
        if (answer.has(Api.HTML)) {
            send(ex, status, "text/html;charset=UTF-8", answer.get(Api.HTML).getAsString().getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, status, "application/json;charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    // ------------------------------------------------------------------ images, uploads, SMS

    private static void plain(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String host = uri.getHost();
        if (host != null) {
            // a request routed here as to an http proxy: only Qiniu's upload hosts and the ticketing hosts are served
            if (Qiniu.HOSTS.contains(host.toLowerCase())) {
                Qiniu.handle(ex, store);
            } else if (TicketApi.HOSTS.contains(host.toLowerCase())) {
                TicketApi.handle(ex, store);
            } else {
                send(ex, 502, "text/plain;charset=UTF-8", ("no route to " + host).getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        String path = uri.getPath();
        Req.readAll(ex.getRequestBody());
        if ("/standin/sms".equals(path)) {
            Map<String, String> q = new HashMap<String, String>();
            Req.parseUrlEncoded(uri.getRawQuery(), q);
            String text;
            synchronized (store) {
                text = store.lastSms(q.containsKey("to") ? q.get("to") : "");
            }
            if (text == null) {
                send(ex, 404, "text/plain;charset=UTF-8", new byte[0]);
            } else {
                send(ex, 200, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        if ("/standin/records".equals(path)) {
            Map<String, String> q = new HashMap<String, String>();
            Req.parseUrlEncoded(uri.getRawQuery(), q);
            String json;
            synchronized (store) {
                json = Store.toArray(store.all(q.containsKey("kind") ? q.get("kind") : "")).toString();
            }
            send(ex, 200, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] bytes;
        boolean named;
        synchronized (store) {
            bytes = store.file(path);
            named = bytes == null && store.names(path);
        }
        if (bytes != null) {
            send(ex, 200, guessType(path), bytes);
        } else if (named && isImage(path)) {
            send(ex, 200, "image/png", placeholder(path));
        } else if (named && path.endsWith(".apk")) {
            send(ex, 200, "application/vnd.android.package-archive", placeholderApk(path));
        } else {
            send(ex, 404, "text/plain;charset=UTF-8", new byte[0]);
        }
    }

    /** Paths with an image extension, or none, get the placeholder; of other files only packages are made up. */
    private static boolean isImage(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
        return name.indexOf('.') < 0 || name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg")
                || name.endsWith(".gif") || name.endsWith(".webp");
    }

    private static String guessType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) {
            return "image/png";
        }
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (p.endsWith(".gif")) {
            return "image/gif";
        }
        return "application/octet-stream";
    }

    /** A zip (as a package is) holding one text entry that says which file it stands for. */
    private static byte[] placeholderApk(String path) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        zip.putNextEntry(new ZipEntry("assets/placeholder.txt"));
        zip.write(("placeholder of " + path + "\n").getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
        zip.close();
        return out.toByteArray();
    }

    /** A 64x64 PNG in a colour taken from the path, with a lighter band, made in memory. */
    private static synchronized byte[] placeholder(String path) throws IOException {
        byte[] cached = PLACEHOLDERS.get(path);
        if (cached != null) {
            return cached;
        }
        int h = path.hashCode();
        Color c = new Color(64 + (h & 0x7f), 64 + ((h >> 8) & 0x7f), 64 + ((h >> 16) & 0x7f));
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, 64, 64);
        g.setColor(c.brighter());
        g.fillRect(0, 40, 64, 12);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        byte[] bytes = out.toByteArray();
        PLACEHOLDERS.put(path, bytes);
        return bytes;
    }
}

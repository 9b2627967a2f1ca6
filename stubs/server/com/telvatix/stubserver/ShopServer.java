// Stand-in for the shop's back end (the real server can't be reached here), written for the tests and the README's start command.
package com.telvatix.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small working shop back end on 127.0.0.1, seeded from {@link #DATA_FILE}.
 * Both app HTTP layers POST form data to {@code <url>/index.php?r=<area>/<action>}; the decoded {@code r}
 * picks the handler from the route table. Paths without {@code r} route on the path itself.
 * Answers are {@code {"result":1|0|2,"message":...,"data":...}}.
 * Handlers live in small per-area classes ({@link AccountRoutes}, {@link HomeRoutes}) that register
 * themselves with {@link #route(String, Route)}.
 */
public final class ShopServer {

    /** The seed data, relative to the project root (the working directory of Maven and the tests). */
    public static final String DATA_FILE = "stubs/server/shop-data.json";

    /** One request in, one answer out. */
    public interface Route {
        Reply handle(Req req);
    }

    private static ShopServer shared;

    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService pool;
    private final String url;
    private final boolean log;

    final Catalog catalog;
    final Members members = new Members();
    final Codes codes = new Codes();

    private ShopServer(int port, boolean daemon, boolean log) throws IOException {
        this.catalog = Catalog.load(Paths.get(DATA_FILE));
        this.log = log;
        AccountRoutes.install(this);
        HomeRoutes.install(this);
        AccountSecurityRoutes.install(this);
        PushRoutes.install(this);
        StoreRoutes.install(this);
        CartRoutes.install(this);
        OrderRoutes.install(this);
        PayRoutes.install(this);
        MessageRoutes.install(this);
        MyOrdersRoutes.install(this);
        RefundRoutes.install(this);
        CatalogRoutes.install(this);
        ZoneRoutes.install(this);
        FavoriteRoutes.install(this);
        RankingRoutes.install(this);
        RobRoutes.install(this);
        CouponRoutes.install(this);
        MemberRoutes.install(this);
        AppRoutes.install(this);
        CardRoutes.install(this);

        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "shop-server");
            t.setDaemon(daemon);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        if (daemon) {
            // the server's dispatcher thread takes the daemon flag of the thread that starts it
            Thread starter = new Thread(http::start, "shop-server-start");
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } else {
            http.start();
        }
        url = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The one server of this JVM, started on a free port the first time. */
    public static synchronized ShopServer shared() {
        if (shared == null) {
            try {
                shared = new ShopServer(0, true, false);
            } catch (IOException e) {
                throw new IllegalStateException("cannot start the shop stand-in server", e);
            }
        }
        return shared;
    }

    /** e.g. http://127.0.0.1:PORT (no trailing slash). */
    public String url() {
        return url;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        synchronized (ShopServer.class) {
            if (shared == this) {
                shared = null;
            }
        }
    }

    /** The last SMS code "sent" to this mobile, or null. */
    public String lastCode(String mobile) {
        synchronized (this) {
            return codes.lastSent(mobile);
        }
    }

    /** Usage: ShopServer [port]. Prints the URL and serves until killed. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        ShopServer server = new ShopServer(port, false, true);
        System.out.println(server.url());
        System.out.flush();
    }

    void route(String name, Route handler) {
        routes.put(name, handler);
    }

    /** "Sends" an SMS code: records it, and prints it when run from main (there is no real SMS). */
    String sendCode(String mobile) {
        String code = codes.send(mobile);
        if (log) {
            System.out.println("SMS to " + mobile + ": " + code);
        }
        return code;
    }

    // ---- HTTP plumbing ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/")) { // the seed's pictures: small solid PNGs in stubs/server/img
                boolean found = Files.isRegularFile(Paths.get("stubs/server", path));
                send(ex, found ? 200 : 404, "image/png", found ? Files.readAllBytes(Paths.get("stubs/server", path)) : new byte[0]);
                return;
            }
            Map<String, List<String>> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8, params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Charset cs = charsetOf(type);
            if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.ISO_8859_1), cs, params);
            }
            List<String> r = params.remove("r");
            String name = r != null && !r.isEmpty() ? r.get(0) : path;
            if (name.startsWith("/") && r != null) {
                name = name.substring(1);
            }
            // multipart bodies (uploads) as ISO-8859-1, which keeps every byte; MemberRoutes.upload reads them
            boolean multipart = type != null && type.toLowerCase().startsWith("multipart/");
            Req req = new Req(this, ex.getRequestMethod(), name, params,
                    new String(body, multipart ? StandardCharsets.ISO_8859_1 : cs));
            Reply reply;
            synchronized (this) {
                Route handler = routes.get(name);
                reply = handler == null ? Reply.fail("unknown route") : handler.handle(req);
            }
            if (log) {
                System.out.println(ex.getRequestMethod() + " " + name + " -> " + reply.result() + " " + reply.message());
            }
            send(ex, 200, reply.contentType(), reply.bytes());
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    Reply.fail("server error: " + e).toJson().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        in.transferTo(buf);
        return buf.toByteArray();
    }

    private static Charset charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    try {
                        return Charset.forName(part.substring(8).replace("\"", "").trim());
                    } catch (RuntimeException ignored) {
                        // fall back to UTF-8
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }

    /** a=1&b=2&b=3 into params (repeated keys keep every value). */
    private static void parseForm(String raw, Charset cs, Map<String, List<String>> params) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), cs);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), cs);
            params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }
}

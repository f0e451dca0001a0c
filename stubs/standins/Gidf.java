/*
 * Stand-in for the GIDF login server (auth.example) and the customer portal's documents
 * (portal.example), which can't be had. It keeps a few accounts, checks a login sent by POST (form
 * fields wt-msisdn or wt-docid, and wt-pwd) and answers as the real one does: a 302 to the goto
 * url with the session cookie and then a load-balancer cookie, or to gotoOnFail or gotoOnBlacklist.
 * A GET with a live session cookie is redirected to goto with a fresh one; other GETs answer the
 * session's user, or 401. The portal serves the files of a folder (-Dportal.docs, examples/docs by
 * default) under /docs/ to a live session.
 */
package standins;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class Gidf {

    public static final String COOKIE_NAME = "gidf_session";
    private static final Map<String, String> ACCOUNTS = new ConcurrentHashMap<>();
    private static final Set<String> BLACKLIST = ConcurrentHashMap.newKeySet();
    private static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();

    static {
        ACCOUNTS.put("600000001", "clave-600");
        ACCOUNTS.put("12345678Z", "clave-nif");
        ACCOUNTS.put("600000666", "clave-666");
        BLACKLIST.add("600000666");
    }

    private Gidf() {
    }

    public static void start() throws IOException {
        StandIns.serve("auth.example", Gidf::auth);
        StandIns.serve("portal.example", Gidf::portal);
    }

    /** True when user's password is password. */
    public static boolean checkLogin(String user, String password) {
        return password != null && password.equals(ACCOUNTS.get(user));
    }

    /** Opens a session for user and gives its cookie value. */
    public static String openSession(String user) {
        String token = UUID.randomUUID().toString();
        SESSIONS.put(token, user);
        return token;
    }

    /** The user of the session that a Cookie header carries, or null. */
    public static String sessionUser(String cookieHeader) {
        if (cookieHeader != null) {
            for (String cookie : cookieHeader.split(";")) {
                String[] kv = cookie.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(COOKIE_NAME) && SESSIONS.containsKey(kv[1])) {
                    return SESSIONS.get(kv[1]);
                }
            }
        }
        return null;
    }

    private static void auth(HttpExchange exchange) throws IOException {
        String cookieHeader = exchange.getRequestHeaders().getFirst("Cookie");
        Map<String, String> form = form(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            form.putAll(form(StandIns.body(exchange)));
            String user = form.containsKey("wt-msisdn") ? form.get("wt-msisdn") : form.get("wt-docid");
            if (form.get("goto") == null || form.get("gotoOnFail") == null) {
                StandIns.send(exchange, 400, "text/plain", "goto and gotoOnFail are required");
            } else if (BLACKLIST.contains(user) && checkLogin(user, form.get("wt-pwd"))) {
                redirect(exchange, form.getOrDefault("gotoOnBlacklist", form.get("gotoOnFail")), null);
            } else if (checkLogin(user, form.get("wt-pwd"))) {
                redirect(exchange, form.get("goto"), openSession(user));
            } else {
                redirect(exchange, form.get("gotoOnFail"), null);
            }
        } else if (form.get("goto") != null) {
            String user = sessionUser(cookieHeader);
            redirect(exchange, user != null ? form.get("goto") : form.get("gotoOnFail"), user != null ? openSession(user) : null);
        } else if (sessionUser(cookieHeader) != null) {
            StandIns.send(exchange, 200, "application/json", "{\"user\":\"" + sessionUser(cookieHeader) + "\"}");
        } else {
            StandIns.send(exchange, 401, "application/json", "{\"error\":\"unauthorized\"}");
        }
    }

    private static void portal(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Path folder = Paths.get(System.getProperty("portal.docs", "examples/docs")).toAbsolutePath().normalize();
        Path file = folder.resolve(path.replaceFirst("^/docs/", "")).normalize();
        if (sessionUser(exchange.getRequestHeaders().getFirst("Cookie")) == null) {
            StandIns.send(exchange, 401, "text/plain", "login required");
        } else if (!path.startsWith("/docs/") || !file.startsWith(folder) || !Files.isRegularFile(file)) {
            StandIns.send(exchange, 404, "text/plain", "not found: " + path);
        } else {
            String type = file.toString().endsWith(".pdf") ? "application/pdf" : Files.probeContentType(file);
            exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
            exchange.sendResponseHeaders(200, Files.size(file));
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(file, out);
            }
        }
    }

    private static void redirect(HttpExchange exchange, String location, String session) throws IOException {
        exchange.getResponseHeaders().set("Location", location);
        if (session != null) {
            exchange.getResponseHeaders().add("Set-Cookie", COOKIE_NAME + "=" + session + "; Path=/; Secure");
            exchange.getResponseHeaders().add("Set-Cookie", "lb=node1; Path=/");
        }
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] kv = pair.split("=", 2);
                values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }
}

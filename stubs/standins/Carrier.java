/*
 * Stand-in for the carrier's API (api.carrier.example), which can't be had: the feature toggles
 * of the app's CMS, the loginApp login (checked against the GIDF stand-in's accounts, answering
 * the session cookie) and the usage report of a line, which it keeps for each line and serves to
 * the session of the line's owner. A request without a live session is sent to the portal's
 * failLogin page, as the real gateway does.
 */
package standins;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class Carrier {

    /** line, owner, voice used, voice max, data used (MB), data max (MB), prepaid balance. */
    private static final Object[][] LINES = {
            {"600000001", "600000001", 250, 1000, 3584, 10240, 0.0},
            {"600000002", "600000001", 0, 0, 512, 2048, 12.5},
            {"611111111", "12345678Z", 30, 100, 100, 500, 0.0},
    };
    private static volatile boolean contingency = false;

    private Carrier() {
    }

    public static void start() throws IOException {
        Gidf.start();
        StandIns.serve("api.carrier.example", Carrier::answer);
    }

    /** The CMS's widget contingency toggle. */
    public static void setContingency(boolean on) {
        contingency = on;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        if (path.equals("/cmsapp/public/app/miOrangeConfig/featureToggles.json")) {
            StandIns.send(exchange, 200, "application/json", "{\"widgetContingencyToggleAndroid\":\"" + contingency + "\"}");
        } else if (path.equals("/app/public/api/logadoUnico/v1/orange/loginApp") && "POST".equals(exchange.getRequestMethod())) {
            String user = query.containsKey("wt-msisdn") ? query.get("wt-msisdn") : query.get("wt-docid");
            if (Gidf.checkLogin(user, query.get("wt-pwd"))) {
                StandIns.send(exchange, 200, "application/json", "{\"loginValidation\":{\"validation\":\""
                        + Gidf.COOKIE_NAME + "=" + Gidf.openSession(user) + "\"}}");
            } else {
                StandIns.send(exchange, 401, "application/json", "{\"error\":{\"code\":401,\"message\":\"invalid credentials\"}}");
            }
        } else if (path.equals("/app/api/bucketBalance/v1/orange/usageReport/OSP")) {
            usageReport(exchange, query.get("publicKey"));
        } else {
            StandIns.send(exchange, 404, "application/json", "{\"error\":{\"code\":404}}");
        }
    }

    private static void usageReport(HttpExchange exchange, String publicKey) throws IOException {
        String user = Gidf.sessionUser(exchange.getRequestHeaders().getFirst("Cookie"));
        if (user == null) {
            exchange.getResponseHeaders().set("Location", "https://portal.example/neosservices/rest/public/failLogin");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
            return;
        }
        for (Object[] line : LINES) {
            if (line[0].equals(publicKey) && line[1].equals(user)) {
                StandIns.send(exchange, 200, "application/json", "{\"usageReports\":[{\"publicKey\":{\"id\":\"" + publicKey
                        + "\",\"name\":\"" + publicKey + "\"},\"buckets\":[" + bucket("voz", "Llamadas", "min", line[2], line[3], 0)
                        + "," + bucket("datos", "Datos", "MB", line[4], line[5], 0) + ","
                        + bucket("saldo", "Saldo Prepago", "EUR", 0, 0, line[6]) + "]}]}");
                return;
            }
        }
        StandIns.send(exchange, 403, "application/json", "{\"error\":{\"code\":403,\"message\":\"line not in this account\"}}");
    }

    private static String bucket(String usageType, String name, String unit, Object used, Object max, Object remaining) {
        double left = ((Number) remaining).doubleValue() > 0 ? ((Number) remaining).doubleValue()
                : ((Number) max).doubleValue() - ((Number) used).doubleValue();
        return String.format(Locale.ROOT, "{\"name\":\"%s\",\"usageType\":\"%s\",\"unit\":\"%s\",\"isShared\":\"false\","
                + "\"bucketBalances\":[{\"unit\":\"%s\",\"usedValue\":%s,\"maxValue\":%s,\"remainingValue\":%s}]}",
                name, usageType, unit, unit, used, max, left);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }
}

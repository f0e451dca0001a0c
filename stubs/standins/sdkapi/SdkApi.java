/*
 * Stand-in for the measurement SDK's user API (not the app's; the real one can't be had): on the
 * host and base path that the SDK is given, it registers anonymous accounts, issues and checks
 * OAuth tokens (password and refresh grants), creates device identities, line plans and SIMs,
 * keeps SIM records, and hands out Firehose keys that its Firehose stand-in accepts. For the
 * measurement SDK's data calls (with its client id in the ClientId header) it answers the remote
 * settings of a line (those of remoteSettings(), which a run sets), the internet provider of the
 * caller's network, and keeps heartbeats, versions and the collectors' data by kind.
 */
package standins.sdkapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import standins.StandIns;
import standins.firehose.Firehose;

public final class SdkApi {

    public static final String HOST = "api.analytics-service.example";
    public static final String BASE_PATH = "/0.3/";

    /** The stream names handed out with a Firehose key, by the names of settings/firehose. */
    private static final String[] STREAMS = {"appCellTraffic", "appMarketShare", "appThroughput", "appUsage",
            "batteryUsage", "cellData", "heartBeat", "simHistory", "wifiScan", "location", "voice", "latency"};
    private static final long FIREHOSE_KEY_MILLIS = 3_600_000L;

    private static final class Account {
        final int id;
        final String username;
        final String password;
        final List<Integer> deviceIdentities = new ArrayList<>();

        Account(int id, String username, String password) {
            this.id = id;
            this.username = username;
            this.password = password;
        }
    }

    private static final class Token {
        final Account account;
        final long expiresAt;

        Token(Account account, long expiresAt) {
            this.account = account;
            this.expiresAt = expiresAt;
        }
    }

    /** A line plan: a SIM's line on a device identity. */
    private static final class LinePlan {
        final int id;
        final int deviceIdentity;
        final long created = System.currentTimeMillis();

        LinePlan(int id, int deviceIdentity) {
            this.id = id;
            this.deviceIdentity = deviceIdentity;
        }
    }

    private final String clientId;
    private final String clientSecret;
    private final long tokenMillis;
    private final Firehose firehose;
    private final AtomicInteger ids = new AtomicInteger(100);
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Token> accessTokens = new HashMap<>();
    private final Map<String, Account> refreshTokens = new HashMap<>();
    private final Map<Integer, Account> deviceOwners = new HashMap<>();
    private final List<LinePlan> linePlans = new ArrayList<>();
    private final List<String> log = new ArrayList<>();
    private final List<JsonObject> sims = new ArrayList<>();
    private final List<JsonObject> simRecords = new ArrayList<>();
    private final List<JsonObject> optIns = new ArrayList<>();
    private final List<JsonObject> heartbeats = new ArrayList<>();
    private final List<JsonObject> versions = new ArrayList<>();
    private final Map<String, List<JsonObject>> sdkData = new HashMap<>();
    private JsonObject remoteSettings = defaultRemoteSettings();
    private int heartbeatsToFail;

    /**
     * @param tokenMillis how long an access token lasts
     * @param firehose    where the Firehose keys that settings/firehose hands out are valid
     */
    public SdkApi(String clientId, String clientSecret, long tokenMillis, Firehose firehose) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.tokenMillis = tokenMillis;
        this.firehose = firehose;
    }

    public SdkApi start() throws IOException {
        StandIns.serve(HOST, exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                StandIns.send(exchange, 400, "application/json", error("BadRequestException"));
            }
        });
        return this;
    }

    /** Ends every session: refresh tokens are no longer good, access tokens stay until they expire. */
    public synchronized void revokeRefreshTokens() {
        refreshTokens.clear();
    }

    /** Each request served, as "METHOD path -> code". */
    public synchronized List<String> log() {
        return new ArrayList<>(log);
    }

    public synchronized List<JsonObject> sims() {
        return new ArrayList<>(sims);
    }

    public synchronized List<JsonObject> simRecords() {
        return new ArrayList<>(simRecords);
    }

    /** The remote settings requests (settings/sdk): line, operator, cells and last update dates. */
    public synchronized List<JsonObject> optIns() {
        return new ArrayList<>(optIns);
    }

    public synchronized List<JsonObject> heartbeats() {
        return new ArrayList<>(heartbeats);
    }

    public synchronized List<JsonObject> versions() {
        return new ArrayList<>(versions);
    }

    /** The items that the SDK sent of a kind: cell_data, battery_status, app_cell_traffic, scan_wifi, call, wifi_group, ping, app_usage, app_throughput, market_share. */
    public synchronized List<JsonObject> sdkData(String kind) {
        return new ArrayList<>(sdkData.getOrDefault(kind, new ArrayList<>()));
    }

    /** The SDK settings that settings/sdk answers from now on (the "sdk" object). */
    public synchronized void remoteSettings(JsonObject sdkSettings) {
        remoteSettings = sdkSettings;
    }

    /** The next heartbeats, as many as given, are answered with an error (400) and not kept. */
    public synchronized void failHeartbeats(int count) {
        heartbeatsToFail = count;
    }

    /** A day between requests, the opt-in with an hour's sample time, and the Wi-Fi provider cache. */
    private static JsonObject defaultRemoteSettings() {
        JsonObject optIn = new JsonObject();
        optIn.addProperty("optIn", true);
        optIn.addProperty("sampleTime", 3_600_000L);
        JsonObject wifi = new JsonObject();
        wifi.addProperty("providerCache", 86_400_000L);
        wifi.addProperty("providerUnknownCache", 43_200_000L);
        JsonObject sdk = new JsonObject();
        sdk.addProperty("delay", 86_400_000L);
        sdk.add("optIn", optIn);
        sdk.add("wifi", wifi);
        return sdk;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath().startsWith(BASE_PATH) ? uri.getPath().substring(BASE_PATH.length()) : "";
        String call = exchange.getRequestMethod() + " " + path;
        String body = StandIns.body(exchange);
        String answer;
        int code = 200;
        if (call.equals("POST oauth/register") || call.equals("POST oauth/token")) {
            Map<String, String> form = form(body);
            call += form.containsKey("grant_type") ? " (" + form.get("grant_type") + ")" : "";
            if (!clientId.equals(form.get("client_id")) || !clientSecret.equals(form.get("client_secret"))) {
                code = 401;
                answer = error("InvalidAPICredentials");
            } else if (path.equals("oauth/register")) {
                answer = register(form);
            } else {
                answer = token(form);
            }
            code = answer.contains("\"error\"") ? 401 : code;
        } else {
            Account account = authorized(exchange.getRequestHeaders().getFirst("Authorization"));
            if (account == null) {
                code = 401;
                answer = error("Unauthorized");
            } else {
                answer = path.equals("wifi_provider")
                        ? provider(exchange.getRemoteAddress().getAddress().getHostAddress())
                        : data(call, account, body, uri.getRawQuery());
                answer = answer != null ? answer : sdkData(call, account, body, exchange.getRequestHeaders().getFirst("ClientId"));
                code = answer == null ? 404 : answer.contains("\"error\"") ? 400 : code;
                answer = answer == null ? error("NotFound") : answer;
            }
        }
        log.add(call + " -> " + code);
        StandIns.send(exchange, code, "application/json", answer);
    }

    private String register(Map<String, String> form) {
        if (!"sdk".equals(form.get("grant_type"))) {
            return error("BadRequestException");
        }
        // A password with symbols, as the form encodes them.
        Account account = new Account(ids.incrementAndGet(), "sdk-" + UUID.randomUUID(), UUID.randomUUID().toString().replace('-', '+'));
        accounts.put(account.username, account);
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("username", account.username);
        answer.addProperty("password", account.password);
        return answer.toString();
    }

    private String token(Map<String, String> form) {
        Account account;
        switch (String.valueOf(form.get("grant_type"))) {
            case "password":
                account = accounts.get(form.get("username"));
                if (account == null) {
                    return error("UserNotFound");
                }
                if (!account.password.equals(form.get("password"))) {
                    return error("WrongUsernamePassword");
                }
                break;
            case "refresh":
                // A refresh token is good once: the answer carries the next one.
                account = refreshTokens.remove(String.valueOf(form.get("refresh_token")));
                if (account == null) {
                    return error("EmptyRefreshToken");
                }
                break;
            default:
                return error("BadRequestException");
        }
        String accessToken = UUID.randomUUID().toString();
        String refreshToken = UUID.randomUUID().toString();
        long expiresAt = System.currentTimeMillis() + tokenMillis;
        accessTokens.put(accessToken, new Token(account, expiresAt));
        refreshTokens.put(refreshToken, account);
        JsonObject answer = new JsonObject();
        answer.addProperty("accessToken", accessToken);
        answer.addProperty("refreshToken", refreshToken);
        answer.addProperty("expiresAt", expiresAt);
        answer.addProperty("tokenType", "Bearer");
        return answer.toString();
    }

    private Account authorized(String authorization) {
        Token token = authorization == null || !authorization.startsWith("Bearer ") ? null
                : accessTokens.get(authorization.substring("Bearer ".length()));
        return token == null || token.expiresAt < System.currentTimeMillis() ? null : token.account;
    }

    /** The calls that need a token; null for one that is not served. */
    private String data(String call, Account account, String body, String query) {
        switch (call) {
            case "POST relation_weplan_device_identity": {
                // A device identity, with the line plan of the SIM that it was registered with.
                if (!JsonParser.parseString(body).getAsJsonObject().has("device")) {
                    return error("BadRequestException");
                }
                int deviceIdentity = ids.incrementAndGet();
                account.deviceIdentities.add(deviceIdentity);
                deviceOwners.put(deviceIdentity, account);
                linePlans.add(new LinePlan(ids.incrementAndGet(), deviceIdentity));
                JsonObject answer = new JsonObject();
                answer.add("weplanAccount", id(account.id));
                JsonArray identities = new JsonArray();
                identities.add(id(deviceIdentity));
                answer.add("relationWeplanAccountDeviceIdentities", identities);
                return answer.toString();
            }
            case "GET relation_line_plan": {
                int deviceIdentity = Integer.parseInt(form(query).get("rwd_id"));
                if (deviceOwners.get(deviceIdentity) != account) {
                    return error("BadRequestException");
                }
                JsonArray results = new JsonArray();
                for (LinePlan linePlan : linePlans) {
                    if (linePlan.deviceIdentity == deviceIdentity) {
                        JsonObject result = id(linePlan.id);
                        result.addProperty("creationDatetime", linePlan.created);
                        result.addProperty("endDatetime", 0);
                        JsonObject identity = id(deviceIdentity);
                        identity.addProperty("weplanAccountId", account.id);
                        result.add("relationWeplanDeviceIdentity", identity);
                        results.add(result);
                    }
                }
                JsonObject answer = new JsonObject();
                answer.add("results", results);
                answer.addProperty("currentPage", 0);
                answer.addProperty("previousPage", 0);
                answer.addProperty("nextPage", 0);
                answer.addProperty("totalResults", results.size());
                answer.addProperty("totalPages", 1);
                answer.addProperty("limit", Math.max(1, results.size()));
                return answer.toString();
            }
            case "POST sim": {
                // A new SIM is a new line plan on the device identity that it is in.
                JsonObject sim = JsonParser.parseString(body).getAsJsonObject();
                int deviceIdentity = sim.get("relationWeplanAccountDeviceIdentityId").getAsInt();
                if (sim.get("weplanAccountId").getAsInt() != account.id || deviceOwners.get(deviceIdentity) != account) {
                    return error("BadRequestException");
                }
                LinePlan linePlan = new LinePlan(ids.incrementAndGet(), deviceIdentity);
                linePlans.add(linePlan);
                sims.add(sim);
                JsonObject answer = new JsonObject();
                answer.add("relationWeplanAccountDeviceIdentity", id(deviceIdentity));
                answer.add("relationLinePlan", id(linePlan.id));
                return answer.toString();
            }
            case "POST sim/history": {
                JsonObject record = JsonParser.parseString(body).getAsJsonObject();
                if (!clientId.equals(record.get("rawClientId").getAsString())
                        || record.getAsJsonObject("events").get("weplanAccountId").getAsInt() != account.id) {
                    return error("BadRequestException");
                }
                simRecords.add(record);
                return "{}";
            }
            case "GET settings/firehose": {
                String keyId = "AKIA" + UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase();
                JsonObject auth = new JsonObject();
                auth.addProperty("accessKeyId", keyId);
                auth.addProperty("secretKey", UUID.randomUUID().toString());
                auth.addProperty("expireTime", System.currentTimeMillis() + FIREHOSE_KEY_MILLIS);
                JsonObject streams = new JsonObject();
                List<String> names = new ArrayList<>();
                for (String stream : STREAMS) {
                    String name = "account-" + account.id + "-" + stream;
                    streams.addProperty(stream, name);
                    names.add(name);
                }
                firehose.issue(keyId, names);
                JsonObject answer = new JsonObject();
                answer.add("auth", auth);
                answer.add("streams", streams);
                return answer.toString();
            }
            default:
                return null;
        }
    }

    /** The SDK's data calls; null for one that is not served. */
    private String sdkData(String call, Account account, String body, String sdkClientId) {
        if (!call.startsWith("POST ") && !call.startsWith("GET ")) {
            return null;
        }
        if (!clientId.equals(sdkClientId)) {
            return error("InvalidAPICredentials");
        }
        switch (call) {
            case "POST settings/sdk": {
                JsonObject optIn = JsonParser.parseString(body).getAsJsonObject();
                if (!ownsLinePlan(account, optIn.get("idRelationLinePlan").getAsInt())) {
                    return error("BadRequestException");
                }
                optIns.add(optIn);
                JsonObject answer = new JsonObject();
                answer.add("sdk", remoteSettings);
                return answer.toString();
            }
            case "POST heartbeat": {
                JsonObject heartbeat = JsonParser.parseString(body).getAsJsonObject();
                if (!ownsLinePlan(account, heartbeat.get("idRelationLinePlan").getAsInt())) {
                    return error("BadRequestException");
                }
                if (heartbeatsToFail > 0) {
                    heartbeatsToFail--;
                    return error("InternalServerError");
                }
                heartbeats.add(heartbeat);
                return "{}";
            }
            case "POST relation_weplan_device_identity/versions": {
                JsonObject version = JsonParser.parseString(body).getAsJsonObject();
                if (deviceOwners.get(version.get("idRelationWeplanDeviceIdentity").getAsInt()) != account) {
                    return error("BadRequestException");
                }
                versions.add(version);
                return "{}";
            }
            case "POST cell_data":
            case "POST battery_status":
            case "POST app_cell_traffic":
            case "POST scan_wifi":
            case "POST call":
            case "POST wifi_group":
            case "POST ping":
            case "POST app_usage":
            case "POST app_throughput":
            case "POST market_share": {
                List<JsonObject> items = sdkData.computeIfAbsent(call.substring("POST ".length()), kind -> new ArrayList<>());
                JsonElement sent = JsonParser.parseString(body);
                (sent.isJsonArray() ? sent.getAsJsonArray() : List.of(sent)).forEach(item -> items.add(item.getAsJsonObject()));
                return "{}";
            }
            default:
                return null;
        }
    }

    private boolean ownsLinePlan(Account account, int linePlanId) {
        for (LinePlan linePlan : linePlans) {
            if (linePlan.id == linePlanId) {
                return deviceOwners.get(linePlan.deviceIdentity) == account;
            }
        }
        return false;
    }

    /** The provider of the caller's address: its /24 range on this machine's network. */
    private static String provider(String address) {
        String prefix = address.substring(0, address.lastIndexOf('.') + 1);
        JsonObject answer = new JsonObject();
        answer.addProperty("ispName", address.startsWith("127.") ? "Loopback" : "Local network");
        answer.addProperty("idIpRange", Math.abs(prefix.hashCode() % 100_000));
        answer.addProperty("rangeStart", prefix + "0");
        answer.addProperty("rangeEnd", prefix + "255");
        return answer.toString();
    }

    private static JsonObject id(int id) {
        JsonObject object = new JsonObject();
        object.addProperty("id", id);
        return object;
    }

    private static String error(String error) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", false);
        answer.addProperty("error", error);
        return answer.toString();
    }

    /** A form body or query string, decoded. */
    private static Map<String, String> form(String encoded) {
        Map<String, String> values = new HashMap<>();
        for (String pair : String.valueOf(encoded).split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                values.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
            }
        }
        return values;
    }
}

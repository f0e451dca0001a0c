/*
 * Stand-in for the router (a device, not rebuilt): its REST API (/API/...) on 127.0.0.1:80, as the
 * router library reads it through the Wi-Fi network's gateway. It keeps the router's state in
 * memory, signs in with HTTP basic authentication (admin / the password given to start), and
 * answers errors with the status lines the library matches ("401 Unauthorized", "404 Not Found",
 * "500 Internal Server Error", "507 Insufficient Storage"). Not part of the app.
 */
package standins;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class RouterStandIn {

    public static final String USER = "admin";
    public static final String PASSWORD = "Fibra2030";
    /** The BSSID of the router's 2.4 GHz home access point, the one the phone is on. */
    public static final String HOME_BSSID = "A4:08:F5:10:20:30";
    public static final String HOME_SSID = "MiFibra-2030";

    private static final int MAX_RULES = 5;
    private static RouterStandIn running;

    private final String password;
    private final ServerSocket server;
    private final Gson gson = new Gson();

    // The router's state.
    private final Map<String, JsonObject> accessPoints = new LinkedHashMap<>(); // "freq/idx" -> AP
    private final Map<String, String> interfaceStatus = new LinkedHashMap<>();
    private final List<JsonObject> rules = new ArrayList<>(); // the Wi-Fi schedule's: a rule's Id is its place, 1 first
    private final Map<String, JsonObject> devices = new LinkedHashMap<>(); // MAC -> detail
    private final Map<String, JsonObject> parental = new LinkedHashMap<>(); // MAC -> blocked device
    private final JsonArray usbPorts = new JsonArray();
    private final Map<String, JsonArray> usbDevices = new LinkedHashMap<>();
    private final JsonObject notifications = new JsonObject();
    private final JsonArray emails = new JsonArray();
    private int reboots;

    private RouterStandIn(String password) throws IOException {
        this.password = password;
        server = new ServerSocket(80, 50, InetAddress.getByName("127.0.0.1"));
        accessPoints.put("24GHz/" + idx(HOME_BSSID), ap(HOME_BSSID, "Home", "Up", HOME_SSID, "clave-2030-casa", 6, "20/40MHz", "11b,11g,11n"));
        accessPoints.put("24GHz/A408F5102031", ap("A4:08:F5:10:20:31", "Guest", "Down", "MiFibra-Invitados", "invitado-2031", 6, "20MHz", "11b,11g,11n"));
        accessPoints.put("5GHz/A408F5102034", ap("A4:08:F5:10:20:34", "Home", "Up", "MiFibra-2030-5G", "clave-2030-casa", 36, "20/40/80MHz", "11a,11n,11ac"));
        interfaceStatus.put("24GHz", "Up");
        interfaceStatus.put("5GHz", "Up");
        device("3C:22:FB:01:02:03", "192.168.1.34", "Portatil", "Wifi24", true);
        device("B8:27:EB:04:05:06", "192.168.1.35", "Television", "eth0.0", true);
        device("F0:18:98:07:08:09", "192.168.1.36", "Tablet", "Wifi50", false);
        JsonObject port = new JsonObject();
        port.addProperty("Id", "1");
        port.addProperty("Version", "3.0");
        port.addProperty("Connected", true);
        port.addProperty("Status", "Up");
        usbPorts.add(port);
        JsonObject disk = new JsonObject();
        disk.addProperty("Port", "1");
        disk.addProperty("UsbDev", "sda1");
        disk.addProperty("Product", "Disco USB 64GB");
        usbDevices.put("1", new JsonArray());
        usbDevices.get("1").add(disk);
        notifications.addProperty("LostCalls", "Enabled");
        notifications.addProperty("IpChanged", "Disabled");
        notifications.addProperty("NewLanDevice", "Disabled");
        emails.add("cliente@correo.es");
        Thread thread = new Thread(this::serve, "router-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Starts the router once for this JVM (a second class loader finds its port taken and leaves
     * it), and the public IP service (https://api.ipify.org), which answers the caller's address.
     */
    public static synchronized void start() throws IOException {
        if (running == null) {
            try {
                running = new RouterStandIn(PASSWORD);
            } catch (java.net.BindException e) {
                return;
            }
            StandIns.serve("api.ipify.org", exchange -> StandIns.send(exchange, 200, "application/json",
                    "{\"ip\":\"" + exchange.getRemoteAddress().getAddress().getHostAddress() + "\"}"));
        }
    }

    private void serve() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                new Thread(() -> handle(socket), "router-stand-in-request").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void handle(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String[] line = in.readLine().split(" ");
            Map<String, String> headers = new LinkedHashMap<>();
            for (String h = in.readLine(); h != null && !h.isEmpty(); h = in.readLine()) {
                int colon = h.indexOf(':');
                headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
            }
            char[] body = new char[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
            for (int read = 0; read < body.length; ) {
                read += in.read(body, read, body.length - read);
            }
            Answer answer;
            String expected = "Basic " + Base64.getEncoder().encodeToString((USER + ":" + password).getBytes(StandardCharsets.UTF_8));
            if (!expected.equals(headers.get("authorization"))) {
                answer = new Answer(401, "Unauthorized", error("ARLTLBGENERIC", "Invalid credentials"));
            } else {
                synchronized (this) {
                    String text = new String(body);
                    answer = route(line[0], line[1].replaceAll("\\?.*", ""), text.isEmpty() ? new JsonObject() : JsonParser.parseString(text));
                }
            }
            byte[] bytes = (answer.body == null ? "" : gson.toJson(answer.body)).getBytes(StandardCharsets.UTF_8);
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.1 " + answer.code + " " + answer.reason + "\r\nContent-Type: application/json\r\nContent-Length: "
                    + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(bytes);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Answer route(String method, String path, JsonElement body) {
        String[] p = path.substring(1).split("/");
        switch (path) {
            case "/API/Capabilities":
                return ok(capabilities());
            case "/API/GeneralInfo":
                return ok(generalInfo());
            case "/API/GeneralInfo/Reboot":
                reboots++;
                return new Answer(204, "No Content", null);
            case "/API/WAN":
                JsonObject wan = new JsonObject();
                wan.addProperty("Technology", "FTTH");
                wan.addProperty("Protocol", "IPoE");
                wan.addProperty("LinkState", "Up");
                wan.addProperty("MACAddress", "A4:08:F5:10:20:3F");
                wan.addProperty("IPAddress", "127.0.0.1");
                return ok(wan);
            case "/API/VoIP/SIP":
                return ok(voip());
            case "/API/VoIP/Ring":
                String phone = body.getAsJsonObject().get("Phone").getAsString();
                return phone.startsWith("01") ? new Answer(204, "No Content", null) : notFound();
            case "/API/LAN/WIFI":
                JsonArray wifi = new JsonArray();
                wifi.add(iface("24GHz", "2.4GHz", false));
                wifi.add(iface("5GHz", "5GHz", false));
                return ok(wifi);
            case "/API/LAN/DHCP/Connected":
                JsonArray list = new JsonArray();
                for (JsonObject d : devices.values()) {
                    JsonObject entry = new JsonObject();
                    for (String key : new String[]{"physAddress", "ipAddress", "ipV6Address", "active"}) {
                        entry.add(key, d.get(key));
                    }
                    list.add(entry);
                }
                return ok(list);
            case "/API/Services/ParentalCtrl/Devices":
                if (method.equals("POST")) {
                    String mac = body.getAsJsonObject().get("MAC").getAsString().toUpperCase();
                    JsonObject blocked = parental.computeIfAbsent(mac, this::parentalDevice);
                    blocked.addProperty("Status", body.getAsJsonObject().get("Status").getAsString());
                    return ok(blocked);
                }
                JsonArray all = new JsonArray();
                parental.values().forEach(all::add);
                return ok(all);
            case "/API/Connectivity/UsbPort":
                return ok(usbPorts);
            case "/API/Services/Notifications":
                if (method.equals("PUT")) {
                    for (String key : new String[]{"LostCalls", "IpChanged", "NewLanDevice"}) {
                        notifications.add(key, body.getAsJsonObject().get(key));
                    }
                }
                return ok(notificationsWithEmails());
            case "/API/Services/Notifications/NotificationEmail":
                if (method.equals("PUT")) {
                    emails.asList().clear();
                    for (String email : body.getAsJsonObject().get("Emails").getAsString().split(",")) {
                        emails.add(email.trim());
                    }
                }
                JsonObject mails = new JsonObject();
                mails.add("Emails", emails);
                return ok(mails);
            default:
                break;
        }
        if (path.startsWith("/API/LAN/WIFI/")) {
            return wifi(method, p, body);
        }
        if (path.startsWith("/API/LAN/DHCP/Connected/")) {
            JsonObject d = devices.get(mac(p[4]));
            return d == null ? notFound() : ok(d);
        }
        if (path.startsWith("/API/Services/ParentalCtrl/Devices/")) {
            String mac = mac(p[4]);
            JsonObject blocked = parental.get(mac);
            if (blocked == null) {
                return notFound();
            }
            if (p.length == 6 && method.equals("POST")) {
                blocked.getAsJsonArray("Schedule").add(body);
                body.getAsJsonObject().addProperty("Id", blocked.getAsJsonArray("Schedule").size());
            } else if (method.equals("DELETE")) {
                parental.remove(mac);
                blocked.add("Schedule", new JsonArray());
                blocked.addProperty("Status", "Disabled");
            }
            return ok(blocked);
        }
        if (path.startsWith("/API/Connectivity/UsbPort/")) {
            JsonArray attached = usbDevices.get(p[3]);
            if (attached == null || attached.isEmpty()) {
                return notFound();
            }
            if (p.length == 6 && method.equals("PUT")) {
                boolean found = attached.asList().removeIf(d -> d.getAsJsonObject().get("UsbDev").getAsString().equals(p[4]));
                JsonObject result = new JsonObject();
                result.addProperty("result", found);
                return ok(result);
            }
            return ok(attached);
        }
        return notFound();
    }

    /** /API/LAN/WIFI/{freq}[/{mac}[/Schedule[/{id}|/TempSwitchOn]]] */
    private Answer wifi(String method, String[] p, JsonElement body) {
        String freq = p[3];
        if (!interfaceStatus.containsKey(freq)) {
            return notFound();
        }
        if (p.length == 4) {
            if (method.equals("PUT")) {
                interfaceStatus.put(freq, body.getAsJsonObject().get("Status").getAsString());
            }
            return ok(iface(freq, freq.equals("24GHz") ? "2.4GHz" : "5GHz", true));
        }
        JsonObject ap = accessPoints.get(freq + "/" + idx(p[4]));
        if (ap == null) {
            return notFound();
        }
        if (p.length == 5) {
            if (method.equals("PUT")) {
                JsonObject changes = body.getAsJsonObject();
                for (String key : new String[]{"Status", "SSID", "Password", "ChannelConf", "BandwithConf", "Mode"}) {
                    if (changes.has(key) && !changes.get(key).isJsonNull()) {
                        ap.add(key, changes.get(key));
                    }
                }
                if (ap.get("Status").getAsString().equals("Down")) {
                    ap.remove("RemainingDuration");
                }
            }
            return ok(ap);
        }
        if (p.length == 7 && p[6].equals("TempSwitchOn")) {
            ap.addProperty("Status", "Up");
            ap.addProperty("RemainingDuration", Integer.parseInt(body.getAsJsonObject().get("Duration").getAsString()));
            return ok(ap);
        }
        if (p.length == 6) {
            if (method.equals("POST")) {
                if (rules.size() >= MAX_RULES) {
                    return new Answer(507, "Insufficient Storage", error("LIMIT", "Too many rules"));
                }
                JsonObject rule = rule(String.valueOf(rules.size() + 1), body.getAsJsonObject());
                if (overlaps(rule)) {
                    return new Answer(500, "Internal Server Error", error("CONFLICT", "Overlapping rule"));
                }
                rules.add(rule);
                return new Answer(201, "Created", rule);
            }
            JsonArray list = new JsonArray();
            rules.forEach(list::add);
            return ok(list);
        }
        int place = p[6].matches("[1-9][0-9]{0,3}") ? Integer.parseInt(p[6]) - 1 : -1;
        if (place < 0 || place >= rules.size()) {
            return notFound();
        }
        if (method.equals("DELETE")) {
            JsonObject rule = rules.remove(place);
            for (int i = place; i < rules.size(); i++) { // the rules after it move up a place
                rules.get(i).addProperty("Id", String.valueOf(i + 1));
            }
            return ok(rule);
        }
        JsonObject edited = rule(p[6], body.getAsJsonObject());
        rules.set(place, edited);
        return ok(edited);
    }

    private JsonObject rule(String id, JsonObject params) {
        JsonObject rule = new JsonObject();
        rule.addProperty("Id", id);
        rule.add("Start", params.get("Start"));
        rule.add("End", params.get("End"));
        rule.addProperty("Enabled", Boolean.parseBoolean(params.get("Enabled").getAsString()));
        rule.add("Days", params.get("Days"));
        return rule;
    }

    /** Two rules conflict when they share a day and their hours overlap. */
    private boolean overlaps(JsonObject rule) {
        for (JsonObject other : rules) {
            boolean sameDay = other.getAsJsonArray("Days").asList().stream().anyMatch(d -> rule.getAsJsonArray("Days").contains(d));
            if (sameDay && rule.get("Start").getAsString().compareTo(other.get("End").getAsString()) < 0
                    && other.get("Start").getAsString().compareTo(rule.get("End").getAsString()) < 0) {
                return true;
            }
        }
        return false;
    }

    private JsonObject capabilities() {
        String[][] features = {{"GeneralInfo", "/API/GeneralInfo"}, {"Wan", "/API/WAN"}, {"SIP", "/API/VoIP/SIP"},
                {"Ring", "/API/VoIP/Ring"}, {"Reboot", "/API/GeneralInfo/Reboot"}, {"Wifi", "/API/LAN/WIFI"},
                {"WlanInterface", "/API/LAN/WIFI/{freq}"}, {"WlanAccessPoint", "/API/LAN/WIFI/{freq}/{mac}"},
                {"WlanSchedule", "/API/LAN/WIFI/{freq}/{mac}/Schedule"},
                {"WlanScheduleTempSwitchOn", "/API/LAN/WIFI/{freq}/{mac}/Schedule/TempSwitchOn"},
                {"ConnectedDevices", "/API/LAN/DHCP/Connected"}, {"ConnectedDevicesMac", "/API/LAN/DHCP/Connected/{mac}"},
                {"PcDevices", "/API/Services/ParentalCtrl/Devices"}, {"PcDevicesMac", "/API/Services/ParentalCtrl/Devices/{mac}"},
                {"PcDevicesMacSchedules", "/API/Services/ParentalCtrl/Devices/{mac}/Schedules"},
                {"UsbPort", "/API/Connectivity/UsbPort"}, {"Notifications", "/API/Services/Notifications"},
                {"NotificationsEmail", "/API/Services/Notifications/NotificationEmail"}};
        JsonArray list = new JsonArray();
        for (String[] f : features) {
            JsonObject feature = new JsonObject();
            feature.addProperty("Id", f[0]);
            feature.addProperty("Uri", f[1]);
            list.add(feature);
        }
        JsonObject capabilities = new JsonObject();
        capabilities.add("Features", list);
        return capabilities;
    }

    private JsonObject generalInfo() {
        JsonObject info = new JsonObject();
        info.addProperty("Manufacturer", "Arcadyan");
        info.addProperty("ModelName", "PRV3399B_B_LT");
        info.addProperty("ProductClass", "Livebox Fibra");
        info.addProperty("SerialNumber", "AY2030000001");
        info.addProperty("HardwareVersion", "ARLTLBFIBRA01");
        info.addProperty("SoftwareVersion", "AR_LBFIBRA_sp-00.03.04.112S");
        info.addProperty("ApiVersion", "1.0");
        info.addProperty("NumberOfReboots", reboots);
        return info;
    }

    private JsonObject voip() {
        JsonObject voip = new JsonObject();
        voip.addProperty("Status", "Enabled");
        JsonArray lines = new JsonArray();
        for (String number : new String[]{"0100000001", "0100000002"}) {
            JsonObject line = new JsonObject();
            line.addProperty("name", number);
            line.addProperty("status", "Up");
            lines.add(line);
        }
        voip.add("Lines", lines);
        return voip;
    }

    private JsonObject iface(String id, String frequency, boolean withAccessPoints) {
        JsonObject iface = new JsonObject();
        iface.addProperty("Id", id);
        iface.addProperty("Frequency", frequency);
        iface.addProperty("Status", interfaceStatus.get(id));
        if (withAccessPoints) {
            JsonArray list = new JsonArray();
            accessPoints.forEach((key, ap) -> {
                if (key.startsWith(id + "/")) {
                    JsonObject shortAp = new JsonObject();
                    shortAp.add("Idx", ap.get("idx"));
                    shortAp.add("BSSID", ap.get("BSSID"));
                    shortAp.add("SSID", ap.get("SSID"));
                    shortAp.add("Status", ap.get("Status"));
                    if (ap.has("RemainingDuration")) {
                        shortAp.add("RemainingDuration", ap.get("RemainingDuration"));
                    }
                    list.add(shortAp);
                }
            });
            iface.add("AccessPoints", list);
        }
        return iface;
    }

    private JsonObject notificationsWithEmails() {
        JsonObject all = notifications.deepCopy();
        JsonObject mails = new JsonObject();
        mails.add("Emails", emails);
        all.add("NotificationEmail", mails);
        return all;
    }

    private static JsonObject ap(String bssid, String type, String status, String ssid, String password, int channel, String bandwidth, String mode) {
        JsonObject ap = new JsonObject();
        ap.addProperty("idx", idx(bssid));
        ap.addProperty("BSSID", bssid);
        ap.addProperty("Type", type);
        ap.addProperty("Status", status);
        ap.addProperty("SSID", ssid);
        ap.addProperty("Password", password);
        ap.addProperty("Channel", channel);
        ap.addProperty("ChannelConf", String.valueOf(channel));
        ap.addProperty("Bandwith", bandwidth);
        ap.addProperty("BandwithConf", bandwidth);
        ap.addProperty("Mode", mode);
        ap.addProperty("SSIDAdvertisementEnabled", true);
        ap.addProperty("SchedulingAllowed", type.equals("Home"));
        ap.addProperty("Manner", "Split");
        return ap;
    }

    private void device(String mac, String ip, String name, String type, boolean active) {
        JsonObject d = new JsonObject();
        d.addProperty("physAddress", mac);
        d.addProperty("ipAddress", ip);
        d.addProperty("ipV6Address", "");
        d.addProperty("alias", name);
        d.addProperty("hostName", name.toLowerCase());
        d.addProperty("interfaceType", type);
        d.addProperty("active", active);
        d.addProperty("lastConnection", "2024-05-06T10:00:00Z");
        devices.put(mac, d);
    }

    private JsonObject parentalDevice(String mac) {
        JsonObject blocked = new JsonObject();
        blocked.addProperty("MAC", mac);
        blocked.addProperty("Status", "Disabled");
        blocked.add("Schedule", new JsonArray());
        return blocked;
    }

    /** A MAC as the router writes it: upper case, with colons. */
    private static String mac(String any) {
        String hex = any.replace(":", "").toUpperCase();
        return hex.replaceAll("(..)(?!$)", "$1:");
    }

    private static String idx(String mac) {
        return mac.replace(":", "").toUpperCase();
    }

    private static JsonObject error(String code, String description) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("description", description);
        return error;
    }

    private static Answer ok(JsonElement body) {
        return new Answer(200, "OK", body);
    }

    private static Answer notFound() {
        return new Answer(404, "Not Found", error("NOTFOUND", "Not found"));
    }

    private static final class Answer {
        final int code;
        final String reason;
        final JsonElement body;

        Answer(int code, String reason, JsonElement body) {
            this.code = code;
            this.reason = reason;
            this.body = body;
        }
    }
}

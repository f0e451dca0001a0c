/*
 * Stand-in for the document-check server of the eContrato KYC service (kyc.econtrato.example),
 * which can't be had. It checks what ControllerScanDocId sends: the brand, the device information
 * (Base64 of the capture SDK's DeviceInfo XML), the front side's picture (a JPEG of a document's
 * size) and the back side's when it is required or sent; it opens a check process for each new
 * document, or goes on with a known one. It reads the document's machine-readable zone (MrzReader;
 * the back's, else the front's) and answers the process, its record id, the zone's fields and
 * "OK" as authenticity when all its check digits hold ("KO" else); the fields that only the real
 * server's OCR reads off the printed side (address, city, birth place...) are not answered. A
 * request that fails a check answers 400, 404 or 422 with {message}.
 */
package standins;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import org.w3c.dom.Document;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

public final class ScanDocId {

    public static final String HOST = "kyc.econtrato.example";
    private static final String PATH = "/econtrato/kyc/v1/scanDocId";
    private static final String[] BRANDS = {"JAZZTEL", "ORANGE", "AMENA", "SIMYO"};
    /** The smallest picture of a side that can be read (pixels). */
    private static final int MIN_WIDTH = 400, MIN_HEIGHT = 250;

    /** Open processes: process id to the record id. */
    private static final Map<String, String> PROCESSES = new ConcurrentHashMap<>();

    private ScanDocId() {
    }

    public static void start() throws IOException {
        StandIns.serve(HOST, ScanDocId::answer);
    }

    private static final class Refused extends Exception {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static void answer(HttpExchange exchange) throws IOException {
        if (!PATH.equals(exchange.getRequestURI().getPath()) || !"POST".equals(exchange.getRequestMethod())) {
            StandIns.send(exchange, 404, "application/json", "{\"message\":\"not found\"}");
            return;
        }
        try {
            JsonObject answer = check(StandIns.body(exchange));
            StandIns.send(exchange, 200, "application/json", answer.toString());
        } catch (Refused e) {
            JsonObject error = new JsonObject();
            error.addProperty("message", e.getMessage());
            StandIns.send(exchange, e.code, "application/json", error.toString());
        }
    }

    private static JsonObject check(String body) throws Refused {
        JsonObject request;
        try {
            request = JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Refused(400, "the request is no JSON object");
        }
        String brand = text(request, "marca");
        if (!Arrays.asList(BRANDS).contains(brand)) {
            throw new Refused(400, "unknown brand: " + brand);
        }
        deviceInfo(text(request, "deviceInfo"));
        BufferedImage front = picture(text(request, "imagen1"), "front");
        String back = text(request, "imagen2");
        String[] zone = null;
        if (!back.isEmpty() || request.has("obligatorioSegunda") && request.get("obligatorioSegunda").getAsBoolean()) {
            zone = MrzReader.read(picture(back, "back"));
        }
        zone = zone == null ? MrzReader.read(front) : zone;
        if (zone == null) {
            throw new Refused(422, "no machine-readable zone could be read on the document");
        }
        String processId = text(request, "processId");
        if (processId.isEmpty()) {
            processId = UUID.randomUUID().toString();
            PROCESSES.put(processId, "SF-" + Long.toHexString(UUID.randomUUID().getMostSignificantBits()).toUpperCase());
        } else if (!PROCESSES.containsKey(processId)) {
            throw new Refused(404, "unknown process: " + processId);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("processId", processId);
        answer.addProperty("sfid", PROCESSES.get(processId));
        Map<String, String> mrz = MrzReader.parse(zone);
        answer.addProperty("authenticity", mrz.get("checks"));
        answer.addProperty("mrz", String.join("\n", zone));
        answer.addProperty("documentModel", mrz.get("type"));
        answer.addProperty("issuingCountry", mrz.get("issuer"));
        answer.addProperty("docNumber", mrz.get("number"));
        if (!mrz.get("optional").isEmpty()) {
            answer.addProperty("idNumber", mrz.get("optional"));
        }
        String[] surnames = mrz.get("surname").split(" ", 2);
        answer.addProperty("surname1", surnames[0]);
        if (surnames.length > 1) {
            answer.addProperty("surname2", surnames[1]);
        }
        answer.addProperty("name", mrz.get("given"));
        answer.addProperty("nationality", mrz.get("nationality"));
        answer.addProperty("sex", mrz.get("sex"));
        answer.addProperty("birthdate", date(mrz.get("birth"), true));
        answer.addProperty("expiryDate", date(mrz.get("expiry"), false));
        return answer;
    }

    /** YYMMDD as dd/MM/yyyy: a birth date in the past century when its year is still to come. */
    private static String date(String yymmdd, boolean birth) {
        if (!yymmdd.matches("\\d{6}")) {
            return yymmdd;
        }
        int yy = Integer.parseInt(yymmdd.substring(0, 2));
        int century = birth && yy > java.time.Year.now().getValue() % 100 ? 1900 : 2000;
        return yymmdd.substring(4, 6) + "/" + yymmdd.substring(2, 4) + "/" + (century + yy);
    }

    private static String text(JsonObject request, String name) {
        return request.has(name) && !request.get(name).isJsonNull() ? request.get(name).getAsString() : "";
    }

    private static byte[] base64(String value, String what) throws Refused {
        try {
            return Base64.getDecoder().decode(value);
        } catch (IllegalArgumentException e) {
            throw new Refused(400, what + ": no Base64");
        }
    }

    /** The device information: a DeviceInfo document naming the device. */
    private static Document deviceInfo(String value) throws Refused {
        try {
            Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(base64(value, "deviceInfo")));
            if (!"DeviceInfo".equals(xml.getDocumentElement().getTagName())
                    || xml.getElementsByTagName("DeviceCode").getLength() == 0) {
                throw new Refused(400, "deviceInfo: no DeviceInfo with its DeviceCode");
            }
            return xml;
        } catch (Refused e) {
            throw e;
        } catch (Exception e) {
            throw new Refused(400, "deviceInfo: no XML");
        }
    }

    /** A side's picture: a JPEG large enough to be read. */
    private static BufferedImage picture(String value, String side) throws Refused {
        if (value.isEmpty()) {
            throw new Refused(422, "the " + side + " side is missing");
        }
        byte[] jpeg = base64(value, side);
        BufferedImage image;
        try {
            image = jpeg.length > 2 && (jpeg[0] & 0xff) == 0xff && (jpeg[1] & 0xff) == 0xd8
                    ? ImageIO.read(new ByteArrayInputStream(jpeg)) : null;
        } catch (IOException e) {
            image = null;
        }
        if (image == null) {
            throw new Refused(422, "the " + side + " side is no JPEG picture");
        }
        if (image.getWidth() < MIN_WIDTH || image.getHeight() < MIN_HEIGHT) {
            throw new Refused(422, "the " + side + " side is too small to be read: " + image.getWidth() + "x" + image.getHeight());
        }
        return image;
    }
}

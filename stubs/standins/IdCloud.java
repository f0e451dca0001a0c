/*
 * Stand-in for the idCloud document service (idcloud.example), which can't be had. It answers the
 * capture SDK's SOAP calls at /idcloud/service (IdCloud_ClientSOAP): it checks the SOAP action
 * against the body's element, the account (one company account, below) and what is sent, and
 * answers the XML result document that the SDK parses (Result, Warning, Error and Field items),
 * as the return of the call's response. CheckIdCloud: the account, and the e-mail and phone to
 * check when given. ProcessIdCloud: each image (Base64 JPEG) must decode; the fields answered are
 * each image's size, the document type and face of its device information, and the MRZ's fields,
 * whose check digits (ICAO 9303, TD1 or TD3) decide Ok or NotCorrect. It reads no other text from
 * the images.
 */
package standins;

import com.sun.net.httpserver.HttpExchange;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

public final class IdCloud {

    public static final String COMPANY = "miorange";
    public static final String USER = "kyc";
    public static final String PASSWORD = "kyc-2026";

    private IdCloud() {
    }

    public static void start() throws IOException {
        StandIns.serve("idcloud.example", IdCloud::service);
    }

    private static void service(HttpExchange exchange) throws IOException {
        if (!"/idcloud/service".equals(exchange.getRequestURI().getPath())) {
            StandIns.send(exchange, 404, "text/plain", "not found");
            return;
        }
        Element call = soapCall(exchange);
        if (call == null) {
            return;
        }
        StringBuilder result = new StringBuilder("<IdCloudResult>");
        String method = call.getLocalName();
        if (!(COMPANY.equals(child(call, "company")) && USER.equals(child(call, "user")) && PASSWORD.equals(child(call, "password")))) {
            error(result, 101, "Invalid user, password or company");
        } else if ("CheckIdCloud".equals(method)) {
            String email = child(call, "email");
            String phone = child(call, "phone");
            if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || !phone.isEmpty() && !phone.matches("\\+?[0-9]{6,15}")) {
                error(result, 102, "Invalid e-mail or phone to check");
            } else {
                result.append("<Result>Ok</Result>");
            }
        } else if ("ProcessIdCloud".equals(method)) {
            process(call, result);
        } else {
            fault(exchange, "Client", "Unknown method " + method);
            return;
        }
        answer(exchange, method, escape(result.append("</IdCloudResult>").toString()));
    }

    private static void process(Element call, StringBuilder result) {
        StringBuilder fields = new StringBuilder();
        for (String side : new String[] {"Front", "Back"}) {
            String image = child(call, "Image" + side);
            if (image.isEmpty()) {
                continue;
            }
            BufferedImage picture;
            try {
                picture = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(image.trim())));
            } catch (IOException | IllegalArgumentException e) {
                picture = null;
            }
            if (picture == null) {
                error(result, 113, "Image not readable: " + side);
                return;
            }
            field(fields, "IMAGE_" + side.toUpperCase() + "_SIZE", picture.getWidth() + "x" + picture.getHeight());
            Document info = parse(child(call, "DeviceInfo" + side));
            if (info != null) {
                field(fields, "DOCUMENT_TYPE", text(info.getDocumentElement(), "DocumentType"));
                if (!text(info.getDocumentElement(), "FaceImage").isEmpty()) {
                    field(fields, "FACE", "YES");
                }
            }
        }
        if (fields.length() == 0) {
            error(result, 113, "No image sent");
            return;
        }
        String warning = mrz(child(call, "MRZ").trim(), fields);
        result.append("<Result>").append(warning.isEmpty() ? "Ok" : "NotCorrect").append("</Result>");
        result.append("<Warning>").append(warning).append("</Warning>").append(fields);
    }

    /** The MRZ's fields added; the fields whose check digit is wrong, or "". */
    private static String mrz(String mrz, StringBuilder fields) {
        String[] lines = mrz.isEmpty() ? new String[0] : mrz.split("\\s*\\n\\s*");
        // Each field: line, start, end, check digit's position (-1: none), code.
        Object[][] layout;
        String names;
        if (lines.length == 3 && lines[0].length() == 30 && lines[1].length() == 30) {
            layout = new Object[][] {{0, 5, 14, 14, "DOC_NUMBER"}, {1, 0, 6, 6, "BIRTH_DATE"}, {1, 8, 14, 14, "EXPIRY_DATE"},
                    {1, 7, 8, -1, "SEX"}, {1, 15, 18, -1, "NATIONALITY"}};
            names = lines[2];
        } else if (lines.length == 2 && lines[0].length() == 44 && lines[1].length() == 44) {
            layout = new Object[][] {{1, 0, 9, 9, "DOC_NUMBER"}, {1, 13, 19, 19, "BIRTH_DATE"}, {1, 21, 27, 27, "EXPIRY_DATE"},
                    {1, 20, 21, -1, "SEX"}, {1, 10, 13, -1, "NATIONALITY"}};
            names = lines[0].substring(5);
        } else {
            return mrz.isEmpty() ? "" : "MRZ not readable";
        }
        StringBuilder wrong = new StringBuilder();
        for (Object[] f : layout) {
            String line = lines[(Integer) f[0]];
            String value = line.substring((Integer) f[1], (Integer) f[2]);
            int check = (Integer) f[3];
            if (check >= 0 && line.charAt(check) != (char) ('0' + checkDigit(value))) {
                wrong.append(wrong.length() == 0 ? "" : ",").append(f[4]);
            }
            field(fields, (String) f[4], value.replace("<", ""));
        }
        String[] name = names.split("<<", 2);
        field(fields, "SURNAME", name[0].replace('<', ' ').trim());
        field(fields, "NAME", name.length > 1 ? name[1].replace('<', ' ').trim() : "");
        return wrong.length() == 0 ? "" : "Wrong check digit: " + wrong;
    }

    private static int checkDigit(String value) {
        int[] weights = {7, 3, 1};
        int sum = 0;
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            int v = Character.isDigit(c) ? c - '0' : Character.isLetter(c) ? c - 'A' + 10 : 0;
            sum += v * weights[i % 3];
        }
        return sum % 10;
    }

    private static void field(StringBuilder fields, String code, String value) {
        fields.append("<Field><Code>").append(code).append("</Code><Value>").append(escape(value)).append("</Value></Field>");
    }

    private static void error(StringBuilder result, int code, String description) {
        result.append("<Error><Code>").append(code).append("</Code><Description>").append(escape(description))
                .append("</Description></Error>");
    }

    // SOAP 1.1, shared with LicenceVendor.

    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /**
     * The call in the request's SOAP body, after checking the SOAP action (its namespace, "/" and its
     * element's name); null when a fault has been answered.
     */
    static Element soapCall(HttpExchange exchange) throws IOException {
        Document doc = parse(StandIns.body(exchange));
        Element body = doc == null ? null : (Element) doc.getElementsByTagNameNS(ENV, "Body").item(0);
        Element call = body == null ? null : first(body);
        if (!"POST".equals(exchange.getRequestMethod()) || call == null) {
            fault(exchange, "Client", "No SOAP call");
            return null;
        }
        String action = String.valueOf(exchange.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
        if (!action.equals(call.getNamespaceURI() + "/" + call.getLocalName())) {
            fault(exchange, "Client", "SOAPAction " + action + " does not match " + call.getLocalName());
            return null;
        }
        return call;
    }

    /** Answers method's response, its return holding the given XML content. */
    static void answer(HttpExchange exchange, String method, String content) throws IOException {
        StandIns.send(exchange, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><s:Envelope xmlns:s=\"" + ENV
                + "\"><s:Body><" + method + "Response><return>" + content + "</return></" + method + "Response></s:Body></s:Envelope>");
    }

    static void fault(HttpExchange exchange, String code, String text) throws IOException {
        StandIns.send(exchange, 500, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><s:Envelope xmlns:s=\"" + ENV
                + "\"><s:Body><s:Fault><faultcode>s:" + code + "</faultcode><faultstring>" + escape(text)
                + "</faultstring></s:Fault></s:Body></s:Envelope>");
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The text of the element's first child of that (local) name, or "". */
    static String child(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(n.getLocalName())) {
                return n.getTextContent();
            }
        }
        return "";
    }

    private static String text(Element root, String name) {
        Node n = root.getElementsByTagName(name).item(0);
        return n == null ? "" : n.getTextContent();
    }

    private static Element first(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    private static Document parse(String xml) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        } catch (Exception e) {
            return null;
        }
    }
}

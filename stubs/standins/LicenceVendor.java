/*
 * Stand-in for the capture SDK vendor's licence and payment servers, which can't be had; both
 * always refuse. license.vendor.example (/license.php, and /sslClientAuth/license.php over HTTPS)
 * answers the SOAP call mobile_buy_process (IcarPayment_ClientSOAP) after checking the SOAP action
 * and what is sent (account, process IMAGE, MRZ or PDF417, a whole amount): its result is never
 * OK, so no credits are bought or returned (UNPAID, or what is wrong in the request).
 * downloads.example serves the licence list /FTP/mobile/license_mobile.xml, which names no key.
 */
package standins;

import com.sun.net.httpserver.HttpExchange;

import org.w3c.dom.Element;

import java.io.IOException;

public final class LicenceVendor {

    private LicenceVendor() {
    }

    public static void start() throws IOException {
        StandIns.serve("license.vendor.example", LicenceVendor::license);
        StandIns.serve("downloads.example", LicenceVendor::downloads);
    }

    private static void license(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!"/license.php".equals(path) && !"/sslClientAuth/license.php".equals(path)) {
            StandIns.send(exchange, 404, "text/plain", "not found");
            return;
        }
        Element call = IdCloud.soapCall(exchange);
        if (call == null) {
            return;
        }
        if (!"mobile_buy_process".equals(call.getLocalName())) {
            IdCloud.fault(exchange, "Client", "Unknown method " + call.getLocalName());
            return;
        }
        String result;
        if (IdCloud.child(call, "user_name").isEmpty() || IdCloud.child(call, "company").isEmpty()) {
            result = "INVALID_ACCOUNT";
        } else if (!IdCloud.child(call, "process_name").matches("IMAGE|MRZ|PDF417")) {
            result = "INVALID_PROCESS";
        } else if (!IdCloud.child(call, "amount").matches("-?[0-9]+")) {
            result = "INVALID_AMOUNT";
        } else {
            result = "UNPAID";
        }
        IdCloud.answer(exchange, "mobile_buy_process", "<result>" + result + "</result>");
    }

    private static void downloads(HttpExchange exchange) throws IOException {
        if (!"/FTP/mobile/license_mobile.xml".equals(exchange.getRequestURI().getPath())) {
            StandIns.send(exchange, 404, "text/plain", "not found");
            return;
        }
        StandIns.send(exchange, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<icarSDK_Mobile>\n</icarSDK_Mobile>\n");
    }
}

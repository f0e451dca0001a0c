package com.orange.liveboxlib.data.util.network;

import org.jsoup.nodes.Element;

/**
 * Reads the LAN settings from the 2.1/2.2 routers' system-information table: each row holds a
 * label and its value. A value that is not found takes the router's factory setting.
 */
public final class LanUtils {

    private static final String DEFAULT_IP = "192.168.1.1";
    private static final String DEFAULT_MASK = "255.255.255.0";
    private static final String DEFAULT_POOL_START = "192.168.1.33";
    private static final String DEFAULT_POOL_END = "192.168.1.253";

    private LanUtils() {
    }

    public static String getIpOrDefault(Element table, String source) {
        return valueOr(table, "IP", DEFAULT_IP);
    }

    public static String getLanMaskOrDefault(Element table, String source) {
        return valueOr(table, "scara", DEFAULT_MASK);
    }

    public static boolean getLanDhcpStatus(Element table, String source) {
        String value = valueOr(table, "DHCP", "");
        return value.toLowerCase().startsWith("activ") || value.equals("1") || value.equalsIgnoreCase("on");
    }

    public static String getLanPoolStart(Element table, String source) {
        return valueOr(table, "inicial", DEFAULT_POOL_START);
    }

    public static String getLanPoolEnd(Element table, String source) {
        return valueOr(table, "final", DEFAULT_POOL_END);
    }

    /**
     * The second cell of the first row whose first cell contains the label.
     */
    private static String valueOr(Element table, String label, String fallback) {
        if (table != null) {
            for (Element row : table.select("tr")) {
                if (row.children().size() > 1 && row.child(0).text().contains(label)) {
                    String value = row.child(1).text().trim();
                    return value.isEmpty() ? fallback : value;
                }
            }
        }
        return fallback;
    }
}

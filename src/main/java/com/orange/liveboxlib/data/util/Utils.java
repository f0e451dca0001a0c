package com.orange.liveboxlib.data.util;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * MAC (BSSID) and text helpers shared by the router services, parsers and models.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * "AA:BB:CC:DD:EE:FF" gives "AABBCCDDEEFF"; null gives "".
     */
    public static String removeColonFromBssid(String bssid) {
        return bssid == null ? "" : bssid.replace(":", "");
    }

    /**
     * "AABBCCDDEEFF" gives "AA:BB:CC:DD:EE:FF"; a MAC that already has colons is returned as is.
     */
    public static String addColonToBssid(String bssid) {
        if (bssid == null || bssid.contains(":")) {
            return bssid == null ? "" : bssid;
        }
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < bssid.length(); i += 2) {
            if (i > 0) {
                result.append(':');
            }
            result.append(bssid, i, Math.min(i + 2, bssid.length()));
        }
        return result.toString();
    }

    /**
     * True when the access point index names this BSSID, with or without colons, in any case.
     */
    public static boolean idxMatchBssid(String idx, String bssid) {
        return idx != null && bssid != null && !idx.isEmpty()
                && removeColonFromBssid(idx).equalsIgnoreCase(removeColonFromBssid(bssid));
    }

    /**
     * Twelve hex digits, with or without colons.
     */
    public static boolean isValidMac(String mac) {
        return mac != null && removeColonFromBssid(mac).matches("[0-9a-fA-F]{12}");
    }

    public static String unescapeHtml4(String text) {
        return StringEscapeUtils.unescapeHtml4(text);
    }
}

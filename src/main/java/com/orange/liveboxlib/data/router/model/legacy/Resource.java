/*
 * Maps router API paths to enum constants and resolves incoming request keys back to them. obtain
 * cuts the key at the first '#'. It then swaps a recognised band string for the {wlan_ifc}
 * placeholder and a MAC-looking last segment for {wlan_ap}, and looks the result up in MAPPER,
 * which is keyed by every constant's path. The band and MAC it finds are written onto the returned
 * constant's public fields. Enum constants are singletons, so every holder shares those values and
 * should read them right after obtain, before another call changes them. getParam reads the second
 * '#'-separated token.
 */
package com.orange.liveboxlib.data.router.model.legacy;

import com.orange.liveboxlib.data.util.Utils;

import java.util.HashMap;
import java.util.StringTokenizer;

public enum Resource {
    CAPABILITIES_ROUTER("/API/Capabilities"),
    GENERAL_INFO_ROUTER("/API/GeneralInfo"),
    GENERAL_INFO_REBOOT("/API/GeneralInfo/Reboot"),
    GENERAL_INFO_UPDATE_FW("/GeneralInfo/UpdateFW"),
    WAN("/API/WAN"),
    WAN_ONT("/API/WAN/ONT"),
    WAN_DSL("/API/WAN/DSL"),
    LAN("/API/LAN/DHCP"),
    LAN_CONNECTED_DEVICE("/API/LAN/DHCP/Connected"),
    WIFI_SUPPORTED("/API/LAN/WIFI/Supported"),
    WIFI("/API/LAN/WIFI"),
    /**
     * The placeholders {wlan_ifc} and {wlan_ap} are literal text equal to FREQ_PARAM and
     * MAC_PARAM. Keys only match these templates after obtain has put the placeholders in.
     */
    WLAN_INTERFACE("/API/LAN/WIFI/{wlan_ifc}"),
    WLAN_SUPPORTED("/API/LAN/WIFI/{wlan_ifc}/Supported"),
    WLAN_ACCESS_POINT("/API/LAN/WIFI/{wlan_ifc}/{wlan_ap}"),
    VOIP("/API/VoIP/SIP"),

    CAPABILITIES("/Capabilities"),
    GENERAL_INFO_DEVICE("/GeneralInfo"),
    WIFI_DEVICE("/Wifi"),
    NOTIFICATION("/Notification"),
    WIFI_CONFIG("/Wifi/Config"),
    CONNECTION_MODE("/ConnectionMode"),
    //Features
    WPS("/Service/Wps"),
    QR("/Service/QR"),
    NFC("/Service/NFC"),
    PHOTO("/Service/Photo"),
    CHAT("/Service/Chat"),
    WIFI_UP("/Service/WifiUp"),

    /**
     * Fallback that obtain returns for any key with no matching path and for any exception during
     * resolution.
     */
    NOT_IMPLEMENTED("/NotImplemented");

    private static final String FREQ_PARAM = "{wlan_ifc}";
    private static final String MAC_PARAM = "{wlan_ap}";

    /**
     * Both fields are overwritten by each obtain call that resolves to this constant, so all
     * holders of the constant see the values from the latest call.
     */
    public FreqType frequency;
    public String mac;

    /**
     * Every constant is declared with the String constructor, so value is set for all of them and
     * every MAPPER key is non-null.
     */
    private String value;

    Resource(final FreqType frequency, final String mac) {
        this.frequency = frequency;
        this.mac = mac;
    }

    Resource(final String value) {
        this.value = value;
    }

    /**
     * Built in the static initialiser after the constants exist, this reverse index from path to
     * constant is the only way obtain finds a constant. A constant left out here could never be
     * returned by obtain.
     */
    private static final HashMap<String, Resource> MAPPER = new HashMap<String, Resource>() {{
        put(CAPABILITIES.getValue(), CAPABILITIES);

        put(CAPABILITIES_ROUTER.getValue(), CAPABILITIES_ROUTER);
        put(GENERAL_INFO_ROUTER.getValue(), GENERAL_INFO_ROUTER);
        put(GENERAL_INFO_DEVICE.getValue(), GENERAL_INFO_DEVICE);
        put(GENERAL_INFO_REBOOT.getValue(), GENERAL_INFO_REBOOT);
        put(GENERAL_INFO_UPDATE_FW.getValue(), GENERAL_INFO_UPDATE_FW);

        put(WAN.getValue(), WAN);
        put(WAN_ONT.getValue(), WAN_ONT);
        put(WAN_DSL.getValue(), WAN_DSL);
        put(LAN.getValue(), LAN);
        put(LAN_CONNECTED_DEVICE.getValue(), LAN_CONNECTED_DEVICE);

        put(WIFI.getValue(), WIFI);
        put(WLAN_INTERFACE.getValue(), WLAN_INTERFACE);
        put(WLAN_SUPPORTED.getValue(), WLAN_SUPPORTED);
        put(WLAN_ACCESS_POINT.getValue(), WLAN_ACCESS_POINT);
        put(WIFI_SUPPORTED.getValue(), WIFI_SUPPORTED);

        put(WIFI_DEVICE.getValue(), WIFI_DEVICE);
        put(VOIP.getValue(), VOIP);
        put(NOTIFICATION.getValue(), NOTIFICATION);
        put(WIFI_CONFIG.getValue(), WIFI_CONFIG);
        put(CONNECTION_MODE.getValue(), CONNECTION_MODE);
        put(WPS.getValue(), WPS);
        put(QR.getValue(), QR);
        put(NFC.getValue(), NFC);
        put(PHOTO.getValue(), PHOTO);
        put(CHAT.getValue(), CHAT);
        put(WIFI_UP.getValue(), WIFI_UP);
        put(NOT_IMPLEMENTED.getValue(), NOT_IMPLEMENTED);

    }};

    public static Resource obtain(String keyRaw) {
        Resource topology;
        try {
            String key = keyRaw;

            // Only the text before the first '#' names the resource, e.g. "/API/WAN#x" is looked
            // up as "/API/WAN".
            if (keyRaw.contains("#")) {
                key = removeParams(keyRaw);
            }
            String headWlanFreq = "";
            String headWlanMac = "";
            // Taken before any placeholder is inserted, so the MAC comes from the raw key. A key
            // with no '/' yields the whole key.
            final String currentMac = getLastSegment(key);

            // The 2.4 GHz band string is tested first, so a key holding both band strings is
            // treated as 2.4 GHz. Example: "/API/LAN/WIFI/B/M", with B the band value and M a
            // segment Utils.isValidMac accepts, becomes "/API/LAN/WIFI/{wlan_ifc}/{wlan_ap}". That
            // resolves to WLAN_ACCESS_POINT with mac M. "/API/LAN/WIFI/B/Supported" keeps its last
            // segment, becomes WLAN_SUPPORTED and gets an empty mac.
            if (key.contains(FreqType.GHZ_24.value)) {
                headWlanFreq = FreqType.GHZ_24.value;
                if (currentMac != null && Utils.isValidMac(currentMac)) {
                    key = key.replace(currentMac, MAC_PARAM);
                    headWlanMac = currentMac;
                }
                key = key.replace(FreqType.GHZ_24.value, FREQ_PARAM);
            } else if (key.contains(FreqType.GHZ_5.value)) {
                headWlanFreq = FreqType.GHZ_5.value;
                key = key.replace(FreqType.GHZ_5.value, FREQ_PARAM);

                if (currentMac != null && Utils.isValidMac(currentMac)) {
                    key = key.replace(currentMac, MAC_PARAM);
                    headWlanMac = currentMac;
                }
            }
            // An unknown template gives null here, so the next line throws and the catch below
            // returns NOT_IMPLEMENTED.
            topology = MAPPER.get(key);
            topology.frequency = FreqType.fromValue(headWlanFreq);
            topology.mac = headWlanMac;
        } catch (Exception e) {
            topology = NOT_IMPLEMENTED;
            e.printStackTrace();
        }
        return topology;
    }


    /**
     * Returns the first non-empty token: "a#b" gives "a", and "#b" gives "b" because
     * StringTokenizer skips empty tokens. A string of only '#' characters has no tokens and is
     * returned unchanged.
     */
    private static String removeParams(String key) {
        String topKey = key;
        StringTokenizer strTok = new StringTokenizer(key, "#");
        if (strTok.hasMoreTokens()) topKey = strTok.nextToken();
        return topKey;
    }

    /**
     * Returns the second non-empty '#'-separated token, or null when there are fewer.
     * "/API/WAN#p#q" gives "p" and "/API/WAN" gives null. Empty pieces are skipped, so
     * "/API/WAN##p" also gives "p".
     */
    public static String getParam(String key) {
        String paramKey = null;
        StringTokenizer strTok = new StringTokenizer(key, "#");
        int tokenIndex = 0;
        while (strTok.hasMoreTokens()) {
            if (tokenIndex == 1) {
                paramKey = strTok.nextToken();
                break;
            } else {
                strTok.nextToken();
            }
            tokenIndex++;
        }
        return paramKey;
    }

    /**
     * Returns the text after the last '/': "/API/WAN/DSL" gives "DSL" and a trailing '/' gives "".
     * A key with no '/' comes back whole, since lastIndexOf gives -1 and the substring starts at
     * 0. A null key yields null through the swallowed exception.
     */
    public static String getLastSegment(String key) {
        String result = null;
        try {
            result = key.substring(key.lastIndexOf("/") + 1, key.length());
        } catch (Exception e) {
        }
        return result;
    }

    public String getValue() {
        return value;
    }

}

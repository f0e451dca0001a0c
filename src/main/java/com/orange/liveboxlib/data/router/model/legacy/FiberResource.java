/*
 * Catalogue of the router's REST resources: each constant pairs a lookup key with a URI template,
 * and obtain resolves a key back to its constant through the static MAPPER table. Templates may
 * contain placeholders such as {freq}, {mac}, {id} and {hid}, whose exact text is exposed by the
 * *_PARAM constants so callers can substitute real values. Key and URI live on the enum constants
 * themselves, so setKey and setDefaultUri change them for every user in the process.
 */
package com.orange.liveboxlib.data.router.model.legacy;

import java.util.HashMap;

/**
 * Representation enum for the different Fiber router resources
 */
public enum FiberResource {

    // General URI

    CAPABILITIES("Capabilities", "/API/Capabilities"),
    GENERAL_INFO("GeneralInfo", "/API/GeneralInfo"),
    WAN("Wan", "/API/WAN"),
    /**
     * The key is LanDhcp, not the constant name, so obtain("LanDhcp") returns LAN while
     * obtain("LAN") returns null.
     */
    LAN("LanDhcp", "/API/LAN/DHCP"),
    SIP("SIP", "/API/VoIP/SIP"),
    NOTIFICATIONS("Notifications", "/API/Services/Notifications"),
    NOTIFICATIONS_EMAIL("NotificationsEmail", "/API/Services/Notifications/NotificationEmail"),

    // Wifi

    WIFI("Wifi", "/API/LAN/WIFI"),
    WIFI_SUPPORTED("WifiSupported", "/API/LAN/WIFI/Supported"),
    WLAN_INTERFACE("WlanInterface", "/API/LAN/WIFI/{freq}"),
    WLAN_ACCESS_POINT("WlanAccessPoint", "/API/LAN/WIFI/{freq}/{mac}"),
    WLAN_TEMP_SWITCH_ON("WlanScheduleTempSwitchOn", "/API/LAN/WIFI/{freq}/{mac}/Schedule/TempSwitchOn"),
    WLAN_SCHEDULE("WlanSchedule", "/API/LAN/WIFI/{freq}/{mac}/Schedule"),
    WLAN_SCHEDULE_ID("WlanScheduleId", "/API/LAN/WIFI/{freq}/{mac}/Schedule/{id}"),

    // Reboot

    REBOOT("Reboot", "/API/GeneralInfo/Reboot"),

    RING("Ring", "/API/VoIP/Ring"),
    CONNECTED_DEVICES("ConnectedDevices", "/API/LAN/DHCP/Connected"),
    CONNECTED_DEVICES_MAC("ConnectedDevicesMac", "/API/LAN/DHCP/Connected/{mac}"),
    USB_PORT("UsbPort", "/API/Connectivity/UsbPort"),
    USB_PORT_ID("UsbPortId", "/API/Connectivity/UsbPort/{id}"),
    /**
     * Two placeholders, {id} and {hid}, must both be replaced before this path is usable.
     */
    USB_PORT_EJECT("UsbPortIdEject", "/API/Connectivity/UsbPort/{id}/{hid}/Eject"),
    PC_DEVICES("PcDevices", "/API/Services/ParentalCtrl/Devices"),
    PC_DEVICES_MAC("PcDevicesMac", "/API/Services/ParentalCtrl/Devices/{mac}"),
    PC_DEVICES_MAC_SCHEDULES("PcDevicesMacSchedules", "/API/Services/ParentalCtrl/Devices/{mac}/Schedules"),

    ONT("Ont", "/API/WAN/ONT");


    private String key;
    private String defaultUri;

    FiberResource(String key, String defaultUri) {
        this.key = key;
        this.defaultUri = defaultUri;
    }

    /**
     * Filled once when the enum class initialises, after all constants exist; a new constant also
     * needs a put here or obtain cannot find it.
     */
    private static final HashMap<String, FiberResource> MAPPER = new HashMap<String, FiberResource>() {{
        put(CAPABILITIES.getKey(), CAPABILITIES);
        put(GENERAL_INFO.getKey(), GENERAL_INFO);
        put(WAN.getKey(), WAN);
        put(LAN.getKey(), LAN);
        put(SIP.getKey(), SIP);
        put(NOTIFICATIONS.getKey(), NOTIFICATIONS);
        put(NOTIFICATIONS_EMAIL.getKey(), NOTIFICATIONS_EMAIL);
        put(WIFI.getKey(), WIFI);
        put(WIFI_SUPPORTED.getKey(), WIFI_SUPPORTED);
        put(WLAN_INTERFACE.getKey(), WLAN_INTERFACE);
        put(WLAN_ACCESS_POINT.getKey(), WLAN_ACCESS_POINT);
        put(WLAN_TEMP_SWITCH_ON.getKey(), WLAN_TEMP_SWITCH_ON);
        put(WLAN_SCHEDULE.getKey(), WLAN_SCHEDULE);
        put(WLAN_SCHEDULE_ID.getKey(), WLAN_SCHEDULE_ID);
        put(REBOOT.getKey(), REBOOT);
        put(RING.getKey(), RING);
        put(CONNECTED_DEVICES.getKey(), CONNECTED_DEVICES);
        put(CONNECTED_DEVICES_MAC.getKey(), CONNECTED_DEVICES_MAC);
        put(USB_PORT.getKey(), USB_PORT);
        put(USB_PORT_ID.getKey(), USB_PORT_ID);
        put(USB_PORT_EJECT.getKey(), USB_PORT_EJECT);
        put(PC_DEVICES.getKey(), PC_DEVICES);
        put(PC_DEVICES_MAC.getKey(), PC_DEVICES_MAC);
        put(PC_DEVICES_MAC_SCHEDULES.getKey(), PC_DEVICES_MAC_SCHEDULES);
        put(ONT.getKey(), ONT);
    }};

    /**
     * Exact, case-sensitive key lookup; returns null for an unknown or null key.
     */
    public static FiberResource obtain(String key) {
        return MAPPER.get(key);
    }

    // VARIABLES URL
    public static final String FREQ_PARAM = "{freq}";
    /**
     * Placeholder text including the braces, matching the templates exactly; for example,
     * replacing FREQ_PARAM and MAC_PARAM in WLAN_ACCESS_POINT's URI with String.replace yields
     * /API/LAN/WIFI/<freq>/<mac>.
     */
    public static final String MAC_PARAM = "{mac}";
    public static final String HID_PARAM = "{hid}";
    public static final String ID_PARAM = "{id}";

    public String getKey() {
        return key;
    }

    /**
     * MAPPER keeps the key the constant had at class initialisation, so after this call obtain
     * still finds the constant by its old key, not the new one.
     */
    public void setKey(String key) {
        this.key = key;
    }

    public String getDefaultUri() {
        return defaultUri;
    }

    public void setDefaultUri(String defaultUri) {
        this.defaultUri = defaultUri;
    }
}

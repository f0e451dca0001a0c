/*
 * Maps each legacy chat request to the hash-prefixed text token that getValue returns, e.g.
 * WAN_DSL gives "#dsl"; Dsl.toCapabilityChat passes WAN_DSL into a CapabilityInfoRouter.
 */
package com.orange.liveboxlib.data.router.model.legacy;

public enum ChatCommand {
    CAPABILITIES_ROUTER("#caprouter"), GENERAL_ROUTER("#router"), WAN("#wan"), WAN_DSL("#dsl"),
    LAN("#lan"), LAN_CONNECTED_DEVICE("#condevices"), WIFI_ROUTER("#wifirouter"), VOIP("#voip"),
    CAPABILITIES_DEVICE("#capdevice"), GENERAL_DEVICE("#device"),
    NOTIFICATION("#notification"), CONNECTION_MODE("#conmode"), WIFI_DEVICE("#wifidevice");

    private final String value;

    ChatCommand(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

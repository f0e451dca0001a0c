package com.orange.liveboxlib.data.router.model.legacy;

import com.google.gson.annotations.SerializedName;

/**
 * An entry of the router API's list of LAN devices (DHCP), present or seen before.
 */
public class DeviceConnected {

    @SerializedName("physAddress")
    private String mac = "";

    @SerializedName("ipAddress")
    private String ip = "";

    @SerializedName("ipV6Address")
    private String ipV6 = "";

    @SerializedName("active")
    private boolean active;

    public String getMac() {
        return mac;
    }

    public String getIp() {
        return ip;
    }

    public String getIpV6() {
        return ipV6;
    }

    public boolean isActive() {
        return active;
    }
}

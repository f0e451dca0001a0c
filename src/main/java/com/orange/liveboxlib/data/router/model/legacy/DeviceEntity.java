/*
 * Holds one legacy device entry: its address as four separate IPv4 parts plus an optional IPv6
 * string, its MAC, index and connection flags. setIp splits a dotted address into the parts,
 * getIpV4 joins them again and getIpToString picks the address to show, preferring IPv6.
 */
package com.orange.liveboxlib.data.router.model.legacy;

import android.text.TextUtils;

public class DeviceEntity extends DeviceParent {

    private String from = "";
    private String ip1 = "";
    private String ip2 = "";
    private String ip3 = "";
    private String ip4 = "";
    private String ipV6 = "";
    private String index = "";
    private String plyID = "";

    private String Mac = "";

    private String lastConnection = "";

    private boolean internetOn;
    private boolean fromWifi;
    private boolean active;

    /**
     * String fields start as empty strings, not null, so getIpV4 and getIpToString work on a fresh
     * entity; internetOn and fromWifi default to true while active stays false.
     */
    public DeviceEntity() {
        internetOn = true;
        fromWifi = true;
        from = "";
        ip1 = "";
        ip2 = "";
        ip3 = "";
        ip4 = "";
        ipV6 = "";
        index = "";
        plyID = "";
        Mac = "";
        lastConnection = "";
    }

    public boolean isInternetOn() {
        return internetOn;
    }

    public void setInternetOn(boolean internetOn) {
        this.internetOn = internetOn;
    }

    public String getIp1() {
        return ip1;
    }

    public void setIp1(String ip1) {
        this.ip1 = ip1;
    }

    public String getIp2() {
        return ip2;
    }

    public void setIp2(String ip2) {
        this.ip2 = ip2;
    }

    public String getIp3() {
        return ip3;
    }

    public void setIp3(String ip3) {
        this.ip3 = ip3;
    }

    public String getIp4() {
        return ip4;
    }

    public void setIp4(String ip4) {
        this.ip4 = ip4;
    }

    public String getIpV4() {
        return getIp1().isEmpty() ? "" : getIp1() + "." + getIp2() + "." + getIp3() + "." + getIp4();
    }

    public void setIp(String ip) {
        // The dot is escaped because split takes a regular expression; input with other than four
        // parts, such as "10.0.0" or an IPv6 address, leaves the stored parts unchanged.
        String[] split = ip.split("\\.");
        if (split.length == 4) {
            this.setIp1(split[0]);
            this.setIp2(split[1]);
            this.setIp3(split[2]);
            this.setIp4(split[3]);
        }
    }

    public String getIpToString() {
        // TextUtils.isEmpty treats null and "" alike, so an unset IPv6 falls back to the IPv4
        // text.
        return !TextUtils.isEmpty(ipV6) ? ipV6 : getIpV4();
    }

    public String getIpV6() {
        return ipV6;
    }

    public void setIpV6(String ipV6) {
        this.ipV6 = ipV6;
    }

    public String getPlyID() {
        return plyID;
    }

    public void setPlyID(String plyID) {
        this.plyID = plyID;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public boolean isFromWifi() {
        return fromWifi;
    }

    public void setFromWifi(boolean fromWifi) {
        this.fromWifi = fromWifi;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getMac() {
        return Mac;
    }

    public void setMac(String mac) {
        Mac = mac;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getLastConnection() {
        return lastConnection;
    }

    public void setLastConnection(String lastConnection) {
        this.lastConnection = lastConnection;
    }
}

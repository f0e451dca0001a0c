/*
 * Gathers Wi-Fi state in one mutable holder: two WifiFreq band objects, an optional WifiGuest,
 * flags for rules, scheduling and planning, and paired values stored as a plain field and an
 * a-prefixed counterpart (wifikey/aWifiKey, name/aName, wifiEnable/aWifiEnable,
 * bandwidthChannel/aBandwidthChannel). Each getter and setter reads or writes only its own field.
 */
package com.orange.liveboxlib.data.router.model.legacy;

public class WifiInfo {
    public WifiFreq wifiFreq24;
    public WifiFreq wifiFreq5;
    /**
     * Stays null until a caller assigns one, so readers must check it before use.
     */
    public WifiGuest wifiGuest = null;
    public boolean rulesAct;
    public boolean schedulingAllowed = false;
    public boolean planningAct;
    private boolean status = false;
    private boolean bandWidth = false;
    /**
     * The String fields start empty rather than null, so their getters return "" before any set.
     */
    private String wifikey = "";
    private String aWifiKey = "";
    private String name = "";
    private String aName = "";
    private boolean wifiEnable = false;
    private boolean aWifiEnable = false;
    private int rlNum = 0;
    private String bandwidthChannel = "";
    private String aBandwidthChannel = "";

    public WifiInfo(){
        // Both bands are created here, so wifiFreq24 and wifiFreq5 are non-null after
        // construction, and each starts with manner SPLIT from the WifiFreq constructor while frec
        // is left unset.
        wifiFreq24 = new WifiFreq();
        wifiFreq5 = new WifiFreq();
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public boolean isBandWidth() {
        return bandWidth;
    }

    public void setBandWidth(boolean bandWidth) {
        this.bandWidth = bandWidth;
    }

    public String getWifikey() {
        return wifikey;
    }

    public void setWifikey(String wifikey) {
        this.wifikey = wifikey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getaName() {
        return aName;
    }

    public void setaName(String aName) {
        this.aName = aName;
    }

    public boolean isWifiEnable() {
        return wifiEnable;
    }

    public void setWifiEnable(boolean wifiEnable) {
        this.wifiEnable = wifiEnable;
    }

    public boolean isaWifiEnable() {
        return aWifiEnable;
    }

    public void setaWifiEnable(boolean aWifiEnable) {
        this.aWifiEnable = aWifiEnable;
    }

    public int getRlNum() {
        return rlNum;
    }

    public void setRlNum(int rlNum) {
        this.rlNum = rlNum;
    }

    public String getaWifiKey() {
        return aWifiKey;
    }

    public void setaWifiKey(String aWifiKey) {
        this.aWifiKey = aWifiKey;
    }

    public String getBandwidthChannel() {
        return bandwidthChannel;
    }

    public void setBandwidthChannel(String bandwidthChannel) {
        this.bandwidthChannel = bandwidthChannel;
    }

    public String getABandwidthChannel() {
        return aBandwidthChannel;
    }

    public void setABandwidthChannel(String aBandwidthChannel) {
        this.aBandwidthChannel = aBandwidthChannel;
    }
}

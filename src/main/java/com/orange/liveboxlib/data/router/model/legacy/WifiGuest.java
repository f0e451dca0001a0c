/*
 * Holds guest Wi-Fi settings that are set and read through plain accessors, with no parsing or
 * serialization logic of its own.
 */
package com.orange.liveboxlib.data.router.model.legacy;

public class WifiGuest {

    public static String GUEST_IDX = "wlguest";

    private String idx;
    private String bssid;
    private String password;
    private int activationTime;
    private int remainingTime;
    private String ssid;
    /**
     * guestEnabled and password keep the Java defaults, false and null, until they are set.
     */
    private boolean guestEnabled;
    private Manner manner;


    /**
     * idx takes the value of GUEST_IDX as it is at construction time, bssid starts null, ssid
     * starts empty and manner starts as COMBINED, unlike WifiFreq, which starts as SPLIT.
     */
    public WifiGuest() {
        idx = GUEST_IDX;
        bssid = null;
        ssid = "";
        manner = Manner.COMBINED;
        // Both times start at -1 rather than 0, so a 0 set later can be told apart from a value
        // that was never set.
        activationTime = -1;
        remainingTime = -1;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getIdx() {
        return idx;
    }

    public void setIdx(String idx) {
        this.idx = idx;
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isGuestEnabled() {
        return guestEnabled;
    }

    public void setGuestEnabled(boolean guestEnabled) {
        this.guestEnabled = guestEnabled;
    }

    public int getActivationTime() {
        return activationTime;
    }

    public void setActivationTime(int activationTime) {
        this.activationTime = activationTime;
    }

    public int getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(int remainingTime) {
        this.remainingTime = remainingTime;
    }

    public Manner getManner() {
        return manner;
    }

    public void setManner(Manner manner) {
        this.manner = manner;
    }
}

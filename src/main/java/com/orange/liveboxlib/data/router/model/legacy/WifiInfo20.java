/*
 * Holds one set of Wi-Fi settings as private fields behind plain getters and setters, with no Gson
 * annotations, parsing or validation.
 */
package com.orange.liveboxlib.data.router.model.legacy;

public class WifiInfo20 {

    /**
     * sessionId is carried alongside the settings and has no effect on any of them in this class.
     */
    private String sessionId;
    /**
     * ssid, bssid and password stay null until they are set.
     */
    private String ssid;
    private String bssid;
    private String password;
    /**
     * The boolean flags start false until they are set.
     */
    private boolean wifiEnabled;
    private boolean showSsid;
    /**
     * mode, channel and security are raw ints passed through unchanged. The setters accept any
     * value, negatives included, and all three read 0 until set.
     */
    private int mode;
    private int channel;
    private int security;
    private boolean easyPairing;
    private boolean wpsEnabled;
    /**
     * Held as a number rather than text, so it reads 0 until set and keeps no leading zeros.
     */
    private long wpsPin;
    private boolean macFilter;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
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

    public boolean isWifiEnabled() {
        return wifiEnabled;
    }

    public void setWifiEnabled(boolean wifiEnabled) {
        this.wifiEnabled = wifiEnabled;
    }

    public boolean isShowSsid() {
        return showSsid;
    }

    public void setShowSsid(boolean showSsid) {
        this.showSsid = showSsid;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getSecurity() {
        return security;
    }

    public void setSecurity(int security) {
        this.security = security;
    }

    public boolean isEasyPairing() {
        return easyPairing;
    }

    public void setEasyPairing(boolean easyPairing) {
        this.easyPairing = easyPairing;
    }

    public boolean isWpsEnabled() {
        return wpsEnabled;
    }

    public void setWpsEnabled(boolean wpsEnabled) {
        this.wpsEnabled = wpsEnabled;
    }

    public long getWpsPin() {
        return wpsPin;
    }

    public void setWpsPin(long wpsPin) {
        this.wpsPin = wpsPin;
    }

    public boolean isMacFilter() {
        return macFilter;
    }

    public void setMacFilter(boolean macFilter) {
        this.macFilter = macFilter;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}

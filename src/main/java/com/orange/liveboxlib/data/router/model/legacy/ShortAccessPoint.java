/*
 * Gson-mapped summary of one WiFi access point: index, BSSID, SSID, status and remaining duration,
 * plus a band field the JSON never fills. The index falls back to the BSSID when the JSON gives
 * none. getStatusInfo builds a one-entry "Status" map of "Up" or "Down" from a WifiMode.
 */
package com.orange.liveboxlib.data.router.model.legacy;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.orange.liveboxlib.data.util.Utils;
import com.orange.liveboxlib.domain.router.model.APStatus;

import java.util.HashMap;
import java.util.Map;

public class ShortAccessPoint {
    @SerializedName("Idx")
    private String idx = "";
    @SerializedName("BSSID")
    private String bssid;
    @SerializedName("SSID")
    private String ssid;
    @SerializedName("Status")
    private APStatus status;
    @SerializedName("RemainingDuration")
    private int remainingDuration = -1;
    /**
     * Marked transient, so Gson neither reads nor writes it; it stays null until setFreqType is
     * called.
     */
    private transient FreqType freqType;

    public static Map<String, String> getStatusInfo(WifiMode mode) {
        Map<String, String> params = new HashMap<>();
        // Any mode other than WifiMode.OFF, null included, gives "Up".
        params.put("Status", mode == WifiMode.OFF ? "Down" : "Up");
        return params;
    }

    public String getIdx() {
        // An empty or null idx falls back to the BSSID passed through Utils.removeColonFromBssid.
        // setIdx stores its input through the same helper, so both paths give the same form.
        return TextUtils.isEmpty(idx) ? Utils.removeColonFromBssid(bssid) : idx;
    }

    public void setIdx(String idx) {
        this.idx = Utils.removeColonFromBssid(idx);
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public APStatus getStatus() {
        return status;
    }

    public void setStatus(APStatus status) {
        this.status = status;
    }

    public int getRemainingDuration() {
        return remainingDuration;
    }

    public void setRemainingDuration(int remainingDuration) {
        this.remainingDuration = remainingDuration;
    }

    /**
     * The band of the interface that lists this access point.
     */
    public FreqType getFreqType() {
        return freqType;
    }

    public void setFreqType(FreqType freqType) {
        this.freqType = freqType;
    }
}

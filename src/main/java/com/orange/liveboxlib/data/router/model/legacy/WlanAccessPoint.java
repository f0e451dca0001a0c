/*
 * Models one Wi-Fi access point as Gson reads it from and writes it to the router's JSON, and
 * builds the string maps sent back when the access point is updated or switched on for a while.
 * The identifier idx and the BSSID are linked: setIdx strips colons through Utils, and getIdx
 * falls back to a colon-free BSSID when idx is empty. The planned flag is transient, so callers
 * set it rather than the parser. The class reports itself as a read-mode capability for the info
 * path.
 */
package com.orange.liveboxlib.data.router.model.legacy;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.orange.liveboxlib.data.router.model.legacy.capabilities.CapabilityInfoRouter;
import com.orange.liveboxlib.data.router.model.legacy.capabilities.ICapInfoRouter;
import com.orange.liveboxlib.data.util.Utils;
import com.orange.liveboxlib.domain.router.model.APStatus;

import java.util.HashMap;
import java.util.Map;

public class WlanAccessPoint implements ICapInfoRouter {

    /**
     * Starts empty so that, until an idx arrives, getIdx derives one from bssid.
     */
    @SerializedName("idx")
    private String idx = "";
    @SerializedName("BSSID")
    private String bssid;
    @SerializedName("Type")
    private WifiType type;
    @SerializedName("Status")
    private APStatus status;
    /**
     * transient keeps Gson from reading or writing this flag.
     */
    private transient boolean planned;
    @SerializedName("SSID")
    private String ssid;
    @SerializedName("Password")
    private String password;
    @SerializedName("Channel")
    private int channel;
    @SerializedName("ChannelConf")
    private String channelConf;
    @SerializedName("Bandwith")
    private String bandwidth;
    @SerializedName("BandwithConf")
    private String bandwidthConf;
    @SerializedName("Mode")
    private String mode;
    @SerializedName("SSIDAdvertisementEnabled")
    private boolean ssidAdvertisementEnabled;
    @SerializedName("SchedulingAllowed")
    private boolean schedulingAllowed;
    @SerializedName("Manner")
    private Manner manner;

    public WlanAccessPoint() {}

    /**
     * The mac goes into idx as given, without the colon stripping that setIdx applies, and into
     * bssid after Utils.addColonToBssid.
     */
    public WlanAccessPoint(FreqType frequency, String mac) {
        this.idx = mac;
        this.bssid = Utils.addColonToBssid(mac);
    }

    public String getIdx() {

        // A null or empty idx falls back to bssid passed through Utils.removeColonFromBssid;
        // otherwise idx is returned unchanged.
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

    public WifiType getType() {
        return type;
    }

    public void setType(WifiType type) {
        this.type = type;
    }

    public APStatus getStatus() {
        return status;
    }

    public void setStatus(APStatus status) {
        this.status = status;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getChannelConf() {
        return channelConf;
    }

    public void setChannelConf(String channelConf) {
        this.channelConf = channelConf;
    }

    public int getChannelConfInteger() {
        // Returns channelConf as an int only when it is non-empty and all digits: "11" gives 11,
        // while "Auto", "-1", "" or null give 0. A digits-only value too large for an int, such as
        // "99999999999", makes parseInt throw NumberFormatException.
        return !TextUtils.isEmpty(channelConf) && TextUtils.isDigitsOnly(channelConf) ? Integer.parseInt(channelConf): 0;
    }

    public String getBandwidth() {
        return bandwidth;
    }

    public void setBandwidth(String bandwidth) {
        this.bandwidth = bandwidth;
    }

    public String getBandwidthConf() {
        return bandwidthConf;
    }

    public void setBandwidthConf(String bandwidthConf) {
        this.bandwidthConf = bandwidthConf;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public boolean isSchedulingAllowed() {
        return schedulingAllowed;
    }

    public void setSchedulingAllowed(boolean schedulingAllowed) {
        this.schedulingAllowed = schedulingAllowed;
    }

    public Manner getManner() {
        return manner;
    }

    public void setManner(Manner manner) {
        this.manner = manner;
    }

    public Map<String, String> getUpdateInfo() {
        // The keys match this model's own JSON keys, for example BandwithConf, so the map lines up
        // with the parsed fields. BSSID, Type, Channel, Bandwith, SSIDAdvertisementEnabled,
        // SchedulingAllowed and Manner are left out.
        Map<String, String> infoToUpdate = new HashMap<>();
        // Any status other than UP, including null, is sent as "Down".
        infoToUpdate.put("Status", status == APStatus.UP? "Up" : "Down");
        // Unset fields go into the map as null values, which HashMap accepts.
        infoToUpdate.put("SSID", this.ssid);
        infoToUpdate.put("Password", this.password);
        infoToUpdate.put("ChannelConf", channelConf);
        infoToUpdate.put("BandwithConf", bandwidthConf);
        infoToUpdate.put("Mode", mode);
        return infoToUpdate;
    }

    public Map<String, String> getTempSwitchOnInfo(String secondsTemp) {
        Map<String, String> infoToUpdate = new HashMap<>();
        // The duration string is passed on as given, with no parsing, under the single key
        // Duration.
        infoToUpdate.put("Duration", secondsTemp);
        return infoToUpdate;
    }

    @Override
    public CapabilityInfoRouter toCapabilityInfo() {
        return new CapabilityInfoRouter(this.getClass().getSimpleName(), OperationType.R_MODE, Resource.WLAN_ACCESS_POINT);
    }

    @Override
    public String getJsonValue(Context context) {
        return null;
    }

    @Override
    public CapabilityInfoRouter toCapabilityChat() {
        return null;
    }

    /**
     * Whether a Wi-Fi schedule rule is active, read separately from the schedule.
     */
    public boolean isPlanned() {
        return planned;
    }

    public void setPlanned(boolean planned) {
        this.planned = planned;
    }

    /**
     * A null type counts as not guest.
     */
    public boolean isGuest() {
        return type == WifiType.GUEST;
    }
}

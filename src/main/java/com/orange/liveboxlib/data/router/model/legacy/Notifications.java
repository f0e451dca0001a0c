/*
 * Gson-mapped notification settings: an email section plus three on/off toggles. toMap flattens
 * the three toggles into a string map and leaves the email section out; that section has a getter
 * but no setter.
 */
package com.orange.liveboxlib.data.router.model.legacy;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class Notifications {

    @SerializedName("NotificationEmail")
    private NotificationEmails notificationEmails;

    @SerializedName("LostCalls")
    private Toogle lostCalls;

    @SerializedName("IpChanged")
    private Toogle ipChanged;

    @SerializedName("NewLanDevice")
    private Toogle newLanDevice;

    public Map<String,String> toMap() {
        Map<String,String> map = new HashMap<String,String>();
        // Only Toogle.ENABLED gives Enabled; null or any other value gives Disabled, so an unset
        // lostCalls maps to LostCalls=Disabled.
        map.put("LostCalls", lostCalls == Toogle.ENABLED ? "Enabled" : "Disabled");
        map.put("IpChanged", ipChanged == Toogle.ENABLED ? "Enabled" : "Disabled");
        map.put("NewLanDevice", newLanDevice == Toogle.ENABLED ? "Enabled" : "Disabled");
        return map;
    }

    public Toogle getLostCalls() {
        return lostCalls;
    }

    public void setLostCalls(Toogle lostCalls) {
        this.lostCalls = lostCalls;
    }

    public Toogle getIpChanged() {
        return ipChanged;
    }

    public void setIpChanged(Toogle ipChanged) {
        this.ipChanged = ipChanged;
    }

    public Toogle getNewLanDevice() {
        return newLanDevice;
    }

    public void setNewLanDevice(Toogle newLanDevice) {
        this.newLanDevice = newLanDevice;
    }

    public NotificationEmails getNotificationEmails() {
        return notificationEmails;
    }
}

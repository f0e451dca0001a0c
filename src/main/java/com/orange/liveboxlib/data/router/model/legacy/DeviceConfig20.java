package com.orange.liveboxlib.data.router.model.legacy;

/**
 * A device's settings form on the Livebox 2.0 device page, sent back whole when it is blocked.
 */
public class DeviceConfig20 {

    private String deviceName = "";
    private String deviceType = "0";
    private String icon = "";
    private String room = "0";
    private boolean hide;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }
}

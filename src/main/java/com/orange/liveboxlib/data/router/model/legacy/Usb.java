/*
 * USB entry among DeviceParent devices, always typed DeviceType.USB. Its index is set by the
 * constructor and can be changed through setIndex. The other fields start at "" or false and are
 * plain getter and setter pairs.
 */
package com.orange.liveboxlib.data.router.model.legacy;

public class Usb extends DeviceParent {

    private String ind = "";
    private String volTypeID = "";
    private boolean connected = false;
    private int index;

    public Usb(int index) {
        this.index = index;
    }

    public String getInd() {
        return ind;
    }

    public void setInd(String ind) {
        this.ind = ind;
    }

    public String getVolTypeID() {
        return volTypeID;
    }

    public void setVolTypeID(String volTypeID) {
        this.volTypeID = volTypeID;
    }

    /**
     * A constant, so the type never depends on any field value.
     */
    @Override
    public DeviceType getType() {
        return DeviceType.USB;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }
}

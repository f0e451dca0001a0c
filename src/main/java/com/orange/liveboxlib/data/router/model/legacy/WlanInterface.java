/*
 * Models one Wi-Fi radio interface as Gson reads it: its id, frequency, status and the short
 * access-point entries it carries. The planned flag is transient and set by callers. The class
 * reports itself as a read-mode capability for the info path and returns null from its chat and
 * JSON-value methods.
 */
package com.orange.liveboxlib.data.router.model.legacy;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.orange.liveboxlib.data.router.model.legacy.capabilities.CapabilityInfoRouter;
import com.orange.liveboxlib.data.router.model.legacy.capabilities.ICapInfoRouter;
import com.orange.liveboxlib.domain.router.model.APStatus;
import com.orange.liveboxlib.domain.router.model.Frequency;

import java.util.ArrayList;

public class WlanInterface implements ICapInfoRouter {
    /**
     * Null until it is parsed or set. The getter returns the stored list itself, so changes made
     * through it affect this object.
     */
    @SerializedName("AccessPoints")
    private ArrayList<ShortAccessPoint> accessPoints;
    @SerializedName("Id")
    private String id;
    @SerializedName("Frequency")
    private Frequency frequency;
    @SerializedName("Status")
    private APStatus status;
    /**
     * transient keeps Gson from reading or writing this flag.
     */
    private transient boolean planned;

    public WlanInterface() {}

    /**
     * Sets only id, from freq.value; accessPoints, frequency and status stay null.
     */
    public WlanInterface(FreqType freq) {
        this.id = freq.value;
    }

    public APStatus getStatus() {
        return status;
    }

    public void setStatus(APStatus status) {
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Frequency getFrequency() {
        return frequency;
    }

    public void setFrequency(Frequency frequency) {
        this.frequency = frequency;
    }

    public ArrayList<ShortAccessPoint> getAccessPoints() {
        return accessPoints;
    }

    public void setAccessPoints(ArrayList<ShortAccessPoint> accessPoints) {
        this.accessPoints = accessPoints;
    }

    @Override
    public CapabilityInfoRouter toCapabilityInfo() {
        return new CapabilityInfoRouter(this.getClass().getSimpleName(), OperationType.R_MODE, Resource.WLAN_INTERFACE);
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
}

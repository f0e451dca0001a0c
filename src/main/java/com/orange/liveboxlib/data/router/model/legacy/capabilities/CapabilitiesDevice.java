/*
 * Models the device-side capability set as JSON with an "Info" list of CapabilityInfoDevice
 * entries and an "AppScreen" string. It also builds the single entries that advertise this set,
 * under a read operation, to other code. getJsonValue refills the list from ListEnableCapabilities
 * and blanks the screen string before serializing, so its output never depends on what the
 * instance held before.
 */
package com.orange.liveboxlib.data.router.model.legacy.capabilities;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.orange.liveboxlib.data.router.model.legacy.ChatCommand;
import com.orange.liveboxlib.data.router.model.legacy.OperationType;
import com.orange.liveboxlib.data.router.model.legacy.Resource;

import java.util.ArrayList;
import java.util.List;

public class CapabilitiesDevice implements ICapInfoDevice {
    @SerializedName("Info")
    public List<CapabilityInfoDevice> lsCapabilityInfo;
    @SerializedName("AppScreen")
    public String specification;

    /**
     * Starts with an empty list and empty string, so toString emits both keys rather than omitting
     * them.
     */
    public CapabilitiesDevice() {
        this.lsCapabilityInfo = new ArrayList<>();
        this.specification = "";
    }

    /**
     * Keeps the caller's list reference as given, so later changes to that list show up in the
     * JSON.
     */
    public CapabilitiesDevice(final List<CapabilityInfoDevice> listCapabilityInfo, final String appScreen) {
        this.lsCapabilityInfo = listCapabilityInfo;
        this.specification = appScreen;
    }

    @Override
    public String toString() {
        // Builds a new Gson on every call; with Gson defaults, null fields are left out of the
        // output.
        return (new Gson()).toJson(this);
    }

    @Override
    public CapabilityInfoDevice toCapabilityInfo() {
        return new CapabilityInfoDevice("Capabilities", OperationType.R_MODE, Resource.CAPABILITIES);
    }

    @Override
    public String getJsonValue(Context context) {
        // Overwrites both fields on this instance, so the call changes the object as well as
        // returning text.
        this.lsCapabilityInfo = ListEnableCapabilities.generateDeviceListCapabilities();
        specification = "";
        return toString();
    }

    @Override
    public CapabilityInfoRouter toCapabilityChat() {
        // The id comes from the runtime class, so a subclass would advertise its own simple name
        // instead.
        return new CapabilityInfoRouter(getClass().getSimpleName(), OperationType.R_MODE, ChatCommand.CAPABILITIES_DEVICE);
    }
}

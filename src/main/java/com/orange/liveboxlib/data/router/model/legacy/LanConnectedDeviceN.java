/*
 * One device seen on the LAN, mapped by Gson from camel-case JSON keys. toString and getJsonValue
 * both return serialize's JSON, so logging or concatenating the object prints its JSON form. Its
 * capability descriptors are read-only and use the ConnectedDevices key.
 */
package com.orange.liveboxlib.data.router.model.legacy;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.orange.liveboxlib.data.router.model.legacy.capabilities.CapabilityInfoRouter;
import com.orange.liveboxlib.data.router.model.legacy.capabilities.ICapInfoRouter;
import com.orange.liveboxlib.data.router.model.legacy.interfaces.Saveable;
import com.orange.liveboxlib.data.util.network.GsonSingleton;

public class LanConnectedDeviceN implements ICapInfoRouter, Saveable {

    /**
     * No-argument constructor for Gson; all fields stay null until set.
     */
    public LanConnectedDeviceN()
    {

    }

    @SerializedName("hostName")
    public String name;

    @SerializedName("physAddress")
    public String mac;

    @SerializedName("ipAddress")
    public String ip;

    @SerializedName("ipV6Address")
    public String ipV6;

    @SerializedName("alias")
    public String alias;

    @SerializedName("interfaceType")
    public ConnectionType mode;

    /**
     * Boxed Boolean, so it stays null when the JSON has no active field, which is distinct from
     * false.
     */
    @SerializedName("active")
    public Boolean connected;

    @Override
    public CapabilityInfoRouter toCapabilityInfo() {
        return new CapabilityInfoRouter(FiberResource.CONNECTED_DEVICES.getKey(), OperationType.R_MODE, Resource.LAN_CONNECTED_DEVICE);
    }

    @Override
    public String toString() {
        // Gson reads fields directly, so serialize does not call back into toString.
        return serialize();
    }

    @Override
    public String getJsonValue(Context context) {
        return serialize();
    }

    @Override
    public CapabilityInfoRouter toCapabilityChat() {
        return new CapabilityInfoRouter(FiberResource.CONNECTED_DEVICES.getKey(), OperationType.R_MODE, ChatCommand.LAN_CONNECTED_DEVICE);
    }

    @Override
    public String serialize() {
        return GsonSingleton.getInstance().toJson(this);
    }
}

/*
 * LAN address and DHCP pool settings as mapped by Gson, described as a read-only capability under
 * FiberResource.LAN's key and serialised back through the shared Gson instance; fillFrom and
 * setInfoMapPortStatus leave the object unchanged.
 */
package com.orange.liveboxlib.data.router.model.legacy;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.orange.liveboxlib.data.router.model.legacy.capabilities.CapabilityInfoRouter;
import com.orange.liveboxlib.data.router.model.legacy.capabilities.ICapInfoRouter;
import com.orange.liveboxlib.data.router.model.legacy.interfaces.ExtraFiller;
import com.orange.liveboxlib.data.router.model.legacy.interfaces.Saveable;
import com.orange.liveboxlib.data.util.network.GsonSingleton;

public class Lan implements ICapInfoRouter, ExtraFiller<String, String>, Saveable {

    @SerializedName("Address")
    public String ip;

    @SerializedName("Netmask")
    public String subnetMask;

    @SerializedName("DHCPMinAddress")
    public String dhcpPoolStart;

    @SerializedName("DHCPMaxAddress")
    public String dhcpPoolEnd;

    /**
     * Primitive, so it reads false when the JSON omits DHCPEnable.
     */
    @SerializedName("DHCPEnable")
    public boolean dhcpStatus;

    /**
     * Intentionally does nothing.
     *
     * @param extra
     */
    @Override
    public void fillFrom(ExtraInfo<String, String> extra) {
    }

    @Override
    public CapabilityInfoRouter toCapabilityInfo() {
        // The key is LanDhcp, which FiberResource.obtain maps back to LAN.
        return new CapabilityInfoRouter(FiberResource.LAN.getKey(), OperationType.R_MODE, Resource.LAN);
    }

    @Override
    public String getJsonValue(Context context) {
        // Returns null, unlike serialize, which yields this object's JSON.
        return null;
    }

    @Override
    public CapabilityInfoRouter toCapabilityChat() {
        return new CapabilityInfoRouter(FiberResource.LAN.getKey(), OperationType.R_MODE, ChatCommand.LAN);
    }

    @Override
    public String serialize() {
        return GsonSingleton.getInstance().toJson(this);
    }

    /**
     * Empty body: the passed map is neither stored nor read.
     */
    public void setInfoMapPortStatus(ExtraInfo<String, String> infoMapPortStatus)
    {
    }
}

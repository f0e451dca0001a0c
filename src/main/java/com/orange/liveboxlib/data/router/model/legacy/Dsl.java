/*
 * Holds DSL line figures that Gson reads from the router's JSON names, such as modulation type,
 * link status, current and maximum up- and downstream rates, and their power, attenuation and
 * noise margin. It reports itself as a read-mode capability for both the WAN_DSL resource and the
 * "#dsl" chat command, and serialize writes the same fields back to JSON through the shared Gson
 * instance.
 */
package com.orange.liveboxlib.data.router.model.legacy;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.orange.liveboxlib.data.router.model.legacy.capabilities.CapabilityInfoRouter;
import com.orange.liveboxlib.data.router.model.legacy.capabilities.ICapInfoRouter;
import com.orange.liveboxlib.data.router.model.legacy.interfaces.Saveable;
import com.orange.liveboxlib.data.util.network.GsonSingleton;

public class Dsl implements ICapInfoRouter, Saveable {

    @SerializedName("ModulationType")
    public String mode;
    @SerializedName("ModulationHint")
    public String modeHint;
    @SerializedName("LinkStatus")
    public WifiStatus status;
    @SerializedName("UpstreamCurrRate")
    public int syncUp;
    @SerializedName("UpstreamAttenuation")
    public double attenuationUp;
    @SerializedName("UpstreamNoiseMargin")
    public double noiseMarginUp;
    @SerializedName("UpstreamPower")
    public double powerUp;
    @SerializedName("UpstreamMaxRate")
    public int abrUp;
    @SerializedName("DownstreamCurrRate")
    public int syncDown;
    @SerializedName("DownstreamMaxRate")
    public int abrDown;
    @SerializedName("DownstreamPower")
    public double powerDown;
    @SerializedName("DownstreamAttenuation")
    public double attenuationDown;
    @SerializedName("DownstreamNoiseMargin")
    public double noiseMarginDown;

    @Override
    public CapabilityInfoRouter toCapabilityInfo() {
        // The capability is named after the runtime class's simple name, here "Dsl".
        return new CapabilityInfoRouter(getClass().getSimpleName(), OperationType.R_MODE, Resource.WAN_DSL);
    }

    @Override
    public CapabilityInfoRouter toCapabilityChat() {
        return new CapabilityInfoRouter(getClass().getSimpleName(), OperationType.R_MODE, ChatCommand.WAN_DSL);
    }

    @Override
    public String getJsonValue(Context context) {
        // Always returns null; JSON for this object comes from serialize instead.
        return null;
    }

    @Override
    public String serialize() {
        Gson gson = GsonSingleton.getInstance();
        return gson.toJson(this);
    }
}

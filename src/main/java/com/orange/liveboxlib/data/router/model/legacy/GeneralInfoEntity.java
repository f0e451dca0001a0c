/*
 * Holds the router's general information as Gson maps it from JSON, with empty-string defaults for
 * descriptive fields and 2.2.4 for the API version. getApiVersionAsLong turns the dotted version
 * into a number for comparison with constants such as CONTROL_API_VERSION, and resetApiVersion
 * restores the default. The capability methods describe it as a read-only resource, and serialize
 * writes it back to JSON through the shared Gson instance.
 */
package com.orange.liveboxlib.data.router.model.legacy;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.orange.liveboxlib.data.router.model.legacy.capabilities.CapabilityInfoRouter;
import com.orange.liveboxlib.data.router.model.legacy.capabilities.ICapInfoRouter;
import com.orange.liveboxlib.data.router.model.legacy.interfaces.Saveable;
import com.orange.liveboxlib.data.util.network.GsonSingleton;

public class GeneralInfoEntity implements ICapInfoRouter, Saveable {

    @SerializedName("Manufacturer")
    public String manufacturer = "";
    @SerializedName("ModelName")
    public String modelName = "";
    @SerializedName("ProductClass")
    public String productClass = "";
    @SerializedName("SerialNumber")
    public String serialNumber = "";
    @SerializedName("HardwareVersion")
    public String hardwareVersion = "";
    @SerializedName("SoftwareVersion")
    public String softwareVersion = "";
    @SerializedName("ApiVersion")
    public String apiVersion = DEFAULT_API_VERSION_STRING;

    @SerializedName("RouterName")
    public String routerName = null;
    @SerializedName("RouterImage")
    public String routerImage = null;

    /**
     * Primitive fields: when absent from the JSON they stay 0 or false.
     */
    @SerializedName("NumberOfReboots")
    public int numberOfReboots;
    @SerializedName("ResetOccurred")
    public boolean resestOccurred;
    @SerializedName("RestoreOccurred")
    public boolean restoredOccurred;
    @SerializedName("UpgradeOccurred")
    public boolean upgradedOccurred;

    /**
     * Same digits-only form that getApiVersionAsLong produces, i.e. version 2.2.7.
     */
    public final static long CONTROL_API_VERSION = 227L;
    private final static long DEFAULT_API_VERSION = 224L;

    private final static String DEFAULT_API_VERSION_STRING = "2.2.4";

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    /**
     * Strips every dot and parses the rest: "2.2.4" gives 224, "2.10.1" gives 2101. If apiVersion
     * is null or not numeric, the exception is caught and 224 is returned.
     */
    public long getApiVersionAsLong() {
        long api_version = DEFAULT_API_VERSION;
        try{
            api_version = Long.parseLong(apiVersion.replace(".", ""));
        }catch(Exception e) {
            e.printStackTrace();
        }
        return api_version;
    }


    public void resetApiVersion() {
        apiVersion = DEFAULT_API_VERSION_STRING;
    }

    @Override
    public CapabilityInfoRouter toCapabilityInfo() {
        // Uses the class simple name GeneralInfoEntity as the capability key, not a FiberResource
        // key.
        return new CapabilityInfoRouter(GeneralInfoEntity.class.getSimpleName(), OperationType.R_MODE, Resource.GENERAL_INFO_ROUTER);
    }

    @Override
    public String getJsonValue(Context context) {
        return null;
    }

    @Override
    public CapabilityInfoRouter toCapabilityChat() {
        return new CapabilityInfoRouter(getClass().getSimpleName(), OperationType.R_MODE, ChatCommand.GENERAL_ROUTER);
    }

    @Override
    public String serialize() {
        return GsonSingleton.getInstance().toJson(this);
    }
}

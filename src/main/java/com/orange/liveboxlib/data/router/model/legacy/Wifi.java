/*
 * Holds router Wi-Fi state parsed by Gson, with the 2.4 GHz and 5 GHz bands as nested WifiFreq
 * objects and the other settings kept as strings under their JSON keys. It reports itself as a
 * read-mode capability for both the info and chat paths. It can take its rule count from an
 * ExtraInfo map, and it can write itself back out as JSON through the shared GsonSingleton.
 */
package com.orange.liveboxlib.data.router.model.legacy;

import android.content.Context;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.orange.liveboxlib.data.router.model.legacy.capabilities.CapabilityInfoRouter;
import com.orange.liveboxlib.data.router.model.legacy.capabilities.ICapInfoRouter;
import com.orange.liveboxlib.data.router.model.legacy.interfaces.ExtraFiller;
import com.orange.liveboxlib.data.util.network.GsonSingleton;

public class Wifi implements ICapInfoRouter, ExtraFiller<String, String> {

    @SerializedName("WifiRuleNb")
    public String wifiRuleNb;
    @SerializedName("Ghz5")
    public WifiFreq ghz5;
    @SerializedName("Ghz24")
    public WifiFreq ghz24;
    @SerializedName("ScheduleActive")
    public String scheduleActive;
    @SerializedName("MacFiltering")
    public String macFiltering;
    @SerializedName("WpsStatus")
    public String wpsStatus;
    @SerializedName("NeighborNb")
    public String neighborNb;
    @SerializedName("NeighborSsid")
    public String neighborSsid;
    @SerializedName("WpsActive")
    public String wpsActive;
    /**
     * Has no SerializedName, so it keeps its false default after parsing unless the JSON carries a
     * key matching the field name; otherwise only setPlanActivated changes it.
     */
    private boolean isPlanActivated;

    public boolean isPlanActivated() {
        return isPlanActivated;
    }

    public void setPlanActivated(boolean planActivated) {
        isPlanActivated = planActivated;
    }

    public WifiFreq getGhz5() {
        return ghz5;
    }

    @Override
    public CapabilityInfoRouter toCapabilityInfo() {
        return new CapabilityInfoRouter(this.getClass().getSimpleName(), OperationType.R_MODE, Resource.WIFI);
    }

    @Override
    public String getJsonValue(Context context) {
        return null;
    }

    @Override
    public CapabilityInfoRouter toCapabilityChat() {
        return new CapabilityInfoRouter(this.getClass().getSimpleName(), OperationType.R_MODE, ChatCommand.WIFI_ROUTER);
    }

    /**
     * Uses the same shared Gson instance as WifiFreq.serialize, so the nested band objects are
     * written with the same settings as the parent.
     */
    public String serializeToManagement() {
        return GsonSingleton.getInstance().toJson(this);
    }

    @Override
    public void fillFrom(ExtraInfo<String, String> extraInfo) {
        // A null map leaves wifiRuleNb untouched; any exception from the lookup is logged and the
        // previous value is kept.
        if(extraInfo != null){
            try {
                wifiRuleNb = extraInfo.get("wifi-num-rules");
            } catch (Exception e) {
                Log.e("@dev", "Error", e);
            }
        }
    }


}

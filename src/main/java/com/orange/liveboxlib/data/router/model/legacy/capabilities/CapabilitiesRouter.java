/*
 * Models the router-side capability set, serialized as a "Features" list of CapabilityInfoRouter
 * entries. JSON comes out two ways: toString and getJsonValue use a new Gson per call, while
 * serialize, for Saveable, uses the shared GsonSingleton instance, whose settings may differ.
 * getJsonValue first replaces the list with a fresh one from ListEnableCapabilities.
 */
package com.orange.liveboxlib.data.router.model.legacy.capabilities;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.orange.liveboxlib.data.router.model.legacy.ChatCommand;
import com.orange.liveboxlib.data.router.model.legacy.FiberResource;
import com.orange.liveboxlib.data.router.model.legacy.OperationType;
import com.orange.liveboxlib.data.router.model.legacy.Resource;
import com.orange.liveboxlib.data.router.model.legacy.interfaces.Saveable;
import com.orange.liveboxlib.data.util.network.GsonSingleton;

import java.util.ArrayList;
import java.util.List;

public class CapabilitiesRouter implements ICapInfoRouter, Saveable {

    @SerializedName("Features")
    public List<CapabilityInfoRouter> lsCapabilityInfo;

    /**
     * An empty list means the "Features" key is written as an empty array rather than omitted.
     */
    public CapabilitiesRouter() {
        this.lsCapabilityInfo = new ArrayList<>();
    }

    public CapabilitiesRouter(final List<CapabilityInfoRouter> listCapabilityInfo, final String appScreen) {
        this.lsCapabilityInfo = listCapabilityInfo;
    }

    @Override
    public String toString() {
        return (new Gson()).toJson(this);
    }

    @Override
    public CapabilityInfoRouter toCapabilityInfo() {
        // Uses the same FiberResource key as toCapabilityChat; the two entries differ only in
        // their path, a Resource value here and a ChatCommand value there.
        return new CapabilityInfoRouter(FiberResource.CAPABILITIES.getKey(), OperationType.R_MODE, Resource.CAPABILITIES_ROUTER);
    }

    @Override
    public String getJsonValue(Context context) {
        // Replaces this object's list before serializing, so any entries set earlier are lost.
        this.lsCapabilityInfo = ListEnableCapabilities.generateRouterListCapabilities();
        return toString();
    }

    @Override
    public CapabilityInfoRouter toCapabilityChat() {
        return new CapabilityInfoRouter(FiberResource.CAPABILITIES.getKey(), OperationType.R_MODE, ChatCommand.CAPABILITIES_ROUTER);
    }

    @Override
    public String serialize() {
        // Goes through the shared Gson instance, unlike toString, so the two strings can differ if
        // that instance is configured differently.
        return GsonSingleton.getInstance().toJson(this);
    }
}

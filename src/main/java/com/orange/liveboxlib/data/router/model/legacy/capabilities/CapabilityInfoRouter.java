/*
 * Describes one router capability in the same shape as the device entry but under the keys "Id",
 * "Ops" and "Uri". Paths given as a Resource or a ChatCommand are converted with getValue to the
 * String field, so once built, an entry no longer shows which enum its path came from.
 */
package com.orange.liveboxlib.data.router.model.legacy.capabilities;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.orange.liveboxlib.data.router.model.legacy.ChatCommand;
import com.orange.liveboxlib.data.router.model.legacy.OperationType;
import com.orange.liveboxlib.data.router.model.legacy.Resource;

import java.util.List;

public class CapabilityInfoRouter {
    @SerializedName("Id")
    public String id;
    @SerializedName("Ops")
    public List<OperationType> lsOperationTypes;
    @SerializedName("Uri")
    public String path;

    /**
     * Leaves every field null; Gson can use it when reading JSON into this type.
     */
    public CapabilityInfoRouter() {
    }

    public CapabilityInfoRouter(final String id, List<OperationType> lsOperationType, final String path) {
        this.id = id;
        this.lsOperationTypes = lsOperationType;
        this.path = path;
    }

    public CapabilityInfoRouter(final String id, List<OperationType> lsOperationType, final Resource path) {
        // A null Resource throws NullPointerException at getValue before any field is set.
        this(id, lsOperationType, path.getValue());
    }

    public CapabilityInfoRouter(final String id, List<OperationType> lsOperationType, final ChatCommand path) {
        // A null ChatCommand fails the same way, at getValue, before any field is set.
        this(id, lsOperationType, path.getValue());
    }

    @Override
    public String toString() {
        return (new Gson()).toJson(this);
    }
}

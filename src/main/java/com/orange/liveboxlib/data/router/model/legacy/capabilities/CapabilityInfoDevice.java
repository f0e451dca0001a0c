/*
 * Describes one device capability: an id, the operations allowed on it and the path where it is
 * reached, serialized under the keys "Id", "Operations" and "Path". The Resource constructor
 * stores the enum's value string, so both constructors end with the same plain String path.
 */
package com.orange.liveboxlib.data.router.model.legacy.capabilities;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.orange.liveboxlib.data.router.model.legacy.OperationType;
import com.orange.liveboxlib.data.router.model.legacy.Resource;

import java.util.List;

public class CapabilityInfoDevice {
    @SerializedName("Id")
    public String id;
    @SerializedName("Operations")
    public List<OperationType> lsOperationTypes;
    @SerializedName("Path")
    public String path;

    /**
     * Leaves every field null; Gson can use it when reading JSON into this type.
     */
    public CapabilityInfoDevice() {
    }

    public CapabilityInfoDevice(final String id, List<OperationType> lsOperationType, final String path) {
        this.id = id;
        this.lsOperationTypes = lsOperationType;
        this.path = path;
    }

    public CapabilityInfoDevice(final String id, List<OperationType> lsOperationType, final Resource path) {
        // A null Resource throws NullPointerException at getValue before any field is set.
        this(id, lsOperationType, path.getValue());
    }

    @Override
    public String toString() {
        return (new Gson()).toJson(this);
    }
}

/*
 * Describes a router's make, model, serial number, hardware, software and API versions, display
 * name and image, along with how it is managed and its type. All of it is rendered as one Gson
 * JSON object whose keys come from the SerializedName annotations.
 */
package com.orange.liveboxlib.domain.router.model

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import com.orange.liveboxlib.data.router.model.RouterType
import com.orange.liveboxlib.domain.router.model.interfaces.Serializable

/**
 * managedType and routerType default to NOT_MANAGED and NONE. Only apiVersion and routerImage may
 * be null, and Gson's default output skips null fields, so those keys can be missing from the
 * JSON.
 */
class GeneralInfo(@field:SerializedName("managedType")
                  var managedType: ManagedType = ManagedType.NOT_MANAGED, @field:SerializedName("routerType")
                  var routerType: RouterType = RouterType.NONE, @field:SerializedName("manufacturer")
                  var manufacturer: String,
                  @field:SerializedName("modelName")
                  var modelName: String,
                  @field:SerializedName("productClass")
                  var productClass: String,
                  @field:SerializedName("serialNumber")
                  var serialNumber: String,
                  @field:SerializedName("hardwareVersion")
                  var hardwareVersion: String,
                  @field:SerializedName("softwareVersion")
                  var softwareVersion: String, @field:SerializedName("apiVersion")
                  var apiVersion: String? = null, @field:SerializedName("routerName")
                  var routerName: String, @field:SerializedName("routerImage")
                  var routerImage: String? = null) : Serializable {

    override fun serialize(): String {
        return GsonBuilder().create().toJson(this)
    }

    /**
     * Returns the JSON, so logging an instance prints every field, including the serial number.
     */
    override fun toString(): String {
        return serialize()
    }
}

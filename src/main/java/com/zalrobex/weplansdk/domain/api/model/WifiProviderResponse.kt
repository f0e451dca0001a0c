package com.zalrobex.weplansdk.domain.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The internet provider of the network that the device reaches the API from, with the IP range
 * that it was found in.
 */
class WifiProviderResponse {
    @Expose @SerializedName("ispName") var ispName: String? = null
    @Expose @SerializedName("idIpRange") var idIpRange: Int? = null
    @Expose @SerializedName("rangeStart") var rangeStart: String? = null
    @Expose @SerializedName("rangeEnd") var rangeEnd: String? = null
}

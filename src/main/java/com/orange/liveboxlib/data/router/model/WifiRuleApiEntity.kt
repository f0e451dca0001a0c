package com.orange.liveboxlib.data.router.model

import com.google.gson.annotations.SerializedName

import java.util.HashMap

class WifiRuleApiEntity(
    @SerializedName("Id")
    var id: String = "",
    @SerializedName("Start")
    var start: String = "",
    @SerializedName("End")
    var end: String = "",
    @SerializedName("Enabled")
    var enabled: Boolean = false,
    @SerializedName("Days")
    var days: List<String> = emptyList()
) {

    /**
     * Gets us a map of the model properties to be used as request
     * parameters.
     *
     * @return A map of the request parameters.
     */
    fun toRequestParams(): Map<String, String> {

        // Id is not sent as a parameter.
        return HashMap<String, String>().apply {
            put("Start", start)
            put("End", end)
            // Sent as "true" or "false".
            put("Enabled", enabled.toString())
            // Kotlin list text, not JSON. For example, ["Monday", "Friday"] becomes "[Monday,
            // Friday]".
            put("Days", days.toString())
        }

    }

}

/*
 * Radio band values; Gson writes and reads FREQ_24GHZ as "2.4GHz" and FREQ_5GHZ as "5GHz".
 */
package com.orange.liveboxlib.domain.router.model

import com.google.gson.annotations.SerializedName

enum class Frequency {
    @SerializedName("2.4GHz")
    FREQ_24GHZ,
    @SerializedName("5GHz")
    FREQ_5GHZ
}

/*
 * Enabled or disabled state of the phone service, as JSON strings.
 */
package com.orange.liveboxlib.domain.router.model

import com.google.gson.annotations.SerializedName

enum class PhoneStatus {
    @SerializedName("Enabled")
    ENABLED,@SerializedName("Disabled")
    DISABLED
}

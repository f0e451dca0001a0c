/*
 * How a router is managed. Gson maps each constant to a camel-case JSON name, for example
 * API_MANAGED to "ApiManaged".
 */
package com.orange.liveboxlib.domain.router.model

import com.google.gson.annotations.SerializedName

enum class ManagedType {
    @SerializedName("ApiManaged")
    API_MANAGED,
    @SerializedName("GuiManaged")
    GUI_MANAGED,
    @SerializedName("NotManaged")
    NOT_MANAGED
}

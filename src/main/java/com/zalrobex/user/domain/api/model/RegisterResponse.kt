/*
 * Registration reply base; isSuccessful mirrors the success key and defaults to false.
 */
package com.zalrobex.user.domain.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class RegisterResponse {
    @Expose
    @SerializedName("success")
    var isSuccessful: Boolean = false
        private set
}

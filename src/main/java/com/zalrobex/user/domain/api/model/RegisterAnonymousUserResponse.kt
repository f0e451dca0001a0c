/*
 * Registration reply for an anonymous user, adding the server-issued username and password to the
 * inherited success flag.
 */
package com.zalrobex.user.domain.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RegisterAnonymousUserResponse: RegisterResponse() {
    @Expose
    @SerializedName("username")
    var username: String? = null
        private set

    @Expose
    @SerializedName("password")
    var password: String? = null
        private set
}

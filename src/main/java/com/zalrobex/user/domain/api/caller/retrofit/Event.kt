/*
 * Builds the JSON envelope Gson sends for event uploads: the payload goes under "events" next to
 * the client id, network codes, a firehose flag and SDK versions. The app user id and target SDK
 * are read from UserManager once, when the object is built, so later changes there do not reach an
 * existing instance.
 */
package com.zalrobex.user.domain.api.caller.retrofit

import com.zalrobex.user.domain.auth.usecase.UserManager
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class Event<DATA>(data: DATA, clientId: String, mcc: Int?, mnc: Int?, nci: String?,
                       firehose: Boolean, sdkVersion: Int? = null) {

    @SerializedName("rawClientId")
    @Expose
    val clientId: String = clientId

    @SerializedName("mcc")
    @Expose
    val mcc: Int? = mcc

    @SerializedName("mnc")
    @Expose
    val mnc: Int? = mnc

    @SerializedName("nci")
    @Expose
    val nci: String? = nci

    @SerializedName("firehose")
    @Expose
    val firehose: Boolean = firehose

    @SerializedName("sdkVersion")
    @Expose
    val sdkVersion: Int? = sdkVersion

    @SerializedName("loginVersion")
    val loginVersion: Int = 27

    @SerializedName("events")
    @Expose
    val events: Any = data as Any

    @SerializedName("appUserId")
    @Expose
    val appUserId: String? = UserManager.getAppUserIdIfAvailable()

    @SerializedName("targetSdk")
    @Expose
    val targetSdk: Int? = UserManager.getTargetSdkVersionIfAvailable()

    /**
     * True only when mcc is set; none of the other fields are checked.
     */
    fun isValid() = mcc != null
}

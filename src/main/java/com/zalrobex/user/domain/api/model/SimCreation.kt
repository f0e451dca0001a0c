/*
 * Request body describing a SIM to create: the constructor copies the account and device-relation
 * ids from the account data, wraps the phone subscription in a nested Sim of country, carrier,
 * MCC, MNC and subscription id, and stamps the device's default time zone.
 */
package com.zalrobex.user.domain.api.model

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.sim.model.PhoneSimSubscription
import com.zalrobex.utils.date.WeplanDateUtils
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SimCreation(
    accountExtraDataReadable: AccountExtraDataReadable,
    phoneSimSubscription: PhoneSimSubscription
) {

    @Expose
    @SerializedName("weplanAccountId")
    val weplanAccountId: Int = accountExtraDataReadable.weplanAccountId

    @Expose
    @SerializedName("relationWeplanAccountDeviceIdentityId")
    val relationWeplanAccountDeviceIdentityId: Int = accountExtraDataReadable.relationWeplanDeviceId

    @Expose
    @SerializedName("sim")
    val sim = Sim(phoneSimSubscription)

    /**
     * Read once at construction, so the body carries the time zone that was current when it was
     * built.
     */
    @Expose
    @SerializedName("timezone")
    val timezone: String = WeplanDateUtils.getDefaultTimeZone()

    class Sim(phoneSimSubscription: PhoneSimSubscription) {

        // Keeps the source subscription; unlike the copied fields it has no SerializedName
        // annotation.
        val rawData: PhoneSimSubscription = phoneSimSubscription

        @Expose
        @SerializedName("countryIso")
        val countryIso: String = rawData.countryIso

        @Expose
        @SerializedName("carrierName")
        val carrierName: String = rawData.carrierName

        @Expose
        @SerializedName("mnc")
        val mnc: Int = rawData.mnc

        @Expose
        @SerializedName("mcc")
        val mcc: Int = rawData.mcc

        @Expose
        @SerializedName("subscriptionId")
        val subscriptionId: Int = rawData.subscriptionId
    }
}

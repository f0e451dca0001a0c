/*
 * Request body reporting the device's SIM state: the account id, whether phone-state permission is
 * granted, the default time zone, and one Subscription each for the default, voice and data SIMs
 * taken from the SimRepository. Every Subscription copies its ids and carrier fields from the SDK
 * subscription and looks up its slot in the repository's phone subscription list.
 */
package com.zalrobex.user.domain.api.model

import com.zalrobex.user.domain.sim.model.PhoneSimSubscription
import com.zalrobex.user.domain.sim.model.SdkSimSubscription
import com.zalrobex.user.domain.sim.repository.SimRepository
import com.zalrobex.utils.date.WeplanDateUtils
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SimSubscriptionStatus(
    weplanAccountId: Int = 0,
    readPhoneStatePermission: Boolean,
    simRepository: SimRepository
) {

    @Expose
    @SerializedName("weplanAccountId")
    val weplanAccountId: Int = weplanAccountId

    @Expose
    @SerializedName("readPhoneStatePermission")
    val readPhoneStatePermission: Boolean = readPhoneStatePermission

    @Expose
    @SerializedName("timezone")
    val timezone: String = WeplanDateUtils.getDefaultTimeZone()

    /**
     * The three subscriptions are built in declaration order, and each one reads the repository's
     * list separately.
     */
    @Expose
    @SerializedName("defaultSubscription")
    val defaultSubscription: Subscription = Subscription(simRepository, simRepository.defaultSdkSimSubscription)

    @Expose
    @SerializedName("voiceSubscription")
    val voiceSubscription: Subscription = Subscription(simRepository, simRepository.voiceSdkSimSubscription)

    @Expose
    @SerializedName("dataSubscription")
    val dataSubscription: Subscription = Subscription(simRepository, simRepository.dataSdkSimSubscription)

    class Subscription(
        simRepository: SimRepository,
        private val subscription: SdkSimSubscription
    ) {
        // First phone subscription whose subscriberId equals this one's; null when none matches.
        private val phoneSimSubscription: PhoneSimSubscription? = simRepository.phoneSimSubscriptionList
            .firstOrNull { it.subscriberId == subscription.subscriberId }

        // Falls back to 1 when nothing matches: if the list holds subscriberId A at slotIndex 0, A
        // gets slot 0, while an unlisted B gets 1.
        @Expose
        @SerializedName("slot")
        val slot: Int = phoneSimSubscription?.slotIndex ?: 1

        @Expose
        @SerializedName("rwdId")
        val rwdId: Int = subscription.relationWeplanDeviceId

        @Expose
        @SerializedName("rlpId")
        val rlpId: Int = subscription.relationLinePlanId

        @Expose
        @SerializedName("countryIso")
        val countryIso: String = subscription.countryIso

        @Expose
        @SerializedName("carrierName")
        val carrierName: String = subscription.carrierName

        @Expose
        @SerializedName("mcc")
        val mcc: Int = subscription.mcc

        @Expose
        @SerializedName("mnc")
        val mnc: Int = subscription.mnc

        val subscriberId: String = subscription.subscriberId
    }
}

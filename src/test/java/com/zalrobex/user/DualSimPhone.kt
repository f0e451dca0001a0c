package com.zalrobex.user

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowSubscriptionManager

/**
 * The phone that the user SDK's example and tests run on: two SIMs (voice on the first, data on
 * the second) on a Spanish network, on mobile data until wifi() is called.
 */
object DualSimPhone {

    const val IMSI_1 = "214070000000001"
    const val IMSI_2 = "214010000000002"

    fun setUp(app: Context) {
        val telephony = app.getSystemService(TelephonyManager::class.java)
        shadowOf(telephony).apply {
            setNetworkOperator("21407")
            setNetworkCountryIso("es")
            setSimOperatorName("Movistar")
            setSimCountryIso("es")
            setSubscriberId(IMSI_1)
        }
        shadowOf(app.getSystemService(SubscriptionManager::class.java)).setActiveSubscriptionInfoList(listOf(
            ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0)
                .setIccId("8934071100000000001").setCarrierName("Movistar").setDisplayName("Work")
                .setCountryIso("es").setMcc("214").setMnc("07").buildSubscriptionInfo(),
            ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1)
                .setIccId("8934011100000000002").setCarrierName("Vodafone").setDisplayName("Home")
                .setCountryIso("es").setMcc("214").setMnc("01").buildSubscriptionInfo()
        ))
        listOf(1 to IMSI_1, 2 to IMSI_2).forEach { (id, imsi) ->
            val line = Shadow.newInstanceOf(TelephonyManager::class.java)
            shadowOf(line).setSubscriberId(imsi)
            shadowOf(telephony).setTelephonyManagerForSubscriptionId(id, line)
        }
        ShadowSubscriptionManager.setDefaultVoiceSubscriptionId(1)
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(2)
    }

    fun wifi(app: Context) {
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        )
    }

    /** Runs the main thread's queue until done() holds, as the app's main loop would. */
    fun await(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "No answer: $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}

package com.zalrobex.user

import android.Manifest
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import com.zalrobex.user.domain.api.LoginApiError
import com.zalrobex.user.domain.auth.usecase.RegisterUserCallback
import com.zalrobex.user.domain.auth.usecase.UserManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowSubscriptionManager
import standins.firehose.Firehose
import standins.sdkapi.SdkApi

/**
 * The user SDK's README example (mvn test -Dtest=UserSdkExample): starts the SDK API and Firehose
 * stand-ins, then, on a dual-SIM phone, inits UserManager with a base URL on this machine,
 * registers a user, syncs the SIMs once the phone permission is granted, refreshes the expired
 * token and sends a SIM record over mobile data and over Wi-Fi, printing what came back.
 */
@RunWith(ApiLevelRunner::class)
@Config(application = Application::class, shadows = [DualSimTelephonyManager::class])
class UserSdkExample {

    @Test
    fun run() {
        ShadowLog.stream = System.out // the device's log
        val firehose = Firehose().start()
        val api = SdkApi(CLIENT_ID, CLIENT_SECRET, TOKEN_MILLIS, firehose).start()
        val app: Application = RuntimeEnvironment.getApplication()
        dualSimPhone(app)

        UserManager.init(app, BASE_URL, CLIENT_ID, CLIENT_SECRET)

        var registered: String? = null
        UserManager.registerAnonymousUser("example-user").listening(object : RegisterUserCallback {
            override fun onUserRegisteredOk() {
                registered = "ok"
            }

            override fun onError(weplanLoginError: LoginApiError) {
                registered = "error $weplanLoginError"
            }
        }).inBackground()
        await("registration") { registered != null }
        println("Registered: $registered, account: ${extraData(UserManager.getCurrentExtraData())}")
        println("SIMs kept: ${sims()}")

        // The user grants the phone permission: the SIMs now show their subscriber ids.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        UserManager.syncSims()
        await("SIM sync") { api.sims().size == 2 }
        await("SIMs kept") { UserManager.getSimRepository().isPhoneAndSdkSynced() }
        println("SIMs kept: ${sims()}")
        println("Voice line: ${extraData(UserManager.getCurrentVoiceExtraData())}")
        println("Data line: ${extraData(UserManager.getCurrentDataExtraData())}")

        Thread.sleep(TOKEN_MILLIS + 500)
        var refreshed = false
        UserManager.refreshToken { refreshed = true }
        await("token refresh") { refreshed }
        println("Token refreshed after expiry")

        var sent: Boolean? = null
        UserManager.sendSimRecord({ sent = it })
        await("SIM record (mobile)") { sent != null }
        println("SIM record over mobile data sent: $sent -> ${api.simRecords().last()}")

        wifi(app)
        sent = null
        UserManager.sendSimRecord({ sent = it }, 27)
        await("SIM record (Wi-Fi)") { sent != null }
        println("SIM record over Wi-Fi sent: $sent -> Firehose ${firehose.records()}")

        println("Requests served:")
        api.log().forEach { println("  $it") }
    }

    private fun dualSimPhone(app: Context) {
        val telephony = app.getSystemService(TelephonyManager::class.java)
        shadowOf(telephony).apply {
            setNetworkOperator("21407")
            setNetworkCountryIso("es")
            setSimOperatorName("Movistar")
            setSimCountryIso("es")
            setSubscriberId(IMSI_1)
        }
        val subscriptions = app.getSystemService(SubscriptionManager::class.java)
        shadowOf(subscriptions).setActiveSubscriptionInfoList(listOf(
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

    private fun wifi(app: Context) {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        )
    }

    private fun sims() = UserManager.getSimRepository().sdkSimSubscriptionList
        .map { "${it.subscriberId.ifEmpty { "(no id)" }} ${it.carrierName} rwd ${it.relationWeplanDeviceId} rlp ${it.relationLinePlanId}" }

    private fun extraData(data: com.zalrobex.user.domain.auth.model.AccountExtraDataReadable) =
        "weplanAccountId ${data.weplanAccountId}, rwd ${data.relationWeplanDeviceId}, rlp ${data.relationLinePlanId}"

    /** Runs the main thread's queue until done() holds, as the app's main loop would. */
    private fun await(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "No answer: $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private companion object {
        const val BASE_URL = "https://${SdkApi.HOST}${SdkApi.BASE_PATH}"
        const val CLIENT_ID = "example-client"
        const val CLIENT_SECRET = "example-secret"
        const val TOKEN_MILLIS = 3_000L
        const val IMSI_1 = "214070000000001"
        const val IMSI_2 = "214010000000002"
    }
}

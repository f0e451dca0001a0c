package com.zalrobex.user

import android.Manifest
import android.app.Application
import com.zalrobex.user.DualSimPhone.await
import com.zalrobex.user.domain.api.LoginApiError
import com.zalrobex.user.domain.auth.usecase.RegisterUserCallback
import com.zalrobex.user.domain.auth.usecase.UserManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import java.util.UUID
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
        DualSimPhone.setUp(app)

        UserManager.init(app, BASE_URL, CLIENT_ID, CLIENT_SECRET)
        UserManager.setAppUserId(app, UUID.fromString("123e4567-e89b-12d3-a456-426614174000"))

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
        println("Id for a data protection request: ${UserManager.getId(app)}")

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

        DualSimPhone.wifi(app)
        sent = null
        UserManager.sendSimRecord({ sent = it }, 27)
        await("SIM record (Wi-Fi)") { sent != null }
        println("SIM record over Wi-Fi sent: $sent -> Firehose ${firehose.records()}")

        println("Requests served:")
        api.log().forEach { println("  $it") }
    }

    private fun sims() = UserManager.getSimRepository().sdkSimSubscriptionList
        .map { "${it.subscriberId.ifEmpty { "(no id)" }} ${it.carrierName} rwd ${it.relationWeplanDeviceId} rlp ${it.relationLinePlanId}" }

    private fun extraData(data: com.zalrobex.user.domain.auth.model.AccountExtraDataReadable) =
        "weplanAccountId ${data.weplanAccountId}, rwd ${data.relationWeplanDeviceId}, rlp ${data.relationLinePlanId}"

    private companion object {
        const val BASE_URL = "https://${SdkApi.HOST}${SdkApi.BASE_PATH}"
        const val CLIENT_ID = "example-client"
        const val CLIENT_SECRET = "example-secret"
        const val TOKEN_MILLIS = 3_000L
    }
}

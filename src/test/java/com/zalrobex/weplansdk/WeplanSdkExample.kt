package com.zalrobex.weplansdk

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import com.zalrobex.user.ApiLevelRunner
import com.zalrobex.user.DualSimPhone
import com.zalrobex.user.DualSimPhone.await
import com.zalrobex.user.DualSimTelephonyManager
import com.zalrobex.user.domain.auth.usecase.UserManager
import com.zalrobex.weplansdk.gateway.SdkAction
import com.zalrobex.weplansdk.service.TardisService
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import standins.firehose.Firehose
import standins.sdkapi.SdkApi

/**
 * The measurement SDK's README example (mvn test -Dtest=WeplanSdkExample): starts the SDK API and
 * Firehose stand-ins and, on a dual-SIM phone, enables the SDK as a host app does. The example
 * plays Android's part: it creates the SDK's
 * service (TardisService) when the SDK starts it, and fires each of the SDK's alarms. It prints
 * what reached the stand-in API.
 */
@RunWith(ApiLevelRunner::class)
@Config(application = Application::class, shadows = [DualSimTelephonyManager::class])
class WeplanSdkExample {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun run() {
        ShadowLog.stream = System.out // the device's log
        val api = SdkApi(CLIENT_ID, CLIENT_SECRET, 3_600_000L, Firehose().start()).start()
        DualSimPhone.setUp(app)
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)

        var ok = false
        enable(CLIENT_SECRET, onInitOk = { ok = true })
        await("init ok") { ok }
        println("Enable: init ok, enabled ${WeplanSdk.isEnabled(app)}, account ${UserManager.getCurrentExtraData().relationLinePlanId}")
        await("SIMs, remote settings and heartbeat") {
            api.sims().isNotEmpty() && api.optIns().isNotEmpty() && api.heartbeats().isNotEmpty()
        }

        println("Alarms fired:")
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
        alarms.mapNotNull { it.operation }.distinct().forEach { operation ->
            println("  ${shadowOf(operation).savedIntent.action}")
            operation.send()
        }
        await("the alarms' heartbeat and versions") { api.heartbeats().size >= 2 && api.versions().isNotEmpty() }

        var recordSent = false
        WeplanSdk.requestSdkAction(SdkAction.SEND_SIM_RECORD) { recordSent = true }
        await("SIM record") { recordSent && api.simRecords().isNotEmpty() }

        println("Remote settings asked for: ${api.optIns().last()}")
        println("Heartbeats: ${api.heartbeats()}")
        println("Versions: ${api.versions()}")
        println("SIMs: ${api.sims().map { it.getAsJsonObject("sim") }}")
        println("SIM record: ${api.simRecords().last()}")
        println("Requests served:")
        api.log().forEach { println("  $it") }
    }

    /**
     * The host app enables the SDK; Android creates the service that it starts and binds.
     */
    private fun enable(secret: String, onInitOk: () -> Unit = {}, onInitError: (com.zalrobex.weplansdk.init.WeplanSdkException) -> Unit = {}) {
        val controller = Robolectric.buildService(TardisService::class.java).create()
        val tardis = controller.get()
        val intent = Intent(app, TardisService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, TardisService::class.java), tardis.onBind(intent)
        )
        WeplanSdk.withContext(app).withClientId(CLIENT_ID).withClientSecret(secret).enable(onInitOk, onInitError)
        tardis.onStartCommand(shadowOf(app).nextStartedService, 0, 1)
    }

    private companion object {
        const val CLIENT_ID = "example-client"
        const val CLIENT_SECRET = "example-secret"
    }
}

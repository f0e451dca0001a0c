package com.zalrobex.weplansdk

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import com.zalrobex.user.ApiLevelRunner
import com.zalrobex.user.DualSimPhone
import com.zalrobex.user.DualSimPhone.await
import com.zalrobex.user.DualSimTelephonyManager
import com.zalrobex.user.database.UserDatabaseHelper
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.database.DatabaseHelper
import com.zalrobex.weplansdk.domain.alarms.AlarmCreator
import com.zalrobex.weplansdk.domain.alarms.AlarmGenerator
import com.zalrobex.weplansdk.domain.init.SdkInit
import com.zalrobex.weplansdk.domain.listener.LoggerListener
import com.zalrobex.weplansdk.gateway.SdkAction
import com.zalrobex.weplansdk.init.WeplanSdkException
import com.zalrobex.weplansdk.logger.FileLogger
import com.zalrobex.weplansdk.logger.SdkLogger
import com.zalrobex.weplansdk.repository.preference.PreferenceFactory
import com.zalrobex.weplansdk.service.DataServiceCreator
import com.zalrobex.weplansdk.service.ServiceHealer
import com.zalrobex.weplansdk.service.TardisService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo
import standins.firehose.Firehose
import standins.sdkapi.SdkApi

/**
 * The measurement SDK's core jobs, from WeplanSdk as a host app enables it, against the SDK API
 * stand-in, on a dual-SIM phone; the test plays Android's part for the service (creates, starts
 * and binds it) and fires the alarms.
 */
@RunWith(ApiLevelRunner::class)
@Config(application = Application::class, shadows = [DualSimTelephonyManager::class])
class WeplanSdkTest {

    private lateinit var app: Application
    private lateinit var api: SdkApi
    private var tardis: TardisService? = null

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        DualSimPhone.setUp(app)
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        api = SdkApi(CLIENT_ID, SECRET, 3_600_000L, Firehose().start()).start()
    }

    @After
    fun tearDown() {
        tardis?.onDestroy()
        DatabaseHelper.getInstance(app).close()
        UserDatabaseHelper.getInstance(app).close()
        // The SDK keeps one service manager for the process: each test is a new process here.
        DataServiceCreator::class.java.getDeclaredField("dataService").apply { isAccessible = true }.set(DataServiceCreator, null)
    }

    /** Enables the SDK and waits for the outcome: "ok" or the error's message. */
    private fun enable(secret: String = SECRET): String {
        val service = SdkPhone.service().also { tardis = it }
        var outcome: String? = null
        WeplanSdk.withContext(app).withClientId(CLIENT_ID).withClientSecret(secret)
            .enable(onInitOk = { outcome = "ok" }, onInitError = { outcome = it.message })
        service.onStartCommand(shadowOf(app).nextStartedService, 0, 1)
        await("init") { outcome != null }
        return outcome!!
    }

    @Test
    fun enableRegistersTheUserAndAWrongSecretAnswersInvalidApiCredential() {
        assertEquals(WeplanSdkException.InvalidApiCredential.message, enable("wrong"))
        assertTrue(WeplanSdk.isEnabled(app))
        assertTrue(api.log().contains("POST oauth/register (sdk) -> 401"))
    }

    @Test
    fun enableStartsTheServiceWhichSyncsTheNewUsersSimsSettingsAndHeartbeat() {
        assertEquals("ok", enable())
        await("the new user's syncs") { api.sims().isNotEmpty() && api.optIns().isNotEmpty() && api.heartbeats().isNotEmpty() }
        // The settings' answer is applied (its sample time kept) before the next actions.
        await("the settings applied") { PreferenceFactory.get(app).getLongPreference("sample_time_opt_in", 0) > 0 }
        assertEquals(api.optIns().last()["idRelationLinePlan"], api.heartbeats().last()["idRelationLinePlan"])
        // The settings' delay holds the next request back (a heartbeat sent after it shows it ran).
        val heartbeats = api.heartbeats().size
        WeplanSdk.requestSdkAction(SdkAction.SEND_OPT_IN_TEST)
        WeplanSdk.requestSdkAction(SdkAction.SEND_HEARTBEAT)
        await("the actions") { api.heartbeats().size > heartbeats }
        assertEquals(1, api.log().count { it.startsWith("POST settings/sdk") })
        assertEquals(3_300_000L, PreferenceFactory.get(app).getLongPreference("sample_time_opt_in", 0))
    }

    @Test
    fun serviceAnswersEachActionWithItsCodeAfterRunningIt() {
        enable()
        await("the first heartbeat") { api.heartbeats().isNotEmpty() }
        // A heartbeat that fails its three tries does not keep the next one from being sent.
        api.failHeartbeats(3)
        WeplanSdk.requestSdkAction(SdkAction.SEND_HEARTBEAT)
        await("the failed heartbeat's tries") { api.log().count { it == "POST heartbeat -> 400" } == 3 }
        val replies = mutableListOf<Int>()
        val replyTo = Messenger(object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                replies.add(msg.what)
            }
        })
        val service = Messenger(tardis!!.onBind(Intent(app, TardisService::class.java)))
        service.send(Message.obtain(null, SdkAction.SEND_HEARTBEAT.code).apply { this.replyTo = replyTo })
        await("reply and heartbeat") { replies.isNotEmpty() && api.heartbeats().size >= 2 }
        assertEquals(listOf(SdkAction.SEND_HEARTBEAT.code), replies)
    }

    @Test
    fun eachAlarmFiresItsGeneratorAndArmsTheNextOnes() {
        val alarms = AlarmCreator("client", app, PreferenceFactory.get(app), { NoAccount }) { WeplanDate().plusDays(1) }
        val fired = mutableListOf<String>()
        listOf(
            "monthly" to alarms.alarmMonthlyGenerator, "daily" to alarms.alarmDailyGenerator,
            "hourly" to alarms.alarmHourlyGenerator, "15min" to alarms.alarm15MinGenerator,
            "preDay" to alarms.alarmPreDayGenerator, "minutely" to alarms.alarmMinutelyGenerator
        ).forEach { (name, generator) -> generator.addCallback { fired.add(name) } }
        alarms.start()
        alarms.alarmMinutelyGenerator.enable()
        val alarmManager = shadowOf(app.getSystemService(AlarmManager::class.java))
        val operations = alarmManager.scheduledAlarms.mapNotNull { it.operation }.distinct()
        assertEquals(6, operations.size)
        operations.forEach { it.send() }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(setOf("monthly", "daily", "hourly", "15min", "preDay", "minutely"), fired.toSet())
        // Disabled, the minutely alarm's receiver is gone.
        alarms.alarmMinutelyGenerator.disable()
        operations.forEach { it.send() }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, fired.count { it == "minutely" })
        // A custom alarm set twice fires its generator once; stopped, its receiver is gone too.
        val custom = AlarmGenerator(alarms).apply { addCallback { fired.add("custom") } }
        repeat(2) { alarms.createCustomAlarm(WeplanDate().plusMinutes(30), custom) }
        val customAlarm = alarmManager.scheduledAlarms.mapNotNull { it.operation }.first { shadowOf(it).savedIntent.action!!.startsWith("custom") }
        customAlarm.send()
        shadowOf(Looper.getMainLooper()).idle()
        alarms.stop()
        customAlarm.send()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, fired.count { it == "custom" })
    }

    @Test
    fun aConnectedNetworkRestartsAnEnabledSdkOnly() {
        val connected = intentWith(NetworkInfo.DetailedState.CONNECTED)
        ServiceHealer().onReceive(app, connected)
        assertNull("never enabled", shadowOf(app).nextStartedService)

        enable()
        shadowOf(app).clearStartedServices()
        ServiceHealer().onReceive(app, intentWith(NetworkInfo.DetailedState.CONNECTING))
        assertNull(shadowOf(app).nextStartedService)
        ServiceHealer().onReceive(app, connected)
        assertEquals(TardisService::class.java.name, shadowOf(app).nextStartedService.component?.className)
    }

    @Test
    fun errorsReachTheHostAppsLoggerAndListeners() {
        val logged = mutableListOf<String>()
        val receiver = object : SdkLogger() {
            override fun notifyError(exception: Exception, message: String) {
                logged.add("$message: ${exception.message}")
            }
        }
        app.registerReceiver(receiver, android.content.IntentFilter("com.zalrobex.weplansdk.notifyError"))
        app.sendBroadcast(SdkLogger.getIntent(IllegalStateException("boom"), "Error trying to Init Sdk"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Error trying to Init Sdk: boom"), logged)

        val heard = mutableListOf<String>()
        WeplanSdk.addLoggerListeners(object : LoggerListener {
            override fun onLogMessageReceived(ex: Throwable?, message: String, extraInfo: AccountExtraDataReadable, vararg args: Any) {
                heard.add(message)
            }
        })
        FileLogger(app, "error", "Cell lost").notifyHostApp(NoAccount)
        WeplanSdk.clearLoggerListener()
        assertEquals(listOf("Cell lost"), heard)
    }

    private fun intentWith(state: NetworkInfo.DetailedState) = Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(
        "networkInfo", ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true,
            if (state == NetworkInfo.DetailedState.CONNECTED) NetworkInfo.State.CONNECTED else NetworkInfo.State.CONNECTING)
    )

    private object NoAccount : AccountExtraDataReadable {
        override val weplanAccountId: Int = 0
        override val relationWeplanDeviceId: Int = 0
        override val relationLinePlanId: Int = 7
    }

    private companion object {
        const val CLIENT_ID = "test-client"
        const val SECRET = "test-secret"
    }
}

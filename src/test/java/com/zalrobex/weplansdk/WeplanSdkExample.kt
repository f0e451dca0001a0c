package com.zalrobex.weplansdk

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Looper
import android.os.Messenger
import android.telephony.TelephonyManager
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zalrobex.user.ApiLevelRunner
import com.zalrobex.user.DualSimPhone
import com.zalrobex.user.DualSimPhone.await
import com.zalrobex.user.DualSimTelephonyManager
import com.zalrobex.user.domain.auth.usecase.UserManager
import com.zalrobex.weplansdk.SdkPhone.accessPoint
import com.zalrobex.weplansdk.SdkPhone.awaitOptIn
import com.zalrobex.weplansdk.SdkPhone.battery
import com.zalrobex.weplansdk.SdkPhone.calls
import com.zalrobex.weplansdk.SdkPhone.count
import com.zalrobex.weplansdk.SdkPhone.dataActivity
import com.zalrobex.weplansdk.SdkPhone.fire
import com.zalrobex.weplansdk.SdkPhone.fusedLocation
import com.zalrobex.weplansdk.SdkPhone.install
import com.zalrobex.weplansdk.SdkPhone.onCell
import com.zalrobex.weplansdk.SdkPhone.rows
import com.zalrobex.weplansdk.SdkPhone.service
import com.zalrobex.weplansdk.SdkPhone.timePassed
import com.zalrobex.weplansdk.SdkPhone.wifiConnected
import com.zalrobex.weplansdk.repository.preference.PreferenceFactory
import com.zalrobex.weplansdk.gateway.SdkAction
import com.zalrobex.weplansdk.service.TardisService
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkInfo
import standins.firehose.Firehose
import standins.sdkapi.SdkApi

/**
 * The measurement SDK's README example (mvn test -Dtest=WeplanSdkExample): starts the SDK API and
 * Firehose stand-ins and, on a dual-SIM phone, enables the SDK as a host app does. The example
 * plays Android's part: it creates the SDK's
 * service (TardisService) when the SDK starts it, and fires each of the SDK's alarms; and the
 * phone's part for each collector, as CollectorsTest does (SdkPhone, DeviceTraffic). It prints
 * what reached the stand-in API and what each collector stored or sent; then the service ends,
 * and a network's connection starts it again (ServiceHealer).
 */
@RunWith(ApiLevelRunner::class)
@Config(application = Application::class, shadows = [DualSimTelephonyManager::class])
class WeplanSdkExample {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun run() {
        ShadowLog.stream = System.out // the device's log
        val api = SdkApi(CLIENT_ID, CLIENT_SECRET, 3_600_000L, Firehose().start()).start()
        // The stand-in's remote settings, with a ping of this machine.
        api.remoteSettings(JsonParser.parseString("""{"delay": 86400000, "optIn": {"optIn": true, "sampleTime": 3600000},
            "wifi": {"providerCache": 86400000, "providerUnknownCache": 43200000},
            "ping": {"urls": ["127.0.0.1"], "count": 2, "interval": 0.3, "banTime": 10}}""").asJsonObject)
        DualSimPhone.setUp(app)
        DeviceTraffic.setUp(app)
        onCell(1001)
        install(10_001 to "com.example.mail", 10_002 to "com.example.video")
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION)

        var ok = false
        val tardis = service()
        WeplanSdk.withContext(app).withClientId(CLIENT_ID).withClientSecret(CLIENT_SECRET).enable(onInitOk = { ok = true })
        tardis.onStartCommand(shadowOf(app).nextStartedService, 0, 1)
        await("init ok") { ok }
        println("Enable: init ok, enabled ${WeplanSdk.isEnabled(app)}, account ${UserManager.getCurrentExtraData().relationLinePlanId}")
        await("SIMs, remote settings and heartbeat") {
            api.sims().isNotEmpty() && api.optIns().isNotEmpty() && api.heartbeats().isNotEmpty()
        }
        awaitOptIn()
        // The ping's settings are kept before an alarm first runs the ping (its ban period reads them).
        await("the ping settings") { PreferenceFactory.get(app).getLongPreference("LastSyncDatePing", 0L) > 0L }

        println("Alarms fired:")
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
        alarms.mapNotNull { it.operation }.distinct().forEach { operation ->
            println("  ${shadowOf(operation).savedIntent.action}")
            operation.send()
        }
        await("the alarms' heartbeat and versions") { api.heartbeats().size >= 2 && api.versions().isNotEmpty() }

        playThePhone(tardis)
        await("the collectors' data sent") { KINDS.all { api.sdkData(it).isNotEmpty() } }

        var recordSent = false
        WeplanSdk.requestSdkAction(SdkAction.SEND_SIM_RECORD) { recordSent = true }
        await("SIM record") { recordSent && api.simRecords().isNotEmpty() }

        println("Remote settings asked for: ${api.optIns().last()}")
        println("Heartbeats: ${api.heartbeats()}")
        println("Versions: ${api.versions()}")
        println("SIMs: ${api.sims().map { it.getAsJsonObject("sim") }}")
        println("SIM record: ${api.simRecords().last()}")
        println("Collectors' data sent:")
        KINDS.forEach { kind -> println("  POST $kind: ${api.sdkData(kind).joinToString("; ") { describe(kind, it) }}") }
        println("Requests served:")
        api.log().forEach { println("  $it") }
        restart(tardis, api)
    }

    /**
     * The phone's part for each collector (the Wi-Fi provider and the calls' numbers printed as
     * stored), then time passes (what they stored moves back) and the hourly alarm sends it.
     */
    private fun playThePhone(tardis: TardisService) {
        // The ping of the settings' URL on the minutely alarm (fired above too), on cell 1001.
        fire("minutely")
        await("the ping stored") { count("ping") > 0L }
        // Cell data and apps: on cell 1001 two apps download in a data session; on cell 1002 one.
        val dataActivity = dataActivity()
        dataActivity.onDataActivity(TelephonyManager.DATA_ACTIVITY_IN)
        DeviceTraffic.add(10_001, 30_000L, 3_000L)
        DeviceTraffic.add(10_002, 400_000L, 40_000L)
        fire("alarm15min")
        fire("preDay")
        dataActivity.onDataActivity(TelephonyManager.DATA_ACTIVITY_DORMANT)
        onCell(1002)
        fire("alarm15min")
        DeviceTraffic.add(10_001, 5_000L, 500L)
        fire("alarm15min")
        fire("preDay")
        // The battery, from 80 % to 75 %.
        battery(80)
        battery(75)
        // A Wi-Fi scan finds two access points; the phone joins the first one's network.
        shadowOf(app.getSystemService(WifiManager::class.java)).setScanResults(listOf(
            accessPoint("Home", "00:11:22:33:44:55", -48), accessPoint("Cafe", "66:77:88:99:aa:bb", -71)
        ))
        app.sendBroadcast(Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
        wifiConnected("Home", "00:11:22:33:44:55")
        app.sendBroadcast(Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION))
        await("the Wi-Fi provider kept") { count("ssid_info") > 0L }
        println("Stored in ssid_info: ${rows("SELECT wifi_ssid, wifi_bssid, isp_name, range_start FROM ssid_info")}")
        // Two locations at one place, then one 1.1 km away.
        fusedLocation(tardis, 40.4168, -3.7038, 30f)
        fusedLocation(tardis, 40.4169, -3.7038, 10f)
        fusedLocation(tardis, 40.4268, -3.7038, 10f)
        // An answered call from a Spanish mobile, during which the mail app uses mobile data, then an
        // outgoing call.
        calls("612 345 678") { DeviceTraffic.add(10_001, 55_000L, 5_500L) }
        println("Stored in call: ${rows("SELECT type, phone_number, country_code FROM call")}")

        listOf("cell_data", "app_cell_traffic", "app_usage", "app_throughput", "battery_status", "scan_wifi").forEach { timePassed(it, 48) }
        listOf("call", "wifi_group").forEach { timePassed(it, column = "timestamp_start") }
        timePassed("ping", 7)
        fire("alarmHourly")
    }

    /** What the SDK sent of a [kind], in short. */
    private fun describe(kind: String, item: JsonObject): String {
        fun cell(data: JsonElement) = "cell ${data.asJsonObject["cellId"]}"
        fun accessPoints(item: JsonObject) = item.getAsJsonArray("wifiScanList").map { it.asJsonObject }
            .joinToString(", ") { "${it["ssid"].asString} ${it["bssid"].asString} ${it["rssi"]} dBm" }
        // Each app's bytes in and out (the keys that start with bytesIn and bytesOut, summed).
        fun apps(item: JsonObject) = item.getAsJsonArray("apps").map { it.asJsonObject }.joinToString(", ") { app ->
            fun bytes(prefix: String) = app.keySet().filter { it.startsWith(prefix) }.sumOf { app[it].asLong }
            "${app["appPackage"].asString} ${bytes("bytesIn")}/${bytes("bytesOut")} bytes"
        }
        return when (kind) {
            "cell_data" -> "${cell(item)} ${item["bytesIn"]}/${item["bytesOut"]} bytes"
            "app_cell_traffic" -> "${cell(item)}: ${apps(item)}"
            "app_usage" -> apps(item)
            "app_throughput" -> "${item["appPackage"].asString} " +
                (if (item.has("bytesIn")) "in ${item["bytesIn"]}" else "out ${item["bytesOut"]}") + " bytes, ${cell(item["cellData"])}"
            "battery_status" -> "${item["batteryStart"]} % to ${item["batteryEnd"]} % (${item["minBattery"]} to ${item["maxBattery"]})"
            "scan_wifi" -> accessPoints(item)
            "call" -> "type ${item["type"]}, number ${item["phoneNumber"].asString} (hashed), country code ${item["countryCode"].asString}, " +
                "${cell(item["cellDataStart"])}, data usage ${item["dataUsage"]} bytes"
            "wifi_group" -> item["location"].asJsonObject.let { "${item["count"]} locations at ${it["latitude"]}, ${it["longitude"]}: ${accessPoints(item)}" }
            else -> item["pingInfo"].asJsonObject.let {
                "${it["url"].asString} ${it["packet"].asJsonObject["transmitted"]}/${it["packet"].asJsonObject["received"]} packets, " +
                    "${it["latency"].asJsonObject["avg"]} ms, ${cell(item["cellData"])}"
            }
        }
    }

    /**
     * The service ends; a network connects, and ServiceHealer (manifest) starts the enabled SDK
     * again: Android creates the service that it starts and binds, which then sends a heartbeat.
     */
    private fun restart(tardis: TardisService, api: SdkApi) {
        tardis.onDestroy()
        println("Service ended")
        // Android's next instance of the service: its binder (its messenger's, which onBind answers
        // once it has started it) is what the SDK's binding gets when the SDK binds.
        val again = Robolectric.buildService(TardisService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, TardisService::class.java),
            (TardisService::class.java.getDeclaredField("messenger").apply { isAccessible = true }.get(again) as Messenger).binder)
        shadowOf(app).clearStartedServices()
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkInfo", ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED)))
        // The broadcast's receivers run, up to the service's start; the binding's connection waits.
        val looper = shadowOf(Looper.getMainLooper())
        while (shadowOf(app).peekNextStartedService() == null && !looper.isIdle) looper.runOneTask()
        val started = shadowOf(app).nextStartedService
        println("Network connected: ServiceHealer started ${started.component?.className} again")
        again.onStartCommand(started, 0, 1)
        looper.idle() // the SDK's binding connects to it
        val heartbeats = api.heartbeats().size
        WeplanSdk.requestSdkAction(SdkAction.SEND_HEARTBEAT)
        await("the restarted service's heartbeat") { api.heartbeats().size > heartbeats }
        println("Heartbeat from the restarted service: ${api.heartbeats().last()}")
    }

    private companion object {
        const val CLIENT_ID = "example-client"
        const val CLIENT_SECRET = "example-secret"
        /** The collectors' data calls (POST kind). */
        val KINDS = listOf("cell_data", "app_cell_traffic", "app_usage", "app_throughput", "battery_status", "scan_wifi", "call", "wifi_group", "ping")
    }
}

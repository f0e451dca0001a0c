package com.zalrobex.weplansdk

import android.Manifest
import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Looper
import android.telephony.TelephonyManager
import com.google.gson.JsonParser
import com.zalrobex.user.ApiLevelRunner
import com.zalrobex.user.DualSimPhone
import com.zalrobex.user.DualSimPhone.await
import com.zalrobex.user.DualSimTelephonyManager
import com.zalrobex.user.database.UserDatabaseHelper
import com.zalrobex.weplansdk.database.DatabaseHelper
import com.zalrobex.weplansdk.SdkPhone.accessPoint
import com.zalrobex.weplansdk.SdkPhone.awaitOptIn
import com.zalrobex.weplansdk.SdkPhone.battery
import com.zalrobex.weplansdk.SdkPhone.calls
import com.zalrobex.weplansdk.SdkPhone.count
import com.zalrobex.weplansdk.SdkPhone.dataActivity
import com.zalrobex.weplansdk.SdkPhone.fire
import com.zalrobex.weplansdk.SdkPhone.fusedLocation
import com.zalrobex.weplansdk.SdkPhone.install
import com.zalrobex.weplansdk.SdkPhone.lines
import com.zalrobex.weplansdk.SdkPhone.onCell
import com.zalrobex.weplansdk.SdkPhone.rows
import com.zalrobex.weplansdk.SdkPhone.timePassed
import com.zalrobex.weplansdk.SdkPhone.wifiConnected
import com.zalrobex.weplansdk.repository.preference.PreferenceFactory
import com.zalrobex.weplansdk.gateway.SdkAction
import com.zalrobex.weplansdk.repository.data.killer_app.KillerAppRepositoryFactory
import com.zalrobex.weplansdk.domain.ping.PingAcquisitionController
import com.zalrobex.weplansdk.service.DataServiceCreator
import com.zalrobex.weplansdk.service.TardisService
import android.app.ActivityManager
import android.app.usage.UsageEvents
import android.os.Build
import org.robolectric.util.ReflectionHelpers
import android.app.usage.UsageStatsManager
import com.google.gson.JsonObject
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowUsageStatsManager
import java.time.LocalDate
import java.time.ZoneId
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standins.firehose.Firehose
import standins.sdkapi.SdkApi

/**
 * The measurement SDK's collectors, from the SDK's start (enabled as a host app does) on a
 * dual-SIM phone: each gathers what the test makes the device show, stores it and, when the
 * alarms say so, sends it to the SDK API stand-in.
 */
@RunWith(ApiLevelRunner::class)
@Config(application = Application::class, shadows = [DualSimTelephonyManager::class])
class CollectorsTest {

    private lateinit var app: Application
    private var tardis: TardisService? = null

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        // What the last test's SDK still sends or stores ends on its own files first: no thread
        // runs the SDKs' code for ten looks in a row.
        var quiet = 0
        await("the last test's SDK threads done") {
            val busy = Thread.getAllStackTraces().any { (thread, stack) ->
                thread !== Thread.currentThread() && stack.any { it.className.startsWith("com.zalrobex.") }
            }
            (if (busy) 0 else quiet + 1).also { quiet = it } >= 10
        }
        // The SDKs' databases open on this test's files (a helper still open is the last test's).
        DatabaseHelper.getInstance(app).close()
        UserDatabaseHelper.getInstance(app).close()
        // A new process: no cell pinged yet (another class's run may have pinged one).
        PingAcquisitionController::class.java.getDeclaredField("lastCellData").apply { isAccessible = true }.set(null, null)
        DualSimPhone.setUp(app)
        DeviceTraffic.setUp(app)
        api.log() // started before the SDK
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION)
        val service = SdkPhone.service().also { tardis = it }
        var ok = false
        WeplanSdk.withContext(app).withClientId(CLIENT_ID).withClientSecret(SECRET).enable(onInitOk = { ok = true }, onInitError = {})
        service.onStartCommand(shadowOf(app).nextStartedService, 0, 1)
        await("the new user's lines") { ok && lines().all { it.isValid } }
        val linePlans = lines().map { it.relationLinePlanId }
        await("the SDK's first syncs") { api.heartbeats().any { it["idRelationLinePlan"].asInt in linePlans } }
        awaitOptIn()
    }

    @After
    fun tearDown() {
        tardis?.onDestroy()
        DatabaseHelper.getInstance(app).close()
        UserDatabaseHelper.getInstance(app).close()
        DataServiceCreator::class.java.getDeclaredField("dataService").apply { isAccessible = true }.set(DataServiceCreator, null)
    }

    @Test
    fun cellDataRecordsTheTrafficOfEachCellAndSendsIt() {
        onCell(1001)
        fire("alarm15min")
        listOf(1001, 1002).forEach { cellId ->
            onCell(cellId)
            DeviceTraffic.add(10_001, 5_000L, 500L)
            fire("alarm15min")
        }
        // Then the phone is on Wi-Fi, whose provider is known: the cell's time on it goes with the provider's range.
        wifiConnected("Home", "00:11:22:33:44:55")
        app.sendBroadcast(Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION))
        await("the provider kept") { count("ssid_info") == 1L }
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        repeat(2) { fire("alarm15min") }
        timePassed("cell_data")
        fire("alarmHourly")
        await("the cell data sent and cleared") { api.sdkData("cell_data").size >= 3 && count("cell_data") == 0L }
        // Each cell gets the bytes counted while it served (the counters' growth since the last snapshot).
        val sent = api.sdkData("cell_data").takeLast(3)
        assertEquals(listOf(1001, 1002, 1002), sent.map { it["cellId"].asInt })
        assertEquals("5000/500", sent[1].let { "${it["bytesIn"].asLong}/${it["bytesOut"].asLong}" })
        assertEquals(rows("SELECT id_ip_range FROM ssid_info"), listOf(sent[2]["ipId"].asString))
    }

    @Test
    fun appTrafficRecordsEachAppsBytesOnItsCellAndSendsThem() {
        install(10_001 to "com.example.mail", 10_002 to "com.example.video")
        onCell(1001)
        fire("alarm15min")
        DeviceTraffic.add(10_001, 3_000L, 300L)
        DeviceTraffic.add(10_002, 40_000L, 4_000L)
        fire("alarm15min")
        timePassed("app_cell_traffic", 48)
        val before = api.sdkData("app_cell_traffic").size
        fire("alarmHourly")
        await("the apps' traffic sent") { api.sdkData("app_cell_traffic").size > before }
        // One item for the cell and connection, with each app's bytes on it.
        val sent = api.sdkData("app_cell_traffic").last()
        assertEquals(1001, sent["cellId"].asInt)
        assertEquals(listOf("com.example.mail: 3000/300", "com.example.video: 40000/4000"), appsSent(sent, "bytesIn", "bytesOut"))
    }

    @Test
    fun callsAreStoredWithTheirNumberAndSent() {
        onCell(1001)
        fire("alarm15min")
        // An answered call from a Spanish mobile (its number as dialled at home), during which an app
        // uses mobile data, then an outgoing call, of which Android tells no number, with none.
        calls("612 345 678") { DeviceTraffic.add(10_001, 55_000L, 5_500L) }
        val stored = rows("SELECT type, phone_number, country_code FROM call")
        assertEquals(listOf("1 +34612345678 34", "2  34"), stored)
        timePassed("call", column = "timestamp_start")
        val before = api.sdkData("call").size
        fire("alarmHourly")
        await("the calls sent and cleared") { api.sdkData("call").size >= before + 2 && count("call") == 0L }
        // The number goes hashed; the cell's signal is unknown, so no average signal goes with it;
        // the data usage is the bytes in and out used during the call.
        val sent = api.sdkData("call").takeLast(2)
        assertEquals(listOf("1 34 ${"+34612345678".hashCode()} 1001 false 60500", "2 34 ${"".hashCode()} 1001 false 0"), sent.map {
            "${it["type"].asInt} ${it["countryCode"].asString} ${it["phoneNumber"].asString} ${it["cellDataStart"].asJsonObject["cellId"]} ${it.has("averageDbm")} ${it["dataUsage"]}"
        })
    }

    @Test
    fun locationGroupsJoinTheLocationsOfAPlaceWithItsWifiAndAreSent() {
        shadowOf(app.getSystemService(WifiManager::class.java)).setScanResults(listOf("02:00:00:00:00:01" to -50, "02:00:00:00:00:02" to -90).map {
            ScanResult().apply { SSID = "net"; BSSID = it.first; level = it.second; frequency = 2412; capabilities = "[WPA2-PSK]" }
        })
        fusedLocation(tardis!!, 40.4168, -3.7038, 30f)
        fusedLocation(tardis!!, 40.4468, -3.7038, 500f) // less accurate than the settings allow: left out
        fusedLocation(tardis!!, 40.4169, -3.7038, 10f) // some 11 m away: the same place, more accurate
        fusedLocation(tardis!!, 40.4268, -3.7038, 10f) // 1.1 km away: the place is left, its group stored
        assertEquals(1L, count("wifi_group"))
        timePassed("wifi_group", column = "timestamp_start")
        fire("alarmHourly")
        await("the location group sent") { api.sdkData("wifi_group").isNotEmpty() }
        // Both locations of the place, at the more accurate one, with the networks above the minimum RSSI.
        val sent = api.sdkData("wifi_group").last()
        assertEquals(2, sent["count"].asInt)
        assertEquals(40.4169, sent["location"].asJsonObject["latitude"].asDouble, 1e-9)
        assertEquals(listOf("02:00:00:00:00:01"), sent.getAsJsonArray("wifiScanList").map { it.asJsonObject["bssid"].asString })
    }

    @Test
    fun pingRunsTheSystemPingOnTheSettingsUrlAndSendsIt() {
        api.remoteSettings(JsonParser.parseString("""{"delay": 86400000, "optIn": {"optIn": true, "sampleTime": 3600000},
            "ping": {"urls": ["127.0.0.1"], "count": 2, "interval": 0.3, "banTime": 10}}""").asJsonObject)
        val preferences = PreferenceFactory.get(app)
        await("the first settings applied") { preferences.getLongPreference("send_remote_settings", 0L) > 0L }
        preferences.saveLongPreference("send_remote_settings", 0L) // the next settings are due
        fire("alarmHourly")
        await("the ping settings") { preferences.getLongPreference("LastSyncDatePing", 0L) > 0L }
        onCell(1001)
        wifiConnected("Home", "00:11:22:33:44:55") // on Wi-Fi, whose provider is known
        app.sendBroadcast(Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION))
        await("the provider kept") { count("ssid_info") == 1L }
        fire("minutely")
        await("the ping stored") { count("ping") == 1L }
        timePassed("ping", 7)
        fire("alarmHourly")
        await("the ping sent") { api.sdkData("ping").isNotEmpty() }
        val sent = api.sdkData("ping").last()
        assertEquals(1001, sent["cellData"].asJsonObject["cellId"].asInt)
        val ping = sent["pingInfo"].asJsonObject
        assertEquals("127.0.0.1 2/2", "${ping["url"].asString} ${ping["packet"].asJsonObject["transmitted"].asInt}/${ping["packet"].asJsonObject["received"].asInt}")
        assertEquals("127.0.0.255", sent["wifiData"].asJsonObject["ipRange"].asJsonObject["end"].asString)
    }

    @Test
    fun batteryRecordsEachPeriodsLevelsAndSendsThem() {
        battery(80)
        battery(75)
        timePassed("battery_status")
        battery(70, BatteryManager.BATTERY_STATUS_CHARGING)
        battery(72)
        timePassed("battery_status")
        battery(71)
        assertEquals(3L, count("battery_status"))
        val before = api.sdkData("battery_status").size
        fire("alarmHourly")
        // The two closed hours go; the one still being gathered stays.
        await("the closed hours sent") { api.sdkData("battery_status").size == before + 2 && count("battery_status") == 1L }
        // Each period's start and end levels, its lowest and highest, and the time spent charging.
        val sent = api.sdkData("battery_status").takeLast(2)
        assertEquals(listOf("80-75 [75, 80] charging false", "75-72 [70, 75] charging true"), sent.map {
            "${it["batteryStart"]}-${it["batteryEnd"]} [${it["minBattery"]}, ${it["maxBattery"]}] charging ${it.has("chargingTime")}"
        })
    }

    @Test
    fun wifiScanStoresTheAccessPointsFoundAndSendsThem() {
        shadowOf(app.getSystemService(WifiManager::class.java)).setScanResults(listOf(
            accessPoint("Cafe", "66:77:88:99:aa:bb", -71), accessPoint("Far", "10:20:30:40:50:60", -95),
            accessPoint("Home", "00:11:22:33:44:55", -48)
        ))
        app.sendBroadcast(Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1L, count("scan_wifi"))
        timePassed("scan_wifi", 7) // scans go once their first is six hours old
        fire("alarmHourly")
        await("the scan sent and cleared") { api.sdkData("scan_wifi").isNotEmpty() && count("scan_wifi") == 0L }
        // One snapshot: the access points above the settings' lowest RSSI (-90), strongest first.
        assertEquals(listOf("Home 00:11:22:33:44:55 -48", "Cafe 66:77:88:99:aa:bb -71"),
            api.sdkData("scan_wifi").last().getAsJsonArray("wifiScanList").map {
                it.asJsonObject.let { ap -> "${ap["ssid"].asString} ${ap["bssid"].asString} ${ap["rssi"]}" }
            })
    }

    @Test
    fun wifiProviderOfTheNetworkIsAskedOnceAndKept() {
        fun asked() = api.log().count { it.startsWith("GET wifi_provider") }
        val before = asked()
        wifiConnected("Home", "00:11:22:33:44:55")
        repeat(2) {
            app.sendBroadcast(Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION))
            await("the provider kept") { count("ssid_info") == 1L }
        }
        // The stand-in names the provider of the caller's network (this machine's loopback); asked once, then kept.
        assertEquals(1, asked() - before)
        DatabaseHelper.getInstance(app).readableDatabase.rawQuery("SELECT wifi_bssid, isp_name, range_start FROM ssid_info", null).use {
            it.moveToFirst()
            assertEquals("00:11:22:33:44:55 Loopback 127.0.0.0", "${it.getString(0)} ${it.getString(1)} ${it.getString(2)}")
        }
    }

    // Apps: usage, throughput, market share and the killer app

    private fun appsSent(item: JsonObject, vararg keys: String) = item.getAsJsonArray("apps").map {
        it.asJsonObject.let { app -> "${app["appPackage"].asString}: " + keys.joinToString("/") { key -> "${app[key]}" } }
    }.sorted()

    @Test
    fun appUsageRecordsEachAppsTimeAndLaunchesAndSendsThem() {
        install(10_001 to "com.example.mail", 10_002 to "com.example.video")
        onCell(1001)
        fire("preDay")
        val usage = shadowOf(app.getSystemService(UsageStatsManager::class.java))
        // Today's daily bucket (it starts at midnight) holds each app's time in foreground and a launch.
        val (today, now) = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() to System.currentTimeMillis()
        listOf("com.example.mail" to 60_000L, "com.example.video" to 600_000L).forEach { (name, millis) ->
            usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(name).setFirstTimeStamp(today).setLastTimeStamp(now).setTotalTimeInForeground(millis).build())
            usage.addEvent(name, now - 1_000, UsageEvents.Event.MOVE_TO_FOREGROUND)
        }
        DeviceTraffic.add(10_001, 3_000L, 300L)
        fire("preDay")
        await("the apps' usage stored") { count("app_usage WHERE time_usage_2g + time_usage_3g + time_usage_4g + time_usage_wifi + time_usage_unknown > 0") == 2L }
        timePassed("app_usage")
        val before = api.sdkData("app_usage").size
        fire("alarmHourly")
        // One item for the period, with each app's time in foreground and launches (on the period's network).
        await("the apps' usage sent") {
            api.sdkData("app_usage").drop(before).any { item ->
                item.getAsJsonArray("apps").map {
                    val app = it.asJsonObject
                    fun sum(prefix: String) = app.keySet().filter { key -> key.matches(Regex("$prefix\\w+")) }.sumOf { key -> app[key].asLong }
                    "${app["appPackage"].asString}: ${sum("timeUsage")}/${sum("launches")}"
                }.sorted() == listOf("com.example.mail: 60000/1", "com.example.video: 600000/1")
            }
        }
    }

    @Test
    fun appThroughputRecordsEachAppsSessionBytesAndSendsThem() {
        install(10_001 to "com.example.mail", 10_002 to "com.example.video")
        onCell(1001)
        fire("preDay")
        val dataActivity = dataActivity()
        dataActivity.onDataActivity(TelephonyManager.DATA_ACTIVITY_IN)
        DeviceTraffic.add(10_001, 30_000L, 3_000L)
        DeviceTraffic.add(10_002, 400_000L, 40_000L)
        fire("preDay")
        // The session ends with the data activity: each app's download and upload stored.
        dataActivity.onDataActivity(TelephonyManager.DATA_ACTIVITY_DORMANT)
        await("the session's throughput stored") { count("app_throughput") == 4L }
        timePassed("app_throughput")
        val before = api.sdkData("app_throughput").size
        fire("alarmHourly")
        await("the apps' throughput sent") { api.sdkData("app_throughput").size == before + 4 && count("app_throughput") == 0L }
        assertEquals(listOf("com.example.mail: 30000/null", "com.example.mail: null/3000", "com.example.video: 400000/null", "com.example.video: null/40000"),
            api.sdkData("app_throughput").takeLast(4).map { "${it["appPackage"].asString}: ${it["bytesIn"]}/${it["bytesOut"]}" }.sorted())
    }

    @Test
    fun marketShareSendsTheInstalledAppsOnceTheUserGrantsIt() {
        install(10_001 to "com.example.mail", 10_002 to "com.example.video")
        var granted = false
        WeplanSdk.requestSdkAction(SdkAction.MARKET_SHARE_GRANT) { granted = true }
        await("the market share sent") { granted && api.sdkData("market_share").isNotEmpty() }
        // The user's apps, each installed by the user (installType 1).
        assertEquals(listOf("com.example.mail: 1", "com.example.video: 1"), appsSent(api.sdkData("market_share").last(), "installType")
            .filter { it.startsWith("com.example.") })
    }

    @Test
    fun appKillerEndsTheAppsThatMayEndOthersButTheSdksOwn() {
        install(10_001 to "com.example.mail", 10_002 to "com.example.video", permissions = arrayOf(Manifest.permission.KILL_BACKGROUND_PROCESSES))
        install(10_003 to "com.example.notes")
        shadowOf(app).grantPermissions(Manifest.permission.KILL_BACKGROUND_PROCESSES)
        val activityManager = shadowOf(app.getSystemService(ActivityManager::class.java))
        // The SDK's service runs in this app and in the mail app (another host app of the SDK).
        activityManager.setProcesses(listOf("${app.packageName}:tardis" to app.applicationInfo.uid, "com.example.mail:tardis" to 10_001).map { (name, uid) ->
            ActivityManager.RunningAppProcessInfo(name, uid, null).also { it.uid = uid }
        })
        val sdk = Build.VERSION.SDK_INT
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.N_MR1) // before Oreo
        try {
            assertEquals(listOf("com.example.video"), KillerAppRepositoryFactory.get(app).get().map { it.packageName })
            fire("alarmDaily")
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
        assertEquals("com.example.video", activityManager.backgroundPackage)
    }

    private companion object {
        const val CLIENT_ID = "test-client"
        const val SECRET = "test-secret"

        /** One API for the class: the user SDK keeps the account it read (for an hour) from test to test. */
        val api: SdkApi by lazy { SdkApi(CLIENT_ID, SECRET, 3_600_000L, Firehose().start()).start() }
    }
}

package com.zalrobex.weplansdk

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.telephony.ServiceState
import android.telephony.TelephonyManager
import com.zalrobex.user.ApiLevelRunner
import com.zalrobex.user.DualSimPhone
import com.zalrobex.user.DualSimPhone.await
import com.zalrobex.user.DualSimTelephonyManager
import com.zalrobex.user.database.UserDatabaseHelper
import com.zalrobex.weplansdk.database.DatabaseHelper
import com.zalrobex.weplansdk.service.DataServiceCreator
import com.zalrobex.weplansdk.service.TardisService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.CellIdentityLteBuilder
import org.robolectric.shadows.CellInfoLteBuilder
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
    private lateinit var api: SdkApi
    private var tardis: TardisService? = null

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        DualSimPhone.setUp(app)
        DeviceTraffic.setUp(app)
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION)
        api = SdkApi(CLIENT_ID, SECRET, 3_600_000L, Firehose().start()).start()
        val service = Robolectric.buildService(TardisService::class.java).create().get().also { tardis = it }
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, TardisService::class.java), service.onBind(Intent(app, TardisService::class.java))
        )
        var ok = false
        WeplanSdk.withContext(app).withClientId(CLIENT_ID).withClientSecret(SECRET).enable(onInitOk = { ok = true }, onInitError = {})
        service.onStartCommand(shadowOf(app).nextStartedService, 0, 1)
        await("the SDK's first syncs") { ok && api.heartbeats().isNotEmpty() }
    }

    @After
    fun tearDown() {
        tardis?.onDestroy()
        DatabaseHelper.getInstance(app).close()
        UserDatabaseHelper.getInstance(app).close()
        DataServiceCreator::class.java.getDeclaredField("dataService").apply { isAccessible = true }.set(DataServiceCreator, null)
    }

    /** Fires the SDK's alarm whose action starts with [name]. */
    private fun fire(name: String) {
        shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.mapNotNull { it.operation }.distinct()
            .first { shadowOf(it).savedIntent.action!!.startsWith(name) }.send()
    }

    /** Time passes: what the SDK stored in [table] moves two hours back, its period closed. */
    private fun hourPassed(table: String) =
        DatabaseHelper.getInstance(app).writableDatabase.execSQL("UPDATE $table SET timestamp = timestamp - 7200000")

    @Test
    fun cellDataRecordsTheTrafficOfEachCellAndSendsIt() {
        val telephony = shadowOf(app.getSystemService(TelephonyManager::class.java))
        telephony.setServiceState(ServiceState().apply { state = ServiceState.STATE_IN_SERVICE })
        listOf(1001, 1002).forEachIndexed { i, cellId ->
            telephony.setAllCellInfo(listOf(CellInfoLteBuilder.newBuilder().setRegistered(true).setCellIdentity(
                CellIdentityLteBuilder.newBuilder().setMcc("214").setMnc("01").setCi(cellId).setTac(7).setPci(3).build()
            ).build()))
            DeviceTraffic.bytesByUid[10_001] = (i + 1) * 5_000L to (i + 1) * 500L
            fire("alarm15min")
            shadowOf(android.os.Looper.getMainLooper()).idle()
        }
        hourPassed("cell_data")
        fire("alarmHourly")
        await("the cell data sent") { api.sdkData("cell_data").size >= 2 }
        // Each cell gets the bytes counted while it served (the counters' growth since the last snapshot).
        assertEquals(listOf("1001: 5000/500", "1002: 5000/500"), api.sdkData("cell_data").map {
            "${it["cellId"].asInt}: ${it["bytesIn"].asLong}/${it["bytesOut"].asLong}"
        })
        assertEquals(0L, DatabaseHelper.getInstance(app).readableDatabase.compileStatement("SELECT count(*) FROM cell_data").simpleQueryForLong())
    }

    private companion object {
        const val CLIENT_ID = "test-client"
        const val SECRET = "test-secret"
    }
}

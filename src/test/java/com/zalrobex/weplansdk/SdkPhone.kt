package com.zalrobex.weplansdk

import android.app.AlarmManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.location.Location
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Looper
import android.telephony.PhoneStateListener
import android.telephony.ServiceState
import android.telephony.TelephonyManager
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.zalrobex.user.DualSimPhone.await
import com.zalrobex.user.domain.auth.usecase.UserManager
import com.zalrobex.weplansdk.database.DatabaseHelper
import com.zalrobex.weplansdk.domain.controller.data_generator.DataCollaboratorsProvider
import com.zalrobex.weplansdk.repository.preference.PreferenceFactory
import com.zalrobex.weplansdk.service.TardisService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.CellIdentityLteBuilder
import org.robolectric.shadows.CellInfoLteBuilder
import org.robolectric.shadows.ShadowTelephonyManager
import org.robolectric.shadows.ShadowWifiInfo

/**
 * The phone's and Android's part for the measurement SDK's collectors (beside DeviceTraffic), as
 * CollectorsTest and WeplanSdkExample play it, on the running test's application.
 */
object SdkPhone {

    private val app get() = RuntimeEnvironment.getApplication()

    /** Android's part: the service that the SDK starts and binds, created and bound. */
    fun service(): TardisService = Robolectric.buildService(TardisService::class.java).create().get().also {
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, TardisService::class.java), it.onBind(Intent(app, TardisService::class.java))
        )
    }

    fun lines() = listOf(UserManager.getCurrentExtraData(), UserManager.getCurrentDataExtraData())

    /**
     * The new user's opt-in is known (what the collectors keep goes to its lines). The
     * registration's settings request may go before the SIM's line is known: the settings are made
     * due and the hourly alarm asks again (every 5 s until it holds).
     */
    fun awaitOptIn() {
        var asked = 0L
        await("the opt-in") {
            lines().all { it.isValidOptIn }.also {
                if (!it && System.currentTimeMillis() - asked > 5_000) {
                    asked = System.currentTimeMillis()
                    PreferenceFactory.get(app).saveLongPreference("send_remote_settings", 0L)
                    fire("alarmHourly")
                }
            }
        }
    }

    /** Fires the SDK's alarm whose action starts with [name]. */
    fun fire(name: String) {
        shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.mapNotNull { it.operation }.distinct()
            .first { shadowOf(it).savedIntent.action!!.startsWith(name) }.send()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Time passes: what the SDK stored in [table] moves [hours] back, its period closed. */
    fun timePassed(table: String, hours: Long = 2, column: String = "timestamp") =
        DatabaseHelper.getInstance(app).writableDatabase.execSQL("UPDATE $table SET $column = $column - ${hours * 3_600_000}")

    fun count(table: String) =
        DatabaseHelper.getInstance(app).readableDatabase.compileStatement("SELECT count(*) FROM $table").simpleQueryForLong()

    /** The rows that the [query] reads from the SDK's database, each as its columns joined by a space. */
    fun rows(query: String) = DatabaseHelper.getInstance(app).readableDatabase.rawQuery(query, null).use {
        generateSequence { if (it.moveToNext()) (0 until it.columnCount).joinToString(" ") { column -> "${it.getString(column)}" } else null }.toList()
    }

    /** The phone is on cell [cellId] of its data SIM's network. */
    fun onCell(cellId: Int) {
        val telephony = shadowOf(app.getSystemService(TelephonyManager::class.java))
        telephony.setServiceState(ServiceState().apply { state = ServiceState.STATE_IN_SERVICE })
        telephony.setAllCellInfo(listOf(CellInfoLteBuilder.newBuilder().setRegistered(true).setCellIdentity(
            CellIdentityLteBuilder.newBuilder().setMcc("214").setMnc("01").setCi(cellId).setTac(7).setPci(3).build()
        ).build()))
    }

    /**
     * An answered call from [number], with what the phone does [duringTheAnsweredCall], then an
     * outgoing call, of which Android tells no number, followed through the call state.
     */
    fun calls(number: String, duringTheAnsweredCall: () -> Unit = {}) {
        val telephony = shadowOf(app.getSystemService(TelephonyManager::class.java))
        listOf(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK).forEach { telephony.setCallState(it, number) }
        duringTheAnsweredCall()
        listOf(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.CALL_STATE_IDLE).forEach { telephony.setCallState(it, number) }
    }

    /** Google Play services' part: the fused provider hands a location to the SDK's location request. */
    fun fusedLocation(tardis: TardisService, latitude: Double, longitude: Double, accuracy: Float) {
        fun Any.field(name: String) = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)
        val provider = (tardis.field("generatorProviderLazy") as Lazy<*>).value as DataCollaboratorsProvider
        val fused = provider.getLocationDataGenerator().field("realTimeDataSource")
        val callback = (fused.field("locationCallback\$delegate") as Lazy<*>).value as LocationCallback
        callback.onLocationResult(LocationResult.create(listOf(Location("fused").also {
            it.latitude = latitude; it.longitude = longitude; it.accuracy = accuracy; it.time = System.currentTimeMillis()
        })))
    }

    /** The phone's battery shows [level] % (a sticky ACTION_BATTERY_CHANGED, as Android sends). */
    fun battery(level: Int, status: Int = BatteryManager.BATTERY_STATUS_DISCHARGING) {
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
            .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status))
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun accessPoint(ssid: String, bssid: String, rssi: Int) = ScanResult().apply {
        SSID = ssid; BSSID = bssid; level = rssi; frequency = 2412; capabilities = "[WPA2-PSK-CCMP][ESS]"
    }

    /** Wi-Fi is on and connected to the network [ssid] through its access point [bssid]. */
    fun wifiConnected(ssid: String, bssid: String) {
        @Suppress("DEPRECATION") app.getSystemService(WifiManager::class.java)!!.setWifiEnabled(true)
        shadowOf(app.getSystemService(WifiManager::class.java)).setConnectionInfo(ShadowWifiInfo.newInstance().also {
            shadowOf(it).setSSID(ssid); shadowOf(it).setBSSID(bssid); shadowOf(it).setNetworkId(1)
        })
    }

    /** The SDK's listener of the phone's data activity (in, out, dormant), which starts and ends its data sessions. */
    fun dataActivity() = ShadowTelephonyManager::class.java.getDeclaredMethod("getListenersForFlags", Int::class.java)
        .apply { isAccessible = true }.invoke(shadowOf(app.getSystemService(TelephonyManager::class.java)), PhoneStateListener.LISTEN_DATA_ACTIVITY)
        .let { (it as Iterable<*>).first() as PhoneStateListener }

    /** The apps (uid to package) are installed, each asking for the [permissions]. */
    fun install(vararg apps: Pair<Int, String>, permissions: Array<String>? = null) = apps.forEach { (uid, name) ->
        shadowOf(app.packageManager).setPackagesForUid(uid, name)
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = name
            requestedPermissions = permissions
            applicationInfo = ApplicationInfo().apply { packageName = name; this.uid = uid }
        })
    }
}

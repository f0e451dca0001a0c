/*
 * Tracks the tethering interface reported by broadcasts and charges device-wide TrafficStats byte
 * deltas to the tethering type active while they occurred. Every sample in updateTrafficCounters
 * adds the bytes since the previous sample to the current type's counters, then moves the last
 * marks forward. onReceive samples first and only then reads the new status, so traffic before a
 * switch goes to the old type. tetheringConsumption samples once more and returns only the types
 * that moved data. notifyNewData is called only when the status value changes.
 */
package com.zalrobex.weplansdk.domain.controller.data_generator

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.TrafficStats

import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.controller.DataGenerator
import com.zalrobex.weplansdk.domain.tethering.TetheringRepository
import com.zalrobex.weplansdk.domain.tethering.TetheringStatus

class TetheringDataGenerator : BroadcastReceiver(), DataGenerator,
    TetheringRepository {

    override val callbackList: MutableList<() -> Unit> = mutableListOf()

    override var tetheringStatus: TetheringStatus = TetheringStatus.UNKNOWN
        private set

    private var lastActiveStatus = TetheringStatus.UNKNOWN

    /**
     * The totals and last marks start from the same reading taken at construction, so the first
     * delta counts only traffic after this object exists.
     */
    private var totalTxBytes: Long = TrafficStats.getTotalTxBytes()

    private var totalRxBytes: Long = TrafficStats.getTotalRxBytes()

    private var lastTxBytes: Long = totalTxBytes

    private var lastRxBytes: Long = totalRxBytes

    private var wifiBytesOut: Long = 0

    private var wifiBytesIn: Long = 0

    private var usbBytesOut: Long = 0

    private var usbBytesIn: Long = 0

    private var bluetoothBytesOut: Long = 0

    private var bluetoothBytesIn: Long = 0

    override val lastActiveTethering: TetheringStatus
        get() = lastActiveStatus

    override fun notifyNewData() {
        super.notifyNewData()
        Logger.info("Tethering DataGenerator Notify New Data!!!!! -> $tetheringStatus")
    }

    override fun onReceive(context: Context?, intent: Intent) {
        val oldTetheringStatus = tetheringStatus

        //Remember to call the following function before updating the status
        updateTrafficCounters()

        // A null list leaves the status unchanged, an empty list means DISABLED, and a non-empty
        // list is judged only by its first name: ["rndis0", "wlan0"] gives USB.
        parseTetheredInterfaces(intent)
            ?.let {
                tetheringStatus = when (it.isNotEmpty()) {
                    true -> toTetheringStatus(it[0])
                    else -> TetheringStatus.DISABLED
                }
            }

        if (tetheringStatus != oldTetheringStatus) {
            notifyNewData()
        }

        // lastActiveStatus keeps the last status for which isEnabled() held, so it survives
        // tethering being switched off.
        if (tetheringStatus.isEnabled()) {
            lastActiveStatus = tetheringStatus
        }
    }

    private fun parseTetheredInterfaces(intent: Intent): List<String>? {
        val extras = intent.extras
        // tetherArray is read only when activeArray is absent; an empty activeArray is used as it
        // is.
        return extras?.getStringArrayList("activeArray")
            ?: extras?.getStringArrayList("tetherArray")
    }

    private fun toTetheringStatus(interfaceName: String): TetheringStatus {
        // Checks run in this order: "wlan0" gives WIFI, "rndis0" gives USB, "bt-pan" gives
        // BLUETOOTH, and any other name gives UNKNOWN.
        return when {
            interfaceName.contains("wlan") -> TetheringStatus.WIFI
            interfaceName.contains("rndis") -> TetheringStatus.USB
            interfaceName.contains("bt") -> TetheringStatus.BLUETOOTH
            else -> TetheringStatus.UNKNOWN
        }
    }

    private fun updateTrafficCounters() {
        totalRxBytes = TrafficStats.getTotalRxBytes()
        totalTxBytes = TrafficStats.getTotalTxBytes()

        when (tetheringStatus) {
            TetheringStatus.USB -> accumulateUsb()
            TetheringStatus.WIFI -> accumulateWifi()
            TetheringStatus.BLUETOOTH -> accumulateBluetooth()
            // These states add nothing, but the last marks below still advance, so their traffic
            // is dropped rather than charged to the next type.
            TetheringStatus.UNKNOWN, TetheringStatus.DISABLED, TetheringStatus.GLOBAL -> {}
        }

        // Example: lastRx 1000 and totalRx 1500 under WIFI add 500 to wifiBytesIn, and lastRx
        // becomes 1500 for the next sample.
        lastRxBytes = totalRxBytes
        lastTxBytes = totalTxBytes
    }

    private fun accumulateWifi() {
        wifiBytesIn += getRxDelta()
        wifiBytesOut += getTxDelta()
    }

    private fun accumulateUsb() {
        usbBytesIn += getRxDelta()
        usbBytesOut +=  getTxDelta()
    }

    private fun accumulateBluetooth() {
        bluetoothBytesIn += getRxDelta()
        bluetoothBytesOut +=  getTxDelta()
    }

    private fun getRxDelta(): Long = totalRxBytes - lastRxBytes
    private fun getTxDelta(): Long = totalTxBytes - lastTxBytes

    override val tetheringConsumption: List<TetheringRepository.TetheringConsumption> get() {
        // Sampling here first makes the totals include traffic up to this read, not only up to the
        // last broadcast.
        updateTrafficCounters()
        return listOf(
            TetheringRepository.TetheringConsumption(TetheringStatus.WIFI, wifiBytesIn, wifiBytesOut),
            TetheringRepository.TetheringConsumption(TetheringStatus.USB, usbBytesIn, usbBytesOut),
            TetheringRepository.TetheringConsumption(TetheringStatus.BLUETOOTH, bluetoothBytesIn, bluetoothBytesOut)
        ).filter { it.hasTraffic() }
    }

    private fun TetheringRepository.TetheringConsumption.hasTraffic(): Boolean = bytesIn > 0 || bytesOut > 0

}

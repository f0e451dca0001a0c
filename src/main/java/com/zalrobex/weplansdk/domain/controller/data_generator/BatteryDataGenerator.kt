/*
 * Broadcast receiver that tracks battery level, charge fraction and status from system battery and
 * power intents. Every battery-changed intent updates level and status, but only calls
 * notifyNewData when the raw level differs from the previous one. Power connect and disconnect
 * intents notify every time. Level and percentage stay at -1 until the first battery-changed
 * intent arrives.
 */
package com.zalrobex.weplansdk.domain.controller.data_generator

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.BatteryManager

import com.zalrobex.utils.logger.Logger.Log
import com.zalrobex.weplansdk.domain.battery.BatteryInfo
import com.zalrobex.weplansdk.domain.battery.BatteryStatus
import com.zalrobex.weplansdk.domain.controller.DataGenerator

class BatteryDataGenerator : BroadcastReceiver(), BatteryInfo, DataGenerator {

    private val callbacks: MutableList<() -> Unit> = mutableListOf()
    private var level: Int = -1
    override var percentage: Float = -1f
        private set
    private var statusCode: Int = BatteryStatus.UNKNOWN.value

    override val callbackList get() = callbacks

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            Intent.ACTION_POWER_CONNECTED -> onPowerStatusChanged()
            Intent.ACTION_POWER_DISCONNECTED -> onPowerStatusChanged()
            Intent.ACTION_BATTERY_CHANGED -> handleBatteryChanged(intent)
        }
    }

    private fun handleBatteryChanged(intent: Intent) {
        val oldLevel = level
        level = readLevel(intent)
        statusCode = readStatus(intent)
        // A status change with an unchanged level is stored but does not notify by itself.
        if (level != oldLevel) {
            percentage = readPercentage(intent)
            Log.info("Battery Level Change: $percentage")
            notifyNewData()
        }
    }

    private fun onPowerStatusChanged() {
        // status reads the statusCode stored by the last battery-changed intent, so it is UNKNOWN
        // if no such intent has arrived yet.
        Log.info("Battery Status Change: ${status}")
        notifyNewData()
    }

    override val status: BatteryStatus
        get() = BatteryStatus.get(statusCode)

    /* Android Side */
    private fun readLevel(intent: Intent) = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
    private fun readPercentage(intent: Intent): Float {
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        // Returns a fraction, not a value from 0 to 100. For example, level 45 at scale 100 gives
        // 0.45.
        return (level.toFloat() / scale.toFloat())
    }
    private fun readStatus(intent: Intent) = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
}

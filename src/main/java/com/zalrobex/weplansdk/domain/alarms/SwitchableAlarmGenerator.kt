package com.zalrobex.weplansdk.domain.alarms

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zalrobex.weplansdk.domain.controller.SwitchableDataGenerator
import com.zalrobex.weplansdk.logger.LoggerPersist

/**
 * An alarm that runs only while enabled: enable() registers its receiver and arms it, disable()
 * takes the receiver away. Each firing notifies the callbacks.
 */
internal class SwitchableAlarmGenerator(
    private val register: () -> Unit,
    private val unregister: () -> Unit
) : BroadcastReceiver(), SwitchableDataGenerator {

    override val callbackList: MutableList<() -> Unit> = mutableListOf()

    private var enabled: Boolean = false

    override fun onReceive(context: Context?, intent: Intent?) {
        LoggerPersist.Log.debug("Alarm fired: ${intent?.action}")
        notifyNewData()
    }

    override fun enable() {
        if (!enabled) {
            enabled = true
            register()
        }
    }

    override fun disable() {
        if (enabled) {
            enabled = false
            unregister()
        }
    }

    override fun isEnabled(): Boolean = enabled
}

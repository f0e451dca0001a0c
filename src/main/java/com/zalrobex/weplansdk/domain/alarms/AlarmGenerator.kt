/*
 * Receives one alarm broadcast and logs its action twice, passing the second entry to
 * saveToDatabase. It then notifies through DataGenerator's notifyNewData and asks the owning
 * AlarmCreator to reschedule through createAlarms.
 */
package com.zalrobex.weplansdk.domain.alarms

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zalrobex.weplansdk.domain.controller.DataGenerator
import com.zalrobex.weplansdk.logger.LoggerPersist

internal class AlarmGenerator(val alarmCreator: AlarmCreator): BroadcastReceiver(), DataGenerator {
    override val callbackList: ArrayList<() -> Unit> = arrayListOf()

    override fun onReceive(context: Context?, intent: Intent?) {
        LoggerPersist.Log.debug("Alarm fired: ${intent?.action}")
        LoggerPersist.Log.debug("Alarm fired").saveToDatabase("Alarm", intent?.action.toString())
        notifyNewData()
        alarmCreator.createAlarms()
    }
}

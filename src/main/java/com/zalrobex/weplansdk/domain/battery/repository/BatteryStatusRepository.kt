/*
 * Sendable store of battery interval summaries, whose save method accepts any
 * BatteryStatusReadable regardless of the BATTERY type parameter.
 */
package com.zalrobex.weplansdk.domain.battery.repository

import com.zalrobex.weplansdk.domain.battery.acquisition.model.BatteryStatusReadable
import com.zalrobex.weplansdk.domain.send_data.repository.SendableDataRepository

interface BatteryStatusRepository<BATTERY : BatteryStatusReadable> : SendableDataRepository<BATTERY> {
    fun saveBatteryStatusData(currentBatteryStatus: BatteryStatusReadable)

}

/*
 * Battery interval summary extended with id, granularity and relationLinePlanId.
 */
package com.zalrobex.weplansdk.domain.battery.acquisition.model

interface BatteryStatusSerializable : BatteryStatusReadable {
    val id: Int
    val granularity: Int
    val relationLinePlanId: Int
}

/*
 * Logical stream kinds; a credential maps each one to a delivery stream name.
 */
package com.zalrobex.user.domain.api.caller.amazon.model

enum class FirehoseStream {
    AppCellTraffic, AppMarketShare, AppThroughput, AppUsage, Battery,
    Ping, CellData, HeartBeat, Call, ScanWifi, LocationGroup, SimRecord
}

package com.zalrobex.weplansdk.domain.send_data.util

/**
 * The kinds of data that the SDK sends, named in the sync logs.
 */
class SendDataUtil {
    enum class Type {
        CellData, AppCellTraffic, AppUsage, AppThroughput, Call, BatteryStatus, Ping, ScanWifi,
        LocationGroup, Heartbeat, Versions
    }
}

package com.zalrobex.weplansdk.domain.ping.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.data.acquisition.model.Connection
import com.zalrobex.weplansdk.domain.data.acquisition.model.Coverage
import com.zalrobex.weplansdk.domain.data.acquisition.model.Network
import com.zalrobex.weplansdk.domain.data.acquisition.model.WifiData
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable

/**
 * A ping with the cell, network, coverage, connection and Wi-Fi it was taken on.
 */
interface NetworkCellPing {
    val pingInfo: PingInfo
    val cellData: CellDataReadable
    val network: Network
    val coverage: Coverage
    val connection: Connection
    val wifiData: WifiData?
    val dateStart: WeplanDate
}

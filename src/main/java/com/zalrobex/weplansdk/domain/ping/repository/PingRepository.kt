package com.zalrobex.weplansdk.domain.ping.repository

import com.zalrobex.weplansdk.domain.ping.model.NetworkCellPing
import com.zalrobex.weplansdk.domain.ping.model.PingInfoSerializable
import com.zalrobex.weplansdk.domain.send_data.repository.SendableDataRepository

/**
 * The pings kept until they are sent.
 */
interface PingRepository : SendableDataRepository<PingInfoSerializable> {
    fun save(pingInfo: NetworkCellPing)
}

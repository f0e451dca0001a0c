/*
 * Contract for stored ping results: read the first, last or unsent entries in a time window, save
 * a ping, delete entries.
 */
package com.zalrobex.weplansdk.repository.ping.datasource

import com.zalrobex.weplansdk.domain.ping.model.NetworkCellPing
import com.zalrobex.weplansdk.domain.ping.model.PingInfoSerializable

internal interface PingDataSource<PING : PingInfoSerializable> {

    fun getFirst(): PING?
    fun getLast(): PING?
    fun getUnsentData(startMillis: Long, endMillis: Long, limit: Long): List<PING>
    fun save(pingInfo: NetworkCellPing)
    fun deleteData(data: List<PING>)

}

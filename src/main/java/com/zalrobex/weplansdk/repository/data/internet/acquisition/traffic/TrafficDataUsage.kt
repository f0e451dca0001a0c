/*
 * Reports device-wide received and sent byte counts from TrafficStats with loopback traffic
 * subtracted, so on-device traffic is excluded. The loopback counts come from the "lo" interface's
 * rx_bytes and tx_bytes files via NetworkUtils.
 */
package com.zalrobex.weplansdk.repository.data.internet.acquisition.traffic

import android.net.TrafficStats

import com.zalrobex.weplansdk.domain.data.acquisition.repository.TrafficUsage
import com.zalrobex.weplansdk.utils.NetworkUtils

class TrafficDataUsage constructor(): TrafficUsage {

    companion object {
        const val INTERFACE_LO = "lo"
        const val TX_BYTES_FILE = "tx_bytes"
        const val RX_BYTES_FILE = "rx_bytes"
    }

    override fun getBytesIn(): Long = TrafficStats.getTotalRxBytes() - getLoopbackRxBytes()

    override fun getBytesOut(): Long = TrafficStats.getTotalTxBytes() - getLoopbackTxBytes()

    private fun getLoopbackRxBytes(): Long {
        return NetworkUtils.getByInterfaceFile(INTERFACE_LO, RX_BYTES_FILE)
    }

    private fun getLoopbackTxBytes(): Long {
        return NetworkUtils.getByInterfaceFile(INTERFACE_LO, TX_BYTES_FILE)
    }
}

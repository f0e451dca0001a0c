/*
 * Phone state listener that stores the network type and state of the last connected data session.
 * It notifies when a newly connected network's coverage level differs from the stored one.
 */
package com.zalrobex.weplansdk.domain.controller.data_generator

import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager

import com.zalrobex.utils.logger.Logger.Log
import com.zalrobex.weplansdk.domain.controller.DataGenerator
import com.zalrobex.weplansdk.domain.data.acquisition.model.ConnectionState
import com.zalrobex.weplansdk.domain.data.acquisition.model.Network

class NetworkCoverageDataGenerator : PhoneStateListener(), DataGenerator {
    private var networkAndState: Pair<Network,ConnectionState> = Pair(Network.NETWORK_TYPE_UNKNOWN, ConnectionState.UNKNOWN)
    private val callbacks: ArrayList<() -> Unit> = ArrayList()

    override val callbackList get() = callbacks

    override fun onDataConnectionStateChanged(state: Int, networkType: Int) {
        super.onDataConnectionStateChanged(state)
        Log.debug("onDataConnectionStateChanged -> state: $state, networkType: $networkType")
        val network = Network.get(networkType)
        val lastNetwork = networkAndState.first
        // Only connected reports are stored; a disconnect leaves the previous network in place.
        // For example, LTE connected, then disconnected, then LTE connected again does not notify
        // on the reconnect.
        if (state == TelephonyManager.DATA_CONNECTED) {
            networkAndState = Pair(network, ConnectionState.get(state))
        }
        // lastNetwork was captured before the store above, so this compares the old network with
        // the new one.
        if (isCoverageChanged(state, network, lastNetwork)) {
            notifyNewData()
        }
    }

    private fun isCoverageChanged(state: Int, network: Network, lastStoredNetwork: Network): Boolean =
        state == TelephonyManager.DATA_CONNECTED && network.coverage != lastStoredNetwork.coverage
}

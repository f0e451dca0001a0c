/*
 * Extends NetworkIdentifier with a query that returns the network and its ConnectionState together
 * as one pair.
 */
package com.zalrobex.weplansdk.domain.data.acquisition.repository

import com.zalrobex.weplansdk.domain.data.acquisition.model.ConnectionState
import com.zalrobex.weplansdk.domain.data.acquisition.model.Network

interface NetworkStateIdentifier: NetworkIdentifier {
    /**
     * Pair< Network, ConnectionState >
     */
    fun getConnectionState(): Pair<Network, ConnectionState>
}

/*
 * Exposes one query that returns the current Network value.
 */
package com.zalrobex.weplansdk.domain.data.acquisition.repository

import com.zalrobex.weplansdk.domain.data.acquisition.model.Network

interface NetworkIdentifier {
    fun getNetwork(): Network
}

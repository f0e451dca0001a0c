/*
 * Exposes the current WifiData as a nullable property.
 */
package com.zalrobex.weplansdk.domain.data.acquisition.repository

import com.zalrobex.weplansdk.domain.data.acquisition.model.WifiData

interface WifiDataIdentifier {
    val current: WifiData?
}

/*
 * Contract for looking up SSID info by BSSID and purging expired entries, generic over the stored
 * record type.
 */
package com.zalrobex.weplansdk.repository.data.internet.datasource

import com.zalrobex.weplansdk.domain.data.internet.model.SsidInfoReadable

interface SsidInfoDataSource<T : SsidInfoReadable> {
    fun getByBssidName(bssid: String): T?
    fun deleteExpired()
}

/*
 * Declares a cache of SSID information looked up by BSSID, with separate expiry times for known
 * and unknown entries. The defaults are 24 and 12 hours, and there is a 24-hour maximum constant
 * for unknown entries.
 */
package com.zalrobex.weplansdk.domain.data.internet.repository

import com.zalrobex.weplansdk.domain.data.internet.model.SsidInfoReadable

interface SsidInfoRepository {

    companion object {
        const val DEFAULT_SSID_INFO_EXPIRE_TIME_IN_MILLIS = 86400000L //24 Hours
        const val DEFAULT_UNKNOWN_SSID_INFO_EXPIRE_TIME_IN_MILLIS = 43200000L //12 hours
        const val MAX_UNKNOWN_SSID_INFO_EXPIRE_TIME_IN_MILLIS = 86400000L //24 hours
    }

    fun updateExpireCache(expireTimeInMillis: Long, unknownExpireTime: Long)

    fun checkByBssid(bssid: String, ssid: String? = "")
    fun getByBssid(bssid: String): SsidInfoReadable

}

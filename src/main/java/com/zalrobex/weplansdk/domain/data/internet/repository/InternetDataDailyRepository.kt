/*
 * Stores timed internet consumption records of a caller-chosen type, which are added one at a time
 * and read back filtered by connection types and a millisecond time window.
 */
package com.zalrobex.weplansdk.domain.data.internet.repository

import com.zalrobex.weplansdk.domain.data.acquisition.model.Connection
import com.zalrobex.weplansdk.domain.data.internet.model.TimedInternetDataReadable

interface InternetDataDailyRepository<INTERNET: TimedInternetDataReadable> {
    fun addConsumption(internetData: INTERNET)
    fun getInternetDataByConnectionType(connectionTypes: List<Connection>, startMillis: Long, endMillis: Long): List<INTERNET>
}

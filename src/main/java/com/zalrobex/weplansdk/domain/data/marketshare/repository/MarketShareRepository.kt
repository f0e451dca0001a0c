/*
 * Declares access to installed-app market share records, filtered by install type, and marks when
 * they were last sent; sending itself comes from SendableRepository.
 */
package com.zalrobex.weplansdk.domain.data.marketshare.repository

import com.zalrobex.weplansdk.domain.data.marketshare.model.AppMarketShareReadable
import com.zalrobex.weplansdk.domain.send_data.repository.SendableRepository

internal interface MarketShareRepository: SendableRepository {

    fun getAppsInstalled(types: List<AppMarketShareReadable.InstallType>): List<AppMarketShareReadable>
    fun getAppsInstalledMap(types: List<AppMarketShareReadable.InstallType>): Map<Int, AppMarketShareReadable>

    fun updateLastSendData()
}

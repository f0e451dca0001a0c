package com.zalrobex.weplansdk.domain.data.app.repository

import com.zalrobex.weplansdk.domain.data.app.model.AppUsageReadable

/**
 * updateData accepts any AppUsageReadable, but reads return APP_USAGE, so implementations must
 * produce that type from what they store.
 */
interface AppUsageRepository<APP_USAGE : AppUsageReadable> {
    /**
     * Save apps usage data
     * @param appConsumptionMap is map of Int, out readable objects.
     */
    fun updateData(appConsumptionMap: Map<Int, out AppUsageReadable>)

    /**
     * Get data between [startMillis] and [endMillis]
     */
    fun getAppUsageList(startMillis: Long, endMillis: Long): List<APP_USAGE>

    /**
     * Get the map of app usage between [startMillis] and [endMillis]
     */
    fun getAppUsageMap(startMillis: Long, endMillis: Long): Map<Int, APP_USAGE>

    /**
     * Clear data on storage
     */
    fun clear()
}

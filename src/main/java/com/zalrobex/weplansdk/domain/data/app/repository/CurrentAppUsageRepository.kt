package com.zalrobex.weplansdk.domain.data.app.repository

/**
 * There is no time range here; currentAppUsage is read as a property rather than queried.
 */
interface CurrentAppUsageRepository<APP_USAGE : CurrentAppUsageRepository.AppUsage> {
    
    /**
     * Byte counts are Long because Int would overflow past about 2 GiB (2,147,483,647 bytes).
     */
    interface AppUsage {
        /**
         * The uid of the app we want to get data
         */
        val uid: Int
        val packageName: String
        val appName: String

        /**
         * The bytes sent
         */
        val bytesOut: Long

        /**
         * The bytes received
         */
        val bytesIn: Long

        /**
         * The time the app was in foreground
         */
        val usageTimeInMillis: Long

        /**
         * The times the app was in foreground
         */
        val launches: Int
    }

    /**
     * This method gets the current map of app usage
     */
    val currentAppUsage: Map<Int, APP_USAGE>
}

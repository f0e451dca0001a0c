/*
 * Caches one DataServiceManager: the context overload creates it on the first call and reuses it
 * afterwards, and the no-argument overload returns null until then.
 */
package com.zalrobex.weplansdk.service

import android.content.Context

object DataServiceCreator {

    private var dataService: DataServiceManager? = null

    fun getDataService(context: Context): DataServiceManager = dataService
            ?: DataServiceManager(context)
                    .also {
                        dataService = it
                    }

    fun getDataService(): DataServiceManager? = dataService
}

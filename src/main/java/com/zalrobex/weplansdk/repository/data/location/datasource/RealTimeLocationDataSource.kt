/*
 * Adds push delivery to the read-only source: listeners get each new fix once
 * updateLocationSettings starts updates.
 */
package com.zalrobex.weplansdk.repository.data.location.datasource

import com.zalrobex.weplansdk.domain.data.acquisition.model.LocationReadable
import com.zalrobex.weplansdk.domain.data.acquisition.model.LocationSettings

internal interface RealTimeLocationDataSource<LOCATION: LocationReadable>: LocationDataSource<LOCATION> {

    fun addListener(newLocationListener: (LOCATION) -> Unit)
    fun clearListeners()
    /**
     * When no argument is given, the default is read from the implementing instance at each call.
     */
    fun updateLocationSettings(locationSettings: LocationSettings = defaultLocationSettings)

    val defaultLocationSettings: LocationSettings
}

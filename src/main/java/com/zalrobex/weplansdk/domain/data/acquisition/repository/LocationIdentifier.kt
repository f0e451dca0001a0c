/*
 * Gives the last known location, which may be null, and the current location settings. It has
 * separate setters for the settings used with coverage and without it.
 */
package com.zalrobex.weplansdk.domain.data.acquisition.repository

import com.zalrobex.weplansdk.domain.data.acquisition.model.LocationReadable
import com.zalrobex.weplansdk.domain.data.acquisition.model.LocationSettings

interface LocationIdentifier {
    fun getLastKnownLocation(): LocationReadable?
    fun getCurrentLocationSettings(): LocationSettings
    fun updateCoverageLocationSettings(locationSettings: LocationSettings)
    fun updateNoCoverageLocationSettings(locationSettings: LocationSettings)
}

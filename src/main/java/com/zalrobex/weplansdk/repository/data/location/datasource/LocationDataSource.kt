/*
 * Read-only location source that pairs fused and network last fixes with their permission checks
 * and an availability flag.
 */
package com.zalrobex.weplansdk.repository.data.location.datasource

import com.zalrobex.weplansdk.domain.data.acquisition.model.LocationReadable

internal interface LocationDataSource<LOCATION: LocationReadable> {

    val fusedLastLocation: LOCATION?
    fun hasFusedLocationPermission(): Boolean

    val networkLastLocation: LOCATION?
    fun hasNetworkLocationPermission(): Boolean

    fun isAvailable(): Boolean
}

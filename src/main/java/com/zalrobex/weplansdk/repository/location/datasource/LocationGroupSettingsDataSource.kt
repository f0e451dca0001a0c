/*
 * Declares a store that returns the current location group settings and saves new ones.
 */
package com.zalrobex.weplansdk.repository.location.datasource

import com.zalrobex.weplansdk.domain.location.model.LocationGroupSettings

interface LocationGroupSettingsDataSource<T: LocationGroupSettings> {
    fun get(): T
    fun save(locationGroupSettings: LocationGroupSettings)
}

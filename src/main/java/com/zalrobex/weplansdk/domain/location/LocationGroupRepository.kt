package com.zalrobex.weplansdk.domain.location

import com.zalrobex.weplansdk.domain.location.model.LocationGroup
import com.zalrobex.weplansdk.domain.location.model.LocationGroupComplete
import com.zalrobex.weplansdk.domain.location.model.LocationGroupSettings
import com.zalrobex.weplansdk.domain.send_data.repository.SendableDataRepository

/**
 * The groups of locations (a place, with the Wi-Fi networks seen there) kept until they are sent,
 * and the remote settings that shape them.
 */
interface LocationGroupRepository : SendableDataRepository<LocationGroupComplete> {
    val settings: LocationGroupSettings
    fun updateSettings(settings: LocationGroupSettings)
    fun save(locationGroup: LocationGroup)
}

/*
 * Builds a PowerRepository wired to a DeviceScreenDataSource for the given context; each call to
 * create returns new instances of both.
 */
package com.zalrobex.weplansdk.repository.power

import android.content.Context

import com.zalrobex.weplansdk.domain.power.PowerRepository
import com.zalrobex.weplansdk.repository.power.datasource.DeviceScreenDataSource

class PowerRepositoryFactory {
    companion object {
        fun create(context: Context): PowerRepository {
            return PowerDataRepository(
                DeviceScreenDataSource(context))
        }
    }
}

/*
 * Exposes the screen state as a PowerRepository by reading it from the injected
 * DeviceScreenDataSource on each access, with no caching.
 */
package com.zalrobex.weplansdk.repository.power

import android.annotation.TargetApi
import android.os.Build

import com.zalrobex.weplansdk.domain.power.PowerRepository
import com.zalrobex.weplansdk.repository.power.datasource.DeviceScreenDataSource

class PowerDataRepository(
    private val deviceScreenDataSource: DeviceScreenDataSource
) : PowerRepository {

    @get:TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override val screenState: PowerRepository.ScreenState
        get() = deviceScreenDataSource.deviceScreenState
}

/*
 * Contract for any source that reports the current device screen state.
 */
package com.zalrobex.weplansdk.repository.power.datasource

import com.zalrobex.weplansdk.domain.power.PowerRepository

interface ScreenDataSource {
    val deviceScreenState: PowerRepository.ScreenState
}

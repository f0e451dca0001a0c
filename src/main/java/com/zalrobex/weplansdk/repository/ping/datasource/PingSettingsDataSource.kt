/*
 * Contract for reading and writing ping acquisition settings, where get may return null.
 */
package com.zalrobex.weplansdk.repository.ping.datasource

import com.zalrobex.weplansdk.domain.ping.repository.PingAcquisitionRepository

internal interface PingSettingsDataSource<out T: PingAcquisitionRepository.Settings> {
    fun get(): T?
    fun update(settings: PingAcquisitionRepository.Settings)
}

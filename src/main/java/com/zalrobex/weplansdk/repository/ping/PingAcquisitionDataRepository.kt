/*
 * Runs ping acquisitions, enforcing a ban window between successful ones and rejecting overlapping
 * calls. The last acquisition time starts from the newest stored ping and is refreshed whenever
 * get() returns a result. Settings come from the settings source, with the interface default as
 * fallback.
 */
package com.zalrobex.weplansdk.repository.ping

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.ping.model.PingInfo
import com.zalrobex.weplansdk.domain.ping.model.PingInfoSerializable
import com.zalrobex.weplansdk.domain.ping.repository.PingAcquisitionRepository
import com.zalrobex.weplansdk.repository.ping.datasource.PingAcquisitionDataSource
import com.zalrobex.weplansdk.repository.ping.datasource.PingDataSource
import com.zalrobex.weplansdk.repository.ping.datasource.PingSettingsDataSource

internal class PingAcquisitionDataRepository(
    private val acquisitionDataSource: PingAcquisitionDataSource<PingInfo>,
    private val settingsDataSource: PingSettingsDataSource<PingAcquisitionRepository.Settings>,
    private val pingDataSource: PingDataSource<PingInfoSerializable>
) : PingAcquisitionRepository {

    private var pingInProgress = false
    private var lastAcquisitionDate: WeplanDate

    init {
        val lastPing = pingDataSource.getLast()
        // Without a stored ping, the date is set one ban period in the past, so the window closes
        // right at construction and the first call can proceed.
        lastAcquisitionDate = lastPing?.dateStart ?: WeplanDateUtils.now().minusMinutes(getSettings().banTimeInMinutes)
    }

    /**
     * A null from the settings source falls back to the interface's default settings.
     */
    override fun getSettings(): PingAcquisitionRepository.Settings = settingsDataSource.get() ?: super.getSettings()

    override fun updateSettings(settings: PingAcquisitionRepository.Settings) {
        settingsDataSource.update(settings)
    }

    override fun get(url: String, count: Int, intervalInSeconds: Double): PingInfo? {
        if (pingInProgress) {
            Logger.Log.tag("Ping").info("Ping skipped due to ping already in progress")
            return null
        }

        val result =
            if (isBanned()) {
                pingInProgress = true
                acquisitionDataSource.get(url, count, intervalInSeconds)
            } else {
                Logger.Log.tag("Ping").info("Ping banned")
                null
            }

        // Only a non-null result restarts the ban window; with a 10-minute ban and a ping at
        // 12:00, a call at 12:05 returns null and one at 12:11 runs.
        result?.let {
            lastAcquisitionDate = WeplanDateUtils.now()
        }

        pingInProgress = false
        return result
    }

    // True once the ban time after the last acquisition has elapsed
    private fun isBanned(): Boolean {
        val banLimit = lastAcquisitionDate.plusMinutes(getSettings().banTimeInMinutes)
        return banLimit.isBeforeNow()
    }
}

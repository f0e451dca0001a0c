/*
 * Wires a PingAcquisitionRepository from concrete sources: a process-based acquisition source, a
 * preferences-backed settings store, and a SQLite ping store that receives the account extra data
 * supplier. The returned repository reads the newest stored ping at construction, so the SQLite
 * store must be usable when get() is called.
 */
package com.zalrobex.weplansdk.repository.ping

import android.content.Context
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.weplansdk.domain.ping.model.PingInfo
import com.zalrobex.weplansdk.domain.ping.model.PingInfoSerializable
import com.zalrobex.weplansdk.domain.ping.repository.PingAcquisitionRepository
import com.zalrobex.weplansdk.repository.datasource.sqlite.datasource.SqlPingDataSource
import com.zalrobex.weplansdk.repository.ping.datasource.PingAcquisitionDataSource
import com.zalrobex.weplansdk.repository.ping.datasource.PingDataSource
import com.zalrobex.weplansdk.repository.ping.datasource.PingSettingsDataSource
import com.zalrobex.weplansdk.repository.ping.datasource.PreferencesPingSettingsDataSource
import com.zalrobex.weplansdk.repository.ping.datasource.ProcessPingAcquisitionDataSource

class PingAcquisitionRepositoryFactory {
    companion object {
        fun get(
                context: Context,
                getExtraData: () -> AccountExtraDataReadable): PingAcquisitionRepository {

            val acquisitionDataSource: PingAcquisitionDataSource<PingInfo> = ProcessPingAcquisitionDataSource()
            val settingsDataSource: PingSettingsDataSource<PingAcquisitionRepository.Settings> =
                    PreferencesPingSettingsDataSource(context)
            // getExtraData is handed over as a function rather than a value, so it is not invoked
            // here.
            val pingDataSource: PingDataSource<PingInfoSerializable> = SqlPingDataSource(context, getExtraData)
            return PingAcquisitionDataRepository(acquisitionDataSource, settingsDataSource, pingDataSource)
        }
    }
}

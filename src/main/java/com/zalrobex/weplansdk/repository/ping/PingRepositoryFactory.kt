/*
 * Builds a PingRepository over a SQLite ping data source, with reads capped by the given
 * aggregation policy's data limit.
 */
package com.zalrobex.weplansdk.repository.ping

import android.content.Context
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.weplansdk.domain.controller.aggregation_policy.DataAggregationPolicy
import com.zalrobex.weplansdk.domain.ping.repository.PingRepository
import com.zalrobex.weplansdk.repository.datasource.sqlite.datasource.SqlPingDataSource

class PingRepositoryFactory {

    companion object {
        fun create(context: Context,
                   getExtraData: () -> AccountExtraDataReadable,
                   dataAggregationPolicy: DataAggregationPolicy): PingRepository {
            // Each call creates a fresh repository and SQLite data source; nothing is cached in
            // the companion.
            return PingDataRepository(
                    SqlPingDataSource(
                            context,
                            getExtraData
                    ),
                    dataAggregationPolicy
            )
        }
    }
}

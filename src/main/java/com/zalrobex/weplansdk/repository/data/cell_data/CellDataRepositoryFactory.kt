/*
 * Wires the cell data and cell identity repositories to their SQLite data sources for a given
 * Android context and aggregation policy.
 */
package com.zalrobex.weplansdk.repository.data.cell_data

import android.content.Context
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.weplansdk.domain.controller.aggregation_policy.DataAggregationPolicy
import com.zalrobex.weplansdk.domain.data.cell_data.repository.CellIdentityRepository
import com.zalrobex.weplansdk.repository.datasource.sqlite.datasource.SqlCellDataDataSource
import com.zalrobex.weplansdk.repository.datasource.sqlite.datasource.SqlCellIdentityDataSource
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.CellData

internal class CellDataRepositoryFactory {
    companion object {
        fun create(
            context: Context,
            getExtraData: () -> AccountExtraDataReadable,
            dataAggregationPolicy: DataAggregationPolicy
        ): CellDataRepository<CellData> {
            // The lambda reads relationLinePlanId from getExtraData each time the data source
            // invokes it, so the value is not fixed when the repository is built; showMessage
            // keeps its empty default.
            return CellDataRepository(
                dataAggregationPolicy = dataAggregationPolicy,
                cellDataSource = SqlCellDataDataSource(context) { getExtraData().relationLinePlanId }
            )
        }

        fun createCellIdentityRepository(
            context: Context,
            dataAggregationPolicy: DataAggregationPolicy
        ): CellIdentityRepository {
            // Shares the passed policy, whose granularity throttles how often identities are
            // stored.
            return CellIdentityDataRepository(
                cellDataIdentityDataSource = SqlCellIdentityDataSource(context),
                dataAggregationPolicy = dataAggregationPolicy
            )
        }
    }
}

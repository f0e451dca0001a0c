/*
 * Stores cell identities through a data source, throttled so a new one is kept only once the
 * aggregation granularity has passed since the last stored date, and returns them by invoking each
 * stored supplier.
 */
package com.zalrobex.weplansdk.repository.data.cell_data

import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.controller.aggregation_policy.DataAggregationPolicy
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.CellIdentity
import com.zalrobex.weplansdk.domain.data.cell_data.repository.CellIdentityRepository
import com.zalrobex.weplansdk.repository.data.cell_data.datasource.CellIdentityDataSource

internal class CellIdentityDataRepository(
    cellDataIdentityDataSource: CellIdentityDataSource<() -> CellIdentity>,
    private val dataAggregationPolicy: DataAggregationPolicy
) : CellIdentityRepository {

    private val dataSource = cellDataIdentityDataSource

    override fun add(cellIdentity: CellIdentity) {
        if (shouldAddCellIdentity()) {
            Logger.Log.info("Adding cell identity")
            dataSource.add(cellIdentity)
        } else {
            Logger.Log.info("No need to add cell identity")
        }
    }

    /**
     * With 60 minutes granularity and a last date of 10:00, an add at 10:30 is skipped and one at
     * 11:05 is stored.
     */
    private fun shouldAddCellIdentity(): Boolean {
        return dataSource.getLastDate()
            .plusMinutes(dataAggregationPolicy.getGranularityInMinutes())
            .isBeforeNow()
    }

    override fun get(): List<CellIdentity> {
        // Each stored entry is a function, called here to build the identity.
        return dataSource.getAll().map { it() }
    }

    override fun clear() {
        dataSource.clear()
    }

}

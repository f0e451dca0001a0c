package com.zalrobex.weplansdk.repository.battery

import android.content.Context
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.weplansdk.domain.controller.aggregation_policy.DataAggregationPolicy
import com.zalrobex.weplansdk.repository.datasource.sqlite.datasource.SqlBatteryDataSource
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.BatteryStatus

internal class BatteryStatusRepositoryFactory {
    companion object {

        @Suppress("UNCHECKED_CAST")
        fun get(context: Context,
                getExtraData: () -> AccountExtraDataReadable,
                dataAggregationPolicy: DataAggregationPolicy
        ): BatteryStatusDataRepository<BatteryStatus> {
            // The data source and the repository share the same supplier. It is called on each
            // use, so the current relationLinePlanId is read rather than one fixed at
            // construction.
            return BatteryStatusDataRepository(
                    SqlBatteryDataSource(context) { getExtraData().relationLinePlanId },
                    dataAggregationPolicy,
                    getExtraData
            )
        }
    }
}

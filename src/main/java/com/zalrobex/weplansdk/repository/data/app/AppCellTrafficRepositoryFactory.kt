/*
 * Connects the SQL traffic data source to the repository, both reading the account's extra data
 * lazily through lambdas. The data source gets the line plan id. The repository's send delay in
 * hours is that id modulo 23, which spreads lines over delays of 0 to 22 hours for non-negative
 * ids.
 */
package com.zalrobex.weplansdk.repository.data.app

import android.content.Context

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.weplansdk.domain.controller.aggregation_policy.DataAggregationPolicy
import com.zalrobex.weplansdk.domain.data.app.repository.AppCellTrafficRepository
import com.zalrobex.weplansdk.repository.datasource.sqlite.datasource.SqlAppCellTrafficDataSource
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AppCellTraffic

internal class AppCellTrafficRepositoryFactory {
    companion object {
        fun create(
            context: Context,
            getExtraData: () -> AccountExtraDataReadable,
            dataAggregationPolicy: DataAggregationPolicy
        ): AppCellTrafficRepository<AppCellTraffic>
            = SqlAppCellTrafficDataSource(context, { getExtraData().relationLinePlanId }).run {
                AppCellTrafficDataRepository(
                    this,
                    dataAggregationPolicy,
                    { getPlanBucket(getExtraData()) }
                )
            }

        /**
         * Example: plan id 50 gives 50 % 23 = 4 hours of delay.
         */
        private fun getPlanBucket(accountExtraDataReadable: AccountExtraDataReadable): Int = accountExtraDataReadable.relationLinePlanId % 23
    }
}

package com.zalrobex.weplansdk.repository.call

import android.content.Context
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.weplansdk.domain.call.acquisition.model.CallDataReadable
import com.zalrobex.weplansdk.domain.controller.aggregation_policy.DataAggregationPolicy
import com.zalrobex.weplansdk.repository.datasource.sqlite.datasource.SqlCallDataSource
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.Call

internal class CallRepositoryFactory {

    companion object {
        /**
         * getExtraData receives the call, so account extra data can be resolved for each call.
         */
        fun create(context: Context, 
                   getExtraData: (CallDataReadable) -> AccountExtraDataReadable,
                   dataAggregationPolicy: DataAggregationPolicy
        ): CallDataRepository<Call> {

            return CallDataRepository(
                SqlCallDataSource(
                    context = context,
                    getExtraData = getExtraData),
                dataAggregationPolicy = dataAggregationPolicy
            )
        }
    }
}

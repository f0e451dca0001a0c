package com.zalrobex.weplansdk.repository.call

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.call.acquisition.model.CallDataReadable
import com.zalrobex.weplansdk.domain.call.acquisition.model.CallDataSerializable
import com.zalrobex.weplansdk.domain.call.repository.CallRepository
import com.zalrobex.weplansdk.domain.controller.aggregation_policy.DataAggregationPolicy
import com.zalrobex.weplansdk.domain.controller.aggregation_policy.SendPolicy
import com.zalrobex.weplansdk.repository.call.datasource.CallDataSource

internal class CallDataRepository<CALL: CallDataSerializable>(
    private val callDataSource: CallDataSource<CALL>,
    private val dataAggregationPolicy: DataAggregationPolicy
) : CallRepository<CALL> {

    /**
     * Unlike battery data, no trailing window is held back. Each call is added whole, so
     * everything from epoch 0 up to now can be sent, capped by dataLimit.
     */
    override val unsentData: List<CALL> get() {
        return getData(
            startMillis = 0,
            endMillis = WeplanDateUtils.nowMillis())
    }

    override fun getData(startMillis: Long, endMillis: Long): List<CALL> {
        return callDataSource.getUnsentData(
            startMillis = startMillis,
            endMillis = endMillis,
            limit = dataAggregationPolicy.dataLimit
        )
    }

    override fun deleteData(data: List<CALL>) {
        callDataSource.deleteData(data)
    }

    override fun getFirstDate(): WeplanDate {
        val firstStoredCall = callDataSource.getFirst()

        // With nothing stored yet, the current time is returned.
        return firstStoredCall?.startDate ?: WeplanDateUtils.now()
    }

    override fun saveCallData(callData: CallDataReadable) {
        // Each call is stored as its own entry, with no aggregation by date.
        callDataSource.add(callData)
    }

    override fun getSendPolicy(): SendPolicy = dataAggregationPolicy
}

package com.zalrobex.weplansdk.domain.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.BuildConfig
import com.zalrobex.weplansdk.domain.controller.Kpi
import com.zalrobex.weplansdk.domain.controller.data_generator.DataCollaboratorsProvider
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable

/**
 * The SDK's state at the time it is built: the line, the SDK version and how the latest cell data
 * sync went.
 */
class Heartbeat(dataCollaboratorsProvider: DataCollaboratorsProvider) {

    @Expose @SerializedName("idRelationLinePlan")
    private val relationLinePlanId: Int = dataCollaboratorsProvider.getCurrentExtraData().relationLinePlanId

    @Expose @SerializedName("sdkVersion")
    private val sdkVersion: Int = BuildConfig.VERSION_CODE

    @Expose @SerializedName("timestamp")
    private val timestamp: Long = WeplanDateUtils.nowMillis()

    @Expose @SerializedName("cellData")
    private val cellDataSyncStatus: Kpi.Stats<CellDataReadable> =
        dataCollaboratorsProvider.getCellDataKpi().getLatestSyncStats(CellDataReadable::class.java)

    fun getCellDataSyncStatus(): Kpi.Stats<CellDataReadable> = cellDataSyncStatus
}

/*
 * Provides a KPI that produces no data of its own and only sends a heartbeat on sync. sync() runs
 * only when the current extra data is valid. It then builds a fresh Heartbeat, logs its cell-data
 * sync status and sends the heartbeat in the background with the syncPolicy current at that call.
 * The sender is created once and reused.
 */
package com.zalrobex.weplansdk.domain.controller.kpi

import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.api.model.Heartbeat
import com.zalrobex.weplansdk.domain.controller.Kpi
import com.zalrobex.weplansdk.domain.controller.aggregation_policy.DataAggregationPolicy
import com.zalrobex.weplansdk.domain.controller.data_generator.DataCollaboratorsProvider
import com.zalrobex.weplansdk.domain.controller.sync_policy.SyncPolicy
import com.zalrobex.weplansdk.domain.send_data.SendHeartBeat

class HeartbeatKpi(dataCollaboratorsProvider: DataCollaboratorsProvider): Kpi {
    
    override var syncPolicy: SyncPolicy = dataCollaboratorsProvider.getDefaultSyncPolicy()
    override var dataAggregationPolicy: DataAggregationPolicy = dataCollaboratorsProvider.getDefaultDataAggregatorPolicy()
    /**
     * A new Heartbeat is built on every sync, so the logged status is read fresh each time.
     */
    private val heartbeatProvider = {
        Heartbeat(dataCollaboratorsProvider)
    }
    private val sendHeartbeat by lazy { SendHeartBeat(dataCollaboratorsProvider) }
    /**
     * Evaluated on each sync(), so validity changes take effect at the next call without
     * rebuilding the KPI.
     */
    private val extraDataValidator = { dataCollaboratorsProvider.getCurrentExtraData().isValid }
    override fun generate() {
        //DO NOTHING
    }
    
    override fun sync() {
        if (extraDataValidator()) {
            Logger.info("Pum pum")
            // Used here only for logging; it does not affect whether the heartbeat is sent.
            val cellDataSyncStatus = heartbeatProvider.invoke().getCellDataSyncStatus()
            Logger.info("CellData -> Date: ${cellDataSyncStatus.getDate()}, Success: ${cellDataSyncStatus.wasSyncSuccessful()}, Connection: ${cellDataSyncStatus.getConnection()}, Count: ${cellDataSyncStatus.getLocalCount()}")
            // withSyncPolicy is applied on every call to the reused sender, so a reassigned
            // syncPolicy is used from the next sync.
            sendHeartbeat
                .withSyncPolicy(syncPolicy)
                .inBackground()
        }
    }
}

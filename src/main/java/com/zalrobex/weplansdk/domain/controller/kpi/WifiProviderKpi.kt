/*
 * Runs a BSSID check on each sync call, but only when the account's opt-in is valid. Generation
 * does nothing. The sync and aggregation policies start from the provider's defaults and can be
 * replaced through the Kpi properties.
 */
package com.zalrobex.weplansdk.domain.controller.kpi

import com.zalrobex.weplansdk.domain.controller.Kpi
import com.zalrobex.weplansdk.domain.controller.aggregation_policy.DataAggregationPolicy
import com.zalrobex.weplansdk.domain.controller.data_generator.DataCollaboratorsProvider
import com.zalrobex.weplansdk.domain.controller.data_generator.WifiDataGenerator
import com.zalrobex.weplansdk.domain.controller.sync_policy.SyncPolicy

class WifiProviderKpi(dataCollaboratorsProvider: DataCollaboratorsProvider): Kpi {
    
    override var syncPolicy: SyncPolicy = dataCollaboratorsProvider.defaultSyncPolicy
    override var dataAggregationPolicy: DataAggregationPolicy = dataCollaboratorsProvider.defaultDataAggregatorPolicy

    private val wifiDataGenerator: WifiDataGenerator = dataCollaboratorsProvider.wifiDataGenerator
    /**
     * Reads the opt-in on every call rather than once at construction, so later changes to the
     * account data take effect.
     */
    private val optInCheck: () -> Boolean = { dataCollaboratorsProvider.currentExtraData.isValidOptIn }

    override fun generate() {
        // Nothing, only check
    }

    override fun sync() {
        if (optInCheck()) {
            wifiDataGenerator.checkBssid()
        }
    }
}

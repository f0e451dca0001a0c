/*
 * Adapts plain lambdas into a Kpi: generate, sync and canSync each just invoke the function given
 * at construction, so a KPI can be built without subclassing.
 */
package com.zalrobex.weplansdk.domain.controller.kpi

import com.zalrobex.weplansdk.domain.controller.Kpi
import com.zalrobex.weplansdk.domain.controller.aggregation_policy.DataAggregationPolicy
import com.zalrobex.weplansdk.domain.controller.data_generator.DataCollaboratorsProvider
import com.zalrobex.weplansdk.domain.controller.sync_policy.SyncPolicy

class ActionKpi(
    dataCollaboratorsProvider: DataCollaboratorsProvider,
    val generateAction: () -> Unit = {},
    val syncAction: () -> Unit = {},
    val canSyncAction: () -> Boolean = { true }
) : Kpi {

    // Both policies start from the provider's defaults but stay reassignable; with the default
    // lambdas, generate and sync do nothing and canSync reports true.
    override var syncPolicy: SyncPolicy = dataCollaboratorsProvider.defaultSyncPolicy
    override var dataAggregationPolicy: DataAggregationPolicy = dataCollaboratorsProvider.defaultDataAggregatorPolicy

    override fun generate() = generateAction.invoke()
    override fun sync() = syncAction.invoke()
    override fun canSync(): Boolean = canSyncAction.invoke()
}

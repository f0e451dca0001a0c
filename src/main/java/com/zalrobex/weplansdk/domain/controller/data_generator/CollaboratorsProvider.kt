/*
 * Contract for a provider that hands out the SDK's collaborators. These are event sources typed as
 * DataGenerator, sync policies, aggregation policies, KPIs, a listener manager, a killer and a
 * network notification updater. Callers get each collaborator by name instead of building it, so
 * wiring lives in the implementation.
 */
package com.zalrobex.weplansdk.domain.controller.data_generator

import com.zalrobex.weplansdk.domain.controller.DataGenerator
import com.zalrobex.weplansdk.domain.controller.Killer
import com.zalrobex.weplansdk.domain.controller.Kpi
import com.zalrobex.weplansdk.domain.controller.NotificationUpdate
import com.zalrobex.weplansdk.domain.controller.aggregation_policy.DataAggregationPolicy
import com.zalrobex.weplansdk.domain.controller.sync_policy.SyncPolicy
import com.zalrobex.weplansdk.domain.listener.SdkListenerManager

interface CollaboratorsProvider {
    /**
     * Takes a callback to run after refreshing. When it runs, and on which thread, is up to the
     * implementation.
     */
    fun refreshToken(doAfter: () -> Unit)
    /**
     * Event-source getters. Whether each call returns a shared instance or a new one is decided by
     * the implementation.
     */
    fun getDataActionGenerator(): DataGenerator
    fun getScreenOnDataGenerator(): DataGenerator
    fun getScreenOffDataGenerator(): DataGenerator
    fun getPowerOnDataGenerator(): DataGenerator
    fun getPowerOffDataGenerator(): DataGenerator
    fun getScanWifiDataGenerator(): DataGenerator
    fun getCellInfoDataGenerator(): DataGenerator
    fun getSimDataGenerator(): DataGenerator
    fun getLocationDataGenerator(): DataGenerator
    fun getWifiDataGenerator(): DataGenerator
    fun getNetworkDataGenerator(): DataGenerator
    fun getCallDataGenerator(): DataGenerator
    fun getBatteryDataGenerator(): DataGenerator
    fun getUserRegisteredDataGenerator(): DataGenerator
    fun getAppsActionDataGenerator(): DataGenerator
    fun getMarketShareActionDataGenerator(): DataGenerator
    fun get30MinutesAfterRegisteringDataGenerator(): DataGenerator
    fun getCellDataSentEventDataGenerator(): DataGenerator
    fun getConnectivityDataGenerator(): DataGenerator
    fun getCoverageDataGenerator(): DataGenerator
    fun getTetheringDataGenerator(): DataGenerator
    fun getDataActivityDataGenerator(): DataGenerator
    fun getNetworkCoverageDataGenerator(): DataGenerator
    fun getWifiInfoDataGenerator(): DataGenerator
    /**
     * Sync policy getters, each returning a SyncPolicy.
     */
    fun getRemoteSyncPolicy(): SyncPolicy
    fun getFirst12HoursSyncPolicy(): SyncPolicy
    fun getWifiSyncPolicy(): SyncPolicy
    fun getSimRecordSyncPolicy(): SyncPolicy
    fun getNewSimSyncPolicy(): SyncPolicy
    fun getDefaultSyncPolicy(): SyncPolicy
    fun getAnySyncPolicy(): SyncPolicy
    /**
     * Aggregation policy getters. DailyDataAggregationPolicy and HourlyDataAggregationPolicy are
     * DataAggregationPolicy implementations with daily and hourly slots.
     */
    fun getDefaultDataAggregatorPolicy(): DataAggregationPolicy
    fun getDailyDataAggregatorPolicy(): DataAggregationPolicy
    fun getHourlyDataAggregatorPolicy(): DataAggregationPolicy
    /**
     * KPI getters; the listener manager, killer and notification updater follow the same on-demand
     * pattern.
     */
    fun getAppCellTrafficKpi(): Kpi
    fun getWifiProviderKpi(): Kpi
    fun getScanWifiSnapshotKpi(): Kpi
    fun getRegisterUserKpiAction(): Kpi
    fun getSimSync(): Kpi
    fun getCellDataKpi(): Kpi
    fun getVersionsKpi(): Kpi
    fun getCallKpi(): Kpi
    fun getLocationGroupKpi(): Kpi
    fun getSimRecordSync(): Kpi
    fun getPingKpi(): Kpi
    fun getRemoteSettingsUpdater(): Kpi
    fun getListenerManager(): SdkListenerManager
    fun getAppKiller(): Killer
    fun getMarketShareKpi(): Kpi
    fun getBatteryKpi(): Kpi
    fun getHeartbeatKpi(): Kpi
    fun getAppThroughputKpi(): Kpi
    fun getAppConsumptionKpi(): Kpi
    fun getNetworkNotification(): NotificationUpdate
}

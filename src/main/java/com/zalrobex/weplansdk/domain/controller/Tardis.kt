package com.zalrobex.weplansdk.domain.controller

import com.zalrobex.utils.logger.Logger
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.alarms.AlarmCreator
import com.zalrobex.weplansdk.domain.alarms.AlarmGenerator
import com.zalrobex.weplansdk.domain.controller.data_generator.DataCollaboratorsProvider

/**
 * Joins the SDK's events to its jobs: each generator's new data (a cell, a connection, the
 * battery, a SIM, a scan, a registration, an alarm) makes the KPIs that depend on it gather, and
 * the alarms make them send what their sync policies allow.
 */
internal class Tardis(provider: DataCollaboratorsProvider, alarms: AlarmCreator) {

    init {
        with(provider) {
            // Snapshots
            val cellData = listOf(getCellDataKpi(), getAppCellTrafficKpi())
            getCellInfoDataGenerator().addCallback { generate(getCellDataKpi(), getRemoteSettingsUpdater()) }
            getConnectivityDataGenerator().addCallback {
                generate(cellData)
                getNetworkNotification().updateNotification()
                sync(getWifiProviderKpi())
            }
            listOf(
                getCoverageDataGenerator(), getNetworkCoverageDataGenerator(), getTetheringDataGenerator(),
                getScreenOnDataGenerator(), getScreenOffDataGenerator(), getPowerOnDataGenerator(),
                getPowerOffDataGenerator(), getDataActionGenerator()
            ).forEach { it.addCallback { generate(cellData) } }
            getDataActivityDataGenerator().addCallback { generate(getAppThroughputKpi()) }
            getAppsActionDataGenerator().addCallback { generate(getAppConsumptionKpi(), getAppCellTrafficKpi()) }
            getBatteryDataGenerator().addCallback { generate(getBatteryKpi()) }
            getScanWifiDataGenerator().addCallback { generate(getScanWifiSnapshotKpi()) }
            getWifiInfoDataGenerator().addCallback { sync(getWifiProviderKpi()) }
            getLocationDataGenerator().addCallback { generate(getLocationGroupKpi()) }
            getCallDataGenerator().addCallback { generate(getCallKpi()) }
            getSimDataGenerator().addCallback { sync(getSimSync(), getSimRecordSync()) }
            getMarketShareActionDataGenerator().addCallback { generate(getMarketShareKpi()); sync(getMarketShareKpi()) }

            // A new user: its SIMs, versions and settings go to the API at once, and everything
            // else 30 minutes later
            getUserRegisteredDataGenerator().addCallback {
                alarms.createCustomAlarm(WeplanDate().plusMinutes(30), get30MinutesAfterRegisteringDataGenerator() as AlarmGenerator)
                sync(getSimSync(), getSimRecordSync(), getVersionsKpi(), getRemoteSettingsUpdater(), getHeartbeatKpi())
            }
            get30MinutesAfterRegisteringDataGenerator().addCallback { syncAll(provider) }

            // Alarms
            alarms.alarmMinutelyGenerator.enable()
            alarms.alarmMinutelyGenerator.addCallback { generate(getPingKpi()) }
            alarms.alarm15MinGenerator.addCallback {
                generate(getCellDataKpi(), getAppCellTrafficKpi(), getBatteryKpi(), getScanWifiSnapshotKpi(), getRemoteSettingsUpdater())
            }
            alarms.alarmPreDayGenerator.addCallback { generate(cellData + getAppConsumptionKpi()) }
            alarms.alarmHourlyGenerator.addCallback { refreshToken { syncAll(provider) } }
            alarms.alarmDailyGenerator.addCallback {
                sync(getVersionsKpi(), getSimSync(), getSimRecordSync(), getWifiProviderKpi())
                getAppKiller().killApps()
            }
            alarms.alarmMonthlyGenerator.addCallback { generate(getMarketShareKpi()); sync(getMarketShareKpi()) }
        }
        Logger.Log.info("Tardis ready")
    }

    private fun syncAll(provider: DataCollaboratorsProvider) = with(provider) {
        sync(
            getRemoteSettingsUpdater(), getHeartbeatKpi(), getCellDataKpi(), getAppCellTrafficKpi(),
            getBatteryKpi(), getScanWifiSnapshotKpi(), getLocationGroupKpi(), getPingKpi(), getCallKpi(),
            getAppConsumptionKpi(), getAppThroughputKpi(), getSimRecordSync()
        )
    }

    private fun generate(vararg kpis: Kpi) = generate(kpis.toList())

    /**
     * One KPI's failure does not keep the others from running.
     */
    private fun generate(kpis: List<Kpi>) = kpis.forEach { kpi ->
        run(kpi, "generate") { kpi.generate() }
    }

    private fun sync(vararg kpis: Kpi) = kpis.forEach { kpi ->
        run(kpi, "sync") { kpi.sync() }
    }

    private fun run(kpi: Kpi, job: String, block: () -> Unit) {
        try {
            block()
        } catch (e: Exception) {
            Logger.Log.error(e, "Error in $job of ${kpi.javaClass.simpleName}")
        }
    }
}

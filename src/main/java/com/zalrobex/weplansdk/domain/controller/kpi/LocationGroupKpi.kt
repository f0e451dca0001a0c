package com.zalrobex.weplansdk.domain.controller.kpi

import android.location.Location
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.controller.Kpi
import com.zalrobex.weplansdk.domain.controller.aggregation_policy.DataAggregationPolicy
import com.zalrobex.weplansdk.domain.controller.data_generator.DataCollaboratorsProvider
import com.zalrobex.weplansdk.domain.controller.sync_policy.SyncPolicy
import com.zalrobex.weplansdk.domain.data.acquisition.model.LocationReadable
import com.zalrobex.weplansdk.domain.data.acquisition.model.scanwifi.ScanWifiData
import com.zalrobex.weplansdk.domain.data.acquisition.repository.LocationIdentifier
import com.zalrobex.weplansdk.domain.data.acquisition.repository.ScanWifiIdentifier
import com.zalrobex.weplansdk.domain.location.LocationGroupRepository
import com.zalrobex.weplansdk.domain.location.model.LocationGroup
import com.zalrobex.weplansdk.domain.location.model.LocationGroupComplete
import com.zalrobex.weplansdk.domain.send_data.SyncData
import com.zalrobex.weplansdk.repository.location.LocationGroupRepositoryFactory
import kotlin.math.max
import kotlin.math.min

/**
 * Groups the device's locations by place. Each new location (accurate enough for the settings,
 * with a valid opt-in) joins the open group while it lies within the settings' distance of the
 * group's location; one farther away closes the group, which is stored with the Wi-Fi networks
 * seen there, and opens the next. Sync sends the stored groups.
 */
class LocationGroupKpi(dataCollaboratorsProvider: DataCollaboratorsProvider) : Kpi {

    override var syncPolicy: SyncPolicy = dataCollaboratorsProvider.defaultSyncPolicy
    override var dataAggregationPolicy: DataAggregationPolicy = dataCollaboratorsProvider.defaultDataAggregatorPolicy

    private val extraDataSupplier = { dataCollaboratorsProvider.currentDataExtraData }
    private val locationIdentifier: LocationIdentifier = dataCollaboratorsProvider.locationDataGenerator
    private val scanWifiIdentifier: ScanWifiIdentifier = dataCollaboratorsProvider.scanWifiDataGenerator

    private val locationGroupRepository: LocationGroupRepository by lazy {
        LocationGroupRepositoryFactory.create(dataCollaboratorsProvider.context, extraDataSupplier, dataAggregationPolicy)
    }

    private var currentGroup: CurrentLocationGroup? = null

    private val syncDataProvider = {
        SyncData(
            send = { locationGroupList: List<LocationGroupComplete> ->
                dataCollaboratorsProvider.sdkDataApiCalls.sendLocationGroup(locationGroupList)
            },
            repository = locationGroupRepository,
            syncPolicy = syncPolicy,
            preferencesManager = dataCollaboratorsProvider.preferencesManager,
            name = "locationGroup"
        )
    }

    override fun generate() {
        val location = locationIdentifier.getLastKnownLocation() ?: return
        val settings = locationGroupRepository.settings
        if (!extraDataSupplier().isValidOptIn || location.accuracy > settings.maxAccuracy) return
        val group = currentGroup
        if (group != null && group.distanceTo(location) <= group.limitInMeters) {
            group.add(location, scanWifiIdentifier.getScanWifiList())
        } else {
            group?.let { locationGroupRepository.save(it) }
            currentGroup = CurrentLocationGroup(location, settings.groupDistanceLimit, scanWifiIdentifier.getScanWifiList())
        }
    }

    override fun sync() {
        syncDataProvider().inBackground()
    }

    /**
     * The open group: its location is the most accurate one seen (the sample), the distances are
     * those of the later locations to it, and each network keeps its strongest scan.
     */
    private class CurrentLocationGroup(
        first: LocationReadable,
        override val limitInMeters: Int,
        scans: List<ScanWifiData>
    ) : LocationGroup {
        override val dateStart: WeplanDate = WeplanDateUtils.now()
        override var dateSample: WeplanDate = dateStart
        override var dateEnd: WeplanDate = dateStart
        override var location: LocationReadable = first
        override var eventCount: Int = 1
        override var maxDistance: Float = 0f
        override var minDistance: Float = 0f
        private val scans = mutableMapOf<String, ScanWifiData>().also { addScans(it, scans) }
        override val scanWifiList: List<ScanWifiData> get() = scans.values.toList()

        fun distanceTo(other: LocationReadable): Float = FloatArray(1).also {
            Location.distanceBetween(location.latitude, location.longitude, other.latitude, other.longitude, it)
        }[0]

        fun add(other: LocationReadable, newScans: List<ScanWifiData>) {
            val distance = distanceTo(other)
            minDistance = if (eventCount == 1) distance else min(minDistance, distance)
            maxDistance = max(maxDistance, distance)
            eventCount++
            dateEnd = WeplanDateUtils.now()
            if (other.accuracy < location.accuracy) {
                location = other
                dateSample = dateEnd
            }
            addScans(scans, newScans)
        }

        private fun addScans(scans: MutableMap<String, ScanWifiData>, newScans: List<ScanWifiData>) = newScans.forEach {
            if (it.rssi > (scans[it.BSSID]?.rssi ?: Int.MIN_VALUE)) scans[it.BSSID] = it
        }
    }
}

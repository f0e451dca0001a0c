package com.zalrobex.weplansdk.domain.controller.data_generator

import android.content.Context
import com.zalrobex.weplansdk.domain.controller.DataGenerator
import com.zalrobex.weplansdk.domain.data.acquisition.model.Coverage
import com.zalrobex.weplansdk.domain.data.acquisition.model.LocationReadable
import com.zalrobex.weplansdk.domain.data.acquisition.model.LocationSettings
import com.zalrobex.weplansdk.domain.data.acquisition.repository.CoverageIdentifier
import com.zalrobex.weplansdk.domain.data.acquisition.repository.LocationIdentifier
import com.zalrobex.weplansdk.repository.data.location.datasource.GoogleApiLocationDataSource
import com.zalrobex.weplansdk.repository.data.location.datasource.LocationManagerDataSource

/**
 * The device's location: the fused provider's updates (each one notifies the callbacks), asked
 * for with the settings of the current coverage (the remote settings give one set with coverage
 * and one without), and the system's last known location when the fused provider has none yet.
 */
internal class LocationDataGenerator(
    context: Context,
    private val coverageIdentifier: CoverageIdentifier
) : DataGenerator, LocationIdentifier {

    override val callbackList: MutableList<() -> Unit> = mutableListOf()

    private val realTimeDataSource = GoogleApiLocationDataSource(context)
    private val lastLocationDataSource = LocationManagerDataSource(context)

    private var coverageSettings: LocationSettings = realTimeDataSource.defaultLocationSettings
    private var noCoverageSettings: LocationSettings = realTimeDataSource.defaultLocationSettings

    fun start() {
        realTimeDataSource.addListener { notifyNewData() }
        realTimeDataSource.updateLocationSettings(getCurrentLocationSettings())
    }

    fun stop() {
        realTimeDataSource.clearListeners()
    }

    override fun getLastKnownLocation(): LocationReadable? =
        realTimeDataSource.fusedLastLocation
            ?: lastLocationDataSource.fusedLastLocation
            ?: lastLocationDataSource.networkLastLocation

    override fun getCurrentLocationSettings(): LocationSettings =
        if (coverageIdentifier.getCurrentCoverage() == Coverage.COVERAGE_ON) coverageSettings else noCoverageSettings

    override fun updateCoverageLocationSettings(locationSettings: LocationSettings) {
        coverageSettings = locationSettings
        realTimeDataSource.updateLocationSettings(getCurrentLocationSettings())
    }

    override fun updateNoCoverageLocationSettings(locationSettings: LocationSettings) {
        noCoverageSettings = locationSettings
        realTimeDataSource.updateLocationSettings(getCurrentLocationSettings())
    }
}

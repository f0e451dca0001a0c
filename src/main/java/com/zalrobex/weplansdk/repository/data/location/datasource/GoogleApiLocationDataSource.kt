/*
 * Connects the Google Play services fused location client to the SDK's real-time location
 * interface. Callers register listeners, then call updateLocationSettings, which swaps any active
 * request for one built from LocationSettings. The lazily created callback then caches each fix
 * and the moment it arrived, sends it to every listener as a WrappedLocation, and tracks whether
 * location is available. fusedLastLocation only reads that cache, so it stays null until the first
 * result arrives. clearListeners drops the listeners and also stops updates.
 */
package com.zalrobex.weplansdk.repository.data.location.datasource

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.support.v4.app.ActivityCompat
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.data.acquisition.model.LocationSettings
import com.zalrobex.weplansdk.domain.data.acquisition.model.LocationSettings.LocationPriority
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

internal class GoogleApiLocationDataSource(
    private val context: Context
) : RealTimeLocationDataSource<WrappedLocation> {

    /**
     * Written only by the callback, and every result overwrites it, even one that carries no
     * location.
     */
    private var lastLocation: Location? = null
    private val fusedLocationClient: FusedLocationProviderClient? = LocationServices.getFusedLocationProviderClient(context)
    /**
     * Holds the time the fix was delivered, not the fix's own timestamp; nothing resets it when
     * lastLocation goes back to null.
     */
    private var locationDate: WeplanDate? = null

    override val fusedLastLocation: WrappedLocation?
        get() {
            // The age is only logged; a stale cached fix is still returned.
            lastLocation?.let {
                val elapsedTime = millisSinceLastLocation
                Logger.info("Elapsed time since location was cached: $elapsedTime")

                return WrappedLocation(it)
            }

            return null
        }

    /**
     * Gives 0 before any fix is received; a fix delivered at 10 000 ms and read at 12 500 ms gives
     * 2500.
     */
    private val millisSinceLastLocation: Long
        get() = locationDate?.let { WeplanDateUtils.nowMillis() - it.millis } ?: 0

    /**
     * Always null, because this source never keeps a network fix.
     */
    override val networkLastLocation: WrappedLocation?
        get() = null

    override fun hasFusedLocationPermission(): Boolean {
        return ActivityCompat.checkSelfPermission(
            context.applicationContext,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    override fun hasNetworkLocationPermission(): Boolean {
        return ActivityCompat.checkSelfPermission(
            context.applicationContext,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Either permission is enough to start updates; the requested priority is not lowered when
     * only coarse access is granted.
     */
    private val hasAnyLocationPermission: Boolean
        get() {
            return hasNetworkLocationPermission() || hasFusedLocationPermission()
        }

    /**
     * Starts false and changes only on availability reports; a null report counts as unavailable.
     */
    private var locationAvailable: Boolean = false
    override fun isAvailable(): Boolean = locationAvailable

    /**
     * A listener added twice is called twice for each fix.
     */
    private val listeners = mutableListOf<(WrappedLocation) -> Unit>()
    override fun addListener(newLocationListener: (WrappedLocation) -> Unit) {
        listeners.add(newLocationListener)
    }

    override fun clearListeners() {
        listeners.clear()
        // Updates stay stopped after this, so listeners added later get nothing until
        // updateLocationSettings runs again.
        fusedLocationClient?.removeLocationUpdates(locationCallback)
    }

    /**
     * The suppression depends on the permission check below; with neither permission the call does
     * nothing and any existing request keeps running.
     */
    @SuppressLint("MissingPermission")
    override fun updateLocationSettings(locationSettings: LocationSettings) {
        if (hasAnyLocationPermission) {
            fusedLocationClient?.run {
                // Removing first leaves a single active request, so each call replaces the earlier
                // settings instead of adding a second stream to the same callback.
                removeLocationUpdates(locationCallback)
                // A null looper makes the client deliver on the calling thread's Looper, so this
                // must be called from a thread that has one.
                requestLocationUpdates(locationSettings.toLocationRequest(),
                    locationCallback,
                    null)
            }
        }
    }

    /**
     * Every read builds a new object around a fresh LocationRequest, so it reports the library
     * defaults, except that expiration is forced to Long.MAX_VALUE and sdkIntervalInMillis copies
     * interval.
     */
    override val defaultLocationSettings: LocationSettings
        get() = object : LocationSettings {
            // Exposes the values of a freshly created LocationRequest
            private val locationRequest: LocationRequest = LocationRequest.create()

            override val priority: LocationPriority
                get() = locationRequest.toLocationPriority()

            override val minIntervalInMillis: Long
                get() = locationRequest.fastestInterval

            override val intervalInMillis: Long
                get() = locationRequest.interval

            override val maxWaitTime: Long
                get() = locationRequest.maxWaitTime

            override val expirationDurationInMillis: Long
                get() = Long.MAX_VALUE

            override val sdkIntervalInMillis: Long
                get() = intervalInMillis

            override val maxEvents: Int
                get() = locationRequest.numUpdates

            // Any priority code not listed falls back to NoPower.
            private fun LocationRequest.toLocationPriority(): LocationPriority {
                return when (priority) {
                    LocationRequest.PRIORITY_HIGH_ACCURACY -> LocationPriority.HighAccuracy
                    LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY -> LocationPriority.BalancedPowerAccuracy
                    LocationRequest.PRIORITY_LOW_POWER -> LocationPriority.LowPower
                    LocationRequest.PRIORITY_NO_POWER -> LocationPriority.NoPower
                    else -> LocationPriority.NoPower
                }
            }
        }

    /**
     * sdkIntervalInMillis has no LocationRequest field and is not carried over.
     */
    private fun LocationSettings.toLocationRequest(): LocationRequest {
        return LocationRequest.create().apply {
            priority = toPriorityValue(this@toLocationRequest.priority)
            interval = this@toLocationRequest.intervalInMillis
            fastestInterval = this@toLocationRequest.minIntervalInMillis
            maxWaitTime = this@toLocationRequest.maxWaitTime
            numUpdates = this@toLocationRequest.maxEvents
            setExpirationDuration(this@toLocationRequest.expirationDurationInMillis)
        }
    }

    /**
     * The when covers every LocationPriority, so a new priority needs a branch here and one in
     * toLocationPriority.
     */
    private fun toPriorityValue(priority: LocationPriority): Int {
        return when (priority) {
            LocationPriority.BalancedPowerAccuracy -> {
                LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
            }
            LocationPriority.HighAccuracy -> {
                LocationRequest.PRIORITY_HIGH_ACCURACY
            }
            LocationPriority.LowPower -> {
                LocationRequest.PRIORITY_LOW_POWER
            }
            LocationPriority.NoPower -> {
                LocationRequest.PRIORITY_NO_POWER
            }
        }
    }

    /**
     * Lazy creation makes requests and removals use the same instance, which removeLocationUpdates
     * needs in order to match the request.
     */
    private val locationCallback: LocationCallback by lazy {
        object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult?) {
                super.onLocationResult(locationResult)
                // A result without a location sets this to null, and fusedLastLocation then
                // returns null.
                lastLocation = locationResult?.lastLocation
                Logger.info("New Location available!!!!!")
                lastLocation?.let {
                    // Records the delivery time, so millisSinceLastLocation measures how old the
                    // cache is rather than how old the fix is.
                    locationDate = WeplanDateUtils.now()
                    val location = WrappedLocation(it)
                    // Every listener gets the same WrappedLocation instance, in the order it was
                    // registered.
                    for (listener in listeners) {
                        listener.invoke(location)
                    }
                }
            }

            override fun onLocationAvailability(locationAvailability: LocationAvailability?) {
                super.onLocationAvailability(locationAvailability)
                locationAvailable = locationAvailability?.isLocationAvailable ?: false
            }
        }
    }
}

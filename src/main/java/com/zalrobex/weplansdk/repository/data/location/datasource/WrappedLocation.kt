/*
 * Adapts an Android Location to LocationReadable. Position, speed and accuracy are read from the
 * wrapped object on each access, but elapsedTimeInMillis is fixed when the wrapper is built. It is
 * the wall-clock gap from Location.time to that moment, so a fix wrapped 1500 ms after it was
 * taken reports 1500 and keeps reporting it afterward.
 */
package com.zalrobex.weplansdk.repository.data.location.datasource

import android.location.Location
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.data.acquisition.model.LocationReadable

internal class WrappedLocation(private val location: Location) : LocationReadable {

    override val latitude: Double
        get() = location.latitude

    override val longitude: Double
        get() = location.longitude

    override val altitude: Double
        get() = location.altitude

    override val speedInMetersPerSecond: Float
        get() = location.speed

    override val accuracy: Float
        get() = location.accuracy

    // Computed once, when the location is wrapped
    override val elapsedTimeInMillis: Long =
        WeplanDateUtils.nowMillis() - WeplanDate(location.time).millis

    /**
     * These flags tell whether the matching values mean anything; for example, accuracy reads 0
     * when hasAccuracy is false.
     */
    override fun hasAccuracy(): Boolean = location.hasAccuracy()

    override fun hasSpeed(): Boolean = location.hasSpeed()

    override fun hasAltitude(): Boolean = location.hasAltitude()
}

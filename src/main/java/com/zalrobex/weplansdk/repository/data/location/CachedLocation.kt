package com.zalrobex.weplansdk.repository.data.location

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.data.acquisition.model.LocationReadable

/**
 * Wraps a LocationReadable, and offers a custom elapsedTimeInMillis. It assumes the
 * time when the object was created as zero, handling elapsedTimeInMillis from there.
 */
open class CachedLocation(private val location: LocationReadable) : LocationReadable {

    val creationDate: WeplanDate = WeplanDateUtils.now()
    /**
     * Stays zero until adjustCachedTime is first called.
     */
    private var cachedTimeOffset = 0L
    /**
     * This value only moves when adjustCachedTime runs, not on each read.
     */
    override val elapsedTimeInMillis: Long
        get() = location.elapsedTimeInMillis + cachedTimeOffset

    /**
     * Calls don't accumulate: created at 1000 ms and adjusted at 1500 then 1800 ms, the offset
     * becomes 500 then 800, not 1300.
     */
    fun adjustCachedTime() {
        // We need nowMillis to create next offset from creation time, not from last offset applied
        cachedTimeOffset = WeplanDateUtils.nowMillis() - creationDate.millis
    }

    override val accuracy: Float
        get() = location.accuracy
    override val altitude: Double
        get() = location.altitude
    override val latitude: Double
        get() = location.latitude
    override val longitude: Double
        get() = location.longitude
    override val speedInMetersPerSecond: Float
        get() = location.speedInMetersPerSecond

    override fun hasAccuracy(): Boolean = location.hasAccuracy()
    override fun hasAltitude(): Boolean = location.hasAltitude()
    override fun hasSpeed(): Boolean = location.hasSpeed()
    override fun isValid(): Boolean = location.isValid()
    override fun toJsonString(): String = location.toJsonString()
}

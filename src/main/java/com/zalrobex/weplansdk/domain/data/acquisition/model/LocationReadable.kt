/*
 * Read-only location sample that can be turned into JSON and read back through
 * SerializerSingleton, always using LocationReadable as the declared type.
 */
package com.zalrobex.weplansdk.domain.data.acquisition.model

import com.zalrobex.weplansdk.domain.SerializerSingleton

interface LocationReadable {

    fun toJsonString(): String = SerializerSingleton.toJsonString(this, LocationReadable::class.java)

    companion object {
        fun fromJsonString(jsonString: String): LocationReadable =
                SerializerSingleton.fromJsonString<LocationReadable>(
                        jsonString,
                        LocationReadable::class.java)
    }

    val longitude: Double
    val latitude: Double
    val elapsedTimeInMillis: Long
    val accuracy: Float
    val speedInMetersPerSecond: Float
    val altitude: Double

    fun hasAccuracy(): Boolean
    fun hasSpeed(): Boolean
    fun hasAltitude(): Boolean

    /**
     * Valid only while elapsedTimeInMillis is under 120000, e.g. 119999 passes and 120000 fails.
     */
    fun isValid(): Boolean {
        return elapsedTimeInMillis < 120000L
    }

}

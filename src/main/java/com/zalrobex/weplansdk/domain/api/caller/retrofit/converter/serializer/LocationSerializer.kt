/*
 * Converts device locations to and from JSON. Latitude, longitude and elapsed time are always
 * written, while altitude, speed and accuracy appear only when the source reports them. Reading
 * back records which keys were present, so the has- checks reproduce the same optional set.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.data.acquisition.model.LocationReadable
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class LocationSerializer : JsonDeserializer<LocationReadable>, JsonSerializer<LocationReadable> {

    override fun serialize(src: LocationReadable,
                           typeOfSrc: Type,
                           context: JsonSerializationContext): JsonElement {

        with(JsonObject()) {
            addProperty("latitude", src.latitude)
            addProperty("longitude", src.longitude)
            addProperty("elapsedTime", src.elapsedTimeInMillis)
            if (src.hasAltitude()) {
                addProperty("altitude", src.altitude)
            }
            if (src.hasSpeed()) {
                addProperty("speed", src.speedInMetersPerSecond)
            }
            if (src.hasAccuracy()) {
                addProperty("accuracy", src.accuracy)
            }
            // This return leaves serialize itself, because a return inside with exits the
            // enclosing function.
            return this
        }
    }

    override fun deserialize(json: JsonElement,
                             typeOfT: Type,
                             context: JsonDeserializationContext): LocationReadable {

        // Input that is not a JSON object throws ClassCastException.
        return JsonLocationReadable(json as JsonObject)
    }

    /**
     * Every value is read once at construction, and a missing latitude, longitude or elapsedTime
     * becomes zero. For example, {"latitude":1.5,"longitude":2.0} gives altitude 0.0 with
     * hasAltitude false and elapsedTimeInMillis 0.
     */
    private class JsonLocationReadable(jsonObject: JsonObject) : LocationReadable {
        override val latitude: Double = jsonObject.get("latitude")?.asDouble ?: 0.0
        override val longitude: Double = jsonObject.get("longitude")?.asDouble ?: 0.0
        /**
         * Presence of the key, not its value, sets the flag, so an altitude of 0.0 sent in JSON
         * still reports hasAltitude true.
         */
        private val altitudeAvailable: Boolean = jsonObject.has("altitude")
        override val altitude: Double = if (altitudeAvailable) {jsonObject.get("altitude")?.asDouble ?: 0.0} else {0.0}
        private val speedAvailable: Boolean = jsonObject.has("speed")
        override val speedInMetersPerSecond = if (speedAvailable) {jsonObject.get("speed")?.asFloat ?: 0.0f} else {0.0f}
        private val accuracyAvailable: Boolean = jsonObject.has("accuracy")
        override val accuracy = if (accuracyAvailable) {jsonObject.get("accuracy")?.asFloat ?: 0.0f} else {0.0f}
        override val elapsedTimeInMillis: Long = jsonObject.get("elapsedTime")?.asLong ?: 0L

        override fun hasAccuracy(): Boolean {
            return accuracyAvailable
        }
        override fun hasSpeed(): Boolean {
            return speedAvailable
        }
        override fun hasAltitude(): Boolean {
            return altitudeAvailable
        }
    }
}

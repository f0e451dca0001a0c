/*
 * Converts cell readings to and from Gson JSON trees, using the key names in Field. serialize
 * writes cellId and the numeric type, then picks the concrete identity and signal-strength classes
 * from that type through getCellIdentityClass and getSignalStrengthClass, so Gson uses the adapter
 * for that class. deserialize works lazily: it keeps the JsonObject inside a DeserializedCellData,
 * which parses identity, signal strength and location only on first read. When cellId is absent,
 * deserialize returns UnknownCellData instead. The companion helpers apply the same type-to-class
 * mapping for callers that store these parts as separate JSON strings.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.ConverterFactory
import com.zalrobex.weplansdk.domain.data.acquisition.model.LocationReadable
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.CdmaCellIdentity
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.CellIdentity
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.GsmCellIdentity
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.LteCellIdentity
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.WcdmaCellIdentity
import com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength.CdmaSignalStrength
import com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength.CellSignalStrength
import com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength.GsmSignalStrength
import com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength.LteSignalStrength
import com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength.WcdmaSignalStrength
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class CellDataSerializer: JsonDeserializer<CellDataReadable>, JsonSerializer<CellDataReadable> {

    /**
     * JSON key names. serialize writes under them and DeserializedCellData reads the same keys, so
     * renaming one changes the format in both directions.
     */
    object Field {
        val CELL_ID = "cellId"
        val TYPE = "type"
        val IDENTITY = "identity"
        val SIGNAL_STRENGTH = "signalStrength"
        val USER_LOCATION = "userLocation"
    }

    companion object {

        /**
         * One serializer from ConverterFactory, created when the companion is first used and then
         * shared by all the string helpers below.
         */
        private val serializer = ConverterFactory.getSerializer()

        /**
         * The concrete class is resolved from cellType first, so the same JSON text becomes a
         * GsmCellIdentity for GSM and an LteCellIdentity for LTE.
         */
        fun getCellIdentityFromJson(cellType: CellDataReadable.Type, cellIdentity: String?): CellIdentity {
            return serializer.deserialize(
                cellIdentity,
                getCellIdentityClass(cellType)
            )
        }

        fun getJsonFromCellIdentity(cellType: CellDataReadable.Type, cellIdentity: CellIdentity?): String {
            return serializer.serialize(
                cellIdentity,
                getCellIdentityClass(cellType)
            )
        }

        fun getCellSignalStrengthFromJson(cellType: CellDataReadable.Type, cellSignalStrength: String?): CellSignalStrength {
            return serializer.deserialize(
                cellSignalStrength,
                getSignalStrengthClass(cellType)
            )
        }

        fun getJsonFromCellSignalStrength(cellType: CellDataReadable.Type, cellSignalStrength: CellSignalStrength?): String {
            return serializer.serialize(
                cellSignalStrength,
                getSignalStrengthClass(cellType)
            )
        }

        fun getLocationFromJson(location: String?): LocationReadable {
            return serializer.deserialize(
                location,
                LocationReadable::class.java
            )
        }

        fun getJsonFromLocation(location: LocationReadable?): String {
            return serializer.serialize(
                location,
                LocationReadable::class.java
            )
        }

        /**
         * Any type outside the four listed, such as UNKNOWN, maps to the base CellIdentity class.
         * getSignalStrengthClass below follows the same rule for signal strengths.
         */
        fun getCellIdentityClass(type: CellDataReadable.Type): Class<out CellIdentity> {
            return when (type) {
                CellDataReadable.Type.GSM -> GsmCellIdentity::class.java
                CellDataReadable.Type.LTE -> LteCellIdentity::class.java
                CellDataReadable.Type.CDMA -> CdmaCellIdentity::class.java
                CellDataReadable.Type.WCDMA -> WcdmaCellIdentity::class.java
                else -> CellIdentity::class.java
            }
        }

        fun getSignalStrengthClass(type: CellDataReadable.Type): Class<out CellSignalStrength> {
            return when (type) {
                CellDataReadable.Type.GSM -> GsmSignalStrength::class.java
                CellDataReadable.Type.LTE -> LteSignalStrength::class.java
                CellDataReadable.Type.CDMA -> CdmaSignalStrength::class.java
                CellDataReadable.Type.WCDMA -> WcdmaSignalStrength::class.java
                else -> CellSignalStrength::class.java
            }
        }
    }

    override fun serialize(cellData: CellDataReadable,
                           typeOfSrc: Type?,
                           context: JsonSerializationContext?): JsonElement {
        val type = cellData.type

        // A new Gson is built from ConverterFactory's builder on every call, and the passed
        // context is not used.
        val gson = ConverterFactory.getGsonBuilder().create()
        val jsonObject = JsonObject()
        jsonObject.addProperty(
            Field.CELL_ID,
            cellData.cellId
        )

        jsonObject.addProperty(
            Field.TYPE,
            type.value
        )

        // Identity and signal strength are written only when they are present and the type is not
        // UNKNOWN; for UNKNOWN both keys are left out. Passing the class from getCellIdentityClass
        // makes Gson choose its adapter by that declared class rather than by the runtime class of
        // the value.
        cellData.identity?.let { identity ->
            if (cellData.type != CellDataReadable.Type.UNKNOWN) {
                jsonObject.add(
                    Field.IDENTITY,
                    gson.toJsonTree(
                        identity,
                        getCellIdentityClass(type)
                    )
                )
            }
        }

        cellData.signalStrength?.let { signalStrength ->
            if (cellData.type != CellDataReadable.Type.UNKNOWN) {
                jsonObject.add(
                    Field.SIGNAL_STRENGTH,
                    gson.toJsonTree(
                        signalStrength,
                        getSignalStrengthClass(type)
                    )
                )
            }
        }

        // The location is added whenever it is non-null, whatever the type.
        cellData.userLocation?.let { location ->
            jsonObject.add(
                Field.USER_LOCATION,
                gson.toJsonTree(
                    location,
                    LocationReadable::class.java
                )
            )
        }

        return jsonObject
    }

    override fun deserialize(json: JsonElement?,
                             typeOfT: Type?,
                             context: JsonDeserializationContext?): CellDataReadable {
        // A null or non-object element fails this cast and throws, rather than producing
        // UnknownCellData.
        val jsonObject = json as JsonObject

        // Only the presence of cellId decides the result. For example, {"type":1} without cellId
        // gives UnknownCellData with type UNKNOWN, and the stored type is ignored.
        return if (jsonObject.has(Field.CELL_ID)) {
            DeserializedCellData(
                jsonObject
            )
        } else {
            UnknownCellData()
        }
    }

    /**
     * Holds the raw JsonObject and answers the CellDataReadable properties from it. cellId and
     * type are read at construction, and the nested parts are read on demand.
     */
    class DeserializedCellData(private val jsonObject: JsonObject): CellDataReadable {

        /**
         * The Int.MAX_VALUE fallback is reached only when this class is built directly, because
         * deserialize constructs it only when cellId is present.
         */
        override val cellId: Int = if (jsonObject.has(Field.CELL_ID)) {
            jsonObject.get(Field.CELL_ID).asInt
        } else {
            Int.MAX_VALUE
        }

        override val type: CellDataReadable.Type

        /**
         * A numeric type key is required. If the key is missing, get returns null and the asInt
         * call throws during construction.
         */
        init {
            type = CellDataReadable.Type.get(
                jsonObject.get(Field.TYPE).asInt
            )
        }

        private val gson: Gson by lazy { ConverterFactory.getGsonBuilder().create() }

        /**
         * Parsed once on first access and then cached. A missing identity key gives a null
         * element, for which Gson's fromJson returns null, so identity reads as null. The same
         * holds for signal strength and location below.
         */
        private val cellIdentity: CellIdentity? by lazy {
            gson.fromJson(
                jsonObject.get(Field.IDENTITY),
                getCellIdentityClass(type)
            )
        }

        override val identity: CellIdentity? get() = cellIdentity

        private val cellSignalStrength: CellSignalStrength? by lazy {
            gson.fromJson(
                jsonObject.get(Field.SIGNAL_STRENGTH),
                getSignalStrengthClass(type)
            )
        }

        override val signalStrength: CellSignalStrength? get() = cellSignalStrength

        private val location: LocationReadable? by lazy {
            gson.fromJson(
                jsonObject.get(Field.USER_LOCATION),
                LocationReadable::class.java
            )
        }

        override val userLocation: LocationReadable? get() = location

    }

    /**
     * Fallback result for JSON without cellId: Int.MAX_VALUE as cellId, UNKNOWN as type, and no
     * nested parts.
     */
    class UnknownCellData: CellDataReadable {
        override val cellId: Int = Int.MAX_VALUE

        override val type: CellDataReadable.Type = CellDataReadable.Type.UNKNOWN

        override val signalStrength: CellSignalStrength? get() = null

        override val identity: CellIdentity? get() = null

        override val userLocation: LocationReadable? get() = null
    }
}

/*
 * Turns one cell data record into the flat JSON object that is sent upstream, keyed by the names
 * in Field. Usage and timing values are always written. Wi-Fi IP range data, cell identity, signal
 * strength and user location are added only when they are present and their conditions hold.
 * Nested values are converted with a Gson built from the shared converter factory, using a
 * concrete class picked from the cell type.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.ConverterFactory
import com.zalrobex.weplansdk.domain.data.acquisition.model.Connection
import com.zalrobex.weplansdk.domain.data.acquisition.model.LocationReadable
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataSerializable
import com.zalrobex.weplansdk.domain.data.cell_data.model.NetworkCellData
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class CellDataDetailSerializer : JsonSerializer<CellDataSerializable> {

    override fun serialize(src: CellDataSerializable, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val cellData = src.cellData

        val type = cellData.type

        // A new Gson is built from the factory's builder on each call, so nested trees are written
        // with whatever adapters that builder registers.
        val gson = ConverterFactory.getGsonBuilder().create()
        val jsonObject = JsonObject()
        jsonObject.addProperty(Field.ID_RELATION_LINE_PLAN, src.idRelationLinePlan)
        jsonObject.addProperty(Field.CELL_ID, cellData.cellId)
        jsonObject.addProperty(Field.TYPE, type.value)
        jsonObject.addProperty(Field.NETWORK_TYPE, src.networkType.type)
        jsonObject.addProperty(Field.COVERAGE_TYPE, src.networkType.coverage.type)
        jsonObject.addProperty(Field.CONNECTION_TYPE, src.connectionType.type)
        jsonObject.addProperty(Field.GRANULARITY, src.granularityInMinutes)
        jsonObject.addProperty(Field.DURATION, src.durationInMillis)
        jsonObject.addProperty(Field.BYTES_IN, src.bytesIn)
        jsonObject.addProperty(Field.BYTES_OUT, src.bytesOut)
        // The millis value goes under the key "timestamp", with the timezone as a separate key.
        // firstTimestamp comes from the record's creation date, not from dateTime.
        jsonObject.addProperty(Field.DATETIME, src.dateTime.millis)
        jsonObject.addProperty(Field.TIMEZONE, src.dateTime.timezone)
        jsonObject.addProperty(Field.FIRST_CELL_TIMESTAMP, src.creationDate.millis)
        jsonObject.addProperty(Field.RECONNECTION_COUNTER, src.cellReconnectionCount)

        // IP range keys appear only when wifiInfo is set and the connection is WIFI. A wifiInfo on
        // any other connection type is dropped.
        src.wifiInfo?.let { wifiInfo ->

            val wifi = if (src.connectionType == Connection.WIFI) {
                wifiInfo
            } else {
                null
            }

            wifi?.let {
                jsonObject.addProperty(Field.IP_RANGE_ID, it.idIpRange)
                // With idIpRange 12, the provider and the range object are written. With 0, the
                // provider is "UNKNOWN" and no ipRange key is added, although ipId 0 is still
                // written above.
                if (it.hasIpRange()) {
                    jsonObject.addProperty(Field.PROVIDER_IP_RANGE, it.providerIpRange)
                    jsonObject.add(Field.IP_RANGE, it.rangeAsJsonObject)
                } else {
                    jsonObject.addProperty(Field.PROVIDER_IP_RANGE, "UNKNOWN")
                }
            }
        }

        // An UNKNOWN cell type skips identity and signal strength even when they are set.
        // userLocation below reads cellData directly, so it is still written for UNKNOWN cells.
        val cellStuff = if (cellData.type == CellDataReadable.Type.UNKNOWN) {
            null
        } else {
            cellData
        }

        cellStuff?.let { cellDataReadable ->

            cellDataReadable.identity?.let { identity ->
                val identityJson = gson.toJsonTree(identity, CellDataSerializer.getCellIdentityClass(type))
                jsonObject.add(Field.IDENTITY, identityJson)
            }

            cellDataReadable.signalStrength?.let { signalStrength ->
                val signalStrengthJson = gson.toJsonTree(signalStrength, CellDataSerializer.getSignalStrengthClass(type))
                jsonObject.add(Field.SIGNAL_STRENGTH, signalStrengthJson)
            }
        }

        cellData.userLocation?.let {
            jsonObject.add(Field.USER_LOCATION, gson.toJsonTree(it, LocationReadable::class.java))
        }

        return jsonObject
    }

    /**
     * Ids of 0 or below count as having no range.
     */
    private fun NetworkCellData.WifiInfo.hasIpRange(): Boolean = this.idIpRange > 0

    /**
     * These are the key names for the output object. A constant's name and its key can differ; for
     * example, DATETIME writes "timestamp".
     */
    object Field {
        const val ID_RELATION_LINE_PLAN = "idRelationLinePlan"
        const val CELL_ID = "cellId"
        const val TYPE = "type"
        const val NETWORK_TYPE = "networkType"
        const val COVERAGE_TYPE = "coverageType"
        const val CONNECTION_TYPE = "connectionType"
        const val GRANULARITY = "granularity"
        const val DURATION = "duration"
        const val BYTES_IN = "bytesIn"
        const val BYTES_OUT = "bytesOut"
        const val DATETIME = "timestamp"
        const val TIMEZONE = "timezone"
        const val FIRST_CELL_TIMESTAMP = "firstTimestamp"
        const val RECONNECTION_COUNTER = "reconnectionCounter"
        const val WIFI_SSID = "wifiSsid"
        const val IP_RANGE_ID = "ipId"
        const val PROVIDER_IP_RANGE = "wifiProvider"
        const val IP_RANGE = "ipRange"
        const val IDENTITY = "identity"
        const val SIGNAL_STRENGTH = "signalStrength"
        const val USER_LOCATION = "userLocation"

    }

}

/*
 * Builds the JSON object for a network cell data record by hand. Scalar fields are written
 * directly. The identity and the signal strength are serialized by a Gson from ConverterFactory,
 * using the concrete classes that CellDataSerializer picks for the cell type. The user location
 * and the Wi-Fi details are added only when present, and every key name comes from the Field
 * object.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.ConverterFactory
import com.zalrobex.weplansdk.domain.data.acquisition.model.LocationReadable
import com.zalrobex.weplansdk.domain.data.cell_data.model.NetworkCellData
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class NetworkCellDataSerializer : JsonSerializer<NetworkCellData> {

    override fun serialize(src: NetworkCellData, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val cellData = src.cellData
        val type = cellData.type
        // A new Gson is built on each call rather than kept, and the nested objects go through it
        // instead of through context.
        val gson = ConverterFactory.getGsonBuilder().create()
        return JsonObject().apply {
            addProperty(Field.CELL_ID, cellData.cellId)
            addProperty(Field.BYTES_IN, src.bytesIn)
            addProperty(Field.BYTES_OUT, src.bytesOut)
            addProperty(Field.TYPE, cellData.type.value)
            // Passing the class chosen for the cell type makes Gson serialize identity with that
            // type instead of the declared type of the property; the signal strength works the
            // same way.
            add(Field.IDENTITY, gson.toJsonTree(cellData.identity, CellDataSerializer.getCellIdentityClass(type)))
            add(Field.SIGNAL_STRENGTH, gson.toJsonTree(cellData.signalStrength, CellDataSerializer.getSignalStrengthClass(type)))
            addProperty(Field.NETWORK_TYPE, src.networkType.type)
            addProperty(Field.CONNECTION_TYPE, src.connectionType.type)
            addProperty(Field.DATETIME, src.dateTime.millis)
            // The timezone comes from WeplanDateUtils at the time of serialization, not from src,
            // while datetime holds src.dateTime in millis.
            addProperty(Field.TIMEZONE, WeplanDateUtils.getDefaultTimeZone())
            // A null location or a null wifiInfo leaves its keys out entirely instead of writing a
            // JSON null.
            cellData.userLocation?.run {
                add(Field.USER_LOCATION, gson.toJsonTree(this, LocationReadable::class.java))
            }
            src.wifiInfo?.run {
                addProperty(Field.WIFI_SSID, ssid)
                addProperty(Field.ID_IP_RANGE, idIpRange)
            }
        }
    }

    /**
     * These are the JSON key names; ID_IP_RANGE is snake_case, while the others are camelCase.
     */
    internal object Field {
        val CELL_ID = "cellId"
        val TYPE = "cellType"
        val IDENTITY = "identity"
        val SIGNAL_STRENGTH = "signalStrength"
        val USER_LOCATION = "userLocation"
        val NETWORK_TYPE = "networkType"
        val CONNECTION_TYPE = "connectionType"
        val DATETIME = "datetime"
        val TIMEZONE = "timezone"
        val BYTES_IN = "bytesIn"
        val BYTES_OUT = "bytesOut"
        val WIFI_SSID = "wifiSsid"
        val ID_IP_RANGE = "id_ip_range"
    }
}

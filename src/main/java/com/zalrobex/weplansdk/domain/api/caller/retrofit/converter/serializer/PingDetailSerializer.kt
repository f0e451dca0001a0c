/*
 * Serializes a ping result together with the cell, network and Wi-Fi context it was taken in. A
 * lazily built Gson from ConverterFactory serializes the nested objects. The ping info is first
 * reduced through toSimplePingInfo and the Wi-Fi data through toAnonymousWifiData. The start date
 * goes through toLocalDate to give the timestamp and timezone keys.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.ConverterFactory
import com.zalrobex.weplansdk.domain.data.acquisition.model.WifiData
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable
import com.zalrobex.weplansdk.domain.ping.model.PingInfo
import com.zalrobex.weplansdk.domain.ping.model.PingInfoSerializable
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class PingDetailSerializer : JsonSerializer<PingInfoSerializable> {

    /**
     * The Gson is created on the first serialize call and reused by later calls on this instance.
     */
    private val gsonDelegate = lazy {
        ConverterFactory.getGsonBuilder().create()
    }

    private val gson: Gson by gsonDelegate

    override fun serialize(src: PingInfoSerializable, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        return JsonObject().apply {
            addProperty("idRelationLinePlan", src.idRelationLinePlan)
            // The types are passed explicitly, so Gson serializes with PingInfo, CellDataReadable
            // and WifiData rather than the runtime classes.
            add("pingInfo", gson.toJsonTree(src.pingInfo.toSimplePingInfo(), PingInfo::class.java))
            add("cellData", gson.toJsonTree(src.cellData, CellDataReadable::class.java))
            addProperty("networkType", src.network.type)
            addProperty("coverageType", src.coverage.type)
            addProperty("connectionType", src.connection.type)
            // With no wifiData, toJsonTree returns JsonNull, so wifiData is written as a JSON null
            // rather than left out.
            add("wifiData", gson.toJsonTree(src.wifiData?.toAnonymousWifiData(), WifiData::class.java))
            src.dateStart.toLocalDate().run {
                addProperty("timestamp", this.millis)
                addProperty("timezone", this.timezone)
            }
        }
    }

    companion object {
    }
}

/*
 * Turns one aggregated per-cell app traffic record into a Gson JsonObject with metadata, cell
 * details, optional Wi-Fi range data and an array of per-app entries. The cell identity and each
 * app are not built by hand; a Gson made from ConverterFactory's builder serializes them, so the
 * adapters registered there decide their shape. Which keys appear depends on the cell type and the
 * connection.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.ConverterFactory
import com.zalrobex.weplansdk.domain.data.acquisition.model.Connection
import com.zalrobex.weplansdk.domain.data.app.model.AggregatedAppCellTrafficReadable
import com.zalrobex.weplansdk.domain.data.app.model.AppCellTrafficReadable
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable
import com.zalrobex.weplansdk.domain.data.cell_data.model.NetworkCellData
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class AggregatedAppCellTrafficSerializer: JsonSerializer<AggregatedAppCellTrafficReadable<out AppCellTrafficReadable>> {

    override fun serialize(src: AggregatedAppCellTrafficReadable<out AppCellTrafficReadable>, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        // A fresh Gson is created on every call, and its registered adapters shape the nested
        // identity and app entries.
        val serializer = ConverterFactory.getGsonBuilder().create()
        return JsonObject().apply {

            //Meta
            addProperty("idRelationLinePlan", src.relationLinePlanId)
            addProperty("granularity", src.granularity)
            addProperty("timestamp", src.dateTime.millis)
            addProperty("timezone", src.dateTime.timezone)

            //Cell Data
            addProperty("connectionType", src.connectionType.type)

            val cellType = src.cellType
            addProperty("cellId", src.cellId)
            addProperty("cellType", cellType.value)
            src.cellIdentity
                ?.let {
                    // An UNKNOWN cell type drops the identity even when one is present, so the
                    // object then has cellId and cellType but no identity key.
                    val cellIdentity = if (src.cellType == CellDataReadable.Type.UNKNOWN) {
                        null
                    } else {
                        it
                    }
                    cellIdentity
                }
                ?.let {
                    // Gson looks up the adapter by the class that
                    // CellDataSerializer.getCellIdentityClass returns for this cell type, not by
                    // the identity's runtime class.
                    add("identity", serializer.toJsonTree(it, CellDataSerializer.getCellIdentityClass(cellType)))
                }

            if (src.connectionType == Connection.WIFI) {
                addProperty("ipId", src.idIpRange)
                // Example: idIpRange 0 gives ipId 0 and wifiProvider "UNKNOWN" with no ipRange
                // key, while idIpRange 7 gives the stored provider plus an ipRange object built
                // from the start and end values.
                if (hasIpRange(src)) {
                    addProperty("wifiProvider", src.providerIpRange)
                    add("ipRange", NetworkCellData.WifiInfo.toJsonObject(src.ipRangeStart, src.ipRangeEnd))
                } else {
                    addProperty("wifiProvider", "UNKNOWN")
                }
            }

            val appArray = JsonArray()
            src.apps.forEach {
                // Apps are serialized under the declared AppCellTrafficReadable type in list
                // order, and an empty list still writes "apps" as an empty array.
                appArray.add(serializer.toJsonTree(it, AppCellTrafficReadable::class.java))
            }
            add("apps", appArray)
        }
    }

    private fun hasIpRange(aggregatedAppCellTrafficReadable: AggregatedAppCellTrafficReadable<*>): Boolean {
        return aggregatedAppCellTrafficReadable.idIpRange > 0
    }
}

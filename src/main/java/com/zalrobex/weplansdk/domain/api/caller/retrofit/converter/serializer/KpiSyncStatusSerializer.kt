/*
 * Builds the JSON report for one KPI sync status. Date in milliseconds, success flag, local count
 * and connection type are always written. When the current data is cell data, its identity, signal
 * strength and user location are added as nested trees.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.ConverterFactory
import com.zalrobex.weplansdk.domain.controller.Kpi
import com.zalrobex.weplansdk.domain.data.acquisition.model.LocationReadable
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class KpiSyncStatusSerializer : JsonSerializer<Kpi.Stats<*>> {

    object Field {
        val DATE = "date"
        val SUCCESS = "success"
        val COUNT = "countLocal"
        val CONNECTION = "connection"
        val CELL_IDENTITY = "cellIdentity"
        val CELL_SIGNAL_STRENGTH = "cellSignalStrength"
        val LOCATION = "userLocation"
    }

    override fun serialize(src: Kpi.Stats<*>, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        return JsonObject().apply {
            addProperty(Field.DATE, src.getDate().millis)
            addProperty(Field.SUCCESS, src.wasSyncSuccessful())
            addProperty(Field.COUNT, src.getLocalCount())
            // The cell keys are added only when currentData is a CellDataReadable; for any other
            // or null value the object holds just these four fields. Identity and signal strength
            // are serialized against the class CellDataSerializer returns for the cell type, not
            // their declared type.
            addProperty(Field.CONNECTION, src.getConnection().type)
            (src.currentData as? CellDataReadable)?.let { cellData ->
                add(Field.CELL_IDENTITY, gson.toJsonTree(cellData.identity, CellDataSerializer.getCellIdentityClass(cellData.type)))
                add(Field.CELL_SIGNAL_STRENGTH, gson.toJsonTree(cellData.signalStrength, CellDataSerializer.getSignalStrengthClass(cellData.type)))
                add(Field.LOCATION, gson.toJsonTree(cellData.userLocation, LocationReadable::class.java))
            }
        }
    }

    /**
     * Created on the first serialization that carries cell data and then reused by this instance;
     * nested values go through this Gson rather than the passed context.
     */
    private val gson: Gson by lazy { ConverterFactory.getGsonBuilder().create() }
}

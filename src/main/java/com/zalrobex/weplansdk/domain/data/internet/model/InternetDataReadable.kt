/*
 * Describes a traffic sample with byte counts, connection and network type and an end time, and
 * converts it to and from JSON. Serializer writes a flat Gson object under the Field keys, storing
 * the Connection and Network type codes and the end time in milliseconds. deserialize reads those
 * same keys back through org.json into a private read-only implementation, and a JSONException
 * becomes a logged null. The id is written but not read back, so a deserialized record always
 * reports 0.
 */
package com.zalrobex.weplansdk.domain.data.internet.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.data.acquisition.model.Connection
import com.zalrobex.weplansdk.domain.data.acquisition.model.Network
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import org.json.JSONException
import org.json.JSONObject

interface InternetDataReadable {
    val id: Int
    val bytesReceived: Long
    val bytesSent: Long
    val connectionType: Connection
    val networkType: Network
    val datetimeEnd: WeplanDate

    /**
     * Adds both directions together; for example, 1500 bytes received and 500 sent give 2000.
     */
    val totalBytes: Long get() = bytesReceived + bytesSent

    class Serializer : JsonSerializer<InternetDataReadable> {
        override fun serialize(src: InternetDataReadable,
                               typeOfSrc: Type,
                               context: JsonSerializationContext): JsonElement {

            val json = JsonObject()

            json.addProperty(Field.ID, src.id)
            json.addProperty(Field.BYTES_IN, src.bytesReceived)
            json.addProperty(Field.BYTES_OUT, src.bytesSent)
            json.addProperty(Field.CONNECTION_TYPE, src.connectionType.type)
            json.addProperty(Field.NETWORK_TYPE, src.networkType.type)
            json.addProperty(Field.DATETIME, src.datetimeEnd.millis)
            return json
        }

        /**
         * The constructor's getLong and getInt calls throw JSONException when a key is missing or
         * not numeric; only that exception is caught here.
         */
        fun deserialize(internetData: JSONObject): InternetDataReadable? {
            return try {
                DeserializedInternetData(internetData)
            } catch (e: JSONException) {
                Logger.error(e, "Error deserializing InternetDataReadable")
                null
            }
        }

        object Field {
            const val ID: String = "id"
            const val BYTES_IN: String = "bytesIn"
            const val BYTES_OUT: String = "bytesOut"
            const val CONNECTION_TYPE: String = "connectionType"
            const val NETWORK_TYPE: String = "networkType"
            const val DATETIME: String = "datetime"
        }

        private class DeserializedInternetData(internetDataDaily: JSONObject) : InternetDataReadable {
            override val id: Int get() = 0
            override val bytesSent: Long = internetDataDaily.getLong(Field.BYTES_OUT)
            override val bytesReceived: Long = internetDataDaily.getLong(Field.BYTES_IN)
            /**
             * Keeps only the raw code, so Connection.get runs again on every read of
             * connectionType.
             */
            private val connection: Int = internetDataDaily.getInt(Field.CONNECTION_TYPE)
            override val connectionType: Connection
                get() = Connection.get(connection)
            override val networkType: Network = Network.get(internetDataDaily.getInt(Field.NETWORK_TYPE))
            override val datetimeEnd: WeplanDate
                get() = WeplanDate(datetime)
            /**
             * This is declared after datetimeEnd, but that getter only runs after construction has
             * set this field.
             */
            private val datetime: Long = internetDataDaily.getLong(Field.DATETIME)
        }
    }
}

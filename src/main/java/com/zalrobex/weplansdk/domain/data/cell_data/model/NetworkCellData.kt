/*
 * Describes one network measurement: date, connection and network type, cell record, duration and
 * byte counts. It also carries optional Wi-Fi details, whose IP range can be rendered as a Gson
 * JsonObject.
 */
package com.zalrobex.weplansdk.domain.data.cell_data.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.data.acquisition.model.Connection
import com.zalrobex.weplansdk.domain.data.acquisition.model.Network
import com.google.gson.JsonObject

interface NetworkCellData {
    interface WifiInfo {
        companion object {
            const val IP_RANGE_START = "start"
            const val IP_RANGE_END = "end"

            /**
             * Builds a new object with the range under the keys start and end, so ("a", "b") gives
             * {"start":"a","end":"b"}.
             */
            fun toJsonObject(rangeStart: String, rangeEnd: String): JsonObject {
                return JsonObject().apply {
                    addProperty(IP_RANGE_START, rangeStart)
                    addProperty(IP_RANGE_END, rangeEnd)
                }
            }
        }

        val idIpRange: Int

        val providerIpRange: String

        val rangeStart: String

        val rangeEnd: String

        /**
         * Recomputed on every read, so each access returns a fresh object built from rangeStart
         * and rangeEnd.
         */
        val rangeAsJsonObject: JsonObject
            get() = toJsonObject(rangeStart, rangeEnd)


        val ssid: String
    }

    val dateTime: WeplanDate

    val connectionType: Connection

    val cellData: CellDataReadable

    val networkType: Network

    val durationInMillis: Long

    val bytesIn: Long

    val bytesOut: Long

    /**
     * Nullable, so callers must check it before reading the range or ssid.
     */
    val wifiInfo: WifiInfo?
}

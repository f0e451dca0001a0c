/*
 * Persists one ping measurement in the ORMLite table "ping". invoke flattens a NetworkCellPing:
 * cell data, ping info and Wi-Fi data become serialized strings, the network, connection and
 * coverage values become their integer type codes, and the start date becomes millis plus a
 * timezone. The PingInfoSerializable getters reverse each step on every access through a
 * serializer built lazily per instance, so reading a property parses its column again.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.user.domain.Serializer
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.ConverterFactory
import com.zalrobex.weplansdk.domain.data.acquisition.model.Connection
import com.zalrobex.weplansdk.domain.data.acquisition.model.Coverage
import com.zalrobex.weplansdk.domain.data.acquisition.model.Network
import com.zalrobex.weplansdk.domain.data.acquisition.model.WifiData
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable
import com.zalrobex.weplansdk.domain.ping.model.NetworkCellPing
import com.zalrobex.weplansdk.domain.ping.model.PingInfo
import com.zalrobex.weplansdk.domain.ping.model.PingInfoSerializable
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "ping")
class Ping : PingInfoSerializable, (Int, NetworkCellPing) -> Ping {

    @DatabaseField(columnName = Field.ID_RELATION_LINE_PLAN)
    override var idRelationLinePlan: Int = 0

    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true, columnName = Field.ID)
    override var id: Int = 0

    /**
     * This holds the millis of the start date's local form and is paired with timezone to rebuild
     * dateStart.
     */
    @DatabaseField(columnName = Field.TIMESTAMP)
    private var timestamp: Long = 0

    @DatabaseField(columnName = Field.TIMEZONE)
    private var timezone: String? = null

    @DatabaseField(columnName = Field.CELL_DATA)
    private var cellDataValue: String? = null

    @DatabaseField(columnName = Field.PING_INFO)
    private var pingInfoValue: String? = null

    @DatabaseField(columnName = Field.WIFI_INFO)
    private var wifiInfo: String? = null

    /**
     * This is an integer type code that Network.get maps back to a value, so codes already written
     * by invoke must keep their meaning for old rows to read correctly.
     */
    @DatabaseField(columnName = Field.NETWORK)
    private var networkValue: Int = 0

    @DatabaseField(columnName = Field.COVERAGE)
    private var coverageValue: Int = 0

    @DatabaseField(columnName = Field.CONNECTION)
    private var connectionValue: Int = 0

    object Field {
        const val ID = "_id"
        const val ID_RELATION_LINE_PLAN = "id_rlp"
        const val TIMESTAMP = "timestamp"
        const val TIMEZONE = "timezone"
        const val CELL_DATA = "cell_data"
        const val PING_INFO = "ping_info"
        const val WIFI_INFO = "wifi_info"
        const val NETWORK = "network"
        const val COVERAGE = "coverage"
        const val CONNECTION = "connection"
    }

    /**
     * The serializer has no DatabaseField annotation, so ORMLite leaves it out of the table.
     * Because it is lazy, it is built only when a getter or invoke first needs it.
     */
    private val serializer: Serializer by lazy { ConverterFactory.getSerializer() }

    override val pingInfo: PingInfo get() = serializer.deserialize(pingInfoValue, PingInfo::class.java)

    override val cellData: CellDataReadable get() = serializer.deserialize(cellDataValue, CellDataReadable::class.java)

    /**
     * This getter is typed nullable, unlike pingInfo and cellData, so callers have to handle a
     * missing Wi-Fi record.
     */
    override val wifiData: WifiData? get() = serializer.deserialize(wifiInfo, WifiData::class.java)

    override val network: Network get() = Network.get(networkValue)

    override val coverage: Coverage get() = Coverage.get(coverageValue)

    override val connection: Connection get() = Connection.get(connectionValue)

    override val dateStart: WeplanDate get() = WeplanDate(timestamp, timezone)

    /**
     * The parameter pingInfo is the whole NetworkCellPing. this.pingInfoValue is the column, so the
     * qualifier is required.
     */
    override fun invoke(idRlp: Int, pingInfo: NetworkCellPing): Ping {
        this.idRelationLinePlan = idRlp

        // Each value is serialized with its declared class, so the matching getter can deserialize
        // it with that same class.
        this.cellDataValue = serializer.serialize(pingInfo.cellData, CellDataReadable::class.java)
        this.pingInfoValue = serializer.serialize(pingInfo.pingInfo, PingInfo::class.java)
        this.wifiInfo = serializer.serialize(pingInfo.wifiData, WifiData::class.java)

        this.networkValue = pingInfo.network.type
        this.connectionValue = pingInfo.connection.type
        this.coverageValue = pingInfo.coverage.type

        // Millis and timezone both come from dateStart's local form, so dateStart is rebuilt from
        // one consistent pair.
        this.timestamp = pingInfo.dateStart.toLocalDate().millis
        this.timezone = pingInfo.dateStart.toLocalDate().timezone

        return this
    }
}

/*
 * Maps one row of the cell_data table: a network cell usage record that is built once and then
 * merged with later samples. Calling the instance as a function fills it from a line-plan id, a
 * NetworkCellData sample, a date and a granularity. updateCellData then adds up bytes and
 * duration, and may replace the stored cell description when a better location arrives. Cell
 * identity, signal strength and location are kept as JSON strings from CellDataSerializer and
 * parsed back on read. The views returned by cellData and wifiInfo are inner objects whose getters
 * read the live fields.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.CellDataSerializer
import com.zalrobex.weplansdk.domain.data.acquisition.model.Connection
import com.zalrobex.weplansdk.domain.data.acquisition.model.LocationReadable
import com.zalrobex.weplansdk.domain.data.acquisition.model.Network
import com.zalrobex.weplansdk.domain.data.acquisition.repository.WifiSsidIdentifier
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataSerializable
import com.zalrobex.weplansdk.domain.data.cell_data.model.NetworkCellData
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.CellIdentity
import com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength.CellSignalStrength
import com.zalrobex.weplansdk.repository.data.cell_data.datasource.CellDataDataSource
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "cell_data")
internal class CellData: CellDataSerializable,
                        CellDataDataSource.CellDataUpdatable,
                        (Int, NetworkCellData, WeplanDate, Int) -> CellData {

    object Field {
        const val ID = "_id"
        const val ID_IP_RANGE = "id_ip_range"
        const val ID_RELATION_LINE_PLAN = "id_rlp"
        const val CELL_ID = "cell_id"
        const val CELL_LOCATION = "location"
        const val TYPE = "type"
        const val CELL_IDENTITY = "identity"
        const val CELL_SIGNAL_STRENGTH = "signal_strength"
        const val NETWORK_TYPE = "network_type"
        const val COVERAGE_TYPE = "coverage_type"
        const val CONNECTION_TYPE = "connection_type"
        const val TIMESTAMP = "timestamp"
        const val TIMEZONE = "timezone"
        const val CREATION_TIMESTAMP = "first_timestamp"
        const val GRANULARITY = "granularity"
        const val BYTES_IN = "bytes_in"
        const val BYTES_OUT = "bytes_out"
        const val DURATION = "duration"
        const val WIFI_SSID = "wifi_ssid"
        const val PROVIDER_IP_RANGE = "provider_ip_range"
        const val PROVIDER_RANGE_START = "provider_range_start"
        const val PROVIDER_RANGE_END = "provider_range_end"
        const val RECONNECTION_COUNTER = "reconnection"
    }

    /**
     * generatedId lets the database assign the key on insert, while allowGeneratedIdInsert still
     * accepts an id that was set explicitly; 0 is the value before the row is stored.
     */
    @DatabaseField(columnName = Field.ID, generatedId = true, allowGeneratedIdInsert = true)
    private var idValue: Int = 0

    @DatabaseField(columnName = Field.ID_IP_RANGE)
    private var idIpRange: Int = 0

    @DatabaseField(columnName = Field.PROVIDER_IP_RANGE)
    private var providerIpRange: String? = null

    @DatabaseField(columnName = Field.PROVIDER_RANGE_START)
    private var providerRangeStart: String? = null

    @DatabaseField(columnName = Field.PROVIDER_RANGE_END)
    private var providerRangeEnd: String? = null

    @DatabaseField(columnName = Field.WIFI_SSID)
    private var wifiSsid: String? = null

    @DatabaseField(columnName = Field.ID_RELATION_LINE_PLAN)
    private var idRelationLinePlanValue: Int = 0

    @DatabaseField(columnName = Field.CELL_ID)
    private var idCell: Int = 0

    @DatabaseField(columnName = Field.TYPE)
    private var cellType: Int = 0

    /**
     * Resolves cellType through CellDataReadable.Type.get on first access and keeps that result,
     * so cellType must be set before anything reads cellTypeEnum.
     */
    private val cellTypeLazy = lazy { CellDataReadable.Type.get(cellType) }
    private val cellTypeEnum: CellDataReadable.Type
        get() = cellTypeLazy.value

    @DatabaseField(columnName = Field.CELL_LOCATION)
    private var cellUserLocation: String? = null

    @DatabaseField(columnName = Field.CELL_IDENTITY)
    private var cellIdentity: String? = null

    @DatabaseField(columnName = Field.CELL_SIGNAL_STRENGTH)
    private var cellSignalStrength: String? = null

    @DatabaseField(columnName = Field.NETWORK_TYPE)
    private var networkTypeValue: Int = 0

    @DatabaseField(columnName = Field.COVERAGE_TYPE)
    private var coverageType: Int = 0

    @DatabaseField(columnName = Field.CONNECTION_TYPE)
    private var connectionTypeValue: Int = 0

    @DatabaseField(columnName = Field.TIMESTAMP)
    private var timestamp: Long = 0

    @DatabaseField(columnName = Field.TIMEZONE)
    private var timezone: String = ""

    /**
     * Nullable so that a row with no stored value still yields a creation date, because
     * creationDate then falls back to timestamp.
     */
    @DatabaseField(columnName = Field.CREATION_TIMESTAMP)
    private var firstCellTimestamp: Long? = 0

    @DatabaseField(columnName = Field.GRANULARITY)
    private var granularity: Int = 0

    @DatabaseField(columnName = Field.BYTES_IN)
    private var bytesInValue: Long = 0

    @DatabaseField(columnName = Field.BYTES_OUT)
    private var bytesOutValue: Long = 0

    @DatabaseField(columnName = Field.DURATION)
    private var durationInMillisValue: Long = 0

    @DatabaseField(columnName = Field.RECONNECTION_COUNTER)
    private var reconnectionCounter: Int = 0

    /**
     * Fills this instance from a sample and returns it, so a new CellData can be populated and
     * passed on in one expression. timestamp comes from weplanDate while firstCellTimestamp comes
     * from the sample's own dateTime, so the two can differ. The provider range text fields are
     * not written here; only updateCellData sets them. The reconnection counter restarts at zero.
     */
    override fun invoke(idRelationLinePlan: Int,
                        networkCellData: NetworkCellData,
                        weplanDate: WeplanDate,
                        granularity: Int): CellData {
        this.idRelationLinePlanValue = idRelationLinePlan
        idCell = networkCellData.cellData.cellId
        cellType = networkCellData.cellData.type.value
        // cellTypeEnum is read for the first time here, so its cached value is the cellType
        // assigned on the line above.
        cellIdentity = CellDataSerializer.getJsonFromCellIdentity(cellTypeEnum, networkCellData.cellData.identity)
        cellSignalStrength = CellDataSerializer.getJsonFromCellSignalStrength(cellTypeEnum,
            networkCellData.cellData.signalStrength)
        cellUserLocation = CellDataSerializer.getJsonFromLocation(networkCellData.cellData.userLocation)
        networkTypeValue = networkCellData.networkType.type
        coverageType = networkCellData.networkType.coverage.type
        connectionTypeValue = networkCellData.connectionType.type
        this.bytesInValue = networkCellData.bytesIn
        this.bytesOutValue = networkCellData.bytesOut
        this.durationInMillisValue = networkCellData.durationInMillis
        wifiSsid = networkCellData.wifiInfo?.ssid
        // When wifiInfo is missing, wifiSsid stays null and 0 is stored as the IP range id.
        idIpRange = networkCellData.wifiInfo?.idIpRange ?: 0
        timestamp = weplanDate.millis
        timezone = weplanDate.timezone
        this.granularity = granularity
        firstCellTimestamp = networkCellData.dateTime.millis
        reconnectionCounter = 0

        return this
    }

    override val id: Int get() {
        return this.idValue
    }

    override val idRelationLinePlan: Int get() {
        return this.idRelationLinePlanValue
    }

    /**
     * Returns the inner view, whose getters parse the JSON columns each time they are read.
     */
    override val cellData: CellDataReadable get() {
        return currentCellData
    }

    override val networkType: Network get() {
        return Network.get(this.networkTypeValue)
    }

    override val connectionType: Connection get() {
        return Connection.get(this.connectionTypeValue)
    }

    override val durationInMillis: Long get() {
        return this.durationInMillisValue
    }

    override val bytesIn: Long get() {
        return this.bytesInValue
    }

    override val bytesOut: Long get() {
        return this.bytesOutValue
    }

    override val wifiInfo: NetworkCellData.WifiInfo get() {
        return currentWifiInfo
    }

    /**
     * Builds a new WeplanDate on each read from the stored millis and timezone.
     */
    override val dateTime: WeplanDate get() {
        return WeplanDate(timestamp, timezone)
    }

    override val granularityInMinutes: Int get() {
        return granularity
    }

    /**
     * Example: with firstCellTimestamp null and timestamp 5000, the creation date is 5000 in the
     * stored timezone.
     */
    override val creationDate: WeplanDate get() {
        return WeplanDate(firstCellTimestamp ?: timestamp, timezone)
    }

    override val cellReconnectionCount: Int get() {
        return reconnectionCounter
    }

    private fun readCellIdentity(): CellIdentity? {
        return CellDataSerializer.getCellIdentityFromJson(cellTypeEnum, cellIdentity)
    }

    private fun readCellSignalStrength(): CellSignalStrength? {
        return CellDataSerializer.getCellSignalStrengthFromJson(cellTypeEnum, cellSignalStrength)
    }

    private fun readUserLocation(): LocationReadable? {
        return CellDataSerializer.getLocationFromJson(cellUserLocation)
    }

    /**
     * Merges another sample into this row by summing duration and byte counts; for example, 1000
     * ms plus 500 ms stores 1500 ms. The identity, signal strength, network type, coverage and
     * location are replaced only when needsCellUpdate finds a better location. cellId, cellType
     * and connection type keep their first stored values.
     */
    override fun updateCellData(networkCellData: NetworkCellData) {
        this.durationInMillisValue += networkCellData.durationInMillis
        this.bytesInValue += networkCellData.bytesIn
        this.bytesOutValue += networkCellData.bytesOut

        val newCellData = networkCellData.cellData

        if(needsCellUpdate(newCellData)) {
            // Serialises with the new sample's type rather than with cellTypeEnum.
            cellIdentity = CellDataSerializer.getJsonFromCellIdentity(newCellData.type, newCellData.identity)
            cellSignalStrength = CellDataSerializer.getJsonFromCellSignalStrength(newCellData.type, newCellData.signalStrength)
            networkTypeValue = networkCellData.networkType.type
            coverageType = networkCellData.networkType.coverage.type
            cellUserLocation = CellDataSerializer.getJsonFromLocation(newCellData.userLocation)
        }
        // IP range fields change only when the sample carries a positive idIpRange, so a sample
        // with 0 keeps the earlier values.
        networkCellData.wifiInfo?.also {
            if (it.idIpRange > 0) {
                idIpRange = it.idIpRange
                providerIpRange = it.providerIpRange
                providerRangeStart = it.rangeStart
                providerRangeEnd = it.rangeEnd
            }
        }
    }

    /**
     * Only increments the counter; invoke is where it is reset to zero.
     */
    override fun increaseReconnectionCounter() {
        reconnectionCounter++
    }

    /**
     * True when no location is stored but the sample has one, or when the sample's location is
     * valid and the stored one parses but is not valid.
     */
    private fun needsCellUpdate(newCellData: CellDataReadable): Boolean {
        return isLocationMissing(newCellData) || isLocationUpgradable(newCellData)
    }

    private fun isLocationMissing(newCellData: CellDataReadable): Boolean {
        return cellUserLocation == null && newCellData.userLocation != null
    }

    private fun isLocationUpgradable(newCellData: CellDataReadable): Boolean {
        // If readUserLocation returns null, the right-hand test is false, so this method gives no
        // upgrade in that case.
        return newCellData.userLocation?.isValid() == true && readUserLocation()?.isValid()?.not() == true
    }


    /**
     * Created on first use and reused afterwards; its getters read the outer fields each time,
     * returning UNKNOWN_SSID for a null SSID and empty strings for null range fields.
     */
    private val currentWifiInfo by lazy { CurrentWifiInfo() }

    private inner class CurrentWifiInfo: NetworkCellData.WifiInfo {
        override val ssid: String get() = wifiSsid ?: WifiSsidIdentifier.UNKNOWN_SSID
        override val idIpRange: Int get() = this@CellData.idIpRange
        override val providerIpRange: String get() = this@CellData.providerIpRange ?: ""
        override val rangeStart: String get() = providerRangeStart ?: ""
        override val rangeEnd: String get() = providerRangeEnd ?: ""
    }

    /**
     * Created once, but identity, signal strength and location are deserialised again on every
     * property read, so each repeated read costs a parse.
     */
    private val currentCellData: CurrentCellData by lazy { CurrentCellData() }

    private inner class CurrentCellData : CellDataReadable {
        override val cellId: Int get() {
            return idCell
        }

        override val type: CellDataReadable.Type get() {
            return cellTypeEnum
        }

        override val signalStrength: CellSignalStrength? get() {
            return readCellSignalStrength()
        }

        override val identity: CellIdentity? get() {
            return readCellIdentity()
        }

        override val userLocation: LocationReadable? get() {
            return readUserLocation()
        }
    }
}

/*
 * Maps one app's traffic on one cell to a row of the app_cell_traffic table through ORMLite, and
 * exposes that row as AppCellTrafficReadable. The row is filled by one of two invoke overloads,
 * which let the instance be used as a function. One overload copies another readable record. The
 * other builds the row from a network sample, app usage and byte counts, and update then adds
 * later deltas to that same row. Enums are kept as their int values, the cell identity as JSON
 * tied to the cell type, and the date as millis plus a zone id; the getters rebuild all of these
 * on every read.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer.CellDataSerializer
import com.zalrobex.weplansdk.domain.data.acquisition.model.Connection
import com.zalrobex.weplansdk.domain.data.acquisition.model.Network
import com.zalrobex.weplansdk.domain.data.app.model.AppCellTrafficReadable
import com.zalrobex.weplansdk.domain.data.app.model.AppUsageReadable
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable
import com.zalrobex.weplansdk.domain.data.cell_data.model.NetworkCellData
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.CellIdentity
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "app_cell_traffic")
internal class AppCellTraffic : AppCellTrafficReadable, (AppCellTrafficReadable) -> AppCellTraffic,
    (Int, NetworkCellData, WeplanDate, AppUsageReadable, Long, Long, Int) -> AppCellTraffic {

    // region Columns

    @DatabaseField(columnName = Field.ID, allowGeneratedIdInsert = true, generatedId = true)
    var id: Int = 0

    @DatabaseField(columnName = Field.ID_RELATION_LINE_PLAN)
    override var relationLinePlanId: Int = 0
        private set

    @DatabaseField(columnName = Field.CELL_ID)
    override var cellId: Int = 0
        private set

    /**
     * Holds CellDataReadable.Type.value. cellType, cellIdentity and the JSON written by both
     * invoke overloads all depend on it, so it must be set before the identity is serialised.
     */
    @DatabaseField(columnName = Field.CELL_TYPE)
    private var cellTypeValue: Int = 0

    /**
     * JSON of the cell identity, written by CellDataSerializer for the type held in cellTypeValue;
     * it is read back with that same type.
     */
    @DatabaseField(columnName = Field.CELL_IDENTITY)
    private var cellIdentityJson: String? = null

    @DatabaseField(columnName = Field.ID_IP_RANGE)
    override var idIpRange: Int = 0
        private set

    /**
     * The three provider range columns are nullable, and the getters below turn null into an empty
     * string, so a row with no Wi-Fi data reads as empty ranges.
     */
    @DatabaseField(columnName = Field.PROVIDER_IP_RANGE)
    private var providerIpRangeValue: String? = null

    @DatabaseField(columnName = Field.PROVIDER_RANGE_START)
    private var providerRangeStart: String? = null

    @DatabaseField(columnName = Field.PROVIDER_RANGE_END)
    private var providerRangeEnd: String? = null

    @DatabaseField(columnName = Field.NETWORK_TYPE)
    private var networkTypeValue: Int = 0

    /**
     * Coverage of the network type, stored as its own int column next to networkTypeValue; both
     * invoke overloads take it from networkType.coverage.
     */
    @DatabaseField(columnName = Field.COVERAGE_TYPE)
    private var coverageType: Int = 0

    @DatabaseField(columnName = Field.CONNECTION_TYPE)
    private var connectionTypeValue: Int = 0

    /**
     * bytesIn, bytesOut and duration are running totals: invoke sets them and update adds to them.
     */
    @DatabaseField(columnName = Field.BYTES_IN)
    override var bytesIn: Long = 0L
        private set

    @DatabaseField(columnName = Field.BYTES_OUT)
    override var bytesOut: Long = 0L
        private set

    @DatabaseField(columnName = Field.DURATION)
    override var duration: Long = 0
        private set

    @DatabaseField(columnName = Field.GRANULARITY)
    override var granularity: Int = 0
        private set

    /**
     * Epoch millis of the sample; together with timeZone it rebuilds dateTime.
     */
    @DatabaseField(columnName = Field.TIMESTAMP)
    private var timestamp: Long = 0L

    @DatabaseField(columnName = Field.TIMEZONE)
    private var timeZone: String? = null

    @DatabaseField(columnName = Field.APP_UID)
    override var appUid: Int = 0
        private set

    @DatabaseField(columnName = Field.APP_PACKAGE)
    override var appPackage: String? = null
        private set

    @DatabaseField(columnName = Field.APP_NAME)
    override var appName: String? = null
        private set

    // endregion Columns

    // region DAO Fields

    private val cellTypeEnum: CellDataReadable.Type
        get() = CellDataReadable.Type.get(cellTypeValue)

    override val cellType: CellDataReadable.Type
        get() = cellTypeEnum

    /**
     * Parsed from JSON on every read, with no caching, using the cell type stored at that moment.
     */
    override val cellIdentity: CellIdentity?
        get() = CellDataSerializer.getCellIdentityFromJson(cellTypeEnum, cellIdentityJson)

    override val providerIpRange: String
        get() = providerIpRangeValue.orEmpty()

    override val ipRangeStart: String
        get() = providerRangeStart.orEmpty()

    override val ipRangeEnd: String
        get() = providerRangeEnd.orEmpty()

    /**
     * Network.get and Connection.get map the stored int back to the enum; that int is the enum's
     * type as written by invoke.
     */
    override val networkType: Network
        get() = Network.get(networkTypeValue)

    override val connectionType: Connection
        get() = Connection.get(connectionTypeValue)

    /**
     * A new WeplanDate is built from the stored millis and zone on each read.
     */
    override val dateTime: WeplanDate
        get() = WeplanDate(timestamp, timeZone)

    // endregion DAO Fields

    object Field {
        // Column names used by the DatabaseField annotations above; renaming one changes the table
        // schema these rows are read from.
        const val ID = "_id"
        const val ID_RELATION_LINE_PLAN = "id_rlp"
        const val CELL_ID = "cell_id"
        const val CELL_TYPE = "cell_type"
        const val CELL_IDENTITY = "cell_identity"
        const val ID_IP_RANGE = "id_ip_range"
        const val PROVIDER_IP_RANGE = "provider_ip_range"
        const val PROVIDER_RANGE_START = "provider_range_start"
        const val PROVIDER_RANGE_END = "provider_range_end"
        const val NETWORK_TYPE = "network_type"
        const val COVERAGE_TYPE = "coverage_type"
        const val CONNECTION_TYPE = "connection_type"
        const val BYTES_IN = "bytes_in"
        const val BYTES_OUT = "bytes_out"
        const val DURATION = "duration"
        const val GRANULARITY = "granularity"
        const val TIMESTAMP = "timestamp"
        const val TIMEZONE = "timezone"
        const val APP_UID = "app_uid"
        const val APP_PACKAGE = "app_package"
        const val APP_NAME = "app_name"
    }

    /**
     * Copies every column from another readable record into this instance and returns this, so a
     * fresh AppCellTraffic can act as a converter. The id is not copied, so the row keeps its own
     * generated key.
     */
    override fun invoke(appCellTraffic: AppCellTrafficReadable): AppCellTraffic {
        with(appCellTraffic) {
            this@AppCellTraffic.relationLinePlanId = relationLinePlanId
            this@AppCellTraffic.appUid = appUid
            this@AppCellTraffic.appPackage = appPackage
            this@AppCellTraffic.appName = appName

            this@AppCellTraffic.cellId = cellId
            // This must run before cellType is read on the next line, or the identity is written
            // with the type that was there before.
            cellTypeValue = cellType.value
            cellIdentityJson = CellDataSerializer.getJsonFromCellIdentity(this@AppCellTraffic.cellType, cellIdentity)

            // WifiInfo
            this@AppCellTraffic.idIpRange = idIpRange
            // Range values are copied only for a Wi-Fi connection. For any other type the provider
            // range columns keep what they held, which on a fresh instance is null and reads as
            // empty.
            with(appCellTraffic.connectionType) {
                connectionTypeValue = type
                if (connectionTypeValue == Connection.WIFI.type) {
                    providerIpRangeValue = providerIpRange
                    providerRangeStart = ipRangeStart
                    providerRangeEnd = ipRangeEnd
                }
            }

            // Consumption
            this@AppCellTraffic.bytesIn = bytesIn
            this@AppCellTraffic.bytesOut = bytesOut
            // Both ints come from the source record's network type: the first is its own type and
            // the second is the type of its coverage.
            with(networkType) {
                networkTypeValue = type
                coverageType = coverage.type
            }
            this@AppCellTraffic.duration = duration

            this@AppCellTraffic.granularity = granularity

            dateTime.apply {
                this@AppCellTraffic.timestamp = millis
                // The zone id is stored as text and parsed back through the WeplanDate
                // constructor in dateTime.
                this@AppCellTraffic.timeZone = timeZone
            }
        }

        return this
    }

    /**
     * Adds the deltas of a later sample to this row. For example, a row with bytesIn 1000 that
     * gets update(bytesIn = 250, ...) ends with 1250, and duration grows the same way.
     */
    fun update(bytesIn: Long, bytesOut: Long, duration: Long, wifiInfo: NetworkCellData.WifiInfo?) {
        this.bytesIn += bytesIn
        this.bytesOut += bytesOut
        this.duration += duration
        // The Wi-Fi range is replaced only when the new info has an idIpRange above 0; a null info
        // or an id of 0 leaves the stored range as it was.
        wifiInfo?.takeIf { it.idIpRange > 0 }?.apply {
            this@AppCellTraffic.idIpRange = this.idIpRange
            this@AppCellTraffic.providerIpRangeValue = this.providerIpRange
            this@AppCellTraffic.providerRangeStart = this.rangeStart
            this@AppCellTraffic.providerRangeEnd = this.rangeEnd
        }
    }

    /**
     * Builds the row from a live sample. The line plan id, byte counts and granularity come from
     * the arguments, the app identity from appUsage, and the cell data, Wi-Fi data and duration
     * from the NetworkCellData. Returns this so the call can be chained.
     */
    override fun invoke(idRelationLinePlan: Int,
                        cell: NetworkCellData,
                        datetime: WeplanDate,
                        appUsage: AppUsageReadable,
                        bytesIn: Long,
                        bytesOut: Long,
                        granularity: Int): AppCellTraffic {

        relationLinePlanId = idRelationLinePlan
        appUid = appUsage.uid
        appPackage = appUsage.packageName
        appName = appUsage.appName

        cellId = cell.cellData.cellId
        cellTypeValue = cell.cellData.type.value
        // cellType is read only after cellTypeValue is set on the line before, so the enum
        // picks up this sample's type.
        cellIdentityJson = CellDataSerializer.getJsonFromCellIdentity(cellType, cell.cellData.identity)

        // WifiInfo
        idIpRange = cell.wifiInfo?.idIpRange ?: 0
        providerIpRangeValue = cell.wifiInfo?.providerIpRange ?: ""
        providerRangeStart = cell.wifiInfo?.rangeStart ?: ""
        providerRangeEnd = cell.wifiInfo?.rangeEnd ?: ""

        // Consumption
        this.bytesIn = bytesIn
        this.bytesOut = bytesOut
        networkTypeValue = cell.networkType.type
        coverageType = cell.networkType.coverage.type
        connectionTypeValue = cell.connectionType.type
        // Duration comes from the cell sample rather than from an argument.
        duration = cell.durationInMillis

        this.granularity = granularity

        // Stored as millis plus a zone id so that dateTime can rebuild the same WeplanDate.
        timestamp = datetime.millis
        timeZone = datetime.timeZone

        return this
    }
}

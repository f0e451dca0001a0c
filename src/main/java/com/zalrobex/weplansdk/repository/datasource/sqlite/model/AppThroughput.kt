/*
 * Maps one app's throughput record to a row of the app_throughput table through ORMLite, and
 * exposes it as AppThroughputSerializable. A single invoke overload fills the row from a line plan
 * id and any AppThroughputReadable, then returns the same instance. Cell data is stored as JSON
 * through a serializer taken lazily from ConverterFactory, connection and network as their int
 * types, and the date as millis plus a zone. The getters turn these back into objects on each
 * read.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.user.domain.Serializer
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.ConverterFactory
import com.zalrobex.weplansdk.domain.data.acquisition.model.Connection
import com.zalrobex.weplansdk.domain.data.acquisition.model.Network
import com.zalrobex.weplansdk.domain.data.app.model.AppThroughputReadable
import com.zalrobex.weplansdk.domain.data.app.model.AppThroughputSerializable
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "app_throughput")
internal class AppThroughput :
    AppThroughputSerializable,
    (Int, AppThroughputReadable) -> AppThroughput {

    // region Columns

            @DatabaseField(columnName = Field.ID, allowGeneratedIdInsert = true, generatedId = true)
            override var id: Int = 0
                private set

    @DatabaseField(columnName = Field.ID_RELATION_LINE_PLAN)
    private var idRelationLinePlan: Int = 0

    /**
     * JSON of the CellDataReadable written by invoke. It may be null, and cellData parses it again
     * on each read.
     */
    @DatabaseField(columnName = Field.CELL_DATA)
    private var cellDataJson: String? = null

    /**
     * Connection and network are stored as their type ints and mapped back by Connection.get and
     * Network.get.
     */
    @DatabaseField(columnName = Field.CONNECTION)
    private var connectionValue: Int = 0

    @DatabaseField(columnName = Field.NETWORK)
    private var networkValue: Int = 0

    @DatabaseField(columnName = Field.TIMESTAMP)
    private var timestamp: Long = 0

    @DatabaseField(columnName = Field.TIMEZONE)
    private var timezone: String? = null

    /**
     * Duration in milliseconds, exposed as durationInMillis.
     */
    @DatabaseField(columnName = Field.DURATION)
    private var durationMills: Long = 0

    @DatabaseField(columnName = Field.APP_NAME)
            override var appName: String = ""
                private set

    @DatabaseField(columnName = Field.APP_PACKAGE)
            override var appPackage: String = ""
                private set

    @DatabaseField(columnName = Field.ID_IP_RANGE)
            override var idIpRange: Int = 0
                private set

    /**
     * Nullable column; providerIpRange returns an empty string for null.
     */
    @DatabaseField(columnName = Field.PROVIDER_IP_RANGE)
    private var providerIpRangeValue: String? = null

    @DatabaseField(columnName = Field.BYTES_IN)
            override var bytesIn: Long = 0
                private set

    @DatabaseField(columnName = Field.BYTES_OUT)
            override var bytesOut: Long = 0
                private set

    /**
     * Copy of the readable's hasUsageStatsPermission() result at the moment invoke ran.
     */
    @DatabaseField(columnName = Field.HAS_USAGE_STATAS)
    private var hasUsageStatsPermission: Boolean = false

    // endregion Columns

    // region DAO Fields

    override val relationLinePlanId: Int
        get() = idRelationLinePlan

    /**
     * Created on first use and then kept for the life of this instance, so rows loaded by ORMLite
     * that never touch cellData never fetch a serializer.
     */
    private val serializer: Serializer by lazy { ConverterFactory.getSerializer() }

    override val cellData: CellDataReadable?
        get() = serializer.deserialize(cellDataJson, CellDataReadable::class.java)

    override val network: Network
        get() = Network.get(networkValue)

    override val connection: Connection
        get() = Connection.get(connectionValue)

    /**
     * Rebuilt from the stored millis and zone on each read.
     */
    override val date: WeplanDate
        get() = WeplanDate(timestamp, timezone)

    override val durationInMillis: Long
        get() = durationMills

    override val providerIpRange: String
        get() = providerIpRangeValue.orEmpty()

    override fun hasUsageStatsPermission(): Boolean = hasUsageStatsPermission

    // endregion DAO Fields

    // region Class Methods
    override fun invoke(idRelationLinePlan: Int, app: AppThroughputReadable): AppThroughput = with(app) {
        this@AppThroughput.idRelationLinePlan = idRelationLinePlan
        // Serialised against CellDataReadable, the same type that cellData deserialises to, so a
        // written row reads back through the same mapping.
        cellDataJson = serializer.serialize(cellData, CellDataReadable::class.java)
        networkValue = network.type
        connectionValue = connection.type
        with(date) {
            this@AppThroughput.timestamp = millis
            this@AppThroughput.timezone = timezone
        }
        durationMills = durationInMillis
        // Inside with(app), unqualified names resolve to the source record before this row, so
        // each right-hand side is the app's value and each qualified left side is this row's
        // column.
        this@AppThroughput.appName = appName
        this@AppThroughput.appPackage = appPackage
        this@AppThroughput.bytesIn = bytesIn
        this@AppThroughput.bytesOut = bytesOut
        this@AppThroughput.idIpRange = idIpRange
        providerIpRangeValue = providerIpRange
        // The call goes to the app's hasUsageStatsPermission(), because app is the closest
        // receiver; the result is stored in this row's column of the same name.
        this@AppThroughput.hasUsageStatsPermission = hasUsageStatsPermission()
        return@with this@AppThroughput
    }

    // endregion Class Methods

    object Field {
        // region Fields
        const val ID = "_id"
        /**
         * Column names for the DatabaseField annotations; renaming one changes the schema of
         * app_throughput.
         */
        const val ID_RELATION_LINE_PLAN = "id_rlp"
        const val CELL_DATA = "cell_data"
        const val CONNECTION = "connection"
        const val NETWORK = "network"
        const val TIMESTAMP = "timestamp"
        const val TIMEZONE = "timezone"
        const val DURATION = "duration"
        const val APP_NAME = "app_name"
        const val APP_PACKAGE = "app_package"
        const val ID_IP_RANGE = "id_ip_range"
        const val PROVIDER_IP_RANGE = "provider_ip_range"
        const val BYTES_IN = "bytes_in"
        const val BYTES_OUT = "bytes_out"
        const val HAS_USAGE_STATAS = "has_usage_stats"
        // endregion Fields
    }
}

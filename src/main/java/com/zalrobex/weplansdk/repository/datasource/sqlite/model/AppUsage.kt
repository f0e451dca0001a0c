/*
 * Holds one app's data traffic, foreground time and launch counts as a row of the ORMLite table
 * "app_usage", split into 2G, 3G, 4G, Wi-Fi and unknown buckets. A row is stamped with its
 * line-plan id, date and granularity by the three-argument invoke. Repeated updateData calls then
 * add each new sample into the bucket chosen by that sample's connection. The one-argument invoke
 * instead overwrites every column except id and relationLinePlanId with values read from another
 * AppUsageDetailReadable. Nullable text columns are exposed through getters that substitute
 * fallback values.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.data.acquisition.model.Connection
import com.zalrobex.weplansdk.domain.data.acquisition.model.NetworkCoverage
import com.zalrobex.weplansdk.domain.data.app.model.AppUsageDetailReadable
import com.zalrobex.weplansdk.domain.data.app.model.AppUsageReadable
import com.zalrobex.weplansdk.domain.data.cell_data.model.NetworkCellData
import com.zalrobex.weplansdk.repository.data.app.datasource.AppUsageDataSource
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * Implements Function1 and Function3 so an instance can be called like a function, and both invoke
 * overloads mutate this object and return the same instance rather than a new one.
 */
@DatabaseTable(tableName = "app_usage")
internal class AppUsage: AppUsageDetailReadable, AppUsageDataSource.AppUsageDetailUpdatable,
    Function1<AppUsageDetailReadable, AppUsage>, Function3<Int, WeplanDate, Int, AppUsage> {
    /**
     * With allowGeneratedIdInsert, ORMLite keeps a nonzero id given on insert, while the default 0
     * lets the database assign one.
     */
    @DatabaseField(generatedId = true, columnName = Field.ID, allowGeneratedIdInsert = true)
    var id: Int = 0

    /**
     * Within this class it is written only by the three-argument invoke, never by updateData or
     * the copying invoke.
     */
    @DatabaseField(columnName = Field.ID_RELATION_LINE_PLAN)
    override var relationLinePlanId: Int = 0

    @DatabaseField(columnName = Field.APP_UID)
    private var appUid: Int = 0

    @DatabaseField(columnName = Field.APP_NAME)
    private var appNameValue: String? = null

    @DatabaseField(columnName = Field.APP_PACKAGE)
    private var appPackage: String? = null

    /**
     * updateData can only turn this from false to true, while the copying invoke takes the
     * source's value as it is.
     */
    @DatabaseField(columnName = Field.HAS_USAGE_STATS)
    private var hasUsageStats: Boolean = false

    @DatabaseField(columnName = Field.MNC)
    override var mnc: Int = 0

    /**
     * updateData may write this twice in one call: first from wifiInfo when that id is positive,
     * then, on a Wi-Fi connection, from the app sample, which therefore wins.
     */
    @DatabaseField(columnName = Field.ID_IP_RANGE)
    override var idIpRange: Int = 0

    @DatabaseField(columnName = Field.PROVIDER_IP_RANGE)
    private var providerIpRangeValue: String? = null

    @DatabaseField(columnName = Field.PROVIDER_RANGE_START)
    private var providerRangeStart: String? = null

    @DatabaseField(columnName = Field.PROVIDER_RANGE_END)
    private var providerRangeEnd: String? = null

    @DatabaseField(columnName = Field.BYTES_IN_2G)
    override var bytesIn2G: Long = 0

    @DatabaseField(columnName = Field.BYTES_OUT_2G)
    override var bytesOut2G: Long = 0

    /**
     * Each timeUsage column adds up the samples' timeUsageInMillis, so it holds milliseconds, as
     * the InMillis getters below report.
     */
    @DatabaseField(columnName = Field.TIME_USAGE_2G)
    private var timeUsage2G: Long = 0

    @DatabaseField(columnName = Field.LAUNCHES_2G)
    override var launches2G: Int = 0

    @DatabaseField(columnName = Field.BYTES_IN_3G)
    override var bytesIn3G: Long = 0

    @DatabaseField(columnName = Field.BYTES_OUT_3G)
    override var bytesOut3G: Long = 0

    @DatabaseField(columnName = Field.TIME_USAGE_3G)
    private var timeUsage3G: Long = 0

    @DatabaseField(columnName = Field.LAUNCHES_3G)
    override var launches3G: Int = 0

    @DatabaseField(columnName = Field.BYTES_IN_4G)
    override var bytesIn4G: Long = 0

    @DatabaseField(columnName = Field.BYTES_OUT_4G)
    override var bytesOut4G: Long = 0

    @DatabaseField(columnName = Field.TIME_USAGE_4G)
    private var timeUsage4G: Long = 0

    @DatabaseField(columnName = Field.LAUNCHES_4G)
    override var launches4G: Int = 0

    @DatabaseField(columnName = Field.BYTES_IN_WIFI)
    override var bytesInWifi: Long = 0

    @DatabaseField(columnName = Field.BYTES_OUT_WIFI)
    override var bytesOutWifi: Long = 0

    @DatabaseField(columnName = Field.TIME_USAGE_WIFI)
    private var timeUsageWifi: Long = 0

    @DatabaseField(columnName = Field.LAUNCHES_WIFI)
    override var launchesWifi: Int = 0

    @DatabaseField(columnName = Field.BYTES_IN_UNKNOWN)
    override var bytesInUnknown: Long = 0

    @DatabaseField(columnName = Field.BYTES_OUT_UNKNOWN)
    override var bytesOutUnknown: Long = 0

    @DatabaseField(columnName = Field.TIME_USAGE_UNKNOWN)
    private var timeUsageUnknown: Long = 0

    @DatabaseField(columnName = Field.LAUNCHES_UNKNOWN)
    override var launchesUnknown: Int = 0

    /**
     * Set by either invoke and never changed by updateData.
     */
    @DatabaseField(columnName = Field.GRANULARITY)
    override var granularity: Int = 0

    /**
     * Epoch millis and the zone string are stored separately and rebuilt into a WeplanDate by
     * datetime.
     */
    @DatabaseField(columnName = Field.TIMESTAMP)
    private var timestamp: Long = 0

    @DatabaseField(columnName = Field.TIMEZONE)
    private var timeZone: String? = null



    override fun hasUsageStatsPermission(): Boolean = hasUsageStats

    override val uid: Int get() = appUid

    /**
     * A null column, such as on a row that updateData or the copying invoke never filled, reads as
     * "Unknown".
     */
    override val appName: String get() = appNameValue ?: "Unknown"

    override val packageName: String get() = appPackage ?: "com.unknown"


    /**
     * These three range getters report a null column as empty text rather than null.
     */
    override val providerIpRange: String get() = providerIpRangeValue ?: ""

    override val ipRangeStart: String get() = providerRangeStart ?: ""

    override val ipRangeEnd: String get() = providerRangeEnd ?: ""



    override val timeUsage2GInMillis: Long get() = timeUsage2G




    override val timeUsage3GInMillis: Long get() = timeUsage3G




    override val timeUsage4GInMillis: Long get() = timeUsage4G




    override val timeUsageWifiInMillis: Long get() = timeUsageWifi




    override val timeUsageUnknownInMillis: Long get() = timeUsageUnknown


    /**
     * Builds a new WeplanDate on every read from the two stored columns.
     */
    override val datetime: WeplanDate get() = WeplanDate(timestamp, timeZone)


    /**
     * Identity fields (uid, name, package, mnc) are overwritten on every call, while the byte,
     * time and launch counters are added to. For example, two 4G samples with mobileBytesIn 100
     * and 250 leave bytesIn4G at 350.
     */
    override fun updateData(networkCellData: NetworkCellData, appUsage: AppUsageReadable, mnc: Int) {
        appUid = appUsage.uid
        appNameValue = appUsage.appName
        appPackage = appUsage.packageName
        this.mnc = mnc
        // Sticky flag: a later sample without usage stats does not clear an earlier true.
        if (appUsage.hasUsageStats()) hasUsageStats = true

        // Range details are copied only when wifiInfo is present and its idIpRange is positive, so
        // any other sample keeps the values already stored.
        networkCellData.wifiInfo?.let {
            if (it.idIpRange > 0) {
                idIpRange = it.idIpRange
                providerIpRangeValue = it.providerIpRange
                providerRangeStart = it.rangeStart
                providerRangeEnd = it.rangeEnd
            }
        }

        // Wi-Fi samples add the wifiBytes counters, while every other connection adds the
        // mobileBytes counters into a coverage bucket.
        if(networkCellData.connectionType == Connection.WIFI) {
            idIpRange = appUsage.idIpRange
            bytesInWifi += appUsage.wifiBytesIn
            bytesOutWifi += appUsage.wifiBytesOut
            timeUsageWifi += appUsage.timeUsageInMillis
            launchesWifi += appUsage.launches
        } else {
            val coverage = networkCellData.networkType.coverage
            // Any coverage other than the three named ones, including ones added later, is counted
            // in the unknown bucket.
            when(coverage) {
                NetworkCoverage.COVERAGE_2G -> {
                    bytesIn2G += appUsage.mobileBytesIn
                    bytesOut2G += appUsage.mobileBytesOut
                    timeUsage2G += appUsage.timeUsageInMillis
                    launches2G += appUsage.launches
                }
                NetworkCoverage.COVERAGE_3G -> {
                    bytesIn3G += appUsage.mobileBytesIn
                    bytesOut3G += appUsage.mobileBytesOut
                    timeUsage3G += appUsage.timeUsageInMillis
                    launches3G += appUsage.launches
                }
                NetworkCoverage.COVERAGE_4G -> {
                    bytesIn4G += appUsage.mobileBytesIn
                    bytesOut4G += appUsage.mobileBytesOut
                    timeUsage4G += appUsage.timeUsageInMillis
                    launches4G += appUsage.launches
                }
                else -> {
                    bytesInUnknown += appUsage.mobileBytesIn
                    bytesOutUnknown += appUsage.mobileBytesOut
                    timeUsageUnknown += appUsage.timeUsageInMillis
                    launchesUnknown += appUsage.launches
                }
            }
        }
    }

    /**
     * Full copy from another readable: the counters are assigned rather than added, so earlier
     * totals on this instance are discarded. The id and relationLinePlanId are not touched, so a
     * fresh instance keeps 0 for both.
     */
    override fun invoke(appUsage: AppUsageDetailReadable): AppUsage {
        appUid = appUsage.uid
        mnc = appUsage.mnc
        hasUsageStats = appUsage.hasUsageStatsPermission()
        appPackage = appUsage.packageName
        appNameValue = appUsage.appName
        idIpRange = appUsage.idIpRange
        providerIpRangeValue = appUsage.providerIpRange
        providerRangeStart = appUsage.ipRangeStart
        providerRangeEnd = appUsage.ipRangeEnd
        bytesInWifi = appUsage.bytesInWifi
        bytesOutWifi = appUsage.bytesOutWifi
        timeUsageWifi = appUsage.timeUsageWifiInMillis
        launchesWifi = appUsage.launchesWifi

        bytesIn2G = appUsage.bytesIn2G
        bytesOut2G = appUsage.bytesOut2G
        timeUsage2G = appUsage.timeUsage2GInMillis
        launches2G = appUsage.launches2G

        bytesIn3G = appUsage.bytesIn3G
        bytesOut3G = appUsage.bytesOut3G
        timeUsage3G = appUsage.timeUsage3GInMillis
        launches3G = appUsage.launches3G

        bytesIn4G = appUsage.bytesIn4G
        bytesOut4G = appUsage.bytesOut4G
        timeUsage4G = appUsage.timeUsage4GInMillis
        launches4G = appUsage.launches4G

        bytesInUnknown = appUsage.bytesInUnknown
        bytesOutUnknown = appUsage.bytesOutUnknown
        timeUsageUnknown = appUsage.timeUsageUnknownInMillis
        launchesUnknown = appUsage.launchesUnknown
        granularity = appUsage.granularity
        // The datetime getter is read twice, once for millis and once for the zone.
        timestamp = appUsage.datetime.millis
        timeZone = appUsage.datetime.timezone
        return this
    }

    /**
     * Only stamps the row's keys and date. The counters are left as they are, so calling it on an
     * already filled row keeps its totals.
     */
    override fun invoke(relationLinePlanId: Int, weplanDate: WeplanDate, granularity: Int): AppUsage {
        this.relationLinePlanId = relationLinePlanId
        this.granularity = granularity
        this.timestamp = weplanDate.millis
        timeZone = weplanDate.timezone
        return this
    }

    /**
     * Column names shared by the annotations above, and changing one renames that column in the
     * table schema.
     */
    object Field {
        const val ID = "_id"
        const val ID_RELATION_LINE_PLAN = "id_rlp"
        const val APP_UID = "app_uid"
        const val HAS_USAGE_STATS = "has_usage_stats"
        const val APP_NAME = "app_name"
        const val APP_PACKAGE = "app_package"
        const val MNC = "mnc"
        const val ID_IP_RANGE = "id_ip_range"
        const val PROVIDER_IP_RANGE = "provider_ip_range"
        const val PROVIDER_RANGE_START = "provider_range_start"
        const val PROVIDER_RANGE_END = "provider_range_end"
        const val BYTES_IN_2G = "bytes_in_2g"
        const val BYTES_OUT_2G = "bytes_out_2g"
        const val TIME_USAGE_2G = "time_usage_2g"
        const val LAUNCHES_2G = "launches_2g"
        const val BYTES_IN_3G = "bytes_in_3g"
        const val BYTES_OUT_3G = "bytes_out_3g"
        const val TIME_USAGE_3G = "time_usage_3g"
        const val LAUNCHES_3G = "launches_3g"
        const val BYTES_IN_4G = "bytes_in_4g"
        const val BYTES_OUT_4G = "bytes_out_4g"
        const val TIME_USAGE_4G = "time_usage_4g"
        const val LAUNCHES_4G = "launches_4g"
        const val BYTES_IN_WIFI = "bytes_in_wifi"
        const val BYTES_OUT_WIFI = "bytes_out_wifi"
        const val TIME_USAGE_WIFI = "time_usage_wifi"
        const val LAUNCHES_WIFI = "launches_wifi"
        const val BYTES_IN_UNKNOWN = "bytes_in_unknown"
        const val BYTES_OUT_UNKNOWN = "bytes_out_unknown"
        const val TIME_USAGE_UNKNOWN = "time_usage_unknown"
        const val LAUNCHES_UNKNOWN = "launches_unknown"
        const val GRANULARITY = "granularity"
        const val TIMESTAMP = "timestamp"
        const val TIMEZONE = "timezone"
    }
}

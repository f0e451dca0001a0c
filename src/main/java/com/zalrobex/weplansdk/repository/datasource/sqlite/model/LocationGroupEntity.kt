/*
 * Maps a grouped location record to the ORMLite table "wifi_group". Dates are stored as epoch
 * millis plus one timezone string, and the location and the Wi-Fi scan list are stored as JSON
 * text. Writing goes through invoke, which copies every value from a LocationGroup and a relation
 * id onto this instance and returns it for a DAO to save. Reading goes the other way: each
 * LocationGroupComplete getter rebuilds its date or parses its JSON from the stored columns on
 * every access, and nothing is cached between calls.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.SerializerSingleton
import com.zalrobex.weplansdk.domain.data.acquisition.model.LocationReadable
import com.zalrobex.weplansdk.domain.data.acquisition.model.scanwifi.ScanWifiData
import com.zalrobex.weplansdk.domain.location.model.LocationGroup
import com.zalrobex.weplansdk.domain.location.model.LocationGroupComplete
import com.google.gson.reflect.TypeToken
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * Implementing a function type lets a new instance be filled and returned in one call. The
 * implicit no-argument constructor is what ORMLite uses to build rows it reads back.
 */
@DatabaseTable(tableName = "wifi_group")
internal class LocationGroupEntity : LocationGroupComplete, (Int, LocationGroup) -> LocationGroupEntity {

    @DatabaseField(columnName = Field.ID_RELATION_LINE_PLAN)
    override var idRelationLinePlan: Int = 0

    /**
     * With generatedId the database assigns the key on insert, and allowGeneratedIdInsert lets a
     * non-zero id that was set beforehand be kept. An id of 0 leaves the choice to the database.
     */
    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true, columnName = Field.ID)
    override var id: Int = 0

    @DatabaseField(columnName = Field.TIMESTAMP_START)
    private var timestampStart: Long = 0

    @DatabaseField(columnName = Field.TIMESTAMP_SAMPLE)
    private var timestampSample: Long = 0

    @DatabaseField(columnName = Field.TIMESTAMP_END)
    private var timestampEnd: Long = 0

    @DatabaseField(columnName = Field.DATE)
    private var date: String? = null

    @DatabaseField(columnName = Field.DURATION)
    private var duration: Long = 0

    @DatabaseField(columnName = Field.SCAN_WIFI_DATA)
    private var scanWifiListRaw: String? = null

    @DatabaseField(columnName = Field.COUNT)
    private var count: Int = 0

    /**
     * One timezone serves all three timestamps, and invoke takes it from the sample date.
     */
    @DatabaseField(columnName = Field.TIMEZONE)
    private var timezone: String? = null

    @DatabaseField(columnName = Field.LIMIT)
    private var limitDistance: Int = 0

    @DatabaseField(columnName = Field.MIN_DISTANCE)
    private var minDistanceRaw: Float = 0f

    @DatabaseField(columnName = Field.MAX_DISTANCE)
    private var maxDistanceRaw: Float = 0f

    @DatabaseField(columnName = Field.LOCATION)
    private var locationRaw: String? = null

    object Field {
        const val ID = "_id"
        const val ID_RELATION_LINE_PLAN = "id_rlp"
        const val TIMESTAMP_START = "timestamp_start"
        const val TIMESTAMP_SAMPLE = "timestamp_sample"
        const val TIMESTAMP_END = "timestamp_end"
        const val DATE = "date"
        const val DURATION = "duration"
        const val SCAN_WIFI_DATA = "scan_wifi_data"
        const val COUNT = "event_count"
        const val LIMIT = "limit"
        const val MIN_DISTANCE = "min_distance"
        const val MAX_DISTANCE = "max_distance"
        const val LOCATION = "location"
        const val TIMEZONE = "timezone"
    }

    override val eventCount: Int get() = count

    /**
     * Start, sample and end are all rebuilt with the same stored timezone, so a start recorded in
     * another zone comes back in the sample's zone.
     */
    override val dateStart: WeplanDate get() = WeplanDate(timestampStart, timezone)

    override val dateSample: WeplanDate get() = WeplanDate(timestampSample, timezone)

    override val dateEnd: WeplanDate get() = WeplanDate(timestampEnd, timezone)

    /**
     * The stored JSON is parsed on every call, and the column must be non-null here because the
     * not-null assertion throws otherwise.
     */
    override val location: LocationReadable get() = LocationReadable.fromJsonString(locationRaw!!)

    /**
     * A null column is parsed as an empty JSON array instead of failing.
     */
    override val scanWifiList: List<ScanWifiData> get() = SerializerSingleton.fromJsonArrayString(scanWifiListRaw ?: "[]", object : TypeToken<Array<ScanWifiData>>() {})

    override val limitInMeters: Int get() = limitDistance

    override val minDistance: Float get() = minDistanceRaw

    override val maxDistance: Float get() = maxDistanceRaw

    override fun invoke(idRlp: Int, locationGroup: LocationGroup): LocationGroupEntity {
        this.idRelationLinePlan = idRlp
        // Both the date string and the timezone come from the sample date's local form, not from
        // the start or end date.
        this.date = locationGroup.dateSample.toLocalDate().toString()

        this.timestampStart = locationGroup.dateStart.millis
        this.timestampSample = locationGroup.dateSample.millis
        this.timestampEnd = locationGroup.dateEnd.millis

        this.timezone = locationGroup.dateSample.toLocalDate().timezone

        this.duration = locationGroup.durationInMillis

        // This uses the same TypeToken as the scanWifiList getter, so the array written here is
        // the shape that getter reads back.
        this.scanWifiListRaw = SerializerSingleton.toJsonArrayString(locationGroup.scanWifiList, object : TypeToken<Array<ScanWifiData>>() {})

        this.locationRaw = locationGroup.location.toJsonString()
        this.count = locationGroup.eventCount
        this.limitDistance = locationGroup.limitInMeters
        this.minDistanceRaw = locationGroup.minDistance
        this.maxDistanceRaw = locationGroup.maxDistance

        return this
    }
}

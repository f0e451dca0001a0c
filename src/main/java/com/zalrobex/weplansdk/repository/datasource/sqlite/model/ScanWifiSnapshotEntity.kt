/*
 * Persists one Wi-Fi scan snapshot in the ORMLite table "scan_wifi". invoke copies a
 * ScanWifiSnapshot and a relation id onto this row: the date as millis, timezone and a local-date
 * string, the connected Wi-Fi data and location as optional JSON, and the scan list as a JSON
 * array. The ScanWifiSnapshotComplete getters rebuild these values from the columns on each
 * access. A missing Wi-Fi record or location stays null through the whole round trip.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.SerializerSingleton
import com.zalrobex.weplansdk.domain.data.acquisition.model.LocationReadable
import com.zalrobex.weplansdk.domain.data.acquisition.model.WifiData
import com.zalrobex.weplansdk.domain.data.acquisition.model.scanwifi.ScanWifiData
import com.zalrobex.weplansdk.domain.scanwifi.model.ScanWifiSnapshot
import com.zalrobex.weplansdk.domain.scanwifi.model.ScanWifiSnapshotComplete
import com.google.gson.reflect.TypeToken
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "scan_wifi")
class ScanWifiSnapshotEntity : ScanWifiSnapshotComplete, (Int, ScanWifiSnapshot) -> ScanWifiSnapshotEntity {

    /**
     * The field is kept private and exposed read-only through idRlp.
     */
    @DatabaseField(columnName = Field.ID_RELATION_LINE_PLAN)
    private var idRelationLinePlan: Int = 0

    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true, columnName = Field.ID)
    override var id: Int = 0

    @DatabaseField(columnName = Field.TIMESTAMP)
    private var timestamp: Long = 0

    @DatabaseField(columnName = Field.DATE)
    private var dateValue: String? = null

    @DatabaseField(columnName = Field.TIMEZONE)
    private var timezone: String? = null

    /**
     * This is null when the snapshot had no Wi-Fi data, and the getter then returns null without
     * parsing.
     */
    @DatabaseField(columnName = Field.WIFI_DATA)
    private var wifiDataRaw: String? = null

    @DatabaseField(columnName = Field.SCAN_WIFI_DATA)
    private var scanWifiListRaw: String? = null

    @DatabaseField(columnName = Field.LOCATION)
    private var locationRaw: String? = null

    object Field {
        const val ID = "_id"
        const val ID_RELATION_LINE_PLAN = "id_rlp"
        const val TIMESTAMP = "timestamp"
        const val TIMEZONE = "timezone"
        const val DATE = "date"
        const val WIFI_DATA = "wifi_data"
        const val SCAN_WIFI_DATA = "scan_wifi_data"
        const val LOCATION = "location"
    }

    override val idRlp: Int get() = idRelationLinePlan

    override val date: WeplanDate get() = WeplanDate(timestamp, timezone)

    override val wifiData: WifiData? get() = wifiDataRaw?.let { WifiData.fromJsonString(it) }

    /**
     * Unlike the optional columns, this one must be set, because the not-null assertion throws if
     * a row has no scan list.
     */
    override val scanWifiList: List<ScanWifiData> get() = SerializerSingleton.fromJsonArrayString(scanWifiListRaw!!, object : TypeToken<Array<ScanWifiData>>() {})

    override val location: LocationReadable? get() = locationRaw?.let { LocationReadable.fromJsonString(it) }


    override fun invoke(idRlp: Int, scanWifiSnapshot: ScanWifiSnapshot): ScanWifiSnapshotEntity {
        this.idRelationLinePlan = idRlp
        // The date string and the timezone come from the date's local form, while timestamp takes
        // its millis directly from the date.
        this.dateValue = scanWifiSnapshot.date.toLocalDate().toString()
        this.timestamp = scanWifiSnapshot.date.millis
        this.timezone = scanWifiSnapshot.date.toLocalDate().timezone
        this.wifiDataRaw = scanWifiSnapshot.wifiData?.toJsonString()
        this.scanWifiListRaw = SerializerSingleton.toJsonArrayString(scanWifiSnapshot.scanWifiList, object : TypeToken<Array<ScanWifiData>>() {})
        this.locationRaw = scanWifiSnapshot.location?.toJsonString()

        return this
    }
}

/*
 * Maps one ssid_info row through ORMLite, recording a Wi-Fi network's SSID and BSSID with an ISP
 * name, an IP range (id, start and end) and an expiry time. Setters are private, so values enter
 * only through the two invoke overloads, which either copy from another SsidInfoReadable or take
 * the fields positionally; both mutate and return this instance. Neither overload touches the
 * generated id.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.data.internet.model.SsidInfoReadable
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "ssid_info")
internal class SsidInfo : SsidInfoReadable,
    Function1<SsidInfoReadable, SsidInfo>,
    ((String, String, String, Int, Long, String, String) -> SsidInfo) {

    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true, columnName = Field.ID)
    var id: Int = 0

    @DatabaseField(columnName = Field.WIFI_SSID)
    override var wifiSsid: String? = null
        private set

    @DatabaseField(columnName = Field.WIFI_BSSID)
    override var wifiBssid: String = ""
        private set

    @DatabaseField(columnName = Field.ISP_NAME)
    override var ispName: String? = null
        private set

    @DatabaseField(columnName = Field.ID_IP_RANGE)
    override var idIpRange: Int = 0
        private set

    @DatabaseField(columnName = Field.RANGE_START)
    override var rangeStart: String = ""
        private set

    @DatabaseField(columnName = Field.RANGE_END)
    override var rangeEnd: String = ""
        private set

    /**
     * Kept as epoch millis so the column is a plain long; the WeplanDate is rebuilt from it on
     * every read of expiresAt.
     */
    @DatabaseField(columnName = Field.EXPIRES_AT)
    private var expiresAtMillis: Long = 0

    override val expiresAt: WeplanDate
        get() = WeplanDate(expiresAtMillis)

    override fun invoke(ssidInfo: SsidInfoReadable): SsidInfo {
        wifiSsid = ssidInfo.wifiSsid
        wifiBssid = ssidInfo.wifiBssid
        ispName = ssidInfo.ispName
        idIpRange = ssidInfo.idIpRange
        expiresAtMillis = ssidInfo.expiresAt.millis
        rangeStart = ssidInfo.rangeStart
        rangeEnd = ssidInfo.rangeEnd
        return this
    }

    /**
     * expiresAt comes fifth, between idIpRange and rangeStart, unlike the field order; since ssid,
     * bssid, ispName, rangeStart and rangeEnd are all Strings, passing them in the wrong order
     * still compiles.
     */
    override fun invoke(
        ssid: String,
        bssid: String,
        ispName: String,
        idIpRange: Int,
        expiresAt: Long,
        rangeStart: String,
        rangeEnd: String
    ): SsidInfo {
        this.wifiSsid = ssid
        wifiBssid = bssid
        this.ispName = ispName
        this.idIpRange = idIpRange
        this.expiresAtMillis = expiresAt
        this.rangeStart = rangeStart
        this.rangeEnd = rangeEnd
        return this
    }

    internal object Field {
        const val ID = "_id"
        const val WIFI_SSID = "wifi_ssid"
        const val WIFI_BSSID = "wifi_bssid"
        const val ISP_NAME = "isp_name"
        const val ID_IP_RANGE = "id_ip_range"
        const val RANGE_START = "range_start"
        const val RANGE_END = "range_end"
        const val EXPIRES_AT = "expires_at"
    }
}

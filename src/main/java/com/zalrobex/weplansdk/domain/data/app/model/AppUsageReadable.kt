package com.zalrobex.weplansdk.domain.data.app.model

/**
 * Roaming bytes are kept apart from mobile bytes: hasMobileConsumption ignores them, while
 * getTotalConsumption and hasConsumption include them. E.g. 10 roaming bytes in and nothing else
 * gives hasMobileConsumption false, hasConsumption true and a total of 10.
 */
interface AppUsageReadable {


    /**
     * Application uid
     */
    val uid: Int

    /**
     * Application package name
     */
    val packageName: String

    /**
     * Time usage, in millisecond
     */
    val timeUsageInMillis: Long

    /**
     * Id from ip range if available
     */
    val idIpRange: Int

    /**
     * Has usage stats permission
     */
    fun hasUsageStats(): Boolean

    /**
     * Application name
     */
    val appName: String

    /**
     * Launches amount
     */
    val launches: Int

    /**
     * Bytes received over mobile
     */
    val mobileBytesIn: Long

    /**
     * Bytes received over roaming
     */
    val roamingBytesIn: Long

    /**
     * Bytes received over Wifi
     */
    val wifiBytesIn: Long

    /**
     * Bytes sent over mobile
     */
    val mobileBytesOut: Long

    /**
     * Bytes sent over roaming
     */
    val roamingBytesOut: Long

    /**
     * Bytes sent over Wifi
     */
    val wifiBytesOut: Long

    /**
     * Total bytes usage
     */
    fun getTotalConsumption() = mobileBytesIn + mobileBytesOut + roamingBytesIn + roamingBytesOut +
            wifiBytesIn + wifiBytesOut

    /**
     * Defines if there is consumption in mobile
     */
    fun hasMobileConsumption() = mobileBytesIn > 0 || mobileBytesOut > 0

    /**
     * Defines if there is consumption in roaming
     */
    fun hasRoamingConsumption() = roamingBytesIn > 0 || roamingBytesOut > 0
    /**
     * Defines if there is consumption in wifi
     */
    fun hasWifiConsumption() = wifiBytesIn > 0 || wifiBytesOut > 0

    /**
     * Defines if there is any consumption
     */
    fun hasConsumption() = hasWifiConsumption() || hasMobileConsumption() || hasRoamingConsumption()
}

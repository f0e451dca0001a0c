package com.zalrobex.weplansdk.domain.data.app.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.data.acquisition.model.Connection
import com.zalrobex.weplansdk.domain.data.acquisition.model.Network
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.CellIdentity

/**
 * One app's traffic on one cell, measured over duration millis. cellId is always set but
 * cellIdentity may be null. idIpRange, providerIpRange and the start and end bounds all describe
 * the same range. bytesIn and bytesOut are Long totals, so large counts fit.
 */
interface AppCellTrafficReadable {

    /**
     * Cell id of traffic measure
     */
    val cellId: Int

    /**
     * It represents the type of cell
     */
    val cellType: CellDataReadable.Type

    /**
     * Cell identity
     */
    val cellIdentity: CellIdentity?

    /**
     * Application uid
     */
    val appUid: Int

    /**
     * User application readable name
     */
    val appName: String?

    /**
     * User application package name
     */
    val appPackage: String?

    /**
     * Relation line plan id associated with
     */
    val relationLinePlanId: Int

    /**
     * IP range id
     */
    val idIpRange: Int

    /**
     * IP Range Provider (Name of company that owns this range)
     */
    val providerIpRange: String

    /**
     * IP Range Start bound (See [idIpRange])
     */
    val ipRangeStart: String

    /**
     * IP Range End bound (See [idIpRange])
     */
    val ipRangeEnd: String

    /**
     * Amount of bytes received from host
     */
    val bytesIn: Long

    /**
     * Amount of bytes sent to host
     */
    val bytesOut: Long

    /**
     * Consumption data collection duration in millis
     */
    val duration: Long

    /**
     * Data connection type (Mobile or WiFi)
     */
    val connectionType: Connection

    /**
     * Internal type of network
     */
    val networkType: Network

    val granularity: Int

    /**
     * Datetime
     */
    val dateTime: WeplanDate
}

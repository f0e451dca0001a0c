/*
 * Describes one aggregated record of per-app cell traffic. It holds a timestamp, the cell's id,
 * type and optional identity, the connection type, IP-range details, a line plan id and a
 * granularity. The per-app entries are kept in apps.
 */
package com.zalrobex.weplansdk.domain.data.app.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.data.acquisition.model.Connection
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.CellIdentity

interface AggregatedAppCellTrafficReadable<APP : AppCellTrafficReadable> {

    val dateTime: WeplanDate

    val cellId: Int
    val cellType: CellDataReadable.Type
    val cellIdentity: CellIdentity?
    val connectionType: Connection

    val idIpRange: Int

    val providerIpRange: String

    val ipRangeStart: String

    val ipRangeEnd: String

    val relationLinePlanId: Int

    val granularity: Int

    /**
     * The type parameter APP fixes the element type, so callers get the concrete
     * AppCellTrafficReadable subtype with no casting.
     */
    val apps: List<APP>
}

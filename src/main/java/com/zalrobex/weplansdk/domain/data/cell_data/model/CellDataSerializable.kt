/*
 * Extends the network cell record with storage fields: ids, reconnection count, creation date and
 * granularity.
 */
package com.zalrobex.weplansdk.domain.data.cell_data.model

import com.zalrobex.utils.date.WeplanDate

interface CellDataSerializable: NetworkCellData {

    val id: Int

    val idRelationLinePlan: Int

    val cellReconnectionCount: Int

    val creationDate: WeplanDate

    val granularityInMinutes: Int

}

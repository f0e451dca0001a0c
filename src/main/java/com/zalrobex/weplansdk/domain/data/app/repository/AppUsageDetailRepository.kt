/*
 * Contract that stores detailed app usage tied to a network cell record, with the inherited
 * sendable contract handing the stored items on as a list.
 */
package com.zalrobex.weplansdk.domain.data.app.repository

import com.zalrobex.weplansdk.domain.data.app.model.AppUsageDetailReadable
import com.zalrobex.weplansdk.domain.data.app.model.AppUsageReadable
import com.zalrobex.weplansdk.domain.data.cell_data.model.NetworkCellData
import com.zalrobex.weplansdk.domain.send_data.repository.SendableDataRepository

interface AppUsageDetailRepository<APP : AppUsageDetailReadable> : SendableDataRepository<List<APP>> {
    fun save(networkCellData: NetworkCellData, appUsage: AppUsageReadable)
}

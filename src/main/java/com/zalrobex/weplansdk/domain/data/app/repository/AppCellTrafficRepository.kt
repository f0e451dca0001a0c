/*
 * Declares a repository that records an app's usage against a network cell record. Through the
 * inherited sendable contract, it hands the stored rows on as a list.
 */
package com.zalrobex.weplansdk.domain.data.app.repository

import com.zalrobex.weplansdk.domain.data.app.model.AppCellTrafficReadable
import com.zalrobex.weplansdk.domain.data.app.model.AppUsageReadable
import com.zalrobex.weplansdk.domain.data.cell_data.model.NetworkCellData
import com.zalrobex.weplansdk.domain.send_data.repository.SendableDataRepository

interface AppCellTrafficRepository<APP : AppCellTrafficReadable> : SendableDataRepository<List<APP>> {
    // Default granularity is one day in minutes
    fun save(cell: NetworkCellData, appUsage: AppUsageReadable, granularity: Int = 1440)
}

/*
 * Stores scan-Wi-Fi snapshots and reads them back as complete records of type SCAN: the first, the
 * last, or the unsent ones within a millisecond window capped by limit. Records can be deleted by
 * record or by id.
 */
package com.zalrobex.weplansdk.repository.scanwifi.datasource

import com.zalrobex.weplansdk.domain.scanwifi.model.ScanWifiSnapshot
import com.zalrobex.weplansdk.domain.scanwifi.model.ScanWifiSnapshotComplete

interface ScanWifiSnapshotDataSource<SCAN : ScanWifiSnapshotComplete> {

    fun save(scanWifiSnapshot: ScanWifiSnapshot)

    fun getLast(): SCAN?

    fun getFirst(): SCAN?

    fun getUnsentData(startMillis: Long, endMillis: Long, limit: Long): List<SCAN>

    fun deleteData(data: List<SCAN>)

    fun deleteDataById(dataIdList: List<Int>)
}

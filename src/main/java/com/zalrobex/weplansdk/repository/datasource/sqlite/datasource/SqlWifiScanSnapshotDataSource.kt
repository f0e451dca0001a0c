package com.zalrobex.weplansdk.repository.datasource.sqlite.datasource

import android.content.Context
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.weplansdk.domain.scanwifi.model.ScanWifiSnapshot
import com.zalrobex.weplansdk.domain.scanwifi.model.ScanWifiSnapshotComplete
import com.zalrobex.weplansdk.repository.datasource.SqlBasicDataSource
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.ScanWifiSnapshotEntity
import com.zalrobex.weplansdk.repository.scanwifi.datasource.ScanWifiSnapshotDataSource

/**
 * The Wi-Fi scans (scan_wifi table), each kept with the account's line.
 */
internal class SqlWifiScanSnapshotDataSource(context: Context, private val getExtraData: () -> AccountExtraDataReadable?) :
    SqlBasicDataSource<ScanWifiSnapshot, ScanWifiSnapshotEntity>(context, ScanWifiSnapshotEntity::class.java),
    ScanWifiSnapshotDataSource<ScanWifiSnapshotComplete> {

    override fun save(scanWifiSnapshot: ScanWifiSnapshot) {
        saveRaw(ScanWifiSnapshotEntity().invoke(getExtraData()?.relationLinePlanId ?: 0, scanWifiSnapshot))
    }

    override fun getLast(): ScanWifiSnapshotEntity? =
        dao.queryBuilder().orderBy(ScanWifiSnapshotEntity.Field.TIMESTAMP, false).queryForFirst()

    override fun getFirst(): ScanWifiSnapshotEntity? =
        dao.queryBuilder().orderBy(ScanWifiSnapshotEntity.Field.TIMESTAMP, true).queryForFirst()

    override fun getUnsentData(startMillis: Long, endMillis: Long, limit: Long): List<ScanWifiSnapshotEntity> =
        dao.queryBuilder().orderBy(ScanWifiSnapshotEntity.Field.TIMESTAMP, true).limit(limit).where()
            .between(ScanWifiSnapshotEntity.Field.TIMESTAMP, startMillis, endMillis).query()

    override fun deleteData(data: List<ScanWifiSnapshotComplete>) = deleteDataById(data.map { it.id })

    override fun deleteDataById(dataIdList: List<Int>) = deleteBatch(dataIdList)
}

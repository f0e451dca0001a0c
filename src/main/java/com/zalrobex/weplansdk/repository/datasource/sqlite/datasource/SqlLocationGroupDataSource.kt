package com.zalrobex.weplansdk.repository.datasource.sqlite.datasource

import android.content.Context
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.weplansdk.domain.location.model.LocationGroup
import com.zalrobex.weplansdk.repository.datasource.SqlBasicDataSource
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.LocationGroupEntity
import com.zalrobex.weplansdk.repository.location.datasource.LocationGroupDataSource

/**
 * The location groups (wifi_group table), each kept with the account's line.
 */
internal class SqlLocationGroupDataSource(context: Context, private val getExtraData: () -> AccountExtraDataReadable) :
    SqlBasicDataSource<LocationGroup, LocationGroupEntity>(context, LocationGroupEntity::class.java),
    LocationGroupDataSource<LocationGroupEntity> {

    override fun save(locationGroup: LocationGroup) {
        saveRaw(LocationGroupEntity().invoke(getExtraData().relationLinePlanId, locationGroup))
    }

    override fun getFirst(): LocationGroupEntity? =
        dao.queryBuilder().orderBy(LocationGroupEntity.Field.TIMESTAMP_START, true).queryForFirst()

    override fun getLast(): LocationGroupEntity? =
        dao.queryBuilder().orderBy(LocationGroupEntity.Field.TIMESTAMP_START, false).queryForFirst()

    override fun getUnsentData(startMillis: Long, endMillis: Long, limit: Long): List<LocationGroupEntity> =
        dao.queryBuilder().orderBy(LocationGroupEntity.Field.TIMESTAMP_START, true).limit(limit).where()
            .between(LocationGroupEntity.Field.TIMESTAMP_START, startMillis, endMillis).query()

    override fun deleteData(data: List<LocationGroupEntity>) = deleteDataById(data.map { it.id })

    override fun deleteDataById(dataIdList: List<Int>) = deleteBatch(dataIdList)
}

/*
 * Declares storage for location groups: saving a group, reading the first or last stored one,
 * fetching up to limit groups between two millisecond bounds, and deleting groups.
 */
package com.zalrobex.weplansdk.repository.location.datasource

import com.zalrobex.weplansdk.domain.location.model.LocationGroup
import com.zalrobex.weplansdk.domain.location.model.LocationGroupComplete

interface LocationGroupDataSource<GROUP: LocationGroupComplete> {
    fun save(locationGroup: LocationGroup)
    fun getFirst(): GROUP?
    fun getLast(): GROUP?
    fun getUnsentData(startMillis: Long, endMillis: Long, limit: Long): List<GROUP>
    fun deleteData(data: List<GROUP>)
    fun deleteDataById(dataIdList: List<Int>)
}

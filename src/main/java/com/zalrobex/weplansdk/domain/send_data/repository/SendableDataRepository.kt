package com.zalrobex.weplansdk.domain.send_data.repository

interface SendableDataRepository<DATA> : SendableRepository {

    val unsentData: List<DATA>

    /**
     * Reads unsentData on every access just to take its size.
     */
    val count: Long get() = unsentData.size.toLong()

    /**
     * Returns a List of data to be sent to api service
     */
    fun getData(startMillis: Long, endMillis: Long): List<DATA>

    fun deleteData(data: List<DATA>)
}

/*
 * A generic holder for a LastData value that callers read, replace or clear.
 */
package com.zalrobex.weplansdk.domain.data.acquisition.repository

interface LastDataManager<LastData> {
    fun get(): LastData
    fun update(updatedLastData: LastData)
    fun clear()
}

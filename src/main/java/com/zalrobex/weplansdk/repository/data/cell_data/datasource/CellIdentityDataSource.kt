/*
 * Declares a store of cell identities that adds, clears and lists entries, reports a last date and
 * converts an identity into its model type.
 */
package com.zalrobex.weplansdk.repository.data.cell_data.datasource

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.CellIdentity

internal interface CellIdentityDataSource<MODEL> {
    fun add(cellIdentity: CellIdentity)
    fun clear()
    fun getLastDate(): WeplanDate
    fun getAll(): List<MODEL>
    fun parse(cellIdentity: CellIdentity): MODEL
}

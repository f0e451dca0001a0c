/*
 * Holds cell identities that can be appended one at a time, read as a list, or cleared.
 */
package com.zalrobex.weplansdk.domain.data.cell_data.repository

import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.CellIdentity

interface CellIdentityRepository {
    fun add(cellIdentity: CellIdentity)
    fun get(): List<CellIdentity>

    fun clear()
}

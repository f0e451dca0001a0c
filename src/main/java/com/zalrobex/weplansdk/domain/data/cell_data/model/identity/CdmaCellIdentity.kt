/*
 * Describes a CDMA cell: its carrier identifier comes from systemId, and its country identifier is
 * always -1.
 */
package com.zalrobex.weplansdk.domain.data.cell_data.model.identity

interface CdmaCellIdentity: CellIdentity {
    val basestationId: Int
    val networkId: Int
    val systemId: Int
    val latitude: Int
    val longitude: Int

    override val networkCarrierIdentifier: Int
        get() = systemId

    override val countryIdentifier: Int
        get() = -1
}

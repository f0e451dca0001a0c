/*
 * Read-only view of a cell record: its id, optional identity, signal strength and user location,
 * plus a radio type enum holding Int codes.
 */
package com.zalrobex.weplansdk.domain.data.cell_data.model

import com.zalrobex.weplansdk.domain.data.acquisition.model.LocationReadable
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.CellIdentity
import com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength.CellSignalStrength

interface CellDataReadable {
    enum class Type(val value: Int) {
        UNKNOWN(-1),
        CDMA(1),
        GSM(2),
        WCDMA(3),
        LTE(4);

        companion object {
            /**
             * Scans the entries for a matching code, and null or any unmatched code falls back to
             * UNKNOWN; for example, get(4) gives LTE and get(7) gives UNKNOWN.
             */
            fun get(value: Int?): Type = values().firstOrNull {
                it.value == value
            } ?: UNKNOWN
        }
    }

    val cellId: Int

    /**
     * Cell Identity
     */
    val identity: CellIdentity?

    /**
     * Cell Signal Strength
     */
    val signalStrength: CellSignalStrength?

    val type: Type

    /**
     * User location of this cellData
     */
    val userLocation: LocationReadable?
}

/*
 * Exposes one query that returns the current data activity state as a DataActivity value.
 */
package com.zalrobex.weplansdk.domain.data.acquisition.repository

import com.zalrobex.weplansdk.domain.data.acquisition.model.DataActivity

interface DataActivityStateIdentifier {
    fun getCurrentDataActivityState(): DataActivity
}

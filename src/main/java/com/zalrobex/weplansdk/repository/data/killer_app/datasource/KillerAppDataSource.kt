/*
 * Supplies a snapshot list of the currently active apps of a given ActiveApp subtype.
 */
package com.zalrobex.weplansdk.repository.data.killer_app.datasource

import com.zalrobex.weplansdk.domain.data.killer_app.model.ActiveApp

interface KillerAppDataSource<APP : ActiveApp> {
    fun get(): List<APP>
}

/*
 * Returns the list of app records used by the killer-app feature.
 */
package com.zalrobex.weplansdk.domain.data.killer_app.repository

import com.zalrobex.weplansdk.domain.data.marketshare.model.AppMarketShareReadable

interface KillerAppRepository {
    fun get(): List<AppMarketShareReadable>
}

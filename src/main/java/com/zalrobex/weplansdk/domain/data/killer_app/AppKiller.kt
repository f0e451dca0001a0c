/*
 * Declares an action that ends the process of an app given by its market share record.
 */
package com.zalrobex.weplansdk.domain.data.killer_app

import com.zalrobex.weplansdk.domain.data.marketshare.model.AppMarketShareReadable

/**
 * Kill a target process
 */
interface AppKiller {
    fun kill(app: AppMarketShareReadable)
}

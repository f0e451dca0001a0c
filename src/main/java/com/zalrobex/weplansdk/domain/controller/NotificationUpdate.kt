package com.zalrobex.weplansdk.domain.controller

/**
 * Refreshes the service's notification with the current network state.
 */
interface NotificationUpdate {
    fun updateNotification()
}

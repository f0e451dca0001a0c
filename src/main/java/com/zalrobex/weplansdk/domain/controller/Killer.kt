package com.zalrobex.weplansdk.domain.controller

/**
 * Ends the apps that may kill the SDK's process (those declaring the kill permission).
 */
interface Killer {
    fun killApps()
}

/*
 * Storage contract for one log row; every field defaults when omitted.
 */
package com.zalrobex.weplansdk.logger

interface PersistableLogger {
    fun <EXTRA> saveLogInfo(tag: String = "", level: String = "", message: String = "", extra: EXTRA? = null)
}

/*
 * Base contract for how often data is sent: every six hours unless overridden.
 */
package com.zalrobex.weplansdk.domain.controller.aggregation_policy

interface SendPolicy {
    /**
     * unit = Hours
     */
    val sendGranularityInHours: Int
        get() = 6
}

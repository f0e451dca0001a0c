/*
 * Closed set of permission objects, each carrying a string value and a special flag.
 */
package com.zalrobex.weplansdk.domain.permissions.model

import android.Manifest

/**
 * isSpecial defaults to false. Only USAGE_STATS and APPS_USAGE set it, and their values are not
 * manifest permission names.
 */
sealed class WeplanPermission(val value: String, val isSpecial: Boolean = false) {

    object USAGE_STATS : WeplanPermission("usage_stats", true)
    object ACCESS_COARSE_LOCATION : WeplanPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
    object ACCESS_FINE_LOCATION : WeplanPermission(Manifest.permission.ACCESS_FINE_LOCATION)
    object READ_PHONE_STATE : WeplanPermission(Manifest.permission.READ_PHONE_STATE)
    object READ_CALL_LOG : WeplanPermission(Manifest.permission.READ_CALL_LOG)
    object APPS_USAGE: WeplanPermission("apps_usage", true)
    object KILL_APPS : WeplanPermission(Manifest.permission.KILL_BACKGROUND_PROCESSES)

}

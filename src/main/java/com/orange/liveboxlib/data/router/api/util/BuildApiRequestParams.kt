/*
 * Builds the parameter maps for the router's newer API: Wi-Fi schedule rules, switching Wi-Fi off,
 * and device blocking rules. The schedule maps are typed Map<String, Any> because "Days" holds a
 * list while the other values are strings.
 */
package com.orange.liveboxlib.data.router.api.util

import com.orange.liveboxlib.data.router.model.mapper.WifiScheduleMapper
import com.orange.liveboxlib.domain.router.model.Day

object BuildApiRequestParams {

    /**
     * Days are turned into strings by WifiScheduleMapper, which also receives routerVersion.
     * Unlike getWifiScheduleParams, "Enabled" is always "true".
     */
    fun getWifiRuleParams(start: String, end: String, days: List<Day>, routerVersion: String): Map<String, Any> {
        return hashMapOf(
            "Start" to start,
            "End" to end,
            "Enabled" to "true",
            "Days" to WifiScheduleMapper.toStringList(days, routerVersion)
        )
    }

    /**
     * Days are already strings and are passed through as given. The enabled flag is sent as "true"
     * or "false".
     */
    fun getWifiScheduleParams(start: String, end: String, enabled: Boolean, days: List<String>): Map<String, Any> {
        return hashMapOf(
            "Start" to start,
            "End" to end,
            "Enabled" to enabled.toString(),
            "Days" to days
        )
    }

    fun getWifiOffParams(): Map<String, String> {
        return hashMapOf("Status" to "Down")
    }

    /**
     * Fixed rule covering every day from "00:00" to "24:00", enabled.
     */
    fun getBlockingRuleParams(): Map<String, String> {
        return hashMapOf("Day" to "All",
            "Start" to "00:00",
            "End" to "24:00",
            "Status" to "Enabled")
    }

    fun getEnableRulesParams(mac: String): Map<String, String> {
        return hashMapOf("MAC" to mac,
            "Status" to "Enabled")
    }
}

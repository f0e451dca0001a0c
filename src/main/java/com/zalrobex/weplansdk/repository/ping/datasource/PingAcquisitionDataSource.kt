/*
 * Contract for running a ping series against a URL, returning its result or null.
 */
package com.zalrobex.weplansdk.repository.ping.datasource

import com.zalrobex.weplansdk.domain.ping.model.PingInfo

internal interface PingAcquisitionDataSource<out T : PingInfo> {
    fun get(url: String, count: Int, intervalInSeconds: Double): T?
}

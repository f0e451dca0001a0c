/*
 * Captures one device MAC address at construction and, when applied to a RouterDataSource, returns
 * that source's unblockDevice Single for that MAC.
 */
package com.orange.liveboxlib.data.router.repository

import com.orange.liveboxlib.data.router.repository.datasource.RouterDataSource

import io.reactivex.Single
import io.reactivex.functions.Function

internal class UnblockDeviceMapper(private val deviceMac: String) : Function<RouterDataSource, Single<Boolean>> {
    override fun apply(it: RouterDataSource) = it.unblockDevice(deviceMac)
}

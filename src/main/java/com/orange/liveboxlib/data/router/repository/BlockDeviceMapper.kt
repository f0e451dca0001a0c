/*
 * Maps a RouterDataSource to the Single from blockDevice for the MAC string given at construction,
 * as an RxJava Function.
 */
package com.orange.liveboxlib.data.router.repository

import com.orange.liveboxlib.data.router.repository.datasource.RouterDataSource
import io.reactivex.Single
import io.reactivex.functions.Function

internal class BlockDeviceMapper(private val deviceMac: String) : Function<RouterDataSource, Single<Boolean>> {
    override fun apply(it: RouterDataSource): Single<Boolean> {
        return it.blockDevice(deviceMac)
    }

}

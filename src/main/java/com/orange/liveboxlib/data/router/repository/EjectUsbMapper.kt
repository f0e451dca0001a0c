/*
 * Maps a RouterDataSource to the Single from ejectUsb, forwarding the port id and hid captured at
 * construction, as an RxJava Function.
 */
package com.orange.liveboxlib.data.router.repository

import com.orange.liveboxlib.data.router.repository.datasource.RouterDataSource
import io.reactivex.Single
import io.reactivex.functions.Function

internal class EjectUsbMapper(private val portId: String, private val hid: String) : Function<RouterDataSource, Single<Boolean>> {
    override fun apply(it: RouterDataSource): Single<Boolean> {
        return it.ejectUsb(portId, hid)
    }

}

/*
 * Stateless singleton RxJava Function mapping a RouterDataSource to the Single device list from
 * getConnectedDevices, so one instance can be reused.
 */
package com.orange.liveboxlib.data.router.repository

import com.orange.liveboxlib.data.router.repository.datasource.RouterDataSource
import com.orange.liveboxlib.domain.router.model.Device
import io.reactivex.Single
import io.reactivex.functions.Function

internal object GetConnectedDevicesMapper : Function<RouterDataSource, Single<List<Device>>> {
    override fun apply(it: RouterDataSource): Single<List<Device>> {
        return it.getConnectedDevices()
    }

}

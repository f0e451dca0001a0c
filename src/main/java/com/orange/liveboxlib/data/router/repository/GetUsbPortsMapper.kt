/*
 * Stateless singleton RxJava Function mapping a RouterDataSource to the Single list of USB ports
 * from getUsbPorts, reusable by any caller.
 */
package com.orange.liveboxlib.data.router.repository

import com.orange.liveboxlib.data.router.repository.datasource.RouterDataSource
import com.orange.liveboxlib.domain.router.model.UsbPort
import io.reactivex.Single
import io.reactivex.functions.Function

internal object GetUsbPortsMapper : Function<RouterDataSource, Single<List<UsbPort>>> {
    override fun apply(it: RouterDataSource): Single<List<UsbPort>> {
        return it.getUsbPorts()
    }

}

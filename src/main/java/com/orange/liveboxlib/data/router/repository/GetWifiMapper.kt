/*
 * Stateless singleton RxJava Function mapping a RouterDataSource to the Single list of Wi-Fi
 * interfaces from getWifi, reusable by any caller.
 */
package com.orange.liveboxlib.data.router.repository

import com.orange.liveboxlib.data.router.repository.datasource.RouterDataSource
import com.orange.liveboxlib.domain.router.model.WifiInterface
import io.reactivex.Single
import io.reactivex.functions.Function

internal object GetWifiMapper : Function<RouterDataSource, Single<List<WifiInterface>>> {
    override fun apply(it: RouterDataSource): Single<List<WifiInterface>> {
        return it.getWifi()
    }

}

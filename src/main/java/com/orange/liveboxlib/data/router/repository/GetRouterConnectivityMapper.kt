/*
 * Stateless singleton RxJava Function mapping a RouterDataSource to the Single from
 * getRouterConnectivity; with no fields, the one shared instance can be reused freely.
 */
package com.orange.liveboxlib.data.router.repository

import com.orange.liveboxlib.data.router.repository.datasource.RouterDataSource
import com.orange.liveboxlib.domain.router.model.RouterConnectivity
import io.reactivex.Single
import io.reactivex.functions.Function

internal object GetRouterConnectivityMapper : Function<RouterDataSource, Single<RouterConnectivity>> {
    override fun apply(it: RouterDataSource): Single<RouterConnectivity> {
        return it.getRouterConnectivity()
    }

}

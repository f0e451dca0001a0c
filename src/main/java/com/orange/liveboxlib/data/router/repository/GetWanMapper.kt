/*
 * Stateless singleton RxJava Function mapping a RouterDataSource to the Single Wan value from
 * getWan, reusable by any caller.
 */
package com.orange.liveboxlib.data.router.repository

import com.orange.liveboxlib.data.router.repository.datasource.RouterDataSource
import com.orange.liveboxlib.domain.router.model.Wan
import io.reactivex.Single
import io.reactivex.functions.Function

internal object GetWanMapper : Function<RouterDataSource, Single<Wan>> {
    override fun apply(it: RouterDataSource): Single<Wan> {
        return it.getWan()
    }

}

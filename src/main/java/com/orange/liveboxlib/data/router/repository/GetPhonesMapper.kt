/*
 * Stateless singleton RxJava Function mapping a RouterDataSource to the Single Phones value from
 * getPhones, reusable by any caller.
 */
package com.orange.liveboxlib.data.router.repository

import com.orange.liveboxlib.data.router.repository.datasource.RouterDataSource
import com.orange.liveboxlib.domain.router.model.Phones
import io.reactivex.Single
import io.reactivex.functions.Function

internal object GetPhonesMapper : Function<RouterDataSource, Single<Phones>> {
    override fun apply(it: RouterDataSource): Single<Phones> {
        return it.getPhones()
    }

}

/*
 * Stateless singleton RxJava Function mapping a RouterDataSource to the Single from reboot,
 * reusable by any caller.
 */
package com.orange.liveboxlib.data.router.repository

import com.orange.liveboxlib.data.router.repository.datasource.RouterDataSource
import io.reactivex.Single
import io.reactivex.functions.Function

internal object RebootMapper : Function<RouterDataSource, Single<Boolean>> {
    override fun apply(it: RouterDataSource): Single<Boolean> {
        return it.reboot()
    }
}

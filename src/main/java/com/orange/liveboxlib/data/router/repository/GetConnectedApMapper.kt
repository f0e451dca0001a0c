/*
 * Stateless singleton RxJava Function that maps a RouterDataSource to the Single from its
 * getConnectedAP call, so one shared instance serves every caller.
 */
package com.orange.liveboxlib.data.router.repository

import com.orange.liveboxlib.data.router.repository.datasource.RouterDataSource
import com.orange.liveboxlib.domain.router.model.ConnectedAP
import io.reactivex.Single
import io.reactivex.functions.Function

internal object GetConnectedApMapper : Function<RouterDataSource, Single<ConnectedAP>> {
    override fun apply(it: RouterDataSource): Single<ConnectedAP> {
        return it.getConnectedAP()
    }

}

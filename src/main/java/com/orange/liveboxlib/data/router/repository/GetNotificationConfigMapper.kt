/*
 * Stateless singleton RxJava Function mapping a RouterDataSource to the Single from
 * getNotificationConfig; with no fields, the one shared instance can be reused freely.
 */
package com.orange.liveboxlib.data.router.repository

import com.orange.liveboxlib.data.router.repository.datasource.RouterDataSource
import com.orange.liveboxlib.domain.router.model.NotificationConfig
import io.reactivex.Single
import io.reactivex.functions.Function

internal object GetNotificationConfigMapper : Function<RouterDataSource, Single<NotificationConfig>> {
    override fun apply(it: RouterDataSource): Single<NotificationConfig> {
        return it.getNotificationConfig()
    }

}

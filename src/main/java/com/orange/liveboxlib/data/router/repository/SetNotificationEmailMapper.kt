/*
 * Maps a RouterDataSource to the Single NotificationConfig returned by setNotificationEmail for
 * the email string captured at construction, as an RxJava Function usable with flatMap.
 */
package com.orange.liveboxlib.data.router.repository

import com.orange.liveboxlib.data.router.repository.datasource.RouterDataSource
import com.orange.liveboxlib.domain.router.model.NotificationConfig
import io.reactivex.Single
import io.reactivex.functions.Function

internal class SetNotificationEmailMapper(private val email: String) : Function<RouterDataSource, Single<NotificationConfig>> {
    override fun apply(it: RouterDataSource): Single<NotificationConfig> {
        return it.setNotificationEmail(email)
    }

}

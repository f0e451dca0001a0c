/*
 * Ignores the incoming NotificationEmails and always returns the Single given at construction, so
 * the notifications request runs only after an email step emits.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.NotificationEmails
import com.orange.liveboxlib.data.router.model.legacy.Notifications

import io.reactivex.Single
import io.reactivex.functions.Function

class NotificationsSingleProvider(private val single: Single<Notifications>) : Function<NotificationEmails, Single<Notifications>> {
    override fun apply(it: NotificationEmails): Single<Notifications> = single
}

/*
 * Writes the email given at construction into the address of each incoming NotificationEmails,
 * then returns that same mutated object.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.NotificationEmails

import io.reactivex.functions.Function

class NotificationEmailSetter(private val email: String) : Function<NotificationEmails, NotificationEmails> {
    override fun apply(it: NotificationEmails): NotificationEmails = it.apply { it.address = email }
}

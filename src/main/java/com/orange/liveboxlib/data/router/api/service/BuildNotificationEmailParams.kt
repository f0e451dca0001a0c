/*
 * Maps EmailSettings to request parameters for changing the notification email address, combining
 * the current settings with the address supplied at construction.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.util.Build96RequestParams
import com.orange.liveboxlib.data.router.model.legacy.EmailSettings

import io.reactivex.functions.Function

internal class BuildNotificationEmailParams(private val email: String) : Function<EmailSettings, Map<String, String>> {
    override fun apply(it: EmailSettings) = Build96RequestParams.getNotificationEmailParams(email, it)
}

/*
 * Turns an EmailSettings value into a String map of request parameters for the notification flags,
 * as an RxJava Function for a map step.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.util.Build96RequestParams
import com.orange.liveboxlib.data.router.model.legacy.EmailSettings

import io.reactivex.functions.Function

internal class BuildEmailNotificationFlagsParams(private val lostCalls: Boolean,
                                                 private val ipChanged: Boolean,
                                                 private val newLanDevice: Boolean) : Function<EmailSettings, Map<String, String>> {
    /**
     * Flags come from the constructor; settings come with each call.
     */
    override fun apply(it: EmailSettings) = Build96RequestParams.getEmailNotificationFlagsParams(lostCalls, ipChanged, newLanDevice, it)
}

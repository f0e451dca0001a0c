/*
 * Builds a NotificationConfig from either of two legacy notification settings models, reducing
 * each event setting to a boolean and copying the notification email address.
 */
package com.orange.liveboxlib.data.router.model.mapper

import com.orange.liveboxlib.data.router.model.legacy.EmailSettings
import com.orange.liveboxlib.data.router.model.legacy.Notifications
import com.orange.liveboxlib.data.router.model.legacy.Toogle
import com.orange.liveboxlib.domain.router.model.NotificationConfig

object NotificationMapper {
    fun toNotificationConfig(it: Notifications): NotificationConfig {
        // An event is on only when its value equals Toogle.ENABLED, and any other value maps to
        // false.
        return NotificationConfig(
                lostCalls = it.lostCalls == Toogle.ENABLED,
                ipChanged = it.ipChanged == Toogle.ENABLED,
                newLanDevice = it.newLanDevice == Toogle.ENABLED,
                email = it.notificationEmails.address
        )
    }

    fun toNotificationConfig(it: EmailSettings): NotificationConfig {
        // Each flag is compared with the exact string "true", so "TRUE", "1" or null all give
        // false.
        return NotificationConfig(
                lostCalls = it.event_missed_call == "true",
                ipChanged = it.event_new_ip == "true",
                newLanDevice = it.event_new_device == "true",
                email = it.mail_addr
        )
    }
}

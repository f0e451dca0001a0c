package com.orange.liveboxlib.data.router.model.mapper

import com.orange.liveboxlib.data.router.model.legacy.EmailSettings
import com.orange.liveboxlib.data.router.model.legacy.Notifications
import com.orange.liveboxlib.data.router.model.legacy.Toogle
import com.orange.liveboxlib.domain.router.model.NotificationConfig

object NotificationMapper {
    /**
     * Only Toogle.ENABLED counts as on; every other value maps to false.
     */
    fun toNotificationConfig(it: Notifications): NotificationConfig {
        return NotificationConfig(
                missedCallNotificationEnabled = it.lostCalls == Toogle.ENABLED,
                newIpNotificationEnabled = it.ipChanged == Toogle.ENABLED,
                newDeviceNotificationEnabled = it.newLanDevice == Toogle.ENABLED,
                notificationMail = it.notificationEmails.address
        )
    }

    /**
     * The flags are compared exactly to "true", so "True", "1" or an empty string all count as
     * disabled.
     */
    fun toNotificationConfig(it: EmailSettings): NotificationConfig {
        return NotificationConfig(
                missedCallNotificationEnabled = it.event_missed_call == "true",
                newIpNotificationEnabled = it.event_new_ip == "true",
                newDeviceNotificationEnabled = it.event_new_device == "true",
                notificationMail = it.mail_addr
        )
    }
}

/*
 * Maps a RouterDataSource to the Single NotificationConfig from setNotificationFlags, forwarding
 * the three captured flags by position as lost calls, IP changed and new LAN device; swapped
 * Boolean constructor arguments would still compile.
 */
package com.orange.liveboxlib.data.router.repository

import com.orange.liveboxlib.data.router.repository.datasource.RouterDataSource
import com.orange.liveboxlib.domain.router.model.NotificationConfig
import io.reactivex.Single
import io.reactivex.functions.Function

internal class SetNotificationFlagsMapper(private val lostCalls: Boolean,
                                          private val ipChanged: Boolean,
                                          private val newLanDevice: Boolean) : Function<RouterDataSource, Single<NotificationConfig>> {
    override fun apply(it: RouterDataSource): Single<NotificationConfig> {
        return it.setNotificationFlags(lostCalls, ipChanged, newLanDevice)
    }

}

/*
 * Maps a RouterDataSource to the Single from setWifiScheduleActivationRule, forwarding the Boolean
 * mode captured at construction, as an RxJava Function.
 */
package com.orange.liveboxlib.data.router.repository

import com.orange.liveboxlib.data.router.repository.datasource.RouterDataSource
import io.reactivex.Single
import io.reactivex.functions.Function

internal class SetWifiScheduleActivationRuleMapper(private val mode: Boolean) : Function<RouterDataSource, Single<Boolean>> {
    override fun apply(it: RouterDataSource): Single<Boolean> {
        return it.setWifiScheduleActivationRule(mode)
    }

}

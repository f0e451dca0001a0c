/*
 * Stateless singleton RxJava Function mapping a RouterDataSource to the Single from
 * getWifiScheduleActivationRule; with no fields, the one shared instance can be reused by every
 * caller.
 */
package com.orange.liveboxlib.data.router.repository

import com.orange.liveboxlib.data.router.repository.datasource.RouterDataSource
import com.orange.liveboxlib.domain.router.model.WifiScheduleActivationRule
import io.reactivex.Single
import io.reactivex.functions.Function

internal object GetWifiScheduleActivationRuleMapper : Function<RouterDataSource, Single<WifiScheduleActivationRule>> {
    override fun apply(it: RouterDataSource): Single<WifiScheduleActivationRule> {
        return it.getWifiScheduleActivationRule()
    }

}

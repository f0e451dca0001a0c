/*
 * Stateless singleton RxJava Function mapping a RouterDataSource to the Single list of rules from
 * getWifiScheduleRules, so one shared instance can be reused freely.
 */
package com.orange.liveboxlib.data.router.repository

import com.orange.liveboxlib.data.router.repository.datasource.RouterDataSource
import com.orange.liveboxlib.domain.router.model.WifiRule
import io.reactivex.Single
import io.reactivex.functions.Function

internal object GetWifiScheduleRulesMapper : Function<RouterDataSource, Single<List<WifiRule>>> {
    override fun apply(it: RouterDataSource): Single<List<WifiRule>> {
        return it.getWifiScheduleRules()
    }

}

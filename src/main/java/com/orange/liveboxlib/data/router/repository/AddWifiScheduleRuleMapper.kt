/*
 * Turns a RouterDataSource into the Single returned by its addWifiScheduleRule call, passing the
 * start, end and day list fixed at construction, as an RxJava Function usable with flatMap.
 */
package com.orange.liveboxlib.data.router.repository

import com.orange.liveboxlib.domain.router.model.Day
import com.orange.liveboxlib.data.router.repository.datasource.RouterDataSource
import io.reactivex.Single
import io.reactivex.functions.Function

internal class AddWifiScheduleRuleMapper(private val start: String,
                                         private val end: String,
                                         private val days: List<Day>) : Function<RouterDataSource, Single<Boolean>> {
    override fun apply(it: RouterDataSource): Single<Boolean> {
        return it.addWifiScheduleRule(start, end, days)
    }

}

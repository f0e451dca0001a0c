/*
 * Maps a RouterDataSource to the Single from editWifiScheduleRule, forwarding the rule id, start,
 * end and day list held since construction in that order, as an RxJava Function usable with
 * flatMap.
 */
package com.orange.liveboxlib.data.router.repository

import com.orange.liveboxlib.domain.router.model.Day
import com.orange.liveboxlib.data.router.repository.datasource.RouterDataSource
import io.reactivex.Single
import io.reactivex.functions.Function

internal class EditWifiScheduleRuleMapper(private val ruleId: String,
                                          private val start: String,
                                          private val end: String,
                                          private val days: List<Day>) : Function<RouterDataSource, Single<Boolean>> {

    override fun apply(it: RouterDataSource): Single<Boolean> {
        return it.editWifiScheduleRule(ruleId, start, end, days)
    }

}

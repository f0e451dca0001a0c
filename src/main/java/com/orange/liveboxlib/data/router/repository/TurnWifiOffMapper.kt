/*
 * Stateless function object that, given a RouterDataSource, returns that source's turnWifiOff
 * Single, so the command runs on whichever source a pipeline supplies.
 */
package com.orange.liveboxlib.data.router.repository

import com.orange.liveboxlib.data.router.repository.datasource.RouterDataSource

import io.reactivex.Single
import io.reactivex.functions.Function

internal object TurnWifiOffMapper : Function<RouterDataSource, Single<Boolean>> {
    override fun apply(it: RouterDataSource) = it.turnWifiOff()
}

package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.WifiInfo

import io.reactivex.functions.Predicate

internal object Livebox96ServiceSetWifiSchedule2 : Predicate<WifiInfo> {
    /**
     * Drops WifiInfo whose rlNum is zero or negative; only positive values continue.
     */
    override fun test(it: WifiInfo) = it.rlNum > 0
}

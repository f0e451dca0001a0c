/*
 * Passes a WifiInfo only while rlNum is below five: 4 passes, 5 is dropped.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.WifiInfo

import io.reactivex.functions.Predicate

internal object HasFewerThanFiveRules : Predicate<WifiInfo> {
    override fun test(it: WifiInfo): Boolean = it.rlNum < 5
}

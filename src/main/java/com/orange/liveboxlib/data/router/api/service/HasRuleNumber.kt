/*
 * Passes a WifiInfo only when rlNum is positive, dropping zero and negatives.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.WifiInfo

import io.reactivex.functions.Predicate

internal object HasRuleNumber : Predicate<WifiInfo> {
    override fun test(it: WifiInfo): Boolean = it.rlNum > 0
}

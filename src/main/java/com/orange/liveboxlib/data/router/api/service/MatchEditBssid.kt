/*
 * Checks a bssid against the access point index and, on a match, emits the WifiInfo20 held in a
 * shared ObjectRef; otherwise it fails with ResourceNotFoundException.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.ResourceNotFoundException
import com.orange.liveboxlib.data.router.model.legacy.WifiInfo20
import com.orange.liveboxlib.data.util.Utils
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref.ObjectRef

internal class MatchEditBssid(private val accessPointIdx: String,
                              private val wifiInfo: ObjectRef<WifiInfo20>) : Function<String, Single<WifiInfo20>> {
    override fun apply(bssid: String): Single<WifiInfo20> {
        // The requested element exists only if the access point index matches the bssid
        return if (Utils.idxMatchBssid(accessPointIdx, bssid)) {
            // The element is read when apply runs, not at construction, and Single.just rejects
            // null, so the ref must already hold a value.
            Single.just(wifiInfo.element)
        } else {
            Single.error(ResourceNotFoundException())
        }
    }
}

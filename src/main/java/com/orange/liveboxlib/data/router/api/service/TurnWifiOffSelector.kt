package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.FreqType
import com.orange.liveboxlib.data.router.model.legacy.WlanInterface

import io.reactivex.Single

import kotlin.Pair

// Runs both requests one after the other, starting with the one matching the band in the pair.
internal class TurnWifiOffSelector(
    private val ghz24Request: Single<WlanInterface>,
    private val otherRequest: Single<WlanInterface>
) : io.reactivex.functions.Function<Pair<FreqType, String>, Single<WlanInterface>> {
    @Throws(Exception::class)
    override fun apply(it: Pair<FreqType, String>): Single<WlanInterface> {
        return when (it.first) {
            FreqType.GHZ_24 -> {
                // The second request starts only after the first succeeds; a failure skips it, and
                // only the second result is emitted.
                ghz24Request.flatMap { otherRequest }
            }
            else -> {
                // Every band other than GHZ_24 starts with the other request.
                otherRequest.flatMap { ghz24Request }
            }
        }
    }
}

/*
 * Finds which radio band hosts the access point with a given BSSID by searching the 2.4 GHz and 5
 * GHz interfaces, and returns that band with the access point's index.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.ResourceNotFoundException
import com.orange.liveboxlib.data.router.model.legacy.FreqType
import com.orange.liveboxlib.data.router.model.legacy.WlanInterface

import io.reactivex.functions.BiFunction

internal class ConnectedApParamsMapper(private val targetBssid: String) : BiFunction<WlanInterface, WlanInterface, Pair<FreqType, String>> {

    override fun apply(freq24: WlanInterface, freq5: WlanInterface): Pair<FreqType, String> {
        val target24 = freq24.accessPoints.firstOrNull {
            // Only the interface side is lowercased, so the target BSSID must already be lowercase
            // to match.
            it.bssid.lowercase() == targetBssid
        }
        val target5 = freq5.accessPoints.firstOrNull {
            it.bssid.lowercase() == targetBssid
        }
        // The 2.4 GHz band wins when both bands list the BSSID.
        if (target24 != null) {
            return Pair(FreqType.GHZ_24, target24.idx)
        }
        target5?.let {
            return Pair(FreqType.GHZ_5, it.idx)
        }
        // No band has a match, so the failure is signalled by throwing.
        throw ResourceNotFoundException()
    }

}

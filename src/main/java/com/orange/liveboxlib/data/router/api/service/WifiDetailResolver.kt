/*
 * Checks that a requested access point belongs to the fetched WifiInfo. If it does, the WifiInfo
 * passes through unchanged; otherwise the stream fails with ResourceNotFoundException.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.ResourceNotFoundException
import com.orange.liveboxlib.data.router.model.legacy.FreqType
import com.orange.liveboxlib.data.router.model.legacy.WifiGuest
import com.orange.liveboxlib.data.router.model.legacy.WifiInfo
import com.orange.liveboxlib.data.util.Utils

import io.reactivex.Single
import io.reactivex.functions.Function

internal class WifiDetailResolver(val accessPointIdx: String?,
									val interfaceId: FreqType): Function<WifiInfo, Single<WifiInfo>> {

	/**
	 * The checks run in order. A null index passes, and so does the guest index after lowercasing.
	 * Otherwise the index must match the MAC of the band named by interfaceId, so an index
	 * matching the 2.4 GHz MAC with GHZ_5 fails.
	 */
	override fun apply(it: WifiInfo): Single<WifiInfo> =
		when {
			accessPointIdx == null -> Single.just(it)
			accessPointIdx.lowercase() == WifiGuest.GUEST_IDX -> Single.just(it)
			Utils.idxMatchBssid(accessPointIdx, it.wifiFreq24.mac) && interfaceId == FreqType.GHZ_24 -> Single.just(it)
			Utils.idxMatchBssid(accessPointIdx, it.wifiFreq5.mac) && interfaceId == FreqType.GHZ_5 -> Single.just(it)
			else -> Single.error(ResourceNotFoundException())
		}

}

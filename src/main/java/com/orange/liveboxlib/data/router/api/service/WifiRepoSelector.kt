/*
 * Discards the incoming Wifi and hands back the shared Repo.wifi object, so the stream switches to
 * the repository's WifiInfo as it currently stands.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.Repo
import com.orange.liveboxlib.data.router.model.legacy.Wifi
import com.orange.liveboxlib.data.router.model.legacy.WifiInfo

import io.reactivex.functions.Function

internal object WifiRepoSelector: Function<Wifi, WifiInfo> {

	override fun apply(it: Wifi): WifiInfo {
		return Repo.wifi
	}
}

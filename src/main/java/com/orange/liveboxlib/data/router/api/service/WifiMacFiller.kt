/*
 * Ignores the incoming Wifi and returns the shared Repo.wifi after copying both band MACs into it
 * from Repo.status.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.Repo
import com.orange.liveboxlib.data.router.model.legacy.Wifi
import com.orange.liveboxlib.data.router.model.legacy.WifiInfo

import io.reactivex.functions.Function

internal object WifiMacFiller: Function<Wifi, WifiInfo> {

	/**
	 * Repo.status must already hold the WAN MACs. The returned value is the shared Repo.wifi
	 * itself, changed in place, and its MACs are the ones WifiDetailResolver compares.
	 */
	override fun apply(it: Wifi): WifiInfo {
		Repo.wifi.wifiFreq24.mac = Repo.status.wanMac24
		Repo.wifi.wifiFreq5.mac = Repo.status.wanMac5
		return  Repo.wifi
	}
}

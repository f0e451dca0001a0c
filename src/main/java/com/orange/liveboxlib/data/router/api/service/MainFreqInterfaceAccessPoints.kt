/*
 * Maps a Wi-Fi interface to its accessPoints list, so a stream carrying one interface becomes a
 * stream of its short access points.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.ShortAccessPoint
import com.orange.liveboxlib.data.router.model.legacy.WlanInterface

import io.reactivex.functions.Function

import java.util.ArrayList

object MainFreqInterfaceAccessPoints : Function<WlanInterface, ArrayList<ShortAccessPoint>> {
    override fun apply(it: WlanInterface): ArrayList<ShortAccessPoint> = it.accessPoints
}

/*
 * Builds the USB extract request parameters from the stored hid alone. The incoming Usb list is
 * never read, so its contents do not change the result.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.util.Build20RequestParams
import com.orange.liveboxlib.data.router.model.legacy.Usb
import io.reactivex.functions.Function

internal class EjectUsbExtractParams(private val hid: String): Function<List<Usb>, Map<String, String>> {
    override fun apply(it: List<Usb>) = Build20RequestParams.getExtractDeviceParams(hid)
}

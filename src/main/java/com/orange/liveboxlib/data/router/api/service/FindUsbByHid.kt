/*
 * Predicate that searches a Usb list for the given hid and stores the first match in a shared
 * reference for later steps. It passes only when a match was found.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.Usb
import io.reactivex.functions.Predicate
import kotlin.jvm.internal.Ref

internal class FindUsbByHid(
        private val usbRef: Ref.ObjectRef<Usb?>,
        private val hid: String
) : Predicate<List<Usb>> {

    override fun test(usbList: List<Usb>): Boolean {
        // A miss writes null and clears any earlier value.
        usbRef.element = usbList.find { it.ind == hid }
        return usbRef.element != null
    }

}

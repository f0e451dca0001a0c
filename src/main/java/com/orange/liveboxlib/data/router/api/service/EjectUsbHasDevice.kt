/*
 * Predicate that passes a Usb list only when some entry's ind equals the stored hid. An empty list
 * always fails.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.Usb
import io.reactivex.functions.Predicate

internal class EjectUsbHasDevice(private val hid: String): Predicate<List<Usb>> {
    override fun test(it: List<Usb>) = it.any { usb -> usb.ind == hid }
}

/*
 * Returns the given Usb list itself, the same instance with no copy and no change, as an identity
 * map step.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.Usb
import io.reactivex.functions.Function
import java.util.ArrayList

internal object UsbListIdentity : Function<ArrayList<Usb>, ArrayList<Usb>> {
    override fun apply(it: ArrayList<Usb>): ArrayList<Usb> {
        return it
    }
}

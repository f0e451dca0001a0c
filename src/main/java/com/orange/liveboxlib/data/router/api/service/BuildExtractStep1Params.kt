/*
 * Ignores its string input and builds the first USB extract request parameters from the Usb in a
 * shared reference. It reads the Usb when apply runs, and that Usb may be null.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.util.Build96RequestParams
import com.orange.liveboxlib.data.router.model.legacy.Usb
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

internal class BuildExtractStep1Params(private val usbRef: Ref.ObjectRef<Usb?>) : Function<String, Map<String, String>> {

    override fun apply(u: String): Map<String, String> {
        return Build96RequestParams.paramsExtractStep1(usbRef.element)
    }

}

/*
 * Second step of the USB extract: ignores the Boolean from the previous step and builds the
 * step-two parameters from the Usb the shared reference holds at call time.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.util.Build96RequestParams
import com.orange.liveboxlib.data.router.model.legacy.Usb
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

internal class BuildExtractStep2Params(private val usbRef: Ref.ObjectRef<Usb?>) : Function<Boolean, Map<String, String>> {

    override fun apply(u: Boolean): Map<String, String> {
        return Build96RequestParams.paramsExtractStep2(usbRef.element)
    }

}

/*
 * Saves each emitted string into a shared ref, overwriting any earlier value, for later steps to
 * read.
 */
package com.orange.liveboxlib.data.router.api.service

import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref.ObjectRef

internal class StoreWifiEditString(private val ref: ObjectRef<String>) : Consumer<String> {
    override fun accept(it: String) {
        ref.element = it
    }
}

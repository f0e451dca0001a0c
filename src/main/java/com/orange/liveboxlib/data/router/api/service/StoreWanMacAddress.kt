/*
 * Keeps only the wanMacAddress of each emitted Status in a shared string ref, overwriting any
 * earlier value.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.Status
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref.ObjectRef

internal class StoreWanMacAddress(private val ref: ObjectRef<String>) : Consumer<Status> {
    override fun accept(it: Status) {
        ref.element = it.wanMacAddress
    }
}

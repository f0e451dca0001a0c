/*
 * Consumer that writes each received string into the shared ref, replacing its previous value.
 */
package com.orange.liveboxlib.data.router.api.service

import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

internal class EjectUsbStoreString(private val ref: Ref.ObjectRef<String>): Consumer<String> {
    override fun accept(it: String) {
        ref.element = it
    }
}

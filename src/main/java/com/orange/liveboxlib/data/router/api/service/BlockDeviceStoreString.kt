/*
 * Consumer that writes each received string into the shared ref, replacing whatever the ref held
 * before.
 */
package com.orange.liveboxlib.data.router.api.service

import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

internal class BlockDeviceStoreString(private val ref: Ref.ObjectRef<String>): Consumer<String> {
    override fun accept(it: String) {
        ref.element = it
    }
}

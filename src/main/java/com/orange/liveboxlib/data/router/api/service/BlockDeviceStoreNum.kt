/*
 * Writes the map's num entry into the shared ref, and writes an empty string when that key is
 * absent.
 */
package com.orange.liveboxlib.data.router.api.service

import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

internal class BlockDeviceStoreNum(private val ref: Ref.ObjectRef<String>): Consumer<Map<String, String>> {
    override fun accept(it: Map<String, String>) {
        ref.element = it["num"].orEmpty()
    }
}

/*
 * RxJava Consumer that writes each RouterDataSource it receives into the shared ObjectRef,
 * overwriting any earlier value, for later readers of that ref.
 */
package com.orange.liveboxlib.data.router.repository

import com.orange.liveboxlib.data.router.repository.datasource.RouterDataSource
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

internal class LoginConsumer(private val ref: Ref.ObjectRef<RouterDataSource>) : Consumer<RouterDataSource> {
    override fun accept(it: RouterDataSource) {
        ref.element = it
    }

}

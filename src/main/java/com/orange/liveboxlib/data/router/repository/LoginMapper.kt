/*
 * RxJava Function that calls login with the user and password captured at construction, on the
 * data source held in the shared ObjectRef rather than on its argument.
 */
package com.orange.liveboxlib.data.router.repository

import com.orange.liveboxlib.data.router.repository.datasource.RouterDataSource
import io.reactivex.Single
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

internal class LoginMapper(private val ref: Ref.ObjectRef<RouterDataSource>,
                           private val user: String,
                           private val password: String) : Function<RouterDataSource, Single<Boolean>> {
    override fun apply(it: RouterDataSource): Single<Boolean> {
        // Fails with UninitializedPropertyAccessException while the ref is still null, so a value
        // must be stored first.
        val dataSource = ref.element
                ?: throw UninitializedPropertyAccessException("lateinit property dataSource has not been initialized")
        return dataSource.login(user, password)
    }

}

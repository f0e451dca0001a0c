/*
 * Wraps already parsed EmailSettings in a Single that emits them at once, so this step can be used
 * where a Single is required.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.model.legacy.EmailSettings
import io.reactivex.Single
import io.reactivex.functions.Function

internal object WrapEmailSettings : Function<EmailSettings, Single<EmailSettings>> {

    override fun apply(input: EmailSettings): Single<EmailSettings> {
        return Single.just(input)
    }

}

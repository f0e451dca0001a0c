/*
 * Base unchecked exception for the library; each constructor hands its message and/or cause
 * straight to RuntimeException.
 */
package com.orange.liveboxlib.data.util

open class LiveboxException : RuntimeException {
    constructor() : super()
    constructor(detailMessage: String) : super(detailMessage)
    constructor(detailMessage: String, throwable: Throwable) : super(detailMessage, throwable)
    constructor(throwable: Throwable) : super(throwable)
}

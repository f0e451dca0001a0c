package com.zalrobex.user.domain

/**
 * listening() registers the callback and returns the executor to start.
 */
internal interface AsyncCommandListener<Callback> : AsyncCommandExecutor {
    fun listening(callback: Callback): AsyncCommandExecutor
}

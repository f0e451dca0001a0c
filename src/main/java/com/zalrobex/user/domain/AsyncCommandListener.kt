/*
 * An asynchronous command that takes a callback, and listening returns the executor to start.
 */
package com.zalrobex.user.domain

interface AsyncCommandListener<Callback> : AsyncCommandExecutor {
    fun listening(callback: Callback): AsyncCommandExecutor
}

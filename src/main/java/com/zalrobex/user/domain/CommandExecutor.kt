/*
 * A command that runs now and returns a nullable Command, or runs in the background with a
 * callback.
 */
package com.zalrobex.user.domain

interface CommandExecutor<Command, Callback> : AsyncCommandListener<Callback> {
    fun now(): Command?
}

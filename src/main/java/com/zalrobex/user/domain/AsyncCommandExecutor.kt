/*
 * Starts a command's work asynchronously through inBackground.
 */
package com.zalrobex.user.domain

interface AsyncCommandExecutor {
    fun inBackground()
}

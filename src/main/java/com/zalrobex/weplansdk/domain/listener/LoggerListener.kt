/*
 * A callback that receives log events with an optional throwable, account extra data and format
 * arguments.
 */
package com.zalrobex.weplansdk.domain.listener

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable

interface LoggerListener {

    fun onLogMessageReceived(ex: Throwable?, message: String, extraInfo: AccountExtraDataReadable, vararg args: Any)
}

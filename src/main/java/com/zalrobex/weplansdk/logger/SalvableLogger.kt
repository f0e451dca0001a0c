/*
 * Follow-up actions for a logged message: save it with a tag, or notify host listeners.
 */
package com.zalrobex.weplansdk.logger

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable

interface SalvableLogger {
    fun saveToDatabase(tag: String, extra: String = "")
    fun notifyHostApp(accountExtraData: AccountExtraDataReadable, vararg args: Any)
}

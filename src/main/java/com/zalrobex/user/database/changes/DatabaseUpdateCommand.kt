/*
 * One database update step, run by calling apply.
 */
package com.zalrobex.user.database.changes

interface DatabaseUpdateCommand {
    fun apply()
}

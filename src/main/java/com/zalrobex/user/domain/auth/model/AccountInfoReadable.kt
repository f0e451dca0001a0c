/*
 * Read-only pair of username and password, either of which may be null.
 */
package com.zalrobex.user.domain.auth.model

interface AccountInfoReadable {

    val username: String?

    val password: String?

}

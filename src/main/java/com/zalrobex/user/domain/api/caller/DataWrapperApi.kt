/*
 * Adds to WrapperApi a call that invalidates the access token.
 */
package com.zalrobex.user.domain.api.caller

interface DataWrapperApi<RESPONSE>: WrapperApi<RESPONSE> {

    fun invalidateAccessToken()

}

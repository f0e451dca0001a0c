/*
 * Starts, exposes and stops a client; getClient may return null.
 */
package com.zalrobex.weplansdk.service

interface ClientService<CLIENT> {

    fun initClient()

    fun getClient(): CLIENT?

    fun isClientReady(): Boolean

    fun stopClient()
}

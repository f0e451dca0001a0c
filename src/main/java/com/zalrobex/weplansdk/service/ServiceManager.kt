/*
 * Contract for starting, binding, stopping and unbinding a service; getService may return null.
 */
package com.zalrobex.weplansdk.service

interface ServiceManager<SERVICE> {

    fun getService(): SERVICE?

    fun isAvailable(): Boolean

    fun startService()

    fun bindService()

    fun stopService()

    fun unbindService()
}

package com.zalrobex.user.domain.api.interceptor

/**
 * Base class for Weplan "Interceptors".
 *
 * An interceptor provides a ready to use [RAW] implementation through [get] and keeps
 * a list of headers added with [addHeader].
 */
abstract class WeplanInterceptor<RAW> {

    private val mutableHeaders = ArrayList<Pair<String, String>>()

    /**
     * Live read-only view of the backing list; later headers show up here in insertion order,
     * duplicates kept.
     */
    val headers: List<Pair<String, String>>
        get() = mutableHeaders

    @Deprecated("Headers not appended anymore")
    fun addHeader(name: String, value: String): WeplanInterceptor<RAW> {
        mutableHeaders.add(Pair(name, value))
        return this
    }

    /**
     * Return the [RAW] type implementation
     */
    abstract fun get(): RAW

}

package com.zalrobex.weplansdk.domain.ping.repository

import com.zalrobex.weplansdk.domain.ping.model.PingInfo

/**
 * Runs pings with the remote settings (URLs, count, interval, ban time between runs).
 */
interface PingAcquisitionRepository {

    /**
     * Without stored settings: no URL, so nothing is pinged.
     */
    fun getSettings(): Settings = object : Settings {
        override val urlList: List<String> = emptyList()
        override val count: Int = 0
        override val intervalInSeconds: Double = 0.0
        override val banTimeInMinutes: Int = 0
    }

    fun updateSettings(settings: Settings)

    fun get(url: String, count: Int, intervalInSeconds: Double): PingInfo?

    /**
     * A ping of one of the settings' URLs, picked at random; null without URLs.
     */
    fun get(): PingInfo? = getSettings().let { settings ->
        settings.urlList.randomOrNull()?.let { get(it, settings.count, settings.intervalInSeconds) }
    }

    interface Settings {
        val urlList: List<String>
        val count: Int
        val intervalInSeconds: Double
        val banTimeInMinutes: Int
    }
}

/*
 * Declares distance, accuracy and Wi-Fi threshold settings, plus a hard-coded fallback set.
 */
package com.zalrobex.weplansdk.domain.location.model

interface LocationGroupSettings {
    val groupDistanceLimit: Int
    val maxAccuracy: Int
    val minWifiRssi: Int
    val wifiLimit: Int

    companion object {
        /**
         * This is a getter, not a stored value: each access builds a new anonymous object that
         * returns these constants.
         */
        val default: LocationGroupSettings
            get() = object: LocationGroupSettings {
                override val groupDistanceLimit: Int
                    get() = 20

                override val maxAccuracy: Int
                    get() = 100

                override val wifiLimit: Int
                    get() = 5

                override val minWifiRssi: Int
                    get() = -65

            }
    }
}

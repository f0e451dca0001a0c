/*
 * Describes an installed app by uid, name, package and install type, and makes each record a
 * comparator that orders apps by name. A fixed record with a constant name and package represents
 * tethering under a given uid. Install types map to and from integer codes.
 */
package com.zalrobex.weplansdk.domain.data.marketshare.model

import java.text.Collator

interface AppMarketShareReadable : Comparator<AppMarketShareReadable> {
    val uid: Int
    val appName: String
    val packageName: String
    val installType: InstallType

    override fun compare(lhs: AppMarketShareReadable, rhs: AppMarketShareReadable): Int {
        // A new collator for the default locale is built on each call. PRIMARY strength ignores
        // case and accents, so "Maps" and "maps" compare as 0.
        val collator = Collator.getInstance()
        collator.strength = Collator.PRIMARY
        return collator.compare(lhs.appName, rhs.appName)
    }

    class TetheringApp(override val uid: Int): AppMarketShareReadable {
        override val appName: String
            get() = "Tethering Global"
        override val packageName: String
            get() = "com.tethering.global"
        override val installType: InstallType
            get() = InstallType.USER

        override fun compare(lhs: AppMarketShareReadable, rhs: AppMarketShareReadable): Int {
            return super.compare(lhs, rhs)
        }
    }

    enum class InstallType(val value: Int) {
        USER(1),
        PREINSTALLED(2),
        SYSTEM_SHELL(3),
        SYSTEM_RESERVED(4);

        companion object {
            val ALL by lazy { InstallType.values().toList() }

            /**
             * Returns null for any code other than 1 to 4.
             */
            fun get(value: Int): InstallType? = values().firstOrNull { it.value == value }
        }
    }

}

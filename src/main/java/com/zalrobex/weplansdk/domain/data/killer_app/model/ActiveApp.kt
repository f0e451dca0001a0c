/*
 * Describes a running process by uid, pid and name. A name ending in ":tardis" counts as the SDK's
 * own process.
 */
package com.zalrobex.weplansdk.domain.data.killer_app.model

interface ActiveApp {
    val uid: Int
    val pid: Int
    val processName: String

    fun isSdkProcess(): Boolean = processName.endsWith(":tardis")
}

/*
 * Classifies a data connection by its Connection value. Each flag compares against a single value,
 * so at most one flag is true at a time. An implementer that does not override connectionType
 * reports UNKNOWN, which makes only isUnknown true.
 */
package com.zalrobex.weplansdk.domain.data.internet.model

import com.zalrobex.weplansdk.domain.data.acquisition.model.Connection

interface DataConnectionReadable {
    val connectionType: Connection
        get() = Connection.UNKNOWN

    val isMobile: Boolean
        get() = connectionType == Connection.MOBILE

    val isWifi: Boolean
        get() = connectionType == Connection.WIFI

    val isRoaming: Boolean
        get() = connectionType == Connection.ROAMING

    val isUnknown: Boolean
        get() = connectionType == Connection.UNKNOWN
}

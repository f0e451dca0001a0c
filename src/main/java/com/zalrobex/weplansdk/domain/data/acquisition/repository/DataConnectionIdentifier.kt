/*
 * Reports the current data connection as a DataConnectionReadable and tells whether it is roaming.
 */
package com.zalrobex.weplansdk.domain.data.acquisition.repository

import com.zalrobex.weplansdk.domain.data.internet.model.DataConnectionReadable

interface DataConnectionIdentifier {
    fun getCurrentConnection(): DataConnectionReadable
    fun isRoaming(): Boolean
}

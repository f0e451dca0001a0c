/*
 * Contract that collects app throughput samples given as readable values, while the inherited
 * sendable contract works with the serializable type bound to APP.
 */
package com.zalrobex.weplansdk.domain.data.app.repository

import com.zalrobex.weplansdk.domain.data.app.model.AppThroughputReadable
import com.zalrobex.weplansdk.domain.data.app.model.AppThroughputSerializable
import com.zalrobex.weplansdk.domain.send_data.repository.SendableDataRepository

interface AppThroughputRepository<APP : AppThroughputSerializable> : SendableDataRepository<APP> {

    fun addThroughput(appThroughput: AppThroughputReadable)
}

package com.zalrobex.weplansdk.domain.data.app.model

/**
 * Adds the stored id and line plan id to the throughput fields.
 */
interface AppThroughputSerializable: AppThroughputReadable {

    /**
     * Id from database
     */
    val id: Int

    /**
     * Relation line plan id associated with
     */
    val relationLinePlanId: Int
}

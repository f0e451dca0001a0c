package com.zalrobex.weplansdk.domain.ping.model

/**
 * A stored ping, with its row id and line.
 */
interface PingInfoSerializable : NetworkCellPing {
    val id: Int
    val idRelationLinePlan: Int
}

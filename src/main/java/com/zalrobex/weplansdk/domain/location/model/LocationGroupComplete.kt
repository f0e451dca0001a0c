/*
 * Adds an id and an idRelationLinePlan value to a location group.
 */
package com.zalrobex.weplansdk.domain.location.model

interface LocationGroupComplete: LocationGroup {
    val id: Int
    val idRelationLinePlan: Int
}

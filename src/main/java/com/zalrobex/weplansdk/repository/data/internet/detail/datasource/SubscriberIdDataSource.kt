/*
 * Supplies the subscriber id that scopes mobile network statistics queries.
 */
package com.zalrobex.weplansdk.repository.data.internet.detail.datasource

internal interface SubscriberIdDataSource {
    fun getCurrentSubscriberId(): String
}

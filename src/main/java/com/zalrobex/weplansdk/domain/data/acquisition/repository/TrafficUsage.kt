/*
 * Reports traffic as two Long byte counts, one received and one sent.
 */
package com.zalrobex.weplansdk.domain.data.acquisition.repository

interface TrafficUsage {
    fun getBytesIn(): Long
    fun getBytesOut(): Long
}

/*
 * Constant string tags that callers can pass when saving log entries.
 */
package com.zalrobex.weplansdk.logger

const val PingTag = "Ping"
const val InitSdkTag = "InitSdk"
const val CellTag = "CellData"
const val CellDataReconnectionTag = "CellReconnection"

/*
 * Supplies a send policy that relies entirely on SendPolicy's defaults.
 */
package com.zalrobex.weplansdk.domain.send_data.repository

import com.zalrobex.weplansdk.domain.controller.aggregation_policy.SendPolicy

class FixSendPolicy : SendPolicy

/*
 * Exposes one query that returns the current Coverage value.
 */
package com.zalrobex.weplansdk.domain.data.acquisition.repository

import com.zalrobex.weplansdk.domain.data.acquisition.model.Coverage

interface CoverageIdentifier {
    fun getCurrentCoverage(): Coverage
}

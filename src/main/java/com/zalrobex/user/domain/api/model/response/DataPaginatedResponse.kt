/*
 * Contract for one page of a paginated reply: its results, paging counters, a more-pages check and
 * progress percentages.
 */
package com.zalrobex.user.domain.api.model.response

interface DataPaginatedResponse<RESPONSE>{

    val results: List<RESPONSE>

    fun hasMore(): Boolean

    val percentage: Double
    val partialPercentage: Double

    val currentPage: Int
    val previousPage: Int
    val nextPage: Int
    val totalResults: Int
    val totalPages: Int
    val elementsPerPage: Int
}

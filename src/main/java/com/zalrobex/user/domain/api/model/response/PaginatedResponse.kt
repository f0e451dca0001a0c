/*
 * Page of results filled by Gson; hasMore and both percentages are derived from the deserialized
 * counters.
 */
package com.zalrobex.user.domain.api.model.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PaginatedResponse<RESPONSE> : DataPaginatedResponse<RESPONSE> {
    @Expose
    @SerializedName("results")
    private var rawResults: List<RESPONSE>? = null
    override val results: List<RESPONSE> get() = rawResults.orEmpty()

    /**
     * True only while nextPage lies after currentPage and below totalPages; for example, current
     * 0, next 1 and total 3 give true.
     */
    override fun hasMore(): Boolean {
        return nextPage < totalPages && nextPage > currentPage
    }

    override val percentage: Double
        get() = ((currentPage * elementsPerPage + results.size) * 100 / Math.max(1, totalResults)).toDouble()

    /**
     * Each page's share of the total; 3 pages give 33.0, and max keeps zero pages from dividing by
     * zero.
     */
    override val partialPercentage: Double
        get() = (100 / Math.max(1, totalPages)).toDouble()

    @Expose
    @SerializedName("currentPage")
    override var currentPage: Int = 0
        private set
    @Expose
    @SerializedName("previousPage")
    override var previousPage: Int = 0
        private set
    @Expose
    @SerializedName("nextPage")
    override var nextPage: Int = 0
        private set
    @Expose
    @SerializedName("totalResults")
    override var totalResults: Int = 0
        private set
    @Expose
    @SerializedName("totalPages")
    override var totalPages: Int = 0
        private set
    @Expose
    @SerializedName("limit")
    override var elementsPerPage: Int = 0
        private set
}

package com.zalrobex.weplansdk.domain.data.acquisition.model

/**
 * Real networks use codes -1 to 19. The mapped entries reuse negative Coverage codes so a
 * no-service state fits in the same type field.
 */
enum class Network(val type: Int, val coverage: NetworkCoverage) {
    /* MAPPED NETWORKS */
    COVERAGE_OFF(Coverage.COVERAGE_OFF.type, NetworkCoverage.COVERAGE_OFF),
    COVERAGE_NULL(Coverage.COVERAGE_NULL.type, NetworkCoverage.COVERAGE_NULL),
    COVERAGE_LIMITED(Coverage.COVERAGE_LIMITED.type, NetworkCoverage.COVERAGE_LIMITED),
    /* REAL NETWORKS */
    NETWORK_TYPE_UNASSIGNED(-1, NetworkCoverage.COVERAGE_UNKNOWN),
    /**
     * NETWORK_TYPE_UNASSIGNED, this entry and IWLAN all report COVERAGE_UNKNOWN.
     */
    NETWORK_TYPE_UNKNOWN(0, NetworkCoverage.COVERAGE_UNKNOWN),
    /// Current network is GPRS */
    NETWORK_TYPE_GPRS(1, NetworkCoverage.COVERAGE_2G),
    /// Current network is EDGE */
    NETWORK_TYPE_EDGE(2, NetworkCoverage.COVERAGE_2G),
    /// Current network is UMTS */
    NETWORK_TYPE_UMTS(3, NetworkCoverage.COVERAGE_3G),
    /// Current network is CDMA: Either IS95A or IS95B*/
    NETWORK_TYPE_CDMA(4, NetworkCoverage.COVERAGE_2G),
    /// Current network is EVDO revision 0*/
    NETWORK_TYPE_EVDO_0(5, NetworkCoverage.COVERAGE_3G),
    /// Current network is EVDO revision A*/
    NETWORK_TYPE_EVDO_A(6, NetworkCoverage.COVERAGE_3G),
    /// Current network is 1xRTT*/
    NETWORK_TYPE_1xRTT(7, NetworkCoverage.COVERAGE_3G),
    /// Current network is HSDPA*/
    NETWORK_TYPE_HSDPA(8, NetworkCoverage.COVERAGE_3G),
    /// Current network is HSUPA*/
    NETWORK_TYPE_HSUPA(9, NetworkCoverage.COVERAGE_3G),
    /// Current network is HSPA*/
    NETWORK_TYPE_HSPA(10, NetworkCoverage.COVERAGE_3G),
    /// Current network is iDEN*/
    NETWORK_TYPE_IDEN(11, NetworkCoverage.COVERAGE_2G),
    /// Current network is EVDO revision B*/
    NETWORK_TYPE_EVDO_B(12, NetworkCoverage.COVERAGE_3G),
    /// Current network is LTE*/
    NETWORK_TYPE_LTE(13, NetworkCoverage.COVERAGE_4G),
    /// Current network is eHRPD*/
    NETWORK_TYPE_EHRPD(14, NetworkCoverage.COVERAGE_3G),
    /// Current network is HSPA+*/
    NETWORK_TYPE_HSPAP(15, NetworkCoverage.COVERAGE_3G),
    /// Current network is GSM*/
    NETWORK_TYPE_GSM(16, NetworkCoverage.COVERAGE_2G),
    /// Current network is TD_SCDMA*/
    NETWORK_TYPE_TD_SCDMA(17, NetworkCoverage.COVERAGE_3G),
    /// Current network is IWLAN*/
    NETWORK_TYPE_IWLAN(18, NetworkCoverage.COVERAGE_UNKNOWN),
    /// Current network is LTE_CA*/
    NETWORK_TYPE_LTE_CA(19, NetworkCoverage.COVERAGE_4G),
    ;

    companion object {

        val ALL: List<Network> by lazy { values().toList() }

        fun get(type: Int): Network {
            // Unmatched codes map to NETWORK_TYPE_UNKNOWN, including Coverage.COVERAGE_UNKNOWN
            // (-6) and COVERAGE_ON (-5), which have no entry here.
            return values().firstOrNull {
                it.type == type
            } ?: NETWORK_TYPE_UNKNOWN
        }

        /**
         * Results keep declaration order. For example, COVERAGE_4G gives [LTE, LTE_CA], while
         * COVERAGE_UNKNOWN gives UNASSIGNED, UNKNOWN and IWLAN.
         */
        fun getByCoverage(networkCoverage: NetworkCoverage): List<Network> {
            return values().filter { it.coverage == networkCoverage }
        }
    }
}

/*
 * Listens to telephony callbacks and keeps, per carrier identifier, the registered cells last
 * seen, together with the latest registered cell, signal strength and service state. From these it
 * answers which cell serves voice and which serves data. Cells arrive in two ways: pushed by
 * onCellInfoChanged, or pulled from TelephonyManager by refreshCellsForCalls. Lookups trigger that
 * pull at most once per second while coverage is on, and every in-service report also runs it. A
 * pull compares each carrier's data cell before and after; a change away from LTE sets the CS
 * fallback flag and notifies. When no usable cells exist, a fallback cell is built from the signal
 * strength and the network operator.
 */
package com.zalrobex.weplansdk.domain.controller.data_generator

import android.content.Context
import android.support.annotation.RequiresApi
import android.telephony.CellInfo
import android.telephony.PhoneStateListener
import android.telephony.ServiceState
import android.telephony.SignalStrength
import android.telephony.TelephonyManager
import com.zalrobex.user.domain.network_operator.NetworkOperator
import com.zalrobex.user.domain.sim.model.NetworkInfoReadable
import com.zalrobex.user.extension.getSafeCellInfoList
import com.zalrobex.user.repository.sim.SimRepositoryFactory
import com.zalrobex.user.repository.sim.datasource.PhoneSimSubscriptionDataSource
import com.zalrobex.user.utils.OSVersionUtils
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.controller.DataGenerator
import com.zalrobex.weplansdk.domain.data.acquisition.model.Coverage
import com.zalrobex.weplansdk.domain.data.acquisition.model.LocationReadable
import com.zalrobex.weplansdk.domain.data.acquisition.model.NetworkCoverage
import com.zalrobex.weplansdk.domain.data.acquisition.repository.CoverageIdentifier
import com.zalrobex.weplansdk.domain.data.acquisition.repository.LocationIdentifier
import com.zalrobex.weplansdk.domain.data.cell_data.CellDataIdentifier
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.CellIdentity
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.GsmCellIdentity
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.LteCellIdentity
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.NetworkOperatorCdmaCellIdentity
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.NetworkOperatorGsmCellIdentity
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.NetworkOperatorLteCellIdentity
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.NetworkOperatorUnknownCellIdentity
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.NetworkOperatorWcdmaCellIdentity
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.WcdmaCellIdentity
import com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength.CdmaSignalStrength
import com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength.CellSignalStrength
import com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength.GsmSignalStrength
import com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength.LteSignalStrength
import com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength.WcdmaSignalStrength
import com.zalrobex.weplansdk.domain.network_operator.NetworkOperatorIdentifier
import com.zalrobex.weplansdk.repository.data.cell.datasource.model.CurrentCellData
import com.zalrobex.weplansdk.repository.data.cell.datasource.model.signal_strength.RawCdmaSignalStrength
import com.zalrobex.weplansdk.repository.data.cell.datasource.model.signal_strength.RawGsmSignalStrength
import com.zalrobex.weplansdk.repository.data.cell.datasource.model.signal_strength.RawLteSignalStrength
import com.zalrobex.weplansdk.repository.data.cell.datasource.model.signal_strength.RawWcdmaSignalStrength

const val UNKNOWN_COVERAGE_STATUS = -1

class CellDataGenerator(
    val context: Context,
    val locationIdentifier: LocationIdentifier,
    private val coverageIdentifier: CoverageIdentifier
) : PhoneStateListener(), DataGenerator, CellDataIdentifier, NetworkOperatorIdentifier {

    /**
     * Last value from onSignalStrengthsChanged. While it is null, getCellSignalStrength returns
     * null and any fallback cell has UNKNOWN type.
     */
    private var signalStrength: SignalStrength? = null
    /**
     * Cached by updateNetworkOperatorInfo, which only writes when phoneType is not 2. Until then
     * these fields stay null.
     */
    private var networkOperatorCode: String? = null
    private var networkCountryIso: String? = null
    /**
     * Last registered cell seen while coverage was on. It is the answer when a carrier has no
     * entry in cellDataByMnc, and the source FallbackNetworkOperator reads from.
     */
    private var latestUserCarrierCell: CellDataReadable? = null
    /**
     * Set when a pull sees a carrier's data cell leave LTE. Cleared by pushed cell info or by
     * resetCsFallback.
     */
    private var csFallbackModeOn: Boolean = false
    /**
     * Written by notifyCellChange on each notification and exposed through
     * isDataGeneratedWithFineDetail.
     */
    private var fineDetail: Boolean = false
    private val telephonyManager: TelephonyManager =
        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    /**
     * Supplies the voice and data SIM MNCs. The lambda lets the source build a SimNetworkInfo
     * backed by this class's telephonyManager.
     */
    private val phoneSubscriptionDataSource: PhoneSimSubscriptionDataSource =
        SimRepositoryFactory.getPhoneSubscriptionDataSource(context) { SimNetworkInfo() }
    /**
     * UNKNOWN_COVERAGE_STATUS stands for no known state; a null ServiceState also maps to it.
     */
    private var serviceState: Int? = UNKNOWN_COVERAGE_STATUS
    /**
     * Starts at time zero, so the first throttle check finds more than a second has passed.
     */
    private var lastCellRefreshDate: WeplanDate = WeplanDate(0L)

    /**
     * Registered cells grouped by carrier identifier. Each update replaces a carrier's whole list,
     * and no code here removes a carrier, so carriers missing from a newer scan keep their older
     * cells.
     */
    private val cellDataByMnc = hashMapOf<Int, List<CellDataReadable>>()
    /**
     * Time of the most recent cell change notification.
     */
    private var lastNotifyDate: WeplanDate = WeplanDate(0L)

    override val callbackList: ArrayList<() -> Unit> = ArrayList()

    /**
     * Builds cell data from one CellInfo together with the location identifier.
     */
    @RequiresApi(17)
    private fun toCurrentCellData(info: CellInfo): CurrentCellData =
        CurrentCellData.Builder().withCellInfo(info).withLocationRepository(locationIdentifier).build()

    override val isCsFallbackModeOn: Boolean get() = csFallbackModeOn

    /**
     * Lets callers clear the fallback flag after handling it; a later pull may set it again.
     */
    override fun resetCsFallback() {
        csFallbackModeOn = false
    }

    /**
     * The voice lookup takes the cell with the lowest Type value among the carrier's cells. It
     * refreshes first if the throttle allows, and falls back to latestUserCarrierCell when the
     * carrier has no list.
     */
    private fun getLatestVoiceCellDataByMnc(mnc: Int): CellDataReadable? {
        refreshCellsIfNeeded()
        return cellDataByMnc[mnc]
            ?.sortedBy { it.type.value }
            ?.firstOrNull()
            ?: latestUserCarrierCell
    }

    /**
     * Mirror of the voice lookup, but takes the cell with the highest Type value.
     */
    private fun getLatestDataCellDataByMnc(mnc: Int): CellDataReadable? {
        refreshCellsIfNeeded()
        return cellDataByMnc[mnc]
            ?.sortedByDescending { it.type.value }
            ?.firstOrNull()
            ?: latestUserCarrierCell
    }

    /**
     * The carrier cell is defined as the data cell, so reading it can also trigger a refresh.
     */
    override val currentCarrierCellData: CellDataReadable?
        get() = currentDataCellData

    override val currentVoiceCellData: CellDataReadable?
        get() = getLatestVoiceCellDataByMnc(
            voiceMnc
        )

    override val currentDataCellData: CellDataReadable?
        get() = getLatestDataCellDataByMnc(dataMnc)


    /**
     * Unlike the lookups above, this neither refreshes nor falls back. first() has something to
     * take because lists only come from groupBy, which never produces an empty group.
     */
    override val latestVoiceCellDataMap: Map<Int, CellDataReadable>
        get() = cellDataByMnc.mapValuesTo(HashMap<Int, CellDataReadable>()) { (_, list) ->
            list.sortedBy { it.type.value }.first()
        }

    /**
     * The data counterpart: the highest Type value per carrier. refreshCellsForCalls snapshots
     * this map before and after an update.
     */
    override val latestDataCellDataMap: Map<Int, CellDataReadable>
        get() = cellDataByMnc.mapValuesTo(HashMap<Int, CellDataReadable>()) { (_, list) ->
            list.sortedByDescending { it.type.value }.first()
        }

    override val isDataGeneratedWithFineDetail: Boolean get() = fineDetail

    /**
     * Read on every access, so a change of voice or data SIM is picked up at once.
     */
    private val voiceMnc: Int
        get() = phoneSubscriptionDataSource.voiceSimSubscription.mnc

    private val dataMnc: Int
        get() = phoneSubscriptionDataSource.dataSimSubscription.mnc

    /**
     * The timestamp is written only after the pull returns, so the one-second window counts from
     * the end of the last refresh.
     */
    private fun refreshCellsIfNeeded() {
        if (shouldRefreshCells()) {
            refreshCellsForCalls()
            lastCellRefreshDate = WeplanDateUtils.now()
        }
    }

    /**
     * Cells may be refreshed while coverage is on and at least 1 second passed since the last refresh
     */
    private fun shouldRefreshCells(): Boolean = isCoverageOn() && lastCellRefreshDate.plusMillis(1000).isBeforeNow()

    /**
     * Returns a synthetic cell only when coverage is on and the stored signal strength resolves to
     * a known type for the given coverage. For example, before any signal strength callback the
     * type is UNKNOWN, so the result is null.
     */
    override fun getCurrentCellDataFallback(networkCoverage: NetworkCoverage): CellDataReadable? {
        val fallback = FallbackCellData(networkCoverage)
        return when {
            isCoverageOn() && fallback.hasKnownType() -> fallback
            else -> null
        }
    }

    @Suppress("DEPRECATION")
    private fun getCellSignalStrength(coverage: NetworkCoverage): CellSignalStrength? {
        // No wrapper can be built until a signal strength callback has arrived.
        val signalStrength = signalStrength ?: return null
        return when (coverage) {
            NetworkCoverage.COVERAGE_2G -> {

                // 2G is split by the SignalStrength isGsm flag into the GSM or the CDMA wrapper.
                // Coverage values other than 2G, 3G and 4G give null.
                when (signalStrength.isGsm) {
                    true -> RawGsmSignalStrength(signalStrength)
                    false -> RawCdmaSignalStrength(signalStrength)
                }
            }

            NetworkCoverage.COVERAGE_3G -> {
                RawWcdmaSignalStrength(signalStrength)
            }

            NetworkCoverage.COVERAGE_4G -> {
                RawLteSignalStrength(signalStrength)
            }

            else -> null
        }
    }

    @Suppress("DEPRECATION")
    private fun createCellIdentity(type: CellDataReadable.Type): CellIdentity {
        return when (type) {
            CellDataReadable.Type.GSM -> NetworkOperatorGsmCellIdentity(networkOperator)
            CellDataReadable.Type.WCDMA -> NetworkOperatorWcdmaCellIdentity(networkOperator)
            CellDataReadable.Type.LTE -> NetworkOperatorLteCellIdentity(networkOperator)
            CellDataReadable.Type.CDMA -> NetworkOperatorCdmaCellIdentity(networkOperator)
            else -> NetworkOperatorUnknownCellIdentity(networkOperator)
        }
    }

    /**
     * Only caches the value; signal strength changes raise no notification.
     */
    override fun onSignalStrengthsChanged(signalStrength: SignalStrength?) {
        super.onSignalStrengthsChanged(signalStrength)
        this.signalStrength = signalStrength
    }

    override fun onServiceStateChanged(serviceState: ServiceState?) {
        super.onServiceStateChanged(serviceState)
        // A null ServiceState is stored as UNKNOWN_COVERAGE_STATUS.
        this.serviceState = serviceState?.state ?: UNKNOWN_COVERAGE_STATUS
        Logger.tag("csfb").info("ServiceState change")

        Logger.tag("CellReconnection").info("ServiceState change: ${serviceState?.state}")
        // Every in-service report pulls cells and checks for CSFB directly, without the one-second
        // throttle.
        when (this.serviceState) {
            ServiceState.STATE_IN_SERVICE -> refreshCellsForCalls()
        }
    }

    override fun refreshCellsForCalls() {
        // Snapshot of each carrier's data cell before pulling a fresh cell list, to compare
        // against afterwards.
        val currentCell = latestDataCellDataMap.toMap()
        updateCellInfo()
        val latestCell = latestDataCellDataMap.toMap()
        Logger.tag("csfb").info("Checking Csfb in ${latestCell.size} cells")
        Logger.tag("CellReconnection").info("Checking Cells ${latestCell.size} cells")
        // Only carriers present in both snapshots are compared. For example, a carrier going from
        // LTE to WCDMA sets the flag and notifies, while WCDMA to LTE does not. Each matching
        // carrier notifies separately.
        latestCell.forEach { (key, value) ->
            if (currentCell.containsKey(key)) {
                when (isCsfbCellChange(currentCell[key], value)) {
                    true -> {
                        Logger.tag("csfb").debug("New Cell!!! Csfb detected")
                        Logger.tag("CellReconnection").debug("Cell Change Detected!!")
                        csFallbackModeOn = true
                        notifyCellChange()
                    }
                    false -> {}
                }
            }
        }
    }

    /**
     * True only when the earlier cell was LTE and the new one has a different type or is missing.
     */
    private fun isCsfbCellChange(currentCell: CellDataReadable?, latestCell: CellDataReadable?): Boolean {
        if (currentCell == null) return false
        return currentCell.type == CellDataReadable.Type.LTE && currentCell.type != latestCell?.type
    }

    @RequiresApi(17)
    override fun onCellInfoChanged(cellInfoList: MutableList<CellInfo>?) {
        super.onCellInfoChanged(cellInfoList)
        Logger.tag("csfb").info("Cell Info changed")
        Logger.tag("CellReconnection").info("Cell Info changed")
        // A null list is ignored entirely. Otherwise pushed cell info clears the fallback flag,
        // stores the cells, and then notifies even if nothing changed.
        if (cellInfoList != null) {
            csFallbackModeOn = false
            updateCellInfoList(cellInfoList)
            notifyCellChange()
        }
    }

    /**
     * Records the detail level and the time of this notification before calling notifyNewData.
     */
    private fun notifyCellChange(fineDetail: Boolean = false) {
        this.fineDetail = fineDetail
        lastNotifyDate = WeplanDateUtils.now()
        Logger.tag("CellReconnection").info("Notify new cell with fineDetail: $fineDetail")
        notifyNewData()
    }

    /**
     * Pull path used by refreshCellsForCalls. It reads cells through getSafeCellInfoList and then
     * refreshes the cached operator codes.
     */
    private fun updateCellInfo() {
        updateCellInfoList(telephonyManager.getSafeCellInfoList(context))
        updateNetworkOperatorInfo()
    }

    private fun updateCellInfoList(cellList: List<CellInfo>?) {
        // Returns early on a null list or when the OS version check fails, since the CellInfo
        // calls below are marked RequiresApi 17.
        if (cellList == null || !OSVersionUtils.isGreaterOrEqualThanJellyBeanMR1()) return

        // Logs every cell, registered or not, before any filtering.
        cellList.logCellInfo()

        // Build the Data from Cell Info List
        val currentCellDataList = cellList.asSequence().filter { cellInfo ->
            cellInfo.isRegistered
        }.map {
            // Only cells the phone reports as registered reach this step.
            toCurrentCellData(it)
        }.filter {
            // The !! in the grouping below relies on this step dropping cells without an identity.
            it.identity != null
        }.toList()

        // Group by Mnc; cells with Int.MAX_VALUE as carrier are only kept while coverage is on
        currentCellDataList.groupByTo(mutableMapOf()) { it.identity!!.networkCarrierIdentifier }
            .entries
            .forEach { (mnc, list) ->
                if (mnc != Int.MAX_VALUE || isCoverageOn()) {
                    // Replaces the carrier's previous list with this scan's cells for it.
                    cellDataByMnc[mnc] = list
                }
            }

        // Works on the unfiltered list and takes the first registered CellInfo in device order.
        updateRegisteredCell(cellList)
        logCellDataStatus()
    }

    @RequiresApi(17)
    private fun updateRegisteredCell(cellList: List<CellInfo>) {
        // Outside coverage the previous registered cell is kept, and a scan with no registered
        // cell also leaves it unchanged.
        if (isCoverageOn()) {
            val cell = cellList.firstOrNull { it.isRegistered }
            if (cell != null) {
                val latestCellData = toCurrentCellData(cell)
                latestUserCarrierCell = latestCellData
            }
        }
    }

    @RequiresApi(17)
    private fun List<CellInfo>.logCellInfo() {
        Logger.tag("CellData")
            .info("CellInfo registeredCount: ${this.map { it.isRegistered }.filter { it }.size}")

        val cells = this.map { cell ->
            toCurrentCellData(cell)
        }
        cells.forEach { data ->
            when(val identity = data.identity) {
                is LteCellIdentity ->
                    Logger.tag("CellData").info("4G cellId: ${identity.cellId}, mnc: ${identity.mnc}, signalStrength: ${data.signalStrength?.dbm}")
                is GsmCellIdentity ->
                    Logger.tag("CellData").info("2G cellId: ${identity.cellId}, mnc: ${identity.mnc}, signalStrength: ${data.signalStrength?.dbm}")
                is WcdmaCellIdentity ->
                    Logger.tag("CellData").info("3G cellId: ${identity.cellId}, mnc: ${identity.mnc}, signalStrength: ${data.signalStrength?.dbm}")
            }
        }
    }

    /**
     * Logging only: prints each stored carrier's cells.
     */
    private fun logCellDataStatus() {
        Logger.tag("CellData").info("Current cell data status. Size: ${cellDataByMnc.size}")
        cellDataByMnc.entries.forEach { entry ->
            entry.value.forEach { data ->
                Logger.tag("CellData").info("MNC: ${data.identity?.networkCarrierIdentifier} -> ${data.identity?.cellId}, ${data.identity?.networkCarrierIdentifier}")
            }
        }
    }

    private fun updateNetworkOperatorInfo() {
        when {
            // When phoneType is 2 the cached fields keep their earlier values, which may still be
            // null.
            telephonyManager.phoneType != 2 -> {
                networkOperatorCode = telephonyManager.networkOperator
                networkCountryIso = telephonyManager.networkCountryIso
            }
        }
    }

    /**
     * Coverage comes from the injected identifier, not from this class's own serviceState field.
     */
    private fun isCoverageOn(): Boolean = coverageIdentifier.getCurrentCoverage() == Coverage.COVERAGE_ON

    /**
     * Resolution order: the cached code (refilled once if null), then live TelephonyManager
     * values, then the last registered cell. For example, "12345" gives mcc 123 and mnc 45, while
     * "123" fails validation and falls through.
     */
    override val networkOperator: NetworkOperator get() {
        val currentNetworkOperator = networkOperatorCode ?: run {
            updateNetworkOperatorInfo()
            networkOperatorCode
        }
        return when {
            currentNetworkOperator != null -> when {
                isValidNetworkCode(currentNetworkOperator) -> RawNetworkOperator(currentNetworkOperator, networkCountryIso)
                else -> createFallbackNetworkOperator()
            }
            else -> createFallbackNetworkOperator()
        }
    }

    /**
     * Reads TelephonyManager directly, bypassing the cache. SimNetworkInfo also resolves its
     * operator through here.
     */
    private fun createFallbackNetworkOperator(): NetworkOperator {
        val fallbackNetworkOperator = telephonyManager.networkOperator
        val fallbackNetworkIso = telephonyManager.networkCountryIso
        return when {
            isValidNetworkCode(fallbackNetworkOperator) -> RawNetworkOperator(fallbackNetworkOperator, fallbackNetworkIso)
            else -> FallbackNetworkOperator({ latestUserCarrierCell }, fallbackNetworkIso)
        }
    }

    /**
     * Needs more than three characters that parse as an Int, so splitting off the three-digit MCC
     * leaves a non-empty MNC.
     */
    private fun isValidNetworkCode(code: String): Boolean {
        return code.length > 3 && code.toIntOrNull() != null
    }

    /**
     * Splits a validated code into its first three characters as the MCC and the rest as the MNC.
     * A null country ISO is stored as an empty string.
     */
    private class RawNetworkOperator(
        rawNetworkCode: String,
        countryIso: String?
    ): NetworkOperator {
        private val mccLength = 3
        override val mcc: Int = rawNetworkCode.substring(0, mccLength).toInt()
        override val mnc: Int = rawNetworkCode.substring(mccLength).toInt()
        override val countryIso: String = countryIso ?: ""
    }

    /**
     * Takes the MCC and MNC from the last registered cell's identity, read once at construction.
     */
    private class FallbackNetworkOperator(
        getCurrentCellData: () -> CellDataReadable?,
        countryIso: String?
    ): NetworkOperator {
        override val mnc: Int
        override val mcc: Int
        override val countryIso: String = countryIso ?: ""

        init {
            val data = getCurrentCellData()
                .let { data ->
                    when (data) {
                        is FallbackCellData -> null // Its identity is built from the network operator itself
                        else -> data
                    }
                }
            // INVALID_CODE when there is no usable cell or identity.
            mnc = data?.identity?.networkCarrierIdentifier ?: NetworkOperator.INVALID_CODE
            mcc = data?.identity?.countryIdentifier ?: NetworkOperator.INVALID_CODE
        }

    }

    /**
     * Synthetic cell built from the stored signal strength. All fields except userLocation are
     * computed once at construction, and cellId is Int.MAX_VALUE.
     */
    private inner class FallbackCellData(
        networkCoverage: NetworkCoverage
    ): CellDataReadable {
        override val signalStrength = getCellSignalStrength(networkCoverage)
        /**
         * Must stay below signalStrength, because resolveType reads it during initialisation. If
         * this line moved up, resolveType would see null and give UNKNOWN.
         */
        override val type: CellDataReadable.Type = resolveType()
        override val identity: CellIdentity? = createCellIdentity(type)
        override val userLocation: LocationReadable? get() = locationIdentifier.getLastKnownLocation()
        override val cellId: Int get() = Int.MAX_VALUE
        fun hasKnownType(): Boolean = type != CellDataReadable.Type.UNKNOWN

        private fun resolveType(): CellDataReadable.Type {
            // The type follows the signal strength wrapper's interface. A null signal strength
            // falls to UNKNOWN, which hasKnownType rejects.
            return when(signalStrength) {
                is GsmSignalStrength -> CellDataReadable.Type.GSM
                is CdmaSignalStrength -> CellDataReadable.Type.CDMA
                is WcdmaSignalStrength -> CellDataReadable.Type.WCDMA
                is LteSignalStrength -> CellDataReadable.Type.LTE
                else -> CellDataReadable.Type.UNKNOWN
            }
        }
    }

    /**
     * SIM name and country are read once when this object is built, with "Unknown" used for null.
     * The network operator is resolved again on every read.
     */
    private inner class SimNetworkInfo: NetworkInfoReadable {
        override val simCarrierName = telephonyManager.simOperatorName ?: "Unknown"
        override val simCountryIso = telephonyManager.simCountryIso ?: "Unknown"

        override val networkOperator: NetworkOperator get() = createFallbackNetworkOperator()
    }
}

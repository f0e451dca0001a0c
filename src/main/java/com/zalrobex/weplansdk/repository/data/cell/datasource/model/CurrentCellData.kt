/*
 * Captures one reading of a serving cell from an Android CellInfo as a read-only CellDataReadable.
 * The nested Builder checks the CellInfo subtype, records the matching cell type, wraps its
 * identity and signal strength, and can keep a location source; build then hands these to the
 * private constructor. The location is not fetched when the object is made: it is asked for once,
 * the first time userLocation is read, and that answer is kept.
 */
package com.zalrobex.weplansdk.repository.data.cell.datasource.model

import android.os.Build
import android.support.annotation.RequiresApi
import android.telephony.CellInfo
import android.telephony.CellInfoCdma
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoWcdma

import com.zalrobex.user.IBuilder
import com.zalrobex.user.utils.OSVersionUtils
import com.zalrobex.weplansdk.domain.data.acquisition.model.LocationReadable
import com.zalrobex.weplansdk.domain.data.acquisition.repository.LocationIdentifier
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.CellIdentity
import com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength.CellSignalStrength
import com.zalrobex.weplansdk.repository.data.cell.datasource.model.identity.WrappedCdmaCellIdentity
import com.zalrobex.weplansdk.repository.data.cell.datasource.model.identity.WrappedGsmCellIdentity
import com.zalrobex.weplansdk.repository.data.cell.datasource.model.identity.WrappedLteCellIdentity
import com.zalrobex.weplansdk.repository.data.cell.datasource.model.identity.WrappedWcdmaCellIdentity
import com.zalrobex.weplansdk.repository.data.cell.datasource.model.signal_strength.WrappedCdmaSignalStrength
import com.zalrobex.weplansdk.repository.data.cell.datasource.model.signal_strength.WrappedGsmSignalStrength
import com.zalrobex.weplansdk.repository.data.cell.datasource.model.signal_strength.WrappedLteSignalStrength
import com.zalrobex.weplansdk.repository.data.cell.datasource.model.signal_strength.WrappedWcdmaSignalStrength

/**
 * Only Builder.build creates instances, so every object has passed the check that its type is not
 * UNKNOWN.
 */
internal class CurrentCellData private constructor(builder: Builder): CellDataReadable {

    /**
     * CellInfo and its LTE, GSM and CDMA subclasses exist from API 17, hence the annotation on the
     * whole builder.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    class Builder : IBuilder<CurrentCellData> {

        var cellType: CellDataReadable.Type = CellDataReadable.Type.UNKNOWN
        var signalStrength: CellSignalStrength? = null
        var identity: CellIdentity? = null
        var locationIdentifier: LocationIdentifier? = null

        /**
         * The first matching subtype sets type, identity and signal together. A CellInfo it does
         * not handle leaves all fields as they were, so a later build may throw. Returns the same
         * builder for chaining.
         */
        fun withCellInfo(cellInfo: CellInfo): Builder {
            when {
                cellInfo is CellInfoLte -> updateFromLte(cellInfo)
                cellInfo is CellInfoGsm -> updateFromGsm(cellInfo)
                cellInfo is CellInfoCdma -> updateFromCdma(cellInfo)
                // CellInfoWcdma needs API 18, so on older devices a WCDMA cell falls through to
                // the empty branch and is ignored.
                cellInfo is CellInfoWcdma && OSVersionUtils.isGreaterOrEqualThanJellyBeanMR2() -> updateFromWcdma(cellInfo)
                else -> {
                }
            }

            return this
        }

        private fun updateFromLte(lte: CellInfoLte) {
            this.cellType = CellDataReadable.Type.LTE
            this.identity = WrappedLteCellIdentity(lte.cellIdentity)
            this.signalStrength = WrappedLteSignalStrength(lte.cellSignalStrength)
        }

        private fun updateFromGsm(gsm: CellInfoGsm) {
            this.cellType = CellDataReadable.Type.GSM
            this.identity = WrappedGsmCellIdentity(gsm.cellIdentity)
            this.signalStrength = WrappedGsmSignalStrength(gsm.cellSignalStrength)
        }

        private fun updateFromCdma(cdma: CellInfoCdma) {
            this.cellType = CellDataReadable.Type.CDMA
            this.identity = WrappedCdmaCellIdentity(cdma.cellIdentity)
            this.signalStrength = WrappedCdmaSignalStrength(cdma.cellSignalStrength)
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
        private fun updateFromWcdma(wcdma: CellInfoWcdma) {
            this.cellType = CellDataReadable.Type.WCDMA
            this.identity = WrappedWcdmaCellIdentity(wcdma.cellIdentity)
            this.signalStrength = WrappedWcdmaSignalStrength(wcdma.cellSignalStrength)
        }

        fun withLocationRepository(locationIdentifier: LocationIdentifier): Builder {
            this.locationIdentifier = locationIdentifier
            return this
        }

        /**
         * Throws UnsupportedOperationException when no supported CellInfo was given; identity and
         * signal strength are not checked and may still be null.
         */
        override fun build(): CurrentCellData {
            if (cellType == CellDataReadable.Type.UNKNOWN) {
                throw UnsupportedOperationException("Missing Cell Data")
            } else {
                return CurrentCellData(this)
            }
        }

    }

    private var locationIdentifier: LocationIdentifier? = builder.locationIdentifier
    
    override val signalStrength: CellSignalStrength? = builder.signalStrength
    override val identity: CellIdentity? = builder.identity
    /**
     * Falls back to Int.MAX_VALUE when identity gives no cell id, so callers always get a non-null
     * value.
     */
    override val cellId
        get() = identity?.cellId ?: Int.MAX_VALUE

    private val cellType: CellDataReadable.Type = builder.cellType
    override val type
        get() = cellType

    /**
     * Kotlin lazy runs getLastKnownLocation at most once and caches the result, null included. An
     * object built at time T and first read at T plus 5 s keeps the answer from T plus 5 s on
     * every later read.
     */
    private val locationLazy: Lazy<LocationReadable?> = lazy { locationIdentifier?.getLastKnownLocation() }
    override val userLocation: LocationReadable?
        get() = location

    private val location: LocationReadable?
        get() {
            return locationLazy.value
        }

}

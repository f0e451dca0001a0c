package com.zalrobex.weplansdk.repository.data.cell.datasource.model.signal_strength;

import android.telephony.CellSignalStrengthCdma;

import com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength.CdmaSignalStrength;

/**
 * Reads a CDMA cell's signal (Android's CellSignalStrengthCdma), CDMA and EVDO apart.
 */
public class WrappedCdmaSignalStrength implements CdmaSignalStrength {

    private final CellSignalStrengthCdma signal;

    public WrappedCdmaSignalStrength(CellSignalStrengthCdma signal) {
        this.signal = signal;
    }

    @Override public int getDbm() { return signal.getDbm(); }
    @Override public int getAsuLevel() { return signal.getAsuLevel(); }
    @Override public int getLevel() { return signal.getLevel(); }
    @Override public int getCdmaDbm() { return signal.getCdmaDbm(); }
    @Override public int getCdmaEcio() { return signal.getCdmaEcio(); }
    @Override public int getCdmaLevel() { return signal.getCdmaLevel(); }
    @Override public int getEvdoDbm() { return signal.getEvdoDbm(); }
    @Override public int getEvdoEcio() { return signal.getEvdoEcio(); }
    @Override public int getEvdoLevel() { return signal.getEvdoLevel(); }
    @Override public int getEvdoSnr() { return signal.getEvdoSnr(); }
}

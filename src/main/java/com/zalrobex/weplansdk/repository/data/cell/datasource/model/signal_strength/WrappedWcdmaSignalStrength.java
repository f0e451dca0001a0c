package com.zalrobex.weplansdk.repository.data.cell.datasource.model.signal_strength;

import android.telephony.CellSignalStrengthWcdma;

import com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength.WcdmaSignalStrength;

/**
 * Reads a WCDMA cell's signal (Android's CellSignalStrengthWcdma).
 */
public class WrappedWcdmaSignalStrength implements WcdmaSignalStrength {

    private final CellSignalStrengthWcdma signal;

    public WrappedWcdmaSignalStrength(CellSignalStrengthWcdma signal) {
        this.signal = signal;
    }

    @Override public int getDbm() { return signal.getDbm(); }
    @Override public int getAsuLevel() { return signal.getAsuLevel(); }
    @Override public int getLevel() { return signal.getLevel(); }
}

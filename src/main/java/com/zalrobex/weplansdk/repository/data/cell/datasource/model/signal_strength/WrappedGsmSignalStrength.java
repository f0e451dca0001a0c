package com.zalrobex.weplansdk.repository.data.cell.datasource.model.signal_strength;

import android.telephony.CellSignalStrengthGsm;

import com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength.GsmSignalStrength;

/**
 * Reads a GSM cell's signal (Android's CellSignalStrengthGsm).
 */
public class WrappedGsmSignalStrength implements GsmSignalStrength {

    private final CellSignalStrengthGsm signal;

    public WrappedGsmSignalStrength(CellSignalStrengthGsm signal) {
        this.signal = signal;
    }

    @Override public int getDbm() { return signal.getDbm(); }
    @Override public int getAsuLevel() { return signal.getAsuLevel(); }
    @Override public int getLevel() { return signal.getLevel(); }
    @Override public int getBitErrorRate() { return signal.getBitErrorRate(); }
    @Override public int getTimingAdvance() { return signal.getTimingAdvance(); }
    @Override public int getSignalStrength() { return signal.getRssi(); }
}

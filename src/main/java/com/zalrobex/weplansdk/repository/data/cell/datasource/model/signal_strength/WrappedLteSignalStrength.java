package com.zalrobex.weplansdk.repository.data.cell.datasource.model.signal_strength;

import android.telephony.CellSignalStrengthLte;

import com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength.LteSignalStrength;

/**
 * Reads an LTE cell's signal (Android's CellSignalStrengthLte).
 */
public class WrappedLteSignalStrength implements LteSignalStrength {

    private final CellSignalStrengthLte signal;

    public WrappedLteSignalStrength(CellSignalStrengthLte signal) {
        this.signal = signal;
    }

    @Override public int getDbm() { return signal.getDbm(); }
    @Override public int getAsuLevel() { return signal.getAsuLevel(); }
    @Override public int getLevel() { return signal.getLevel(); }
    @Override public int getCqi() { return signal.getCqi(); }
    @Override public int getRsrp() { return signal.getRsrp(); }
    @Override public int getRsrq() { return signal.getRsrq(); }
    @Override public int getRssnr() { return signal.getRssnr(); }
    @Override public int getSignalStrength() { return signal.getRssi(); }
    @Override public int getTimingAdvance() { return signal.getTimingAdvance(); }
}

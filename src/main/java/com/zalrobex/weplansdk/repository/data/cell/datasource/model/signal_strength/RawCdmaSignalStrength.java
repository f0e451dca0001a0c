package com.zalrobex.weplansdk.repository.data.cell.datasource.model.signal_strength;

import android.telephony.CellSignalStrengthCdma;
import android.telephony.SignalStrength;

/**
 * Cdma's signal from the phone's SignalStrength (see RawSignalStrengths).
 */
public class RawCdmaSignalStrength extends WrappedCdmaSignalStrength {

    public RawCdmaSignalStrength(SignalStrength signalStrength) {
        super(orUnavailable(RawSignalStrengths.first(signalStrength, CellSignalStrengthCdma.class)));
    }

    private static CellSignalStrengthCdma orUnavailable(CellSignalStrengthCdma signal) {
        return signal != null ? signal : new CellSignalStrengthCdma();
    }
}

package com.zalrobex.weplansdk.repository.data.cell.datasource.model.signal_strength;

import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;

/**
 * Wcdma's signal from the phone's SignalStrength (see RawSignalStrengths).
 */
public class RawWcdmaSignalStrength extends WrappedWcdmaSignalStrength {

    public RawWcdmaSignalStrength(SignalStrength signalStrength) {
        super(orUnavailable(RawSignalStrengths.first(signalStrength, CellSignalStrengthWcdma.class)));
    }

    private static CellSignalStrengthWcdma orUnavailable(CellSignalStrengthWcdma signal) {
        return signal != null ? signal : new CellSignalStrengthWcdma();
    }
}

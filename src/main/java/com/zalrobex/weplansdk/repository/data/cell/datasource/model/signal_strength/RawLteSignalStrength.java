package com.zalrobex.weplansdk.repository.data.cell.datasource.model.signal_strength;

import android.telephony.CellSignalStrengthLte;
import android.telephony.SignalStrength;

/**
 * Lte's signal from the phone's SignalStrength (see RawSignalStrengths).
 */
public class RawLteSignalStrength extends WrappedLteSignalStrength {

    public RawLteSignalStrength(SignalStrength signalStrength) {
        super(orUnavailable(RawSignalStrengths.first(signalStrength, CellSignalStrengthLte.class)));
    }

    private static CellSignalStrengthLte orUnavailable(CellSignalStrengthLte signal) {
        return signal != null ? signal : new CellSignalStrengthLte();
    }
}

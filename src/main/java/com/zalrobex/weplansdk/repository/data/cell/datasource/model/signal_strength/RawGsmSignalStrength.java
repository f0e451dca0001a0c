package com.zalrobex.weplansdk.repository.data.cell.datasource.model.signal_strength;

import android.telephony.CellSignalStrengthGsm;
import android.telephony.SignalStrength;

/**
 * Gsm's signal from the phone's SignalStrength (see RawSignalStrengths).
 */
public class RawGsmSignalStrength extends WrappedGsmSignalStrength {

    public RawGsmSignalStrength(SignalStrength signalStrength) {
        super(orUnavailable(RawSignalStrengths.first(signalStrength, CellSignalStrengthGsm.class)));
    }

    private static CellSignalStrengthGsm orUnavailable(CellSignalStrengthGsm signal) {
        return signal != null ? signal : new CellSignalStrengthGsm();
    }
}

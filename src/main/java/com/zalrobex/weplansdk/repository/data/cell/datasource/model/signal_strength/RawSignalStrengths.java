package com.zalrobex.weplansdk.repository.data.cell.datasource.model.signal_strength;

import android.telephony.CellSignalStrength;
import android.telephony.SignalStrength;

import java.util.List;

/**
 * The signal of the registered cell of a technology, read from the phone's whole SignalStrength
 * (its cell readings of that type; without one, the values are unavailable).
 */
final class RawSignalStrengths {

    private RawSignalStrengths() {
    }

    static <T extends CellSignalStrength> T first(SignalStrength signalStrength, Class<T> type) {
        List<T> list = signalStrength.getCellSignalStrengths(type);
        return list.isEmpty() ? null : list.get(0);
    }
}

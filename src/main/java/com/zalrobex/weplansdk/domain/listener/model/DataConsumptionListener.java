package com.zalrobex.weplansdk.domain.listener.model;

import com.zalrobex.weplansdk.domain.data.acquisition.DataAcquisitionController;
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable;
import com.zalrobex.weplansdk.domain.data.cell_data.model.NetworkCellData;
import com.zalrobex.weplansdk.domain.data.internet.model.TimedInternetDataReadable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The host app's listener of the device's data consumption: each snapshot's consumption, with the
 * cell it was measured on.
 */
public interface DataConsumptionListener {
    void onDataConsumption(@NotNull TimedInternetDataReadable internetData, @Nullable CellDataReadable cellData);

    /**
     * Adapts a DataConsumptionListener to the acquisition controller's callback; only the
     * consumption reaches the wrapped listener.
     */
    class Wrapper implements DataAcquisitionController.ConsumptionListener {

        private final DataConsumptionListener listener;

        public Wrapper(DataConsumptionListener listener) {
            this.listener = listener;
        }

        @Override
        public void onCellDataGenerated(@NotNull NetworkCellData networkCellData) {
        }

        @Override
        public void onGeneralConsumptionChanged(@NotNull TimedInternetDataReadable internetData, @Nullable CellDataReadable cellData) {
            listener.onDataConsumption(internetData, cellData);
        }
    }
}

/*
 * Declares a callback that receives per-app usage readings keyed by integer, together with the
 * cell data they were measured on, and a Wrapper that adapts it to the AppKpiGenerator listener
 * interface. Only the consumption-changed callback is passed through. The snapshot-finished and
 * single-app callbacks are accepted and do nothing.
 */
package com.zalrobex.weplansdk.domain.listener.model;

import com.zalrobex.weplansdk.domain.controller.kpi.AppKpiGenerator;
import com.zalrobex.weplansdk.domain.data.acquisition.AppAcquisitionController;
import com.zalrobex.weplansdk.domain.data.app.model.AppUsageReadable;
import com.zalrobex.weplansdk.domain.data.cell_data.model.NetworkCellData;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AppConsumptionListener {
    void onAppConsumption(@Nullable NetworkCellData cellData, @NotNull Map<Integer, ? extends AppUsageReadable> appConsumption);

    class Wrapper implements AppKpiGenerator.AddAppConsumptionListener {

        private final AppConsumptionListener listener;

        public Wrapper(AppConsumptionListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSnapshotFinished() {

        }

        @Override
        public void onAppConsumption(@NotNull NetworkCellData cellData, @NotNull AppUsageReadable appUsage) {
        }

        @Override
        public void onAppsConsumptionChanged(@Nullable NetworkCellData cellData, @NotNull Map<Integer, ? extends AppAcquisitionController.AppConsumption> appConsumptionMap) {
            // The map of AppConsumption values is passed on unchanged, which the wildcard type
            // allows because they are AppUsageReadable. cellData may be null here, as the target
            // method also allows.
            listener.onAppConsumption(cellData, appConsumptionMap);
        }
    }
}

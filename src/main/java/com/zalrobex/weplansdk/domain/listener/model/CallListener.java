/*
 * Declares a callback for detected calls and a Wrapper that adapts it to
 * CallAcquisitionController's listener interface. The Wrapper forwards each detected call's data
 * unchanged, so outside code can receive calls without implementing the controller's own listener
 * type.
 */
package com.zalrobex.weplansdk.domain.listener.model;

import android.support.annotation.NonNull;

import com.zalrobex.weplansdk.domain.call.acquisition.CallAcquisitionController;
import com.zalrobex.weplansdk.domain.call.acquisition.model.CallDataReadable;

public interface CallListener {
    void onCallDetected(CallDataReadable callData);

    class Wrapper implements CallAcquisitionController.CallListener {

        private final CallListener listener;

        public Wrapper(CallListener listener) {
            this.listener = listener;
        }

        @Override
        public void onCallDetected(@NonNull CallDataReadable callData) {
            listener.onCallDetected(callData);
        }
    }
}

/*
 * Extends the base frame processor to repaint the document overlay at regular intervals. After the
 * base handles each preview frame, a counter posts an overlay invalidate to the UI thread. Changes
 * to overlay fields made elsewhere without an invalidate, such as clearing the template, then show
 * up.
 */
package com.callenex.icarsdk.newCapture.captureDoc.base;

import com.callenex.icarsdk.newCapture.base.IcarImageProcess_Base;

public class IcarImageProcess_CaptureDoc extends IcarImageProcess_Base {

    private IcarCaptureActivity_CaptureDoc mActivity;
    private GraphicOverlay_CaptureDoc mOverlay;
    /**
     * Counts frames since the last repaint; only processFrame touches it.
     */
    private int mCounter = 0;

    IcarImageProcess_CaptureDoc(GraphicOverlay_CaptureDoc overlay, IcarCaptureActivity_CaptureDoc activity) {
        super(overlay, activity);
        mOverlay = overlay;
        mActivity = activity;
    }

    @Override
    public void processFrame(byte[] data, int width, int height, int rotation) {
        super.processFrame(data, width, height, rotation);

        // redraw the overlay every few frames
        mCounter++;
        // The counter passes 10 on the 11th frame and is reset, so a repaint is posted every 11
        // frames. The repaint goes through runOnUiThread, so invalidate always runs on the UI
        // thread.
        if (mCounter>10) {
            mCounter = 0;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mOverlay.invalidate();
                }
            });
        }

    }
}

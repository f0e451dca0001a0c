package com.callenex.icarsdk.newCapture.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.callenex.icarsdk.newCapture.IcarCapture_Configuration;

/**
 * View drawn over the camera preview. Each capture screen's overlay draws its guidance between
 * super.onDraw and onDrawExit; the base marks a screen in test mode.
 */
public class GraphicOverlay_Base extends View {

    protected IcarCapture_Configuration captureConfig;
    protected Paint mTextPaint;

    /** Size of the upright preview frames, and the factors from frame to view coordinates. */
    protected int mPreviewWidth = 0;
    protected int mPreviewHeight = 0;
    protected float mWidthScaleFactor = 1.0f;
    protected float mHeightScaleFactor = 1.0f;

    public GraphicOverlay_Base(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint = new Paint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(36.0f);
        mTextPaint.setAntiAlias(true);
    }

    public void setConfiguration(IcarCapture_Configuration config) {
        captureConfig = config;
        postInvalidate();
    }

    /** The camera's upright preview size, which the frames' coordinates refer to. */
    public void setCameraInfo(int previewWidth, int previewHeight) {
        mPreviewWidth = previewWidth;
        mPreviewHeight = previewHeight;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPreviewWidth != 0 && mPreviewHeight != 0) {
            mWidthScaleFactor = (float) canvas.getWidth() / (float) mPreviewWidth;
            mHeightScaleFactor = (float) canvas.getHeight() / (float) mPreviewHeight;
        }
    }

    /** Ends an overlay's drawing: a screen in test mode says so at its bottom. */
    protected void onDrawExit(Canvas canvas) {
        if (captureConfig != null && captureConfig.captureTestMode.enableTestMode) {
            canvas.drawText("TEST MODE", 20, canvas.getHeight() - 20, mTextPaint);
        }
    }

    /**
     * Sets the paint's text size so that text is desiredWidth pixels wide, and returns that size.
     */
    public float setTextSizeForWidth(Paint paint, float desiredWidth, String text) {
        final float testTextSize = 48f;
        paint.setTextSize(testTextSize);
        float width = paint.measureText(text);
        float size = width > 0 ? testTextSize * desiredWidth / width : testTextSize;
        paint.setTextSize(size);
        return size;
    }

    /** Frees the overlay's bitmaps when its screen closes. */
    public void Release() {
    }
}

/*
 * Draws the document capture guide over the camera preview: a translucent band around a central
 * box sized from the configuration's width and height percentages, and optionally a template
 * bitmap stretched into that box. setConfiguration has to run before the first draw, because
 * onDraw reads captureConfig and the template bitmap is decoded there. The activity switches the
 * public paintRectangle and template fields on and off, and each change shows up on the next
 * redraw.
 */
package com.callenex.icarsdk.newCapture.captureDoc.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.callenex.icarsdk.newCapture.IcarCapture_Configuration;
import com.callenex.icarsdk.newCapture.base.GraphicOverlay_Base;

/**
 * Overlay for the document capture: darkens the area around the capture box and
 * optionally draws a template bitmap inside it.
 */
public class GraphicOverlay_CaptureDoc extends GraphicOverlay_Base {

    /**
     * When false, onDraw skips the darkened band but still draws the template if one is set.
     */
    public boolean paintRectangle = true;
    private Paint mRectPaint = null;


    /**
     * Null means no template is drawn; the activity also sets this to null to hide it.
     */
    public Bitmap template = null;

    public GraphicOverlay_CaptureDoc(Context context, AttributeSet attrs) {
        super(context,attrs);
        mRectPaint = new Paint();
    }

    @Override
    public void setConfiguration(IcarCapture_Configuration config)
    {
        super.setConfiguration(config);

        // A resource id of -1 means no template was configured, so template stays null.
        if (captureConfig.customized_CaptureDoc.resource_Template!=-1)
        {
            template = BitmapFactory.decodeResource(getResources(), captureConfig.customized_CaptureDoc.resource_Template);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // This gives the margin on each side as a fraction of the canvas. Horizontally it takes
        // 35% of the unused width, so width_percent 0.8 gives 0.07 and a box from 7% to 93% (86%
        // wide). Vertically it takes half, so height_percent 0.6 gives 0.2 and a box from 20% to
        // 80%, exactly 60% tall.
        final float width_percent = 0.35f*(1f -captureConfig.customized_CaptureDoc.width_percent);
        final float height_percent = 0.5f*(1f - captureConfig.customized_CaptureDoc.height_percent);

        int width = canvas.getWidth();
        int height = canvas.getHeight();


        if (paintRectangle) {
            //color para el fondo que rodea el rectangulo
            mRectPaint.setColor(captureConfig.customized_CaptureDoc.color_BackgroundLayout);
            // The alpha is taken as a 0..1 fraction and scaled to 0..255, so 0.5 gives 127.
            int alpha = (int) (captureConfig.customized_AutoFoto.alpha_BackgroundLayout * 255);
            mRectPaint.setAlpha(alpha);

            // Four rectangles tile the area around the box without overlapping: a full-width top
            // band, left and right strips at box height, and a full-width bottom band. Because
            // none overlap, no region gets the translucent colour twice.
            canvas.drawRect(0, 0, width, (int) (height * height_percent), mRectPaint);
            canvas.drawRect(0, (int) (height * height_percent), (int) (width * width_percent), (int) (height * (1 - height_percent)), mRectPaint);
            canvas.drawRect((int) (width * (1 - width_percent)), (int) (height * height_percent), width, (int) (height * (1 - height_percent)), mRectPaint);
            canvas.drawRect(0, (int) (height * (1 - height_percent)), width, height, mRectPaint);
        }

        if (template!=null)
        {
            Rect dst = new Rect((int) (width * width_percent), (int) (height * height_percent), (int) (width * (1 - width_percent)), (int) (height * (1 - height_percent)));
            // A null source rectangle scales the whole bitmap into dst. Drawing with mRectPaint
            // makes the template use whatever alpha was last set on that paint above.
            canvas.drawBitmap(template, null, dst, mRectPaint);
        }
        super.onDrawExit(canvas);
    }

}

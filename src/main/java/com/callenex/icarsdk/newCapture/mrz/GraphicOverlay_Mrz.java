package com.callenex.icarsdk.newCapture.mrz;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.callenex.icarsdk.newCapture.IcarCapture_Configuration;
import com.callenex.icarsdk.newCapture.base.GraphicOverlay_Base;

/**
 *** The  class to the overlay surfaceview layer to draw documents marks in camera MRZ capture.
 **/

public class GraphicOverlay_Mrz extends GraphicOverlay_Base {

    /**
     * Height of the MRZ window as a percentage of the canvas height. With 0 the margin is 0.5, so
     * the side strips have no height.
     */
    public int HEIGHT_PERCENT_MRZ = 0;

    private Paint mRectPaint = null;
    private Paint mLinesPaint = null;

    public float viewportLineAlpha = 0.5f;
    /**
     * DrawLine sets the paint to red with alpha 100, overriding this colour and alpha before any
     * line is drawn.
     */
    public int viewportLineColor = 0xFF0000;

    // Rotation of document in degrees.
    public float degreeRotation = 0f;

    /**
     * Line positions as fractions of the MRZ window height. A negative value hides that line,
     * which is how onResume clears them.
     */
    public float height1 = -1f;
    public float height2 = -1f;
    public float height3 = -1f;

    // Logo drawn at the top of the view
    public Bitmap powered = null;

    // Web image, loaded but not drawn
    public Bitmap webIcar = null;

    // MRZ sample.
    public Bitmap docSample = null;

    // Whether the MRZ sample is drawn
    public boolean drawDocSample = true;

    public GraphicOverlay_Mrz(Context context, AttributeSet attrs) {
        super(context, attrs);

        mLinesPaint = new Paint();
        mRectPaint = new Paint();
    }

    /**
     * Set the IcarCapture_Configuration to customize the view.
     *
     * @param  config IcarCapture_Configuration object.
     */
    @Override
    public void setConfiguration(IcarCapture_Configuration config) {
        super.setConfiguration(config);
    }

    /**
     * Canvas.rotate takes degrees, so the radian angle is converted here. postInvalidate lets this
     * be called from a non-UI thread.
     */
    public void setPosLine(float _height1, float _height2, float _height3, float _angleRadians) {

        height1 = _height1;
        height2 = _height2;
        height3 = _height3;
        degreeRotation = (float) Math.toDegrees(_angleRadians);

        postInvalidate();
    }

    /**
     * Draw before overlay and details of the document.
     *
     * @param argCanvas canvas.
     */

    @Override
    protected void onDraw(Canvas argCanvas) {
        super.onDraw(argCanvas);

        // Get the canvas (Surface) dimensions
        int canvasWidth = argCanvas.getWidth();
        int canvasHeight = argCanvas.getHeight();

        // Paint the background around the MRZ area
        mRectPaint.setColor(captureConfig.customized_MRZ.color_BackgroundLayout);
        int _value = (int) (captureConfig.customized_MRZ.alpha_BackgroundLayout * 255);
        mRectPaint.setAlpha(_value);

        // Fraction of the height above (and below) the MRZ area
        float margin_mrz = (1.0f - HEIGHT_PERCENT_MRZ / 100.0f) * 0.5f;

        // The top strip uses a fixed 0.30, which matches margin_mrz only when HEIGHT_PERCENT_MRZ
        // is 40.
        argCanvas.drawRect(0, 0,  canvasWidth, (int)(0.30*canvasHeight), mRectPaint);//top
        // The side strips each cover 4% of the width, within the window rows.
        argCanvas.drawRect(0, (int)(canvasHeight*margin_mrz),  (int)(0.04*canvasWidth), (int)((1.0f-margin_mrz)*canvasHeight), mRectPaint);//left
        argCanvas.drawRect((int)(0.96*canvasWidth), (int)(canvasHeight*margin_mrz),  canvasWidth, (int)((1.0f-margin_mrz)*canvasHeight), mRectPaint);//right
        argCanvas.drawRect(0, (int)((1.0f-margin_mrz)*canvasHeight),  canvasWidth, canvasHeight, mRectPaint);// bottom


        // draw viewport
        mLinesPaint.setColor(viewportLineColor);
        mLinesPaint.setAlpha((int) (viewportLineAlpha * 255));


        if (height1 >=0)
            DrawLine(argCanvas, height1, degreeRotation, mLinesPaint);

        if (height2 >=0)
            DrawLine(argCanvas, height2, degreeRotation, mLinesPaint);

        if (height3 >=0)
            DrawLine(argCanvas, height3, degreeRotation, mLinesPaint);


        if (powered != null) {
            // valor is the logo's height/width ratio. Example: on a canvas 1080 wide, a 800x200
            // logo gets a box 432 wide whose bottom edge is at 432 * 0.25 = 108.
            float valor =  ((float)powered.getHeight()) / powered.getWidth();

            int boxW = (int) (0.4f * canvasWidth);
            float rx1 = (canvasWidth / 2) - (boxW / 2);
            float rx2 = (canvasWidth / 2) + (boxW / 2);
            float ry1 = 10;
            float ry2 = 0.4f * canvasWidth * valor;
            RectF poweredRectF = new RectF(rx1, ry1, rx2, ry2);
            argCanvas.drawBitmap(powered, null, poweredRectF , mRectPaint);
        }

        if (docSample != null && drawDocSample) {
            RectF poweredRectF = null;
            // The sample fills exactly the unshaded window left between the strips.
            poweredRectF = new RectF((int)(0.04*canvasWidth), (int)(canvasHeight*margin_mrz), (int)(0.96*canvasWidth),  (int)((1.0f-margin_mrz)*canvasHeight));
            argCanvas.drawBitmap(docSample, null, poweredRectF , mRectPaint);
        }

        super.onDrawExit(argCanvas);
    }

    public void DrawLine(Canvas argCanvas, float height, float degreeRotation, Paint mPaint) {
        // Get the canvas (Surface) dimensions
        int canvasWidth = argCanvas.getWidth();
        int canvasHeight = argCanvas.getHeight();

        // Paint the box at the center of the canvas

        float margin_mrz = (1.0f - HEIGHT_PERCENT_MRZ / 100.0f) * 0.5f * canvasHeight;

        float cx = canvasWidth * 0.5f;
        // Example: canvas height 1000, percent 40, margin 300; a height of 0.5 gives cy = 1000 *
        // 0.4 * 0.5 + 300 = 500.
        float cy = canvasHeight * (HEIGHT_PERCENT_MRZ / 100.0f) * height + margin_mrz;

        // Each mark is a bar 30% of the width and 5% of the height, centred on (cx, cy).
        float sizeX = canvasWidth * 0.30f;
        float sizeY = canvasHeight * 0.05f;


        float fleft = cx - sizeX * 0.5f;
        float fright = cx + sizeX * 0.5f;

        float ftop = cy - sizeY * 0.5f;
        float fbottom = cy + sizeY * 0.5f;

        mPaint.setColor(Color.rgb(255, 0, 0));
        mPaint.setAlpha(100);

        // save/restore keeps the rotation confined to this bar, so it does not add up across the
        // three lines.
        argCanvas.save();
        argCanvas.rotate(degreeRotation, cx, cy);
        argCanvas.drawRect(fleft, ftop, fright, fbottom, mPaint);
        argCanvas.restore();

    }
}

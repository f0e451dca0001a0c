/*
 * Draws the face-capture guide over the camera preview and runs the visible side of the automatic
 * countdown. The frame processor pushes the latest face box in as fractions through
 * setFaceDetected, or clears it through setNullFaceDetected. Both of these call postInvalidate, so
 * onDraw reruns and uses isFaceInsideTemplate and isSmall to choose between a red frame with a
 * prompt and a green frame. onDraw advances isInsideCounter and shows a 3, 2 or 1 image based on
 * secondsToTakePhoto. The frame processor reads and changes those same two fields to run the
 * countdown and fire the capture, so both sides share them.
 */
package com.callenex.icarsdk.newCapture.faceDetection.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.callenex.icarsdk.R;
import com.callenex.icarsdk.newCapture.IcarCapture_Configuration;
import com.callenex.icarsdk.newCapture.base.GraphicOverlay_Base;

public class GraphicOverlay_Face extends GraphicOverlay_Base
{

    /**
     * Drawn frame width as a fraction of canvas width. percentTemplate is the larger region used
     * for the inside test and the crop, so a face may overlap the drawn frame and still count as
     * inside.
     */
    public float percent = 0.7f;
    public float percentTemplate = 0.8f;
    /**
     * A face narrower than this fraction of the template width is reported as too far away by
     * isSmall.
     */
    public float small_percent = 0.55f;
    /**
     * Height-to-width ratio of both the drawn frame and the template; both heights are derived
     * from canvas width, not canvas height.
     */
    public float aspectRatio = 1.25f;
    /**
     * Face box as fractions of canvas size, written only by setFaceDetected. The checks mirror the
     * x offset, placing the box's left edge at w - x*w - w_percent*w.
     */
    public float x_percent = 0f, y_percent = 0f, w_percent = 15.0f, h_percent = 15.0f;
    public boolean drawDetectedFace = false;
    /**
     * Number of consecutive onDraw passes with a well-placed face, clamped at 4. The countdown
     * runs only while it is above 3.
     */
    public int isInsideCounter = 0;
    /**
     * Seconds left before the automatic picture. It is reset to 2.7 whenever the face is lost,
     * outside the template or too small, so the 3.9 start value only holds until the first reset.
     */
    public float secondsToTakePhoto = 3.9f;

    Bitmap bitmapThree;
    Bitmap bitmapTwo;
    Bitmap bitmapOne;
    boolean bitmapLoadFailed = false;

    private Paint mRectPaint = new Paint();

    public Paint mInfoTxtPaint;

    public GraphicOverlay_Face(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        mRectPaint.setColor(Color.WHITE);
        mRectPaint.setStyle(Paint.Style.FILL);
        mRectPaint.setStrokeWidth(4.0f);

        // An out-of-memory error on any of the three decodes is caught so the view still builds;
        // images decoded before the failure stay set.
        try {
            bitmapThree = BitmapFactory.decodeResource(getResources(), R.drawable.counter_three);
            bitmapTwo = BitmapFactory.decodeResource(getResources(), R.drawable.counter_two);
            bitmapOne = BitmapFactory.decodeResource(getResources(), R.drawable.counter_one);
        }catch (OutOfMemoryError e){
            bitmapLoadFailed = true;
        }
        isInsideCounter = 0;
        mInfoTxtPaint = new Paint();
        mInfoTxtPaint.setColor(Color.WHITE);
        mInfoTxtPaint.setTextSize(20);
    }

    @Override
    public void setConfiguration(IcarCapture_Configuration config)
    {
        super.setConfiguration(config);
    }

    public void setNullFaceDetected(){
        this.drawDetectedFace = false;
        postInvalidate();
    }

    /**
     * Stores the new box and marks it drawable. postInvalidate lets this be called from the
     * frame-processing thread.
     */
    public void setFaceDetected(float x_per, float y_per, float w_per, float h_per)
    {
        this.drawDetectedFace = true;
        this.x_percent = x_per;
        this.y_percent = y_per;
        this.w_percent = w_per;
        this.h_percent = h_per;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        String sLine1 = "";
        String sLine2 = "";

        int w = canvas.getWidth();
        int h = canvas.getHeight();

        RectF rect = new RectF( 0 , 0, w, h);
        mRectPaint.setColor(Color.WHITE);
        mRectPaint.setAlpha(75);
        canvas.drawRect(rect, mRectPaint);

        // The frame is centred and sized from width only. On a 1080x1920 canvas it is 756 wide and
        // 945 tall, spanning x 162..918 and y 487..1432.
        int right_rectWidth = (int) ( w * percent  );
        int right_rectHeight = (int)(( w * percent) * aspectRatio);

        int right_left = (int) (0.5f * w - ( (right_rectWidth * 0.5f)  ));
        int right_top = (int) (0.5f * h - ( right_rectHeight * 0.5f ));
        int right_right = (int) (( (right_rectWidth * 0.5f)  ) + 0.5f * w);
        int right_bottom = (int) (0.5f * h + ( right_rectHeight * 0.5f));

        // The countdown image is a square of 15% of width, centred horizontally and sitting just
        // above the frame. At width 1080 it is 162 pixels, spanning y 325..487, and is then drawn
        // 40 pixels higher.
        int left_halfSquareWidth = (int)(w * 0.15f);

        int left_left = (int)(0.5f * w - (left_halfSquareWidth * 0.5f));
        int left_right = (int)(0.5f * w + (left_halfSquareWidth * 0.5f));

        int left_top = right_top - left_halfSquareWidth;
        int left_bottom = left_top + left_halfSquareWidth;

        if (drawDetectedFace)
        {
            if(isFaceInsideTemplate(canvas))
            {
                if(isSmall(canvas))
                {
                    sLine1 = getContext().getString(R.string.icar_sdk_please_come_closer_1);
                    sLine2 = getContext().getString(R.string.icar_sdk_please_come_closer_2);
                    // Being too far away counts as a break in placement, so the countdown and the
                    // counter restart.
                    secondsToTakePhoto = 2.7f;
                    isInsideCounter = 0;

                    mRectPaint.setColor(Color.RED);
                    mRectPaint.setAlpha(255);
                    mRectPaint.setStyle(Paint.Style.STROKE);

                    rect.left = right_left;
                    rect.bottom = right_bottom;
                    rect.right = right_right;
                    rect.top = right_top;

                    canvas.drawRect(rect, mRectPaint);
                    mRectPaint.setStyle(Paint.Style.FILL);
                }
                else
                {
                    mRectPaint.setColor(Color.GREEN);
                    mRectPaint.setAlpha(255);
                    mRectPaint.setStyle(Paint.Style.STROKE);

                    rect.left = right_left;
                    rect.bottom = right_bottom;
                    rect.right = right_right;
                    rect.top = right_top;


                    canvas.drawRect(rect, mRectPaint);
                    mRectPaint.setStyle(Paint.Style.FILL);

                    // Picture Time
                    mRectPaint.setColor(Color.GREEN);
                    // Counted per draw, so it takes four consecutive draws with a well-placed face
                    // before the stay-still prompt and countdown image appear.
                    isInsideCounter++;
                    if(isInsideCounter > 3)
                    {
                        isInsideCounter = 4;
                        sLine1 = getContext().getString(R.string.icar_sdk_ok_stay_still_1);
                        sLine2 = getContext().getString(R.string.icar_sdk_ok_stay_still_2);
                        // Starting from the 2.7 reset value, the 3 image shows for about 0.7 s,
                        // then 2 and 1 for a second each. Nothing is drawn once the value reaches
                        // 0.
                        if(secondsToTakePhoto > 2f)
                        {
                            canvas.drawBitmap(bitmapThree, null, new RectF(left_left, left_top - 40, left_right, left_bottom - 40), null);
                        }
                        else if (secondsToTakePhoto > 1f)
                        {
                            canvas.drawBitmap(bitmapTwo, null, new RectF(left_left, left_top - 40, left_right, left_bottom - 40), null);
                        }
                        else if(secondsToTakePhoto > 0)
                        {
                            canvas.drawBitmap(bitmapOne, null, new RectF(left_left, left_top - 40, left_right, left_bottom - 40), null);
                        }
                    }
                }
            }
            else
            {
                secondsToTakePhoto = 2.7f;
                isInsideCounter = 0;

                mRectPaint.setColor(Color.RED);
                mRectPaint.setAlpha(255);
                mRectPaint.setStyle(Paint.Style.STROKE);

                rect.left = right_left;
                rect.bottom = right_bottom;
                rect.right = right_right;
                rect.top = right_top;

                canvas.drawRect(rect, mRectPaint);
                mRectPaint.setStyle(Paint.Style.FILL);
                mRectPaint.setColor(Color.RED);

                sLine1 = getContext().getString(R.string.icar_sdk_place_face_inside_1);
                sLine2 = getContext().getString(R.string.icar_sdk_place_face_inside_2);
            }
            // Once the countdown has run out, the prompt switches to the picture-taken message in
            // green. The text paint keeps that colour for all later draws.
            if(secondsToTakePhoto <= 0)
            {
                mInfoTxtPaint.setColor(Color.GREEN);
                sLine1 = "";
                sLine2 = getContext().getString(R.string.icar_sdk_picture_token);
            }
        }
        else
        {
            mRectPaint.setColor(Color.RED);
            mRectPaint.setAlpha(255);
            mRectPaint.setStyle(Paint.Style.STROKE);

            rect.left = right_left;
            rect.bottom = right_bottom;
            rect.right = right_right;
            rect.top = right_top;

            canvas.drawRect(rect, mRectPaint);
            mRectPaint.setStyle(Paint.Style.FILL);

            isInsideCounter = 0;
            secondsToTakePhoto = 2.7f;
            sLine1 = getContext().getString(R.string.icar_sdk_place_face_inside_1);
            sLine2 = getContext().getString(R.string.icar_sdk_place_face_inside_2);
        }

        //Drawing Text
        int t_width = (int)((right_right - right_left) * 0.6f);
        float nSize = setTextSizeForWidth(mInfoTxtPaint, t_width, getContext().getString(R.string.icar_sdk_place_face_inside_2));
        mInfoTxtPaint.setTextAlign(Paint.Align.CENTER);
        int x_text = (int)(0.5f * w);
        canvas.drawText(sLine1, x_text, right_top + 50 + nSize, mInfoTxtPaint);
        canvas.drawText(sLine2, x_text, right_top + 50  + 2*nSize, mInfoTxtPaint);


        super.onDrawExit(canvas);
    }

    @Override
    public void Release()
    {
        // Frees the three countdown images. onDraw must not reach the countdown branch after this
        // call, since these fields are then null.
        bitmapOne.recycle();
        bitmapOne = null;

        bitmapTwo.recycle();
        bitmapTwo = null;

        bitmapThree.recycle();
        bitmapThree = null;
    }


    /**
     * Rejects the face if its box leaves the template, a centred region 0.8 of the width wide with
     * height 1.25 times that. Horizontal edges are mirrored from the detector x. Example on
     * 1080x1920: the template spans x 108..972 and y 420..1500. A face with x 0.2 and width 0.4
     * gives a left edge of 432 and a right edge of 864, so it passes horizontally.
     */
    public boolean isFaceInsideTemplate(Canvas canvas)
    {
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        int rectWidth = (int) ( w * percentTemplate );
        int rectHeight = (int)(( w * percentTemplate ) * aspectRatio);
        int bottom = (int) (0.5f * h + ( rectHeight * 0.5f));
        int right = (int) (0.5f * w + ( rectWidth * 0.5f));

        float arriba = h * y_percent;
        float abajo = h * y_percent + (h * h_percent);
        float izq = w - (w * x_percent) - (w * w_percent);
        float der = w - (w * x_percent);
        {
            if(izq < (int) (0.5f * w - (rectWidth * 0.5f)))
                return false;
            if(izq > right)
                return false;
            if(der > right)
                return false;
            if(arriba < (int) (0.5f*h - rectHeight * 0.5f))
                return false;
            if(arriba > bottom)
                return false;
            if(abajo > bottom)
                return false;
        }
        return true;
    }

    /**
     * Compares face width with template width, so the canvas width cancels out. For example,
     * w_percent 0.4 gives 0.4 / 0.8 = 0.5, which is under 0.55, so the face counts as too far
     * away.
     */
    public boolean isSmall(Canvas canvas)
    {
        int w = canvas.getWidth();
        float rectWidth =  percentTemplate * w;

        float izq = w - (w * x_percent) - (w * w_percent);
        float der = w - (w * x_percent);
        float centimetres = ((der - izq)/ rectWidth);
        if(centimetres < small_percent)
        {
            return true;
        }
        return false;
    }
}

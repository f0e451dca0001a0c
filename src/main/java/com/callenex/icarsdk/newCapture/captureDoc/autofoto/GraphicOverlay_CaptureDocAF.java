/*
 * Draws a camera overlay for document capture. It dims everything outside a guide rectangle and
 * outlines it, then adds one of three extras: a darkened "stay still" panel, four detected corner
 * points joined by lines, or a template image with a side header image and a low-light message.
 * The capture logic sets the guide rectangle, corner arrays, contrast factors and public flags
 * through setters and fields, and each onDraw repaints from that shared state. The guide rectangle
 * is stored unscaled and is copied and scaled on every draw. Colors come from the configuration
 * passed to setConfiguration, which onDraw reads on every pass.
 */
package com.callenex.icarsdk.newCapture.captureDoc.autofoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.callenex.icarsdk.R;
import com.callenex.icarsdk.newCapture.IcarCapture_Configuration;
import com.callenex.icarsdk.newCapture.base.GraphicOverlay_Base;

import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Point;

/**
 * Overlay view whose drawing is driven by boolean flags; onDraw picks at most one of the
 * stay-still, corner and guide branches per frame.
 */
public class GraphicOverlay_CaptureDocAF extends GraphicOverlay_Base{

    private int lineTopColor = Color.GRAY;
    private int lineRightColor = Color.GRAY;
    private int lineLeftColor = Color.GRAY;
    private int lineBottomColor = Color.GRAY;



    /**
     * Set with success_mrz, stayStill and finish by the capture logic, and cleared again by
     * Restart.
     */
    public boolean success_autofoto;
    public boolean success_mrz;

    private Paint alphaPaint = null;
    private Paint mRectPaint = null;

    public boolean finish = false;

    private Rect rectangleGuia;
    private String mText;

    /**
     * When true, the guide outline uses the not-detected color even if success_autofoto is set;
     * Restart does not clear it.
     */
    public boolean notAcquaried = false;

    /**
     * Four corner coordinates, read as index 0 for x and index 1 for y, in processed-image space;
     * they are read only in the success_mrz branch.
     */
    private double[] TL;
    private double[]  TR;
    private double[]  BL;
    private double[]  BR;
    /**
     * Corner coordinates are divided by these contrast factors and then multiplied by the view
     * scale factors to reach canvas space.
     */
    private float mWidthContrast = 1;//Image Width/Processed Image Width
    private float mHeightContrast = 0;//Image Height/Processed Image Height

    /**
     * Selects the low-light message and hides the template image in the guide branch.
     */
    public boolean lightNotEnough= false;
    public boolean stayStill = false;
    /**
     * Decoded in setConfiguration when a template resource is configured; it is stretched to fill
     * the scaled guide rectangle.
     */
    public Bitmap template = null;
    /**
     * Optional image drawn in the space to the left of the guide, keeping its aspect ratio when it
     * fits.
     */
    public Bitmap header = null;
    public Paint mInfoTxtPaint;

    /**
     * Resolved once at construction, so the stay-still text used in the first branch does not
     * follow later resource changes.
     */
    public String msg_processingImage = getResources().getString(R.string.icar_sdk_stay_still);



    // region Initialization
    public GraphicOverlay_CaptureDocAF(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        alphaPaint = new Paint();
        mRectPaint = new Paint();

        mInfoTxtPaint = new Paint();
        mInfoTxtPaint.setColor(Color.WHITE);
        mInfoTxtPaint.setTextSize(20);

    }
    // endregion

    @Override
    public void setConfiguration(IcarCapture_Configuration captureConfig) {
        super.setConfiguration(captureConfig);


        // A resource id of -1 means no template, and any bitmap already held in template is kept.
        if (this.captureConfig.customized_AutoFoto.resource_Template != -1){
            template  = BitmapFactory.decodeResource(this.getResources(), this.captureConfig.customized_AutoFoto.resource_Template);
        }

    }

    public void setTopLineColor(int color){
        lineTopColor = color;
    }
    public void setRightLineColor(int color){
        lineRightColor = color;
    }
    public void setLeftLineColor(int color){
        lineLeftColor = color;
    }
    public void setBottomLineColor(int color){
        lineBottomColor = color;
    }
    public void setSuccessAutofoto(boolean success){ success_autofoto = success;}
    public void setSuccessMRZ(boolean success){success_mrz = success;}

    public void setHeightContrast(float heightContrast){mHeightContrast = heightContrast;}
    public void setWidthContrast(float widthContrast){mWidthContrast = widthContrast;}

    public void setTopLeft(double[] topLeftCoord){TL=topLeftCoord;}
    public void setTopRight(double[] topRightCoord){TR=topRightCoord;}
    public void setBottomLeft(double[] bottomleftCoord){BL=bottomleftCoord;}
    public void setBottomRight(double[] bottomRightCoord){BR=bottomRightCoord;}

    public void setRectangle(Rect rect){
        rectangleGuia = rect;
    }
    public void setText(String text){
        mText = text;
    }

    /**
     * Resets only the progress flags; the rectangle, corners, images and the light and acquisition
     * flags keep their values.
     */
    public void Restart()
    {
        success_autofoto = false;
        success_mrz = false;
        stayStill = false;
        finish = false;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // finish short-circuits every branch, including the base exit drawing.
        if(finish == true) //nothing is drawn once finished
        {
        }
        else {
            // The dim mask and outline are skipped once success_mrz is set, so the corner view
            // draws without a mask.
            if (rectangleGuia != null && success_mrz == false) {

                // Copies the guide so rectangleGuia stays unscaled; scaling the stored rectangle
                // in place would compound on every redraw.
                Rect rectangleGuiaAux = new Rect(rectangleGuia);

                // Each edge is scaled and rounded, e.g. left 100 with width factor 1.5 becomes
                // 150.
                if (mHeightScaleFactor != 1.0 || mWidthScaleFactor != 1.0) {
                    int left = Math.round(rectangleGuiaAux.left * mWidthScaleFactor);
                    int right =  Math.round(rectangleGuiaAux.right * mWidthScaleFactor);
                    int bottom =  Math.round(rectangleGuiaAux.bottom * mHeightScaleFactor);
                    int top =  Math.round(rectangleGuiaAux.top * mHeightScaleFactor);

                    rectangleGuiaAux = new Rect(left,top,right,bottom);
                }

                // The four bands cover everything except the guide: top and bottom bands span the
                // full width, and the side bands span only the guide's height.
                Rect rectTop = new Rect(0, 0, canvas.getWidth(), rectangleGuiaAux.top);
                Rect rectLeft = new Rect(0, rectangleGuiaAux.top, rectangleGuiaAux.left, rectangleGuiaAux.bottom);
                Rect rectRight = new Rect(rectangleGuiaAux.right, rectangleGuiaAux.top, canvas.getWidth(), rectangleGuiaAux.bottom);
                Rect rectBottom = new Rect(0, rectangleGuiaAux.bottom, canvas.getWidth(), canvas.getHeight());

                //Conjuntos de Alpha
                alphaPaint.setStyle(Paint.Style.FILL);
                alphaPaint.setColor(captureConfig.customized_AutoFoto.color_BackgroundLayout);
                // Alpha Color
                int alpha = (int) (captureConfig.customized_AutoFoto.alpha_BackgroundLayout * 255.0f);
                alphaPaint.setAlpha(alpha);

                canvas.drawRect(rectTop, alphaPaint);
                canvas.drawRect(rectLeft, alphaPaint);
                canvas.drawRect(rectRight, alphaPaint);
                canvas.drawRect(rectBottom, alphaPaint);

                //Linea de rectangulo
                if (success_autofoto && notAcquaried == false) {
                    // The outline uses the detected color only when success_autofoto is true and
                    // notAcquaried is false; otherwise it uses the not-detected color.
                    alphaPaint.setColor(captureConfig.customized_AutoFoto.color_DetectedFrames);
                }
                else {
                    alphaPaint.setColor(captureConfig.customized_AutoFoto.color_NotDetectedFrames);
                }
                alphaPaint.setStyle(Paint.Style.STROKE);
                // alphaPaint is shared across branches and frames, so style, width and color set
                // here carry into later draws that do not reset them.
                alphaPaint.setStrokeWidth(4);


                    //Rectangulo MRZ_ Efecto de Solo contorno
                    canvas.drawLine(rectangleGuiaAux.left, rectangleGuiaAux.top, rectangleGuiaAux.right, rectangleGuiaAux.top, alphaPaint);
                    canvas.drawLine(rectangleGuiaAux.left, rectangleGuiaAux.bottom, rectangleGuiaAux.right, rectangleGuiaAux.bottom, alphaPaint);
                    canvas.drawLine(rectangleGuiaAux.left, rectangleGuiaAux.top, rectangleGuiaAux.left, rectangleGuiaAux.bottom, alphaPaint);
                    canvas.drawLine(rectangleGuiaAux.right, rectangleGuiaAux.top, rectangleGuiaAux.right, rectangleGuiaAux.bottom, alphaPaint);


            }



            // The first match among three cases wins: stay-still while autofoto succeeded, then
            // detected corners, then the plain guide.
            if (success_autofoto && stayStill && rectangleGuia != null)
            {
                Rect rectangleGuiaAux = new Rect(rectangleGuia);

                if (mPreviewHeight != 1.0  || mWidthScaleFactor != 1.0) {
                    int left = Math.round(rectangleGuiaAux.left * mWidthScaleFactor);
                    int right =  Math.round(rectangleGuiaAux.right * mWidthScaleFactor);
                    int bottom =  Math.round(rectangleGuiaAux.bottom * mHeightScaleFactor);
                    int top =  Math.round(rectangleGuiaAux.top * mHeightScaleFactor);

                    rectangleGuiaAux = new Rect(left,top,right,bottom);
                }

                //Pintar todo en negro
                alphaPaint.setStyle(Paint.Style.FILL);
                // A fixed alpha of 120 out of 255 darkens the guide area so the white text stays
                // readable.
                alphaPaint.setColor(Color.BLACK);

                //Opacidad
                alphaPaint.setAlpha(120);
                canvas.drawRect(rectangleGuiaAux, alphaPaint);

                // Colocar texto de "Estese quieto"
                //Tamaño de texto ~ ancho del rectangulo x 0.7
                int widthText = (int) ((rectangleGuiaAux.right - rectangleGuiaAux.left)*0.7f);

                // The text is sized against 70% of the scaled guide width, e.g. 500 px gives a 350
                // px target.
                setTextSizeForWidth(mInfoTxtPaint, widthText, msg_processingImage);
                mInfoTxtPaint.setTextAlign(Paint.Align.CENTER);

                int heightText = rectangleGuiaAux.bottom - rectangleGuiaAux.top ;

                int heightTotalText = heightText / 2;

                // With center alignment, x is the guide's horizontal midpoint and y puts the
                // baseline at its vertical midpoint, so the text sits just above the center.
                canvas.drawText(msg_processingImage,
                        rectangleGuiaAux.left + (rectangleGuiaAux.right - rectangleGuiaAux.left)/2,
                        rectangleGuiaAux.top + heightTotalText,
                        mInfoTxtPaint);

            }
            else if (success_mrz == true) {

                //Rectangulo de mrz en esquinas

                Point tl_ = new Point(((float)TL[0]/mWidthContrast)*mWidthScaleFactor,((float)TL[1]/mHeightContrast)*mHeightScaleFactor);
                // Each corner is mapped the same way, e.g. x 400 with width contrast 0.5 and scale
                // 2 gives 400 / 0.5 × 2 = 1600.
                Point bl_ = new Point(((float)BL[0]/mWidthContrast)*mWidthScaleFactor,((float)BL[1]/mHeightContrast)*mHeightScaleFactor);
                Point tr_ = new Point(((float)TR[0]/mWidthContrast)*mWidthScaleFactor,((float)TR[1]/mHeightContrast)*mHeightScaleFactor);
                Point br_ = new Point(((float)BR[0]/mWidthContrast)*mWidthScaleFactor,((float)BR[1]/mHeightContrast)*mHeightScaleFactor);

                // The list is built in clockwise order (TL, TR, BR, BL) but is not read again in
                // this method.
                List<Point> points = new ArrayList<>();
                points.add(tl_);
                points.add(tr_);
                points.add(br_);
                points.add(bl_);

                // The circle radius is a fixed 15 px; the fill or stroke style is whatever
                // alphaPaint last held, because this branch never sets it.
                alphaPaint.setColor(Color.CYAN);
                canvas.drawCircle((float)tl_.x,(float)tl_.y,15,alphaPaint);
                canvas.drawCircle((float)bl_.x,(float)bl_.y,15,alphaPaint);
                canvas.drawCircle((float)tr_.x,(float)tr_.y,15,alphaPaint);
                canvas.drawCircle((float)br_.x,(float)br_.y,15,alphaPaint);

                // The four lines repeat the corner mapping inline, joining top, bottom, left and
                // right edges of the detected quadrilateral.
                alphaPaint.setColor(captureConfig.customized_AutoFoto.color_DetectedFrames);

                alphaPaint.setStrokeWidth(4);
                canvas.drawLine(((float)TL[0]/mWidthContrast)*mWidthScaleFactor, ((float)TL[1]/mHeightContrast)*mHeightScaleFactor, ((float)TR[0]/mWidthContrast)*mWidthScaleFactor, ((float)TR[1]/mHeightContrast)*mHeightScaleFactor, alphaPaint);
                canvas.drawLine(((float)BL[0]/mWidthContrast)*mWidthScaleFactor, ((float)BL[1]/mHeightContrast)*mHeightScaleFactor, ((float)BR[0]/mWidthContrast)*mWidthScaleFactor, ((float)BR[1]/mHeightContrast)*mHeightScaleFactor, alphaPaint);
                canvas.drawLine(((float)TL[0]/mWidthContrast)*mWidthScaleFactor, ((float)TL[1]/mHeightContrast)*mHeightScaleFactor, ((float)BL[0]/mWidthContrast)*mWidthScaleFactor, ((float)BL[1]/mHeightContrast)*mHeightScaleFactor, alphaPaint);
                canvas.drawLine(((float)BR[0]/mWidthContrast)*mWidthScaleFactor, ((float)BR[1]/mHeightContrast)*mHeightScaleFactor, ((float)TR[0]/mWidthContrast)*mWidthScaleFactor, ((float)TR[1]/mHeightContrast)*mHeightScaleFactor, alphaPaint);

                // This branch dereferences rectangleGuia without the null check that the other
                // branches make.
                Rect rectangleGuiaAux = new Rect(rectangleGuia);

                // The corner overlay gains the stay-still text only while stayStill is true; the
                // text is laid out the same way as in the first branch.
                if(stayStill)
                {

                    if (mPreviewHeight != 1.0 || mWidthScaleFactor != 1.0) {
                        int left = Math.round(rectangleGuiaAux.left * mWidthScaleFactor);
                        int right = Math.round(rectangleGuiaAux.right * mWidthScaleFactor);
                        int bottom = Math.round(rectangleGuiaAux.bottom * mHeightScaleFactor);
                        int top = Math.round(rectangleGuiaAux.top * mHeightScaleFactor);

                        rectangleGuiaAux = new Rect(left, top, right, bottom);
                    }

                    //Tamaño de texto ~ ancho del rectangulo x 0.7
                    int widthText = (int) ((rectangleGuiaAux.right - rectangleGuiaAux.left) * 0.7f);

                    //Texto para que el usuario no se mueva

                    String mText_success = getResources().getString(R.string.icar_sdk_stay_still);
                    // This fetches the string again on every frame, unlike the first branch, which
                    // uses the cached msg_processingImage.
                    setTextSizeForWidth(mInfoTxtPaint, widthText, mText_success);

                    mInfoTxtPaint.setTextAlign(Paint.Align.CENTER);

                    int heightText = rectangleGuiaAux.bottom - rectangleGuiaAux.top;

                    int heightTotalText = heightText / 2;

                    canvas.drawText(mText_success,
                            rectangleGuiaAux.left + (rectangleGuiaAux.right - rectangleGuiaAux.left) / 2,
                            rectangleGuiaAux.top + heightTotalText,
                            mInfoTxtPaint);
                }

            }

            else  //Guia DNI
            {
                // Guide branch: with no rectangle it only runs the base exit drawing at the end.
                if( rectangleGuia != null) {

                    lineTopColor = captureConfig.customized_AutoFoto.color_DetectedFrames;
                    Rect rectangleGuiaAux = new Rect(rectangleGuia);

                    //Ajustamos las coordenadas de los frame al tamanyo de la pantalla

                    if (mPreviewHeight != 1.0 || mWidthScaleFactor != 1.0) {
                        int left = Math.round(rectangleGuiaAux.left * mWidthScaleFactor);
                        int right = Math.round(rectangleGuiaAux.right * mWidthScaleFactor);
                        int bottom = Math.round(rectangleGuiaAux.bottom * mHeightScaleFactor);
                        int top = Math.round(rectangleGuiaAux.top * mHeightScaleFactor);

                        rectangleGuiaAux = new Rect(left, top, right, bottom);
                    }

                    // The template is hidden while light is insufficient, leaving room for the
                    // warning text.
                    if (template != null && lightNotEnough == false){
                        canvas.drawBitmap(template, null, rectangleGuiaAux, mRectPaint);
                    }

                    float foto_pos = (float) (rectangleGuiaAux.right - rectangleGuiaAux.left) * 0.12f;

                    if (header != null)
                    {
                        // The header keeps its aspect ratio by matching the guide height, e.g.
                        // 200×100 gives ratio 2, so a 150 px guide gives totalWidth 300.
                        float widthHeaderRatio = ((float) header.getWidth())/(float) header.getHeight();

                        int totalWidth = (int) (widthHeaderRatio * (rectangleGuiaAux.bottom - rectangleGuiaAux.top));

                        Rect rectHeader;

                        // If the header fits left of the guide, it is centred in that margin: with
                        // left 400 and totalWidth 300, max_width is 100 and the header spans x 50
                        // to 350.
                        if (totalWidth < rectangleGuiaAux.left)
                        {
                            int max_width = rectangleGuiaAux.left - totalWidth;
                            rectHeader = new Rect((int) (max_width*0.5),rectangleGuiaAux.top,totalWidth+(int)(max_width*0.5),rectangleGuiaAux.bottom);
                        } else
                        {
                            // Otherwise the header is squeezed into the full left margin from x 0,
                            // which distorts its aspect ratio.
                            rectHeader = new Rect(0, rectangleGuiaAux.top, rectangleGuiaAux.left,rectangleGuiaAux.bottom);
                        }

                        canvas.drawBitmap(header, null, rectHeader, mRectPaint);
                    }


                }

                // This runs independently of the template block, so the low-light text is drawn
                // over the scaled guide area whenever the flag is set.
                if (lightNotEnough == true && rectangleGuia != null) {

                    Rect rectangleGuiaAux = new Rect(rectangleGuia);

                    if (mPreviewHeight != 1.0 || mWidthScaleFactor != 1.0) {
                        int left = Math.round(rectangleGuiaAux.left * mWidthScaleFactor);
                        int right =  Math.round(rectangleGuiaAux.right * mWidthScaleFactor);
                        int bottom =  Math.round(rectangleGuiaAux.bottom * mHeightScaleFactor);
                        int top =  Math.round(rectangleGuiaAux.top * mHeightScaleFactor);

                        rectangleGuiaAux = new Rect(left,top,right,bottom);
                    }


                    //Tamaño de texto ~ ancho del rectangulo x 0.7
                    int widthText = (int) ((rectangleGuiaAux.right - rectangleGuiaAux.left)*0.7f);

                    //Texto cuando no hay luz suficiente

                    String mText_processingImage = getResources().getString(R.string.icar_sdk_notEnoughLight);

                    setTextSizeForWidth(mInfoTxtPaint, widthText, mText_processingImage);

                    mInfoTxtPaint.setTextAlign(Paint.Align.CENTER);

                    int heightText = rectangleGuiaAux.bottom - rectangleGuiaAux.top ;

                    int heightTotalText = heightText / 2;

                    // The text is centred horizontally and has its baseline at mid-height,
                    // matching the stay-still layout.
                    canvas.drawText(mText_processingImage,
                            rectangleGuiaAux.left + (rectangleGuiaAux.right - rectangleGuiaAux.left)/2,
                            rectangleGuiaAux.top + heightTotalText,
                            mInfoTxtPaint);


                }

                // Only the guide branch calls the base exit drawing; the stay-still and corner
                // branches skip it.
                super.onDrawExit(canvas);

            }

        }

    }

}

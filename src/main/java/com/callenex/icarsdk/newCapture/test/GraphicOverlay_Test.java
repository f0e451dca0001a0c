/*
 * A test overlay view that draws a white filled square near its top-left corner and a text counter
 * of how many times it has been drawn. The image processor recolours the square through setColor
 * as frames arrive.
 */
package com.callenex.icarsdk.newCapture.test;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.callenex.icarsdk.newCapture.IcarCapture_Configuration;
import com.callenex.icarsdk.newCapture.base.GraphicOverlay_Base;

public class GraphicOverlay_Test extends GraphicOverlay_Base {
	
	/**
	 * Fill paint for the square; its colour starts white and setColor replaces it.
	 */
	private Paint mRectPaint;// relleno del rectangulo
		
	/**
	 * Incremented once per onDraw, so it counts redraws, not frames per second.
	 */
	public int counterFPS = 0;
	
	public GraphicOverlay_Test(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRectPaint = new Paint();
        mRectPaint.setColor(Color.WHITE);
        mRectPaint.setStyle(Paint.Style.FILL);
        mRectPaint.setStrokeWidth(4.0f);
    }
	
	/**
	 * postInvalidate queues a redraw even when called off the UI thread, which the frame processor
	 * relies on.
	 */
	public void setColor(int r,int g, int b){
		mRectPaint.setColor(Color.rgb(r, g, b));
		postInvalidate();
	}

	
	@Override
	public void setConfiguration(IcarCapture_Configuration config){
		super.setConfiguration(config);
	}
	
	

	/*SE INVOCA CADA VEZ QUE HAY QUE PINTAR*/
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        // mTextPaint is inherited from the base overlay; the value is drawn before the increment,
        // so the first draw shows 0.
        canvas.drawText("Counter:"+ counterFPS,50, 200, mTextPaint);
        counterFPS++;
        
        // A fixed square in view pixels from x 10 to 100 and y 0 to 100, so 90 wide by 100 tall,
        // whatever the view size.
        RectF rectF = new RectF();
        rectF.left = 10.0f;
        rectF.top = 0.0f;
        rectF.right = 100.0f;
        rectF.bottom = 100;
        
        canvas.drawRect(rectF, mRectPaint);
        
        // The test drawing is placed between the base onDraw and onDrawExit, so it sits inside the
        // base class's drawing pass.
        super.onDrawExit(canvas);
    }



}

/*
 * Draws the face-liveness guide over a camera preview: a centred oval sized from the view width,
 * outlined red or green according to the current liveness state, an optional template image and
 * one hint line of text. Callers push values through setState, the eye and face setters,
 * set_textAuxLine and setImageTemplate. setState, setNullFaceDetected and the eye setters call
 * postInvalidate so onDraw repaints. set_textAuxLine, setFaceDetected and setImageTemplate only
 * store their values, which show on the next redraw. onDraw paints after the base class onDraw and
 * finishes with onDrawExit.
 */
package com.callenex.icarsdk.newCapture.faceDetection.liveness;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.callenex.icarsdk.R;
import com.callenex.icarsdk.newCapture.IcarCapture_Configuration;
import com.callenex.icarsdk.newCapture.base.GraphicOverlay_Base;

import java.util.ArrayList;
import java.util.List;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

public class GraphicOverlay_FaceLiveness extends GraphicOverlay_Base {

	public float x_le=0, y_le=0, w_le=15, h_le=15;
	public float x_ri=0, y_ri=0, w_ri=15, h_ri=15;
	
	public boolean drawDetectedFace=false;
	
	public boolean drawLeftEye=false;
	public boolean drawRightEye=false;
	public boolean leftEyeDetected=false;
	public boolean rightEyeDetected=false;

	public boolean liveness_accepted=false;

	String textAuxLine = "";
	Bitmap templateBitmap=null;
	
	/**
	 * percent is the oval width as a fraction of view width, and aspectRatio scales that width
	 * into the oval height (0.7 and 1.25 give an oval 0.875 of the view width tall).
	 */
	public float percent=0.7f, aspectRatio=1.25f;
	public boolean drawRed = true;
	public float time=0.0f;

	// face parameters detected:
	public float x_percent=0, y_percent=0, w_percent=0;
	public float h_percent=0;

	public GraphicOverlay_FaceLiveness(Context context, AttributeSet attrs) {

		super(context, attrs);
		mRectPaint.setColor(Color.WHITE);
		mRectPaint.setStyle(Paint.Style.FILL);
		mRectPaint.setStrokeWidth(4.0f);

		leftEyeCircles = new ArrayList<double[]>();
		rightEyeCircles = new ArrayList<double[]>();	
		
		// The text paint is public so callers can restyle it, but onDraw resets its size through
		// setTextSizeForWidth on every frame.
		mInfoTxtPaint = new Paint();
		mInfoTxtPaint.setColor(Color.WHITE);
		mInfoTxtPaint.setTextSize(20);
		mInfoTxtPaint.setTypeface(Typeface.create("Arial", Typeface.ITALIC));
	}

	@Override
	public void setConfiguration(IcarCapture_Configuration config) {
		
		super.setConfiguration(config);
	}
	
	@Override
	public void Release(){
		
	}
	
	public void setNullFaceDetected(){
		drawDetectedFace=false;				
		postInvalidate();
	}
	
	/**
	 * drawRed becomes true for the states that ask the user to correct something (come closer,
	 * face inside, go back, device position, don't smile, blurred, glasses) and false for the
	 * rest; any state outside the switch, such as NONE, keeps the previous colour.
	 */
	public void setState(IcarCaptureActivity_FaceLiveness.LivenessState st){

		livenessState=st;
		
		switch (st) {
		
		case COME_CLOSER:
			drawRed=true;
			break;
		case BLINK_EYES:
			drawRed=false;
			break;
		case ACCEPTED:
			drawRed=false;	
			break;			
		case STAY_STILL:
			drawRed=false;
			break;
		case FACE_INSIDE:
			drawRed=true;
			break;
		case GO_BACK:
			drawRed=true;
			break;
		case MOUTH_NOT_SMILE:
			drawRed=false;
			break;
		case MOUTH_SMILE:
			drawRed=false;
			break;
		case DEVICE_POS_UP:
			drawRed=true;
			break;			
		case SMILE:
			drawRed=false;
			break;
		case DONT_SMILE:
			drawRed=true;
			break;
		case TURN_HEAD_BOTH_SIDES:
			drawRed=false;
			break;
		case TURN_HEAD_NO_FRONTAL:
			drawRed=false;
			break;
		case TURN_HEAD_OTHER_SIDE:
			drawRed=false;
			break;
		case BLURRED:
			drawRed=true;
			break;
		case TAKE_OFF_GLASSES:
			drawRed=true;
			break;
		default:
			break;
		}
		postInvalidate();
	}	
	
	public void setLeftEyeDetected(float x_per, float y_per, float w_per, float h_per){
		drawLeftEye=true;
		
		x_le=x_per; y_le=y_per; w_le=w_per; h_le=h_per;
		
		postInvalidate();
	}
	
	public void setRightEyeDetected(float x_per, float y_per, float w_per, float h_per){
		drawRightEye=true;
		
		x_ri=x_per; y_ri=y_per; w_ri=w_per; h_ri=h_per;

		postInvalidate();
	}
	
	public void set_textAuxLine(String sentence){
		textAuxLine=sentence;
	}
	
	/**
	 * No invalidate here, so the new face box only appears when another setter or the system
	 * triggers a redraw.
	 */
	public void setFaceDetected(float x_per, float y_per, float w_per, float h_per){
		x_percent=x_per; y_percent=y_per; w_percent=w_per; h_percent=h_per;
	}
	
	/**
	 * The previous bitmap is recycled first to release its pixel memory; the new one is sized cols
	 * by rows in ARGB_8888 because matToBitmap needs a bitmap matching the Mat's dimensions.
	 */
	public void setImageTemplate(Mat m){
		
		if (templateBitmap != null)
		{
			templateBitmap.recycle();
			templateBitmap=null;
		}

		templateBitmap = Bitmap.createBitmap(m.cols(), m.rows(),  Bitmap.Config.ARGB_8888);		
		Utils.matToBitmap(m, templateBitmap);

	}	

	@Override
	protected void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);
	
		int w = canvas.getWidth(); 
		int h = canvas.getHeight();
		float texto_width=0;
		
		RectF rectF = new RectF(0f, 0f, w, h);
		
		mRectPaint.setStyle(Paint.Style.FILL);
		mRectPaint.setColor(Color.WHITE);    			

		mRectPaint.setAlpha(75);

		float prop = percent;			
		// Example with a 1080x1920 canvas and the defaults: ancho 756, alto 945, x0 162, y0 487,
		// x1 918, y1 1432, so the oval is centred on both axes.
		int ancho=	(int) (w*prop);
		int alto=	(int) (w*prop*aspectRatio);			    			
		int x0=		(int) (w*0.5f - ((float)ancho)*0.5f); 	
		int y0=		(int) (h*0.5f - ((float)alto)*0.5f);
		int x1=		(int) (w*0.5f + ((float)ancho)*0.5f);
		int y1=		(int) (h*0.5f + ((float)alto)*0.5f);
		
		if (templateBitmap != null){
			
			Paint p1 = new Paint(100);
			// The template is drawn unscaled at a fixed pixel offset of (100, 500), whatever the
			// canvas size.
			canvas.drawBitmap(templateBitmap, 100, 500, p1);
		}
		
		int detectedFace_w = (int) (w * 0.15f);
		int x_detectedFace = (int) (w * 0.5f - detectedFace_w * 0.5f);
		int x1_detectedFace = (int) (w * 0.5f + detectedFace_w * 0.5f);
		int y_detectedFace = (int) (y1 + detectedFace_w);
		
		// Stroke style and alpha 255 override the translucent white fill set above, so only an
		// opaque outline of the oval is drawn.
		if (drawRed){
			mRectPaint.setColor(Color.RED);    			
			mRectPaint.setAlpha(255);			
			mRectPaint.setStyle(Paint.Style.STROKE);
			rectF.left = x0;	rectF.bottom = y1;	rectF.right = x1;	rectF.top = y0;
			canvas.drawOval(rectF, mRectPaint);			
		}
		else{
			mRectPaint.setColor(Color.GREEN);    			
			mRectPaint.setAlpha(255);
			mRectPaint.setStyle(Paint.Style.STROKE);
			rectF.left = x0;	rectF.bottom = y1;	rectF.right = x1;	rectF.top = y0;
			canvas.drawOval(rectF, mRectPaint);
		}
		
		
		// The hint text is fitted to 60% of the oval width, which is 453 px for a 756 px oval,
		// using a fixed reference string so the size does not change with the hint content.
		texto_width=x1-x0;
		int x_aux = (int) (w*0.5f);			
		int y_aux = (int) ( (y0) + 50);

		texto_width=texto_width*0.6f;
		float text_size=0;		
		int anchorTxtPixels = (int) (texto_width);			
		
		text_size=setTextSizeForWidth(mInfoTxtPaint, anchorTxtPixels, getContext().getString(R.string.icar_sdk_place_face_inside_2));		

		mInfoTxtPaint.setTextAlign(Paint.Align.CENTER);

		// An empty hint skips drawing; otherwise it is centred horizontally with its baseline at
		// y0 + 50 + four text heights.
		if (textAuxLine.length()>0)
			canvas.drawText(textAuxLine, x_aux, y_aux + (text_size*4), mInfoTxtPaint);
		
		super.onDrawExit(canvas);
		
		return;
	}
	
	/**
	 * Stays NONE until setState is first called, which leaves drawRed at its initial true value.
	 */
	IcarCaptureActivity_FaceLiveness.LivenessState livenessState = IcarCaptureActivity_FaceLiveness.LivenessState.NONE;
	
	private Paint mRectPaint = new Paint();
	
	private List<double[]> leftEyeCircles;
	private List<double[]> rightEyeCircles;

	public Paint mInfoTxtPaint;
	
}

/*
 * Turns raw two-finger touch events into a pinch record. The finger positions when the second
 * finger goes down are stored as the start, and those when a finger lifts are stored as the end.
 * The change in distance between the fingers decides whether the pinch opened or closed. The
 * record is then logged as a pinch event when the SetGestureDetector config item is on. The same
 * PinchData object is reused for every pinch, so its start values remain from the last
 * pointer-down.
 */
package com.tl.uic.util;

import android.app.Activity;
import android.view.MotionEvent;

import com.ibm.eo.EOCore;
import com.tl.uic.Tealeaf;
import com.tl.uic.TealeafEOLifecycleObject;
import com.tl.uic.model.PinchData;

/**
 * Custom GestureDetector which sends Tealeaf messages
 */
public class TLFScaleGestureDetector
{
    /** pinchData */
    private PinchData pinchData = new PinchData();

    /** pageName */
    private String pageName;

    /**
     * Constructor
     * 
     * @param pageName
     */
    public TLFScaleGestureDetector(String pageName)
    {
        this.pageName = pageName;
    }

    /**
     * onTouchEvent
     * 
     * @param event
     * @param activity
     */
    public final void onTouchEvent(MotionEvent event, Activity activity)
    {
        // Events with one pointer or with three or more are ignored, including the pointer-down
        // and pointer-up of a third finger.
        if (event.getPointerCount() == 2)
        {
            
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN)
            {
                pinchData.setStartX1(Math.round(event.getX(0)));
                pinchData.setStartY1(Math.round(event.getY(0)));

                pinchData.setStartX2(Math.round(event.getX(1)));
                pinchData.setStartY2(Math.round(event.getY(1)));
            }
            else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP)
            {
                pinchData.setEndX1(Math.round(event.getX(0)));
                pinchData.setEndY1(Math.round(event.getY(0)));
                
                pinchData.setEndX2(Math.round(event.getX(1)));
                pinchData.setEndY2(Math.round(event.getY(1)));
                
                
                int startX1 = pinchData.getStartX1();
                int startX2 = pinchData.getStartX2();
                
                int startY1 = pinchData.getStartY1();
                int startY2 = pinchData.getStartY2();
                
                
                int endX1 = pinchData.getEndX1();
                int endX2 = pinchData.getEndX2();
                
                int endY1 = pinchData.getEndY1();
                int endY2 = pinchData.getEndY2();
                
                
                // Compares squared distances, so no square root is needed. Example: start fingers
                // at (0,0) and (30,40) give 2500, and end fingers at (0,0) and (60,80) give 10000;
                // 2500 > 10000 is false, so open is true. Equal distances also count as open.
                if ( ( (startX1 - startX2)*(startX1 - startX2)+ (startY1 - startY2)*(startY1 - startY2) )
                        > ( (endX1 - endX2)*(endX1 - endX2)+ (endY1 - endY2)*(endY1 - endY2) ))
                {
                    pinchData.setOpen(false);
                }
                else
                {
                    pinchData.setOpen(true);
                }
                
                
                // The config item is read on every pinch, so a change to it takes effect on the
                // next gesture.
                if (EOCore.getConfigItemBoolean(
                        "SetGestureDetector", 
                        TealeafEOLifecycleObject.getInstance()))
                {   
                    Tealeaf.logPinchGestureEvent(activity,
                            pinchData,
                            "pinch", EOCore.getDefaultLogLevel(), pageName);
                }
                
            }
            
        }

    }

}

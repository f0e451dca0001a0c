/*
 * Listens to Android gesture callbacks and logs fling, long press, double tap and confirmed single
 * tap as Tealeaf gesture events for the activity it was built with. Each callback checks the
 * SetGestureDetector config item on every call and logs nothing when it is off. The page name is
 * taken once, at construction, so events keep the logical page that was current then.
 */
package com.tl.uic.util;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.ibm.eo.EOCore;
import com.tl.uic.Tealeaf;
import com.tl.uic.TealeafEOLifecycleObject;

/**
 * Custom GestureDetector which sends Tealeaf messages
 */
public class TLGestureDetector extends GestureDetector.SimpleOnGestureListener
{
    /** activity */
    private final Activity activity;
    
    /** pageName */
    private final String pageName;

    /**
     * Constructor
     * 
     * @param activity
     */
    public TLGestureDetector(Activity activity)
    {
        this.activity = activity;
        this.pageName = Tealeaf.getCurrentLogicalPage();
    }

    /* (non-Javadoc)
     * @see android.view.GestureDetector.OnGestureListener#onFling(android.view.MotionEvent, android.view.MotionEvent, float, float)
     */
    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        // Both motion events and both velocities are passed through unchanged. Returning true
        // claims the fling whether or not it was logged.
        if (EOCore.getConfigItemBoolean(
                "SetGestureDetector", 
                TealeafEOLifecycleObject.getInstance()))
        {   
            Tealeaf.logFlingGestureEvent(activity, 
                    e1,                      
                    e2,                      
                    velocityX,               
                    velocityY,    
                    "swipe",
                    pageName);
        }

        return true;
    }


    /* (non-Javadoc)
     * @see android.view.GestureDetector.OnGestureListener#onLongPress(android.view.MotionEvent)
     */
    @Override
    public final void onLongPress(MotionEvent ev)
    {
        if (EOCore.getConfigItemBoolean(
                "SetGestureDetector", 
                TealeafEOLifecycleObject.getInstance()))
        {   
            Tealeaf.logGestureEvent(activity,
                    ev,
                    "tapHold",
                    pageName);
        }
    }

    /* (non-Javadoc)
     * @see android.view.GestureDetector.OnDoubleTapListener#onDoubleTapEvent(android.view.MotionEvent)
     */
    @Override
    public final boolean onDoubleTapEvent(MotionEvent ev)
    {
        if (EOCore.getConfigItemBoolean(
                "SetGestureDetector", 
                TealeafEOLifecycleObject.getInstance()))
        {   
            // onDoubleTapEvent also receives the move and up events of the second tap; filtering
            // on ACTION_DOWN logs one doubleTap per double tap.
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
            {
                Tealeaf.logGestureEvent(activity,
                        ev,
                        "doubleTap",
                        pageName);                
            }
        }

        return true;
    }

    /* (non-Javadoc)
     * @see android.view.GestureDetector.OnDoubleTapListener#onSingleTapConfirmed(android.view.MotionEvent)
     */
    @Override
    public final boolean onSingleTapConfirmed(MotionEvent ev)
    {
        if (EOCore.getConfigItemBoolean(
                "SetGestureDetector", 
                TealeafEOLifecycleObject.getInstance()))
        {   
            // Android calls this only once a double tap has been ruled out, so a double tap is not
            // also logged as a tap.
            Tealeaf.logGestureEvent(activity,
                    ev,
                    "tap",
                    pageName);
        }

        return true;
    }
}

/*
 * Takes a screenshot of a weakly held view on a background thread after a delay, through
 * ImageUtil.snapShot, and counts down an optional latch when done. The result reaches
 * onPostExecute, but only the latch is acted on there.
 */
package com.tl.uic.util;

import android.os.AsyncTask;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;

public class ScreenShotTask extends AsyncTask<Void, Void,  Boolean> {

    /** view */
    private WeakReference<View> viewWeakReference;

    /** name */
    private String name;
    
    /** logicalPageName */
    private String logicalPageName;

    /** className */
    private String className;
    
    /** countDownLatch */
    private CountDownLatch countDownLatch;
    
    /**
     * Milliseconds slept in doInBackground before the snapshot is taken.
     */
    private int delayMS;

    public ScreenShotTask(View view, String name, String logicalPageName, String className, int delayMS){
        this.viewWeakReference = new WeakReference<View>(view);
        //Name should already have been computed
        this.name = name;
        this.logicalPageName = logicalPageName;
        this.className = className;
        this.delayMS = delayMS;
    }

    
    /**
     * Getter: countDownLatch
     * 
     * @return the countDownLatch
     */
    public final CountDownLatch getCountDownLatch()
    {
        return countDownLatch;
    }

    /**
     * Setter: countDownLatch
     * 
     * @param countDownLatch
     *            - the countDownLatch to set
     */
    public final void setCountDownLatch(CountDownLatch countDownLatch)
    {
        this.countDownLatch = countDownLatch;
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @SuppressWarnings("deprecation")
    @Override
    protected final Boolean doInBackground(Void... params)
    {
        // Stays false when the capture throws, so a failure reads as no snapshot.
        Boolean bSnapshot = false;
        try
        {            
            if (viewWeakReference != null)
            {
                //Sleep
                Thread.sleep(delayMS);

                // The view may have been collected during the sleep, so get() can return null
                // here.
                bSnapshot = ImageUtil.snapShot(viewWeakReference.get(), name, logicalPageName, className);                
            }

        }
        catch (Exception e)
        {
            LogInternal.logException(e, "Error in ScreenShotTask.");
        }       
        
        return bSnapshot;
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected final void onPostExecute(Boolean bSnapshot)
    {
        // The latch is released whether or not the snapshot succeeded, so a waiting caller learns
        // only that the task finished.
        if (getCountDownLatch() != null)
        {
            getCountDownLatch().countDown();
        }
    }

}

/*
 * Captures a screen layout in the background after a delay and merges it into the layout cache on
 * the UI thread. Construction takes a cache placeholder for the session straight away.
 * doInBackground sleeps, then builds the layout from the weakly held activity. onPostExecute
 * releases the optional latch and then either fills the placeholder and schedules a flush, or
 * hands the layout to the cache with the session and placeholder attached. A caller that sets a
 * latch before execution can wait on it for the task to finish.
 */
package com.tl.uic.util;

import android.app.Activity;
import android.os.AsyncTask;

import com.ibm.eo.EOCore;
import com.tl.uic.TLFCache;
import com.tl.uic.Tealeaf;
import com.tl.uic.model.Layout;
import com.tl.uic.model.LayoutPlaceHolder;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;

public class LogScreenTask extends AsyncTask<Void, Void,  Layout> {

    /** activity */
    private WeakReference<Activity> activityWeakReference;

    /** name */
    private String name;
    /** sessionId */
    private String sessionId;/** countDownLatch */
    
    /**
     * Optional; when set before execution it is counted down once in onPostExecute, whatever the
     * result.
     */
    private CountDownLatch countDownLatch;

    private LayoutPlaceHolder layoutPlaceHolder;
    
    private int delayMS;

    public LogScreenTask(String sessionId, Activity activity, String name, int delayMS){
        init(sessionId, activity, name, delayMS);
    }
    
    /**
     * init
     * 
     * @param sessionId
     * @param activity
     * @param name - null or empty to derive it from the activity
     * @param delayMS
     */
    private void init(String sessionId, Activity activity, String name, int delayMS){
        this.sessionId = sessionId;
        this.activityWeakReference = new WeakReference<Activity>(activity);
        
        // A null or empty name is replaced by one derived from the activity at construction time,
        // not when the task runs.
        if (name == null || "".equals(name))
        {
            this.name = LayoutUtil.getAutoLayoutScreenViewName(activity);
        }
        else
        {
            this.name = name;
        }
        
        this.delayMS = delayMS;
        
        // The placeholder is obtained here, before the delay, and is the one filled in or attached
        // in onPostExecute.
        this.layoutPlaceHolder = TLFCache.addLayoutPlaceHolder(this.sessionId);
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
    @Override
    protected final Layout doInBackground(Void... params)
    {
        try
        {
            if (activityWeakReference != null)
            {
                //Sleep
                Thread.sleep(delayMS);

                // Runs only after delayMS has elapsed; get() may return null if the activity was
                // collected during the sleep.
                return Tealeaf.logLayoutHelper(activityWeakReference.get(), name, false);
                
            }
            else
            {
                com.ibm.eo.util.LogInternal.log("LogScreenTask for " + name + " Got Garbage Collected will not have type 10");
            }

        }
        catch (Exception e)
        {
            // Any failure, including an interrupted sleep, is logged and the task falls through to
            // return null.
            LogInternal.logException(e, "Error in LogScreenTask.");
        }

        return null;
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected final void onPostExecute(Layout layoutObj)
    {
        if (getCountDownLatch() != null)
        {
            getCountDownLatch().countDown();
        }
        
        // A null layout counts as updatable, so a failed capture still takes the update path with
        // its placeholder.
        Boolean bCanUpdate = (layoutObj == null) ? true : layoutObj.getCanUpdate();
        
        if (bCanUpdate)
        {
            TLFCache.updateMessage(layoutObj, layoutPlaceHolder);
            // The flush uses Tealeaf's current session id when the captured id is the same object
            // as EOCore's current one, otherwise the captured id; the else branch makes the same
            // choice for the layout's session.
            TLFCache.delayFlush(sessionId == EOCore.getCurrentSessionId() ? Tealeaf.getCurrentSessionId() : sessionId);
        }
        else
        {
            if (layoutObj != null)
            {
                layoutObj.setSessionId(sessionId == EOCore.getCurrentSessionId() ? Tealeaf.getCurrentSessionId() : sessionId);
                layoutObj.setLayoutPlaceHolder(layoutPlaceHolder);
            }

            TLFCache.setLayout(layoutObj);
        }


    }

}

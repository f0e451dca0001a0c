/*
 * Waits for a view's first global layout and then, depending on activity flags and configuration,
 * schedules a screenshot and a layout capture for the page. On its first callback a listener
 * removes itself. It then adds a child listener to every grandchild that is still unsized and is
 * not a list, image, linear layout or text view, and raises its own counter for each one. The
 * capture is scheduled only when the counter falls to zero, so once any child listener is added,
 * the work is left to listeners deeper in the tree, each of which counts only itself.
 */
package com.tl.uic.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ibm.eo.EOCore;
import com.tl.uic.Tealeaf;
import com.tl.uic.TealeafEOLifecycleObject;
import com.tl.uic.app.UICActivity;
import com.tl.uic.webkit.UICWebView;

import java.util.concurrent.CountDownLatch;

@SuppressLint("NewApi")
public class UICOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    private Activity activity;

    private View view;

    private View screenShotView;

    private String logicalPageName;
    
    private int delayMS;
    
    /** countDownLatch */
    private CountDownLatch countDownLatch;
    
    private Boolean takeLogScreenLayout;
    
    /**
     * Starts at 1 for this listener, rises by one for each child listener added and falls by one
     * when this listener fires; the children never lower it.
     */
    private int numOnGlobalLayoutListener = 1;
    
    /**
     * Defaults to a 1 ms delay with layout capture on.
     */
    public UICOnGlobalLayoutListener(Activity activity, View view, String logicalPageName)
    {
        init(activity, view, logicalPageName, 1, true);
    }

    public UICOnGlobalLayoutListener(Activity activity, View view, String logicalPageName, int delayMS)
    {      
       init(activity, view, logicalPageName, delayMS, true);
    }

    public UICOnGlobalLayoutListener(Activity activity, View view, String logicalPageName, int delayMS, Boolean takeLogScreenLayout)
    {
       init(activity, view, logicalPageName, delayMS, takeLogScreenLayout);
    }
    
    private void init(Activity activity, View view, String logicalPageName, int delayMS, Boolean takeLogScreenLayout){
        this.activity = activity;
        this.view = view;
        // Starts as the listener's own view; child listeners are given their parent's value, so
        // screenshots stay of the original view.
        this.screenShotView = view;
        this.logicalPageName = logicalPageName;
        this.delayMS = delayMS;
        this.takeLogScreenLayout = takeLogScreenLayout;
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

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    @Override
    public final void onGlobalLayout()
    {
        if (view instanceof ViewGroup)
        {
            //Check for child layouts
            for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
            {
                setListenersOnChildren(((ViewGroup)view).getChildAt(i));              
            }
        }

        // Uses the newer removal method from API 16 on and the deprecated one below it; either way
        // the listener fires only once.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
        {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        else
        {
            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        
        // Children were added above, so the counter now equals the number of child listeners just
        // added and is zero only when none were.
        numOnGlobalLayoutListener -= 1;
        
        // Capture requires all of these: the view is not a UICWebView; the activity asks for a
        // snapshot after create or LogViewLayoutOnScreenTransition is on; a UICActivity has not
        // already taken its image; and no child listeners were added. When any of these fails, the
        // latch is not counted down.
        if (!(view instanceof UICWebView) && (((activity instanceof UICActivity && ((UICActivity)activity).getTakeSnapshotAfterCreate()) ||
                (EOCore.getConfigItemBoolean("LogViewLayoutOnScreenTransition", TealeafEOLifecycleObject.getInstance())))
                && !(activity instanceof UICActivity && ((UICActivity)activity).getTookImage()))
                && numOnGlobalLayoutListener == 0)
        {   
            final String pageName = logicalPageName;
            
            // The thread only posts the work to the UI thread, which then runs it later rather
            // than inside this callback.
            Thread t = new Thread()
            {

                public void run()
                {
                    activity.runOnUiThread(new Runnable()
                    {
                 
                        @SuppressWarnings("unused")
                        @Override
                        public void run()
                        {
                            if (activity instanceof UICActivity && ((UICActivity)activity).getTakeSnapshotAfterCreate())
                            {
                                // Keeps the simple class name: "com.example.MainActivity" becomes
                                // "MainActivity". With no dot, lastIndexOf gives -1, so the whole
                                // name is kept.
                                String className = activity.getClass().getName().substring(activity.getClass().getName().lastIndexOf('.') + 1);
                                
                                String screenShotName = logicalPageName != null ? logicalPageName : className;

                                // The tookImage flag set just after scheduling stops later
                                // listeners for this activity from scheduling another screenshot.
                                CustomAsyncTaskCompatUtil.executeParallel(new ScreenShotTask(screenShotView, screenShotName, logicalPageName, className, delayMS), new Void[]{});
    
                                ((UICActivity)activity).setTookImage(true);
                            }
                            
                            // Layout capture also needs this listener's takeLogScreenLayout flag.
                            if (takeLogScreenLayout && (EOCore.getConfigItemBoolean("LogViewLayoutOnScreenTransition", TealeafEOLifecycleObject.getInstance())))
                            {
                             // Sent UI Layout AFTER!
                                CustomAsyncTaskCompatUtil.executeParallel(new LogScreenTask(Tealeaf.getCurrentSessionId(), activity, pageName, delayMS), new Void[]{});
                            }
                            
                            // Released on the UI thread once both tasks are scheduled, not when
                            // they finish.
                            if (getCountDownLatch() != null)
                            {
                                getCountDownLatch().countDown();
                            }
                        }

                    });

                }

            };

            t.start();

        }

    }
    
    /**
     * Looks one level down: onGlobalLayout passes each direct child here, so listeners land on the
     * grandchildren of this view.
     */
    public final void setListenersOnChildren(View viewChild)
    {
        if (viewChild instanceof ViewGroup)
        {

            for (int i = 0; i < ((ViewGroup)viewChild).getChildCount(); i++) 
            {
                View childView = ((ViewGroup)viewChild).getChildAt(i);

                // The TextView check also covers its subclasses such as Button and EditText, and
                // only a child with zero width or height gets a listener.
                if (!(childView instanceof ListView) &&
                        !(childView instanceof ImageView) &&
                        !(childView instanceof LinearLayout) &&
                        !(childView instanceof TextView) &&
                        (childView.getHeight() == 0 || childView.getWidth() == 0))
                {
                    // The child listener inherits the page name, delay, layout flag and page view,
                    // but gets no latch and keeps its own counter.
                    UICOnGlobalLayoutListener childListener = new UICOnGlobalLayoutListener(activity, childView, logicalPageName, delayMS, takeLogScreenLayout);
                    // Set after construction because the constructor points screenShotView at the
                    // child itself.
                    childListener.screenShotView = screenShotView;
                    childView.getViewTreeObserver().addOnGlobalLayoutListener(childListener);
                    numOnGlobalLayoutListener += 1;
                }
            } 
        }
    }

}

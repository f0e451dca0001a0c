package com.tl.uic.util;

import com.tl.uic.Tealeaf;
import com.tl.uic.TealeafEOLifecycleObject;

/**
 * Singleton wrapper. Its static logException sends library errors to the core logger and to
 * Tealeaf only while the library is enabled.
 */
public final class LogInternal
{
    /** Singleton */
    private static volatile LogInternal _myInstance;

    /**
     * Private Constructor
     */
    private LogInternal()
    {
    }

    /**
     * Get the singleton instance
     * 
     * @return {@link LogInternal}
     */
    public synchronized static LogInternal getInstance()
    {   
        if (_myInstance == null)
        {
            _myInstance = new LogInternal();   
        }

        return _myInstance;
    }    
    
    /**
     * Logs an issue in the library only
     */
    public static Boolean logException(Throwable t, String message)
    {
        // Check whether the library is enabled
        if (!Tealeaf.isEnabled() )
        {
            com.ibm.eo.util.LogInternal.log("Tealeaf library is disabled.");
            
            // False tells the caller nothing was recorded because the library is disabled.
            return false;

        }
        else
        {

            com.ibm.eo.util.LogInternal.logException(TealeafEOLifecycleObject.getInstance().name(), t, message);

            Tealeaf.logTLLibErrorException(t, message);

        }
    
        return true;

    }

}

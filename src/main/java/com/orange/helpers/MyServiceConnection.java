/*
 * Base service connection that pulls the Service out of either app binder type, stores it and then
 * runs the subclass's doTask, so doTask can use getConnectionService. A binder of any other type
 * leaves the stored service unchanged, and a disconnect clears it to null.
 */
package com.orange.helpers;

import android.app.Service;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.orange.miorange.ConnectionService;
import com.orange.miorange.storeslocation.LocationService;

public abstract class MyServiceConnection implements ServiceConnection {
    
    private Service mBoundService;
    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        if(service instanceof ConnectionService.LocalBinder)
        	mBoundService = ((ConnectionService.LocalBinder)service).getService();
        else if (service instanceof LocationService.LocalBinder)
            mBoundService = ((LocationService.LocalBinder)service).getService();

        doTask();
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        mBoundService = null;
    }
    public Service getConnectionService(){
    	return mBoundService;
    }
    public abstract void doTask();
}

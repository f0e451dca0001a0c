package tools;

import android.content.Context;
import android.location.LocationManager;
import android.util.Log;

/**
 * Small helpers shared by the app's native classes.
 */
public class ToolsMiOrange {

    public static void showCustomDebugLog(String tag, String message) {
        Log.d(tag, message);
    }

    /**
     * True when a location provider (GPS or network) is enabled.
     */
    public static boolean locationCheck(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null
                && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}

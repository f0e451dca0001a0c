/*
 * Supplies the device's last known location from Android's LocationManager, each wrapped in
 * WrappedLocation, after checking the matching runtime permission. Neither getter requests a new
 * fix. Both return null when the permission is missing or the provider has no cached location, so
 * callers must handle null.
 */
package com.zalrobex.weplansdk.repository.data.location.datasource;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;

public class LocationManagerDataSource implements LocationDataSource<WrappedLocation> {

    private Context context;

    public LocationManagerDataSource(Context context) {
        this.context = context;
    }

    /**
     * Reads the passive provider, which only reports fixes already obtained by other requests;
     * requires the fine-location permission.
     */
    @SuppressLint("MissingPermission")
    @Override
    public WrappedLocation getFusedLastLocation() {
       Location location = null;
        if (hasFusedLocationPermission()) {
            LocationManager lm =
                    (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            location = lm.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        }
        return location != null ? new WrappedLocation(location) : null;
    }

    @SuppressLint("MissingPermission")
    @Override
    public WrappedLocation getNetworkLastLocation() {
       LocationManager locationManager =
                (LocationManager)context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        Location location = null;

        // The coarse-location permission is enough for the network provider.
        if (hasNetworkLocationPermission() && locationManager != null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return location != null ? new WrappedLocation(location) : null;
    }

    @Override
    public boolean hasFusedLocationPermission() {
        return isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    public boolean hasNetworkLocationPermission() {
        return isPermissionGranted(Manifest.permission.ACCESS_COARSE_LOCATION);
    }


    /**
     * Always true, because each getter checks its own permission and returns null instead.
     */
    @Override
    public boolean isAvailable() {
        return true;
    }
    /**
     * ActivityCompat returns PERMISSION_GRANTED on API levels without runtime permissions when the
     * permission is declared in the manifest.
     */
    private boolean isPermissionGranted(String permission) {
        return ActivityCompat.checkSelfPermission(
                context.getApplicationContext(), permission
        ) == PackageManager.PERMISSION_GRANTED;
    }
}

/*
 * Wraps the GPS provider's updates for one activity. startTracking registers this object with a
 * 1000 ms minimum interval and a 1 m minimum distance, then forwards each fix to the
 * LocationTrackerListener, starting with the last known fix when there is one. stopTracking
 * unregisters it, and the tracking flag follows these two calls.
 */
package com.bralavo.progati.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Follows the device's position from the GPS provider once tracking starts and hands each fix to
 * its listener.
 */
public class LocationTracker implements LocationListener {
    public interface LocationTrackerListener {
        boolean onMyLocationButtonClick();

        void onMyLocationChange(Location location);
    }

    private final Activity activity;
    private final LocationTrackerListener listener;
    private boolean tracking;

    public LocationTracker(Activity activity, LocationTrackerListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** Without the location permission nothing is tracked. */
    @SuppressLint("MissingPermission")
    public void startTracking() {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        try {
            // When this request throws, the method returns before the flag is set. isTracking then
            // stays false and no fix is delivered.
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, this);
        } catch (SecurityException | IllegalArgumentException e) {
            return;
        }
        tracking = true;
        // The cached fix goes to the listener at once, so the screen need not wait for the first
        // update. A null result means no fix is cached, and nothing is sent.
        Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (last != null) {
            listener.onMyLocationChange(last);
        }
    }

    /** Ends what startTracking began. */
    public void stopTracking() {
        ((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        tracking = false;
    }

    public boolean isTracking() {
        return tracking;
    }

    @Override
    public void onLocationChanged(Location location) {
        listener.onMyLocationChange(location);
    }

    /**
     * The provider status callbacks are left empty, so only position changes reach the listener.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}

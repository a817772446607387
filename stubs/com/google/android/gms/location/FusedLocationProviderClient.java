// Stand-in for Play services location's FusedLocationProviderClient: the last location is the
// newest last-known location of Android's LocationManager.
package com.google.android.gms.location;

import android.app.Activity;
import android.location.Location;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class FusedLocationProviderClient {
    private final Activity activity;

    FusedLocationProviderClient(Activity activity) {
        this.activity = activity;
    }

    public Task<Location> getLastLocation() {
        TaskCompletionSource<Location> source = new TaskCompletionSource<>();
        try {
            source.setResult(LocationServices.lastLocation(activity));
        } catch (SecurityException e) {
            source.setException(e);
        }
        return source.getTask();
    }
}

// Stand-in for Play services location's FusedLocationProviderApi: requestLocationUpdates asks
// Android's LocationManager for updates at the request's interval and hands each fix to the
// listener on the main thread, until the client disconnects.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {
    FusedLocationProviderApi() {
    }

    @SuppressLint("MissingPermission")
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        android.location.LocationListener updates = listener::onLocationChanged;
        manager.requestLocationUpdates(LocationServices.provider(manager, request.priority),
                request.interval, 0f, updates, Looper.getMainLooper());
        client.runOnDisconnect(() -> manager.removeUpdates(updates));
    }
}

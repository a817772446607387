// Stand-in for Google Maps' GoogleMap (a map renderer, not rebuilt): it keeps the camera it is
// moved to and shows the camera's target and zoom as text in the map fragment's view.
package com.google.android.gms.maps;

import android.location.Location;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

public final class GoogleMap {
    private final UiSettings uiSettings = new UiSettings();
    private boolean myLocationEnabled;
    private OnMyLocationChangeListener myLocationChangeListener;
    private LatLng cameraTarget = new LatLng(0, 0);
    private float cameraZoom = 2f;
    private TextView view;

    GoogleMap() {
    }

    void setView(TextView view) {
        this.view = view;
        render();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void animateCamera(CameraUpdate update) {
        cameraTarget = update.target;
        cameraZoom = update.zoom;
        render();
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    private void render() {
        if (view != null) {
            view.setText(String.format(Locale.US, "Map at %.6f, %.6f, zoom %.1f",
                    cameraTarget.latitude, cameraTarget.longitude, cameraZoom));
        }
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }
}

/*
 * Runs the driver's map screen and publishes the driver's position while a journey is running.
 * onStart marks the driver online in Firebase and connects the Google API client, and onConnected
 * then asks for high-accuracy fused location updates or for location permission. Each fix reaches
 * onLocationChanged, which stores it, writes it to GeoFire only while LocationTracker reports
 * tracking, and moves the camera. The journey button opens a confirmation dialog and toggles
 * tracking, and its label is the only record of whether a journey is on. onStop marks the driver
 * offline and disconnects the client.
 */
package com.bralavo.progati.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bralavo.android.login.R;
import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class DriverTransportActivity extends AppCompatActivity implements OnMapReadyCallback,
          GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
          LocationListener,
        ActivityCompat.OnRequestPermissionsResultCallback,
        LocationTracker.LocationTrackerListener,
          View.OnClickListener
 {
    /**
     * Null until onMapReady delivers the map from the fragment.
     */
    private GoogleMap map;
    private GoogleApiClient googleApiClient;
    private LocationRequest locationRequest;
    /**
     * Latest fused-provider fix; it stays null until the first update arrives, and the camera
     * helper checks for that.
     */
    private Location currentLocation;
    private ImageView myLocationButton;
    /**
     * Its isTracking() state decides whether fixes are published, and both the journey button and
     * the location button start it.
     */
    private LocationTracker locationTracker;


     @Override
     @SuppressLint("NewApi")
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_driver_transport);
         // The map loads asynchronously, and onMapReady receives it once it is ready.
         SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
         mapFragment.getMapAsync(this);
         // The client is only built here; onStart connects it, and this activity receives the
         // connection callbacks.
         googleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
         final ScrollView layoutBottomSheet = findViewById(R.id.layoutBottomSheet);
         final Button journeyButton = findViewById(R.id.Journey);

        // The button's current label decides whether the dialog offers to start or to stop the
        // journey.
        journeyButton.setOnClickListener(view -> showJourneyDialog(journeyButton, view));
        findViewById(R.id.studentList).setOnClickListener(view -> startActivity(new Intent(this, DriverStudentList.class)));

         myLocationButton = findViewById(R.id.fragment_address_iv_my_location);
         myLocationButton.setOnClickListener(view -> onLocationButtonClick(view));
         // The activity is passed both as the context and as the LocationTrackerListener.
         locationTracker = new LocationTracker(this, this);
     }
     @Override
     protected void onStart() {
         super.onStart();
         TeacherPreferences sharedPreference = new TeacherPreferences(this);
        DatabaseReference ref;
         ref = FirebaseDatabase.getInstance().getReference();
         // The online flag is written under Buses/driver_online with the key "driver id  " (two
         // spaces) followed by the stored driver id, before the client connects.
         ref.child("Buses").child("driver_online").child("driver id  "+sharedPreference.getDriverId()).setValue("1");
         // A successful connection leads to onConnected, where location updates are requested.
         googleApiClient.connect();
     }

     @Override
     protected void onStop() {
         TeacherPreferences sharedPreference = new TeacherPreferences(this);
         DatabaseReference ref;
        ref = FirebaseDatabase.getInstance().getReference();
         // Marks the driver offline under the same key written in onStart. This runs before
         // super.onStop.
         ref.child("Buses").child("driver_online").child("driver id  "+sharedPreference.getDriverId()).setValue("0");
         // A disconnect is only attempted when a connection exists.
         if (googleApiClient.isConnected()) {
             googleApiClient.disconnect();
         }
         super.onStop();
     }

     @Override
     public void onMapReady(GoogleMap googleMap) {
         this.map = googleMap;
         // The my-location layer is enabled only if fine or coarse location is granted; with
         // neither, the map is left as it is.
         if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                 && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
             return;
         }
         this.map.setMyLocationEnabled(true);
         // The map's built-in button is hidden, and the layout's own myLocationButton takes its
         // place.
         this.map.getUiSettings().setMyLocationButtonEnabled(false);
     }

    @Override
    public boolean onMyLocationButtonClick() {
        // Returns false and does nothing else.
        return false;
    }

    @Override
    public void onMyLocationChange(@NonNull final Location location) {

    }

    private void moveCameraToCurrentLocation() {
        if (currentLocation != null) {
            // Zoom level 17 centres the camera closely on the last stored fix.
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), 17f));
        }
    }

    private void resetMapListeners() {
         // Clears the map's my-location change listener, so map-side location callbacks stop
         // reaching any handler.
         map.setOnMyLocationChangeListener(null);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onClick(View v) {

    }

    private void showJourneyDialog(Button journeyButton, View view) {
        String message="";
        // Exact text comparison: any label other than "Start Journey" is treated as a running
        // journey.
        if (journeyButton.getText().equals("Start Journey")) {
            message = "I want to start your journey.";
        }else{
            message = "I want to stop your journey.";
        }
        AlertDialog alertDialog = new AlertDialog.Builder(DriverTransportActivity.this).create();
        TextView title = new TextView(DriverTransportActivity.this);
// You Can Customise your Title here
        title.setText(journeyButton.getText());
        title.setPadding(10, 10, 10, 10);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.BLACK);
        title.setTextSize(20);

        alertDialog.setCustomTitle(title);
        TextView msg = new TextView(DriverTransportActivity.this);
// You Can Customise your Message here
        msg.setText(message);
        msg.setGravity(Gravity.CENTER_HORIZONTAL);
        msg.setTextColor(Color.BLACK);
        alertDialog.setView(msg);
        // Not cancelable, so a tap outside or the back key does not close it; only Yes or Cancel
        // does.
        alertDialog.setCancelable(false);
        // Yes sits in the neutral slot and toggles the journey; Cancel closes the dialog with no
        // change.
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Yes",
                (dialog, i) -> toggleJourney(journeyButton, dialog, i));

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
                (dialog, i) -> {
                });

        new Dialog(getApplicationContext());
        alertDialog.show();

        // AlertDialog creates its buttons only when it is shown, so this styling has to come after
        // show().
        android.widget.Button neutralButton = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);

// Change Alert Dialog Neutral Button Color
        LinearLayout.LayoutParams neutralBtnLL = (LinearLayout.LayoutParams) neutralButton.getLayoutParams();

        // FILL_HORIZONTAL lets each button stretch across the button bar.
        neutralBtnLL.gravity = Gravity.FILL_HORIZONTAL;
        neutralButton.setPadding(50, 10, 10, 10);   // Set Position
        neutralButton.setTextColor(Color.BLUE);
        neutralButton.setLayoutParams(neutralBtnLL);

        android.widget.Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

// Change Alert Dialog Negative Button Color
        LinearLayout.LayoutParams negativeBtnLL = (LinearLayout.LayoutParams) negativeButton.getLayoutParams();
        negativeBtnLL.gravity = Gravity.FILL_HORIZONTAL;
        negativeButton.setTextColor(Color.RED);
        negativeButton.setLayoutParams(negativeBtnLL);
    }
    private void toggleJourney(Button journeyButton, @NonNull final DialogInterface dialog, int i) {
        // Starting sets the blue location icon, clears map listeners, starts tracking, turns the
        // button red and relabels it "Stop Journey"; stopping only ends tracking, turns it green
        // and restores "Start Journey".
        if (journeyButton.getText().equals("Start Journey")) {
            myLocationButton.setImageResource(R.drawable.ic_current_location_blue);
            resetMapListeners();
            locationTracker.startTracking();
            journeyButton.setBackgroundResource(android.R.color.holo_red_dark);
            journeyButton.setText("Stop Journey");
        }else{
            locationTracker.stopTracking();
            journeyButton.setBackgroundResource(android.R.color.holo_green_dark);
            journeyButton.setText("Start Journey");
        }
    }


    @Override
    public void onLocationChanged(Location location) {
        // Each fix is stored even when tracking is off, so the camera can still follow it.
        currentLocation = location;
        TeacherPreferences sharedPreference = new TeacherPreferences(this);
        DatabaseReference ref;
        // Positions go under the "driver_loction" node, spelled as written, and GeoFire manages
        // the entries there.
        ref = FirebaseDatabase.getInstance().getReference().child("driver_loction");
        GeoFire geoFire = new GeoFire(ref);
        // The GeoFire key is the driver id followed by "1". For example, id "42" is written as
        // "421". Only fixes made while tracking runs are published.
        if (locationTracker.isTracking()) geoFire.setLocation(sharedPreference.getDriverId()+"1", new GeoLocation(location.getLatitude(), location.getLongitude()));
        // The camera follows every fix, whether or not it was published.
        moveCameraToCurrentLocation();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Updates are requested every 1000 ms at high accuracy, with the fastest rate also capped
        // at 1000 ms.
        locationRequest = LocationRequest.create();
        locationRequest.setInterval(1000);
        locationRequest.setFastestInterval(1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Without either location permission this asks for both and returns, so no updates are
            // requested on this connection.
            requestLocationPermission();
            return;
        }
        // Fixes are delivered to this activity's onLocationChanged.
        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
    }

       public void requestLocationPermission() {
           // Asks for coarse and fine location together with request code 2.
           ActivityCompat.requestPermissions(this,
                   new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                   2);
       }


     /**
      * Does the same as starting a journey but leaves the journey button's label and colour
      * unchanged.
      */
     private void onLocationButtonClick(View view) {
        myLocationButton.setImageResource(R.drawable.ic_current_location_blue);
        resetMapListeners();
        locationTracker.startTracking();
    }
}

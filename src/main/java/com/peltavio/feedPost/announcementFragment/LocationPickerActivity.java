/*
 * Lets the user pick a map location and returns it to the calling activity. onCreate lays out the
 * screen, asks for the map and puts a touch overlay over it; onMapReady then asks for location
 * permission, starts a settings check and centers the camera on the device's position or on the
 * stored coordinates. Whenever the camera stops, the coordinates of its target are
 * reverse-geocoded into the address fields. An address search screen can also supply coordinates
 * through onActivityResult. The confirm button returns the address, the coordinates and a short
 * name as RESULT_OK extras. latitude and longitude are shared by the camera, the search result and
 * the GPS fix, and a value of 0 means unset.
 */
package com.peltavio.feedPost.announcementFragment;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.utils.AppUtils;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationPickerActivity extends AppCompatActivity implements OnMapReadyCallback, View.OnClickListener {

    private static final String TAG = "LocationPickerActivity";
    private ScaleGestureDetector scaleGestureDetector;
    private GestureDetector simpleGestureDetector;
    private GoogleMap mGoogleMap;
    private LinearLayout llStopLocationPicker;
    private TextView tvStopsName;
    private Button btnAddBusStops;
    private ImageView imgLocationPin;
    /**
     * Holds the full address text from the last reverse geocode and is returned as the ADDRESS
     * extra; it becomes a placeholder when a lookup finds no result.
     */
    private String address = "";
    /**
     * The first two comma-separated parts of the address joined together, or the only part when
     * there is one; stays null until a reverse geocode returns an address.
     */
    private String localName;

    private Dialog pdProgress;
    private GoogleApiClient mGoogleApiClient;
    /**
     * The current pick. Every branch treats 0 as "no location yet", so a point exactly on the
     * equator or the prime meridian counts as unset.
     */
    private double latitude, longitude;
    private ImageButton fabGPS;
    private static final int REQUEST_CHECK_SETTINGS = 1;
    private int organizationId;
    private String city;
    private String state;
    private String country;
    private TextView txtLeadLocation;
    private String groupId;

    /**
     * Filled by requestLocationPermissions with the location permissions not yet granted, and
     * read again in onRequestPermissionsResult to see which ones were refused.
     */
    private ArrayList<String> permissionsToRequest;
    /**
     * Cleared on each result, so it lists the permissions refused in the latest round for the
     * re-request.
     */
    private ArrayList<String> permissionsRejected = new ArrayList<>();
    private ArrayList<String> permissions = new ArrayList<>();
    private final static int ALL_PERMISSIONS_RESULT = 101;
    private TextView tvGuideText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_picker);
        AppUtils.showSystemBar(this, findViewById(R.id.llMain));


        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.add_location));
        }
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.stop_picker_map);
        mapFragment.getMapAsync(this);

        // Overlay view that forwards single-finger touches to the map and handles double-tap and pinch zoom itself
        View mMapView = getSupportFragmentManager().findFragmentById(R.id.stop_picker_map).getView();
        // Every touch on the overlay is consumed here: a double tap zooms in, a single-finger
        // gesture is passed to the map view so it can pan, and two-finger events go to the scale
        // detector.
        findViewById(R.id.helperView).setOnTouchListener(new View.OnTouchListener() {
            // The latest pinch ratio reported by the scale listener; it is read in onTouch right
            // after the detector updates it for the same event.
            private float scaleFactor = 1.0f;

            {
                GestureDetector.SimpleOnGestureListener simpleOnGestureListener
                        = new GestureDetector.SimpleOnGestureListener() {
                    public boolean onDoubleTap(MotionEvent e) {
                        // Double Tap
                        return true;
                    }
                };

                simpleGestureDetector = new GestureDetector(
                        LocationPickerActivity.this,
                        simpleOnGestureListener);

                ScaleGestureDetector.SimpleOnScaleGestureListener simpleOnScaleGestureListener
                        = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    public boolean onScale(ScaleGestureDetector detector) {
                        // Remember the pinch scale
                        scaleFactor = detector.getScaleFactor();
                        return true;
                    }
                };

                scaleGestureDetector = new ScaleGestureDetector(
                        LocationPickerActivity.this,
                        simpleOnScaleGestureListener);
            }


            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Every event goes to the double-tap detector first, so a double tap never reaches
                // the map view.
                if (simpleGestureDetector.onTouchEvent(event)) { //handle double tap event
                    mGoogleMap.animateCamera(CameraUpdateFactory.zoomIn());
                } else {
                    if (event.getPointerCount() == 1) { // if single finger is on screen
                        mMapView.dispatchTouchEvent(event);
                    } else if (scaleGestureDetector.onTouchEvent(event)) { // pinch zoom
                        // Moves the zoom by a fifth of the change the pinch ratio implies.
                        // Example: at zoom 15 with a ratio of 1.1, the step is (16.5 − 15) / 5 =
                        // 0.3 levels.
                        mGoogleMap.moveCamera(CameraUpdateFactory.zoomBy(
                                ((mGoogleMap.getCameraPosition().zoom * scaleFactor) -
                                        mGoogleMap.getCameraPosition().zoom) / 5));
                    }
                }


                return true;
            }
        });

        initControls();
        initActions();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }


    private void initGoogleAPIClient() {

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        mGoogleMap = googleMap;
        // Runs first, so the permission request or the first GPS fix starts before the client and
        // the settings check below exist.
        requestLocationPermissions();
        this.mGoogleMap.getUiSettings().setAllGesturesEnabled(true);
        this.mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
        this.mGoogleMap.getUiSettings().setCompassEnabled(true);
        this.mGoogleMap.getUiSettings().setRotateGesturesEnabled(true);
        this.mGoogleMap.getUiSettings().setScrollGesturesEnabled(true);
        this.mGoogleMap.getUiSettings().setTiltGesturesEnabled(true);
        this.mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
        // The 200 px of bottom padding moves the point that the camera target refers to upward, so
        // the coordinates read on idle belong to the center of the unpadded area.
        this.mGoogleMap.setPadding(0, 0, 0, 200);
        // Fires after every pan, zoom or animation, including the camera moves made by this class.
        // Each stop therefore overwrites latitude and longitude with the visible center and runs a
        // new geocode.
        this.mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                LatLng genLatLng = mGoogleMap.getCameraPosition().target;
                latitude = genLatLng.latitude;
                longitude = genLatLng.longitude;
                getAddressByLatLong();
            }
        });
        // The client must exist before enableLocation passes it to the settings check.
        initGoogleAPIClient();
        // The request is made only when neither fine nor coarse location is granted. It uses the
        // request code REQUEST_CHECK_SETTINGS, which is separate from the ALL_PERMISSIONS_RESULT
        // request that requestLocationPermissions may already have made.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CHECK_SETTINGS);
        } else {
            enableLocation();

            // The GPS button is wired in this branch or once permission is granted, so it does
            // nothing while location permission is missing.
            fabGPS.setOnClickListener(this);


            // Uses the stored coordinates when a pick already exists, and the device's GPS fix
            // otherwise.
            if (latitude != 0 && longitude != 0) {
                focusSelectedLocation();
            } else {
                focusCurrentLocation();
            }
        }

    }

    private void enableLocation() {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(30000);
        locationRequest.setFastestInterval(1000);
        locationRequest.setMaxWaitTime(20000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // Asks Play services to always show the enable-location dialog when the settings fall
        // short, even if the user turned it down before.
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                final LocationSettingsStates state = result.getLocationSettingsStates();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied.
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult().
                            status.startResolutionForResult(LocationPickerActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                            // Ignore the error.
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix the
                        // settings so we won't show the dialog.
                        break;
                }
            }
        });
    }

    private void focusSelectedLocation() {
        // Zoom 15 is used for a chosen point, one level wider than the 16 used for a GPS fix.
        mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                .target(new LatLng(latitude, longitude)).zoom(15).build()));
    }

    private void getAddressByLatLong() {
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            // A synchronous lookup that asks for a single result.
            final List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            try {
                if (addresses != null && !addresses.isEmpty()) {
                    address = addresses.get(0).getAddressLine(0);
                    // getAddressLine returns null for missing lines, so a one-line address first
                    // becomes "A, null, null".
                    address = address + ", " + addresses.get(0).getAddressLine(1);
                    address = address + ", " + addresses.get(0).getAddressLine(2);
                    // Removes those null parts, so "A, null, null" becomes "A".
                    address = address.replace(", null", "");
                    String[] name = address.split(",");
                    // The split is on "," alone, so the second part keeps its leading space: "A,
                    // B, C" gives "A B". An address with only one part uses that part alone.
                    localName = name.length > 1 ? name[0] + name[1] : name[0];
                    city = addresses.get(0).getLocality();
                    state = addresses.get(0).getAdminArea();
                    country = addresses.get(0).getCountryName();
                } else {
                    address = "Unknown location";
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            tvStopsName.setText(address);
        } catch (IOException e) {
            e.printStackTrace();
            // On a lookup failure the placeholder text becomes the returned ADDRESS; the
            // coordinates stay as they are.
            address = "Unknown location";
            tvStopsName.setText("Unknown location");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Only the ALL_PERMISSIONS_RESULT request from requestLocationPermissions is handled. The
        // REQUEST_CHECK_SETTINGS request made in onMapReady ends in no branch.
        switch (requestCode) {

            case ALL_PERMISSIONS_RESULT:
                permissionsRejected.clear();
                for (String perms : permissionsToRequest) {
                    if (!hasPermission(perms)) {
                        permissionsRejected.add(perms);
                    }
                }

                if (permissionsRejected.size() > 0) {


                    // The explanation dialog is shown only when the system allows a rationale for
                    // the first refused permission. If it does not, nothing happens and the map
                    // stays where it is.
                    if (shouldShowRequestPermissionRationale(permissionsRejected.get(0))) {
                        showMessageOKCancel(App.getContext().getResources().getString(R.string.these_permissions_are_mandatory_for_the_application_please_allow_access),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Asks again for every permission refused so far under the
                                        // same code, so this method runs again with the new
                                        // answer.
                                        requestPermissions(permissionsRejected.toArray(new String[permissionsRejected.size()]), ALL_PERMISSIONS_RESULT);
                                    }
                                });
                        return;
                    }

                } else {
                    // All permissions are granted, so the settings check, the GPS button and the
                    // first GPS fix can start.
                    enableLocation();
                    fabGPS.setOnClickListener(this);
                    focusCurrentLocation();
                }

                break;
        }

    }

    private void initControls() {
        llStopLocationPicker = findViewById(R.id.llStopLocationPicker);
        tvStopsName = findViewById(R.id.tvStopsName);
        btnAddBusStops = findViewById(R.id.btnAddBusStops);
        tvGuideText = findViewById(R.id.tvGuideText);

        fabGPS = findViewById(R.id.fabGPS);
        imgLocationPin = findViewById(R.id.imgLocationPin);
        imgLocationPin.setImageResource(R.drawable.ic_add_location);
        fabGPS.setImageResource(R.drawable.ic_gps);
        txtLeadLocation = (TextView) findViewById(R.id.txtLeadLocation);
        txtLeadLocation.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_green_dot, 0, 0, 0);

    }

    private void initActions() {
        llStopLocationPicker.setOnClickListener(this);
        btnAddBusStops.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llStopLocationPicker:
                startActivityForResult(new Intent(this, AddressSearchActivity.class), 1001);
                return;
            case R.id.btnAddBusStops:
                // The toast appears for a null or empty name, meaning no usable geocode yet.
                if (localName == null || localName.equalsIgnoreCase("")) {
                    Toast.makeText(this, App.getContext().getResources().getString(R.string.please_add_a_lead_location), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    // The caller reads these keys, including the "Lattitude" spelling, so they
                    // must stay exactly as written.
                    intent.putExtra("ADDRESS", address);
                    intent.putExtra("Lattitude", latitude);
                    intent.putExtra("Longitude", longitude);
                    intent.putExtra("LocalName", localName);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                return;
            case R.id.fabGPS:
                focusCurrentLocation();
                return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code REQUEST_CHECK_SETTINGS comes from the enable-location dialog. When it comes
        // back with RESULT_OK, the camera moves to the GPS fix only if a coordinate is still unset.
        if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == RESULT_OK) {
            if (latitude == 0 || longitude == 0) {
                focusCurrentLocation();
            }
        } else if (requestCode == 1001 && resultCode == 1001) {
            tvStopsName.setText(data.getStringExtra("imageUri"));
            latitude = data.getDoubleExtra("latitude", 0);
            longitude = data.getDoubleExtra("longitude", 0);
            if (latitude != 0 && longitude != 0) {
                // Rounds to 6 decimal places: 12.34567891 × 1e6 = 12345678.91, which rounds to
                // 12345679, so the value becomes 12.345679.
                latitude = (double) Math.round(latitude * 1000000.0) / 1000000.0;
                longitude = (double) Math.round(longitude * 1000000.0) / 1000000.0;
                // When the animation ends, the camera-idle listener geocodes the target again and
                // replaces the label that was just set.
                focusSelectedLocation();
            }
        }


    }


    @Override
    public void onDestroy() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }


    private boolean usesRuntimePermissions() {
        return true;
    }

    private void requestLocationPermissions() {
        // Both permissions are appended on every call, so calling this twice would list them
        // twice.
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);

        permissionsToRequest = findUnAskedPermissions(permissions);

        // Only permissions still missing are requested. If there are none, the GPS fix starts at
        // once.
        if (permissionsToRequest.size() > 0) {
            requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), ALL_PERMISSIONS_RESULT);
        } else {
            focusCurrentLocation();
        }
    }

    private ArrayList<String> findUnAskedPermissions(ArrayList<String> wanted) {
        ArrayList<String> result = new ArrayList<>();
        for (String perm : wanted) {
            if (!hasPermission(perm)) {
                result.add(perm);
            }
        }
        return result;
    }

    private boolean hasPermission(String permission) {
        // usesRuntimePermissions always returns true, so this always returns the live check from
        // checkSelfPermission.
        if (usesRuntimePermissions()) {
            return (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
        }
        return true;
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(App.getContext().getResources().getString(R.string.ok), okListener)
                .setNegativeButton(App.getContext().getResources().getString(R.string.cancel), null)
                .create()
                .show();
    }

    private void focusCurrentLocation() {
        // Takes a single fix. It needs mGoogleMap to be set, which holds because every caller runs
        // after onMapReady or from a user action on the ready map.
        SmartLocation.with(this).location().oneFix().start(new OnLocationUpdatedListener() {
            @Override
            public void onLocationUpdated(Location location) {
                // Stores the fix as the current pick. The camera animation then triggers an idle
                // geocode of the same point.
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                        .target(new LatLng(latitude, longitude))
                        .zoom(16)                   // Sets the zoom
                        .bearing(0)                // Sets the orientation of the camera to north
                        .tilt(25)                   // Sets the tilt of the camera to 25 degrees
                        .build()));
            }

        });
    }

}

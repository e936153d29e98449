/*
 * Shows a trip screen for one bus group. It reads the group and trip arguments, saves the group id
 * and open-trip flag to shared preferences, and shows either a pickup/drop choice with a start
 * button or an end button, depending on whether a trip is open. Start, end and exit-group actions
 * go to CallBusTrackApi, which answers through the DriverMapView and LocationByTripIdView
 * callbacks here; each success relaunches BusTrackActivity and finishes the host. When a trip id
 * is known, the fragment fetches its location, places a marker once, and then restarts
 * MoveMarkerOnMapService from a one-second timer. Location permission is requested once the map is
 * ready, and the camera then centres on a single location fix.
 */
package com.peltavio.busTrack.map.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.busTrack.activity.BusTrackActivity;
import com.peltavio.busTrack.activity.FetchGroupSpecificActivity;
import com.peltavio.busTrack.activity.LocationPreferencesActivity;
import com.peltavio.busTrack.activity.ViewNotificationActivity;
import com.peltavio.busTrack.map.models.response.core.GetLocationsByTripIdModel;
import com.peltavio.busTrack.map.models.response.core.OpenTrip;
import com.peltavio.busTrack.map.server.CallBusTrackApi;
import com.peltavio.busTrack.map.services.MoveMarkerOnMapService;
import com.peltavio.busTrack.registerUser.viewInterfaces.DriverMapView;
import com.peltavio.busTrack.registerUser.viewInterfaces.LocationByTripIdView;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.TagSingleton;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class AdminTripFragment extends Fragment implements DriverMapView,
        OnMapReadyCallback, LocationListener, LocationByTripIdView, RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private static final String TAG = AdminTripFragment.class.getSimpleName();
    /**
     * Request code passed to requestPermissions in requestLocationPermissions and matched in
     * onRequestPermissionsResult.
     */
    private static final int ALL_PERMISSIONS_RESULT = 101;

    /**
     * Static, so the static moveMarkerDynamically can reach the map last handed to any instance.
     * It is null until onMapReady, and the methods that check it return early while it is null.
     */
    private static GoogleMap mGoogleMap;
    private static Marker mMarker;

    private String groupId;
    private String groupName;
    private String personType;
    /**
     * Read from the "IDS" preference and null if that key is absent; sent with the start, end and
     * exit requests.
     */
    String PersonId;
    /**
     * Set only by onCheckedChanged, so it stays null until a radio button is picked, which
     * startTrip checks.
     */
    private String sourceId;
    private String destinationId;
    private String routeId;
    private String institutionId;

    /**
     * 1 means a trip is open, 0 means not; it decides which controls setData shows, which
     * lifecycle step fetches the location, and whether the group may be exited.
     */
    private int isOpenTrip = 0;

    private RadioGroup rgTripFrom;
    private Button btnStartTrip;
    private Button btnEndTrip;

    private MenuItem itmGroupKey;

    private TimerTask mTimerTask;
    private Timer mTimer;
    private GetLocationsByTripIdModel getLocationsByTripIdModel;

    /**
     * Gate for timer ticks: while true, MyTimer.run does nothing.
     */
    private volatile boolean isLoading = false;
    /**
     * Makes sure the first usable location response adds a marker and starts the timer only once.
     */
    private boolean isMarkerCreated = false;

    private Location mLocation;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment must be created with arguments; a null bundle throws on the next line.
        Bundle bundle = getArguments();
        groupId = bundle.getString("GroupId");
        // Publishes the group id through TagSingleton so other code can read it back.
        TagSingleton.getInstance().setString(groupId);

        isOpenTrip = bundle.getInt("is_open_trip", 0);
        // Written on every creation, so the preferences always hold the last group opened and its
        // open-trip flag.
        SharedPreferences.Editor editor = AppUtils.sharedpreferences.edit();
        editor.putString("T_GROUP_ID", groupId);
        editor.putInt("T_GROUP_OPEN", isOpenTrip);
        editor.apply();

        groupName = bundle.getString("GroupName");
        institutionId = bundle.getString("InstitutionId");
        routeId = bundle.getString("RouteId");
        personType = bundle.getString("Person_Type");
        // Optional argument; while null, no location is fetched, the service is not started and
        // endTrip does nothing.
        tripIdByTrakkerz = bundle.getString("trip_id");
        PersonId = AppUtils.sharedpreferences.getString("IDS", null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_driver_map, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(groupName);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Needed for the host to call onCreateOptionsMenu and onOptionsItemSelected on this
        // fragment.
        setHasOptionsMenu(true);

        // The layout must contain a SupportMapFragment under driver_map; getMapAsync calls
        // onMapReady later, on the main thread.
        SupportMapFragment fragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.driver_map);
        fragment.getMapAsync(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are looked up first, listeners are attached to them next, and only then does
        // setData switch their visibility.
        initControls();
        initActions();
        setData();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_group_action, menu);
        super.onCreateOptionsMenu(menu, inflater);
        itmGroupKey = menu.findItem(R.id.itmGroupKey);
        // personType must be non-null; the case-insensitive match shows the group key item for
        // both "admin" and "Admin".
        if (personType.equalsIgnoreCase("admin")) {
            itmGroupKey.setVisible(true);
        } else {
            itmGroupKey.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;

            case R.id.action_exit_group:
                // Exit is allowed only with no open trip. The group id and person type are saved
                // before the dialog so showExitGroupError can read them back after the server
                // replies.
                if (isOpenTrip == 0) {
                    SharedPreferences.Editor editor = AppUtils.sharedpreferences.edit();
                    editor.putString("EXITED_GROUP_ID", groupId);
                    editor.putString("EXITED_GROUP_PERSON_TYPE", personType);
                    editor.apply();

                    new AlertDialog.Builder(getActivity())
                            .setMessage(App.getContext().getResources().getString(R.string.confirm_exit_group))
                            .setPositiveButton(App.getContext().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The first attempt sends 0 as the third argument;
                                    // showExitGroupError repeats the call with 1 after the admin
                                    // confirms.
                                    CallBusTrackApi.exitGroup(PersonId, groupId, 0, AdminTripFragment.this);
                                }
                            })
                            .setNegativeButton(App.getContext().getResources().getString(R.string.cancel).toUpperCase(), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create()
                            .show();

                } else {
                    // With a trip open, an error dialog replaces the exit flow.
                    DialogHandler.getInstance().show(getActivity(),
                            App.getContext().getResources().getString(R.string.error_title),
                            App.getContext().getResources().getString(R.string.error_exit_group_blocked));
                }
                return true;

            case R.id.action_notification:
                Intent viewNotificationIntent = new Intent(getActivity(), ViewNotificationActivity.class);
                viewNotificationIntent.putExtra("GroupId", groupId);
                viewNotificationIntent.putExtra("Person_Type", personType);
                startActivity(viewNotificationIntent);
                return true;
            case R.id.action_set_location_preferences:
                Intent i = new Intent(getActivity(), LocationPreferencesActivity.class);
                i.putExtra("group_id", groupId);
                startActivity(i);
                return true;

            case R.id.itmGroupKey:
                Intent intent = new Intent(getActivity(), FetchGroupSpecificActivity.class);
                intent.putExtra("group_id", groupId);
                intent.putExtra("group_name", groupName);
                startActivity(intent);
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onMapReady(GoogleMap mGoogleMap) {
        // The parameter shadows the field, so this.mGoogleMap is what stores into the static
        // handle. requestLocationPermissions runs before the permission check below, so the permission request starts
        // as soon as the map is ready.
        this.mGoogleMap = mGoogleMap;
        if (getLocationsByTripIdModel != null)
            GetLocationByTripIdReturned(getLocationsByTripIdModel);
        requestLocationPermissions();

        this.mGoogleMap.getUiSettings().setAllGesturesEnabled(true);
        this.mGoogleMap.getUiSettings().setZoomControlsEnabled(true);
        this.mGoogleMap.getUiSettings().setCompassEnabled(true);
        this.mGoogleMap.getUiSettings().setRotateGesturesEnabled(true);
        this.mGoogleMap.getUiSettings().setScrollGesturesEnabled(true);
        this.mGoogleMap.getUiSettings().setTiltGesturesEnabled(true);
        this.mGoogleMap.getUiSettings().setMapToolbarEnabled(false);

        // Without fine or coarse location permission the method stops here, so the my-location
        // layer, padding and button listener are left unset.
        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        this.mGoogleMap.setMyLocationEnabled(true);
        // A 200-pixel bottom padding moves the map's own controls and camera centre up by that
        // amount.
        this.mGoogleMap.setPadding(0, 0, 0, 200);
        this.mGoogleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                focusCurrentLocation();
                // Returning false lets the map also run its default my-location centring after the
                // fix request above.
                return false;
            }
        });
    }

    public void focusCurrentLocation() {
        if (mGoogleMap == null)
            return;
        // oneFix asks SmartLocation for a single update. The callback stores it in
        // latitude/longitude and animates to zoom 12, tilt 10, bearing 0 (north up).
        SmartLocation.with(getActivity()).location()
                .oneFix()
                .start(new OnLocationUpdatedListener() {
                    @Override
                    public void onLocationUpdated(Location location) {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        float speed = location.getSpeed();
                        mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                                new CameraPosition.Builder().target(new LatLng(latitude,
                                        longitude)).zoom(12).bearing(0).tilt(10).build()));
                    }
                });
    }

    /**
     * Updated only by focusCurrentLocation's callback; the marker methods use their own locals.
     */
    private double latitude, longitude;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case ALL_PERMISSIONS_RESULT:
                // permissionsToRequest is filled by requestLocationPermissions, which must run before this result
                // arrives. Every permission still denied is added to permissionsRejected.
                permissionsRejected.clear();
                for (String perm : permissionsToRequest) {
                    if (!hasPermission(perm)) {
                        permissionsRejected.add(perm);
                    }
                }

                if (permissionsRejected.size() > 0) {
                    // The rationale dialog is shown only if the system asks for it for the first
                    // rejected permission. Its OK button requests the rejected permissions again
                    // under the same code, so this method runs again. Without a rationale, nothing
                    // further happens.
                    if (shouldShowRequestPermissionRationale(permissionsRejected.get(0))) {
                        showMessageOKCancel(App.getContext().getResources().getString(R.string.these_permission_are_mandatory_for_the_application_please_allow_the_access),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        requestPermissions(permissionsRejected.toArray(new String[permissionsRejected.size()]), ALL_PERMISSIONS_RESULT);
                                    }
                                });
                        return;
                    }

                } else {
                    // Both permissions granted: finish the map setup, which centres on the current fix.
                    onMapReady(mGoogleMap);
                }

                break;
        }
    }

    private Dialog pdProgress;

    private void initControls() {
        rgTripFrom = (RadioGroup) getView().findViewById(R.id.rg_driver_map_trip_type);
        btnStartTrip = (Button) getView().findViewById(R.id.btn_driver_map_start_trip);
        btnEndTrip = (Button) getView().findViewById(R.id.btn_driver_map_end_trip);
    }

    private void initActions() {
        rgTripFrom.setOnCheckedChangeListener(this);
        btnStartTrip.setOnClickListener(this);
        btnEndTrip.setOnClickListener(this);
    }

    private void setData() {
        // Open trip: hide the choice and start button, show end. Since onViewCreated runs before
        // onStart and onResume, an open trip with a trip id requests its location here and again
        // in onResume, and the service gets a start from setData, onStart and onResume.
        if (isOpenTrip == 1) {
            rgTripFrom.setVisibility(View.GONE);
            btnStartTrip.setVisibility(View.GONE);
            btnEndTrip.setVisibility(View.VISIBLE);

            if (tripIdByTrakkerz != null) {
                CallBusTrackApi.GetLocationByTripId(tripIdByTrakkerz, this);
                getActivity().startService(new Intent(getActivity(), MoveMarkerOnMapService.class));
            }

        } else {
            rgTripFrom.setVisibility(View.VISIBLE);
            btnStartTrip.setVisibility(View.VISIBLE);
            btnEndTrip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume an open trip with a trip id refetches its location; a closed one with a
        // trip id only restarts the service.
        if (isOpenTrip == 1) {
            if (tripIdByTrakkerz != null) {
                CallBusTrackApi.GetLocationByTripId(tripIdByTrakkerz, this);
                getActivity().startService(new Intent(getActivity(), MoveMarkerOnMapService.class));
            }
        }else {
            if (tripIdByTrakkerz != null) {
                getActivity().startService(new Intent(getActivity(), MoveMarkerOnMapService.class));
            }
        }
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // With no open trip and a trip id, this is where the location is fetched; an open trip
        // only restarts the service here.
        if (isOpenTrip == 0){
            if (tripIdByTrakkerz != null) {
                CallBusTrackApi.GetLocationByTripId(tripIdByTrakkerz, this);
                getActivity().startService(new Intent(getActivity(), MoveMarkerOnMapService.class));
            }
        }else{
            if (tripIdByTrakkerz != null) {
                getActivity().startService(new Intent(getActivity(), MoveMarkerOnMapService.class));
            }
        }

    }

    /**
     * Trip id from the "trip_id" argument; null unless it was passed.
     */
    String tripIdByTrakkerz;



    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int viewId) {
        // Each choice stores a fixed source/destination pair that startTrip sends as is; a missing
        // id leaves both unchanged.
        switch (viewId) {
            case R.id.rb_driver_map_drop:
                sourceId = "1";
                destinationId = "0";
                break;
            case R.id.rb_driver_map_pickup:
                sourceId = "0";
                destinationId = "1";
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_driver_map_start_trip:
                startTrip();
                break;
            case R.id.btn_driver_map_end_trip:
                endTrip();
                break;
        }
    }

    private void startTrip() {
        // TextUtils.isEmpty treats null as empty, so before any radio choice an error dialog
        // appears instead of a server call.
        if (!TextUtils.isEmpty(sourceId)) {
            // The answer arrives in tripStarted or showStartTripError.
            CallBusTrackApi.startTrip(sourceId, destinationId, PersonId, groupId, institutionId, routeId, "peltavio", this);
        } else {
            String error = App.getContext().getResources().getString(R.string.please_select_where_are_you_going);
            showStartTripError(error);
        }
    }

    private void endTrip() {
        // Ends a trip only when one is open and a trip id is known; success arrives in tripEnded,
        // failure in showEndTripError.
        if (isOpenTrip == 1) {
            if (tripIdByTrakkerz != null)
                CallBusTrackApi.endTrip(tripIdByTrakkerz, PersonId, this);
        }
    }

    @Override
    public void showLocationByGroupIdError(String error) {
        // Clearing the flag after a failed fetch lets the next timer tick start the service again.
        isLoading = false;
    }

    /**
     * Static, so it can be called without a fragment instance. It clears every marker on the map,
     * then draws one at the model's position, with the icon's bottom centre (anchor 0.5, 1) on the
     * point. Null or non-numeric strings throw while parsing. Example: "0" and "0" give (0.0,
     * 0.0), so the map is left empty after the clear.
     */
    public static void moveMarkerDynamically(GetLocationsByTripIdModel getLocationsByTripIdModel) {
        if (mGoogleMap == null)
            return;
        mGoogleMap.clear();
        double latitude = Double.parseDouble(getLocationsByTripIdModel.getLatitude());
        double longitude = Double.parseDouble(getLocationsByTripIdModel.getLongitude());

        // (0, 0) and (1000, 1000) mark a missing position
        if (!((latitude == 0.0 && longitude == 0.0) || (latitude == 1000 && longitude == 1000))) {
            mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude))
                    .title(getLocationsByTripIdModel.getTripUser())
                    .anchor(0.5f, 1F)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon)));
        }
    }

    @Override
    public void GetLocationByTripIdReturned(GetLocationsByTripIdModel getLocationsByTripIdModel) {
        // Kept so the marker title can come from its trip user.
        this.getLocationsByTripIdModel = getLocationsByTripIdModel;

        double latitude = Double.parseDouble(getLocationsByTripIdModel.getLatitude());
        double longitude = Double.parseDouble(getLocationsByTripIdModel.getLongitude());

        // (0, 0) and (1000, 1000) mark a missing position
        if (!((latitude == 0.0 && longitude == 0.0) || (latitude == 1000 && longitude == 1000))) {
            // Only the first usable position adds a marker and starts the timer; later responses
            // change nothing here. A (0, 0) or (1000, 1000) reply leaves isMarkerCreated false, so
            // a later response can still create the marker.
            if (!isMarkerCreated && mGoogleMap != null) {
                mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude))
                        .title(this.getLocationsByTripIdModel.getTripUser())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon)));
                isMarkerCreated = true;
                startTimerToGetTripInfo();
            }
        }
    }

    private void startTimerToGetTripInfo() {
        // The previous task is cancelled first so only one task keeps firing; a new Timer is
        // created on each call.
        if (mTimerTask != null)
            mTimerTask.cancel();
        if (mTimer != null)
            mTimer.cancel();
        isLoading = false;
        mTimerTask = new MyTimer();
        mTimer = new Timer();
        // Runs at once (new Date()) and then every 1000 ms, on the Timer's background thread, not
        // the main thread.
        mTimer.scheduleAtFixedRate(mTimerTask, new Date(), 1000);
    }

    private void stopTimer(){
        // Cancels the task and its timer so no further ticks run, and resets the gate for a later restart.
        if (mTimerTask != null)
            mTimerTask.cancel();
        if (mTimer != null)
            mTimer.cancel();
        isLoading = false;
    }

    /**
     * Each tick runs on the Timer thread and touches the fragment's fields from there.
     */
    public class MyTimer extends TimerTask {
        @Override
        public void run() {
            // Any exception, such as getActivity() returning null after detach, is caught and
            // printed. An uncaught exception would end the Timer thread.
            try {
                // The first tick sets the flag and starts the service. The flag stays set until
                // startTimerToGetTripInfo, stopTimer or showLocationByGroupIdError clears it, so
                // the ticks between do nothing.
                if (isLoading) {
                    return;
                }
                isLoading = true;

                if (tripIdByTrakkerz != null) {
                    getActivity().startService(new Intent(getActivity(), MoveMarkerOnMapService.class));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the ticks once the view is gone, since they use getActivity().
        stopTimer();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Logs each update at error level and keeps the latest fix in mLocation.
        Log.e(TAG, "Location Changed : " + location.getLatitude() + ", " + location.getLongitude());
        mLocation = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void showStartTripError(String error) {
        DialogHandler.getInstance().show(getActivity(),
                App.getContext().getResources().getString(R.string.error_title),
                error);
    }

    @Override
    public void showEndTripError(String error) {
        DialogHandler.getInstance().show(getActivity(),
                App.getContext().getResources().getString(R.string.error_title),
                error);
    }

    @Override
    public void showExitGroupError(String error) {
        // The exit menu action must have saved these keys first; a null person type throws at the
        // equals check below.
        final String exitedGroupId = AppUtils.sharedpreferences.getString("EXITED_GROUP_ID", null);
        final String exitedPersonType = AppUtils.sharedpreferences.getString("EXITED_GROUP_PERSON_TYPE", null);
        String taggedGroupId = TagSingleton.getInstance().getString();
        // This check ignores case, like the menu check: an admin gets the
        // confirm dialog, and any other type sees the error.
        if (exitedPersonType.equalsIgnoreCase("Admin")) {
            new AlertDialog.Builder(getActivity())
                    .setMessage(error)
                    .setPositiveButton(App.getContext().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Repeats the exit with the saved group id and 1 as the third
                            // argument.
                            CallBusTrackApi.exitGroup(PersonId, exitedGroupId, 1, AdminTripFragment.this);
                        }
                    })
                    .setNegativeButton(App.getContext().getResources().getString(R.string.cancel).toUpperCase(), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        } else {
            DialogHandler.getInstance().show(getActivity(),
                    App.getContext().getResources().getString(R.string.error_title),
                    error);
        }
    }

    @Override
    public void tripStarted(OpenTrip openTrip) {
        // Switches the controls to the open-trip layout, then saves the "is_open_trip" boolean, a
        // different key and type from the T_GROUP_OPEN int written in onCreate.
        rgTripFrom.setVisibility(View.GONE);
        btnStartTrip.setVisibility(View.GONE);
        btnEndTrip.setVisibility(View.VISIBLE);
        isOpenTrip = 1;
        // Uses the editor field declared below, not a local.
        editor = AppUtils.sharedpreferences.edit();
        editor.putBoolean("is_open_trip", true);
        editor.apply();
        String tripId = openTrip.getTripId();

        if (isOpenTrip == 0) {
            CallBusTrackApi.GetLocationByTripId(tripId, this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getActivity().startService(new Intent(getActivity(), MoveMarkerOnMapService.class));
            }else{
                getActivity().startService(new Intent(getActivity(), MoveMarkerOnMapService.class));
            }
        }

        // After the toast, a new BusTrackActivity is started and this host is finished, so the
        // screen is rebuilt from scratch.
        Toast.makeText(getActivity(),
                App.getContext().getResources().getString(R.string.trip_started), Toast.LENGTH_SHORT).show();
        final Intent intent = new Intent(getActivity(), BusTrackActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    SharedPreferences.Editor editor;

    @Override
    public void tripEnded() {
        // Switches the controls back to the start layout before the host is replaced.
        rgTripFrom.setVisibility(View.VISIBLE);
        btnStartTrip.setVisibility(View.VISIBLE);
        btnEndTrip.setVisibility(View.GONE);
        isOpenTrip = 0;

        SharedPreferences.Editor editor = AppUtils.sharedpreferences.edit();
        editor.remove(tripIdByTrakkerz);
        editor.apply();

        Toast.makeText(getActivity(),
                App.getContext().getResources().getString(R.string.trip_ended), Toast.LENGTH_SHORT).show();
        final Intent intent = new Intent(getActivity(), BusTrackActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void groupExited() {
        Toast.makeText(getActivity(),
                App.getContext().getResources().getString(R.string.group_exited), Toast.LENGTH_SHORT).show();
        final Intent intent = new Intent(getActivity(), BusTrackActivity.class);
        // CLEAR_TOP reuses an existing BusTrackActivity in the task and closes the activities
        // above it, unlike the trip start and end paths, which just start a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy so CallBusTrackApi hears of every destruction of this
        // fragment.
        CallBusTrackApi.onDestroy();
    }

    public void requestLocationPermissions() {
        // Asks for fine and coarse location if either is missing, and the answer goes to
        // onRequestPermissionsResult; if both are already granted, it centres the camera at once.
        permissions.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        permissionsToRequest = findUnAskedPermissions(permissions);

        if (permissionsToRequest.size() > 0) {
            // The fragment's own requestPermissions is used, so the result comes back to this
            // fragment and not only to the activity.
            requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), ALL_PERMISSIONS_RESULT);
        } else {
            focusCurrentLocation();
        }
    }

    private boolean checkSDKVersion() {
        return true;
    }

    private ArrayList<String> permissionsToRequest;
    private ArrayList<String> permissionsRejected = new ArrayList<>();
    private ArrayList<String> permissions = new ArrayList<>();

    /**
     * Returns the wanted permissions not yet granted, in order. Example: fine denied and coarse
     * granted gives [ACCESS_FINE_LOCATION]; both granted gives an empty list.
     */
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
        // checkSDKVersion returns true, so the activity's checkSelfPermission always decides.
        if (checkSDKVersion()) {
            return getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    /**
     * The negative button has no listener, so it only dismisses the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(App.getContext().getResources().getString(R.string.ok), okListener)
                .setNegativeButton(App.getContext().getResources().getString(R.string.cancel).toUpperCase(), null)
                .create()
                .show();
    }

    @Override
    public void onDetach(){
        // The service is stopped before super.onDetach, while getActivity() still returns the
        // host.
        getActivity().stopService(new Intent(getActivity(), MoveMarkerOnMapService.class));
        super.onDetach();
    }
}

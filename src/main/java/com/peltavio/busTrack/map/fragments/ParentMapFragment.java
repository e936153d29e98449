/*
 * Shows the live position of a group's trip on a Google map and keeps it current. Arguments from
 * onCreate give the group, and the fetch by group id runs from setData, onStart and onResume. The
 * reply to that fetch draws the first marker, records tripId and starts a Timer. The Timer
 * re-fetches by trip id and redraws through updateLocationOnMap. A static GoogleMap set in
 * onMapReady is shared with moveMarkerDynamically, and every drawing path returns early until the
 * map is ready. onMapReady also starts the location-permission flow, which ends in
 * focusCurrentLocation once the permissions are granted.
 */
package com.peltavio.busTrack.map.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;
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
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.busTrack.activity.LocationPreferencesActivity;
import com.peltavio.busTrack.activity.ViewNotificationActivity;
import com.peltavio.busTrack.groupLists.fragment.GroupListFragment;
import com.peltavio.busTrack.map.LocationService;
import com.peltavio.busTrack.map.models.response.core.OpenTrip;
import com.peltavio.busTrack.map.server.CallParentBustTrackApi;
import com.peltavio.busTrack.map.services.ParentMoveMarkerOnMapService;
import com.peltavio.busTrack.registerUser.viewInterfaces.ParentMapView;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.FragmentHandler;
import com.peltavio.utils.TagSingleton;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class ParentMapFragment extends Fragment implements ParentMapView, OnMapReadyCallback, View.OnClickListener{
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult,
     * so a reply is handled only for this request.
     */
    private static final int ALL_PERMISSIONS_RESULT = 101;
    /**
     * Static so the static moveMarkerDynamically can draw without an instance; null until
     * onMapReady assigns it.
     */
    private static GoogleMap mGoogleMap;
    private Dialog pdProgress;
    /**
     * tripId is set only by locationByGroupIdReturned and read by MyTimer for each poll.
     */
    private String groupId, groupName, tripId, personType;
    private boolean isOpenTrip = false;
    private Button btnReport;
    private double latitude, longitude;
    /**
     * True while a poll by trip id is outstanding, so later Timer ticks skip instead of stacking
     * requests; cleared on reply, on error, and when the timer starts or stops.
     */
    private volatile boolean isLoading = false;
    /**
     * permissions holds the wanted permissions, permissionsToRequest the ones not granted when
     * requestLocationPermissions ran, and permissionsRejected those still denied after a permission reply.
     */
    private ArrayList<String> permissions = new ArrayList<>();
    private ArrayList<String> permissionsToRequest;
    private ArrayList<String> permissionsRejected = new ArrayList<>();
    /**
     * Current polling task; startTimerToGetTripInfo cancels it before replacing it, so only one
     * task polls at a time.
     */
    private TimerTask mTimerTask;
    private Timer mTimer;

    /**
     * Replaces everything on the map with one marker at the trip's position, titled with the trip
     * id, and animates to zoom 17 with tilt 10; a call before the map is ready does nothing.
     */
    public static void moveMarkerDynamically(OpenTrip openTrip) {
        if (mGoogleMap == null)
            return;

        // Clears all markers and others
        mGoogleMap.clear();

        // Double.parseDouble throws NumberFormatException on non-numeric text and
        // NullPointerException on null, so the trip must carry both coordinates as numeric
        // strings.
        double openTripLatitude = Double.parseDouble(openTrip.getLatitude());
        double openTripLongitude = Double.parseDouble(openTrip.getLongitude());

        // (0, 0) and (1000, 1000) mean no valid position
        if ((openTripLatitude == 0 && openTripLongitude == 0) || (openTripLatitude == 1000 && openTripLongitude == 1000))
            return;

        LatLng currentPosition = new LatLng(openTripLatitude, openTripLongitude);
        mGoogleMap.addMarker(new MarkerOptions()
                .position(currentPosition)
                .title(openTrip.getTripId())
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon)));
        mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition
                (new CameraPosition.Builder().target(currentPosition)
                        .zoom(17).bearing(0).tilt(10).build()));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null here; a fragment created without arguments fails on the
        // next line.
        Bundle bundle = getArguments();
        groupId = bundle.getString("group_id");
        groupName = bundle.getString("group_name");
        personType = bundle.getString("Person_Type");
        // Example: is_open_trip = 1 gives true; a missing key falls back to 0 and gives false.
        isOpenTrip = (bundle.getInt("is_open_trip", 0) == 1) ? true : false;

        // Saves the group id and the raw open flag under T_GROUP_ID and T_GROUP_OPEN, so other
        // code can read them without this fragment's arguments.
        SharedPreferences.Editor editor = AppUtils.sharedpreferences.edit();
        editor.putString("T_GROUP_ID", groupId);
        editor.putInt("T_GROUP_OPEN", bundle.getInt("is_open_trip", 0));
        editor.apply();

        TagSingleton.getInstance().setString(groupId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The casts need a host that is an AppCompatActivity with a support action bar; otherwise
        // setting the title fails.
        View v = inflater.inflate(R.layout.fragment_parent_map, container, false);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(groupName);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setHasOptionsMenu(true);



        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.parent_map);
        // The map arrives later in onMapReady, so nothing can be drawn until then; the layout must
        // contain a SupportMapFragment with id parent_map.
        mapFragment.getMapAsync(this);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initControls must run before initActions because the listener is attached to the button
        // it finds; getView is non-null only after onCreateView has returned, which is why this
        // runs here.
        initControls();
        initActions();
        setData();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_group_action, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Only the notification item is shown, so of the custom items only action_notification can
        // be picked from this menu.
        menu.findItem(R.id.action_set_location_preferences).setVisible(false);
        menu.findItem(R.id.action_notification).setVisible(true);
        menu.findItem(R.id.action_exit_group).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent i;
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
            case R.id.action_exit_group:
                // The confirmation dialog calls exitGroup only on OK, with the stored userId or an
                // empty string if none is saved; this fragment is passed along so groupExited or
                // showExitGroupError can report the result.
                new AlertDialog.Builder(getActivity())
                        .setMessage(App.getContext().getResources().getString(R.string.confirm_exit_group))
                        .setPositiveButton(App.getContext().getResources().getString(R.string.ok).toUpperCase(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                CallParentBustTrackApi.exitGroup(AppUtils.sharedpreferences.getString("userId", ""), groupId, ParentMapFragment.this);
                            }
                        }).setNegativeButton(App.getContext().getResources().getString(R.string.cancel).toUpperCase(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
                return true;
            case R.id.action_notification:
                // This activity receives the group under the key GroupId, while
                // LocationPreferencesActivity below receives it as group_id.
                i = new Intent(getActivity(), ViewNotificationActivity.class);
                i.putExtra("GroupId", groupId);
                i.putExtra("Person_Type", personType);
                startActivity(i);
                return true;
            case R.id.action_set_location_preferences:
                i = new Intent(getActivity(), LocationPreferencesActivity.class);
                i.putExtra("group_id", groupId);
                startActivity(i);
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;

        // requestLocationPermissions runs right after the map is stored, so focusCurrentLocation finds mGoogleMap
        // non-null.
        requestLocationPermissions();


        // Gesture and control settings
        mGoogleMap.getUiSettings().setAllGesturesEnabled(true);
        mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
        mGoogleMap.getUiSettings().setCompassEnabled(true);
        mGoogleMap.getUiSettings().setRotateGesturesEnabled(true);
        mGoogleMap.getUiSettings().setScrollGesturesEnabled(true);
        mGoogleMap.getUiSettings().setTiltGesturesEnabled(true);
        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);


        enableMyLocationLayer();
    }

    private void enableMyLocationLayer() {
        if (mGoogleMap == null)
            return;

        // Check permission
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mGoogleMap.setMyLocationEnabled(true);
        mGoogleMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                focusCurrentLocation();
                // Returning false lets the map also run its default centering on the user's
                // location, on top of the one-shot fix from focusCurrentLocation.
                return false;
            }
        });
    }

    /**
     * Requests a single location fix and, when it arrives, stores it in latitude and longitude and
     * animates the camera there at zoom 17; nothing happens before the map is ready.
     */
    public void focusCurrentLocation() {
        if (mGoogleMap == null)
            return;

        SmartLocation.with(getActivity()).location()
                .oneFix()
                .start(new OnLocationUpdatedListener() {
                    @Override
                    public void onLocationUpdated(Location location) {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        float speed = location.getSpeed();
                        mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition
                                (new CameraPosition.Builder().target(new LatLng(latitude, longitude))
                                        .zoom(17).bearing(0).tilt(10).build()));
                    }
                });

    }

    /**
     * The parameters shadow the latitude and longitude fields, so the trip position passed in is
     * never stored.
     */
    private void updateLocationOnMap(double latitude, double longitude) {
        if (mGoogleMap == null)
            return;

        // Clears all markers and others
       mGoogleMap.clear();

        // The bounds always hold the trip marker and, when LocationService has a device location,
        // that point too, so the camera frames both; with no device location it frames the marker
        // alone.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();


        // For current location
        Location l = LocationService.getInstance().getLocation();
        if (l != null) {
            double latitude1 = l.getLatitude();
            double longitude1 = l.getLongitude();
            builder.include(new LatLng(latitude1, longitude1));
        }


        // Locate current marker
        LatLng currentPosition = new LatLng(latitude, longitude);
        // Anchored at bottom centre (0.5, 1), so the icon's base sits on the trip point, unlike
        // the centred flat marker drawn in locationByGroupIdReturned.
        Marker currentMarker = mGoogleMap.addMarker(new MarkerOptions()
                .position(currentPosition)
                .snippet("")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon))
                .draggable(true).anchor(0.5f, 1));

        builder.include(currentMarker.getPosition());

        LatLngBounds bounds = builder.build();
        // Jumps without animation and leaves 100 pixels of padding around the bounds.
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case ALL_PERMISSIONS_RESULT:
                // grantResults is not read; each requested permission is checked again through
                // hasPermission.
                permissionsRejected.clear();
                for (String perm : permissionsToRequest) {
                    if (!hasPermission(perm)) {
                        permissionsRejected.add(perm);
                    }
                }

                if (permissionsRejected.size() > 0) {

                    // Only the first rejected permission decides whether the explanation dialog
                    // appears; if none needs a rationale, the denial ends here without focusing.
                    if (shouldShowRequestPermissionRationale(permissionsRejected.get(0))) {
                        showMessageOKCancel(App.getContext().getResources().getString(R.string.these_permission_are_mandatory_for_the_application_please_allow_the_access),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // A re-request uses the same code, so the reply comes back
                                        // through this method again.
                                        requestPermissions(permissionsRejected.toArray(new String[permissionsRejected.size()]), ALL_PERMISSIONS_RESULT);
                                    }
                                });
                        return;
                    }

                } else {
                    // Reached only when every requested permission is now granted.
                    enableMyLocationLayer();
                    focusCurrentLocation();
                }

                break;
        }

    }


    private void initControls() {
        btnReport = (Button)getView().findViewById(R.id.btn_parent_map_report);
        // Hidden from the start, although initActions still wires its click listener.
        btnReport.setVisibility(View.GONE);
    }

    private void initActions() {
        btnReport.setOnClickListener(this);
    }

    private void setData() {
        // Starts the fetch by group id; onStart and onResume issue the same request, so it repeats
        // each time the fragment becomes visible.
        CallParentBustTrackApi.getLocationForTripByGroupId(groupId, this);
        if(isOpenTrip)
            getActivity().startService(new Intent(getActivity(), ParentMoveMarkerOnMapService.class));
    }


    @Override
    public void onStart() {
        super.onStart();
        CallParentBustTrackApi.getLocationForTripByGroupId(groupId, this);
        if(isOpenTrip)
            getActivity().startService(new Intent(getActivity(), ParentMoveMarkerOnMapService.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        CallParentBustTrackApi.getLocationForTripByGroupId(groupId, this);
        if(isOpenTrip)
            getActivity().startService(new Intent(getActivity(), ParentMoveMarkerOnMapService.class));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Starts the marker service again whenever an open-trip fragment pauses.
        if(isOpenTrip)
            getActivity().startService(new Intent(getActivity(), ParentMoveMarkerOnMapService.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_parent_map_report:
                report();
                break;
        }
    }


    private void report() {
        // Sends the stored userId, or an empty string if none is saved, with an empty second
        // argument; the outcome goes to reported or showReportError.
        CallParentBustTrackApi.report(AppUtils.sharedpreferences.getString("userId", ""), "", this);
    }


    /**
     * Left empty, so a failed fetch by group id shows the user nothing.
     */
    @Override
    public void showLocationByGroupIdError(String error) {

    }

    @Override
    public void tripNotStarted(String error) {
        // A closed group gets a message and goes back when OK is tapped; an open group ignores the
        // notice.
        if(!isOpenTrip) {
            new AlertDialog.Builder(getActivity())
                    .setMessage(error)
                    .setPositiveButton(App.getContext().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Any exception from going back, for example when getActivity returns
                            // null after the fragment has detached, is caught and printed.
                            try {
                                getActivity().onBackPressed();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }).create().show();
        }
    }

    @Override
    public void showLocationByTripIdError(String error) {
        // Clears the in-flight flag so the next Timer tick can poll again after a failed request.
        isLoading = false;
    }

    @Override
    public void showReportError(String error) {
        DialogHandler.getInstance().show(getActivity(), App.getContext().getResources().getString(R.string.error_title), error);
    }

    @Override
    public void showExitGroupError(String error) {
        DialogHandler.getInstance().show(getActivity(), App.getContext().getResources().getString(R.string.error_title), error);
    }

    @Override
    public void locationByGroupIdReturned(OpenTrip openTrip) {

        // tripId is stored before the map check, so it is kept even if the map is not ready yet.
        tripId = openTrip.getTripId();
        if (mGoogleMap == null)
            return;

        // Clears all markers and others
        mGoogleMap.clear();

        double openTripLatitude, openTripLongitude;

        openTripLatitude = Double.parseDouble(openTrip.getLatitude());
        openTripLongitude = Double.parseDouble(openTrip.getLongitude());


        // (0, 0) and (1000, 1000) mean no valid position
        if (!((openTripLatitude == 0 && openTripLongitude == 0) || (openTripLatitude == 1000 && openTripLongitude == 1000))) {
            // Locate current marker
            LatLng currentPosition = new LatLng(openTripLatitude, openTripLongitude);
            Marker currentMarker = mGoogleMap.addMarker(new MarkerOptions()
                    .position(currentPosition)
                    .title(openTrip.getTripId())
                    .flat(true)
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon)));

            // Each valid reply restarts polling, cancelling the previous task first.
            startTimerToGetTripInfo();
        }
    }

    @Override
    public void locationByTripIdReturned(OpenTrip openTrip) {
        double viewLatitude = Double.parseDouble(openTrip.getLatitude());
        double viewLongitude = Double.parseDouble(openTrip.getLongitude());

        // (0, 0) and (1000, 1000) mean no valid position
        if ((viewLatitude == 0 && viewLongitude == 0) || (viewLatitude == 1000 && viewLongitude == 1000)) {
            isLoading = false;
            return;
        }

        // Each poll reply redraws the map from scratch with the new position.
        updateLocationOnMap(viewLatitude, viewLongitude);

        isLoading = false;
    }

    @Override
    public void reported() {
        Toast.makeText(getActivity(), App.getContext().getResources().getString(R.string.reported), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void groupExited() {
        Toast.makeText(getActivity(), App.getContext().getResources().getString(R.string.group_exited), Toast.LENGTH_SHORT).show();
        FragmentHandler.getInstance().loadFragment(getActivity().getSupportFragmentManager(), 0, R.id.fl_my_groups_fragment_container, GroupListFragment.class);
    }



    /**
     * Runs on the Timer's own thread, not the UI thread, once per interval; it issues a request
     * only when none is pending.
     */
    public class MyTimer extends TimerTask {
        @Override
        public void run() {
            try {
                if (isLoading)
                    return;

                // The flag is set before the request so a tick during a slow reply returns early.
                isLoading = true;
                CallParentBustTrackApi.getLocationForTripByTripId(tripId, ParentMapFragment.this);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Replaces any running task and clears isLoading so the first tick is not skipped because of a
     * stale flag.
     */
    private void startTimerToGetTripInfo() {
        if (mTimerTask != null)
            mTimerTask.cancel();

        isLoading = false;
        mTimerTask = new MyTimer();

        if (mTimer != null)
            mTimer.cancel();
        mTimer = new Timer();
        // Runs the first poll at once (new Date()), then at the fixed rate set by the
        // get_location_for_trip_interval_ms integer resource.
        mTimer.scheduleAtFixedRate(mTimerTask, new Date(), App.getContext().getResources().getInteger(R.integer.get_location_for_trip_interval_ms));
    }

    private void stopTimer() {
        if (mTimerTask != null)
            mTimerTask.cancel();
        if (mTimer != null)
            mTimer.cancel();

        // Resets the flag so a later start begins polling right away.
        isLoading = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops polling once the view is gone, so replies no longer redraw a map this fragment has
        // let go.
        stopTimer();
        mGoogleMap = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // CallParentBustTrackApi is notified when the fragment is destroyed, after the view and
        // its polling are gone.
        CallParentBustTrackApi.onDestroy();
    }

    /**
     * Adds both location permissions, then requests whichever are not granted or focuses at once
     * when all are.
     */
    public void requestLocationPermissions() {
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissionsToRequest = findUnAskedPermissions(permissions);
        if (checkSDKVersion()) {
            if (permissionsToRequest.size() > 0)
                requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), ALL_PERMISSIONS_RESULT);
            else
                focusCurrentLocation();
        } else {
            focusCurrentLocation();
        }
    }

    /**
     * Returns the wanted permissions not currently granted, in the same order; an empty result
     * means nothing needs requesting.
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

    /**
     * Asks the activity for the current grant state, so the answer reflects any change made in
     * system settings.
     */
    private boolean hasPermission(String permission) {
        if (checkSDKVersion()) {
            return getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    private boolean checkSDKVersion() {
        return true;
    }

    /**
     * OK runs the listener passed in; the cancel button has no listener, so it only closes the
     * dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(App.getContext().getResources().getString(R.string.ok), okListener)
                .setNegativeButton(App.getContext().getResources().getString(R.string.cancel).toUpperCase(), null)
                .create()
                .show();
    }


}

/*
 * A java.util.Timer started in onCreate polls on its own background thread. On each tick it finds
 * the trip of the group on show and asks CallParentBustTrackApi for that trip's location, passing
 * this service as the ParentMapView that gets the answer. isLoading keeps at most one request in
 * flight: the tick sets it and either trip-id callback clears it. Only a returned trip does any
 * work, and onDestroy stops the polling.
 */
package com.peltavio.busTrack.map.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.peltavio.busTrack.map.fragments.ParentMapFragment;
import com.peltavio.busTrack.map.models.response.core.OpenTrip;
import com.peltavio.busTrack.map.server.CallParentBustTrackApi;
import com.peltavio.busTrack.registerUser.viewInterfaces.ParentMapView;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.TagSingleton;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The parent's counterpart of MoveMarkerOnMapService: every 3 s, the latest position of the open
 * trip of the group on show (trip id saved under the group id) moves the parent's map marker.
 */
public class ParentMoveMarkerOnMapService extends Service implements ParentMapView {

    private TimerTask mTimerTask;
    private Timer mTimer;
    /**
     * Volatile because the timer thread sets it while the API callbacks, which may run on another
     * thread, clear it.
     */
    private volatile boolean isLoading = false;

    @Override
    public void onCreate() {
        super.onCreate();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                String groupId = TagSingleton.getInstance().getString();
                // If no group is on show, or no trip is saved under it, tripId stays null and this
                // tick does nothing.
                String tripId = groupId == null ? null : AppUtils.sharedpreferences.getString(groupId, null);
                if (!isLoading && tripId != null) {
                    isLoading = true;
                    CallParentBustTrackApi.getLocationForTripByTripId(tripId, ParentMoveMarkerOnMapService.this);
                }
            }
        };
        mTimer = new Timer();
        // The first tick runs at once, then one runs every 3000 ms. Because the rate is fixed,
        // ticks held up by a slow run are then run back to back.
        mTimer.scheduleAtFixedRate(mTimerTask, new Date(), 3 * 1000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system recreate a killed service, and onCreate then starts a new
        // timer.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mTimerTask.cancel();
        mTimer.cancel();
    }

    @Override
    public void locationByTripIdReturned(OpenTrip openTrip) {
        isLoading = false;
        ParentMapFragment.moveMarkerDynamically(openTrip);
    }

    @Override
    public void showLocationByTripIdError(String message) {
        // Clearing the flag lets the next tick retry; the message is not shown.
        isLoading = false;
    }

    @Override
    public void showLocationByGroupIdError(String message) {
    }

    @Override
    public void tripNotStarted(String message) {
    }

    @Override
    public void showReportError(String message) {
    }

    @Override
    public void showExitGroupError(String message) {
    }

    @Override
    public void locationByGroupIdReturned(OpenTrip openTrip) {
    }

    @Override
    public void reported() {
    }

    @Override
    public void groupExited() {
    }
}

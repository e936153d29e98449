/*
 * Polls a trip's locations every three seconds and hands each successful result to
 * AdminTripFragment.moveMarkerDynamically. onCreate schedules MyTimer on a Timer, and each tick
 * reads the T_GROUP_OPEN flag and a trip id from shared preferences before asking
 * CallMoveMarkerApi for locations, with this service as the listener. The success and error
 * callbacks set isLoading to false, and each tick reads it first to decide whether to skip a
 * round. onDestroy cancels the task and its timer so no further ticks run.
 */
package com.peltavio.busTrack.map.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.peltavio.busTrack.map.fragments.AdminTripFragment;
import com.peltavio.busTrack.map.models.response.core.GetLocationsByTripIdModel;
import com.peltavio.busTrack.map.server.CallMoveMarkerApi;
import com.peltavio.busTrack.registerUser.viewInterfaces.OnGetLocationByTripIdFinishedListener;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.TagSingleton;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class MoveMarkerOnMapService extends Service implements
        OnGetLocationByTripIdFinishedListener {
    public double latitude, longitude;
    private TimerTask mTimerTask;
    private Timer mTimer;
    /**
     * Read at the start of every tick, which returns at once while it is true.
     */
    private volatile boolean isLoading = false;
    /**
     * Kept between ticks: when the TagSingleton string is null, the id found on an earlier tick is
     * used again.
     */
    private String individualTripId;

    public MoveMarkerOnMapService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mTimerTask = new MyTimer();
        mTimer = new Timer();
        // A fixed-rate schedule whose first time is the current Date, so the first tick runs right
        // away and later ones run every 3 * 1000 = 3000 ms.
        mTimer.scheduleAtFixedRate(mTimerTask, new Date(), 3 * 1000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void OnGetLocationByTripIdError(String message) {
        isLoading = false;
    }

    @Override
    public void OnGetLocationByTripIdSuccess(GetLocationsByTripIdModel getLocationsByTripIdModel) {
        isLoading = false;
        if (getLocationsByTripIdModel!=null){
            isLoading=true;

            AdminTripFragment.moveMarkerDynamically(getLocationsByTripIdModel);

            isLoading=false;
        }
    }

    public class MyTimer extends TimerTask {

        public void run() {
            try {
                if (isLoading) {
                    return;
                }

                // Only the value 1 counts as open. 0, which is also the default when the key is
                // absent, and any other number leave isGroupOpen false.
                int tripGroupOpen = AppUtils.sharedpreferences.getInt("T_GROUP_OPEN", 0);
                boolean isGroupOpen = false;
                if (tripGroupOpen == 0) {
                    isGroupOpen = false;
                } else if (tripGroupOpen == 1) {
                    isGroupOpen = true;
                }

                String groupId = TagSingleton.getInstance().getString();
                if (groupId != null) {
                    // The TagSingleton string is used as a preferences key whose stored value is
                    // the trip id. A missing key yields null.
                    individualTripId = AppUtils.sharedpreferences.getString(groupId, null);
                }

                if (isGroupOpen && individualTripId != null) {
                    // The reply comes back through OnGetLocationByTripIdSuccess or
                    // OnGetLocationByTripIdError on this service.
                    CallMoveMarkerApi.GetLocationByTripId(individualTripId, MoveMarkerOnMapService.this);
                } else {
                    // A tick runs on the timer's thread, so the toast is shown on the main thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MoveMarkerOnMapService.this, "Trip is not started.", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * onBind returns an instance of this binder, so a client can call getService to reach the
     * running service object.
     */
    public class LocalBinder extends Binder {
        MoveMarkerOnMapService getService() {
            return MoveMarkerOnMapService.this;
        }
    }

    // Binder given to clients
    private final IBinder mBinder = new MoveMarkerOnMapService.LocalBinder();

    public void onDestroy() {
        super.onDestroy();
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimer.cancel();
        }

    }
}

/*
 * Lazily created singleton that returns the device's last cached position from LocationManager. It
 * tries GPS first, then network, and never asks for a new fix.
 */
package com.peltavio.busTrack.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.peltavio.App;

/** The device's last known position (GPS, else network), or null. */
public class LocationService {

    private static LocationService instance;

    /**
     * Lazy creation with no locking. The object holds no state, so any instance behaves the same.
     */
    public static LocationService getInstance() {
        if (instance == null) {
            instance = new LocationService();
        }
        return instance;
    }

    @SuppressLint("MissingPermission")
    public Location getLocation() {
        LocationManager manager = (LocationManager) App.getContext().getSystemService(Context.LOCATION_SERVICE);
        try {
            Location gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return gps != null ? gps : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }
}

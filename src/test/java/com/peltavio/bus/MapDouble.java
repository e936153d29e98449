package com.peltavio.bus;

import com.google.android.gms.internal.maps.zzi;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Google Maps' renderer does not run under Robolectric (no Play services): this stands in for it
 * behind the served GoogleMap, and keeps the positions of the markers the app draws.
 */
final class MapDouble {
    final List<LatLng> markers = new ArrayList<>();
    final GoogleMap map;

    MapDouble() {
        BitmapDescriptorFactory.zza(renderer(zzi.class, null));
        CameraUpdateFactory.zza(renderer(ICameraUpdateFactoryDelegate.class, null));
        map = new GoogleMap(renderer(IGoogleMapDelegate.class, null));
    }

    LatLng last() {
        return markers.isEmpty() ? null : markers.get(markers.size() - 1);
    }

    /** Answers every call with a plain value; addMarker records its position, the marker gives it back. */
    @SuppressWarnings("unchecked")
    private <T> T renderer(Class<T> type, LatLng position) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            Class<?> r = method.getReturnType();
            if (method.getName().equals("addMarker")) {
                LatLng at = ((MarkerOptions) args[0]).getPosition();
                markers.add(at);
                return renderer(r, at);
            }
            if (r == LatLng.class) return position;
            if (r == boolean.class) return false;
            if (r == int.class) return 0;
            if (r == float.class) return 0f;
            if (r == double.class) return 0d;
            if (r == long.class) return 0L;
            return r.isInterface() ? renderer(r, position) : null;
        });
    }
}

// Stand-in for play-services-places' legacy PlaceAutocomplete UI (not served): the result codes
// and the error status of an autocomplete result.
package com.google.android.gms.location.places.ui;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;

public class PlaceAutocomplete {
    public static final int RESULT_ERROR = 2;

    public static Status getStatus(Context context, Intent intent) {
        return new Status(RESULT_ERROR, intent == null ? null : intent.getStringExtra("status"));
    }
}

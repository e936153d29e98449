/*
 * Looks up the text in the search box when the keyboard's search action fires, using the platform
 * Geocoder in the default locale. On a match it returns the first address line, or the typed text
 * when that line is null, together with the coordinates, and then finishes. When nothing is found
 * or an exception is thrown, the screen stays open and shows a short toast.
 */
package com.peltavio.feedPost.announcementFragment;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.R;

import java.util.List;
import java.util.Locale;

/**
 * Address search of the location picker: the typed address is looked up and the first match
 * goes back with result code 1001 (extras imageUri = the address, latitude, longitude).
 */
public class AddressSearchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_search);
        final EditText search = findViewById(R.id.act_location_picker_search_location);
        // The lambda reads the box at the moment of the action, so the latest text is searched.
        search.setOnEditorActionListener((v, actionId, event) -> {
            // Only IME_ACTION_SEARCH is consumed; returning false for other actions lets default
            // handling run.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchAddress(search.getText().toString().trim());
                return true;
            }
            return false;
        });
    }

    /**
     * An empty string is still sent to the Geocoder, which usually returns nothing and leads to
     * the toast.
     */
    private void searchAddress(String text) {
        try {
            // Asks for at most one result. An IOException when the lookup service is unavailable
            // lands in the catch below.
            List<Address> addresses = new Geocoder(this, Locale.getDefault()).getFromLocationName(text, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                Intent intent = new Intent();
                // The address text goes under the extra key "imageUri", so the receiver must read
                // that key.
                intent.putExtra("imageUri", address.getAddressLine(0) != null ? address.getAddressLine(0) : text);
                intent.putExtra("latitude", address.getLatitude());
                intent.putExtra("longitude", address.getLongitude());
                // Result code 1001, not RESULT_OK, so the caller must compare against 1001.
                setResult(1001, intent);
                finish();
                // Returning here skips the failure toast below.
                return;
            }
        } catch (Exception e) {
            // The exception is only logged; control then falls through to the toast.
            e.printStackTrace();
        }
        // Reached on an empty or null result and after any caught exception.
        Toast.makeText(this, R.string.not_available, Toast.LENGTH_SHORT).show();
    }
}

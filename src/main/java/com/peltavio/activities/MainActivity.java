package com.peltavio.activities;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.R;
import com.peltavio.utils.AppUtils;

/**
 * Home screen of a logged-in user.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AppUtils.sharedpreferences = getSharedPreferences(AppUtils.USER_PREFERENCES, Context.MODE_PRIVATE);
        setTitle(AppUtils.sharedpreferences.getString("schoolName", getString(R.string.app_name)));
    }

    // --- admission ---

    /** A login from the admission enquiry goes on where the server's answer sends it (redirectTo). */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (savedInstanceState == null && "admissionEnquiry".equals(getIntent().getStringExtra("redirectTo"))) {
            startActivity(new android.content.Intent(this, com.peltavio.admissionEnquiry.activities.AdmissionEnquiryActivity.class));
        }
    }
}

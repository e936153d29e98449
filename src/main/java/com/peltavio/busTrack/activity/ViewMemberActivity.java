package com.peltavio.busTrack.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.R;

/** A bus-tracking screen the trip screens start; its plainest form. */
public class ViewMemberActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_member);
    }
}

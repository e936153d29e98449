package com.peltavio.adminApproval.PendingFeeds.activites;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.R;

/** Posts queued offline (started from the feed's pending-feeds banner). */
public class PendingFeedsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_feeds);
    }
}

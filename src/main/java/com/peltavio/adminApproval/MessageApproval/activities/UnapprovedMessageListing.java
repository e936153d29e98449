package com.peltavio.adminApproval.MessageApproval.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.R;

/** Messages waiting for the admin's approval (started from the feed's unapproved-messages banner). */
public class UnapprovedMessageListing extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unapproved_message_listing);
    }
}

/*
 * Receipt screen: sets the layout and title, then copies the "month" and "admissionNumber" string
 * extras of the launching intent into two text views. A missing extra arrives as null and leaves
 * its view blank.
 */
package com.peltavio.feesModule.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.R;

/**
 * The receipt of one installment, named by admission number and installment.
 */
public class FeeReceiptActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_receipt);
        // The support action bar can be absent with some themes, hence the null check before
        // setting the title.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.fee_receipt);
        }
        ((TextView) findViewById(R.id.tvFeeName)).setText(getIntent().getStringExtra("month"));
        ((TextView) findViewById(R.id.tvAdmissionNumber)).setText(getIntent().getStringExtra("admissionNumber"));
    }
}

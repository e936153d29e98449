package com.peltavio.feesModule.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.R;

/**
 * A fee template of a student as the admin opens it from the paid list: its name and state.
 */
public class StudentFeeDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_fee_details);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.fee_details_title);
        }
        ((TextView) findViewById(R.id.tvFeeName)).setText(getIntent().getStringExtra("templateName"));
        ((TextView) findViewById(R.id.tvFeeStatus)).setText(
                getIntent().getIntExtra("paidStatus", 0) == 1 ? R.string.PAID : R.string.DUE);
    }
}

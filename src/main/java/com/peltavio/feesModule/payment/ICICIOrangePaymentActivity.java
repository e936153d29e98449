package com.peltavio.feesModule.payment;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.R;

/**
 * ICICI checkout of the request string the school server made (extras vendorId, feeDetails).
 * Payments are billing: the bank's page can't be reached here, so the payment is reported as
 * not completed and nothing is verified.
 */
public class ICICIOrangePaymentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iciciorange_payment);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.fee_payment);
        }
        ((TextView) findViewById(R.id.tvPaymentStatus)).setText(R.string.payment_not_completed);
        setResult(RESULT_CANCELED);
    }
}

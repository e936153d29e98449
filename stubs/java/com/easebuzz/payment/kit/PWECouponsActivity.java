// Stand-in for the EaseBuzz payment kit's checkout screen (com.easebuzz.payment.kit.PWECouponsActivity),
// which Maven Central does not serve. EaseBuzz is billing and can't be reached here: the screen
// answers at once with a payment_response whose status is "userCancelled" (not paid).
package com.easebuzz.payment.kit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PWECouponsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("payment_response",
                "{\"status\":\"userCancelled\",\"txnid\":\"\",\"error_Message\":\"Payment was not completed\"}");
        setResult(RESULT_CANCELED, result);
        finish();
    }
}

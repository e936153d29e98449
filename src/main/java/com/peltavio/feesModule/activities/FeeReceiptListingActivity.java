/*
 * Lists fee receipt entries and opens FeeReceiptActivity for the one the user taps. onCreate reads
 * the admission number from the intent and the user type and school from SP, builds a fixed list
 * of labels and shows it through FeeReceiptListingAdapter. A tap sends the admission number and
 * the tapped entry's label to the next screen.
 */
package com.peltavio.feesModule.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.R;
import com.peltavio.feesModule.adapters.FeeReceiptListingAdapter;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.SP;

import java.util.ArrayList;

public class FeeReceiptListingActivity extends AppCompatActivity {

    public long schoolId;
    public int userTypeId;
    public String admissionNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_receipt_listing_months);
        AppUtils.showSystemBar(FeeReceiptListingActivity.this, findViewById(R.id.listMonths));
        admissionNumber = getIntent().getStringExtra("admissionNumber");
        userTypeId = SP.USER_TYPE_ID();
        schoolId = SP.SCHOOL_ID();

        final ArrayList<FeeReceiptView> months = new ArrayList<>();

        // Build-flavour dependent list of receipt entries
        if ("ivws".equals("bdmi") || "ivws".equals("bdm")) {
            months.add(new FeeReceiptView("Rules and Regulations"));
            months.add(new FeeReceiptView("Consolidated Fees"));
        } else {
            months.add(new FeeReceiptView("First Installment"));
            months.add(new FeeReceiptView("Second Installment"));
            months.add(new FeeReceiptView("Third Installment"));
            months.add(new FeeReceiptView("Fourth Installment"));
        }

        FeeReceiptListingAdapter adapter = new FeeReceiptListingAdapter(this, months);
        ListView lv = (ListView) findViewById(R.id.listMonths);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label itself goes out as the month extra, so FeeReceiptActivity receives
                // text such as First Installment rather than a number.
                String month = months.get(position).getMonth();
                Intent i = new Intent(FeeReceiptListingActivity.this, FeeReceiptActivity.class);
                if ("ivws".equals("ivws")) {
                    // Slashes become hyphens, so A/17/3 becomes A-17-3; the field itself is
                    // overwritten, so later taps reuse the converted value.
                    admissionNumber = admissionNumber.replaceAll("/", "-");
                }
                i.putExtra("admissionNumber", admissionNumber);
                i.putExtra("month", month);

                startActivity(i);
            }
        });
    }
}

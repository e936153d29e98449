/*
 * ArrayAdapter over FeeReceiptView entries that shows each entry's month text in one TextView per
 * row.
 */
package com.peltavio.feesModule.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.feesModule.activities.FeeReceiptView;

import java.util.ArrayList;

/**
 * Rows of the receipt list: the installment's name.
 */
public class FeeReceiptListingAdapter extends ArrayAdapter<FeeReceiptView> {

    public FeeReceiptListingAdapter(Activity activity, ArrayList<FeeReceiptView> months) {
        super(activity, R.layout.fee_receipt_month_list_item, months);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given, otherwise inflates a new one. The cast needs
        // the adapter's context to be an Activity, which the constructor's Activity parameter
        // ensures.
        View view = convertView != null ? convertView
                : ((Activity) getContext()).getLayoutInflater().inflate(R.layout.fee_receipt_month_list_item, parent, false);
        ((TextView) view.findViewById(R.id.tvMonth)).setText(getItem(position).getMonth());
        return view;
    }
}

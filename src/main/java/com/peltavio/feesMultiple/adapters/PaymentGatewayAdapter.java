/*
 * Supplies rows for a list or spinner of payment vendors, each showing the vendor name, a fixed
 * subtitle and an icon. The drop-down rows use the same view as the selected item.
 */
package com.peltavio.feesMultiple.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.feesModule.payment.model.VendorDetailsData;

import java.util.List;

public class PaymentGatewayAdapter extends ArrayAdapter<VendorDetailsData> {

    public PaymentGatewayAdapter(Context context, List<VendorDetailsData> items) {
        // The resource id is 0 because getView and getDropDownView both inflate
        // item_payment_gateway themselves, so ArrayAdapter's own inflation is never used.
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row is reused, and the layout is inflated only when there is none to recycle.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext())
                    .inflate(R.layout.item_payment_gateway, parent, false);
        }

        VendorDetailsData item = getItem(position);

        TextView tvTitle = convertView.findViewById(R.id.tvTitle);
        TextView tvSubTitle = convertView.findViewById(R.id.tvSubTitle);
        ImageView imgIcon = convertView.findViewById(R.id.imgIcon);

        tvTitle.setText(item.getVendor());
        // The subtitle text is the same for every vendor.
        tvSubTitle.setText("Secure & instant payment");

        // ICON MAPPING
        if ("RAZORPAY".equalsIgnoreCase(item.getVendor())) {
            imgIcon.setImageResource(R.drawable.baseline_payment_24);

        } else if ("PAYU".equalsIgnoreCase(item.getVendor())) {
            imgIcon.setImageResource(R.drawable.baseline_payment_24);

        } else {
            imgIcon.setImageResource(R.drawable.baseline_payment_24);
        }

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down rows come from getView, so the open list and the closed selection look the
        // same.
        return getView(position, convertView, parent);
    }
}

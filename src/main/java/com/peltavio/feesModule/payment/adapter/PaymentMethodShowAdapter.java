/*
 * Shows one pay button per vendor entry in a RecyclerView. Each button is coloured by vendor id
 * and labelled with the vendor name, and a tap sends the vendor id and mode to the listener given
 * by the host. The adapter reads the list it was given by reference, so changes made to that list
 * appear after the host notifies the adapter.
 */
package com.peltavio.feesModule.payment.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.R;
import com.peltavio.feesModule.payment.model.VendorDetailsData;

import java.util.List;

public class PaymentMethodShowAdapter extends RecyclerView.Adapter<PaymentMethodShowAdapter.PaymentMethodShowViewHolder> {

    private List<VendorDetailsData> vendorDetailsData;
    RecyclerViewPaymentMethodAdapterListener listener;
    private Activity activity;

    public PaymentMethodShowAdapter(List<VendorDetailsData> vendorDetailsData, RecyclerViewPaymentMethodAdapterListener listener,Activity activity) {
        this.vendorDetailsData = vendorDetailsData;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public PaymentMethodShowAdapter.PaymentMethodShowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_payment_method_show, parent, false);
        return new PaymentMethodShowAdapter.PaymentMethodShowViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PaymentMethodShowViewHolder holder, int position) {
        // Ids 2, 3, 4 and 5 set a vendor background. Any other id gets the layout's original
        // background.
        if (vendorDetailsData.get(position).getVendorId() == 3) {
            holder.btnPay.setBackgroundResource(R.drawable.green_pay_background);
        } else if (vendorDetailsData.get(position).getVendorId() == 2) {
            holder.btnPay.setBackgroundResource(R.drawable.blue_button_background);
        } else if (vendorDetailsData.get(position).getVendorId() == 4) {
            holder.btnPay.setBackgroundResource(R.drawable.orange_button_background);
        } else if (vendorDetailsData.get(position).getVendorId() == 5) {
            holder.btnPay.setBackgroundResource(R.drawable.red_button_background);
        } else {
            // Recycled holders may still carry a vendor drawable from an earlier binding.
            // Restoring the captured default stops an unlisted vendor from showing the previous
            // row's colour.
            holder.btnPay.setBackground(holder.defaultBackground);
        }

        holder.btnPay.setText(vendorDetailsData.get(position).getVendor());

        // The click handler reads the list at the position captured at bind time, not the holder's
        // current adapter position.
        holder.btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onPayButtonClick(vendorDetailsData.get(position).getVendorId(),vendorDetailsData.get(position).getMode());
            }
        });
    }

    @Override
    public int getItemCount() {
        return vendorDetailsData.size();
    }

    /**
     * Implemented by the host to start a payment for the tapped vendor id and its mode string.
     */
    public interface RecyclerViewPaymentMethodAdapterListener {
        void onPayButtonClick(int vendorId,String mode);
    }

    public class PaymentMethodShowViewHolder extends RecyclerView.ViewHolder {
        private AppCompatButton btnPay;
        private Drawable defaultBackground;

        public PaymentMethodShowViewHolder(View itemView) {
            super(itemView);
            btnPay = itemView.findViewById(R.id.btnPay);
            // The background is read straight after inflation, before any binding, so it is the
            // layout's own background and not a vendor drawable.
            defaultBackground = btnPay.getBackground();
        }
    }
}

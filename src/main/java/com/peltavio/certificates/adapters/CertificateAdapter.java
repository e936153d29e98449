/*
 * Shows certificates in a RecyclerView. Each row is inflated from certificate_list_item and filled
 * with the name and issue date of the certificate at the same position.
 */
package com.peltavio.certificates.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.R;
import com.peltavio.certificates.models.Certificate;

import java.util.List;

public class CertificateAdapter extends RecyclerView.Adapter<CertificateAdapter.ViewHolder> {

    private final Context context;
    /**
     * Kept by reference, not copied, so the caller's later edits show only after a notify call on
     * this adapter; it must not be null, since getItemCount reads its size.
     */
    private final List<Certificate> certificateList;

    public CertificateAdapter(Context context, List<Certificate> certificateList) {
        this.context = context;
        this.certificateList = certificateList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent is still
        // passed so the row's layout params are resolved.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.certificate_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Certificate certificate = certificateList.get(position);
        holder.tvCertificateName.setText(certificate.getCertificateName());
        // The date is shown as the string the server sent, with no formatting.
        holder.tvIssueDate.setText(certificate.getIssueDate());
    }

    @Override
    public int getItemCount() {
        return certificateList.size();
    }

    /**
     * Looks up both text views once per row so binding does not search the view tree again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvCertificateName;
        final TextView tvIssueDate;

        ViewHolder(View itemView) {
            super(itemView);
            tvCertificateName = itemView.findViewById(R.id.tvCertificateName);
            tvIssueDate = itemView.findViewById(R.id.tvIssueDate);
        }
    }
}

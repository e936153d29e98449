/*
 * Shows a user's leave applications, one row each with the date range, reason, status and an
 * attachment icon. The adapter keeps the list it was given as a reference, so the owner must call
 * the notify methods after changing it; a tap on the icon reaches the listener as an adapter
 * position, and the listener looks up the item itself.
 */
package com.peltavio.leaveApplication.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.R;
import com.peltavio.leaveApplication.models.response.core.LeaveApplicationForUser;

import java.util.List;

public class UserLeaveListingAdapter extends RecyclerView.Adapter<UserLeaveListingAdapter.ViewHolder> {

    /**
     * Receives the position of the row whose attachment icon was tapped.
     */
    public interface RecyclerViewUserLeaveApplicationsAdapterListener {
        void onImageClicked(int position);
    }

    private final List<LeaveApplicationForUser> leaveApplicationForUserList;
    private final Context context;
    private final RecyclerViewUserLeaveApplicationsAdapterListener listener;

    public UserLeaveListingAdapter(List<LeaveApplicationForUser> leaveApplicationForUserList, Context context, RecyclerViewUserLeaveApplicationsAdapterListener listener) {
        this.leaveApplicationForUserList = leaveApplicationForUserList;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.leave_application__user_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LeaveApplicationForUser leave = leaveApplicationForUserList.get(position);
        // Dates appear as fromDate - toDate, joined with a spaced hyphen.
        holder.tvLeaveDates.setText(leave.getFromDate() + " - " + leave.getToDate());
        holder.tvLeaveReason.setText(leave.getReason());
        holder.tvLeaveStatus.setText(leave.getStatus());
        // The icon is hidden when fileUrl is null or empty, so only rows with an attachment can
        // raise onImageClicked.
        holder.ivLeaveImage.setVisibility(leave.getFileUrl() == null || leave.getFileUrl().isEmpty() ? View.GONE : View.VISIBLE);
        // The listener is set on every bind; getAdapterPosition gives the current position, which
        // is -1 (NO_POSITION) while the row is being removed.
        holder.ivLeaveImage.setOnClickListener(v -> listener.onImageClicked(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return leaveApplicationForUserList.size();
    }

    /**
     * Finds the four views once per inflated row, so binding only sets their content.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvLeaveDates;
        final TextView tvLeaveReason;
        final TextView tvLeaveStatus;
        final ImageView ivLeaveImage;

        ViewHolder(View itemView) {
            super(itemView);
            tvLeaveDates = itemView.findViewById(R.id.tvLeaveDates);
            tvLeaveReason = itemView.findViewById(R.id.tvLeaveReason);
            tvLeaveStatus = itemView.findViewById(R.id.tvLeaveStatus);
            ivLeaveImage = itemView.findViewById(R.id.ivLeaveImage);
        }
    }
}

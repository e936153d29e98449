/*
 * RecyclerView adapter that shows each GroupListModel as one row with its group name and a trip
 * status line. Taps and long presses are forwarded to a listener with the row's current adapter
 * position. The adapter keeps the very list it is given, not a copy, so the caller changes the
 * rows by editing that list and then notifying the adapter. The listener is held for the adapter's
 * whole life.
 */
package com.peltavio.busTrack.groupLists.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.R;
import com.peltavio.busTrack.groupLists.model.response.core.GroupListModel;

import java.util.List;

/** The bus groups (routes) of the user: a tap opens the group, a long press its options. */
public class GroupListsAdapter extends RecyclerView.Adapter<GroupListsAdapter.ViewHolder> {

    /**
     * Row callbacks the host implements. Each one receives the row's adapter position, not a group
     * id.
     */
    public interface GroupListAdapterListner {
        void onMessageRowClicked(int position);

        void onRowLongClicked(int position);

        void onTvPreferenceNotSetClicked(int position);
    }

    private final List<GroupListModel> groupList;
    private final GroupListAdapterListner listener;

    public GroupListsAdapter(List<GroupListModel> groupList, GroupListAdapterListner listener) {
        this.groupList = groupList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bus_group_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GroupListModel group = groupList.get(position);
        holder.tvGroupName.setText(group.getGroupName());
        // Status 1 shows the running text. Every other value, including the 0 left by a missing
        // JSON key, shows the not-started text.
        holder.tvTripStatus.setText(group.getTripStatus() == 1 ? R.string.trip_running : R.string.trip_has_not_been_started);
        // The position is read when the click happens rather than when the row is bound, so it
        // stays right after rows move. While a row is being removed it can be
        // RecyclerView.NO_POSITION (-1).
        holder.itemView.setOnClickListener(v -> listener.onMessageRowClicked(holder.getAdapterPosition()));
        holder.itemView.setOnLongClickListener(v -> {
            listener.onRowLongClicked(holder.getAdapterPosition());
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return groupList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvGroupName;
        final TextView tvTripStatus;

        ViewHolder(View itemView) {
            super(itemView);
            tvGroupName = itemView.findViewById(R.id.tvGroupName);
            tvTripStatus = itemView.findViewById(R.id.tvTripStatus);
        }
    }
}

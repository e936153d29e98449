/*
 * Keeps two lists: the caller's full list, held by reference, and filteredOtherUserList, which the
 * rows show. filter rebuilds only the second list. A tap is turned back into an index into the
 * full list, so the listener always indexes the caller's list. Whether a user is chosen lives on
 * the OtherUser itself and is only drawn here.
 */
package com.peltavio.createDiary.otherUsers.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.R;
import com.peltavio.databaseHelper.models.OtherUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the other-users picker: name and a check box. filter shows the users whose name
 * matches; a tap reports the user's position in the full list.
 */
public class OtherUserListAdapter extends RecyclerView.Adapter<OtherUserListAdapter.ViewHolder> {

    public interface OtherUserListAdapterListener {
        void onRowClicked(int position);
    }

    private final Context context;
    private final List<OtherUser> otherUserList;
    /**
     * Public so callers can read what is shown; filter replaces the whole list each time.
     */
    public List<OtherUser> filteredOtherUserList;
    private final OtherUserListAdapterListener listener;

    public OtherUserListAdapter(Context context, List<OtherUser> otherUserList, OtherUserListAdapterListener listener) {
        this.context = context;
        this.otherUserList = otherUserList;
        // A copy, so filtering never changes the caller's list. At first every user is shown, even
        // those with a null name, which filter later drops.
        this.filteredOtherUserList = new ArrayList<>(otherUserList);
        this.listener = listener;
    }

    public void filter(String text) {
        // Both sides are lowercased in the default locale, so "ANA" matches "Ana".
        String query = text.toLowerCase(Locale.getDefault());
        filteredOtherUserList = new ArrayList<>();
        for (OtherUser user : otherUserList) {
            // Users with a null name never match. An empty query matches every named user.
            if (user.getName() != null && user.getName().toLowerCase(Locale.getDefault()).contains(query)) {
                filteredOtherUserList.add(user);
            }
        }
        // The whole list was replaced, so every row is rebound.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.others_child_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final OtherUser user = filteredOtherUserList.get(position);
        holder.tvName.setText(user.getName());
        holder.cbSelected.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.custom_check_box, 0);
        // Selection is drawn through the view's selected state, so a row shows a change only after
        // it is rebound.
        holder.cbSelected.setSelected(user.isOtherUserSelected());
        // Reports the index in the full list, not the row position. Example: full [Ana, Bo, Cy]
        // with filter "c" shows only Cy at row 0, and a tap reports 2. indexOf gives the first
        // equal user, so duplicates report the first match.
        holder.itemView.setOnClickListener(v -> listener.onRowClicked(otherUserList.indexOf(user)));
    }

    @Override
    public int getItemCount() {
        return filteredOtherUserList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * cbSelected is a TextView whose end drawable plays the check box.
         */
        final TextView tvName, cbSelected;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            cbSelected = itemView.findViewById(R.id.cbSelected);
        }
    }
}

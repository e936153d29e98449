/*
 * Keeps two lists: the full memberList and shownList, the rows actually displayed. shownList
 * starts as the very same object as memberList. filter replaces it with a new list of name matches
 * and refreshes the view. Binding reads shownList, but a tap maps the member back to its index in
 * memberList, so the listener always gets a full-list position. removeShown keeps the displayed
 * rows in step after members are removed.
 */
package com.peltavio.diaryMembers.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.R;
import com.peltavio.databaseHelper.models.GroupMember;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Member rows of a diary (name and designation), shaded while selected. filter shows the members
 * whose name matches; a tap reports the member's position in the full list.
 */
public class ViewMemberAdapter extends RecyclerView.Adapter<ViewMemberAdapter.ViewHolder> {

    /**
     * The position passed is the member's index in the full memberList, not the adapter position
     * of the row.
     */
    public interface ViewDiariesAdapterListener {
        void onRowClicked(int pos);
    }

    private final Context context;
    private final List<GroupMember> memberList;
    /**
     * The same object as memberList until the first filter call, and a separate ArrayList after
     * it.
     */
    private List<GroupMember> shownList;
    private final ViewDiariesAdapterListener listener;

    public ViewMemberAdapter(Context context, List<GroupMember> memberList, ViewDiariesAdapterListener listener) {
        this.context = context;
        this.memberList = memberList;
        this.shownList = memberList;
        this.listener = listener;
    }

    public List<GroupMember> filter(String text) {
        // text must not be null, or toLowerCase throws NullPointerException. Both sides are
        // lowercased in the default locale. An empty query matches every member with a name,
        // because contains("") is true. For example, "an" keeps "Anita" and "Dhan".
        String query = text.toLowerCase(Locale.getDefault());
        shownList = new ArrayList<>();
        for (GroupMember member : memberList) {
            // Members whose name is null are left out of every filter result, even for an empty
            // query.
            if (member.getName() != null && member.getName().toLowerCase(Locale.getDefault()).contains(query)) {
                shownList.add(member);
            }
        }
        notifyDataSetChanged();
        return shownList;
    }

    /** Drops removed members from the shown rows as well (after a search they are another list). */
    public void removeShown(List<GroupMember> members) {
        // If filter has not run yet, shownList is memberList itself, so this call also removes the
        // members from the full list. It does not notify the adapter, so the caller refreshes.
        shownList.removeAll(members);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_member_single_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final GroupMember member = shownList.get(position);
        holder.tvName.setText(member.getName());
        holder.tvDesignation.setText(member.getDesignation());
        // The colour is chosen on every bind from isSelected. After toggling a member, the caller
        // must notify the adapter for the shading to change.
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context, member.isSelected() ? R.color.app_gray_background_selected : R.color.white));
        // GroupMember defines no equals, so indexOf is an identity search over memberList. For
        // example, shown row 0 may report full index 3. It reports -1 if the member is not in
        // memberList.
        holder.itemView.setOnClickListener(v -> listener.onRowClicked(memberList.indexOf(member)));
    }

    @Override
    public int getItemCount() {
        return shownList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName, tvDesignation;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvDesignation = itemView.findViewById(R.id.tvDesignation);
        }
    }
}

/*
 * Shows diary groups as a filterable, multi-select RecyclerView list. The constructor copies the
 * caller's list into allDiaryList and displayList and seeds selectedIds from each group's selected
 * flag. onBindViewHolder draws each row's look from selectedIds. A tap or long press toggles both
 * the id set and the Group flag, then calls the listener and redraws all rows. filter rebuilds
 * displayList from allDiaryList, and syncFilteredList reloads both copies and the selection after
 * the caller changes diaryList.
 */
package com.peltavio.selectDiaries;

import android.content.Context;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.R;
import com.peltavio.databaseHelper.models.Group;
import com.peltavio.utils.FlipAnimator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Adapter for a flat list of diary groups with a text filter and multi-selection. diaryList is the
 * source, allDiaryList is a copy that filtering reads from, and displayList is what the
 * RecyclerView shows.
 */
public class SelectDiariesAdapter extends RecyclerView.Adapter<SelectDiariesAdapter.MyViewHolder> {
    private Context context;
    private List<Group> diaryList;
    private ArrayList<Group> allDiaryList;
    private ArrayList<Group> displayList;
    private SelectDiariesAdapterListener listener;
    /**
     * Ids of selected groups; binding reads only this set, while toggleSelection also mirrors each
     * change into the Group's own flag so that syncSelectionFromGroups can rebuild the set from
     * the flags.
     */
    private final Set<Long> selectedIds = new HashSet<>();

    public interface SelectDiariesAdapterListener {
        void onIconClick(Group group);

        void onRowClicked(Group group);

        void onRowLongClicked(Group group);

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvDiaryName;
        final RelativeLayout icon_back;
        final RelativeLayout icon_front;
        RelativeLayout rlIconContainer;
        final LinearLayout llRootView;

        public MyViewHolder(View view) {
            super(view);
            tvDiaryName = (TextView) view.findViewById(R.id.tvDiaryName);
            icon_back = (RelativeLayout) view.findViewById(R.id.icon_back);
            icon_front = (RelativeLayout) view.findViewById(R.id.icon_front);
            rlIconContainer = (RelativeLayout) view.findViewById(R.id.rlIconContainer);
            llRootView = (LinearLayout) view.findViewById(R.id.llRootView);
        }
    }

    public SelectDiariesAdapter(Context context, List<Group> diaryList, SelectDiariesAdapterListener listener) {
        this.context = context;
        this.diaryList = diaryList;
        this.listener = listener;
        // Both copies hold the same Group objects as diaryList, so a flag set through displayList
        // is seen in diaryList too.
        this.allDiaryList = new ArrayList<>();
        this.allDiaryList.addAll(diaryList);
        this.displayList = new ArrayList<>();
        this.displayList.addAll(diaryList);
        // Stable ids come from getItemId, which returns the group id, so each row needs a distinct
        // group id.
        setHasStableIds(true);
        syncSelectionFromGroups();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.select_diaries_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Group group = displayList.get(position);

        if (group != null) {
            if (group.getGroupName() != null) {
                holder.tvDiaryName.setText(group.getGroupName());
            }
            // Both branches set visibility, flip state and background, because a recycled holder
            // still carries the previous row's look.
            if (selectedIds.contains(group.getGroupId())) {
                holder.icon_back.setVisibility(View.VISIBLE);
                FlipAnimator.flipView(context, holder.icon_back, holder.icon_front, true);
                holder.llRootView.setBackgroundColor(
                        ContextCompat.getColor(context, R.color.app_gray_background_selected));
            } else {
                holder.icon_back.setVisibility(View.INVISIBLE);
                FlipAnimator.flipView(context, holder.icon_back, holder.icon_front, false);
                holder.llRootView.setBackgroundColor(
                        ContextCompat.getColor(context, R.color.white));
            }
        }
        // Listeners are reattached on every bind and look up the row from the holder's current
        // position rather than the bound one, which can be outdated after filter.
        applyClickEvents(holder, position);
    }

    @Override
    public long getItemId(int position) {
        return displayList.get(position).getGroupId();
    }

    @Override
    public int getItemCount() {
        return displayList.size();
    }

    private void applyClickEvents(final MyViewHolder holder, final int position) {
        holder.llRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int adapterPosition = holder.getAdapterPosition();
                // NO_POSITION means the holder has no current position in the adapter; the size
                // check guards against a display list that filter has shortened since the bind.
                if (adapterPosition == RecyclerView.NO_POSITION || adapterPosition >= displayList.size()) {
                    return;
                }
                Group group = displayList.get(adapterPosition);
                toggleSelection(group);
                // The selection is toggled before the listener runs, so the listener sees the
                // group's new flag.
                listener.onIconClick(group);
                notifyDataSetChanged();
            }
        });

        holder.llRootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION || adapterPosition >= displayList.size()) {
                    // Returning true consumes the long press, so no click follows it and the
                    // selection is toggled only once.
                    return true;
                }
                Group group = displayList.get(adapterPosition);
                toggleSelection(group);
                listener.onRowLongClicked(group);

                view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                notifyDataSetChanged();
                return true;
            }
        });
    }

    private void toggleSelection(Group group) {
        long groupId = group.getGroupId();
        // Keeps the set and the Group flag in step: id 7 not in the set is added and its flag set
        // true, and a second toggle removes it and sets the flag false.
        if (selectedIds.contains(groupId)) {
            selectedIds.remove(groupId);
            group.setIsSelected(false);
        } else {
            selectedIds.add(groupId);
            group.setIsSelected(true);
        }
    }

    public void filter(String charText) {
        // The query and each name are lowercased with the default locale, so matching ignores
        // case; an empty query restores every group, and a group with a null name never matches a
        // non-empty query.
        charText = charText.toLowerCase(Locale.getDefault());
        // The filter always rebuilds from allDiaryList, not from displayList. That is why
        // "ma" followed by "mat" narrows from the full list and never from the previous result.
        displayList.clear();
        if (charText.length() == 0) {
            displayList.addAll(allDiaryList);
        } else {
            for (Group groupsModel : allDiaryList) {
                String groupName = groupsModel.getGroupName();
                if (groupName != null
                        && groupName.toLowerCase(Locale.getDefault())
                        .contains(charText)) {
                    displayList.add(groupsModel);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void syncFilteredList() {
        // Reloads both copies from diaryList, which drops any active filter, then rebuilds
        // selectedIds from the Group flags.
        allDiaryList.clear();
        allDiaryList.addAll(diaryList);
        displayList.clear();
        displayList.addAll(diaryList);
        syncSelectionFromGroups();
        notifyDataSetChanged();
    }

    public void syncSelectionFromGroups() {
        // Cleared first so that ids of groups no longer selected, or no longer in diaryList, are
        // dropped.
        selectedIds.clear();
        for (Group group : diaryList) {
            if (group.getIsSelected()) {
                selectedIds.add(group.getGroupId());
            }
        }
    }

    public void setSelectedIds(Set<Long> selectedIds) {
        // Copies the given ids into the adapter's own set; Group flags are not updated and nothing
        // is redrawn until a notify call.
        this.selectedIds.clear();
        this.selectedIds.addAll(selectedIds);
    }
}

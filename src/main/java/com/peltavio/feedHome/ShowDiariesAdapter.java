/*
 * Lists diaries with check boxes for a selection dialog, storing each tick in the diary's
 * isSelected field as 1 or 0. After every change it scans the whole list and tells the listener
 * whether all diaries are now ticked, so the host can update its select-all control.
 */
package com.peltavio.feedHome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.peltavio.R;
import com.peltavio.selectDiaries.models.Diary;

import java.util.List;

/**
 * The diaries to pick from, each with a check box; tells the listener whether all are ticked.
 */
public class ShowDiariesAdapter extends BaseAdapter {

    public interface ShareFeedListener {
        void treatSelectAllButton(boolean selectAll);
    }

    private final Context context;
    private final List<Diary> diaryList;
    private final ShareFeedListener listener;

    public ShowDiariesAdapter(Context context, List<Diary> diaryList, ShareFeedListener listener) {
        this.context = context;
        this.diaryList = diaryList;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return diaryList.size();
    }

    @Override
    public Object getItem(int position) {
        return diaryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the diary's own id, not its position.
        return diaryList.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.custom_dialog_group_selection_row, parent, false);
        CheckBox cbDiary = view.findViewById(R.id.cbDiary);
        final Diary diary = diaryList.get(position);
        // Clears the old listener before setChecked; otherwise binding a recycled row would fire
        // it and give the diary that row showed before this diary's state.
        cbDiary.setOnCheckedChangeListener(null);
        cbDiary.setText(diary.getName());
        cbDiary.setChecked(diary.getIsSelected() == 1);
        cbDiary.setOnCheckedChangeListener((button, checked) -> {
            diary.setIsSelected(checked ? 1 : 0);
            // For example, with three diaries of which two are ticked this gives false, and
            // ticking the third gives true.
            boolean all = true;
            for (Diary d : diaryList) {
                all &= d.getIsSelected() == 1;
            }
            listener.treatSelectAllButton(all);
        });
        return view;
    }
}

/*
 * Adapter for the composer's row of post types. Each row shows a title and an icon chosen by the
 * item's selected flag. Selection lives in the HorizontalListItem objects, so the owner flips
 * selected on them and calls notifyDataSetChanged to redraw.
 */
package com.peltavio.feedPost;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.feedPost.model.HorizontalListItem;

import java.util.ArrayList;

/** The composer's post types: icon (selected or not) and title. */
public class PostingFeedHorizontalAdapter extends BaseAdapter {
    /**
     * The list is kept by reference; the flags are read at each getView.
     */
    private final Activity activity;
    private final ArrayList<HorizontalListItem> items;

    public PostingFeedHorizontalAdapter(Activity activity, ArrayList<HorizontalListItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id; nothing else identifies an item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated afresh on every call, ignoring convertView, so no icon from another item can
        // remain.
        View row = LayoutInflater.from(activity).inflate(R.layout.feed_post_horizontal_menu_item, parent, false);
        // Icons are drawable resource ids: a selected item shows getSelectedIcon and every other
        // item shows getUnselectedIcon.
        HorizontalListItem item = items.get(position);
        ((ImageView) row.findViewById(R.id.imgPostingMenuImage)).setImageResource(item.isSelected() ? item.getSelectedIcon() : item.getUnselectedIcon());
        ((TextView) row.findViewById(R.id.txtPostingMenuTitle)).setText(item.getMenuTitle());
        return row;
    }
}

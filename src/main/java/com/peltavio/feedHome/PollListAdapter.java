/*
 * Lists a poll's options in a ListView, one row per option in list order, showing each option's
 * text next to its vote percentage.
 */
package com.peltavio.feedHome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltavio.R;

import java.util.ArrayList;

/** The options of a poll in a post row. */
public class PollListAdapter extends BaseAdapter {
    private final ArrayList<FeedListResponse.PollOptions> options;
    private final Context context;

    public PollListAdapter(ArrayList<FeedListResponse.PollOptions> options, Context context) {
        this.options = options;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The options list must be non-null; its size is the row count.
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a fresh row on every call and ignores convertView, so each row gets a new text
        // view.
        View row = LayoutInflater.from(context).inflate(R.layout.options_list_item, parent, false);
        FeedListResponse.PollOptions option = options.get(position);
        ((TextView) row.findViewById(R.id.txtOption)).setText(option.getOption() + "  " + option.getVotePercentage() + "%");
        return row;
    }
}

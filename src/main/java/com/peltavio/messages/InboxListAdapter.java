/*
 * Binds a list of inbox entries to ListView rows, reusing a row view when the ListView offers one.
 * updateList swaps in a new list and notifies the view, so the screen refreshes without a new
 * adapter.
 */
package com.peltavio.messages;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltavio.R;

import java.util.List;

/**
 * Inbox rows: sender, subject and time of each message.
 */
public class InboxListAdapter extends BaseAdapter {

    /**
     * Not final because updateList replaces it; the list reference is stored as passed.
     */
    private List<InboxResponse.Response> inboxList;
    private final Activity activity;

    public InboxListAdapter(List<InboxResponse.Response> inboxList, Activity activity) {
        this.inboxList = inboxList;
        this.activity = activity;
    }

    public void updateList(List<InboxResponse.Response> inboxList) {
        this.inboxList = inboxList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return inboxList.size();
    }

    @Override
    public Object getItem(int position) {
        return inboxList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids do not stay the same across updateList.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Only a null view is inflated. A recycled view is rebound in full below, so every field
        // must be set on every call.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.inbox_list_item, parent, false);
        }
        InboxResponse.Response item = inboxList.get(position);
        ((TextView) view.findViewById(R.id.tvName)).setText(item.getUser().getName());
        ((TextView) view.findViewById(R.id.tvSubject)).setText(item.getMessage().getSubject());
        ((TextView) view.findViewById(R.id.tvTime)).setText(item.getMessage().getCreated());
        return view;
    }
}

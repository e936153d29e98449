/*
 * Adapter for sent messages that reuses the inbox row layout, putting the recipients where the
 * inbox shows the sender. getView attaches a click listener only to rows that have files, and the
 * click passes the row position to the owner's SentMessageAdapterListener.
 */
package com.peltavio.messages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.messages.models.sentItems.SentItemResponse;

import java.util.List;

/**
 * Sent-message rows: recipients, subject and time; a row with attachments opens them through
 * the listener.
 */
public class SentMessageAdapter extends BaseAdapter {

    /**
     * Receives the clicked row's position, so the implementer must index the same list it passed
     * to the adapter.
     */
    public interface SentMessageAdapterListener {
        void onFileClicked(int position);
    }

    private final Context context;
    private final List<SentItemResponse.SentMessage> sentMessageList;
    private final SentMessageAdapterListener listener;

    public SentMessageAdapter(Context context, List<SentItemResponse.SentMessage> sentMessageList, SentMessageAdapterListener listener) {
        this.context = context;
        this.sentMessageList = sentMessageList;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return sentMessageList.size();
    }

    @Override
    public Object getItem(int position) {
        return sentMessageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.inbox_list_item, parent, false);
        }
        SentItemResponse.SentMessage message = sentMessageList.get(position);
        ((TextView) view.findViewById(R.id.tvName)).setText(message.getRecipients());
        ((TextView) view.findViewById(R.id.tvSubject)).setText(message.getSubject());
        ((TextView) view.findViewById(R.id.tvTime)).setText(message.getCreated());
        // A null file list and an empty one are treated alike.
        boolean hasFiles = message.getFileList() != null && !message.getFileList().isEmpty();
        // Setting null clears a listener left on a recycled row; without it, a row with no files
        // could fire the callback for the view's previous message.
        view.setOnClickListener(hasFiles ? v -> listener.onFileClicked(position) : null);
        return view;
    }
}

/*
 * Lists priority messages handed over in an intent and, on OK, sends all their message ids in one
 * read-status update. The inline ArrayAdapter shows the list taken from the extra, and
 * markReadAndClose reuses the same list to collect ids, so both steps see the same entries.
 */
package com.peltavio.messages.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.R;
import com.peltavio.adminApproval.MessageApproval.models.DefaultResponse;
import com.peltavio.messages.InboxResponse;
import com.peltavio.messages.models.request.UpdateMessageReadStatusInput;
import com.peltavio.retrofit.PeltavioRestClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The must-read messages (extra priorityMessages); "OK" marks them read and closes the screen.
 */
public class PriorityMessageActivity extends AppCompatActivity {

    /**
     * Never null after onCreate, because a missing extra becomes an empty list.
     */
    private List<InboxResponse.Response> priorityMessages;

    /**
     * The cast from getSerializableExtra cannot be checked at runtime, hence the suppressed
     * warning; an extra that is not a List throws ClassCastException at the cast.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.messages__priority_messages);
        priorityMessages = (List<InboxResponse.Response>) getIntent().getSerializableExtra("priorityMessages");
        if (priorityMessages == null) {
            priorityMessages = new ArrayList<>();
        }
        ListView lvPriorityMessages = findViewById(R.id.lvPriorityMessages);
        // Resource id 0 is passed because getView inflates its own layout, so the default
        // ArrayAdapter row view is never used.
        lvPriorityMessages.setAdapter(new ArrayAdapter<InboxResponse.Response>(this, 0, priorityMessages) {
            @NonNull
            @Override
            public View getView(int position, View view, @NonNull ViewGroup parent) {
                if (view == null) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.messages__priority_message_item, parent, false);
                }
                InboxResponse.Response item = getItem(position);
                ((TextView) view.findViewById(R.id.tvName)).setText(item.getUser().getName());
                ((TextView) view.findViewById(R.id.tvSubject)).setText(item.getMessage().getSubject());
                ((TextView) view.findViewById(R.id.tvMessage)).setText(item.getMessage().getMessage_body());
                return view;
            }
        });
        findViewById(R.id.btnOk).setOnClickListener(v -> markReadAndClose());
    }

    private void markReadAndClose() {
        // Collects message.id, not the entry id, for each entry; an empty list still sends a
        // request with no ids.
        List<Long> ids = new ArrayList<>();
        for (InboxResponse.Response message : priorityMessages) {
            ids.add(message.getMessage().getId());
        }
        PeltavioRestClient.getInstance().getApiService().updateMessageReadStatus(new UpdateMessageReadStatusInput(ids))
                .enqueue(new Callback<DefaultResponse>() {
                    // Both callbacks are empty, so neither success nor failure changes anything on
                    // screen.
                    @Override
                    public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                    }

                    @Override
                    public void onFailure(Call<DefaultResponse> call, Throwable t) {
                    }
                });
        // Runs right after enqueue without waiting for the server, so the request finishes after
        // the screen has closed.
        finish();
    }
}

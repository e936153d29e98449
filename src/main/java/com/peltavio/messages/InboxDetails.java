/*
 * Shows a single inbox message and its reply thread, and lets the user answer it. onCreate reads
 * the message from the intent, fills the header fields and calls loadReplies. sendReply posts the
 * text and, on success, clears the box and calls loadReplies again, so the thread is rebuilt from
 * the server rather than appended locally. Both requests send the user id stored in
 * AppUtils.sharedpreferences and the message's own id, not the inbox entry id.
 */
package com.peltavio.messages;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.R;
import com.peltavio.messages.models.MessageDetailResponse;
import com.peltavio.messages.models.SentMessageResponse;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.utils.AppUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One inbox message (extra messageDetails): sender, subject and body, its replies, and a box to
 * reply.
 */
public class InboxDetails extends AppCompatActivity {

    /**
     * Set once in onCreate and read by both network calls for the message id.
     */
    private InboxResponse.Response messageDetails;
    private ListView lvReplies;
    private EditText etReply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox_details);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Requires the intent to carry a Serializable InboxResponse.Response under
        // "messageDetails", and its nested User and Message must be non-null for the next three
        // lines.
        messageDetails = (InboxResponse.Response) getIntent().getExtras().getSerializable("messageDetails");
        ((TextView) findViewById(R.id.tvName)).setText(messageDetails.getUser().getName());
        ((TextView) findViewById(R.id.tvSubject)).setText(messageDetails.getMessage().getSubject());
        ((TextView) findViewById(R.id.tvMessage)).setText(messageDetails.getMessage().getMessage_body());
        lvReplies = findViewById(R.id.lvReplies);
        etReply = findViewById(R.id.etReply);
        Button btnSend = findViewById(R.id.btnSend);
        btnSend.setOnClickListener(v -> sendReply());
        loadReplies();
    }

    /**
     * Falls back to an empty string when no id is stored, and that empty value is still sent with
     * the request.
     */
    private String userId() {
        return AppUtils.sharedpreferences.getString("userId", "");
    }

    /**
     * Installs a new adapter on every call instead of updating the old one.
     */
    private void loadReplies() {
        PeltavioRestClient.getInstance().getApiService().getMessageDetails(userId(), String.valueOf(messageDetails.getMessage().getId()))
                .enqueue(new Callback<MessageDetailResponse>() {
                    @Override
                    public void onResponse(Call<MessageDetailResponse> call, Response<MessageDetailResponse> response) {
                        if (response.isSuccessful() && response.body() != null && response.body().getReplies() != null) {
                            lvReplies.setAdapter(new MessageReplyAdapter(InboxDetails.this, response.body().getReplies()));
                        } else {
                            // A missing body or a null replies list shows an empty thread instead
                            // of leaving the old adapter in place.
                            lvReplies.setAdapter(new MessageReplyAdapter(InboxDetails.this, new ArrayList<>()));
                        }
                    }

                    @Override
                    public void onFailure(Call<MessageDetailResponse> call, Throwable t) {
                        // On a transport failure any previous adapter stays in place and only a
                        // toast is shown.
                        Toast.makeText(InboxDetails.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void sendReply() {
        // The text is trimmed first, so input made only of spaces counts as empty and is rejected
        // before any request.
        String text = etReply.getText().toString().trim();
        if (!AppUtils.stringNotEmpty(text)) {
            etReply.setError(getString(R.string.field_empty));
            return;
        }
        PeltavioRestClient.getInstance().getApiService().sendReply(userId(), String.valueOf(messageDetails.getMessage().getId()), text)
                .enqueue(new Callback<SentMessageResponse>() {
                    @Override
                    public void onResponse(Call<SentMessageResponse> call, Response<SentMessageResponse> response) {
                        // Only a 2xx reply whose body says isOk clears the box; any other result
                        // keeps the typed text so the user can send it again.
                        if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                            etReply.setText("");
                            // Reloads the thread so the new reply appears as the server stored it.
                            loadReplies();
                        } else {
                            Toast.makeText(InboxDetails.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<SentMessageResponse> call, Throwable t) {
                        Toast.makeText(InboxDetails.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow, enabled in onCreate, closes this screen instead of navigating
        // to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

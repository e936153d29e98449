/*
 * onCreate loads the school's users from the local database and shows their names in a
 * multi-choice list in the same order. A list position is therefore also an index into users, and
 * both preselection and send rely on that. send checks the subject first, then the body, then that
 * at least one recipient is picked. Only when all pass does it post the message and wait for the
 * callback.
 */
package com.peltavio.chatScreen;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.peltavio.R;
import com.peltavio.databaseHelper.models.OtherUser;
import com.peltavio.messages.models.ComposeMessageRequest;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.SP;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Writes a new message: subject, body and the users it goes to (the school's users known
 * locally); Send posts it to V2Messages/sendMessage and closes the screen.
 */
public class ComposeNewMessage extends AppCompatActivity {

    private EditText etSubject, etMessage;
    private ListView lvUsers;
    /**
     * Same order as the list rows, so row i is users.get(i).
     */
    private List<OtherUser> users;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.compose_new_message);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        etSubject = findViewById(R.id.etSubject);
        etMessage = findViewById(R.id.etMessage);
        lvUsers = findViewById(R.id.lvUsers);
        // Passes the signed-in user's id from SP as text.
        users = AppUtils.databaseHandler.getAllUsers(String.valueOf(SP.USER_ID()));
        List<String> names = new ArrayList<>();
        for (OtherUser user : users) {
            names.add(user.getName());
        }
        lvUsers.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lvUsers.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        // A starter (AbsentStudentsActivity) may hand the recipients over as comma-joined "recipientId".
        List<String> recipients = Arrays.asList(String.valueOf(getIntent().getStringExtra("recipientId")).split(","));
        for (int i = 0; i < users.size(); i++) {
            // Each row is set, to false as well as true, so its state depends only on the
            // recipients.
            lvUsers.setItemChecked(i, recipients.contains(String.valueOf(users.get(i).getUserId())));
        }
        findViewById(R.id.btnSend).setOnClickListener(v -> send());
    }

    private void send() {
        List<Integer> userIds = new ArrayList<>();
        SparseBooleanArray checked = lvUsers.getCheckedItemPositions();
        for (int i = 0; i < users.size(); i++) {
            // Positions that were never touched read as false here.
            if (checked.get(i)) {
                userIds.add(users.get(i).getUserId());
            }
        }
        // Only the first failing check is reported; later fields are not checked until it passes.
        if (!AppUtils.stringNotEmpty(etSubject.getText().toString())) {
            etSubject.setError(getString(R.string.field_empty));
        } else if (!AppUtils.stringNotEmpty(etMessage.getText().toString())) {
            etMessage.setError(getString(R.string.field_empty));
        } else if (userIds.isEmpty()) {
            Toast.makeText(this, R.string.please_select_at_least_one_user, Toast.LENGTH_SHORT).show();
        } else {
            // Subject and body are trimmed only for sending; the fields keep what was typed.
            ComposeMessageRequest request = new ComposeMessageRequest((int) SP.USER_ID(), (int) SP.SCHOOL_ID(), SP.ACADEMIC_YEAR_ID(),
                    etSubject.getText().toString().trim(), etMessage.getText().toString().trim(), userIds);
            // Retrofit runs these callbacks on the main thread on Android, so showing toasts and
            // calling finish here is allowed.
            PeltavioRestClient.getInstance().getApiService().sendMessage(request).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // Success needs an HTTP 2xx status, a body, and isOk true in that body.
                    if (response.isSuccessful() && response.body() != null && response.body().get("isOk").getAsBoolean()) {
                        Toast.makeText(ComposeNewMessage.this, R.string.message_sent, Toast.LENGTH_SHORT).show();
                        // The screen closes only on success; otherwise the typed text stays for
                        // another try.
                        finish();
                    } else {
                        Toast.makeText(ComposeNewMessage.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // A network failure shows the same message as a rejected send.
                    Toast.makeText(ComposeNewMessage.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen, just as back does.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

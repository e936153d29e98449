/*
 * Loads the upcoming birthdays and lists each one as "name, date". A tap opens a dialog for a
 * wish, which is posted for that user and class section. School, academic year and user ids are
 * sent as strings. Both requests run asynchronously, and errors, empty lists and send results are
 * reported with short toasts.
 */
package com.peltavio.birthdays;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.R;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.utils.SP;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Birthdays (the feed's birthday shortcut): the users whose birthday is coming, from
 * getBirthdayList; tapping one asks for a wish and sends it through postBirthdayMessage.
 */
public class DisplayBirthdaysActivity extends AppCompatActivity {

    private ListView lvBirthdays;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.display_birthdays);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.upcoming_birthdays);
        }
        lvBirthdays = findViewById(R.id.lvBirthdays);
        // The list request carries the user id as well as the school and academic year, each
        // converted with String.valueOf.
        PeltavioRestClient.getInstance().getApiService().getBirthdayList(String.valueOf(SP.SCHOOL_ID()), String.valueOf(SP.ACADEMIC_YEAR_ID()),
                String.valueOf(SP.USER_ID())).enqueue(new Callback<BirthdayListResponse>() {
            @Override
            public void onResponse(Call<BirthdayListResponse> call, Response<BirthdayListResponse> response) {
                // A non-2xx reply or isOk false shows the generic error and leaves the list empty.
                if (!response.isSuccessful() || !response.body().isOk()) {
                    toast(getString(R.string.birthday_details_error));
                    return;
                }
                List<BirthdayListResponse.Birthday> birthdays = response.body().getBirthdays();
                // An empty list shows the server's message, then still sets an empty adapter.
                if (birthdays.isEmpty()) {
                    toast(response.body().getMessage());
                }
                List<String> rows = new ArrayList<>();
                for (BirthdayListResponse.Birthday birthday : birthdays) {
                    // Rows are built in the same order as birthdays, so a tapped position indexes
                    // straight back into that list.
                    rows.add(birthday.getName() + ", " + birthday.getBirthday());
                }
                lvBirthdays.setAdapter(new ArrayAdapter<>(DisplayBirthdaysActivity.this, R.layout.upcoming_birthday_list_item, rows));
                lvBirthdays.setOnItemClickListener((parent, view, position, id) -> askForWish(birthdays.get(position)));
            }

            @Override
            public void onFailure(Call<BirthdayListResponse> call, Throwable t) {
                toast(getString(R.string.birthday_details_error));
            }
        });
    }

    private void askForWish(BirthdayListResponse.Birthday birthday) {
        EditText message = new EditText(this);
        message.setId(R.id.editBirthdayMessage);
        message.setHint(R.string.birthday_message);
        // The text is trimmed before sendWish, so a wish of only spaces counts as empty.
        new AlertDialog.Builder(this).setTitle(birthday.getName()).setView(message)
                .setPositiveButton(R.string.send, (dialog, which) -> sendWish(birthday, message.getText().toString().trim()))
                .setNegativeButton(R.string.cancel, null).show();
    }

    private void sendWish(BirthdayListResponse.Birthday birthday, String message) {
        // Empty wishes are refused here, and no request is made.
        if (message.isEmpty()) {
            toast(getString(R.string.empty_birthday_message));
            return;
        }
        // Arguments in order: school, academic year, the birthday user's id, the sender's user id,
        // the wish text and the birthday user's class section.
        PeltavioRestClient.getInstance().getApiService().postBirthdayMessage(String.valueOf(SP.SCHOOL_ID()), String.valueOf(SP.ACADEMIC_YEAR_ID()),
                birthday.getUserId(), String.valueOf(SP.USER_ID()), message, birthday.getClassSectionId()).enqueue(new Callback<BirthdayPostingResponse>() {
            @Override
            public void onResponse(Call<BirthdayPostingResponse> call, Response<BirthdayPostingResponse> response) {
                // On a 2xx reply the server's own message is shown; any other status shows the
                // local failure text.
                toast(response.isSuccessful() ? response.body().getMessage() : getString(R.string.birthday_wish_sent_failure));
            }

            @Override
            public void onFailure(Call<BirthdayPostingResponse> call, Throwable t) {
                toast(getString(R.string.birthday_wish_sent_failure));
            }
        });
    }

    private void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}

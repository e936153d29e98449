/*
 * Lists the books held in the shared static list AppUtils.booksAddedToQueue and uploads them.
 * onCreate binds a ListView to that list and wires the upload button. uploadBooks copies the list
 * into an UploadBooks body, adds the school id from shared preferences, and posts it through
 * PeltavioLibraryClient. Only a reply whose isOk is true clears the queue and closes the screen;
 * any other outcome leaves the queue untouched so the upload can be tried again.
 */
package com.peltavio.library.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.R;
import com.peltavio.library.models.request.ListOfBooks;
import com.peltavio.library.models.request.UploadBooks;
import com.peltavio.library.models.response.core.UploadBooksResponse;
import com.peltavio.library.retrofit.PeltavioLibraryClient;
import com.peltavio.utils.AppUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The library's upload queue (AppUtils.booksAddedToQueue): lists the queued books and sends them to the server. */
public class SelectedBooksActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selected_books);
        ListView lvSelectedBooks = findViewById(R.id.lvSelectedBooks);
        // The adapter is given the shared list itself, not a copy, so clearing it after a
        // successful upload affects the same list these rows come from.
        lvSelectedBooks.setAdapter(new ArrayAdapter<ListOfBooks>(this, R.layout.books_added_list_item, AppUtils.booksAddedToQueue) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused when the ListView offers one, and a new row is inflated
                // only when convertView is null.
                View row = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.books_added_list_item, parent, false);
                // Each row shows the name, the first author and the total copy count; the author
                // comes from index 0, so every queued book needs at least one entry in its authors
                // list.
                ListOfBooks book = getItem(position);
                ((TextView) row.findViewById(R.id.txtBookName)).setText(book.getBookName());
                ((TextView) row.findViewById(R.id.txtAuthor)).setText(book.getAuthorsNameList().get(0));
                ((TextView) row.findViewById(R.id.txtCopies)).setText(String.valueOf(book.getTotalNoOfCopies()));
                return row;
            }
        });
        findViewById(R.id.btnUploadBooks).setOnClickListener(v -> uploadBooks());
    }

    private void uploadBooks() {
        UploadBooks uploadBooks = new UploadBooks();
        // The school id is read as a string from preferences, with "" when the key is absent, and
        // is passed on unchanged as UploadBooks takes a String.
        uploadBooks.setSchoolId(AppUtils.sharedpreferences.getString("schoolId", ""));
        // Sends a copy of the queue, so the request body stays the same even if the shared list
        // changes while the call is in flight.
        uploadBooks.setListOfBooks(new ArrayList<>(AppUtils.booksAddedToQueue));
        PeltavioLibraryClient.getInstance().getApiService().sendBooksData(uploadBooks).enqueue(new Callback<UploadBooksResponse>() {
            @Override
            public void onResponse(Call<UploadBooksResponse> call, Response<UploadBooksResponse> response) {
                // Requires both a 2xx status and a parsed body. The server's message is then shown
                // whether isOk is true or false; other replies and network failures get the
                // generic error toast.
                if (response.isSuccessful() && response.body() != null) {
                    Toast.makeText(SelectedBooksActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    if (response.body().isOk()) {
                        // The queue is cleared before finish, so reopening this screen after a
                        // successful upload shows an empty list.
                        AppUtils.booksAddedToQueue.clear();
                        finish();
                    }
                } else {
                    Toast.makeText(SelectedBooksActivity.this, R.string.oops_something_went_wrong, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UploadBooksResponse> call, Throwable t) {
                Toast.makeText(SelectedBooksActivity.this, R.string.oops_something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

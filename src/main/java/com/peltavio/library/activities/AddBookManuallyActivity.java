/*
 * Collects a book's details from a form, checks them, and adds the book to the shared queue
 * AppUtils.booksAddedToQueue before closing the screen. Shelves arrive in the launching intent's
 * "shelves" extra and fill a single-choice spinner whose selection sets selectedShelfId. Tags are
 * fetched from the library API with the stored schoolId and fill a multi-select spinner, whose
 * listener callback replaces selectedTagsList. The post menu item runs setChecksOnEntryFields,
 * then createBookObject, and then either merges copy counts into a matching queued book or appends
 * the new one. A progress dialog, built once and reused, covers the screen while tags load.
 */
package com.peltavio.library.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.isapanah.awesomespinner.AwesomeSpinner;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.library.models.request.ListOfBooks;
import com.peltavio.library.models.response.core.BookTagsResponse;
import com.peltavio.library.models.response.core.SelectShelfResponse;
import com.peltavio.library.retrofit.PeltavioLibraryClient;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.FirebaseEvent;
import com.peltavio.utils.MultiSelectSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @desc : Class used to enter the details of a book manually and add it to the queue of books.
 */
public class AddBookManuallyActivity extends AppCompatActivity implements MultiSelectSpinner.OnMultipleItemsSelectedListener {
    /**
     * Form inputs read by setChecksOnEntryFields and createBookObject. Only name, author,
     * publisher and the three copy counts are required; summary, pages, edition, price, ISBN and
     * image may be left blank.
     */
    private EditText editBookName, editAuthor, editSummary, editPublisher, editPages, editCopies, editEdition, editPrice, editIsbn, editImage,
            editReadableCopies, editIssuableCopies;
    private AwesomeSpinner spinnerShelves;
    private MultiSelectSpinner spinnerTags;
    /**
     * Shelves passed in by the caller. Their order matches shelvesNames, so a spinner position
     * maps straight back to a shelf here.
     */
    private List<SelectShelfResponse.ResponseObject> shelvesList;
    /**
     * tagNames follows listOfTags in the same order. selectedTagsList holds the tag names chosen
     * in spinnerTags and becomes the book's tag list.
     */
    private List<String> tagNames, shelvesNames, selectedTagsList;
    private ArrayAdapter<String> shelvesAdapter;
    /**
     * Zero means no shelf has been chosen yet, and validation refuses to post while it stays 0.
     */
    private int selectedShelfId;
    private List<BookTagsResponse.ResponseObject> listOfTags;
    /**
     * Last book built by createBookObject. The duplicate check in onOptionsItemSelected compares
     * queued books against it.
     */
    private ListOfBooks listOfBooks;
    /**
     * Created on the first showProgress call and kept for later calls.
     */
    private Dialog pdProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_book_manually);
        AppUtils.showSystemBar(this, findViewById(R.id.llMain));
        editBookName = (EditText) findViewById(R.id.editBookName);
        editAuthor = (EditText) findViewById(R.id.editAuthor);
        editSummary = (EditText) findViewById(R.id.editSummary);
        editPublisher = (EditText) findViewById(R.id.editPublisher);
        editPages = (EditText) findViewById(R.id.editPages);
        editCopies = (EditText) findViewById(R.id.editCopies);
        editEdition = (EditText) findViewById(R.id.editEdition);
        editPrice = (EditText) findViewById(R.id.editPrice);
        editIsbn = (EditText) findViewById(R.id.editIsbn);
        editImage = (EditText) findViewById(R.id.editImage);
        editReadableCopies = (EditText) findViewById(R.id.editReadableCopies);
        editIssuableCopies = (EditText) findViewById(R.id.editIssuableCopies);
        spinnerShelves = findViewById(R.id.spinnerShelves);
        spinnerTags = (MultiSelectSpinner) findViewById(R.id.spinnerTags);
        shelvesList = new ArrayList<>();
        tagNames = new ArrayList<>();
        shelvesNames = new ArrayList<>();
        selectedShelfId = 0;
        listOfTags = new ArrayList<>();
        selectedTagsList = new ArrayList<>();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.enter_book_details));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true); // show back button
        }
        if (getIntent() != null) {
            // Unchecked cast: the extra is expected to be a serializable list of shelves. It
            // replaces the empty list created above.
            shelvesList = (List<SelectShelfResponse.ResponseObject>) getIntent().getSerializableExtra("shelves");
        }
        // Builds display names in shelf order. For example, shelves [A (id 3), B (id 7)] give
        // names ["A", "B"], and choosing position 1 sets selectedShelfId to 7.
        for (SelectShelfResponse.ResponseObject iterator : shelvesList) {
            shelvesNames.add(iterator.getName());
        }
        shelvesAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, shelvesNames);
        spinnerShelves.setAdapter(shelvesAdapter);
        spinnerShelves.setOnSpinnerItemClickListener(new AwesomeSpinner.onSpinnerItemClickListener<String>() {
            @Override
            public void onItemSelected(int position, String itemAtPosition) {
                // The position indexes shelvesList directly, because shelvesNames was built from
                // it in the same order.
                selectedShelfId = shelvesList.get(position).getId();
            }
        });
        // Tags are fetched only when a network is available. Otherwise the tag spinner stays empty
        // and the book is queued with whatever selectedTagsList holds.
        if (AppUtils.isNetworkAvailable(this))
            getBookTags();
        else
            Toast.makeText(this, App.getContext().getResources().getString(R.string.please_check_your_internet_connectivity), Toast.LENGTH_SHORT).show();
        logEventToFirebase();
    }

    private void logEventToFirebase() {
        // Stores the analytics instance in a static field on FirebaseEvent, which is then passed
        // to sendLogToFirebase with this class's simple name and the "ScreenView" label.
        FirebaseEvent.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        FirebaseEvent.sendLogToFirebase(FirebaseEvent.firebaseAnalytics, this, getClass().getSimpleName(), "ScreenView");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen without saving anything. post_button checks the form and queues
        // the book.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.post_button:
                if (setChecksOnEntryFields()) {
                    ListOfBooks currentBook = createBookObject();
                    // index tracks the loop position so that a matching queue entry can be updated
                    // in place.
                    int index = 0;
                    boolean alreadyQueued = false;
                    for (ListOfBooks iterator : AppUtils.booksAddedToQueue) {
                        // A book counts as already queued when its name, first author and
                        // publisher are all equal (case-sensitive). listOfBooks is the same object
                        // as currentBook here, because createBookObject stores it in that field.
                        // For example, a queued entry with 5 total, 2 issuable and 3 readable
                        // copies, plus a new entry with 4, 1 and 2, becomes 9, 3 and 5.
                        if (iterator.getBookName().equals(listOfBooks.getBookName()) &&
                                iterator.getAuthorsNameList().get(0).equals(listOfBooks.getAuthorsNameList().get(0)) &&
                                iterator.getPublisherName().equals(listOfBooks.getPublisherName())) {
                            // If same book is added once again to queue, then all copy counts are added.
                            AppUtils.booksAddedToQueue.get(index).setTotalNoOfCopies(
                                    currentBook.getTotalNoOfCopies() + AppUtils.booksAddedToQueue.get(index).getTotalNoOfCopies());
                            AppUtils.booksAddedToQueue.get(index).setNoOfIssuableCopies(
                                    currentBook.getNoOfIssuableCopies() + AppUtils.booksAddedToQueue.get(index).getNoOfIssuableCopies());
                            AppUtils.booksAddedToQueue.get(index).setNoOfReadableCopies(
                                    currentBook.getNoOfReadableCopies() + AppUtils.booksAddedToQueue.get(index).getNoOfReadableCopies());
                            alreadyQueued = true;
                            // Stops at the first match, so at most one queued entry is changed.
                            break;
                        }
                        index++;
                    }
                    // Only a book with no match is appended. In either case the screen closes.
                    if (!alreadyQueued)
                        AppUtils.booksAddedToQueue.add(currentBook);
                    finish();
                }
                // Returns true even when validation fails. The menu event is consumed and the
                // screen stays open with the toast showing.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * @desc Function used to show progress dialog.
     */
    public void showProgress() {
        // The dialog is built once and made non-cancelable, so the user cannot dismiss it while
        // the tag request is running.
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(this, this);
            pdProgress.setCancelable(false);
        }
        pdProgress.show();
    }

    /**
     * @desc Function used to hide progress dialog.
     */
    public void hideProgress() {
        // The checks avoid dismissing a dialog that was never created or is already hidden.
        if (pdProgress != null && pdProgress.isShowing())
            pdProgress.dismiss();
    }

    /**
     * @desc : Function used to fetch list of book tags.
     */
    private void getBookTags() {
        // Progress is shown before the asynchronous request, and both callbacks hide it again.
        showProgress();
        Call<BookTagsResponse> call = PeltavioLibraryClient.getInstance().getApiService().
                getBookTags(AppUtils.sharedpreferences.getString("schoolId", ""));
        call.enqueue(new Callback<BookTagsResponse>() {
            @Override
            public void onResponse(Call<BookTagsResponse> call, Response<BookTagsResponse> response) {
                // Needs an HTTP success, a non-null body and the body's isOk flag. Anything else
                // shows the fetch-error toast.
                if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                    // addAll appends to listOfTags, and tagNames is filled in the same order, so
                    // spinner indices line up with listOfTags.
                    listOfTags.addAll(response.body().getResponseObject());
                    for (int i = 0; i < listOfTags.size(); i++) {
                        tagNames.add(listOfTags.get(i).getName());
                    }
                    // Items are set first, then the none option is turned off and the first tag is
                    // preselected. The listener is attached last.
                    spinnerTags.setItems(tagNames.toArray(new String[tagNames.size()]));
                    spinnerTags.hasNoneOption(false);
                    spinnerTags.setSelection(new int[]{0});
                    spinnerTags.setListener(AddBookManuallyActivity.this);
                } else {
                    Toast.makeText(AddBookManuallyActivity.this, App.getContext().getResources().getString(R.string.error_fetching_book_tags_please_try_again),
                            Toast.LENGTH_SHORT).show();
                }
                hideProgress();
            }

            @Override
            public void onFailure(Call<BookTagsResponse> call, Throwable t) {
                hideProgress();
                Toast.makeText(AddBookManuallyActivity.this, App.getContext().getResources().getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Called by MultiSelectSpinner with the currently chosen names. A fresh list replaces the old
     * one instead of adding to it.
     */
    @Override
    public void selectedStrings(List<String> strings) {
        selectedTagsList = new ArrayList<>();
        selectedTagsList.addAll(strings);
    }

    @Override
    public void selectedIndices(List<Integer> indices) {

    }

    /**
     * @desc : This function contains validation corresponding to editText fields of this screen.
     */
    private boolean setChecksOnEntryFields() {
        // Checks run in order and stop at the first failure, showing one toast and returning
        // false. An empty string means a required field is missing; whitespace-only text passes.
        if (editBookName.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(AddBookManuallyActivity.this, App.getContext().getResources().getString(R.string.please_enter_the_name_of_the_book), Toast.LENGTH_SHORT).show();
            return false;
        } else if (editAuthor.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(AddBookManuallyActivity.this, App.getContext().getResources().getString(R.string.please_enter_the_author_of_the_book), Toast.LENGTH_SHORT).show();
            return false;
        } else if (editPublisher.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(AddBookManuallyActivity.this, App.getContext().getResources().getString(R.string.please_enter_the_publisher_of_the_book), Toast.LENGTH_SHORT).show();
            return false;
        } else if (editCopies.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(AddBookManuallyActivity.this, App.getContext().getResources().getString(R.string.please_enter_the_number_of_the_copies_of_this_book), Toast.LENGTH_SHORT).show();
            return false;
        } else if (editReadableCopies.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(AddBookManuallyActivity.this, App.getContext().getResources().getString(
                    R.string.please_enter_the_number_of_readable_copies_of_this_book), Toast.LENGTH_SHORT).show();
            return false;
        } else if (editIssuableCopies.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(AddBookManuallyActivity.this, App.getContext().getResources().getString(
                    R.string.please_enter_the_number_of_issuable_copies_of_this_book), Toast.LENGTH_SHORT).show();
            return false;
        } else if (selectedShelfId == 0) {
            Toast.makeText(
                    AddBookManuallyActivity.this, App.getContext().getResources().getString(R.string.please_select_the_appropriate_shelf_for_this_book),
                    Toast.LENGTH_SHORT).show();
            return false;
        } else if (Integer.parseInt(editCopies.getText().toString()) < Integer.parseInt(editIssuableCopies.getText().toString()) +
                Integer.parseInt(editReadableCopies.getText().toString())) {
            Toast.makeText(AddBookManuallyActivity.this, App.getContext().getResources().getString(
                    R.string.total_number_of_copies_cannot_be_less_than_the_sum_of_readable_and_issuable_copies), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuinflater = getMenuInflater();
        // The gallery_post menu supplies the post_button item handled in onOptionsItemSelected.
        menuinflater.inflate(R.menu.gallery_post, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * @desc Function used to create object of book which has to be added in list of books.
     * @return request format for {@link ListOfBooks}.
     */
    private ListOfBooks createBookObject() {
        // Each call replaces the listOfBooks field, which the duplicate check then reads.
        listOfBooks = new ListOfBooks();
        listOfBooks.setBookName(editBookName.getText().toString());
        listOfBooks.setShelfId(selectedShelfId);
        listOfBooks.setTotalNoOfCopies(Integer.parseInt(editCopies.getText().toString()));
        listOfBooks.setSummary(editSummary.getText().toString());
        // The single author field becomes a one-element list. The duplicate check compares element
        // 0.
        listOfBooks.setAuthorsNameList(Arrays.asList(editAuthor.getText().toString()));
        // Stores the current selectedTagsList object itself. A later selectedStrings call swaps in
        // a new list and does not change this one.
        listOfBooks.setBookTagsList(selectedTagsList);
        listOfBooks.setEbook(0);
        listOfBooks.setEdition(editEdition.getText().toString());
        listOfBooks.setIsbn(editIsbn.getText().toString());
        listOfBooks.setImage(editImage.getText().toString());
        listOfBooks.setNoOfIssuableCopies(Integer.parseInt(editIssuableCopies.getText().toString()));
        // Price is optional: blank gives 0.0, and anything else is parsed as a float.
        if (editPrice.getText().toString().equalsIgnoreCase(""))
            listOfBooks.setPrice((float) 0.0);
        else
            listOfBooks.setPrice(Float.parseFloat(editPrice.getText().toString()));
        listOfBooks.setPublisherName(editPublisher.getText().toString());
        listOfBooks.setNoOfReadableCopies(Integer.parseInt(editReadableCopies.getText().toString()));
        // Page count is optional: blank gives 0, and anything else is parsed as an int.
        if (editPages.getText().toString().equalsIgnoreCase(""))
            listOfBooks.setNoOfPages(0);
        else
            listOfBooks.setNoOfPages(Integer.parseInt(editPages.getText().toString()));
        return listOfBooks;
    }
}

/*
 * Lets a user add books to a shared upload queue by scanning a barcode, or by typing an ISBN, and
 * then confirming the looked-up details with copy counts and a shelf. On start it fetches the
 * school's shelves into two parallel lists, one of records and one of names. A scanned or typed
 * code first goes to the book lookup with an "isbn:" prefix, then once more as the bare code if
 * nothing is found. The first match opens a dialog that validates the counts and builds a
 * ListOfBooks. That entry is then appended to, or merged into, AppUtils.booksAddedToQueue, and the
 * toolbar badge shows the queue size. Scanning is paused while a lookup runs and is resumed when
 * the lookup misses or the dialog's OK button is pressed.
 */
package com.peltavio.library.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.gms.vision.barcode.Barcode;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.library.barcodeLibrary.BarcodeReader;
import com.peltavio.library.models.request.ListOfBooks;
import com.peltavio.library.models.response.core.BookApiResponse;
import com.peltavio.library.models.response.core.SelectShelfResponse;
import com.peltavio.library.retrofit.BookApiClient;
import com.peltavio.library.retrofit.PeltavioLibraryClient;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.FirebaseEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives scanner callbacks from the BarcodeReader fragment declared in the layout; only
 * onScanned and onCameraPermissionDenied act on them.
 */
public class AddBookActivity extends AppCompatActivity implements BarcodeReader.BarcodeReaderListener {

    /**
     * Created lazily by showProgress and reused for every request, so a single dialog serves both
     * the shelf load and the book lookups.
     */
    private Dialog pdProgress;
    TextView txtBookName, txtAuthor, txtPhoneNumber, txtReturnDate;
    EditText editCopies, editIssuableCopies;
    Spinner spinnerShelves;
    /**
     * Holds the shelf names in the same order as shelvesList, so a spinner position indexes both
     * lists. It starts empty and is replaced only when getShelfDetails succeeds.
     */
    List<String> shelfNames;
    ImageView imgLibraryImage;
    AppCompatButton btnBookOk, btnFlash, btnAddManually, btnSubmitIsbn;
    private BarcodeReader barcodeReader;
    /**
     * Rebuilt on every showDialog call; the instance is queued as it is, so it must not be reused
     * for another book once added.
     */
    ListOfBooks listOfBooks;
    Button btnNotificationCount;
    /**
     * The number drawn on the toolbar badge; onCreateOptionsMenu reads it each time the menu is
     * rebuilt.
     */
    int booksCount = 0;
    /**
     * Stays null until the shelf request succeeds, and is also what gets passed to the manual-add
     * screen.
     */
    private List<SelectShelfResponse.ResponseObject> shelvesList;
    /**
     * Zero means no shelf has been chosen; the OK handler refuses to queue a book while it is
     * zero.
     */
    int selectedShelfId;
    AppCompatEditText editEnterISBN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_book_activity);
        AppUtils.showSystemBar(this, this.findViewById(R.id.llMain));
        AppUtils.showMarginBar(this,this.findViewById(R.id.llMain));
        // The scanner is a fragment already declared in add_book_activity, so it is looked up
        // rather than created here.
        barcodeReader = (BarcodeReader) getSupportFragmentManager().findFragmentById(R.id.barcode_fragment);
        btnFlash = findViewById(R.id.btnFlash);
        btnAddManually = findViewById(R.id.btnAddManually);
        editEnterISBN = findViewById(R.id.editEnterISBN);
        btnSubmitIsbn = findViewById(R.id.btnSubmitIsbn);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.add_books));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        shelfNames = new ArrayList<>();
        selectedShelfId = 0;

        // The flash state is inferred from the button's own text. Text containing "On" turns the
        // light on and relabels the button with turn_flash_off; text containing "Off" does the
        // reverse.
        btnFlash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btnFlash.getText().toString().contains("On")) {
                    btnFlash.setText(App.getContext().getResources().getString(R.string.turn_flash_off));
                    btnFlash.setBackgroundColor(Color.parseColor("#55B114"));
                    turnFlashLightOn();
                } else if (btnFlash.getText().toString().contains("Off")) {
                    btnFlash.setText(App.getContext().getResources().getString(R.string.turn_flash_on));
                    btnFlash.setBackgroundColor(Color.parseColor("#454443"));
                    turnFlashLightOff();
                }

            }
        });

        // The submit button is hidden until the ISBN field has text; the TextWatcher below toggles
        // it on every edit.
        btnSubmitIsbn.setVisibility(View.INVISIBLE);

        btnSubmitIsbn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked, so any non-empty text is sent to the lookup
                // unchanged.
                if (editEnterISBN.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(AddBookActivity.this, App.getContext().getResources().getString(R.string.please_enter_a_valid_isbn_number), Toast.LENGTH_SHORT).show();
                } else {
                    if (AppUtils.isNetworkAvailable(AddBookActivity.this)) {
                        getBookDetails(editEnterISBN.getText().toString());
                    } else {
                        Toast.makeText(AddBookActivity.this, App.getContext().getResources().getString(R.string.please_check_your_internet_connectivity), Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

        btnAddManually.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddBookActivity.this, AddBookManuallyActivity.class);
                Bundle bundle = new Bundle();
                // shelvesList is passed as a Serializable extra and is null if the shelf request
                // has not yet succeeded.
                bundle.putSerializable("shelves", (Serializable) shelvesList);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        editEnterISBN.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Visibility follows the current length: one character shows the button and
                // clearing the field hides it again.
                if (charSequence.toString().length() > 0)
                    btnSubmitIsbn.setVisibility(View.VISIBLE);
                else
                    btnSubmitIsbn.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Shelves are needed before any book can be confirmed, because the dialog's spinner is
        // filled from shelfNames when it opens.
        if (AppUtils.isNetworkAvailable(AddBookActivity.this)) {
            getShelfDetails();
        } else {
            Toast.makeText(AddBookActivity.this, App.getContext().getResources().getString(R.string.please_check_your_internet_connectivity), Toast.LENGTH_SHORT).show();
        }
        logEventToFirebase();
    }

    private void logEventToFirebase() {
        // Stores the analytics instance in FirebaseEvent's static field before logging a
        // ScreenView event under this class's simple name.
        FirebaseEvent.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        FirebaseEvent.sendLogToFirebase(FirebaseEvent.firebaseAnalytics, this, this.getClass().getSimpleName(), "ScreenView");
    }

    @Override
    public void onScanned(Barcode barcode) {
        // Scanning is paused so the same code is not reported again while its lookup is in flight.
        barcodeReader.playBeep();
        barcodeReader.pauseScanning();

        // The lookup and its toasts are started through runOnUiThread, so they begin on the main
        // thread whichever thread delivered the scan.
        runOnUiThread(new Runnable() {
            public void run() {
                if (AppUtils.isNetworkAvailable(AddBookActivity.this)) {
                    getBookDetails(barcode.displayValue);
                } else {
                    Toast.makeText(AddBookActivity.this, App.getContext().getResources().getString(R.string.please_check_your_internet_connectivity), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onScannedMultiple(List<Barcode> barcodes) {

    }

    @Override
    public void onBitmapScanned(SparseArray<Barcode> sparseArray) {

    }

    @Override
    public void onScanError(String errorMessage) {

    }

    /**
     * Without camera permission the scanner cannot work, but the typed-ISBN and manual-add paths
     * stay usable.
     */
    @Override
    public void onCameraPermissionDenied() {
        Toast.makeText(getApplicationContext(), App.getContext().getResources().getString(R.string.please_provide_permission_to_the_application_to_use_your_phone_camera), Toast.LENGTH_LONG).show();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Reuses the one lazily built dialog. It is made non-cancelable so the user cannot dismiss it
     * while a request is pending.
     */
    public void showProgress() {
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(this, this);
            pdProgress.setCancelable(false);
        }
        pdProgress.show();
    }

    public void hideProgress() {
        // Dismisses only while the dialog is showing and the activity is not finishing, because
        // callbacks can arrive after the user has left.
        if (pdProgress != null && pdProgress.isShowing() && !isFinishing()) {
            pdProgress.dismiss();
        }
    }


    /**
     * First lookup attempt: the code is sent with an "isbn:" prefix, and only the first returned
     * item is used.
     */
    private void getBookDetails(final String isbn) {
        showProgress();
        BookApiClient.getInstance().getApiService().getBookDetail("isbn:" + isbn).enqueue(new Callback<BookApiResponse>() {
            @Override
            public void onResponse(Call<BookApiResponse> call, Response<BookApiResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getTotalItems() > 0) {
                    if (response.body().getItems() != null) {
                        // Resets the shelf choice so a shelf picked for the previous book is not
                        // carried over into this dialog.
                        selectedShelfId = 0;
                        showDialog(AddBookActivity.this, response.body().getItems().get(0), isbn);
                    }
                } else {
                    // A miss retries with the bare code, which resumes scanning if it also misses.
                    // For example, "9780000000000" is first sent as "isbn:9780000000000" and then
                    // as "9780000000000".
                    hideProgress();
                    stillTryingToGetBookDetails(isbn);
                    return;
                }
                hideProgress();
            }

            @Override
            public void onFailure(Call<BookApiResponse> call, Throwable t) {
                hideProgress();
                // A transport failure shows a toast and resumes scanning.
                barcodeReader.resumeScanning();
                Toast.makeText(AddBookActivity.this, App.getContext().getResources().getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Builds a fresh dialog for one looked-up item. It shows the title, first author, publisher
     * with date, page count and thumbnail, then collects the total copies, issuable copies and a
     * shelf.
     */
    public void showDialog(Activity activity, BookApiResponse.Items items, final String isbn) {
        listOfBooks = new ListOfBooks();
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                barcodeReader.resumeScanning();
            }
        });
        dialog.setContentView(R.layout.book_detail_layout);
        txtBookName = dialog.findViewById(R.id.txtBookName);
        txtAuthor = dialog.findViewById(R.id.txtAuthor);
        txtPhoneNumber = dialog.findViewById(R.id.txtPhoneNumber);
        imgLibraryImage = dialog.findViewById(R.id.imgLibraryImage);
        txtReturnDate = dialog.findViewById(R.id.txtReturnDate);
        editCopies = dialog.findViewById(R.id.editCopies);
        editIssuableCopies = dialog.findViewById(R.id.editIssuableCopies);
        spinnerShelves = dialog.findViewById(R.id.spinnerShelves);
        btnBookOk = dialog.findViewById(R.id.btnBookOk);

        // The adapter is built from whatever shelfNames holds right now; if the shelves have not
        // loaded yet, the spinner is empty.
        ArrayAdapter objectsAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, shelfNames);
        objectsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerShelves.setAdapter(objectsAdapter);

        spinnerShelves.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {

                // Relies on shelvesList and shelfNames having been built in the same order in
                // getShelfDetails, so the spinner position maps to the right shelf id.
                selectedShelfId = shelvesList.get(pos).getId();
                spinnerShelves.setSelection(pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }

        });

        if (items.getVolumeInfo().getTitle() != null) {
            txtBookName.setText(items.getVolumeInfo().getTitle());
        }

        // Only the first author is displayed, and only when it is non-empty.
        if (items.getVolumeInfo().getAuthors() != null && items.getVolumeInfo().getAuthors().size() > 0 && AppUtils.stringNotEmpty(items.getVolumeInfo().getAuthors().get(0))) {
            txtAuthor.setText(items.getVolumeInfo().getAuthors().get(0));
        }

        if (items.getVolumeInfo().getPublisher() != null && items.getVolumeInfo().getPublishedDate() != null) {
            // Publisher and published date are joined as "publisher, date" into txtPhoneNumber,
            // and only when both are present.
            txtPhoneNumber.setText(items.getVolumeInfo().getPublisher() + ", " +
                    items.getVolumeInfo().getPublishedDate());
        }
        // The page count is shown in txtReturnDate; a missing count shows as 0.
        txtReturnDate.setText(String.valueOf(items.getVolumeInfo().getPageCount()));
        // Falls back to the bundled noimage drawable when there is no thumbnail link.
        if (items.getVolumeInfo().getImageLinks() != null && AppUtils.stringNotEmpty(items.getVolumeInfo().getImageLinks().getSmallThumbnail()))
            Picasso.get().load(items.getVolumeInfo().getImageLinks().getSmallThumbnail()).into(imgLibraryImage);
        else
            Picasso.get().load(R.drawable.noimage).into(imgLibraryImage);
        btnBookOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scanning resumes only once the book is queued and the dialog is dismissed.

                // Validation order: total copies, then issuable copies, then shelf, then the
                // issuable-versus-total comparison.
                if (editCopies.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(AddBookActivity.this, App.getContext().getResources().getString(R.string.number_of_copies_cannot_be_left_empty), Toast.LENGTH_SHORT).show();
                } else if (editIssuableCopies.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(AddBookActivity.this, App.getContext().getResources().getString(R.string.number_of_issuable_copies_field_cannot_be_left_empty), Toast.LENGTH_SHORT).show();
                } else if (selectedShelfId == 0) {
                    Toast.makeText(AddBookActivity.this,
                            App.getContext().getResources().getString(R.string.please_select_the_relevant_shelf_for_the_book), Toast.LENGTH_SHORT).show();
                } else {
                    // Issuable copies may equal the total but not exceed it, which keeps the
                    // readable count computed below from going negative.
                    if (Integer.parseInt(editIssuableCopies.getText().toString()) <= Integer.parseInt(editCopies.getText().toString())) {
                        if (items.getVolumeInfo() != null && items.getVolumeInfo().getTitle() != null) {
                            listOfBooks.setBookName(items.getVolumeInfo().getTitle());
                        }
                        if (items.getVolumeInfo() != null && items.getVolumeInfo().getAuthors() != null && items.getVolumeInfo().getAuthors().size() > 0) {
                            listOfBooks.setAuthorsNameList(items.getVolumeInfo().getAuthors());
                        } else {
                            // A missing author list or category list becomes a single-item list
                            // holding the not_available string.
                            listOfBooks.setAuthorsNameList(addDefaultValue());
                        }
                        if (items.getVolumeInfo() != null && items.getVolumeInfo().getCategories() != null) {
                            listOfBooks.setBookTagsList(items.getVolumeInfo().getCategories());
                        } else {
                            listOfBooks.setBookTagsList(addDefaultValue());
                        }
                        // These fields have no source in the lookup result, so they are given
                        // fixed values.
                        listOfBooks.setEbook(0);
                        listOfBooks.setEdition("");
                        listOfBooks.setIsbn(isbn);
                        if (items.getVolumeInfo() != null && items.getVolumeInfo().getImageLinks() != null
                                && items.getVolumeInfo().getImageLinks().getSmallThumbnail() != null) {
                            listOfBooks.setImage(items.getVolumeInfo().getImageLinks().getSmallThumbnail());
                        }
                        listOfBooks.setNoOfIssuableCopies(Integer.parseInt(editIssuableCopies.getText().toString()));
                        // Readable copies are the total minus the issuable ones. For example, 5
                        // copies with 2 issuable gives 3 readable.
                        listOfBooks.setNoOfReadableCopies(Integer.parseInt(editCopies.getText().toString()) - Integer.parseInt(editIssuableCopies.getText().toString()));
                        // A page count of 0 is treated as absent and left unset.
                        if (items.getVolumeInfo() != null && items.getVolumeInfo().getPageCount() != 0) {
                            listOfBooks.setNoOfPages(items.getVolumeInfo().getPageCount());
                        }
                        listOfBooks.setPrice(0);
                        if (items.getVolumeInfo() != null && items.getVolumeInfo().getPublisher() != null) {
                            listOfBooks.setPublisherName(items.getVolumeInfo().getPublisher());
                        }
                        if (items.getVolumeInfo() != null && items.getVolumeInfo().getDescription() != null) {
                            listOfBooks.setSummary(items.getVolumeInfo().getDescription());
                        }
                        listOfBooks.setTotalNoOfCopies(Integer.parseInt(editCopies.getText().toString()));
                        listOfBooks.setShelfId(selectedShelfId);
                        // i tracks the index of the matching queued entry. Because the loop breaks
                        // on a match, i still points at that entry afterwards.
                        int i = 0;
                        boolean bookAlreadyAvailableInQueue = false;
                        for (ListOfBooks booksAddedToQueue : AppUtils.booksAddedToQueue) {
                            // A book counts as already queued when its title, first author and
                            // publisher all equal those of a queued entry; the ISBN is not
                            // compared.
                            if (TextUtils.equals(booksAddedToQueue.getBookName(), listOfBooks.getBookName())
                                    && booksAddedToQueue.getAuthorsNameList().get(0).equals(listOfBooks.getAuthorsNameList().get(0))
                                    && TextUtils.equals(booksAddedToQueue.getPublisherName(), listOfBooks.getPublisherName())) {
                                bookAlreadyAvailableInQueue = true;
                                break;
                            }
                            i = i + 1;
                        }

                        if (!bookAlreadyAvailableInQueue) {
                            AppUtils.booksAddedToQueue.add(listOfBooks);
                        } else {
                            // Merging adds the new counts to the queued ones. For example, a
                            // queued 5/2/3 (total/issuable/readable) plus a new 3/1/2 becomes
                            // 8/3/5.
                            AppUtils.booksAddedToQueue.get(i).setTotalNoOfCopies(listOfBooks.getTotalNoOfCopies() + AppUtils.booksAddedToQueue.get(i).getTotalNoOfCopies());
                            AppUtils.booksAddedToQueue.get(i).setNoOfIssuableCopies(listOfBooks.getNoOfIssuableCopies() + AppUtils.booksAddedToQueue.get(i).getNoOfIssuableCopies());
                            AppUtils.booksAddedToQueue.get(i).setNoOfReadableCopies(listOfBooks.getNoOfReadableCopies() + AppUtils.booksAddedToQueue.get(i).getNoOfReadableCopies());
                        }

                        // The badge shows the number of distinct queued entries, so a merge leaves
                        // it unchanged.
                        setNotifCount(AppUtils.booksAddedToQueue.size());
                        barcodeReader.resumeScanning();
                        dialog.dismiss();
                    } else {
                        Toast.makeText(AddBookActivity.this,
                                App.getContext().getResources().getString(R.string.number_of_issuable_copies_should_be_less_than_total_number_of_copies), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // The lookup response can arrive after the screen starts closing, so the dialog is shown
        // only while the activity is still active.
        if (!isFinishing())
            dialog.show();

        Window window = dialog.getWindow();
        // Widens the dialog to the full screen width, with its height following the content.
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Both flash helpers delegate to the scanner fragment with a boolean.
     */
    private void turnFlashLightOn() {
        barcodeReader.turnFlashOn(true);
    }

    private void turnFlashLightOff() {
        barcodeReader.turnFlashOn(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Text containing "Off" means the click handler last turned the light on. Performing a
        // click switches it off and resets the label, so the flash does not stay lit while the
        // screen is hidden.
        if (btnFlash.getText().toString().contains("Off")) {
            btnFlash.performClick();
        }
    }

    /**
     * Requests the shelves for the schoolId stored in shared preferences, or an empty id if none
     * is stored.
     */
    private void getShelfDetails() {
        showProgress();
        PeltavioLibraryClient.getInstance().getApiService().getShelves(AppUtils.sharedpreferences.getString("schoolId", "")).enqueue(new Callback<SelectShelfResponse>() {
            @Override
            public void onResponse(Call<SelectShelfResponse> call, Response<SelectShelfResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                    // Both lists are replaced together in one pass over the response, which keeps
                    // their indexes aligned for the spinner.
                    shelvesList = new ArrayList<>();
                    shelvesList.addAll(response.body().getResponseObject());
                    shelfNames = new ArrayList<>();
                    for (SelectShelfResponse.ResponseObject responseObject : shelvesList) {
                        shelfNames.add(responseObject.getName());
                    }
                } else {
                    // On a failed or not-ok response the previous lists are kept, so shelvesList
                    // can remain null.
                    Toast.makeText(AddBookActivity.this, App.getContext().getResources().getString(R.string.error_fetching_shelf_details_please_try_again), Toast.LENGTH_SHORT).show();
                }
                hideProgress();
            }

            @Override
            public void onFailure(Call<SelectShelfResponse> call, Throwable t) {
                hideProgress();
                Toast.makeText(AddBookActivity.this, App.getContext().getResources().getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The badge is the action view of the library_count menu item, and its button is rebuilt
        // each time the menu is invalidated.
        getMenuInflater().inflate(R.menu.library_count, menu);

        final MenuItem menuItem = menu.findItem(R.id.badge);

        View actionView = menuItem.getActionView();
        btnNotificationCount = actionView.findViewById(R.id.btnNotificationCount);

        // Shows booksCount as it stands when the menu is built; setNotifCount changes the value
        // and then forces a rebuild.
        btnNotificationCount.setText(String.valueOf(booksCount));
        btnNotificationCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the badge opens the queue list screen.
                Intent intent = new Intent(AddBookActivity.this, SelectedBooksActivity.class);
                startActivity(intent);
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Stores the count and invalidates the options menu, so onCreateOptionsMenu redraws the badge
     * with the new number.
     */
    private void setNotifCount(int count) {
        booksCount = count;
        invalidateOptionsMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the badge from the shared queue on every resume, so changes made on other
        // screens show up when the user returns.
        setNotifCount(AppUtils.booksAddedToQueue.size());
        if (AppUtils.booksAddedToQueue.size() > 0) {
            booksCount = AppUtils.booksAddedToQueue.size();
            invalidateOptionsMenu();
        }
    }

    /**
     * Second and last lookup attempt, using the bare code. A miss resumes scanning and asks the
     * user to add the book manually.
     */
    private void stillTryingToGetBookDetails(final String isbn) {
        showProgress();
        BookApiClient.getInstance().getApiService().getBookDetail(isbn).enqueue(new Callback<BookApiResponse>() {
            @Override
            public void onResponse(Call<BookApiResponse> call, Response<BookApiResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getTotalItems() > 0) {
                    if (response.body().getItems() != null) {
                        // As in the first attempt, the shelf choice is reset before the dialog
                        // opens.
                        selectedShelfId = 0;
                        showDialog(AddBookActivity.this, response.body().getItems().get(0), isbn);
                    }
                } else {
                    barcodeReader.resumeScanning();
                    Toast.makeText(AddBookActivity.this, App.getContext().getResources().getString(R.string.seems_like_we_could_not_retrieve_the_book_details_please_add_it_manually), Toast.LENGTH_SHORT).show();
                }
                hideProgress();
            }

            @Override
            public void onFailure(Call<BookApiResponse> call, Throwable t) {
                hideProgress();
                barcodeReader.resumeScanning();
                Toast.makeText(AddBookActivity.this, App.getContext().getResources().getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns a new one-item list each time, so queued books never share a default list instance.
     */
    private List<String> addDefaultValue() {
        List<String> list = new ArrayList<>();
        list.add(App.getContext().getResources().getString(R.string.not_available));
        return list;
    }
}

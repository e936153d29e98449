/*
 * Drives the library's add-book screens under Robolectric against TestServer: an ISBN lookup, the
 * book details dialog, the shared AppUtils.booksAddedToQueue list with repeat entries merged,
 * upload from the selected-books screen, manual entry for an unknown ISBN, and the camera torch.
 * openAddBook logs in and registers Picasso's provider before building the screen; lookUp then
 * queueFromDialog run once per book, each dialog wait asking for a dialog newer than the previous
 * one so a repeat lookup is not satisfied by the old dialog. The server answers asynchronously, so
 * each network step is followed by TestServer.await.
 */
package com.peltavio.library;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.TestServer;
import com.peltavio.library.activities.AddBookActivity;
import com.peltavio.library.activities.AddBookManuallyActivity;
import com.peltavio.library.activities.SelectedBooksActivity;
import com.peltavio.library.models.request.ListOfBooks;
import com.peltavio.misc.Session;
import com.peltavio.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddBookTest {

    /**
     * Robolectric's Spinner.setSelection(int) tells the listener every time, and the screen's
     * listener calls setSelection(int) itself; with Robolectric's real selection the spinner
     * tells it only of a change, as Android does.
     */
    @Before
    public void realSpinnerSelection() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void shadowSpinnerSelection() {
        // Clearing the property after each test returns later test classes to Robolectric's
        // default spinner behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private AddBookActivity openAddBook() throws Exception {
        Session.logIn("admin", "admin123");
        // Picasso's provider is registered under this app's authority so Picasso has a context
        // when the screen loads images.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "com.peltavio.com.squareup.picasso");
        // The window is made visible because later steps click views and read the options menu
        // badge from it.
        return Robolectric.buildActivity(AddBookActivity.class).setup().visible().get();
    }

    private static void lookUp(AddBookActivity screen, String isbn) {
        ((EditText) screen.findViewById(R.id.editEnterISBN)).setText(isbn);
        // Entering the ISBN must leave the submit button visible; clicking it starts the server
        // lookup that opens the details dialog.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnSubmitIsbn).getVisibility());
        screen.findViewById(R.id.btnSubmitIsbn).performClick();
    }

    /** Waits for the details dialog, checks it shows the book, fills copies, picks the second shelf and confirms. */
    private static Dialog queueFromDialog(Dialog previous, String copies, String issuable) throws Exception {
        // Requiring a dialog other than previous that has the book name view keeps a second lookup
        // from matching the first dialog, which would still be the latest one.
        assertTrue(TestServer.await(() -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().findViewById(R.id.txtBookName) != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Pride and Prejudice", ((TextView) dialog.findViewById(R.id.txtBookName)).getText().toString());
        assertEquals("Jane Austen", ((TextView) dialog.findViewById(R.id.txtAuthor)).getText().toString());
        // The details dialog reuses views for other data: publisher and year appear in
        // txtPhoneNumber and the page count 480 in txtReturnDate.
        assertEquals("Penguin Classics, 2003", ((TextView) dialog.findViewById(R.id.txtPhoneNumber)).getText().toString());
        assertEquals("480", ((TextView) dialog.findViewById(R.id.txtReturnDate)).getText().toString());
        ((EditText) dialog.findViewById(R.id.editCopies)).setText(copies);
        ((EditText) dialog.findViewById(R.id.editIssuableCopies)).setText(issuable);
        Spinner shelves = dialog.findViewById(R.id.spinnerShelves);
        // Position 1 is the second shelf, recorded on the queued book as shelf id 2; idling lets
        // the selection listener run before OK is pressed.
        shelves.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.btnBookOk).performClick();
        return dialog;
    }

    @Test
    public void typedIsbnQueuesTheBookMergesRepeatsAndUploadsTheQueue() throws Exception {
        AddBookActivity screen = openAddBook();
        lookUp(screen, "9780141439518");
        Dialog first = queueFromDialog(null, "5", "3");
        assertEquals(1, AppUtils.booksAddedToQueue.size());
        ListOfBooks queued = AppUtils.booksAddedToQueue.get(0);
        assertEquals(2, queued.getShelfId());
        // Readable copies are derived as total minus issuable: 5 − 3 = 2.
        assertEquals(2, queued.getNoOfReadableCopies());

        lookUp(screen, "9780141439518");
        // The same ISBN queued again merges into the existing ListOfBooks object: totals become 5
        // + 2 = 7 and issuable 3 + 1 = 4, and the queue still holds one entry.
        queueFromDialog(first, "2", "1");
        assertEquals(1, AppUtils.booksAddedToQueue.size());
        assertEquals(7, queued.getTotalNoOfCopies());
        assertEquals(4, queued.getNoOfIssuableCopies());
        View badge = shadowOf(screen).getOptionsMenu().findItem(R.id.badge).getActionView();
        // The badge counts distinct queued books, so it shows 1 although 7 copies are queued.
        assertEquals("1", ((Button) badge.findViewById(R.id.btnNotificationCount)).getText().toString());

        badge.findViewById(R.id.btnNotificationCount).performClick();
        // Robolectric only records the started intent, so the test builds SelectedBooksActivity
        // from that intent itself.
        Intent queue = shadowOf(screen).getNextStartedActivity();
        assertEquals(SelectedBooksActivity.class.getName(), queue.getComponent().getClassName());
        SelectedBooksActivity selected = Robolectric.buildActivity(SelectedBooksActivity.class, queue).setup().get();
        selected.findViewById(R.id.btnUploadBooks).performClick();
        // Upload finishes asynchronously; the screen closes once it succeeds, the toast totals one
        // book and seven copies, and the shared queue is emptied.
        assertTrue(TestServer.await(selected::isFinishing));
        assertEquals("1 new books, 7 copies added", ShadowToast.getTextOfLatestToast());
        assertEquals(0, AppUtils.booksAddedToQueue.size());
    }

    @Test
    public void unknownIsbnAsksForManualEntryWhichChecksItsFields() throws Exception {
        AddBookActivity screen = openAddBook();
        // TestServer has no book for this ISBN, so the lookup ends in a toast asking for manual
        // entry instead of a dialog.
        lookUp(screen, "9999999999999");
        String manually = screen.getString(R.string.seems_like_we_could_not_retrieve_the_book_details_please_add_it_manually);
        assertTrue(TestServer.await(() -> manually.equals(ShadowToast.getTextOfLatestToast())));

        screen.findViewById(R.id.btnAddManually).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddBookManuallyActivity.class.getName(), intent.getComponent().getClassName());
        AddBookManuallyActivity form = Robolectric.buildActivity(AddBookManuallyActivity.class, intent).setup().visible().get();
        // The tags spinner is filled from the server; waiting for its one entry ensures the tag is
        // there before the form is posted.
        assertTrue(TestServer.await(() -> ((Spinner) form.findViewById(R.id.spinnerTags)).getAdapter().getCount() == 1));

        shadowOf(form).clickMenuItem(R.id.post_button);
        // With every field empty, posting stops at the first check, the book name.
        assertEquals(form.getString(R.string.please_enter_the_name_of_the_book), ShadowToast.getTextOfLatestToast());
        // Total copies 3, readable 2 and issuable 2 are entered in the order of the ids below.
        String[][] fields = {{"Class 1 Reader", null}, {"A. Writer", null}, {"School Press", null}, {"3", null}, {"2", null}, {"2", null}};
        int[] ids = {R.id.editBookName, R.id.editAuthor, R.id.editPublisher, R.id.editCopies, R.id.editReadableCopies, R.id.editIssuableCopies};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) form.findViewById(ids[i])).setText(fields[i][0]);
        }
        Spinner shelves = form.findViewById(R.id.spinnerShelves);
        // The listener is called directly because, with real spinner selection, setSelection(0) on
        // a spinner already at 0 reports no change; position 0 becomes shelf id 1.
        shelves.getOnItemSelectedListener().onItemSelected(shelves, null, 0, 0);
        shadowOf(form).clickMenuItem(R.id.post_button);
        // 3 total copies is less than 2 + 2 readable and issuable, so the post is refused and
        // nothing is queued.
        assertEquals(form.getString(R.string.total_number_of_copies_cannot_be_less_than_the_sum_of_readable_and_issuable_copies),
                ShadowToast.getTextOfLatestToast());
        assertEquals(0, AppUtils.booksAddedToQueue.size());

        ((EditText) form.findViewById(R.id.editCopies)).setText("4");
        // With 4 = 2 + 2 the check passes, so equality is allowed; the form finishes and queues
        // the book with the one loaded tag.
        shadowOf(form).clickMenuItem(R.id.post_button);
        assertTrue(form.isFinishing());
        assertEquals(1, AppUtils.booksAddedToQueue.size());
        ListOfBooks book = AppUtils.booksAddedToQueue.get(0);
        assertEquals("Class 1 Reader", book.getBookName());
        assertEquals(1, book.getShelfId());
        assertEquals("Fiction", book.getBookTagsList().get(0));
    }

    @Test
    public void torchToggleSwitchesTheCameraFlash() throws Exception {
        AddBookActivity screen = openAddBook();
        CameraManager cameras = (CameraManager) screen.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics withFlash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(withFlash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        // Camera "0" with a flash is added after the screen opens; the toggle finds it when
        // clicked, switching the torch and flipping the button label each time.
        shadowOf(cameras).addCamera("0", withFlash);
        Button flash = screen.findViewById(R.id.btnFlash);

        flash.performClick();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertEquals(screen.getString(R.string.turn_flash_off), flash.getText().toString());
        flash.performClick();
        assertEquals(false, shadowOf(cameras).getTorchMode("0"));
        assertEquals(screen.getString(R.string.turn_flash_on), flash.getText().toString());
    }
}

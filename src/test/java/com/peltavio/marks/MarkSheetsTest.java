/*
 * Checks the mark-sheet listing, the per-term detail screen and the combined PDF sheet for a
 * student and for a parent, against TestServer. Helpers log in through the real login screen, add
 * studentMarks rows straight into the stub server's JSON store through reflection, and open the
 * combined row to fetch the PDF from the URL handed to the viewer. logIn starts the server, so
 * storeMarks must follow it and come before the listing screen loads the marks.
 */
package com.peltavio.marks;

import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.peltavio.R;
import com.peltavio.TestServer;
import com.peltavio.diaries.DiaryTestData;
import com.peltavio.feesModule.documentViewer.FeeReceiptViewer;
import com.peltavio.login.LoginActivity;
import com.peltavio.marksModule.activities.MarkSheetDetails;
import com.peltavio.marksModule.activities.MarksSheetListingActivity;
import com.peltavio.stubserver.StubServer;
import com.peltavio.utils.AppUtils;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MarkSheetsTest {

    /**
     * Reaches through the private fields TestServer.server, StubServer.store and the store's data
     * to the JSON object holding every named list; a missing list is created so the first row can
     * be added, and rows go into the store object itself, not a copy.
     */
    private static JsonArray storedList(String name) throws Exception {
        Field server = TestServer.class.getDeclaredField("server");
        server.setAccessible(true);
        Field store = StubServer.class.getDeclaredField("store");
        store.setAccessible(true);
        Object stubStore = store.get(server.get(null));
        Field data = stubStore.getClass().getDeclaredField("data");
        data.setAccessible(true);
        JsonObject all = (JsonObject) data.get(stubStore);
        if (!all.has(name)) {
            all.add(name, new JsonArray());
        }
        return all.getAsJsonArray(name);
    }

    /**
     * Each row is for student 103 and test head 1, with one subject section and the marks given as
     * strings.
     */
    private static void storeMarks(String classSectionSubjectId, String marks) throws Exception {
        JsonObject row = new JsonObject();
        row.addProperty("studentId", "103");
        row.addProperty("testHeadId", "1");
        row.addProperty("classSectionSubjectId", classSectionSubjectId);
        row.addProperty("marksObtained", marks);
        storedList("studentMarks").add(row);
    }

    private static void logIn(String userName, String password) throws Exception {
        TestServer.start();
        // A fixed ANDROID_ID is set before the login screen is built so the login sees a known
        // device id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        Robolectric.setupContentProvider(PicassoProvider.class);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etUserName)).setText(userName);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        // Login completes asynchronously, so this waits for the isLoggedIn flag; clearing started
        // activities then keeps the screen opened after login from being read as the next started
        // activity.
        assertTrue(TestServer.await(() -> AppUtils.sharedpreferences.getBoolean("isLoggedIn", false)));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Taps the sheet list's combined row and reads the PDF the viewer is sent to. */
    private static String openCombinedSheet(MarksSheetListingActivity screen, ListView list) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Row 1 is the combined sheet, placed after the one published term.
        list.performItemClick(null, 1, 1);
        // A one-element array lets the polling lambda hand the intent it found back out.
        Intent[] combined = new Intent[1];
        assertTrue(TestServer.await(() -> (combined[0] = shadowOf(screen).getNextStartedActivity()) != null));
        assertEquals(FeeReceiptViewer.class.getName(), combined[0].getComponent().getClassName());
        assertTrue(combined[0].getBooleanExtra("fromMarksheet", false));
        // The test fetches the URL given to the viewer itself; the PDF header and text operators
        // it checks are ASCII.
        try (InputStream in = new URL(combined[0].getStringExtra("marksheetUrl")).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.US_ASCII);
        }
    }

    @Test
    public void studentSeesPublishedAndCombinedSheetsAndOpensThem() throws Exception {
        logIn("student", "student123");
        storeMarks("1", "40");
        storeMarks("2", "35");

        MarksSheetListingActivity screen = Robolectric.buildActivity(MarksSheetListingActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lvMarksSheet);
        // Term 1 is published, Term 2 is not; the combined sheet follows the basic ones.
        assertTrue(TestServer.await(() -> list.getAdapter() != null));
        // Only the published Term 1 and the combined Annual Report are listed, giving two rows.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Term 1", ((TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1)).getText().toString());
        // Two subjects out of 50 each give (40 + 35) / 100 = 75.0%.
        assertEquals("75.0%", ((TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text2)).getText().toString());
        assertEquals("Annual Report", ((TextView) list.getAdapter().getView(1, null, list).findViewById(android.R.id.text1)).getText().toString());

        // The basic row starts MarkSheetDetails at once, so no wait is needed, unlike the combined
        // row.
        list.performItemClick(null, 0, 0);
        Intent basic = shadowOf(screen).getNextStartedActivity();
        assertEquals(MarkSheetDetails.class.getName(), basic.getComponent().getClassName());
        MarkSheetDetails details = Robolectric.buildActivity(MarkSheetDetails.class, basic).setup().get();
        ListView marks = details.findViewById(R.id.lvMarks);
        assertEquals("Mathematics: 40 / 50", marks.getAdapter().getItem(0));
        assertEquals("English: 35 / 50", marks.getAdapter().getItem(1));
        // Row 4 of the details list holds the grade, B1 for 75 out of 100.
        assertEquals(details.getString(R.string.grade) + ": B1", marks.getAdapter().getItem(4));

        String pdf = openCombinedSheet(screen, list);
        assertTrue(pdf.startsWith("%PDF"));
        assertTrue(pdf.contains("(Term 1: 75.0 / 100.0) Tj"));
        // Term 2 has no stored marks, so it shows 0.0 out of its maximum of 200.0.
        assertTrue(pdf.contains("(Term 2: 0.0 / 200.0) Tj"));
    }

    @Test
    public void parentOpensTheirChildsCombinedSheet() throws Exception {
        logIn("parent", "parent123");
        // Home's sync stores which student is the parent's child.
        DiaryTestData.openHome();
        storeMarks("1", "40");
        MarksSheetListingActivity screen = Robolectric.buildActivity(MarksSheetListingActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lvMarksSheet);
        assertTrue(TestServer.await(() -> list.getAdapter() != null));
        assertEquals("Annual Report", ((TextView) list.getAdapter().getView(1, null, list).findViewById(android.R.id.text1)).getText().toString());
        // Only one subject has marks for the child, so Term 1 shows 40.0 out of the same 100.0
        // maximum.
        assertTrue(openCombinedSheet(screen, list).contains("(Term 1: 40.0 / 100.0) Tj"));
    }
}

/*
 * Drives the marks, attendance and activity-grade upload screens under Robolectric against the
 * test server, then checks what the server kept. Each test begins logged in as the teacher through
 * the real login screen. It then builds a filter screen, waits for its spinners to load, presses
 * fetch, follows the started intent into the detail screen with next, and waits until three
 * student rows arrive. Values are typed into laid-out rows, upload is pressed and any confirm
 * dialog accepted. stored then reads the saved row for a student directly from the stub server's
 * in-memory data by reflection.
 */
package com.peltavio.marks;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.peltavio.R;
import com.peltavio.TestServer;
import com.peltavio.login.LoginActivity;
import com.peltavio.marksModule.activities.ActivityGradeUploadFilterActivity;
import com.peltavio.marksModule.activities.AttendanceUploadFilterActivity;
import com.peltavio.marksModule.activities.MarksUploadFilterActivity;
import com.peltavio.marksModule.activities.StudentActivityGradesDetailActivity;
import com.peltavio.marksModule.activities.StudentAttendanceDetailActivity;
import com.peltavio.marksModule.activities.StudentMarksDetailActivity;
import com.peltavio.stubserver.StubServer;
import com.peltavio.utils.AppUtils;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * logInAsTeacher runs before each test, so every test starts with a teacher session and with no
 * intents left over from the login.
 */
@RunWith(RobolectricTestRunner.class)
public class MarksUploadTest {

    /**
     * Logs in through the real login screen rather than by setting preferences directly. It waits
     * until the shared preference isLoggedIn turns true, and assertTrue fails the setup if
     * TestServer.await reports false.
     */
    @Before
    public void logInAsTeacher() throws Exception {
        TestServer.start();
        // Gives the device a fixed Android ID before the login screen is built, so every run sees
        // the same value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // Registers Picasso's content provider by hand, since Picasso takes its context from that
        // provider and Robolectric does not start providers on its own.
        Robolectric.setupContentProvider(PicassoProvider.class);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etUserName)).setText("teacher");
        ((EditText) login.findViewById(R.id.etPassword)).setText("teacher123");
        login.findViewById(R.id.btnLogin).performClick();
        assertTrue(TestServer.await(() -> AppUtils.sharedpreferences.getBoolean("isLoggedIn", false)));
        // Drops the intents started during login so that the first next call in a test reads the
        // intent started by the filter screen.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /**
     * Walks three private fields to reach the server's data: TestServer's static server, that
     * server's store, and the store's data object. list names a JSON array inside that object. The
     * method returns the matching row or null. For example, stored("studentMarks", "103") yields
     * the saved marks row of student 103, and it yields null when no studentMarks array exists or
     * no row carries that studentId.
     */
    static JsonObject stored(String list, String studentId) throws Exception {
        Field server = TestServer.class.getDeclaredField("server");
        server.setAccessible(true);
        Field store = StubServer.class.getDeclaredField("store");
        store.setAccessible(true);
        // The server field is static, so get is passed null instead of an instance.
        Object stubStore = store.get(server.get(null));
        Field data = stubStore.getClass().getDeclaredField("data");
        data.setAccessible(true);
        JsonObject all = (JsonObject) data.get(stubStore);
        JsonObject found = null;
        // The has check sits in the loop condition, so a missing list runs zero iterations and
        // found stays null.
        for (int i = 0; all.has(list) && i < all.getAsJsonArray(list).size(); i++) {
            JsonObject row = all.getAsJsonArray(list).get(i).getAsJsonObject();
            // Each row in the list must carry a studentId, because getAsString is called on it
            // without a null check.
            if (row.get("studentId").getAsString().equals(studentId)) {
                // There is no break, so if a student appears twice, the last matching row is the
                // one returned.
                found = row;
            }
        }
        return found;
    }

    /**
     * setSelection on its own does not deliver the item-selected callback, so the main looper is
     * idled here. This lets any listener on this spinner finish before the caller touches the next
     * spinner.
     */
    private static void select(Activity activity, int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A RecyclerView creates view holders only during layout. Without this measure and layout,
     * findViewHolderForAdapterPosition returns null and the call to itemView throws.
     */
    private static View row(RecyclerView list, int position) {
        // Both arguments are 0, which as a MeasureSpec means UNSPECIFIED with size 0. The real
        // bounds come from the layout call on the next line.
        list.measure(0, 0);
        // The 4000-pixel height leaves room for all three seeded rows, so each one gets a view
        // holder.
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Consumes the next intent started by from, fails unless it targets type, and builds the
     * activity from that same intent so its extras reach the new screen.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Must be called after the action that opens the dialog. It clicks the positive button of
     * whichever dialog was shown last, which must be an androidx AlertDialog.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * Returns only once the class spinner holds exactly two entries, so index 1 can be selected
     * right away.
     */
    private MarksUploadFilterActivity marksFilter() throws Exception {
        MarksUploadFilterActivity filter = Robolectric.buildActivity(MarksUploadFilterActivity.class).setup().get();
        assertTrue(TestServer.await(() -> ((Spinner) filter.findViewById(R.id.spnClassName)).getCount() == 2));
        return filter;
    }

    /** The attendance upload screen, reached through its filter, with the seed's three students. */
    private static StudentAttendanceDetailActivity attendanceOfThreeStudents() throws Exception {
        AttendanceUploadFilterActivity filter = Robolectric.buildActivity(AttendanceUploadFilterActivity.class).setup().get();
        // Nothing is selected on this filter; fetch is pressed with whatever the spinners hold
        // once the test-head spinner reaches two entries.
        assertTrue(TestServer.await(() -> ((Spinner) filter.findViewById(R.id.spnTestHeadName)).getCount() == 2));
        filter.findViewById(R.id.btnFetchStudents).performClick();
        StudentAttendanceDetailActivity attendance = next(filter, StudentAttendanceDetailActivity.class);
        RecyclerView rows = attendance.findViewById(R.id.rvStudentMarksheetAttendance);
        // Checking for a non-null adapter first avoids a NullPointerException while the screen is
        // still waiting for the student list.
        assertTrue(TestServer.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3));
        return attendance;
    }

    /** The activity-grade upload screen, reached through its filter, with the seed's three students. */
    private static StudentActivityGradesDetailActivity gradesOfThreeStudents() throws Exception {
        ActivityGradeUploadFilterActivity filter = Robolectric.buildActivity(ActivityGradeUploadFilterActivity.class).setup().get();
        // Like the attendance helper, this one waits only for the subject spinner before pressing
        // fetch without selecting anything.
        assertTrue(TestServer.await(() -> ((Spinner) filter.findViewById(R.id.spnSubjectName)).getCount() == 2));
        filter.findViewById(R.id.btnFetchStudents).performClick();
        StudentActivityGradesDetailActivity grades = next(filter, StudentActivityGradesDetailActivity.class);
        RecyclerView rows = grades.findViewById(R.id.rvStudentGrades);
        assertTrue(TestServer.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3));
        return grades;
    }

    @Test
    public void teacherPicksClassSectionTestAndSubjectEntersMarksAndSeesThemStored() throws Exception {
        MarksUploadFilterActivity filter = marksFilter();
        // select idles between calls, so class, section, test and subject are set strictly in this
        // order, each after the one before it has settled.
        select(filter, R.id.spnClassName, 1);
        select(filter, R.id.spnSectionName, 1);
        select(filter, R.id.spnTestHeadName, 1);
        select(filter, R.id.spnSubjectName, 2);
        filter.findViewById(R.id.btnFetchStudents).performClick();
        StudentMarksDetailActivity marks = next(filter, StudentMarksDetailActivity.class);
        RecyclerView rows = marks.findViewById(R.id.rvStudentMarks);
        assertTrue(TestServer.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3));

        // The value typed into row 0 is later found under studentId 103, so row 0 belongs to that
        // student.
        EditText mark = row(rows, 0).findViewById(R.id.etStudentMarks);
        mark.setText("42");
        marks.findViewById(R.id.btnUploadMarks).performClick();

        assertTrue(TestServer.await(() -> "Marks uploaded successfully".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("42", stored("studentMarks", "103").get("marksObtained").getAsString());
        // The stored row also carries classSectionSubjectId 2, which ties it to the subject picked
        // at index 2 above.
        assertEquals("2", stored("studentMarks", "103").get("classSectionSubjectId").getAsString());
        // This is awaited rather than asserted directly. After the upload, the list must again
        // hold three rows, with the first one still showing 42.
        assertTrue(TestServer.await(() -> rows.getAdapter().getItemCount() == 3
                && "42".equals(((EditText) row(rows, 0).findViewById(R.id.etStudentMarks)).getText().toString())));
    }

    @Test
    public void markAboveTheMaximumIsUndoneAndAnEmptyChoiceIsRefused() throws Exception {
        MarksUploadFilterActivity filter = marksFilter();
        select(filter, R.id.spnClassName, 1);
        select(filter, R.id.spnSectionName, 1);
        filter.findViewById(R.id.btnFetchStudents).performClick();
        // The refusal toast appears synchronously on the click, so no await is needed. It is shown
        // when class and section are chosen but no test is.
        assertEquals("Please select a test.", ShadowToast.getTextOfLatestToast());
        // assertNull shows that the refused fetch started no screen at all.
        assertNull(shadowOf(filter).getNextStartedActivity());

        select(filter, R.id.spnTestHeadName, 1);
        select(filter, R.id.spnSubjectName, 1);
        filter.findViewById(R.id.btnFetchStudents).performClick();
        StudentMarksDetailActivity marks = next(filter, StudentMarksDetailActivity.class);
        RecyclerView rows = marks.findViewById(R.id.rvStudentMarks);
        assertTrue(TestServer.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3));
        EditText mark = row(rows, 0).findViewById(R.id.etStudentMarks);
        // The field is cleared and then filled one character at a time, so each keystroke goes
        // through the text-change handling separately.
        mark.setText("");
        for (char c : "51".toCharArray()) {
            mark.append(String.valueOf(c));
        }
        // The first keystroke leaves 5, which is accepted. The second makes 51, which is above the
        // maximum, so it is undone and only 5 remains.
        assertEquals("5", mark.getText().toString());
    }

    @Test
    public void teacherUploadsPresentAndWorkingDaysAndSeesWhatWasStored() throws Exception {
        StudentAttendanceDetailActivity attendance = attendanceOfThreeStudents();
        RecyclerView rows = attendance.findViewById(R.id.rvStudentMarksheetAttendance);

        ((EditText) row(rows, 0).findViewById(R.id.etStudentPresentDays)).setText("21");
        ((EditText) row(rows, 0).findViewById(R.id.etStudentWorkingDays)).setText("20");
        attendance.findViewById(R.id.btnUploadAttendance).performClick();
        // Validation runs on the upload click itself, before any confirm dialog, so 21 present
        // against 20 working days is refused at once.
        assertEquals(attendance.getString(R.string.present_days_cannot_exceed_working_days), ShadowToast.getTextOfLatestToast());

        ((EditText) row(rows, 0).findViewById(R.id.etStudentPresentDays)).setText("18");
        attendance.findViewById(R.id.btnUploadAttendance).performClick();
        confirm();

        // All shown dialogs are searched, not just the latest one, for one whose rvStudentMarks
        // list holds the three students. That list appears after the upload, showing the
        // attendance as stored.
        assertTrue(TestServer.await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> {
            RecyclerView shown = d.findViewById(R.id.rvStudentMarks);
            return shown != null && shown.getAdapter() != null && shown.getAdapter().getItemCount() == 3;
        })));
        assertEquals("Attendance fetched successfully", ShadowToast.getTextOfLatestToast());
        JsonObject saved = stored("studentAttendances", "103");
        assertEquals("18", saved.get("presentDays").getAsString());
        assertEquals("20", saved.get("workingDays").getAsString());
        // Along with the two day counts, the stored row records testHeadId 1.
        assertEquals("1", saved.get("testHeadId").getAsString());
    }

    @Test
    public void teacherFillsAllGradesFromATemplateAndUploadsThem() throws Exception {
        StudentActivityGradesDetailActivity grades = gradesOfThreeStudents();
        RecyclerView rows = grades.findViewById(R.id.rvStudentGrades);

        // The fill-all menu action opens a dialog whose list offers three grade templates.
        shadowOf(grades).clickMenuItem(R.id.action_fill_all);
        ListView templates = ShadowDialog.getLatestDialog().findViewById(R.id.listViewContents);
        assertEquals(3, templates.getCount());
        // Clicking position 1 copies the second template into the grade field of each row; row 0
        // is checked below.
        shadowOf(templates).performItemClick(1);
        assertEquals("Good effort", ((EditText) row(rows, 0).findViewById(R.id.etStudentActivityGrade)).getText().toString());

        grades.findViewById(R.id.btnUploadGrades).performClick();
        confirm();

        assertTrue(TestServer.await(() -> grades.getString(R.string.grade_upload_successful).equals(ShadowToast.getTextOfLatestToast())));
        JsonObject saved = stored("studentActivityGrades", "103");
        assertEquals("Good effort", saved.get("score").getAsString());
        // The stored row records activityId 1 along with the grade text in score.
        assertEquals("1", saved.get("activityId").getAsString());
    }

    @Test
    public void attendanceOfStudentsHiddenBySearchIsUploadedToo() throws Exception {
        StudentAttendanceDetailActivity attendance = attendanceOfThreeStudents();
        RecyclerView rows = attendance.findViewById(R.id.rvStudentMarksheetAttendance);
        ((EditText) row(rows, 0).findViewById(R.id.etStudentPresentDays)).setText("15");
        ((EditText) row(rows, 0).findViewById(R.id.etStudentWorkingDays)).setText("20");

        ((EditText) ((MaterialSearchView) attendance.findViewById(R.id.search_view)).getChildAt(0)).setText("Ravi");
        // Typing into the search view's first child filters the adapter at once, down to a single
        // row.
        assertEquals(1, rows.getAdapter().getItemCount());
        // Upload is pressed while only one row is visible. The stored value for student 103,
        // entered before filtering, must still be 15.
        attendance.findViewById(R.id.btnUploadAttendance).performClick();
        confirm();

        // Any dialog holding an rvStudentMarks list counts as proof that the upload finished.
        assertTrue(TestServer.await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.rvStudentMarks) != null)));
        assertEquals("15", stored("studentAttendances", "103").get("presentDays").getAsString());
    }

    @Test
    public void gradesOfStudentsHiddenBySearchAreUploadedToo() throws Exception {
        StudentActivityGradesDetailActivity grades = gradesOfThreeStudents();
        RecyclerView rows = grades.findViewById(R.id.rvStudentGrades);
        ((EditText) row(rows, 0).findViewById(R.id.etStudentActivityGrade)).setText("Needs practice");

        ((EditText) ((MaterialSearchView) grades.findViewById(R.id.search_view)).getChildAt(0)).setText("Ravi");
        // As with attendance, the grade typed for student 103 before the search narrowed the list
        // must still reach the server.
        assertEquals(1, rows.getAdapter().getItemCount());
        grades.findViewById(R.id.btnUploadGrades).performClick();
        confirm();

        assertTrue(TestServer.await(() -> grades.getString(R.string.grade_upload_successful).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("Needs practice", stored("studentActivityGrades", "103").get("score").getAsString());
    }
}

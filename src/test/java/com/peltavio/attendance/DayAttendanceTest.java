/*
 * Drives the day-level attendance screens end to end under Robolectric against TestServer,
 * checking both what the screens show and what the server keeps. Each test logs in, usually syncs
 * reference data, then works the UI by clicking views and reading dialogs and toasts. The helpers
 * chain in a fixed order: pickClassSectionAndDate fills the filter tab and returns the intent it
 * starts, openRoster opens TakeAttendance with that intent and waits for the roster, and
 * uploadConfirmed confirms the summary and waits for the upload. Stored marks are checked by
 * reopening a screen, which reads them back from the server within the same test.
 */
package com.peltavio.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.peltavio.R;
import com.peltavio.TestServer;
import com.peltavio.attendanceModule.normalAttendance.activities.AbsentStudentsActivity;
import com.peltavio.attendanceModule.normalAttendance.activities.AttendanceTabLayout;
import com.peltavio.attendanceModule.normalAttendance.activities.TakeAttendance;
import com.peltavio.attendanceModule.normalAttendance.fragments.AttendanceReports;
import com.peltavio.attendanceModule.normalAttendance.individualAttendenceReport.activitys.AttendanceReportDashBoardActivity;
import com.peltavio.attendanceModule.normalAttendanceReport.activities.NormalAttendanceReportActivity;
import com.peltavio.attendanceModule.normalAttendanceReport.activities.ParentAttendanceReport;
import com.peltavio.chatScreen.ComposeNewMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DayAttendanceTest {

    /**
     * Computed once at class load from the device clock, so every test in the class works on the
     * same past day.
     */
    private static final Calendar YESTERDAY = Calendar.getInstance();

    static {
        // Calendar.add rolls over month and year, so on the first of a month this lands on the
        // last day of the previous month.
        YESTERDAY.add(Calendar.DAY_OF_MONTH, -1);
    }

    /**
     * Calendar.MONTH is zero-based, hence the +1: month index 2 is written as 03. Locale.ENGLISH
     * keeps the digits ASCII whatever the default locale is. This is the form TakeAttendance
     * receives in its attendanceDate extra.
     */
    private static final String DATE = String.format(Locale.ENGLISH, "%04d-%02d-%02d",
            YESTERDAY.get(Calendar.YEAR), YESTERDAY.get(Calendar.MONTH) + 1, YESTERDAY.get(Calendar.DAY_OF_MONTH));
    /**
     * Unpadded and slash-separated, the form the report screens put in their startDate extra:
     * month index 2, day 5 gives "/3/5" after the year.
     */
    private static final String RANGE_DATE = YESTERDAY.get(Calendar.YEAR) + "/" + (YESTERDAY.get(Calendar.MONTH) + 1) + "/" + YESTERDAY.get(Calendar.DAY_OF_MONTH);

    /**
     * The main looper queues posted work such as spinner callbacks and dialog clicks, which runs
     * only when the test idles it, so UI steps that depend on earlier ones call this in between.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A RecyclerView binds rows only during a layout pass, so it is measured and laid out into a
     * fixed 1080 by 4000 pixel box first. findViewByPosition returns null for any position that
     * was not laid out, and the tall box leaves room for every row of these short lists.
     */
    private static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Finds a report row by the student name it shows rather than by position, laying the list out
     * again for each index; returns null when no row matches.
     */
    private static View reportRow(RecyclerView rv, String name) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View r = row(rv, i);
            if (name.contentEquals(((TextView) r.findViewById(R.id.tvStudentName)).getText())) {
                return r;
            }
        }
        return null;
    }

    /** Home's shortcut opens the tab layout; the first tab picks class, section and date. */
    private Intent pickClassSectionAndDate() throws Exception {
        // Defaults to yesterday on tab 0, the take-attendance tab.
        return pickClassSectionAndDate(YESTERDAY);
    }

    private Intent pickClassSectionAndDate(Calendar day) throws Exception {
        return pickClassSectionAndDate(day, 0);
    }

    /** The take-attendance tab (0) and the absentees tab (2) pick alike; the latter starts its screen once the server answers. */
    private Intent pickClassSectionAndDate(Calendar day, int tab) throws Exception {
        // A fresh tab layout is built on every call, so nothing picked in an earlier call carries
        // over.
        AttendanceTabLayout tabs = Robolectric.buildActivity(AttendanceTabLayout.class).setup().get();
        ((TabLayout) tabs.findViewById(R.id.tabs)).getTabAt(tab).select();
        idle();
        // FragmentPagerAdapter tags each page fragment "android:switcher:<pager id>:<position>",
        // so this tag finds the fragment for the tab just selected.
        Fragment filter = tabs.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab);
        View view = filter.requireView();
        ((Spinner) view.findViewById(R.id.spnClassName)).setSelection(1);
        idle();
        ((Spinner) view.findViewById(R.id.spnSectionName)).setSelection(1);
        idle();
        // Clicking the date view opens a DatePickerDialog, which is then read back as the latest
        // dialog.
        view.findViewById(R.id.tvAttendaceDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, the same as Calendar.MONTH, so there is no +1 here,
        // unlike DATE.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The positive button delivers the date to the fragment's listener; idling lets it reach
        // the date view before submit.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        view.findViewById(R.id.btnSubmit).performClick();
        // The next screen starts only once the server answers, so the test waits for it with peek,
        // which leaves the intent queued, and then takes it off with getNextStartedActivity.
        assertTrue(TestServer.await(() -> shadowOf(tabs).peekNextStartedActivity() != null));
        return shadowOf(tabs).getNextStartedActivity();
    }

    private TakeAttendance openRoster(Intent intent) throws Exception {
        // The roster comes from the server after setup; a count of "3" means all three students of
        // the class are bound, so rows can be clicked.
        TakeAttendance take = Robolectric.buildActivity(TakeAttendance.class, intent).setup().get();
        TextView count = take.findViewById(R.id.tvStudentCount);
        assertTrue(TestServer.await(() -> "3".contentEquals(count.getText())));
        return take;
    }

    private void uploadConfirmed(TakeAttendance take) throws Exception {
        // Upload first shows a summary AlertDialog; the server is only called after its positive
        // button, and the activity finishes once the upload succeeds.
        take.findViewById(R.id.btnAttendanceUpload).performClick();
        AlertDialog summary = (AlertDialog) ShadowDialog.getLatestDialog();
        summary.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(TestServer.await(take::isFinishing));
        assertEquals("Attendance taken successfully", ShadowToast.getTextOfLatestToast());
    }

    private void takeAllPresentExceptRavi() throws Exception {
        TakeAttendance take = openRoster(pickClassSectionAndDate());
        // tvPresent on the activity marks the whole roster present; row 1 is then switched to
        // absent, giving 2 present and 1 absent.
        take.findViewById(R.id.tvPresent).performClick();
        RecyclerView rv = take.findViewById(R.id.rvStudentList);
        row(rv, 1).findViewById(R.id.tvAbsent).performClick();
        uploadConfirmed(take);
    }

    @Test
    public void teacherTakesAttendanceAndServerStoresIt() throws Exception {
        AttendanceTestSupport.logIn("teacher", "teacher123");
        AttendanceTestSupport.sync();
        Intent intent = pickClassSectionAndDate();
        // Class and section at position 1 of each spinner resolve to classSectionId 1, and the
        // date picked arrives zero-padded as in DATE.
        assertEquals(TakeAttendance.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("classSectionId", 0));
        assertEquals(DATE, intent.getStringExtra("attendanceDate"));

        TakeAttendance take = openRoster(intent);
        take.findViewById(R.id.tvPresent).performClick();
        RecyclerView rv = take.findViewById(R.id.rvStudentList);
        row(rv, 1).findViewById(R.id.tvAbsent).performClick();
        take.findViewById(R.id.btnAttendanceUpload).performClick();
        AlertDialog summary = (AlertDialog) ShadowDialog.getLatestDialog();
        // Three students, all marked present, then row 1 switched to absent: 2 present, 1 absent.
        assertEquals("2", ((TextView) summary.findViewById(R.id.tvPresent)).getText().toString());
        assertEquals("1", ((TextView) summary.findViewById(R.id.tvAbsent)).getText().toString());
        summary.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(TestServer.await(take::isFinishing));

        // The server's roster for that date now carries the stored marks.
        TakeAttendance again = openRoster(intent);
        // Reopening with the same intent loads the roster for that date again, and row 1 carrying
        // its absent mark shows the upload reached the server.
        View ravi = row(again.findViewById(R.id.rvStudentList), 1);
        assertEquals("Ravi Rao", ((TextView) ravi.findViewById(R.id.tvStudentName)).getText().toString());
        assertTrue(ravi.findViewById(R.id.tvAbsent).isSelected());
    }

    @Test
    public void unmarkedStudentsAskBeforeTheSummary() throws Exception {
        AttendanceTestSupport.logIn("teacher", "teacher123");
        AttendanceTestSupport.sync();
        // Two days back rather than yesterday, so no stored marks from another step of this test
        // are on the roster.
        Calendar untaken = Calendar.getInstance();
        untaken.add(Calendar.DAY_OF_MONTH, -2);
        Intent intent = pickClassSectionAndDate(untaken);
        TakeAttendance take = openRoster(intent);
        // Only row 0 gets a mark, leaving two students unmarked.
        row(take.findViewById(R.id.rvStudentList), 0).findViewById(R.id.tvLate).performClick();
        take.findViewById(R.id.btnAttendanceUpload).performClick();
        // With students unmarked, upload first shows an "Attention" dialog; its positive button
        // goes on to the summary.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Attention", ((TextView) ask.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog summary = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("1", ((TextView) summary.findViewById(R.id.tvLate)).getText().toString());
        // 1 late and 2 unassigned out of the 3 students.
        assertEquals("2", ((TextView) summary.findViewById(R.id.tvUnAssigned)).getText().toString());

        // Not uploaded, the marks stay on the device, and the server's empty roster keeps them.
        summary.dismiss();
        // Finishing drops this screen so the next openRoster builds a new one whose marks come
        // only from what was kept.
        take.finish();
        TakeAttendance again = openRoster(intent);
        assertTrue(row(again.findViewById(R.id.rvStudentList), 0).findViewById(R.id.tvLate).isSelected());
    }

    @Test
    public void classReportCountsStoredAttendanceAndSendsReminder() throws Exception {
        AttendanceTestSupport.logIn("teacher", "teacher123");
        AttendanceTestSupport.sync();
        // Stores yesterday's marks (Ravi absent, the others present) so the report has data to
        // count.
        takeAllPresentExceptRavi();

        AttendanceTabLayout tabs = Robolectric.buildActivity(AttendanceTabLayout.class).setup().get();
        idle();
        // The pager adds one fragment per tab, so index 1 is the reports tab's fragment.
        AttendanceReports reports = (AttendanceReports) tabs.getSupportFragmentManager().getFragments().get(1);
        View view = reports.requireView();
        // The class spinner fills asynchronously; waiting for two entries makes sure position 1
        // exists before it is selected.
        assertTrue(TestServer.await(() -> ((Spinner) view.findViewById(R.id.spnClassName)).getCount() == 2));
        ((Spinner) view.findViewById(R.id.spnClassName)).setSelection(1);
        idle();
        ((Spinner) view.findViewById(R.id.spnSectionName)).setSelection(1);
        idle();
        // Calls the range listener directly instead of opening its picker: the first triple is the
        // start and the second the end, both with zero-based months, and both set to yesterday
        // here.
        reports.onDateSet(null, YESTERDAY.get(Calendar.YEAR), YESTERDAY.get(Calendar.MONTH), YESTERDAY.get(Calendar.DAY_OF_MONTH),
                YESTERDAY.get(Calendar.YEAR), YESTERDAY.get(Calendar.MONTH), YESTERDAY.get(Calendar.DAY_OF_MONTH));
        view.findViewById(R.id.btnSubmit).performClick();
        // No wait here: submit starts the report screen straight away, without the server round
        // trip the take flow has.
        Intent intent = shadowOf(tabs).getNextStartedActivity();
        assertEquals(RANGE_DATE, intent.getStringExtra("startDate"));

        NormalAttendanceReportActivity report = Robolectric.buildActivity(NormalAttendanceReportActivity.class, intent).setup().get();
        RecyclerView rv = report.findViewById(R.id.rvStudentList);
        // The adapter is set only after the server's report arrives.
        assertTrue(TestServer.await(() -> rv.getAdapter() != null));
        View ravi = reportRow(rv, "Ravi Rao");
        // A one-day range in which Ravi was marked absent gives 0 present and 1 absent.
        assertEquals("0", ((TextView) ravi.findViewById(R.id.tvPresent)).getText().toString());
        assertEquals("1", ((TextView) ravi.findViewById(R.id.tvAbsent)).getText().toString());

        // Clicking Ravi's icon before Send Reminder is what makes the reminder go to exactly one
        // student, as the toast count shows.
        ravi.findViewById(R.id.imgIcon).performClick();
        report.findViewById(R.id.btnSendReminder).performClick();
        assertTrue(TestServer.await(() -> "Reminder sent to 1 students".equals(ShadowToast.getTextOfLatestToast())));

        // Looked up again because each row lookup lays the list out afresh.
        reportRow(rv, "Ravi Rao").performClick();
        Intent dash = shadowOf(report).getNextStartedActivity();
        assertEquals(AttendanceReportDashBoardActivity.class.getName(), dash.getComponent().getClassName());
        AttendanceReportDashBoardActivity board = Robolectric.buildActivity(AttendanceReportDashBoardActivity.class, dash).setup().get();
        TextView absent = board.findViewById(R.id.tvAbsent);
        // The dashboard loads its counts from the server after setup, so the text is awaited.
        assertTrue(TestServer.await(() -> "Absent: 1".contentEquals(absent.getText())));
    }

    @Test
    public void parentSeesChildReportOnlyAfterPickingRange() throws Exception {
        AttendanceTestSupport.logIn("teacher", "teacher123");
        AttendanceTestSupport.sync();
        takeAllPresentExceptRavi();
        // The marks the teacher stored stay on the server after logging in again as the parent.
        AttendanceTestSupport.logIn("parent", "parent123");

        ParentAttendanceReport parent = Robolectric.buildActivity(ParentAttendanceReport.class).setup().get();
        // Submit with no range picked only shows a toast and starts nothing.
        parent.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please select date", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(parent).getNextStartedActivity());
        // An end date of tomorrow is refused with a toast, and the following submit still starts
        // nothing.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        parent.onDateSet(null, YESTERDAY.get(Calendar.YEAR), YESTERDAY.get(Calendar.MONTH), YESTERDAY.get(Calendar.DAY_OF_MONTH),
                tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        assertEquals("Selected date cannot be after current date", ShadowToast.getTextOfLatestToast());
        parent.findViewById(R.id.btnSubmit).performClick();
        assertNull(shadowOf(parent).getNextStartedActivity());

        parent.onDateSet(null, YESTERDAY.get(Calendar.YEAR), YESTERDAY.get(Calendar.MONTH), YESTERDAY.get(Calendar.DAY_OF_MONTH),
                YESTERDAY.get(Calendar.YEAR), YESTERDAY.get(Calendar.MONTH), YESTERDAY.get(Calendar.DAY_OF_MONTH));
        parent.findViewById(R.id.btnSubmit).performClick();
        Intent dash = shadowOf(parent).getNextStartedActivity();
        // The parent's screen passes its student id to the dashboard, which then shows Sara
        // Student.
        assertEquals(103L, dash.getLongExtra("studentId", 0));
        AttendanceReportDashBoardActivity board = Robolectric.buildActivity(AttendanceReportDashBoardActivity.class, dash).setup().get();
        TextView present = board.findViewById(R.id.tvPresent);
        // Sara was among those marked present yesterday, so one present day.
        assertTrue(TestServer.await(() -> "Present: 1".contentEquals(present.getText())));
        assertEquals("Sara Student", ((TextView) board.findViewById(R.id.tvStudentName)).getText().toString());
    }

    @Test
    public void absenteesTabListsTheDaysAbsenteesAndMessagesThemWithTheirParents() throws Exception {
        AttendanceTestSupport.logIn("teacher", "teacher123");
        AttendanceTestSupport.sync();
        TakeAttendance take = openRoster(pickClassSectionAndDate());
        take.findViewById(R.id.tvPresent).performClick();
        RecyclerView rv = take.findViewById(R.id.rvStudentList);
        // Rows 0 and 1 absent, leaving one student present and two absentees.
        row(rv, 0).findViewById(R.id.tvAbsent).performClick();
        row(rv, 1).findViewById(R.id.tvAbsent).performClick();
        uploadConfirmed(take);

        // Tab 2, the absentees tab, uses the same filter; its submit waits for the server before
        // starting AbsentStudentsActivity.
        Intent intent = pickClassSectionAndDate(YESTERDAY, 2);
        AbsentStudentsActivity screen = Robolectric.buildActivity(AbsentStudentsActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.lvAbsentee);
        // The two students marked absent; a ListView adapter builds a row through getView
        // directly, so no layout pass is needed.
        assertEquals(2, list.getAdapter().getCount());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("Ravi Rao", ((TextView) second.findViewById(R.id.tvStudentName)).getText().toString());

        // The message button starts ComposeNewMessage with recipients already ticked; the loop
        // collects the checked items in list order.
        screen.findViewById(R.id.fabMessage).performClick();
        Intent message = shadowOf(screen).getNextStartedActivity();
        ComposeNewMessage compose = Robolectric.buildActivity(ComposeNewMessage.class, message).setup().get();
        ListView users = compose.findViewById(R.id.lvUsers);
        List<Object> addressed = new ArrayList<>();
        for (int i = 0; i < users.getCount(); i++) {
            if (users.isItemChecked(i)) {
                addressed.add(users.getItemAtPosition(i));
            }
        }
        // The two absentees and a parent account are ticked, in list order.
        assertEquals(Arrays.asList("Paul Parent", "Ravi Rao", "Sara Student"), addressed);
    }

    @Test
    public void classReportWithoutStoredAttendanceShowsNoAttendance() throws Exception {
        AttendanceTestSupport.logIn("teacher", "teacher123");
        // Skips the sync and the filter and builds the report intent by hand for class 2 and
        // section 3, which have no stored attendance for yesterday.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NormalAttendanceReportActivity.class);
        intent.putExtra("selectedClassId", 2);
        intent.putExtra("classSectionId", 3);
        intent.putExtra("startDate", RANGE_DATE);
        intent.putExtra("endDate", RANGE_DATE);
        NormalAttendanceReportActivity report = Robolectric.buildActivity(NormalAttendanceReportActivity.class, intent).setup().get();
        View none = report.findViewById(R.id.tvNoAttendance);
        // The empty-state view is shown only after the server answers, so it is awaited.
        assertTrue(TestServer.await(() -> none.getVisibility() == View.VISIBLE));
    }
}

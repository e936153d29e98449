/*
 * Covers attendance taken per period: in the roster each student is a group row of an expandable
 * list, with one child row for each period picked. takeIntent builds the intent the filter tab
 * would start, and openRoster opens the roster with it and waits for the server's data.
 * takeAndUpload logs in, marks yesterday and uploads, and the report and parent tests then read
 * those stored marks back. The filter test drives the real subject, section and period pickers and
 * checks that their intent matches what takeIntent builds by hand.
 */
package com.peltavio.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.peltavio.R;
import com.peltavio.TestServer;
import com.peltavio.attendanceModule.advanceAttendance.activities.AdvanceAttendanceTabLayout;
import com.peltavio.attendanceModule.advanceAttendance.activities.TakeAdvanceAttendance;
import com.peltavio.attendanceModule.advanceAttendance.fragments.AdvanceAttendanceReports;
import com.peltavio.attendanceModule.advanceAttendanceReport.activities.AdvanceAttendanceReportActivity;
import com.peltavio.attendanceModule.advanceAttendanceReport.activities.ParentAdvanceAttendanceReport;
import com.peltavio.attendanceModule.normalAttendance.individualAttendenceReport.activitys.AttendanceReportDashBoardActivity;
import com.peltavio.databaseHelper.models.Period;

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
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PeriodAttendanceTest {

    /**
     * Yesterday, fixed once at class load; the roster and report tests all use this day.
     */
    private static final Calendar DAY = Calendar.getInstance();

    static {
        DAY.add(Calendar.DAY_OF_MONTH, -1);
    }

    /**
     * Unpadded and slash-separated, the form the report screen receives in startDate.
     */
    private static final String RANGE_DATE = DAY.get(Calendar.YEAR) + "/" + (DAY.get(Calendar.MONTH) + 1) + "/" + DAY.get(Calendar.DAY_OF_MONTH);

    /** What AdvanceAttendanceStudentFilter hands over: subject Mathematics of Class 1 A, periods 1 and 2. */
    private static Intent takeIntent(Calendar day) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TakeAdvanceAttendance.class);
        intent.putStringArrayListExtra("classSectionSubjectIds", new ArrayList<>(Arrays.asList("1")));
        intent.putExtra("subject", "Mathematics");
        // The periods are handed over as a Gson JSON string; the filter test decodes the same
        // extra back into Period objects.
        intent.putExtra("selectedPeriodList", new Gson().toJson(Arrays.asList(new Period(1, "Period 1"), new Period(2, "Period 2"))));
        // Zero-padded year-month-day; Calendar.MONTH is zero-based, hence the +1.
        intent.putExtra("attendanceDate", String.format(Locale.ENGLISH, "%04d-%02d-%02d",
                day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH)));
        return intent;
    }

    private static TakeAdvanceAttendance openRoster(Calendar day) throws Exception {
        TakeAdvanceAttendance take = Robolectric.buildActivity(TakeAdvanceAttendance.class, takeIntent(day)).setup().get();
        ExpandableListView list = take.findViewById(R.id.elStudentAttendanceList);
        // The adapter is set only after the roster arrives from the server.
        assertTrue(TestServer.await(() -> list.getExpandableListAdapter() != null));
        return take;
    }

    private static View group(TakeAdvanceAttendance take, int position) {
        ExpandableListView list = take.findViewById(R.id.elStudentAttendanceList);
        // Builds a row through the adapter with no recycled view and isExpanded false, so no
        // layout pass is needed to reach its views.
        return list.getExpandableListAdapter().getGroupView(position, false, null, list);
    }

    private static View child(TakeAdvanceAttendance take, int groupPosition, int childPosition) {
        ExpandableListView list = take.findViewById(R.id.elStudentAttendanceList);
        // Child rows are the student's periods: child 0 is the first period picked and child 1 the
        // second.
        return list.getExpandableListAdapter().getChildView(groupPosition, childPosition, false, null, list);
    }

    /**
     * Matches the student name shown in each group row; returns -1 when no row matches.
     */
    private static int groupOf(TakeAdvanceAttendance take, String name) {
        ExpandableListAdapter adapter = ((ExpandableListView) take.findViewById(R.id.elStudentAttendanceList)).getExpandableListAdapter();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            if (name.contentEquals(((TextView) group(take, i).findViewById(R.id.tvStudentName)).getText())) {
                return i;
            }
        }
        return -1;
    }

    private static void clickPositive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** All present, Ravi absent in both periods, Meena late in period 2; uploaded. */
    private static void takeAndUpload() throws Exception {
        AttendanceTestSupport.logIn("teacher", "teacher123");
        AttendanceTestSupport.sync();
        TakeAdvanceAttendance take = openRoster(DAY);
        // Everyone present first, then Ravi absent on his group row for both periods and Meena
        // late in her second period.
        take.findViewById(R.id.tvPresent).performClick();
        group(take, groupOf(take, "Ravi Rao")).findViewById(R.id.tvAbsent).performClick();
        child(take, groupOf(take, "Meena Das"), 1).findViewById(R.id.tvLate).performClick();
        take.findViewById(R.id.btnAttendanceUpload).performClick();
        AlertDialog summary = (AlertDialog) ShadowDialog.getLatestDialog();
        // Counts are per period and then divided by the number of periods: Ravi's 2 absent marks /
        // 2 periods = 1, while Meena's 1 late mark / 2 = 0.
        assertEquals("1", ((TextView) summary.findViewById(R.id.tvAbsent)).getText().toString());
        clickPositive();
        assertTrue(TestServer.await(take::isFinishing));
        // This screen's success toast reads "uploaded", not the day screen's "taken".
        assertEquals("Attendance uploaded successfully", ShadowToast.getTextOfLatestToast());
    }

    /** Ticks the rows of the latest picker dialog and confirms it with Done. */
    private static void tickAndDone(int... positions) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.listView);
        for (int position : positions) {
            list.performItemClick(null, position, position);
        }
        dialog.findViewById(R.id.btnDone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void filterTabPicksSubjectSectionAndPeriodsThenStartsTheRoster() throws Exception {
        AttendanceTestSupport.logIn("teacher", "teacher123");
        AttendanceTestSupport.sync();
        AdvanceAttendanceTabLayout tabs = Robolectric.buildActivity(AdvanceAttendanceTabLayout.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Index 0 is the filter tab's fragment, the first one the pager adds.
        Fragment filter = tabs.getSupportFragmentManager().getFragments().get(0);
        View view = filter.requireView();
        Spinner subjects = view.findViewById(R.id.spnSubject);
        // The school's subjects as the sync stored them, after the prompt.
        assertEquals("Mathematics", subjects.getItemAtPosition(2));
        subjects.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Opens the section picker; idling lets the dialog show before tickAndDone reads it.
        view.findViewById(R.id.tvClassSection).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tickAndDone(0);
        assertEquals("Class 1 A", ((TextView) view.findViewById(R.id.tvClassSection)).getText().toString());
        // Kept so the test can tell when the periods dialog has replaced it.
        Dialog sections = ShadowDialog.getLatestDialog();
        view.findViewById(R.id.tvPeriod).performClick();
        // The periods are loaded for the sections picked before their dialog opens, so the test
        // waits until a new dialog is the latest one.
        assertTrue(TestServer.await(() -> ShadowDialog.getLatestDialog() != sections));
        // Rows 0 and 1 give Period 1 and Period 2, the pair takeIntent uses.
        tickAndDone(0, 1);
        view.findViewById(R.id.btnSubmit).performClick();

        // Submit starts the roster straight away, without a server round trip, so no wait.
        Intent intent = shadowOf(tabs).getNextStartedActivity();
        assertEquals(TakeAdvanceAttendance.class.getName(), intent.getComponent().getClassName());
        assertEquals(Arrays.asList("1"), intent.getStringArrayListExtra("classSectionSubjectIds"));
        assertEquals("Mathematics", intent.getStringExtra("subject"));
        Period[] periods = new Gson().fromJson(intent.getStringExtra("selectedPeriodList"), Period[].class);
        assertEquals(2, periods.length);
        assertEquals("Period 2", periods[1].getPeriod_name());
        TakeAdvanceAttendance take = Robolectric.buildActivity(TakeAdvanceAttendance.class, intent).setup().get();
        ExpandableListView list = take.findViewById(R.id.elStudentAttendanceList);
        // Three groups, one per student of Class 1 A.
        assertTrue(TestServer.await(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 3));

        // Another subject drops the sections picked for Mathematics: periods wait for its own.
        subjects.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        view.findViewById(R.id.tvPeriod).performClick();
        // The toast text comes from a string resource, so it is compared against the same
        // resource.
        assertEquals(tabs.getString(R.string.please_select_any_class_section), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void teacherMarksPeriodsAndServerStoresThem() throws Exception {
        takeAndUpload();
        // Reopening loads the stored marks from the server for the same day.
        TakeAdvanceAttendance again = openRoster(DAY);
        int ravi = groupOf(again, "Ravi Rao");
        assertTrue(group(again, ravi).findViewById(R.id.tvAbsent).isSelected());
        int meena = groupOf(again, "Meena Das");
        // Meena's first period was left present and her second set to late.
        assertTrue(child(again, meena, 0).findViewById(R.id.tvPresent).isSelected());
        assertTrue(child(again, meena, 1).findViewById(R.id.tvLate).isSelected());
    }

    @Test
    public void unmarkedPeriodAsksBeforeTheSummary() throws Exception {
        AttendanceTestSupport.logIn("teacher", "teacher123");
        AttendanceTestSupport.sync();
        Calendar untaken = Calendar.getInstance();
        // Three days back, a day none of these tests uploads, so the roster starts unmarked.
        untaken.add(Calendar.DAY_OF_MONTH, -3);
        TakeAdvanceAttendance take = openRoster(untaken);
        take.findViewById(R.id.tvPresent).performClick();
        // Tapping present on a period that is already present clears it, leaving one of the six
        // period marks unmarked.
        child(take, 0, 1).findViewById(R.id.tvPresent).performClick();
        take.findViewById(R.id.btnAttendanceUpload).performClick();
        // Any unmarked period brings up the "Attention" dialog before the summary.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Attention", ((TextView) ask.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        clickPositive();
        AlertDialog summary = (AlertDialog) ShadowDialog.getLatestDialog();
        // 5 of 6 period marks present, counted per period: 5 / 2 = 2, unmarked 1 / 2 = 0.
        assertEquals("2", ((TextView) summary.findViewById(R.id.tvPresent)).getText().toString());
    }

    @Test
    public void periodClassReportCountsStoredPeriods() throws Exception {
        takeAndUpload();
        AdvanceAttendanceTabLayout tabs = Robolectric.buildActivity(AdvanceAttendanceTabLayout.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Index 1 is the reports tab's fragment.
        AdvanceAttendanceReports reports = (AdvanceAttendanceReports) tabs.getSupportFragmentManager().getFragments().get(1);
        View view = reports.requireView();
        ((Spinner) view.findViewById(R.id.spnClassName)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) view.findViewById(R.id.spnSectionName)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The subject spinner is filled only after class and section are chosen.
        Spinner subjects = view.findViewById(R.id.spnSubjectName);
        // Class 1 A's subjects from the synced class-section-subject mapping: English, Mathematics.
        assertEquals("Mathematics", subjects.getItemAtPosition(2));
        subjects.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        // A one-day range: the start and end triples are both yesterday, with zero-based months.
        reports.onDateSet(null, DAY.get(Calendar.YEAR), DAY.get(Calendar.MONTH), DAY.get(Calendar.DAY_OF_MONTH),
                DAY.get(Calendar.YEAR), DAY.get(Calendar.MONTH), DAY.get(Calendar.DAY_OF_MONTH));
        view.findViewById(R.id.btnSubmit).performClick();
        Intent intent = shadowOf(tabs).getNextStartedActivity();
        // The report gets the same class-section-subject id, 1, that the roster was taken with.
        assertEquals(1, intent.getIntExtra("selectedclassSectionSubjectId", 0));
        assertEquals(RANGE_DATE, intent.getStringExtra("startDate"));
        AdvanceAttendanceReportActivity report = Robolectric.buildActivity(AdvanceAttendanceReportActivity.class, intent).setup().get();
        RecyclerView rv = report.findViewById(R.id.rvStudentList);
        // The adapter is set after the server answers; three rows mean every student is listed.
        assertTrue(TestServer.await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3));
        // Laid out by hand so that all three rows are bound and can be found by position.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        View meena = null;
        for (int i = 0; i < 3; i++) {
            View r = rv.getLayoutManager().findViewByPosition(i);
            if ("Meena Das".contentEquals(((TextView) r.findViewById(R.id.tvStudentName)).getText())) {
                meena = r;
            }
        }
        // Report rows count period marks one by one instead of dividing them: Meena's present
        // period and late period give 1 and 1.
        assertEquals("1", ((TextView) meena.findViewById(R.id.tvPresent)).getText().toString());
        assertEquals("1", ((TextView) meena.findViewById(R.id.tvLate)).getText().toString());

        meena.performClick();
        Intent dash = shadowOf(report).getNextStartedActivity();
        // The dashboard intent carries a flag saying it came from the period-level report.
        assertTrue(dash.getBooleanExtra("fromPeriodLevelAttendance", false));
        AttendanceReportDashBoardActivity board = Robolectric.buildActivity(AttendanceReportDashBoardActivity.class, dash).setup().get();
        TextView late = board.findViewById(R.id.tvLate);
        // Meena's one late period shows on her dashboard.
        assertTrue(TestServer.await(() -> "Late: 1".contentEquals(late.getText())));
    }

    @Test
    public void parentSeesChildPeriodReport() throws Exception {
        takeAndUpload();
        AttendanceTestSupport.logIn("parent", "parent123");
        ParentAdvanceAttendanceReport parent = Robolectric.buildActivity(ParentAdvanceAttendanceReport.class).setup().get();
        // The parent picks a one-day range, yesterday only.
        parent.onDateSet(null, DAY.get(Calendar.YEAR), DAY.get(Calendar.MONTH), DAY.get(Calendar.DAY_OF_MONTH),
                DAY.get(Calendar.YEAR), DAY.get(Calendar.MONTH), DAY.get(Calendar.DAY_OF_MONTH));
        parent.findViewById(R.id.btnSubmit).performClick();
        Intent dash = shadowOf(parent).getNextStartedActivity();
        // The parent's screen passes its student id to the dashboard.
        assertEquals(103L, dash.getLongExtra("studentId", 0));
        AttendanceReportDashBoardActivity board = Robolectric.buildActivity(AttendanceReportDashBoardActivity.class, dash).setup().get();
        TextView present = board.findViewById(R.id.tvPresent);
        // The child was marked present in both periods, so the dashboard counts 2.
        assertTrue(TestServer.await(() -> "Present: 2".contentEquals(present.getText())));
    }

    @Test
    public void periodClassReportAsksForTheDateFirst() throws Exception {
        AttendanceTestSupport.logIn("teacher", "teacher123");
        AttendanceTestSupport.sync();
        AdvanceAttendanceTabLayout tabs = Robolectric.buildActivity(AdvanceAttendanceTabLayout.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View view = ((AdvanceAttendanceReports) tabs.getSupportFragmentManager().getFragments().get(1)).requireView();
        ((Spinner) view.findViewById(R.id.spnClassName)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) view.findViewById(R.id.spnSectionName)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) view.findViewById(R.id.spnSubjectName)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Class, section and subject are chosen but no date, so submit only shows a toast and
        // starts nothing.
        view.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please select date", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(tabs).getNextStartedActivity());
    }
}

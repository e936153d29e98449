/*
 * Checks attendance taken by diary group and period. fetchGroupStudents calls the group-attendance
 * endpoint straight through the app's Retrofit client for diary 1 and periods 1 and 3; the first
 * test hands its result to TakeGroupAttendance as a Serializable extra, marks and uploads, then
 * calls the endpoint again to read the stored statuses. The second test reaches the same list
 * through GroupAttendanceActivity's group and period pickers.
 */
package com.peltavio.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.R;
import com.peltavio.TestServer;
import com.peltavio.groupAttendance.takeGroupAttendance.a.activities.GroupAttendanceActivity;
import com.peltavio.groupAttendance.takeGroupAttendance.a.activities.TakeGroupAttendance;
import com.peltavio.groupAttendance.takeGroupAttendance.a.models.GroupAttendanceRequest;
import com.peltavio.groupAttendance.takeGroupAttendance.a.models.GroupAttendanceResponse;
import com.peltavio.retrofit.PeltavioRestClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GroupAttendanceTest {

    /** The request GroupAttendanceActivity sends for diary 1 (Class 1 A), periods 1 and 3. */
    private static List<GroupAttendanceResponse.ResponseObject> fetchGroupStudents() throws Exception {
        GroupAttendanceRequest request = new GroupAttendanceRequest();
        request.setUserId("102");
        request.setSchoolId("1");
        request.setAcademicYearId("1");
        request.setDate("2026-11-02");
        request.setGroups(Arrays.asList("1"));
        request.setPeriods(Arrays.asList(1, 3));
        request.setHashString("");
        // execute() runs the Retrofit call synchronously on the test thread and blocks until the
        // server answers, so no await is needed; the status codes are checked through isOk.
        GroupAttendanceResponse response = PeltavioRestClient.getInstance().getApiService().fetchAttendanceForGroups(request).execute().body();
        assertTrue(response.isOk());
        return response.getResponseObject();
    }

    @Test
    public void groupStudentsAreMarkedPerPeriodAndStored() throws Exception {
        AttendanceTestSupport.logIn("teacher", "teacher123");
        List<GroupAttendanceResponse.ResponseObject> students = fetchGroupStudents();
        // One entry per student and period, so the list holds two entries, the second for period
        // 3.
        assertEquals(2, students.size());
        assertEquals("Period 3", students.get(1).getPeriodName());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TakeGroupAttendance.class);
        // putExtra has no List overload, so the list is cast to Serializable and passed whole.
        intent.putExtra("GROUP_ATTENDANCE_STUDENT_LIST", (Serializable) students);
        intent.putExtra("ATTENDANCE_DATE", "2026-11-02");
        TakeGroupAttendance take = Robolectric.buildActivity(TakeGroupAttendance.class, intent).setup().get();
        RecyclerView rv = take.findViewById(R.id.rvStudentList);
        // Laid out by hand into a fixed box so the layout manager binds both rows and
        // findViewByPosition finds them.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 2000);
        View first = rv.getLayoutManager().findViewByPosition(0);
        assertEquals("Sara Student - Period 1", ((TextView) first.findViewById(R.id.tvPeriodName)).getText().toString());
        // First entry present, second late; this screen uploads straight away with no summary
        // dialog and finishes once the server accepts it.
        first.findViewById(R.id.tvPresent).performClick();
        rv.getLayoutManager().findViewByPosition(1).findViewById(R.id.tvLate).performClick();
        take.findViewById(R.id.btnAttendanceUpload).performClick();
        assertTrue(TestServer.await(take::isFinishing));
        assertEquals("Attendance taken successfully", ShadowToast.getTextOfLatestToast());

        List<GroupAttendanceResponse.ResponseObject> stored = fetchGroupStudents();
        // Reading the endpoint again returns the stored marks as single-letter codes: P for
        // present, L for late.
        assertEquals("P", stored.get(0).getAttendanceStatus());
        assertEquals("L", stored.get(1).getAttendanceStatus());
    }

    @Test
    public void groupsPeriodsAndDateBringTheGroupsStudents() throws Exception {
        AttendanceTestSupport.logIn("teacher", "teacher123");
        GroupAttendanceActivity screen = Robolectric.buildActivity(GroupAttendanceActivity.class).setup().get();
        // A progress dialog is shown while the screen loads from the server; its closing marks the
        // end of that load.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(TestServer.await(() -> !progress.isShowing()));

        screen.findViewById(R.id.tvSelectGroups).performClick();
        AlertDialog groups = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView diaries = groups.findViewById(R.id.listviewDiaryList);
        // The teacher's three diaries, as sign-in stored them.
        assertEquals(3, diaries.getAdapter().getCount());
        ((CheckBox) diaries.getAdapter().getView(0, null, diaries).findViewById(R.id.cbDiary)).setChecked(true);
        // Tick the first diary and confirm; idling applies the choice to the label.
        groups.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // One ticked group is named alone.
        assertEquals("Class 1 A", ((TextView) screen.findViewById(R.id.tvSelectGroups)).getText().toString());

        screen.findViewById(R.id.tvSelectPeriods).performClick();
        Dialog periods = ShadowDialog.getLatestDialog();
        ListView periodList = periods.findViewById(R.id.listView);
        // Rows 0 and 2 tick periods 1 and 3, the same ones fetchGroupStudents asks for.
        periodList.performItemClick(null, 0, 0);
        periodList.performItemClick(null, 2, 2);
        periods.findViewById(R.id.btnDone).performClick();
        screen.findViewById(R.id.btnSubmit).performClick();

        // Submit asks the server for the students and starts TakeGroupAttendance only with its
        // answer.
        assertTrue(TestServer.await(() -> shadowOf(screen).peekNextStartedActivity() != null));
        Intent take = shadowOf(screen).getNextStartedActivity();
        assertEquals(TakeGroupAttendance.class.getName(), take.getComponent().getClassName());
        List<GroupAttendanceResponse.ResponseObject> students = (List<GroupAttendanceResponse.ResponseObject>) take.getSerializableExtra("GROUP_ATTENDANCE_STUDENT_LIST");
        assertEquals(2, students.size());
        assertEquals("Period 3", students.get(1).getPeriodName());
    }
}

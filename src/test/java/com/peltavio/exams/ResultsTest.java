/*
 * Runs the exam results flow end to end against TestServer. A student logs in, answers are
 * submitted straight through the REST client, and the test then walks the filter, listing, result
 * and per-question screens, checking the marks the server scored. Each screen is built from the
 * intent the previous one started, so the steps must run in this order. Network-driven changes are
 * awaited with TestServer.await, and posted UI work is flushed by idling the main looper.
 */
package com.peltavio.exams;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.peltavio.R;
import com.peltavio.TestServer;
import com.peltavio.databaseHelper.models.Group;
import com.peltavio.login.LoginActivity;
import com.peltavio.newexaminationmodule.activities.IndividualResultDetails;
import com.peltavio.newexaminationmodule.activities.ResultDetailActivity;
import com.peltavio.newexaminationmodule.activities.ResultFilterActivity;
import com.peltavio.newexaminationmodule.activities.ResultListingActivity;
import com.peltavio.newexaminationmodule.models.request.ExamOptionsSelected;
import com.peltavio.newexaminationmodule.models.request.ExamSubmissionRequest;
import com.peltavio.newexaminationmodule.restClient.ExaminationRestClient;
import com.peltavio.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResultsTest {

    /**
     * Clicking the field opens a DatePickerDialog, which is fetched as the latest dialog, set and
     * confirmed. The looper is idled so the listener's posted work lands before the next step. The
     * month is zero-based, as updateDate expects.
     */
    private static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void studentWhoSubmittedSeesTheResultTheServerScored() throws Exception {
        // The server must be up before the login click, because login is answered by it.
        TestServer.start();
        // Puts a fixed ANDROID_ID into the emulated secure settings before the login screen is
        // built.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etUserName)).setText("student");
        ((EditText) login.findViewById(R.id.etPassword)).setText("student123");
        login.findViewById(R.id.btnLogin).performClick();
        // Login finishes asynchronously, so success is observed through the isLoggedIn preference
        // rather than through a started screen.
        assertTrue(TestServer.await(() -> AppUtils.sharedpreferences.getBoolean("isLoggedIn", false)));
        // Robolectric keeps one queue of started intents, so clearing it here leaves it empty for
        // the reads made later through the filter and listing activities.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // 2 + 2 = 4 answered right (2 marks); primes answered "2" only, wrong (-0.5); the rest blank.
        ExamOptionsSelected right = new ExamOptionsSelected(11, 112, "0");
        // The correct option is passed as 0 here and the chosen one is added to the list, giving a
        // multi-pick answer with one pick.
        ExamOptionsSelected wrong = new ExamOptionsSelected(12, 0, "0");
        wrong.addOptionToList(121);
        ExamSubmissionRequest submission = new ExamSubmissionRequest();
        submission.setSchoolId("1");
        submission.setAcademicYearId("1");
        submission.setStudentId("103");
        submission.setExaminationId("1");
        submission.setSubmittedAnswers(Arrays.asList(right, wrong));
        submission.setUserString("103:1:1");
        // execute() runs the call synchronously on the test thread, so the answers are scored
        // before the filter screen loads.
        assertTrue(ExaminationRestClient.getInstance().getApiService().submitAnswerByStudent(submission).execute().body().isOk());

        // Stores one group locally so the filter's group dialog has a row to tick.
        AppUtils.databaseHandler.addGroup(Arrays.asList(new Group(103, 1, 1, "Class 1 A")), true);
        ResultFilterActivity filter = Robolectric.buildActivity(ResultFilterActivity.class).setup().get();
        // The filter screen shows a progress dialog while it loads; clicks only go through after
        // it hides.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(TestServer.await(() -> !progress.isShowing()));
        filter.findViewById(R.id.tvSelectGroups).performClick();
        AlertDialog groups = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView diaries = groups.findViewById(R.id.listviewDiaryList);
        ((CheckBox) diaries.getAdapter().getView(0, null, diaries).findViewById(R.id.cbDiary)).setChecked(true);
        groups.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pickDate(filter.findViewById(R.id.tvSelectFromDate), 2026, 0, 1);
        java.util.Calendar today = java.util.Calendar.getInstance();
        // Today's date is the upper bound so the submission just made falls inside the range.
        // Calendar.MONTH is already zero-based, so it passes through unchanged.
        pickDate(filter.findViewById(R.id.tvSelectToDate), today.get(java.util.Calendar.YEAR), today.get(java.util.Calendar.MONTH), today.get(java.util.Calendar.DAY_OF_MONTH));
        filter.findViewById(R.id.btnSubmit).performClick();
        // Submit starts the listing screen only after a server round trip, so the test waits for
        // the intent to appear.
        assertTrue(TestServer.await(() -> shadowOf(filter).peekNextStartedActivity() != null));

        // Built from the intent the filter started, so it receives whatever extras the filter put
        // on it.
        ResultListingActivity exams = Robolectric.buildActivity(ResultListingActivity.class, shadowOf(filter).getNextStartedActivity()).setup().get();
        RecyclerView examRows = exams.findViewById(R.id.rvResultListing);
        assertEquals(1, examRows.getAdapter().getItemCount());
        // Tapping the only exam row starts the result screen, read from the shared intent queue on
        // the next line.
        ExamTest.row(examRows, 0).itemView.performClick();

        ResultDetailActivity results = Robolectric.buildActivity(ResultDetailActivity.class, shadowOf(exams).getNextStartedActivity()).setup().get();
        RecyclerView resultRows = results.findViewById(R.id.rvResultDetail);
        // The adapter is only set once the server's results arrive.
        assertTrue(TestServer.await(() -> resultRows.getAdapter() != null));
        assertEquals(1, resultRows.getAdapter().getItemCount());
        View row = ExamTest.row(resultRows, 0).itemView;
        // 2 marks for the right answer minus 0.5 for the wrong one gives 1.5, and only the first
        // counts as a right objective answer.
        assertEquals("Marks obtained: 1.5", ((TextView) row.findViewById(R.id.tvMarksObtained)).getText().toString());
        assertEquals("Objective Right answers: 1", ((TextView) row.findViewById(R.id.tvObjectiveRightAnswered)).getText().toString());
        row.findViewById(R.id.btnShowDetailedResult).performClick();

        Intent toDetails = shadowOf(results).getNextStartedActivity();
        // The details screen is built from the intent the detail button just started.
        IndividualResultDetails details = Robolectric.buildActivity(IndividualResultDetails.class, toDetails).setup().get();
        ViewPager pages = details.findViewById(R.id.viewpager);
        assertTrue(TestServer.await(() -> pages.getAdapter() != null));
        assertEquals(4, pages.getAdapter().getCount());
        // Idling lets the pager attach its fragments and create their views before getFragments()
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment first = details.getSupportFragmentManager().getFragments().get(0);
        RecyclerView options = first.getView().findViewById(R.id.recyclerQuestionsAndOptions);
        // The chosen option 4 is the correct one: ticked; 3 and 5 are not.
        assertEquals(View.VISIBLE, ExamTest.row(options, 1).itemView.findViewById(R.id.ivCorrectOptionIcon).getVisibility());
        assertEquals(View.GONE, ExamTest.row(options, 0).itemView.findViewById(R.id.ivCorrectOptionIcon).getVisibility());
        // The subjective questions were left blank, so their page says so.
        pages.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // For an already created page, instantiateItem hands back the pager's existing fragment,
        // whose view holds the skipped label.
        TextView skipped = ((Fragment) pages.getAdapter().instantiateItem(pages, 2)).getView().findViewById(R.id.txtQuestionSkippedOrNot);
        assertEquals(View.VISIBLE, skipped.getVisibility());
        // Compares with the string resource rather than a literal, so the check follows the app's
        // text.
        assertEquals(details.getString(R.string.this_question_was_not_answered), skipped.getText().toString());
    }
}

/*
 * Robolectric tests that run a student through the examination screens against the test server:
 * the exam list, the instructions, taking and submitting an exam, automatic submission, the answer
 * word limit, a file answer and the result review. The @Before method signs the student in, and
 * the helpers then chain openList, tapExam and startExam by building each activity from the Intent
 * the previous one recorded. serverList reads the server's stored rows by reflection, so the tests
 * can check what the app's calls left there and can change an exam before the app loads it. Exam
 * time is moved by idling the main looper, except in the end-of-exam test, which waits on the real
 * clock.
 */
package com.peltavio.exams;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.peltavio.R;
import com.peltavio.TestServer;
import com.evernote.android.job.v21.PlatformJobService;
import com.peltavio.activities.MainActivity;
import com.peltavio.login.LoginActivity;
import com.peltavio.newexaminationmodule.activities.IndividualResultDetails;
import com.peltavio.newexaminationmodule.activities.ExaminationInstructionsActivity;
import com.peltavio.newexaminationmodule.activities.ExaminationListingActivity;
import com.peltavio.newexaminationmodule.activities.TakeExamActivity;
import com.peltavio.stubserver.StubServer;
import com.peltavio.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExamTest {

    /**
     * Runs before every test so each one starts signed in as the student.
     */
    @Before
    public void logInAsStudent() throws Exception {
        // Must come before the login screen so its sign-in call reaches the server.
        TestServer.start();
        // A device has an id; Robolectric's has none, and the app's header interceptor sends it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etUserName)).setText("student");
        ((EditText) login.findViewById(R.id.etPassword)).setText("student123");
        login.findViewById(R.id.btnLogin).performClick();
        // Login is judged done by the stored flag rather than by a started screen.
        assertTrue(TestServer.await(() -> AppUtils.sharedpreferences.getBoolean("isLoggedIn", false)));
        // Clears the home start that login recorded. Otherwise tapExam would return that Intent
        // instead of null for an exam that cannot be entered.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** The server's stored rows of a seed list (the test reads what the app's calls left there). */
    static JsonArray serverList(String name) throws Exception {
        // Follows TestServer's static server field to its StubServer, then that server's store and
        // the store's data object. The array returned is the live one, so changes to it are served
        // to the app, as the end-of-exam test does. A missing name gives a new empty array that is
        // not stored.
        Field server = TestServer.class.getDeclaredField("server");
        server.setAccessible(true);
        Field store = StubServer.class.getDeclaredField("store");
        store.setAccessible(true);
        Object stubStore = store.get(server.get(null));
        Field data = stubStore.getClass().getDeclaredField("data");
        data.setAccessible(true);
        JsonObject all = (JsonObject) data.get(stubStore);
        return all.has(name) ? all.getAsJsonArray(name) : new JsonArray();
    }

    /**
     * Here measure(0, 0) measures with an UNSPECIFIED spec, and the layout then binds the rows
     * that fit. A position that is not laid out gives a null holder, and the caller's itemView
     * access then fails.
     */
    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(position);
    }

    private ExaminationListingActivity openList() throws Exception {
        ExaminationListingActivity list = Robolectric.buildActivity(ExaminationListingActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerviewExamListing);
        // The list is ready only when it holds exactly the three seeded exams.
        assertTrue(TestServer.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3));
        return list;
    }

    private Intent tapExam(ExaminationListingActivity list, int position) {
        RecyclerView rows = list.findViewById(R.id.recyclerviewExamListing);
        // Returns null when the tap only shows a toast and starts no screen.
        row(rows, position).itemView.performClick();
        return shadowOf(list).getNextStartedActivity();
    }

    private TakeExamActivity startExam(Intent toInstructions) throws Exception {
        ExaminationInstructionsActivity instructions = Robolectric.buildActivity(ExaminationInstructionsActivity.class, toInstructions).setup().get();
        // Waits until the instructions have loaded the exam's four questions before starting.
        assertTrue(TestServer.await(() -> "4".equals(((TextView) instructions.findViewById(R.id.txtNumberOfQuestions)).getText().toString())));
        instructions.findViewById(R.id.btnStartTest).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        instructions.findViewById(R.id.rlExamConfirmation).performClick();
        Intent toExam = shadowOf(instructions).getNextStartedActivity();
        TakeExamActivity exam = Robolectric.buildActivity(TakeExamActivity.class, toExam).setup().get();
        // The exam is usable once its list holds all four questions.
        assertTrue(TestServer.await(() -> exam.examQuestionsDataList != null && exam.examQuestionsDataList.size() == 4));
        return exam;
    }

    private static void tapOption(TakeExamActivity exam, int option) {
        // The pager keeps neighbouring pages alive, so several fragments have views. The page is
        // found by comparing its QUESTION_DATA argument by identity with the current question, and
        // get() throws if no shown page matches.
        View page = exam.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getView() != null && f.getArguments().getSerializable("QUESTION_DATA") == exam.examQuestionsDataList.get(exam.currentItem))
                .findFirst().get().getView();
        row(page.findViewById(R.id.recyclerQuestionsAndOptions), option).itemView.performClick();
    }

    @Test
    public void studentSeesOpenExamsAndItsInstructionsButNotOneOutsideItsTime() throws Exception {
        ExaminationListingActivity list = openList();

        // Position 1 has not opened yet, so the tap shows a waiting toast and starts nothing.
        assertNull(tapExam(list, 1));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Stay tuned! Exam will start on 01 Jan, 2099"));
        // Position 2's entry time has passed.
        assertNull(tapExam(list, 2));
        assertEquals("Sorry! Entry time for the examination is over.", ShadowToast.getTextOfLatestToast());

        Intent toInstructions = tapExam(list, 0);
        assertEquals("Mathematics Unit Test", toInstructions.getStringExtra("examinationName"));
        ExaminationInstructionsActivity instructions = Robolectric.buildActivity(ExaminationInstructionsActivity.class, toInstructions).setup().get();
        assertTrue(TestServer.await(() -> "4".equals(((TextView) instructions.findViewById(R.id.txtNumberOfQuestions)).getText().toString())));
        // The allocated time is thirty minutes, shown as hours, minutes and seconds.
        assertEquals("00:30:00", ((TextView) instructions.findViewById(R.id.txtTimeAllocated)).getText().toString());
        assertEquals("0.5", ((TextView) instructions.findViewById(R.id.txtNegativeMarks)).getText().toString());
        RecyclerView steps = instructions.findViewById(R.id.recyclerviewInstructions);
        // The exam has two instruction steps.
        assertEquals(2, steps.getAdapter().getItemCount());
    }

    @Test
    public void studentAnswersQuestionByQuestionAndTheServerScoresTheSubmission() throws Exception {
        // Counting the rows first lets the test find the one row this submission adds.
        int before = serverList("examinationResults").size();
        TakeExamActivity exam = startExam(tapExam(openList(), 0));

        tapOption(exam, 1);                       // 2 + 2 = 4: right
        exam.findViewById(R.id.btnNextQuestion).performClick();
        tapOption(exam, 0);                       // primes: 2 only, so wrong
        exam.findViewById(R.id.btnNextQuestion).performClick();
        // Submitting asks for confirmation before the answers are sent.
        exam.findViewById(R.id.btnSubmitExam).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertTrue(TestServer.await(() -> "Examination submitted successfully".equals(ShadowToast.getTextOfLatestToast())));
        JsonArray results = serverList("examinationResults");
        assertEquals(before + 1, results.size());
        JsonObject result = results.get(before).getAsJsonObject();
        assertEquals("1", result.get("objectiveRightAnswers").getAsString());
        assertEquals("1", result.get("objectiveWrongAnswers").getAsString());
        // With the 0.5 negative mark, the totals agree with a right answer worth 2.0 (the timeout
        // test's total for one right answer): 2.0 - 0.5 = 1.5.
        assertEquals("1.5", result.get("totalMarksObtained").getAsString());
        // The two remaining questions were never answered.
        assertEquals("2", result.get("subjectiveQuestionsUnanswered").getAsString());
        // A submitted exam leaves no active exam in the local database.
        assertTrue(AppUtils.databaseHandler.getActiveExaminations().isEmpty());
    }

    private static JsonObject lastResult() throws Exception {
        JsonArray results = serverList("examinationResults");
        // Returns the newest stored result; an empty list throws here.
        return results.get(results.size() - 1).getAsJsonObject();
    }

    @Test
    public void timeRunningOutSubmitsTheExamByItself() throws Exception {
        int before = serverList("examinationResults").size();
        TakeExamActivity exam = startExam(tapExam(openList(), 0));
        tapOption(exam, 1);

        // Idling the looper for the full thirty minutes runs the exam timer to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));

        assertTrue(TestServer.await(() -> "Examination submitted successfully".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(before + 1, serverList("examinationResults").size());
        assertTrue(lastResult().get("autoSubmitted").getAsBoolean());
        // One right answer and no wrong one gives 2.0 with no deduction.
        assertEquals("2.0", lastResult().get("totalMarksObtained").getAsString());
    }

    @Test
    public void timeSpentBeforeTheExamIsOpenedAgainStaysCounted() throws Exception {
        ExaminationListingActivity list = openList();
        TakeExamActivity exam = startExam(tapExam(list, 0));
        // Ten minutes pass on the main looper before the time is saved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        exam.findViewById(R.id.btnNextQuestion).performClick();   // saves the time spent

        // The same exam is entered again from the same list.
        TakeExamActivity again = startExam(tapExam(list, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        again.findViewById(R.id.btnNextQuestion).performClick();

        // The total for exam "1" must exceed ten minutes, so the earlier time was kept and the new
        // minute added to it.
        assertTrue(AppUtils.databaseHandler.getTimeSpentInExam("1") > Duration.ofMinutes(10).toMillis());
    }

    @Test
    public void answersLeftInAnExamAreSubmittedWhenHomeOpensAfterItsEndAndItCannotBeEnteredAgain() throws Exception {
        // The school's exam ends a few seconds from now.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        // Taken from the real clock, since the app compares the end with the current time.
        Date end = new Date(System.currentTimeMillis() + 6000);
        // Changes the first stored exam on the server through the live array, before the list
        // loads it.
        serverList("examinations").get(0).getAsJsonObject().addProperty("examEndDateTime", format.format(end));
        int before = serverList("examinationResults").size();
        ExaminationListingActivity list = openList();
        TakeExamActivity exam = startExam(tapExam(list, 0));
        tapOption(exam, 1);
        exam.findViewById(R.id.btnNextQuestion).performClick();   // saves the answer; the student leaves

        // Waits on the real clock until one second past the end, so the exam is surely over.
        while (!new Date().after(new Date(end.getTime() + 1000))) {
            Thread.sleep(100);
        }
        // Opening home again is what must submit the answers left in the ended exam.
        Robolectric.buildActivity(MainActivity.class).setup();

        assertTrue(TestServer.await(() -> AppUtils.databaseHandler.getActiveExaminations().isEmpty()));
        assertEquals(before + 1, serverList("examinationResults").size());
        assertTrue(lastResult().get("autoSubmitted").getAsBoolean());
        // The stored answer string must be exactly this value.
        assertEquals("103:1:1", lastResult().get("userString").getAsString());
        assertEquals("1", lastResult().get("objectiveRightAnswers").getAsString());
        // Entry to the ended exam is refused with the time-over toast.
        assertNull(tapExam(list, 0));
        assertEquals("Sorry! Entry time for the examination is over.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void typedAnswerStopsAtTheWordLimitAndAPasteIsUndone() throws Exception {
        TakeExamActivity exam = startExam(tapExam(openList(), 0));
        // Two presses move the exam to question index 2, which takes a typed answer.
        exam.findViewById(R.id.btnNextQuestion).performClick();
        exam.findViewById(R.id.btnNextQuestion).performClick();
        View page = exam.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getView() != null && f.getArguments().getSerializable("QUESTION_DATA") == exam.examQuestionsDataList.get(2))
                .findFirst().get().getView();
        EditText answer = page.findViewById(R.id.etAnswer);

        // Text added in one append counts as a paste and is undone, leaving the field empty.
        answer.append("an even number is divisible by two");
        assertEquals("", answer.getText().toString());
        // Typing one character at a time goes through the word-limit check.
        for (char c : "an even number can be split into two equal parts exactly".toCharArray()) {
            answer.append(String.valueOf(c));
        }

        String typed = answer.getText().toString();
        // Typing stops at ten words; the tenth may be cut short, and "exactly", the eleventh word,
        // is never accepted.
        assertTrue(typed.startsWith("an even number can be split into two equal p"));
        assertEquals(10, typed.split(" ").length);
        assertEquals("10/10", ((TextView) page.findViewById(R.id.tvWordCount)).getText().toString());
        // The typed text is stored in the answer for index 2 and marked as not blank.
        assertEquals(typed, exam.examOptionsSelected.get(2).getSubjectiveAnswer());
        assertEquals("0", exam.examOptionsSelected.get(2).getIsBlankSubmit());
    }

    /** Runs the jobs waiting in the system's job scheduler, as the system would when their time comes. */
    static void runScheduledJobs() {
        // Each job is cancelled before it runs, so polling again does not run it twice. The
        // platform job service is then started for it with parameters carrying the job's id and
        // extras.
        JobScheduler scheduler = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            scheduler.cancel(job.getId());
            Robolectric.setupService(PlatformJobService.class).onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(),
                    job.getTransientExtras(), null, 0, false, false, false, null, null, null));
        }
    }

    @Test
    public void aFileAnswerGoesToCloudinaryAndItsReviewShowsTheFile() throws Exception {
        // Points the upload prefix at the server's /cloudinary path, using the base address
        // start() returns.
        System.setProperty("peltavio.cloudinaryUploadPrefix", TestServer.start() + "/cloudinary");
        TakeExamActivity exam = startExam(tapExam(openList(), 0));
        // Three presses reach question index 3, which takes file answers.
        for (int i = 0; i < 3; i++) {
            exam.findViewById(R.id.btnNextQuestion).performClick();
        }
        View page = exam.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getView() != null && f.getArguments().getSerializable("QUESTION_DATA") == exam.examQuestionsDataList.get(3))
                .findFirst().get().getView();
        page.findViewById(R.id.btnUploadFiles).performClick();
        // The dialog's upload entry starts a picker for a result; the test answers it with a small
        // PDF file written to the cache.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtUploadFiles).performClick();
        File answer = new File(RuntimeEnvironment.getApplication().getCacheDir(), "answer.pdf");
        Files.write(answer.toPath(), "%PDF-1.4 even numbers".getBytes());
        shadowOf(exam).receiveResult(shadowOf(exam).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(answer)));

        // The upload runs as a scheduled job, so pending jobs are run on each poll until the
        // answer holds one file URL.
        assertTrue(TestServer.await(() -> {
            runScheduledJobs();
            return exam.examOptionsSelected.get(3).getFileUrlList().size() == 1;
        }));
        JsonObject upload = serverList("uploads").get(0).getAsJsonObject();
        assertTrue(upload.get("public_id").getAsString().endsWith("/answer.pdf"));
        assertEquals("pdf", upload.get("format").getAsString());
        // The answer keeps the secure_url the upload returned.
        assertEquals(upload.get("secure_url").getAsString(), exam.examOptionsSelected.get(3).getFileUrlList().get(0));
        exam.findViewById(R.id.btnSubmitExam).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(TestServer.await(() -> "Examination submitted successfully".equals(ShadowToast.getTextOfLatestToast())));

        Intent toReview = new Intent(RuntimeEnvironment.getApplication(), IndividualResultDetails.class)
                .putExtra("studentId", "103").putExtra("examinationId", 1).putExtra("examinationName", "Mathematics Unit Test")
                .putExtra("submissionId", lastResult().get("examinationResultId").getAsString());
        IndividualResultDetails review = Robolectric.buildActivity(IndividualResultDetails.class, toReview).setup().get();
        androidx.viewpager.widget.ViewPager pages = review.findViewById(R.id.viewpager);
        assertTrue(TestServer.await(() -> pages.getAdapter() != null));
        pages.setCurrentItem(3);
        // Idling lets the pager create page 3's fragment. instantiateItem then returns that
        // fragment, whose file list must show the one uploaded file.
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ListView files = ((androidx.fragment.app.Fragment) pages.getAdapter().instantiateItem(pages, 3)).getView().findViewById(R.id.listviewFilesUploaded);
        assertEquals(View.VISIBLE, files.getVisibility());
        assertEquals(1, files.getAdapter().getCount());
    }
}

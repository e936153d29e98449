/*
 * Runs a timed examination screen: onCreate reads the exam settings and identifiers from the
 * intent extras, wires the navigation buttons and then fetches the questions, which feed a
 * non-swipeable pager with one page per question. Answers live in examOptionsSelected, a list that
 * runs parallel by index to examQuestionsDataList; saveAnswerToDB stores the current entry and the
 * elapsed time in the local database before each move. Two timers then run together, a 100 ms
 * handler loop that drains the rectangular progress bar and a one-second CountDownTimer that
 * drives the clock and auto-submits at zero. onResume keeps an "examId_count" string in shared
 * preferences and reports it to the server, and for three listed schools a repeat resume of the
 * same exam sets shouldAutoSubmit, which either network callback turns into an automatic
 * submission.
 */
package com.peltavio.newexaminationmodule.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.newexaminationmodule.adapters.QuestionsViewPagerAdapter;
import com.peltavio.newexaminationmodule.models.request.ExamOptionsSelected;
import com.peltavio.newexaminationmodule.models.request.ExamSubmissionRequest;
import com.peltavio.newexaminationmodule.models.request.ExaminationFetchQuestionsRequest;
import com.peltavio.newexaminationmodule.models.request.SubmitAppResumeLogRequest;
import com.peltavio.newexaminationmodule.models.response.core.ExamQuestionsData;
import com.peltavio.newexaminationmodule.models.response.core.ExaminationListingItem;
import com.peltavio.newexaminationmodule.models.response.wrapper.ExamFetchQuestionsResponse;
import com.peltavio.newexaminationmodule.models.response.wrapper.SubmitAppResumeLogResponse;
import com.peltavio.newexaminationmodule.models.response.wrapper.SubmitExaminationResponse;
import com.peltavio.newexaminationmodule.restClient.ExaminationRestClient;
import com.peltavio.newexaminationmodule.utils.ExaminationSettingsObject;
import com.peltavio.newexaminationmodule.utils.NonSwipeableViewPager;
import com.peltavio.newexaminationmodule.utils.RectangularProgress;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.FirebaseEvent;
import com.peltavio.utils.SP;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TakeExamActivity extends AppCompatActivity {

    /**
     * Milliseconds spent on this exam, counting time stored by earlier sessions; the
     * CountDownTimer updates it and saveAnswerToDB writes it to the database.
     */
    private long timeSpent = 0;
    /**
     * Milliseconds left for the progress bar; it starts equal to totalTimeAllocated and
     * updateProgress lowers it by 100 on each tick.
     */
    private int timerValue = 0;
    /**
     * Counts of objective and subjective questions, set only when the exam is shuffled; while both
     * stay 0 every label reads "Question N".
     */
    private int totalObjective = 0;
    private int totalSubjective = 0;
    private int totalTimeAllocated = 0;
    /**
     * Set by onResume on a repeat resume of the same exam for the listed schools; whichever
     * callback reads it first clears it and submits, so only one submission starts.
     */
    private boolean shouldAutoSubmit = false;
    /**
     * True from onCreate until the first onPause, then false; the resume-log callback auto-submits
     * only while it is false, that is, after the activity has been paused at least once.
     */
    private boolean isActivityKilled = false;
    private CountDownTimer countdownTimer;
    private Handler handler;
    private QuestionsViewPagerAdapter questionsViewPagerAdapter;
    private String timeAllocated = "", userString = "", examinationName = "";
    /**
     * Index of the page on screen; the button handlers change it and then move the pager, so it
     * must stay in step with the pager.
     */
    public int currentItem;
    public List<ExamQuestionsData> examQuestionsDataList;
    /**
     * One entry per question, in the same order as examQuestionsDataList; getPosOfQuestion and
     * saveAnswerToDB both rely on that index match.
     */
    public List<ExamOptionsSelected> examOptionsSelected = new ArrayList<>();
    public String examinationId = "";
    private ExaminationSettingsObject examinationSettings;
    private NonSwipeableViewPager viewpagerExamQuestions;

    private RelativeLayout progressTimer;
    private RectangularProgress rectangularProgress;
    private Runnable runnable;

    private AppCompatImageView imgShowHint;
    private TextView txtTestTitle, txtTimerClock, txtQuestionNumber;
    private AppCompatButton btnPreviousQuestion, btnNextQuestion, btnSubmitExam;
    private Dialog pdProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks that no onPause has run yet, so a resume-log reply that arrives before any pause
        // cannot auto-submit.
        isActivityKilled = true;
        // Keeps the screen on during the exam and lets the window show over the keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        if (getIntent().getExtras() != null) {
            examinationSettings = (ExaminationSettingsObject) getIntent().getExtras().getSerializable("examinationSettings");
        }
        if (examinationSettings != null) {
            // The settings are read here, before setContentView, so allowScreenCapture runs before
            // the layout is inflated.
            examinationSettings.allowScreenCapture();
        }

        setContentView(R.layout.take_exam);
        AppUtils.showSystemBar(TakeExamActivity.this, findViewById(R.id.llMain));

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        if (getIntent().getExtras() != null) {
            userString = getIntent().getExtras().getString("userString");
            timeAllocated = getIntent().getExtras().getString("timeAllocated");
            examinationName = getIntent().getExtras().getString("examinationName");
            examinationId = getIntent().getExtras().getString("examinationId");
            // Both fields start at the full allocation; for "00:30:00" they are 1,800,000 ms, and
            // updateProgress divides one by the other.
            totalTimeAllocated = timerValue = convertTimeToMilliseconds(timeAllocated);
        }

        viewpagerExamQuestions = (NonSwipeableViewPager) findViewById(R.id.viewpagerExamQuestions);
        txtTestTitle = (TextView) findViewById(R.id.txtTestTitle);
        txtTimerClock = (TextView) findViewById(R.id.txtTimerClock);
        txtQuestionNumber = (TextView) findViewById(R.id.txtQuestionNumber);
        imgShowHint = (AppCompatImageView) findViewById(R.id.imgShowHint);
        progressTimer = (RelativeLayout) findViewById(R.id.progressTimer);
        btnPreviousQuestion = (AppCompatButton) findViewById(R.id.btnPreviousQuestion);
        btnNextQuestion = (AppCompatButton) findViewById(R.id.btnNextQuestion);
        btnSubmitExam = (AppCompatButton) findViewById(R.id.btnSubmitExam);

        btnPreviousQuestion.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_left_arrow, 0, 0, 0);
        btnNextQuestion.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_exam_right_arrow, 0);
        imgShowHint.setImageResource(R.drawable.ic_show_hint);

        rectangularProgress = new RectangularProgress(this);
        progressTimer.addView(rectangularProgress);
        // The bar starts full at 100 percent and updateProgress drains it.
        rectangularProgress.setProgress(100.0f);

        txtTestTitle.setText(examinationName);
        txtTestTitle.setSelected(true);
        currentItem = 0;

        // The hint icon shows only when settings exist and allow hints; with no settings it stays
        // hidden.
        if (examinationSettings != null && examinationSettings.isShowHints()) {
            imgShowHint.setVisibility(View.VISIBLE);
        } else {
            imgShowHint.setVisibility(View.GONE);
        }


        // The first page is index 0, so there is nothing to go back to.
        btnPreviousQuestion.setVisibility(View.GONE);
        progressTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logQuestionAudit("timer_clicked");
            }
        });
        btnPreviousQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logQuestionAudit("prev_clicked");
                saveAnswerToDB();
                btnNextQuestion.setVisibility(View.VISIBLE);
                btnSubmitExam.setVisibility(View.GONE);


                // Moving from index 1 lands on the first page, so the back button is hidden; from
                // any higher index it stays visible only when the settings allow going back; at
                // index 0 the pager does not move.
                if (currentItem == 1) {
                    btnPreviousQuestion.setVisibility(View.GONE);
                    viewpagerExamQuestions.setCurrentItem(--currentItem);
                } else if (currentItem > 0) {
                    if (examinationSettings != null && examinationSettings.isCanGoBack()) {
                        btnPreviousQuestion.setVisibility(View.VISIBLE);
                    }
                    viewpagerExamQuestions.setCurrentItem(--currentItem);
                }

                // Runs after currentItem changes, so the delayed auto-click reaches the page just
                // shown.
                performAutoClickOnQuestion();

                String question = "Question ";
                int qNo = currentItem;
                // Subjective questions follow the objective ones, so their number restarts; with 5
                // objective and 3 subjective questions, index 6 reads "Subjective Question 2".
                if (totalSubjective != 0 && currentItem > totalObjective - 1) {
                    question = "Subjective Question ";
                    qNo = currentItem - totalObjective;
                }
                // A score of "1" gives "1 mark" and any other score gives, for example, "2 marks";
                // getScore must not be null here.
                String marks = examQuestionsDataList.get(currentItem).getScore() + ((examQuestionsDataList.get(currentItem).getScore().equals("1")) ? " mark" : " marks");
                txtQuestionNumber.setText(question + (qNo + 1) + " [" + marks + "]");
            }
        });

        btnNextQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logQuestionAudit("next_clicked");
                // Saves before currentItem changes, so the answer stored is the one for the page
                // being left.
                saveAnswerToDB();

                if (examinationSettings != null && examinationSettings.isCanGoBack()) {
                    btnPreviousQuestion.setVisibility(View.VISIBLE);
                }

                // With 10 questions, index 8 is size - 2, so this step moves onto the last page
                // (index 9) and shows Submit in place of Next.
                if (examQuestionsDataList != null && currentItem == examQuestionsDataList.size() - 2) {
                    btnNextQuestion.setVisibility(View.GONE);
                    btnSubmitExam.setVisibility(View.VISIBLE);
                    viewpagerExamQuestions.setCurrentItem(++currentItem);
                } else if (examQuestionsDataList != null && currentItem < examQuestionsDataList.size()) {
                    viewpagerExamQuestions.setCurrentItem(++currentItem);
                }

                performAutoClickOnQuestion();

                String question = "Question ";
                int qNo = currentItem;
                if (totalSubjective != 0 && currentItem > totalObjective - 1) {
                    question = "Subjective Question ";
                    qNo = currentItem - totalObjective;
                }
                String marks = "";
                try {
                    // A null question entry falls back to "1 mark"; any exception is reported to
                    // the server with the exam id, index and list size, and the label then shows
                    // empty marks.
                    marks = (examQuestionsDataList != null && examQuestionsDataList.get(currentItem) == null) ? "1 mark" : examQuestionsDataList.get(currentItem).getScore() + ((examQuestionsDataList.get(currentItem).getScore().equals("1")) ? " mark" : " marks");
                } catch (Exception e) {
                    AppUtils.sendExceptionToServer(e, "examinationId: " + examinationId + " | currentItem: " + currentItem + " | examQuestionsDataList.size() = " + examQuestionsDataList.size());
                }

                txtQuestionNumber.setText(question + (qNo + 1) + " [" + marks + "]");
            }
        });

        btnSubmitExam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logQuestionAudit("submit_clicked");
                saveAnswerToDB();

                // For a compulsory exam with unanswered questions only a warning is shown and
                // nothing is submitted; otherwise a confirmation appears, with an extra
                // unanswered-questions notice when needed.
                if (examinationSettings != null && examinationSettings.isCompulsory()) {
                    if (checkForAllQuestionsAnswered()) {
                        showConfirmationDialog(App.getContext().getResources().getString(R.string.are_you_sure_you_want_to_submit_your_entry));
                    } else {
                        showCompulsoryMessage();
                    }
                } else {
                    if (checkForAllQuestionsAnswered()) {
                        showConfirmationDialog(App.getContext().getResources().getString(R.string.are_you_sure_you_want_to_submit_your_entry));
                    } else {
                        showConfirmationDialog(App.getContext().getResources().getString(R.string.there_are_unanswered_questions_left_in_this_examination) + " " + App.getContext().getResources().getString(R.string.are_you_sure_you_want_to_submit_your_entry));
                    }
                }
            }
        });


        imgShowHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logQuestionAudit("hint_clicked");
                // Reads the pager's own index rather than currentItem; an empty hint string shows
                // the stock "no hint" text.
                if (!examQuestionsDataList.get(viewpagerExamQuestions.getCurrentItem()).getHint().equalsIgnoreCase("")) {
                    showHintDialog(examQuestionsDataList.get(viewpagerExamQuestions.getCurrentItem()).getHint());
                } else {
                    showHintDialog(App.getContext().getResources().getString(R.string.there_is_no_hint_for_this_question));

                }
            }
        });

        // Without a network nothing is fetched, so the pager stays empty and no timer starts.
        if (AppUtils.isNetworkAvailable(this)) {
            getExamSettingsDataFromServer();
        } else {
            AppUtils.showInternetError(this);
        }

        FirebaseEvent.sendLogToFirebase(FirebaseEvent.firebaseAnalytics, TakeExamActivity.this, TakeExamActivity.this.getClass().getSimpleName(), "Take Exam");
    }


    @Override
    protected void onPause() {
        super.onPause();
        // From now on a resume-log reply may auto-submit, since shouldAutoSubmit is only honoured
        // there while this is false.
        isActivityKilled = false;
    }

    @Override
    protected void onDestroy() {
        // Stops the progress loop and the countdown, which would otherwise keep firing after the
        // activity is gone, and the countdown's onFinish would submit.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        int counter = 1;
        int loopCount = 0;

        // Stored as "examId_count", with "0_0" when nothing is stored or after an auto-submit has
        // reset it.
        String initiatedId = AppUtils.sharedpreferences.getString("initiatedExaminationId_counter", "0_0");

        String lastLoggedId = initiatedId.split("_")[0];
        String lastLoggedLoop = initiatedId.split("_")[1];

        // Throws NumberFormatException if the stored count is not numeric, before either branch
        // runs.
        loopCount = Integer.parseInt(lastLoggedLoop);

        // For these schools, resuming the same exam a second time auto-submits it
        if (SP.SCHOOL_ID() == 2122665L
                || SP.SCHOOL_ID() == 1753482L
                || SP.SCHOOL_ID() == 214607L
        ) {
            try {
                // Same exam as last logged: the count goes up by one; another exam: the count
                // restarts at 1 for the new id. With "412_1" stored and exam 412 resumed, the
                // count becomes 2.
                if (Integer.parseInt(examinationId) == Integer.parseInt(lastLoggedId)) {
                    loopCount = loopCount + 1;
                    counter = loopCount;
                } else {
                    lastLoggedId = "" + Integer.parseInt(examinationId);
                    loopCount = 1;
                    counter = loopCount;
                }
                //STORE
                SharedPreferences.Editor editor = AppUtils.sharedpreferences.edit();
                // A count above 1 means this exam was resumed before, whether within this activity
                // or from an earlier opening, since the stored string persists; reopening exam 412
                // after "412_1" therefore sets the flag.
                if ((SP.SCHOOL_ID() == 2122665L
                        || SP.SCHOOL_ID() == 1753482L
                        || SP.SCHOOL_ID() == 214607L)
                        && counter > 1 && (Integer.parseInt(lastLoggedId) == Integer.parseInt(examinationId))) {
                    shouldAutoSubmit = true;
                }

                loopCount = counter;
                // Writes the new "id_count" pair, for example "412_2", so the next resume carries
                // on from it.
                editor.putString("initiatedExaminationId_counter", Integer.parseInt(lastLoggedId) + "_" + loopCount);
                editor.apply();
                submitAppResumeLog(Integer.parseInt(lastLoggedId), counter);

            } catch (Exception e) {
            }

        } else {
            // Same counting as the school branch but without the try, so a non-numeric
            // examinationId throws here; the flag is never set in this branch.
            if (Integer.parseInt(examinationId) == Integer.parseInt(lastLoggedId)) {
                loopCount = loopCount + 1;
                counter = loopCount;
            } else {
                lastLoggedId = "" + Integer.parseInt(examinationId);
                loopCount = 1;
                counter = loopCount;
            }

            SharedPreferences.Editor editor = AppUtils.sharedpreferences.edit();
            editor.putString("initiatedExaminationId_counter", Integer.parseInt(lastLoggedId) + "_" + counter);
            editor.apply();
            submitAppResumeLog(Integer.parseInt(lastLoggedId), counter);
        }
    }

    /**
     * Builds the resume-log body from the stored school and user ids, with the exam id and count
     * sent as strings.
     */
    private SubmitAppResumeLogRequest createRequestToSubmitAppResumeLog(int lastLoggedId, int counter) {
        SubmitAppResumeLogRequest request = new SubmitAppResumeLogRequest();
        request.setSchoolId(AppUtils.sharedpreferences.getString("schoolId", ""));
        request.setUserId(AppUtils.sharedpreferences.getString("userId", ""));
        request.setExaminationId("" + lastLoggedId);
        request.setCounter("" + counter);
        return request;
    }

    /**
     * Posts the resume count; the reply is only used as the moment to act on shouldAutoSubmit.
     */
    private void submitAppResumeLog(int lastLoggedId, int counter) {
        ExaminationRestClient
                .getInstance()
                .getApiService()
                .submitAppResumeLogExamination(createRequestToSubmitAppResumeLog(lastLoggedId, counter))
                .enqueue(new Callback<SubmitAppResumeLogResponse>() {
                    @Override
                    public void onResponse(Call<SubmitAppResumeLogResponse> call, Response<SubmitAppResumeLogResponse> response) {
                        hideProgress();

                        // Submits only once a pause has happened since onCreate; on the first
                        // resume after onCreate the questions callback handles the flag instead.
                        // The counter is reset to "0_0" so the next resume starts a fresh count.
                        if (shouldAutoSubmit && !isActivityKilled) {
                            shouldAutoSubmit = false;
                            SharedPreferences.Editor editor = AppUtils.sharedpreferences.edit();
                            editor.putString("initiatedExaminationId_counter", "0_0");
                            editor.apply();

                            submitExamination(true);
                        }
                    }

                    @Override
                    public void onFailure(Call<SubmitAppResumeLogResponse> call, Throwable t) {
                        // Failure only hides the dialog; a pending shouldAutoSubmit then waits for
                        // the questions callback or a later resume.
                        hideProgress();
                    }
                });
    }

    /**
     * After 500 ms, calls performAutoClick on the page fragment at currentItem, reading the index
     * when it runs rather than when it was posted. The size check skips indexes beyond the
     * fragment list, and any exception is ignored.
     */
    private void performAutoClickOnQuestion() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (questionsViewPagerAdapter != null && questionsViewPagerAdapter.fragmentList != null && questionsViewPagerAdapter.fragmentList.size() > currentItem) {
                        questionsViewPagerAdapter.fragmentList.get(currentItem).performAutoClick();
                    }
                } catch (Exception e) {
                    //Do Nothing
                }
            }
        }, 500);
    }

    /**
     * Called every 100 ms by the runnable. With 3,600,000 ms allocated, after 100 ticks timerValue
     * is 3,590,000 and the bar shows about 99.72 percent. Once the value drops below 0 the loop
     * stops and the bar is set back to full.
     */
    private void updateProgress() {
        rectangularProgress.setProgress(((float) timerValue / (float) totalTimeAllocated) * 100.0f);
        timerValue = timerValue - 100;
        if (timerValue >= 0) {
            handler.postDelayed(runnable, 100);
        } else {
            rectangularProgress.setProgress(100.0f);
        }
    }

    /**
     * Parses "HH:MM:SS" into milliseconds; "01:30:15" gives (3600 + 1800 + 15) * 1000 = 5,415,000.
     * A null string, fewer than three parts or non-numeric parts return 0. The arithmetic is in
     * int, so totals beyond Integer.MAX_VALUE ms (about 596 hours) wrap around.
     */
    private int convertTimeToMilliseconds(String timeAllocated) {
        int hours = 0;
        int minutes = 0;
        int seconds = 0;

        try {
            String[] values = timeAllocated.split(":");
            hours = Integer.parseInt(values[0]);
            minutes = Integer.parseInt(values[1]);
            seconds = Integer.parseInt(values[2]);
        } catch (Exception e) {
            return 0;
        }

        hours = hours * 60 * 60; // hours -> seconds
        minutes = minutes * 60; // minutes -> seconds

        //seconds -> milliseconds
        return (hours + minutes + seconds) * 1000;
    }

    public void startTimer(long timeLeftInMillis, long countDownInterval) {
        // The time already stored for this exam is taken off the allocation; 1,800,000 allocated
        // and 600,000 spent runs the timer for 1,200,000 ms. Math.abs keeps the duration
        // non-negative when more time has been spent than allocated.
        long previouslySpent = AppUtils.databaseHandler.getTimeSpentInExam(examinationId);
        long actualTimerValue = Math.abs(timeLeftInMillis - previouslySpent);
        countdownTimer = new CountDownTimer(actualTimerValue, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Splits the remainder into clock parts; 3,725,000 ms is 3725 s, giving 1 hour, 2
                // minutes and 5 seconds, shown as "01:02:05".
                int seconds = (int) (millisUntilFinished / 1000);
                int minutes = seconds / 60;
                int hours = minutes / 60;
                seconds = seconds % 60;
                minutes = minutes % 60;
                txtTimerClock.setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
                // timeSpent adds the time already stored to the time elapsed since this timer's
                // start; saveAnswerToDB persists it.
                timeSpent = previouslySpent + actualTimerValue - millisUntilFinished;
            }

            @Override
            public void onFinish() {
                txtTimerClock.setText("00:00:00");
                // At zero the exam is submitted as auto-submitted unless the activity is already
                // finishing.
                if (!isFinishing()) {
                    submitExamination(true);
                }
                cancel();
            }
        };
        countdownTimer.start();
    }

    /**
     * Loads the questions, seeds one answer entry per question, restores the answers saved
     * locally, then shows the pager and starts both timers. Any error reply shows a message and
     * closes the activity; a transport failure only shows a toast and leaves the screen empty.
     */
    private void getExamSettingsDataFromServer() {
        showProgress();

        ExaminationRestClient
                .getInstance()
                .getApiService()
                .fetchQuestionsForExamination(createRequestToFetchQuestions())
                .enqueue(new Callback<ExamFetchQuestionsResponse>() {
                    @Override
                    public void onResponse(Call<ExamFetchQuestionsResponse> call, Response<ExamFetchQuestionsResponse> response) {
                        hideProgress();
                        if (!response.isSuccessful() || !response.body().isOk()) {
                            if (response.body() != null && response.body().getMessage() != null) {
                                Toast.makeText(TakeExamActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(TakeExamActivity.this, App.getContext().getResources().getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } else {
                            // Remember the exam in progress
                            SharedPreferences.Editor editor = AppUtils.sharedpreferences.edit();
                            // Stores the exam in progress as an int; a non-numeric examinationId
                            // throws here.
                            editor.putInt("initiatedExaminationId", Integer.parseInt(examinationId));
                            editor.apply();

                            // The counts are read before shuffleSubjectiveQuestions runs; they
                            // drive the "Subjective Question" labels, which appear only for
                            // shuffled exams.
                            if (examinationSettings != null && examinationSettings.isShuffle()) {
                                totalObjective = response.body().getResponseObject().getObjectiveQuestions().size();
                                totalSubjective = response.body().getResponseObject().getSubjectiveQuestions().size();
                                response.body().getResponseObject().shuffleSubjectiveQuestions();
                            }

                            // Each question gets a default entry built with its id, 0 and "1";
                            // checkForAllQuestionsAnswered treats any entry whose getIsBlankSubmit
                            // is "1" as unanswered.
                            examOptionsSelected = new ArrayList<>();
                            for (int i = 0; i < response.body().getResponseObject().getAllQuestions().size(); i++) {
                                List<ExamQuestionsData> examQuestionsDataList = response.body().getResponseObject().getAllQuestions();

                                ExamOptionsSelected examOptionsSelectedModel = new ExamOptionsSelected(Integer.parseInt(examQuestionsDataList.get(i).getQuestionId()), 0, "1");
                                examOptionsSelectedModel.setQuestionType(examQuestionsDataList.get(i).getQuestionType());
                                examOptionsSelected.add(examOptionsSelectedModel);
                            }


                            // Saved answers replace the default entry at the same position, found
                            // by question id; saved ids absent from this exam are skipped.
                            List<ExamOptionsSelected> temp = AppUtils.databaseHandler.getExamAnswers(examinationId);
                            for (ExamOptionsSelected item : temp) {
                                int pos = getPosOfQuestion(item.getQuestionId());
                                if (pos != -1) {
                                    examOptionsSelected.remove(pos);
                                    examOptionsSelected.add(pos, item);
                                }
                            }

                            // Covers a repeat resume flagged before the questions arrived; it
                            // submits the restored answers and resets the counter before the pager
                            // is even built.
                            if (shouldAutoSubmit) {
                                shouldAutoSubmit = false;
                                SharedPreferences.Editor editor2 = AppUtils.sharedpreferences.edit();
                                editor2.putString("initiatedExaminationId_counter", "0_0");
                                editor2.apply();

                                submitExamination(true);
                            }

                            showQuestionsAndOptions(response.body().getResponseObject().getAllQuestions());

                            // An empty or "00:00:00" allocation means an untimed exam: the
                            // progress bar is hidden and no timer starts.
                            if (timeAllocated != null && !timeAllocated.trim().equals("") && !timeAllocated.equalsIgnoreCase("00:00:00")) {
                                progressTimer.setVisibility(View.VISIBLE);
                                handler = new Handler();
                                runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        updateProgress();
                                    }
                                };
                                // Both timers start together: the bar is updated every 100 ms and
                                // the clock every second.
                                handler.postDelayed(runnable, 100);
                                startTimer(convertTimeToMilliseconds(timeAllocated), 1000);
                            } else {
                                progressTimer.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ExamFetchQuestionsResponse> call, Throwable t) {
                        hideProgress();
                        Toast.makeText(TakeExamActivity.this, App.getContext().getResources().getString(R.string.houston_we_have_a_problem), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Linear search of examOptionsSelected by question id; returns the first matching index or -1
     * if none matches.
     */
    private int getPosOfQuestion(int questionId) {
        for (int i = 0; i < examOptionsSelected.size(); i++) {
            if (examOptionsSelected.get(i).getQuestionId() == questionId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sets the question list, builds the pager and labels the page at currentItem, which is 0 at
     * load time. This call replaces examQuestionsDataList, so the button handlers need it to have
     * run.
     */
    private void showQuestionsAndOptions(List<ExamQuestionsData> examQuestionsData) {
        String question = "Question ";
        int qNo = currentItem;
        this.examQuestionsDataList = examQuestionsData;
        // An offscreen limit above the page count keeps every question page alive, so pages are
        // not rebuilt while moving between them.
        viewpagerExamQuestions.setOffscreenPageLimit(examQuestionsData.size() + 1);
        // A single-question exam shows only the Submit button.
        if (examQuestionsDataList.size() == 1) {
            btnPreviousQuestion.setVisibility(View.GONE);
            btnNextQuestion.setVisibility(View.GONE);
            btnSubmitExam.setVisibility(View.VISIBLE);
        }

        questionsViewPagerAdapter = new QuestionsViewPagerAdapter(examQuestionsData, getSupportFragmentManager(), this);

        viewpagerExamQuestions.setAdapter(questionsViewPagerAdapter);

        String marks = examQuestionsDataList.get(currentItem).getScore() + ((examQuestionsDataList.get(currentItem).getScore().equals("1")) ? " mark" : " marks");
        if (totalSubjective != 0 && currentItem > totalObjective - 1) {
            question = "Subjective Question ";
            qNo = currentItem - totalObjective;
        }
        txtQuestionNumber.setText(question + (qNo + 1) + " [" + marks + "]");
    }

    /**
     * The dialog is created once, made non-cancelable and reused on later calls; any failure to
     * show it is ignored.
     */
    public void showProgress() {
        try {
            if (pdProgress == null) {
                pdProgress = DialogHandler.getInstance().createProgress(this, TakeExamActivity.this);
                pdProgress.setCancelable(false);
            }
            pdProgress.show();
        } catch (Exception e) {
            //Do Nothing
        }

    }

    public void hideProgress() {
        // Dismisses only a dialog that is showing, and not while the activity is finishing.
        if (pdProgress != null && pdProgress.isShowing() && !isFinishing()) {
            pdProgress.dismiss();
        }
    }

    /**
     * Sends ids from SP; Integer.parseInt throws on a non-numeric examinationId.
     */
    private ExaminationFetchQuestionsRequest createRequestToFetchQuestions() {
        ExaminationFetchQuestionsRequest request = new ExaminationFetchQuestionsRequest();
        request.setSchoolId(SP.SCHOOL_ID());
        request.setAcademicYearId(SP.ACADEMIC_YEAR_ID());
        request.setExaminationId(Integer.parseInt(examinationId));
        request.setUserId(SP.USER_ID());
        return request;
    }

    private void showHintDialog(String hint) {
        new AlertDialog.Builder(this)
                .setTitle(App.getContext().getResources().getString(R.string.hint))
                .setMessage(hint)
                .setPositiveButton(App.getContext().getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .setIcon(R.drawable.ic_show_hint)
                .show();
    }

    /**
     * The answer list is set as is, so the body holds whatever examOptionsSelected contains at
     * call time; autoSubmitted is true for timer and resume submissions and false for user
     * confirmation.
     */
    private ExamSubmissionRequest createRequestToSubmitExamination(boolean autoSubmitted) {
        ExamSubmissionRequest request = new ExamSubmissionRequest();
        request.setSchoolId(AppUtils.sharedpreferences.getString("schoolId", ""));
        request.setAcademicYearId(AppUtils.sharedpreferences.getString("academicYearId", ""));
        request.setStudentId(AppUtils.sharedpreferences.getString("userId", ""));
        request.setExaminationId(examinationId);
        request.setSubmittedAnswers(examOptionsSelected);
        request.setUserString(userString);
        request.setAutoSubmitted(autoSubmitted);
        return request;
    }

    /**
     * The two user types named below get no network call and simply close the activity.
     */
    private void submitExamination(boolean autoSubmitted) {

        // User types 3 and 4 only preview the exam
        if (SP.USER_TYPE_ID() != 3 && SP.USER_TYPE_ID() != 4) {
            showProgress();
            ExaminationRestClient
                    .getInstance()
                    .getApiService()
                    .submitAnswerByStudent(createRequestToSubmitExamination(autoSubmitted))
                    .enqueue(new Callback<SubmitExaminationResponse>() {
                        @Override
                        public void onResponse(Call<SubmitExaminationResponse> call, Response<SubmitExaminationResponse> response) {
                            hideProgress();

                            // On a successful but not-ok reply this block finishes the activity,
                            // and the else branch below also toasts the body message or a generic
                            // error.
                            if (response.isSuccessful() && !(response.body().isOk())) {
                                Toast.makeText(TakeExamActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                                finish();
                            }

                            if (response.isSuccessful() && response.body().isOk()) {
                                // A confirmed submission removes the local copy of the exam and
                                // stops the countdown before the closing dialog appears.
                                AppUtils.databaseHandler.deleteExam(examinationId);
                                Toast.makeText(TakeExamActivity.this, App.getContext().getResources().getString(R.string.examination_submitted_successfully), Toast.LENGTH_SHORT).show();
                                if (countdownTimer != null) {
                                    countdownTimer.cancel();
                                }
                                showAfterSubmissionData(response.body().getMessage());
                            } else {
                                if (response.body() != null && response.body().getMessage() != null) {
                                    Toast.makeText(TakeExamActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(TakeExamActivity.this, App.getContext().getResources().getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<SubmitExaminationResponse> call, Throwable t) {
                            hideProgress();
                            Toast.makeText(TakeExamActivity.this, App.getContext().getResources().getString(R.string.houston_we_have_a_problem), Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            finish();
        }
    }

    /**
     * When settings forbid going back this always reports all answered, so no unanswered notice or
     * compulsory block appears; a null list reports false; otherwise any entry with
     * getIsBlankSubmit equal to "1" makes it false.
     */
    private boolean checkForAllQuestionsAnswered() {
        if (examinationSettings != null && !examinationSettings.isCanGoBack()) {
            return true;
        }
        if (examOptionsSelected == null) {
            return false;
        }
        boolean flag = true;
        for (int i = 0; i < examOptionsSelected.size(); i++) {
            if (examOptionsSelected.get(i).getIsBlankSubmit().equalsIgnoreCase("1")) {
                flag = false;
            }
        }
        return flag;
    }

    private void showConfirmationDialog(String message) {
        // Preview users always see the fixed preview text in place of the given message.
        if (SP.USER_TYPE_ID() == 3 || SP.USER_TYPE_ID() == 4) {
            message = "This is just a preview of the actual exam. Submitting the paper won't affect anything!";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("Alert!")
                .setMessage(message)
                .setPositiveButton(App.getContext().getResources().getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // OK submits with autoSubmitted false only when a network is
                                // available; otherwise the network error is shown and the dialog
                                // closes without submitting.
                                if (AppUtils.isNetworkAvailable(TakeExamActivity.this)) {
                                    submitExamination(false);
                                } else {
                                    AppUtils.showInternetError(TakeExamActivity.this);
                                }
                            }
                        })
                .setNegativeButton(App.getContext().getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .show();
    }

    private void showTimesUpDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(App.getContext().getResources().getString(R.string.alert))
                .setMessage(message)
                .setPositiveButton(App.getContext().getResources().getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (AppUtils.isNetworkAvailable(TakeExamActivity.this)) {
                                    submitExamination(false);
                                } else {
                                    AppUtils.showInternetError(TakeExamActivity.this);
                                }
                            }
                        })
                .show();
    }

    /**
     * Shows a thank-you dialog with the server message; its OK button finishes the activity.
     * Nothing is shown if the activity is already finishing.
     */
    private void showAfterSubmissionData(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("Information")
                .setMessage("Thank you for your attempt!\n\n" + message)
                .setPositiveButton(App.getContext().getResources().getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
        if (!isFinishing()) {
            builder.show();
        }
    }

    /**
     * Never calls super, so Back cannot leave the exam directly; it applies the same compulsory
     * and confirmation rules as the Submit button.
     */
    @Override
    public void onBackPressed() {
        if (examinationSettings != null && examinationSettings.isCompulsory()) {
            if (checkForAllQuestionsAnswered()) {
                showConfirmationDialog(App.getContext().getResources().getString(R.string.are_you_sure_you_want_to_submit_your_entry));
            } else {
                showCompulsoryMessage();
            }
        } else {
            if (checkForAllQuestionsAnswered()) {
                showConfirmationDialog(App.getContext().getResources().getString(R.string.are_you_sure_you_want_to_submit_your_entry));
            } else {
                showConfirmationDialog(App.getContext().getResources().getString(R.string.there_are_unanswered_questions_left_in_this_examination) + " " + App.getContext().getResources().getString(R.string.are_you_sure_you_want_to_submit_your_entry));
            }
        }
    }

    /**
     * Warns that every question must be answered; OK only dismisses the dialog, and the exam stays
     * open.
     */
    private void showCompulsoryMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(App.getContext().getResources().getString(R.string.alert))
                .setMessage(App.getContext().getResources().getString(R.string.answering_all_questions_in_this_examination_is_compulsory) + " " + App.getContext().getResources().getString(R.string.please_answer_all_questions_before_submitting))
                .setPositiveButton(App.getContext().getResources().getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .show();
    }

    /**
     * Stores the entry at currentItem and the current timeSpent in the local database, which later
     * feeds startTimer and the answer restore. Errors such as an index past the list are printed
     * and ignored.
     */
    private void saveAnswerToDB() {
        try {
            AppUtils.databaseHandler.insertAnswer(examinationId, examOptionsSelected.get(currentItem));
            ExaminationListingItem item = new ExaminationListingItem();
            item.setExamId(examinationId);
            item.setTimeSpent(timeSpent);
            AppUtils.databaseHandler.updateExam(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logQuestionAudit(String event) {
    }

}

/*
 * One page of the result review, showing a single question either as an objective question with
 * marked options or as a subjective submission with score, remarks and the answer text or file.
 * newInstance packs both data objects into the arguments and onCreate reads them back.
 * onCreateView then takes the subjective path when the question data is null and the subjective
 * data is present, and the objective path otherwise. The activity captured in onAttach is cast to
 * IndividualResultDetails, and getCurrentQuestionOption searches that activity's
 * examOptionsSelected list. A short tap on the question opens it in a dialog with zoom controls.
 */
package com.peltavio.newexaminationmodule.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.feedHome.FilesDisplayAdapter;
import com.peltavio.feedHome.models.FilesList;
import com.peltavio.newexaminationmodule.activities.IndividualResultDetails;
import com.peltavio.newexaminationmodule.adapters.ResultOptionsAdapter;
import com.peltavio.newexaminationmodule.models.request.ExamOptionsSelected;
import com.peltavio.newexaminationmodule.models.response.core.ResultQuestionsData2;
import com.peltavio.newexaminationmodule.models.response.core.SubjectiveSubmissionData;
import com.peltavio.utils.NonScrollListView;
import com.peltavio.utils.NonScrollRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ViewResultFragment extends Fragment {

    private Button btnUploadFiles;
    private EditText etAnswer;
    private ResultQuestionsData2 examQuestionsData;
    private SubjectiveSubmissionData subjectiveSubmissionData;
    private RelativeLayout rlAnswerContainer;
    public List<ExamOptionsSelected> examOptionsSelected = new ArrayList<>();
    private NonScrollRecyclerView recyclerQuestionsAndOptions;
    private ResultOptionsAdapter adapter;
    private NonScrollListView listviewFilesUploaded;
    private TextView txtQuestionSkippedOrNot, tvWordCount, tvTeacherRemarks, tvAchievedScore, tvQuestionScore;
    private Activity activity;
    private FilesDisplayAdapter filesDisplayAdapter;
    private List<FilesList> filePathList = new ArrayList<>();
    private Uri outputFileUri;
    private FilesList currentSelectedFile;
    private LinearLayout llScore;
    /**
     * Set on ACTION_DOWN and read on ACTION_UP to measure how long the question was pressed.
     */
    private long startClickTime;
    private int inputTextCount;
    private String textBefore = "";
    /**
     * The same object as activity, cast to its concrete type in onCreateView so its
     * examOptionsSelected list can be read.
     */
    private IndividualResultDetails individualResultDetails;

    /**
     * The press length, in milliseconds, below which a touch on the question counts as a tap.
     */
    private static final int MAX_CLICK_DURATION = 150;

    /**
     * Fragments need a public no-argument constructor because the framework recreates them by
     * reflection. Data therefore travels through the arguments, not the constructor.
     */
    public ViewResultFragment() {

    }

    /**
     * Either argument may be null. Which one is null decides the objective or subjective path in
     * onCreateView, and the Bundle keys must match the ones read in onCreate.
     */
    static public ViewResultFragment newInstance(ResultQuestionsData2 examQuestionsData, SubjectiveSubmissionData subjectiveSubmissionData) {
        ViewResultFragment viewPagerFragment = new ViewResultFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("QUESTION_DATA", examQuestionsData);
        bundle.putSerializable("SUBJECTIVE_SUBMISSION_DATA", subjectiveSubmissionData);
        viewPagerFragment.setArguments(bundle);
        return viewPagerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was created through newInstance, since getArguments is dereferenced
        // directly.
        examQuestionsData = (ResultQuestionsData2) getArguments().getSerializable("QUESTION_DATA");
        subjectiveSubmissionData = (SubjectiveSubmissionData) getArguments().getSerializable("SUBJECTIVE_SUBMISSION_DATA");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.exam_viewpager_item, container, false);
        // onAttach runs before onCreateView, so activity is already set here. The cast throws
        // ClassCastException if the host is any other activity.
        individualResultDetails = (IndividualResultDetails) activity;
        WebView txtExamQuestion = v.findViewById(R.id.txtExamQuestion);
        recyclerQuestionsAndOptions = v.findViewById(R.id.recyclerQuestionsAndOptions);
        txtQuestionSkippedOrNot = v.findViewById(R.id.txtQuestionSkippedOrNot);
        etAnswer = v.findViewById(R.id.etAnswer);
        listviewFilesUploaded = v.findViewById(R.id.listviewFilesUploaded);
        rlAnswerContainer = v.findViewById(R.id.rlAnswerContainer);
        tvWordCount = v.findViewById(R.id.tvWordCount);
        llScore = v.findViewById(R.id.llScore);
        tvQuestionScore = v.findViewById(R.id.tvQuestionScore);
        tvAchievedScore = v.findViewById(R.id.tvAchievedScore);
        tvTeacherRemarks = v.findViewById(R.id.tvTeacherRemarks);
        if (examQuestionsData == null && subjectiveSubmissionData != null) {
            if (!subjectiveSubmissionData.isBlankSubmit()) {
                txtQuestionSkippedOrNot.setVisibility(View.GONE);
            } else {
                txtQuestionSkippedOrNot.setVisibility(View.VISIBLE);
                txtQuestionSkippedOrNot.setText(App.getContext().getResources().getString(R.string.this_question_was_not_answered));
            }
        } else {
            // The "not answered" label is hidden only when the first submission entry's blank flag
            // equals "0", compared case-insensitively. A null submission list, a null flag or any
            // other value shows it.
            if (examQuestionsData.getSubmission() != null && examQuestionsData.getSubmission().get(0).getIsBlankSubmitted() != null && examQuestionsData.getSubmission().get(0).getIsBlankSubmitted().equalsIgnoreCase("0")) {
                txtQuestionSkippedOrNot.setVisibility(View.GONE);
            } else {
                txtQuestionSkippedOrNot.setVisibility(View.VISIBLE);
                txtQuestionSkippedOrNot.setText(App.getContext().getResources().getString(R.string.this_question_was_not_answered));
            }
        }
        // Renders the question with a hardware layer and no cache, so it is always loaded fresh
        // from the string given below.
        txtExamQuestion.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        txtExamQuestion.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        txtExamQuestion.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        if (examQuestionsData == null && subjectiveSubmissionData != null) {
            // Loads the HTML string straight into the view with an empty base URL, typed as
            // text/html and encoded as UTF-8.
            txtExamQuestion.loadDataWithBaseURL("", subjectiveSubmissionData.getQuestionBody(), "text/html", "UTF-8", "");
        } else {
            txtExamQuestion.loadDataWithBaseURL("", examQuestionsData.getQuestionBody(), "text/html", "UTF-8", "");
        }

        // A short tap opens the question in a zoomable dialog
        txtExamQuestion.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // Example: a press released 100 ms after ACTION_DOWN is under 150 and opens the
                // dialog, while one released after 200 ms does not.
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    if (clickDuration < MAX_CLICK_DURATION) {
                        if (examQuestionsData == null && subjectiveSubmissionData != null) {
                            showQuestionZoomedDialog(activity, subjectiveSubmissionData.getQuestionBody());
                        } else {
                            showQuestionZoomedDialog(activity, examQuestionsData.getQuestionBody());
                        }
                    }
                }
                // Returning false lets the WebView keep handling the touch, so scrolling still
                // works alongside tap detection.
                return false;
            }
        });
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        recyclerQuestionsAndOptions.setLayoutManager(mLayoutManager);
        recyclerQuestionsAndOptions.setItemAnimator(new DefaultItemAnimator());

        // The result is null on the subjective path, so the loop runs only for objective
        // questions. Each option id must parse as an int there.
        ExamOptionsSelected currentQuestionOption = getCurrentQuestionOption();
        if (currentQuestionOption != null) {
            for (int i = 0; i < examQuestionsData.getOptions().size(); i++) {
                int optionId = Integer.parseInt(examQuestionsData.getOptions().get(i).getOptionId());
                int examOptionId = currentQuestionOption.getQuestionOptionId();
            }
        }
        // The options list is built only when objective data is present and no subjective data was
        // passed.
        if (examQuestionsData != null && subjectiveSubmissionData == null) {
            adapter = new ResultOptionsAdapter(examQuestionsData.getOptions(), examQuestionsData.getSubmission());
            recyclerQuestionsAndOptions.setAdapter(adapter);
        }
        if (subjectiveSubmissionData != null) {
            // Prefixing "" turns each score into a string before it reaches setText.
            llScore.setVisibility(View.VISIBLE);
            tvQuestionScore.setText("" + subjectiveSubmissionData.getScore());
            tvTeacherRemarks.setText(subjectiveSubmissionData.getRemarks());
            tvAchievedScore.setText("" + subjectiveSubmissionData.getTeacherScore());
            // A non-blank value is treated as one file URL. For "a/b/sheet.pdf" the name is
            // "sheet.pdf" and the extension is "pdf". With no dot or slash, lastIndexOf returns -1
            // and substring(0) yields the whole URL.
            if ((!(subjectiveSubmissionData.getFileUrls().trim().length() == 0))) {
                listviewFilesUploaded.setVisibility(View.VISIBLE);
                filePathList = new ArrayList<>();
                String url = subjectiveSubmissionData.getFileUrls();
                filePathList.add(new FilesList(url.substring(url.lastIndexOf("/") + 1), url.substring(url.lastIndexOf(".") + 1), url));
                // The delete callback is empty, so a delete action on a listed file changes
                // nothing here.
                filesDisplayAdapter = new FilesDisplayAdapter(getActivity(), filePathList, true, true, new FilesDisplayAdapter.FileClickListener() {
                    @Override
                    public void onDeleteFileClicked(int position) {
                    }
                });
                listviewFilesUploaded.setAdapter(filesDisplayAdapter);
            } else {
                // With no file, the typed answer is shown in a disabled field so it is visible but
                // cannot be edited, and the word count is hidden.
                tvWordCount.setVisibility(View.GONE);
                rlAnswerContainer.setVisibility(View.VISIBLE);
                etAnswer.setText(subjectiveSubmissionData.getSubjectiveAnswer());
                etAnswer.setEnabled(false);
            }
        }
        return v;
    }

    /**
     * Returns the last entry whose question id matches, because the loop never breaks, or null
     * when none matches. It needs individualResultDetails to be set, so it must run after the cast
     * in onCreateView.
     */
    private ExamOptionsSelected getCurrentQuestionOption() {
        if (examQuestionsData == null && subjectiveSubmissionData != null) {
            return null;
        } else {
            ExamOptionsSelected currentQuestionSelectedOption = null;
            for (ExamOptionsSelected op : individualResultDetails.examOptionsSelected) {
                // The question id is a string here and is parsed with Integer.parseInt. A
                // non-numeric id throws NumberFormatException.
                if (op.getQuestionId() == Integer.parseInt(examQuestionsData.getQuestionId())) {
                    currentQuestionSelectedOption = op;
                }
            }
            return currentQuestionSelectedOption;
        }
    }

    /**
     * Because setCancelable is false, neither back nor an outside touch closes the dialog, and
     * only the cancel icon dismisses it. Built-in zoom controls let the enlarged question be
     * zoomed.
     */
    public void showQuestionZoomedDialog(Activity activity, String questionBody) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.show_exam_question);
        WebView txtExamQuestionZoomed = dialog.findViewById(R.id.txtExamQuestionZoomed);
        txtExamQuestionZoomed.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        txtExamQuestionZoomed.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        txtExamQuestionZoomed.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        txtExamQuestionZoomed.getSettings().setBuiltInZoomControls(true);

        txtExamQuestionZoomed.loadDataWithBaseURL("", questionBody, "text/html", "UTF-8", "");
        ImageView imgCancel;

        imgCancel = (ImageView) dialog.findViewById(R.id.imgCancel);
        imgCancel.setImageResource(R.drawable.ic_cancel);
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Stores the host activity for onCreateView and the tap dialog. This runs before onCreate and
     * onCreateView in the fragment lifecycle.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }
}

/*
 * Shows one exam question on a pager page and writes the student's answer into the host exam
 * activity's shared list of answer entries. onCreateView renders the question HTML in a WebView
 * and builds the options list. A subjective question gets either a word-counted text box with
 * copy-paste guards or a file upload area, depending on whether uploads are allowed. Picked,
 * captured or cropped files come back through onActivityResult and are uploaded; each successful
 * upload adds to the local file list and to the answer entry at the activity's current item, then
 * recomputes that entry's blank-submit flag. onAttach must run before onCreate and onCreateView,
 * because both cast the stored activity to TakeExamActivity.
 */
package com.peltavio.newexaminationmodule.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.cloudinary.android.MediaManager;
import com.cloudinary.android.callback.ErrorInfo;
import com.cloudinary.android.callback.UploadCallback;
import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.feedHome.FilesDisplayAdapter;
import com.peltavio.feedHome.models.FilesList;
import com.peltavio.newexaminationmodule.activities.TakeExamActivity;
import com.peltavio.newexaminationmodule.adapters.ExaminationOptionsAdapter;
import com.peltavio.newexaminationmodule.models.request.ExamOptionsSelected;
import com.peltavio.newexaminationmodule.models.response.core.ExamQuestionsData;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.FileUtils;
import com.peltavio.utils.ImageCompressor;
import com.peltavio.utils.NonScrollListView;
import com.peltavio.utils.NonScrollRecyclerView;
import com.peltavio.utils.RequestCodes;
import com.peltavio.utils.SP;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.models.sort.SortingTypes;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuestionsFragment extends Fragment {
    /**
     * Host activity stored by onAttach; onCreate and onCreateView cast it to TakeExamActivity, so
     * the fragment only works inside that activity.
     */
    private Activity activity;
    private TextView tvWordCount;
    private Dialog pdProgress;
    private WebView tvLabel;
    private NonScrollListView listviewFilesUploaded;
    private EditText etAnswer;
    /**
     * Set by performAutoClick so the question's touch listener lets the next event through without
     * timing it as a tap; the listener clears it again.
     */
    private boolean automaticClicked = false;
    private ExaminationOptionsAdapter adapter;


    /**
     * Length filter currently installed on etAnswer by setCharLimit; null means this class has no
     * filter in place, which lets removeFilter skip work.
     */
    private InputFilter filter;
    private TakeExamActivity takeExamActivity;

    private ExamQuestionsData examQuestionsData;
    /**
     * Time of the last ACTION_DOWN on the question WebView, subtracted from the ACTION_UP time to
     * tell a short tap from a press or scroll.
     */
    private long startClickTime;
    /**
     * Tap threshold in milliseconds: a touch held 120 ms opens the zoomed question dialog, one
     * held 200 ms does not.
     */
    private static final int MAX_CLICK_DURATION = 150;

    /**
     * Files shown for this question; the delete handlers remove the same index from this list and
     * from the answer's URL list, so the two must stay in the same order.
     */
    private List<FilesList> filePathList = new ArrayList<>();
    private Button btnUploadFiles;
    private FilesDisplayAdapter filesDisplayAdapter;
    private NonScrollRecyclerView recyclerQuestionsAndOptions;
    private RelativeLayout rlAnswerContainer;
    /**
     * MediaStore row created by cameraIntent for the camera to write into; onCaptureImageResult
     * reads it back when request 100 returns.
     */
    private Uri mImageCaptureUri;
    /**
     * Holds the name, extension and compressed path of the last captured or picked photo, set just
     * before the cropper is opened.
     */
    private FilesList currentSelectedFile;
    /**
     * Number of characters inserted by the most recent edit, recorded in onTextChanged and read in
     * afterTextChanged to spot paste-sized insertions.
     */
    private int inputTextCount;

    /**
     * Answer text as it was before the latest edit; afterTextChanged restores it when an insertion
     * is rejected.
     */
    private String textBefore = "";
    /**
     * Exam id parsed from the host activity in onCreate and passed to the options adapter.
     */
    private int examinationId;

    /**
     * Keeps the subjective answer within the word limit, rejects large insertions when copy-paste
     * is not allowed, and saves each edit into the current answer entry.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        // Only records how many characters the edit inserted; the decision is made later in
        // afterTextChanged.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            inputTextCount = count;
        }

        // Runs before each edit and decides whether the edit may grow the text.
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Snapshot taken before the change is applied, so it can be put back if
            // afterTextChanged rejects the insertion.
            textBefore = etAnswer.getText().toString();
            int wordCount = countWords(s.toString());
            // count == 0 means nothing is being replaced, so the edit only inserts; at or over the
            // limit the length is frozen at its current value. Example: limit 100 and 100 words in
            // 640 characters gives LengthFilter(640). A deletion has count > 0, so the filter is
            // removed and deleting still works.
            if (count == 0 && wordCount >= examQuestionsData.getWordLimit()) {
                setCharLimit(etAnswer, etAnswer.getText().length());
            } else {
                removeFilter(etAnswer);
            }
        }

        // Applies the paste guard, then saves the trimmed answer and refreshes the counter;
        // nothing runs while the activity's answer list is missing or empty.
        @Override
        public void afterTextChanged(Editable s) {
            if (takeExamActivity != null && takeExamActivity.examOptionsSelected != null && takeExamActivity.examOptionsSelected.size() != 0) {

                if (!examQuestionsData.allowCopyPaste()) {
                    // A single edit that inserts more than 20 characters, such as a 25-character
                    // paste, is rolled back, while normal typing adds one character at a time. The
                    // watcher is detached around setText so the restore does not fire this watcher
                    // again.
                    if (inputTextCount > 20) {
                        etAnswer.removeTextChangedListener(textWatcher);
                        etAnswer.setText(textBefore);
                        etAnswer.setSelection(textBefore.length());
                        etAnswer.addTextChangedListener(textWatcher);
                    }
                }

                String txt = etAnswer.getText().toString().trim();
                // The answer is written to the entry at the activity's current pager index, not
                // looked up by question id, so that index must point at this question.
                takeExamActivity.examOptionsSelected.get(takeExamActivity.currentItem).setSubjectiveAnswer(txt);
                int wordCount = countWords(txt);
                tvWordCount.setText(wordCount + "/" + examQuestionsData.getWordLimit());

                // "1" marks the entry as blank when the trimmed text has zero words, and "0"
                // otherwise.
                takeExamActivity.examOptionsSelected.get(takeExamActivity.currentItem).setIsBlankSubmit(wordCount > 0 ? "0" : "1");
            }
        }
    };

    /**
     * Passes the question through the arguments bundle under "QUESTION_DATA", so it comes back
     * when the system re-creates the fragment; ExamQuestionsData must be Serializable.
     */
    public static QuestionsFragment newInstance(ExamQuestionsData examData) {
        QuestionsFragment f = new QuestionsFragment();
        Bundle b = new Bundle();
        b.putSerializable("QUESTION_DATA", examData);
        f.setArguments(b);
        return f;
    }

    /**
     * Reads the question from the arguments and parses the exam id from the host activity. Any
     * failure, such as a non-numeric id, is reported to the server and the id falls back to -90.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.examQuestionsData = (ExamQuestionsData) getArguments().getSerializable("QUESTION_DATA");
        try {
            this.examinationId = Integer.parseInt(((TakeExamActivity) activity).examinationId);
        } catch (Exception e) {
            AppUtils.sendExceptionToServer(e, "QuestionsFragment.java || examinationId: " + examinationId);
            examinationId = -90;
        }
    }

    /**
     * Builds the page: the question WebView with its reload and tap handling, the options list
     * with any saved choice preselected, and for subjective questions either the upload area or
     * the text answer box.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.exam_viewpager_item, container, false);
        takeExamActivity = (TakeExamActivity) activity;
        tvLabel = (WebView) v.findViewById(R.id.txtExamQuestion);
        etAnswer = (EditText) v.findViewById(R.id.etAnswer);


        btnUploadFiles = (Button) v.findViewById(R.id.btnUploadFiles);
        listviewFilesUploaded = (NonScrollListView) v.findViewById(R.id.listviewFilesUploaded);
        recyclerQuestionsAndOptions = (NonScrollRecyclerView) v.findViewById(R.id.recyclerQuestionsAndOptions);
        rlAnswerContainer = (RelativeLayout) v.findViewById(R.id.rlAnswerContainer);
        tvWordCount = (TextView) v.findViewById(R.id.tvWordCount);


        // Renders the question HTML with high render priority and a hardware layer, loads it
        // without cache and with JavaScript on, and passes an empty base URL.
        tvLabel.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);


        if (Build.VERSION.SDK_INT >= 11) {
            tvLabel.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        tvLabel.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        tvLabel.getSettings().setJavaScriptEnabled(true);
        tvLabel.loadDataWithBaseURL("", examQuestionsData.getQuestionBody(), "text/html", "UTF-8", "");

        // Returning true consumes the long press, so the WebView never starts text selection; the
        // user sees a warning toast instead.
        tvLabel.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Toast.makeText(getContext(), "Warning! This operation is not allowed during the examination.", Toast.LENGTH_LONG).show();
                return true;
            }
        });
        tvLabel.setLongClickable(false);

        // Reloads when the question fails to render, which shows up as an empty page title.
        tvLabel.setWebViewClient(new WebViewClient() {
            private boolean reloaded = false;

            @Override
            public void onPageFinished(WebView view, String url) {
                // A page that finishes with an empty title is reloaded once. A null title is left
                // alone here.
                if (view.getTitle() != null && view.getTitle().equals("") && !reloaded) {
                    // reloaded is set first, so an empty title after the reload does not trigger
                    // another reload.
                    reloaded = true;
                    view.reload();
                }
            }

            // Each error schedules its own check one second later on the main thread and reloads
            // if the title is still empty. This path has no once-only flag, unlike onPageFinished.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if ("".equals(view.getTitle())) {
                            view.reload();
                        }

                    }
                }, 1000);


            }
        });

        tvLabel.setOnTouchListener(new View.OnTouchListener() {
            // Times each touch on the question and opens the zoomed dialog on a short tap.
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (automaticClicked) {
                    automaticClicked = false;
                    return false;
                }

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                    // a short tap opens the question in a zoomable dialog
                    long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                    if (clickDuration < MAX_CLICK_DURATION) {
                        takeExamActivity.logQuestionAudit("question_clicked");
                        showQuestionZoomedDialog(activity, examQuestionsData.getQuestionBody());
                    }
                }
                // Returning false leaves the event to the WebView, so scrolling and normal touch
                // handling still work after the timing check.
                return false;
            }
        });


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerQuestionsAndOptions.setLayoutManager(linearLayoutManager);
        recyclerQuestionsAndOptions.setItemAnimator(new DefaultItemAnimator());


        // -1 tells the options adapter that no option is preselected.
        int selectedOption = -1;


        // Restores an earlier choice by comparing each option id, parsed as an int, with the saved
        // option id; the last match wins. A non-numeric option id throws here.
        ExamOptionsSelected temp = getCurrentQuestionOption();
        if (temp != null) {
            for (int i = 0; i < examQuestionsData.getOptions().size(); i++) {
                if (Integer.parseInt(examQuestionsData.getOptions().get(i).getOptionId()) == temp.getQuestionOptionId()) {
                    selectedOption = i;
                }
            }
        }
        // The adapter receives the activity's shared answer list, which it can use to record the
        // chosen option.
        adapter = new ExaminationOptionsAdapter(examQuestionsData.getOptions(), takeExamActivity.examOptionsSelected, activity, selectedOption, this.examinationId);
        recyclerQuestionsAndOptions.setAdapter(adapter);


        // The type check ignores case, so "Subjective" also matches; any other type shows only the
        // options list.
        if (examQuestionsData.getQuestionType().toLowerCase().equals("subjective")) {


            // A subjective question that allows uploads shows the upload button and file list
            // instead of the text box.
            if (examQuestionsData.allowUploadFile()) {
                btnUploadFiles.setVisibility(View.VISIBLE);
                listviewFilesUploaded.setVisibility(View.VISIBLE);
                filePathList = new ArrayList<>();


                if (temp != null) {
                    // Rebuilds display entries from the saved URLs. Example: ".../exam/report.pdf"
                    // gives the name "report.pdf" and the extension "pdf".
                    for (String m : temp.getFileUrlList()) {
                        String extension = m.substring(m.lastIndexOf(".") + 1);
                        FilesList filesList = new FilesList(m.substring(m.lastIndexOf("/") + 1), extension, m);
                        filePathList.add(filesList);
                    }
                }


                filesDisplayAdapter = new FilesDisplayAdapter(getActivity(), filePathList, true, true, new FilesDisplayAdapter.FileClickListener() {
                    // Removes the tapped file at the same index from the saved URL list and the
                    // display list, then sets the entry to blank if no files remain.
                    @Override
                    public void onDeleteFileClicked(int position) {
                        takeExamActivity.examOptionsSelected.get(takeExamActivity.currentItem).getFileUrlList().remove(position);
                        filePathList.remove(position);
                        filesDisplayAdapter.notifyDataSetChanged();


                        takeExamActivity.examOptionsSelected.get(takeExamActivity.currentItem).setIsBlankSubmit(filePathList.size() > 0 ? "0" : "1");
                    }
                });
                listviewFilesUploaded.setAdapter(filesDisplayAdapter);

                // The lookup by currentItem can throw when that index is not in the answer list;
                // the error is reported so view creation still completes.
                try {
                    takeExamActivity.examOptionsSelected.get(takeExamActivity.currentItem).setIsBlankSubmit(filePathList.size() > 0 ? "0" : "1");
                } catch (Exception e) {
                    AppUtils.sendExceptionToServer(e, "takeExamActivity.currentItem: " + takeExamActivity.currentItem + " ||  Exam Id: " + this.examinationId);
                }

            } else {
                // Text-answer branch: the counter starts at zero words out of the limit, and the
                // copy-paste guards are installed before any text is restored.
                tvWordCount.setText("0" + "/" + examQuestionsData.getWordLimit());
                rlAnswerContainer.setVisibility(View.VISIBLE);
                disableCopyPaste();


                // The watcher is attached after the saved answer is restored, so the restore is
                // not taken as a paste. The word count is set from the restored text here.
                if (temp != null && AppUtils.stringNotEmpty(temp.getSubjectiveAnswer())) {
                    etAnswer.setText(temp.getSubjectiveAnswer());
                    tvWordCount.setText(countWords(temp.getSubjectiveAnswer()) + "/" + examQuestionsData.getWordLimit());
                }
                etAnswer.addTextChangedListener(textWatcher);
            }


        }


        // Opens the chooser for camera, gallery or document upload; the button only matters when
        // the upload branch made it visible.
        btnUploadFiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                showMediaUploadDialog();
            }
        });


        return v;
    }


    /**
     * Finds this question's saved answer by matching question ids across the whole answer list;
     * the last match wins and null means none. The question id must parse as an int.
     */
    private ExamOptionsSelected getCurrentQuestionOption() {
        ExamOptionsSelected temp = null;
        for (ExamOptionsSelected o : takeExamActivity.examOptionsSelected) {
            if (o.getQuestionId() == Integer.parseInt(this.examQuestionsData.getQuestionId())) {
                temp = o;
            }
        }
        return temp;
    }


    /**
     * Does nothing when copy-paste is allowed. Otherwise it blocks the selection menu, long press
     * and selection on the answer box.
     */
    private void disableCopyPaste() {
        if (!examQuestionsData.allowCopyPaste()) {
            etAnswer.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                // Returning false from onCreateActionMode stops the selection toolbar from
                // appearing, so its cut, copy and paste actions are never offered.
                @Override
                public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode actionMode) {

                }
            });
            etAnswer.setLongClickable(false);
            etAnswer.setTextIsSelectable(false);

            etAnswer.setOnTouchListener(new View.OnTouchListener() {
                // Disables the insertion handle on each touch down, because paste can also be
                // reached from that handle.
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {


                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // turn off the text insertion handle through the hidden Editor field
                            try {
                                // Reaches TextView's private editor through reflection; on any
                                // failure the exception is swallowed and the touch goes on
                                // normally.
                                Field editor = TextView.class.getDeclaredField("mEditor");
                                editor.setAccessible(true);
                                Object o = editor.get(view);
                                Field f = Class.forName("android.widget.Editor").getDeclaredField("mInsertionControllerEnabled");
                                f.setAccessible(true);
                                f.set(o, false);
                            } catch (Exception ignored) {
                            }
                            break;

                    }
                    // Returning false lets the EditText still take focus and place the cursor.
                    return false;
                }
            });


        }
    }


    /**
     * Example: "  two  words " trims to "two  words" and splits into 2; an empty or all-whitespace
     * string returns 0 before the split.
     */
    private int countWords(String s) {
        String trim = s.trim();
        if (trim.isEmpty())
            return 0;
        return trim.split("\\s+").length; // separate string around whitespace
    }


    /**
     * Replaces every filter on the field with a single length filter and remembers it, so
     * removeFilter knows a limit is in place.
     */
    private void setCharLimit(EditText et, int max) {
        filter = new InputFilter.LengthFilter(max);
        et.setFilters(new InputFilter[]{filter});
    }

    /**
     * Clears all filters, but only when setCharLimit set one, so the usual path with no limit does
     * no work.
     */
    private void removeFilter(EditText et) {
        if (filter != null) {
            et.setFilters(new InputFilter[0]);
            filter = null;
        }
    }


    /**
     * Shows the upload type chooser with camera, gallery and file options; the video option is
     * hidden. Each choice dismisses the dialog after starting its picker.
     */
    private void showMediaUploadDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.select_upload_type);
        TextView galleryOption = (TextView) dialog.findViewById(R.id.txtSelectFromGallery);
        TextView cameraOption = (TextView) dialog.findViewById(R.id.txtTakePhoto);
        TextView uploadFileOption = (TextView) dialog.findViewById(R.id.txtUploadFiles);
        TextView uploadVideoOption = (TextView) dialog.findViewById(R.id.txtUploadVideos);

        cameraOption.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_take_photo, 0, 0, 0);
        galleryOption.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_gallery, 0, 0, 0);
        uploadFileOption.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_upload_files, 0, 0, 0);
        uploadVideoOption.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_upload_video, 0, 0, 0);

        cameraOption.setVisibility(View.VISIBLE);
        galleryOption.setVisibility(View.VISIBLE);
        uploadVideoOption.setVisibility(View.GONE);

        galleryOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Images already in the list that still exist on disk are passed as preselected;
                // remote URLs fail the exists check and are left out.
                ArrayList<String> temp = new ArrayList<>();
                for (FilesList m : filePathList) {
                    if (m.getFileExtension().equals("jpg") || m.getFileExtension().equals("jpeg") || m.getFileExtension().equals("png")) {
                        File f = new File(m.getFileUrl());
                        if (f.exists()) {
                            temp.add(String.valueOf(new File(m.getFileUrl())));
                        }
                    }
                }
                // Gallery picker limited to one image; its result returns to onActivityResult with
                // the SELECTED_PHOTOS extra.
                FilePickerBuilder.getInstance()
                        .setActivityTheme(R.style.LibAppTheme)
                        .setSelectedFiles(temp)
                        .enableImagePicker(true)
                        .enableDocSupport(false)
                        .enableCameraSupport(false)
                        .enableVideoPicker(false)
                        .setMaxCount(1)
                        .pickPhoto(QuestionsFragment.this);
                dialog.dismiss();
            }
        });
        cameraOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraIntent();
                dialog.dismiss();
            }
        });


        uploadFileOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below API 30 the library document picker is used, with existing local non-image
                // files preselected. From API 30 the system document picker is used and its result
                // comes back under RequestCodes.UPLOAD_FILES.
                if (Build.VERSION.SDK_INT < 30) {
                    ArrayList<String> temp = new ArrayList<>();
                    for (FilesList m : filePathList) {
                        if (!m.getFileExtension().equals("jpg") && !m.getFileExtension().equals("jpeg") && !m.getFileExtension().equals("png")) {
                            File f = new File(m.getFileUrl());
                            if (f.exists()) {
                                temp.add(m.getFileUrl());
                            }
                        }
                    }

                    FilePickerBuilder.getInstance()
                            .setActivityTheme(R.style.LibAppTheme)
                            .setSelectedFiles(temp)
                            .sortDocumentsBy(SortingTypes.NAME)
                            .enableDocSupport(true)
                            .pickFile(QuestionsFragment.this);
                } else {

                    Intent uploadIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    uploadIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    uploadIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                    uploadIntent.setType("*/*");

                    uploadIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{
                            "application/msword",
                            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                            "application/vnd.ms-powerpoint",
                            "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                            "application/vnd.ms-excel",
                            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                            "text/plain",
                            "application/pdf",
                    });
                    uploadIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    uploadIntent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                    startActivityForResult(uploadIntent, RequestCodes.UPLOAD_FILES);

                }


                dialog.dismiss();
            }
        });

        dialog.show();


    }

    /**
     * Inserts a new MediaStore image row so the camera writes the full-size photo to a known uri;
     * request code 100 routes the result to onCaptureImageResult.
     */
    private void cameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "image");
        mImageCaptureUri = getActivity().getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
        startActivityForResult(cameraIntent, 100);


    }


    /**
     * Resolves the camera uri to a file path, compresses it, records it as currentSelectedFile and
     * opens the cropper on the compressed path. The upload starts only when the crop result
     * arrives.
     */
    private void onCaptureImageResult() {


        String imageURI = AppUtils.getRealPathFromURI(mImageCaptureUri, getActivity());
        ImageCompressor compressor = new ImageCompressor(getActivity());
        imageURI = compressor.compressImage(imageURI);
        File file = new File(imageURI);


        if (filePathList == null) {
            filePathList = new ArrayList<>();
        }
        String path = file.getAbsolutePath();
        File temp = new File(path);
        // The extension is whatever follows the last dot, e.g. "jpg" for ".../IMG_1.jpg".
        String extension = path.substring(path.lastIndexOf(".") + 1);

        String cp = compressor.compressImage(path);

        currentSelectedFile = new FilesList(temp.getName(), extension, cp);

        openCropper(path);
    }


    /**
     * Shows the question in a zoomable WebView dialog that cannot be cancelled by back or an
     * outside tap; only the cancel image closes it.
     */
    public void showQuestionZoomedDialog(final Activity context, String html) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.show_exam_question);
        WebView tvLabel = (WebView) dialog.findViewById(R.id.txtExamQuestionZoomed);


        if (Build.VERSION.SDK_INT >= 11) {
            tvLabel.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        tvLabel.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        tvLabel.getSettings().setBuiltInZoomControls(true);
        tvLabel.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        tvLabel.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");


        // Long press is consumed with the same warning as on the page, so text in the zoomed copy
        // cannot be selected either.
        tvLabel.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Toast.makeText(getContext(), "Warning! This operation is not allowed during the examination.", Toast.LENGTH_LONG).show();
                return true;
            }
        });
        tvLabel.setLongClickable(false);


        tvLabel.setWebViewClient(new WebViewClient() {
            private boolean reloaded = false;

            @Override
            public void onPageFinished(WebView view, String url) {
                // Written as "".equals(...), so a null title does not throw and does not count as
                // empty; the flag limits this to one reload.
                if ("".equals(view.getTitle()) && !reloaded) {
                    reloaded = true;
                    view.reload();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if ("".equals(view.getTitle())) {
                            view.reload();
                        }

                    }
                }, 1000);
            }
        });
        // The dialog was made non-cancelable, so this button is its only way to close.
        ImageView imgCancel = (ImageView) dialog.findViewById(R.id.imgCancel);
        imgCancel.setImageResource(R.drawable.ic_cancel);
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        dialog.show();


    }

    /**
     * Keeps the host activity for the later casts in onCreate and onCreateView.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Sends a synthetic ACTION_SCROLL event at (10, 10) to the question WebView; it does nothing
     * before onCreateView has set tvLabel.
     */
    public void performAutoClick() {
        if (tvLabel != null) {
            // the touch listener skips this synthetic event
            automaticClicked = true;
            tvLabel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_SCROLL, 10f, 10f, 0.5f, 5f, 0, 1f, 1f, 0, 0));
        }
    }


    /**
     * Uploads a local file to Cloudinary with its full path as public_id and an automatic resource
     * type. On success it adds an entry named after the last segment of the returned public_id,
     * e.g. "a/b/scan" gives "scan", with the returned format as extension and the secure URL as
     * location.
     */
    private void uploadFile(String filePath) {
        try {
            Uri myUri = Uri.fromFile(new File(filePath));
            try {

                // Any exception from init is ignored, and MediaManager.get() is used either way.
                MediaManager.init(activity, AppUtils.getConfig());

            } catch (Exception e) {
            }
            MediaManager.get().upload(myUri)
                    .option("folder", "android11/")
                    .option("public_id", filePath)
                    .option("resource_type", "auto")
                    .callback(new UploadCallback() {
                        @Override
                        public void onStart(String requestId) {
                            showProgress();
                        }

                        @Override
                        public void onProgress(String requestId, long bytes, long totalBytes) {


                        }

                        @Override
                        public void onSuccess(String requestId, Map resultData) {
                            String urlLink = (String) resultData.get("secure_url");
                            String temp = (String) resultData.get("public_id");
                            List<String> fileNameStringList = Arrays.asList(temp.split("/"));
                            String fullFileName = fileNameStringList.get(fileNameStringList.size() - 1);
                            String format = (String) resultData.get("format");


                            FilesList filesList = new FilesList(fullFileName, format, urlLink);


                            filePathList.add(filesList);
                            // The adapter is rebuilt around the now non-empty list before the list
                            // is notified.
                            setUserFileUploadedAdapter();
                            filesDisplayAdapter.notifyDataSetChanged();


                            // The secure URL is stored in the current answer entry, and the entry
                            // stops counting as blank.
                            takeExamActivity.examOptionsSelected.get(takeExamActivity.currentItem).addFileToList(urlLink);
                            takeExamActivity.examOptionsSelected.get(takeExamActivity.currentItem).setIsBlankSubmit(filePathList.size() > 0 ? "0" : "1");
                            hideProgress();
                        }

                        // On error the progress dialog is hidden and nothing is added, so the file
                        // is neither shown nor saved to the answer.
                        @Override
                        public void onError(String s, ErrorInfo errorInfo) {
                            hideProgress();
                        }

                        @Override
                        public void onReschedule(String requestId, ErrorInfo error) {

                        }
                    }).dispatch();

        } catch (Exception e) {
            hideProgress();
        }


    }

    /**
     * Posts the file as a multipart part through the REST client with the school id. On an ok
     * response it adds the entry and stores the returned responseObject string as the answer's
     * file URL; otherwise it shows the server message or a generic error.
     */
    private void uploadFileToServer(FilesList m) {
        AppUtils.showLoadingIndicatorDialog(true, "Uploading...", getActivity(), true);


        Log.d("uploadFileToServer", "file.getFileUrl() : " + m.getFileUrl());
        MultipartBody.Part body = AppUtils.prepareFilePart("file", m.getFileUrl());

        Call<JsonObject> call = PeltavioRestClient.getInstance().getApiService().singleFileUploadS3(SP.SCHOOL_ID(), body);
        call.enqueue(new Callback<JsonObject>() {
            // response.body() is read directly, so success, message and URL all come from the same
            // JSON object.
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.body().get("isOk").getAsBoolean()) {
                    AppUtils.showLoadingIndicatorDialog(false, "Success!", getActivity(), true);
                    filePathList.add(m);
                    filesDisplayAdapter.notifyDataSetChanged();


                    takeExamActivity.examOptionsSelected.get(takeExamActivity.currentItem).addFileToList(response.body().get("responseObject").getAsString());
                    takeExamActivity.examOptionsSelected.get(takeExamActivity.currentItem).setIsBlankSubmit(filePathList.size() > 0 ? "0" : "1");


                } else {
                    if (AppUtils.stringNotEmpty(response.body().get("message").getAsString())) {
                        AppUtils.showLoadingIndicatorDialog(false, response.body().get("message").getAsString(), getActivity(), false);
                    } else {
                        AppUtils.showLoadingIndicatorDialog(false, "Error while uploading file", getActivity(), false);
                    }
                }
            }

            // Network or conversion failures only show the generic upload error; the file list is
            // unchanged.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                AppUtils.showLoadingIndicatorDialog(false, "Error while uploading file", getActivity(), false);
            }
        });
    }

    /**
     * Opens the cropper with guidelines on the given local file; the cropped result returns with
     * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE. Exceptions are only printed.
     */
    private void openCropper(String url) {
        try {
            Log.d("filePath", " filePath : " + url);
            File tempFile = new File(url);
            CropImage.activity(Uri.fromFile(new File(url)))
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .start(getActivity(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes each picker, camera and cropper result; every branch needs RESULT_OK. Any exception
     * in the whole method is caught and shown as a generic toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (resultCode == Activity.RESULT_OK && requestCode == 100) {
                onCaptureImageResult();
            } else if (resultCode == Activity.RESULT_OK && requestCode == 234) {


                // Result of the library document picker: each path from SELECTED_DOCS that is not
                // already listed is uploaded; the list entry is added only when the upload
                // succeeds.
                if (filePathList == null) {
                    filePathList = new ArrayList<>();
                }

                ArrayList<String> docPaths = new ArrayList<>();
                docPaths.addAll(data.getStringArrayListExtra("SELECTED_DOCS"));
                for (final String docPath : docPaths) {
                    Log.d("Upload files", "**********************************");


                    if (!fileListContains(docPath)) {
                        String extension = docPath.substring(docPath.lastIndexOf(".") + 1);
                        File temp = new File(docPath);
                        FilesList filesList = new FilesList(temp.getName(), extension, docPath);
                        uploadFile(docPath);
                    }
                }
                filesDisplayAdapter.notifyDataSetChanged();
            } else if (resultCode == Activity.RESULT_OK && requestCode == 233) {


                // Result of the gallery picker: each new photo gets a compressed copy recorded as
                // currentSelectedFile and is sent to the cropper, whose result does the upload.
                if (data.getStringArrayListExtra("SELECTED_PHOTOS").size() > 0) {
                    if (filePathList == null) {
                        filePathList = new ArrayList<>();
                    }

                    ImageCompressor compressor = new ImageCompressor(getActivity());


                    for (final String m : data.getStringArrayListExtra("SELECTED_PHOTOS")) {
                        if (!fileListContains(m)) {
                            String extension = m.substring(m.lastIndexOf(".") + 1);
                            File temp = new File(m);
                            String cp = compressor.compressImage(m);
                            currentSelectedFile = new FilesList(temp.getName(), extension, cp);
                            openCropper(m);
                        }
                    }
                    filesDisplayAdapter.notifyDataSetChanged();

                }


            } else if (resultCode == Activity.RESULT_OK && requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                // Cropper result: the cropped uri is uploaded, using its resolved file path as
                // public_id, and success updates the list and the answer as in uploadFile.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                Uri resultUri = result.getUri();
                String file = FileUtils.getPath(activity, resultUri);


                try {
                    MediaManager.init(activity, AppUtils.getConfig());
                } catch (Exception e) {
                }

                try {
                    MediaManager.get().upload(resultUri)
                            .option("folder", "android11/")
                            .option("public_id", file)
                            .option("resource_type", "auto")
                            .callback(new UploadCallback() {
                                @Override
                                public void onStart(String requestId) {
                                    showProgress();
                                }

                                @Override
                                public void onProgress(String requestId, long bytes, long totalBytes) {
                                }

                                @Override
                                public void onSuccess(String requestId, Map resultData) {
                                    String secureUrl = (String) resultData.get("secure_url");
                                    String temp = (String) resultData.get("public_id");
                                    List<String> fileNameStringList = Arrays.asList(temp.split("/"));
                                    String fullFileName = fileNameStringList.get(fileNameStringList.size() - 1);
                                    String format = (String) resultData.get("format");
                                    FilesList filesList = new FilesList(fullFileName, format, secureUrl);


                                    filePathList.add(filesList);
                                    setUserFileUploadedAdapter();
                                    filesDisplayAdapter.notifyDataSetChanged();
                                    takeExamActivity.examOptionsSelected.get(takeExamActivity.currentItem).addFileToList(secureUrl);
                                    takeExamActivity.examOptionsSelected.get(takeExamActivity.currentItem).setIsBlankSubmit(filePathList.size() > 0 ? "0" : "1");
                                    hideProgress();
                                }

                                @Override
                                public void onError(String requestId, ErrorInfo error) {
                                    hideProgress();
                                }

                                @Override
                                public void onReschedule(String requestId, ErrorInfo error) {

                                }
                            }).dispatch();
                } catch (Exception e) {
                    hideProgress();
                }


            } else if (resultCode == Activity.RESULT_OK && requestCode == RequestCodes.UPLOAD_FILES) {

                // System document picker result: the picked content uri is uploaded directly, with
                // its resolved path as public_id.
                Uri resultUri = data.getData();
                String file = FileUtils.getPath(activity, resultUri);

                try {
                    MediaManager.init(activity, AppUtils.getConfig());
                } catch (Exception e) {
                }

                try {
                    MediaManager.get().upload(resultUri)
                            .option("folder", "android11/")
                            .option("public_id", file)
                            .option("resource_type", "auto")
                            .callback(new UploadCallback() {
                                @Override
                                public void onStart(String requestId) {
                                    showProgress();
                                }

                                @Override
                                public void onProgress(String requestId, long bytes, long totalBytes) {
                                }

                                @Override
                                public void onSuccess(String requestId, Map resultData) {
                                    String secureUrl = (String) resultData.get("secure_url");
                                    String temp = (String) resultData.get("public_id");
                                    List<String> fileNameStringList = Arrays.asList(temp.split("/"));
                                    String fullFileName = fileNameStringList.get(fileNameStringList.size() - 1);
                                    String format = (String) resultData.get("format");
                                    FilesList filesList = new FilesList(fullFileName, format, secureUrl);


                                    filePathList.add(filesList);
                                    setUserFileUploadedAdapter();
                                    filesDisplayAdapter.notifyDataSetChanged();
                                    takeExamActivity.examOptionsSelected.get(takeExamActivity.currentItem).addFileToList(secureUrl);
                                    takeExamActivity.examOptionsSelected.get(takeExamActivity.currentItem).setIsBlankSubmit(filePathList.size() > 0 ? "0" : "1");
                                    hideProgress();
                                }

                                @Override
                                public void onError(String requestId, ErrorInfo error) {
                                    hideProgress();
                                }

                                @Override
                                public void onReschedule(String requestId, ErrorInfo error) {

                                }
                            }).dispatch();
                } catch (Exception e) {
                    hideProgress();
                }


            }
        } catch (Exception e) {
            Log.d("ERRR", "***************************************");
            e.printStackTrace();
            Log.d("ERRR", "***************************************");
            Toast.makeText(activity, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Does nothing for a null or empty list. Otherwise it creates a new adapter on each call with
     * the same index-paired delete handling as onCreateView, and attaches it to the file list.
     */
    private void setUserFileUploadedAdapter() {
        if (filePathList != null && filePathList.size() > 0) {
            filesDisplayAdapter = new FilesDisplayAdapter(getActivity(), filePathList, true, true, new FilesDisplayAdapter.FileClickListener() {
                @Override
                public void onDeleteFileClicked(int position) {
                    takeExamActivity.examOptionsSelected.get(takeExamActivity.currentItem).getFileUrlList().remove(position);
                    filePathList.remove(position);
                    filesDisplayAdapter.notifyDataSetChanged();
                    takeExamActivity.examOptionsSelected.get(takeExamActivity.currentItem).setIsBlankSubmit(filePathList.size() > 0 ? "0" : "1");

                }
            });
            listviewFilesUploaded.setAdapter(filesDisplayAdapter);
        }
    }

    /**
     * The progress dialog is created once, kept non-cancelable and reused by every upload.
     */
    public void showProgress() {
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(getActivity(), getActivity());
            pdProgress.setCancelable(false);
        }
        pdProgress.show();
    }

    /**
     * Skips dismissing once the activity is finishing, and only dismisses a dialog that exists and
     * is showing.
     */
    public void hideProgress() {
        if (getActivity().isFinishing()) {
            return;
        } else {
            if (pdProgress != null && pdProgress.isShowing() && !getActivity().isFinishing()) {
                pdProgress.dismiss();
            }
        }
    }


    /**
     * Compares the given path exactly with each stored file location; a null list counts as not
     * contained. Entries added after an upload hold remote URLs, so a local path matches only
     * entries stored under that same path.
     */
    private boolean fileListContains(String pathName) {
        if (filePathList != null) {
            for (FilesList m : filePathList) {
                if (m.getFileUrl().equals(pathName)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }


}

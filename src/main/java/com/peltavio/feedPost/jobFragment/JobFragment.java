/*
 * Builds the screen for composing a job feed post and sends it to the server. The post has a
 * title, an auto-fitting message, a from/to date-time window, image and document attachments, an
 * optional location and the target diaries. Pickers and other screens are started with
 * startActivityForResult, and their results come back through onActivityResult, which copies,
 * compresses and previews images or collects document paths. Picked images live in the shared
 * static list AppUtils.imagesAndCaptions, and picked diaries live in the AppUtils diary lists;
 * both are read again when the request is built. Tapping the post menu item checks the fields in a
 * fixed order. Then buildRequestJSON turns the fragment's state into a FeedPost, and
 * sendPostDataToServer sends it as JSON.
 */
package com.peltavio.feedPost.jobFragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;

import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.customDialog.AutoFitEditText;
import com.peltavio.customDialog.AutoFitEditTextUtil;
import com.peltavio.feedHome.FeedListResponse;
import com.peltavio.feedPost.FilesUploadedListAdapter;
import com.peltavio.feedPost.announcementFragment.LocationPickerActivity;
import com.peltavio.feedPost.models.core.FeedFile;
import com.peltavio.feedPost.models.core.FeedPhoto;
import com.peltavio.feedPost.models.core.FeedPoll;
import com.peltavio.feedPost.models.core.FeedPost;
import com.peltavio.feedPost.models.core.FeedQuiz;
import com.peltavio.feedPost.models.response.FeedPostResponse;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.selectDiaries.SelectDiariesNewActivity;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.ImageCompressor;
import com.peltavio.utils.NonScrollListView;
import com.peltavio.utils.PermissionUtils;
import com.peltavio.utils.RequestCodes;

import de.hdodenhof.circleimageview.CircleImageView;

import droidninja.filepicker.FilePickerBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JobFragment extends Fragment {
    private TextView txtFromDateSelected, txtToDateSelected, txtFirstDiary, txtSecondDiary, txtThirdDiary, txtFeedPostUsername;
    private EditText editTextJobTitle;
    private AutoFitEditText editTextJobPostMessage;
    private LinearLayout linearLayoutFilesUpload, linearlayoutLocationAdded, linearLayoutSingleImage, linearLayoutDoubleImage;
    private TextView txtLocationAdded, txtImageCount;
    private ImageView imgUploadImageOrFile, imgUploadAddress, imgFirstImage, imgSecondImage, imgThirdImage;
    private Bitmap bmImg;
    private ImageView imgCancelLocation, imgLocationUpload;
    private CircleImageView imgInboxProfilePic;
    private CheckBox checkboxSmsEnabled, checkboxDisabledCommentsEnabled;
    private NonScrollListView listviewFilesUploaded;
    /**
     * Paths of picked documents. The list is created in initUI, made unique after each document
     * pick, and turned into FeedFile entries by buildRequestJSON. A non-empty list also lets a
     * post pass the empty-post check while the title or message is blank.
     */
    private ArrayList<String> filesUploadedPathList;
    /**
     * Readable date-time strings shown in the from/to labels. Each is a formatDate label, then the
     * localized "at" word, then a 12-hour time such as "1:07 pm".
     */
    private String fromDateAndTime, toDateAndTime;
    private String previousDateAndTime, previousDateForSending;
    /**
     * Date-time strings sent to the server and compared in onOptionsItemSelected. They start empty
     * and only fill once a date is picked, which is how a missing start or end is detected.
     */
    private String fromDateForSending, toDateForSending;
    /**
     * Progress dialog, created on the first showProgress call and reused after that.
     */
    private Dialog pdProgress;
    /**
     * Reset to false after every server response or failure in sendPostDataToServer.
     */
    boolean isUploading = false;
    /**
     * MediaStore URI that the camera writes into. cameraIntent sets it, and the request code 100
     * branch of onActivityResult reads it, so it must keep its value until that result arrives.
     */
    private Uri outputFileUri;
    /**
     * Host activity stored in onAttach. It serves as the Context for dialogs, adapters, intents
     * and toasts in this class.
     */
    private Activity activity;
    /**
     * Request code for LocationPickerActivity. An OK result carries the chosen address under the
     * "ADDRESS" extra.
     */
    int PLACE_AUTOCOMPLETE_REQUEST_CODE = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.job_screen, container, false);
        // initUI must run first, because every listener below is attached to a view it looks up.
        initUI(view);
        setHasOptionsMenu(true);
        // Starts each compose session with an empty shared image list, so images from an earlier
        // post are not carried into this one or sent by buildRequestJSON.
        AppUtils.imagesAndCaptions = new ArrayList<>();
        // The diary labels are filled now and filled again in onResume after the selection screen
        // closes.
        showDiariesList();
        // All three diary labels open the same selection screen, so tapping any visible label lets
        // the user change the whole selection.
        txtFirstDiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSelectDiaries();
            }
        });
        txtSecondDiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSelectDiaries();
            }
        });
        txtThirdDiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSelectDiaries();
            }
        });

        // Each date label starts the date-then-time flow for its end of the window. The "From" or
        // "To" argument decides which pair of fields is written.
        txtFromDateSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker("From");
            }
        });
        txtToDateSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker("To");
            }
        });
        imgUploadImageOrFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With permission held, the picker depends on the SDK level. Android 13 and up use
                // the system photo picker, capped at 10 items. Below Android 11 the
                // FilePickerBuilder picker is used. Android 11 and 12 get a multi-select
                // GET_CONTENT chooser.
                if (PermissionUtils.checkPermission(getContext())) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        Intent pickImagesIntent = new Intent(MediaStore.ACTION_PICK_IMAGES);
                        int maxItems = 10;
                        pickImagesIntent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, maxItems);
                        startActivityForResult(pickImagesIntent, RequestCodes.SELECT_IMAGE_FROM_GALLERY);
                    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        selectImagesFromGallery();
                    } else {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent, App.getContext().getResources().getString(R.string.select_image)),
                                RequestCodes.SELECT_IMAGE_FROM_GALLERY);
                    }
                } else {
                    // Without permission the request is made here, and onRequestPermissionsResult
                    // opens the picker once it is granted.
                    PermissionUtils.requestPermission(JobFragment.this);
                }

            }
        });

        imgUploadAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen address comes back in onActivityResult under
                // PLACE_AUTOCOMPLETE_REQUEST_CODE.
                Intent intent = new Intent(activity, LocationPickerActivity.class);
                startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
            }
        });

        imgCancelLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the location row brings back the add-location button so another place can
                // be picked.
                linearlayoutLocationAdded.setVisibility(View.GONE);
                txtLocationAdded.setText("");
                imgUploadAddress.setVisibility(View.VISIBLE);
            }
        });
        // Loads the stored profile photo URL with Picasso and shows a placeholder while it loads.
        // An empty stored value shows the generic profile placeholder instead.
        if (!AppUtils.sharedpreferences.getString("userProfilePhoto", "").equalsIgnoreCase("")) {
            Picasso.get().load(AppUtils.sharedpreferences.getString("userProfilePhoto", "")).placeholder(AppCompatResources.getDrawable(activity, R.drawable.noimage)).into(imgInboxProfilePic);
        } else {
            imgInboxProfilePic.setImageResource(R.drawable.profile_placeholder);
        }
        // Falls back to the localized "not available" string when no name is stored.
        txtFeedPostUsername.setText(AppUtils.sharedpreferences.getString("name", App.getContext().getResources().getString(R.string.not_available)));
        txtFeedPostUsername.setFocusable(true);
        return view;
    }

    private void initUI(View view) {
        // Sets up the message box as a multi-line auto-fitting editor. It has 5 lines, a maximum
        // height of 330 and a minimum text size of 40, and the size cache is off so the text is
        // measured again on each change.
        editTextJobPostMessage = view.findViewById(R.id.editTextJobPostMessage);
        editTextJobPostMessage.setEnabled(true);
        editTextJobPostMessage.setFocusableInTouchMode(true);
        editTextJobPostMessage.setFocusable(true);
        editTextJobPostMessage.setEnableSizeCache(false);
        editTextJobPostMessage.setMaxHeight(330);
        editTextJobPostMessage.setMinTextSize(40);
        editTextJobPostMessage.setLines(5);
        editTextJobPostMessage.setSingleLine(false);
        // Uses activity, which onAttach has already set, because onAttach runs before
        // onCreateView.
        AutoFitEditTextUtil.setNormalization(activity, view, editTextJobPostMessage);

        editTextJobTitle = view.findViewById(R.id.editTextJobTitle);

        linearLayoutFilesUpload = view.findViewById(R.id.linearLayoutFilesUpload);
        LinearLayout linearLayoutUploadSelection = view.findViewById(R.id.linearLayoutUploadSelection);
        linearlayoutLocationAdded = view.findViewById(R.id.linearlayoutLocationAdded);
        imgUploadImageOrFile = view.findViewById(R.id.imgUploadImageOrFile);
        imgUploadAddress = view.findViewById(R.id.imgUploadAddress);
        txtFromDateSelected = view.findViewById(R.id.txtFromDateSelected);
        txtToDateSelected = view.findViewById(R.id.txtToDateSelected);
        imgInboxProfilePic = view.findViewById(R.id.imgInboxProfilePic);
        imgCancelLocation = view.findViewById(R.id.imgCancelLocation);

        // Puts a clock icon at the start of both date labels.
        txtFromDateSelected.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_circular_clock, 0, 0, 0);
        txtToDateSelected.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_circular_clock, 0, 0, 0);
        imgInboxProfilePic.setImageResource(R.drawable.profile_placeholder);
        checkboxSmsEnabled = view.findViewById(R.id.checkboxSmsEnabled);
        checkboxDisabledCommentsEnabled = view.findViewById(R.id.checkboxDisabledCommentsEnabled);
        listviewFilesUploaded = view.findViewById(R.id.listviewFilesUploaded);
        txtLocationAdded = view.findViewById(R.id.txtLocationAdded);
        linearlayoutLocationAdded.setVisibility(View.GONE);

        linearLayoutSingleImage = view.findViewById(R.id.linearLayoutSingleImage);
        linearLayoutDoubleImage = view.findViewById(R.id.linearLayoutDoubleImage);
        imgFirstImage = view.findViewById(R.id.imgFirstImage);
        imgSecondImage = view.findViewById(R.id.imgSecondImage);
        imgThirdImage = view.findViewById(R.id.imgThirdImage);
        txtImageCount = view.findViewById(R.id.txtImageCount);

        txtFirstDiary = view.findViewById(R.id.txtFirstDiary);
        txtSecondDiary = view.findViewById(R.id.txtSecondDiary);
        txtThirdDiary = view.findViewById(R.id.txtThirdDiary);
        txtFeedPostUsername = view.findViewById(R.id.txtFeedPostUsername);

        // The attachment list and the location row start hidden and only appear once something is
        // picked.
        linearLayoutFilesUpload.setVisibility(View.GONE);
        imgCancelLocation.setImageResource(R.drawable.cancel_files);
        imgUploadImageOrFile.setImageResource(R.drawable.ic_attached_file);
        imgUploadAddress.setImageResource(R.drawable.ic_add_location);
        imgLocationUpload = view.findViewById(R.id.imgLocationUpload);
        imgLocationUpload.setImageResource(R.drawable.ic_add_location);
        // The empty strings mean "not chosen yet" to the checks in onOptionsItemSelected.
        filesUploadedPathList = new ArrayList<>();
        fromDateForSending = "";
        toDateForSending = "";
        // The user can never change the SMS box; it only mirrors the "hasSmsJob" preference. When
        // that is true the box is checked and fully opaque; otherwise it is unchecked and dimmed
        // to 60%. Its checked state becomes the request's smsEnabled flag.
        if (AppUtils.sharedpreferences.getBoolean("hasSmsJob", false)) {
            checkboxSmsEnabled.setEnabled(false);
            checkboxSmsEnabled.setChecked(true);
            checkboxSmsEnabled.setAlpha(1f);
        } else {
            checkboxSmsEnabled.setEnabled(false);
            checkboxSmsEnabled.setChecked(false);
            checkboxSmsEnabled.setAlpha(0.60f);
        }

    }

    /**
     * Opens a date dialog starting at today and stores the chosen day in two forms: a display
     * label from formatDate, and a day-month-year string with no zero padding for sending. Then it
     * opens the time dialog for the same end. DatePicker months start at zero, hence month + 1:
     * picking day 5 at month index 2 gives "5-3-" plus the year as both the display input and the
     * send value.
     */
    private void datePicker(final String fromOrTo) {
        Calendar calendar = Calendar.getInstance();
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                if (fromOrTo.equalsIgnoreCase("From")) {
                    previousDateAndTime = fromDateAndTime;
                    previousDateForSending = fromDateForSending;
                    fromDateAndTime = formatDate(dayOfMonth + "-" + (month + 1) + "-" + year);
                    fromDateForSending = dayOfMonth + "-" + (month + 1) + "-" + year;
                } else if (fromOrTo.equalsIgnoreCase("To")) {
                    previousDateAndTime = toDateAndTime;
                    previousDateForSending = toDateForSending;
                    toDateAndTime = formatDate(dayOfMonth + "-" + (month + 1) + "-" + year);
                    toDateForSending = dayOfMonth + "-" + (month + 1) + "-" + year;
                }
                // The time dialog opens only after a date is set. Both strings are rebuilt from
                // scratch above, so picking a new date also drops any time appended earlier.
                timePicker(fromOrTo);
            }
        }, mYear, mMonth, mDay);
        calendar.add(Calendar.DAY_OF_YEAR, 0);
        // The minimum is the current moment, so earlier days are disabled in the picker while
        // today stays selectable.
        datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        datePickerDialog.show();
    }

    /**
     * Appends a 12-hour time to the strings that datePicker just stored, so it must only run from
     * onDateSet. The dialog is in 12-hour mode (the false argument) and opens at the current time.
     * If it is cancelled, the stored strings go back to their values before the date was picked.
     */
    private void timePicker(final String fromOrTo) {
        Calendar calendar = Calendar.getInstance();
        int mHour = calendar.get(Calendar.HOUR_OF_DAY);
        int mMinute = calendar.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                String minutes;
                minutes = String.valueOf(minute);
                // Pads minutes to two digits, so 7 becomes "07".
                if (minute <= 9) {
                    minutes = "0" + minute;
                }
                // Converts the 24-hour value to 12 hours plus "am" or "pm". Hours 13 to 23 have 12
                // subtracted, so 13:07 becomes "1:07 pm". 12 stays "12 pm", 0 becomes "12 am", and
                // 1 to 11 keep their value with "am". Only the display string gets the localized
                // "at" word between date and time.
                if (hourOfDay > 12) {
                    if (fromOrTo.equalsIgnoreCase("From")) {
                        fromDateAndTime = fromDateAndTime + " " + App.getContext().getResources().getString(R.string.at) + " " + (hourOfDay - 12) + ":" + minutes + " " + "pm";
                        fromDateForSending = fromDateForSending + " " + (hourOfDay - 12) + ":" + minutes + " " + "pm";
                        txtFromDateSelected.setText(fromDateAndTime);
                    } else if (fromOrTo.equalsIgnoreCase("To")) {
                        toDateAndTime = toDateAndTime + " " + App.getContext().getResources().getString(R.string.at) + " " + (hourOfDay - 12) + ":" + minutes + " " + "pm";
                        toDateForSending = toDateForSending + " " + (hourOfDay - 12) + ":" + minutes + " " + "pm";
                        txtToDateSelected.setText(toDateAndTime);
                    }
                } else if (hourOfDay == 12) {
                    if (fromOrTo.equalsIgnoreCase("From")) {
                        fromDateAndTime = fromDateAndTime + " " + App.getContext().getResources().getString(R.string.at) + " " + "12" + ":" + minutes + " " + "pm";
                        fromDateForSending = fromDateForSending + " " + "12" + ":" + minutes + " " + "pm";
                        txtFromDateSelected.setText(fromDateAndTime);
                    } else if (fromOrTo.equalsIgnoreCase("To")) {
                        toDateAndTime = toDateAndTime + " " + App.getContext().getResources().getString(R.string.at) + " " + "12" + ":" + minutes + " " + "pm";
                        toDateForSending = toDateForSending + " " + "12" + ":" + minutes + " " + "pm";
                        txtToDateSelected.setText(toDateAndTime);
                    }
                } else if (hourOfDay < 12) {
                    // Midnight is written as "12" with "am", never as 0.
                    if (hourOfDay == 0) {
                        if (fromOrTo.equalsIgnoreCase("From")) {
                            fromDateAndTime = fromDateAndTime + " " + App.getContext().getResources().getString(R.string.at) + " " + "12" + ":" + minutes + " " + "am";
                            fromDateForSending = fromDateForSending + " " + "12" + ":" + minutes + " " + "am";
                            txtFromDateSelected.setText(fromDateAndTime);
                        } else if (fromOrTo.equalsIgnoreCase("To")) {
                            toDateAndTime = toDateAndTime + " " + App.getContext().getResources().getString(R.string.at) + " " + "12" + ":" + minutes + " " + "am";
                            toDateForSending = toDateForSending + " " + "12" + ":" + minutes + " " + "am";
                            txtToDateSelected.setText(toDateAndTime);
                        }
                    } else {
                        if (fromOrTo.equalsIgnoreCase("From")) {
                            fromDateAndTime = fromDateAndTime + " " + App.getContext().getResources().getString(R.string.at) + " " + (hourOfDay) + ":" + minutes + " " + "am";
                            fromDateForSending = fromDateForSending + " " + (hourOfDay) + ":" + minutes + " " + "am";
                            txtFromDateSelected.setText(fromDateAndTime);
                        } else if (fromOrTo.equalsIgnoreCase("To")) {
                            toDateAndTime = toDateAndTime + " " + App.getContext().getResources().getString(R.string.at) + " " + (hourOfDay) + ":" + minutes + " " + "am";
                            toDateForSending = toDateForSending + " " + (hourOfDay) + ":" + minutes + " " + "am";
                            txtToDateSelected.setText(toDateAndTime);
                        }
                    }
                }
            }
        }, mHour, mMinute, false);
        timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (fromOrTo.equalsIgnoreCase("From")) {
                    fromDateAndTime = previousDateAndTime;
                    fromDateForSending = previousDateForSending;
                } else if (fromOrTo.equalsIgnoreCase("To")) {
                    toDateAndTime = previousDateAndTime;
                    toDateForSending = previousDateForSending;
                }
            }
        });
        timePickerDialog.show();
    }

    /**
     * Turns an unpadded "d-M-yyyy" string into a label such as "21st Mar" with an English ordinal
     * suffix. It first parses and reformats with "dd-MM-yyyy" so the day always has two digits, then
     * picks the suffix from the day's last digit. Days starting with 11, 12 or 13 are forced to
     * "th". For example, a day-month part "21-3" becomes "21-03", which ends in 1 and does not start with "11",
     * giving "21st". "12-5" starts with "12", giving "12th". "3-7" becomes "03-07", giving "3rd".
     * MMM gives the month name in the default locale.
     */
    private String formatDate(String dateToFormat) {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        Date newTime = null;
        try {
            newTime = format.parse(dateToFormat);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        dateToFormat = format.format(newTime);
        SimpleDateFormat simpleDateFormat;
        // Only the day part before the dash is checked for its last digit, while startsWith looks
        // at the whole padded string. The string begins with the day, so both tests look at the
        // day.
        if (dateToFormat.split("-")[0].endsWith("1") && !dateToFormat.startsWith("11")) {
            simpleDateFormat = new SimpleDateFormat("d'st' MMM", Locale.getDefault());
        } else if (dateToFormat.split("-")[0].endsWith("2") && !dateToFormat.startsWith("12")) {
            simpleDateFormat = new SimpleDateFormat("d'nd' MMM", Locale.getDefault());
        } else if (dateToFormat.split("-")[0].endsWith("3") && !dateToFormat.startsWith("13")) {
            simpleDateFormat = new SimpleDateFormat("d'rd' MMM", Locale.getDefault());
        } else {
            simpleDateFormat = new SimpleDateFormat("d'th' MMM", Locale.getDefault());
        }
        return simpleDateFormat.format(newTime);
    }

    private void selectFilesFromLocal() {
        Intent chooseFile = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        chooseFile.addCategory(Intent.CATEGORY_OPENABLE);
        chooseFile.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        chooseFile.setType("*/*");
        String[] mimetypes = {"application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                "application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                "text/plain", "application/pdf"};
        chooseFile.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
        startActivityForResult(chooseFile, RequestCodes.UPLOAD_FILES);
    }

    /**
     * Creates the dialog once and makes it non-cancelable, so it cannot be dismissed while a
     * request is in flight.
     */
    public void showProgress() {
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(getActivity(), getActivity());
            pdProgress.setCancelable(false);
        }
        pdProgress.show();
    }

    /**
     * Dismisses only while the host activity is not finishing and the dialog is showing.
     */
    public void hideProgress() {
        if (!activity.isFinishing() && pdProgress != null) {
            if (pdProgress.isShowing() && !activity.isFinishing()) {
                pdProgress.dismiss();
            }
        }
    }

    /**
     * Serializes the post with Gson and sends the JSON string through the REST client's postData,
     * with each photo as a part (photo0, photo1, ...). The callback runs later, after the HTTP call completes.
     */
    private void sendPostDataToServer(final FeedPost feedPostRequest) {
        showProgress();
        String requestData = new Gson().toJson(feedPostRequest);
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (int i = 0; i < feedPostRequest.getFeedPhotoList().size(); i++) {
            parts.add(AppUtils.prepareFilePart("photo" + i, feedPostRequest.getFeedPhotoList().get(i).getPath()));
        }
        PeltavioRestClient.getInstance().getApiService().postData(requestData, parts).enqueue(new Callback<FeedPostResponse>() {
            @Override
            public void onResponse(Call<FeedPostResponse> call, Response<FeedPostResponse> response) {
                // Only a successful HTTP response whose body reports isOk opens MainActivity,
                // finishes the host activity and shows the server's message. Any other response
                // just closes the progress dialog without a message.
                isUploading = false;
                hideProgress();
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().isOk()) {
                        Intent intent = new Intent(activity, MainActivity.class);
                        activity.startActivity(intent);
                        activity.finish();
                        Toast.makeText(activity, response.body().getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<FeedPostResponse> call, Throwable t) {
                // A network or conversion failure closes the progress dialog and shows a short
                // error toast.
                isUploading = false;
                hideProgress();
                Toast.makeText(activity, "Error in posting.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the document section with a new adapter over filesUploadedPathList. It hides the
     * attach button, so no further attachment can be added from this screen after documents are
     * chosen.
     */
    private void showFilesUploadedList() {
        linearLayoutFilesUpload.setVisibility(View.VISIBLE);
        FilesUploadedListAdapter mAdapter = new FilesUploadedListAdapter(activity, filesUploadedPathList);
        listviewFilesUploaded.setAdapter(mAdapter);
        imgUploadImageOrFile.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == RequestCodes.SELECT_IMAGE_FROM_GALLERY && resultCode == Activity.RESULT_OK && null != data) {
                handleImageSelection(data);
            } else if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
                if (filesUploadedPathList == null) {
                    filesUploadedPathList = new ArrayList<>();
                }
                // The camera wrote into outputFileUri. The photo is copied into app storage first,
                // so the compressor works on a file path, and it is then added with an empty
                // caption.
                String imageFileName = copyImageToAppStorage(outputFileUri, activity);
                ImageCompressor imageCompressor = new ImageCompressor(activity);
                if (AppUtils.stringNotEmpty(imageFileName)) {
                    imageFileName = imageCompressor.compressImage(imageFileName);
                    AppUtils.imagesAndCaptions.add(new FeedListResponse.PhotosUploaded("", imageFileName));
                    showImages(AppUtils.imagesAndCaptions);
                }
            } else if (requestCode == 233 && resultCode == Activity.RESULT_OK && null != data) {
                ArrayList<String> photoPaths = data.getStringArrayListExtra("SELECTED_PHOTOS");
                ImageCompressor imageCompressor = new ImageCompressor(activity);
                if (photoPaths != null) {
                    for (String photoPath : photoPaths) {
                        if (AppUtils.stringNotEmpty(photoPath) && checkForImage(photoPath)) {
                            AppUtils.imagesAndCaptions.add(new FeedListResponse.PhotosUploaded("", imageCompressor.compressImage(photoPath)));
                        }
                    }
                }
                showImages(AppUtils.imagesAndCaptions);
            }
            if (requestCode == 234) {
                if (resultCode == Activity.RESULT_OK && null != data) {
                    List<String> docPaths = new ArrayList<>();
                    // The document picker returns its paths under "SELECT_DOCS". They are added
                    // after any paths picked earlier.
                    docPaths.addAll(data.getStringArrayListExtra("SELECTED_DOCS"));
                    if (docPaths.size() > 0) {
                        for (int j = 0; j < docPaths.size(); j++) {
                            filesUploadedPathList.add(docPaths.get(j));
                        }
                    }
                    // Passing through a HashSet drops a path picked twice. After this the list
                    // follows the set's order, not the order of picking.
                    Set<String> hashSet = new HashSet<String>(filesUploadedPathList);
                    filesUploadedPathList.clear();
                    filesUploadedPathList.addAll(hashSet);
                    showFilesUploadedList();
                }
            } else if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
                if (resultCode == Activity.RESULT_OK) {
                    linearlayoutLocationAdded.setVisibility(View.VISIBLE);
                    // The address text comes from the "ADDRESS" extra, and the location row is
                    // made visible to show it.
                    txtLocationAdded.setText(data.getStringExtra("ADDRESS"));

                } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                    // A places error is only logged; the user sees nothing.
                    Log.i("Error", PlaceAutocomplete.getStatus(activity, data).getStatusMessage());
                }
            }
        } catch (Exception e) {
            Toast.makeText(activity, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Copies each picked image URI into app storage, compresses it and appends it to the shared
     * list, then refreshes the previews. A multi-select result arrives as ClipData and a single
     * pick as getData(). Copies that fail return null and are skipped.
     */
    private void handleImageSelection(Intent data) {
        List<String> images = new ArrayList<>();
        if (data.getClipData() != null) {
            // If multiple images are selected
            ClipData clipData = data.getClipData();
            // Loop through the selected images
            for (int i = 0; i < clipData.getItemCount(); i++) {
                ClipData.Item item = clipData.getItemAt(i);
                Uri uri = item.getUri();
                String imagePath = copyImageToAppStorage(uri, requireActivity());
                if (imagePath != null) {
                    images.add(imagePath);
                }
            }
        } else if (data.getData() != null) {
            // If a single image is selected
            Uri uri = data.getData();
            String imagePath = copyImageToAppStorage(uri, requireActivity());
            if (imagePath != null) {
                images.add(imagePath);
            }
        }
        // Compresses each copied file, and the compressor's returned path is what gets stored.
        ImageCompressor imageCompressor = new ImageCompressor(activity);
        for (int i = 0; i < images.size(); i++) {
            String imageFileName = images.get(i).toString();
            // createImageFile always gives copied files a ".jpg" suffix, so a non-empty path from
            // this method passes the extension check. A rejected path shows a toast and ends the
            // method before the previews are refreshed.
            if (AppUtils.stringNotEmpty(imageFileName) && checkForImage(imageFileName)) {
                imageFileName = imageCompressor.compressImage(imageFileName);
                AppUtils.imagesAndCaptions.add(new FeedListResponse.PhotosUploaded("", imageFileName));
            } else {
                Toast.makeText(activity, App.getContext().getResources().getString(R.string.only_multiple_images_Allowed), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Previews the whole shared list, including images picked in earlier rounds.
        showImages(AppUtils.imagesAndCaptions);
    }

    /**
     * Chooses a preview layout by count. One image uses the first view in the single row. Two
     * images fill the double row's two views. Three or more put the first image in the single row
     * and the next two in the double row. Past three, a "+n" badge shows the rest, so 5 images
     * give "+2". Each preview decodes the full file from its stored path with BitmapFactory.
     */
    private void showImages(List<FeedListResponse.PhotosUploaded> imageList) {
        if (imageList.size() == 0) {
            linearLayoutSingleImage.setVisibility(View.GONE);
            linearLayoutDoubleImage.setVisibility(View.GONE);
            txtImageCount.setVisibility(View.GONE);
        } else if (imageList.size() == 1) {
            linearLayoutSingleImage.setVisibility(View.VISIBLE);
            linearLayoutDoubleImage.setVisibility(View.GONE);
            txtImageCount.setVisibility(View.GONE);
            Bitmap bitmap = BitmapFactory.decodeFile(imageList.get(0).getPhotoUrl());
            imgFirstImage.setImageBitmap(bitmap);
        } else if (imageList.size() == 2) {
            linearLayoutSingleImage.setVisibility(View.GONE);
            linearLayoutDoubleImage.setVisibility(View.VISIBLE);
            txtImageCount.setVisibility(View.GONE);
            Bitmap bitmap = BitmapFactory.decodeFile(imageList.get(0).getPhotoUrl());
            imgSecondImage.setImageBitmap(bitmap);
            Bitmap bitmap1 = BitmapFactory.decodeFile(imageList.get(1).getPhotoUrl());
            imgThirdImage.setImageBitmap(bitmap1);
        } else if (imageList.size() == 3) {
            linearLayoutSingleImage.setVisibility(View.VISIBLE);
            linearLayoutDoubleImage.setVisibility(View.VISIBLE);
            txtImageCount.setVisibility(View.GONE);
            Bitmap bitmap = BitmapFactory.decodeFile(imageList.get(0).getPhotoUrl());
            imgFirstImage.setImageBitmap(bitmap);
            Bitmap bitmap1 = BitmapFactory.decodeFile(imageList.get(1).getPhotoUrl());
            imgSecondImage.setImageBitmap(bitmap1);
            Bitmap bitmap2 = BitmapFactory.decodeFile(imageList.get(2).getPhotoUrl());
            imgThirdImage.setImageBitmap(bitmap2);
        } else {
            linearLayoutSingleImage.setVisibility(View.VISIBLE);
            linearLayoutDoubleImage.setVisibility(View.VISIBLE);
            Bitmap bitmap = BitmapFactory.decodeFile(imageList.get(0).getPhotoUrl());
            imgFirstImage.setImageBitmap(bitmap);
            Bitmap bitmap1 = BitmapFactory.decodeFile(imageList.get(1).getPhotoUrl());
            imgSecondImage.setImageBitmap(bitmap1);
            Bitmap bitmap2 = BitmapFactory.decodeFile(imageList.get(2).getPhotoUrl());
            imgThirdImage.setImageBitmap(bitmap2);
            txtImageCount.setVisibility(View.VISIBLE);
            txtImageCount.setText("+" + (imageList.size() - 3));
        }
    }

    /**
     * Checks the file name's extension, ignoring case, against a fixed list of image types. A path
     * that AppUtils.stringNotEmpty rejects returns false before any parsing. A name without a dot
     * makes lastIndexOf return -1, so the whole name is compared; "photo", for example, fails.
     */
    private boolean checkForImage(String filePath) {
        if (!AppUtils.stringNotEmpty(filePath)) {
            return false;
        }
        String[] imageExtensions = new String[]{"jpg", "jpeg", "png", "gif", "webp", "bmp"};
        String filename = new File(filePath).getName();
        String ext = filename.toLowerCase().substring((filename.lastIndexOf(".") + 1), filename.length());
        return Arrays.asList(imageExtensions).contains(ext);
    }

    /**
     * Streams the content behind a URI into a new file from createImageFile, 1 KB at a time, and
     * returns the file's absolute path. If opening, reading or writing throws an IOException, it
     * returns null. Try-with-resources closes both streams on every path.
     */
    private String copyImageToAppStorage(Uri uri, Context context) {
        File file = null;
        try {
            file = createImageFile(context);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri);
             OutputStream outputStream = new FileOutputStream(file)) {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            outputStream.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Creates an empty ".jpg" file with a unique name in the app-specific external DCIM folder.
     * createTempFile adds a random part after the "IMG" plus timestamp prefix, so two images
     * copied in the same second still get different names. It throws IOException if the file
     * cannot be created.
     */
    private File createImageFile(Context context) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG" + timeStamp + "_";
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_DCIM);
        return File.createTempFile(imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the post button. The menu only appears because onCreateView called
        // setHasOptionsMenu(true).
        inflater.inflate(R.menu.post_button, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.post_button) {
            // Checks run in order, and the first failing check shows one toast and stops. First,
            // with no documents attached, both title and message must be non-blank; picked images
            // alone do not count. Second, at least one diary must be selected. Third, both start
            // and end must be chosen. Finally, AppUtils.compareDates must return 0 before the post
            // is sent.
            if (filesUploadedPathList.size() <= 0 && (editTextJobPostMessage.getText().toString().trim().equalsIgnoreCase("") || editTextJobTitle.getText().toString().trim().equalsIgnoreCase(""))) {
                Toast.makeText(activity, App.getContext().getResources().getString(R.string.submitting_an_empty_post), Toast.LENGTH_SHORT).show();
            } else {
                if (AppUtils.selectedDiariesList.size() > 0) {
                    if (AppUtils.stringNotEmpty(toDateForSending) && AppUtils.stringNotEmpty(fromDateForSending)) {
                        // Both strings are parsed with "dd-MM-yyyy hh:mm a", which matches the
                        // day-month-year and 12-hour time that datePicker and timePicker build.
                        if (AppUtils.compareDates(fromDateForSending, toDateForSending, "dd-MM-yyyy hh:mm a") == 0) {
                            if (!isUploading) {
                                isUploading = true;
                                insertFeedsToDB();
                            }
                        } else {
                            switch (AppUtils.compareDates(fromDateForSending, toDateForSending, "dd-MM-yyyy hh:mm a")) {
                                case 1://From date and time is Lesser than current time
                                    Toast.makeText(activity, App.getContext().getResources().getString(R.string.start_time_is_lesser_than_current_time), Toast.LENGTH_SHORT).show();
                                    break;
                                case 2://To date and time is Lesser than current time
                                    Toast.makeText(activity, App.getContext().getResources().getString(R.string.end_time_is_lesser_than_current_time), Toast.LENGTH_SHORT).show();
                                    break;
                                case 3: //From date time is greater than To date time
                                    Toast.makeText(activity, App.getContext().getResources().getString(R.string.start_greater_than_end_error), Toast.LENGTH_SHORT).show();
                                    break;
                                case 4: //From date time and To date time equals
                                    Toast.makeText(activity, App.getContext().getResources().getString(R.string.start_end_equal_error), Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    } else if (!AppUtils.stringNotEmpty(fromDateForSending)) {
                        Toast.makeText(activity, App.getContext().getResources().getString(R.string.event_start_time_empty), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, App.getContext().getResources().getString(R.string.event_end_time_empty), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, App.getContext().getResources().getString(R.string.job_select_diary), Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Calls super after the check, so item handling continues up the chain whether or not a
        // post was sent.
        return super.onOptionsItemSelected(item);
    }

    private void insertFeedsToDB() {
        // Posts the build-and-send step to a Handler on the calling thread's looper, so it runs
        // after the menu click handler returns. The current time in milliseconds becomes the
        // post's unique id.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long id = Calendar.getInstance().getTimeInMillis();
                FeedPost feedPostRequest = buildRequestJSON(id);
                sendPostDataToServer(feedPostRequest);
            }
        });
    }

    /**
     * Uses the same SDK split as the attach button but has no library-picker branch. Android 13
     * and up get the system photo picker (at most 10 items); older versions get the multi-select
     * GET_CONTENT chooser.
     */
    private void selectImagesFromLocal() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Intent pickImagesIntent = new Intent(MediaStore.ACTION_PICK_IMAGES);
            int maxItems = 10;
            pickImagesIntent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, maxItems);
            startActivityForResult(pickImagesIntent, RequestCodes.SELECT_IMAGE_FROM_GALLERY);
        } else {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, App.getContext().getResources().getString(R.string.select_image)),
                    RequestCodes.SELECT_IMAGE_FROM_GALLERY);
        }
    }

    /**
     * Builds the FeedPost from the form and the shared AppUtils state. academicYearId, schoolId
     * and userId are parsed from string preferences with Integer.parseInt, so each must hold an
     * integer string or NumberFormatException is thrown. Comments are enabled exactly when
     * checkboxDisabledCommentsEnabled is unchecked.
     */
    private FeedPost buildRequestJSON(long uniqueKey) {
        FeedPost feedPostRequest = new FeedPost();
        feedPostRequest.setUniqueId(uniqueKey);
        feedPostRequest.setAttachmentType("photo");
        feedPostRequest.setAcademicYearId(Integer.parseInt(AppUtils.sharedpreferences.getString("academicYearId", "")));
        feedPostRequest.setCommentsEnabled(!checkboxDisabledCommentsEnabled.isChecked());
        feedPostRequest.setDescription(editTextJobPostMessage.getText().toString().trim());
        // SDK levels below 30 send androidVersion 10, and 30 and above send 11.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            feedPostRequest.setAndroidVersion(10);
        } else {
            feedPostRequest.setAndroidVersion(11);
        }

        List<FeedFile> feedFileList = new ArrayList<>();
        for (int i = 0; i < filesUploadedPathList.size(); i++) {
            FeedFile feedFile = new FeedFile();
            // The extension is whatever follows the last dot of the full path, so
            // "/docs/report.pdf" gives "pdf". Name and path come from File.
            String extension = filesUploadedPathList.get(i).substring(filesUploadedPathList.get(i).lastIndexOf(".") + 1);
            feedFile.setExtension(extension);
            File file = new File(filesUploadedPathList.get(i));
            feedFile.setName(file.getName());
            feedFile.setPath(file.getPath());
            feedFileList.add(feedFile);
        }
        feedPostRequest.setFeedFileList(feedFileList);
        List<FeedPhoto> feedPhotos = new ArrayList<>();
        // Each shared image becomes a FeedPhoto whose id and path are both the local file path,
        // with its caption, name and extension copied across.
        for (int i = 0; i < AppUtils.imagesAndCaptions.size(); i++) {
            FeedPhoto photoObj = new FeedPhoto();
            photoObj.setCaption(AppUtils.imagesAndCaptions.get(i).getPhotoCaption());
            photoObj.setPhotoId(AppUtils.imagesAndCaptions.get(i).getPhotoUrl());
            photoObj.setPath(AppUtils.imagesAndCaptions.get(i).getPhotoUrl());
            photoObj.setName(AppUtils.imagesAndCaptions.get(i).getFileName());
            photoObj.setExtension(AppUtils.imagesAndCaptions.get(i).getFileExtension());
            feedPhotos.add(photoObj);
        }
        // The poll and quiz lists always hold one empty object each for a job post.
        FeedPoll pollObj = new FeedPoll();
        List<FeedPoll> feedPollList = new ArrayList<>();
        feedPollList.add(pollObj);
        FeedQuiz quizObj = new FeedQuiz();
        List<FeedQuiz> feedQuizList = new ArrayList<>();
        feedQuizList.add(quizObj);
        feedPostRequest.setFeedPhotoList(feedPhotos);
        feedPostRequest.setFeedPollList(feedPollList);
        feedPostRequest.setFeedQuizList(feedQuizList);
        feedPostRequest.setFromDate(fromDateForSending);
        // The location is the label's trimmed text, which is empty if no place was ever picked.
        feedPostRequest.setLocation(txtLocationAdded.getText().toString().trim());
        feedPostRequest.setSchoolId(Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "")));
        feedPostRequest.setSelectedDiaries(AppUtils.selectedDiariesList);
        feedPostRequest.setSharedLink("");
        feedPostRequest.setSmsEnabled(checkboxSmsEnabled.isChecked());
        feedPostRequest.setTitle(editTextJobTitle.getText().toString().trim());
        feedPostRequest.setToDate(toDateForSending);
        // The type "job" and attachment type "photo" are fixed for this screen whatever is
        // attached.
        feedPostRequest.setType("job");
        feedPostRequest.setUserId(Integer.parseInt(AppUtils.sharedpreferences.getString("userId", "")));
        feedPostRequest.setVideoId("");
        return feedPostRequest;
    }

    /**
     * Shows up to two diary names and a "+n" summary for the rest. With none selected, the first
     * label shows the Diaries-plus prompt. Three names show the first two plus "+1" with the
     * singular string; five show "+3" with the plural string.
     */
    private void showDiariesList() {
        if (AppUtils.selectedDiariesListNames.size() == 0) {
            txtFirstDiary.setText(App.getContext().getResources().getString(R.string.Diaries_plus));
            txtFirstDiary.setVisibility(View.VISIBLE);
            txtSecondDiary.setVisibility(View.GONE);
            txtThirdDiary.setVisibility(View.GONE);
        } else if (AppUtils.selectedDiariesListNames.size() == 1) {
            txtFirstDiary.setText(AppUtils.selectedDiariesListNames.get(0));
            txtFirstDiary.setVisibility(View.VISIBLE);
            txtSecondDiary.setVisibility(View.GONE);
            txtThirdDiary.setVisibility(View.GONE);
        } else if (AppUtils.selectedDiariesListNames.size() == 2) {
            txtFirstDiary.setText(AppUtils.selectedDiariesListNames.get(0));
            txtSecondDiary.setText(AppUtils.selectedDiariesListNames.get(1));
            txtFirstDiary.setVisibility(View.VISIBLE);
            txtSecondDiary.setVisibility(View.VISIBLE);
            txtThirdDiary.setVisibility(View.GONE);
        } else if (AppUtils.selectedDiariesListNames.size() > 2) {
            txtFirstDiary.setText(AppUtils.selectedDiariesListNames.get(0));
            txtSecondDiary.setText(AppUtils.selectedDiariesListNames.get(1));
            if (AppUtils.selectedDiariesListNames.size() - 2 == 1) {
                txtThirdDiary.setText("+" + (AppUtils.selectedDiariesListNames.size() - 2) + " " + App.getContext().getResources().getString(R.string.other_diary));
            } else {
                txtThirdDiary.setText("+" + (AppUtils.selectedDiariesListNames.size() - 2) + " " + App.getContext().getResources().getString(R.string.other_diaries));
            }
            txtFirstDiary.setVisibility(View.VISIBLE);
            txtSecondDiary.setVisibility(View.VISIBLE);
            txtThirdDiary.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        // Reads the diary selection again when returning from SelectDiariesNewActivity, which
        // changes the shared AppUtils lists rather than returning a result.
        super.onResume();
        showDiariesList();
    }

    private void openSelectDiaries() {
        // Started through the activity with plain startActivity, so nothing reaches
        // onActivityResult, and onResume picks up the change instead.
        Intent nextToSelectDiaries = new Intent(activity, SelectDiariesNewActivity.class);
        activity.startActivity(nextToSelectDiaries);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (grantResults.length > 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    boolean readMediaImagesGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (readMediaImagesGranted) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            Intent pickImagesIntent = new Intent(MediaStore.ACTION_PICK_IMAGES);
                            int maxItems = 10;
                            pickImagesIntent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, maxItems);
                            startActivityForResult(pickImagesIntent, RequestCodes.SELECT_IMAGE_FROM_GALLERY);
                        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                            selectImagesFromGallery();
                        } else {
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(Intent.createChooser(intent, App.getContext().getResources().getString(R.string.select_image)),
                                    RequestCodes.SELECT_IMAGE_FROM_GALLERY);
                        }
                    } else {
                        showDialog();
                    }
                } else {
                    boolean readStorageGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean writeStorageGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean cameraGranted = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    if (readStorageGranted && writeStorageGranted && cameraGranted) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            Intent pickImagesIntent = new Intent(MediaStore.ACTION_PICK_IMAGES);
                            int maxItems = 10;
                            pickImagesIntent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, maxItems);
                            startActivityForResult(pickImagesIntent, RequestCodes.SELECT_IMAGE_FROM_GALLERY);
                        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                            selectImagesFromGallery();
                        } else {
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(Intent.createChooser(intent, App.getContext().getResources().getString(R.string.select_image)),
                                    RequestCodes.SELECT_IMAGE_FROM_GALLERY);
                        }
                    } else {
                        showDialog();
                    }
                }
            }
        }
    }

    /**
     * Shows a dialog that cannot be cancelled. Its OK button opens this app's details page in
     * system settings so the permissions can be granted there. The page is started with request
     * code 10, which onActivityResult does not handle.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(App.getContext().getResources().getString(R.string.please_grant_all_the_requested_permissions));
        builder.setCancelable(false);
        builder.setPositiveButton(App.getContext().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, 10);
            }
        });
        builder.create().show();
    }

    /**
     * Builds the attachment chooser with gallery, camera and file rows, and hides the video and
     * audio rows. Each row starts its picker and then dismisses the dialog.
     */
    private void showMediaUploadDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.select_upload_type);
        TextView txtSelectFromGallery = dialog.findViewById(R.id.txtSelectFromGallery);
        TextView txtTakePhoto = dialog.findViewById(R.id.txtTakePhoto);
        TextView txtUploadFiles = dialog.findViewById(R.id.txtUploadFiles);
        TextView txtUploadVideos = dialog.findViewById(R.id.txtUploadVideos);
        TextView txtUploadAudios = dialog.findViewById(R.id.txtUploadAudios);
        txtTakePhoto.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_take_photo, 0, 0, 0);
        txtSelectFromGallery.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_gallery, 0, 0, 0);
        txtUploadFiles.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_upload_files, 0, 0, 0);
        txtUploadVideos.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_upload_video, 0, 0, 0);
        txtUploadAudios.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.audio_new, 0, 0, 0);
        txtTakePhoto.setVisibility(View.VISIBLE);
        txtSelectFromGallery.setVisibility(View.GONE);
        txtSelectFromGallery.setVisibility(View.VISIBLE);
        txtUploadAudios.setVisibility(View.GONE);
        txtUploadVideos.setVisibility(View.GONE);
        txtSelectFromGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Intent pickImagesIntent = new Intent(MediaStore.ACTION_PICK_IMAGES);
                    int maxItems = 10;
                    pickImagesIntent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, maxItems);
                    startActivityForResult(pickImagesIntent, RequestCodes.SELECT_IMAGE_FROM_GALLERY);
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    selectImagesFromGallery();
                } else {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, App.getContext().getResources().getString(R.string.select_image)),
                            RequestCodes.SELECT_IMAGE_FROM_GALLERY);
                }
                dialog.dismiss();
            }
        });
        txtTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraIntent();
                dialog.dismiss();
            }
        });
        txtUploadFiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below API 30 this delegates to selectFilesFromLocal. Otherwise it uses the same
                // MIME filter but asks for local files only and adds read and persistable URI
                // grant flags. Both paths report under UPLOAD_FILES.
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    selectFilesFromLocal();
                } else {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                    intent.setType("*/*");
                    String[] mimetypes = {"application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                            "application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                            "application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                            "text/plain", "application/pdf"};
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                    startActivityForResult(intent, RequestCodes.UPLOAD_FILES);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Inserts a MediaStore image row titled "image" and passes its URI as EXTRA_OUTPUT, so the
     * camera writes the photo there. The URI is kept in outputFileUri for the request code 100
     * result.
     */
    private void cameraIntent() {
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "image");
        outputFileUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, outputFileUri);
        startActivityForResult(cameraIntent, 100);
    }

    /**
     * Opens the FilePickerBuilder picker for images only, with documents, camera and video off. It
     * uses the LibAppTheme style and preselects the current document paths. pickPhoto(this) sends
     * its result back to this fragment.
     */
    private void selectImagesFromGallery() {
        ArrayList<String> selectedFilePaths = new ArrayList<>();
        if (filesUploadedPathList != null) {
            selectedFilePaths.addAll(filesUploadedPathList);
        }
        FilePickerBuilder.getInstance().setActivityTheme(R.style.LibAppTheme).
                enableImagePicker(true).enableDocSupport(false).enableCameraSupport(false).
                enableVideoPicker(false).setSelectedFiles(selectedFilePaths).
                pickPhoto(this);
    }
}

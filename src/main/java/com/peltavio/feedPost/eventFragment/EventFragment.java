/*
 * Builds the screen for composing an event post: a title, a message, images, target diaries, start
 * and end date-times, an optional location and meeting link, and SMS and comment flags. Images are
 * kept in the static AppUtils.imagesAndCaptions list and diaries in AppUtils.selectedDiariesList
 * and selectedDiariesListNames; onResume redraws both each time the screen returns. Each date-time
 * is picked with a date dialog that opens a time dialog, and together they build a display string
 * and a send string. Posting checks the inputs, turns them into a FeedPost, sends it as Gson JSON
 * plus one multipart part per photo, and on success returns to MainActivity. The isUploading flag
 * blocks a second post while one is in flight.
 */
package com.peltavio.feedPost.eventFragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;

import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.adminApproval.MessageApproval.models.DefaultResponse;
import com.peltavio.customDialog.AutoFitEditText;
import com.peltavio.customDialog.AutoFitEditTextUtil;
import com.peltavio.feedHome.FeedListResponse;
import com.peltavio.feedPost.ImagesListingScreen;
import com.peltavio.feedPost.announcementFragment.LocationPickerActivity;
import com.peltavio.feedPost.models.core.FeedPhoto;
import com.peltavio.feedPost.models.core.FeedPoll;
import com.peltavio.feedPost.models.core.FeedPost;
import com.peltavio.feedPost.models.core.FeedQuiz;
import com.peltavio.feedPost.models.response.FeedPostResponse;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.selectDiaries.SelectDiariesNewActivity;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.FetchPath;
import com.peltavio.utils.Filepath;
import com.peltavio.utils.ImageCompressor;
import com.peltavio.utils.RequestCodes;
import com.peltavio.utils.SP;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment that holds the event form; its state is split between its own fields and static lists
 * in AppUtils that other screens read and change.
 */
public class EventFragment extends Fragment {
    private Activity activity;
    /**
     * Snapshot of the selected photos that buildRequestJSON turns into FeedPhoto entries;
     * insertFeedsToDB replaces it with a fresh copy of AppUtils.imagesAndCaptions before the
     * request is built.
     */
    private List<FeedListResponse.PhotosUploaded> imagePathList = new ArrayList<>();
    private AutoFitEditText editTextPostMessage;
    private ImageView imgFirstImage, imgSecondImage, imgThirdImage, imgUploadImageOrFile, imgLocationUpload,
            imgUploadAddress, imgCancelLocation, imgUploadMeetingLink, imgMeetingLink, imgCancelMeetingLink;
    private TextView txtImageCount, txtFirstDiary, txtSecondDiary, txtThirdDiary, txtLocationAdded, txtFeedPostUsername,
            txtToDateSelected, txtFromDateSelected, txtMeetingLink;
    private LinearLayout linearLayoutSingleImage, linearLayoutDoubleImage, linearlayoutLocationAdded, llMeetingLink;
    /**
     * The "AndTime" strings are for display, with an ordinal day and the R.string.at word, while
     * the "ForSending" strings are day-month-year plus a 12-hour time with am or pm, and only
     * these are validated and sent.
     */
    private String fromDateAndTime, toDateAndTime, fromDateForSending, toDateForSending;
    /**
     * Values from before the latest date pick, so cancelling the time dialog that follows can put
     * back the last complete date-time.
     */
    private String previousDateAndTime, previousDateForSending;
    private Dialog pdProgress;
    private EditText editTextEventTitle;
    private CheckBox checkboxSmsEnabled, checkboxDisabledCommentsEnabled;
    private CircleImageView imgInboxProfilePic;
    /**
     * Set when a post is accepted for sending and cleared on every validation failure and on any
     * server response or failure, so repeated taps on the post button are ignored meanwhile.
     */
    boolean isUploading = false;
    /**
     * Starts as "" in initUI, is filled from the server's meeting-link reply, and is reset to ""
     * when the link is cancelled; it is sent as is.
     */
    private String meetingLink;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.event_screen, container, false);
        initUI(view);
        // A new empty shared image list for each new form, so images from an earlier event do not
        // carry over.
        AppUtils.imagesAndCaptions = new ArrayList<>();
        setHasOptionsMenu(true);
        showDiariesList();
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
        imgUploadImageOrFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImagesFromLocal();
            }
        });
        imgUploadMeetingLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks the server for a meeting link for the current user; the link arrives as the
                // response message, and it is shown only when the call succeeded and the body
                // reports ok. A failure changes nothing on screen.
                PeltavioRestClient.getInstance().getApiService().fetchMeetingLink(SP.USER_ID())
                        .enqueue(new Callback<DefaultResponse>() {
                            @Override
                            public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                                if(response.isSuccessful() && response.body().isOk())
                                {
                                    meetingLink = response.body().getMessage();
                                    llMeetingLink.setVisibility(View.VISIBLE);
                                    txtMeetingLink.setText(meetingLink);
                                }
                            }

                            @Override
                            public void onFailure(Call<DefaultResponse> call, Throwable t) {

                            }
                        });
            }
        });
        linearLayoutSingleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImageListingScreen();
            }
        });
        linearLayoutDoubleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImageListingScreen();
            }
        });
        txtFromDateSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePicker("From");
            }
        });
        txtToDateSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePicker("To");
            }
        });

        imgUploadAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =
                        new Intent(activity, LocationPickerActivity.class);
                // Request code 1 is the one onActivityResult treats as the location picker's
                // result.
                startActivityForResult(intent, 1);
            }
        });

        // Removing the location clears the text too, because buildRequestJSON reads the location
        // from txtLocationAdded.
        imgCancelLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearlayoutLocationAdded.setVisibility(View.GONE);
                txtLocationAdded.setText("");
                imgUploadAddress.setVisibility(View.VISIBLE);
            }
        });

        imgCancelMeetingLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llMeetingLink.setVisibility(View.GONE);
                txtMeetingLink.setText("");
                meetingLink = "";
                imgUploadMeetingLink.setVisibility(View.VISIBLE);
            }
        });

        // Loads the stored profile photo URL with Picasso when one is saved, with a placeholder
        // while it loads; an empty value shows the default profile image instead.
        if (!AppUtils.sharedpreferences.getString("userProfilePhoto", "").equalsIgnoreCase("")) {
            Picasso.get().load(AppUtils.sharedpreferences.getString("userProfilePhoto", "")).placeholder(AppCompatResources.getDrawable(activity, R.drawable.noimage)).into(imgInboxProfilePic);
        } else {
            imgInboxProfilePic.setImageResource(R.drawable.profile_placeholder);
        }

        // Falls back to the not-available string when no name is stored.
        txtFeedPostUsername.setText(AppUtils.sharedpreferences.getString("name", App.getContext().getResources().getString(R.string.not_available)));
        txtFeedPostUsername.setFocusable(true);
        return view;
    }

    private void initUI(View view) {
        editTextPostMessage = view.findViewById(R.id.editTextPostMessage);
        editTextPostMessage.setEnabled(true);
        editTextPostMessage.setFocusableInTouchMode(true);
        editTextPostMessage.setFocusable(true);
        editTextPostMessage.setEnableSizeCache(false);
        // Limits the auto-fitting message box to five lines, a maximum height of 330 and a minimum
        // text size of 40.
        editTextPostMessage.setMaxHeight(330);
        editTextPostMessage.setMinTextSize(40);
        editTextPostMessage.setLines(5);
        editTextPostMessage.setSingleLine(false);
        AutoFitEditTextUtil.setNormalization(activity, view, editTextPostMessage);
        editTextEventTitle = view.findViewById(R.id.editTextEventTitle);
        linearLayoutSingleImage = view.findViewById(R.id.linearLayoutSingleImage);
        linearLayoutDoubleImage = view.findViewById(R.id.linearLayoutDoubleImage);
        LinearLayout linearLayoutUploadSelection = view.findViewById(R.id.linearLayoutUploadSelection);
        linearlayoutLocationAdded = view.findViewById(R.id.linearlayoutLocationAdded);
        llMeetingLink = view.findViewById(R.id.llMeetingLink);
        imgFirstImage = view.findViewById(R.id.imgFirstImage);
        imgSecondImage = view.findViewById(R.id.imgSecondImage);
        imgThirdImage = view.findViewById(R.id.imgThirdImage);
        imgUploadImageOrFile = view.findViewById(R.id.imgUploadImageOrFile);
        imgUploadAddress = view.findViewById(R.id.imgUploadAddress);
        imgCancelLocation = view.findViewById(R.id.imgCancelLocation);
        imgCancelMeetingLink = view.findViewById(R.id.imgCancelMeetingLink);
        txtImageCount = view.findViewById(R.id.txtImageCount);
        txtFromDateSelected = view.findViewById(R.id.txtFromDateSelected);
        txtToDateSelected = view.findViewById(R.id.txtToDateSelected);
        imgInboxProfilePic = view.findViewById(R.id.imgInboxProfilePic);
        txtLocationAdded = view.findViewById(R.id.txtLocationAdded);
        txtMeetingLink = view.findViewById(R.id.txtMeetingLink);
        imgInboxProfilePic.setImageResource(R.drawable.profile_placeholder);
        txtFromDateSelected.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_circular_clock, 0, 0, 0);
        txtToDateSelected.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_circular_clock, 0, 0, 0);
        checkboxSmsEnabled = view.findViewById(R.id.checkboxSmsEnabled);
        checkboxDisabledCommentsEnabled = view.findViewById(R.id.checkboxDisabledCommentsEnabled);
        txtFirstDiary = view.findViewById(R.id.txtFirstDiary);
        txtSecondDiary = view.findViewById(R.id.txtSecondDiary);
        txtThirdDiary = view.findViewById(R.id.txtThirdDiary);
        txtFeedPostUsername = view.findViewById(R.id.txtFeedPostUsername);
        linearLayoutSingleImage.setVisibility(View.GONE);
        linearLayoutDoubleImage.setVisibility(View.GONE);
        linearlayoutLocationAdded.setVisibility(View.GONE);
        fromDateForSending = "";
        toDateForSending = "";
        imgCancelLocation.setImageResource(R.drawable.cancel_files);
        imgCancelMeetingLink.setImageResource(R.drawable.cancel_files);
        imgUploadImageOrFile.setImageResource(R.drawable.ic_attached_file);
        imgUploadAddress.setImageResource(R.drawable.ic_add_location);
        imgLocationUpload = view.findViewById(R.id.imgLocationUpload);
        imgLocationUpload.setImageResource(R.drawable.ic_add_location);
        imgUploadMeetingLink = view.findViewById(R.id.imgUploadMeetingLink);
        imgUploadMeetingLink.setImageResource(R.drawable.ic_meeting_link);
        imgMeetingLink = view.findViewById(R.id.imgMeetingLink);
        imgMeetingLink.setImageResource(R.drawable.ic_meeting_link);

        // The SMS box is disabled in both branches, so the user cannot change it; its checked
        // state, sent as smsEnabled, just mirrors the stored hasSmsEvent flag, and it is dimmed to
        // 0.6 alpha when off.
        if (AppUtils.sharedpreferences.getBoolean("hasSmsEvent", false)) {
            checkboxSmsEnabled.setEnabled(false);
            checkboxSmsEnabled.setChecked(true);
            checkboxSmsEnabled.setAlpha(1.0f);
        }else{
            checkboxSmsEnabled.setEnabled(false);
            checkboxSmsEnabled.setChecked(false);
            checkboxSmsEnabled.setAlpha(0.6f);
        }
        meetingLink = "";
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Gallery results need RESULT_OK and non-null data; any other request code except 1 is
            // ignored.
            if (requestCode == RequestCodes.SELECT_IMAGE_FROM_GALLERY && resultCode == Activity.RESULT_OK && null != data) {
                handleImageSelection(data);
            } else if (requestCode == 1) {
                if (resultCode == Activity.RESULT_OK) {
                    linearlayoutLocationAdded.setVisibility(View.VISIBLE);
                    txtLocationAdded.setText(data.getStringExtra("ADDRESS"));
                    txtLocationAdded.setSelected(true);
                } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                    PlaceAutocomplete.getStatus(activity, data);
                }
            }
        } catch (Exception e) {
            Toast.makeText(activity, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handles one image or many. A single resolved path with no clip data, or clip data of at most
     * one item, adds one compressed image; otherwise every clip item is resolved and compressed in
     * turn.
     */
    private void handleImageSelection(Intent data) {
        Uri fileUri = data.getData();
        String mPhotoPath = null;
        if (fileUri != null) {
            mPhotoPath = Filepath.getPath(activity, fileUri);
        }
        // Example: picking three photos gives clip data with three items, so this branch is
        // skipped even when getData resolves, and the loop below adds all three.
        if (mPhotoPath != null && (data.getClipData() == null || data.getClipData().getItemCount() <= 1)) {
            AppUtils.imagesAndCaptions.add(new FeedListResponse.PhotosUploaded("", new ImageCompressor(activity).compressImage(mPhotoPath)));
            showImages(AppUtils.imagesAndCaptions);
        } else if (data.getClipData() != null) {
            ImageCompressor imageCompressor = new ImageCompressor(activity);
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                String path = FetchPath.getPath(activity, data.getClipData().getItemAt(i).getUri());
                // Items whose path cannot be resolved are skipped without a message.
                if (path != null) {
                    if (checkForImage(path)) {
                        AppUtils.imagesAndCaptions.add(new FeedListResponse.PhotosUploaded("", imageCompressor.compressImage(path)));
                    } else {
                        Toast.makeText(activity, App.getContext().getResources().getString(R.string.only_multiple_images_Allowed), Toast.LENGTH_SHORT).show();
                        // A non-image stops the loop with a toast and returns before showImages;
                        // images already added from earlier items stay in the shared list and
                        // appear when onResume redraws.
                        return;
                    }
                }
            }
            showImages(AppUtils.imagesAndCaptions);
        } else {
            Toast.makeText(activity, App.getContext().getResources().getString(R.string.image_currently_not_available_please_try_again_later), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Accepts a path only when its extension, lowercased, is one of six common image types; an
     * empty path is rejected.
     */
    private boolean checkForImage(String path) {
        if (AppUtils.stringNotEmpty(path)) {
            String[] imageExtensions = {"jpg", "jpeg", "png", "gif", "webp", "bmp"};
            File file = new File(path);
            String fileName = file.getName();
            // Takes the text after the last dot, for example "IMG_01.JPG" gives "jpg". A name with
            // no dot gives lastIndexOf -1, so the whole name is compared and the name is rejected
            // unless it matches an extension exactly.
            String fileExtension = fileName.toLowerCase().substring(fileName.lastIndexOf(".") + 1, fileName.length());
            return Arrays.asList(imageExtensions).contains(fileExtension);
        }
        return false;
    }

    /**
     * Lays out previews by count: one image uses the single layout, two use the double layout's
     * two views, three use both layouts, and more than three show the first three plus a "+N"
     * badge.
     */
    private void showImages(List<FeedListResponse.PhotosUploaded> filePathList) {
        if (filePathList.size() == 0) {
            linearLayoutSingleImage.setVisibility(View.GONE);
            linearLayoutDoubleImage.setVisibility(View.GONE);
            txtImageCount.setVisibility(View.GONE);
        } else if (filePathList.size() == 1) {
            linearLayoutSingleImage.setVisibility(View.VISIBLE);
            linearLayoutDoubleImage.setVisibility(View.GONE);
            txtImageCount.setVisibility(View.GONE);
            Bitmap firstImageBitmap = BitmapFactory.decodeFile(filePathList.get(0).getPhotoUrl());
            imgFirstImage.setImageBitmap(firstImageBitmap);
        } else if (filePathList.size() == 2) {
            linearLayoutSingleImage.setVisibility(View.GONE);
            linearLayoutDoubleImage.setVisibility(View.VISIBLE);
            txtImageCount.setVisibility(View.GONE);
            Bitmap firstImageBitmap = BitmapFactory.decodeFile(filePathList.get(0).getPhotoUrl());
            imgSecondImage.setImageBitmap(firstImageBitmap);
            Bitmap secondImageBitmap = BitmapFactory.decodeFile(filePathList.get(1).getPhotoUrl());
            imgThirdImage.setImageBitmap(secondImageBitmap);
        } else if (filePathList.size() == 3) {
            linearLayoutSingleImage.setVisibility(View.VISIBLE);
            linearLayoutDoubleImage.setVisibility(View.VISIBLE);
            txtImageCount.setVisibility(View.GONE);
            Bitmap firstImageBitmap = BitmapFactory.decodeFile(filePathList.get(0).getPhotoUrl());
            imgFirstImage.setImageBitmap(firstImageBitmap);
            Bitmap secondImageBitmap = BitmapFactory.decodeFile(filePathList.get(1).getPhotoUrl());
            imgSecondImage.setImageBitmap(secondImageBitmap);
            Bitmap thirdImageBitmap = BitmapFactory.decodeFile(filePathList.get(2).getPhotoUrl());
            imgThirdImage.setImageBitmap(thirdImageBitmap);
        } else {
            linearLayoutSingleImage.setVisibility(View.VISIBLE);
            linearLayoutDoubleImage.setVisibility(View.VISIBLE);
            Bitmap firstImageBitmap = BitmapFactory.decodeFile(filePathList.get(0).getPhotoUrl());
            imgFirstImage.setImageBitmap(firstImageBitmap);
            Bitmap secondImageBitmap = BitmapFactory.decodeFile(filePathList.get(1).getPhotoUrl());
            imgSecondImage.setImageBitmap(secondImageBitmap);
            Bitmap thirdImageBitmap = BitmapFactory.decodeFile(filePathList.get(2).getPhotoUrl());
            imgThirdImage.setImageBitmap(thirdImageBitmap);
            txtImageCount.setVisibility(View.VISIBLE);
            // Example: five images show the first three and "+2".
            txtImageCount.setText("+" + (filePathList.size() - 3));
        }
    }

    /**
     * Opens the image list screen with the shared list under "mFilePathList"; fromFeedList false
     * marks that it was opened from this form.
     */
    private void openImageListingScreen() {
        Intent intent = new Intent(activity, ImagesListingScreen.class);
        intent.putExtra("mFilePathList", AppUtils.imagesAndCaptions);
        intent.putExtra("fromFeedList", false);
        startActivity(intent);
    }

    private void selectImagesFromLocal() {
        Intent intent = new Intent();
        intent.setType("image/*");
        // Lets the picker return several images at once, which arrive as clip data in
        // handleImageSelection.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, App.getContext().getResources().getString(R.string.select_image)), RequestCodes.SELECT_IMAGE_FROM_GALLERY);
    }

    /**
     * Opens a date dialog on today, then on a chosen date stores both date strings and opens the
     * time dialog for the same side, From or To. Cancelling the date dialog itself leaves the
     * stored values unchanged.
     */
    private void datePicker(final String fromOrTo) {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        int day = now.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dpd = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                if (fromOrTo.equalsIgnoreCase("From")) {
                    // The display text drops the year. For example, day 7 with month index 3 gives
                    // "7-4-" plus the year, which formatDate renders as "7th" plus the month name.
                    // The month from the picker is zero-based, hence the +1.
                    previousDateAndTime = fromDateAndTime;
                    previousDateForSending = fromDateForSending;
                    fromDateAndTime = formatDate(day + "-" + (month + 1) + "-" + year);
                    fromDateForSending = day + "-" + (month + 1) + "-" + year;
                } else if (fromOrTo.equalsIgnoreCase("To")) {
                    previousDateAndTime = toDateAndTime;
                    previousDateForSending = toDateForSending;
                    toDateAndTime = formatDate(day + "-" + (month + 1) + "-" + year);
                    toDateForSending = day + "-" + (month + 1) + "-" + year;
                }
                EventFragment.this.timePicker(fromOrTo);
            }
        }, year, month, day);
        // Adding zero days leaves "now" unchanged, so the earliest date that can be picked is
        // today.
        now.add(Calendar.DAY_OF_YEAR, 0);
        dpd.getDatePicker().setMinDate(now.getTimeInMillis());
        dpd.show();
    }

    /**
     * Offers a 12-hour time dialog starting at the current time and appends the chosen time to the
     * date strings set by datePicker. Only here does the date text view get updated, so a date
     * counts only once a time is chosen too.
     */
    private void timePicker(String fromOrTo) {
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                String minuteString = String.valueOf(minute);
                // Pads minutes to two digits, for example 5 becomes "05".
                if (minute <= 9) {
                    minuteString = "0" + minute;
                }

                // Converts the 24-hour value to 12-hour text: 15:05 gives "3:05 pm", so the send
                // string becomes "7-4-" plus the year plus " 3:05 pm", and the display string gets
                // the R.string.at word before the time.
                if (hourOfDay > 12) {
                    if (fromOrTo.equalsIgnoreCase("From")) {
                        fromDateAndTime = fromDateAndTime + " " + App.getContext().getResources().getString(R.string.at) + " " + (hourOfDay - 12) + ":" + minuteString + " pm";
                        fromDateForSending = fromDateForSending + " " + (hourOfDay - 12) + ":" + minuteString + " pm";
                        txtFromDateSelected.setText(fromDateAndTime);
                    } else if (fromOrTo.equalsIgnoreCase("To")) {
                        toDateAndTime = toDateAndTime + " " + App.getContext().getResources().getString(R.string.at) + " " + (hourOfDay - 12) + ":" + minuteString + " pm";
                        toDateForSending = toDateForSending + " " + (hourOfDay - 12) + ":" + minuteString + " pm";
                        txtToDateSelected.setText(toDateAndTime);
                    }
                } else if (hourOfDay == 12) {
                    if (fromOrTo.equalsIgnoreCase("From")) {
                        fromDateAndTime = fromDateAndTime + " " + App.getContext().getResources().getString(R.string.at) + " " + 12 + ":" + minuteString + " pm";
                        fromDateForSending = fromDateForSending + " " + 12 + ":" + minuteString + " pm";
                        txtFromDateSelected.setText(fromDateAndTime);
                    } else if (fromOrTo.equalsIgnoreCase("To")) {
                        toDateAndTime = toDateAndTime + " " + App.getContext().getResources().getString(R.string.at) + " " + 12 + ":" + minuteString + " pm";
                        toDateForSending = toDateForSending + " " + 12 + ":" + minuteString + " pm";
                        txtToDateSelected.setText(toDateAndTime);
                    }
                } else if (hourOfDay < 12) {
                    // Midnight shows as "12" with am, for example 0:15 gives "12:15 am"; hours 1
                    // to 11 stay as they are with am.
                    if (hourOfDay == 0) {
                        if (fromOrTo.equalsIgnoreCase("From")) {
                            fromDateAndTime = fromDateAndTime + " " + App.getContext().getResources().getString(R.string.at) + " " + 12 + ":" + minuteString + " am";
                            fromDateForSending = fromDateForSending + " " + 12 + ":" + minuteString + " am";
                            txtFromDateSelected.setText(fromDateAndTime);
                        } else if (fromOrTo.equalsIgnoreCase("To")) {
                            toDateAndTime = toDateAndTime + " " + App.getContext().getResources().getString(R.string.at) + " " + 12 + ":" + minuteString + " am";
                            toDateForSending = toDateForSending + " " + 12 + ":" + minuteString + " am";
                            txtToDateSelected.setText(toDateAndTime);
                        }
                    } else {
                        if (fromOrTo.equalsIgnoreCase("From")) {
                            fromDateAndTime = fromDateAndTime + " " + App.getContext().getResources().getString(R.string.at) + " " + hourOfDay + ":" + minuteString + " am";
                            fromDateForSending = fromDateForSending + " " + hourOfDay + ":" + minuteString + " am";
                            txtFromDateSelected.setText(fromDateAndTime);
                        } else if (fromOrTo.equalsIgnoreCase("To")) {
                            toDateAndTime = toDateAndTime + " " + App.getContext().getResources().getString(R.string.at) + " " + hourOfDay + ":" + minuteString + " am";
                            toDateForSending = toDateForSending + " " + hourOfDay + ":" + minuteString + " am";
                            txtToDateSelected.setText(toDateAndTime);
                        }
                    }
                }
            }
        }, hour, minute, false);
        // Cancelling the time dialog puts back the values saved in datePicker, so a half-entered
        // date does not remain as the value to send.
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
     * This turns "d-M-yyyy" into an ordinal day plus a short month name. For example, "21-4-..."
     * becomes "21st" with the month, "11-4-..." becomes "11th", and "3-4-..." becomes "3rd". The
     * input is reformatted to "dd-MM-yyyy" first, so the suffix tests see two-digit days.
     */
    private String formatDate(String inputDate) {
        SimpleDateFormat inSDF = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        Date myDate = null;
        try {
            myDate = inSDF.parse(inputDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat dayMonthFormat;
        inputDate = inSDF.format(myDate);
        // The startsWith checks keep 11, 12 and 13 on "th". Because the day is zero-padded, they
        // are tested against the start of the "dd-MM-yyyy" string.
        if (inputDate.split("-")[0].endsWith("1") && !inputDate.startsWith("11"))
            dayMonthFormat = new SimpleDateFormat("d'st' MMM", Locale.getDefault());
        else if (inputDate.split("-")[0].endsWith("2") && !inputDate.startsWith("12"))
            dayMonthFormat = new SimpleDateFormat("d'nd' MMM", Locale.getDefault());
        else if (inputDate.split("-")[0].endsWith("3") && !inputDate.startsWith("13"))
            dayMonthFormat = new SimpleDateFormat("d'rd' MMM", Locale.getDefault());
        else
            dayMonthFormat = new SimpleDateFormat("d'th' MMM", Locale.getDefault());
        // The single "d" pattern drops the leading zero again, so "07" ends up as "7th" followed
        // by the short month name.
        return dayMonthFormat.format(myDate);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.post_button, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.post_button) {
            // A tap while a post is in flight is consumed and ignored.
            if (isUploading) {
                return true;
            }
            isUploading = true;
            // A post counts as empty only when it has no images and the message or the title is
            // blank; with at least one image, a blank title and message are still allowed.
            if (AppUtils.imagesAndCaptions.size() <= 0 && (editTextPostMessage.getText().toString().trim().equalsIgnoreCase("") || editTextEventTitle.getText().toString().trim().equalsIgnoreCase(""))) {
                isUploading = false;
                Toast.makeText(activity, App.getContext().getResources().getString(R.string.submitting_an_empty_post), Toast.LENGTH_SHORT).show();
            } else if (AppUtils.selectedDiariesList.size() > 0) {
                if (AppUtils.stringNotEmpty(fromDateForSending) && AppUtils.stringNotEmpty(toDateForSending)) {
                    // The result code decides the path: 0 lets the post go ahead, while 1 to 4
                    // each show their own message about start, end or equal times and unlock
                    // posting.
                    int checkCondition = AppUtils.compareDates(fromDateForSending, toDateForSending, "dd-MM-yyyy hh:mm a");
                    if (checkCondition == 0) {
                        // These entries are later overwritten, because insertFeedsToDB rebuilds
                        // imagePathList from the shared list before the request is built.
                        for (FeedListResponse.PhotosUploaded photo : AppUtils.imagesAndCaptions) {
                            imagePathList.add(new FeedListResponse.PhotosUploaded(photo.getPhotoCaption(), photo.getPhotoUrl()));
                        }
                        insertFeedsToDB();
                    } else if (checkCondition == 1) {
                        isUploading = false;
                        Toast.makeText(activity, App.getContext().getResources().getString(R.string.start_time_is_lesser_than_current_time), Toast.LENGTH_SHORT).show();
                    } else if (checkCondition == 2) {
                        isUploading = false;
                        Toast.makeText(activity, App.getContext().getResources().getString(R.string.end_time_is_lesser_than_current_time), Toast.LENGTH_SHORT).show();
                    } else if (checkCondition == 3) {
                        isUploading = false;
                        Toast.makeText(activity, App.getContext().getResources().getString(R.string.start_greater_than_end_error), Toast.LENGTH_SHORT).show();
                    } else if (checkCondition == 4) {
                        isUploading = false;
                        Toast.makeText(activity, App.getContext().getResources().getString(R.string.start_end_equal_error), Toast.LENGTH_SHORT).show();
                    }
                } else if (!AppUtils.stringNotEmpty(fromDateForSending)) {
                    isUploading = false;
                    Toast.makeText(activity, App.getContext().getResources().getString(R.string.event_start_time_empty), Toast.LENGTH_SHORT).show();
                } else {
                    isUploading = false;
                    Toast.makeText(activity, App.getContext().getResources().getString(R.string.event_end_time_empty), Toast.LENGTH_SHORT).show();
                }
            } else {
                isUploading = false;
                Toast.makeText(activity, App.getContext().getResources().getString(R.string.select_diary_event), Toast.LENGTH_SHORT).show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs the build and send through a Handler post, so it starts after the current menu handling
     * returns.
     */
    private void insertFeedsToDB() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Calendar calendar = Calendar.getInstance();
                // The current time in milliseconds serves as the post's unique id.
                long uniqueId = calendar.getTimeInMillis();
                Gson gson = new Gson();
                // Copies the shared image list so the request uses the images as they are at this
                // moment.
                imagePathList = new ArrayList<>(AppUtils.imagesAndCaptions);
                EventFragment.this.sendPostDataToServer(buildRequestJSON(uniqueId));
            }
        });
    }

    /**
     * Creates the progress dialog once, not cancelable by the user, and reuses it on later calls.
     */
    public void showProgress() {
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(getActivity(), getActivity());
            pdProgress.setCancelable(false);
        }
        pdProgress.show();
    }

    /**
     * Dismisses the dialog only while the host activity is not finishing and the dialog is
     * showing.
     */
    public void hideProgress() {
        if (!activity.isFinishing()) {
            if (pdProgress != null && pdProgress.isShowing() && !activity.isFinishing()) {
                pdProgress.dismiss();
            }
        }
    }

    /**
     * Shows progress, serializes the whole post to JSON, and attaches each photo file as its own
     * part named by its index, photo0, photo1 and so on, in feedPhotoList order.
     */
    private void sendPostDataToServer(FeedPost feedPost) {
        showProgress();

        final Gson gson = new Gson();
        String jsonDiaryeventEntity = gson.toJson(feedPost);

        // The post is sent as one JSON string, with each photo as a part (photo0, photo1, ...).
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (int i = 0; i < feedPost.getFeedPhotoList().size(); i++) {
            parts.add(AppUtils.prepareFilePart("photo" + i, feedPost.getFeedPhotoList().get(i).getPath()));
        }
        PeltavioRestClient.getInstance().getApiService().postData(jsonDiaryeventEntity, parts).enqueue(new Callback<FeedPostResponse>() {
            @Override
            public void onResponse(Call<FeedPostResponse> call, Response<FeedPostResponse> response) {
                // On success, opens MainActivity, finishes this activity and shows the server's
                // message. In every response case the lock is released and progress hidden; a
                // non-ok response shows no message.
                if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                    Intent i = new Intent(activity, MainActivity.class);
                    activity.startActivity(i);
                    hideProgress();
                    activity.finish();
                    Toast.makeText(activity, response.body().getMessage(), Toast.LENGTH_LONG).show();
                }
                isUploading = false;
                hideProgress();
            }

            @Override
            public void onFailure(Call<FeedPostResponse> call, Throwable t) {
                isUploading = false;
                hideProgress();
                Toast.makeText(activity, "Error in posting.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Copies the form state into a FeedPost of type "event" with a "photo" attachment type, the
     * send-format dates, location, flags, selected diaries and meeting link, and no files, shared
     * link or video.
     */
    private FeedPost buildRequestJSON(long uniqueId) {
        FeedPost eventFeedPostData = new FeedPost();
        eventFeedPostData.setUniqueId(uniqueId);
        eventFeedPostData.setAttachmentType("photo");
        eventFeedPostData.setAcademicYearId(SP.ACADEMIC_YEAR_ID());
        // The checkbox marks comments as disabled, so the sent value is its inverse.
        eventFeedPostData.setCommentsEnabled(!checkboxDisabledCommentsEnabled.isChecked());
        eventFeedPostData.setDescription(editTextPostMessage.getText().toString().trim());
        eventFeedPostData.setFeedFileList(new ArrayList<>());
        List<FeedPhoto> feedPhotoList = new ArrayList<>();
        for (int i = 0; i < imagePathList.size(); i++) {
            FeedPhoto feedPhoto = new FeedPhoto();
            feedPhoto.setCaption("");
            // Each photo's name is the file's last path segment, and its path is used again in
            // sendPostDataToServer to build the upload part.
            File file = new File(imagePathList.get(i).getPhotoUrl());
            feedPhoto.setName(file.getName());
            feedPhoto.setPath(file.getPath());
            feedPhotoList.add(feedPhoto);
        }
        // The poll and quiz lists each hold one newly constructed, unfilled object rather than
        // being empty.
        FeedPoll eventFeedPollData = new FeedPoll();
        List<FeedPoll> feedPollList = new ArrayList<>();
        feedPollList.add(eventFeedPollData);

        FeedQuiz eventFeedQuizData = new FeedQuiz();
        List<FeedQuiz> feedQuizList = new ArrayList<>();
        feedQuizList.add(eventFeedQuizData);
        eventFeedPostData.setFeedPhotoList(feedPhotoList);
        eventFeedPostData.setFeedPollList(feedPollList);
        eventFeedPostData.setFeedQuizList(feedQuizList);
        eventFeedPostData.setFromDate(fromDateForSending);
        eventFeedPostData.setLocation(txtLocationAdded.getText().toString().trim());
        // School and user ids are stored as strings and parsed here; a missing or non-numeric
        // value makes Integer.parseInt throw NumberFormatException.
        eventFeedPostData.setSchoolId(Integer.parseInt((AppUtils.sharedpreferences.getString("schoolId", ""))));
        eventFeedPostData.setSelectedDiaries(AppUtils.selectedDiariesList);
        eventFeedPostData.setSharedLink("");
        eventFeedPostData.setSmsEnabled(checkboxSmsEnabled.isChecked());
        eventFeedPostData.setTitle(editTextEventTitle.getText().toString().trim());
        eventFeedPostData.setToDate(toDateForSending);
        eventFeedPostData.setType("event");
        eventFeedPostData.setUserId(Integer.parseInt(AppUtils.sharedpreferences.getString("userId", "")));
        eventFeedPostData.setVideoId("");
        eventFeedPostData.setMeetingLink(meetingLink);
        return eventFeedPostData;
    }

    /**
     * Shows the selected diary names: none gives the "Diaries +" prompt, one or two show the
     * names, and more than two show the first two plus a "+N" count.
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
            // Picks singular or plural wording: three names give "+1" with other_diary, five give
            // "+3" with other_diaries.
            if ((AppUtils.selectedDiariesListNames.size() - 2) == 1) {
                txtThirdDiary.setText("+" + (AppUtils.selectedDiariesListNames.size() - 2) + " " + App.getContext().getResources().getString(R.string.other_diary));
            } else {
                txtThirdDiary.setText("+" + (AppUtils.selectedDiariesListNames.size() - 2) + " " + App.getContext().getResources().getString(R.string.other_diaries));
            }
            txtFirstDiary.setVisibility(View.VISIBLE);
            txtSecondDiary.setVisibility(View.VISIBLE);
            txtThirdDiary.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Redraws diaries and images from the shared static lists on every return, so changes made
     * while another screen was in front appear here.
     */
    @Override
    public void onResume() {
        super.onResume();
        showDiariesList();
        if (AppUtils.imagesAndCaptions != null) {
            showImages(AppUtils.imagesAndCaptions);
        }
    }

    private void openSelectDiaries() {
        Intent intent = new Intent(activity, SelectDiariesNewActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Empties the shared image list when the fragment is destroyed so it does not leak into the
     * next form.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtils.imagesAndCaptions.clear();
    }

    /**
     * Stores the host activity; onAttach runs before onCreateView, so the activity is set for
     * every use in this class, including initUI.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }
}

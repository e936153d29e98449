/*
 * Lets the user compose an announcement post with text, one kind of attachment (photos, a video or
 * documents), an optional location and target diaries, and queues it as a pending offline feed
 * record. The attachment kind lives in attachmentTypeSelected, and each picker result in
 * onActivityResult resets the lists of the other kinds before calling a display method for its own
 * kind. Photos are kept in the static AppUtils.imagesAndCaptions list, which other screens share,
 * while video and document paths live in this fragment's lists. onResume redraws whichever kind is
 * selected. On post, the inputs are checked, a large video may first go through
 * VideoFormatSelector, and insertFeedsToDB serializes a FeedPost built by buildRequestJSON into
 * the local database.
 */
package com.peltavio.feedPost.announcementFragment;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.customDialog.AutoFitEditText;
import com.peltavio.customDialog.AutoFitEditTextUtil;
import com.peltavio.feedHome.FeedListResponse;
import com.peltavio.feedHome.FilesDisplayAdapter;
import com.peltavio.feedPost.ActivityFeedPosting;
import com.peltavio.feedPost.ImagesListingScreen;
import com.peltavio.feedPost.announcementFragment.listeners.OnItemClickListener;
import com.peltavio.feedPost.models.core.FeedFile;
import com.peltavio.feedPost.models.core.FeedPhoto;
import com.peltavio.feedPost.models.core.FeedPoll;
import com.peltavio.feedPost.models.core.FeedPost;
import com.peltavio.feedPost.models.core.FeedQuiz;
import com.peltavio.login.models.core.UserPrivileges;
import com.peltavio.selectDiaries.SelectDiariesNewActivity;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.FetchPath;
import com.peltavio.utils.Filepath;
import com.peltavio.utils.ImageCompressor;
import com.peltavio.utils.NonScrollListView;
import com.peltavio.utils.ObjectMover;
import com.peltavio.utils.ObjectMoverHelper;
import com.peltavio.utils.RequestCodes;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static com.peltavio.utils.AppUtils.sharedpreferences;

/**
 * Also acts as the OnItemClickListener for VideoFormatSelector, which reports the chosen bitrate
 * and resolution back through onItemClicked.
 */
public class AnnouncementFragment extends Fragment implements OnItemClickListener {
    /**
     * Host activity stored in onAttach, and used as the Context for intents, toasts, compression
     * and path lookups.
     */
    private Activity activity;

    private AutoFitEditText editTextPostMessage;
    private LinearLayout linearLayoutSingleImage, linearLayoutDoubleImage, linearLayoutFilesUpload, linearLayoutVideoView, linearlayoutLocationAdded;

    private ImageView imgFirstImage, imgSecondImage, imgThirdImage, imgUploadImageOrFile, imgLocationUpload, imgUploadAddress, imgCancelLocation;
    private TextView txtFirstDiary, txtSecondDiary, txtThirdDiary, txtFeedPostUsername;
    private TextView txtImageCount, txtLocationAdded;
    private CircleImageView imgInboxProfilePic;
    private Uri outputFileUri;
    private NonScrollListView listviewFilesUploaded;
    /**
     * Only the first entry is ever read as the video path, and an empty list means no video is
     * attached.
     */
    private List<String> videoUploadedPathList = new ArrayList<>();
    private List<String> filesUploadedPathList = new ArrayList<>();
    /**
     * Holds one of "", "photo", "video" or "file". It chooses what onResume redraws and what
     * buildRequestJSON sends as the attachment type.
     */
    private String attachmentTypeSelected;
    /**
     * Photo entries copied from AppUtils.imagesAndCaptions at post time and read by
     * buildRequestJSON for the photo list.
     */
    private List<FeedListResponse.PhotosUploaded> imagePathList = new ArrayList<>();
    private AppCompatCheckBox checkboxSmsEnabled, checkboxDisabledCommentsEnabled;
    private VideoView videoViewUpload;
    private FilesDisplayAdapter filesDisplayAdapter;
    private String sharedText = "";
    private MediaRecorder mediaRecorder;
    private MediaPlayer mediaPlayer;
    private String audioFilePath;
    private List<UserPrivileges> userPrivileges;
    /**
     * Stays zero unless the VideoFormatSelector callback sets it. buildRequestJSON only sends a
     * bitrate and resolution when this is above zero.
     */
    private long videoBitrate;
    private String videoResolution;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.announcement_feed_post_layout, container, false);

        // The parsed privileges are read only by canPostVideo and canPostImages.
        userPrivileges = new ArrayList<>();
        userPrivileges = new Gson().fromJson(sharedpreferences.getString("userPrivileges", ""), new TypeToken<List<UserPrivileges>>() {
        }.getType());

        // initUI resets the attachment fields, so the values handed over through ObjectMoverHelper
        // below must be read after it, or they would be wiped.
        initUI(view);
        AppUtils.calculateVideoSizeLimit();

        attachmentTypeSelected = (String) ObjectMoverHelper.getObjectForKey("attachmentType");
        // The stored path may be null, which leaves a one-element list holding null. The check
        // further down replaces that list with an empty one.
        videoUploadedPathList.add((String) ObjectMoverHelper.getObjectForKey("videoPath"));

        filesUploadedPathList = (List<String>) ObjectMoverHelper.getObjectForKey("filePathList");

        // Text shared in from outside the app comes through ObjectMover, not ObjectMoverHelper,
        // and goes into the message box when it is non-empty.
        sharedText = (String) ObjectMover.getObjectForKey("sharedText");

        if (attachmentTypeSelected == null)
            attachmentTypeSelected = "";

        if (videoUploadedPathList.get(0) == null)
            videoUploadedPathList = new ArrayList<>();

        if (filesUploadedPathList == null)
            filesUploadedPathList = new ArrayList<>();

        if (AppUtils.stringNotEmpty(sharedText)) {
            editTextPostMessage.setText(sharedText);
        } else {
            sharedText = "";
        }

        setHasOptionsMenu(true);

        // The draft saved by onPause is applied after sharedText, so when both exist the saved
        // draft wins.
        if (AppUtils.stringNotEmpty(ActivityFeedPosting.message)) {
            editTextPostMessage.setText(ActivityFeedPosting.message);
        }

        imgUploadAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
	            Intent intent = new Intent(activity, LocationPickerActivity.class);
	            // Request code 1 is matched in onActivityResult, which shows the returned ADDRESS
	            // extra in the location row.
	            startActivityForResult(intent, 1);
            }
        });

        // Tapping either photo preview opens ImagesListingScreen with the shared photo list. That
        // screen is started without a result code, so onResume redraws any changes.
        linearLayoutSingleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openImageListingScreen();
            }
        });

        linearLayoutDoubleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openImageListingScreen();
            }
        });

        // Clearing the text matters because buildRequestJSON reads the location straight from
        // txtLocationAdded.
        imgCancelLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linearlayoutLocationAdded.setVisibility(View.GONE);
                txtLocationAdded.setText("");
                imgUploadAddress.setVisibility(View.VISIBLE);
            }
        });

        // Runs before the click listeners are set so the diary chips show the current selection
        // from AppUtils.selectedDiariesListNames.
        showDiariesList();

        txtFirstDiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSelectDiaries();
            }
        });

        txtSecondDiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSelectDiaries();
            }
        });

        txtThirdDiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSelectDiaries();
            }
        });

        // Loads the stored profile photo URL through Picasso with a placeholder, and falls back to
        // a local placeholder drawable when no URL is stored.
        if (!sharedpreferences.getString("userProfilePhoto", "").equalsIgnoreCase("")) {
            Picasso.get().load(sharedpreferences.getString("userProfilePhoto", "")).
                    placeholder(AppCompatResources.getDrawable(activity, R.drawable.noimage)).into(imgInboxProfilePic);
        } else {
            imgInboxProfilePic.setImageResource(R.drawable.profile_placeholder);
        }

        // Falls back to the "not available" string when no name is stored.
        txtFeedPostUsername.setText(sharedpreferences.getString("name", App.getContext().getResources().getString(R.string.not_available)));
        txtFeedPostUsername.setFocusable(true);

        return view;
    }

    /**
     * Finds every view, hides all attachment previews and the second and third diary chips, and
     * resets the attachment state to empty. onCreateView then overrides that state with any values
     * handed over by earlier screens.
     */
    private void initUI(View view) {

        editTextPostMessage = (AutoFitEditText) view.findViewById(R.id.editTextPostMessage);

        editTextPostMessage.setEnabled(true);
        editTextPostMessage.setFocusableInTouchMode(true);
        editTextPostMessage.setFocusable(true);
        editTextPostMessage.setEnableSizeCache(false);
        // Caps the auto-fit text box at 330 pixels tall and a minimum text size of 40, spread over
        // five lines. The AutoFitEditText utility normalizes it against the root view.
        editTextPostMessage.setMaxHeight(330);
        editTextPostMessage.setMinTextSize(40);
        editTextPostMessage.setLines(5);
        editTextPostMessage.setSingleLine(false);
        AutoFitEditTextUtil.setNormalization(activity, view, editTextPostMessage);

        linearLayoutSingleImage = (LinearLayout) view.findViewById(R.id.linearLayoutSingleImage);
        linearLayoutDoubleImage = (LinearLayout) view.findViewById(R.id.linearLayoutDoubleImage);
        linearLayoutFilesUpload = (LinearLayout) view.findViewById(R.id.linearLayoutFilesUpload);
        linearLayoutVideoView = (LinearLayout) view.findViewById(R.id.linearLayoutVideoView);
        linearlayoutLocationAdded = (LinearLayout) view.findViewById(R.id.linearlayoutLocationAdded);

        imgFirstImage = (ImageView) view.findViewById(R.id.imgFirstImage);
        imgSecondImage = (ImageView) view.findViewById(R.id.imgSecondImage);
        imgThirdImage = (ImageView) view.findViewById(R.id.imgThirdImage);
        imgUploadImageOrFile = (ImageView) view.findViewById(R.id.imgUploadImageOrFile);
        imgUploadAddress = (ImageView) view.findViewById(R.id.imgUploadAddress);
        imgCancelLocation = (ImageView) view.findViewById(R.id.imgCancelLocation);

        txtImageCount = (TextView) view.findViewById(R.id.txtImageCount);
        txtLocationAdded = (TextView) view.findViewById(R.id.txtLocationAdded);

        imgInboxProfilePic = (CircleImageView) view.findViewById(R.id.imgInboxProfilePic);

        listviewFilesUploaded = (NonScrollListView) view.findViewById(R.id.listviewFilesUploaded);
        videoViewUpload = (VideoView) view.findViewById(R.id.videoViewUpload);

        checkboxSmsEnabled = (AppCompatCheckBox) view.findViewById(R.id.checkboxSmsEnabled);
        checkboxDisabledCommentsEnabled = (AppCompatCheckBox) view.findViewById(R.id.checkboxDisabledCommentsEnabled);

        txtFirstDiary = (TextView) view.findViewById(R.id.txtFirstDiary);
        txtSecondDiary = (TextView) view.findViewById(R.id.txtSecondDiary);
        txtThirdDiary = (TextView) view.findViewById(R.id.txtThirdDiary);
        txtFeedPostUsername = (TextView) view.findViewById(R.id.txtFeedPostUsername);

        linearLayoutSingleImage.setVisibility(View.GONE);
        linearLayoutDoubleImage.setVisibility(View.GONE);
        linearLayoutFilesUpload.setVisibility(View.GONE);
        linearLayoutVideoView.setVisibility(View.GONE);
        videoViewUpload.setVisibility(View.GONE);

        imgUploadImageOrFile.setVisibility(View.VISIBLE);

        linearlayoutLocationAdded.setVisibility(View.GONE);
        txtSecondDiary.setVisibility(View.GONE);
        txtThirdDiary.setVisibility(View.GONE);

        imgLocationUpload = (ImageView) view.findViewById(R.id.imgLocationUpload);

        imgLocationUpload.setImageResource(R.drawable.ic_add_location);
        imgCancelLocation.setImageResource(R.drawable.cancel_files);
        imgUploadImageOrFile.setImageResource(R.drawable.ic_attached_file);
        imgUploadAddress.setImageResource(R.drawable.ic_add_location);
        imgInboxProfilePic.setImageResource(R.drawable.profile_placeholder);

        filesUploadedPathList = new ArrayList<>();

        imgUploadImageOrFile.setVisibility(View.GONE);

        attachmentTypeSelected = "";

        videoUploadedPathList = new ArrayList<>();

        // The SMS box is always disabled, so the user can never change it. The stored preference
        // only decides whether it shows as checked at full opacity or unchecked at 0.6 opacity,
        // and buildRequestJSON sends that checked state.
        if (sharedpreferences.getBoolean("hasSmsAnnouncement", false)) {
            checkboxSmsEnabled.setEnabled(false);
            checkboxSmsEnabled.setChecked(true);
            checkboxSmsEnabled.setAlpha(1.0f);
        } else {
            checkboxSmsEnabled.setEnabled(false);
            checkboxSmsEnabled.setChecked(false);
            checkboxSmsEnabled.setAlpha(0.6f);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the trimmed draft in a static field so a recreated fragment can restore it in
        // onCreateView.
        ActivityFeedPosting.message = editTextPostMessage.getText().toString().trim();
    }

	/**
	 * Each result first refreshes the diary chips, the video size limit and any shared text, and
	 * then dispatches on the request code. Each attachment branch sets attachmentTypeSelected and
	 * clears the lists of the other kinds, so only one kind stays attached.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		try {
			showDiariesList();
			AppUtils.calculateVideoSizeLimit();

			if (AppUtils.stringNotEmpty(sharedText))
				editTextPostMessage.setText(sharedText);
			else
				sharedText = "";

			// This photo branch clears files and video but leaves AppUtils.imagesAndCaptions
			// alone. Newly picked images are therefore added after the ones already chosen.
			if (requestCode == RequestCodes.SELECT_IMAGE_FROM_GALLERY && resultCode == Activity.RESULT_OK && data != null) {

				attachmentTypeSelected = "photo";
				filesUploadedPathList = new ArrayList<>();
				videoUploadedPathList = new ArrayList<>();

				handleImageSelection(data);
			} else if (requestCode == 233) {
				if (resultCode == Activity.RESULT_OK && data != null) {
					attachmentTypeSelected = "video";

					AppUtils.imagesAndCaptions = new ArrayList<>();
					filesUploadedPathList = new ArrayList<>();
					videoUploadedPathList = new ArrayList<>();
					videoUploadedPathList.addAll(data.getStringArrayListExtra("SELECTED_PHOTOS"));

					if (videoUploadedPathList != null && videoUploadedPathList.size() > 0) {

						double videoSizeLimit = sharedpreferences.getFloat("videoSizeLimit", 19f);

						File file = new File(videoUploadedPathList.get(0));
						// Integer division truncates to whole megabytes. For example, 20,971,519
						// bytes / 1024 / 1024 = 19, which is not above the default 19 MB limit, so
						// that file is accepted.
						long fileSizeInMB = file.length() / 1024L / 1024L;

						// An oversized video gets a toast showing the limit, and the attachment
						// state is reset to nothing.
						if (fileSizeInMB > videoSizeLimit) {
							Toast.makeText(activity, App.getContext().getResources().getString(R.string.video_too_large) + " " + (videoSizeLimit) + " MB", Toast.LENGTH_LONG).show();
							videoUploadedPathList = new ArrayList<>();
							attachmentTypeSelected = "";
						} else {
							handleVideoUpload(videoUploadedPathList.get(0));
						}
					}
				}
			} else if (requestCode == 234) {
				if (resultCode == Activity.RESULT_OK && data != null) {
					// Documents picked here are added to any already in the list rather than
					// replacing them. The video is cleared, but photos are cleared only inside
					// showFilesUploadedList.
					if (data.getStringArrayListExtra("SELECTED_DOCS") != null && data.getStringArrayListExtra("SELECTED_DOCS").size() > 0)
						filesUploadedPathList.addAll(data.getStringArrayListExtra("SELECTED_DOCS"));
					videoUploadedPathList = new ArrayList<>();
					attachmentTypeSelected = "file";
					showFilesUploadedList();
				}
			} else if (requestCode == 100) {

				// The result of the camera intent from cameraIntent; the captured image is read
				// from outputFileUri.
				attachmentTypeSelected = "photo";
				onCaptureImageResult();
			} else if (requestCode == 1) {

				if (resultCode == Activity.RESULT_OK) {
					linearlayoutLocationAdded.setVisibility(View.VISIBLE);

					String address = data.getStringExtra("ADDRESS");

					txtLocationAdded.setText(address);

				} else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
					// Error results are only logged; the location row stays hidden.
					Status status = PlaceAutocomplete.getStatus(activity, data);
					Log.i("Error", status.getStatusMessage());
				}
			}
		} catch (Exception e) {

		}
	}

    /**
     * Adds the picked gallery image or images to AppUtils.imagesAndCaptions after compressing each
     * one, then redraws the previews. A single pick uses data.getData(), and a multiple pick walks
     * the ClipData items.
     */
    private void handleImageSelection(final Intent data) {

        Uri returnUri = data.getData();
        String filePath = null;
        if (returnUri != null) {
            filePath = Filepath.getPath(activity, returnUri);
        }
        Log.d("clip data", ""+data.getClipData());
        // The single path is taken only when the URI resolved to a file and ClipData holds at most
        // one item. Otherwise the multi-item loop below handles it.
        if (filePath != null && (data.getClipData() == null || data.getClipData().getItemCount()<=1)) {
            AppUtils.imagesAndCaptions.add(new FeedListResponse.PhotosUploaded("", new ImageCompressor(activity).compressImage(filePath)));
            showImages(AppUtils.imagesAndCaptions);
        } else {
            if (data.getClipData() == null) {
                Toast.makeText(activity, App.getContext().getResources().getString(R.string.image_currently_not_available_please_try_again_later), Toast.LENGTH_SHORT).show();
                return;
            }
            ImageCompressor compressor = new ImageCompressor(activity);
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                Uri uriPath = data.getClipData().getItemAt(i).getUri();
                filePath=FetchPath.getPath(activity, uriPath);
                // Each clip item must resolve to a non-empty path with an image extension. The
                // first item that fails shows a toast and stops the loop, but items added before
                // it stay in the shared list and are not redrawn here.
                if (AppUtils.stringNotEmpty(filePath) && checkForImage(filePath)) {
                    AppUtils.imagesAndCaptions.add(new FeedListResponse.PhotosUploaded("", compressor.compressImage(filePath)));
                } else {
                    Toast.makeText(activity, App.getContext().getResources().getString(R.string.only_multiple_images_Allowed), Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            showImages(AppUtils.imagesAndCaptions);
        }
    }

    /**
     * Checks the lowercased text after the last dot against a fixed list of image extensions. A
     * name without a dot uses the whole name, so "photo" is rejected while "Photo.JPG" passes as
     * "jpg".
     */
    private boolean checkForImage(String filePath) {
        String[] imageExtensions = new String[]{"jpg", "jpeg", "png", "gif", "webp", "bmp"};

        File file = new File(filePath);
        String filename = file.getName();
        List<String> extentions = Arrays.asList(imageExtensions);
        String ext = filename.toLowerCase().substring(filename.lastIndexOf(".") + 1, (filename.length()));
        return extentions.contains(ext);
    }

    /**
     * Chooses the preview layout by count. One image uses the single slot, and two use the two
     * slots of the double layout. Three fill the single slot and then the double layout. More than
     * three show the first three plus a "+N" badge, so six images show "+3".
     */
    private void showImages(List<FeedListResponse.PhotosUploaded> mFilePathList) {

        int noOfImages = mFilePathList.size();

        switch (noOfImages) {
            case 0:
                linearLayoutSingleImage.setVisibility(View.GONE);
                linearLayoutDoubleImage.setVisibility(View.GONE);
                txtImageCount.setVisibility(View.GONE);
                break;

            case 1:
                linearLayoutSingleImage.setVisibility(View.VISIBLE);
                linearLayoutDoubleImage.setVisibility(View.GONE);
                txtImageCount.setVisibility(View.GONE);

                Bitmap bmp1Image = BitmapFactory.decodeFile(mFilePathList.get(0).getPhotoUrl());
                imgFirstImage.setImageBitmap(bmp1Image);

                break;

            case 2:
                linearLayoutSingleImage.setVisibility(View.GONE);
                linearLayoutDoubleImage.setVisibility(View.VISIBLE);
                txtImageCount.setVisibility(View.GONE);

                Bitmap bmp2Image = BitmapFactory.decodeFile(mFilePathList.get(0).getPhotoUrl());
                imgSecondImage.setImageBitmap(bmp2Image);

                Bitmap bmp3Image = BitmapFactory.decodeFile(mFilePathList.get(1).getPhotoUrl());
                imgThirdImage.setImageBitmap(bmp3Image);

                break;

            case 3:
                linearLayoutSingleImage.setVisibility(View.VISIBLE);
                linearLayoutDoubleImage.setVisibility(View.VISIBLE);
                txtImageCount.setVisibility(View.GONE);

                Bitmap bmp4Image = BitmapFactory.decodeFile(mFilePathList.get(0).getPhotoUrl());
                imgFirstImage.setImageBitmap(bmp4Image);

                Bitmap bmp5Image = BitmapFactory.decodeFile(mFilePathList.get(1).getPhotoUrl());
                imgSecondImage.setImageBitmap(bmp5Image);

                Bitmap bmp6Image = BitmapFactory.decodeFile(mFilePathList.get(2).getPhotoUrl());
                imgThirdImage.setImageBitmap(bmp6Image);

                break;

            default:
                linearLayoutSingleImage.setVisibility(View.VISIBLE);
                linearLayoutDoubleImage.setVisibility(View.VISIBLE);

                Bitmap bmpImage1 = BitmapFactory.decodeFile(mFilePathList.get(0).getPhotoUrl());
                imgFirstImage.setImageBitmap(bmpImage1);

                Bitmap bmpImage2 = BitmapFactory.decodeFile(mFilePathList.get(1).getPhotoUrl());
                imgSecondImage.setImageBitmap(bmpImage2);

                Bitmap bmpImage3 = BitmapFactory.decodeFile(mFilePathList.get(2).getPhotoUrl());
                imgThirdImage.setImageBitmap(bmpImage3);

                txtImageCount.setVisibility(View.VISIBLE);
                txtImageCount.setText("+" + (mFilePathList.size() - 3));

                break;
        }
    }

    /**
     * Passes the current shared photo list either way, so photo captions and removals are edited
     * on ImagesListingScreen and come back through the shared list.
     */
    private void openImageListingScreen() {
        Intent intent = new Intent(activity, ImagesListingScreen.class);
        if (AppUtils.imagesAndCaptions != null && AppUtils.imagesAndCaptions.size() > 0) {
            intent.putExtra("mFilePathList", AppUtils.imagesAndCaptions);
        } else {
            intent.putExtra("mFilePathList", AppUtils.imagesAndCaptions);
        }
        intent.putExtra("fromFeedList", false);
        startActivity(intent);
    }

    /**
     * Opens a chooser for one or more gallery images. Its result arrives in onActivityResult under
     * RequestCodes.SELECT_IMAGE_FROM_GALLERY and is handled by handleImageSelection.
     */
    private void selectImagesFromLocal() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.putExtra(android.content.Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, App.getContext().getResources().getString(R.string.select_image)), RequestCodes.SELECT_IMAGE_FROM_GALLERY);
    }

    /**
     * Shows the video preview and starts playback once the video is prepared. The path must
     * contain a dot, because the extension is cut from the last one. ".3gp" and ".mpg" files get a
     * toast instead, and their path stays in the list.
     */
    private void handleVideoUpload(String filePath) {

        if (filePath.length() > 0) {

            if (filePath.substring(filePath.lastIndexOf(".")).equalsIgnoreCase(".3gp")) {
                // The toast is skipped while the host activity is finishing.
                if (!activity.isFinishing()) {
                    Toast.makeText(activity, App.getContext().getResources().getString(R.string.video_not_supported), Toast.LENGTH_SHORT).show();
                }
            } else if (filePath.substring(filePath.lastIndexOf(".")).equalsIgnoreCase(".mpg")) {
                if (!activity.isFinishing()) {
                    Toast.makeText(activity, App.getContext().getResources().getString(R.string.mpg_not_supported), Toast.LENGTH_SHORT).show();
                }
            } else {

                linearLayoutSingleImage.setVisibility(View.GONE);
                linearLayoutFilesUpload.setVisibility(View.GONE);
                linearLayoutDoubleImage.setVisibility(View.GONE);

                linearLayoutVideoView.setVisibility(View.VISIBLE);
                videoViewUpload.setVisibility(View.VISIBLE);

                try {
                    videoViewUpload.setVideoURI(Uri.parse(filePath));
                } catch (Exception e) {
                    Log.e("Error", e.getMessage());
                    e.printStackTrace();
                }
                // Playback starts only after the VideoView reports that the media is prepared.
                videoViewUpload.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        videoViewUpload.start();
                    }
                });
            }
        }
    }

    /**
     * Hides the photo and video previews, clears the shared photo list, and binds the document
     * paths to a fresh FilesDisplayAdapter that shows a delete action.
     */
    private void showFilesUploadedList() {
        AppUtils.imagesAndCaptions = new ArrayList<>();

        linearLayoutSingleImage.setVisibility(View.GONE);
        linearLayoutDoubleImage.setVisibility(View.GONE);

        linearLayoutFilesUpload.setVisibility(View.VISIBLE);
        linearLayoutVideoView.setVisibility(View.GONE);
        videoViewUpload.setVisibility(View.GONE);

        filesDisplayAdapter = new FilesDisplayAdapter(filesUploadedPathList, activity, true, true, new FilesDisplayAdapter.FileClickListener() {
            @Override
            public void onDeleteFileClicked(int position) {

                // The adapter's delete callback removes the path from this fragment's list and
                // pushes the list back to the adapter. When the last file is removed the
                // attachment type goes back to empty.
                filesUploadedPathList.remove(position);
                filesDisplayAdapter.updateAdapter(filesUploadedPathList);

                if (filesUploadedPathList.size() == 0)
                    attachmentTypeSelected = "";
            }
        });

        listviewFilesUploaded.setAdapter(filesDisplayAdapter);
    }

    /**
     * Inserts an empty MediaStore image entry so the camera writes its photo there. The URI is
     * kept in outputFileUri for onCaptureImageResult to read under request code 100.
     */
    private void cameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "image");
        outputFileUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        startActivityForResult(intent, 100);
    }

    /**
     * Resolves the camera output URI to a file path, compresses it, and adds the result to the
     * shared photo list. The single-image preview then shows the new thumbnail, while photos
     * chosen earlier stay in the list.
     */
    private void onCaptureImageResult() {

        Bitmap thumbnail;

        String picPath = AppUtils.getRealPathFromURI(outputFileUri, activity);

        ImageCompressor compressor = new ImageCompressor(activity);
        picPath = compressor.compressImage(picPath);
        File photo = new File(picPath);

        thumbnail = BitmapFactory.decodeFile(photo.getAbsolutePath());

        AppUtils.imagesAndCaptions.add(new FeedListResponse.PhotosUploaded("", photo.getAbsolutePath()));

        linearLayoutSingleImage.setVisibility(View.VISIBLE);
        imgFirstImage.setImageBitmap(thumbnail);
        linearLayoutVideoView.setVisibility(View.GONE);
        videoViewUpload.setVisibility(View.GONE);
        linearLayoutFilesUpload.setVisibility(View.GONE);
        linearLayoutDoubleImage.setVisibility(View.GONE);

        // A captured photo drops any attached documents or video, which keeps only one attachment
        // kind.
        filesUploadedPathList = new ArrayList<>();
        videoUploadedPathList = new ArrayList<>();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.post_button, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.post_button) {
            // The second clause alone rejects any post whose trimmed text is blank, so attachments
            // without text are refused as well.
            if ((editTextPostMessage.getText().toString().trim().equalsIgnoreCase("") && filesUploadedPathList.size() <= 0 && videoUploadedPathList.size() <= 0 && AppUtils.imagesAndCaptions.size() <= 0) || (editTextPostMessage.getText().toString().trim().equalsIgnoreCase(""))) {
                Toast.makeText(activity, App.getContext().getResources().getString(R.string.submitting_an_empty_post), Toast.LENGTH_SHORT).show();
            } else if (AppUtils.selectedDiariesList.size() > 0) {

                // Copies each shared photo entry with its caption and URL. insertFeedsToDB later
                // rebuilds this list from the same source before the request is built.
                for (FeedListResponse.PhotosUploaded photosUploaded : AppUtils.imagesAndCaptions) {
                    imagePathList.add(new FeedListResponse.PhotosUploaded(photosUploaded.getPhotoCaption(), photosUploaded.getPhotoUrl()));
                }

                MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();

                // Only a video attachment with a non-empty first path has its size read here. A
                // "video" type without one shows the unsupported toast below.
                if (attachmentTypeSelected.equals("video") && videoUploadedPathList!=null && videoUploadedPathList.get(0).length() > 0) {

                    metadataRetriever.setDataSource(videoUploadedPathList.get(0));

                    int height = Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    int width = Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));

                    // swap so that height holds the smaller dimension
                    if (height > width) {
                        height = height + width;
                        width = height - width;
                        height = height - width;
                    }

                    // A video larger than 426x240 on both axes opens the format dialog, which
                    // finishes posting through onItemClicked. A 1280x720 video opens the dialog,
                    // while a 426x240 one is queued as is.
                    if (getActivity() != null && (height > 240 && width > 426)) {
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        VideoFormatSelector videoFormatSelector = new VideoFormatSelector(this);
                        Bundle args = new Bundle();
                        args.putString("videoPath", videoUploadedPathList.get(0));
                        videoFormatSelector.setArguments(args);
                        videoFormatSelector.setCancelable(true);

                        // Shows the dialog only if it isn't already visible.
                        if (!videoFormatSelector.isVisible()) {
                            videoFormatSelector.show(fm, "VideoFormatSelector");
                        }
                    } else {
                        insertFeedsToDB();
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                } else if (attachmentTypeSelected.equals("video")) {
                    Toast.makeText(activity, App.getContext().getResources().getString(R.string.video_not_supported_please_try_again), Toast.LENGTH_SHORT).show();
                } else {
                    insertFeedsToDB();
                    if (activity != null) {
                        activity.finish();
                    }
                }
                // The retriever is released on every path through the post branch, and any failure
                // during release is only printed.
                try {
                    metadataRetriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(activity, App.getContext().getResources().getString(R.string.select_announcement_diaries), Toast.LENGTH_SHORT).show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Queues the post on the current thread's Looper, so the work runs after this call returns.
     * The post's time in milliseconds is both the FeedPost unique id and the key of the pending
     * database record under the stored userId.
     */
    private void insertFeedsToDB() {
        new Handler().post(new Runnable() {
            public void run() {
                long uniqueId = Calendar.getInstance().getTimeInMillis();

                Gson gson = new Gson();
                // Rebuilds the photo entries from the shared list just before serializing, so
                // caption edits made since the copy in onOptionsItemSelected are included.
                imagePathList = new ArrayList<>(AppUtils.imagesAndCaptions);

                String data = gson.toJson(buildRequestJSON(uniqueId));

                AppUtils.databaseHandler.insertOfflineFeedToDB(data, uniqueId, "pending", sharedpreferences.getString("userId", ""));

                // making the imagesAndCaptions list empty once the post is queued
                AppUtils.imagesAndCaptions.clear();
            }
        });
    }

    /**
     * Builds the FeedPost from the current views and fields. academicYearId, schoolId and userId
     * must be stored as integer strings, because a missing key gives "" and Integer.parseInt
     * throws on it.
     */
    private FeedPost buildRequestJSON(long uniqueIdForPost) {
        FeedPost feedPost = new FeedPost();
        feedPost.setUniqueId(uniqueIdForPost);
        feedPost.setAttachmentType(attachmentTypeSelected);
        feedPost.setAcademicYearId(Integer.parseInt(sharedpreferences.getString("academicYearId", "")));
        // The checkbox marks comments as disabled, so its checked state is inverted here.
        feedPost.setCommentsEnabled(!checkboxDisabledCommentsEnabled.isChecked());
        feedPost.setDescription(editTextPostMessage.getText().toString().trim());
        List<FeedFile> feedFileList = new ArrayList<>();
        for (int i = 0; i < filesUploadedPathList.size(); i++) {
            File file = new File(filesUploadedPathList.get(i));
            // Files are measured in whole kilobytes, and any file that comes to 0 is left out. For
            // example, an 800-byte file gives 0 and is skipped, while 2048 bytes gives 2 and is
            // kept.
            long fileSizeInKb = file.length() / 1024;

            if (Integer.parseInt(String.valueOf(fileSizeInKb)) > 0) {
                FeedFile feedFile = new FeedFile();
                // The extension is the text after the last dot of the path.
                String extension = filesUploadedPathList.get(i).substring(filesUploadedPathList.get(i).lastIndexOf(".") + 1);
                feedFile.setExtension(extension);
                feedFile.setName(new File(filesUploadedPathList.get(i)).getName());
                feedFile.setPath(filesUploadedPathList.get(i));
                feedFileList.add(feedFile);
            }
        }
        feedPost.setFeedFileList(feedFileList);

        List<FeedPhoto> feedPhotoList = new ArrayList<>();
        for (int i = 0; i < imagePathList.size(); i++) {
            FeedPhoto feedPhoto = new FeedPhoto();
            if (imagePathList.size() > 0) {
                feedPhoto.setCaption(imagePathList.get(i).getPhotoCaption());
            } else {
                feedPhoto.setCaption("");
            }
            File photo = new File(imagePathList.get(i).getPhotoUrl());
            feedPhoto.setName(photo.getName());
            feedPhoto.setPath(photo.getPath());
            feedPhotoList.add(feedPhoto);
        }

        // The poll and quiz lists each hold one default-constructed entry, even for an
        // announcement.
        FeedPoll feedPoll = new FeedPoll();
        List<FeedPoll> feedPollList = new ArrayList<>();
        feedPollList.add(feedPoll);

        FeedQuiz feedQuiz = new FeedQuiz();
        List<FeedQuiz> feedQuizList = new ArrayList<>();
        feedQuizList.add(feedQuiz);

        feedPost.setFeedPhotoList(feedPhotoList);
        feedPost.setFeedPollList(feedPollList);
        feedPost.setFeedQuizList(feedQuizList);
        feedPost.setFromDate("");
        feedPost.setLocation(txtLocationAdded.getText().toString().trim());
        feedPost.setSchoolId(Integer.parseInt(sharedpreferences.getString("schoolId", "")));
        feedPost.setSelectedDiaries(AppUtils.selectedDiariesList);
        feedPost.setSharedLink("");
        feedPost.setSmsEnabled(checkboxSmsEnabled.isChecked());
        feedPost.setTitle("");
        feedPost.setToDate("");
        feedPost.setType("announcement");
        feedPost.setUserId(Integer.parseInt(sharedpreferences.getString("userId", "")));

        // A video path is sent only when one is attached, with bitrate and resolution added only
        // if the format dialog set a bitrate above zero.
        if (videoUploadedPathList.size() > 0) {

            if (videoBitrate > 0) {
                feedPost.setVideoBitrate(videoBitrate);
                feedPost.setVideoResolution(videoResolution);
            }

            feedPost.setVideoPath(videoUploadedPathList.get(0));
        }
        return feedPost;
    }

    /**
     * Fills up to three diary chips from the selected names. No names show the "Diaries +" prompt,
     * and one or two show each name. More than two show the first two plus a count chip, so three
     * names give "+1" with the singular word and five give "+3" with the plural.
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
     * Diary selection and photo editing happen in activities started without a result code, so the
     * chips and the current attachment are redrawn here each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        showDiariesList();
        if (attachmentTypeSelected != null) {
            if (attachmentTypeSelected.equals("photo")) {
                if (AppUtils.imagesAndCaptions != null)
                    showImages(AppUtils.imagesAndCaptions);
            } else if (attachmentTypeSelected.equals("video")) {
                if (videoUploadedPathList != null && videoUploadedPathList.size() > 0) {

                    double videoSizeLimit = sharedpreferences.getFloat("videoSizeLimit", 19f);
                    File file = new File(videoUploadedPathList.get(0));

                    long fileSizeInMB = file.length() / 1024L / 1024L;

                    // Unlike onActivityResult, an oversized video here only shows the toast, and
                    // the path stays in the list.
                    if (fileSizeInMB > videoSizeLimit) {
                        Toast.makeText(activity, App.getContext().getResources().getString(R.string.video_too_large) + " " + (videoSizeLimit) + " MB", Toast.LENGTH_LONG).show();
                    } else {
                        handleVideoUpload(videoUploadedPathList.get(0));
                    }
                }
            } else if (attachmentTypeSelected.equals("file")) {
                if (filesUploadedPathList != null && filesUploadedPathList.size() > 0)
                    showFilesUploadedList();
            }
        }
    }

    /**
     * Starts the diary selection screen from the activity, so no result reaches this fragment. The
     * chips are refreshed in onResume.
     */
    private void openSelectDiaries() {
        Intent intent = new Intent(activity, SelectDiariesNewActivity.class);

        activity.startActivity(intent);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Callback from VideoFormatSelector. It stores the chosen bitrate and resolution for
     * buildRequestJSON, then queues the post and closes the screen just as the direct path does.
     */
    @Override
    public void onItemClicked(long videoBitrate, String videoResolution) {

        this.videoBitrate = videoBitrate;
        this.videoResolution = videoResolution;

        insertFeedsToDB();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Records from the microphone as MPEG-4/AAC into a timestamped file under external storage. It
     * starts only if both the audio and storage permissions are granted, and otherwise it requests
     * both with request code 4.
     */
    private void startRecording() {
        if (activity != null) {

            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                // The current time in milliseconds plus ".mp4" becomes the file name.
                String timeStamp = Calendar.getInstance().getTimeInMillis() + ".mp4";
                audioFilePath = Environment.getExternalStorageDirectory() + "/PeltavioCRM/Audio Recordings/" + timeStamp;
                mediaRecorder = new MediaRecorder();
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                mediaRecorder.setOutputFile(audioFilePath);
                try {
                    mediaRecorder.prepare();
                    mediaRecorder.start();
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                }
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, 4);
            }
        }
    }

    private void stopRecording() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtils.imagesAndCaptions.clear();
    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    /**
     * Returns the add flag of the first privilege whose feature id is 40, compared
     * case-insensitively with "Y", and false when no privilege matches.
     */
    private boolean canPostVideo() {

        for (UserPrivileges userPrivilege : userPrivileges) {

            if (userPrivilege.getFeatures().getFeatureId() == 40) {
                return userPrivilege.getFeatures().isAdd().equalsIgnoreCase("Y");
            }
        }
        return false;
    }

    /**
     * Works like canPostVideo but matches feature id 19.
     */
    private boolean canPostImages() {

        for (UserPrivileges userPrivilege : userPrivileges) {

            if (userPrivilege.getFeatures().getFeatureId() == 19) {
                return userPrivilege.getFeatures().isAdd().equalsIgnoreCase("Y");
            }
        }
        return false;
    }
}

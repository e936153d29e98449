/*
 * Shows one image full screen in a zoomable view and offers download, share and an
 * assessment-marking flow. onCreate reads the image location and assessment details from the
 * launching Intent, then picks a loader: a remote URL, a local file, or a path relative to the
 * photo library base URL. Download runs through onOptionsItemSelected, imageFileDownLoad and
 * downloadImage, whose Picasso Target writes a JPEG when the bitmap arrives. Share loads the
 * bitmap again, writes a PNG to app-specific storage and sends it through a FileProvider URI. A
 * result for PHOTO_EDITOR_REQUEST_CODE opens a marks dialog whose buttons post a score through
 * uploadCheckedAssessment; fields such as fileName are shared between these asynchronous
 * callbacks.
 */
package com.peltavio.feedPost;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.FileProvider;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.assessments.check.models.request.CheckAssessmentInput;
import com.peltavio.assessments.check.models.response.CheckAssessmentOutput;
import com.peltavio.assessments.server.AssessmentClient;
import com.peltavio.retrofit.WebServiceURLS;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.SP;
import com.peltavio.utils.TouchImageView;
import com.peltavio.utils.imageUtils.SaveWallpaperAsync;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ImageZoomActivity extends AppCompatActivity implements SaveWallpaperAsync.SaveImageLocallyListener {
    /**
     * fileName is set by the download menu handler and rewritten with underscores in
     * downloadImage; onTaskCompleted later builds its output name from it.
     */
    private String imageUrl, fileName, studentName, assessmentName, assessmentCreatedTime, sourceFileName;
    /**
     * Comes from the "showDownload" extra, default false; onCreateOptionsMenu hides download and
     * share unless it is true.
     */
    private boolean showDownload = false;
    private TouchImageView ivImage;
    private MenuItem menuButtonEditImage, menuShare, menuDownload;
    /**
     * Defaults to 0 when the "feedId" extra is absent; it is sent as-is with the
     * checked-assessment upload.
     */
    private long feedId;
    private int position;
    /**
     * shareTarget is kept in a field for the same reason as downloadTarget: the load holds only a
     * weak reference to it.
     */
    private Target downloadTarget, shareTarget;
    /**
     * Matched in onActivityResult to start the marks dialog.
     */
    private final int PHOTO_EDITOR_REQUEST_CODE = 231;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_zoom);
        AppUtils.showSystemBar(this,findViewById(R.id.llMain));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.zoom_image));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        ivImage = findViewById(R.id.ivImage);
        // The placeholder stays visible until a load finishes, and stays for good if no URL
        // arrives.
        ivImage.setImageResource(R.drawable.noimage);
        if (getIntent() != null) {
            imageUrl = getIntent().getStringExtra("imageUrl");
            Log.e("imageUrl", String.valueOf(imageUrl));
            showDownload = getIntent().getBooleanExtra("showDownload",false);
            studentName = getIntent().getStringExtra("studentName");
            assessmentName = getIntent().getStringExtra("assessmentName");
            assessmentCreatedTime = getIntent().getStringExtra("assessmentCreatedTime");
            feedId = getIntent().getLongExtra("feedId",0);
            sourceFileName = getIntent().getStringExtra("fileName");
            position = getIntent().getIntExtra("position",0);
        }
        // A null or empty URL skips every loader branch and shows the bundled no-image drawable.
        if (imageUrl != null && !imageUrl.equals("")) {
            // The substring checks run in this order, so a URL that matches both a remote marker
            // and a local marker is loaded as remote with fit() and centerInside().
            if (imageUrl.contains("cloudinary") || imageUrl.contains("institution") || imageUrl.contains("pub")) {
                Picasso.get().load(imageUrl).fit().centerInside()
                        .placeholder(AppCompatResources.getDrawable(this, R.drawable.noimage))
                        .into(ivImage);
            } else if (imageUrl.contains("storage") || imageUrl.contains("cache")){
                // Strings containing "storage" or "cache" are treated as file-system paths; this
                // load has no fit(), so the bitmap is decoded at full size.
                File file = new File(imageUrl);
                Picasso.get().load(file)
                        .placeholder(AppCompatResources.getDrawable(this, R.drawable.noimage))
                        .into(ivImage);
            } else {
                // Anything else is taken as relative to photoLibraryUrl, e.g. "a/b.jpg" loads
                // photoLibraryUrl + "a/b.jpg".
                Picasso.get().load(WebServiceURLS.photoLibraryUrl + imageUrl)
                        .placeholder(AppCompatResources.getDrawable(this, R.drawable.noimage))
                        .into(ivImage);
            }
        } else {
            Picasso.get().load(R.drawable.noimage).into(ivImage);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            // The check item only closes the screen, just like Up.
            case R.id.menuButtonEditImage:
                finish();
                break;
            case R.id.menuShare:
                shareImage(imageUrl);
                break;
            case R.id.menuDownload:
                // Takes the last path segment and the text before its first dot, e.g.
                // ".../x/photo.final.jpg" gives "photo.final.jpg" and then "photo"; with no slash
                // the whole string is used.
                List<String> s = Arrays.asList(imageUrl.split("\\/"));
                fileName = s.get(s.size() - 1);
                fileName = Arrays.asList(fileName.split("\\.")).get(0);
                // Mode 1 is the user-started download, so a loader dialog is shown.
                imageFileDownLoad(imageUrl, fileName, 1);
                break;
        }
        // Handled items still fall through to the superclass result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PHOTO_EDITOR_REQUEST_CODE:
                // The dialog only opens when the editor returned RESULT_OK with a non-null Intent.
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        CheckAssessmentInput checkAssessmentInput = new CheckAssessmentInput();
                        // The marks layout is inflated into a fresh LinearLayout, which becomes
                        // the dialog's custom view.
                        LinearLayout checkMarksLayout = new LinearLayout(ImageZoomActivity.this);
                        LayoutInflater.from(ImageZoomActivity.this).inflate(R.layout.enter_assessment_checked_marks,checkMarksLayout);
                        EditText etAssessmentMarks = (EditText) checkMarksLayout.findViewById(R.id.etAssessmentMarks);
                        // Both buttons get null listeners here and are replaced after show(),
                        // because a builder listener dismisses the dialog automatically; getButton
                        // also returns null until show() has run.
                        final androidx.appcompat.app.AlertDialog assessmentCheckedDialog = new androidx.appcompat.app.AlertDialog.Builder(ImageZoomActivity.this)
                                .setPositiveButton(App.getContext().getResources().getString(R.string.submit), null)
                                .setNegativeButton(App.getContext().getResources().getString(R.string.cancel), null)
                                .setView(checkMarksLayout).create();
                        assessmentCheckedDialog.show();
                        Button positive = assessmentCheckedDialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE);
                        positive.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Blank input or text that is not a number shows a toast and
                                // keeps the dialog open.
                                if(etAssessmentMarks.getText().toString().trim().equalsIgnoreCase("")) {
                                    Toast.makeText(ImageZoomActivity.this,
                                            App.getContext().getResources().getString(R.string.assessment_marks_field_empty),
                                            Toast.LENGTH_LONG)
                                            .show();
                                }else {
                                    double assessmentEnteredMarks;
                                    try {
                                        // Parses the raw text, so "7.5" becomes 7.5 while "abc"
                                        // hits the catch and keeps the dialog open.
                                        assessmentEnteredMarks = Double.parseDouble(etAssessmentMarks.getText().toString());
                                    } catch (NumberFormatException e) {
                                        Toast.makeText(ImageZoomActivity.this,
                                                App.getContext().getResources().getString(R.string.assessment_marks_field_empty),
                                                Toast.LENGTH_LONG)
                                                .show();
                                        return;
                                    }
                                    checkAssessmentInput.setScore(assessmentEnteredMarks);
                                    // Uploads with an empty path for the photo part, then closes
                                    // the dialog without waiting for the response.
                                    uploadCheckedAssessment("", checkAssessmentInput);
                                    assessmentCheckedDialog.dismiss();
                                }
                            }
                        });

                        final Button negative = assessmentCheckedDialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_NEGATIVE);
                        negative.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel still submits, with a score of 0.0, instead of only
                                // closing.
                                checkAssessmentInput.setScore(0.0);
                                uploadCheckedAssessment("", checkAssessmentInput);
                                assessmentCheckedDialog.dismiss();
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * Fills the school, year, feed, file and teacher fields from SP and the Intent extras, adds
     * device details, wraps absolutePath as one multipart "photo" part, and enqueues the call.
     */
    private void uploadCheckedAssessment(String absolutePath, CheckAssessmentInput checkedInput){
                checkedInput.setSchoolId(SP.SCHOOL_ID());
                checkedInput.setAcademicYearId(SP.ACADEMIC_YEAR_ID());
                checkedInput.setFeedId(feedId);
                checkedInput.setFileName(sourceFileName);
                checkedInput.setTeacherId(SP.USER_ID());
        checkedInput.setAppVersion(AppUtils.getAppVersion());
        // Sends "" when no device id has been stored.
        checkedInput.setDeviceId(AppUtils.sharedpreferences.getString("deviceId",""));
        checkedInput.setAppPackage(getPackageName());
                List<MultipartBody.Part> photoParts = new ArrayList<>();

                photoParts.add(AppUtils.prepareFilePart("photo", absolutePath));
                // enqueue runs the request off the main thread; Retrofit on Android delivers the
                // callbacks back on the main thread, so the toasts and finish() are safe to call
                // there.
                AssessmentClient.getInstance().getAssessmentService().uploadCheckedFile(checkedInput, photoParts).enqueue(new Callback<CheckAssessmentOutput>() {
                    @Override
                    public void onResponse(Call<CheckAssessmentOutput> call, Response<CheckAssessmentOutput> response) {
                        // Any HTTP response, success or error status, ends the activity; only the
                        // failure path below keeps it open.
                        if (response.isSuccessful()) {
                            Toast.makeText(ImageZoomActivity.this,
                                    "File checked and uploaded successfully.",
                                    Toast.LENGTH_LONG)
                                    .show();
                            finish();
                        } else {
                            Toast.makeText(ImageZoomActivity.this,
                                    "Something went wrong. Please try again",
                                    Toast.LENGTH_LONG)
                                    .show();
                            finish();
                        }
                    }

                    // A network failure leaves the screen open and shows a message.
                    @Override
                    public void onFailure(Call<CheckAssessmentOutput> call, Throwable t) {
                        Toast.makeText(ImageZoomActivity.this,
                                "Something went wrong. Please try again",
                                Toast.LENGTH_LONG)
                                .show();
                    }
                });

    }

    /**
     * Creates an empty .jpg under /Peltavio/IncomingAssessments, with whitespace in the name
     * replaced by "_", and returns the relative path. Errors are swallowed, so the relative path
     * is still returned.
     */
    private String saveImageLocally(String encodedPath, String studentImageName){
        String filepath="";
        String filename="";
        try {
            String fullPath = Environment.getExternalStorageDirectory().toString();
            filepath = "/Peltavio/IncomingAssessments";

            // Collapses each run of whitespace to one underscore after trimming, e.g. " first
            // last " becomes "first_last".
            studentImageName = studentImageName.trim().replaceAll("\\s+", "_");
            File file = new File(fullPath + "/Peltavio/IncomingAssessments");

            // mkdirs creates the missing parent folders too.
            if(!file.exists()){
                file.mkdirs();
            }
            filename = studentImageName +".jpg";
            file = new File (file, filename);
            FileOutputStream fos = new FileOutputStream (file);
            fos.flush();
            fos.close();
        }catch (Exception ex){
        }
        // E.g. for "first_last" this returns "/Peltavio/IncomingAssessments/first_last.jpg", a
        // path relative to the external storage root.
        return filepath + "/" + filename;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_image, menu);

        menuDownload = menu.findItem(R.id.menuDownload);
        menuDownload.setIcon(AppCompatResources.getDrawable(this, R.drawable.ic_download_image));

        menuShare = menu.findItem(R.id.menuShare);
        menuShare.setIcon(AppCompatResources.getDrawable(this, R.drawable.ta_share));

        menuButtonEditImage = menu.findItem(R.id.menuButtonEditImage);
        // The check item is shown only for user types 3 and 4.
        if(SP.USER_TYPE_ID()==4 || SP.USER_TYPE_ID()==3) {
            menuButtonEditImage.setIcon(AppCompatResources.getDrawable(this, R.drawable.ic_check));
        }
        else {
            menuButtonEditImage.setVisible(false);
        }

        // canParentDownloadPhoto counts as true when it was never stored.
        if(showDownload && AppUtils.sharedpreferences.getBoolean("canParentDownloadPhoto", true)) {

            // If the flag passes but the URL is empty, both items keep the visibility given in the
            // menu resource.
            if(imageUrl!=null && !imageUrl.equals("")) {
                menuDownload.setVisible(true);
                menuShare.setVisible(true);
            }
        }
        else {
            menuDownload.setVisible(false);
            menuShare.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Image File Downloading
     *
     * @param imageUrl  Image path
     * @param imageName Name of the saved image, without extension
     * @param downloadMode 1 when started by the user, which shows a loader dialog; 2 for incoming assessments
     */
    public String imageFileDownLoad(final String imageUrl, String imageName, int downloadMode) {

        /***
         * We check if it return an empty string the downloading process
         * of saving the image on local storage was unsuccessful
         */
        String localFilePath = "";
        // imageUrl must not be null; an empty string only shows the "not available" toast and
        // returns "".
        if (!imageUrl.equalsIgnoreCase("")) {
            // Without a network the method shows the internet error and returns "".
            if (AppUtils.isNetworkAvailable(this)) {
                try {
                    /*** Displaying progress dialog when user action during image downloading.*/
                    if (downloadMode == 1) {
                        AppUtils.showLoadingIndicatorDialog(true,
                                App.getContext().getResources().getString(R.string.downloading_the_image) + "..",
                                this, false);
                    }
                    // This is downloadImage's synchronous return value, taken before its Target
                    // writes anything.
                    localFilePath = downloadImage(imageUrl, imageName, downloadMode);

                } catch (Exception e) {
                    e.printStackTrace();
                    // Posted to the main looper so the toast can show whichever thread reaches
                    // this catch.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(App.getContext(),
                                    App.getContext().getResources().getString(R.string.image_save_exception_text),
                                    Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
                }
            } else {
                AppUtils.showInternetError(this);
            }

        } else {
            Toast.makeText(this,
                    App.getContext().getResources().getString(R.string.image_currently_not_available_please_try_again_later),
                    Toast.LENGTH_SHORT)
                    .show();
        }
        return localFilePath;
    }

    /**
     * Loads the bitmap with Picasso and writes it as a JPEG at quality 90 to a folder picked by
     * downloadMode. The returned array value is only filled in the async callback, so callers
     * normally get "".
     */
    private String downloadImage(final String imageUrl, final String imageName, final int downloadMode) {

        // A one-element array lets the anonymous Target write the result, since captured locals
        // must be effectively final.
        final String[] finalLocalFilePath = {""};
        if (!imageUrl.equalsIgnoreCase("")) {
            // Picasso holds Targets weakly, so this Target is kept in a field until the
            // callback runs.
            downloadTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                    try {
                        String fullPath = Environment.getExternalStorageDirectory().toString();
                        String localFilePath;
                        /***
                         * We need use different path to store assessment images
                         */
                        if (downloadMode == 1) {
                            // We use this only if need to store student checked assessments on separate folder
                            if (studentName != null && assessmentName != null && assessmentCreatedTime != null) {
                                // These overwrite the fields themselves; running the replacement
                                // again gives the same text, so a second download builds the same
                                // folder.
                                studentName = studentName.trim().replaceAll("\\s+", "_");
                                assessmentName = assessmentName.trim().replaceAll("\\s+", "_");
                                // Removes whitespace and then turns colons into underscores, e.g.
                                // "10:30 AM" becomes "10:30AM" and then "10_30AM".
                                assessmentCreatedTime = assessmentCreatedTime.trim().replaceAll("\\s+", "").replaceAll(":", "_");
                                // A blank name after trimming falls back to the Assessment root
                                // folder.
                                if (assessmentName.trim().length() == 0 || studentName.trim().length() == 0) {
                                    localFilePath = "/Peltavio/Assessment/";
                                } else {
                                    localFilePath = "/Peltavio/Assessment/" + assessmentName + "/" + assessmentCreatedTime + "/" + studentName + "/";
                                }
                            } else
                                localFilePath = "";
                        } else if (downloadMode == 2) {
                            localFilePath = "/Peltavio/IncomingAssessment/";
                        } else {
                            localFilePath = "/Peltavio/";
                        }


                        // Overwrites the shared fileName field, which onTaskCompleted reads later.
                        fileName = imageName.trim().replaceAll("\\s+", "_");

                        File file;
                        // On Android 11 and above, every mode writes into Documents/assessments,
                        // and localFilePath only shapes the returned value.
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R) {
                            file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/assessments");
                        }else {
                            file = new File(fullPath + localFilePath);
                        }

                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        final String completeImageName = fileName + ".jpg";

                        file = new File(file, completeImageName);
                        FileOutputStream fos = new FileOutputStream(file);
                        // JPEG at quality 90 is lossy, so the saved file is not byte-identical to
                        // the source.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                        fos.flush();
                        fos.close();
                        // E.g. mode 2 with "photo" records
                        // "/Peltavio/IncomingAssessment/photo.jpg", relative to the storage root
                        // even when the file went to Documents/assessments.
                        finalLocalFilePath[0] = localFilePath + completeImageName;

                        if (downloadMode == 1) {
                            // The loader is dismissed on the main thread. If the write fails, the
                            // catch below dismisses it.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    AppUtils.showLoadingIndicatorDialog(false,
                                            App.getContext().getResources().getString(R.string.image_save_txt),
                                            ImageZoomActivity.this, true);

                                }
                            });

                        }

                    } catch (Exception e) {
                        /*** It will return empty string we unable to save image in local storage. */
                        showDownloadFailed(downloadMode);
                    }
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    showDownloadFailed(downloadMode);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
            // Loads imageUrl exactly as passed, with no photoLibraryUrl prefix.
            Picasso.get().load(imageUrl).into(downloadTarget);


        } else {
            Toast.makeText(this,
                    App.getContext().getResources().getString(R.string.image_currently_not_available_please_try_again_later),
                    Toast.LENGTH_SHORT)
                    .show();
        }
        return finalLocalFilePath[0];
    }

    private void showDownloadFailed(int downloadMode) {
        // Only mode 1 opened a loader, so only mode 1 needs it closed with the error text.
        if (downloadMode == 1) {
            AppUtils.showLoadingIndicatorDialog(false,
                    App.getContext().getResources().getString(R.string.image_save_exception_text),
                    ImageZoomActivity.this, false);
        }
    }

    private void shareImage(String imageUrl) {
        // imageUrl must not be null; an empty string shows the "not available" toast instead of
        // loading.
        if (!imageUrl.equalsIgnoreCase("")) {
            shareTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                            // A null URI means the PNG write failed, so the share is dropped with
                            // a toast.
                            Uri bmpUri = getImageUriFromBitmap(bitmap);
                            if (bmpUri == null) {
                                Toast.makeText(ImageZoomActivity.this,
                                        App.getContext().getResources().getString(R.string.image_save_exception_text),
                                        Toast.LENGTH_SHORT)
                                        .show();
                                return;
                            }
                            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/*");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                            // The read grant lets the receiving app open the FileProvider content
                            // URI.
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(Intent.createChooser(shareIntent, "Share Image"));
                        }

                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {

                        }
                    };
            Picasso.get().load(imageUrl).into(shareTarget);

        } else {
            Toast.makeText(this,
                    App.getContext().getResources().getString(R.string.image_currently_not_available_please_try_again_later),
                    Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Each call writes a new file named with the current millisecond time into app-specific
     * external pictures storage, which needs no storage permission.
     */
    private Uri getImageUriFromBitmap(Bitmap bitmap) {
        // File in the app's external pictures directory
        File cachePath = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "ImageShared_" + System.currentTimeMillis() + ".png");

        // Save the image to that file
        try (FileOutputStream out = new FileOutputStream(cachePath)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // Convert the file path to a content URI
        return FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", cachePath);
    }

    /**
     * Writes the bitmap as a PNG with a timestamped name and returns a file Uri, or null when the
     * write throws an IOException.
     */
    private Uri getLocalBitmapUri(Bitmap bmp) {
        Uri bmpUri = null;
        try {
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "ImageShared_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            bmpUri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    /**
     * Builds the output path from the shared fileName, e.g. "photo" on Android 11 and above gives
     * ".../Documents/assessments/corrected_photo.png"; on older versions the file sits at the
     * external storage root.
     */
    @Override
    public void onTaskCompleted(String url) {
        String outputPath = "";
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R) {
            outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/assessments";
        } else
            outputPath = Environment.getExternalStorageDirectory().toString();

        outputPath = outputPath + "/corrected_"+fileName+".png";
        editImage(url, outputPath);

    }

    private void editImage(String imagePath, String outputPath) {
    }
}

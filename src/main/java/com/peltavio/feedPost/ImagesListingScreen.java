/*
 * Lists a set of photos passed in the Intent and lets the user crop any of them. With
 * "fromFeedList" set, the screen only views images: the submit item is hidden and Up or Back
 * closes it at once. Otherwise, tapping edit in the adapter stores the row position and opens the
 * cropper; onActivityResult writes the cropped file path into that same list item and refreshes
 * the adapter. Submit replaces the contents of the shared AppUtils.imagesAndCaptions with the
 * edited list and closes the screen, while Up or Back first asks before changes are discarded.
 */
package com.peltavio.feedPost;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.feedHome.FeedListResponse;
import com.peltavio.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ImagesListingScreen extends AppCompatActivity implements ImageListingAdapter.ImageClickListener {

    private ListView listviewImagesListing;
    private ImageListingAdapter imageListingAdapter;
    private List<FeedListResponse.PhotosUploaded> photosList;
    private boolean isFromFeedList;
    /**
     * Set in onEditImageClicked and read when the crop result returns, so only one crop can be
     * pending at a time.
     */
    private int imagePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.images_listing_layout);
        AppUtils.showSystemBar(this,findViewById(R.id.llMain));
        AppUtils.showMarginBar(this,findViewById(R.id.llMain));
        listviewImagesListing = (ListView) findViewById(R.id.listviewImagesListing);
        photosList = new ArrayList<>();

        if (getIntent() != null) {
            isFromFeedList = getIntent().getBooleanExtra("fromFeedList", false);
            // Replaces the empty list; if the extra is absent, getSerializableExtra returns null
            // and photosList becomes null.
            photosList = (ArrayList<FeedListResponse.PhotosUploaded>) getIntent().getSerializableExtra("mFilePathList");
        }
        if (getSupportActionBar() != null) {
            if (isFromFeedList)
                getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.images));
            else
                getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.selected_images));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }

        // The adapter receives this same list instance, so edits to its items show after
        // refreshAdapter.
        imageListingAdapter = new ImageListingAdapter(this, photosList, isFromFeedList);
        listviewImagesListing.setAdapter(imageListingAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                showAlertForSavingOrDiscardingChanges();
                return true;
            case R.id.submit_button:
                // Clearing before addAll replaces the shared list's contents instead of appending
                // to them.
                AppUtils.imagesAndCaptions.clear();
                AppUtils.imagesAndCaptions.addAll(photosList);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showAlertForSavingOrDiscardingChanges() {
        // Only the editable mode can lose changes, so only it asks before leaving.
        if (!isFromFeedList) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this)
                    .setTitle(App.getContext().getResources().getString(R.string.alert))
                    .setMessage(App.getContext().getResources().getString(R.string.changes_discarded))
                    .setPositiveButton(App.getContext().getResources().getString(R.string.cntue), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();

                        }
                    })
                    .setNegativeButton(App.getContext().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setIcon(R.drawable.peltavio);

            alertDialogBuilder.show();
        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.submit_button, menu);
        if (isFromFeedList) {
            menu.findItem(R.id.submit_button).setVisible(false);
        }
        // Returning true shows the menu even when its only item is hidden.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The result is read before resultCode is checked, so it is available for the error
            // branch too.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK) {

                Uri resultUri = result.getUri();
                if (resultUri != null) {
                    // Stores only the file path of the cropped Uri in the item at the saved
                    // position.
                    photosList.get(imagePosition).setPhotoUrl(resultUri.getPath());
                    imageListingAdapter.refreshAdapter(photosList);
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // The crop library's error object is shown as text in a toast.
                Toast.makeText(ImagesListingScreen.this, result.getError().toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onEditImageClicked(int position, Uri path) {
        imagePosition = position;
        CropImage.activity(path)
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(this);
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same discard check as the Up button.
        showAlertForSavingOrDiscardingChanges();
    }
}

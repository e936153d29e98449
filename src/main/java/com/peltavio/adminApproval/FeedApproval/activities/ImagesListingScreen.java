/*
 * Forwards a pending post's images to the feed post image list. It takes the list left under a
 * shared key, starts that screen with it, and closes itself so that only that screen remains.
 */
package com.peltavio.adminApproval.FeedApproval.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.feedHome.FeedListResponse;
import com.peltavio.utils.ObjectMoverHelper;

import java.util.ArrayList;

/**
 * The images of a pending post: hands the list (ObjectMoverHelper "imagePathList") to the
 * read-only image list of feedPost.
 */
public class ImagesListingScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<FeedListResponse.PhotosUploaded> photos = (ArrayList<FeedListResponse.PhotosUploaded>) ObjectMoverHelper.getObjectForKey("imagePathList");
        Intent intent = new Intent(this, com.peltavio.feedPost.ImagesListingScreen.class);
        intent.putExtra("fromFeedList", true);
        // A missing list is sent as an empty one, so the next screen always receives the extra.
        intent.putExtra("mFilePathList", photos == null ? new ArrayList<>() : photos);
        startActivity(intent);
        // Finishing at once keeps this screen off the back stack.
        finish();
    }
}

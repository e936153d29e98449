/*
 * Covers three helpers of feed posting: the video format dialog, the screen that reviews picked
 * images, and the menu of the full-screen image viewer. Each test opens a PostTestSupport session
 * first. The video test registers metadata with ShadowMediaMetadataRetriever for the path it
 * passes in, shows the dialog over a feed posting screen and reads back the bitrate given to its
 * callback. The image tests pass their input through intent extras and check
 * AppUtils.imagesAndCaptions or the options menu.
 */
package com.peltavio.post;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.feedHome.FeedListResponse;
import com.peltavio.feedPost.ActivityFeedPosting;
import com.peltavio.feedPost.ImageZoomActivity;
import com.peltavio.feedPost.ImagesListingScreen;
import com.peltavio.feedPost.announcementFragment.VideoFormatSelector;
import com.peltavio.utils.AppUtils;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PostExtrasTest {

    @Test
    public void videoFormatDialogOffersTheSourcesResolutionsAndReturnsTheChosenOne() throws Exception {
        PostTestSupport.session(101, 3);
        DataSource video = DataSource.toDataSource("/sdcard/clip.mp4");
        // Registers a 640 by 360 source lasting 60000 ms for the same path the dialog receives.
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        ActivityController<ActivityFeedPosting> controller = Robolectric.buildActivity(ActivityFeedPosting.class).setup();
        ActivityFeedPosting host = controller.get();
        long[] bitrate = new long[1];
        VideoFormatSelector dialog = new VideoFormatSelector((videoBitrate, resolution) -> bitrate[0] = videoBitrate);
        Bundle args = new Bundle();
        args.putString("videoPath", "/sdcard/clip.mp4");
        dialog.setArguments(args);
        dialog.show(host.getSupportFragmentManager(), "format");
        // Idling lets the dialog fragment be created and its view built.
        shadowOf(Looper.getMainLooper()).idle();

        View view = dialog.getView();
        // With a 360-pixel-high source only the 360p row is shown; the 480p and 720p rows are
        // hidden.
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll360p).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.ll480p).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.ll720p).getVisibility());
        assertEquals("(7.69 MB)", ((TextView) view.findViewById(R.id.tv360size)).getText().toString());
        view.findViewById(R.id.ll360p).performClick();
        // The callback receives the chosen bitrate; the test ignores the resolution argument.
        assertEquals(900000L, bitrate[0]);

        // Rebuilt by the system, as on a rotation, the dialog has no one to tell and closes.
        controller.recreate();
        // Idling after the rebuild lets the dialog's dismissal finish before the fragment lookup.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("format"));
    }

    @Test
    public void pickedImagesAreReviewedCaptionedAndSentBack() throws Exception {
        PostTestSupport.session(101, 3);
        ArrayList<FeedListResponse.PhotosUploaded> picked = new ArrayList<>(Arrays.asList(
                new FeedListResponse.PhotosUploaded("", "/sdcard/a.jpg"), new FeedListResponse.PhotosUploaded("", "/sdcard/b.jpg")));
        ImagesListingScreen screen = Robolectric.buildActivity(ImagesListingScreen.class,
                new Intent().putExtra("fromFeedList", false).putExtra("mFilePathList", picked)).setup().get();
        ListView list = screen.findViewById(R.id.listviewImagesListing);
        // getView with no recycled view builds the second row; its caption is checked later in the
        // saved list.
        View second = list.getAdapter().getView(1, null, list);
        ((EditText) second.findViewById(R.id.editImageCaption)).setText("Sports day");
        second.findViewById(R.id.editImage).performClick();
        // The edit control opens the image cropper.
        assertEquals(CropImageActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // The submit menu item finishes the screen and writes both images, in order, into
        // AppUtils.imagesAndCaptions.
        shadowOf(screen).clickMenuItem(R.id.submit_button);
        assertTrue(screen.isFinishing());
        assertEquals(2, AppUtils.imagesAndCaptions.size());
        assertEquals("Sports day", AppUtils.imagesAndCaptions.get(1).getPhotoCaption());
    }

    @Test
    public void fullScreenImageOffersDownloadOnlyWhereTheSchoolAllowsIt() throws Exception {
        // A parent (user 104, type 6) with canParentDownloadPhoto false gets neither download nor
        // edit, even though the intent asks for download.
        PostTestSupport.session(104, 6).edit().putBoolean("canParentDownloadPhoto", false).commit();
        Intent show = new Intent().putExtra("imageUrl", "lab.jpg").putExtra("showDownload", true);
        ImageZoomActivity parentView = Robolectric.buildActivity(ImageZoomActivity.class, show).setup().get();
        assertFalse(shadowOf(parentView).getOptionsMenu().findItem(R.id.menuDownload).isVisible());
        assertFalse(shadowOf(parentView).getOptionsMenu().findItem(R.id.menuButtonEditImage).isVisible());

        // A teacher (user 102, type 4) gets download, share and edit; this session also sets
        // canParentDownloadPhoto to true.
        PostTestSupport.session(102, 4).edit().putBoolean("canParentDownloadPhoto", true).commit();
        ImageZoomActivity teacherView = Robolectric.buildActivity(ImageZoomActivity.class, show).setup().get();
        assertTrue(shadowOf(teacherView).getOptionsMenu().findItem(R.id.menuDownload).isVisible());
        assertTrue(shadowOf(teacherView).getOptionsMenu().findItem(R.id.menuShare).isVisible());
        assertTrue(shadowOf(teacherView).getOptionsMenu().findItem(R.id.menuButtonEditImage).isVisible());
    }
}

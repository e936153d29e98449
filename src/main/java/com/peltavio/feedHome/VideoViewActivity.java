/*
 * Plays a single video in a VideoView with standard media controls, starting as soon as the screen
 * is created.
 */
package com.peltavio.feedHome;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.R;
import com.peltavio.retrofit.WebServiceURLS;

import java.io.File;

/** Plays a post's video (extra videoPath: a local file, a URL, or a name in the photo library). */
public class VideoViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_view_activity);
        VideoView videoView = findViewById(R.id.videoView);
        String videoPath = getIntent().getStringExtra("videoPath");
        // Without the extra, the screen stays blank and nothing plays.
        if (videoPath == null) {
            return;
        }
        // An existing local file wins. Otherwise a path starting with http is used as is, and any
        // other path is appended to photoLibraryUrl, so "v.mp4" plays photoLibraryUrl + "v.mp4".
        Uri uri = new File(videoPath).exists() ? Uri.fromFile(new File(videoPath))
                : Uri.parse(videoPath.startsWith("http") ? videoPath : WebServiceURLS.photoLibraryUrl + videoPath);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(uri);
        videoView.start();
    }
}

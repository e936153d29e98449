/*
 * Loads the image at the imageUrl extra into ivLeaveImage with Glide, whose request is tied to
 * this activity's lifecycle.
 */
package com.peltavio.leaveApplication.activities;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.peltavio.R;

/** Shows a leave's attachment (extra imageUrl). */
public class ImageViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leave_management__view_image);
        // The extra is read as Serializable and cast, so it must have been put as a String.
        Glide.with(this).load((String) getIntent().getSerializableExtra("imageUrl")).into((ImageView) findViewById(R.id.ivLeaveImage));
    }
}

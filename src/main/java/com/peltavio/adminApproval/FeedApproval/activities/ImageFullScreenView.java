package com.peltavio.adminApproval.FeedApproval.activities;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.R;
import com.peltavio.retrofit.WebServiceURLS;
import com.squareup.picasso.Picasso;

/** One image of a pending post, full screen (extra imageUrl; a relative name is in the photo library). */
public class ImageFullScreenView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_full_screen_view);
        String url = getIntent().getStringExtra("imageUrl");
        if (url != null && !url.isEmpty()) {
            Picasso.get().load(url.startsWith("http") ? url : WebServiceURLS.photoLibraryUrl + url)
                    .placeholder(R.drawable.noimage).into((ImageView) findViewById(R.id.ivImage));
        }
    }
}

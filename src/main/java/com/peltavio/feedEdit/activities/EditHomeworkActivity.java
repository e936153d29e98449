package com.peltavio.feedEdit.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.R;
import com.peltavio.feedHome.FeedListResponse;

/** Edits an assignment nobody has replied to (extra feed); returns its id as long feedId so the feed refreshes it. */
public class EditHomeworkActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_homework);
        FeedListResponse.FeedArrayList feed = (FeedListResponse.FeedArrayList) getIntent().getSerializableExtra("feed");
        ((EditText) findViewById(R.id.editTextHomeworkMessage)).setText(feed.getFeedDetails().getFeed_message());
        setResult(RESULT_OK, new Intent().putExtra("feedId", Long.parseLong(feed.getFeedDetails().getId())));
    }
}

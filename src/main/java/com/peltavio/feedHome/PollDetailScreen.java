/*
 * Shows a poll from the pollDetails intent extra, a serializable list of questions. For each
 * question in list order it adds one text view, followed by one text view per option with its vote
 * percentage. A missing extra leaves the layout's container empty.
 */
package com.peltavio.feedHome;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.R;

import java.util.ArrayList;

/** A poll's question and options with their vote shares (extra pollDetails). */
public class PollDetailScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poll_detail_screen);
        LinearLayout container = findViewById(R.id.llPollDetail);
        ArrayList<FeedListResponse.PollPosted> poll = (ArrayList<FeedListResponse.PollPosted>) getIntent().getSerializableExtra("pollDetails");
        if (poll == null) {
            return;
        }
        // Each question needs a non-null option list for the inner loop.
        for (FeedListResponse.PollPosted question : poll) {
            TextView questionView = new TextView(this);
            questionView.setText(question.getPoll_question());
            container.addView(questionView);
            for (FeedListResponse.PollOptions option : question.getPoll_options()) {
                TextView optionView = new TextView(this);
                // For example an option "Yes" with 40 shows "Yes  40%"; the percentage is shown as
                // the model gives it, not computed here.
                optionView.setText(option.getOption() + "  " + option.getVotePercentage() + "%");
                container.addView(optionView);
            }
        }
    }
}

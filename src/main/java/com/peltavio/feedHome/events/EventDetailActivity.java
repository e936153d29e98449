/*
 * Fills the event detail layout from the static feed field once it has been inflated. The event
 * title, the post message and the location each go into their own text view. The dates are joined
 * as "start date start time - end date end time". The field must be assigned before onCreate runs.
 */
package com.peltavio.feedHome.events;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.R;
import com.peltavio.feedHome.FeedListResponse;

/** An event post: title, description, place and times (the post is handed over in feed). */
public class EventDetailActivity extends AppCompatActivity {

    /**
     * Static, so its value outlives any one activity instance and stays set until it is
     * reassigned.
     */
    public static FeedListResponse.FeedArrayList feed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_type_event_detail);
        // If the feed, its details or its event is null, the screen keeps the texts from the
        // layout file and no NullPointerException occurs.
        if (feed == null || feed.getFeedDetails() == null || feed.getFeedDetails().getEvent() == null) {
            return;
        }
        // The getter chain has been checked above, so this line cannot be null.
        FeedListResponse.EventPosting event = feed.getFeedDetails().getEvent();
        ((TextView) findViewById(R.id.txtEventName)).setText(event.getEvent_title());
        ((TextView) findViewById(R.id.tvPostData)).setText(feed.getFeedDetails().getFeed_message());
        ((TextView) findViewById(R.id.txtEventLocation)).setText(event.getLocation());
        ((TextView) findViewById(R.id.txtEventDate)).setText(event.getFormattedStartDate() + " " + event.getFormattedStartTime()
                + " - " + event.getFormattedEndDate() + " " + event.getFormattedEndTime());
    }
}

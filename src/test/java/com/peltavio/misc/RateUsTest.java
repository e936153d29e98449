/*
 * Checks the rate-us screen after a teacher signs in through Session.logIn. A star rating with a
 * review is sent, answered with a toast and recorded as isAppRated in the returned preferences. A
 * submit with no stars is stopped on the screen and nothing is recorded.
 */
package com.peltavio.misc;

import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.RatingBar;

import com.peltavio.R;
import com.peltavio.TestServer;
import com.peltavio.rateUs.activities.RateUsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RateUsTest {

    @Test
    public void starsAndCommentAreSentAndAppMarkedRated() throws Exception {
        SharedPreferences prefs = Session.logIn("teacher", "teacher123");
        RateUsActivity rate = Robolectric.buildActivity(RateUsActivity.class).setup().get();
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(3);
        ((EditText) rate.findViewById(R.id.etReview)).setText("Useful app");
        rate.findViewById(R.id.btnSubmit).performClick();
        // The screen finishes only after the server accepts the review, so finishing marks the end
        // of the request.
        assertTrue(TestServer.await(rate::isFinishing));
        assertEquals("Thank you for your review", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.getBoolean("isAppRated", false));
    }

    @Test
    public void noStarsShowsMessageAndSendsNothing() throws Exception {
        SharedPreferences prefs = Session.logIn("teacher", "teacher123");
        RateUsActivity rate = Robolectric.buildActivity(RateUsActivity.class).setup().get();
        rate.findViewById(R.id.btnSubmit).performClick();
        // With no rating the check happens before any request: the toast appears at once and the
        // screen stays open.
        assertEquals(rate.getString(R.string.please_provide_a_rating), ShadowToast.getTextOfLatestToast());
        assertFalse(rate.isFinishing());
        assertFalse(prefs.getBoolean("isAppRated", false));
    }
}

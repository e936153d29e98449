package com.peltavio.post;

import android.content.Context;
import android.content.SharedPreferences;

import com.peltavio.R;
import com.peltavio.TestServer;
import com.peltavio.activities.MainActivity;
import com.peltavio.adminApproval.FeedApproval.server.AdminApprovalClient;
import com.peltavio.feedHome.FeedListResponse;
import com.peltavio.retrofit.WebServiceURLS;
import com.peltavio.utils.AppUtils;

import com.squareup.picasso.PicassoProvider;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Sign-in through the login screen, home, and a look at what the stand-in keeps. */
final class PostTestSupport {
    private PostTestSupport() {
    }

    /** Signs a seeded user in through the login screen (101 admin, 102 teacher, 103 student, 104 parent). */
    static SharedPreferences session(int userId, int userTypeId) throws Exception {
        String user = new String[]{"admin", "teacher", "student", "parent"}[userId - 101];
        SharedPreferences prefs = com.peltavio.misc.Session.logIn(user, user + "123");
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        WebServiceURLS.photoLibraryUrl = TestServer.start() + "/photolibrary/";
        WebServiceURLS.profilePic = TestServer.start() + "/profilepic/";
        // The manifest declares Picasso's provider; Robolectric does not start providers itself.
        Robolectric.setupContentProvider(PicassoProvider.class);
        AppUtils.selectedDiariesList = new ArrayList<>();
        AppUtils.selectedDiariesListNames = new ArrayList<>();
        AppUtils.imagesAndCaptions = new ArrayList<>();
        return prefs;
    }

    static void chooseDiary(String id, String name) {
        AppUtils.selectedDiariesList.add(id);
        AppUtils.selectedDiariesListNames.add(name);
    }

    /** The posts waiting for approval, as the admin's list call gives them. */
    static List<FeedListResponse.FeedArrayList> pendingPosts() throws Exception {
        return AdminApprovalClient.getInstance().getApiService().fetchUnapprovedFeedList(101, 1, 1, 0, 0, "any", 0)
                .execute().body().getResponseObject().getFeed_list();
    }

    static FeedListResponse.FeedArrayList pendingPost(String message) throws Exception {
        for (FeedListResponse.FeedArrayList feed : pendingPosts()) {
            if (message.equals(feed.getFeedDetails().getFeed_message())) {
                return feed;
            }
        }
        return null;
    }

    /** Opens home as the prefs' user (no prompts) and waits for its feed list. */
    static MainActivity home() throws Exception {
        AppUtils.sharedpreferences.edit().putBoolean("isAppRated", true).putString("mobileNumber", "9876500002").commit();
        // The sync manager is a singleton: one made in an earlier test holds that test's database.
        java.lang.reflect.Field manager = com.peltavio.feedHome.ApiOptimizationManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.feed_recycler_view);
        if (!TestServer.await(() -> list.getAdapter() != null)) {
            throw new AssertionError("no feed list");
        }
        return home;
    }

    /** The messages of the feeds home's list shows. */
    static List<String> feedMessages(MainActivity home) {
        RecyclerView list = home.findViewById(R.id.feed_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 100000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView message = list.getChildAt(i).findViewById(R.id.tvFeedMessage);
            if (message != null) {
                out.add(message.getText().toString());
            }
        }
        return out;
    }
}

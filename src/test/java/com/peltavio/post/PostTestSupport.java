package com.peltavio.post;

import android.content.Context;
import android.content.SharedPreferences;

import com.peltavio.TestServer;
import com.peltavio.adminApproval.FeedApproval.server.AdminApprovalClient;
import com.peltavio.databaseHelper.DatabaseHandler;
import com.peltavio.databaseHelper.models.Group;
import com.peltavio.feedHome.FeedListResponse;
import com.peltavio.retrofit.WebServiceURLS;
import com.peltavio.utils.AppUtils;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Session prefs, the user's diaries in the local DB, and a look at what the stand-in keeps. */
final class PostTestSupport {
    /** Privileges for announcement (17), quiz (72), link (41) and event (16). */
    static final String POSTING_PRIVILEGES = "[{\"features\":{\"featureId\":17,\"isAdd\":\"Y\"}},{\"features\":{\"featureId\":72,\"isAdd\":\"Y\"}},"
            + "{\"features\":{\"featureId\":41,\"isAdd\":\"Y\"}},{\"features\":{\"featureId\":16,\"isAdd\":\"Y\"}}]";

    private PostTestSupport() {
    }

    /** Logs a seeded user in by prefs (101 admin, 102 teacher) and stores the two seeded diaries. */
    static SharedPreferences session(int userId, int userTypeId) throws Exception {
        String server = TestServer.start();
        WebServiceURLS.photoLibraryUrl = server + "/photolibrary/";
        WebServiceURLS.profilePic = server + "/profilepic/";
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(AppUtils.USER_PREFERENCES, Context.MODE_PRIVATE);
        prefs.edit().putBoolean("isLoggedIn", true).putString("userId", String.valueOf(userId)).putString("userTypeId", String.valueOf(userTypeId))
                .putString("schoolId", "1").putString("academicYearId", "1").putString("name", "Poster")
                .putString("userPrivileges", POSTING_PRIVILEGES).commit();
        AppUtils.sharedpreferences = prefs;
        // The manifest declares Picasso's provider; Robolectric does not start providers itself.
        Robolectric.setupContentProvider(PicassoProvider.class);
        AppUtils.databaseHandler = DatabaseHandler.getInstance(RuntimeEnvironment.getApplication());
        Group classDiary = new Group(userId, 1, 1, "Class 1 A");
        AppUtils.databaseHandler.addGroup(Arrays.asList(classDiary, new Group(userId, 1, 2, "Staff")), true);
        AppUtils.databaseHandler.setGroupClassSection(1, 1, "Class 1 A");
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
}

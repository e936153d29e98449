/*
 * Builds the home feed screen. On creation it reads the user and academic-year ids from the shared
 * preferences, sets up the shortcut map and the floating shortcut buttons, and starts the rate-app
 * check and the late-assessment lookup. After the view exists it shows feeds cached in the local
 * database at once. It then refreshes from the server, using a feed id taken from the cached list
 * as the anchor. The static `AppUtils.sharedpreferences` and the `editor` field are shared by
 * every step and callback, so `editor` must be assigned in `onCreateView` before any write runs
 * through it.
 */
package com.peltavio.feedHome;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.editShortcut.ShortcutModel;
import com.peltavio.feedHome.filter.Option;
import com.peltavio.feedHome.models.FetchGroupMemberRequest;
import com.peltavio.feedPost.model.OfflineFeed;
import com.peltavio.groupMembers.model.response.core.GroupMember;
import com.peltavio.groupMembers.model.response.wrapper.GroupMemberResponse;
import com.peltavio.login.models.core.UserPrivileges;
import com.peltavio.login.myInterface.LoginView;
import com.peltavio.model.lateAssessmentSubmissionSchools.request.LateAssessmentSubmissionSchoolsRequest;
import com.peltavio.model.lateAssessmentSubmissionSchools.response.LateAssessmentSubmissionSchoolsResponse;
import com.peltavio.rateUs.activities.RateUsActivity;
import com.peltavio.retrofit.BackgroundRestClient;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.selectDiaries.models.Diary;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.MaterialBadgeTextView;
import com.peltavio.utils.SP;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import android.os.Handler;
import android.os.Looper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.peltavio.utils.CustomLinearLayoutManager;
import com.peltavio.utils.FirebaseEvent;
import java.util.Calendar;
import android.widget.Toast;
import com.peltavio.adminApproval.FeedApproval.activities.UnapprovedFeedList;
import com.peltavio.adminApproval.MessageApproval.activities.UnapprovedMessageListing;
import com.peltavio.adminApproval.PendingFeeds.activites.PendingFeedsActivity;
import com.peltavio.attendanceModule.advanceAttendance.activities.AdvanceAttendanceTabLayout;
import com.peltavio.attendanceModule.advanceAttendanceReport.activities.ParentAdvanceAttendanceReport;
import com.peltavio.attendanceModule.normalAttendance.activities.AttendanceTabLayout;
import com.peltavio.attendanceModule.normalAttendanceReport.activities.ParentAttendanceReport;
import com.peltavio.birthdays.DisplayBirthdaysActivity;
import com.peltavio.busTrack.activity.BusTrackActivity;
import com.peltavio.createDiary.activity.CreateDiaryActivity;
import com.peltavio.databaseHelper.models.Account;
import com.peltavio.feedHome.filter.FeedFilterActivity;
import com.peltavio.feedHome.models.LogoutRequest;
import com.peltavio.feedPost.ActivityFeedPosting;
import com.peltavio.feesModule.activities.TabHostActivity;
import com.peltavio.login.LoginActivity;
import com.peltavio.marksModule.activities.MarksSheetListingActivity;
import com.peltavio.notifications.NotificationsScreen;
import com.peltavio.viewDiaries.ViewDiariesActivity;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import org.joda.time.DateTime;
import android.content.DialogInterface;
import com.peltavio.attendanceModule.advanceAttendance.ClassSection.ClassSectionInnerResponse;
import com.peltavio.attendanceModule.advanceAttendance.ClassSection.ClassSectionRequest;
import com.peltavio.attendanceModule.advanceAttendance.ClassSection.ClassSectionViewResponse;
import com.peltavio.attendanceModule.advanceAttendance.models.Period.PeriodRequest;
import com.peltavio.classSectionSubject.model.response.core.AllClassSectionSubject;
import com.peltavio.classSectionSubject.model.response.wrapper.AllClassSectionSubjectResponse;
import com.peltavio.diaryTags.model.request.DiaryTagRequest;
import com.peltavio.diaryTags.model.response.DiaryTagDataResponse;
import com.peltavio.feedHome.models.AllUserClassSectionRequest;
import com.peltavio.feedHome.models.FetchSubjectListRequest;
import com.peltavio.login.models.wrapper.LoginResponse;
import com.peltavio.searchUsers.model.response.core.SearchUser;
import com.peltavio.searchUsers.model.response.wrapper.SearchUserResponse;
import com.peltavio.studentParentDetails.model.response.core.StudentParentIds;
import com.peltavio.studentParentDetails.model.response.wrapper.StudentParentIdsListResponse;
import com.peltavio.subjects.model.response.core.AllSubject;
import com.peltavio.subjects.model.response.wrapper.AllSubjectResponse;
import com.peltavio.userClassSectionSubject.model.response.core.AllUserClassSectionSubject;
import com.peltavio.userClassSectionSubject.model.response.wrapper.AllUserClassSectionSubjectResponse;
import android.telephony.TelephonyManager;
import android.view.MenuInflater;
import android.view.MenuItem;
import com.peltavio.activities.MainActivity;
import com.peltavio.attendanceModule.advanceAttendance.models.Period.PeriodResponse;
import com.peltavio.attendanceModule.normalAttendance.fetchAllClassSection.models.response.wrapper.ClassSectionResponse;
import com.peltavio.feedHome.models.BatchCountRequest;
import com.peltavio.feedHome.models.BatchCountResponse;
import com.peltavio.login.InteractorImplementor.CallLoginApi;
import com.peltavio.userClassSection.model.response.core.AllUserClassSection;
import com.peltavio.userClassSection.model.response.wrapper.AllUserClassSectionResponse;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import com.peltavio.feedEdit.activities.EditHomeworkActivity;
import com.peltavio.feedHome.models.FeedFavouriteRequest;
import com.peltavio.feedHome.models.MakeFavouriteResponse;
import com.peltavio.feedHome.models.ShareFeedRequest;
import com.peltavio.feedHome.models.ShareFeedResponse;
import com.peltavio.utils.DialogHandler;
import java.io.File;
import java.util.Objects;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.view.inputmethod.InputMethodManager;
import androidx.core.app.NotificationCompat;
import com.google.gson.GsonBuilder;
import com.peltavio.feedHome.feedLike.adapters.FeedLikeUsersAdapter;
import com.peltavio.feedHome.feedLike.models.FetchFeedLikeUser;
import com.peltavio.feedHome.feedLike.models.FetchFeedLikeUserListRequest;
import com.peltavio.feedHome.feedLike.models.FetchFeedLikeUserListResponse;
import com.peltavio.feedPost.models.core.FeedPost;
import com.peltavio.feedPost.models.response.FeedPostResponse;
import com.peltavio.newexaminationmodule.models.request.ExamSubmissionRequest;
import com.peltavio.newexaminationmodule.models.response.core.ExaminationListingItem;
import com.peltavio.newexaminationmodule.models.response.wrapper.SubmitExaminationResponse;
import com.peltavio.newexaminationmodule.restClient.ExaminationRestClient;
import com.peltavio.profile.UserNewProfile;
import com.peltavio.profile.model.Profile;
import com.peltavio.utils.VideoCompressor.MediaController;
import java.lang.reflect.Type;
import okhttp3.MultipartBody;
import android.widget.Button;
import androidx.core.content.ContextCompat;
import com.peltavio.editFeeds.models.request.EditFeedsRequest;
import com.peltavio.editFeeds.models.request.EditedContent;
import com.peltavio.editFeeds.models.response.EditFeedResponse;
import com.peltavio.editFeeds.restClient.EditFeedRestClient;
import com.peltavio.feedPost.models.response.FeedDefaultResponse;
import com.peltavio.feedPost.models.response.FeedDefaultUpdatedResponse;
import java.util.Timer;
import java.util.TimerTask;
import android.app.PendingIntent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import androidx.core.app.NotificationManagerCompat;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FeedHomeScreenFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        PopupMenu.OnMenuItemClickListener, FeedAdapter.FeedActionsListener, ShowDiariesAdapter.ShareFeedListener,
        LoginView, FeedAdapter.FavouriteMakerOrBreaker {
    /**
     * Maps each localized shortcut label to one of the integer codes below. It is static and
     * rebuilt by `setUpShortcutMap` on every `onCreateView`, so the newest instance's locale
     * strings win.
     */
    public static HashMap<String, Integer> shortCutMap;
    FloatingActionMenu fabCreate;
    private View view;
    private Activity activity;
    private RecyclerView recyclerView;
    private FeedAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Feeds loaded from the local database. It supplies the refresh anchor and the id saved as
     * `lastViewedFeedId` when scrolling stops.
     */
    private List<FeedListResponse.FeedArrayList> feedList;
    private List<FeedListResponse.FeedArrayList> filterFeedList;
    private TextView tvFilter;
    private List<HashMap<String, List<Option>>> recentFilterList;
    private final int REQUEST_FILTER_FEED = 1010;
    private ImageView imgCancelUnappMessage, imgCancelUnappFeed, imgUnapprovedMessage, imgUnapprovedFeed, imgPendingFeed;
    private RelativeLayout relativeLayoutDismissUnapprovedFeed, relativeLayoutDismissUnapprovedMessage, rlClickablePendingFeed, rlClickableAreaMessages, rlClickableAreaFeeds;
    private LinearLayout linearLayoutUnapprovedHeaderLists, linearLayoutUnapprovedLists;
    private CardView relativeLayoutUnapprovedFeeds, relativeLayoutUnapprovedMessage, relativeLayoutPendingFeeds;
    private FloatingActionButton fabBottom, fabMiddle, fabTop;
    private SharedPreferences.Editor editor;
    private Dialog pdProgress;
    public static boolean isOpen = false;
    private Animation fab_open, fab_close, fab_backword, fab_forward;
    private boolean isFiltered = false;
    private boolean onlyClassSelected = false;
    private long currentAcademicYearId;
    private OfflineFeed offlineFeed;
    private List<OfflineFeed> offlineFeedList;
    private String deviceId;
    private int currentlyUploadingAttachmentNo;
    private int totalUploadableAttachmentsCount;
    private boolean hasMediaUploadedSuccessfully;
    /**
     * Id of the first fully visible feed when scrolling last settled, or 0 when it could not be
     * read.
     */
    private int currentFeedId;
    private final int EDIT_HOMEWORK_REQUEST = 11;
    /**
     * Sets the refresh anchor index to this value plus one. With 10, the eleventh-after-first item
     * (index 11) is used when the list is long enough.
     */
    private final int NUMBER_OF_FEEDS_TO_REFRESH = 10;
    private MaterialBadgeTextView mbtNotificationBatchCount;
    private MaterialBadgeTextView mbtPendingFeedCount;
    private MaterialBadgeTextView showNewPosts;
    private MaterialBadgeTextView mbtFeedBatchCount;
    private MaterialBadgeTextView mbtMessageBatchCount;
    private long loggedInUserId;
    private TextView cbSelectAll;
    private ArrayList<ShortcutModel> shortcutList;
    /**
     * These three positions are reset to 1, 2 and 3 in `setData` before `setConstantsForFAB` runs.
     */
    private int FAB_TOP;
    private int FAB_MIDDLE;
    private int FAB_BOTTOM;
    private boolean isShortcutNeeded;

    /**
     * Codes stored in `shortCutMap`. `LOGOUT` is never put in the map by `setUpShortcutMap`.
     */
    private final int CREATE_DIARY = 1;
    private final int DIARY_ENTRY = 2;
    private final int VIEW_NOTIFICATION = 3;
    private final int UPCOMING_BIRTHDAYS = 4;
    private final int MARKSHEET = 5;
    private final int FEES = 6;
    private final int ATTENDANCE = 7;
    private final int VIEW_DIARY = 8;
    private final int TRACK_BUS = 9;
    private final int LOGOUT = 10;
    String checkClickStatus = "";


    private CardView cardNotificationMessage;
    private ImageView imgShowNotificationsScreen;
    private TextView tvNotificationSubject, tvNotificationSubjectDesc;
    private Boolean isDataFilteredOrNot = false;
    private int totalNotificationCount = 0;
    private boolean isRefreshing;
    private List<Diary> diaryList;
    private ShowDiariesAdapter showDiariesAdapter;
    private List<UserPrivileges> userPrivileges;

    public FeedHomeScreenFragment() {

    }

    /**
     * Fetches recently added group members and stores them in the local database.
     */
    public static void handleGroupMembersRequest(String schoolId) {
        // The request carries the given school id plus the stored school id, academic year and the
        // hash last saved for this user. That hash is an empty string until a first non-empty
        // response has been stored.
        FetchGroupMemberRequest groupMemberRequest = new FetchGroupMemberRequest(schoolId, AppUtils.sharedpreferences.getString("schoolId", ""),
                AppUtils.sharedpreferences.getString("academicYearId", ""), AppUtils.sharedpreferences.getString("fetchGroupMembers_" + SP.USER_ID(), ""));
        BackgroundRestClient.getInstance().getApiService().fetchGroupMembers(groupMemberRequest).enqueue(new Callback<GroupMemberResponse>() {
            @Override
            public void onResponse(Call<GroupMemberResponse> call, Response<GroupMemberResponse> response) {
                if (response.isSuccessful()) {
                    GroupMemberResponse groupMemberResponse = response.body();
                    // Members are stored only when the response is successful, flagged ok and has
                    // a non-empty list.
                    if (groupMemberResponse.getOk()) {
                        List<GroupMember> groupMemberList = groupMemberResponse.getGroupMemberList();
                        if (groupMemberList != null && groupMemberList.size() != 0) {
                            AppUtils.databaseHandler.addGroupsMember(groupMemberList, true);
                            SharedPreferences.Editor editor = AppUtils.sharedpreferences.edit();
                            // The key here equals the one read when building the request, so the
                            // next call sends this hash. An empty list leaves the old hash in
                            // place.
                            editor.putString("fetchGroupMembers" + "_" + SP.USER_ID(), groupMemberResponse.getHashString());
                            editor.apply();
                        }
                    }
                }
            }

            // Failures are ignored. The stored hash is unchanged, so the next call repeats the
            // same request.
            @Override
            public void onFailure(Call<GroupMemberResponse> call, Throwable t) {

            }
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_feed_home_screen, container, false);

        // The static preferences are replaced from this fragment's activity, so `activity` must
        // already be non-null here. Ids default to "0", and a stored non-numeric value would throw
        // `NumberFormatException`.
        AppUtils.sharedpreferences = activity.getSharedPreferences(AppUtils.USER_PREFERENCES, Context.MODE_PRIVATE);
        loggedInUserId = Long.parseLong(AppUtils.sharedpreferences.getString("userId", "0"));
        currentAcademicYearId = Long.parseLong(AppUtils.sharedpreferences.getString("academicYearId", "0"));

        // `setData` below uses `fabCreate`, `recyclerView` and `swipeRefreshLayout`, so these
        // calls must come first.
        initViews();
        initAction();
        setUpShortcutMap();

        userPrivileges = new ArrayList<>();
        // The empty `ArrayList` is immediately replaced. With nothing stored, Gson gets an empty
        // string and yields null.
        userPrivileges = new Gson().fromJson(AppUtils.sharedpreferences.getString("userPrivileges", ""), new TypeToken<List<UserPrivileges>>() {
        }.getType());

        setData();
        // `editor` is created only after `setData`. This works because `setData` writes through it
        // only from later scroll and post callbacks, while `checkIfAppRated` and the
        // late-assessment callback need it right away.
        if (AppUtils.sharedpreferences != null) {
            editor = AppUtils.sharedpreferences.edit();
            editor.apply();
        }
        checkIfMobileNumberAdded();
        checkIfAppRated();

        // The answer arrives asynchronously and is written through `editor`.
        fetchLateAssessmentSubmissionSchools();

        return view;
    }

    private void fetchLateAssessmentSubmissionSchools() {
        LateAssessmentSubmissionSchoolsRequest lateAssessmentSubmissionSchoolsRequest = new LateAssessmentSubmissionSchoolsRequest();
        lateAssessmentSubmissionSchoolsRequest.setSchoolId(SP.SCHOOL_ID());
        PeltavioRestClient.getInstance().getApiService().fetchLateAssessmentSubmissionSchools(lateAssessmentSubmissionSchoolsRequest).enqueue(new Callback<LateAssessmentSubmissionSchoolsResponse>() {
            @Override
            public void onResponse(Call<LateAssessmentSubmissionSchoolsResponse> call, Response<LateAssessmentSubmissionSchoolsResponse> response) {
                if (response.isSuccessful() && response.body()!=null) {
                    // The flag is only ever set to true here. A response saying late submission is
                    // not allowed leaves an earlier true value in place.
                    if (response.body().isLateSubmissionAllowed()) {
                        editor.putBoolean("isLateSubmissionAllowed", true);
                        editor.apply();
                    }
                }
            }

            @Override
            public void onFailure(Call<LateAssessmentSubmissionSchoolsResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Once the user chooses "never again", neither the counting nor the dialog happens again.
     */
    private void checkIfAppRated() {
        if (!AppUtils.sharedpreferences.getBoolean("isAppRated", false)) {
            int counter = AppUtils.sharedpreferences.getInt("rateAppCounter", 0);
            // Each screen creation adds one to the counter. Starting from 0, fifteen creations
            // bring it to 15, and from then on every creation shows the dialog until a button
            // resets the counter or sets `isAppRated`.
            if (counter >= 15) {
                showDialogToRateApp();
            } else {
                editor.putInt("rateAppCounter", ++counter);
                editor.apply();
            }
        }
    }

    private void showDialogToRateApp() {
        LinearLayout contentView = new LinearLayout(activity);
        LayoutInflater.from(activity).inflate(R.layout.dialog_rate_app, contentView);

        TextView tvRateNow = contentView.findViewById(R.id.tvRateNow);
        TextView tvRemindLater = contentView.findViewById(R.id.tvRemindLater);
        TextView tvNeverAgain = contentView.findViewById(R.id.tvNeverAgain);

        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(contentView)
                .create();
        // The dialog cannot be cancelled, so one of the three buttons must close it.
        dialog.setCancelable(false);
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        tvRateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "Rate now" changes neither the counter nor `isAppRated`, so the dialog is shown
                // again on the next creation.
                startActivity(new Intent(activity, RateUsActivity.class));
                dialog.dismiss();
            }
        });

        tvRemindLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Resetting to 0 starts another fifteen-creation cycle before the next prompt.
                editor.putInt("rateAppCounter", 0);
                editor.apply();
            }
        });

        tvNeverAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                editor.putBoolean("isAppRated", true);
                editor.apply();
            }
        });
    }

    private void setUpShortcutMap() {
        // Keys are resource strings resolved in the app context's current language, so a label
        // saved in another language will not match.
        shortCutMap = new HashMap<>();
        shortCutMap.put(App.getContext().getResources().getString(R.string.create_diary), CREATE_DIARY);
        shortCutMap.put(App.getContext().getResources().getString(R.string.diary_entry), DIARY_ENTRY);
        shortCutMap.put(App.getContext().getResources().getString(R.string.notifications), VIEW_NOTIFICATION);
        shortCutMap.put(App.getContext().getResources().getString(R.string.upcoming_birthdays), UPCOMING_BIRTHDAYS);
        shortCutMap.put(App.getContext().getResources().getString(R.string.marksheet), MARKSHEET);
        shortCutMap.put(App.getContext().getResources().getString(R.string.fees), FEES);
        shortCutMap.put(App.getContext().getResources().getString(R.string.attendance_title), ATTENDANCE);
        shortCutMap.put(App.getContext().getResources().getString(R.string.view_diary), VIEW_DIARY);
        shortCutMap.put(App.getContext().getResources().getString(R.string.track_bus), TRACK_BUS);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // The trailing 0 is passed through to the database query. On an exception the stack
            // trace is logged, and the `finally` block works with whatever `feedList` holds.
            feedList = AppUtils.databaseHandler.fetchFeedListFromDb(loggedInUserId, currentAcademicYearId, 0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (feedList != null && feedList.size() > 0) {
                setupFeedsListview();

                // A stored last-viewed id defaults to 0. When it is found at index 2 or later, the
                // `showNewPosts` badge appears and is hidden again after 3000 ms.
                if (findPositionByFeedId(AppUtils.sharedpreferences.getInt("lastViewedFeedId", 0)) >= 2) {
                    showNewPosts.setVisibility(View.VISIBLE);
                    showNewPosts.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showNewPosts.setVisibility(View.GONE);
                        }
                    }, 3000);

                }
            }
        }

        // Start background data loading with priority-based approach
        Log.d("FeedHome", "Starting priority-based loading - feed list will show immediately");
        
        // Initialize only critical data first (non-blocking for feed list)
        ApiOptimizationManager.getInstance(activity).initializeCriticalDataOnly()
            .thenRun(() -> {
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        Log.d("FeedHome", "Essential data loaded - feed list ready for display");
                    });
                }
            })
            .thenCompose(v -> {
                Log.d("FeedHome", "Starting background data loading");
                return ApiOptimizationManager.getInstance(activity).initializeBackgroundData();
            })
            .thenRun(() -> {
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        Log.d("FeedHome", "All initialization data loaded successfully");
                    });
                }
            })
            .exceptionally(throwable -> {
                Log.e("FeedHome", "Error loading initialization data", throwable);
                // Fall back to fetching the login response from the server
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        fetchLoginResponseFromServer();
                    });
                }
                // Returning null completes the chain normally after the fallback has been
                // scheduled.
                return null;
            });
    }

    private void setData() {
        FAB_TOP = 1;
        FAB_MIDDLE = 2;
        FAB_BOTTOM = 3;
        String shortcutString = AppUtils.sharedpreferences.getString("Shortcut", "");
        // Parsing an empty stored string yields null, which the next check handles.
        ArrayList<ShortcutModel> savedShortcutList = new Gson().fromJson(shortcutString, new TypeToken<List<ShortcutModel>>() {
        }.getType());

        if (savedShortcutList == null || savedShortcutList.size() == 0) {
            setUpShortcut();
        } else {
            // `setUpShortcut` runs in both branches, so `shortcutList` first holds a fresh list.
            // The saved list replaces it only when the sizes match; for example, 5 saved against 5
            // fresh keeps the saved order. Any size difference goes to
            // `updateShortcutListByPrivilege`.
            setUpShortcut();
            if (shortcutList.size() == savedShortcutList.size()) {
                shortcutList = savedShortcutList;
            } else {
                updateShortcutListByPrivilege(savedShortcutList);
            }
        }

        // The count decides which buttons show. At 0 the whole menu is hidden and stays hidden
        // while scrolling up. At 1 only the bottom button remains. At 2 the bottom and middle
        // remain. With more, all three are used. Middle and top are made visible only when the
        // menu is already open.
        int shortcutCount = setConstantsForFAB();
        isShortcutNeeded = true;
        if (shortcutCount == 0) {
            fabCreate.setVisibility(View.GONE);
            isShortcutNeeded = false;
        } else if (shortcutCount == 1) {
            fabTop.setVisibility(View.GONE);
            fabMiddle.setVisibility(View.GONE);
        } else if (shortcutCount == 2) {
            if (fabCreate.isOpened()) {
                fabMiddle.setVisibility(View.VISIBLE);
            }
            fabTop.setVisibility(View.GONE);

        } else {
            if (fabCreate.isOpened()) {
                fabTop.setVisibility(View.VISIBLE);
                fabMiddle.setVisibility(View.VISIBLE);
            }
        }
        // Each button gets its icon for the shortcut at its position, using the position values as
        // left by `setConstantsForFAB`.
        setSRCforfabs(FAB_BOTTOM, fabBottom);
        setSRCforfabs(FAB_MIDDLE, fabMiddle);
        setSRCforfabs(FAB_TOP, fabTop);

        saveShortcutListToPreference();


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Scrolling down hides the menu, and scrolling up brings it back, but only when
                // shortcuts exist.
                if (dy > 0) {//if dy is greater that means view is in scrolling and scrolling in downward direction.
                    if (fabCreate.isShown()) {//if fab button is visible then make it hidden.
                        fabCreate.setVisibility(View.GONE);
                    }
                } else if (dy < 0) {//if dy is less that means view is in scrolling and scrolling in upward direction.
                    if (!fabCreate.isShown()) {//if fab button is hidden then make it visible.
                        if (isShortcutNeeded) {
                            fabCreate.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Runs once scrolling stops and there are at least two feeds. A first fully
                // visible position of 0 or -1 (none fully visible) falls back to index 1.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && feedList != null && feedList.size() > 1) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (linearLayoutManager != null) {
                        try {
                            if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() <= 0) {
                                currentFeedId = Integer.parseInt(feedList.get(1).getFeedDetails().getId());
                            } else {
                                currentFeedId = Integer.parseInt(feedList.get(linearLayoutManager.findFirstCompletelyVisibleItemPosition()).getFeedDetails().getId());
                            }
                        } catch (Exception e) {
                            // Any failure, such as a non-numeric id, sets 0, and nothing is saved.
                            currentFeedId = 0;
                        }
                    }
                    // The preference is written only when the id differs from the stored one,
                    // which avoids a write on every idle stop.
                    if (currentFeedId != 0 && AppUtils.sharedpreferences.getInt("lastViewedFeedId", 0) != currentFeedId) {
                        editor.putInt("lastViewedFeedId", currentFeedId);
                        editor.apply();
                    }
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });


        // Posting delays the refresh until the layout is attached, so the spinner can be shown.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (AppUtils.isNetworkAvailable(activity)) {
                    swipeRefreshLayout.setRefreshing(true);
                    isRefreshing = true;
                    if (feedList != null && feedList.size() > 1) {
                        // After an account switch the flag is consumed once and a full fetch from
                        // 0 runs instead of using the cached anchor.
                        if (!AppUtils.isFromSwitchAccount) {
                            long lastFeedId = 0;
                            // The anchor is the feed at index 11 when more than 11 are cached,
                            // otherwise the last one. With 30 cached feeds index 11 is used; with
                            // 5, index 4 is used. An id of 0 or less falls back to a full fetch.
                            if (feedList.size() > NUMBER_OF_FEEDS_TO_REFRESH + 1) {
                                lastFeedId = getSafeFeedIdFromList(feedList, NUMBER_OF_FEEDS_TO_REFRESH + 1);
                            } else {
                                lastFeedId = getSafeFeedIdFromList(feedList, feedList.size() - 1);
                            }
                            if (lastFeedId > 0) {
                                new GetFeedListDataFromServer().execute(lastFeedId, (long) 0);
                            } else {
                                new GetFeedListDataFromServer().execute((long) 0, (long) 0);
                            }
                        } else {
                            AppUtils.isFromSwitchAccount = false;
                            new GetFeedListDataFromServer().execute((long) 0, (long) 0);
                        }
                    } else {
                        // With one or no cached feeds there is no usable anchor, so the fetch
                        // starts from 0.
                        new GetFeedListDataFromServer().execute((long) 0, (long) 0);
                    }
                } else {
                    // Offline, the error is shown and the spinner stops. `isRefreshing` is left
                    // unchanged here.
                    AppUtils.showInternetError(activity);
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });


    }



    /*
     * Shows the user's feed in a RecyclerView with pull-to-refresh, fetches pages from the server
     * through Retrofit, and caches them in the local database. initViews looks up widgets in both the
     * fragment layout and the host activity, and initAction then wires them to this fragment as the
     * shared click and refresh listener. A refresh picks an anchor feed id from the current list and
     * starts a request. The response callback either patches one feed in place or rebuilds feedList,
     * trims old cached entries, re-creates the adapter and saves the list. Once a response is applied,
     * feedList holds a null header at index 0, so feed lookups start at index 1.
     */

    /**
     * Binds listeners to the widgets found by initViews, so it must run after initViews or a
     * setOnClickListener call hits a null field. All clicks go to this fragment's onClick and
     * swipes go to onRefresh.
     */
    private void initAction() {
        CustomLinearLayoutManager manager = new CustomLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        fabBottom.setOnClickListener(this);
        fabMiddle.setOnClickListener(this);
        fabTop.setOnClickListener(this);
        tvFilter.setOnClickListener(this);
        showNewPosts.setOnClickListener(this);
        rlClickableAreaFeeds.setOnClickListener(this);
        rlClickableAreaMessages.setOnClickListener(this);
        rlClickablePendingFeed.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        relativeLayoutDismissUnapprovedFeed.setOnClickListener(this);
        relativeLayoutDismissUnapprovedMessage.setOnClickListener(this);
        cardNotificationMessage.setOnClickListener(this);
        imgShowNotificationsScreen.setOnClickListener(this);
        isRefreshing = false;
    }

    /**
     * Resets the per-screen upload state, then resolves widgets: those fetched through activity
     * come from the host layout and the rest from this fragment's view, so both must be set first.
     * The pending-feeds card always starts hidden.
     */
    private void initViews() {
        hasMediaUploadedSuccessfully = false;
        deviceId = "";
        currentFeedId = 0;

        recyclerView = (RecyclerView) view.findViewById(R.id.feed_recycler_view);
        fabCreate = (FloatingActionMenu)activity.findViewById(R.id.fabCreate);
        fabBottom = (FloatingActionButton) activity.findViewById(R.id.fabBottom);
        fabMiddle = (FloatingActionButton) activity.findViewById(R.id.fabMiddle);
        fabTop = (FloatingActionButton) activity.findViewById(R.id.fabTop);
        tvFilter = (TextView) activity.findViewById(R.id.tvFilter);
        mbtNotificationBatchCount = (MaterialBadgeTextView) activity.findViewById(R.id.mbtNotificationBatchCount);
        imgShowNotificationsScreen = (ImageView) activity.findViewById(R.id.imgShowNotificationsScreen);
        mbtMessageBatchCount = (MaterialBadgeTextView) view.findViewById(R.id.mbtMessageBatchCount);
        mbtPendingFeedCount = (MaterialBadgeTextView) view.findViewById(R.id.mbtPendingFeedCount);
        mbtFeedBatchCount = (MaterialBadgeTextView) view.findViewById(R.id.mbtFeedBatchCount);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        showNewPosts = (MaterialBadgeTextView) view.findViewById(R.id.showNewPosts);
        showNewPosts.bringToFront();
        linearLayoutUnapprovedLists = (LinearLayout) view.findViewById(R.id.linearLayoutUnapprovedLists);
        linearLayoutUnapprovedHeaderLists = (LinearLayout) view.findViewById(R.id.linearLayoutUnapprovedHeaderLists);
        relativeLayoutUnapprovedFeeds = (CardView) view.findViewById(R.id.relativeLayoutUnapprovedFeeds);
        relativeLayoutDismissUnapprovedFeed = (RelativeLayout) view.findViewById(R.id.relativeLayoutDismissUnapprovedFeed);
        relativeLayoutUnapprovedMessage = (CardView) view.findViewById(R.id.relativeLayoutUnapprovedMessage);
        relativeLayoutPendingFeeds = (CardView) view.findViewById(R.id.relativeLayoutPendingFeeds);
        cardNotificationMessage = (CardView) view.findViewById(R.id.cardNotificationMessage);
        relativeLayoutDismissUnapprovedMessage = (RelativeLayout) view.findViewById(R.id.relativeLayoutDismissUnapprovedMessage);
        rlClickableAreaFeeds = (RelativeLayout) view.findViewById(R.id.rlClickableAreaFeeds);
        rlClickableAreaMessages = (RelativeLayout) view.findViewById(R.id.rlClickableAreaMessages);
        rlClickablePendingFeed = (RelativeLayout) view.findViewById(R.id.rlClickablePendingFeed);
        imgUnapprovedFeed = (ImageView) view.findViewById(R.id.imgUnapprovedFeed);
        imgUnapprovedFeed.setImageResource(R.drawable.ic_unapproved_feed);
        imgUnapprovedMessage = (ImageView) view.findViewById(R.id.imgUnapprovedMessage);
        imgUnapprovedMessage.setImageResource(R.drawable.ic_unapproved_message);
        imgPendingFeed = (ImageView) view.findViewById(R.id.imgPendingFeed);
        imgPendingFeed.setImageResource(R.drawable.ic_unapproved_feed);
        imgCancelUnappFeed = (ImageView) view.findViewById(R.id.imgCancelUnappFeed);
        imgCancelUnappFeed.setImageResource(R.drawable.ic_cancel);
        imgCancelUnappMessage = (ImageView) view.findViewById(R.id.imgCancelUnappMessage);
        imgCancelUnappMessage.setImageResource(R.drawable.ic_cancel);
        tvNotificationSubject = (TextView) view.findViewById(R.id.tvNotificationSubject);
        tvNotificationSubjectDesc = (TextView) view.findViewById(R.id.tvNotificationSubjectDesc);
        relativeLayoutPendingFeeds.setVisibility(View.GONE);
    }

    /**
     * Returns the feed's id parsed as a long, or 0 when the entry, its details or its id is null
     * or blank, or when parsing fails. For example, "123" gives 123, while "12a" logs an error and
     * gives 0. Callers treat 0 as having no usable id.
     */
    private long getSafeFeedId(FeedListResponse.FeedArrayList feedArrayList) {
        try {
            if (feedArrayList != null && feedArrayList.getFeedDetails() != null) {
                String feedId = feedArrayList.getFeedDetails().getId();
                if (feedId != null && !feedId.trim().isEmpty()) {
                    return Long.parseLong(feedId);
                }
            }
        } catch (NumberFormatException e) {
            Log.e("FeedRefresh", "Invalid feed ID format", e);
        } catch (Exception e) {
            Log.e("FeedRefresh", "Error getting feed ID", e);
        }
        return 0;
    }

    /**
     * Bounds-checked wrapper: a null list or an index outside the list yields 0 instead of an
     * exception. Index 0 of a loaded feedList is the null header, which getSafeFeedId also maps to
     * 0.
     */
    private long getSafeFeedIdFromList(List<FeedListResponse.FeedArrayList> feedList, int index) {
        try {
            if (feedList != null && index >= 0 && index < feedList.size()) {
                return getSafeFeedId(feedList.get(index));
            }
        } catch (Exception e) {
            Log.e("FeedRefresh", "Error getting feed ID from list at index " + index, e);
        }
        return 0;
    }

    @Override
    public void onRefresh() {

        // Offline: stop the spinner at once and, if a filter is active, restore the full list, so
        // the pull still clears the filter.
        if (!AppUtils.isNetworkAvailable(getActivity())) {
            AppUtils.showInternetError(activity);
            swipeRefreshLayout.setRefreshing(false);
            if (isFiltered) {
                feedList.clear();
                feedList.addAll(filterFeedList);
                filterFeedList.clear();
                adapter.refreshAdapter(filterFeedByType("all", feedList));
                isFiltered = false;
                tvFilter.setText(App.getContext().getResources().getString(R.string.filter));
            }
            return;
        }
        isRefreshing = true;
        if (AppUtils.isNetworkAvailable(getActivity())) {

            // A pull while filtered only clears the filter locally; this branch makes no request.
            if (isFiltered) {
                swipeRefreshLayout.setRefreshing(false);
                feedList.clear();
                feedList.addAll(filterFeedList);
                filterFeedList.clear();
                adapter.refreshAdapter(filterFeedByType("all", feedList));
                isFiltered = false;
                tvFilter.setText(App.getContext().getResources().getString(R.string.filter));
            } else {
                // A size above 1 means at least one real feed follows the header. The anchor is
                // the feed at index 11 when the list has more than 11 entries, otherwise the last
                // entry. With 20 entries the id at index 11 is used; with 5 entries the id at
                // index 4.
                if (feedList.size() > 1) {
                    long feedId;
                    if (feedList.size() > NUMBER_OF_FEEDS_TO_REFRESH + 1) {
                        feedId = getSafeFeedIdFromList(feedList, NUMBER_OF_FEEDS_TO_REFRESH + 1);
                    } else {
                        feedId = getSafeFeedIdFromList(feedList, feedList.size() - 1);
                    }
                    // An unreadable anchor id falls back to 0 as the first argument, the same as
                    // an empty list.
                    if (feedId > 0) {
                        new GetFeedListDataFromServer().execute(feedId, 0L);
                    } else {
                        new GetFeedListDataFromServer().execute(0L, 0L);
                    }
                } else {
                    new GetFeedListDataFromServer().execute(0L, 0L);
                }
            }
        } else {
            AppUtils.showInternetError(activity);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Requests feeds for the user, school and academic year stored in shared preferences, passing
     * lastFeedId as a string and singleFeedId narrowed to int. A non-zero singleFeedId with
     * lastFeedId 0 refreshes that one feed in place; a zero singleFeedId replaces the whole list.
     * The call is asynchronous, so every list and view change happens in the callbacks.
     */
    public void getFeedListDataFromServer(long lastFeedId, long singleFeedId) {
        final long startTime = Calendar.getInstance().getTimeInMillis();
        // The answer is cached for the user and year it was asked for, even if another user has
        // signed in before it arrives.
        final String requestUserId = AppUtils.sharedpreferences.getString("userId", "");
        final String requestAcademicYearId = AppUtils.sharedpreferences.getString("academicYearId", "");
        Call<FeedListResponse> call = BackgroundRestClient.getInstance().getApiService()
                .fetchFeedList(
                        requestUserId,
                        AppUtils.sharedpreferences.getString("schoolId", ""),
                        requestAcademicYearId,
                        "0",
                        String.valueOf(lastFeedId),
                        "any",
                        (int) singleFeedId
                );
        call.enqueue(new Callback<FeedListResponse>() {
            @Override
            public void onResponse(Call<FeedListResponse> call, Response<FeedListResponse> response) {
                try {
                    // Elapsed time is reported in whole seconds because the difference is divided
                    // as longs: 3,450 ms becomes 3.
                    long endTime = Calendar.getInstance().getTimeInMillis();
                    if (getContext() != null) {
                        FirebaseEvent.firebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                        String message = "UserId: " + AppUtils.sharedpreferences.getString("userId", "") + "; Start time: " + startTime + "; End time: " + endTime + "; Difference: " + (endTime - startTime) / 1000;
                        FirebaseEvent.sendLogToFirebase(FirebaseEvent.firebaseAnalytics, activity, message, "FeedListAPI");
                    }

                    // The spinner is stopped on the main looper before the body is checked, so it
                    // also stops for unsuccessful or empty responses, which leave the list
                    // unchanged.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    });
                    // Guards the merges below when no list has been loaded yet.
                    if (feedList == null) {
                        feedList = new ArrayList<>();
                    }
                    if (response.isSuccessful() && response.body() != null && response.body().getResponseObject() != null && response.body().getResponseObject().getFeed_list() != null && response.body().getResponseObject().getFeed_list().size() > 0) {

                        // Single-feed mode: the first returned item supplies the new feed details
                        // and user details for the entry whose id matches singleFeedId.
                        if (singleFeedId != 0 && lastFeedId == 0) {

                            final int position = findPositionByFeedId((int) singleFeedId);
                            feedList.get(position).setFeedDetails(response.body().getResponseObject().getFeed_list().get(0).getFeedDetails());
                            feedList.get(position).setUserDetails(response.body().getResponseObject().getFeed_list().get(0).getUserDetails());
                            if (adapter != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.notifyItemChanged(position);
                                        recyclerView.scrollToPosition(findPositionByFeedId((int) singleFeedId));
                                    }
                                });
                            }
                            // The database update runs on its own thread, off the callback thread,
                            // and reads the response body again inside.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    AppUtils.databaseHandler.updateFeed(Long.parseLong(requestUserId), Long.parseLong(requestAcademicYearId), response.body().getResponseObject().getFeed_list().get(0), String.valueOf(singleFeedId));
                                }
                            }).start();

                        } else {
                            // Paging mode with an existing list: strip the header, delete up to
                            // ten leading entries from the cache and drop them, then append what
                            // is left after the new page. With the header plus 20 feeds, the ten
                            // from old indexes 11 to 20 survive, starting with the entry onRefresh
                            // reads at index 11. With the header plus 5 feeds, only the last feed
                            // survives.
                            if (feedList.size() > 0 && lastFeedId != 0) {
                                if(feedList.get(0) == null) {
                                    feedList.remove(0);
                                }
                                // Drop up to ten of the oldest cached feeds before merging the new page
                                for(int i=0; i<10;i++) {
                                    // Removal stops once one entry is left, so a short list always
                                    // keeps its final feed.
                                    if(feedList.size()>1) {
                                        long feedId = getSafeFeedIdFromList(feedList, 0);
                                        if (feedId > 0) {
                                            AppUtils.databaseHandler.deleteFeed(feedId);
                                        }
                                        feedList.remove(0);
                                    }
                                }
                                // The new page comes first, followed by the surviving older
                                // entries.
                                response.body().getResponseObject().getFeed_list().addAll(feedList);
                            }
                        }
                        // Only full-list loads rebuild the adapter; a single-feed update has
                        // already notified its one item.
                        if (singleFeedId == 0) {

                            // A full reload clears any active filter and its saved copy, because
                            // the old subset no longer matches the new list.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (isFiltered) {
                                        isFiltered = false;
                                        tvFilter.setText(App.getContext().getResources().getString(R.string.filter));
                                        filterFeedList.clear();
                                    }
                                }
                            });

                            // feedList now refers to the response's own list, so the header insert
                            // and the later cache write both act on it.
                            feedList = response.body().getResponseObject().getFeed_list();
                            // Position 0 is reserved for the list header
                            feedList.add(0, null);

                            // A new adapter is built instead of notifying the old one, because
                            // feedList now points to a different list object.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    setupFeedsListview();
                                }
                            });

                            // Position 2 or more means at least one feed now sits above the last
                            // viewed one, since position 1 is the first feed after the header. In
                            // that case a paged refresh shows the badge instead of scrolling.
                            // Otherwise the list scrolls to the last viewed feed, or to the top
                            // when that feed is not found and 0 comes back.
                            if (lastFeedId != 0 && findPositionByFeedId(AppUtils.sharedpreferences.getInt("lastViewedFeedId", 0)) >= 2) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showNewPosts.setVisibility(View.VISIBLE);
                                    }
                                });
                                // A sleeping worker hides the badge after 2.5 seconds and posts
                                // the hide back to the main looper, because views may only be
                                // changed there.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Thread.sleep(2500);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                showNewPosts.setVisibility(View.GONE);
                                            }
                                        });
                                    }
                                }).start();
                            } else {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        recyclerView.scrollToPosition(findPositionByFeedId(AppUtils.sharedpreferences.getInt("lastViewedFeedId", 0)));
                                    }
                                });
                            }

                            // Stores the whole list, header included, under the numeric user and
                            // academic year ids. A non-numeric stored id makes parseLong throw
                            // into the catch below.
                            AppUtils.databaseHandler.addFeed(Long.parseLong(requestUserId), Long.parseLong(requestAcademicYearId), feedList);

                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<FeedListResponse> call, Throwable t) {
                // On failure only the spinner is stopped and the current list stays as it is. The
                // check skips this when the fragment has no host activity.
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    });
                }
            }
        });
    }

    /**
     * Replaces the adapter with one over the current feedList, passing this fragment for each
     * listener argument. It then clears isRefreshing and resets the shared
     * AppUtils.feedPositionOnwindow to 0.
     */
    private void setupFeedsListview() {
        try {
            adapter = new FeedAdapter(feedList, getContext(), activity, this, this, this);
            recyclerView.setAdapter(adapter);
            isRefreshing = false;
            AppUtils.feedPositionOnwindow = 0;

        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.sendExceptionToServer(e, "IndexoutofBound");
        }
    }

    /**
     * Searches linearly from index 1, skipping the null header, for the first feed whose id parses
     * to feedId. Returns 0 when the list is null or no feed matches; for [header, "7", "9"] and
     * feedId 9 it returns 2. A non-numeric id throws NumberFormatException to the caller.
     */
    private int findPositionByFeedId(int feedId) {
        if (feedList != null) {
            for (int i = 1; i < feedList.size(); i++) {
                if (feedList.get(i).getFeedDetails() != null && AppUtils.stringNotEmpty(feedList.get(i).getFeedDetails().getId())) {
                    int id = Integer.parseInt(feedList.get(i).getFeedDetails().getId());
                    if (feedId == id) {
                        return i;
                    }
                }
            }
        }
        return 0;
    }


    /*
     * Drives the home feed screen: it routes clicks on banners, floating buttons and the filter label
     * to other screens, logs the user out, and filters the feed list in place. Screens started for a
     * result report back through onActivityResult, which either refreshes one feed by id or applies
     * the chosen filter. Filter options are reduced on a background thread, and the matching is then
     * run on the UI thread. While a filter is active, filterFeedList keeps the full list so that a
     * reset can restore it. Position 0 of feedList holds a null placeholder, which every rebuild
     * keeps.
     */

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the tapped view; ids not listed here are ignored.
        switch (view.getId()) {
            case R.id.relativeLayoutDismissPendingFeed:
                relativeLayoutPendingFeeds.setVisibility(View.GONE);
                cardNotificationMessage.setVisibility(View.GONE);
                break;
            case R.id.relativeLayoutDismissUnapprovedFeed:
                relativeLayoutUnapprovedFeeds.setVisibility(View.GONE);
                cardNotificationMessage.setVisibility(View.GONE);
                break;
            case R.id.relativeLayoutDismissUnapprovedMessage:
                relativeLayoutUnapprovedMessage.setVisibility(View.GONE);
                cardNotificationMessage.setVisibility(View.GONE);
                break;
            case R.id.imgShowNotificationsScreen:
                // This local editor hides the field of the same name, so the write goes straight
                // to AppUtils.sharedpreferences.
                SharedPreferences.Editor editor = AppUtils.sharedpreferences.edit();
                // Storing the current total as the seen count lets the badge compare against it
                // later and stay hidden until new notifications arrive.
                editor.putInt("notificationBatchCount", totalNotificationCount);
                editor.apply();
                mbtNotificationBatchCount.setVisibility(View.GONE);
                startActivity(new Intent(requireContext(), NotificationsScreen.class));
                break;

            case R.id.tvFilter:

                // Reset path: the backup is copied back into feedList before it is cleared,
                // because clearing it first would leave nothing to restore.
                if(isFiltered){
                    tvFilter.setText( App.getContext().getResources().getString(R.string.filter));
                    feedList.clear();
                    feedList.addAll(filterFeedList);
                    filterFeedList.clear();
                    adapter.refreshAdapter(filterFeedByType("all", feedList));
                    isFiltered = false;

                }else if(feedList!=null && feedList.size()>1) {
                    Intent intent = new Intent(activity, FeedFilterActivity.class);
                    // Request code 1010 matches the case in onActivityResult that calls
                    // handleFilterResult.
                    startActivityForResult(intent, REQUEST_FILTER_FEED);
                }
                else {
                    Toast.makeText(activity, "There are no feeds to filter!", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.fabTop:
                // Each floating button passes its own action code to setIntent, which maps codes 1
                // to 9 to screens and ignores any other value.
                setIntent(FAB_TOP);
                break;
            case R.id.fabMiddle:
                setIntent(FAB_MIDDLE);
                break;
            case R.id.fabBottom:
                setIntent(FAB_BOTTOM);
                break;
            case R.id.rlClickablePendingFeed:
                startActivity(new Intent(activity, PendingFeedsActivity.class));
                break;
            case R.id.rlClickableAreaFeeds:
                startActivity(new Intent(activity, UnapprovedFeedList.class));
                relativeLayoutUnapprovedFeeds.setVisibility(View.GONE);
                cardNotificationMessage.setVisibility(View.GONE);
                break;
            case R.id.rlClickableAreaMessages:
                startActivity(new Intent(activity, UnapprovedMessageListing.class));
                relativeLayoutUnapprovedMessage.setVisibility(View.GONE);
                cardNotificationMessage.setVisibility(View.GONE);
                break;
            case R.id.cardNotificationMessage:
                startActivity(new Intent(activity, NotificationsScreen.class));
                cardNotificationMessage.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * Starts the screen for an action code; codes outside 1 to 9 match no case, so nothing
     * happens.
     */
    private void setIntent(int type) {
        Intent intent;
        switch (type) {
            case CREATE_DIARY:
                //createDiary
                startActivity(new Intent(activity, CreateDiaryActivity.class));
                break;
            case DIARY_ENTRY:
                // Only user type 3, or a user for whom canCreateDiaryEntry() is true, may post;
                // everyone else gets a no-privilege toast and returns before the intent is built.
                if (SP.USER_TYPE_ID() == 3 || canCreateDiaryEntry()) {

                } else {
                    Toast.makeText(activity, App.getContext().getResources().getString(R.string.no_privilege), Toast.LENGTH_SHORT).show();
                    return;
                }
                intent = new Intent(activity, ActivityFeedPosting.class);
                // Tells the posting screen that it was opened from the feed.
                intent.putExtra("fromFeeds", true);
                activity.startActivity(intent);
                break;
            case VIEW_NOTIFICATION:
                startActivity(new Intent(activity, NotificationsScreen.class));
                break;
            case UPCOMING_BIRTHDAYS:
                startActivity(new Intent(activity, DisplayBirthdaysActivity.class));
                break;
            case MARKSHEET:
                startActivity(new Intent(activity, MarksSheetListingActivity.class));
                break;
            case FEES:
                startActivity(new Intent(activity, TabHostActivity.class));
                break;
            case ATTENDANCE:
                // Normal attendance takes priority over advanced when both flags are set; user
                // types "3" and "4" get the attendance-taking tabs, all others get the report
                // view.
                if (AppUtils.sharedpreferences.getBoolean("hasNormalAttendance", false)) {
                    if (AppUtils.sharedpreferences.getString("userTypeId", "0").equalsIgnoreCase("3") ||
                            AppUtils.sharedpreferences.getString("userTypeId", "0").equalsIgnoreCase("4")) {
                        startActivity(new Intent(activity, AttendanceTabLayout.class));
                    } else {
                        startActivity(new Intent(activity, ParentAttendanceReport.class));
                    }
                } else if (AppUtils.sharedpreferences.getBoolean("hasAdvancedAttendance", false)) {
                    if (AppUtils.sharedpreferences.getString("userTypeId", "0").equalsIgnoreCase("3") ||
                            AppUtils.sharedpreferences.getString("userTypeId", "0").equalsIgnoreCase("4")) {
                        startActivity(new Intent(activity, AdvanceAttendanceTabLayout.class));
                    } else {
                        startActivity(new Intent(activity, ParentAdvanceAttendanceReport.class));
                    }
                } else {
                    Toast.makeText(activity, App.getContext().getResources().getString(R.string.no_privilege), Toast.LENGTH_SHORT).show();
                }
                break;
            case VIEW_DIARY:
                //show diaries
                startActivity(new Intent(activity, ViewDiariesActivity.class));
                break;
            case TRACK_BUS:
                //BusTrack
                startActivity(new Intent(activity, BusTrackActivity.class));
                break;
            case LOGOUT:
                logoutCurrentUser();
                break;
        }
    }

    /**
     * Sends the stored device id, user id and user type to the logout endpoint; missing
     * preferences are sent as empty strings.
     */
    private void logoutCurrentUser() {
        LogoutRequest logoutRequest = new LogoutRequest(AppUtils.sharedpreferences.getString("deviceId", ""),
                AppUtils.sharedpreferences.getString("userId", ""),
                AppUtils.sharedpreferences.getString("userTypeId", ""));
        Call<RegisterUserDeviceResponse> registerUserDeviceResponseCall = PeltavioRestClient.getInstance().getApiService().logoutUser(logoutRequest);
        registerUserDeviceResponseCall.enqueue(new Callback<RegisterUserDeviceResponse>() {
            @Override
            public void onResponse(Call<RegisterUserDeviceResponse> call, Response<RegisterUserDeviceResponse> response) {
                if (response.isSuccessful()) {
                    // Local data is cleared only when the server reports ok; an unsuccessful HTTP
                    // status or a not-ok body shows a toast and leaves everything in place.
                    if (response.body().isOk()) {
                        List<Account> accountList = AppUtils.databaseHandler.getAllAccountList();
                        // Cached lookups are keyed per account by user id, so the keys of every
                        // stored account are removed, not just those of the current user.
                        for (Account account : accountList) {
                            editor.remove("fetchGroupMembers_" + account.getUserId());
                            editor.remove("fetchUserClassSectionMapping_" + account.getUserId());
                            editor.remove("fetchUserClassSectionSubjectMapping_" + account.getUserId());
                            editor.remove("fetchClassSectionSubjectMapping_" + account.getUserId());
                            editor.remove("fetchSubjectList_" + account.getUserId());
                            editor.remove("fetchParentChildMapping_" + account.getUserId());
                            editor.remove("fetchUsersListBySearch_" + account.getUserId());
                            editor.remove("GetUserClassSection_" + account.getUserId());
                            // The periods cache is not per account and is blanked once on each
                            // pass through the loop.
                            editor.putString("fetchPeriods", "");
                        }
                        editor.apply();

                        // Tables are truncated on a separate thread so the database work stays off
                        // the UI thread; the login screen is started without waiting for it to
                        // finish.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                AppUtils.databaseHandler.truncateTables("search_users", "groups", "classes",
                                        "sections", "class_sections", "subjects",
                                        "class_section_subject", "user_class_section_subject", "user_class_section",
                                        "periods", "parent_child_details", "groups", "group_members",
                                        "feeds", "users", "account");
                            }
                        }).start();


                        Toast.makeText(activity, App.getContext().getResources().getString(R.string.logout_successful), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(activity, LoginActivity.class);
                        activity.startActivity(intent);

                        // Finishing the host activity keeps the user from navigating back into the
                        // logged-out feed.
                        activity.finish();
                    } else {
                        Toast.makeText(activity, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<RegisterUserDeviceResponse> call, Throwable t) {
                // A network or conversion failure keeps the user logged in and only shows an error
                // toast.
                Toast.makeText(activity, App.getContext().getResources().getString(R.string.error_logging_out), Toast.LENGTH_SHORT).show();

            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored; only RESULT_OK is dispatched by request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case EDIT_HOMEWORK_REQUEST:
                    handleHomeworkEditResult(data);
                    break;

                case REQUEST_FILTER_FEED:
                    handleFilterResult(data);
                    break;
                // These four request codes all return the id of a single changed feed and share
                // one refresh path.
                case 15:
                case 33:
                case 150:
                case 500:
                    handleFeedRefreshResult(data);
                    break;

                default:
                    Log.d("FeedHome", "Unhandled request code: " + requestCode);
                    break;
            }
        }
    }

    /**
     * Handle filter activity result
     */
    private void handleFilterResult(Intent data) {
        // A null intent carries no filter, so the current list is left unchanged.
        if (data == null) {
            return;
        }
        
        try {
            // The flag and the Reset label are set before the background work finishes, so a tap
            // on the label even while filtering is in progress takes the reset path.
            isFiltered = true;
            tvFilter.setText(App.getContext().getResources().getString(R.string.reset));

            // Process filter data in a background thread
            new Thread(() -> {
                try {
                    // The map holds filter groups keyed "Type", "Diary", "Teacher", "Tag" and
                    // "Date"; any group may be missing.
                    HashMap<String, List<Option>> filterMap = (HashMap<String, List<Option>>)
                            data.getSerializableExtra("FILTER_MAP");
                    
                    if (filterMap != null) {
                        FilterData filterData = processFilterData(filterMap);
                        
                        // Update UI on main thread
                        if (activity != null) {
                            // filterFeeds changes feedList and notifies the adapter, so it has to
                            // run on the UI thread.
                            activity.runOnUiThread(() -> {
                                applyFilterToFeeds(filterData);
                            });
                        }
                    }
                } catch (Exception e) {
                    Log.e("FeedHome", "Error processing filter data", e);
                    if (activity != null) {
                        activity.runOnUiThread(() -> {
                            Toast.makeText(activity, "Error applying filter", Toast.LENGTH_SHORT).show();
                        });
                    }
                }
            }).start();

        } catch (Exception e) {
            Log.e("FeedHome", "Error handling filter result", e);
        }
    }

    /**
     * Handle feed refresh result
     */
    private void handleFeedRefreshResult(Intent data) {
        if (data == null) {
            return;
        }
        
        // Without a network connection the refresh is abandoned and the internet error is shown.
        if (!AppUtils.isNetworkAvailable(activity)) {
            AppUtils.showInternetError(activity);
            return;
        }

        try {
            // The id comes back as a string; an empty or missing value skips the refresh, and a
            // non-numeric one is caught and logged.
            String feedId = data.getStringExtra("singleFeedId");
            if (feedId != null && !feedId.isEmpty()) {
                refreshSingleFeed(Long.parseLong(feedId));
            }
        } catch (NumberFormatException e) {
            Log.e("FeedHome", "Invalid feed ID in refresh result", e);
        }
    }

    /**
     * Handle homework edit result
     */
    private void handleHomeworkEditResult(Intent data) {
        if (data == null) {
            return;
        }
        
        try {
            // A missing extra defaults to 0, and only positive ids trigger a refresh.
            long feedId = data.getLongExtra("feedId", 0);
            if (feedId > 0) {
                refreshSingleFeed(feedId);
            }
        } catch (Exception e) {
            Log.e("FeedHome", "Error handling homework edit result", e);
        }
    }


    /**
     * Process filter data in background thread
     */
    private FilterData processFilterData(HashMap<String, List<Option>> filterMap) {
        // Reduces the option groups to lower-case name lists; this changes the caller's lists in
        // place by dropping unselected options.
        FilterData filterData = new FilterData();
        
        List<Option> feedTypeFilterList = filterMap.get("Type");
        List<Option> diaryFilterList = filterMap.get("Diary");
        List<Option> teacherFilterList = filterMap.get("Teacher");
        List<Option> tagFilterList = filterMap.get("Tag");
        List<Option> dateFilterList = filterMap.get("Date");

        // Check if favorites filter is selected
        filterData.isFilteredByFav = feedTypeFilterList != null && feedTypeFilterList.size() > 0 &&
                feedTypeFilterList.get(feedTypeFilterList.size() - 1).isSelected();

        // Remove unselected options
        removeUnSelectedOptimized(feedTypeFilterList);
        removeUnSelectedOptimized(diaryFilterList);
        removeUnSelectedOptimized(teacherFilterList);
        removeUnSelectedOptimized(tagFilterList);

        // Convert to string lists
        filterData.feedTypeList = convertOptionsToStringList(feedTypeFilterList, "assessment", "assignment");
        filterData.diaryNameList = convertOptionsToStringList(diaryFilterList, null, null);
        filterData.teacherNameList = convertOptionsToStringList(teacherFilterList, null, null);
        filterData.tagNameList = convertOptionsToStringList(tagFilterList, null, null);

        // Process date range
        if (dateFilterList != null && dateFilterList.size() > 1) {
            filterData.fromDate = dateFilterList.get(0).getName();
            filterData.toDate = dateFilterList.get(1).getName();
        }

        return filterData;
    }

    /**
     * Apply filter data to feeds
     */
    private void applyFilterToFeeds(FilterData filterData) {
        try {
            // Apply filter
            filterFeeds(filterData.feedTypeList, filterData.diaryNameList, 
                       filterData.teacherNameList, filterData.fromDate, 
                       filterData.toDate, filterData.isFilteredByFav, 
                       filterData.tagNameList);
        } catch (Exception e) {
            Log.e("FeedHome", "Error applying filter to feeds", e);
        }
    }

    /**
     * Refresh single feed in background
     */
    private void refreshSingleFeed(long feedId) {
        // Runs the server fetch off the UI thread; 0 is passed as the first argument together with
        // the feed id.
        try {
            new Thread(() -> {
                try {
                    getFeedListDataFromServer(0, feedId);
                } catch (Exception e) {
                    Log.e("FeedHome", "Error refreshing single feed", e);
                    if (activity != null) {
                        activity.runOnUiThread(() -> {
                            Toast.makeText(activity, "Error refreshing feed", Toast.LENGTH_SHORT).show();
                        });
                    }
                }
            }).start();
        } catch (Exception e) {
            Log.e("FeedHome", "Error starting feed refresh", e);
        }
    }

    /**
     * Convert options to lower-case names, replacing the search name with the replacement
     */
    private List<String> convertOptionsToStringList(List<Option> options, String search, String replacement) {
        // A missing or empty group becomes an empty list, which filterFeeds treats as no
        // restriction on that field.
        if (options == null || options.isEmpty()) {
            return new ArrayList<>();
        }
        
        List<String> result = new ArrayList<>(options.size());
        for (Option option : options) {
            String name = option.getName().toLowerCase();
            // Example: options Notice and Assessment with search assessment and replacement
            // assignment give notice and assignment.
            if (search != null && replacement != null && search.equals(name)) {
                result.add(replacement);
            } else {
                result.add(name);
            }
        }
        return result;
    }

    /**
     * Removal of unselected options using iterator
     */
    private void removeUnSelectedOptimized(List<Option> options) {
        if (options == null || options.isEmpty()) {
            return;
        }
        
        // Removing through the iterator avoids the index shifting and
        // ConcurrentModificationException that removing inside a for-each loop would cause.
        Iterator<Option> iterator = options.iterator();
        while (iterator.hasNext()) {
            Option option = iterator.next();
            if (!option.isSelected()) {
                iterator.remove();
            }
        }
    }

    /**
     * Remove unselected options from the list
     */
    private void removeUnSelected(List<Option> list) {
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isSelected()) {
                list.remove(i);
                // Stepping the index back after a removal makes the element that moved into this
                // position get checked too.
                i--;
            }
        }
    }

    /**
     * Data class to hold filter information
     */
    private static class FilterData {
        List<String> feedTypeList = new ArrayList<>();
        List<String> diaryNameList = new ArrayList<>();
        List<String> teacherNameList = new ArrayList<>();
        List<String> tagNameList = new ArrayList<>();
        String fromDate = "";
        String toDate = "";
        boolean isFilteredByFav = false;
    }

    /**
     * Apply filter to feeds based on criteria
     */
    private void filterFeeds(List<String> feedTypeList,
                           List<String> diaryNameList,
                           List<String> teacherNameList,
                           String fromDate,
                           String toDate,
                           boolean isFilteredByFav,
                           List<String> tagNameList) {

        // Initialize filtered list if needed
        if (filterFeedList == null || filterFeedList.size() == 0) {
            // The backup is taken only when none exists, so a second filter still runs over the
            // full list and not over the result of the first.
            filterFeedList = new ArrayList<>();
            filterFeedList.addAll(feedList);
        }

        // Clear main list and apply filters
        feedList.clear();

        // Starts at 1 to skip the null placeholder that was copied into the backup from index 0.
        for (int i = 1; i < filterFeedList.size(); i++) {
            FeedListResponse.FeedArrayList feedData = filterFeedList.get(i);

            // Validate feed data
            if (feedData == null || feedData.getFeedDetails() == null || feedData.getUserDetails() == null) {
                // Entries without feed or user details can match no criterion and are dropped from
                // the filtered list.
                continue;
            }

            // Apply filters
            boolean isFavorite = feedData.getFeedDetails().is_fav();

            boolean matchesDiary = false;
            if (diaryNameList.size() > 0) {
                // A feed matches the diary criterion if any one of its diaries is selected,
                // compared in lower case.
                for (FeedListResponse.DiaryList diary : feedData.getFeedDetails().getDiary_list()) {
                    if (diaryNameList.contains(diary.getDiary_name().toLowerCase())) {
                        matchesDiary = true;
                        break;
                    }
                }
            }

            boolean matchesTag = false;
            // An exception while reading tags is printed and leaves matchesTag false, so with a
            // tag filter set that feed is excluded.
            try {
                if (tagNameList.size() > 0) {
                    for (FeedListResponse.TagList tag : feedData.getFeedDetails().getTag_list()) {
                        if (tagNameList.contains(tag.getTag_name().toLowerCase())) {
                            matchesTag = true;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            boolean matchesFeedType = feedTypeList.contains(feedData.getFeedDetails().getFeed_type().toLowerCase());
            // The poster's name is trimmed and lower-cased before lookup; the selected names are
            // only lower-cased.
            boolean matchesTeacher = teacherNameList.contains(feedData.getUserDetails().getName().trim().toLowerCase());

            // The range is widened by a day on each side so both end dates are included
            boolean matchesDateRange = false;
            // Example: with from day D and to day D+2, the bounds become midnight of D-1 and D+3,
            // so a feed created at any time on D through D+2 passes because its date is parsed at
            // midnight.
            if (AppUtils.stringNotEmpty(fromDate) && AppUtils.stringNotEmpty(toDate)) {
                Date feedDate;
                if (feedData.getFeedDetails().getCreatedTime() != null) {
                    // Only the date part before the first space is kept, so the time of day never
                    // affects the match.
                    String dateOnly = feedData.getFeedDetails().getCreatedTime().split(" ")[0];
                    feedDate = getDateFromString(dateOnly, "yyyy-MM-dd");
                } else {
                    // A feed without a created time is compared using a fixed fallback date.
                    feedDate = getDateFromString("2020-04-01", "yyyy-MM-dd");
                }

                Date from = getDateFromString(fromDate, "dd/MM/yyyy");
                Date to = getDateFromString(toDate, "dd/MM/yyyy");

                Date minDate = new DateTime(from).minusDays(1).toDate();
                Date maxDate = new DateTime(to).plusDays(1).toDate();

                // Both comparisons are strict, so a feed dated exactly on a widened bound, D-1 or
                // D+3, fails.
                matchesDateRange = feedDate.after(minDate) && feedDate.before(maxDate);
            }

            // Determine if feed should be included
            boolean shouldInclude = false;
            
            // Non-favourite feeds must pass every criterion that is set, including type; an empty
            // list or a missing date disables that criterion.
            if (!isFavorite && (feedTypeList.size() == 0 || matchesFeedType)
                    && (diaryNameList.size() == 0 || matchesDiary)
                    && (teacherNameList.size() == 0 || matchesTeacher)
                    && (tagNameList.size() == 0 || matchesTag)
                    && (!AppUtils.stringNotEmpty(fromDate) || !AppUtils.stringNotEmpty(toDate) || matchesDateRange)) {
                shouldInclude = true;
            } else if (isFilteredByFav && isFavorite && (diaryNameList.size() == 0 || matchesDiary)
                    && (teacherNameList.size() == 0 || matchesTeacher)
                    && (tagNameList.size() == 0 || matchesTag)
                    && (!AppUtils.stringNotEmpty(fromDate) || !AppUtils.stringNotEmpty(toDate) || matchesDateRange)) {
                shouldInclude = true;
            }

            if (shouldInclude) {
                feedList.add(feedData);
            }
        }

        // Keep a null entry at the beginning of the list
        feedList.add(0, null);

        // Update adapter
        adapter.notifyDataSetChanged();

    }

    /**
     * Convert string to Date object
     */
    private Date getDateFromString(String string, String format) {
        // Starts from the current time, so an unparseable string yields now rather than null.
        Date date = new Date();
        try {
            // An English locale keeps parsing of the fixed numeric patterns independent of the
            // device language.
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
            date = sdf.parse(string);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }



    /*
     * Manages the feed home screen: it keeps the feed list and the new-posts badge, reacts to login
     * results, toggles favourites, and turns filter selections into label strings. It also runs a
     * chain of background fetches in a fixed order. Each fetch sends the hash string saved from its
     * last successful fetch. If the reply is ok and its list is non-empty, it writes the rows to the
     * local database and saves the new hash. Success or failure, it then starts the next fetch.
     * Preference values and the shared editor are read and written across the whole chain, and the
     * stored ids must be numeric strings, since each step parses them with Integer.parseInt.
     */

    /**
     * Builds display strings for every combination of the chosen filters, joining names with
     * single spaces. Example: classes [A,B], sections [X], no subjects gives "A X" and "B X" and
     * sets the flag. With all three lists filled, the result has classes times sections times
     * subjects entries, ordered class first, then section, then subject.
     */
    private ArrayList<String> makeClassSectionSubject(List<Option> classOptions, List<Option> sectionOptions, List<Option> subjectOptions) {

        // Reset on every call, so the flag always describes only the latest selection.
        onlyClassSelected = false;
        ArrayList<String> classSectionSubjectList = new ArrayList<>();
        if (classOptions.size() > 0) {
            if (sectionOptions.size() > 0) {
                if (subjectOptions.size() > 0) {
                    onlyClassSelected = true;
                    for (Option classOption : classOptions) {
                        for (Option sectionOption : sectionOptions) {
                            for (Option subjectOption : subjectOptions) {
                                classSectionSubjectList.add(classOption.getName() + " " + sectionOption.getName() + " " + subjectOption.getName());
                            }
                        }
                    }
                } else {
                    for (Option classOption : classOptions) {
                        for (Option sectionOption : sectionOptions) {
                            // The flag is set inside the loop, but because both lists are
                            // non-empty here the loop always runs, so the flag always ends up
                            // true.
                            onlyClassSelected = true;
                            classSectionSubjectList.add(classOption.getName() + " " + sectionOption.getName());
                        }
                    }
                }
            } else {
                // Class-only selection: each entry is the class name followed by a trailing space,
                // e.g. class A gives "A ".
                onlyClassSelected = true;
                for (Option classOption : classOptions) {
                    classSectionSubjectList.add(classOption.getName() + " ");
                }
            }
        } else if (sectionOptions.size() > 0) {
            for (Option sectionOption : sectionOptions) {
                for (Option subjectOption : subjectOptions) {
                    classSectionSubjectList.add(sectionOption.getName() + " " + subjectOption.getName());
                }
            }
        } else {
            for (Option subjectOption : subjectOptions) {
                classSectionSubjectList.add(subjectOption.getName());
            }
        }
        return classSectionSubjectList;
    }

    /**
     * Smoothly scrolls the feed to its first item and hides the new-posts badge; each view is
     * null-checked so the call does nothing for views that are not there yet.
     */
    public void scrollToTopFeed() {
        if (recyclerView != null) {

            recyclerView.smoothScrollToPosition(0);
        }
        if (showNewPosts != null) {
            showNewPosts.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors the adapter's all-selected state onto the select-all control; it uses setSelected
     * rather than a checked state, so the drawable state shows the change.
     */
    @Override
    public void treatSelectAllButton(boolean selectAll) {
        cbSelectAll.setSelected(selectAll);
    }

    /**
     * On an ok response it saves the returned hash under the "login" key, then passes the
     * response, editor and activity to the shared login handler. On a not-ok response it shows an
     * alert only when the server message equals the invalid-credentials string; any other message
     * is ignored.
     */
    @Override
    public void onLoginSuccess(LoginResponse loginResponse) {
        if (loginResponse.isOk()) {
            editor.putString("login", loginResponse.getHashString());
            editor.apply();
            AppUtils.handleCommonLoginResponse(loginResponse, editor, "", activity, "", false);
        } else {
            if (loginResponse.getMessage().equals(App.getContext().getResources().getString(R.string.credentials_invalid))) {
                // The dialog is posted to the main looper because dialogs must be built and shown
                // on the UI thread, whatever thread delivered this callback.
                Handler handler = new Handler(App.getContext().getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder ad = new AlertDialog.Builder(activity);
                        ad.setTitle(App.getContext().getResources().getString(R.string.alert))
                                .setMessage(App.getContext().getResources().getString(R.string.account_deactivated_login_again_error))
                                .setPositiveButton(App.getContext().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    // The OK listener is empty; the dialog closes on the button
                                    // press. Since the dialog cannot be cancelled, OK is the only
                                    // way to dismiss it.
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                })
                                .setIcon(R.drawable.ic_app_launcher)
                                .setCancelable(false);
                        // Checked at run time rather than at post time, because the activity may
                        // have gone away or started finishing between posting and running.
                        if (activity != null && !activity.isFinishing()) {
                            ad.show();
                        }
                    }
                });
            }
        }
    }

    /**
     * Same deactivated-account alert as the failure branch of onLoginSuccess, triggered only when
     * the failure message equals the invalid-credentials string.
     */
    @Override
    public void onLoginFailure(String message) {
        if (message.equals(App.getContext().getResources().getString(R.string.credentials_invalid))) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder ad = new AlertDialog.Builder(activity);
                    ad.setTitle(App.getContext().getResources().getString(R.string.alert))
                            .setMessage(App.getContext().getResources().getString(R.string.account_deactivated_login_again_error))
                            .setPositiveButton(App.getContext().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            })
                            .setIcon(R.drawable.ic_app_launcher)
                            .setCancelable(false);
                    if (activity != null && !activity.isFinishing()) {
                        ad.show();
                    }

                }
            });

        }
    }

    /**
     * Toggles a feed's favourite flag. Users with type id 3 skip the privilege check. Any other
     * user needs canMakeFavourite to pass, and otherwise gets a no-privilege toast and the method
     * returns before any request is made.
     */
    @Override
    public void onFeedFavouriteClicked(FeedListResponse.FeedArrayList feed) {
        if (SP.USER_TYPE_ID() == 3) {
        } else {
            if (canMakeFavourite()) {

            } else {
                Toast.makeText(activity, App.getContext().getResources().getString(R.string.no_privilege), Toast.LENGTH_SHORT).show();
                return;
            }

        }

        // The request sends the opposite of the current state: a feed that is already a favourite
        // sends "no", otherwise "yes". The call runs on a new thread so it stays off the UI
        // thread.
        if (feed.getFeedDetails().getIs_fav()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    makeFeedFavourite(feed.getFeedDetails().getId(), "no", feed);
                }
            }).start();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    makeFeedFavourite(feed.getFeedDetails().getId(), "yes", feed);
                }
            }).start();


        }
    }


    /**
     * First link of the sync chain. It fetches the user list for search and, when the list is
     * non-empty, stores it in the database against the current user id and saves the returned hash
     * under a per-user key. Both the response and failure paths then call
     * handleFetchStudentParentIdsRequest, so one failed step does not stop the chain.
     */
    public void handleSearchUserRequest(int userId, int userTypeId, int schoolId, String hashString) {
        retrofit2.Call<SearchUserResponse> call = BackgroundRestClient.getInstance().getApiService().fetchUsersListBySearch(userId, userTypeId, schoolId, hashString);
        call.enqueue(new Callback<SearchUserResponse>() {
            @Override
            public void onResponse(retrofit2.Call<SearchUserResponse> call, Response<SearchUserResponse> response) {
                if (response.isSuccessful()) {
                    SearchUserResponse allUserResponse = response.body();
                    // The body is used without a null check, so a successful HTTP status is taken
                    // to mean a body is present.
                    if (allUserResponse.getOk()) {
                        List<SearchUser> searchUserList = allUserResponse.getSearchUserList();
                        if (searchUserList != null) {
                            if (searchUserList.size() != 0) {
                                // insert db
                                AppUtils.databaseHandler.addUserListToDatabase(searchUserList, AppUtils.sharedpreferences.getString("userId", ""));
                                editor.putString("fetchUsersListBySearch_" + AppUtils.sharedpreferences.getString("userId", ""), allUserResponse.getHashString());
                                editor.apply();
                            }
                        }
                    }
                }
                // The next step's ids are re-read from preferences rather than passed along, so
                // the chain always uses the values stored at the time each step finishes.
                handleFetchStudentParentIdsRequest(Integer.parseInt(AppUtils.sharedpreferences.getString("userId", "")), Integer.parseInt(AppUtils.sharedpreferences.getString("userTypeId", "")), Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "")), Integer.parseInt(AppUtils.sharedpreferences.getString("academicYearId", "")));
            }

            @Override
            public void onFailure(retrofit2.Call<SearchUserResponse> call, Throwable throwable) {
                handleFetchStudentParentIdsRequest(Integer.parseInt(AppUtils.sharedpreferences.getString("userId", "")), Integer.parseInt(AppUtils.sharedpreferences.getString("userTypeId", "")), Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "")), Integer.parseInt(AppUtils.sharedpreferences.getString("academicYearId", "")));
            }
        });

    }

    /**
     * Second link. It sends the parent-child mapping hash saved for this user and, when the reply
     * holds a non-empty list, stores the mapping rows and updates that hash. It then moves on to
     * the subject fetch whatever the outcome.
     */
    public void handleFetchStudentParentIdsRequest(int userId, int userTypeId, int schoolId, int academicYearId) {
        AllUserClassSectionRequest allUserClassSectionRequest = new AllUserClassSectionRequest(schoolId, academicYearId, userId, userTypeId, AppUtils.sharedpreferences.getString("fetchParentChildMapping_" + AppUtils.sharedpreferences.getString("userId", ""), ""));
        BackgroundRestClient.getInstance()
                .getApiService().fetchStudentParentIds(allUserClassSectionRequest)
                .enqueue(new Callback<StudentParentIdsListResponse>() {
                    @Override
                    public void onResponse(Call<StudentParentIdsListResponse> call, Response<StudentParentIdsListResponse> response) {
                        if (response.isSuccessful()) {
                            StudentParentIdsListResponse studentParentIdsResponse = response.body();
                            if (studentParentIdsResponse.getOk()) {
                                List<StudentParentIds> studentParentIdsList = studentParentIdsResponse.getStudentParentIdsList();
                                if (studentParentIdsList != null) {
                                    if (studentParentIdsList.size() != 0) {
                                        // insert db
                                        if (studentParentIdsList != null) {
                                            if (studentParentIdsList.size() != 0) {
                                                AppUtils.databaseHandler.addParentChildDetail(studentParentIdsList, AppUtils.sharedpreferences.getString("userId", ""));
                                                editor.putString("fetchParentChildMapping_" + AppUtils.sharedpreferences.getString("userId", ""), studentParentIdsResponse.getHashString());
                                                editor.apply();
                                            }
                                        }

                                    }
                                }

                            }
                        }
                        // Only schoolId and academicYearId are needed by the subject step, and
                        // both are parsed from stored strings here.
                        handleAllSubjecteRquest(Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "")), Integer.parseInt(AppUtils.sharedpreferences.getString("academicYearId", "")));
                    }

                    @Override
                    public void onFailure(Call<StudentParentIdsListResponse> call, Throwable t) {
                        handleAllSubjecteRquest(Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "")), Integer.parseInt(AppUtils.sharedpreferences.getString("academicYearId", "")));
                    }
                });
    }

    /**
     * Third link. It fetches the school's subjects for the academic year, sending the per-user
     * subject-list hash. Non-empty results are stored together with the academic year and user id,
     * and the hash is replaced. The chain then continues to the class-section-subject mapping.
     */
    public void handleAllSubjecteRquest(int schoolId, int academicYearId) {
        FetchSubjectListRequest fetchSubjectListRequest = new FetchSubjectListRequest(schoolId, academicYearId, AppUtils.sharedpreferences.getString("fetchSubjectList_" + AppUtils.sharedpreferences.getString("userId", ""), ""));
        BackgroundRestClient.getInstance()
                .getApiService().fetchSubjectList(fetchSubjectListRequest)
                .enqueue(new Callback<AllSubjectResponse>() {
                    @Override
                    public void onResponse(Call<AllSubjectResponse> call, Response<AllSubjectResponse> response) {
                        if (response.isSuccessful()) {
                            AllSubjectResponse subjectResponse = response.body();
                            if (subjectResponse.getOk()) {
                                List<AllSubject> subjectList = subjectResponse.getAllSubjectList();
                                if (subjectList != null) {
                                    if (subjectList.size() != 0) {
                                        if (subjectList != null) {
                                            if (subjectList.size() != 0) {
                                                AppUtils.databaseHandler.addSubject(subjectList, AppUtils.sharedpreferences.getString("academicYearId", ""), AppUtils.sharedpreferences.getString("userId", ""));
                                                editor.putString("fetchSubjectList_" + AppUtils.sharedpreferences.getString("userId", ""), subjectResponse.getHashString());
                                                editor.apply();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        handleAllClassSectionSubjectRequest();
                    }

                    @Override
                    public void onFailure(Call<AllSubjectResponse> call, Throwable t) {
                        handleAllClassSectionSubjectRequest();
                    }
                });
    }

    /**
     * Fourth link. The request carries the stored ids as strings, not parsed ints, along with the
     * per-user mapping hash. A non-empty mapping list is saved and its hash updated before the
     * chain moves on to the institution labels.
     */
    public void handleAllClassSectionSubjectRequest() {
        PeriodRequest periodRequest = new PeriodRequest(AppUtils.sharedpreferences.getString("schoolId", ""), AppUtils.sharedpreferences.getString("academicYearId", ""), AppUtils.sharedpreferences.getString("fetchClassSectionSubjectMapping_" + AppUtils.sharedpreferences.getString("userId", ""), ""));
        BackgroundRestClient.getInstance()
                .getApiService().fetchClassSectionSubjectMapping(periodRequest)
                .enqueue(new Callback<AllClassSectionSubjectResponse>() {
                    @Override
                    public void onResponse(Call<AllClassSectionSubjectResponse> call, Response<AllClassSectionSubjectResponse> response) {
                        if (response.isSuccessful()) {
                            AllClassSectionSubjectResponse classSectionSubjectResponse = response.body();
                            if (classSectionSubjectResponse.getOk()) {
                                List<AllClassSectionSubject> classSectionSubjectList = classSectionSubjectResponse.getAllClassSectionSubjectList();
                                if (classSectionSubjectList != null) {
                                    if (classSectionSubjectList.size() != 0) {
                                        if (classSectionSubjectList != null) {
                                            if (classSectionSubjectList.size() != 0) {
                                                AppUtils.databaseHandler.addClassSectionSubject(classSectionSubjectList, AppUtils.sharedpreferences.getString("academicYearId", ""), AppUtils.sharedpreferences.getString("userId", ""));
                                                editor.putString("fetchClassSectionSubjectMapping_" + AppUtils.sharedpreferences.getString("userId", ""), classSectionSubjectResponse.getHashString());
                                                editor.apply();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        handleAllClassSectionData();
                    }

                    @Override
                    public void onFailure(Call<AllClassSectionSubjectResponse> call, Throwable t) {
                        handleAllClassSectionData();
                    }
                });
    }

    /**
     * Fifth link. It fetches the school's naming labels and copies only the four recognised names
     * (class, institution, section, subject) into the class-section preferences, ignoring any
     * others. It sends no hash, so the labels are requested in full every time.
     */
    public void handleAllClassSectionData() {
        ClassSectionRequest classSectionRequest = new ClassSectionRequest(AppUtils.sharedpreferences.getString("schoolId", ""));
        BackgroundRestClient.getInstance()
                .getApiService().fetchInstitutionLabels(classSectionRequest)
                .enqueue(new Callback<ClassSectionViewResponse>() {
                    @Override
                    public void onResponse(Call<ClassSectionViewResponse> call, Response<ClassSectionViewResponse> response) {
                        if (response.isSuccessful()) {
                            ClassSectionViewResponse classSectionViewResponse = response.body();
                            if (classSectionViewResponse.isOk()) {
                                List<ClassSectionInnerResponse> classSectionViewResponseArrayList = classSectionViewResponse.getClassSectionInnerResponseArrayList();
                                if (classSectionViewResponseArrayList != null) {
                                    if (classSectionViewResponseArrayList.size() != 0) {
                                        // A separate editor on the class-section preferences
                                        // collects all label writes and applies them once after
                                        // the loop, so the four labels are saved together.
                                        SharedPreferences.Editor edClassSection = AppUtils.classSectionsharedpreferences.edit();
                                        for (ClassSectionInnerResponse classSectionResponse : classSectionViewResponseArrayList) {
                                            if ("Class_Label".equals(classSectionResponse.getName())) {
                                                edClassSection.putString("Class_Label", classSectionResponse.getValue());
                                            } else if ("Institution_Label".equals(classSectionResponse.getName())) {
                                                edClassSection.putString("Institution_Label", classSectionResponse.getValue());
                                            } else if ("Section_Label".equals(classSectionResponse.getName())) {
                                                edClassSection.putString("Section_Label", classSectionResponse.getValue());
                                            } else if ("Subject_Label".equals(classSectionResponse.getName())) {
                                                edClassSection.putString("Subject_Label", classSectionResponse.getValue());
                                            }
                                        }
                                        edClassSection.apply();
                                    }
                                }
                            }
                        }
                        // Continues to the per-user class-section-subject mapping with the ids
                        // parsed from preferences, on both the success and failure paths.
                        handleAllUserClassSectionSubjectRequest(Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "")), Integer.parseInt(AppUtils.sharedpreferences.getString("academicYearId", "")), Integer.parseInt(AppUtils.sharedpreferences.getString("userId", "")), Integer.parseInt(AppUtils.sharedpreferences.getString("userTypeId", "")));
                    }

                    @Override
                    public void onFailure(Call<ClassSectionViewResponse> call, Throwable t) {
                        handleAllUserClassSectionSubjectRequest(Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "")), Integer.parseInt(AppUtils.sharedpreferences.getString("academicYearId", "")), Integer.parseInt(AppUtils.sharedpreferences.getString("userId", "")), Integer.parseInt(AppUtils.sharedpreferences.getString("userTypeId", "")));
                    }
                });
    }

    /**
     * Standalone fetch of the school's feed tags, not part of the sync chain. A non-null tag list
     * is handed to the database under the school id, even when it is empty. A failure is only
     * logged and starts no further call.
     */
    public void handleAllTagDataSchoolWise() {

        DiaryTagRequest diaryTagRequest = new DiaryTagRequest(AppUtils.sharedpreferences.getString("schoolId", ""));
        BackgroundRestClient.getInstance()
                .getApiService().fetchFeedTags(diaryTagRequest)
                .enqueue(new retrofit2.Callback<DiaryTagDataResponse>() {

                    @Override
                    public void onResponse(retrofit2.Call<DiaryTagDataResponse> call, Response<DiaryTagDataResponse> response) {
                        if (response.isSuccessful()) {
                            DiaryTagDataResponse diaryTagDataResponse = response.body();
                            // Unlike the chain steps, this one checks the body for null before
                            // reading it.
                            if (diaryTagDataResponse != null && diaryTagDataResponse.isOk()) {
                                List<DiaryTagDataResponse.DiaryTagResponseData> tags = diaryTagDataResponse.getFeedTagsResponse().getFeedTags();
                                if (tags != null) {
                                    AppUtils.databaseHandler.addDiaryTag(tags, SP.SCHOOL_ID());
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<DiaryTagDataResponse> call, Throwable t) {
                        Log.e("API Call", "Call failed", t);
                    }
                });
    }

    /**
     * Sixth link. Its hash key uses the userId argument directly instead of re-reading it from
     * preferences. A non-empty list is stored without a user or year argument, and the hash is
     * updated. The chain then goes on to handleAllUserClassSectionRequest on both the response and
     * failure paths.
     */
    public void handleAllUserClassSectionSubjectRequest(int schoolId, int academicYearId, int userId, int userTypeId) {
        AllUserClassSectionRequest allUserClassSectionRequest = new AllUserClassSectionRequest(schoolId, academicYearId, userId, userTypeId, AppUtils.sharedpreferences.getString("fetchUserClassSectionSubjectMapping_" + userId, ""));
        BackgroundRestClient.getInstance()
                .getApiService().fetchUserClassSectionSubjectMapping(allUserClassSectionRequest)
                .enqueue(new Callback<AllUserClassSectionSubjectResponse>() {
                    @Override
                    public void onResponse(Call<AllUserClassSectionSubjectResponse> call, Response<AllUserClassSectionSubjectResponse> response) {
                        if (response.isSuccessful()) {
                            AllUserClassSectionSubjectResponse allUserClassSectionSubjectResponse = response.body();
                            if (allUserClassSectionSubjectResponse.getOk()) {
                                List<AllUserClassSectionSubject> allUserClassSectionSubjectList = allUserClassSectionSubjectResponse.getAllUserClassSectionSubjectList();
                                if (allUserClassSectionSubjectList != null) {
                                    if (allUserClassSectionSubjectList.size() != 0) {
                                        if (allUserClassSectionSubjectList != null) {
                                            if (allUserClassSectionSubjectList.size() != 0) {
                                                AppUtils.databaseHandler.addUserClassSectionSubject(allUserClassSectionSubjectList);
                                                // The hash is saved only after the rows are stored,
                                                // so the saved hash never gets ahead of the data in
                                                // the database.
                                                editor.putString("fetchUserClassSectionSubjectMapping_" + userId, allUserClassSectionSubjectResponse.getHashString());
                                                editor.apply();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        handleAllUserClassSectionRequest(Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "")), Integer.parseInt(AppUtils.sharedpreferences.getString("academicYearId", "")), Integer.parseInt(AppUtils.sharedpreferences.getString("userId", "")), Integer.parseInt(AppUtils.sharedpreferences.getString("userTypeId", "")));
                    }

                    @Override
                    public void onFailure(Call<AllUserClassSectionSubjectResponse> call, Throwable t) {
                        handleAllUserClassSectionRequest(Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "")), Integer.parseInt(AppUtils.sharedpreferences.getString("academicYearId", "")), Integer.parseInt(AppUtils.sharedpreferences.getString("userId", "")), Integer.parseInt(AppUtils.sharedpreferences.getString("userTypeId", "")));
                    }
                });
    }



    private void handleAllUserClassSectionRequest(int schoolId, int academicYearId, final int userId, int userTypeId) {

        AllUserClassSectionRequest request = new AllUserClassSectionRequest(schoolId, academicYearId, userId,
                userTypeId, AppUtils.sharedpreferences.getString("fetchUserClassSectionMapping_" + userId, ""));

        BackgroundRestClient.getInstance().getApiService().fetchUserClassSectionMapping(request).enqueue(new Callback<AllUserClassSectionResponse>() {

            @Override
            public void onResponse(Call<AllUserClassSectionResponse> call, Response<AllUserClassSectionResponse> response) {

                if (response.isSuccessful()) {

                    AllUserClassSectionResponse userClassSectionResponse = response.body();

                    if (userClassSectionResponse.getOk()) {
                        List<AllUserClassSection> allUserClassSectionList = userClassSectionResponse.getAllUserClassSectionList();
                        if (allUserClassSectionList != null && allUserClassSectionList.size() != 0) {
                            if (allUserClassSectionList != null && allUserClassSectionList.size() != 0) {
                                AppUtils.databaseHandler.addUserClassSection(allUserClassSectionList, String.valueOf(userId));

                                editor.putString("fetchUserClassSectionMapping_" + userId, userClassSectionResponse.getHashString());
                                editor.apply();
                            }
                        }
                    }


                }

                String dairyIdsList = AppUtils.sharedpreferences.getString("diaryIdsList", "");

                if (dairyIdsList != null && dairyIdsList.length() > 0) {
                    handleGroupMembersRequest(dairyIdsList.substring(1, dairyIdsList.length() - 1));
                }

            }

            @Override
            public void onFailure(Call<AllUserClassSectionResponse> call, Throwable t) {


                String dairyIdsList = AppUtils.sharedpreferences.getString("diaryIdsList", "");

                if (dairyIdsList != null && dairyIdsList.length() > 0) {
                    handleGroupMembersRequest(dairyIdsList.substring(1, dairyIdsList.length() - 1));
                }

            }
        });

    }

    private void fetchPeriodListFromServer() {

        if (activity == null || !AppUtils.isNetworkAvailable(activity)) {
            return;
        }

        String schoolId = AppUtils.sharedpreferences.getString("schoolId", "");
        String academicYearId = AppUtils.sharedpreferences.getString("academicYearId", "");

        PeriodRequest request = new PeriodRequest(schoolId, academicYearId,
                AppUtils.sharedpreferences.getString("fetchPeriods", ""));

        if (!AppUtils.stringNotEmpty(schoolId) || !AppUtils.stringNotEmpty(academicYearId)) {
            return;
        }

        BackgroundRestClient.getInstance().getApiService().fetchPeriodList(request).enqueue(new Callback<PeriodResponse>() {
            @Override
            public void onResponse(Call<PeriodResponse> call, Response<PeriodResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().isOk() && response.body().getResponseObject() != null
                        && response.body().getResponseObject().size() > 0) {

                    AppUtils.databaseHandler.addPeriods(response.body().getResponseObject(), AppUtils.sharedpreferences.getString("schoolId", ""));
                    editor.putString("fetchPeriods", response.body().getHashString());
                    editor.apply();
                } else {
                    Log.d("Periods", "Unable to fetch periods");
                }

                handleSearchUserRequest(Integer.parseInt(AppUtils.sharedpreferences.getString("userId", "")),
                        Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "")),
                        Integer.parseInt(AppUtils.sharedpreferences.getString("userTypeId", "")),
                        AppUtils.sharedpreferences.getString("fetchUsersListBySearch_" + AppUtils.sharedpreferences.getString("userId", ""), ""));



            }

            @Override
            public void onFailure(Call<PeriodResponse> call, Throwable t) {

                Log.d("Periods", "Unable to fetch periods");

                handleSearchUserRequest(Integer.parseInt(AppUtils.sharedpreferences.getString("userId", "")),
                        Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "")),
                        Integer.parseInt(AppUtils.sharedpreferences.getString("userTypeId", "")),
                        AppUtils.sharedpreferences.getString("fetchUsersListBySearch_" + AppUtils.sharedpreferences.getString("userId", ""), ""));
            }
        });
    }

    private void fetchLoginResponseFromServer() {
        if (activity == null || !AppUtils.isNetworkAvailable(activity)) {
            return;
        }

        String username = AppUtils.sharedpreferences.getString("username", "");
        String password = AppUtils.decodeBase64(AppUtils.sharedpreferences.getString("password", ""));

        CallLoginApi.handleLoginRequest(username, password, this, 0);

    }

    private void fetchBatchCountFromServer() {

        try {
            if (activity == null || !AppUtils.isNetworkAvailable(activity)) {
                return;
            }


            BatchCountRequest request =new BatchCountRequest(AppUtils.sharedpreferences.getString("userId", ""),
                    AppUtils. sharedpreferences.getString("schoolId", ""),
                    AppUtils.sharedpreferences.getString("academicYearId", "")

            );
            PeltavioRestClient.getInstance().getApiService().fetchBatchCounts(request).enqueue(new Callback<BatchCountResponse>() {
                @Override
                public void onResponse(Call<BatchCountResponse> call, Response<BatchCountResponse> response) {
                    if (response.isSuccessful()) {
                        if (response.body().isOk()) {
                            cardNotificationMessage.setVisibility(View.GONE);
                            linearLayoutUnapprovedLists.setVisibility(View.VISIBLE);

                            if (AppUtils.stringNotEmpty(response.body().getResponseObject().getUnreadNotifications()) && Long.parseLong(response.body().getResponseObject().getUnreadNotifications()) > 0) {
                                try {
                                    totalNotificationCount = Integer.parseInt(response.body().getResponseObject().getUnreadNotifications());

                                    int existingBatchCount = AppUtils.sharedpreferences.getInt("notificationBatchCount", 0);
                                    int newBatchCount = Integer.parseInt(response.body().getResponseObject().getUnreadNotifications()) - existingBatchCount;

                                    if (newBatchCount <= 0) {
                                        mbtNotificationBatchCount.setVisibility(View.GONE);
                                    } else {
                                        mbtNotificationBatchCount.setVisibility(View.VISIBLE);
                                        mbtNotificationBatchCount.setText(String.valueOf(newBatchCount));
                                    }

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                mbtNotificationBatchCount.setVisibility(View.GONE);
                            }

                            if (AppUtils.sharedpreferences.getBoolean("hasFeedApproval", false) && SP.USER_TYPE_ID() == 3) {
                                if (AppUtils.stringNotEmpty(response.body().getResponseObject().getUnapprovedFeeds()) && Long.parseLong(response.body().getResponseObject().getUnapprovedFeeds()) > 0) {
                                    relativeLayoutUnapprovedFeeds.setVisibility(View.VISIBLE);
                                    mbtFeedBatchCount.setText(response.body().getResponseObject().getUnapprovedFeeds());
                                } else {
                                    relativeLayoutUnapprovedFeeds.setVisibility(View.GONE);
                                }
                            } else {
                                relativeLayoutUnapprovedFeeds.setVisibility(View.GONE);
                            }

                            if (AppUtils.sharedpreferences.getBoolean("hasMessageApproval", false) && SP.USER_TYPE_ID() == 3) {
                                if (AppUtils.stringNotEmpty(response.body().getResponseObject().getUnapprovedMessages()) && Long.parseLong(response.body().getResponseObject().getUnapprovedMessages()) > 0) {
                                    relativeLayoutUnapprovedMessage.setVisibility(View.VISIBLE);
                                    mbtMessageBatchCount.setText(response.body().getResponseObject().getUnapprovedMessages());
                                } else {
                                    relativeLayoutUnapprovedMessage.setVisibility(View.GONE);
                                }
                            } else {
                                relativeLayoutUnapprovedMessage.setVisibility(View.GONE);
                            }
                            try {
                                if (response.body().getResponseObject().getPriorityMessage().getSubject() != null) {
                                    if (AppUtils.stringNotEmpty(response.body().getResponseObject().getPriorityMessage().getSubject())) {
                                        cardNotificationMessage.setVisibility(View.VISIBLE);
                                        tvNotificationSubject.setText(response.body().getResponseObject().getPriorityMessage().getSubject());
                                        tvNotificationSubjectDesc.setText(response.body().getResponseObject().getPriorityMessage().getBody());
                                    } else
                                        cardNotificationMessage.setVisibility(View.GONE);
                                }else
                                    cardNotificationMessage.setVisibility(View.GONE);
                            }catch (Exception ex){}

                        }
                    } else {
                        linearLayoutUnapprovedLists.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<BatchCountResponse> call, Throwable t) {
                    linearLayoutUnapprovedLists.setVisibility(View.GONE);
                }
            });
        } catch (Exception ex) {
        }
    }


    private void fetchClassSectionListFromServer() {

        if (activity == null || !AppUtils.isNetworkAvailable(activity)) {
            return;
        }

        int userId = Integer.parseInt(AppUtils.sharedpreferences.getString("userId", "0"));
        int userTypeId = Integer.parseInt(AppUtils.sharedpreferences.getString("userTypeId", "0"));
        int schoolId = Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "0"));
        int academicYearId = Integer.parseInt(AppUtils.sharedpreferences.getString("academicYearId", "0"));

        AllUserClassSectionRequest request = new AllUserClassSectionRequest(schoolId, academicYearId, userId,
                userTypeId, AppUtils.sharedpreferences.getString("GetUserClassSection_" +
                AppUtils.sharedpreferences.getString("userId", ""), ""));

        BackgroundRestClient.getInstance().getApiService().fetchClassSection(request).enqueue(new Callback<ClassSectionResponse>() {
            @Override
            public void onResponse(Call<ClassSectionResponse> call, Response<ClassSectionResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getIsOk()
                        && response.body().getClassSectionDetails() != null && response.body().getClassSectionDetails().size() > 0) {

                    AppUtils.databaseHandler.addClasses(response.body().getClassSectionDetails(), AppUtils.sharedpreferences.getString("userId", ""));
                    AppUtils.databaseHandler.addSections(response.body().getClassSectionDetails(), AppUtils.sharedpreferences.getString("academicYearId", ""), AppUtils.sharedpreferences.getString("userId", ""));
                    AppUtils.databaseHandler.addClassSections(response.body().getClassSectionDetails(), AppUtils.sharedpreferences.getString("userId", ""));

                    editor.putString("GetUserClassSection_" + SP.USER_ID(), response.body().getHashString());
                    editor.apply();
                }

                fetchPeriodListFromServer();
            }

            @Override
            public void onFailure(Call<ClassSectionResponse> call, Throwable t) {
                fetchPeriodListFromServer();
            }
        });
    }

    private String getDeviceToken() {
        if (activity == null) {
            return "";
        }

        TelephonyManager telephonyManager = (TelephonyManager) activity
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (null != telephonyManager) {
            return telephonyManager.getDeviceId();
        }
        return "";
    }


    public void showPopupForFilteringFeed(MainActivity activity, View view) {
        if(feedList==null || feedList.size()<=0) {
            Toast.makeText(activity, App.getContext().getResources().getString(R.string.loading), Toast.LENGTH_SHORT).show();
            return;
        }
        PopupMenu popup = new PopupMenu(activity, view);
        MenuInflater inflater = popup.getMenuInflater();
        popup.setOnMenuItemClickListener(this);
        inflater.inflate(R.menu.menu_feed_filter, popup.getMenu());
        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {

        switch (menuItem.getItemId()) {
            case R.id.all:
                adapter.refreshAdapter(filterFeedByType("all", feedList));
                Toast.makeText(activity, App.getContext().getResources().getString(R.string.showing_all_feeds), Toast.LENGTH_SHORT).show();
                break;
            case R.id.announcement:
                adapter.refreshAdapter(filterFeedByType("announcement", feedList));
                Toast.makeText(activity, App.getContext().getResources().getString(R.string.filtered_by_announcement), Toast.LENGTH_SHORT).show();
                break;
            case R.id.document:
                adapter.refreshAdapter(filterFeedByType("file", feedList));
                Toast.makeText(activity, App.getContext().getResources().getString(R.string.filtered_by_documents), Toast.LENGTH_SHORT).show();
                break;
            case R.id.event:
                adapter.refreshAdapter(filterFeedByType("event", feedList));
                Toast.makeText(activity, App.getContext().getResources().getString(R.string.filtered_by_events), Toast.LENGTH_SHORT).show();
                break;
            case R.id.homework:
                adapter.refreshAdapter(filterFeedByType("assignment", feedList));
                Toast.makeText(activity, App.getContext().getResources().getString(R.string.filtered_by_homework), Toast.LENGTH_SHORT).show();
                break;
            case R.id.job:
                adapter.refreshAdapter(filterFeedByType("job", feedList));
                Toast.makeText(activity, App.getContext().getResources().getString(R.string.filtered_by_job), Toast.LENGTH_SHORT).show();
                break;
            case R.id.photo:
                adapter.refreshAdapter(filterFeedByType("photo", feedList));
                Toast.makeText(activity, App.getContext().getResources().getString(R.string.filtered_by_photos), Toast.LENGTH_SHORT).show();

                break;
            case R.id.poll:
                adapter.refreshAdapter(filterFeedByType("poll", feedList));
                Toast.makeText(activity, App.getContext().getResources().getString(R.string.filtered_by_polls), Toast.LENGTH_SHORT).show();

                break;
            case R.id.video:
                adapter.refreshAdapter(filterFeedByType("video", feedList));
                Toast.makeText(activity, App.getContext().getResources().getString(R.string.filtered_by_videos), Toast.LENGTH_SHORT).show();
                break;
        }

        return false;
    }

    private List<FeedListResponse.FeedArrayList> filterFeedByType(String feedType, List<FeedListResponse.FeedArrayList> feedList) {

        if (feedType.equalsIgnoreCase("all")) {
            return feedList;
        }

        List<FeedListResponse.FeedArrayList> filteredFeedArrayList = new ArrayList<>();

        for (FeedListResponse.FeedArrayList feedArrayList : feedList) {
            if (feedArrayList != null && feedArrayList.getFeedDetails().getFeed_type().equalsIgnoreCase(feedType))
                filteredFeedArrayList.add(feedArrayList);

        }
        return filteredFeedArrayList;
    }


    @Override
    public void onFeedDeleteClicked(FeedListResponse.FeedArrayList feedArrayList) {

        if(SP.USER_TYPE_ID()==3 || AppUtils.sharedpreferences.getBoolean("canEditOtherTeachersPost",false)){
            deleteFeed(feedArrayList);
        }

        else if(canDeleteDiaryEntry(userPrivileges))
            deleteFeed(feedArrayList);
        else
            Toast.makeText(activity, App.getContext().getResources().getString(R.string.no_privilege), Toast.LENGTH_SHORT).show();

    }



    /*
     * Drives the actions a user takes on feed items in the home feed: a long-press action sheet
     * (download a video, delete, edit, report or block), marking feeds as favourites, and sharing a
     * feed into diaries. Sharing runs in stages: a permission check, a background read of the user's
     * diaries from the local database, a selection dialog on the main thread, then a worker thread
     * that sends the share request and reloads part of the feed. Favouriting and sharing both go
     * through Retrofit's enqueue and use one shared progress dialog that is created on first use. The
     * fields hold state that is shared across callbacks: the host activity, the loaded diaries, the
     * current feed list and the last report or block choice. onResume refreshes the batch count
     * whenever the network is available.
     */

    //for actions on feeds in feeds tab
    @Override
    public void onFeedLongClick(View v, FeedListResponse.FeedArrayList feed) {
            // A new action sheet is built for every long press; requestFeature has to come before
            // setContentView, because Android throws if a window feature is requested after
            // content has been added.
            final Dialog dialog = new Dialog(activity);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.action_on_feed);
            // Set after setContentView so the sheet spans the full width of the screen and sizes
            // its height to its content.
            dialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.setCancelable(true);
            dialog.show();
            TextView tvEdit = dialog.findViewById(R.id.tvEdit);
            TextView tvDelete = dialog.findViewById(R.id.tvDelete);
            TextView tvReportUser = dialog.findViewById(R.id.tvReportUser);
            TextView tvReportContent = dialog.findViewById(R.id.tvReportContent);
            TextView tvBlockUser = dialog.findViewById(R.id.tvBlockUser);
            TextView tvBlockContent = dialog.findViewById(R.id.tvBlockContent);
            TextView tvDownload = dialog.findViewById(R.id.tvDownload);
            EditText etReason = dialog.findViewById(R.id.etReason);
            TextView tvSubmit = dialog.findViewById(R.id.textSubmit);
            TextView tvCancel = dialog.findViewById(R.id.textCancel);
            LinearLayout llViewSubmitReport = dialog.findViewById(R.id.llViewSubmitReport);

            // Icons are set in code at the start position, so they flip sides correctly in
            // right-to-left layouts.
            tvDownload.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_videocamera, 0, 0, 0);
            tvEdit.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_pencil, 0, 0, 0);
            tvDelete.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_bin, 0, 0, 0);
            tvReportUser.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_report_icon, 0, 0, 0);
            tvReportContent.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_report_icon, 0, 0, 0);
            tvBlockUser.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_report_icon, 0, 0, 0);
            tvBlockContent.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_report_icon, 0, 0, 0);


            // Download is offered only for video feeds whose first video URL contains the given
            // host substring; get(0) means a video feed must carry at least one video. When this
            // check or the network check fails, tvDownload keeps the visibility it has in the
            // layout.
            if (feed.getFeedDetails().getFeed_type().equalsIgnoreCase("video") && feed.getFeedDetails().getVideos().get(0).getVideo_url().contains("cloudinary")) {
                if (activity != null && AppUtils.isNetworkAvailable(activity)) {
                    String urlOfVid = feed.getFeedDetails().getVideos().get(0).getVideo_url();
                    // The file name is the last path segment of the URL, so ".../v1/clip.mp4"
                    // gives "clip.mp4", which is looked up under the app's external files
                    // directory in PeltavioCRM/Downloads. The option is shown only when that file
                    // does not exist yet, so a finished download hides it next time.
                    String fileName = urlOfVid.substring(urlOfVid.lastIndexOf("/") + 1);
                    String fileDirectory = getContext().getExternalFilesDir("") + "/PeltavioCRM/Downloads/";
                    File file = new File(fileDirectory + fileName);
                    if (!file.exists()) {
                        tvDownload.setVisibility(View.VISIBLE);
                        tvDownload.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // DownloadVideo receives the application context and the URL, and
                                // the sheet closes at once; the download is not tied to this
                                // dialog.
                                new DownloadVideo(App.getContext()).execute(urlOfVid);
                                dialog.dismiss();
                            }
                        });
                    } else {
                        tvDownload.setVisibility(View.GONE);
                    }

                }
            }

            // Delete asks for confirmation first and checks the network only when the user
            // confirms, so onFeedDeleteClicked never runs while offline.
            tvDelete.setOnClickListener(view -> {
                new AlertDialog.Builder(activity)
                        .setTitle("Delete diary entry")
                        .setMessage("Are you sure you want to delete this diary entry?")
                        .setPositiveButton(App.getContext().getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                if (AppUtils.isNetworkAvailable(activity)) {
                                    onFeedDeleteClicked(feed);
                                } else {
                                    AppUtils.showInternetError(activity);
                                }

                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(App.getContext().getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(R.drawable.ic_bin)
                        .show();
                // show() does not block, so the action sheet closes right away while the
                // confirmation dialog stays on screen.
                dialog.dismiss();
            });

            tvEdit.setOnClickListener(view -> {
                // Editing is allowed when the feed belongs to the stored userId and
                // canEditDiaryEntry() is true, or when USER_TYPE_ID is 3, or when the
                // canEditOtherTeachersPost preference is true. Because the userId default is "", a
                // missing id never matches a real author id.
                if ((AppUtils.sharedpreferences.getString("userId", "").equalsIgnoreCase(feed.getUserDetails().getId()) && canEditDiaryEntry())||SP.USER_TYPE_ID() == 3||AppUtils.sharedpreferences.getBoolean("canEditOtherTeachersPost", false)){
                    // Assignments open EditHomeworkActivity only while nobody has replied to them;
                    // every other feed type is edited in place through showEditDiaryEntryView.
                    if (feed.getFeedDetails().getFeed_type().equals("assignment")) {
                        if (feed.getFeedDetails().getRepliedBy().size() == 0) {
                            Intent intent = new Intent(getActivity(), EditHomeworkActivity.class);
                            intent.putExtra("feed", feed);
                            // Started from the fragment, so the result with request code 11 comes
                            // back to this fragment's onActivityResult rather than to the
                            // activity's.
                            startActivityForResult(intent, EDIT_HOMEWORK_REQUEST);

                        } else {
                            Toast.makeText(getActivity(), "You cannot edit this feed because someone has already replied to this assessment", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        showEditDiaryEntryView(feed.getFeedDetails().getId(), feed.getFeedDetails().getFeed_type(), feed.getFeedDetails().getFeed_message());
                    }
                }else {
                    Toast.makeText(activity, App.getContext().getResources().getString(R.string.no_privilege), Toast.LENGTH_SHORT).show();
                }

                // Runs on every branch, so the sheet closes whether or not editing was allowed.
                dialog.dismiss();
            });

            // All four report and block buttons follow the same steps: clear the reason box, show
            // the submit area and record their code. The sheet stays open so the user can type a
            // reason and submit.
            tvReportUser.setOnClickListener(view -> {

                    etReason.setText("");
                    llViewSubmitReport.setVisibility(View.VISIBLE);
                    checkClickStatus="";
                    checkClickStatus="RU";
            });

            tvReportContent.setOnClickListener(view -> {
                    etReason.setText("");
                    llViewSubmitReport.setVisibility(View.VISIBLE);
                    checkClickStatus="";
                    checkClickStatus="RC";

            });

            tvBlockUser.setOnClickListener(view -> {
                    etReason.setText("");
                    llViewSubmitReport.setVisibility(View.VISIBLE);
                    checkClickStatus="";
                    checkClickStatus="BU";

            });

            tvBlockContent.setOnClickListener(view -> {
                    etReason.setText("");
                    llViewSubmitReport.setVisibility(View.VISIBLE);
                    checkClickStatus="";
                    checkClickStatus="BC";
            });


            // Maps the recorded code to a confirmation question; the same code is checked again
            // later, when the toast is chosen.
            tvSubmit.setOnClickListener(view -> {
                String message = "";
                if (Objects.equals(checkClickStatus, "RU")){
                    message = "Are you sure you want to report the user?";
                } else if (Objects.equals(checkClickStatus, "RC")) {
                    message = "Are you sure you want to report the content?";
                } else if (Objects.equals(checkClickStatus, "BU")) {
                    message = "Are you sure you want to Block the User?";
                }else if (Objects.equals(checkClickStatus, "BC")) {
                    message = "Are you sure you want to Block the Content?";
                }
                // Uses the platform AlertDialog with requireContext(), which throws
                // IllegalStateException if the fragment is no longer attached when submit is
                // tapped.
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(requireContext());

                builder.setTitle(App.getContext().getResources().getString(R.string.confirmation_message));

                builder.setMessage(message);

                // Holds the outer action sheet, because inside the listener the parameter named
                // dialog refers to the confirmation dialog instead.
                Dialog finalDialog = dialog;
                builder.setPositiveButton(App.getContext().getResources().getString(R.string.submit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // After 500 ms, shows the toast for the recorded code, closes the action
                        // sheet, hides the submit area and clears the reason. The no-argument
                        // Handler binds to the current thread's looper, which here is the main
                        // thread that runs the click. requireContext() inside run() throws if the
                        // fragment has detached by then.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (Objects.equals(checkClickStatus, "RU")){
                                    Toast.makeText(requireContext(), "Thank you for reporting the user", Toast.LENGTH_SHORT).show();
                                } else if (Objects.equals(checkClickStatus, "RC")) {
                                    Toast.makeText(requireContext(), "Thank you for reporting the content", Toast.LENGTH_SHORT).show();
                                } else if (Objects.equals(checkClickStatus, "BU")) {
                                    Toast.makeText(requireContext(), "This User will be block within 24 hours", Toast.LENGTH_SHORT).show();
                                }else if (Objects.equals(checkClickStatus, "BC")) {
                                    Toast.makeText(requireContext(), "Thank you for Block the Content," +
                                            "we will block this content in 48 hours", Toast.LENGTH_SHORT).show();
                                }
                                finalDialog.dismiss();
                                llViewSubmitReport.setVisibility(View.GONE);
                                etReason.setText("");

                            }
                        }, 500); 
                    }
                });

                // Cancel closes only the confirmation, so the sheet and its submit area stay open
                // and the user can choose again.
                builder.setNegativeButton(App.getContext().getResources().getString(R.string.cancel).toUpperCase(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            });

            // Hides the submit area but leaves the sheet open and checkClickStatus as it was.
            tvCancel.setOnClickListener(view -> {
                llViewSubmitReport.setVisibility(View.GONE);
            });

    }

    /**
     * Shows progress, sends schoolId, userId, feedId and the status, and on success reloads the
     * feed around this item. A status of "yes" gives the added-to-favourites toast; any other
     * value gives the removed toast.
     */
    private void makeFeedFavourite(String feedId, String favouriteStatus, FeedListResponse.FeedArrayList feedClicked) {
        // runOnUiThread runs the task immediately when already on the UI thread and posts it
        // otherwise, so this method can be called from either thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgress();
            }
        });
        // Missing preferences are sent as empty strings rather than failing here.
        FeedFavouriteRequest feedFavouriteRequest = new FeedFavouriteRequest(AppUtils.sharedpreferences.getString("schoolId", ""), AppUtils.sharedpreferences.getString("userId", ""), feedId, favouriteStatus);
        Call<MakeFavouriteResponse> makeFavouriteResponseCall = PeltavioRestClient.getInstance().getApiService().makeFeedFavourite(feedFavouriteRequest);
        // The request runs asynchronously; Retrofit on Android delivers onResponse and onFailure
        // on the main thread.
        makeFavouriteResponseCall.enqueue(new Callback<MakeFavouriteResponse>() {
            @Override
            public void onResponse(Call<MakeFavouriteResponse> call, Response<MakeFavouriteResponse> response) {
                // Progress is hidden on every outcome before the response is inspected.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                    }
                });
                if (response.isSuccessful()) {
                    // isOk separates a refusal by the server from an HTTP failure, although both
                    // show the same generic toast.
                    if (response.body().isOk()) {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (favouriteStatus.equals("yes")) {
                                    Toast.makeText(activity, App.getContext().getResources().getString(R.string.feed_make_favourite), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity, App.getContext().getResources().getString(R.string.feed_remove_favourite), Toast.LENGTH_SHORT).show();
                                }
                                // Calls getFeedListDataFromServer with 0 and the feed id, so
                                // feedId must be numeric text; a non-numeric id throws
                                // NumberFormatException inside this posted task.
                                getFeedListDataFromServer(Long.parseLong("0"), Long.parseLong(feedId));
                            }
                        });
                    } else {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();

                            }
                        });
                    }
                } else {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();

                        }
                    });
                }
            }

            // Covers network errors and responses that cannot be converted; it hides progress and
            // shows the generic error.
            @Override
            public void onFailure(Call<MakeFavouriteResponse> call, Throwable t) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                    }
                });
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();

                    }
                });
            }
        });
    }


    @Override
    public void onFeedShareClicked(FeedListResponse.FeedArrayList feed) {
        // Sharing is allowed for USER_TYPE_ID 3 or when canShareFeed() is true; otherwise the
        // method returns before anything is loaded.
        if (SP.USER_TYPE_ID() !=3 && !canShareFeed()) {
            Toast.makeText(activity, App.getContext().getResources().getString(R.string.no_privilege), Toast.LENGTH_SHORT).show();
            return;
        }
        // This loading indicator is closed in the main-thread task below, once the diaries have
        // been read.
        AppUtils.showLoadingIndicatorDialog(true, "Fetching diaries", activity, false);

        Thread backgroundThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The database read runs off the main thread. The stored userId must be numeric
                // text, because an empty or missing id makes parseLong throw on this background
                // thread.
                diaryList = AppUtils.databaseHandler.getAllGroupsByUserId(Long.parseLong(AppUtils.sharedpreferences.getString("userId", "")));
                // Switches back to the main looper, since the dialog and the adapter must be
                // created on the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.showLoadingIndicatorDialog(false, "Successfully fetched", activity, true);
                        final View menu_layout = View.inflate(activity, R.layout.dialog, null);
                        ListView listviewDiaryList = menu_layout.findViewById(R.id.listviewDiaryList);
                        cbSelectAll = menu_layout.findViewById(R.id.cbSelectAll);
                        cbSelectAll.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.custom_check_box, 0);
                        // The adapter and the select-all handler share diaryList, so changing a
                        // flag in one is seen by the other after notifyDataSetChanged.
                        showDiariesAdapter = new ShowDiariesAdapter(activity, diaryList, FeedHomeScreenFragment.this);
                        listviewDiaryList.setAdapter(showDiariesAdapter);
                        cbSelectAll.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Toggles all diaries together. With three diaries of which one is
                                // ticked and select-all not selected, a tap sets all three
                                // isSelected values to 1; a second tap sets them all to 0.
                                if (cbSelectAll.isSelected()) {
                                    cbSelectAll.setSelected(false);
                                    for (Diary diary : diaryList
                                    ) {
                                        diary.setIsSelected(0);
                                    }
                                } else {
                                    cbSelectAll.setSelected(true);
                                    for (Diary diary : diaryList
                                    ) {
                                        diary.setIsSelected(1);
                                    }
                                }
                                showDiariesAdapter.notifyDataSetChanged();
                            }
                        });

                        AlertDialog dialog;
                        dialog = new AlertDialog.Builder(activity)
                                .setTitle(App.getContext().getResources().getString(R.string.select_diaries))

                                .setView(menu_layout)
                                .setPositiveButton(App.getContext().getResources().getString(R.string.share), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Collects the ids whose isSelected is 1 and turns each
                                        // into a string; if none is ticked, the list is empty and
                                        // is still passed on.
                                        List<String> diaryIds = new ArrayList<>();
                                        for (Diary diary : diaryList) {
                                            if (diary.getIsSelected() == 1) {
                                                diaryIds.add(diary.getId() + "");
                                            }
                                        }

                                        // Progress is shown on the main thread before the worker
                                        // thread starts; the share callbacks hide it.
                                        showProgress();

                                        // shareCurrentFeed checks the network and enqueues the
                                        // request on this new thread, while its callbacks arrive
                                        // on the main thread.
                                        Thread backendThread = new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                shareCurrentFeed(feed, diaryIds);
                                            }
                                        });
                                        backendThread.start();
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton(App.getContext().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create();
                        dialog.show();
                    }
                });
            }
        });
        // Raises the thread's scheduling priority, which is only a hint to the system.
        backgroundThread.setPriority(Thread.MAX_PRIORITY);
        backgroundThread.start();
    }

    /**
     * May be called from a worker thread, which is why the offline branch posts its error to the
     * main looper instead of showing it directly.
     */
    private void shareCurrentFeed(FeedListResponse.FeedArrayList feed, List<String> diaryIds) {
        if (AppUtils.isNetworkAvailable(activity)) {
            ShareFeedRequest shareFeedRequest = new ShareFeedRequest(AppUtils.sharedpreferences.getString("schoolId", ""), AppUtils.sharedpreferences.getString("userId", ""), feed.getFeedDetails().getId(), diaryIds);
            Call<ShareFeedResponse> shareFeedResponseCall = PeltavioRestClient.getInstance().getApiService().shareFeed(shareFeedRequest);
            shareFeedResponseCall.enqueue(new Callback<ShareFeedResponse>() {
                @Override
                public void onResponse(Call<ShareFeedResponse> call, Response<ShareFeedResponse> response) {
                    if (response.isSuccessful() && response.body().isOk()) {
                        hideProgress();
                        Toast.makeText(activity, response.body().getMessage(), Toast.LENGTH_SHORT).show();

                        // Chooses where the refresh starts. With more than 11 feeds it uses the
                        // item at index 11, so 20 feeds give index 11; otherwise it uses the last
                        // item, so 5 feeds give index 4. An id that is not positive falls back to
                        // fetching from 0.
                        long feedIdToFetchFrom;
                        if (feedList.size() > NUMBER_OF_FEEDS_TO_REFRESH + 1) {
                            feedIdToFetchFrom = getSafeFeedIdFromList(feedList, NUMBER_OF_FEEDS_TO_REFRESH + 1);
                        } else {
                            feedIdToFetchFrom = getSafeFeedIdFromList(feedList, feedList.size() - 1);
                        }
                        if (feedIdToFetchFrom > 0) {
                            // Starts the list task with the pair {start id, 0}.
                            new GetFeedListDataFromServer().execute(new Long[]{feedIdToFetchFrom, Long.parseLong("0")});
                        } else {
                            new GetFeedListDataFromServer().execute(new Long[]{Long.parseLong("0"), Long.parseLong("0")});
                        }

                    } else {
                        hideProgress();
                        // A failed HTTP response usually has a null body, so the generic message
                        // is used instead of the server's text.
                        String errorMessage = response.body() != null
                                ? response.body().getMessage()
                                : App.getContext().getResources().getString(R.string.something_went_wrong);
                        Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ShareFeedResponse> call, Throwable t) {
                    hideProgress();
                    Toast.makeText(activity, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    AppUtils.showInternetError(activity);
                }
            });
        }
    }

    /**
     * Creates the dialog on first use, passing activity as both arguments, and reuses it
     * afterwards; it must run on the UI thread.
     */
    public void showProgress() {
        if(pdProgress==null){
            pdProgress = DialogHandler.getInstance().createProgress(activity, activity);
        }
        pdProgress.show();
    }

    /**
     * Dismisses only a dialog that is currently showing while the activity is not finishing;
     * calling it when nothing is shown does nothing.
     */
    public void hideProgress() {
        if (pdProgress != null && pdProgress.isShowing()&&!activity.isFinishing()) {
            pdProgress.dismiss();
        }
    }

    /**
     * Refreshes the batch count on every resume when online; requireActivity() throws if the
     * fragment is not attached.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (AppUtils.isNetworkAvailable(requireActivity())) {
            fetchBatchCountFromServer();
            // Feeds queued while offline go out now that there is a connection.
            offlineFeedList = AppUtils.databaseHandler.getPendingFeedsFromDB(AppUtils.sharedpreferences.getString("userId", ""));
            uploadPendingFeedsToServer();
            uploadPendingExaminationAnswers();
        }
    }

    /*
     * A feed home screen fragment that also sends work the device stored earlier. Exams whose end time
     * has passed are submitted automatically, and pending offline feeds go one by one to
     * UploadToCloudinary and then to a multipart post in sendPostDataToServer. The result of each post
     * decides whether the local pending record is deleted or marked pending again for a retry. When
     * the fragment becomes visible, it rebuilds the shortcut buttons from shared preferences and
     * refreshes the feed list from the server, starting from a feed id taken from feedList.
     * AppUtils.databaseHandler and AppUtils.sharedpreferences are the shared state behind almost every
     * step.
     */

    /**
     * Sorts every active local exam by its end time. Exams that have ended are submitted
     * automatically, and exams still running have their end time recorded in shared preferences
     * under the exam id.
     */
    private void uploadPendingExaminationAnswers() {
        List<ExaminationListingItem> examinationListingItems = AppUtils.databaseHandler.getActiveExaminations();
        SharedPreferences.Editor editor = AppUtils.sharedpreferences.edit();
        for (ExaminationListingItem examinationListingItem : examinationListingItems) {
            try {
                // The end time must match "yyyy-MM-dd HH:mm:ss". A value that fails to parse
                // throws into the catch, so only that exam is skipped and the rest of the loop
                // carries on.
                if (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                        Locale.ENGLISH).parse(examinationListingItem.getExamEndDateTime())
                        .before(new Date())) {
                    // An ended exam keeps its end time under its id, so the exam list refuses
                    // entry (and submits again if this call fails).
                    editor.putString(examinationListingItem.getExamId(), examinationListingItem.getExamEndDateTime());
                    submitExamination(examinationListingItem);
                } else {
                    editor.putString(examinationListingItem.getExamId(), examinationListingItem.getExamEndDateTime());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // commit writes all removals and puts in one synchronous step after the loop, so no
        // partial set of entries is saved while the loop is running.
        editor.commit();
    }

    /**
     * Sends the stored answers asynchronously. The local exam record is deleted only when the HTTP
     * call succeeds and the body reports ok. On any other outcome, including a network failure,
     * the exam stays in the local database.
     */
    private void submitExamination(ExaminationListingItem examinationListingItem) {
        ExaminationRestClient.getInstance().getApiService().submitAnswerByStudent(createRequestToSubmitExamination(examinationListingItem))
                .enqueue(new Callback<SubmitExaminationResponse>() {
                    @Override
                    public void onResponse(Call<SubmitExaminationResponse> call, Response<SubmitExaminationResponse> response) {
                        if (response.isSuccessful() && response.body().isOk()) {
                            AppUtils.databaseHandler.deleteExam(examinationListingItem.getExamId());
                        }
                    }

                    @Override
                    public void onFailure(Call<SubmitExaminationResponse> call, Throwable t) {
                    }
                });
    }

    /**
     * Builds an automatic submission from shared-preference identifiers and the locally saved
     * answers for this exam id. Any preference key that is missing becomes an empty string.
     */
    private ExamSubmissionRequest createRequestToSubmitExamination(ExaminationListingItem examinationListingItem) {
        ExamSubmissionRequest submissionRequest = new ExamSubmissionRequest();
        String schoolId = AppUtils.sharedpreferences.getString("schoolId", "");
        String academicYearId = AppUtils.sharedpreferences.getString("academicYearId", "");
        String studentId = AppUtils.sharedpreferences.getString("userId", "");
        submissionRequest.setSchoolId(schoolId);
        submissionRequest.setAcademicYearId(academicYearId);
        submissionRequest.setStudentId(studentId);
        submissionRequest.setExaminationId(examinationListingItem.getExamId());
        submissionRequest.setSubmittedAnswers(AppUtils.databaseHandler.getExamAnswers(examinationListingItem.getExamId()));
        submissionRequest.setUserString(examinationListingItem.getUserString());
        // Marks the submission as automatic, since this path runs from
        // uploadPendingExaminationAnswers and not from a user pressing submit.
        submissionRequest.setAutoSubmitted(true);
        return submissionRequest;
    }

    /**
     * Posts the pending-feed reminder under messageId. Posting again with the same id replaces the
     * existing notification instead of adding a new one.
     */
    private void showNotificationForPendingFeed(int messageId) {
        NotificationManager mNotificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(activity, "MASWAV CHANNEL ID");
        // From Android O onward a notification is only shown if its channel exists, so the channel
        // is created first. Creating a channel that already exists is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mNotificationManager != null) {
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel notificationChannel = new NotificationChannel("MASWAV CHANNEL ID", "TRAKKERZ CHANNEL NAME", importance);
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
        }
        // With only-alert-once set, a repost under the same id updates the notification silently
        // without sounding again.
        mBuilder.setOnlyAlertOnce(true);
        mBuilder.setContentTitle(App.getContext().getResources().getString(R.string.attention))
                .setContentText(App.getContext().getResources().getString(R.string.there_are_pending_feeds_to_upload))
                .setSmallIcon(R.drawable.ic_app_launcher);
        if (mNotificationManager != null) {
            mNotificationManager.notify(messageId, mBuilder.build());
        }
    }

    /**
     * Starts one asynchronous upload task per pending feed. The tasks run independently, so their
     * posts can finish in any order.
     */
    private void uploadPendingFeedsToServer() {
        if (offlineFeedList.size() > 0) {
            for (OfflineFeed offlineFeed : offlineFeedList) {
                this.offlineFeed = offlineFeed;
                new UploadToCloudinary().execute(offlineFeed);
            }
        }
    }

    /**
     * Turns a FeedPost into a JSON string plus file parts, posts them together, and then
     * reconciles the local pending record with the server's answer.
     */
    private void sendPostDataToServer(FeedPost feedPost) {
        final int attachmentCount = countAttachments(feedPost);
        // HTML escaping is disabled, so characters such as <, > and & in the post text are sent
        // literally instead of as Gson's unicode escapes.
        GsonBuilder builder = new GsonBuilder().disableHtmlEscaping();
        Gson gson = builder.create();
        String feedPostString = gson.toJson(feedPost);
        Log.e("feedPostString", feedPostString);

        List<MultipartBody.Part> listOfFileParts = new ArrayList<>();
        // Parts are named by attachment kind and position, for example photo0, photo1 for two
        // photos, or file0, file1, file2 for three files. A video is always sent as a single part
        // named video.
        if (feedPost.getAttachmentType().equalsIgnoreCase("photo")) {
            if (feedPost.getType().equalsIgnoreCase("assignment")) {
                // Assignment photos are attached only below Android R (API 30). On R and later, an
                // assignment post carries no photo parts from this code.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    for (int i = 0; i < feedPost.getFeedPhotoList().size(); i++) {
                        listOfFileParts.add(AppUtils.prepareFilePart("photo" + i, feedPost.getFeedPhotoList().get(i).getPath()));
                    }
                }
            } else {
                for (int i = 0; i < feedPost.getFeedPhotoList().size(); i++) {
                    listOfFileParts.add(AppUtils.prepareFilePart("photo" + i, feedPost.getFeedPhotoList().get(i).getPath()));
                }
            }
        } else if (feedPost.getAttachmentType().equalsIgnoreCase("file")) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                for (int i = 0; i < feedPost.getFeedFileList().size(); i++) {
                    listOfFileParts.add(AppUtils.prepareFilePart("file" + i, feedPost.getFeedFileList().get(i).getPath()));
                }
            } else {
                // On Android R and later, files are attached only when the first file's path
                // contains one of the two app storage paths. The check on the first path decides
                // for every file in the list, and an empty list adds nothing.
                if (!feedPost.getFeedFileList().isEmpty()) {
                    if (feedPost.getFeedFileList().get(0).getPath().contains("com.peltavio/files/userfiles")) {
                        for (int i = 0; i < feedPost.getFeedFileList().size(); i++) {
                            listOfFileParts.add(AppUtils.prepareFilePart("file" + i, feedPost.getFeedFileList().get(i).getPath()));
                        }
                    }
                    if (feedPost.getFeedFileList().get(0).getPath().contains("com.alcps.peltavio/files/userfiles")) {
                        for (int i = 0; i < feedPost.getFeedFileList().size(); i++) {
                            listOfFileParts.add(AppUtils.prepareFilePart("file" + i, feedPost.getFeedFileList().get(i).getPath()));
                        }
                    }
                }
            }
        } else if (feedPost.getAttachmentType().equalsIgnoreCase("video")) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                // Below Android R, the cached file in MediaController is used when it has a
                // non-empty path. Otherwise the post's own video path is sent.
                if (MediaController.cachedFile != null && MediaController.cachedFile.getPath() != null && AppUtils.stringNotEmpty(MediaController.cachedFile.getPath())) {
                    listOfFileParts.add(AppUtils.prepareFilePart("video", MediaController.cachedFile.getPath()));
                } else {
                    listOfFileParts.add(AppUtils.prepareFilePart("video", feedPost.getVideoPath()));
                }
            } else {
                listOfFileParts.add(AppUtils.prepareFilePart("video", feedPost.getVideoPath()));
            }
        }
        PeltavioRestClient.getInstance().getApiService().postData(feedPostString, listOfFileParts)
                .enqueue(new Callback<FeedPostResponse>() {
                    @Override
                    public void onResponse(Call<FeedPostResponse> call, Response<FeedPostResponse> response) {
                        // A post counts as successful only when the HTTP status is ok, a body
                        // exists and the body reports ok.
                        if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                            // Removes the record that was marked "uploading" for this unique id,
                            // then reloads the pending list so the badge reflects what is left.
                            AppUtils.databaseHandler.deletePendingFromDB("uploading", feedPost.getUniqueId());
                            offlineFeedList = AppUtils.databaseHandler.getPendingFeedsFromDB(AppUtils.sharedpreferences.getString("userId", ""));
                            try {
                                if (offlineFeedList.isEmpty()) {
                                    relativeLayoutPendingFeeds.setVisibility(View.GONE);
                                } else {
                                    mbtPendingFeedCount.setText(offlineFeedList.size() + "");
                                    relativeLayoutPendingFeeds.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Toast.makeText(App.getContext(), App.getContext().getResources().getString(R.string.success_posting), Toast.LENGTH_SHORT).show();
                            // The refresh needs at least two loaded feeds. With 20 feeds it starts
                            // from the id at index 11; with 5 feeds it starts from the id at index
                            // 4. Each id must be numeric text, or Long.parseLong throws.
                            if (feedList.size() > 1) {
                                AppUtils.selectedTagListNames = new HashMap<>();
                                new GetFeedListDataFromServer().execute(
                                        Long.parseLong(feedList.size() > NUMBER_OF_FEEDS_TO_REFRESH + 1 ? feedList.get(NUMBER_OF_FEEDS_TO_REFRESH + 1).getFeedDetails().getId() : feedList.get(feedList.size() - 1).getFeedDetails().getId()),
                                        0L);
                            }
                            // Notification 101 gets one of four texts. The choice depends on
                            // whether attachments were counted and whether the server message
                            // matches the approval sentence exactly, ignoring case.
                            if (attachmentCount > 0) {
                                if (response.body().getMessage().equalsIgnoreCase("Feed has been sent for approval!")) {
                                    AppUtils.showUploadProgressInNotificationBar(activity, 101, App.getContext().getResources().getString(R.string.attachment_complete_for_approval), 100, false, false);
                                } else {
                                    AppUtils.showUploadProgressInNotificationBar(activity, 101, App.getContext().getResources().getString(R.string.attachment_upload_complete), 100, false, false);
                                }
                            }
                            else {
                                if (response.body().getMessage().equalsIgnoreCase("Feed has been sent for approval!")) {
                                    AppUtils.showUploadProgressInNotificationBar(activity, 101, App.getContext().getResources().getString(R.string.upload_complete_go_for_admin_approval), 100, false, false);
                                } else {
                                    AppUtils.showUploadProgressInNotificationBar(activity, 101, App.getContext().getResources().getString(R.string.upload_complete), 100, false, false);
                                }
                            }
                        } else {
                            // A failed response whose body carries status code 1000 is removed
                            // from the local queue just like a success, so it is never retried.
                            if (response.body() != null && response.body().getStatusCode() == 1000) {
                                AppUtils.databaseHandler.deletePendingFromDB("uploading", feedPost.getUniqueId());
                            }
                            else {
                                // Any other failure resets the record from "uploading" to
                                // "pending", which leaves it in the queue for a later upload pass.
                                AppUtils.databaseHandler.updatePendingFeedStatus("uploading", "pending", feedPost.getUniqueId());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<FeedPostResponse> call, Throwable t) {
                        if (attachmentCount > 0) {
                            AppUtils.showUploadProgressInNotificationBar(activity, 101, App.getContext().getResources().getString(R.string.error_uploading_attachments), 100, false, false);
                        }
                        Toast.makeText(App.getContext(), App.getContext().getResources().getString(R.string.error_posting), Toast.LENGTH_SHORT).show();
                        AppUtils.databaseHandler.updatePendingFeedStatus("uploading", "pending", feedPost.getUniqueId());
                    }
                });

    }

    private int countAttachments(FeedPost feedPost) {
        if (feedPost.getAttachmentType().equalsIgnoreCase("photo")) {
            return feedPost.getFeedPhotoList().size();
        } else if (feedPost.getAttachmentType().equalsIgnoreCase("file")) {
            return feedPost.getFeedFileList().size();
        } else if (feedPost.getAttachmentType().equalsIgnoreCase("video")) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onProfileClicked(final FeedListResponse.FeedArrayList feed) {
        if (AppUtils.sharedpreferences != null) {
            if (canViewOthersProfile(String.valueOf(SP.USER_TYPE_ID()))) {
                // The local database lookups run on a new thread. The activity start and the toast
                // are posted back to the main looper, because UI work must happen there.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Profile profileData = AppUtils.databaseHandler.getSingleSearchUser
                                (feed.getUserDetails().getId(), feed.getUserDetails().getUser_type_id());
                        // A user id of 0 means the author was not found locally. That case also
                        // ends in the no-privilege toast rather than opening an empty profile.
                        if (profileData.getUserId() != 0) {
                            // user found locally: attach the diaries and open the profile
                            profileData.setDiaryList(AppUtils.databaseHandler.getDiaryListFromUserId(Integer.parseInt(feed.getUserDetails().getId())));
                            final Intent i = new Intent(activity, UserNewProfile.class);
                            Bundle bundle = new Bundle();
                            i.putExtra("userId", String.valueOf(profileData.getUserId()));
                            i.putExtra("userTypeId", profileData.getUserTypeId());
                            bundle.putSerializable("userDetails", profileData);
                            bundle.putBoolean("fromOthers", false);
                            i.putExtras(bundle);
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    startActivity(i);
                                }
                            });
                        } else {
                            final Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity, App.getContext().getResources().getString(R.string.no_privilege), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });
                thread.start();
            } else {
                Toast.makeText(activity, App.getContext().getResources().getString(R.string.no_privilege), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onLikeCountClicked(String feedId) {
        fetchFeedLikeUserList(Long.parseLong(feedId));
    }

    /**
     * Fetches the list of users who liked a feed and shows it in a dialog. It returns at once when
     * the hosting activity is gone or finishing, so no progress indicator or request starts.
     */
    private void fetchFeedLikeUserList(long feedId) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        showProgress();
        FetchFeedLikeUserListRequest request = new FetchFeedLikeUserListRequest(SP.SCHOOL_ID(), feedId);
        PeltavioRestClient.getInstance().getApiService().fetchFeedLikeUserList(request)
                .enqueue(new Callback<FetchFeedLikeUserListResponse>() {
                    @Override
                    public void onResponse(Call<FetchFeedLikeUserListResponse> call, Response<FetchFeedLikeUserListResponse> response) {
                        hideProgress();
                        // On a non-ok result, the server's own message is shown when there is one,
                        // and a generic text otherwise. Exceptions from showing the toast are
                        // ignored.
                        if (response.isSuccessful() && response.body().isOk()) {
                            showFeedLikeUserList(response.body().getResponseObject());
                        } else {
                            try {
                                if (response.body() != null && response.body().getMessage() != null) {
                                    Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getActivity(), App.getContext().getResources().getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<FetchFeedLikeUserListResponse> call, Throwable t) {
                        try {
                            // These checks run before hideProgress. If the activity or resources
                            // are gone when the failure arrives, the method returns and leaves the
                            // progress state untouched.
                            if (getActivity() == null || getActivity().isFinishing() || App.getContext() == null || App.getContext().getResources() == null) {
                                return;
                            }
                            hideProgress();
                            Toast.makeText(getActivity(), App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * Builds a "Liked by" dialog with a vertical list of the users. It returns without showing
     * anything when there is no activity.
     */
    private void showFeedLikeUserList(List<FetchFeedLikeUser> list) {
        if (getActivity() == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Liked by");
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.voter_details_dialog_screen, null);
        FeedLikeUsersAdapter adapter = new FeedLikeUsersAdapter(list, getActivity());
        builder.setView(view);
        RecyclerView rvMembers = view.findViewById(R.id.rvMembers);
        LinearLayoutManager rvLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvMembers.setLayoutManager(rvLayoutManager);
        // With no item animator, the list is drawn at once with no change animations.
        rvMembers.setItemAnimator(null);
        rvMembers.setAdapter(adapter);
        builder.setPositiveButton(App.getContext().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        // The finishing check runs again just before showing. Showing a dialog on a finishing
        // activity can fail with a window token error.
        if (getActivity().isFinishing()) {
            return;
        }
        dialog.show();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && this.getView() != null) {
            String json = AppUtils.sharedpreferences.getString("Shortcut", "");
            Gson gson = new Gson();
            Type type = new TypeToken<List<ShortcutModel>>() {
            }.getType();
            if (json != null) {
                // The saved shortcut list is used as it is only when its size equals the freshly
                // built list. A size difference goes through updateShortcutListByPrivilege
                // instead. A missing or empty saved list keeps the freshly built one.
                ArrayList<ShortcutModel> temp = gson.fromJson(json, type);
                if (temp != null && temp.size() != 0) {
                    setUpShortcut();
                    if (shortcutList.size() == temp.size())
                        shortcutList = temp;
                    else
                        updateShortcutListByPrivilege(temp);
                } else
                    setUpShortcut();
                if (shortcutList != null && shortcutList.size() != 0) {
                    // The returned layout code decides how many buttons are visible: 0 hides the
                    // whole menu, 1 leaves only the bottom button, 2 adds the middle one, and any
                    // other value shows all three.
                    final int shortcutCount = setConstantsForFAB();
                    isShortcutNeeded = true;
                    if (shortcutCount == 0) {
                        isShortcutNeeded = false;
                        fabCreate.setVisibility(View.GONE);
                    } else if (shortcutCount == 1) {
                        fabTop.setVisibility(View.GONE);
                        fabMiddle.setVisibility(View.GONE);
                    } else if (shortcutCount == 2) {
                        fabMiddle.setVisibility(View.VISIBLE);
                        // Buttons are shown or hidden without animation to match whether the menu
                        // is open. A closed menu therefore never displays a stray button.
                        if (fabCreate.isOpened()) {
                            fabMiddle.show(false);
                        } else {
                            fabMiddle.hide(false);
                        }
                        fabTop.setVisibility(View.GONE);
                    } else {
                        fabTop.setVisibility(View.VISIBLE);
                        fabMiddle.setVisibility(View.VISIBLE);
                        if (!fabCreate.isOpened()) {
                            fabTop.hide(false);
                            fabMiddle.hide(false);
                        }
                    }
                    // Icons are assigned only after visibility is settled, using the values from
                    // the layout code.
                    setSRCforfabs(FAB_BOTTOM, fabBottom);
                    setSRCforfabs(FAB_MIDDLE, fabMiddle);
                    setSRCforfabs(FAB_TOP, fabTop);
                }
                // The shortcut list is saved again after any adjustment above.
                saveShortcutListToPreference();
            }

            // Hides the soft keyboard left open by whichever view currently has focus.
            View view = activity.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            if (AppUtils.isNetworkAvailable(activity)) {
                if (feedList != null && feedList.size() > 1) {
                    // Picks the refresh starting id the same way as after a post. With 8 feeds it
                    // uses index 7. If the resulting id is not positive, the refresh falls back to
                    // starting from 0.
                    long lastSavedFeedId = (feedList.size() > NUMBER_OF_FEEDS_TO_REFRESH + 1) ? getSafeFeedIdFromList(feedList, NUMBER_OF_FEEDS_TO_REFRESH + 1) : getSafeFeedIdFromList(feedList, feedList.size() - 1);

                    if(lastSavedFeedId>0){
                        new GetFeedListDataFromServer().execute(lastSavedFeedId,0L);
                    }
                    else {
                        new GetFeedListDataFromServer().execute(0L,0L);
                    }

                } else {
                    // With no feeds, or only one, the refresh starts from 0.
                    new GetFeedListDataFromServer().execute(0L,0L);
                }
            } else {
                // Without a network, no refresh starts and only the internet error is shown.
                AppUtils.showInternetError(activity);
            }

        }
    }


    /*
     * Runs the home feed screen: it builds the floating shortcut buttons, deletes feeds, edits diary
     * entries and prompts for a mobile number. setUpShortcut builds the shortcut list from the user
     * type, the privilege checks and the module flags in shared preferences.
     * updateShortcutListByPrivilege merges in a saved selection, the list is stored as JSON, and
     * setConstantsForFAB and setSRCforfabs turn the selected entries into button codes, icons and
     * labels. The delete, edit and mobile-number calls go through Retrofit, passing user, school, user
     * type and academic year values from preferences. The shared editor field is assigned in
     * saveShortcutListToPreference and reused by the mobile-number methods, so it must be in place
     * before they run.
     */


    /**
     * Rebuilds the list from scratch on every call. The boolean is the default selection:
     * notifications, attendance and view diary start selected. For example, a user with no
     * attendance module gets only two selected entries and so only two shortcut buttons.
     */
    private void setUpShortcut() {
        shortcutList = new ArrayList<>();
        // User type 3 skips the privilege check for both diary shortcuts; the checks themselves
        // grant access when userPrivileges is null.
        if (SP.USER_TYPE_ID() == 3 || canCreateDiary()) {
            shortcutList.add(new ShortcutModel(App.getContext().getResources().getString(R.string.create_diary), false));
        }
        if (SP.USER_TYPE_ID() == 3 || canCreateDiaryEntry()) {
            shortcutList.add(new ShortcutModel(App.getContext().getResources().getString(R.string.diary_entry), false));
        }
        shortcutList.add(new ShortcutModel(App.getContext().getResources().getString(R.string.notifications), true));
        if (SP.USER_TYPE_ID() == 3)
            shortcutList.add(new ShortcutModel(App.getContext().getResources().getString(R.string.upcoming_birthdays), false));
        // Module flags default to false, so a missing preference key hides that shortcut.
        if (AppUtils.sharedpreferences.getBoolean("hasMarksModule", false))
            shortcutList.add(new ShortcutModel(App.getContext().getResources().getString(R.string.marksheet), false));
        if (AppUtils.sharedpreferences.getBoolean("hasFeesModule", false))
            shortcutList.add(new ShortcutModel(App.getContext().getResources().getString(R.string.fees), false));
        // Either attendance flag is enough to add the attendance shortcut.
        if (AppUtils.sharedpreferences.getBoolean("hasNormalAttendance", false) || AppUtils.sharedpreferences.getBoolean("hasAdvancedAttendance", false))
            shortcutList.add(new ShortcutModel(App.getContext().getResources().getString(R.string.attendance_title), true));
        shortcutList.add(new ShortcutModel(App.getContext().getResources().getString(R.string.view_diary), true));
        if (AppUtils.sharedpreferences.getBoolean("hasBusTracking", false))
            shortcutList.add(new ShortcutModel(App.getContext().getResources().getString(R.string.track_bus), false));
    }

    /**
     * Aligns the saved list with the freshly built one by position and modifies savedShortcutList in
     * place. For example, saved [Notifications, View Diary] against current [Notifications,
     * Marksheet, View Diary]: index 0 matches and copies the selection; at index 1 the current
     * list is longer, so Marksheet is inserted into the saved list; index 2 then matches View
     * Diary.
     */
    private void updateShortcutListByPrivilege(ArrayList<ShortcutModel> savedShortcutList) {
        for (int i = 0; i < shortcutList.size(); i++) {
            if (i < savedShortcutList.size() && shortcutList.get(i).getShortcutName().equals(savedShortcutList.get(i).getShortcutName())) {
                shortcutList.get(i).setSelected(savedShortcutList.get(i).isSelected());
            } else {
                // If the current list is longer, the missing entry is inserted so later indices
                // line up again. Otherwise the saved entry is stale and is removed.
                if (shortcutList.size() > savedShortcutList.size()) {
                    savedShortcutList.add(i, shortcutList.get(i));
                } else {
                    savedShortcutList.remove(savedShortcutList.get(i));
                    // Stepping back re-compares the same index against the entry that shifted into
                    // place after the removal.
                    i--;
                }
            }
        }
    }

    /**
     * Writes the whole list, selections included, as Gson JSON under the "Shortcut" key; apply()
     * writes asynchronously. It also assigns the shared editor field.
     */
    private void saveShortcutListToPreference() {
        editor = AppUtils.sharedpreferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(shortcutList);
        editor.putString("Shortcut", json);
        editor.apply();
    }

    // Assigns the first three selected shortcuts to the bottom, middle and top FABs; returns how many were assigned.
    private int setConstantsForFAB() {
        // Counts the next button slot, starting at 1. It keeps counting past 3, so with five
        // selected entries the method returns 5 even though only three fields were set.
        int position = 1;
        if (shortcutList != null && shortcutList.size() > 0) {
            for (int i = 0; i < shortcutList.size(); i++) {
                try {
                    if (shortcutList.get(i).isSelected()) {
                        switch (position) {
                            case 1:
                                // shortCutMap.get returns an Integer; a name missing from the map
                                // gives null, and unboxing it throws. The catch then skips that
                                // entry without advancing position, so the next selected entry
                                // takes the slot.
                                FAB_BOTTOM = shortCutMap.get(shortcutList.get(i).getShortcutName());
                                break;
                            case 2:
                                FAB_MIDDLE = shortCutMap.get(shortcutList.get(i).getShortcutName());
                                break;
                            case 3:
                                FAB_TOP = shortCutMap.get(shortcutList.get(i).getShortcutName());
                                break;
                        }
                        position = position + 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return position - 1;
    }

    /**
     * Case-insensitive labels: each label is lowercased, then passed through AppUtils.capitalize.
     * A code outside 1 to 9 leaves the button's icon and label unchanged.
     */
    private void setSRCforfabs(int position, FloatingActionButton fabShortcut) {
        switch (position) {
            case CREATE_DIARY:
                fabShortcut.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_creatediary_small));
                fabShortcut.setLabelText(AppUtils.capitalize(App.getContext().getResources().getString(R.string.create_diary).toLowerCase()));
                break;
            case DIARY_ENTRY:
                fabShortcut.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_contract));
                fabShortcut.setLabelText(AppUtils.capitalize(App.getContext().getResources().getString(R.string.diary_entry).toLowerCase()));
                break;
            case VIEW_NOTIFICATION:
                fabShortcut.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_notification_bell_small));
                fabShortcut.setLabelText(AppUtils.capitalize(App.getContext().getResources().getString(R.string.notifications).toLowerCase()));
                break;
            case UPCOMING_BIRTHDAYS:
                fabShortcut.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_birthdaycake_small));
                fabShortcut.setLabelText(AppUtils.capitalize(App.getContext().getResources().getString(R.string.upcoming_birthdays).toLowerCase()));
                break;
            case MARKSHEET:
                fabShortcut.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_diploma_small));
                fabShortcut.setLabelText(AppUtils.capitalize(App.getContext().getResources().getString(R.string.marksheet).toLowerCase()));
                break;
            case FEES:
                fabShortcut.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_wallet_new_small));
                fabShortcut.setLabelText(AppUtils.capitalize(App.getContext().getResources().getString(R.string.fees).toLowerCase()));
                break;
            case ATTENDANCE:
                fabShortcut.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_attendance_small));
                fabShortcut.setLabelText(AppUtils.capitalize(App.getContext().getResources().getString(R.string.attendance).toLowerCase()));
                break;
            case VIEW_DIARY:
                fabShortcut.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_notebook_small));
                fabShortcut.setLabelText(AppUtils.capitalize(App.getContext().getResources().getString(R.string.view_diary).toLowerCase()));
                break;
            case TRACK_BUS:
                fabShortcut.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_schoolbus_small));
                fabShortcut.setLabelText(AppUtils.capitalize(App.getContext().getResources().getString(R.string.track_bus).toLowerCase()));
                break;
        }
    }

    /**
     * Sends the delete with the feed id and the stored session values, which default to empty
     * strings. Only a successful HTTP reply whose body reports ok updates local state.
     * hideProgress runs on every response path and on failure.
     */
    private void deleteFeed(final FeedListResponse.FeedArrayList feed) {
        showProgress();
        PeltavioRestClient.getInstance().getApiService().deleteFeed(feed.getFeedDetails().getId(),
                AppUtils.sharedpreferences.getString("userId", ""),
                AppUtils.sharedpreferences.getString("schoolId", ""),
                AppUtils.sharedpreferences.getString("userTypeId", ""),
                AppUtils.sharedpreferences.getString("academicYearId", "")).enqueue(new Callback<FeedDefaultUpdatedResponse>() {
            @Override
            public void onResponse(Call<FeedDefaultUpdatedResponse> call, Response<FeedDefaultUpdatedResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                    Log.e("deleteFeed", "success");
                    // Remove from the filtered list first, so the list the adapter is showing no
                    // longer holds the removed item when notifyDataSetChanged runs.
                    if (isFiltered) {
                        filterFeedList.remove(feed);
                    }
                    feedList.remove(feed);
                    Toast.makeText(activity, App.getContext().getResources().getString(R.string.feed_delete), Toast.LENGTH_SHORT).show();
                    adapter.notifyDataSetChanged();
                    // Removes the row from the local database on a background thread to keep that
                    // work off the main thread; only a positive id from getSafeFeedId is deleted.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            long safeId = getSafeFeedId(feed);
                            if (safeId > 0)
                                AppUtils.databaseHandler.deleteFeed(safeId);
                        }
                    }).start();
                } else if (response.body() != null && response.body().getMessage() != null) {
                    Toast.makeText(activity, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
                hideProgress();
            }

            @Override
            public void onFailure(Call<FeedDefaultUpdatedResponse> call, Throwable t) {
                Toast.makeText(activity, App.getContext().getResources().getString(R.string.check_connectivity), Toast.LENGTH_SHORT).show();
                hideProgress();
            }
        });
    }

    /**
     * Uses the list passed in, not the field. The first entry with feature id 13 decides, by a
     * case-insensitive "Y" on its delete flag; no such entry means false.
     */
    private boolean canDeleteDiaryEntry(List<UserPrivileges> userPrivileges) {
        if (userPrivileges == null)
            return true;
        for (UserPrivileges privilege : userPrivileges) {
            if (privilege.getFeatures().getFeatureId() == 13) {
                return privilege.getFeatures().isDelete().equalsIgnoreCase("Y");
            }
        }
        return false;
    }


    /**
     * A null type becomes "", because a switch on a null String throws a NullPointerException.
     * Type 3 is always allowed, types 6 and 7 share feature 47, and any other type is refused.
     */
    private boolean canViewOthersProfile(String userTypeId) {
        if (userTypeId == null)
            userTypeId = "";
        switch (userTypeId) {
            case "3":
                return true;
            case "4":
                return hasPrivilegeByFeatureId(46);
            case "5":
                return hasPrivilegeByFeatureId(48);
            case "6":
                return hasPrivilegeByFeatureId(47);
            case "7":
                return hasPrivilegeByFeatureId(47);
        }
        return false;
    }

    /**
     * With no privilege list loaded, everything is allowed. Otherwise the first entry with the id
     * decides; a null view flag or a missing entry means false.
     */
    private boolean hasPrivilegeByFeatureId(int featureId) {
        if (userPrivileges == null)
            return true;
        for (UserPrivileges privilege : userPrivileges) {
            if (privilege.getFeatures().getFeatureId() == featureId) {
                if (privilege.getFeatures().isView() == null) {
                    return false;
                }
                return privilege.getFeatures().isView().equalsIgnoreCase("Y");
            }
        }
        return false;
    }

    /**
     * Same pattern as hasPrivilegeByFeatureId, but reads the add flag of feature 43.
     */
    private boolean canCreateDiary() {
        if (userPrivileges == null)
            return true;
        for (UserPrivileges privilege : userPrivileges) {
            if (privilege.getFeatures().getFeatureId() == 43) {
                return privilege.getFeatures().isAdd().equalsIgnoreCase("Y");
            }
        }
        return false;
    }

    /**
     * Reads the add flag of feature 13, the same entry whose edit and delete flags govern
     * canEditDiaryEntry and canDeleteDiaryEntry.
     */
    private boolean canCreateDiaryEntry() {
        if (userPrivileges == null)
            return true;
        for (UserPrivileges privilege : userPrivileges) {
            if (privilege.getFeatures().getFeatureId() == 13) {
                return privilege.getFeatures().isAdd().equalsIgnoreCase("Y");
            }
        }
        return false;
    }

    /**
     * Both buttons are created with null listeners and replaced after show(). getButton returns
     * null before the dialog is shown, and a listener attached directly keeps the dialog open when
     * input is invalid.
     */
    private void showEnterMobileNumberDialog() {
        LinearLayout linearLayout = new LinearLayout(activity);
        LayoutInflater.from(activity).inflate(R.layout.enter_mobile_number, linearLayout);
        final EditText etForgotPasswordMobileNumber = linearLayout.findViewById(R.id.etForgotPasswordMobileNumber);
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setPositiveButton(App.getContext().getResources().getString(R.string.update), null)
                .setNegativeButton(App.getContext().getResources().getString(R.string.cancel), null)
                .setView(linearLayout)
                .create();
        dialog.show();
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty check uses the raw text, so whitespace-only input passes it but fails
                // the trimmed checks and gets the invalid-number message.
                if (etForgotPasswordMobileNumber.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(activity, App.getContext().getResources().getString(R.string.phone_number_field_empty), Toast.LENGTH_LONG).show();
                } else if (!etForgotPasswordMobileNumber.getText().toString().trim().equalsIgnoreCase("") && AppUtils.isValidMobile(etForgotPasswordMobileNumber.getText().toString().trim()) && AppUtils.isValidPhoneNumber(etForgotPasswordMobileNumber.getText().toString().trim())) {
                    updateMobileNumber(etForgotPasswordMobileNumber.getText().toString().trim());
                    dialog.dismiss();
                    // Both the update and cancel paths call checkIfAppRated after dismissing, so
                    // the rating check always follows this prompt.
                    checkIfAppRated();
                } else {
                    Toast.makeText(activity, App.getContext().getResources().getString(R.string.please_enter_a_valid_phone_number), Toast.LENGTH_LONG).show();
                }
            }
        });
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                checkIfAppRated();
            }
        });
    }

    /**
     * On success it stores the number in preferences through the shared editor and updates the
     * local search-user record on a background thread; no success toast is shown. hideProgress
     * runs on every path.
     */
    private void updateMobileNumber(final String mobileNumberEntered) {
        showProgress();
        PeltavioRestClient.getInstance().getApiService().updateUserMobileNumber(AppUtils.sharedpreferences.getString("userId", ""),
                AppUtils.sharedpreferences.getString("schoolId", ""),
                AppUtils.sharedpreferences.getString("userTypeId", ""),
                AppUtils.sharedpreferences.getString("academicYearId", ""), mobileNumberEntered).enqueue(new Callback<FeedDefaultResponse>() {
            @Override
            public void onResponse(Call<FeedDefaultResponse> call, Response<FeedDefaultResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                    editor.putString("mobileNumber", mobileNumberEntered);
                    editor.apply();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            AppUtils.databaseHandler.updateSingleSearchUser(AppUtils.sharedpreferences.getString("userId", ""), mobileNumberEntered);
                        }
                    }).start();
                } else if (response.body() != null) {
                    Toast.makeText(activity, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
                hideProgress();
            }

            @Override
            public void onFailure(Call<FeedDefaultResponse> call, Throwable t) {
                Toast.makeText(activity, App.getContext().getResources().getString(R.string.check_connectivity), Toast.LENGTH_SHORT).show();
                hideProgress();
            }
        });
    }


    /**
     * Only the add flag of the first feature 21 entry counts; no entry means false.
     */
    private boolean canMakeFavourite() {
        if (userPrivileges == null)
            return true;
        for (UserPrivileges privilege : userPrivileges) {
            if (privilege.getFeatures().getFeatureId() == 21) {
                return privilege.getFeatures().isAdd().equalsIgnoreCase("Y");
            }
        }
        return false;
    }

    // Prompts for a mobile number once every 13 calls while none is saved.
    private void checkIfMobileNumberAdded() {
        // For example, starting from 0, calls one to twelve store 1 to 12. The thirteenth call
        // reads 12, shows the dialog and stores 0. The counter only moves while no number is
        // saved.
        if (AppUtils.sharedpreferences.getString("mobileNumber", "").equalsIgnoreCase("")) {
            int counter = AppUtils.sharedpreferences.getInt("mobileNumberCounter", 0);
            if (counter >= 12) {
                showEnterMobileNumberDialog();
            }
            editor.putInt("mobileNumberCounter", (counter + 1) % 13);
            editor.apply();
        }
    }

    /**
     * Pre-fills the old text with the cursor at the end and overrides the positive button so
     * invalid input keeps the dialog open. It checks in order: empty text, text unchanged, then
     * network availability, and only then calls the server.
     */
    private void showEditDiaryEntryView(final String feedId, final String feedType, final String oldContent) {

        LinearLayout linearLayout = new LinearLayout(activity);
        LayoutInflater.from(activity).inflate(R.layout.feed_edit_layout, linearLayout);
        final EditText editDiaryEntry = linearLayout.findViewById(R.id.editDiaryEntry);
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setPositiveButton(App.getContext().getResources().getString(R.string.done), null)
                .setNegativeButton(App.getContext().getResources().getString(R.string.cancel), null)
                .setView(linearLayout)
                .create();

        if (!oldContent.equalsIgnoreCase("")) {
            editDiaryEntry.setText(oldContent);
        } else {
            editDiaryEntry.setText("");
        }
        editDiaryEntry.setSelection(editDiaryEntry.getText().length());
        dialog.show();
        final Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editDiaryEntry.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(activity, App.getContext().getResources().getString(R.string.edit_description), Toast.LENGTH_LONG).show();
                } else if (editDiaryEntry.getText().toString().trim().equalsIgnoreCase(oldContent)) {
                    Toast.makeText(activity, App.getContext().getResources().getString(R.string.edited_content_same), Toast.LENGTH_LONG).show();
                } else if (AppUtils.isNetworkAvailable(activity)) {
                    AppUtils.showLoadingIndicatorDialog(true, App.getContext().getResources().getString(R.string.editing_feed), activity, false);
                    EditFeedRestClient.getInstance().getApiService().editFeed(createRequestToEditFeed(feedId, feedType, editDiaryEntry.getText().toString().trim())).enqueue(new Callback<EditFeedResponse>() {
                        @Override
                        public void onResponse(Call<EditFeedResponse> call, Response<EditFeedResponse> response) {
                            if (response.isSuccessful()) {
                                if (response.body().isOk()) {
                                    AppUtils.showLoadingIndicatorDialog(false, response.body().getMessage(), activity, true);
                                    dialog.dismiss();
                                    // Waits one second, then reloads the edited feed by passing
                                    // its id to getFeedListDataFromServer with 0 as the first
                                    // argument. The Timer task runs on the Timer's own thread, not
                                    // the main thread.
                                    new Timer().schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            // Long.parseLong throws NumberFormatException if
                                            // feedId is not numeric.
                                            getFeedListDataFromServer(Long.parseLong("0"), Long.parseLong(feedId));
                                        }
                                    }, 1000);
                                } else {
                                    AppUtils.showLoadingIndicatorDialog(false, response.body().getMessage(), activity, false);
                                }
                            } else {
                                AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.there_was_an_error), activity, false);
                            }
                        }

                        @Override
                        public void onFailure(Call<EditFeedResponse> call, Throwable t) {
                            AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.there_was_an_error), activity, false);
                        }
                    });
                } else {
                    AppUtils.showInternetError(activity);
                }
            }
        });
    }

    /**
     * Packs the session ids from SP with a single edited field named "feed" carrying the new text.
     */
    private EditFeedsRequest createRequestToEditFeed(String feedId, String feedType, String updatedContent) {
        EditFeedsRequest request = new EditFeedsRequest();
        request.setAcademicYearId(SP.ACADEMIC_YEAR_ID());
        request.setFeedId(feedId);
        request.setFeedType(feedType);
        request.setSchoolId(SP.SCHOOL_ID());
        request.setUserId(SP.USER_ID());
        EditedContent content = new EditedContent();
        content.setField("feed");
        content.setValue(updatedContent);
        List<EditedContent> list = new ArrayList<>();
        list.add(content);
        request.setModifiedContent(list);
        return request;
    }

    /**
     * Reads the edit flag of the first feature 13 entry; no entry means false.
     */
    private boolean canEditDiaryEntry() {
        if (userPrivileges == null)
            return true;
        for (UserPrivileges privilege : userPrivileges) {
            if (privilege.getFeatures().getFeatureId() == 13) {
                return privilege.getFeatures().isEdit().equalsIgnoreCase("Y");
            }
        }
        return false;
    }

    /**
     * Reads the add flag of the first feature 62 entry; no entry means false.
     */
    private boolean canShareFeed() {
        if (userPrivileges == null)
            return true;
        for (UserPrivileges privilege : userPrivileges) {
            if (privilege.getFeatures().getFeatureId() == 62) {
                return privilege.getFeatures().isAdd().equalsIgnoreCase("Y");
            }
        }
        return false;
    }

    /*
     * Applies a serialized feed filter, sends a pending offline post after checking its attachments,
     * fetches the feed list and downloads a video into app storage with a progress notification.
     * updateWithData turns the filter map into lowercase name lists and a date range for filterFeeds,
     * and sets isDataFilteredOrNot. The next GetFeedListDataFromServer run then skips one server fetch
     * and clears the flag. UploadToCloudinary writes the attachment counters and success flag on its
     * background thread, and onPostExecute reads the task's own copy of the flag to choose between
     * sending the post and showing an error toast. DownloadVideo keeps its own notification state per
     * instance.
     */

    /**
     * A null bundle changes nothing; otherwise the flag is set even when the bundle holds no
     * filter map.
     */
    public void updateWithData(Bundle data)
    {
        if(data!=null) {

            // Unchecked cast of the serialized map; a missing key yields null, which the check
            // below handles.
            HashMap<String, List<Option>> filterMap = (HashMap<String, List<Option>>) data.getSerializable("FILTER_MAP");
            // Set before the map check, so the next feed fetch is skipped even if the map turns
            // out to be absent.
            isDataFilteredOrNot=true;

            if (filterMap != null) {

                /**
                 * 1. get filtered data from map and fill it in separate lists
                 * */
                List<Option> optionTypeList =filterMap.get("Type");
                // Each lookup returns null for a missing key; every loop below checks for null, so
                // a filter without that category just yields an empty list.
                List<Option> optionDiaryList =filterMap.get("Diary");
                List<Option> optionTeacherList =filterMap.get("Teacher");
                List<Option> optionTagList =filterMap.get("Tag");
                List<Option> optionDateList =filterMap.get("Date");



                /*check if favourite option is selected if yes filter by favourite*/
                boolean isFilteredByFav =
                        optionTypeList != null && optionTypeList.size() > 0
                                && optionTypeList.get(optionTypeList.size() - 1).isSelected();


                /*remove unselected options*/
                removeUnSelected(optionTypeList);
                // The favourite flag above is read before these removals on purpose: removing
                // unselected options shifts which option is last, so checking afterwards would
                // test a different entry.
                removeUnSelected(optionDiaryList);
                removeUnSelected(optionTeacherList);
                removeUnSelected(optionTagList);

                // Type names are lowercased, and "assessment" is mapped to "assignment"; for
                // example ["Photo", "Assessment"] becomes ["photo", "assignment"].
                List<String> feedTypeList = new ArrayList<>();
                if(optionTypeList !=null)
                {
                    for(int i=0;i<optionTypeList.size();i++)
                    {
                        // The comparison runs after lowercasing, so "Assessment" and "ASSESSMENT"
                        // both map to "assignment".
                        if (optionTypeList.get(i).getName().toLowerCase()
                                .equals("assessment"))
                                feedTypeList.add("assignment");
                            else
                            feedTypeList.add(optionTypeList.get(i).getName().toLowerCase());
                    }
                }

                // Diary, teacher and tag names are only lowercased, keeping the order of the
                // remaining options.
                List<String> diaryNameList = new ArrayList<>();
                if(optionDiaryList!=null) {
                    for(Option option:optionDiaryList)
                        diaryNameList.add(option.getName().toLowerCase());
                }
                List<String> teacherNameList = new ArrayList<>();

                if(optionTeacherList!=null) {
                    for(Option option:optionTeacherList)
                        teacherNameList.add(option.getName().toLowerCase());
                }

                List<String> tagNameList = new ArrayList<>();
                if(optionTagList!=null) {
                    for(Option option:optionTagList)
                        tagNameList.add(option.getName().toLowerCase());
                }

                // Both dates stay empty strings unless at least two date options exist.
                String fromDate ="";
                String toDate="";

                // Dates are taken by position, first as from and second as to; the date list is
                // never pruned by removeUnSelected, and any options past the second are ignored.
                if(optionDateList!=null && optionDateList.size()>1) {
                    fromDate=optionDateList.get(0).getName();
                    toDate=optionDateList.get(1).getName();
                }

                /**
                 * 2. filter the feeds by them
                 * */
                filterFeeds(feedTypeList,diaryNameList,teacherNameList,fromDate,toDate,isFilteredByFav,tagNameList);
            }
        }
    }

    /**
     * Marks the stored feed as uploading, then counts its attachments by type while showing an
     * upload notification, and finally either sends the post data or shows an error toast.
     */
    public class UploadToCloudinary extends AsyncTask<OfflineFeed,Integer,OfflineFeed> {
        private boolean mediaUploaded;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d("uploadedPath", "uploadedPath UploadToCloudinary onPreExecute");
            // Moves the stored status from "pending" to "uploading", keyed by the field's unique
            // id before background work starts.
            AppUtils.databaseHandler.updatePendingFeedStatus("pending", "uploading", offlineFeed.getUniqueId());
        }

        @Override
        protected void onPostExecute(final OfflineFeed offlineFeed) {
            super.onPostExecute(offlineFeed);
            Log.d("uploadedPath", "uploadedPath UploadToCloudinary onPostExecute");
            // A null result means no feed was passed in, so neither the send nor the error toast
            // happens.
            if(offlineFeed == null) {
                return;
            }
            if (mediaUploaded){
                // onPostExecute runs on the main thread, so the send to the server is moved onto a
                // new plain thread.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("uploadedPath", "uploadedPath UploadToCloudinary sendPostDataToServer");
                        sendPostDataToServer(offlineFeed.getFeed());
                    }
                });
                thread.start();
            } else {
                // Posts the toast through the main looper; since onPostExecute is already on the
                // main thread, it simply runs after the current callback.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity,
                                App.getContext().getResources().getString(R.string.there_was_an_error_while_uploading_request_you_to_try_again),
                                Toast.LENGTH_LONG).show();
                    }
                });
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            Log.d("uploadedPath", "uploadedPath UploadToCloudinary onProgressUpdate");
            // Expects three values, current number, total and percent, for example (2, 3, 40)
            // shows "2 of 3" at 40%; notification id 101 matches the one in doInBackground, so
            // this replaces it.
            AppUtils.showUploadProgressInNotificationBar(activity, 101, "Uploading attachments:\t(" + values[0] + " of " + values[1] + ")\t\t" + values[2] + "%", values[2], false,true);
        }

        @Override
        protected OfflineFeed doInBackground(OfflineFeed... params) {
            Log.d("uploadedPath", "uploadedPath UploadToCloudinary doInBackground");
            // Shadows the outer offlineFeed field; everything below uses the execute argument.
            final OfflineFeed offlineFeed = params[0];
            if (offlineFeed == null) {
                return offlineFeed;
            }
            // Cleared on every run because the field is shared with the fragment and would
            // otherwise keep the count of an earlier upload.
            totalUploadableAttachmentsCount = 0;
            try {
                // Type is compared case-insensitively; a null type or feed throws, which the catch
                // below turns into a failed upload.
                if (offlineFeed.getFeed().getAttachmentType().equalsIgnoreCase("photo")) {
                    totalUploadableAttachmentsCount = offlineFeed.getFeed().getFeedPhotoList().size();
                    // Chooses the singular or plural message from the count, and the true flag
                    // shows an indeterminate bar.
                    AppUtils.showUploadProgressInNotificationBar(activity, 101,
                            totalUploadableAttachmentsCount > 1 ? App.getContext().getResources().getString(R.string.uploading_attachments) : App.getContext().getResources().getString(R.string.uploading_attachment), 100, true,true);

                    for (int i = 0; i < totalUploadableAttachmentsCount; i++) {
                        currentlyUploadingAttachmentNo = i + 1;
                    }
                    hasMediaUploadedSuccessfully = true;
                } else if (offlineFeed.getFeed().getAttachmentType().equalsIgnoreCase("file")) {
                    totalUploadableAttachmentsCount = offlineFeed.getFeed().getFeedFileList().size();
                    AppUtils.showUploadProgressInNotificationBar(activity, 101,
                            totalUploadableAttachmentsCount > 1 ? App.getContext().getResources().getString(R.string.uploading_attachments) : App.getContext().getResources().getString(R.string.uploading_attachment), 100, true,true);

                    for (int i = 0; i < totalUploadableAttachmentsCount; i++) {
                        currentlyUploadingAttachmentNo = i + 1;
                    }
                    hasMediaUploadedSuccessfully = true;
                } else if (offlineFeed.getFeed().getAttachmentType().equalsIgnoreCase("video")) {
                    // Video always counts as one attachment, and convertVideo is attempted only
                    // when a non-zero bitrate is stored; an exception from it lands in the catch
                    // and clears the flag.
                    totalUploadableAttachmentsCount = 1;
                    AppUtils.showUploadProgressInNotificationBar(activity, 101, App.getContext().getResources().getString(R.string.uploading_attachments), 100, true,true);
                    if (offlineFeed.getFeed().getVideoBitrate()!=0 && MediaController.getInstance().convertVideo(offlineFeed.getFeed().getVideoPath(), offlineFeed.getFeed().getVideoBitrate(), offlineFeed.getFeed().getVideoResolution())) {
                        hasMediaUploadedSuccessfully = true;
                    }
                    hasMediaUploadedSuccessfully = true;
                } else {//Other file type
                    hasMediaUploadedSuccessfully = true;
                }
            } catch (Exception e) {
                // Any exception in the branches above, including a missing list or path, ends the
                // run as a failure, so onPostExecute shows the error toast.
                hasMediaUploadedSuccessfully = false;
                e.printStackTrace();
            }
            mediaUploaded = hasMediaUploadedSuccessfully;
            return offlineFeed;
        }
    }
    /**
     * Takes two Long arguments, both passed on to getFeedListDataFromServer, so execute must be
     * called with at least two values.
     */
    private class GetFeedListDataFromServer extends AsyncTask<Long, Long, Void>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // The refresh spinner is shown only for a normal fetch, not for the call that follows
            // applying a filter.
            if(!isDataFilteredOrNot)
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected Void doInBackground(Long... feedIds)
        {
            if (AppUtils.isNetworkAvailable(activity))
            {
                // A filter-triggered run skips the fetch once and clears the flag, so the
                // following run fetches normally; the flag is reset here on the background thread.
                if(!isDataFilteredOrNot)
                    getFeedListDataFromServer(feedIds[0], feedIds[1]);
                else
                isDataFilteredOrNot =false;
            }
            else
            {
                // doInBackground is off the main thread, so the internet error is shown through
                // runOnUiThread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.showInternetError(activity);
                    }
                });
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Downloads one video URL into the app's external files directory, reporting percent progress
     * in its own notification, which becomes tap-to-play on success.
     */
    private class DownloadVideo extends AsyncTask<String, Integer, String> {
        private Context context;
        private NotificationCompat.Builder mBuilder;
        private int uniqueId;
        private NotificationManagerCompat notificationManager;

        public DownloadVideo(Context context) {
            this.context = context;
            // Current time in milliseconds cast to int, which keeps only the low 32 bits; it
            // serves both as the channel id string and as the notification id.
            uniqueId = (int)Calendar.getInstance().getTimeInMillis();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Toast.makeText(context, App.getContext().getResources().getString(R.string.download_started), Toast.LENGTH_SHORT).show();

            // The notification starts with an indeterminate bar until the first percent update
            // arrives.
            mBuilder =
                    new NotificationCompat.Builder(context, uniqueId + "")
                            .setSmallIcon(R.drawable.ic_peltavio)
                            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_peltavio))
                            .setContentTitle(App.getContext().getResources().getString(R.string.downloading_video))
                            .setContentText(App.getContext().getResources().getString(R.string.processing_please_wait))
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                            .setAutoCancel(false)
                            .setProgress(100, 0, true);

            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    CharSequence name = App.getContext().getResources().getString(R.string.video);
                    String description = App.getContext().getResources().getString(R.string.download_in_progress);
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    // Each download registers its own channel named by uniqueId, matching the
                    // builder's channel id; the null sound keeps repeated progress updates silent.
                    NotificationChannel channel = new NotificationChannel(uniqueId + "", name, importance);
                    channel.setDescription(description);
                    channel.setSound(null, null);
                    // Register the channel with the system; you can't change the importance
                    // or other notification behaviors after this
                    NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
                    notificationManager.createNotificationChannel(channel);
                }
                // Assigns the field used by notify; the platform manager above is a local variable
                // that only registers the channel.
                notificationManager = NotificationManagerCompat.from(context);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);

            // Switches to a determinate bar with the percent that doInBackground publishes, from 0
            // to 100.
            mBuilder.setContentText(App.getContext().getResources().getString(R.string.in_progress))
                    .setProgress(100, progress[0], false)
                    .setContentInfo(progress[0] + "%");
            notificationManager.notify(uniqueId, mBuilder.build());
        }

        @Override
        protected void onPostExecute(String result) {
            // doInBackground returns the saved file path on success and null on any failure, which
            // selects the branch here.
            if(AppUtils.stringNotEmpty(result)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(result), "video/*");
                // The view intent is launched from a notification, outside any activity, so it
                // needs a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                PendingIntent pendingIntent = PendingIntent.getActivity(context,
                        0 /* Request code */,
                        intent,
                        PendingIntent.FLAG_IMMUTABLE);
                Toast.makeText(context, App.getContext().getResources().getString(R.string.download_successful), Toast.LENGTH_SHORT).show();
                mBuilder.setContentTitle(App.getContext().getResources().getString(R.string.video_downloaded))
                        .setContentText(App.getContext().getResources().getString(R.string.tap_to_play))
                        .setContentInfo(App.getContext().getResources().getString(R.string.done))
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);
                // Reusing uniqueId replaces the progress notification instead of adding a second
                // one.
                notificationManager.notify(uniqueId, mBuilder.build());
            } else {
                Toast.makeText(context, App.getContext().getResources().getString(R.string.download_failed_please_try_again_later), Toast.LENGTH_SHORT).show();
                mBuilder.setContentTitle(App.getContext().getResources().getString(R.string.download_failed))
                        .setContentText(App.getContext().getResources().getString(R.string.please_try_again_later))
                        .setContentInfo(App.getContext().getResources().getString(R.string.failed))
                        .setProgress(100, 0, false);
                // Resets the bar to an empty determinate one so the failed notification no longer
                // shows progress.
                notificationManager.notify(uniqueId, mBuilder.build());
            }
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            String destinationWithFileName = null;
            try {
                // Only the first argument is used as the source URL.
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Log.e("DownloadVideo", "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage());
                    return null;
                }

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();
                // download the file
                input = connection.getInputStream();
                // Files go under "PeltavioCRM/Downloads" inside the app's external files directory.
                File outputDir = new File(context.getExternalFilesDir("") + "/PeltavioCRM/Downloads");
                // The file name is the text after the last slash, for example "a/b/clip.mp4" gives
                // "clip.mp4"; a query string would stay part of the name.
                destinationWithFileName = outputDir + "/" + sUrl[0].substring(sUrl[0].lastIndexOf("/") + 1);

                // The directory must exist before the FileOutputStream below opens the file.
                if (!outputDir.exists()) {
                    outputDir.mkdirs(); // make directory if doesn't exist
                }

                output = new FileOutputStream(destinationWithFileName);

                // Reads in 4096-byte chunks and keeps a running byte total for the percent.
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // stop if the task was cancelled
                    if (isCancelled()) {
                        input.close();
                        new File(destinationWithFileName).delete();
                        return null;
                    }
                    // total is a long, so total * 100 cannot overflow for large files before
                    // dividing.
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
                // The finally block still runs after this return, closing both streams and the
                // connection.
                return destinationWithFileName;
            } catch (Exception e) {
                if (destinationWithFileName != null)
                    new File(destinationWithFileName).delete();
            } finally {
                // Output is closed before input, and any close failure is ignored so the
                // connection is still disconnected.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            // Reached only after an exception, so onPostExecute shows the failure notification.
            return null;
        }
    }
}

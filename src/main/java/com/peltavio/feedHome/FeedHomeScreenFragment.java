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

/**
 * Acts as its own listener for clicks, pull-to-refresh, popup menus, feed actions, diary sharing,
 * login results and favourite toggles, so all those callbacks land on this one instance.
 */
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
            if (feedList.size() > 0) {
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

        saveShortcutListFromPreference();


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


}

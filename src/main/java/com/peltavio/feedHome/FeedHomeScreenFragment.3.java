/*
 * Drives the home feed screen: it routes clicks on banners, floating buttons and the filter label
 * to other screens, logs the user out, and filters the feed list in place. Screens started for a
 * result report back through onActivityResult, which either refreshes one feed by id or applies
 * the chosen filter. Filter options are reduced on a background thread, and the matching is then
 * run on the UI thread. While a filter is active, filterFeedList keeps the full list so that a
 * reset can restore it. Position 0 of feedList holds a null placeholder, which every rebuild
 * keeps.
 */
package com.peltavio.feedHome;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.peltavio.App;
import com.peltavio.R;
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
import com.peltavio.feedHome.filter.Option;
import com.peltavio.feedHome.models.LogoutRequest;
import com.peltavio.feedPost.ActivityFeedPosting;
import com.peltavio.feesModule.activities.TabHostActivity;
import com.peltavio.login.LoginActivity;
import com.peltavio.login.myInterface.LoginView;
import com.peltavio.marksModule.activities.MarksSheetListingActivity;
import com.peltavio.notifications.NotificationsScreen;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.MaterialBadgeTextView;
import com.peltavio.utils.SP;
import com.peltavio.viewDiaries.ViewDiariesActivity;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedHomeScreenFragment extends Fragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        PopupMenu.OnMenuItemClickListener, FeedAdapter.FeedActionsListener,
        ShowDiariesAdapter.ShareFeedListener, LoginView,
        FeedAdapter.FavouriteMakerOrBreaker
{

    /**
     * Host activity used for intents, toasts and runOnUiThread; background work checks it for null
     * before posting back.
     */
    private Activity activity;


    private FeedAdapter adapter;


    /**
     * Banner cards for pending feeds, unapproved feeds, unapproved messages and the notification
     * message; dismissing or opening a banner hides its card along with cardNotificationMessage.
     */
    private CardView relativeLayoutPendingFeeds, relativeLayoutUnapprovedFeeds,
            relativeLayoutUnapprovedMessage,
            cardNotificationMessage;

    /**
     * Badge showing unseen notifications; it is hidden once the notifications screen is opened.
     */
    private MaterialBadgeTextView mbtNotificationBatchCount;


    /**
     * Shared-preferences editor used by logout to clear cached keys, so it must be set before
     * logoutCurrentUser succeeds.
     */
    private SharedPreferences.Editor editor;


    /**
     * True after a filter is applied and until the filter label is tapped again; it decides
     * whether that tap resets or opens the filter screen.
     */
    private boolean isFiltered;
    private TextView tvFilter;

    /**
     * Full, unfiltered copy of the feed taken on the first filter; it is emptied on reset so the
     * next filter snapshots afresh.
     */
    private List<FeedListResponse.FeedArrayList> filterFeedList;
    /**
     * The list currently shown, with a null placeholder at index 0.
     */
    private List<FeedListResponse.FeedArrayList> feedList;

    /**
     * Latest notification total, saved as the seen count when the notifications screen is opened.
     */
    private int totalNotificationCount;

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
                    startActivityForResult(intent, 1010);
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


    private int FAB_TOP;
    private int FAB_MIDDLE;
    private int FAB_BOTTOM;

    /**
     * Starts the screen for an action code; codes outside 1 to 9 match no case, so nothing
     * happens.
     */
    private void setIntent(int type) {
        Intent intent;
        switch (type) {
            case 1:
                //createDiary
                startActivity(new Intent(activity, CreateDiaryActivity.class));
                break;
            case 2:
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
            case 3:
                startActivity(new Intent(activity, NotificationsScreen.class));
                break;
            case 4:
                startActivity(new Intent(activity, DisplayBirthdaysActivity.class));
                break;
            case 5:
                startActivity(new Intent(activity, MarksSheetListingActivity.class));
                break;
            case 6:
                startActivity(new Intent(activity, TabHostActivity.class));
                break;
            case 7:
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
            case 8:
                //show diaries
                startActivity(new Intent(activity, ViewDiariesActivity.class));
                break;
            case 9:
                //BusTrack
                startActivity(new Intent(activity, BusTrackActivity.class));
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
                case 11:
                    handleHomeworkEditResult(data);
                    break;

                case 1010:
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


}

/*
 * Shows the user's feed in a RecyclerView with pull-to-refresh, fetches pages from the server
 * through Retrofit, and caches them in the local database. initViews looks up widgets in both the
 * fragment layout and the host activity, and initAction then wires them to this fragment as the
 * shared click and refresh listener. A refresh picks an anchor feed id from the current list and
 * starts a request. The response callback either patches one feed in place or rebuilds feedList,
 * trims old cached entries, re-creates the adapter and saves the list. Once a response is applied,
 * feedList holds a null header at index 0, so feed lookups start at index 1.
 */
package com.peltavio.feedHome;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.login.myInterface.LoginView;
import com.peltavio.retrofit.BackgroundRestClient;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.CustomLinearLayoutManager;
import com.peltavio.utils.FirebaseEvent;
import com.peltavio.utils.MaterialBadgeTextView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment acts as the click, refresh, popup-menu, feed-action, share and favourite listener,
 * so every wired widget and the adapter call back into this one instance.
 */
public class FeedHomeScreenFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, PopupMenu.OnMenuItemClickListener, FeedAdapter.FeedActionsListener, ShowDiariesAdapter.ShareFeedListener, LoginView, FeedAdapter.FavouriteMakerOrBreaker {

    /**
     * Set true when onRefresh goes ahead with network available, and cleared when
     * setupFeedsListview installs a new adapter or initAction resets the screen.
     */
    private boolean isRefreshing;
    /**
     * Root view of the fragment's layout. initViews finds the fragment-owned widgets through it,
     * so it must be assigned before initViews runs.
     */
    private View view;
    private RecyclerView recyclerView;
    private FeedAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    FloatingActionMenu fabCreate;

    private FloatingActionButton fabBottom, fabMiddle, fabTop;
    private String deviceId;
    private int currentFeedId;
    private boolean hasMediaUploadedSuccessfully;

    /**
     * Host activity captured in onAttach. initViews uses it to find the floating buttons, filter
     * label and notification icon that live in the activity layout, and the network callbacks use
     * it for runOnUiThread.
     */
    private Activity activity;


    /**
     * Badge shown for 2.5 seconds after a paged refresh when the last viewed feed has moved down
     * the list.
     */
    private MaterialBadgeTextView showNewPosts;
    /**
     * True while feedList holds a filtered subset; onRefresh then restores filterFeedList instead
     * of fetching.
     */
    private boolean isFiltered;
    /**
     * Feeds bound to the adapter. After a full load, index 0 is a null header entry and real feeds
     * start at index 1.
     */
    private List<FeedListResponse.FeedArrayList> feedList;
    /**
     * Unfiltered copy used to restore feedList when a filter is cleared; a full reload empties it.
     */
    private List<FeedListResponse.FeedArrayList> filterFeedList;
    private TextView tvFilter;
    private ImageView imgShowNotificationsScreen;
    private MaterialBadgeTextView mbtMessageBatchCount, mbtPendingFeedCount, mbtFeedBatchCount, mbtNotificationBatchCount;
    private CardView cardNotificationMessage;
    private TextView tvNotificationSubject, tvNotificationSubjectDesc;
    private LinearLayout linearLayoutUnapprovedLists, linearLayoutUnapprovedHeaderLists;
    private RelativeLayout relativeLayoutDismissUnapprovedFeed, relativeLayoutDismissUnapprovedMessage;
    private RelativeLayout rlClickableAreaFeeds, rlClickableAreaMessages, rlClickablePendingFeed;
    private ImageView imgUnapprovedFeed, imgUnapprovedMessage, imgPendingFeed;
    private ImageView imgCancelUnappFeed, imgCancelUnappMessage;
    private CardView relativeLayoutUnapprovedMessage, relativeLayoutUnapprovedFeeds, relativeLayoutPendingFeeds;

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
                    if (feedList.size() > 11) {
                        feedId = getSafeFeedIdFromList(feedList, 11);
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
        Call<FeedListResponse> call = BackgroundRestClient.getInstance().getApiService()
                .fetchFeedList(
                        AppUtils.sharedpreferences.getString("userId", ""),
                        AppUtils.sharedpreferences.getString("schoolId", ""),
                        AppUtils.sharedpreferences.getString("academicYearId", ""),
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
                                    AppUtils.databaseHandler.updateFeed(Long.parseLong(AppUtils.sharedpreferences.getString("userId", "0")), Long.parseLong(AppUtils.sharedpreferences.getString("academicYearId", "0")), response.body().getResponseObject().getFeed_list().get(0), String.valueOf(singleFeedId));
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
                            AppUtils.databaseHandler.addFeed(Long.parseLong(AppUtils.sharedpreferences.getString("userId", "0")), Long.parseLong(AppUtils.sharedpreferences.getString("academicYearId", "0")), feedList);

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

}

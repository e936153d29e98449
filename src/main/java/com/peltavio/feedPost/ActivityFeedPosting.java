/*
 * Runs the screen for composing a feed post. It builds a horizontal menu of post types from module
 * flags and the user's privileges, then swaps the matching compose fragment into the main
 * container when a tab is tapped. Before the menu is built, onCreate resets shared diary-selection
 * state in SharedPreferences, reads the launch extras, and parses the privilege list from JSON,
 * because the can-post checks read that list. A YouTube link and description in the intent open
 * the share-link tab at once; otherwise the first menu item is selected. Static selection lists in
 * AppUtils are created on tab taps and reset in onDestroy.
 */
package com.peltavio.feedPost;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.feedHome.FeedListResponse;
import com.peltavio.feedPost.announcementFragment.AnnouncementFragment;
import com.peltavio.feedPost.creditFragment.CreditFragment;
import com.peltavio.feedPost.eventFragment.EventFragment;
import com.peltavio.feedPost.filesUpload.FilesUploadFragment;
import com.peltavio.feedPost.homeworkFragment.HomeworkFragment;
import com.peltavio.feedPost.jobFragment.JobFragment;
import com.peltavio.feedPost.model.HorizontalListItem;
import com.peltavio.feedPost.pollFragment.NewPollFragment;
import com.peltavio.feedPost.quizFragment.NewQuizFragment;
import com.peltavio.feedPost.shareLink.ShareLinkFragment;
import com.peltavio.login.models.core.UserPrivileges;
import com.peltavio.utils.AppPrivilegeConstants;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.FirebaseEvent;
import com.peltavio.utils.HorizontalListView;
import com.peltavio.utils.ObjectMover;
import com.peltavio.utils.SP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;


public class ActivityFeedPosting extends AppCompatActivity {
    /**
     * Set from the "fromFeeds" extra and read by the toolbar home button to choose between
     * onBackPressed() and finish().
     */
    private boolean fromFeeds;
    /**
     * Menu items in display order. Selection is changed in place on these objects and the adapter
     * is then notified, so a step that changes selection must be followed by
     * notifyDataSetChanged() for the menu to redraw.
     */
    private ArrayList<HorizontalListItem> horizontalListItem;
    HorizontalListView scrollHorizontalMenu;
    private PostingFeedHorizontalAdapter postingFeedHorizontalAdapter;
    private SharedPreferences.Editor editor;
    /**
     * Parsed from the "userPrivileges" JSON in preferences. Every canPost* check loops over it, so
     * it must be filled before setupHorizontalMenuItems runs.
     */
    private List<UserPrivileges> userPrivileges;
    /**
     * Static text shared across the screen. onDestroy resets it to an empty string so no text
     * carries over into the next time the screen is opened.
     */
    public static String message = "";
    private String youtubeVideoLink = "", youtubeVideoDescription = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.posting_feed_horizontal_list);
        AppUtils.showSystemBar(this, findViewById(R.id.llFeed));
        if (AppUtils.sharedpreferences != null) {
            // This editor comes from whatever preferences AppUtils held before this screen
            // reassigns them to USER_PREFERENCES below, so the removals and the "youtubeVideoLink"
            // write go to that earlier instance.
            editor = AppUtils.sharedpreferences.edit();
            editor.apply();
        }
        //To Unselect the Diaries Select All Data
        setDiariesSelectAllData();
        //To Remove the Student Selected Data
        editor.remove(AppPrivilegeConstants.CREATE_CLASS_SELECTED_STUDENT);
        editor.remove(AppPrivilegeConstants.CREATE_DIARY_SELECTED_COUNT);
        editor.apply();


        // The menu flags (hasScholarFiles, hasAssignmentModule, hasPlacementModule) and the
        // privilege JSON are read from this instance. That is why the reassignment comes before
        // the parsing and the menu setup.
        AppUtils.sharedpreferences = getSharedPreferences(AppUtils.USER_PREFERENCES, Context.MODE_PRIVATE);
        fromFeeds = false;
        if (getIntent().getExtras() != null) {
            boolean isFromUnApproved = getIntent().getBooleanExtra("isFromUnApproved", false);
            if (isFromUnApproved) {
                // This branch reads the serialized feed but does not use it further. The YouTube
                // extras and fromFeeds are read only when the launch is not from the unapproved
                // list.
                FeedListResponse.FeedArrayList feedArrayList = (FeedListResponse.FeedArrayList) getIntent().getSerializableExtra("FEED");
            } else {
                youtubeVideoLink = getIntent().getStringExtra("youtubeVideoLink");
                // The link is also kept in preferences under "youtubeVideoLink", and apply() here
                // commits that write on the same editor.
                editor.putString("youtubeVideoLink", youtubeVideoLink);
                editor.apply();
                youtubeVideoDescription = getIntent().getStringExtra("youtubeVideoDescription");
                fromFeeds = getIntent().getBooleanExtra("fromFeeds", false);
            }
        }

        logEventToFirebase();

        userPrivileges = new ArrayList<>();
        Gson gson = new Gson();
        if (AppUtils.sharedpreferences != null) {
            List<UserPrivileges> userPrivilegesList;
            // Gson turns the stored JSON array into a List<UserPrivileges> through the TypeToken,
            // which keeps the generic element type that a plain class literal would lose.
            userPrivilegesList = gson.fromJson(AppUtils.sharedpreferences.getString("userPrivileges", ""), new TypeToken<List<UserPrivileges>>() {
            }.getType());
            if (userPrivilegesList != null)
                userPrivileges = userPrivilegesList;
        }

        scrollHorizontalMenu = (HorizontalListView) findViewById(R.id.scrollHorizontalMenu);
        // Build the menu from the enabled modules and the user's privileges
        setupHorizontalMenuItems();
        postingFeedHorizontalAdapter = new PostingFeedHorizontalAdapter(this, horizontalListItem);
        scrollHorizontalMenu.setAdapter(postingFeedHorizontalAdapter);


        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.postFeed));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Both values must pass stringNotEmpty for the link shortcut. If only one is present, the
        // screen falls through to the default first-tab selection.
        if (AppUtils.stringNotEmpty(youtubeVideoLink) && AppUtils.stringNotEmpty(youtubeVideoDescription)) {
            // Both values are handed to ObjectMover under the same keys used for the intent extras
            // before the share-link fragment is created.
            ObjectMover.addObjectForKey(youtubeVideoLink, "youtubeVideoLink");
            ObjectMover.addObjectForKey(youtubeVideoDescription, "youtubeVideoDescription");
            if (postingFeedHorizontalAdapter != null) {
                for (int i = 0; i < horizontalListItem.size(); i++) {
                    // getPositionOfItem compares titles ignoring case. If no title matches "Link",
                    // it returns 0, so the first menu item would be marked selected even though
                    // ShareLinkFragment is the one shown.
                    if (i == getPositionOfItem(App.getContext().getResources().getString(R.string.create_link)))
                        horizontalListItem.get(i).setSelected(true);
                    else
                        horizontalListItem.get(i).setSelected(false);
                }
                postingFeedHorizontalAdapter.notifyDataSetChanged();
            }
            ShareLinkFragment shareLinkFragment = new ShareLinkFragment();
            showFragment(shareLinkFragment);
        } else if (postingFeedHorizontalAdapter != null && !horizontalListItem.isEmpty()) {
            // Default path: index 0 is selected, and the fragment is picked from its title by
            // showCorrectFragment. This runs only when the menu holds at least one item. For example,
            // with no files module and user type 3, index 0 is the announcement tab, so
            // AnnouncementFragment opens.
            for (int i = 0; i < horizontalListItem.size(); i++) {
                if (i == 0)
                    horizontalListItem.get(i).setSelected(true);
                else
                    horizontalListItem.get(i).setSelected(false);
            }
            Fragment fragment = showCorrectFragment(horizontalListItem.get(0).getMenuTitle());
            showFragment(fragment);
            postingFeedHorizontalAdapter.notifyDataSetChanged();
        }


        scrollHorizontalMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Tapping the tab that is already selected does nothing, so the current fragment
                // is not replaced with a fresh instance.
                if (!horizontalListItem.get(position).isSelected()) {
                    String tabName = horizontalListItem.get(position).getMenuTitle();
                    if (tabName.equals(App.getContext().getResources().getString(R.string.files))) {
                        // The diary and tag selection collections are static and may be null on
                        // first use. They are created only when missing, so selections made
                        // earlier in this session are kept.
                        if (AppUtils.selectedDiariesList == null) {
                            AppUtils.selectedDiariesList = new ArrayList<String>();
                            AppUtils.selectedTagListNames = new HashMap<>();
                        }
                        if (AppUtils.selectedDiariesListNames == null) {
                            AppUtils.selectedDiariesListNames = new ArrayList<String>();
                        }
                        if (postingFeedHorizontalAdapter != null) {
                            for (int i = 0; i < horizontalListItem.size(); i++) {
                                // Every branch uses the same pattern: find the tapped title's
                                // index, select only that item, deselect the rest, then notify the
                                // adapter.
                                if (i == getPositionOfItem(App.getContext().getResources().getString(R.string.files)))
                                    horizontalListItem.get(i).setSelected(true);
                                else
                                    horizontalListItem.get(i).setSelected(false);
                            }
                            postingFeedHorizontalAdapter.notifyDataSetChanged();
                        }
                        Fragment fragment = new FilesUploadFragment();
                        showFragment(fragment);

                    } else if (tabName.equals(App.getContext().getResources().getString(R.string.announcement))) {
                        if (AppUtils.selectedDiariesList == null)
                            AppUtils.selectedDiariesList = new ArrayList<String>();
                        if (AppUtils.selectedDiariesListNames == null) {
                            AppUtils.selectedDiariesListNames = new ArrayList<String>();
                        }
                        if (postingFeedHorizontalAdapter != null) {
                            for (int i = 0; i < horizontalListItem.size(); i++) {
                                if (i == getPositionOfItem(App.getContext().getResources().getString(R.string.announcement)))
                                    horizontalListItem.get(i).setSelected(true);
                                else
                                    horizontalListItem.get(i).setSelected(false);
                            }
                            postingFeedHorizontalAdapter.notifyDataSetChanged();
                        }
                        // Unlike the other tabs, announcement opens a separate web view activity
                        // and does not replace the fragment. The previous fragment stays in the
                        // container while the announcement tab is shown as selected.
                        showSMSTemplateWebView();


                    } else if (tabName.equals(App.getContext().getResources().getString(R.string.create_quiz))) {
                        if (postingFeedHorizontalAdapter != null) {
                            for (int i = 0; i < horizontalListItem.size(); i++) {
                                if (i == getPositionOfItem(App.getContext().getResources().getString(R.string.create_quiz)))
                                    horizontalListItem.get(i).setSelected(true);
                                else
                                    horizontalListItem.get(i).setSelected(false);
                            }
                            postingFeedHorizontalAdapter.notifyDataSetChanged();
                        }
                        Fragment fragment = new NewQuizFragment();
                        showFragment(fragment);
                    } else if (tabName.equals(App.getContext().getResources().getString(R.string.create_link))) {
                        if (postingFeedHorizontalAdapter != null) {
                            for (int i = 0; i < horizontalListItem.size(); i++) {
                                if (i == getPositionOfItem(App.getContext().getResources().getString(R.string.create_link)))
                                    horizontalListItem.get(i).setSelected(true);
                                else
                                    horizontalListItem.get(i).setSelected(false);
                            }
                            postingFeedHorizontalAdapter.notifyDataSetChanged();
                        }
                        ShareLinkFragment shareLinkFragment = new ShareLinkFragment();
                        showFragment(shareLinkFragment);
                    } else if (tabName.equals(App.getContext().getResources().getString(R.string.homework_frag))) {
                        if (postingFeedHorizontalAdapter != null) {
                            for (int i = 0; i < horizontalListItem.size(); i++) {
                                if (i == getPositionOfItem(App.getContext().getResources().getString(R.string.homework_frag)))
                                    horizontalListItem.get(i).setSelected(true);
                                else
                                    horizontalListItem.get(i).setSelected(false);
                            }
                            postingFeedHorizontalAdapter.notifyDataSetChanged();
                        }
                        Fragment fragment = new HomeworkFragment();
                        showFragment(fragment);

                    } else if (tabName.equals("Stars")) {
                        if (postingFeedHorizontalAdapter != null) {
                            for (int i = 0; i < horizontalListItem.size(); i++) {
                                if (i == getPositionOfItem("Stars"))
                                    horizontalListItem.get(i).setSelected(true);
                                else
                                    horizontalListItem.get(i).setSelected(false);
                            }
                            postingFeedHorizontalAdapter.notifyDataSetChanged();
                        }
                        Fragment fragment = new CreditFragment();
                        showFragment(fragment);
                    } else if (tabName.equals(App.getContext().getResources().getString(R.string.create_poll))) {
                        if (postingFeedHorizontalAdapter != null) {
                            for (int i = 0; i < horizontalListItem.size(); i++) {
                                if (i == getPositionOfItem(App.getContext().getResources().getString(R.string.create_poll)))
                                    horizontalListItem.get(i).setSelected(true);
                                else
                                    horizontalListItem.get(i).setSelected(false);
                            }
                            postingFeedHorizontalAdapter.notifyDataSetChanged();
                        }
                        Fragment fragment = new NewPollFragment();
                        showFragment(fragment);
                    } else if (tabName.equals(App.getContext().getResources().getString(R.string.create_event))) {
                        if (postingFeedHorizontalAdapter != null) {
                            for (int i = 0; i < horizontalListItem.size(); i++) {
                                if (i == getPositionOfItem(App.getContext().getResources().getString(R.string.create_event)))
                                    horizontalListItem.get(i).setSelected(true);
                                else
                                    horizontalListItem.get(i).setSelected(false);
                            }
                            postingFeedHorizontalAdapter.notifyDataSetChanged();
                        }
                        EventFragment eventFragment = new EventFragment();
                        showFragment(eventFragment);
                    } else if (tabName.equals(App.getContext().getResources().getString(R.string.create_job))) {
                        if (postingFeedHorizontalAdapter != null) {
                            for (int i = 0; i < horizontalListItem.size(); i++) {
                                if (i == getPositionOfItem(App.getContext().getResources().getString(R.string.create_job)))
                                    horizontalListItem.get(i).setSelected(true);
                                else
                                    horizontalListItem.get(i).setSelected(false);
                            }
                            postingFeedHorizontalAdapter.notifyDataSetChanged();
                        }
                        JobFragment jobFragment = new JobFragment();
                        showFragment(jobFragment);
                    }
                }
            }
        });
    }

    /**
     * Uses its own preferences file, "setDiariesSelectAllData", and writes isAllDiariesSelected =
     * false, so each visit starts with "select all diaries" cleared. apply() writes
     * asynchronously.
     */
    private void setDiariesSelectAllData() {
        SharedPreferences.Editor editor;
        SharedPreferences sharedPreferences = getSharedPreferences("setDiariesSelectAllData", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putBoolean("isAllDiariesSelected", false);
        editor.apply();
    }

    /**
     * The web view activity is found by name through Class.forName. If that lookup or
     * startActivity throws, the stack trace is printed and no screen opens.
     */
    private void showSMSTemplateWebView() {
        try {
            String className = "com.peltavio.fragments.GenericWebView";
            Class<?> myClass = Class.forName(className);
            // The user, school and academic year ids are passed Base64-encoded in the "tail" parameter
            String tail = SP.USER_ID() + "|" + SP.SCHOOL_ID() + "|" + SP.ACADEMIC_YEAR_ID();
            String encodedTail = AppUtils.encodeBase64(tail);
            String smsAnnouncementUrl = System.getProperty("peltavio.smsAnnouncementUrl", "https://web.school-portal.example") + "/smsAnnouncement/smsAnnouncement.html?l=1&tail=" + encodedTail;
            Bundle bundle = new Bundle();
            bundle.putString("url", smsAnnouncementUrl);
            // The activity receives the page address under "url" and its toolbar text under
            // "title".
            bundle.putString("title", "Make an announcement");
            Intent intent = new Intent(this, myClass);
            intent.putExtras(bundle);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order of the checks sets tab order, and therefore which tab is index 0 and opens by default.
     * Module flags alone control the files, homework and job tabs. Each privilege tab is shown
     * when SP.USER_TYPE_ID() is 3 or the matching canPost* check passes. Because ||
     * short-circuits, the privilege list is not read for user type 3.
     */
    private void setupHorizontalMenuItems() {
        horizontalListItem = new ArrayList<>();
        // A missing key counts as false, so the module's tab is left out.
        if (AppUtils.sharedpreferences.getBoolean("hasScholarFiles", false))
            horizontalListItem.add(new HorizontalListItem(App.getContext().getResources().getString(R.string.files), R.drawable.ic_files_unselected, R.drawable.ic_files_selected, false));

        if (SP.USER_TYPE_ID() == 3 || canPostAnnouncement())
            horizontalListItem.add(new HorizontalListItem(App.getContext().getResources().getString(R.string.announcement), R.drawable.ic_announcement, R.drawable.announcement, false));

        if (SP.USER_TYPE_ID() == 3 || canPostQuiz())
            horizontalListItem.add(new HorizontalListItem(App.getContext().getResources().getString(R.string.create_quiz), R.drawable.ic_quiz, R.drawable.ic_quiz_selected, false));

        if (SP.USER_TYPE_ID() == 3 || canPostLink())
            horizontalListItem.add(new HorizontalListItem(App.getContext().getResources().getString(R.string.create_link), R.drawable.ic_link, R.drawable.ic_link_selected, false));

        if (AppUtils.sharedpreferences.getBoolean("hasAssignmentModule", false))
            horizontalListItem.add(new HorizontalListItem(App.getContext().getResources().getString(R.string.homework_frag), R.drawable.ic_homework, R.drawable.ic_homework_selected, false));


        if (SP.USER_TYPE_ID() == 3 || canPostPoll())
            horizontalListItem.add(new HorizontalListItem(App.getContext().getResources().getString(R.string.create_poll), R.drawable.ic_polls, R.drawable.ic_polls_selected, false));

        if (SP.USER_TYPE_ID() == 3 || canPostEvent())
            horizontalListItem.add(new HorizontalListItem(App.getContext().getResources().getString(R.string.create_event), R.drawable.ic_events, R.drawable.ic_events_selected, false));

        if (AppUtils.sharedpreferences.getBoolean("hasPlacementModule", false))
            horizontalListItem.add(new HorizontalListItem(App.getContext().getResources().getString(R.string.create_job), R.drawable.ic_job_unselected, R.drawable.ic_job_selected, false));

    }


    /**
     * Replaces whatever sits in main_container and tags the new fragment with its class name.
     * commit() only schedules the change, and per the fragment library it throws
     * IllegalStateException if called after the activity state is saved.
     */
    private void showFragment(Fragment fragment) {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_container, fragment, fragment.getClass().getName());
        transaction.commit();
    }

    private void logEventToFirebase() {
        // Records a "ScreenView" event named "ActivityFeedPosting" through the shared
        // FirebaseEvent analytics instance each time onCreate runs.
        FirebaseEvent.sendLogToFirebase(FirebaseEvent.firebaseAnalytics, ActivityFeedPosting.this, "ActivityFeedPosting", "ScreenView");
    }


    /**
     * Makes the window draw behind transparent status and navigation bars with dark status icons.
     * The listener then pads llFeed by the system-bar insets so content is not hidden under them.
     */
    private void showSystemBar() {
        // Allow drawing behind system bars
        Window window = getWindow();
        WindowCompat.setDecorFitsSystemWindows(window, false);

        // Make status and navigation bars transparent
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);

        // Adjust system bar appearance
        WindowInsetsControllerCompat windowInsetsController =
                WindowCompat.getInsetsController(window, window.getDecorView());
        if (windowInsetsController != null) {
            windowInsetsController.setAppearanceLightStatusBars(true); // Set to true for dark icons
            windowInsetsController.show(WindowInsetsCompat.Type.systemBars()); // Show system bars
        }

        // Adjust padding for edge-to-edge
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.llFeed), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            // Returning CONSUMED stops the insets from reaching child views, so they are not
            // padded a second time.
            return WindowInsetsCompat.CONSUMED;
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static selection lists and tag map are replaced with empty ones rather than nulled.
        // Later code that checks for null will therefore find empty collections left from this
        // screen.
        AppUtils.selectedDiariesList = new ArrayList<String>();
        AppUtils.selectedDiariesListNames = new ArrayList<String>();
        AppUtils.selectedTagListNames = new HashMap<>();
        message = "";
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // onBackPressed is overridden below to call finish(), so both branches end this
                // activity.
                if (!fromFeeds) {
                    onBackPressed();
                } else {
                    finish();
                }
                // Shared image and caption data is cleared whenever the screen is left through the
                // home button.
                AppUtils.imagesAndCaptions.clear();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Build.VERSION.SDK is the API level as a string, so it is parsed before comparing. Only
        // the first press of back (repeat count 0) is handled here; auto-repeat events from a held
        // key go to the default handling.
        if (Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.ECLAIR
                && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {

            onBackPressed();
            // Clears the same shared image and caption data as the home button, so the two ways
            // out behave alike.
            AppUtils.imagesAndCaptions.clear();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Scans the whole list and keeps the last index whose title matches ignoring case. It returns
     * 0 when nothing matches, so a missing title is indistinguishable from a match at the first
     * position.
     */
    private int getPositionOfItem(String itemName) {
        int itemPosition = 0;
        for (int i = 0; i < horizontalListItem.size(); i++) {
            if (horizontalListItem.get(i).getMenuTitle().equalsIgnoreCase(itemName))
                itemPosition = i;
        }
        return itemPosition;
    }


    /**
     * Returns the add flag of the first privilege entry with feature id 17, true only when it
     * equals "Y" ignoring case. Later entries with the same id are ignored, and it returns false
     * when no entry matches. The other canPost* checks work the same way with their own ids.
     */
    private boolean canPostAnnouncement() {
        for (UserPrivileges userPrivilege : userPrivileges) {
            if (userPrivilege.getFeatures().getFeatureId() == 17) {
                return userPrivilege.getFeatures().isAdd().equalsIgnoreCase("Y");
            }
        }
        return false;
    }

    /**
     * Same rule as canPostAnnouncement, keyed on feature id 20.
     */
    private boolean canPostPoll() {
        for (UserPrivileges userPrivilege : userPrivileges) {
            if (userPrivilege.getFeatures().getFeatureId() == 20) {
                return userPrivilege.getFeatures().isAdd().equalsIgnoreCase("Y");
            }
        }
        return false;
    }

    /**
     * Same rule, keyed on feature id 72.
     */
    private boolean canPostQuiz() {
        for (UserPrivileges userPrivilege : userPrivileges) {
            if (userPrivilege.getFeatures().getFeatureId() == 72) {
                return userPrivilege.getFeatures().isAdd().equalsIgnoreCase("Y");
            }
        }
        return false;
    }

    /**
     * Same rule, keyed on feature id 41.
     */
    private boolean canPostLink() {
        for (UserPrivileges userPrivilege : userPrivileges) {
            if (userPrivilege.getFeatures().getFeatureId() == 41) {
                return userPrivilege.getFeatures().isAdd().equalsIgnoreCase("Y");
            }
        }
        return false;
    }


    /**
     * Same rule, keyed on feature id 16.
     */
    private boolean canPostEvent() {
        for (UserPrivileges userPrivilege : userPrivileges) {
            if (userPrivilege.getFeatures().getFeatureId() == 16) {
                return userPrivilege.getFeatures().isAdd().equalsIgnoreCase("Y");
            }
        }
        return false;
    }


    /**
     * Maps a menu title to a new fragment instance and is used only for the initial default tab.
     * Here the announcement title gives AnnouncementFragment, while a tap on that tab opens the
     * web view instead. Titles with no mapping, including "Stars", fall back to
     * FilesUploadFragment.
     */
    private Fragment showCorrectFragment(String menuTitle) {
        Fragment fragment;
        if (menuTitle.equals(App.getContext().getResources().getString(R.string.files))) {
            fragment = new FilesUploadFragment();
        } else if (menuTitle.equals(App.getContext().getResources().getString(R.string.announcement))) {
            fragment = new AnnouncementFragment();
        } else if (menuTitle.equals(App.getContext().getResources().getString(R.string.create_link))) {
            fragment = new ShareLinkFragment();
        } else if (menuTitle.equals(App.getContext().getResources().getString(R.string.create_poll))) {
            fragment = new NewPollFragment();
        } else if (menuTitle.equals(App.getContext().getResources().getString(R.string.create_event))) {
            fragment = new EventFragment();
        } else if (menuTitle.equals(App.getContext().getResources().getString(R.string.create_job))) {
            fragment = new JobFragment();
        } else if (menuTitle.equals(App.getContext().getResources().getString(R.string.homework_frag))) {
            fragment = new HomeworkFragment();
        } else if (menuTitle.equals(App.getContext().getResources().getString(R.string.create_quiz))) {
            fragment = new NewQuizFragment();
        } else {
            fragment = new FilesUploadFragment();
        }
        return fragment;
    }


}

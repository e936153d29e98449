/*
 * Lets the user pick diaries in one of two views, chosen by simpleSwitch: a flat RecyclerView of
 * Group rows (SelectDiariesAdapter), or an ExpandableListView of class/section groups with
 * DiaryViewData children (ClassViewAdapter). Both data sets are read from AppUtils.databaseHandler
 * on worker threads, then posted to the main looper to build adapters, while a counted progress
 * dialog covers the overlapping loads. Select-all never picks diaries whose diary, group or class
 * name contains "website", and picking one diary or group deselects the other kind. Done writes
 * the chosen ids and count through editor, refills AppUtils.selectedDiariesList and
 * AppUtils.selectedDiariesListNames, stores the select-all flag in a separate preferences file
 * that the next class-view load reads back, and finishes. The activity and the adapter callbacks
 * work on the same diaryList and classSectionNameList objects in place.
 */
package com.peltavio.selectDiaries;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloudinary.utils.StringUtils;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.peltavio.R;
import com.peltavio.databaseHelper.models.Group;
import com.peltavio.selectDiaries.adapter.ClassViewAdapter;
import com.peltavio.selectDiaries.models.ClassViewData;
import com.peltavio.selectDiaries.models.DiaryViewData;
import com.peltavio.utils.AppPrivilegeConstants;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.SP;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Screen to select diaries with toggle between a flat diary list and a class-wise ExpandableList view.
 */
public class SelectDiariesNewActivity extends AppCompatActivity implements View.OnClickListener, SelectDiariesAdapter.SelectDiariesAdapterListener, ClassViewAdapter.SelectDiariesAdapterListener {

    /**
     * Editor over AppUtils.sharedpreferences, created in onCreate only when that preference object
     * exists; the Done and Up paths write the selected id string and count through it.
     */
    private SharedPreferences.Editor editor;

    // Views
    private Toolbar toolbar;
    private RecyclerView rvDiaryList;
    /**
     * Switches rvDiaryList between a linear and a two-column grid layout; its icon always shows
     * the layout the next tap will give, not the current one.
     */
    private ImageView btnSwitch;

    /**
     * Search action from the options menu, set in onCreateOptionsMenu; the selection handlers hide
     * it whenever Done is made visible and show it whenever Done is hidden.
     */
    private MenuItem item;


    /**
     * Expandable adapter for the class view; it is rebuilt rather than updated when select-all
     * changes, because isSelected and allSelected reach it only through the constructor.
     */
    ClassViewAdapter listAdapter;
    private ExpandableListView elStudentParentList;
    private TextView cbSelecteAll;

    // State
    private boolean listViewSwitch = false; // flipped on every setAdapter call; the first render uses a linear layout
    /**
     * "Y"/"N" flags handed to ClassViewAdapter: class-view select-all sets both to "Y" and
     * clearing sets both to "N", while the flat-list select-all resets only isSelected.
     */
    private String isSelected = "N";
    private String allSelected = "N";
    private MaterialSearchView searchView;

    /**
     * Checked means the class-wise expandable view, unchecked the flat list; search, select-all,
     * Done and the restore paths all branch on it.
     */
    Switch simpleSwitch;


    // Progress dialog
    private Dialog pdProgress;
    /**
     * Number of showProgress calls not yet matched by hideProgress; the dialog closes only when it
     * returns to 0, e.g. show, show, hide leaves 1 and the dialog up, and the second hide closes
     * it.
     */
    private int progressShowCount;
    private TextView tvDone;

    // Data
    private List<Group> diaryList;
    /**
     * Flat-list adapter, created on the main thread once setData's load finishes and null until
     * then, which is why several handlers check it first.
     */
    private SelectDiariesAdapter adapter;
    /**
     * Class/section groups, each with its diaries, plus an optional trailing "Others" group;
     * filled only by the load in initActions.
     */
    private List<ClassViewData> classSectionNameList;

    // ------------------------------------------------------------------------
    // Lifecycle
    // ------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_diaries_new);

        AppUtils.showSystemBar(this, findViewById(R.id.llMain));

        // Must run before initActions and setData, since both use the views found here.
        initViews();

        // The static preference object is checked first, so editor stays null when it is missing.
        if (AppUtils.sharedpreferences != null) {
            editor = AppUtils.sharedpreferences.edit();
            editor.apply();
        }

        // initActions runs before setData, so with the switch checked two worker threads load at
        // once, each having called showProgress; the counter keeps the dialog up until both have
        // posted hideProgress.
        initActions();
        setData();

        // The search view is wired after both loads have started; onQueryTextChange checks each
        // adapter for null because either may not exist yet.
        searchView = findViewById(R.id.search_view);

        searchView.setVoiceSearch(false);
        //Set cursor color to the searchView
        searchView.setCursorDrawable(R.drawable.custom_cursor);
        //Text change listener for searchView
        wireSearchView();


    }

    @Override
    protected void onDestroy() {
        // Resetting the counter and dismissing here keeps a showing dialog from outliving the
        // destroyed activity's window.
        progressShowCount = 0;
        if (pdProgress != null && pdProgress.isShowing()) pdProgress.dismiss();
        super.onDestroy();
    }


    // ------------------------------------------------------------------------
    // Search
    // ------------------------------------------------------------------------

    private void wireSearchView() {
        // Text change listener for searchView
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit only hides the keyboard; filtering happens on text change.
                searchView.hideKeyboard(searchView);
                // Returning true marks the submit as handled; only the keyboard is hidden and the
                // current filter stays.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Only the visible view's adapter is filtered, chosen by the switch state at the
                // time of typing.
                if (simpleSwitch.isChecked()) {
                    if (listAdapter != null) {
                        listAdapter.filter(newText);
                    }
                } else {
                    if (adapter != null) {
                        adapter.filter(newText);
                    }
                }

                // The select-all mark is recomputed from the whole diaryList, not the filtered
                // rows, and this runs only in the flat view.
                if (!simpleSwitch.isChecked()) {
                    if (checkIfAllAreSelected()) {
                        cbSelecteAll.setSelected(true);
                    } else {
                        cbSelecteAll.setSelected(false);
                    }
                }

                return false;
            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.select_diary_menu, menu);
        // Kept in a field because the selection handlers later toggle its visibility against the
        // Done button.
        item = menu.findItem(R.id.action_search);

        // Set up the search functionality
        searchView.setMenuItem(item);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up clears the stored id string and count before finishing, whereas Done overwrites them
        // and system back (onBackPressed) leaves them untouched.
        if (id == android.R.id.home) {
            editor.remove(AppPrivilegeConstants.CREATE_CLASS_SELECTED_STUDENT);
            editor.remove(AppPrivilegeConstants.CREATE_DIARY_SELECTED_COUNT);
            editor.apply();
            finish();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }


    // ------------------------------------------------------------------------
    // Data Init
    // ------------------------------------------------------------------------

    private void setData() {
        // The toolbar must be installed as the action bar before getSupportActionBar can return
        // non-null.
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            Drawable back = getResources().getDrawable(R.drawable.back_arrow);
            // SRC_ATOP paints the arrow's opaque pixels in the parsed colour while keeping its
            // shape.
            back.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(back);
        }

        // Matched by the hideProgress call posted back from the worker thread below.
        showProgress();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                //get DiaryLists
                diaryList = new ArrayList<>();
                // Groups for the current user are read off the main thread and reordered so that
                // website groups come first.
                diaryList = showWebsiteDairyOnTop(AppUtils.databaseHandler.getDiaryLists((int) SP.USER_ID()));


                // Adapter creation and view changes must run on the main thread, so the result is
                // posted to the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        hideProgress();
                        // The adapter receives the diaryList reference itself, so the activity's
                        // later setIsSelected changes act on the same Group objects the adapter
                        // holds.
                        adapter = new SelectDiariesAdapter(SelectDiariesNewActivity.this, diaryList, SelectDiariesNewActivity.this);

                        // On this first call listViewSwitch is false, so a linear layout is
                        // applied and the flag becomes true.
                        setAdapter(adapter);

                        // Restoring earlier picks from AppUtils.selectedDiariesList is done only
                        // in flat mode; the class view restores from preferences in initActions.
                        if(!simpleSwitch.isChecked()){
                            selectPreviouslySelectedDiaries();
                        }
                    }
                });
            }
        });

        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    /**
     * All three clickable views share onClick, which branches on the view id.
     */
    private void initActions() {
        btnSwitch.setOnClickListener(this);
        cbSelecteAll.setOnClickListener(this);
        tvDone.setOnClickListener(this);

        
        // Toggling the view swaps which list is visible, then setAllGroupDiaryData resets the
        // selection of the newly shown view.
        simpleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (classSectionNameList == null) {
                        initActions();
                    }

                    rvDiaryList.setVisibility(View.GONE);
                    elStudentParentList.setVisibility(View.VISIBLE);


                } else {

                    elStudentParentList.setVisibility(View.GONE);
                    rvDiaryList.setVisibility(View.VISIBLE);

                }
                setAllGroupDiaryData();

            }
        });

        //prepare diaries grouped by class and section
        if (simpleSwitch.isChecked()) {

            // This load runs at creation when the switch starts checked, or on the first switch
            // to the class view.
            rvDiaryList.setVisibility(View.GONE);
            elStudentParentList.setVisibility(View.VISIBLE);

            // classSectionNameList is non-null from here on; the worker thread fills a list of
            // its own, which replaces this one on the main thread once loaded.
            classSectionNameList = new ArrayList<>();

            showProgress();
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    // Flag written by setDiariesSelectAllData on the last Done; it picks which
                    // restore rule applies below.
                    final boolean isSelectAllDiaries = getSharedPreferences("setDiariesSelectAllData", Context.MODE_PRIVATE).
                            getBoolean("isAllDiariesSelected",false);

                    // Groups are looked up by the "userId" preference string, not SP.USER_ID as in
                    // the flat-list load.
                    final List<ClassViewData> loadedGroups = AppUtils.databaseHandler.getClassSectionNameListDiaryWise(
                            AppUtils.sharedpreferences.getString("userId", ""));

                    // Last Done was made with select-all on, so every non-website diary is
                    // reselected rather than matching stored ids one by one.
                    if(isSelectAllDiaries) {
                        // The select-all mark and list visibility are view changes, so they are
                        // posted to the main thread while loading continues here.
                        new Handler(Looper.getMainLooper()).post(() -> {
                            cbSelecteAll.setSelected(true);
                            elStudentParentList.setVisibility(View.VISIBLE);
                            rvDiaryList.setVisibility(View.GONE);
                        });
                        // Each group's diaries are fetched by its class_section_id and section
                        // name.
                        for (int i = 0; i < loadedGroups.size(); i++) {
                            loadedGroups.get(i).setDiaryViewData(AppUtils.databaseHandler.getDiaryViewData(loadedGroups.get(i).getClass_section_id(), loadedGroups.get(i).getClasSectionName()));
                        }
                        // The "Others" group is added before the selection pass so the same
                        // website rule applies to its diaries.
                        appendOthersGroupIfNeeded(loadedGroups);

                        // The select-all restore runs only if a stored id string exists; otherwise
                        // the diaries keep their loaded state.
                        if(AppUtils.stringNotEmpty(AppUtils.sharedpreferences.getString(AppPrivilegeConstants.CREATE_CLASS_SELECTED_STUDENT, ""))) {

                            for (ClassViewData parent : loadedGroups) {
                                boolean isAllChildrenSelected = true;
                                
                                // Check if any child is a website (should be unselected)
                                for (DiaryViewData child : parent.getDiaryViewData()) {
                                    // A diary counts as website if its class name or its own name
                                    // contains "website" in any case, since both sides are
                                    // lowercased.
                                    boolean is_website = false;
                                    
                                    // Check if class name contains "website"
                                    if (parent.getClass_name() != null && parent.getClass_name().toLowerCase().contains("website")) {
                                        is_website = true;
                                    }
                                    
                                    // Check if diary name contains "website"
                                    if (child.getDiaryName() != null && child.getDiaryName().toLowerCase().contains("website")) {
                                        is_website = true;
                                    }
                                    
                                    // Every non-website diary is selected and every website diary
                                    // cleared.
                                    child.setDiarySelected(!is_website);
                                    
                                    // If website is found, mark group as not all selected
                                    if (is_website) {
                                        isAllChildrenSelected = false;
                                    }
                                }
                                // A group is marked only when it has no website diaries; e.g.
                                // "Math" plus "School Website" gives Math selected, the website
                                // diary cleared and the group unmarked.
                                parent.setDiaryGroupSelected(isAllChildrenSelected);
                            }
                            
                        }
                        new Handler(Looper.getMainLooper()).post(new Runnable() {

                            @Override
                            public void run() {
                                hideProgress();
                                classSectionNameList = loadedGroups;
                                setAdapterData();
                            }
                        });
                    } else {
                        // Same child loading as the branch above, kept separate because the
                        // restore rule differs.
                        for (int i = 0; i < loadedGroups.size(); i++) {
                            loadedGroups.get(i).setDiaryViewData(AppUtils.databaseHandler.getDiaryViewData(loadedGroups.get(i).getClass_section_id(), loadedGroups.get(i).getClasSectionName()));

                        }

                        appendOthersGroupIfNeeded(loadedGroups);

                        // Comma-joined ids saved by the last Done, e.g. "4,9,15".
                        String selectedDiariesList = AppUtils.sharedpreferences.getString(AppPrivilegeConstants.CREATE_CLASS_SELECTED_STUDENT, "");
                        if (AppUtils.stringNotEmpty(selectedDiariesList)){
                            for (ClassViewData parent : loadedGroups) {
                                boolean isAllChildrenSelected = true;

                                // A group with no diaries is never marked selected by this pass.
                                if(parent.getDiaryViewData().size() == 0){
                                    isAllChildrenSelected = false;
                                }else {

                                    for (DiaryViewData child : parent.getDiaryViewData()) {
                                        boolean is_website = false;

                                        // Check if class name contains "website"
                                        if (parent.getClass_name() != null && parent.getClass_name().toLowerCase().contains("website")) {
                                            is_website = true;
                                        }

                                        // Check if diary name contains "website"
                                        if (child.getDiaryName() != null && child.getDiaryName().toLowerCase().contains("website")) {
                                            is_website = true;
                                        }

                                        // A non-website diary is reselected when its id text is
                                        // one of the ids split from the stored joined string.
                                        if (!is_website && Arrays.asList(selectedDiariesList.split(",")).contains(child.getDiaryId() + "")) {
                                            child.setDiarySelected(true);

                                        } else {
                                            // Unmatched non-website diaries keep whatever
                                            // selection they were loaded with, but any miss still
                                            // keeps the group unmarked.
                                            if (is_website) {
                                                child.setDiarySelected(false);
                                            }
                                            isAllChildrenSelected = false;
                                        }
                                    }
                                }

                                // Only set as selected if it's not a website group and all children are selected
                                if (isAllChildrenSelected ) {
                                    // The group flag is only ever set here, never cleared, so
                                    // incomplete groups keep their loaded flag.
                                    parent.setDiaryGroupSelected(true);
                                }
                            }
                        }

                        // The adapter is built on the main thread once all groups and their
                        // selections are ready.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {

                            @Override
                            public void run() {
                                hideProgress();
                                classSectionNameList = loadedGroups;
                                setAdapterData();
                            }
                        });
                    }
                }

            });

            // MAX_PRIORITY is applied before start so the thread begins with it.
            thread.setPriority(Thread.MAX_PRIORITY);
            thread.start();

        } else {
            // In flat mode only visibility is set here; the data comes from setData.
            elStudentParentList.setVisibility(View.GONE);
            rvDiaryList.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Built with the current isSelected/allSelected flags; when there is a single group it is
     * expanded so its diaries are visible at once.
     */
    private void setAdapterData() {
        listAdapter = new ClassViewAdapter(SelectDiariesNewActivity.this, classSectionNameList, elStudentParentList, isSelected, this, allSelected);
        elStudentParentList.setAdapter(listAdapter);

        if(listAdapter.getGroupCount() == 1){
            elStudentParentList.expandGroup(0);
        }

    }

    /** Append a trailing "Others" group to the groups if other diaries exist for the user. */
    private void appendOthersGroupIfNeeded(List<ClassViewData> groups) {
        // A failure while reading the other diaries is printed and skipped, leaving the list
        // without an "Others" group.
        try {
            List<DiaryViewData> others = AppUtils.databaseHandler.getDiaryOthersData((int) SP.USER_ID());
            if (others != null && !others.isEmpty()) {
                ClassViewData othersGroup = new ClassViewData();
                // The "Others" group uses 0 for its class-section, class and section ids and an
                // empty section name. Its class-section name is what a search matches.
                othersGroup.setClass_section_id(0);
                othersGroup.setClass_id(0);
                othersGroup.setClass_name("Others");
                othersGroup.setClasSectionName("Others");
                othersGroup.setSection_id(0);
                othersGroup.setSection_name("");
                othersGroup.setDiaryViewData(others);
                groups.add(othersGroup);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // ------------------------------------------------------------------------
    // Views
    // ------------------------------------------------------------------------


    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        rvDiaryList = findViewById(R.id.rvDiaryList);
        // cbSelecteAll is a TextView; its selected flag, not a checked flag, holds the select-all
        // state throughout, and the end drawable here is its only icon.
        cbSelecteAll = findViewById(R.id.cbSelecteAll);
        elStudentParentList = findViewById(R.id.elStudentParentList);
        simpleSwitch= findViewById(R.id.simpleSwitch);

        cbSelecteAll.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.drawable.custom_check_box,0);

        tvDone = findViewById(R.id.tvDone);
        // Done starts visible; the selection handlers hide it later when nothing is picked.
        tvDone.setVisibility(View.VISIBLE);

        btnSwitch = findViewById(R.id.btnSwitch);
        // Start with list icon as default representation
        btnSwitch.setImageResource(R.drawable.ic_listview);

    }

    /**
     * Each call flips the layout: a true listViewSwitch gives a two-column grid with the list
     * icon, a false one gives a linear list with the grid icon, e.g. first load linear, first tap
     * grid, second tap linear.
     */
    private void setAdapter(SelectDiariesAdapter adapter) {
        RecyclerView.LayoutManager mLayoutManager;
        if (listViewSwitch) {
            listViewSwitch = false;
            btnSwitch.setImageResource(R.drawable.ic_listview);
            mLayoutManager = new GridLayoutManager(this, 2);
        } else {
            listViewSwitch = true;
            btnSwitch.setImageResource(R.drawable.ic_gridview);
            mLayoutManager = new LinearLayoutManager(this);
        }
        rvDiaryList.setLayoutManager(mLayoutManager);
        // The layout manager and animator are replaced on every toggle, and the same adapter is
        // set again.
        rvDiaryList.setItemAnimator(new DefaultItemAnimator());
        rvDiaryList.setAdapter(adapter);
    }

    // ------------------------------------------------------------------------
    // Clicks
    // ------------------------------------------------------------------------

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The layout toggle reuses the flat adapter; it does not touch the class view.
        if (viewId == R.id.btnSwitch) {
                // Toggle between grid and list look-ups
                setAdapter(adapter);

        } else if (viewId == R.id.cbSelecteAll) {
                // Select/Unselect all

                if (simpleSwitch.isChecked()) {

                    // The expandable list is shown again in case visibility has drifted from the
                    // switch state.
                    elStudentParentList.setVisibility(View.VISIBLE);
                    rvDiaryList.setVisibility(View.GONE);

                    // The select-all mark is flipped first, and the loop below reads the new
                    // state; Done and search are toggled to match.
                    if (cbSelecteAll.isSelected()) {
                        cbSelecteAll.setSelected(false);
                        tvDone.setVisibility(View.INVISIBLE);
                        item.setVisible(true);
                    } else {
                        cbSelecteAll.setSelected(true);
                        tvDone.setVisibility(View.VISIBLE);
                        item.setVisible(false);
                    }

                    // apply the selection group wise
                    for (int i = 0; i < classSectionNameList.size(); i++) {
                        ClassViewData parent = classSectionNameList.get(i);
                        // Selecting marks every non-website diary and clears website ones;
                        // clearing deselects every diary and group.
                        if (cbSelecteAll.isSelected()) {

                            boolean isAllChildrenSelected = true;
                            for (int j = 0; j < parent.getDiaryViewData().size(); j++) {
                                DiaryViewData child = parent.getDiaryViewData().get(j);
                                boolean is_website = false;

                                // Check if class name contains "website"
                                if (parent.getClass_name() != null && parent.getClass_name().toLowerCase().contains("website")) {
                                    is_website = true;
                                }

                                // Check if diary name contains "website"
                                if (child.getDiaryName() != null && child.getDiaryName().toLowerCase().contains("website")) {
                                    is_website = true;
                                }

                                child.setDiarySelected(!is_website); // Don't select website items
                                
                                // If website is found, mark group as not all selected
                                if (is_website) {
                                    isAllChildrenSelected = false;
                                }
                            }
                            // The group is marked only if none of its diaries is a website diary.
                            parent.setDiaryGroupSelected(isAllChildrenSelected);
                            // These flags are set on every pass but end the same, so they reflect
                            // the final select-all state.
                            isSelected = "Y";
                            allSelected = "Y";
                            tvDone.setVisibility(View.VISIBLE);
                            item.setVisible(false);
                        } else {
                            isSelected = "N";
                            allSelected = "N";
                            classSectionNameList.get(i).setDiaryGroupSelected(false);
                            tvDone.setVisibility(View.INVISIBLE);
                            item.setVisible(true);
                            for (int j = 0; j < classSectionNameList.get(i).getDiaryViewData().size(); j++) {
                                classSectionNameList.get(i).getDiaryViewData().get(j).setDiarySelected(false);
                            }
                        }
                    }
                    // A new adapter is built so the updated "Y"/"N" flags reach it, since they are
                    // given only through the constructor.
                    listAdapter = new ClassViewAdapter(this, classSectionNameList, elStudentParentList, isSelected, this, allSelected);
                    elStudentParentList.setAdapter(listAdapter);

                } else {

                    // The flat view uses only the Group flags, so the class-view flag is just
                    // reset.
                    isSelected = "N";

                    rvDiaryList.setVisibility(View.VISIBLE);
                    elStudentParentList.setVisibility(View.GONE);

                    if (cbSelecteAll.isSelected()) {
                        cbSelecteAll.setSelected(false);
                        tvDone.setVisibility(View.INVISIBLE);
                        item.setVisible(true);
                    } else {
                        cbSelecteAll.setSelected(true);
                        tvDone.setVisibility(View.VISIBLE);
                        item.setVisible(false);
                    }

                    // Read after the flip above, so true means select-all was just turned on.
                    boolean isChecked = cbSelecteAll.isSelected();
                    for (int i = 0; i < diaryList.size(); i++) {

                        // In the flat list the website test looks only at the group name.
                        boolean isWebsite = diaryList.get(i).getGroupName() != null && diaryList.get(i).getGroupName().toLowerCase().contains("website");

                        if (isChecked) {
                            diaryList.get(i).setIsSelected(!isWebsite); // Don't select website items
                            tvDone.setVisibility(View.VISIBLE);
                            item.setVisible(false);
                        } else {
                            diaryList.get(i).setIsSelected(false);
                            tvDone.setVisibility(View.INVISIBLE);
                            item.setVisible(true);

                        }
                    }

                    // Sync the filtered list with the updated diaryList
                    if (adapter != null) {
                        adapter.syncFilteredList();
                    }
                }
        } else if (viewId == R.id.tvDone) {
                // Done in class view collects selected diaries from every group, including the
                // "Others" group.
                if (simpleSwitch.isChecked()) {
                    List<String> tempList = new ArrayList<>();

                    // The shared static lists are replaced on each Done, so they hold only this
                    // selection.
                    AppUtils.selectedDiariesList = new ArrayList<String>();
                    AppUtils.selectedDiariesListNames = new ArrayList<String>();

                    String selectedIds = "";
                    for (ClassViewData classViewData : classSectionNameList) {
                        for (DiaryViewData dvd : classViewData.getDiaryViewData()) {
                            if (dvd.isDiarySelected()) {
                                tempList.add(String.valueOf(dvd.getDiaryId()));
                                // The joined string is rebuilt after each addition, so after the
                                // loop it holds every selected id, e.g. ids 3 and 7 give "3,7";
                                // with nothing selected it stays empty.
                                selectedIds = StringUtils.join(tempList.toArray(), ",");
                                AppUtils.selectedDiariesList.add(String.valueOf(dvd.getDiaryId()));
                                AppUtils.selectedDiariesListNames.add(dvd.getDiaryName());
                            }
                        }
                    }
                    // Stores the joined ids and their count; setDiariesSelectAllData writes the
                    // select-all flag to its own preferences file and applies it separately.
                    editor.putString(AppPrivilegeConstants.CREATE_CLASS_SELECTED_STUDENT, selectedIds);
                    editor.putInt(AppPrivilegeConstants.CREATE_DIARY_SELECTED_COUNT, tempList.size());
                    setDiariesSelectAllData();
                    editor.apply();
                } else {
                    // Flat-mode Done reads the Group flags straight from diaryList, in list order
                    // with website groups first.
                    AppUtils.selectedDiariesList = new ArrayList<String>();
                    AppUtils.selectedDiariesListNames = new ArrayList<String>();

                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < diaryList.size(); i++) {

                        if (diaryList.get(i).getIsSelected()) {
                            String id = String.valueOf(diaryList.get(i).getGroupId());
                            AppUtils.selectedDiariesList.add(id);
                            AppUtils.selectedDiariesListNames.add(diaryList.get(i).getGroupName());
                            // A comma goes before every id but the first, e.g. "4,9,15".
                            if (sb.length() > 0) sb.append(",");
                            sb.append(id);
                        }
                    }

                    editor.putString(AppPrivilegeConstants.CREATE_CLASS_SELECTED_STUDENT, sb.toString());
                    // The stored count equals the number of ids just collected.
                    editor.putInt(AppPrivilegeConstants.CREATE_DIARY_SELECTED_COUNT, AppUtils.selectedDiariesList.size());
                    setDiariesSelectAllData();
                    editor.apply();
                }
                // Both branches finish after saving, so the caller reads the result from
                // preferences and the static lists.
                finish();
        }
    }

    private void setDiariesSelectAllData() {
        // Separate preference file whose flag the class-view load in initActions reads back on the
        // next open.
        SharedPreferences.Editor obj = getSharedPreferences("setDiariesSelectAllData", Context.MODE_PRIVATE).edit();

        if (cbSelecteAll.isSelected()) {
            obj.putBoolean("isAllDiariesSelected", true);
        } else {
            obj.putBoolean("isAllDiariesSelected", false);
        }
        obj.apply();

    }

    private void setAllGroupDiaryData() {
        // Whatever the prior select-all state, cbSelecteAll ends unselected below, so the loop
        // always takes the clearing branch: every diary in the newly shown view is deselected and,
        // if that list is non-empty, Done ends hidden and search shown.
        if (simpleSwitch.isChecked()) {

            elStudentParentList.setVisibility(View.VISIBLE);
            rvDiaryList.setVisibility(View.GONE);

            if (cbSelecteAll.isSelected()) {
                cbSelecteAll.setSelected(false);
                tvDone.setVisibility(View.INVISIBLE);
                item.setVisible(true);
            } else {
                tvDone.setVisibility(View.VISIBLE);
                item.setVisible(false);
            }

            for (int i = 0; i < classSectionNameList.size(); i++) {
                ClassViewData parent = classSectionNameList.get(i);
                if (cbSelecteAll.isSelected()) {

                    boolean isAllChildrenSelected = true;
                    for (int j = 0; j < parent.getDiaryViewData().size(); j++) {
                        DiaryViewData child = parent.getDiaryViewData().get(j);
                        boolean isWebsite = false;

                        // Check if class name contains "website"
                        if (parent.getClass_name() != null && parent.getClass_name().toLowerCase().contains("website")) {
                            isWebsite = true;
                        }

                        // Check if diary name contains "website"
                        if (child.getDiaryName() != null && child.getDiaryName().toLowerCase().contains("website")) {
                            isWebsite = true;
                        }

                        child.setDiarySelected(!isWebsite); // Don't select website items
                        
                        // If website is found, mark group as not all selected
                        if (isWebsite) {
                            isAllChildrenSelected = false;
                        }
                    }
                    parent.setDiaryGroupSelected(isAllChildrenSelected);
                    tvDone.setVisibility(View.VISIBLE);
                    item.setVisible(false);
                } else {
                    classSectionNameList.get(i).setDiaryGroupSelected(false);
                    tvDone.setVisibility(View.INVISIBLE);
                    item.setVisible(true);

                    for (int j = 0; j < classSectionNameList.get(i).getDiaryViewData().size(); j++) {
                        classSectionNameList.get(i).getDiaryViewData().get(j).setDiarySelected(false);
                    }
                }

                // The adapter is notified once per group, inside the loop.
                listAdapter.notifyDataSetChanged();
            }
        } else {
            rvDiaryList.setVisibility(View.VISIBLE);
            elStudentParentList.setVisibility(View.GONE);

            if (cbSelecteAll.isSelected()) {
                cbSelecteAll.setSelected(false);
                tvDone.setVisibility(View.INVISIBLE);
                item.setVisible(true);
            } else {
                tvDone.setVisibility(View.VISIBLE);
                item.setVisible(false);
            }

            // False here by the same steps as above, so every Group is cleared.
            boolean isChecked = cbSelecteAll.isSelected();
            for (int i = 0; i < diaryList.size(); i++) {

                boolean isWebsite = diaryList.get(i).getGroupName() != null && diaryList.get(i).getGroupName().toLowerCase().contains("website");

                if (isChecked) {
                    diaryList.get(i).setIsSelected(!isWebsite); // Don't select website items
                    tvDone.setVisibility(View.VISIBLE);
                    item.setVisible(false);
                } else {
                    diaryList.get(i).setIsSelected(false);
                    tvDone.setVisibility(View.INVISIBLE);
                    item.setVisible(true);
                }
            }
            
            // Sync the filtered list with the updated diaryList
            if (adapter != null) {
                // The filtered list is refreshed from diaryList after the flags change; the null
                // check covers a toggle made before the load has finished.
                adapter.syncFilteredList();
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open search and only then leaves the screen, without clearing the
        // stored selection.
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else {
            super.onBackPressed();
        }
    }




    /**
     * Icon click, row click and long click are all handled the same way: exclusion, adapter sync,
     * Done/search visibility, then the select-all mark.
     */
    @Override
    public void onIconClick(Group groupData) {
        // Exclusion applies only when the group arrives selected; a deselection changes no other
        // rows.
        if (groupData.getIsSelected()) {
            applyWebsiteMutualExclusionForDiaryList(groupData);
        }

        // Runs after the exclusion pass, which may have changed other groups' flags.
        adapter.syncSelectionFromGroups();

        showHideDoneButton();

        markUnmarkCheckAllButton();
        adapter.notifyDataSetChanged();
    }

    /**
     * Done is shown exactly when at least one Group in diaryList is selected, with search hidden
     * to match.
     */
    private void showHideDoneButton() {
        // Show/hide Done button based on selection
        if (checkIfAnyRowIsSelected()) {
            tvDone.setVisibility(View.VISIBLE);
            item.setVisible(false);
        } else {
            tvDone.setVisibility(View.INVISIBLE);
            item.setVisible(true);
        }
    }

    @Override
    public void onRowClicked(Group groupData) {


        // Selecting a group enforces website mutual exclusion.
        if (groupData.getIsSelected()) {
            // Picking a website group clears every non-website group and the other way round.
            applyWebsiteMutualExclusionForDiaryList(groupData);
        }

        // Called after the exclusion pass, so other groups' changed flags are included.
        adapter.syncSelectionFromGroups();

        // toggle button visibility
        showHideDoneButton();

        markUnmarkCheckAllButton();
        adapter.notifyDataSetChanged();



    }

    @Override
    public void onRowLongClicked(Group groupData) {
        // Same handling as a plain row click.
        if (groupData.getIsSelected()) {
            applyWebsiteMutualExclusionForDiaryList(groupData);
        }

        adapter.syncSelectionFromGroups();

        showHideDoneButton();

        markUnmarkCheckAllButton();
        adapter.notifyDataSetChanged();
    }


    /**
     * Flat-list rule: the mark is set only when every non-website Group is selected.
     */
    private void markUnmarkCheckAllButton() {
        if (checkIfAllAreSelected()) {
            cbSelecteAll.setSelected(true);
        } else {
            cbSelecteAll.setSelected(false);
        }
    }

    /**
     * Class-view rule: judged per group flag, ignoring groups whose class name contains "website".
     */
    private void markUnmarkCheckAllExapandleButton() {
        if (checkIfAllAreExpandbleSelected()) {
            cbSelecteAll.setSelected(true);
        } else {
            cbSelecteAll.setSelected(false);
        }
    }


    /**
     * Scans the full diaryList, not the filtered rows, so hidden selections still count.
     */
    private boolean checkIfAnyRowIsSelected() {

        for (int i = 0; i < diaryList.size(); i++) {
            if (diaryList.get(i).getIsSelected()) {
                return true;
            }

        }
        return false;
    }

    /**
     * Website groups are skipped; an empty list or one with only website groups returns true.
     */
    private boolean checkIfAllAreSelected() {
        for (int i = 0; i < diaryList.size(); i++) {
            Group group = diaryList.get(i);
            boolean isWebsite = group.getGroupName() != null && group.getGroupName().toLowerCase().contains("website");
            // Only check if selected when not a website group
            if (!isWebsite && !group.getIsSelected()) {
                return false;
            }

        }
        return true;
    }

    /**
     * Only group flags are read, not individual diaries; an empty list returns true.
     */
    private boolean checkIfAllAreExpandbleSelected() {
        for (int i = 0; i < classSectionNameList.size(); i++) {
            ClassViewData classViewData = classSectionNameList.get(i);
            boolean isWebsite = classViewData.getClass_name() != null && classViewData.getClass_name().toLowerCase().contains("website");
            // Only check if selected when not a website group
            if (!isWebsite && !classViewData.isDiaryGroupSelected()) {
                return false;
            }
        }
        return true;
    }


    /**
     * listCount counts the non-website groups, e.g. 5 groups with 1 website gives 4.
     */
    void selectPreviouslySelectedDiaries() {

        int listCount = 0;
        for (Group g : diaryList) {
            if (!(g.getGroupName() != null && g.getGroupName().toLowerCase().contains("website"))) {
                listCount++;
            }
        }

            // Each stored id selects the first Group with the same id; ids with no match are
            // ignored.
            for (String iD : AppUtils.selectedDiariesList) {
                for (Group g : diaryList) {
                    if (iD.equals(String.valueOf(g.getGroupId()))) {
                        g.setIsSelected(true);
                        break;
                    }
                }
            }

        // The mark follows the size of the stored list, not how many ids matched, e.g. 4 stored
        // ids against listCount 4 sets it.
        if (AppUtils.selectedDiariesList.size() == listCount) {
            cbSelecteAll.setSelected(true);
        } else {
            cbSelecteAll.setSelected(false);
        }

        // Sync the filtered list with the updated diaryList
        if (adapter != null) {
            adapter.syncFilteredList();
        }
    }

    /**
     * Runs on the UI thread; the dialog is created once and reused, and being cancelable lets the
     * user dismiss it without changing the counter.
     */
    public void showProgress() {
        runOnUiThread(() -> {
            // Skipped while finishing, so neither the counter nor a dialog is added for a closing
            // screen.
            if (isFinishing()) {
                return;
            }
            progressShowCount++;
            if (pdProgress == null) {
                pdProgress = DialogHandler.getInstance().createProgress(SelectDiariesNewActivity.this, this);
                pdProgress.setCancelable(true);
            }
            if (!pdProgress.isShowing()) {
                pdProgress.show();
            }
        });
    }

    public void hideProgress() {

        runOnUiThread(() -> {
            // Clamped at 0 so extra hides, or hides after onDestroy reset the count, never make it
            // negative.
            progressShowCount = Math.max(0, progressShowCount - 1);
            if (progressShowCount == 0 && pdProgress != null && pdProgress.isShowing()) {
                pdProgress.dismiss();
            }
        });
    }

    /**
     * Splits groups into website and other, then inserts the i-th website group at index i so both
     * parts keep their order, e.g. [A, Web1, B, Web2] becomes [Web1, Web2, A, B].
     */
    private List<Group> showWebsiteDairyOnTop(List<Group> diaryList){

        List<Group> updatedDiaryList = new ArrayList<>();
        List<Group> websiteDiaryList = new ArrayList<>();

        for (int i = 0; i < diaryList.size(); i++) {
            if(diaryList.get(i).getGroupName().toLowerCase().contains("website")){
                websiteDiaryList.add(diaryList.get(i));
            }else {
                updatedDiaryList.add(diaryList.get(i));
            }
        }

        for (int i = 0; i < websiteDiaryList.size(); i++) {
            updatedDiaryList.add(i, websiteDiaryList.get(i));
        }

        return updatedDiaryList;
    }


    @Override
    public void onUnSelectedClick(int position) {
        // Clearing one diary always clears the select-all mark.
        cbSelecteAll.setSelected(false);
        for (int i = 0; i < classSectionNameList.size(); i++) {
            for (int j = 0; j < classSectionNameList.get(i).getDiaryViewData().size(); j++) {
                // Returns at the first selected diary, leaving Done visible; if none is selected
                // Done ends hidden, and with no diaries at all its visibility is unchanged.
                if (classSectionNameList.get(i).getDiaryViewData().get(j).isDiarySelected()) {
                    tvDone.setVisibility(View.VISIBLE);
                    return;
                } else {
                    tvDone.setVisibility(View.INVISIBLE);
                }

            }
        }
    }

    @Override
    public void onSelectedClicked(int position) {
        // A selection always shows Done, then the select-all mark is recomputed from the group
        // flags.
        tvDone.setVisibility(View.VISIBLE);
        markUnmarkCheckAllExapandleButton();

    }

    @Override
    public void onDiaryChildSelected(int groupPosition, int childPosition) {
        // The diary is taken by group and child position in classSectionNameList, so the adapter's
        // positions must match this list's order.
        DiaryViewData child = classSectionNameList.get(groupPosition).getDiaryViewData().get(childPosition);
        
        // Check if current child is a website
        boolean isWebsite = (child.getDiaryName() != null && child.getDiaryName().toLowerCase().contains("website")) ||
                           (classSectionNameList.get(groupPosition).getClass_name() != null && classSectionNameList.get(groupPosition).getClass_name().toLowerCase().contains("website"));
        
        // Handle mutual exclusion between website and non-website diaries
        for (int i = 0; i < classSectionNameList.size(); i++) {
            for (int j = 0; j < classSectionNameList.get(i).getDiaryViewData().size(); j++) {
                // Skip the current item being processed
                if (i == groupPosition && j == childPosition) continue;
                
                // Each other diary is tested with the same rule: website if its own name or its
                // group's class name contains "website".
                DiaryViewData otherChild = classSectionNameList.get(i).getDiaryViewData().get(j);
                boolean otherIsWebsite = (otherChild.getDiaryName() != null && otherChild.getDiaryName().toLowerCase().contains("website")) ||
                                       (classSectionNameList.get(i).getClass_name() != null && classSectionNameList.get(i).getClass_name().toLowerCase().contains("website"));
                
                // If current item is website and other is non-website, unselect other
                if (isWebsite && !otherIsWebsite) {
                    // A website pick clears every non-website diary in all groups.
                    otherChild.setDiarySelected(false);
                }
                // If current item is non-website and other is website, unselect other
                else if (!isWebsite && otherIsWebsite) {
                    // A non-website pick clears every website diary; diaries of the same kind keep
                    // their state.
                    otherChild.setDiarySelected(false);
                }
            }
        }
        
        // Update group selection state
        updateClassGroupSelectionState();
        // Group flags are recomputed before the redraw so group checkmarks match their diaries.
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDiaryGroupSelected(int groupPosition, boolean groupSelected) {
        // Only selecting a group triggers exclusion; deselecting returns at once.
        if (!groupSelected) return; // Only handle when selecting a group
        
        // Check if current group is a website group
        boolean isCurrentGroupWebsite = classSectionNameList.get(groupPosition).getClass_name() != null && 
                                       classSectionNameList.get(groupPosition).getClass_name().toLowerCase().contains("website");
        
        // Handle mutual exclusion between website and non-website groups
        for (int i = 0; i < classSectionNameList.size(); i++) {
            // Group kind is judged by class name only; diary names matter only in the last branch.
            ClassViewData otherGroup = classSectionNameList.get(i);
            boolean isOtherGroupWebsite = otherGroup.getClass_name() != null && 
                                         otherGroup.getClass_name().toLowerCase().contains("website");
            
            // If current group is website and other is non-website, unselect other
            if (isCurrentGroupWebsite && !isOtherGroupWebsite) {
                // A website group being picked clears every non-website group and its diaries.
                otherGroup.setDiaryGroupSelected(false);
                // Unselect all diaries in the non-website group
                for (int j = 0; j < otherGroup.getDiaryViewData().size(); j++) {
                    otherGroup.getDiaryViewData().get(j).setDiarySelected(false);
                }
            }
            // If current group is non-website and other is website, unselect other
            else if (!isCurrentGroupWebsite && isOtherGroupWebsite) {
                // A non-website group being picked clears every website group and its diaries.
                otherGroup.setDiaryGroupSelected(false);
                // Unselect all diaries in the website group
                for (int j = 0; j < otherGroup.getDiaryViewData().size(); j++) {
                    otherGroup.getDiaryViewData().get(j).setDiarySelected(false);
                }
            }
            // If current group is non-website, unselect all diaries that contain "website" in their names
            else if (!isCurrentGroupWebsite && i != groupPosition) {
                // Other non-website groups lose only diaries whose own names contain "website"; a
                // website group picked beside other website groups changes nothing.
                for (int j = 0; j < otherGroup.getDiaryViewData().size(); j++) {
                    DiaryViewData child = otherGroup.getDiaryViewData().get(j);
                    boolean isChildWebsite = (child.getDiaryName() != null && child.getDiaryName().toLowerCase().contains("website"));
                    if (isChildWebsite) {
                        child.setDiarySelected(false);
                    }
                }
            }
        }
        
        // The recompute afterwards replaces the group flags set above with ones derived from each
        // group's diaries.
        updateClassGroupSelectionState();
        listAdapter.notifyDataSetChanged();
    }

    /**
     * A group is marked when every diary in it is selected; a group with no diaries counts as
     * fully selected.
     */
    private void updateClassGroupSelectionState() {
        // Recompute per-group select states from diaries to ensure correctness at init and after interactions
        for (int i = 0; i < classSectionNameList.size(); i++) {
            boolean allSelected = true;
            for (int j = 0; j < classSectionNameList.get(i).getDiaryViewData().size(); j++) {
                if (!classSectionNameList.get(i).getDiaryViewData().get(j).isDiarySelected()) {
                    allSelected = false;
                    break;
                }
            }
            classSectionNameList.get(i).setDiaryGroupSelected(allSelected);
        }
    }

    /**
     * Flat-list exclusion: the picked group is skipped by id, groups of the other kind are cleared
     * and groups of the same kind are left alone.
     */
    private void applyWebsiteMutualExclusionForDiaryList(Group selectedGroup) {
        boolean selectedIsWebsite = selectedGroup.getGroupName() != null && selectedGroup.getGroupName().toLowerCase().contains("website");

        for (Group other : diaryList) {
            if (other.getGroupId() == selectedGroup.getGroupId()) {
                continue;
            }

            boolean otherIsWebsite = other.getGroupName() != null && other.getGroupName().toLowerCase().contains("website");

            if (selectedIsWebsite && !otherIsWebsite) {
                other.setIsSelected(false);
            } else if (!selectedIsWebsite && otherIsWebsite) {
                other.setIsSelected(false);
            }
        }
    }

}

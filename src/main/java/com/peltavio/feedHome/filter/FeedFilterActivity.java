/*
 * Builds the feed filter screen: a list of fixed categories (Type, Diary, Teacher, Tag, Date) and
 * a fragment that shows the options of the selected category. Teacher and tag options are read
 * from the local database on a worker thread and posted back to the main thread, which then builds
 * categoryOptionMap, linking each category name to its option list. Diary options load in pages,
 * the first when Diary is first opened and more as the fragment scrolls to the end. Checkbox
 * callbacks update selection counts through the static AppUtils.feedFilterCategorySelected index,
 * and Apply returns the whole map to the caller.
 */
package com.peltavio.feedHome.filter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.databaseHelper.models.Group;
import com.peltavio.databaseHelper.models.TeacherName;
import com.peltavio.diaryTags.model.response.DiaryTagDataResponse;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.RecyclerItemClickListener;
import com.peltavio.utils.RecyclerviewDividerItemDecoration;
import com.peltavio.utils.SP;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FeedFilterActivity extends AppCompatActivity implements FeedOptionClickListener, View.OnClickListener {
    private AppCompatButton btnApplyFilter;
    private List<Category> categoriesList;
    private RecyclerView recyclerviewFilterCategories;
    private List<TeacherName> teacherList;
    private List<DiaryTagDataResponse.DiaryTagResponseData> tagList;
    private Dialog pdProgress;
    /**
     * Saved filter sets parsed from the "filterValues" preference; this class uses only its size,
     * to build the Recent labels.
     */
    private List<HashMap<String, List<Option>>> recentFilterList;
    private List<Option> recentNameList;
    private List<Option> diaryNameList;
    private List<Option> teacherNameList;
    private List<Option> tagNameList;
    private List<Option> feedOptionList;
    private FilterCategoriesAdapter filterCategoriesAdapter;
    private CategoryListener categoryListener;
    /**
     * Keyed by the exact names used in setCategories; null until the teacher and tag load posts
     * back, and returned whole by applyFilter.
     */
    private HashMap<String, List<Option>> categoryOptionMap;
    private String fromDate,toDate;
    /**
     * Running count of checked options across all categories, plus one for a complete date range;
     * Apply needs it above zero.
     */
    private int selectedItems;

    /**
     * Rows requested per diary query; a page shorter than this marks the end of the data.
     */
    private static final int DIARY_PAGE_SIZE = 20;
    /**
     * Offset for the next diary page, equal to the number of diaries loaded so far.
     */
    private int diaryOffset = 0;
    /**
     * Stops a second page load from starting while one is still running.
     */
    private boolean isDiaryLoading = false;
    private boolean diaryFullyLoaded = false;

    // Implemented by the options fragment, which shows the options of the selected category
    public interface CategoryListener {
        /** Normal category navigation callback. */
        void onCategoryClick(List<Option> optionList, boolean enableNextButton);
        /** Called after each new diary page is fetched — carries ONLY that page's options. */
        void appendDiaryOptions(List<Option> newPageOptions);
    }

    // Track whether the Diary category is currently on display in the options panel
    private boolean isDiaryDisplayed = false;

    public void assignListener(FeedOptionClickListener object){
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_filter_activity);
        AppUtils.showSystemBar(this,findViewById(R.id.llMain));
        AppUtils.showMarginBar(this, findViewById(R.id.llMain));
        // Stored in a static field that getFilterValues and setFeedOptions read, so it must be set
        // before initData runs.
        AppUtils.sharedpreferences = getSharedPreferences(AppUtils.USER_PREFERENCES,
                Context.MODE_PRIVATE);

        if(getSupportActionBar()!=null){

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.filter_diary_entries_by));
        }

        btnApplyFilter=findViewById(R.id.btnApplyFilter);
        btnApplyFilter.setOnClickListener(this);


        // initData returns before its background work finishes, so categoryOptionMap may still be
        // null when the first category clicks arrive.
        initData();

        // The fragment is created only when the layout has its container; it becomes the
        // CategoryListener that receives option lists.
        if (findViewById(R.id.categoryListFragmentContainer) != null) {
            FilterCategoryOptionsFragment fragment;
            fragment = new FilterCategoryOptionsFragment(this);
            getSupportFragmentManager().beginTransaction().
                    add(R.id.categoryListFragmentContainer, fragment).
                    commit();
            categoryListener = fragment;
            fragment.setOptionListener(this);
        }
        recyclerviewFilterCategories = findViewById(R.id.recyclerviewFilterCategories);
        RecyclerView.LayoutManager categoriesLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerviewFilterCategories.setLayoutManager(categoriesLayoutManager);
        recyclerviewFilterCategories.addItemDecoration(new RecyclerviewDividerItemDecoration(
                FeedFilterActivity.this, LinearLayoutManager.VERTICAL, 10));
        filterCategoriesAdapter = new FilterCategoriesAdapter(setCategories());
        recyclerviewFilterCategories.setAdapter(filterCategoriesAdapter);
        recyclerviewFilterCategories.addOnItemTouchListener(
                new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {
                        // The selected index lives in a static field shared with the categories
                        // adapter; the old row and the new row are both refreshed so the highlight
                        // moves.
                        int prevPosition = AppUtils.feedFilterCategorySelected;
                        AppUtils.feedFilterCategorySelected = position;
                        filterCategoriesAdapter.notifyItemChanged(prevPosition);
                        filterCategoriesAdapter.notifyItemChanged(position);

                        if (categoriesList.size() > position) {
                            try {
                                String categoryName = categoriesList.get(position).getName();
                                // False only for the last category; e.g. clicking Date at index 4
                                // with 5 items gives 5 != 5, so false.
                                boolean enableNextButton = filterCategoriesAdapter.getItemCount() != (position + 1);

                                // Diary loads lazily: the first click with no diaries and no load
                                // running fetches page 0, and that page then displays itself; a
                                // click while that load runs takes the else branch and shows the
                                // still-empty list.
                                if ("Diary".equals(categoryName) && diaryNameList.isEmpty() && !isDiaryLoading) {
                                    // First time entering Diary: load page 0 and render it
                                    loadDiaryPage(0);
                                } else {
                                    // Normal category click (Diary already loaded, or any other category)
                                    isDiaryDisplayed = "Diary".equals(categoryName);
                                    categoryListener.onCategoryClick(
                                            categoryOptionMap.get(categoryName), enableNextButton);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                })
        );
    }

    private void getFilterValues() {
        recentFilterList = new ArrayList<>();
        Gson gson = new Gson();
        // An empty string means nothing is saved, which leaves an empty list; otherwise Gson needs
        // the TypeToken to rebuild the nested generic type.
        String json = AppUtils.sharedpreferences.getString("filterValues", "");
        if(!json.equalsIgnoreCase("")){
            Type type = new TypeToken<List<HashMap<String, List<Option>>>>(){}.getType();
            recentFilterList = gson.fromJson(json, type);
        }
    }

    private void initData() {
        selectedItems = 0;
        getFilterValues();

        recentNameList = new ArrayList<>();
        diaryNameList = new ArrayList<>();
        teacherNameList = new ArrayList<>();
        tagNameList = new ArrayList<>();

        /**
         * Add Recent Filter Values here
         */
        int j = 0;
        // j is incremented before use, so labels start at 1; e.g. two saved filters give "Recent
        // 1" and "Recent 2".
        while(j < recentFilterList.size()){
            j++;
            recentNameList.add(new Option("Recent "+j,false));
        }

        setFeedOptions();
        //Show loader until teachers & tags load — Diary is lazy-loaded on category click
        showProgress();
        final Runnable runnable = new Runnable() {
            public void run() {
                // The database reads run on this worker thread, off the main thread.
                teacherList = AppUtils.databaseHandler.getAllTeachers();
                tagList = AppUtils.databaseHandler.getDiaryTagData();
                if(teacherList == null)
                    teacherList = new ArrayList<>();

                // For user types other than 3 the school is added at the front; for type 4 the
                // user is then added in front of it, giving user, school, teachers.
                if(SP.USER_TYPE_ID() != Integer.parseInt("3")){
                    TeacherName teacherName = new TeacherName();
                    teacherName.setTeacherId((int)SP.SCHOOL_ID());
                    teacherName.setTeacherName(AppUtils.toTitleCase(SP.SCHOOL_NAME()));
                    teacherList.add(0,teacherName);
                }

                if(SP.USER_TYPE_ID() == Integer.parseInt("4")) {
                    TeacherName teacherName = new TeacherName();
                    teacherName.setTeacherId((int)SP.USER_ID());
                    teacherName.setTeacherName(SP.PROFILE_NAME().trim());
                    teacherList.add(0,teacherName);
                }

                // Option lists and the category map are built on the main thread, where the
                // adapters and the fragment read them.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        hideProgress();
                        for(TeacherName teacherName : teacherList) {
                            teacherNameList.add(new Option(teacherName.getTeacherName(), false));
                        }

                        for(DiaryTagDataResponse.DiaryTagResponseData tag : tagList) {
                            tagNameList.add(new Option(tag.getTag_name(), false));
                        }

                        // Only from this point does categoryOptionMap exist.
                        setCategoriesAndOptions();
                    }
                });

            }
        };
        new Thread(runnable).start();
    }

    private List<Category> setCategories() {
        categoriesList = new ArrayList<>();
        categoriesList.add(new Category("Type"));
        categoriesList.add(new Category("Diary"));
        categoriesList.add(new Category("Teacher"));
        categoriesList.add(new Category("Tag"));
        categoriesList.add(new Category("Date"));
        return categoriesList;
    }

    private void setFeedOptions() {
        feedOptionList = new ArrayList<>();
        feedOptionList.add(new Option("Post", false));
        feedOptionList.add(new Option("File", false));
        feedOptionList.add(new Option("Announcement", false));
        feedOptionList.add(new Option("Photo", false));
        feedOptionList.add(new Option("Video", false));
        feedOptionList.add(new Option("Poll", false));
        feedOptionList.add(new Option("Quiz", false));
        // Job and Assessment appear only when their module flags are set in preferences, so the
        // indexes of later Type options shift with those flags.
        if(AppUtils.sharedpreferences.getBoolean("hasPlacementModule", false)){
            feedOptionList.add(new Option("Job", false));
        }
        feedOptionList.add(new Option("Event", false));
        if(AppUtils.sharedpreferences.getBoolean("hasAssignmentModule", false)){
            feedOptionList.add(new Option("Assessment", false));
        }
        feedOptionList.add(new Option("Link", false));
        feedOptionList.add(new Option("Favourite", false));
    }

    private void setCategoriesAndOptions() {
        categoryOptionMap = new HashMap<>();
        categoryOptionMap.put("Type", feedOptionList);
        // Diary category is lazy-loaded; it starts empty and is populated on click
        categoryOptionMap.put("Diary", diaryNameList);
        categoryOptionMap.put("Teacher", teacherNameList);
        categoryOptionMap.put("Tag", tagNameList);
        // Date has no checkable options; applyFilter fills it from the chosen dates.
        categoryOptionMap.put("Date", null);
    }

    /**
     * Loads one page of diaries for the current user on a background thread.
     * On offset 0 a progress dialog is shown and the result replaces the category's
     * options. On subsequent pages only the new items are passed to
     * {@link CategoryListener#appendDiaryOptions} so they are appended to the list.
     */
    private void loadDiaryPage(final int offset) {
        // Set before the thread starts so neither the click handler nor onDiaryScrolledToEnd
        // requests another page meanwhile.
        isDiaryLoading = true;
        if (offset == 0) {
            showProgress();
        }

        final Runnable runnable = new Runnable() {
            public void run() {
                final List<Group> page = AppUtils.databaseHandler.getDiaryListsPaged(
                        (int) SP.USER_ID(), offset, DIARY_PAGE_SIZE);

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        if (offset == 0) hideProgress();
                        isDiaryLoading = false;

                        // A null page leaves the offset unchanged; if the diary list is still
                        // empty, a later Diary click retries page 0.
                        if (page == null) return;

                        // Build options from THIS page only — used for both initial display
                        // and for appending so we never re-add previously loaded items.
                        final List<Option> pageOptions = new ArrayList<>();
                        for (Group diary : page) {
                            Option option = new Option(diary.getGroupName(), false);
                            diaryNameList.add(option);   // keep master list for selection tracking
                            pageOptions.add(option);
                        }

                        // E.g. page 0 returns 20 rows, giving offset 20 with more expected; the
                        // page at 20 then returns 7, giving offset 27, and loading stops.
                        diaryOffset = offset + page.size();
                        diaryFullyLoaded = page.size() < DIARY_PAGE_SIZE;

                        // Checks the currently selected category index, not the index of Diary.
                        boolean enableNextButton = categoryOptionMap != null &&
                                filterCategoriesAdapter.getItemCount() != (AppUtils.feedFilterCategorySelected + 1);

                        if (offset == 0) {
                            // First page: replace the options panel with the full list
                            isDiaryDisplayed = true;
                            if (categoryListener != null) {
                                categoryListener.onCategoryClick(diaryNameList, enableNextButton);
                            }
                        } else {
                            // Subsequent pages: only this page's items — prevents duplicates
                            if (categoryListener != null) {
                                categoryListener.appendDiaryOptions(pageOptions);
                            }
                        }
                    }
                });
            }
        };
        new Thread(runnable).start();
    }

    /** Called by the fragment to check whether Diary is the currently displayed category. */
    public boolean isDiaryDisplayed() {
        return isDiaryDisplayed;
    }

    /**
     * Called by the fragment when the user scrolls to the bottom of the diary list.
     * Triggers loading of the next page if more data is available.
     */
    public void onDiaryScrolledToEnd() {
        // All three must hold: Diary is on screen, no load is running, and no short page has
        // arrived yet.
        if (isDiaryDisplayed && !isDiaryLoading && !diaryFullyLoaded) {
            loadDiaryPage(diaryOffset);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Resets the shared static index so the next opening of the screen starts on the first
            // category.
            AppUtils.feedFilterCategorySelected = 0;
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCheckBoxStatusChange(boolean status, int position) {
        try{
            // position is the index in the full option list, as CategoryOptionsAdapter reports it,
            // so it indexes the category's list here; any exception, such as a null map or list,
            // is ignored and the counts stay as they were.
            List<Option> options = categoryOptionMap.get(
                    categoriesList.get(AppUtils.feedFilterCategorySelected).getName());
            options.get(position).setSelected(status);

            // Each category keeps its own count, refreshed on its row through notifyItemChanged
            // below, while selectedItems totals all categories.
            if (status) {
                selectedItems++;
                categoriesList.get(AppUtils.feedFilterCategorySelected).setSelectedCount(
                        categoriesList.get(AppUtils.feedFilterCategorySelected).getSelectedCount() +1);
            } else {
                categoriesList.get(AppUtils.feedFilterCategorySelected).setSelectedCount(
                        categoriesList.get(AppUtils.feedFilterCategorySelected).getSelectedCount() -1);
                selectedItems--;
            }
        }catch (Exception ignored){
        }
        filterCategoriesAdapter.notifyItemChanged(AppUtils.feedFilterCategorySelected);
    }

    @Override
    public void dateSelected(String fromDate, String toDate) {
        // The dates are only stored here; Apply adds them to the map.
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.btnApplyFilter)
            applyFilter();
    }

    private void applyFilter() {
        // Both dates are needed; they become two selected Date options and count as one selection.
        if(AppUtils.stringNotEmpty(fromDate) && AppUtils.stringNotEmpty(toDate)) {
            ArrayList<Option> datesList = new ArrayList<>();
            datesList.add(new Option(fromDate, true));
            datesList.add(new Option(toDate, true));
            categoryOptionMap.put("Date", datesList);
            selectedItems++;
        }

        if(selectedItems > 0) {
            AppUtils.feedFilterCategorySelected = 0;
            Intent returnIntent = new Intent();
            // The whole map, unselected options included, is returned; each option's selected flag
            // marks what was chosen.
            returnIntent.putExtra("FILTER_MAP",categoryOptionMap);
            setResult(Activity.RESULT_OK,returnIntent);
            finish();
        }else{
            Toast.makeText(FeedFilterActivity.this, 
                    App.getContext().getResources().getString(R.string.please_select_any_filter_option),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void showProgress() {
        // The dialog is created once and reused for every load.
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(this, FeedFilterActivity.this);
        }
        pdProgress.show();
    }

    public void hideProgress() {
        // Skipped once the activity is finishing, so a late post from a background load does not
        // dismiss the dialog of a closing activity.
        if (pdProgress != null && pdProgress.isShowing() && !isFinishing()) {
            pdProgress.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Same reset as the home button; the progress dialog is hidden before finishing.
        AppUtils.feedFilterCategorySelected = 0;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        hideProgress();
        finish();
    }
}

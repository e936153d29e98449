/*
 * Lets the user pick diaries from the local database and returns the picks through
 * AppUtils.selectedDiariesList and selectedDiariesListNames when Done is tapped. setData loads the
 * user's diaries on a background thread and puts website diaries first. Back on the main thread it
 * builds the adapter, applies the first layout and re-marks diaries already in
 * AppUtils.selectedDiariesList. Each Group's isSelected flag is the shared selection state:
 * adapter callbacks, the select-all toggle and the Done handler read or write it, and after a
 * change the Done button, search item and select-all box are recomputed from it.
 */
package com.peltavio.selectDiaries;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.peltavio.R;
import com.peltavio.databaseHelper.models.Group;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.SP;

import java.util.ArrayList;
import java.util.List;

public class SelectDiariesActivity extends AppCompatActivity implements View.OnClickListener, SelectDiariesAdapter.SelectDiariesAdapterListener {

    private Toolbar toolbar;
    /**
     * Null until the background load in setData assigns it; onClick, the row callbacks and the
     * check helpers read it and so depend on that load having finished.
     */
    private List<Group> diaryList;
    private RecyclerView rvDiaryList;
    private TextView tvDone;
    private TextView cbSelecteAll;
    private ImageView btnSwitch;
    private Dialog pdProgress;
    /**
     * Flips on each setAdapter call; true while the linear list is shown, false while the
     * two-column grid is.
     */
    private boolean listViewSwitch = false;
    /**
     * The search action, null until onCreateOptionsMenu runs; it is hidden whenever Done is shown.
     */
    private MenuItem item;
    private MaterialSearchView searchView;
    private SelectDiariesAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_diaries);
        AppUtils.showSystemBar(this, findViewById(R.id.llMain));
        initViews();
        initActions();
        setData();

        searchView = (MaterialSearchView) findViewById(R.id.search_view);
        searchView.setVoiceSearch(false);
        searchView.setCursorDrawable(R.drawable.custom_cursor);

        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.hideKeyboard(SelectDiariesActivity.this.searchView);
                return true;

            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // adapter is null until the diaries have loaded, so early typing filters nothing.
                if (adapter != null)
                    adapter.filter(newText);

                // The box is recomputed from the isSelected flag of every diary in diaryList.
                if (checkIfAllAreSelected()) {
                    cbSelecteAll.setSelected(true);
                } else {
                    cbSelecteAll.setSelected(false);
                }
                return false;
            }
        });

    }


    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.select_diary_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        item = menu.findItem(R.id.action_search);
        searchView.setMenuItem(searchItem);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            // The up arrow finishes without writing AppUtils' selection lists, so the earlier
            // selection stands.
            case android.R.id.home:
                finish();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("deprecation")
    private void setData() {

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            Drawable drawable = getResources().getDrawable(R.drawable.back_arrow);
            drawable.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(drawable);
        }

        /** get all the diaries of the user from local database. */
        showProgress();

        // The database read runs off the main thread; the result is posted back through a
        // main-Looper Handler because views may only be touched on the main thread.
        Thread t1 = new Thread(new Runnable() {

            @Override
            public void run() {
                diaryList = new ArrayList<Group>();

                diaryList = showWebsiteDairyOnTop(AppUtils.databaseHandler.getDiaryLists((int) SP.USER_ID()));


                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        hideProgress();
                        adapter = new SelectDiariesAdapter(SelectDiariesActivity.this, diaryList, SelectDiariesActivity.this);
                        setAdapter(adapter);
                        // Marks the same Group objects the adapter just received, so the restored
                        // selection shows when the rows bind.
                        selectPreviouslySelectedDiaries();
                    }
                });

            }
        });
        t1.setPriority(Thread.MAX_PRIORITY);
        t1.start();


    }

    private void initActions() {
        btnSwitch.setOnClickListener(this);
        cbSelecteAll.setOnClickListener(this);
        tvDone.setOnClickListener(this);

    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        rvDiaryList = (RecyclerView) findViewById(R.id.rvDiaryList);
        cbSelecteAll = (TextView) findViewById(R.id.cbSelecteAll);
        cbSelecteAll.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.custom_check_box, 0);
        tvDone = (TextView) findViewById(R.id.tvDone);
        btnSwitch = (ImageView) findViewById(R.id.btnSwitch);
        btnSwitch.setImageResource(R.drawable.ic_listview);
    }


    /**
     * First call, with listViewSwitch false, gives a linear list, sets the flag true and offers
     * the grid icon. A btnSwitch tap then calls again and gives a two-column grid, sets the flag
     * false and offers the list icon. GridLayoutManager extends LinearLayoutManager, which is why
     * one variable holds both.
     */
    private void setAdapter(SelectDiariesAdapter adapter) {
        LinearLayoutManager layoutManager;
        if (listViewSwitch) {
            listViewSwitch = false;
            btnSwitch.setImageResource(R.drawable.ic_listview);
            layoutManager = new GridLayoutManager(this, 2);

        } else {
            listViewSwitch = true;
            btnSwitch.setImageResource(R.drawable.ic_gridview);
            layoutManager = new LinearLayoutManager(this);
        }

        rvDiaryList.setLayoutManager(layoutManager);
        rvDiaryList.setItemAnimator(new DefaultItemAnimator());
        rvDiaryList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnSwitch: {
                setAdapter(adapter);
                break;
            }

            case R.id.cbSelecteAll: {
                // cbSelecteAll's selected state stands for the select-all checkbox; this flips it
                // and either shows Done with the search item hidden, or does the reverse.
                if (cbSelecteAll.isSelected()) {
                    cbSelecteAll.setSelected(false);
                    tvDone.setVisibility(View.INVISIBLE);
                    item.setVisible(true);
                } else {
                    cbSelecteAll.setSelected(true);
                    tvDone.setVisibility(View.VISIBLE);
                    item.setVisible(false);

                }
                // Each flag follows the box, then website diaries are cleared. With diaries A, B
                // and Website C, a select-all tap leaves A and B selected and the box checked, but
                // checkIfAllAreSelected now sees C as false, so the next recompute clears the box
                // unless C gets selected.
                for (int i = 0; i < diaryList.size(); i++) {
                    if (cbSelecteAll.isSelected()) {
                        diaryList.get(i).setIsSelected(true);
                        checkIfAnyRowIsSelected();
                        tvDone.setVisibility(View.VISIBLE);
                        item.setVisible(false);
                    } else {
                        diaryList.get(i).setIsSelected(false);
                        tvDone.setVisibility(View.INVISIBLE);
                        item.setVisible(true);
                    }
                    // Website diaries are never part of "select all"
                    if (diaryList.get(i).getGroupName().toLowerCase().contains("website"))
                        diaryList.get(i).setIsSelected(false);

                    adapter.notifyDataSetChanged();

                }

                break;
            }

            case R.id.tvDone: {
                // The lists are replaced, not appended to, so they hold exactly the diaries
                // selected now, in diaryList order with website diaries first; ids are stored as
                // strings to match selectPreviouslySelectedDiaries.
                AppUtils.selectedDiariesList = new ArrayList<String>();
                AppUtils.selectedDiariesListNames = new ArrayList<String>();
                for (int i = 0; i < diaryList.size(); i++) {
                    if (diaryList.get(i).getIsSelected()) {
                        AppUtils.selectedDiariesList.add(String.valueOf(diaryList.get(i).getGroupId()));
                        AppUtils.selectedDiariesListNames.add(diaryList.get(i).getGroupName());
                    }
                }
                finish();
                break;
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open search before it leaves the screen.
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onIconClick(Group group) {
        // All three adapter callbacks ignore the group passed in; they recompute Done, the search
        // item and the select-all box from the whole diaryList, then redraw.
        adapter.syncSelectionFromGroups();
        showHideDoneButton();
        markUnmarkCheckAllButton();
        adapter.notifyDataSetChanged();
    }

    private void showHideDoneButton() {
        // Done shows when at least one diary is selected; the search item hides while it does.
        if (checkIfAnyRowIsSelected()) {
            tvDone.setVisibility(View.VISIBLE);
            item.setVisible(false);
        } else {
            tvDone.setVisibility(View.INVISIBLE);
            item.setVisible(true);
        }
    }

    @Override
    public void onRowClicked(Group group) {
        adapter.syncSelectionFromGroups();
        showHideDoneButton();
        markUnmarkCheckAllButton();
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onRowLongClicked(Group group) {
        adapter.syncSelectionFromGroups();
        showHideDoneButton();
        markUnmarkCheckAllButton();
        adapter.notifyDataSetChanged();

    }

    private void markUnmarkCheckAllButton() {

        if (checkIfAllAreSelected()) {
            cbSelecteAll.setSelected(true);
        } else {
            cbSelecteAll.setSelected(false);
        }
    }

    private boolean checkIfAnyRowIsSelected() {
        for (int i = 0; i < diaryList.size(); i++) {
            if (diaryList.get(i).getIsSelected())
                return true;
        }
        return false;
    }

    /**
     * An empty list yields true because no element fails the check;
     * selectPreviouslySelectedDiaries tests for emptiness first so it does not check the box for
     * nothing.
     */
    private boolean checkIfAllAreSelected() {
        for (int i = 0; i < diaryList.size(); i++) {
            if (diaryList.get(i).getIsSelected() == false)
                return false;
        }
        return true;
    }

    void selectPreviouslySelectedDiaries() {
        // Each stored id is compared with every diary's group id as a string. With stored ids 4
        // and 9 and diaries 4, 7 and 9, diaries 4 and 9 become selected and the box ends unchecked
        // because 7 is not. With no stored ids the loop never runs and the box is left as it was.
        for (String s : AppUtils.selectedDiariesList) {
            for (int i = 0; i < diaryList.size(); i++) {
                Group diary = diaryList.get(i);
                if (s.equals(String.valueOf(diary.getGroupId())))
                    diary.setIsSelected(true);
            }

            // Checks select-all only when every diary in the list is actually selected.
            if (!diaryList.isEmpty() && checkIfAllAreSelected()) {
                cbSelecteAll.setSelected(true);
            } else {
                cbSelecteAll.setSelected(false);
            }

        }
    }

    public void showProgress() {
        // The dialog is created once and reused; because it is cancelable, it can be dismissed
        // with back while the load runs.
        if (pdProgress == null) {

            pdProgress = DialogHandler.getInstance().createProgress(this, this);
            pdProgress.setCancelable(true);

        }

        pdProgress.show();
    }

    public void hideProgress() {
        if (pdProgress != null && pdProgress.isShowing()) {
            pdProgress.dismiss();
        }

    }


    /**
     * Splits the list by a case-insensitive "website" match and puts the website diaries first,
     * each group keeping its original order. For [A, Website X, B, website Y], ordered becomes [A,
     * B], and inserting at 0 then at 1 gives [Website X, website Y, A, B].
     */
    private List<Group> showWebsiteDairyOnTop(List<Group> diaryList) {
        List<Group> websiteDiaryList = new ArrayList<Group>();
        List<Group> orderedDiaryList = new ArrayList<Group>();

        for (int i = 0; i < diaryList.size(); i++) {
            if (diaryList.get(i).getGroupName().toLowerCase().contains("website")) {
                websiteDiaryList.add(diaryList.get(i));
            } else {
                orderedDiaryList.add(diaryList.get(i));
            }
        }
        for (int i = 0; i < websiteDiaryList.size(); i++) {
            orderedDiaryList.add(i, websiteDiaryList.get(i));
        }
        return orderedDiaryList;
    }
}

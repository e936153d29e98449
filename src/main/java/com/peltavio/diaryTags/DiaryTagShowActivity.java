/*
 * Loads diary tags from the local database on a background thread and shows them in a RecyclerView
 * that switches between a linear list and a two-column grid. Selection state is kept on each tag
 * object in taglist, which the adapter also receives, and every toggle is followed by updating the
 * select-all control, the Done button and the search menu item. Tags whose ids are keys in
 * AppUtils.selectedTagListNames are re-selected once loading finishes. Done rewrites that map from
 * the current selection and closes the screen, and search text is passed to the adapter's filter.
 */
package com.peltavio.diaryTags;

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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.peltavio.R;
import com.peltavio.databaseHelper.models.Group;
import com.peltavio.diaryTags.adapter.DiaryTagShowAdapter;
import com.peltavio.diaryTags.model.response.DiaryTagDataResponse;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for the layout switch, select-all and Done controls, and as the
 * adapter's listener for icon, row and long-press events.
 */
public class DiaryTagShowActivity extends AppCompatActivity implements View.OnClickListener, DiaryTagShowAdapter.DiaryTagShowAdapterListener {

    private Toolbar toolbar;
    private RecyclerView rvDiaryList;
    private TextView cbSelecteAll, tvDone;
    private ImageView btnSwitch;
    private List<DiaryTagDataResponse.DiaryTagResponseData> taglist;
    private DiaryTagShowAdapter adapter;
    private MaterialSearchView searchView;
    private Dialog pdProgress;
    /**
     * The search menu item, kept so that its visibility can be swapped with the Done button.
     */
    private MenuItem item;
    /**
     * True while the list uses the linear layout; setAdapter flips it. Starting at false means the
     * first setAdapter call after loading gives the linear layout.
     */
    private boolean listViewSwitch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary_tag_show);
        AppUtils.showSystemBar(this, findViewById(R.id.llMain));

        initViews();
        initActions();
        setData();


        // Set up after setData has started the background load, so the text listener checks
        // adapter for null in case the list is not ready yet.
        searchView = (MaterialSearchView) findViewById(R.id.search_view);
        searchView.setVoiceSearch(false);
        searchView.setCursorDrawable(R.drawable.custom_cursor);
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchView.hideKeyboard(searchView);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (adapter != null) {
                    adapter.filter(newText);
                }


                // Recomputed after each filter change from the selection flags of every tag in
                // taglist.
                if (checkIfAllAreSelected()) {
                    cbSelecteAll.setSelected(true);
                } else {
                    cbSelecteAll.setSelected(false);
                }

                return false;
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate menu to add items to action bar if it is present.
        getMenuInflater().inflate(R.menu.select_diary_menu, menu);

        // Saved so that the selection handlers can hide search while Done is showing.
        item = menu.findItem(R.id.action_search);

        searchView.setMenuItem(item);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);

    }

    private void setData() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            //change the color of back navigation
            Drawable upArrow = getResources().getDrawable(R.drawable.back_arrow);
            // SRC_ATOP tints only the drawable's opaque pixels, turning the arrow black and
            // keeping its shape.
            upArrow.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
        }
        // The dialog stays up until the main-thread runnable below hides it after the tags arrive.
        showProgress();

        Thread nonUIThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // This empty list is replaced at once by the database result.
                taglist = new ArrayList<>();
                taglist = AppUtils.databaseHandler.getDiaryTagData();

                // Views may only be touched on the main thread, so the adapter is built and
                // attached there. Saved selections are applied after the adapter is set because
                // they change the same tag objects it shows.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        adapter = new DiaryTagShowAdapter(DiaryTagShowActivity.this, taglist, DiaryTagShowActivity.this);
                        setAdapter(adapter);
                        selectPreviouslySelectedDiaries();
                    }
                });

            }
        });
        nonUIThread.setPriority(Thread.MAX_PRIORITY);
        nonUIThread.start();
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
     * Toggles the layout and also attaches the adapter. It runs once after loading and again on
     * each tap of the switch button. The icon shows the layout the next tap gives: false gives
     * linear with the grid icon and sets the flag to true, and the next tap gives a two-column
     * grid with the list icon and sets it to false.
     */
    private void setAdapter(DiaryTagShowAdapter adapter) {

        RecyclerView.LayoutManager layoutManager = null;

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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSwitch:
                setAdapter(adapter);
                break;
            // The control's own selected state is flipped first, and the loop then copies it to
            // every tag. With an empty taglist, only the visibility set in this block applies.
            case R.id.cbSelecteAll:
                if (cbSelecteAll.isSelected()) {
                    cbSelecteAll.setSelected(false);
                    tvDone.setVisibility(View.INVISIBLE);
                    item.setVisible(true);
                } else {
                    cbSelecteAll.setSelected(true);
                    tvDone.setVisibility(View.VISIBLE);
                    item.setVisible(false);
                }
                // In the select branch, checkIfAnyRowIsSelected is true as soon as the first tag
                // is set, so Done shows. The adapter is notified once for each tag.
                for (int i = 0; i < taglist.size(); i++) {
                    if (cbSelecteAll.isSelected()) {
                        taglist.get(i).setSelected(true);

                        if (checkIfAnyRowIsSelected()) {
                            tvDone.setVisibility(View.VISIBLE);
                            item.setVisible(false);
                        }
                    } else {
                        taglist.get(i).setSelected(false);
                        tvDone.setVisibility(View.INVISIBLE);
                        item.setVisible(true);
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.tvDone:
                // A fresh map replaces the shared one, holding id to tag name for each selected
                // tag. selectPreviouslySelectedDiaries reads it the next time the screen opens.
                AppUtils.selectedTagListNames = new HashMap<>();
                for (int i = 0; i < taglist.size(); i++) {
                    if (taglist.get(i).isSelected()) {
                        AppUtils.selectedTagListNames.put(taglist.get(i).getId(), taglist.get(i).getTag_name());
                    }
                }
                finish();
                break;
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

    /**
     * Toggles the tag whatever else is selected, then refreshes Done and select-all, and redraws
     * only that row.
     */
    @Override
    public void onIconClick(int position) {
        DiaryTagDataResponse.DiaryTagResponseData tag = taglist.get(position);
        if (tag.isSelected()) {
            tag.setSelected(false);
        } else {
            tag.setSelected(true);
        }
        showHideDoneButton();
        markUnmarkCheckAllButton();
        adapter.notifyItemChanged(position);
    }

    /**
     * Done and the search item are never visible together: Done shows only while at least one tag
     * is selected.
     */
    private void showHideDoneButton() {
        if (checkIfAnyRowIsSelected()) {
            tvDone.setVisibility(View.VISIBLE);
            item.setVisible(false);
        } else {
            tvDone.setVisibility(View.INVISIBLE);
            item.setVisible(true);
        }
    }

    /**
     * A plain tap toggles selection only once some tag is already selected. Otherwise it shows a
     * toast with the tag name followed directly by its id, so a tag named Work with id 7 shows
     * "Work7".
     */
    @Override
    public void onRowClicked(int position) {
        DiaryTagDataResponse.DiaryTagResponseData tag = taglist.get(position);
        if (checkIfAnyRowIsSelected()) {
            if (tag.isSelected()) {
                tag.setSelected(false);
            } else {
                tag.setSelected(true);
            }
            showHideDoneButton();
            markUnmarkCheckAllButton();
            adapter.notifyItemChanged(position);
        } else {
            Toast.makeText(this, tag.getTag_name() + tag.getId(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * A long press always toggles, so it is how a row starts selection mode when nothing is
     * selected.
     */
    @Override
    public void onRowLongClicked(int position) {
        DiaryTagDataResponse.DiaryTagResponseData tag = taglist.get(position);
        if (tag.isSelected()) {
            tag.setSelected(false);
        } else {
            tag.setSelected(true);
        }
        showHideDoneButton();
        markUnmarkCheckAllButton();
        adapter.notifyItemChanged(position);
    }

    private void markUnmarkCheckAllButton() {
        if (checkIfAllAreSelected()) {
            cbSelecteAll.setSelected(true);
        } else {
            cbSelecteAll.setSelected(false);
        }
    }

    /**
     * Returns false for an empty list.
     */
    private boolean checkIfAnyRowIsSelected() {
        for (int i = 0; i < taglist.size(); i++) {
            if (taglist.get(i).isSelected())
                return true;
        }
        return false;
    }

    /**
     * Returns true for an empty list, so select-all is marked when there are no tags.
     */
    private boolean checkIfAllAreSelected() {
        for (int i = 0; i < taglist.size(); i++) {
            if (!taglist.get(i).isSelected()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Each saved key is matched against the string form of every tag id. When the map is empty,
     * the select-all control is left as it was.
     */
    void selectPreviouslySelectedDiaries() {

        for (String selectedTagId : AppUtils.selectedTagListNames.keySet()) {
            for (DiaryTagDataResponse.DiaryTagResponseData diaryTag : taglist) {
                if (selectedTagId.equals(String.valueOf(diaryTag.getId()))) {
                    diaryTag.setSelected(true);
                }

            }
            // The select-all state comes from checking every row, so a saved key whose tag no
            // longer exists does not mark it selected.
            if (checkIfAllAreSelected()) {
                cbSelecteAll.setSelected(true);
            } else {
                cbSelecteAll.setSelected(false);
            }
        }
    }

    /**
     * The dialog is created once and reused on later calls. It is cancelable, so back can dismiss
     * it while loading.
     */
    public void showProgress() {
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(this, this);
            pdProgress.setCancelable(true);
        }
        pdProgress.show();
    }

    /**
     * Dismisses only a dialog that exists and is showing, so a repeated call is harmless.
     */
    public void hideProgress() {
        if (pdProgress != null && pdProgress.isShowing()) {
            pdProgress.dismiss();
        }
    }

    /**
     * Returns a new list with every group whose lowercased name contains "website" first, then the
     * others, each part in its original order. For example, [A, My Website, B, website2] becomes
     * [My Website, website2, A, B].
     */
    private List<Group> showWebsiteDairyOnTop(List<Group> diaryList) {
        List<Group> list = new ArrayList<>();
        List<Group> websiteGroup = new ArrayList<>();
        for (int i = 0; i < diaryList.size(); i++) {
            if (diaryList.get(i).getGroupName().toLowerCase().contains("website")) {
                websiteGroup.add(diaryList.get(i));
            } else {
                list.add(diaryList.get(i));
            }
        }

        for (int i = 0; i < websiteGroup.size(); i++) {
            // Inserting at index i keeps the website groups in their original order ahead of the
            // rest.
            list.add(i, websiteGroup.get(i));
        }

        return list;
    }


}

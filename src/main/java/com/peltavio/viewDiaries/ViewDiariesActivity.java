/*
 * Shows the signed-in user's diaries (groups) from the local database in a list or two-column
 * grid, with a search box that filters by name. Long-pressing rows builds a selection that turns
 * on the bin and pencil icons, which delete the selected diaries or rename one through the
 * server's API. After a successful call, the lists in memory are updated, and for a rename so is
 * the local database. The three Group lists are shared state across these paths. A single lazily
 * built progress dialog covers the initial load and every network call.
 */
package com.peltavio.viewDiaries;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.attendanceModule.normalAttendance.model.response.core.DefaultResponse;
import com.peltavio.databaseHelper.models.Group;
import com.peltavio.diaryMembers.activities.ViewMembersActivity;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.FirebaseEvent;
import com.peltavio.viewDiaries.models.EditGroupRequest;
import com.peltavio.viewDiaries.models.RemoveDiaryRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewDiariesActivity extends AppCompatActivity implements View.OnClickListener,
        ViewDiariesAdapter.ViewDiariesAdapterListener {

    private RecyclerView rvDiaryList;
    private MaterialSearchView searchView;
    private Toolbar toolbar;
    private TextView tvSearchNotFound;

    /**
     * diaryList is what the adapter shows and what row positions index into; allDiaryList
     * keeps every loaded diary so a search can rebuild diaryList from it; selectedDiaryList holds
     * the long-pressed groups that the edit and delete actions work on.
     */
    private List<Group> diaryList, selectedDiaryList, allDiaryList;
    private ViewDiariesAdapter viewDiariesAdapter;
    /**
     * Tells setViewDiariesAdapter which layout to apply next; each call flips it, so false means
     * the next call produces the vertical list.
     */
    private boolean isViewSwitch;
    private ImageView ivSwitch, ivDeleteDiary, ivEditDiary;
    /**
     * Built on first use by showProgress and then reused for every later load or request.
     */
    private Dialog pdProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_diaries_layout);
        AppUtils.showSystemBar(this, findViewById(R.id.llMain));
        // The preferences must be assigned before setData, because its worker thread reads userId
        // from them.
        AppUtils.sharedpreferences = getSharedPreferences(AppUtils.USER_PREFERENCES, Context.MODE_PRIVATE);
        isViewSwitch = false;
        // Views are looked up first, because initActions and setData both touch them.
        initViews();
        initActions();
        setData();
        // The search view is bound after setData starts its background load, so the adapter may
        // still be null when a query arrives; the listener checks for that.
        searchView = (MaterialSearchView) findViewById(R.id.search_view);
        searchView.setVoiceSearch(false);
        searchView.setCursorDrawable(R.drawable.custom_cursor);
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The list is edited in place rather than replaced, so diaryList stays the same
                // object that was handed to the adapter. For example, the query "Ma" becomes "ma"
                // and keeps "Maths" and "Drama" from the full set. An empty query restores every
                // diary.
                if (viewDiariesAdapter != null) {
                    newText = newText.toLowerCase(Locale.getDefault());
                    diaryList.clear();
                    if (newText.length() == 0) {
                        diaryList.addAll(allDiaryList);
                    } else {
                        for (Group group : allDiaryList) {
                            if (group.getGroupName() != null && group.getGroupName().toLowerCase(Locale.getDefault()).contains(newText)) {
                                diaryList.add(group);
                            }
                        }
                    }
                    // With no matches the RecyclerView is hidden and the not-found text is shown
                    // instead, and no adapter refresh is issued for that case.
                    if (diaryList.size() == 0) {
                        rvDiaryList.setVisibility(View.GONE);
                        tvSearchNotFound.setVisibility(View.VISIBLE);
                    } else {
                        rvDiaryList.setVisibility(View.VISIBLE);
                        tvSearchNotFound.setVisibility(View.GONE);
                        viewDiariesAdapter.notifyDataSetChanged();
                    }
                }
                return false;
            }
        });
        com.peltavio.utils.FirebaseEvent.sendLogToFirebase(FirebaseEvent.firebaseAnalytics, ViewDiariesActivity.this,
                "ViewDiariesActivity", "ScreenView");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Runs after onCreate, so searchView is already bound when the search menu item is
        // attached to it.
        getMenuInflater().inflate(R.menu.select_diary_menu, menu);
        MenuItem item = menu.findItem(R.id.action_search);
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

    /**
     * Sets up the toolbar with a black back arrow, creates the three lists, and loads diaries off
     * the main thread, keeping the progress dialog up until the adapter exists.
     */
    private void setData() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            Drawable drawable = getResources().getDrawable(R.drawable.back_arrow);
            drawable.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(drawable);
        }
        diaryList = new ArrayList<>();
        selectedDiaryList = new ArrayList<>();
        allDiaryList = new ArrayList<>();
        showProgress();
        Thread fillDataThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The stored userId must parse as an int; a missing or non-numeric value makes
                // parseInt throw on this worker thread. The database result replaces diaryList,
                // and a copy of its contents goes into allDiaryList as the search source.
                diaryList = AppUtils.databaseHandler.getDiaryLists(Integer.parseInt(AppUtils.sharedpreferences
                        .getString("userId", "")));
                allDiaryList.addAll(diaryList);

                // The adapter and RecyclerView may only be touched on the main thread, so creating
                // them is posted to the main looper.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        viewDiariesAdapter = new ViewDiariesAdapter(ViewDiariesActivity.this, diaryList,
                                ViewDiariesActivity.this);
                        // This first call finds isViewSwitch false, so the screen opens in list
                        // mode.
                        setViewDiariesAdapter(viewDiariesAdapter);
                    }
                });
            }
        });
        fillDataThread.setPriority(Thread.MAX_PRIORITY);
        fillDataThread.start();
    }

    private void initActions() {
        ivSwitch.setOnClickListener(this);
        ivEditDiary.setOnClickListener(this);
        ivDeleteDiary.setOnClickListener(this);
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        rvDiaryList = (RecyclerView) findViewById(R.id.rvDiaryList);
        ivSwitch = (ImageView) findViewById(R.id.ivSwitch);
        ivDeleteDiary = (ImageView) findViewById(R.id.ivDeleteDiary);
        ivEditDiary = (ImageView) findViewById(R.id.ivEditDiary);
        tvSearchNotFound = (TextView) findViewById(R.id.tvSearchNotFound);

        // The edit and delete icons stay hidden until a long press selects at least one diary.
        ivDeleteDiary.setVisibility(View.GONE);
        ivEditDiary.setVisibility(View.GONE);
        ivSwitch.setImageResource(R.drawable.ic_listview);
        ivDeleteDiary.setImageResource(R.drawable.ic_bin);
        ivEditDiary.setImageResource(R.drawable.ic_pencil);

    }

    /**
     * Toggles between layouts on each call: false gives a LinearLayoutManager and flips to true,
     * while true gives a 2-column GridLayoutManager and flips back. The icon always shows the
     * layout the next tap will switch to. Reassigning the adapter makes the RecyclerView lay its
     * rows out again with the new manager.
     */
    private void setViewDiariesAdapter(ViewDiariesAdapter viewDiariesAdapter) {
        LinearLayoutManager mLayoutManager;
        if (isViewSwitch) {
            isViewSwitch = false;
            // GridLayoutManager extends LinearLayoutManager, so either layout fits the one
            // variable.
            mLayoutManager = new GridLayoutManager(this, 2);
            ivSwitch.setImageResource(R.drawable.ic_listview);
        } else {
            isViewSwitch = true;
            mLayoutManager = new LinearLayoutManager(this);
            ivSwitch.setImageResource(R.drawable.ic_gridview);
        }
        rvDiaryList.setLayoutManager(mLayoutManager);
        rvDiaryList.setItemAnimator(new DefaultItemAnimator());
        rvDiaryList.setAdapter(viewDiariesAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivDeleteDiary:
                showConfirmationDialogForDeleteDiary();
                break;
            case R.id.ivEditDiary:
                showDialogForGroupEdit();
                break;
            case R.id.ivSwitch:
                // Reuses the existing adapter and only swaps the layout manager.
                setViewDiariesAdapter(viewDiariesAdapter);
                break;
        }
    }

    private void showConfirmationDialogForDeleteDiary() {
        String message;
        // The wording depends on how many diaries are selected: one gives the singular prompt, two
        // or more the plural.
        if (selectedDiaryList.size() == 1) {
            message = App.getContext().getResources().getString(R.string.are_you_sure_you_want_to_delete_the_selected_diary);
        } else {
            message = App.getContext().getResources().getString(R.string.are_you_sure_you_want_to_delete_all_the_selected_diaries);
        }

        new AlertDialog.Builder(ViewDiariesActivity.this).setMessage(message).setPositiveButton(
                App.getContext().getResources().getString(R.string.delete),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Deleting starts only after confirmation; cancelling leaves the selection
                        // and icons as they are.
                        deleteDiary();
                    }
                })
                .setNegativeButton(App.getContext().getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
    }

    /**
     * Assumes exactly one selected diary, which holds whenever the pencil icon is visible
     * (showHideOptions shows it only at size 1). The title and description are prefilled from that
     * group, with the cursor placed at the end of the title.
     */
    private void showDialogForGroupEdit() {
        View view = new LinearLayout(ViewDiariesActivity.this);
        LayoutInflater inflater = LayoutInflater.from(ViewDiariesActivity.this);
        inflater.inflate(R.layout.group_edit_layout, (LinearLayout) view);
        final EditText etChangeDiaryDescription = (EditText) view.findViewById(R.id.etChangeDiaryDescription);
        final EditText etChangeDiaryTitle = (EditText) view.findViewById(R.id.etChangeDiaryTitle);

        etChangeDiaryTitle.setText(selectedDiaryList.get(0).getGroupName());
        etChangeDiaryTitle.setSelection(selectedDiaryList.get(0).getGroupName().length());

        etChangeDiaryDescription.setText(selectedDiaryList.get(0).getDescription());


        // Both buttons get null listeners here so that their real handlers can be installed after
        // show().
        final AlertDialog dialog = new AlertDialog.Builder(ViewDiariesActivity.this)
                .setPositiveButton(App.getContext().getResources().getString(R.string.submitt), null)
                .setNegativeButton(App.getContext().getResources().getString(R.string.cancel), null).setView(view)
                .create();

        dialog.show();

        // AlertDialog creates its buttons only once shown, and replacing the positive button's
        // click listener stops the automatic dismiss, so the dialog stays open when validation
        // fails.
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Title and description must both be non-empty after trimming; either one empty
                // shows the same field-empty toast and sends nothing.
                if (AppUtils.stringNotEmpty(etChangeDiaryTitle.getText().toString().trim())) {
                    if (AppUtils.stringNotEmpty(etChangeDiaryDescription.getText().toString().trim())) {
                        dialog.dismiss();
                        SendGroupDetailsToServer(etChangeDiaryTitle.getText().toString().trim(),
                                etChangeDiaryDescription.getText().toString().trim());
                    } else {
                        Toast.makeText(ViewDiariesActivity.this, App.getContext().getResources().getString(R.string.
                                field_empty), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ViewDiariesActivity.this, App.getContext().getResources().getString(R.string.
                            field_empty), Toast.LENGTH_SHORT).show();
                }
            }
        });
        Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Cancelling clears the selection.
                clearSelection();
            }
        });
    }

    /**
     * Builds an edit request from the stored schoolId, academicYearId and userId (each defaulting
     * to "0" when absent) and the id of the one selected group, then sends it asynchronously.
     * Retrofit calls back on the main thread, so the handlers update views directly.
     */
    private void SendGroupDetailsToServer(final String diaryName, final String diaryDescription) {
        showProgress();
        EditGroupRequest.GroupDetails groupDetails = new EditGroupRequest.GroupDetails(diaryName, diaryDescription);
        EditGroupRequest editGroupRequest = new EditGroupRequest(Integer.parseInt(AppUtils.sharedpreferences.getString(
                "schoolId", "0")),
                Integer.parseInt(AppUtils.sharedpreferences.getString("academicYearId", "0")),
                Integer.parseInt(AppUtils.sharedpreferences.getString(
                        "userId", "0")), selectedDiaryList.get(0).getGroupId(), groupDetails);
        PeltavioRestClient.getInstance().getApiService().editGroup(editGroupRequest).enqueue(new Callback<DefaultResponse>() {
            @Override
            public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                if (response.isSuccessful()) {
                    // Only an HTTP success whose body reports ok applies the change locally; a
                    // not-ok body just clears the selection without a message, while HTTP errors
                    // and network failures also show a generic toast.
                    if (response.body().isOk()) {
                        hideProgress();
                        populateAndChangeGroupDetails(diaryName, diaryDescription);
                    } else {
                        hideProgress();
                        clearSelection();
                    }
                } else {
                    hideProgress();
                    Toast.makeText(ViewDiariesActivity.this, App.getContext().getResources().getString(
                            R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    clearSelection();
                }
            }

            @Override
            public void onFailure(Call<DefaultResponse> call, Throwable t) {
                hideProgress();
                Toast.makeText(ViewDiariesActivity.this, App.getContext().getResources().getString(
                        R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                clearSelection();
            }
        });
    }

    private void clearSelection() {
        selectedDiaryList.clear();
        for (Group group : allDiaryList) {
            group.setIsSelected(false);
        }
        viewDiariesAdapter.notifyDataSetChanged();
        showHideOptions();
    }

    /**
     * Hides both action icons, then finds the edited group in diaryList with indexOf, which
     * compares through Group's equals. The name, description and selection flag change in memory
     * and the name and description in the local database. The selection is cleared last, because
     * the row lookup and the database update both read its first element.
     */
    private void populateAndChangeGroupDetails(String diaryName, String diaryDescription) {
        ivDeleteDiary.setVisibility(View.GONE);
        ivEditDiary.setVisibility(View.GONE);
        int index = diaryList.indexOf(selectedDiaryList.get(0));
        selectedDiaryList.get(0).setGroupName(diaryName);
        selectedDiaryList.get(0).setDescription(diaryDescription);
        selectedDiaryList.get(0).setIsSelected(false);
        // Refreshes just that row instead of the whole list.
        if (index >= 0) {
            viewDiariesAdapter.notifyItemChanged(index);
        }

        AppUtils.databaseHandler.updateGroupDetails(diaryName, diaryDescription, selectedDiaryList.get(0).getGroupId());
        selectedDiaryList.clear();
    }

    /**
     * Sends the ids of every selected group in a single request, scoped by the stored schoolId and
     * userId.
     */
    private void deleteDiary() {
        showProgress();
        ArrayList<Long> groupList = new ArrayList<>();

        for (Group group : selectedDiaryList) {
            groupList.add(group.getGroupId());
        }

        RemoveDiaryRequest removeDiaryRequest = new RemoveDiaryRequest(
                Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "0")),
                Integer.parseInt(AppUtils.sharedpreferences.getString("userId", "0")), groupList);

        PeltavioRestClient.getInstance().getApiService().deleteDiaries(removeDiaryRequest).enqueue(new Callback<DefaultResponse>() {
            @Override
            public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                if (response.isSuccessful()) {
                    // Any outcome other than an ok body resets the screen the same way: the
                    // selection list is emptied, every row's flag is cleared, the adapter is
                    // refreshed and both icons are hidden. Only the not-ok body shows the server's
                    // own message instead of the generic one.
                    if (response.body().isOk()) {
                        hideProgress();
                        populateAdapterAfterDeleteDiaries();
                    } else {
                        hideProgress();
                        Toast.makeText(ViewDiariesActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        selectedDiaryList.clear();
                        for (Group group : diaryList) {
                            group.setIsSelected(false);
                        }
                        viewDiariesAdapter.notifyDataSetChanged();
                        ivDeleteDiary.setVisibility(View.GONE);
                        ivEditDiary.setVisibility(View.GONE);
                    }
                } else {
                    hideProgress();
                    Toast.makeText(ViewDiariesActivity.this, App.getContext().getResources().getString(
                            R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    selectedDiaryList.clear();
                    for (Group group : diaryList) {
                        group.setIsSelected(false);
                    }
                    viewDiariesAdapter.notifyDataSetChanged();
                    ivDeleteDiary.setVisibility(View.GONE);
                    ivEditDiary.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<DefaultResponse> call, Throwable t) {
                hideProgress();
                Toast.makeText(ViewDiariesActivity.this, App.getContext().getResources().getString(
                        R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                selectedDiaryList.clear();
                for (Group group : diaryList) {
                    group.setIsSelected(false);
                }
                viewDiariesAdapter.notifyDataSetChanged();
                ivDeleteDiary.setVisibility(View.GONE);
                ivEditDiary.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Removes each deleted group from the shown list, the full search source and the local database,
     * so neither a later search nor the next visit brings it back, then clears the selection and refreshes the adapter.
     */
    private void populateAdapterAfterDeleteDiaries() {
        ivDeleteDiary.setVisibility(View.GONE);
        ivEditDiary.setVisibility(View.GONE);
        for (Group group : selectedDiaryList) {
            diaryList.remove(group);
            allDiaryList.remove(group);
            AppUtils.databaseHandler.deleteGroup(group.getGroupId());
        }
        selectedDiaryList.clear();
        viewDiariesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search and leaves the screen only when no search is open.
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRowClicked(int position) {
        // Positions index diaryList, which holds only the rows currently shown, so a tap during a
        // search opens the right diary. The long group id is narrowed to int for the extra.
        Group group = diaryList.get(position);
        Intent viewMembersIntent = new Intent(ViewDiariesActivity.this, ViewMembersActivity.class);
        viewMembersIntent.putExtra("groupId", (int) group.getGroupId());
        viewMembersIntent.putExtra("groupName", group.getGroupName());
        startActivity(viewMembersIntent);

    }

    @Override
    public void onRowLongClicked(int position) {
        // Toggles the row's flag and keeps selectedDiaryList in step: selecting appends the group,
        // and deselecting removes the stored entry with the same group id. Two long presses on one
        // row therefore leave the list as it was.
        diaryList.get(position).setIsSelected(!diaryList.get(position).getIsSelected());
        viewDiariesAdapter.notifyItemChanged(position);

        if (!diaryList.get(position).getIsSelected()) {
            Group thisGroupObj = null;
            boolean isPresent = false;
            for (Group group : selectedDiaryList) {
                if (group.getGroupId() == diaryList.get(position).getGroupId()) {
                    isPresent = true;
                    thisGroupObj = group;
                    break;
                }
            }
            if (isPresent) {
                selectedDiaryList.remove(thisGroupObj);
            }
        } else {
            selectedDiaryList.add(diaryList.get(position));
        }
        showHideOptions();
    }

    /**
     * Delete is shown for one or more selections and edit for exactly one, so selecting two
     * diaries shows only the bin.
     */
    private void showHideOptions() {
        if (selectedDiaryList.size() > 0) {
            ivDeleteDiary.setVisibility(View.VISIBLE);
        } else {
            ivDeleteDiary.setVisibility(View.GONE);
        }

        if (selectedDiaryList.size() == 1) {
            ivEditDiary.setVisibility(View.VISIBLE);
        } else {
            ivEditDiary.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps one dialog for the whole activity. While it is showing, Back finishes the activity;
     * the listener returns true for every Back event, so the dialog itself is never cancelled by
     * that key.
     */
    public void showProgress() {
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(ViewDiariesActivity.this, ViewDiariesActivity.this);
            pdProgress.setCancelable(true);
            pdProgress.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && !event.isCanceled()) {
                        if (pdProgress.isShowing()) {
                            finish();
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
        pdProgress.show();
    }

    public void hideProgress() {
        // Skips the dismiss when the dialog was never created, is already hidden, or the activity
        // is finishing.
        if (pdProgress != null && pdProgress.isShowing() && !isFinishing()) {
            pdProgress.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        if (pdProgress != null && pdProgress.isShowing()) {
            pdProgress.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On platform levels above 5, the first Back key-down (repeat count 0) finishes the
        // activity at once and consumes the event; other keys go to the default handling.
        if (Integer.parseInt(Build.VERSION.SDK) > 5
                && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0
                && !searchView.isSearchOpen()) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

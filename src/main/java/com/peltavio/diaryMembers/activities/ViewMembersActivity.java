/*
 * Shows the members of one group, lets the user pick members to remove, asks the server to remove
 * them, and then drops them from the list and the local database. onCreate reads the group id and
 * title from the intent, wires the toolbar icons and sets up search. onResume reloads the members
 * from the local database every time, adds an entry for the current user and builds a fresh
 * adapter. Row clicks toggle selection across the shared memberList and selectedMemberList, which
 * decide whether the delete icon shows. The add-user icon opens CreateDiaryActivity with the
 * existing member ids grouped by user type, but only for user type "3" or holders of the feature
 * 43 edit privilege.
 */
package com.peltavio.diaryMembers.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloudinary.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.attendanceModule.normalAttendance.model.response.core.DefaultResponse;
import com.peltavio.createDiary.activity.CreateDiaryActivity;
import com.peltavio.databaseHelper.models.GroupMember;
import com.peltavio.diaryMembers.adapters.ViewMemberAdapter;
import com.peltavio.diaryMembers.models.DeleteMembersRequest;
import com.peltavio.login.models.core.UserPrivileges;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for both toolbar icons and as the adapter's row-click listener, so
 * selection state and list contents stay in this one class.
 */
public class ViewMembersActivity extends AppCompatActivity implements View.OnClickListener, ViewMemberAdapter.ViewDiariesAdapterListener {

    private RecyclerView rvDiaryList;
    private ViewMemberAdapter memberAdapter;
    private ImageView ivSwitch, ivDeleteMember;
    private Dialog pdProgress;
    /**
     * Stays 0 when the intent has no extras or no "groupId" key. It is used for the database
     * lookup and the delete request, and is passed on as GROUP_ID.
     */
    private int groupId;

    private Toolbar toolbar;
    private boolean isViewSwitch;
    private TextView tvTitle, tvSearchNotFound;
    private MaterialSearchView searchView;
    /**
     * memberList backs the adapter and is indexed by row position in onRowClicked.
     * selectedMemberList holds references taken from memberList, so refreshAdapter can remove those
     * same objects from memberList.
     */
    private List<GroupMember> memberList, selectedMemberList;
    /**
     * Parsed from the JSON string stored under "userPrivileges" and read only by
     * canEditDiaryMembers.
     */
    private List<UserPrivileges> userPrivileges;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_diaries_layout);
        AppUtils.showSystemBar(this, findViewById(R.id.llMain));
        // Must be assigned before initViews, which reads the privileges and userTypeId from these
        // preferences.
        AppUtils.sharedpreferences = getSharedPreferences(AppUtils.USER_PREFERENCES,
                Context.MODE_PRIVATE);
        isViewSwitch = false;
        // Runs before the intent is read because tvTitle must exist before its text is set;
        // initActions follows because it attaches listeners to the views found here.
        initViews();

        if (getIntent().getExtras() != null) {
            groupId = getIntent().getIntExtra("groupId", 0);
            tvTitle.setText(getIntent().getStringExtra("groupName"));
        }
        initActions();
        // Creates empty lists; onResume replaces memberList with the database contents right after.
        setData();

        // onCreateOptionsMenu and onBackPressed both rely on this field being assigned during
        // onCreate.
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
                // The adapter is only built in onResume, so a query arriving before then is
                // ignored. A query that matches no member returns an empty list and shows the
                // not-found text.
                if (memberAdapter != null) {
                    List<GroupMember> filtered = memberAdapter.filter(newText);
                    if (filtered.size() == 0) {
                        tvSearchNotFound.setVisibility(View.VISIBLE);
                    } else {
                        tvSearchNotFound.setVisibility(View.GONE);
                    }
                }
                return false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.select_diary_menu, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // Binds the search action item to the MaterialSearchView, so tapping the item opens the
        // search bar.
        searchView.setMenuItem(item);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Handles the up arrow enabled in setData by closing this screen.
            case android.R.id.home: {
                finish();
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    private void setData() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            Drawable backArrow = getResources().getDrawable(R.drawable.back_arrow);
            // SRC_ATOP keeps the arrow's shape and replaces its colour with black.
            backArrow.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(backArrow);
        }
        memberList = new ArrayList<>();
        selectedMemberList = new ArrayList<>();
    }

    private void initActions() {
        ivSwitch.setOnClickListener(this);
        ivDeleteMember.setOnClickListener(this);
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        rvDiaryList = findViewById(R.id.rvDiaryList);
        ivSwitch = findViewById(R.id.ivSwitch);
        tvTitle = findViewById(R.id.tvTitle);
        tvSearchNotFound = findViewById(R.id.tvSearchNotFound);
        ivDeleteMember = findViewById(R.id.ivDeleteDiary);
        ivSwitch.setImageResource(R.drawable.ic_listview);
        ivDeleteMember.setImageResource(R.drawable.ic_bin);

        userPrivileges = new ArrayList<>();
        // The empty list from the line above is immediately replaced by the list Gson parses from
        // the stored JSON.
        userPrivileges = new Gson().fromJson(AppUtils.sharedpreferences.getString("userPrivileges", ""),
                new TypeToken<List<UserPrivileges>>() {
                }.getType());
        // Replaces the ic_listview icon set earlier, so the switch icon shows an add-user image.
        ivSwitch.setImageResource(R.drawable.ic_adduser);

        // The same user-type or privilege check is repeated in onClick before the add screen is
        // opened.
        if (AppUtils.sharedpreferences.getString("userTypeId", "").equals("3") || canEditDiaryMembers()) {
            ivSwitch.setVisibility(View.VISIBLE);
        } else {
            ivSwitch.setVisibility(View.GONE);
        }
    }

    private void setMemberAdapter(ViewMemberAdapter memberAdapter) {

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvDiaryList.setLayoutManager(mLayoutManager);
        // Returning true lets a change animation reuse the existing holder. notifyItemChanged in
        // onRowClicked then updates the row in place instead of cross-fading two copies.
        RecyclerView.ItemAnimator animator = new DefaultItemAnimator() {
            @Override
            public boolean canReuseUpdatedViewHolder(@NonNull RecyclerView.ViewHolder viewHolder) {
                return true;
            }
        };
        rvDiaryList.setItemAnimator(animator);
        rvDiaryList.setAdapter(memberAdapter);
    }


    @Override
    protected void onResume() {
        super.onResume();
        isViewSwitch = false;
        // Reloaded on every resume, so changes made on the add-member screen show up when the user
        // comes back.
        memberList = AppUtils.databaseHandler.getAllMemberByGroupId(groupId);
        // The current user is added only to this in-memory list, as a "You" entry built from the
        // stored id, designation and photo.
        memberList.add(new GroupMember(AppUtils.sharedpreferences.getString("userId", ""), "You", AppUtils.sharedpreferences.getString("designation", ""), AppUtils.sharedpreferences.getString("userProfilePhoto", "")));
        memberAdapter = new ViewMemberAdapter(this, memberList, this);
        setMemberAdapter(memberAdapter);
        selectedMemberList = new ArrayList<>();
        showHideOptions();
    }

    public void showProgress() {
        // The progress dialog is created once on first use and reused for later calls.
        if (pdProgress == null)
            pdProgress = DialogHandler.getInstance().createProgress(this, ViewMembersActivity.this);
        pdProgress.show();
    }

    public void hideProgress() {
        // Skips the dismiss when the activity is finishing or the dialog is not showing.
        if (!this.isFinishing() && pdProgress != null && pdProgress.isShowing())
            pdProgress.dismiss();
    }

    private void showConfirmationDialogForDeleteDiary() {
        new AlertDialog.Builder(ViewMembersActivity.this)
                .setMessage(App.getContext().getResources().getString(R.string.are_you_sure_you_want_to_delete_selected_members))
                .setPositiveButton(App.getContext().getResources().getString(R.string.delete),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Deletion starts only from the positive button; cancel just
                                // closes the dialog.
                                deleteMembers();
                            }
                        })
                .setNegativeButton(App.getContext().getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.ivDeleteDiary:
                showConfirmationDialogForDeleteDiary();
                break;
            case R.id.ivSwitch:
                if (AppUtils.sharedpreferences.getString("userTypeId", "").equals("3") || canEditDiaryMembers()) {
                    Intent intent = new Intent(ViewMembersActivity.this, CreateDiaryActivity.class);
                    intent.putExtra("isFromViewMember", true);
                    List<Integer> studentIds = new ArrayList<>();
                    List<Integer> parentIds = new ArrayList<>();
                    List<Integer> teacherIds = new ArrayList<>();
                    List<Integer> otherIds = new ArrayList<>();

                    // User type ids 4, 5, 6 and 7 go to the teacher, student, parent and other
                    // lists. Members with any other type id are left out of every list.
                    for (GroupMember member : memberList) {
                        switch (member.getUserTypeId()) {
                            case 4:
                                teacherIds.add(member.getUser_id());
                                break;
                            case 5:
                                studentIds.add(member.getUser_id());
                                break;
                            case 6:
                                parentIds.add(member.getUser_id());
                                break;
                            case 7:
                                otherIds.add(member.getUser_id());
                                break;
                        }
                    }
                    // Each list becomes a comma-separated string; for example, student ids 12 and
                    // 15 give "12,15", and an empty list gives an empty string.
                    intent.putExtra("STUDENT_IDS", StringUtils.join(studentIds.toArray(), ","));
                    intent.putExtra("PARENT_IDS", StringUtils.join(parentIds.toArray(), ","));
                    intent.putExtra("TEACHER_IDS", StringUtils.join(teacherIds.toArray(), ","));
                    intent.putExtra("OTHER_IDS", StringUtils.join(otherIds.toArray(), ","));
                    intent.putExtra("GROUP_ID", groupId);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, App.getContext().getResources().getString(R.string.no_privilege), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void deleteMembers() {
        showProgress();
        List<Integer> selectedMemberIds = new ArrayList<>();
        for (GroupMember member : selectedMemberList) {
            selectedMemberIds.add(member.getUser_id());
        }

        // Ids are stored as strings in preferences. A missing key falls back to "0", which parses
        // to 0.
        DeleteMembersRequest request = new DeleteMembersRequest(Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "0")),
                Integer.parseInt(AppUtils.sharedpreferences.getString("academicYearId", "0")),
                Integer.parseInt(AppUtils.sharedpreferences.getString("userId", "0")),
                groupId,
                selectedMemberIds);

        PeltavioRestClient.getInstance().getApiService().deleteMembersFromGroup(request).enqueue(new Callback<DefaultResponse>() {
            @Override
            public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                // There are three outcomes. An HTTP success whose body is ok refreshes the list. A
                // success whose body is not ok shows the server's message. Anything else shows a
                // generic error.
                if (response.isSuccessful()) {
                    if (response.body().isOk()) {
                        hideProgress();
                        refreshAdapter();
                    } else {
                        hideProgress();
                        Toast.makeText(ViewMembersActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    hideProgress();
                    Toast.makeText(ViewMembersActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<DefaultResponse> call, Throwable t) {
                // A network failure only hides the progress dialog and shows an error, so the list
                // and the database are left unchanged.
                hideProgress();
                Toast.makeText(ViewMembersActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void refreshAdapter() {
        // Hidden because the selected members are about to leave the list.
        ivDeleteMember.setVisibility(View.GONE);
        for (GroupMember member : selectedMemberList) {
            memberList.remove(member);
        }
        memberAdapter.removeShown(selectedMemberList);
        memberAdapter.notifyDataSetChanged();
        // The local database is updated with the same list only after the server confirmed the
        // removal, so both stores match.
        AppUtils.databaseHandler.deleteMembersFromDB(selectedMemberList);
        selectedMemberList = new ArrayList<>();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open search first; a second back press leaves the screen.
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRowClicked(int pos) {
        // Flips the row's selection flag and redraws just that row.
        memberList.get(pos).setSelected(!memberList.get(pos).isSelected());
        memberAdapter.notifyItemChanged(pos);
        if (!memberList.get(pos).isSelected()) {
            for (GroupMember member : selectedMemberList) {
                // Matches by user id, then removes the entry and returns at once. Because the loop
                // never continues after the removal, the for-each does not throw a
                // concurrent-modification error.
                if (member.getUser_id() == memberList.get(pos).getUser_id()) {
                    selectedMemberList.remove(member);
                    showHideOptions();
                    return;
                }
            }
        } else {
            // Adds the same object shown in memberList, which refreshAdapter later relies on to
            // remove it.
            selectedMemberList.add(memberList.get(pos));
        }
        showHideOptions();

    }

    private void showHideOptions() {
        // The delete icon stays visible while at least one member is selected.
        if (selectedMemberList.size() > 0) {
            ivDeleteMember.setVisibility(View.VISIBLE);
        } else {
            ivDeleteMember.setVisibility(View.GONE);
        }
    }

    private boolean canEditDiaryMembers() {
        boolean canEdit = false;
        // The first privilege with feature id 43 decides the result, and an edit flag of "Y" in
        // any case grants it. If no entry has feature 43, the result is false.
        for (UserPrivileges privileges : userPrivileges) {
            if (privileges.getFeatures().getFeatureId() == 43) {
                canEdit = privileges.getFeatures().isEdit().equalsIgnoreCase("Y");
                break;
            }
        }
        return canEdit;
    }
}

/*
 * Creates a new diary group or, when opened with the isFromViewMember extra, adds members to an
 * existing group. The selected member ids live in shared preferences under the
 * CREATE_DIARY_SELECTED_* keys. onCreate clears those keys, and in edit mode seeds them from
 * intent extras; onClick opens the three picker screens, and onResume reads the counts back from
 * the same keys. In create mode, pressing the button runs createDiary, which checks the title on
 * the server; onValidateDiaryNameSuccess then sends the create request, and
 * onCreateDiaryViewSuccess stores the new group locally. In edit mode, addMembersToGroup posts the
 * full id list and UpdateGroupMember writes only the newly added ids to the local database.
 */
package com.peltavio.createDiary.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.createDiary.model.request.AddGroupMemberRequest;
import com.peltavio.createDiary.model.response.core.AddMemberResponse;
import com.peltavio.createDiary.model.response.core.CreateDiary;
import com.peltavio.createDiary.otherUsers.activity.OtherUserListActivity;
import com.peltavio.createDiary.server.CallCreateDiaryApi;
import com.peltavio.createDiary.server.CreateDiaryRestClient;
import com.peltavio.createDiary.studentParentList.activity.StudentParentActivity;
import com.peltavio.createDiary.teacherList.activity.TeacherListActivity;
import com.peltavio.createDiary.validateDiaryName.server.model.response.core.ValidateDiary;
import com.peltavio.createDiary.validateDiaryName.server.model.response.wrapper.ValidateDiaryResponse;
import com.peltavio.createDiary.validateDiaryName.server.server.CallValidateDiaryNameApi;
import com.peltavio.createDiary.validateDiaryName.server.viewInterfaces.ValidateDiaryNameView;
import com.peltavio.createDiary.viewInterfaces.CreateDiaryView;
import com.peltavio.databaseHelper.models.Group;
import com.peltavio.groupMembers.model.response.core.GroupMember;
import com.peltavio.utils.AppPrivilegeConstants;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.FirebaseEvent;
import com.peltavio.utils.MaterialBadgeTextView;
import com.peltavio.viewDiaries.ViewDiariesActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener and as the view for both the name-validation and create-diary
 * callbacks, so server results come back into this same instance.
 */
public class CreateDiaryActivity extends AppCompatActivity implements View.OnClickListener, ValidateDiaryNameView, CreateDiaryView {

    private RelativeLayout rlAddStudentsAndParents, rlAddTeachers, rlAddOthers;
    private ImageView imgStudentParents, imgTeacher, imgOthers;
    private TextView txtNumberOfStudentsParentsAdded, txtNumberOfTeachersAdded, txtNumberOfOthersAdded;
    private EditText edittextCreateDiaryTitle, edittextCreateDiaryDescription;
    private MaterialBadgeTextView btnCreateDiary;
    private boolean isValidDiaryName;
    /**
     * Editor shared by onCreate and onCreateDiaryViewSuccess; it is created only when shared
     * preferences are available in onCreate.
     */
    private SharedPreferences.Editor editor;
    private ScrollView scrollView;
    /**
     * True when the screen edits an existing group. It hides the title and description, relabels
     * the button and sends createDiary down the add-members path.
     */
    private boolean isFromViewMember;
    /**
     * Group being edited, read from the GROUP_ID extra; stays 0 in create mode.
     */
    private int groupId;
    /**
     * Member ids the group already had when the screen opened, used by UpdateGroupMember to keep
     * only newly added ids; set only in edit mode.
     */
    private List<Integer> previousAddedMemberList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_diary);
        AppUtils.showSystemBar(CreateDiaryActivity.this, findViewById(R.id.llMain));
        AppUtils.showMarginBar(CreateDiaryActivity.this, findViewById(R.id.llMain));
        // Assigns the shared AppUtils preferences handle that every other method here reads
        // selection keys and user ids from.
        AppUtils.sharedpreferences = getSharedPreferences(AppUtils.USER_PREFERENCES, Context.MODE_PRIVATE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.create_diary));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (getIntent().getExtras() != null) {
            isFromViewMember = getIntent().getBooleanExtra("isFromViewMember", false);
        }
        // Clears every selection key first so choices left from an earlier visit don't carry into
        // this diary; the edit branch below refills them.
        if (AppUtils.sharedpreferences != null) {
            editor = AppUtils.sharedpreferences.edit();
            editor.remove(AppPrivilegeConstants.CREATE_DIARY_SELECTED_STUDENT);
            editor.remove(AppPrivilegeConstants.CREATE_DIARY_SELECTED_STUDENT_COUNT);
            editor.remove(AppPrivilegeConstants.CREATE_DIARY_SELECTED_PARENT_COUNT);
            editor.remove(AppPrivilegeConstants.CREATE_CLASS_SELECTED_STUDENT);
            editor.remove(AppPrivilegeConstants.CREATE_DIARY_SELECTED_COUNT);
            editor.remove(AppPrivilegeConstants.CREATE_DIARY_SELECTED_PARENT);
            editor.remove(AppPrivilegeConstants.CREATE_DIARY_SELECTED_TEACHER);
            editor.remove(AppPrivilegeConstants.CREATE_DIARY_SELECTED_TEACHER_COUNT);
            editor.remove(AppPrivilegeConstants.CREATE_DIARY_SELECTED_OTHER_USER);
            editor.remove(AppPrivilegeConstants.CREATE_DIARY_SELECTED_OTHER_USER_COUNT);
            editor.apply();
        }
        // Each extra is a comma-separated id list, and its count is the number of comma pieces:
        // STUDENT_IDS "3,7,8" gives a student count of 3. An empty extra leaves its keys cleared.
        if (isFromViewMember) {
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.edit_diary));
            groupId = getIntent().getIntExtra("GROUP_ID", 0);
            editor = AppUtils.sharedpreferences.edit();
            if (!getIntent().getStringExtra("STUDENT_IDS").equals("")) {
                editor.putString(AppPrivilegeConstants.CREATE_DIARY_SELECTED_STUDENT, getIntent().getStringExtra("STUDENT_IDS"));
                editor.putInt(AppPrivilegeConstants.CREATE_DIARY_SELECTED_STUDENT_COUNT, getIntent().getStringExtra("STUDENT_IDS").split("\\,").length);
            }
            if (!getIntent().getStringExtra("PARENT_IDS").equals("")) {
                editor.putString(AppPrivilegeConstants.CREATE_DIARY_SELECTED_PARENT, getIntent().getStringExtra("PARENT_IDS"));
                editor.putInt(AppPrivilegeConstants.CREATE_DIARY_SELECTED_PARENT_COUNT, getIntent().getStringExtra("PARENT_IDS").split("\\,").length);
            }
            if (!getIntent().getStringExtra("TEACHER_IDS").equals("")) {
                editor.putString(AppPrivilegeConstants.CREATE_DIARY_SELECTED_TEACHER, getIntent().getStringExtra("TEACHER_IDS"));
                editor.putInt(AppPrivilegeConstants.CREATE_DIARY_SELECTED_TEACHER_COUNT, getIntent().getStringExtra("TEACHER_IDS").split("\\,").length);
            }
            if (!getIntent().getStringExtra("OTHER_IDS").equals("")) {
                editor.putString(AppPrivilegeConstants.CREATE_DIARY_SELECTED_OTHER_USER, getIntent().getStringExtra("OTHER_IDS"));
                editor.putInt(AppPrivilegeConstants.CREATE_DIARY_SELECTED_OTHER_USER_COUNT, getIntent().getStringExtra("OTHER_IDS").split("\\,").length);
            }
            editor.apply();
            // Snapshot of the ids the group starts with, so "3,7,8" becomes [3, 7, 8]. This split
            // also trims spaces around the commas.
            String memberIds = getAllGroupMemberIds();
            previousAddedMemberList = new ArrayList<>();
            if (AppUtils.stringNotEmpty(memberIds)) {
                for (String id : memberIds.split("\\s*,\\s*")) {
                    previousAddedMemberList.add(Integer.parseInt(id));
                }
            }
        }
        // Views are looked up only after isFromViewMember is known, because initViews hides fields
        // based on it.
        initViews();
        initAction();
        logEventToFirebase();
    }

    private void logEventToFirebase() {
        FirebaseEvent.firebaseAnalytics = FirebaseAnalytics.getInstance(CreateDiaryActivity.this);
        FirebaseEvent.sendLogToFirebase(FirebaseEvent.firebaseAnalytics, CreateDiaryActivity.this, "CreateDiaryActivity", "ScreenView");
    }

    private void initAction() {
        rlAddStudentsAndParents.setOnClickListener(this);
        rlAddTeachers.setOnClickListener(this);
        rlAddOthers.setOnClickListener(this);
        btnCreateDiary.setOnClickListener(this);
        // Any touch on the scroll area hides the soft keyboard.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                AppUtils.hideKeyBoard(CreateDiaryActivity.this, view);
                return false;
            }
        });
    }

    private void initViews() {
        rlAddStudentsAndParents = findViewById(R.id.rlAddStudentsAndParents);
        rlAddTeachers = findViewById(R.id.rlAddTeachers);
        rlAddOthers = findViewById(R.id.rlAddOthers);
        edittextCreateDiaryTitle = findViewById(R.id.edittextCreateDiaryTitle);
        edittextCreateDiaryDescription = findViewById(R.id.edittextCreateDiaryDescription);
        txtNumberOfStudentsParentsAdded = findViewById(R.id.txtNumberOfStudentsParentsAdded);
        txtNumberOfTeachersAdded = findViewById(R.id.txtNumberOfTeachersAdded);
        txtNumberOfOthersAdded = findViewById(R.id.txtNumberOfOthersAdded);
        imgStudentParents = findViewById(R.id.imgStudentParents);
        imgStudentParents.setImageResource(R.drawable.ic_students_parents);
        imgTeacher = findViewById(R.id.imgTeacher);
        imgTeacher.setImageResource(R.drawable.ic_teacher);
        imgOthers = findViewById(R.id.imgOthers);
        imgOthers.setImageResource(R.drawable.ic_other);
        btnCreateDiary = findViewById(R.id.btnCreateDiary);
        scrollView = findViewById(R.id.scrollView);
        // In edit mode only the members can change, so the title and description are hidden and
        // createDiary skips their checks.
        if (isFromViewMember) {
            edittextCreateDiaryTitle.setVisibility(View.GONE);
            edittextCreateDiaryDescription.setVisibility(View.GONE);
            btnCreateDiary.setText(App.getContext().getResources().getString(R.string.add));
        }
        edittextCreateDiaryTitle.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        edittextCreateDiaryDescription.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

    }

    @Override
    protected void onResume() {
        // Recomputes the three counters from the count keys every time the screen returns to the
        // foreground, so changes made while another screen was in front show up. Students and
        // parents share one counter that shows the sum of both counts: 12 students and 10 parents
        // show 22.
        super.onResume();
        txtNumberOfStudentsParentsAdded.setText(String.valueOf(AppUtils.sharedpreferences.getInt(AppPrivilegeConstants
                .CREATE_DIARY_SELECTED_STUDENT_COUNT, 0) + AppUtils.sharedpreferences.getInt(AppPrivilegeConstants.CREATE_DIARY_SELECTED_PARENT_COUNT, 0)));
        txtNumberOfTeachersAdded.setText(String.valueOf(AppUtils.sharedpreferences.getInt(AppPrivilegeConstants
                .CREATE_DIARY_SELECTED_TEACHER_COUNT, 0)));
        txtNumberOfOthersAdded.setText(String.valueOf(AppUtils.sharedpreferences.getInt(AppPrivilegeConstants
                .CREATE_DIARY_SELECTED_OTHER_USER_COUNT, 0)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow just closes this screen.
            case android.R.id.home: {
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // Pickers are started with plain startActivity and no result is expected here:
        // onActivityResult only delegates, and counts are read from shared preferences in
        // onResume.
        switch (view.getId()) {
            case R.id.rlAddStudentsAndParents:
                Intent studentParentIntent = new Intent(CreateDiaryActivity.this, StudentParentActivity.class);
                startActivity(studentParentIntent);
                break;
            case R.id.rlAddTeachers:
                Intent teacherIntent = new Intent(CreateDiaryActivity.this, TeacherListActivity.class);
                startActivity(teacherIntent);
                break;
            case R.id.rlAddOthers:
                Intent otherIntent = new Intent(CreateDiaryActivity.this, OtherUserListActivity.class);
                startActivity(otherIntent);
                break;
            case R.id.btnCreateDiary:
                createDiary();
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure: title, then description (both skipped in
     * edit mode), then at least one selected member. Only after all three pass does the method
     * split by mode.
     */
    private void createDiary() {
        if (edittextCreateDiaryTitle.getText().toString().trim().equalsIgnoreCase("") && !isFromViewMember) {
            edittextCreateDiaryTitle.setError(App.getContext().getResources().getString(R.string.field_empty));
            edittextCreateDiaryTitle.requestFocus();
        } else if (edittextCreateDiaryDescription.getText().toString().trim().equalsIgnoreCase("") && !isFromViewMember) {
            edittextCreateDiaryDescription.setError(App.getContext().getResources().getString(R.string.field_empty));
            edittextCreateDiaryDescription.requestFocus();
        } else if (getAllGroupMemberIds().equalsIgnoreCase("")) {
            Toast.makeText(CreateDiaryActivity.this, App.getContext().getResources().getString(R.string.no_diary_members), Toast.LENGTH_SHORT).show();
        } else {
            if (!isFromViewMember) {
                // In create mode the title is checked for duplicates first; the create request
                // itself is sent from onValidateDiaryNameSuccess when this call returns.
                AppUtils.showLoadingIndicatorDialog(true, App.getContext().getResources().getString(R.string.creating_diary), CreateDiaryActivity.this, false);
                // User, user type, school and academic year ids are stored as strings and parsed
                // to int for each request.
                CallValidateDiaryNameApi.handleValidateDiaryNameRequest(Integer.parseInt(AppUtils.sharedpreferences.getString("userId", "")),
                        Integer.parseInt(AppUtils.sharedpreferences.getString("userTypeId", "")),
                        Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "")),
                        Integer.parseInt(AppUtils.sharedpreferences.getString("academicYearId", "")),
                        edittextCreateDiaryTitle.getText().toString().trim(), CreateDiaryActivity.this);
            } else if (isFromViewMember) {
                AppUtils.showLoadingIndicatorDialog(true, App.getContext().getResources().getString(R.string.adding_member), CreateDiaryActivity.this, false);
                addMembersToGroup();
            }

        }
    }

    /**
     * Sends the complete current selection, not just the additions, to the add-members endpoint
     * for groupId. Ids are split on commas, with the spaces around them trimmed.
     */
    private void addMembersToGroup() {
        final List<Integer> membersList = new ArrayList<>();
        String memberIds = getAllGroupMemberIds();
        for (String id : memberIds.split("\\s*,\\s*")) {
            membersList.add(Integer.parseInt(id));
        }
        // Missing school, academic year or user ids fall back to "0" for this request.
        AddGroupMemberRequest addGroupMemberRequest = new AddGroupMemberRequest(Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "0")), Integer.parseInt(AppUtils.sharedpreferences.getString("academicYearId", "0")),
                Integer.parseInt(AppUtils.sharedpreferences.getString("userId", "0")), groupId, membersList);
        CreateDiaryRestClient.getInstance().getApiService().addMembersToGroup(addGroupMemberRequest).enqueue(new Callback<AddMemberResponse>() {
            @Override
            public void onResponse(Call<AddMemberResponse> call, Response<AddMemberResponse> response) {
                // Only a successful HTTP response whose body reports OK goes on to update the
                // local database; a body that is not OK shows the server's own message.
                if (response.isSuccessful()) {
                    if (response.body().isOK()) {
                        // membersList is handed over and reduced in place by UpdateGroupMember.
                        UpdateGroupMember(membersList);
                    } else {
                        AppUtils.showLoadingIndicatorDialog(false, response.body().getMessage(), CreateDiaryActivity.this, false);
                    }
                } else {
                    // An unsuccessful response carries no body
                    AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.something_went_wrong), CreateDiaryActivity.this, false);
                }
            }

            @Override
            public void onFailure(Call<AddMemberResponse> call, Throwable t) {
                AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.something_went_wrong), CreateDiaryActivity.this, false);
            }
        });
    }

    /**
     * Runs the database write off the main thread, then posts the dialog call and finish back
     * through a Handler on the main Looper, because UI calls belong on that thread.
     */
    private void UpdateGroupMember(List<Integer> groupMembers) {
        final List<Integer> finalMembersList = groupMembers;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Keeps only ids added in this session: with previousAddedMemberList [3, 7] and a
                // selection of [3, 7, 9], finalMembersList becomes [9]. This changes the list the
                // caller passed in.
                finalMembersList.removeAll(previousAddedMemberList);
                AppUtils.databaseHandler.updateGroupMemberByGroupId(groupId, finalMembersList);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.members_added_success), CreateDiaryActivity.this, true);
                        // Closes the screen only after the local update has run.
                        finish();
                    }
                });

            }
        }).start();

    }

    @Override
    public void onValidateDiaryNameSuccess(ValidateDiaryResponse validateDiaryResponse) {
        // Goes on only when the response is OK and carries a ValidateDiary. If the name already
        // exists, the server message is set on the title field and nothing is created.
        if (validateDiaryResponse.isOk()) {
            ValidateDiary validateDiary = validateDiaryResponse.getValidateDiary();
            FirebaseEvent.sendLogToFirebase(FirebaseEvent.firebaseAnalytics, CreateDiaryActivity.this, this.getClass().getSimpleName(), "create_diary");
            if (validateDiary != null) {
                if (validateDiary.isDiaryExists()) {
                    AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.diary_exists), CreateDiaryActivity.this, false);
                    edittextCreateDiaryTitle.setError(validateDiaryResponse.getMessage());
                    edittextCreateDiaryTitle.requestFocus();
                } else {
                    // The create request is sent only when the school, academic year, user and
                    // user type ids all parse to nonzero values.
                    if (Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "")) != 0 &&
                            Integer.parseInt(AppUtils.sharedpreferences.getString("academicYearId", "")) != 0 &&
                            Integer.parseInt(AppUtils.sharedpreferences.getString("userId", "")) != 0 && Integer.parseInt(AppUtils.sharedpreferences.getString("userTypeId", "")) != 0) {
                        // Members are sent as the joined comma-separated string from
                        // getAllGroupMemberIds, read while the selection keys are still in place.
                        CallCreateDiaryApi.handleCreateDiaryRequest(Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "")),
                                Integer.parseInt(AppUtils.sharedpreferences.getString("academicYearId", "")),
                                Integer.parseInt(AppUtils.sharedpreferences.getString("userId", "")),
                                Integer.parseInt(AppUtils.sharedpreferences.getString("userTypeId", "")),
                                edittextCreateDiaryTitle.getText().toString().trim(), edittextCreateDiaryDescription.getText().toString().trim(),
                                getAllGroupMemberIds(), CreateDiaryActivity.this);
                    } else {
                        AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.something_went_wrong), CreateDiaryActivity.this, false);
                    }
                }

            } else {
                AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.something_went_wrong), CreateDiaryActivity.this, false);
            }
        } else {
            AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.something_went_wrong), CreateDiaryActivity.this, false);
        }
    }

    @Override
    public void onValidateDiaryNameFailure(String message) {
        AppUtils.showLoadingIndicatorDialog(false, message, CreateDiaryActivity.this, false);

    }

    @Override
    public void onCreateDiaryViewSuccess(CreateDiary createDiary) {
        // Reads the member ids before the selection keys are removed below. apply updates the
        // in-memory preferences at once, so reading after it would give an empty string.
        String[] memberIds = getAllGroupMemberIds().split(",");
        // Clears the selection so the next diary starts empty.
        editor.remove(AppPrivilegeConstants.CREATE_DIARY_SELECTED_STUDENT);
        editor.remove(AppPrivilegeConstants.CREATE_DIARY_SELECTED_STUDENT_COUNT);
        editor.remove(AppPrivilegeConstants.CREATE_DIARY_SELECTED_PARENT_COUNT);
        editor.remove(AppPrivilegeConstants.CREATE_DIARY_SELECTED_PARENT);
        editor.remove(AppPrivilegeConstants.CREATE_CLASS_SELECTED_STUDENT);
        editor.remove(AppPrivilegeConstants.CREATE_DIARY_SELECTED_COUNT);
        editor.remove(AppPrivilegeConstants.CREATE_DIARY_SELECTED_TEACHER);
        editor.remove(AppPrivilegeConstants.CREATE_DIARY_SELECTED_TEACHER_COUNT);
        editor.remove(AppPrivilegeConstants.CREATE_DIARY_SELECTED_OTHER_USER);
        editor.remove(AppPrivilegeConstants.CREATE_DIARY_SELECTED_OTHER_USER_COUNT);
        editor.apply();
        AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.diary_created_success), CreateDiaryActivity.this, true);
        // Mirrors the new diary locally: one Group row for this user and school, then one
        // GroupMember row per nonempty id. For example, "4,5,9" adds three rows under the returned
        // group id.
        if (createDiary != null) {
            List<Group> groupList = new ArrayList<>();
            groupList.add(new Group(Integer.parseInt(AppUtils.sharedpreferences.getString("userId", ""))
                    , Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", ""))
                    , createDiary.getGroupId(), createDiary.getGroupName()));
            AppUtils.databaseHandler.addGroup(groupList, true);
            List<GroupMember> groupMembers = new ArrayList<>();
            for (String memberId : memberIds) {
                if (AppUtils.stringNotEmpty(memberId)) {
                    groupMembers.add(new GroupMember(createDiary.getGroupId(), Integer.parseInt(memberId)));
                }
            }
            AppUtils.databaseHandler.addGroupsMember(groupMembers, false);
        }
        // Opens the diary list and finishes, so Back does not return to the filled form.
        startActivity(new Intent(CreateDiaryActivity.this, ViewDiariesActivity.class));
        finish();
    }

    @Override
    public void onCreateDiaryViewFailure(String failureResponse) {
        // On failure, a fixed failure text is shown and the selection keys are kept, so the user
        // can press the button again.
        AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.diary_created_failure), CreateDiaryActivity.this, false);
    }

    /**
     * Joins the four selection lists in a fixed order: students, parents, teachers, others. A
     * comma follows each of the first three only when that list is nonempty. The others list gets
     * no comma, so the result can end in one: students "4,5", teachers "9" and others empty give
     * "4,5,9,".
     */
    public String groupMemberIds() {
        return AppUtils.sharedpreferences.getString(AppPrivilegeConstants.CREATE_DIARY_SELECTED_STUDENT, "")
                + ((AppUtils.sharedpreferences.getString(AppPrivilegeConstants.CREATE_DIARY_SELECTED_STUDENT, "").length() > 0) ? "," : "")
                + AppUtils.sharedpreferences.getString(AppPrivilegeConstants.CREATE_DIARY_SELECTED_PARENT, "")
                + ((AppUtils.sharedpreferences.getString(AppPrivilegeConstants.CREATE_DIARY_SELECTED_PARENT, "").length() > 0) ? "," : "")
                + AppUtils.sharedpreferences.getString(AppPrivilegeConstants.CREATE_DIARY_SELECTED_TEACHER, "")
                + ((AppUtils.sharedpreferences.getString(AppPrivilegeConstants.CREATE_DIARY_SELECTED_TEACHER, "").length() > 0) ? "," : "")
                + AppUtils.sharedpreferences.getString(AppPrivilegeConstants.CREATE_DIARY_SELECTED_OTHER_USER, "");
    }

    /**
     * Drops one trailing comma from the groupMemberIds string, so "4,5,9," becomes "4,5,9". With
     * nothing selected it returns "", which createDiary treats as no members. groupMemberIds is
     * rebuilt on each call, so preferences may be read up to three times here.
     */
    public String getAllGroupMemberIds() {
        String groupMemberIds = groupMemberIds();
        if (groupMemberIds().endsWith(",")) {
            return groupMemberIds().substring(0, groupMemberIds().length() - 1);
        } else {
            return groupMemberIds;
        }
    }
}

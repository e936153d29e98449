/*
 * Loads subjects from the local database on a background thread, attaches each subject's teachers,
 * and adds an "Unmapped" subject for teachers with no subject. It then marks the teachers saved in
 * shared preferences as ticked before handing the list to the expandable adapter on the main
 * thread. The search view forwards typed text to the adapter's filter. The tick menu action reads
 * the selection flags from the teacher objects and saves their ids and their count back to shared
 * preferences before closing.
 */
package com.peltavio.createDiary.teacherList.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cloudinary.utils.StringUtils;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.createDiary.teacherList.adapter.TeacherExapandableListAdapter;
import com.peltavio.databaseHelper.models.Subject;
import com.peltavio.databaseHelper.models.TeacherName;
import com.peltavio.utils.AppPrivilegeConstants;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TeacherListActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private TextView tvTitle;
    private TeacherExapandableListAdapter listAdapter;
    private ExpandableListView elStudentParentList;

    private MaterialSearchView searchView;
    private List<Subject> subjectList;
    /**
     * Filled once in setData from the full subject list, before any search can shrink it. It holds
     * the same teacher objects the adapter ticks.
     */
    private List<TeacherName> allTeacherList = new ArrayList<>();
    /**
     * Obtained only when the shared preferences exist. The tick action later writes the selection
     * through it.
     */
    private SharedPreferences.Editor editor;
    private Dialog pdProgress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_parent_list_layout);
        AppUtils.showSystemBar(this, findViewById(R.id.llMain));
        toolbar = findViewById(R.id.toolbar);
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(App.getContext().getResources().getString(R.string.add_teacher));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            Drawable drawable = getResources().getDrawable(R.drawable.back_arrow);
            // Tints the back arrow black with SRC_ATOP, so only the arrow's opaque pixels take the
            // colour.
            drawable.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(drawable);
        }
        if(AppUtils.sharedpreferences!=null){
            editor = AppUtils.sharedpreferences.edit();
            editor.apply();
        }
        initView();
        setupSearchView();
        subjectList=new ArrayList<>();
        showProgress();
        Thread thread = new Thread(new Runnable() {
            public void run() {
                // Database reads run off the main thread. The progress dialog shown just above
                // covers the wait until the main-thread post hides it.
                subjectList = AppUtils.databaseHandler.getAllSubject(AppUtils.sharedpreferences.getString("userId", ""));
                for (int i=0;i<subjectList.size();i++){
                    subjectList.get(i).setTeacherNameList(AppUtils.databaseHandler.getTeacherNameList(subjectList.get(i).getSubject_id(), 4));
                }
                // This extra group is appended last, so the list handed to the adapter holds at
                // least one subject even when the database returns none.
                Subject unMappedSubject = new Subject();
                unMappedSubject.setSubject_id(0);
                unMappedSubject.setSubject_name("Unmapped");
                unMappedSubject.setTeacherNameList(AppUtils.databaseHandler.getUnmappedTeacherList());
                subjectList.add(unMappedSubject);
                String selectedIds=AppUtils.sharedpreferences.getString(AppPrivilegeConstants.CREATE_DIARY_SELECTED_TEACHER,"");
                if(AppUtils.stringNotEmpty(selectedIds)) {
                    // Stored ids are comma separated; compare whole ids, not substrings
                    List<String> selectedIdList = Arrays.asList(selectedIds.split(","));
                    for(Subject subject:subjectList){
                        // Without this check a subject with no teachers would keep
                        // isSubjectSelected true from the loop below and show as ticked.
                        if(subject.getTeacherNameList().size()==0) {
                            subject.setSubjectSelected(false);
                            continue;
                        }
                        // A subject is ticked only if every one of its teachers is in the saved
                        // ids. For example, saved "3,7" with teachers 3 and 7 ticks the subject,
                        // while teachers 3 and 9 tick teacher 3 alone.
                        boolean isSubjectSelected=true;
                        for(TeacherName teacherName:subject.getTeacherNameList()){
                            if (selectedIdList.contains(String.valueOf(teacherName.getTeacherId()))) {
                                teacherName.setTeacherSelected(true);
                            } else
                                isSubjectSelected=false;
                        }
                        if(isSubjectSelected)
                            subject.setSubjectSelected(true);
                    }
                }
                // The adapter and views must be touched on the main thread, so the result is
                // posted to the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        setData();
                    }
                });
            }
        });
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    private void setupSearchView() {
        searchView = findViewById(R.id.search_view);
        searchView.setVoiceSearch(false);
        searchView.setCursorDrawable(R.drawable.custom_cursor);
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Text typed before the background load finishes has no adapter to filter yet and
                // is ignored.
                if(listAdapter !=null){
                    listAdapter.filter(newText);
                }
                return false;
            }
        });
    }

    private void setData() {
        for (Subject subject : subjectList) {
            allTeacherList.addAll(subject.getTeacherNameList());
        }
        listAdapter = new TeacherExapandableListAdapter(TeacherListActivity.this, subjectList, elStudentParentList);
        elStudentParentList.setAdapter(listAdapter);
        // The Unmapped group is always present, so a count of 1 means the database gave no
        // subjects; that lone group is opened at once.
        if(listAdapter.getGroupCount()==1)
            elStudentParentList.expandGroup(0);
    }
    private void initView() {
        elStudentParentList = findViewById(R.id.elStudentParentList);

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.select_user_menu, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // Ties the search view to the toolbar's search item, so tapping that item opens the search
        // bar.
        searchView.setMenuItem(item);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.actionTick:
                // A Set keeps each id once. An id listed under several subjects is saved once if
                // any of its entries is ticked, and the stored count is the number of distinct
                // ids.
                Set<String> selectedIds = new HashSet<>();
                // This reads every teacher collected before any filtering, because filter()
                // rewrites the adapter's list in place. Teacher entries are shared with the
                // adapter, so their flags are the real selection.
                for (TeacherName teacherName : allTeacherList) {
                    if (teacherName.isTeacherSelected()) {
                        selectedIds.add(String.valueOf(teacherName.getTeacherId()));
                    }
                }
                // HashSet order is unspecified, so the ids in the saved string, such as "3,7" or
                // "7,3", follow no fixed order.
                String commaDelimitedSearchedString=StringUtils.join(selectedIds.toArray(), ",");
                editor.putString(AppPrivilegeConstants.CREATE_DIARY_SELECTED_TEACHER,commaDelimitedSearchedString);
                editor.putInt(AppPrivilegeConstants.CREATE_DIARY_SELECTED_TEACHER_COUNT,selectedIds.size());
                editor.apply();
                finish();
                return true;
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * The dialog is created on first use and reused afterwards. It can be cancelled by the user
     * while loading continues in the background.
     */
    public void showProgress() {
        if(pdProgress==null) {
            pdProgress = DialogHandler.getInstance().createProgress(this, TeacherListActivity.this);
            pdProgress.setCancelable(true);
        }
        pdProgress.show();
    }

    /**
     * Only a dialog that exists and is showing is dismissed, so calling this twice does nothing
     * the second time.
     */
    public void hideProgress() {
        if (pdProgress != null && pdProgress.isShowing()) {
            pdProgress.dismiss();
        }
    }
}

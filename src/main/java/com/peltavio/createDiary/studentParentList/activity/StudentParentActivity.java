/*
 * Lets the user pick students and parents, grouped by class section, for a diary entry being
 * created, and saves the picked ids. onCreate loads every class section and its student/parent
 * rows from the local database on a background thread. It marks rows and whole groups that match
 * ids saved by an earlier visit, then posts back to the main thread, where setData builds the
 * expandable adapter. The adapter shares classSectionNameList, so the flags it changes are what
 * the tick handler reads when it joins the selected student and parent ids into comma-separated
 * strings and saves them before closing.
 */
package com.peltavio.createDiary.studentParentList.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cloudinary.utils.StringUtils;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.peltavio.R;
import com.peltavio.createDiary.studentParentList.adapter.StudentParentExapandableListAdapter;
import com.peltavio.databaseHelper.models.ClassSectionName;
import com.peltavio.databaseHelper.models.StudentParentName;
import com.peltavio.utils.AppPrivilegeConstants;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StudentParentActivity extends AppCompatActivity{
    /**
     * Starts as an empty list so it is not null during loading; the background thread then
     * replaces it with the loaded list.
     */
    private List<ClassSectionName> classSectionNameList;
    /**
     * Created only when AppUtils.sharedpreferences is non-null, and used by the tick handler to
     * save the selection.
     */
    private SharedPreferences.Editor editor;
    private Dialog pdProgress;
    private Toolbar toolbar;
    private MaterialSearchView searchView;
    private ExpandableListView elStudentParentList;
    /**
     * Built only in setData after loading, so the search listener checks it for null.
     */
    StudentParentExapandableListAdapter listAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_parent_list_layout);
        AppUtils.showSystemBar(this, findViewById(R.id.llMain));
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            Drawable drawable = getResources().getDrawable(R.drawable.back_arrow);
            drawable.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(drawable);
        }
        if(AppUtils.sharedpreferences!=null){
            editor=AppUtils.sharedpreferences.edit();
            editor.apply();
        }
        initView();
        setupSearchView();
        classSectionNameList=new ArrayList<>();
        showProgress();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Loads the sections for the stored user id, then runs one more query per section
                // to fill its student/parent rows, so the work grows with the number of sections.
                classSectionNameList = AppUtils.databaseHandler.getClassSectionNameList(AppUtils.sharedpreferences.getString("userId",""));
                //setting student/parent list for each class section
                for (int i = 0; i< classSectionNameList.size(); i++) {
                    classSectionNameList.get(i).setStudentParentNameList(AppUtils.databaseHandler.getStudentParentNameList(classSectionNameList.get(i).getClass_section_id()));
                }
                String selectedStudentIds=(AppUtils.sharedpreferences.getString(AppPrivilegeConstants.CREATE_DIARY_SELECTED_STUDENT,""));
                String selectedParentIds=(AppUtils.sharedpreferences.getString(AppPrivilegeConstants.CREATE_DIARY_SELECTED_PARENT,""));
                // Restoration runs if either saved string has content. An empty string splits into
                // a list holding one empty string, which no numeric id turned into a string can
                // match.
                if(AppUtils.stringNotEmpty(selectedStudentIds)||AppUtils.stringNotEmpty(selectedParentIds)){
                    List<String> selectedStudentIdList=Arrays.asList(selectedStudentIds.split(","));
                    List<String> selectedParentIdList=Arrays.asList(selectedParentIds.split(","));
                    for (ClassSectionName classSectionName: classSectionNameList) {
                        // Each group starts out assumed fully selected, and any row whose id is
                        // not in the saved list clears that flag. For example, saved students
                        // "5,7" and a section holding students 5 and 7 mark both rows and the
                        // child group. A section holding 5, 7 and 8 leaves the group unselected.
                        boolean selectAllChild=true;
                        boolean selectAllParent=true;
                        // A section with no rows never gets a group flag, since there is nothing
                        // in it to be fully selected.
                        if(classSectionName.getStudentParentNameList().size()==0){
                            selectAllChild=false;
                            selectAllParent=false;
                        }else {
                            for (StudentParentName studentParentName : classSectionName.getStudentParentNameList()) {
                                if (selectedStudentIdList.contains(studentParentName.getStudent_id() + "")) {
                                    studentParentName.setStudentSelected(true);
                                } else {
                                    selectAllChild = false;
                                }
                                if (selectedParentIdList.contains(studentParentName.getParent_id() + "")) {
                                    studentParentName.setParentSelected(true);
                                } else {
                                    selectAllParent = false;
                                }
                            }
                        }
                            // Group flags are only set here, never cleared, so a group stays
                            // unselected unless every one of its rows matched.
                            if (selectAllChild){
                                //set all selected
                                classSectionName.setChildGroupSelected(true);
                            }
                        if (selectAllParent) {
                            //setselected
                            classSectionName.setParentGroupSelected(true);
                        }
                    }
                }
                // run on main thread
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
                if(listAdapter!=null){
                    listAdapter.filter(newText);
                }
                return false;
            }
        });
    }


    /**
     * Runs on the main thread after the load. When there is only one section, that group is
     * expanded at once so its rows show without a tap.
     */
    private void setData() {
        listAdapter = new StudentParentExapandableListAdapter(this, classSectionNameList,elStudentParentList);
        // setting list adapter
        elStudentParentList.setAdapter(listAdapter);
        if (listAdapter.getGroupCount() == 1) {
            elStudentParentList.expandGroup(0);
        }
    }
    private void initView() {
        elStudentParentList=findViewById(R.id.elStudentParentList);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.select_user_menu, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // Connects the inflated search item to the search view, which onCreate set up before the
        // menu is built.
        searchView.setMenuItem(item);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            // Walks every row of every section, so rows hidden by a search still count. Student
            // ids are joined into one string and parent ids into another. With nothing selected,
            // each becomes the empty string, which clears the earlier pick.
            case R.id.actionTick://done
                // Nothing is saved until the load has finished and the list is shown.
                if(listAdapter==null){
                    return true;
                }
                List<String> selectedChildList=new ArrayList<>();
                List<String> selectedParentList=new ArrayList<>();
                String selectedStudentIds="";
                String selectedParentIds="";
                for (ClassSectionName classSectionName: classSectionNameList) {
                    for (StudentParentName studentParentName : classSectionName.getStudentParentNameList()) {
                        if(studentParentName.isStudentSelected()) {
                            selectedChildList.add(String.valueOf(studentParentName.getStudent_id()));
                            // Rebuilt after each addition, so the string always holds every
                            // student id gathered so far.
                            selectedStudentIds=StringUtils.join(selectedChildList.toArray(), ",");
                        }
                        if(studentParentName.isParentSelected()) {
                            selectedParentList.add(String.valueOf(studentParentName.getParent_id()));
                            // Rebuilt the same way, so the parent id string grows one id at a time
                            // in row order.
                            selectedParentIds=StringUtils.join(selectedParentList.toArray(), ",");
                        }
                    }
                }
                editor.putString(AppPrivilegeConstants.CREATE_DIARY_SELECTED_STUDENT,selectedStudentIds);
                editor.putInt(AppPrivilegeConstants.CREATE_DIARY_SELECTED_STUDENT_COUNT,selectedChildList.size());
                editor.putString(AppPrivilegeConstants.CREATE_DIARY_SELECTED_PARENT,selectedParentIds);
                editor.putInt(AppPrivilegeConstants.CREATE_DIARY_SELECTED_PARENT_COUNT,selectedParentList.size());
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so the screen shown after finish can read the new values.
                editor.apply();
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
    public void showProgress() {
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(this, this);
            // Cancelable, so the user can dismiss it with back while the background load keeps
            // running.
            pdProgress.setCancelable(true);
        }
        pdProgress.show();


    }
    public void hideProgress() {
        // The isShowing check makes this do nothing if the dialog was never created or was already
        // cancelled.
        if (pdProgress != null && pdProgress.isShowing()) {
            pdProgress.dismiss();
        }
    }
}

/*
 * Lets the user pick users from a list loaded from the local database and saves the picked ids for
 * a diary entry being created. onCreate sets up the toolbar, views and search box. setData then
 * reads the list and any earlier saved selection on a background thread, and posts back to the
 * main thread to show either the list or an empty message. Row taps and the select-all control
 * flip each OtherUser's selected flag in otherUserList, which the adapter shares. The tick item
 * joins the selected ids into a comma-separated string, saves it with a count, and closes the
 * screen.
 */
package com.peltavio.createDiary.otherUsers.activity;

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
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloudinary.utils.StringUtils;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.peltavio.R;
import com.peltavio.createDiary.otherUsers.adapters.OtherUserListAdapter;
import com.peltavio.databaseHelper.models.OtherUser;
import com.peltavio.utils.AppPrivilegeConstants;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OtherUserListActivity extends AppCompatActivity implements OtherUserListAdapter.OtherUserListAdapterListener ,View.OnClickListener {
    private TextView cbSelectAll;
    /**
     * Filled by the background thread in setData and null until that load finishes, which the
     * select-all handler checks before using it.
     */
    private List<OtherUser> otherUserList;
    /**
     * Editor on the app-wide preferences, kept for the tick handler; it is only created when
     * AppUtils.sharedpreferences is non-null.
     */
    private SharedPreferences.Editor editor;
    /**
     * Created on the first showProgress call and reused after that.
     */
    private Dialog pdProgress;
    private Toolbar toolbar;
    private MaterialSearchView searchView;
    private RecyclerView rvOtherUserList;
    private LinearLayout llSelectAll;
    private TextView tvNoUserFound;
    /**
     * Built on the main thread only after a non-empty list has loaded, so search and select-all
     * code must allow it to be null before then.
     */
    private OtherUserListAdapter otherUserListAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.other_user_list_layout);
        AppUtils.showSystemBar(this, findViewById(R.id.llMain));
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            Drawable drawable = getResources().getDrawable(R.drawable.back_arrow);
            // Tints the back arrow black; SRC_ATOP keeps the arrow's own shape and only recolours
            // its pixels.
            drawable.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(drawable);
        }
        if(AppUtils.sharedpreferences!=null){
            editor=AppUtils.sharedpreferences.edit();
            editor.apply();
        }
        // initView must run before setData and the select-all listener below, because both use the
        // views it looks up.
        initView();
        setupSearchView();
        initAction();
        setData();
        // Toggles the control's selected state and applies the new state to every loaded user, not
        // only the rows visible under the current search filter.
        cbSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // list is still loading
                if(otherUserList==null||otherUserListAdapter==null){
                    return;
                }
                if(cbSelectAll.isSelected()){
                    cbSelectAll.setSelected(false);
                    for (OtherUser otherUser:otherUserList) {
                        otherUser.setOtherUserSelected(false);
                    }
                }else {
                    cbSelectAll.setSelected(true);
                    for (OtherUser otherUser:otherUserList) {
                        otherUser.setOtherUserSelected(true);
                    }
                }
                // The adapter exists only for a non-empty list, so the refresh is skipped for an
                // empty list, where otherUserListAdapter is still null.
                if(otherUserList!=null&&otherUserList.size()>0){
                    otherUserListAdapter.notifyDataSetChanged();
                }
            }
        });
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
                // Text typed before the load completes is ignored, because no adapter exists yet
                // to filter.
                if(otherUserListAdapter!=null){
                    otherUserListAdapter.filter(newText);
                }
                return false;
            }
        });
    }
    private void initAction() {
    }
    private void setData() {
        showProgress();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread and passes the literal 7 and the stored user id, or an
                // empty string if none is stored, to the database query.
                otherUserList = AppUtils.databaseHandler.getAllOtherUserList(7,(AppUtils.sharedpreferences.getString("userId","")));
                String selectedOtherUserIds=(AppUtils.sharedpreferences.getString(AppPrivilegeConstants.CREATE_DIARY_SELECTED_OTHER_USER,""));

                    // Restores an earlier pick from a comma-separated id string such as "12,40". A
                    // user with id 40 matches because getUserId()+"" becomes "40" before the
                    // contains check. Matching is exact string equality.
                    if(AppUtils.stringNotEmpty(selectedOtherUserIds)){
                        List<String> selectedOtherUserIdList=Arrays.asList(selectedOtherUserIds.split(","));
                        for (OtherUser otherUser: otherUserList) {
                            if(selectedOtherUserIdList.contains(otherUser.getUserId()+"")){
                                otherUser.setOtherUserSelected(true);
                            }
                        }
                    }

                // run on main thread
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        // A null or empty result hides both the list and the select-all row and
                        // shows the no-user message instead.
                        if (otherUserList == null || otherUserList.size() == 0) {
                            tvNoUserFound.setVisibility(View.VISIBLE);
                            rvOtherUserList.setVisibility(View.GONE);
                            llSelectAll.setVisibility(View.GONE);
                        } else {
                            tvNoUserFound.setVisibility(View.GONE);
                            rvOtherUserList.setVisibility(View.VISIBLE);
                            // The adapter gets this same list instance, so flag changes made here
                            // on OtherUser objects appear in the adapter after a notify call.
                            otherUserListAdapter = new OtherUserListAdapter(OtherUserListActivity.this, otherUserList, OtherUserListActivity.this);
                            setAdapter(otherUserListAdapter);
                        }
                    }
                });
            }
        });
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.select_user_menu, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // Hands the inflated search item to the search view so tapping it opens the search box;
        // onCreate has already set up searchView by the time the menu is built.
        searchView.setMenuItem(item);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            // Collects the ids of all selected users, including ones hidden by a search filter.
            // For example, users 3 and 9 selected give "3,9" and a count of 2. With none selected,
            // the empty string and 0 are saved, which clears any earlier pick.
            case R.id.actionTick://done
                if(otherUserList==null||editor==null){
                    return true;
                }
                List<String> selectedOtherUserList=new ArrayList<>();
                String selectedOtherUserIds="";
                int selectedOtherUserCount=0;
                for (OtherUser otherUser:otherUserList) {
                    if(otherUser.isOtherUserSelected()) {
                        selectedOtherUserList.add(String.valueOf(otherUser.getUserId()));
                        // The join is rebuilt after each addition, so the string always holds
                        // every id gathered so far.
                        selectedOtherUserIds=StringUtils.join(selectedOtherUserList.toArray(), ",");
                        selectedOtherUserCount++;
                    }
                }
                editor.putString(AppPrivilegeConstants.CREATE_DIARY_SELECTED_OTHER_USER,selectedOtherUserIds);
                editor.putInt(AppPrivilegeConstants.CREATE_DIARY_SELECTED_OTHER_USER_COUNT,selectedOtherUserCount);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so the screen shown after finish can read the new values.
                editor.apply();
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void initView() {
        rvOtherUserList=findViewById(R.id.rvOtherUserList);
        llSelectAll=findViewById(R.id.llSelectAll);
        tvNoUserFound=findViewById(R.id.tvNoUserFound);
        cbSelectAll=findViewById(R.id.cbSelectAll);
        // Places the check-box drawable at the end of the select-all text.
        cbSelectAll.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.drawable.custom_check_box,0);

    }
    private void setAdapter(OtherUserListAdapter otherUserListAdapter) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvOtherUserList.setLayoutManager(layoutManager);
        rvOtherUserList.setItemAnimator(new DefaultItemAnimator());
        rvOtherUserList.setAdapter(otherUserListAdapter);
    }
    @Override
    public void onRowClicked(int position) {
        otherUserList.get(position).setOtherUserSelected(!otherUserList.get(position).isOtherUserSelected());
        if(!otherUserList.get(position).isOtherUserSelected()){
            cbSelectAll.setSelected(false);
        }else{
            if(checkifAllSelected()){
                cbSelectAll.setSelected(true);
            }
        }
        // Only the changed row is rebound; the select-all view is a separate view and is updated
        // directly above.
        otherUserListAdapter.notifyItemChanged(otherUserListAdapter.filteredOtherUserList.indexOf(otherUserList.get(position)));
    }
    /**
     * Looks only at the adapter's filtered list, so during a search select-all turns on once every
     * visible user is selected. For example, if a search shows 2 of 10 users and both are picked,
     * it returns true. It also returns true for an empty filtered list.
     */
    private boolean checkifAllSelected() {
        boolean allSelected=true;
        for (OtherUser otherUser:otherUserListAdapter.filteredOtherUserList) {
            if(!otherUser.isOtherUserSelected()){
                allSelected=false;
                break;
            }
        }
        return allSelected;
    }
    @Override
    public void onClick(View view) {
        view.getId();
    }
    public void showProgress() {
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(this, this);
            // Cancelable, so the user can dismiss it with back while the load keeps running.
            pdProgress.setCancelable(true);
        }
        pdProgress.show();


    }

    public void hideProgress() {
        // The isShowing check makes a second call, or a call after the user cancelled the dialog,
        // do nothing.
        if (pdProgress != null && pdProgress.isShowing()) {
            pdProgress.dismiss();
        }
    }

}

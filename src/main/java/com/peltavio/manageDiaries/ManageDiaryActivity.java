/*
 * Shows diaries grouped under a status in an expandable list, filters them by name through a
 * search view, and sends the changed ones back to the server. On create it builds the views and
 * both lists, fetches the groups for the school, academic year and user ids stored in SP, and
 * fills the adapter. Each change to the query rebuilds the displayed list from a master copy, and
 * the upload scans that master copy for diaries flagged as changed. One progress dialog is shown
 * for each network call and hidden in every callback.
 */
package com.peltavio.manageDiaries;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.attendanceModule.normalAttendance.model.response.core.DefaultResponse;
import com.peltavio.manageDiaries.adapters.ManageDiariesAdapter;
import com.peltavio.manageDiaries.models.DiariesByType;
import com.peltavio.manageDiaries.models.FetchManageDiaryRequest;
import com.peltavio.manageDiaries.models.FetchManageDiaryResponse;
import com.peltavio.manageDiaries.models.ManageDiary;
import com.peltavio.manageDiaries.models.UploadManageDiariesRequest;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.SP;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ManageDiaryActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private ExpandableListView elvDiaries;
    private AppCompatButton btnSubmit;
    private MaterialSearchView searchView;
    /**
     * The list the adapter shows; the search listener clears and refills this same object in
     * place.
     */
    private List<DiariesByType> diariesByTypeList;
    /**
     * Master copy of every fetched group; nothing filters it, so both the search reset and the
     * upload read from it.
     */
    private List<DiariesByType> _diariesByTypeList;
    private Dialog pdProgress;
    private ManageDiariesAdapter manageDiariesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_diary);
        // initViews must run before the fetch, because it creates the lists that the response
        // callback writes into and finds the search view used by the later steps.
        initViews();
        setData();

        fetchDiariesFromServer();

        // The fetch is only queued at this point, so until its response arrives the adapter is
        // null and the search listener does nothing.
        initControls();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.select_diary_menu, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // Links the search view to the toolbar's search action, so tapping that action opens the
        // search.
        searchView.setMenuItem(item);
        return true;
    }

    private void setData() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The back arrow is tinted black with SRC_ATOP before it is set as the up indicator.
            Drawable drawable = getResources().getDrawable(R.drawable.back_arrow);
            drawable.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(drawable);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes the screen at once, without the open-search check that
        // onBackPressed makes.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search; only a second press leaves the screen.
        if (searchView.isSearchOpen())
            searchView.closeSearch();
        else
            super.onBackPressed();
    }

    private void fetchDiariesFromServer() {
        showProgress();
        // The request is enqueued, so the callbacks below run later, once the call completes or
        // fails.
        FetchManageDiaryRequest request = new FetchManageDiaryRequest(SP.SCHOOL_ID(), SP.ACADEMIC_YEAR_ID(), SP.USER_ID());
        PeltavioRestClient.getInstance().getApiService().fetchAllGroupsForStudent(request).enqueue(new Callback<FetchManageDiaryResponse>() {
            @Override
            public void onResponse(Call<FetchManageDiaryResponse> call, Response<FetchManageDiaryResponse> response) {
                hideProgress();
                if (response.isSuccessful()) {
                    if (response.body().isOk()) {
                        // The displayed list becomes the response's own list object, while the
                        // master is a separate ArrayList holding the same group references, so
                        // clearing the displayed list during a search leaves the master intact.
                        diariesByTypeList = response.body().getResponseObject().getDiaryList();
                        _diariesByTypeList.addAll(diariesByTypeList);
                        // Show the diaries
                        populateAdapter(diariesByTypeList);
                    } else {
                        Toast.makeText(ManageDiaryActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ManageDiaryActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<FetchManageDiaryResponse> call, Throwable t) {
                hideProgress();
                Toast.makeText(ManageDiaryActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void populateAdapter(List<DiariesByType> diariesByTypeList) {

        // The adapter is given diariesByTypeList itself, the same object that the search listener
        // later clears, refills and passes to updateList.
        manageDiariesAdapter = new ManageDiariesAdapter(this, diariesByTypeList);
        elvDiaries.setAdapter(manageDiariesAdapter);
        // Expand the first group by default
        elvDiaries.expandGroup(0);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with ViewPump so that it can intercept view inflation for this
        // screen.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }


    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        elvDiaries = (ExpandableListView) findViewById(R.id.elvDiaries);
        btnSubmit = (AppCompatButton) findViewById(R.id.btnSubmit);
        searchView = (MaterialSearchView) findViewById(R.id.search_view);
        searchView.setVoiceSearch(false);
        searchView.setCursorDrawable(R.drawable.custom_cursor);

        diariesByTypeList = new ArrayList<>();
        _diariesByTypeList = new ArrayList<>();
    }

    private void initControls() {

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadDiaryChangesToServer();
            }
        });
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (manageDiariesAdapter != null) {
                    // Both the query and each diary name are lowercased with the default locale,
                    // so the match ignores case; for example, the query MA matches Math.
                    String text = newText.toLowerCase(Locale.getDefault());
                    // Refresh the list
                    diariesByTypeList.clear();
                    // An empty query restores every group from the master copy.
                    if (text.length() == 0) {
                        diariesByTypeList.addAll(_diariesByTypeList);
                    } else {
                        for (DiariesByType diariesByType : _diariesByTypeList) {
                            // Keep only the diaries of this type whose name matches
                            List<ManageDiary> filteredDiary = new ArrayList<>();
                            for (ManageDiary manageDiary : diariesByType.getDiaryList()) {
                                if (manageDiary.getName().toLowerCase(Locale.getDefault()).contains(text)) {
                                    filteredDiary.add(manageDiary);
                                }
                            }
                            // A group with no matching diary is dropped. For example, with groups
                            // A [Math, Art] and B [Music], the query ma keeps A with only Math and
                            // removes B entirely.
                            if (filteredDiary.size() > 0) {
                                // A new group with the same status is built so that the master
                                // group's diary list is not trimmed; the diaries inside are the
                                // same objects, so edits made while filtered also reach the
                                // master.
                                DiariesByType diariesByType1 = new DiariesByType();
                                diariesByType1.setStatus(diariesByType.getStatus());
                                diariesByType1.setDiaryList(filteredDiary);
                                diariesByTypeList.add(diariesByType1);
                            }
                        }
                    }
                    manageDiariesAdapter.updateList(diariesByTypeList);
                }
                return false;
            }
        });
    }

    private void uploadDiaryChangesToServer() {
        showProgress();
        // Proceed to upload the data
        List<ManageDiary> selectedDiaries = new ArrayList<>();
        // Check whether some changes have been made to the diary
        for (DiariesByType diariesByType : _diariesByTypeList) {
            // Diaries are read from the master groups, so changes to diaries hidden by the current
            // search are still uploaded.
            for (ManageDiary manageDiary : diariesByType.getDiaryList()) {
                if (manageDiary.isChanged())
                    selectedDiaries.add(manageDiary);
            }
        }
        // With nothing changed, no request is sent: the progress dialog shown above is hidden
        // again and a notice is shown.
        if (selectedDiaries.size() > 0) {
            UploadManageDiariesRequest request = new UploadManageDiariesRequest(SP.SCHOOL_ID(), SP.ACADEMIC_YEAR_ID(), SP.USER_ID(), selectedDiaries);
            PeltavioRestClient.getInstance().getApiService().mapStudentsWithGroup(request).enqueue(new Callback<DefaultResponse>() {
                @Override
                public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                    hideProgress();
                    if (response.isSuccessful()) {
                        if (response.body().isOk()) {
                            // The screen closes only when the server accepts the upload; otherwise
                            // it stays open with the edited diary objects still in memory, so
                            // submitting again resends them.
                            finish();
                        } else {
                            Toast.makeText(ManageDiaryActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(ManageDiaryActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<DefaultResponse> call, Throwable t) {
                    hideProgress();
                    Toast.makeText(ManageDiaryActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            hideProgress();
            Toast.makeText(ManageDiaryActivity.this, App.getContext().getResources().getString(R.string.no_changes_has_been_done), Toast.LENGTH_SHORT).show();
        }

    }

    public void showProgress() {
        // The dialog is created once and reused for the fetch and for each upload.
        if (pdProgress == null)
            pdProgress = DialogHandler.getInstance().createProgress(this, this);
        pdProgress.show();
    }
    public void hideProgress() {

        // Dismissal is skipped when the dialog was never created, is already hidden, or the
        // activity is finishing.
        if (pdProgress != null && pdProgress.isShowing() && !isFinishing()) {
            pdProgress.dismiss();
        }
    }
}

/*
 * Manages the feed home screen: it keeps the feed list and the new-posts badge, reacts to login
 * results, toggles favourites, and turns filter selections into label strings. It also runs a
 * chain of background fetches in a fixed order. Each fetch sends the hash string saved from its
 * last successful fetch. If the reply is ok and its list is non-empty, it writes the rows to the
 * local database and saves the new hash. Success or failure, it then starts the next fetch.
 * Preference values and the shared editor are read and written across the whole chain, and the
 * stored ids must be numeric strings, since each step parses them with Integer.parseInt.
 */
package com.peltavio.feedHome;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.attendanceModule.advanceAttendance.ClassSection.ClassSectionInnerResponse;
import com.peltavio.attendanceModule.advanceAttendance.ClassSection.ClassSectionRequest;
import com.peltavio.attendanceModule.advanceAttendance.ClassSection.ClassSectionViewResponse;
import com.peltavio.attendanceModule.advanceAttendance.models.Period.PeriodRequest;
import com.peltavio.classSectionSubject.model.response.core.AllClassSectionSubject;
import com.peltavio.classSectionSubject.model.response.wrapper.AllClassSectionSubjectResponse;
import com.peltavio.diaryTags.model.request.DiaryTagRequest;
import com.peltavio.diaryTags.model.response.DiaryTagDataResponse;
import com.peltavio.feedHome.filter.Option;
import com.peltavio.feedHome.models.AllUserClassSectionRequest;
import com.peltavio.feedHome.models.FetchSubjectListRequest;
import com.peltavio.login.models.wrapper.LoginResponse;
import com.peltavio.login.myInterface.LoginView;
import com.peltavio.retrofit.BackgroundRestClient;
import com.peltavio.searchUsers.model.response.core.SearchUser;
import com.peltavio.searchUsers.model.response.wrapper.SearchUserResponse;
import com.peltavio.studentParentDetails.model.response.core.StudentParentIds;
import com.peltavio.studentParentDetails.model.response.wrapper.StudentParentIdsListResponse;
import com.peltavio.subjects.model.response.core.AllSubject;
import com.peltavio.subjects.model.response.wrapper.AllSubjectResponse;
import com.peltavio.userClassSectionSubject.model.response.core.AllUserClassSectionSubject;
import com.peltavio.userClassSectionSubject.model.response.wrapper.AllUserClassSectionSubjectResponse;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.MaterialBadgeTextView;
import com.peltavio.utils.SP;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedHomeScreenFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, PopupMenu.OnMenuItemClickListener, FeedAdapter.FeedActionsListener, ShowDiariesAdapter.ShareFeedListener, LoginView, FeedAdapter.FavouriteMakerOrBreaker {
    /**
     * Host activity, used as the context for toasts and alert dialogs; the dialog code checks it
     * for null and for isFinishing before showing anything.
     */
    private Activity activity;

    private RecyclerView recyclerView;
    /**
     * Shared preference editor used for every hash-string and login write in this class; each put
     * is followed by apply, so the writes persist asynchronously.
     */
    private SharedPreferences.Editor editor;
    /**
     * Badge that signals new posts; scrollToTopFeed hides it once the user is taken back to the
     * top.
     */
    private MaterialBadgeTextView showNewPosts;
    /**
     * Set as a side effect of makeClassSectionSubject. It is true whenever at least one class was
     * chosen and false when the list was built from sections or subjects alone.
     */
    private boolean onlyClassSelected;

    /**
     * Builds display strings for every combination of the chosen filters, joining names with
     * single spaces. Example: classes [A,B], sections [X], no subjects gives "A X" and "B X" and
     * sets the flag. With all three lists filled, the result has classes times sections times
     * subjects entries, ordered class first, then section, then subject.
     */
    private ArrayList<String> makeClassSectionSubject(List<Option> classOptions, List<Option> sectionOptions, List<Option> subjectOptions) {

        // Reset on every call, so the flag always describes only the latest selection.
        onlyClassSelected = false;
        ArrayList<String> classSectionSubjectList = new ArrayList<>();
        if (classOptions.size() > 0) {
            if (sectionOptions.size() > 0) {
                if (subjectOptions.size() > 0) {
                    onlyClassSelected = true;
                    for (Option classOption : classOptions) {
                        for (Option sectionOption : sectionOptions) {
                            for (Option subjectOption : subjectOptions) {
                                classSectionSubjectList.add(classOption.getName() + " " + sectionOption.getName() + " " + subjectOption.getName());
                            }
                        }
                    }
                } else {
                    for (Option classOption : classOptions) {
                        for (Option sectionOption : sectionOptions) {
                            // The flag is set inside the loop, but because both lists are
                            // non-empty here the loop always runs, so the flag always ends up
                            // true.
                            onlyClassSelected = true;
                            classSectionSubjectList.add(classOption.getName() + " " + sectionOption.getName());
                        }
                    }
                }
            } else {
                // Class-only selection: each entry is the class name followed by a trailing space,
                // e.g. class A gives "A ".
                onlyClassSelected = true;
                for (Option classOption : classOptions) {
                    classSectionSubjectList.add(classOption.getName() + " ");
                }
            }
        } else if (sectionOptions.size() > 0) {
            for (Option sectionOption : sectionOptions) {
                for (Option subjectOption : subjectOptions) {
                    classSectionSubjectList.add(sectionOption.getName() + " " + subjectOption.getName());
                }
            }
        } else {
            for (Option subjectOption : subjectOptions) {
                classSectionSubjectList.add(subjectOption.getName());
            }
        }
        return classSectionSubjectList;
    }

    /**
     * Smoothly scrolls the feed to its first item and hides the new-posts badge; each view is
     * null-checked so the call does nothing for views that are not there yet.
     */
    public void scrollToTopFeed() {
        if (recyclerView != null) {

            recyclerView.smoothScrollToPosition(0);
        }
        if (showNewPosts != null) {
            showNewPosts.setVisibility(View.GONE);
        }
    }

    /**
     * Select-all control whose selected state is driven by the adapter through
     * treatSelectAllButton.
     */
    private TextView cbSelectAll;

    /**
     * Mirrors the adapter's all-selected state onto the select-all control; it uses setSelected
     * rather than a checked state, so the drawable state shows the change.
     */
    @Override
    public void treatSelectAllButton(boolean selectAll) {
        cbSelectAll.setSelected(selectAll);
    }

    /**
     * On an ok response it saves the returned hash under the "login" key, then passes the
     * response, editor and activity to the shared login handler. On a not-ok response it shows an
     * alert only when the server message equals the invalid-credentials string; any other message
     * is ignored.
     */
    @Override
    public void onLoginSuccess(LoginResponse loginResponse) {
        if (loginResponse.isOk()) {
            editor.putString("login", loginResponse.getHashString());
            editor.apply();
            AppUtils.handleCommonLoginResponse(loginResponse, editor, "", activity, "", false);
        } else {
            if (loginResponse.getMessage().equals(App.getContext().getResources().getString(R.string.credentials_invalid))) {
                // The dialog is posted to the main looper because dialogs must be built and shown
                // on the UI thread, whatever thread delivered this callback.
                Handler handler = new Handler(App.getContext().getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder ad = new AlertDialog.Builder(activity);
                        ad.setTitle(App.getContext().getResources().getString(R.string.alert))
                                .setMessage(App.getContext().getResources().getString(R.string.account_deactivated_login_again_error))
                                .setPositiveButton(App.getContext().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    // The OK listener is empty; the dialog closes on the button
                                    // press. Since the dialog cannot be cancelled, OK is the only
                                    // way to dismiss it.
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                })
                                .setIcon(R.drawable.ic_app_launcher)
                                .setCancelable(false);
                        // Checked at run time rather than at post time, because the activity may
                        // have gone away or started finishing between posting and running.
                        if (activity != null && !activity.isFinishing()) {
                            ad.show();
                        }
                    }
                });
            }
        }
    }

    /**
     * Same deactivated-account alert as the failure branch of onLoginSuccess, triggered only when
     * the failure message equals the invalid-credentials string.
     */
    @Override
    public void onLoginFailure(String message) {
        if (message.equals(App.getContext().getResources().getString(R.string.credentials_invalid))) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder ad = new AlertDialog.Builder(activity);
                    ad.setTitle(App.getContext().getResources().getString(R.string.alert))
                            .setMessage(App.getContext().getResources().getString(R.string.account_deactivated_login_again_error))
                            .setPositiveButton(App.getContext().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            })
                            .setIcon(R.drawable.ic_app_launcher)
                            .setCancelable(false);
                    if (activity != null && !activity.isFinishing()) {
                        ad.show();
                    }

                }
            });

        }
    }

    /**
     * Toggles a feed's favourite flag. Users with type id 3 skip the privilege check. Any other
     * user needs canMakeFavourite to pass, and otherwise gets a no-privilege toast and the method
     * returns before any request is made.
     */
    @Override
    public void onFeedFavouriteClicked(FeedListResponse.FeedArrayList feed) {
        if (SP.USER_TYPE_ID() == 3) {
        } else {
            if (canMakeFavourite()) {

            } else {
                Toast.makeText(activity, App.getContext().getResources().getString(R.string.no_privilege), Toast.LENGTH_SHORT).show();
                return;
            }

        }

        // The request sends the opposite of the current state: a feed that is already a favourite
        // sends "no", otherwise "yes". The call runs on a new thread so it stays off the UI
        // thread.
        if (feed.getFeedDetails().getIs_fav()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    makeFeedFavourite(feed.getFeedDetails().getId(), "no", feed);
                }
            }).start();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    makeFeedFavourite(feed.getFeedDetails().getId(), "yes", feed);
                }
            }).start();


        }
    }


    /**
     * First link of the sync chain. It fetches the user list for search and, when the list is
     * non-empty, stores it in the database against the current user id and saves the returned hash
     * under a per-user key. Both the response and failure paths then call
     * handleFetchStudentParentIdsRequest, so one failed step does not stop the chain.
     */
    public void handleSearchUserRequest(int userId, int userTypeId, int schoolId, String hashString) {
        retrofit2.Call<SearchUserResponse> call = BackgroundRestClient.getInstance().getApiService().fetchUsersListBySearch(userId, userTypeId, schoolId, hashString);
        call.enqueue(new Callback<SearchUserResponse>() {
            @Override
            public void onResponse(retrofit2.Call<SearchUserResponse> call, Response<SearchUserResponse> response) {
                if (response.isSuccessful()) {
                    SearchUserResponse allUserResponse = response.body();
                    // The body is used without a null check, so a successful HTTP status is taken
                    // to mean a body is present.
                    if (allUserResponse.getOk()) {
                        List<SearchUser> searchUserList = allUserResponse.getSearchUserList();
                        if (searchUserList != null) {
                            if (searchUserList.size() != 0) {
                                // insert db
                                AppUtils.databaseHandler.addUserListToDatabase(searchUserList, AppUtils.sharedpreferences.getString("userId", ""));
                                editor.putString("fetchUsersListBySearch_" + AppUtils.sharedpreferences.getString("userId", ""), allUserResponse.getHashString());
                                editor.apply();
                            }
                        }
                    }
                }
                // The next step's ids are re-read from preferences rather than passed along, so
                // the chain always uses the values stored at the time each step finishes.
                handleFetchStudentParentIdsRequest(Integer.parseInt(AppUtils.sharedpreferences.getString("userId", "")), Integer.parseInt(AppUtils.sharedpreferences.getString("userTypeId", "")), Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "")), Integer.parseInt(AppUtils.sharedpreferences.getString("academicYearId", "")));
            }

            @Override
            public void onFailure(retrofit2.Call<SearchUserResponse> call, Throwable throwable) {
                handleFetchStudentParentIdsRequest(Integer.parseInt(AppUtils.sharedpreferences.getString("userId", "")), Integer.parseInt(AppUtils.sharedpreferences.getString("userTypeId", "")), Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "")), Integer.parseInt(AppUtils.sharedpreferences.getString("academicYearId", "")));
            }
        });

    }

    /**
     * Second link. It sends the parent-child mapping hash saved for this user and, when the reply
     * holds a non-empty list, stores the mapping rows and updates that hash. It then moves on to
     * the subject fetch whatever the outcome.
     */
    public void handleFetchStudentParentIdsRequest(int userId, int userTypeId, int schoolId, int academicYearId) {
        AllUserClassSectionRequest allUserClassSectionRequest = new AllUserClassSectionRequest(schoolId, academicYearId, userId, userTypeId, AppUtils.sharedpreferences.getString("fetchParentChildMapping_" + AppUtils.sharedpreferences.getString("userId", ""), ""));
        BackgroundRestClient.getInstance()
                .getApiService().fetchStudentParentIds(allUserClassSectionRequest)
                .enqueue(new Callback<StudentParentIdsListResponse>() {
                    @Override
                    public void onResponse(Call<StudentParentIdsListResponse> call, Response<StudentParentIdsListResponse> response) {
                        if (response.isSuccessful()) {
                            StudentParentIdsListResponse allUserClassSectionResponse = response.body();
                            if (allUserClassSectionResponse.getOk()) {
                                List<StudentParentIds> studentParentIdsList = allUserClassSectionResponse.getStudentParentIdsList();
                                if (studentParentIdsList != null) {
                                    if (studentParentIdsList.size() != 0) {
                                        // insert db
                                        if (studentParentIdsList != null) {
                                            if (studentParentIdsList.size() != 0) {
                                                AppUtils.databaseHandler.addParentChildDetail(studentParentIdsList, AppUtils.sharedpreferences.getString("userId", ""));
                                                editor.putString("fetchParentChildMapping_" + AppUtils.sharedpreferences.getString("userId", ""), allUserClassSectionResponse.getHashString());
                                                editor.apply();
                                            }
                                        }

                                    }
                                }

                            }
                        }
                        // Only schoolId and academicYearId are needed by the subject step, and
                        // both are parsed from stored strings here.
                        handleAllSubjecteRquest(Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "")), Integer.parseInt(AppUtils.sharedpreferences.getString("academicYearId", "")));
                    }

                    @Override
                    public void onFailure(Call<StudentParentIdsListResponse> call, Throwable t) {
                        handleAllSubjecteRquest(Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "")), Integer.parseInt(AppUtils.sharedpreferences.getString("academicYearId", "")));
                    }
                });
    }

    /**
     * Third link. It fetches the school's subjects for the academic year, sending the per-user
     * subject-list hash. Non-empty results are stored together with the academic year and user id,
     * and the hash is replaced. The chain then continues to the class-section-subject mapping.
     */
    public void handleAllSubjecteRquest(int schoolId, int academicYearId) {
        FetchSubjectListRequest fetchSubjectListRequest = new FetchSubjectListRequest(schoolId, academicYearId, AppUtils.sharedpreferences.getString("fetchSubjectList_" + AppUtils.sharedpreferences.getString("userId", ""), ""));
        BackgroundRestClient.getInstance()
                .getApiService().fetchSubjectList(fetchSubjectListRequest)
                .enqueue(new Callback<AllSubjectResponse>() {
                    @Override
                    public void onResponse(Call<AllSubjectResponse> call, Response<AllSubjectResponse> response) {
                        if (response.isSuccessful()) {
                            AllSubjectResponse subjectResponse = response.body();
                            if (subjectResponse.getOk()) {
                                List<AllSubject> subjectList = subjectResponse.getAllSubjectList();
                                if (subjectList != null) {
                                    if (subjectList.size() != 0) {
                                        if (subjectList != null) {
                                            if (subjectList.size() != 0) {
                                                AppUtils.databaseHandler.addSubject(subjectList, AppUtils.sharedpreferences.getString("academicYearId", ""), AppUtils.sharedpreferences.getString("userId", ""));
                                                editor.putString("fetchSubjectList_" + AppUtils.sharedpreferences.getString("userId", ""), subjectResponse.getHashString());
                                                editor.apply();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        handleAllClassSectionSubjectRequest();
                    }

                    @Override
                    public void onFailure(Call<AllSubjectResponse> call, Throwable t) {
                        handleAllClassSectionSubjectRequest();
                    }
                });
    }

    /**
     * Fourth link. The request carries the stored ids as strings, not parsed ints, along with the
     * per-user mapping hash. A non-empty mapping list is saved and its hash updated before the
     * chain moves on to the institution labels.
     */
    public void handleAllClassSectionSubjectRequest() {
        PeriodRequest periodRequest = new PeriodRequest(AppUtils.sharedpreferences.getString("schoolId", ""), AppUtils.sharedpreferences.getString("academicYearId", ""), AppUtils.sharedpreferences.getString("fetchClassSectionSubjectMapping_" + AppUtils.sharedpreferences.getString("userId", ""), ""));
        BackgroundRestClient.getInstance()
                .getApiService().fetchClassSectionSubjectMapping(periodRequest)
                .enqueue(new Callback<AllClassSectionSubjectResponse>() {
                    @Override
                    public void onResponse(Call<AllClassSectionSubjectResponse> call, Response<AllClassSectionSubjectResponse> response) {
                        if (response.isSuccessful()) {
                            AllClassSectionSubjectResponse periodsResponse = response.body();
                            if (periodsResponse.getOk()) {
                                List<AllClassSectionSubject> periodList = periodsResponse.getAllClassSectionSubjectList();
                                if (periodList != null) {
                                    if (periodList.size() != 0) {
                                        if (periodList != null) {
                                            if (periodList.size() != 0) {
                                                AppUtils.databaseHandler.addClassSectionSubject(periodList, AppUtils.sharedpreferences.getString("academicYearId", ""), AppUtils.sharedpreferences.getString("userId", ""));
                                                editor.putString("fetchClassSectionSubjectMapping_" + AppUtils.sharedpreferences.getString("userId", ""), periodsResponse.getHashString());
                                                editor.apply();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        handleAllClassSectionData();
                    }

                    @Override
                    public void onFailure(Call<AllClassSectionSubjectResponse> call, Throwable t) {
                        handleAllClassSectionData();
                    }
                });
    }

    /**
     * Fifth link. It fetches the school's naming labels and copies only the four recognised names
     * (class, institution, section, subject) into the class-section preferences, ignoring any
     * others. It sends no hash, so the labels are requested in full every time.
     */
    public void handleAllClassSectionData() {
        ClassSectionRequest classSectionRequest = new ClassSectionRequest(AppUtils.sharedpreferences.getString("schoolId", ""));
        BackgroundRestClient.getInstance()
                .getApiService().fetchInstitutionLabels(classSectionRequest)
                .enqueue(new Callback<ClassSectionViewResponse>() {
                    @Override
                    public void onResponse(Call<ClassSectionViewResponse> call, Response<ClassSectionViewResponse> response) {
                        if (response.isSuccessful()) {
                            ClassSectionViewResponse classSectionViewResponse = response.body();
                            if (classSectionViewResponse.isOk()) {
                                List<ClassSectionInnerResponse> classSectionViewResponseArrayList = classSectionViewResponse.getClassSectionInnerResponseArrayList();
                                if (classSectionViewResponseArrayList != null) {
                                    if (classSectionViewResponseArrayList.size() != 0) {
                                        // A separate editor on the class-section preferences
                                        // collects all label writes and applies them once after
                                        // the loop, so the four labels are saved together.
                                        SharedPreferences.Editor edClassSection = AppUtils.classSectionsharedpreferences.edit();
                                        for (ClassSectionInnerResponse classSectionResponse : classSectionViewResponseArrayList) {
                                            if ("Class_Label".equals(classSectionResponse.getName())) {
                                                edClassSection.putString("Class_Label", classSectionResponse.getValue());
                                            } else if ("Institution_Label".equals(classSectionResponse.getName())) {
                                                edClassSection.putString("Institution_Label", classSectionResponse.getValue());
                                            } else if ("Section_Label".equals(classSectionResponse.getName())) {
                                                edClassSection.putString("Section_Label", classSectionResponse.getValue());
                                            } else if ("Subject_Label".equals(classSectionResponse.getName())) {
                                                edClassSection.putString("Subject_Label", classSectionResponse.getValue());
                                            }
                                        }
                                        edClassSection.apply();
                                    }
                                }
                            }
                        }
                        // Continues to the per-user class-section-subject mapping with the ids
                        // parsed from preferences, on both the success and failure paths.
                        handleAllUserClassSectionSubjectRequest(Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "")), Integer.parseInt(AppUtils.sharedpreferences.getString("academicYearId", "")), Integer.parseInt(AppUtils.sharedpreferences.getString("userId", "")), Integer.parseInt(AppUtils.sharedpreferences.getString("userTypeId", "")));
                    }

                    @Override
                    public void onFailure(Call<ClassSectionViewResponse> call, Throwable t) {
                        handleAllUserClassSectionSubjectRequest(Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "")), Integer.parseInt(AppUtils.sharedpreferences.getString("academicYearId", "")), Integer.parseInt(AppUtils.sharedpreferences.getString("userId", "")), Integer.parseInt(AppUtils.sharedpreferences.getString("userTypeId", "")));
                    }
                });
    }

    /**
     * Standalone fetch of the school's feed tags, not part of the sync chain. A non-null tag list
     * is handed to the database under the school id, even when it is empty. A failure is only
     * logged and starts no further call.
     */
    public void handleAllTagDataSchoolWise() {

        DiaryTagRequest diaryTagRequest = new DiaryTagRequest(AppUtils.sharedpreferences.getString("schoolId", ""));
        BackgroundRestClient.getInstance()
                .getApiService().fetchFeedTags(diaryTagRequest)
                .enqueue(new retrofit2.Callback<DiaryTagDataResponse>() {

                    @Override
                    public void onResponse(retrofit2.Call<DiaryTagDataResponse> call, Response<DiaryTagDataResponse> response) {
                        if (response.isSuccessful()) {
                            DiaryTagDataResponse diaryTagDataResponse = response.body();
                            // Unlike the chain steps, this one checks the body for null before
                            // reading it.
                            if (diaryTagDataResponse != null && diaryTagDataResponse.isOk()) {
                                List<DiaryTagDataResponse.DiaryTagResponseData> tags = diaryTagDataResponse.getFeedTagsResponse().getFeedTags();
                                if (tags != null) {
                                    AppUtils.databaseHandler.addDiaryTag(tags, SP.SCHOOL_ID());
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<DiaryTagDataResponse> call, Throwable t) {
                        Log.e("API Call", "Call failed", t);
                    }
                });
    }

    /**
     * Sixth link. Its hash key uses the userId argument directly instead of re-reading it from
     * preferences. A non-empty list is stored without a user or year argument, and the hash is
     * updated. The chain then goes on to handleAllUserClassSectionRequest on both the response and
     * failure paths.
     */
    public void handleAllUserClassSectionSubjectRequest(int schoolId, int academicYearId, int userId, int userTypeId) {
        AllUserClassSectionRequest allUserClassSectionRequest = new AllUserClassSectionRequest(schoolId, academicYearId, userId, userTypeId, AppUtils.sharedpreferences.getString("fetchUserClassSectionSubjectMapping_" + userId, ""));
        BackgroundRestClient.getInstance()
                .getApiService().fetchUserClassSectionSubjectMapping(allUserClassSectionRequest)
                .enqueue(new Callback<AllUserClassSectionSubjectResponse>() {
                    @Override
                    public void onResponse(Call<AllUserClassSectionSubjectResponse> call, Response<AllUserClassSectionSubjectResponse> response) {
                        if (response.isSuccessful()) {
                            AllUserClassSectionSubjectResponse allUserClassSectionSubjectResponse = response.body();
                            if (allUserClassSectionSubjectResponse.getOk()) {
                                List<AllUserClassSectionSubject> allUserClassSectionSubjectList = allUserClassSectionSubjectResponse.getAllUserClassSectionSubjectList();
                                if (allUserClassSectionSubjectList != null) {
                                    if (allUserClassSectionSubjectList.size() != 0) {
                                        if (allUserClassSectionSubjectList != null) {
                                            if (allUserClassSectionSubjectList.size() != 0) {
                                                AppUtils.databaseHandler.addUserClassSectionSubject(allUserClassSectionSubjectList);
                                                // The hash is saved only after the rows are stored,
                                                // so the saved hash never gets ahead of the data in
                                                // the database.
                                                editor.putString("fetchUserClassSectionSubjectMapping_" + userId, allUserClassSectionSubjectResponse.getHashString());
                                                editor.apply();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        handleAllUserClassSectionRequest(Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "")), Integer.parseInt(AppUtils.sharedpreferences.getString("academicYearId", "")), Integer.parseInt(AppUtils.sharedpreferences.getString("userId", "")), Integer.parseInt(AppUtils.sharedpreferences.getString("userTypeId", "")));
                    }

                    @Override
                    public void onFailure(Call<AllUserClassSectionSubjectResponse> call, Throwable t) {
                        handleAllUserClassSectionRequest(Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "")), Integer.parseInt(AppUtils.sharedpreferences.getString("academicYearId", "")), Integer.parseInt(AppUtils.sharedpreferences.getString("userId", "")), Integer.parseInt(AppUtils.sharedpreferences.getString("userTypeId", "")));
                    }
                });
    }
}

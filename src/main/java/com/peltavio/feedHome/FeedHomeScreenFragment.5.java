package com.peltavio.feedHome;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.attendanceModule.advanceAttendance.models.Period.PeriodRequest;
import com.peltavio.attendanceModule.advanceAttendance.models.Period.PeriodResponse;
import com.peltavio.attendanceModule.normalAttendance.fetchAllClassSection.models.response.wrapper.ClassSectionResponse;
import com.peltavio.feedHome.models.AllUserClassSectionRequest;
import com.peltavio.feedHome.models.BatchCountRequest;
import com.peltavio.feedHome.models.BatchCountResponse;
import com.peltavio.login.InteractorImplementor.CallLoginApi;
import com.peltavio.login.models.core.UserPrivileges;
import com.peltavio.login.myInterface.LoginView;
import com.peltavio.retrofit.BackgroundRestClient;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.userClassSection.model.response.core.AllUserClassSection;
import com.peltavio.userClassSection.model.response.wrapper.AllUserClassSectionResponse;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.SP;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedHomeScreenFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, PopupMenu.OnMenuItemClickListener, FeedAdapter.FeedActionsListener, ShowDiariesAdapter.ShareFeedListener, LoginView,FeedAdapter.FavouriteMakerOrBreaker {

    private Activity activity;

    private LinearLayout linearLayoutUnapprovedLists;
    private com.peltavio.utils.MaterialBadgeTextView mbtFeedBatchCount;
    private com.peltavio.utils.MaterialBadgeTextView mbtMessageBatchCount;
    private com.peltavio.utils.MaterialBadgeTextView mbtNotificationBatchCount;

    private androidx.cardview.widget.CardView cardNotificationMessage;
    private androidx.cardview.widget.CardView relativeLayoutUnapprovedFeeds;
    private androidx.cardview.widget.CardView relativeLayoutUnapprovedMessage;
    private TextView tvNotificationSubject;
    private TextView tvNotificationSubjectDesc;

    private List<UserPrivileges> userPrivileges;


    private void handleAllUserClassSectionRequest(int schoolId, int academicYearId, final int userId, int userTypeId) {

        AllUserClassSectionRequest request = new AllUserClassSectionRequest(schoolId, academicYearId, userId,
                userTypeId, AppUtils.sharedpreferences.getString("fetchUserClassSectionMapping_" + userId, ""));

        BackgroundRestClient.getInstance().getApiService().fetchUserClassSectionMapping(request).enqueue(new Callback<AllUserClassSectionResponse>() {

            @Override
            public void onResponse(Call<AllUserClassSectionResponse> call, Response<AllUserClassSectionResponse> response) {

                if (response.isSuccessful()) {

                    AllUserClassSectionResponse response1 = response.body();

                    if (response1.getOk()) {
                        List<AllUserClassSection> allUserClassSectionList = response1.getAllUserClassSectionList();
                        if (allUserClassSectionList != null && allUserClassSectionList.size() != 0) {
                            if (allUserClassSectionList != null && allUserClassSectionList.size() != 0) {
                                AppUtils.databaseHandler.addUserClassSection(allUserClassSectionList, String.valueOf(userId));

                                editor.putString("fetchUserClassSectionMapping_" + userId, response1.getHashString());
                                editor.apply();
                            }
                        }
                    }


                }

                String dairyIdsList = AppUtils.sharedpreferences.getString("diaryIdsList", "");

                if (dairyIdsList != null && dairyIdsList.length() > 0) {
                    handleGroupMembersRequest(dairyIdsList.substring(1, dairyIdsList.length() - 1));
                }

            }

            @Override
            public void onFailure(Call<AllUserClassSectionResponse> call, Throwable t) {


                String dairyIdsList = AppUtils.sharedpreferences.getString("diaryIdsList", "");

                if (dairyIdsList != null && dairyIdsList.length() > 0) {
                    handleGroupMembersRequest(dairyIdsList.substring(1, dairyIdsList.length() - 1));
                }

            }
        });

    }

    private void fetchPeriodListFromServer() {

        if (activity == null || !AppUtils.isNetworkAvailable(activity)) {
            return;
        }

        String schoolId = AppUtils.sharedpreferences.getString("schoolId", "");
        String academicYearId = AppUtils.sharedpreferences.getString("academicYearId", "");

        PeriodRequest request = new PeriodRequest(schoolId, academicYearId,
                AppUtils.sharedpreferences.getString("fetchPeriods", ""));

        if (!AppUtils.stringNotEmpty(schoolId) || !AppUtils.stringNotEmpty(academicYearId)) {
            return;
        }

        BackgroundRestClient.getInstance().getApiService().fetchPeriodList(request).enqueue(new Callback<PeriodResponse>() {
            @Override
            public void onResponse(Call<PeriodResponse> call, Response<PeriodResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().isOk() && response.body().getResponseObject() != null
                        && response.body().getResponseObject().size() > 0) {

                    AppUtils.databaseHandler.addPeriods(response.body().getResponseObject(), AppUtils.sharedpreferences.getString("schoolId", ""));
                    editor.putString("fetchPeriods", response.body().getHashString());
                    editor.apply();
                } else {
                    Log.d("Periods", "Unable to fetch periods");
                }

                handleSearchUserRequest(Integer.parseInt(AppUtils.sharedpreferences.getString("userId", "")),
                        Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "")),
                        Integer.parseInt(AppUtils.sharedpreferences.getString("userTypeId", "")),
                        AppUtils.sharedpreferences.getString("fetchUsersListBySearch_" + AppUtils.sharedpreferences.getString("userId", ""), ""));



            }

            @Override
            public void onFailure(Call<PeriodResponse> call, Throwable t) {

                Log.d("Periods", "Unable to fetch periods");

                handleSearchUserRequest(Integer.parseInt(AppUtils.sharedpreferences.getString("userId", "")),
                        Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "")),
                        Integer.parseInt(AppUtils.sharedpreferences.getString("userTypeId", "")),
                        AppUtils.sharedpreferences.getString("fetchUsersListBySearch_" + AppUtils.sharedpreferences.getString("userId", ""), ""));
            }
        });
    }

    private void fetchLoginResponseFromServer() {
        if (activity == null || !AppUtils.isNetworkAvailable(activity)) {
            return;
        }

        String username = AppUtils.sharedpreferences.getString("username", "");
        String password = AppUtils.decodeBase64(AppUtils.sharedpreferences.getString("password", ""));

        CallLoginApi.handleLoginRequest(username, password, this, 0);

    }

    private void fetchBatchCountFromServer() {

        try {
            if (activity == null || !AppUtils.isNetworkAvailable(activity)) {
                return;
            }


            BatchCountRequest request =new BatchCountRequest(AppUtils.sharedpreferences.getString("userId", ""),
                    AppUtils. sharedpreferences.getString("schoolId", ""),
                    AppUtils.sharedpreferences.getString("academicYearId", "")

            );
            PeltavioRestClient.getInstance().getApiService().fetchBatchCounts(request).enqueue(new Callback<BatchCountResponse>() {
                @Override
                public void onResponse(Call<BatchCountResponse> call, Response<BatchCountResponse> response) {
                    if (response.isSuccessful()) {
                        if (response.body().isOk()) {
                            cardNotificationMessage.setVisibility(View.GONE);
                            linearLayoutUnapprovedLists.setVisibility(View.VISIBLE);

                            if (AppUtils.stringNotEmpty(response.body().getResponseObject().getUnreadNotifications()) && Long.parseLong(response.body().getResponseObject().getUnreadNotifications()) > 0) {
                                try {
                                    totalNotificationCount = Integer.parseInt(response.body().getResponseObject().getUnreadNotifications());

                                    int existingBatchCount = AppUtils.sharedpreferences.getInt("notificationBatchCount", 0);
                                    int newBatchCount = Integer.parseInt(response.body().getResponseObject().getUnreadNotifications()) - existingBatchCount;

                                    if (newBatchCount <= 0) {
                                        mbtNotificationBatchCount.setVisibility(View.GONE);
                                    } else {
                                        mbtNotificationBatchCount.setVisibility(View.VISIBLE);
                                        mbtNotificationBatchCount.setText(String.valueOf(newBatchCount));
                                    }

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                mbtNotificationBatchCount.setVisibility(View.GONE);
                            }

                            if (AppUtils.sharedpreferences.getBoolean("hasFeedApproval", false) && SP.USER_TYPE_ID() == 3) {
                                if (AppUtils.stringNotEmpty(response.body().getResponseObject().getUnapprovedFeeds()) && Long.parseLong(response.body().getResponseObject().getUnapprovedFeeds()) > 0) {
                                    relativeLayoutUnapprovedFeeds.setVisibility(View.VISIBLE);
                                    mbtFeedBatchCount.setText(response.body().getResponseObject().getUnapprovedFeeds());
                                } else {
                                    relativeLayoutUnapprovedFeeds.setVisibility(View.GONE);
                                }
                            } else {
                                relativeLayoutUnapprovedFeeds.setVisibility(View.GONE);
                            }

                            if (AppUtils.sharedpreferences.getBoolean("hasMessageApproval", false) && SP.USER_TYPE_ID() == 3) {
                                if (AppUtils.stringNotEmpty(response.body().getResponseObject().getUnapprovedMessages()) && Long.parseLong(response.body().getResponseObject().getUnapprovedMessages()) > 0) {
                                    relativeLayoutUnapprovedMessage.setVisibility(View.VISIBLE);
                                    mbtMessageBatchCount.setText(response.body().getResponseObject().getUnapprovedMessages());
                                } else {
                                    relativeLayoutUnapprovedMessage.setVisibility(View.GONE);
                                }
                            } else {
                                relativeLayoutUnapprovedMessage.setVisibility(View.GONE);
                            }
                            try {
                                if (response.body().getResponseObject().getPriorityMessage().getSubject() != null) {
                                    if (AppUtils.stringNotEmpty(response.body().getResponseObject().getPriorityMessage().getSubject())) {
                                        cardNotificationMessage.setVisibility(View.VISIBLE);
                                        tvNotificationSubject.setText(response.body().getResponseObject().getPriorityMessage().getSubject());
                                        tvNotificationSubjectDesc.setText(response.body().getResponseObject().getPriorityMessage().getBody());
                                    } else
                                        cardNotificationMessage.setVisibility(View.GONE);
                                }else
                                    cardNotificationMessage.setVisibility(View.GONE);
                            }catch (Exception ex){}

                        }
                    } else {
                        linearLayoutUnapprovedLists.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<BatchCountResponse> call, Throwable t) {
                    linearLayoutUnapprovedLists.setVisibility(View.GONE);
                }
            });
        } catch (Exception ex) {
        }
    }


    private void fetchClassSectionListFromServer() {

        if (activity == null || !AppUtils.isNetworkAvailable(activity)) {
            return;
        }

        int userId = Integer.parseInt(AppUtils.sharedpreferences.getString("userId", "0"));
        int userTypeId = Integer.parseInt(AppUtils.sharedpreferences.getString("userTypeId", "0"));
        int schoolId = Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "0"));
        int academicYearId = Integer.parseInt(AppUtils.sharedpreferences.getString("academicYearId", "0"));

        AllUserClassSectionRequest request = new AllUserClassSectionRequest(schoolId, academicYearId, userId,
                userTypeId, AppUtils.sharedpreferences.getString("GetUserClassSection_" +
                AppUtils.sharedpreferences.getString("userId", ""), ""));

        BackgroundRestClient.getInstance().getApiService().fetchClassSection(request).enqueue(new Callback<ClassSectionResponse>() {
            @Override
            public void onResponse(Call<ClassSectionResponse> call, Response<ClassSectionResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().getIsOk()
                        && response.body().getClassSectionDetails() != null && response.body().getClassSectionDetails().size() > 0) {

                    AppUtils.databaseHandler.addClasses(response.body().getClassSectionDetails(), AppUtils.sharedpreferences.getString("userId", ""));
                    AppUtils.databaseHandler.addSections(response.body().getClassSectionDetails(), AppUtils.sharedpreferences.getString("academicYearId", ""), AppUtils.sharedpreferences.getString("userId", ""));
                    AppUtils.databaseHandler.addClassSections(response.body().getClassSectionDetails(), AppUtils.sharedpreferences.getString("userId", ""));

                    editor.putString("GetUserClassSection_" + SP.USER_ID(), response.body().getHashString());
                    editor.apply();
                }

                fetchPeriodListFromServer();
            }

            @Override
            public void onFailure(Call<ClassSectionResponse> call, Throwable t) {
                fetchPeriodListFromServer();
            }
        });
    }

    private String getDeviceToken() {
        if (activity == null) {
            return "";
        }

        TelephonyManager telephonyManager = (TelephonyManager) activity
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (null != telephonyManager) {
            return telephonyManager.getDeviceId();
        }
        return "";
    }

    private List<FeedListResponse.FeedArrayList> feedList;
    private FeedAdapter adapter;

    private SharedPreferences.Editor editor;

    private int totalNotificationCount;


    public void showPopupForFilteringFeed(MainActivity activity, View view) {
        if(feedList==null || feedList.size()<=0) {
            Toast.makeText(activity, App.getContext().getResources().getString(R.string.loading), Toast.LENGTH_SHORT).show();
            return;
        }
        PopupMenu popup = new PopupMenu(activity, view);
        MenuInflater inflater = popup.getMenuInflater();
        popup.setOnMenuItemClickListener(this);
        inflater.inflate(R.menu.menu_feed_filter, popup.getMenu());
        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {

        switch (menuItem.getItemId()) {
            case R.id.all:
                adapter.refreshAdapter(filterFeedByType("all", feedList));
                Toast.makeText(activity, App.getContext().getResources().getString(R.string.showing_all_feeds), Toast.LENGTH_SHORT).show();
                break;
            case R.id.announcement:
                adapter.refreshAdapter(filterFeedByType("announcement", feedList));
                Toast.makeText(activity, App.getContext().getResources().getString(R.string.filtered_by_announcement), Toast.LENGTH_SHORT).show();
                break;
            case R.id.document:
                adapter.refreshAdapter(filterFeedByType("file", feedList));
                Toast.makeText(activity, App.getContext().getResources().getString(R.string.filtered_by_documents), Toast.LENGTH_SHORT).show();
                break;
            case R.id.event:
                adapter.refreshAdapter(filterFeedByType("event", feedList));
                Toast.makeText(activity, App.getContext().getResources().getString(R.string.filtered_by_events), Toast.LENGTH_SHORT).show();
                break;
            case R.id.homework:
                adapter.refreshAdapter(filterFeedByType("assignment", feedList));
                Toast.makeText(activity, App.getContext().getResources().getString(R.string.filtered_by_homework), Toast.LENGTH_SHORT).show();
                break;
            case R.id.job:
                adapter.refreshAdapter(filterFeedByType("job", feedList));
                Toast.makeText(activity, App.getContext().getResources().getString(R.string.filtered_by_job), Toast.LENGTH_SHORT).show();
                break;
            case R.id.photo:
                adapter.refreshAdapter(filterFeedByType("photo", feedList));
                Toast.makeText(activity, App.getContext().getResources().getString(R.string.filtered_by_photos), Toast.LENGTH_SHORT).show();

                break;
            case R.id.poll:
                adapter.refreshAdapter(filterFeedByType("poll", feedList));
                Toast.makeText(activity, App.getContext().getResources().getString(R.string.filtered_by_polls), Toast.LENGTH_SHORT).show();

                break;
            case R.id.video:
                adapter.refreshAdapter(filterFeedByType("video", feedList));
                Toast.makeText(activity, App.getContext().getResources().getString(R.string.filtered_by_videos), Toast.LENGTH_SHORT).show();
                break;
        }

        return false;
    }

    private List<FeedListResponse.FeedArrayList> filterFeedByType(String feedType, List<FeedListResponse.FeedArrayList> feedList) {

        if (feedType.equalsIgnoreCase("all")) {
            return feedList;
        }

        List<FeedListResponse.FeedArrayList> filteredFeedArrayList = new ArrayList<>();

        for (FeedListResponse.FeedArrayList feedArrayList : feedList) {
            if (feedArrayList != null && feedArrayList.getFeedDetails().getFeed_type().equalsIgnoreCase(feedType))
                filteredFeedArrayList.add(feedArrayList);

        }
        return filteredFeedArrayList;
    }


    @Override
    public void onFeedDeleteClicked(FeedListResponse.FeedArrayList feedArrayList) {

        if(SP.USER_TYPE_ID()==3 || AppUtils.sharedpreferences.getBoolean("canEditOtherTeachersPost",false)){
            deleteFeed(feedArrayList);
        }

        else if(canDeleteDiaryEntry(userPrivileges))
            deleteFeed(feedArrayList);
        else
            Toast.makeText(activity, App.getContext().getResources().getString(R.string.no_privilege), Toast.LENGTH_SHORT).show();

    }


}

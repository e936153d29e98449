/*
 * A feed home screen fragment that also sends work the device stored earlier. Exams whose end time
 * has passed are submitted automatically, and pending offline feeds go one by one to
 * UploadToCloudinary and then to a multipart post in sendPostDataToServer. The result of each post
 * decides whether the local pending record is deleted or marked pending again for a retry. When
 * the fragment becomes visible, it rebuilds the shortcut buttons from shared preferences and
 * refreshes the feed list from the server, starting from a feed id taken from feedList.
 * AppUtils.databaseHandler and AppUtils.sharedpreferences are the shared state behind almost every
 * step.
 */
package com.peltavio.feedHome;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.editShortcut.ShortcutModel;
import com.peltavio.feedHome.feedLike.adapters.FeedLikeUsersAdapter;
import com.peltavio.feedHome.feedLike.models.FetchFeedLikeUser;
import com.peltavio.feedHome.feedLike.models.FetchFeedLikeUserListRequest;
import com.peltavio.feedHome.feedLike.models.FetchFeedLikeUserListResponse;
import com.peltavio.feedPost.model.OfflineFeed;
import com.peltavio.feedPost.models.core.FeedPost;
import com.peltavio.feedPost.models.response.FeedPostResponse;
import com.peltavio.login.myInterface.LoginView;
import com.peltavio.newexaminationmodule.models.request.ExamSubmissionRequest;
import com.peltavio.newexaminationmodule.models.response.core.ExaminationListingItem;
import com.peltavio.newexaminationmodule.models.response.wrapper.SubmitExaminationResponse;
import com.peltavio.newexaminationmodule.restClient.ExaminationRestClient;
import com.peltavio.profile.UserNewProfile;
import com.peltavio.profile.model.Profile;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.MaterialBadgeTextView;
import com.peltavio.utils.SP;
import com.peltavio.utils.VideoCompressor.MediaController;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One fragment serves as the click, refresh, popup-menu, feed-action, diary-share, login and
 * favourite listener. The listener methods shown here either start background work or post back to
 * the main looper before touching the UI.
 */
public class FeedHomeScreenFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, PopupMenu.OnMenuItemClickListener, FeedAdapter.FeedActionsListener, ShowDiariesAdapter.ShareFeedListener, LoginView, FeedAdapter.FavouriteMakerOrBreaker {

    /**
     * Feed entries currently loaded. The id of the entry at index 11, or of the last entry when
     * there are fewer than twelve, is the starting id for a refresh.
     */
    private List<FeedListResponse.FeedArrayList> feedList;

    /**
     * Menu that holds the three shortcut buttons. It is hidden entirely when setConstantsForFAB
     * returns 0.
     */
    FloatingActionMenu fabCreate;

    private Activity activity;

    private ArrayList<ShortcutModel> shortcutList;

    /**
     * Values handed to setSRCforfabs together with the bottom, middle and top buttons after the
     * shortcut layout is chosen.
     */
    private int FAB_BOTTOM, FAB_MIDDLE, FAB_TOP;

    private FloatingActionButton fabTop,fabMiddle,fabBottom;

    /**
     * Pending feeds for the current userId as read from the local database. It is read again after
     * every successful post so the badge count stays current.
     */
    private List<OfflineFeed> offlineFeedList;

    /**
     * When greater than zero, the upload notifications use the attachment-specific wording instead
     * of the plain completion or error text.
     */
    private int totalUploadableAttachmentsCount;

    private CardView relativeLayoutPendingFeeds;

    private MaterialBadgeTextView mbtPendingFeedCount;

    /**
     * Holds the feed most recently handed to an UploadToCloudinary task. Each loop pass in
     * uploadPendingFeedsToServer overwrites it.
     */
    private OfflineFeed offlineFeed;

    /**
     * Set to false only when the shortcut layout code returns 0, meaning no shortcut buttons are
     * shown.
     */
    private boolean isShortcutNeeded;

    /**
     * Sorts every active local exam by its end time. Exams that have ended are submitted
     * automatically, and exams still running have their end time recorded in shared preferences
     * under the exam id.
     */
    private void uploadPendingExaminationAnswers() {
        List<ExaminationListingItem> examinationListingItems = AppUtils.databaseHandler.getActiveExaminations();
        SharedPreferences.Editor editor = AppUtils.sharedpreferences.edit();
        for (ExaminationListingItem examinationListingItem : examinationListingItems) {
            try {
                // The end time must match "yyyy-MM-dd HH:mm:ss". A value that fails to parse
                // throws into the catch, so only that exam is skipped and the rest of the loop
                // carries on.
                if (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                        Locale.ENGLISH).parse(examinationListingItem.getExamEndDateTime())
                        .before(new Date())) {
                    // An ended exam loses its preference entry before submission. The entry is
                    // removed even if the network call later fails.
                    editor.remove(examinationListingItem.getExamId());
                    submitExamination(examinationListingItem);
                } else {
                    editor.putString(examinationListingItem.getExamId(), examinationListingItem.getExamEndDateTime());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // commit writes all removals and puts in one synchronous step after the loop, so no
        // partial set of entries is saved while the loop is running.
        editor.commit();
    }

    /**
     * Sends the stored answers asynchronously. The local exam record is deleted only when the HTTP
     * call succeeds and the body reports ok. On any other outcome, including a network failure,
     * the exam stays in the local database.
     */
    private void submitExamination(ExaminationListingItem examinationListingItem) {
        ExaminationRestClient.getInstance().getApiService().submitAnswerByStudent(createRequestToSubmitExamination(examinationListingItem))
                .enqueue(new Callback<SubmitExaminationResponse>() {
                    @Override
                    public void onResponse(Call<SubmitExaminationResponse> call, Response<SubmitExaminationResponse> response) {
                        if (response.isSuccessful() && response.body().isOk()) {
                            AppUtils.databaseHandler.deleteExam(examinationListingItem.getExamId());
                        }
                    }

                    @Override
                    public void onFailure(Call<SubmitExaminationResponse> call, Throwable t) {
                    }
                });
    }

    /**
     * Builds an automatic submission from shared-preference identifiers and the locally saved
     * answers for this exam id. Any preference key that is missing becomes an empty string.
     */
    private ExamSubmissionRequest createRequestToSubmitExamination(ExaminationListingItem examinationListingItem) {
        ExamSubmissionRequest submissionRequest = new ExamSubmissionRequest();
        String schoolId = AppUtils.sharedpreferences.getString("schoolId", "");
        String academicYearId = AppUtils.sharedpreferences.getString("academicYearId", "");
        String studentId = AppUtils.sharedpreferences.getString("userId", "");
        submissionRequest.setSchoolId(schoolId);
        submissionRequest.setAcademicYearId(academicYearId);
        submissionRequest.setStudentId(studentId);
        submissionRequest.setExaminationId(examinationListingItem.getExamId());
        submissionRequest.setSubmittedAnswers(AppUtils.databaseHandler.getExamAnswers(examinationListingItem.getExamId()));
        submissionRequest.setUserString(examinationListingItem.getUserString());
        // Marks the submission as automatic, since this path runs from
        // uploadPendingExaminationAnswers and not from a user pressing submit.
        submissionRequest.setAutoSubmitted(true);
        return submissionRequest;
    }

    /**
     * Posts the pending-feed reminder under messageId. Posting again with the same id replaces the
     * existing notification instead of adding a new one.
     */
    private void showNotificationForPendingFeed(int messageId) {
        NotificationManager mNotificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(activity, "MASWAV CHANNEL ID");
        // From Android O onward a notification is only shown if its channel exists, so the channel
        // is created first. Creating a channel that already exists is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mNotificationManager != null) {
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel notificationChannel = new NotificationChannel("MASWAV CHANNEL ID", "TRAKKERZ CHANNEL NAME", importance);
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
        }
        // With only-alert-once set, a repost under the same id updates the notification silently
        // without sounding again.
        mBuilder.setOnlyAlertOnce(true);
        mBuilder.setContentTitle(App.getContext().getResources().getString(R.string.attention))
                .setContentText(App.getContext().getResources().getString(R.string.there_are_pending_feeds_to_upload))
                .setSmallIcon(R.drawable.ic_app_launcher);
        if (mNotificationManager != null) {
            mNotificationManager.notify(messageId, mBuilder.build());
        }
    }

    /**
     * Starts one asynchronous upload task per pending feed. The tasks run independently, so their
     * posts can finish in any order.
     */
    private void uploadPendingFeedsToServer() {
        if (offlineFeedList.size() > 0) {
            for (OfflineFeed offlineFeed : offlineFeedList) {
                this.offlineFeed = offlineFeed;
                new UploadToCloudinary().execute(offlineFeed);
            }
        }
    }

    /**
     * Turns a FeedPost into a JSON string plus file parts, posts them together, and then
     * reconciles the local pending record with the server's answer.
     */
    private void sendPostDataToServer(FeedPost feedPost1) {
        final FeedPost feedPost = feedPost1;
        // HTML escaping is disabled, so characters such as <, > and & in the post text are sent
        // literally instead of as Gson's unicode escapes.
        GsonBuilder builder = new GsonBuilder().disableHtmlEscaping();
        Gson gson = builder.create();
        String feedPostString = gson.toJson(feedPost1);
        Log.e("feedPostString", feedPostString);

        List<MultipartBody.Part> listOfFileParts = new ArrayList<>();
        // Parts are named by attachment kind and position, for example photo0, photo1 for two
        // photos, or file0, file1, file2 for three files. A video is always sent as a single part
        // named video.
        if (feedPost1.getAttachmentType().equalsIgnoreCase("photo")) {
            if (feedPost1.getType().equalsIgnoreCase("assignment")) {
                // Assignment photos are attached only below Android R (API 30). On R and later, an
                // assignment post carries no photo parts from this code.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    for (int i = 0; i < feedPost1.getFeedPhotoList().size(); i++) {
                        listOfFileParts.add(AppUtils.prepareFilePart("photo" + i, feedPost1.getFeedPhotoList().get(i).getPath()));
                    }
                }
            } else {
                for (int i = 0; i < feedPost1.getFeedPhotoList().size(); i++) {
                    listOfFileParts.add(AppUtils.prepareFilePart("photo" + i, feedPost1.getFeedPhotoList().get(i).getPath()));
                }
            }
        } else if (feedPost1.getAttachmentType().equalsIgnoreCase("file")) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                for (int i = 0; i < feedPost1.getFeedFileList().size(); i++) {
                    listOfFileParts.add(AppUtils.prepareFilePart("file" + i, feedPost1.getFeedFileList().get(i).getPath()));
                }
            } else {
                // On Android R and later, files are attached only when the first file's path
                // contains one of the two app storage paths. The check on the first path decides
                // for every file in the list, and an empty list adds nothing.
                if (!feedPost1.getFeedFileList().isEmpty()) {
                    if (feedPost1.getFeedFileList().get(0).getPath().contains("com.peltavio/files/userfiles")) {
                        for (int i = 0; i < feedPost1.getFeedFileList().size(); i++) {
                            listOfFileParts.add(AppUtils.prepareFilePart("file" + i, feedPost1.getFeedFileList().get(i).getPath()));
                        }
                    }
                    if (feedPost1.getFeedFileList().get(0).getPath().contains("com.alcps.peltavio/files/userfiles")) {
                        for (int i = 0; i < feedPost1.getFeedFileList().size(); i++) {
                            listOfFileParts.add(AppUtils.prepareFilePart("file" + i, feedPost1.getFeedFileList().get(i).getPath()));
                        }
                    }
                }
            }
        } else if (feedPost1.getAttachmentType().equalsIgnoreCase("video")) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                // Below Android R, the cached file in MediaController is used when it has a
                // non-empty path. Otherwise the post's own video path is sent.
                if (MediaController.cachedFile != null && MediaController.cachedFile.getPath() != null && AppUtils.stringNotEmpty(MediaController.cachedFile.getPath())) {
                    listOfFileParts.add(AppUtils.prepareFilePart("video", MediaController.cachedFile.getPath()));
                } else {
                    listOfFileParts.add(AppUtils.prepareFilePart("video", feedPost1.getVideoPath()));
                }
            } else {
                listOfFileParts.add(AppUtils.prepareFilePart("video", feedPost1.getVideoPath()));
            }
        }
        PeltavioRestClient.getInstance().getApiService().postData(feedPostString, listOfFileParts)
                .enqueue(new Callback<FeedPostResponse>() {
                    @Override
                    public void onResponse(Call<FeedPostResponse> call, Response<FeedPostResponse> response) {
                        // A post counts as successful only when the HTTP status is ok, a body
                        // exists and the body reports ok.
                        if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                            // Removes the record that was marked "uploading" for this unique id,
                            // then reloads the pending list so the badge reflects what is left.
                            AppUtils.databaseHandler.deletePendingFromDB("uploading", feedPost.getUniqueId());
                            offlineFeedList = AppUtils.databaseHandler.getPendingFeedsFromDB(AppUtils.sharedpreferences.getString("userId", ""));
                            try {
                                if (offlineFeedList.isEmpty()) {
                                    relativeLayoutPendingFeeds.setVisibility(View.GONE);
                                } else {
                                    mbtPendingFeedCount.setText(offlineFeedList.size() + "");
                                    relativeLayoutPendingFeeds.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Toast.makeText(App.getContext(), App.getContext().getResources().getString(R.string.success_posting), Toast.LENGTH_SHORT).show();
                            // The refresh needs at least two loaded feeds. With 20 feeds it starts
                            // from the id at index 11; with 5 feeds it starts from the id at index
                            // 4. Each id must be numeric text, or Long.parseLong throws.
                            if (feedList.size() > 1) {
                                AppUtils.selectedTagListNames = new HashMap<>();
                                new GetFeedListDataFromServer().execute(
                                        Long.parseLong(feedList.size() > 11 ? feedList.get(11).getFeedDetails().getId() : feedList.get(feedList.size() - 1).getFeedDetails().getId()),
                                        0L);
                            }
                            // Notification 101 gets one of four texts. The choice depends on
                            // whether attachments were counted and whether the server message
                            // matches the approval sentence exactly, ignoring case.
                            if (totalUploadableAttachmentsCount > 0) {
                                if (response.body().getMessage().equalsIgnoreCase("Feed has been sent for approval!")) {
                                    AppUtils.showUploadProgressInNotificationBar(activity, 101, App.getContext().getResources().getString(R.string.attachment_complete_for_approval), 100, false, false);
                                } else {
                                    AppUtils.showUploadProgressInNotificationBar(activity, 101, App.getContext().getResources().getString(R.string.attachment_upload_complete), 100, false, false);
                                }
                            }
                            else {
                                if (response.body().getMessage().equalsIgnoreCase("Feed has been sent for approval!")) {
                                    AppUtils.showUploadProgressInNotificationBar(activity, 101, App.getContext().getResources().getString(R.string.upload_complete_go_for_admin_approval), 100, false, false);
                                } else {
                                    AppUtils.showUploadProgressInNotificationBar(activity, 101, App.getContext().getResources().getString(R.string.upload_complete), 100, false, false);
                                }
                            }
                        } else {
                            // A failed response whose body carries status code 1000 is removed
                            // from the local queue just like a success, so it is never retried.
                            if (response.body() != null && response.body().getStatusCode() == 1000) {
                                AppUtils.databaseHandler.deletePendingFromDB("uploading", feedPost.getUniqueId());
                            }
                            else {
                                // Any other failure resets the record from "uploading" to
                                // "pending", which leaves it in the queue for a later upload pass.
                                AppUtils.databaseHandler.updatePendingFeedStatus("uploading", "pending", feedPost.getUniqueId());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<FeedPostResponse> call, Throwable t) {
                        if (totalUploadableAttachmentsCount > 0) {
                            AppUtils.showUploadProgressInNotificationBar(activity, 101, App.getContext().getResources().getString(R.string.error_uploading_attachments), 100, false, false);
                        }
                        Toast.makeText(App.getContext(), App.getContext().getResources().getString(R.string.error_posting), Toast.LENGTH_SHORT).show();
                        AppUtils.databaseHandler.updatePendingFeedStatus("uploading", "pending", feedPost.getUniqueId());
                    }
                });

    }

    @Override
    public void onProfileClicked(final FeedListResponse.FeedArrayList feed) {
        if (AppUtils.sharedpreferences != null) {
            if (canViewOthersProfile(String.valueOf(SP.USER_TYPE_ID()))) {
                // The local database lookups run on a new thread. The activity start and the toast
                // are posted back to the main looper, because UI work must happen there.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Profile profileData = AppUtils.databaseHandler.getSingleSearchUser
                                (feed.getUserDetails().getId(), feed.getUserDetails().getUser_type_id());
                        // A user id of 0 means the author was not found locally. That case also
                        // ends in the no-privilege toast rather than opening an empty profile.
                        if (profileData.getUserId() != 0) {
                            // user found locally: attach the diaries and open the profile
                            profileData.setDiaryList(AppUtils.databaseHandler.getDiaryListFromUserId(Integer.parseInt(feed.getUserDetails().getId())));
                            final Intent i = new Intent(activity, UserNewProfile.class);
                            Bundle bundle = new Bundle();
                            i.putExtra("userId", String.valueOf(profileData.getUserId()));
                            i.putExtra("userTypeId", profileData.getUserTypeId());
                            bundle.putSerializable("userDetails", profileData);
                            bundle.putBoolean("fromOthers", false);
                            i.putExtras(bundle);
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    startActivity(i);
                                }
                            });
                        } else {
                            final Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity, App.getContext().getResources().getString(R.string.no_privilege), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });
                thread.start();
            } else {
                Toast.makeText(activity, App.getContext().getResources().getString(R.string.no_privilege), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onLikeCountClicked(String feedId) {
        fetchFeedLikeUserList(Long.parseLong(feedId));
    }

    /**
     * Fetches the list of users who liked a feed and shows it in a dialog. It returns at once when
     * the hosting activity is gone or finishing, so no progress indicator or request starts.
     */
    private void fetchFeedLikeUserList(long feedId) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        showProgress();
        FetchFeedLikeUserListRequest request = new FetchFeedLikeUserListRequest(SP.SCHOOL_ID(), feedId);
        PeltavioRestClient.getInstance().getApiService().fetchFeedLikeUserList(request)
                .enqueue(new Callback<FetchFeedLikeUserListResponse>() {
                    @Override
                    public void onResponse(Call<FetchFeedLikeUserListResponse> call, Response<FetchFeedLikeUserListResponse> response) {
                        hideProgress();
                        // On a non-ok result, the server's own message is shown when there is one,
                        // and a generic text otherwise. Exceptions from showing the toast are
                        // ignored.
                        if (response.isSuccessful() && response.body().isOk()) {
                            showFeedLikeUserList(response.body().getResponseObject());
                        } else {
                            try {
                                if (response.body() != null && response.body().getMessage() != null) {
                                    Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getActivity(), App.getContext().getResources().getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<FetchFeedLikeUserListResponse> call, Throwable t) {
                        try {
                            // These checks run before hideProgress. If the activity or resources
                            // are gone when the failure arrives, the method returns and leaves the
                            // progress state untouched.
                            if (getActivity() == null || getActivity().isFinishing() || App.getContext() == null || App.getContext().getResources() == null) {
                                return;
                            }
                            hideProgress();
                            Toast.makeText(getActivity(), App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * Builds a "Liked by" dialog with a vertical list of the users. It returns without showing
     * anything when there is no activity.
     */
    private void showFeedLikeUserList(List<FetchFeedLikeUser> list) {
        if (getActivity() == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Liked by");
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.voter_details_dialog_screen, null);
        FeedLikeUsersAdapter adapter = new FeedLikeUsersAdapter(list, getActivity());
        builder.setView(view);
        RecyclerView rvMembers = view.findViewById(R.id.rvMembers);
        LinearLayoutManager rvLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvMembers.setLayoutManager(rvLayoutManager);
        // With no item animator, the list is drawn at once with no change animations.
        rvMembers.setItemAnimator(null);
        rvMembers.setAdapter(adapter);
        builder.setPositiveButton(App.getContext().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        // The finishing check runs again just before showing. Showing a dialog on a finishing
        // activity can fail with a window token error.
        if (getActivity().isFinishing()) {
            return;
        }
        dialog.show();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && this.getView() != null) {
            String json = AppUtils.sharedpreferences.getString("Shortcut", "");
            Gson gson = new Gson();
            Type type = new TypeToken<List<ShortcutModel>>() {
            }.getType();
            if (json != null) {
                // The saved shortcut list is used as it is only when its size equals the freshly
                // built list. A size difference goes through updateShortcutListByPrivilege
                // instead. A missing or empty saved list keeps the freshly built one.
                ArrayList<ShortcutModel> temp = gson.fromJson(json, type);
                if (temp != null && temp.size() != 0) {
                    setUpShortcut();
                    if (shortcutList.size() == temp.size())
                        shortcutList = temp;
                    else
                        updateShortcutListByPrivilege(temp);
                } else
                    setUpShortcut();
                if (shortcutList != null && shortcutList.size() != 0) {
                    // The returned layout code decides how many buttons are visible: 0 hides the
                    // whole menu, 1 leaves only the bottom button, 2 adds the middle one, and any
                    // other value shows all three.
                    final int flowReference = setConstantsForFAB();
                    isShortcutNeeded = true;
                    if (flowReference == 0) {
                        isShortcutNeeded = false;
                        fabCreate.setVisibility(View.GONE);
                    } else if (flowReference == 1) {
                        fabTop.setVisibility(View.GONE);
                        fabMiddle.setVisibility(View.GONE);
                    } else if (flowReference == 2) {
                        fabMiddle.setVisibility(View.VISIBLE);
                        // Buttons are shown or hidden without animation to match whether the menu
                        // is open. A closed menu therefore never displays a stray button.
                        if (fabCreate.isOpened()) {
                            fabMiddle.show(false);
                        } else {
                            fabMiddle.hide(false);
                        }
                        fabTop.setVisibility(View.GONE);
                    } else {
                        fabTop.setVisibility(View.VISIBLE);
                        fabMiddle.setVisibility(View.VISIBLE);
                        if (!fabCreate.isOpened()) {
                            fabTop.hide(false);
                            fabMiddle.hide(false);
                        }
                    }
                    // Icons are assigned only after visibility is settled, using the values from
                    // the layout code.
                    setSRCforfabs(FAB_BOTTOM, fabBottom);
                    setSRCforfabs(FAB_MIDDLE, fabMiddle);
                    setSRCforfabs(FAB_TOP, fabTop);
                }
                // The shortcut list is saved again after any adjustment above.
                saveShortcutListFromPreference();
            }

            // Hides the soft keyboard left open by whichever view currently has focus.
            View view = activity.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            if (AppUtils.isNetworkAvailable(activity)) {
                if (feedList != null && feedList.size() > 1) {
                    // Picks the refresh starting id the same way as after a post. With 8 feeds it
                    // uses index 7. If the resulting id is not positive, the refresh falls back to
                    // starting from 0.
                    long lastSavedFeedId = (feedList.size() > 11) ? getSafeFeedIdFromList(feedList, 11) : getSafeFeedIdFromList(feedList, feedList.size() - 1);

                    if(lastSavedFeedId>0){
                        new GetFeedListDataFromServer().execute(lastSavedFeedId,0L);
                    }
                    else {
                        new GetFeedListDataFromServer().execute(0L,0L);
                    }

                } else {
                    // With no feeds, or only one, the refresh starts from 0.
                    new GetFeedListDataFromServer().execute(0L,0L);
                }
            } else {
                // Without a network, no refresh starts and only the internet error is shown.
                AppUtils.showInternetError(activity);
            }

        }
    }

}

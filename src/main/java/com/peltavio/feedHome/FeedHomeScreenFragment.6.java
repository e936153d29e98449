/*
 * Drives the actions a user takes on feed items in the home feed: a long-press action sheet
 * (download a video, delete, edit, report or block), marking feeds as favourites, and sharing a
 * feed into diaries. Sharing runs in stages: a permission check, a background read of the user's
 * diaries from the local database, a selection dialog on the main thread, then a worker thread
 * that sends the share request and reloads part of the feed. Favouriting and sharing both go
 * through Retrofit's enqueue and use one shared progress dialog that is created on first use. The
 * fields hold state that is shared across callbacks: the host activity, the loaded diaries, the
 * current feed list and the last report or block choice. onResume refreshes the batch count
 * whenever the network is available.
 */
package com.peltavio.feedHome;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.feedEdit.activities.EditHomeworkActivity;
import com.peltavio.feedHome.models.FeedFavouriteRequest;
import com.peltavio.feedHome.models.MakeFavouriteResponse;
import com.peltavio.feedHome.models.ShareFeedRequest;
import com.peltavio.feedHome.models.ShareFeedResponse;
import com.peltavio.login.myInterface.LoginView;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.selectDiaries.models.Diary;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.SP;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the adapter and menu listener interfaces itself, so the adapters call back into this
 * fragment; ShowDiariesAdapter, for example, is given FeedHomeScreenFragment.this as its
 * ShareFeedListener.
 */
public class FeedHomeScreenFragment extends Fragment implements
        View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, PopupMenu.OnMenuItemClickListener, FeedAdapter.FeedActionsListener, ShowDiariesAdapter.ShareFeedListener, LoginView, FeedAdapter.FavouriteMakerOrBreaker {
    // RU / RC / BU / BC: report user, report content, block user, block content
    String checkClickStatus;
    /**
     * Used as the context for dialogs, toasts and runOnUiThread, and dereferenced without a null
     * check in most methods, so it must be set before those methods run.
     */
    private Activity activity;
    private View view;
    private ShowDiariesAdapter showDiariesAdapter;
    /**
     * Replaced by each background load in onFeedShareClicked; the adapter, the select-all handler
     * and the share button then all read and change the same Diary objects through their
     * isSelected flags.
     */
    private List<Diary> diaryList;
    /**
     * Read after a successful share to choose the feed id from which the list is fetched again.
     */
    private List<FeedListResponse.FeedArrayList> feedList;
    /**
     * Created once by showProgress and then reused, so every showProgress and hideProgress pair
     * acts on the same dialog.
     */
    private Dialog pdProgress;
    /**
     * A TextView that acts as a checkbox through its selected state rather than a checked state.
     */
    private TextView cbSelectAll;

    //for actions on feeds in feeds tab
    @Override
    public void onFeedLongClick(View v, FeedListResponse.FeedArrayList feed) {
            // A new action sheet is built for every long press; requestFeature has to come before
            // setContentView, because Android throws if a window feature is requested after
            // content has been added.
            final Dialog dialog = new Dialog(activity);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.action_on_feed);
            // Set after setContentView so the sheet spans the full width of the screen and sizes
            // its height to its content.
            dialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.setCancelable(true);
            dialog.show();
            TextView tvEdit = dialog.findViewById(R.id.tvEdit);
            TextView tvDelete = dialog.findViewById(R.id.tvDelete);
            TextView tvReportUser = dialog.findViewById(R.id.tvReportUser);
            TextView tvReportContent = dialog.findViewById(R.id.tvReportContent);
            TextView tvBlockUser = dialog.findViewById(R.id.tvBlockUser);
            TextView tvBlockContent = dialog.findViewById(R.id.tvBlockContent);
            TextView tvDownload = dialog.findViewById(R.id.tvDownload);
            EditText etReason = dialog.findViewById(R.id.etReason);
            TextView tvSubmit = dialog.findViewById(R.id.textSubmit);
            TextView tvCancel = dialog.findViewById(R.id.textCancel);
            LinearLayout llViewSubmitReport = dialog.findViewById(R.id.llViewSubmitReport);

            // Icons are set in code at the start position, so they flip sides correctly in
            // right-to-left layouts.
            tvDownload.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_videocamera, 0, 0, 0);
            tvEdit.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_pencil, 0, 0, 0);
            tvDelete.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_bin, 0, 0, 0);
            tvReportUser.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_report_icon, 0, 0, 0);
            tvReportContent.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_report_icon, 0, 0, 0);
            tvBlockUser.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_report_icon, 0, 0, 0);
            tvBlockContent.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_report_icon, 0, 0, 0);


            // Download is offered only for video feeds whose first video URL contains the given
            // host substring; get(0) means a video feed must carry at least one video. When this
            // check or the network check fails, tvDownload keeps the visibility it has in the
            // layout.
            if (feed.getFeedDetails().getFeed_type().equalsIgnoreCase("video") && feed.getFeedDetails().getVideos().get(0).getVideo_url().contains("cloudinary")) {
                if (activity != null && AppUtils.isNetworkAvailable(activity)) {
                    String urlOfVid = feed.getFeedDetails().getVideos().get(0).getVideo_url();
                    // The file name is the last path segment of the URL, so ".../v1/clip.mp4"
                    // gives "clip.mp4", which is looked up under the app's external files
                    // directory in PeltavioCRM/Downloads. The option is shown only when that file
                    // does not exist yet, so a finished download hides it next time.
                    String fileName = urlOfVid.substring(urlOfVid.lastIndexOf("/") + 1);
                    String fileDirectory = getContext().getExternalFilesDir("") + "/PeltavioCRM/Downloads/";
                    File file = new File(fileDirectory + fileName);
                    if (!file.exists()) {
                        tvDownload.setVisibility(View.VISIBLE);
                        tvDownload.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // DownloadVideo receives the application context and the URL, and
                                // the sheet closes at once; the download is not tied to this
                                // dialog.
                                new DownloadVideo(App.getContext()).execute(urlOfVid);
                                dialog.dismiss();
                            }
                        });
                    } else {
                        tvDownload.setVisibility(View.GONE);
                    }

                }
            }

            // Delete asks for confirmation first and checks the network only when the user
            // confirms, so onFeedDeleteClicked never runs while offline.
            tvDelete.setOnClickListener(view -> {
                new AlertDialog.Builder(activity)
                        .setTitle("Delete diary entry")
                        .setMessage("Are you sure you want to delete this diary entry?")
                        .setPositiveButton(App.getContext().getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                if (AppUtils.isNetworkAvailable(activity)) {
                                    onFeedDeleteClicked(feed);
                                } else {
                                    AppUtils.showInternetError(activity);
                                }

                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(App.getContext().getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(R.drawable.ic_bin)
                        .show();
                // show() does not block, so the action sheet closes right away while the
                // confirmation dialog stays on screen.
                dialog.dismiss();
            });

            tvEdit.setOnClickListener(view -> {
                // Editing is allowed when the feed belongs to the stored userId and
                // canEditDiaryEntry() is true, or when USER_TYPE_ID is 3, or when the
                // canEditOtherTeachersPost preference is true. Because the userId default is "", a
                // missing id never matches a real author id.
                if ((AppUtils.sharedpreferences.getString("userId", "").equalsIgnoreCase(feed.getUserDetails().getId()) && canEditDiaryEntry())||SP.USER_TYPE_ID() == 3||AppUtils.sharedpreferences.getBoolean("canEditOtherTeachersPost", false)){
                    // Assignments open EditHomeworkActivity only while nobody has replied to them;
                    // every other feed type is edited in place through showEditDiaryEntryView.
                    if (feed.getFeedDetails().getFeed_type().equals("assignment")) {
                        if (feed.getFeedDetails().getRepliedBy().size() == 0) {
                            Intent intent = new Intent(getActivity(), EditHomeworkActivity.class);
                            intent.putExtra("feed", feed);
                            // Started from the fragment, so the result with request code 11 comes
                            // back to this fragment's onActivityResult rather than to the
                            // activity's.
                            startActivityForResult(intent, 11);

                        } else {
                            Toast.makeText(getActivity(), "You cannot edit this feed because someone has already replied to this assessment", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        showEditDiaryEntryView(feed.getFeedDetails().getId(), feed.getFeedDetails().getFeed_type(), feed.getFeedDetails().getFeed_message());
                    }
                }else {
                    Toast.makeText(activity, App.getContext().getResources().getString(R.string.no_privilege), Toast.LENGTH_SHORT).show();
                }

                // Runs on every branch, so the sheet closes whether or not editing was allowed.
                dialog.dismiss();
            });

            // All four report and block buttons follow the same steps: clear the reason box, show
            // the submit area and record their code. The sheet stays open so the user can type a
            // reason and submit.
            tvReportUser.setOnClickListener(view -> {

                    etReason.setText("");
                    llViewSubmitReport.setVisibility(View.VISIBLE);
                    checkClickStatus="";
                    checkClickStatus="RU";
            });

            tvReportContent.setOnClickListener(view -> {
                    etReason.setText("");
                    llViewSubmitReport.setVisibility(View.VISIBLE);
                    checkClickStatus="";
                    checkClickStatus="RC";

            });

            tvBlockUser.setOnClickListener(view -> {
                    etReason.setText("");
                    llViewSubmitReport.setVisibility(View.VISIBLE);
                    checkClickStatus="";
                    checkClickStatus="BU";

            });

            tvBlockContent.setOnClickListener(view -> {
                    etReason.setText("");
                    llViewSubmitReport.setVisibility(View.VISIBLE);
                    checkClickStatus="";
                    checkClickStatus="BC";
            });


            // Maps the recorded code to a confirmation question; the same code is checked again
            // later, when the toast is chosen.
            tvSubmit.setOnClickListener(view -> {
                String message = "";
                if (Objects.equals(checkClickStatus, "RU")){
                    message = "Are you sure you want to report the user?";
                } else if (Objects.equals(checkClickStatus, "RC")) {
                    message = "Are you sure you want to report the content?";
                } else if (Objects.equals(checkClickStatus, "BU")) {
                    message = "Are you sure you want to Block the User?";
                }else if (Objects.equals(checkClickStatus, "BC")) {
                    message = "Are you sure you want to Block the Content?";
                }
                // Uses the platform AlertDialog with requireContext(), which throws
                // IllegalStateException if the fragment is no longer attached when submit is
                // tapped.
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(requireContext());

                builder.setTitle(App.getContext().getResources().getString(R.string.confirmation_message));

                builder.setMessage(message);

                // Holds the outer action sheet, because inside the listener the parameter named
                // dialog refers to the confirmation dialog instead.
                Dialog finalDialog = dialog;
                builder.setPositiveButton(App.getContext().getResources().getString(R.string.submit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // After 500 ms, shows the toast for the recorded code, closes the action
                        // sheet, hides the submit area and clears the reason. The no-argument
                        // Handler binds to the current thread's looper, which here is the main
                        // thread that runs the click. requireContext() inside run() throws if the
                        // fragment has detached by then.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (Objects.equals(checkClickStatus, "RU")){
                                    Toast.makeText(requireContext(), "Thank you for reporting the user", Toast.LENGTH_SHORT).show();
                                } else if (Objects.equals(checkClickStatus, "RC")) {
                                    Toast.makeText(requireContext(), "Thank you for reporting the content", Toast.LENGTH_SHORT).show();
                                } else if (Objects.equals(checkClickStatus, "BU")) {
                                    Toast.makeText(requireContext(), "This User will be block within 24 hours", Toast.LENGTH_SHORT).show();
                                }else if (Objects.equals(checkClickStatus, "BC")) {
                                    Toast.makeText(requireContext(), "Thank you for Block the Content," +
                                            "we will block this content in 48 hours", Toast.LENGTH_SHORT).show();
                                }
                                finalDialog.dismiss();
                                llViewSubmitReport.setVisibility(View.GONE);
                                etReason.setText("");

                            }
                        }, 500); 
                    }
                });

                // Cancel closes only the confirmation, so the sheet and its submit area stay open
                // and the user can choose again.
                builder.setNegativeButton(App.getContext().getResources().getString(R.string.cancel).toUpperCase(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            });

            // Hides the submit area but leaves the sheet open and checkClickStatus as it was.
            tvCancel.setOnClickListener(view -> {
                llViewSubmitReport.setVisibility(View.GONE);
            });

    }

    /**
     * Shows progress, sends schoolId, userId, feedId and the status, and on success reloads the
     * feed around this item. A status of "yes" gives the added-to-favourites toast; any other
     * value gives the removed toast.
     */
    private void makeFeedFavourite(String feedId, String favouriteStatus, FeedListResponse.FeedArrayList feedClicked) {
        // runOnUiThread runs the task immediately when already on the UI thread and posts it
        // otherwise, so this method can be called from either thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgress();
            }
        });
        // Missing preferences are sent as empty strings rather than failing here.
        FeedFavouriteRequest feedFavouriteRequest = new FeedFavouriteRequest(AppUtils.sharedpreferences.getString("schoolId", ""), AppUtils.sharedpreferences.getString("userId", ""), feedId, favouriteStatus);
        Call<MakeFavouriteResponse> makeFavouriteResponseCall = PeltavioRestClient.getInstance().getApiService().makeFeedFavourite(feedFavouriteRequest);
        // The request runs asynchronously; Retrofit on Android delivers onResponse and onFailure
        // on the main thread.
        makeFavouriteResponseCall.enqueue(new Callback<MakeFavouriteResponse>() {
            @Override
            public void onResponse(Call<MakeFavouriteResponse> call, Response<MakeFavouriteResponse> response) {
                // Progress is hidden on every outcome before the response is inspected.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                    }
                });
                if (response.isSuccessful()) {
                    // isOk separates a refusal by the server from an HTTP failure, although both
                    // show the same generic toast.
                    if (response.body().isOk()) {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (favouriteStatus.equals("yes")) {
                                    Toast.makeText(activity, App.getContext().getResources().getString(R.string.feed_make_favourite), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity, App.getContext().getResources().getString(R.string.feed_remove_favourite), Toast.LENGTH_SHORT).show();
                                }
                                // Calls getFeedListDataFromServer with 0 and the feed id, so
                                // feedId must be numeric text; a non-numeric id throws
                                // NumberFormatException inside this posted task.
                                getFeedListDataFromServer(Long.parseLong("0"), Long.parseLong(feedId));
                            }
                        });
                    } else {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();

                            }
                        });
                    }
                } else {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();

                        }
                    });
                }
            }

            // Covers network errors and responses that cannot be converted; it hides progress and
            // shows the generic error.
            @Override
            public void onFailure(Call<MakeFavouriteResponse> call, Throwable t) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                    }
                });
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();

                    }
                });
            }
        });
    }


    @Override
    public void onFeedShareClicked(FeedListResponse.FeedArrayList feed) {
        // Sharing is allowed for USER_TYPE_ID 3 or when canShareFeed() is true; otherwise the
        // method returns before anything is loaded.
        if (SP.USER_TYPE_ID() !=3 && !canShareFeed()) {
            Toast.makeText(activity, App.getContext().getResources().getString(R.string.no_privilege), Toast.LENGTH_SHORT).show();
            return;
        }
        // This loading indicator is closed in the main-thread task below, once the diaries have
        // been read.
        AppUtils.showLoadingIndicatorDialog(true, "Fetching diaries", activity, false);

        Thread backgroundThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The database read runs off the main thread. The stored userId must be numeric
                // text, because an empty or missing id makes parseLong throw on this background
                // thread.
                diaryList = AppUtils.databaseHandler.getAllGroupsByUserId(Long.parseLong(AppUtils.sharedpreferences.getString("userId", "")));
                // Switches back to the main looper, since the dialog and the adapter must be
                // created on the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.showLoadingIndicatorDialog(false, "Successfully fetched", activity, true);
                        final View menu_layout = View.inflate(activity, R.layout.dialog, null);
                        ListView listviewDiaryList = menu_layout.findViewById(R.id.listviewDiaryList);
                        cbSelectAll = menu_layout.findViewById(R.id.cbSelectAll);
                        cbSelectAll.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.custom_check_box, 0);
                        // The adapter and the select-all handler share diaryList, so changing a
                        // flag in one is seen by the other after notifyDataSetChanged.
                        showDiariesAdapter = new ShowDiariesAdapter(activity, diaryList, FeedHomeScreenFragment.this);
                        listviewDiaryList.setAdapter(showDiariesAdapter);
                        cbSelectAll.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Toggles all diaries together. With three diaries of which one is
                                // ticked and select-all not selected, a tap sets all three
                                // isSelected values to 1; a second tap sets them all to 0.
                                if (cbSelectAll.isSelected()) {
                                    cbSelectAll.setSelected(false);
                                    for (Diary message : diaryList
                                    ) {
                                        message.setIsSelected(0);
                                    }
                                } else {
                                    cbSelectAll.setSelected(true);
                                    for (Diary message : diaryList
                                    ) {
                                        message.setIsSelected(1);
                                    }
                                }
                                showDiariesAdapter.notifyDataSetChanged();
                            }
                        });

                        AlertDialog dialog;
                        dialog = new AlertDialog.Builder(activity)
                                .setTitle(App.getContext().getResources().getString(R.string.select_diaries))

                                .setView(menu_layout)
                                .setPositiveButton(App.getContext().getResources().getString(R.string.share), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Collects the ids whose isSelected is 1 and turns each
                                        // into a string; if none is ticked, the list is empty and
                                        // is still passed on.
                                        List<String> diaryIds = new ArrayList<>();
                                        for (Diary diary : diaryList) {
                                            if (diary.getIsSelected() == 1) {
                                                diaryIds.add(diary.getId() + "");
                                            }
                                        }

                                        // Progress is shown on the main thread before the worker
                                        // thread starts; the share callbacks hide it.
                                        showProgress();

                                        // shareCurrentFeed checks the network and enqueues the
                                        // request on this new thread, while its callbacks arrive
                                        // on the main thread.
                                        Thread backendThread = new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                shareCurrentFeed(feed, diaryIds);
                                            }
                                        });
                                        backendThread.start();
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton(App.getContext().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create();
                        dialog.show();
                    }
                });
            }
        });
        // Raises the thread's scheduling priority, which is only a hint to the system.
        backgroundThread.setPriority(Thread.MAX_PRIORITY);
        backgroundThread.start();
    }

    /**
     * May be called from a worker thread, which is why the offline branch posts its error to the
     * main looper instead of showing it directly.
     */
    private void shareCurrentFeed(FeedListResponse.FeedArrayList feed, List<String> diaryIds) {
        if (AppUtils.isNetworkAvailable(activity)) {
            ShareFeedRequest shareFeedRequest = new ShareFeedRequest(AppUtils.sharedpreferences.getString("schoolId", ""), AppUtils.sharedpreferences.getString("userId", ""), feed.getFeedDetails().getId(), diaryIds);
            Call<ShareFeedResponse> shareFeedResponseCall = PeltavioRestClient.getInstance().getApiService().shareFeed(shareFeedRequest);
            shareFeedResponseCall.enqueue(new Callback<ShareFeedResponse>() {
                @Override
                public void onResponse(Call<ShareFeedResponse> call, Response<ShareFeedResponse> response) {
                    if (response.isSuccessful() && response.body().isOk()) {
                        hideProgress();
                        Toast.makeText(activity, response.body().getMessage(), Toast.LENGTH_SHORT).show();

                        // Chooses where the refresh starts. With more than 11 feeds it uses the
                        // item at index 11, so 20 feeds give index 11; otherwise it uses the last
                        // item, so 5 feeds give index 4. An id that is not positive falls back to
                        // fetching from 0.
                        long feedIdToFetchFrom;
                        if (feedList.size() > 11) {
                            feedIdToFetchFrom = getSafeFeedIdFromList(feedList, 11);
                        } else {
                            feedIdToFetchFrom = getSafeFeedIdFromList(feedList, feedList.size() - 1);
                        }
                        if (feedIdToFetchFrom > 0) {
                            // Starts the list task with the pair {start id, 0}.
                            new GetFeedListDataFromServer().execute(new Long[]{feedIdToFetchFrom, Long.parseLong("0")});
                        } else {
                            new GetFeedListDataFromServer().execute(new Long[]{Long.parseLong("0"), Long.parseLong("0")});
                        }

                    } else {
                        hideProgress();
                        // A failed HTTP response usually has a null body, so the generic message
                        // is used instead of the server's text.
                        String errorMessage = response.body() != null
                                ? response.body().getMessage()
                                : App.getContext().getResources().getString(R.string.something_went_wrong);
                        Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ShareFeedResponse> call, Throwable t) {
                    hideProgress();
                    Toast.makeText(activity, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    AppUtils.showInternetError(activity);
                }
            });
        }
    }

    /**
     * Creates the dialog on first use, passing activity as both arguments, and reuses it
     * afterwards; it must run on the UI thread.
     */
    public void showProgress() {
        if(pdProgress==null){
            pdProgress = DialogHandler.getInstance().createProgress(activity, activity);
        }
        pdProgress.show();
    }

    /**
     * Dismisses only a dialog that is currently showing while the activity is not finishing;
     * calling it when nothing is shown does nothing.
     */
    public void hideProgress() {
        if (pdProgress != null && pdProgress.isShowing()&&!activity.isFinishing()) {
            pdProgress.dismiss();
        }
    }

    /**
     * Refreshes the batch count on every resume when online; requireActivity() throws if the
     * fragment is not attached.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (AppUtils.isNetworkAvailable(requireActivity())) {
            fetchBatchCountFromServer();
        }
    }
}

/*
 * Applies a serialized feed filter, sends a pending offline post after checking its attachments,
 * fetches the feed list and downloads a video into app storage with a progress notification.
 * updateWithData turns the filter map into lowercase name lists and a date range for filterFeeds,
 * and sets isDataFilteredOrNot. The next GetFeedListDataFromServer run then skips one server fetch
 * and clears the flag. UploadToCloudinary writes the attachment counters and success flag on its
 * background thread, and onPostExecute reads the flag to choose between sending the post and
 * showing an error toast. DownloadVideo keeps its own notification state per instance.
 */
package com.peltavio.feedHome;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.feedHome.filter.Option;
import com.peltavio.feedPost.model.OfflineFeed;
import com.peltavio.login.myInterface.LoginView;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.VideoCompressor.MediaController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment which shows the list of feeds.
 */

public class FeedHomeScreenFragment extends Fragment
        implements
        View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        PopupMenu.OnMenuItemClickListener,
        FeedAdapter.FeedActionsListener,
        ShowDiariesAdapter.ShareFeedListener,
        LoginView,
        FeedAdapter.FavouriteMakerOrBreaker
{
    /**
     * Used as the context for notifications, toasts, the network check and runOnUiThread in the
     * tasks below, so it must be non-null before any of them runs.
     */
    private Activity activity;

    /**
     * Read only by UploadToCloudinary.onPreExecute to mark the stored feed as uploading;
     * doInBackground works on the execute argument instead, so this field must already hold the
     * same feed.
     */
    private OfflineFeed offlineFeed;
    /**
     * Reset to zero at the start of each upload run and then set from the photo or file list size,
     * or to 1 for a video.
     */
    private int totalUploadableAttachmentsCount;
    private int currentlyUploadingAttachmentNo;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask runs the two in order, so the
     * read sees the value of the run that just finished.
     */
    private boolean hasMediaUploadedSuccessfully;

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Boxed flag that is unboxed inside GetFeedListDataFromServer, so it needs a value before that
     * task first runs.
     */
    private Boolean isDataFilteredOrNot;

    /**
     * A null bundle changes nothing; otherwise the flag is set even when the bundle holds no
     * filter map.
     */
    public void updateWithData(Bundle data)
    {
        if(data!=null) {

            // Unchecked cast of the serialized map; a missing key yields null, which the check
            // below handles.
            HashMap<String, List<Option>> filterMap = (HashMap<String, List<Option>>) data.getSerializable("FILTER_MAP");
            // Set before the map check, so the next feed fetch is skipped even if the map turns
            // out to be absent.
            isDataFilteredOrNot=true;

            if (filterMap != null) {

                /**
                 * 1. get filtered data from map and fill it in separate lists
                 * */
                List<Option> optionTypeList =filterMap.get("Type");
                // Each lookup returns null for a missing key; every loop below checks for null, so
                // a filter without that category just yields an empty list.
                List<Option> optionDiaryList =filterMap.get("Diary");
                List<Option> optionTeacherList =filterMap.get("Teacher");
                List<Option> optionTagList =filterMap.get("Tag");
                List<Option> optionDateList =filterMap.get("Date");



                /*check if favourite option is selected if yes filter by favourite*/
                boolean isFilteredByFav =
                        optionTypeList != null && optionTypeList.size() > 0
                                && optionTypeList.get(optionTypeList.size() - 1).isSelected();


                /*remove unselected options*/
                removeUnSelected(optionTypeList);
                // The favourite flag above is read before these removals on purpose: removing
                // unselected options shifts which option is last, so checking afterwards would
                // test a different entry.
                removeUnSelected(optionDiaryList);
                removeUnSelected(optionTeacherList);
                removeUnSelected(optionTagList);

                // Type names are lowercased, and "assessment" is mapped to "assignment"; for
                // example ["Photo", "Assessment"] becomes ["photo", "assignment"].
                List<String> feedTypeList = new ArrayList<>();
                if(optionTypeList !=null)
                {
                    for(int i=0;i<optionTypeList.size();i++)
                    {
                        // The comparison runs after lowercasing, so "Assessment" and "ASSESSMENT"
                        // both map to "assignment".
                        if (optionTypeList.get(i).getName().toLowerCase()
                                .equals("assessment"))
                                feedTypeList.add("assignment");
                            else
                            feedTypeList.add(optionTypeList.get(i).getName().toLowerCase());
                    }
                }

                // Diary, teacher and tag names are only lowercased, keeping the order of the
                // remaining options.
                List<String> diaryNameList = new ArrayList<>();
                if(optionDiaryList!=null) {
                    for(Option option:optionDiaryList)
                        diaryNameList.add(option.getName().toLowerCase());
                }
                List<String> teacherNameList = new ArrayList<>();

                if(optionTeacherList!=null) {
                    for(Option option:optionTeacherList)
                        teacherNameList.add(option.getName().toLowerCase());
                }

                List<String> tagNameList = new ArrayList<>();
                if(optionTagList!=null) {
                    for(Option option:optionTagList)
                        tagNameList.add(option.getName().toLowerCase());
                }

                // Both dates stay empty strings unless at least two date options exist.
                String fromDate ="";
                String toDate="";

                // Dates are taken by position, first as from and second as to; the date list is
                // never pruned by removeUnSelected, and any options past the second are ignored.
                if(optionDateList!=null && optionDateList.size()>1) {
                    fromDate=optionDateList.get(0).getName();
                    toDate=optionDateList.get(1).getName();
                }

                /**
                 * 2. filter the feeds by them
                 * */
                filterFeeds(feedTypeList,diaryNameList,teacherNameList,fromDate,toDate,isFilteredByFav,tagNameList);
            }
        }
    }

    /**
     * Marks the stored feed as uploading, then counts its attachments by type while showing an
     * upload notification, and finally either sends the post data or shows an error toast.
     */
    public class UploadToCloudinary extends AsyncTask<OfflineFeed,Integer,OfflineFeed> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d("uploadedPath", "uploadedPath UploadToCloudinary onPreExecute");
            // Moves the stored status from "pending" to "uploading", keyed by the field's unique
            // id before background work starts.
            AppUtils.databaseHandler.updatePendingFeedStatus("pending", "uploading", offlineFeed.getUniqueId());
        }

        @Override
        protected void onPostExecute(final OfflineFeed offlineFeed) {
            super.onPostExecute(offlineFeed);
            Log.d("uploadedPath", "uploadedPath UploadToCloudinary onPostExecute");
            // A null result means no feed was passed in, so neither the send nor the error toast
            // happens.
            if(offlineFeed == null) {
                return;
            }
            if (hasMediaUploadedSuccessfully){
                // onPostExecute runs on the main thread, so the send to the server is moved onto a
                // new plain thread.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("uploadedPath", "uploadedPath UploadToCloudinary sendPostDataToServer");
                        sendPostDataToServer(offlineFeed.getFeed());
                    }
                });
                thread.start();
            } else {
                // Posts the toast through the main looper; since onPostExecute is already on the
                // main thread, it simply runs after the current callback.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity,
                                App.getContext().getResources().getString(R.string.there_was_an_error_while_uploading_request_you_to_try_again),
                                Toast.LENGTH_LONG).show();
                    }
                });
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            Log.d("uploadedPath", "uploadedPath UploadToCloudinary onProgressUpdate");
            // Expects three values, current number, total and percent, for example (2, 3, 40)
            // shows "2 of 3" at 40%; notification id 101 matches the one in doInBackground, so
            // this replaces it.
            AppUtils.showUploadProgressInNotificationBar(activity, 101, "Uploading attachments:\t(" + values[0] + " of " + values[1] + ")\t\t" + values[2] + "%", values[2], false,true);
        }

        @Override
        protected OfflineFeed doInBackground(OfflineFeed... params) {
            Log.d("uploadedPath", "uploadedPath UploadToCloudinary doInBackground");
            // Shadows the outer offlineFeed field; everything below uses the execute argument.
            final OfflineFeed offlineFeed = params[0];
            if (offlineFeed == null) {
                return offlineFeed;
            }
            // Cleared on every run because the field is shared with the fragment and would
            // otherwise keep the count of an earlier upload.
            totalUploadableAttachmentsCount = 0;
            try {
                // Type is compared case-insensitively; a null type or feed throws, which the catch
                // below turns into a failed upload.
                if (offlineFeed.getFeed().getAttachmentType().equalsIgnoreCase("photo")) {
                    totalUploadableAttachmentsCount = offlineFeed.getFeed().getFeedPhotoList().size();
                    // Chooses the singular or plural message from the count, and the true flag
                    // shows an indeterminate bar.
                    AppUtils.showUploadProgressInNotificationBar(activity, 101,
                            totalUploadableAttachmentsCount > 1 ? App.getContext().getResources().getString(R.string.uploading_attachments) : App.getContext().getResources().getString(R.string.uploading_attachment), 100, true,true);

                    for (int i = 0; i < totalUploadableAttachmentsCount; i++) {
                        currentlyUploadingAttachmentNo = i + 1;
                    }
                    hasMediaUploadedSuccessfully = true;
                } else if (offlineFeed.getFeed().getAttachmentType().equalsIgnoreCase("file")) {
                    totalUploadableAttachmentsCount = offlineFeed.getFeed().getFeedFileList().size();
                    AppUtils.showUploadProgressInNotificationBar(activity, 101,
                            totalUploadableAttachmentsCount > 1 ? App.getContext().getResources().getString(R.string.uploading_attachments) : App.getContext().getResources().getString(R.string.uploading_attachment), 100, true,true);

                    for (int i = 0; i < totalUploadableAttachmentsCount; i++) {
                        currentlyUploadingAttachmentNo = i + 1;
                    }
                    hasMediaUploadedSuccessfully = true;
                } else if (offlineFeed.getFeed().getAttachmentType().equalsIgnoreCase("video")) {
                    // Video always counts as one attachment, and convertVideo is attempted only
                    // when a non-zero bitrate is stored; an exception from it lands in the catch
                    // and clears the flag.
                    totalUploadableAttachmentsCount = 1;
                    AppUtils.showUploadProgressInNotificationBar(activity, 101, App.getContext().getResources().getString(R.string.uploading_attachments), 100, true,true);
                    if (offlineFeed.getFeed().getVideoBitrate()!=0 && MediaController.getInstance().convertVideo(offlineFeed.getFeed().getVideoPath(), offlineFeed.getFeed().getVideoBitrate(), offlineFeed.getFeed().getVideoResolution())) {
                        hasMediaUploadedSuccessfully = true;
                    }
                    hasMediaUploadedSuccessfully = true;
                } else {//Other file type
                    hasMediaUploadedSuccessfully = true;
                }
            } catch (Exception e) {
                // Any exception in the branches above, including a missing list or path, ends the
                // run as a failure, so onPostExecute shows the error toast.
                hasMediaUploadedSuccessfully = false;
                e.printStackTrace();
            }
            return offlineFeed;
        }
    }
    /**
     * Takes two Long arguments, both passed on to getFeedListDataFromServer, so execute must be
     * called with at least two values.
     */
    private class GetFeedListDataFromServer extends AsyncTask<Long, Long, Void>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // The refresh spinner is shown only for a normal fetch, not for the call that follows
            // applying a filter.
            if(!isDataFilteredOrNot)
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        protected Void doInBackground(Long... currentCount)
        {
            if (AppUtils.isNetworkAvailable(activity))
            {
                // A filter-triggered run skips the fetch once and clears the flag, so the
                // following run fetches normally; the flag is reset here on the background thread.
                if(!isDataFilteredOrNot)
                    getFeedListDataFromServer(currentCount[0], currentCount[1]);
                else
                isDataFilteredOrNot =false;
            }
            else
            {
                // doInBackground is off the main thread, so the internet error is shown through
                // runOnUiThread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.showInternetError(activity);
                    }
                });
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /*wrapper class which have filtered info*/
    private static class FilterData
    {
        /**
         * Defaults are empty lists, empty dates and no favourite filter, so a new instance holds
         * no criteria.
         */
        List<String> feedTypeList =new ArrayList<>();
        List<String> diaryNameList=new ArrayList<>();
        List<String> teacherNameList=new ArrayList<>();
        List<String> tagNameList=new ArrayList<>();
        String fromDate="";
        String toDate="";
        boolean isFilteredByFav=false;
    }

    /**
     * Downloads one video URL into the app's external files directory, reporting percent progress
     * in its own notification, which becomes tap-to-play on success.
     */
    private class DownloadVideo extends AsyncTask<String, Integer, String> {
        private Context context;
        private NotificationCompat.Builder mBuilder;
        private int uniqueId;
        private NotificationManagerCompat notificationManager;

        public DownloadVideo(Context context) {
            this.context = context;
            // Current time in milliseconds cast to int, which keeps only the low 32 bits; it
            // serves both as the channel id string and as the notification id.
            uniqueId = (int)Calendar.getInstance().getTimeInMillis();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Toast.makeText(context, App.getContext().getResources().getString(R.string.download_started), Toast.LENGTH_SHORT).show();

            // The notification starts with an indeterminate bar until the first percent update
            // arrives.
            mBuilder =
                    new NotificationCompat.Builder(context, uniqueId + "")
                            .setSmallIcon(R.drawable.ic_peltavio)
                            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_peltavio))
                            .setContentTitle(App.getContext().getResources().getString(R.string.downloading_video))
                            .setContentText(App.getContext().getResources().getString(R.string.processing_please_wait))
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                            .setAutoCancel(false)
                            .setProgress(100, 0, true);

            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    CharSequence name = App.getContext().getResources().getString(R.string.video);
                    String description = App.getContext().getResources().getString(R.string.download_in_progress);
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    // Each download registers its own channel named by uniqueId, matching the
                    // builder's channel id; the null sound keeps repeated progress updates silent.
                    NotificationChannel channel = new NotificationChannel(uniqueId + "", name, importance);
                    channel.setDescription(description);
                    channel.setSound(null, null);
                    // Register the channel with the system; you can't change the importance
                    // or other notification behaviors after this
                    NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
                    notificationManager.createNotificationChannel(channel);
                }
                // Assigns the field used by notify; the platform manager above is a local variable
                // that only registers the channel.
                notificationManager = NotificationManagerCompat.from(context);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);

            // Switches to a determinate bar with the percent that doInBackground publishes, from 0
            // to 100.
            mBuilder.setContentText(App.getContext().getResources().getString(R.string.in_progress))
                    .setProgress(100, progress[0], false)
                    .setContentInfo(progress[0] + "%");
            notificationManager.notify(uniqueId, mBuilder.build());
        }

        @Override
        protected void onPostExecute(String result) {
            // doInBackground returns the saved file path on success and null on any failure, which
            // selects the branch here.
            if(AppUtils.stringNotEmpty(result)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(result), "video/*");
                // The view intent is launched from a notification, outside any activity, so it
                // needs a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                PendingIntent pendingIntent = PendingIntent.getActivity(context,
                        0 /* Request code */,
                        intent,
                        0 /* Flags */);
                Toast.makeText(context, App.getContext().getResources().getString(R.string.download_successful), Toast.LENGTH_SHORT).show();
                mBuilder.setContentTitle(App.getContext().getResources().getString(R.string.video_downloaded))
                        .setContentText(App.getContext().getResources().getString(R.string.tap_to_play))
                        .setContentInfo(App.getContext().getResources().getString(R.string.done))
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);
                // Reusing uniqueId replaces the progress notification instead of adding a second
                // one.
                notificationManager.notify(uniqueId, mBuilder.build());
            } else {
                Toast.makeText(context, App.getContext().getResources().getString(R.string.download_failed_please_try_again_later), Toast.LENGTH_SHORT).show();
                mBuilder.setContentTitle(App.getContext().getResources().getString(R.string.download_failed))
                        .setContentText(App.getContext().getResources().getString(R.string.please_try_again_later))
                        .setContentInfo(App.getContext().getResources().getString(R.string.failed))
                        .setProgress(100, 0, false);
                // Resets the bar to an empty determinate one so the failed notification no longer
                // shows progress.
                notificationManager.notify(uniqueId, mBuilder.build());
            }
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            String destinationWithFileName;
            try {
                // Only the first argument is used as the source URL.
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Log.e("DownloadVideo", "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage());
                    return null;
                }

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();
                // download the file
                input = connection.getInputStream();
                // Files go under "PeltavioCRM/Downloads" inside the app's external files directory.
                File outputDir = new File(context.getExternalFilesDir("") + "/PeltavioCRM/Downloads");
                // The file name is the text after the last slash, for example "a/b/clip.mp4" gives
                // "clip.mp4"; a query string would stay part of the name.
                destinationWithFileName = outputDir + "/" + sUrl[0].substring(sUrl[0].lastIndexOf("/") + 1);

                // The directory must exist before the FileOutputStream below opens the file.
                if (!outputDir.exists()) {
                    outputDir.mkdirs(); // make directory if doesn't exist
                }

                output = new FileOutputStream(destinationWithFileName);

                // Reads in 4096-byte chunks and keeps a running byte total for the percent.
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // stop if the task was cancelled
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    // total is a long, so total * 100 cannot overflow for large files before
                    // dividing.
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
                // The finally block still runs after this return, closing both streams and the
                // connection.
                return destinationWithFileName;
            } catch (Exception e) {

            } finally {
                // Output is closed before input, and any close failure is ignored so the
                // connection is still disconnected.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            // Reached only after an exception, so onPostExecute shows the failure notification.
            return null;
        }
    }
}

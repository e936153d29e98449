/*
 * Downloads a file from a given URL, saves it under Peltavio/Media/Documents on external storage
 * with a progress notification, then tries to open it in another app. download stores the Context
 * in a field and enqueues the request. On a successful reply, writeResponseBodyToDisk reads that
 * field, streams the body to disk, updates the notification, shows a toast and fires an
 * ACTION_VIEW intent through FileProvider. Network failures show a download-failed toast, while
 * non-2xx replies and write errors are only logged.
 */
package com.peltavio.feesModule.documentViewer;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.retrofit.PeltavioRestClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeeReceiptDownloadFileInteractorImplementor implements FeeReceiptDownloadFileInteractor {
    
    private static final String TAG = FeeReceiptDownloadFileInteractorImplementor.class.getCanonicalName();
    /**
     * Set by download before the request starts and read by writeResponseBodyToDisk, so that
     * method depends on download having run first.
     */
    Context context;

    @Override
    public void download(final String url, Context context) {

        this.context = context;

        PeltavioRestClient.getInstance().getApiService().downloadFileWithDynamicUrlSync(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    Log.d(TAG, "server contacted and has file");

                    boolean writtenToDisk = false;
                    try {
                        // The name keeps its leading slash, so a URL ending in /files/receipt.pdf
                        // gives /receipt.pdf, which is appended directly to the directory path.
                        writtenToDisk = writeResponseBodyToDisk(response.body(), url.substring(url.lastIndexOf("/")));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    Log.d(TAG, "file download was a success? " + writtenToDisk);
                } else {
                    Log.d(TAG, "server contact failed");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, "error", t);
                Toast.makeText(context, App.getContext().getResources().getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private boolean writeResponseBodyToDisk(ResponseBody body, String filename) throws IOException {
        NotificationManager notificationManager;
        NotificationCompat.Builder mBuilder;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id means every download updates the same notification instead of adding a new
        // one.
        final int id = 1;
        mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setContentTitle(App.getContext().getResources().getString(R.string.downloading_file))
                .setSmallIcon(R.drawable.notification_logo)
                .setContentInfo("0%");
        mBuilder.setProgress(100, 0, false);
        notificationManager.notify(id, mBuilder.build());
        mBuilder.setAutoCancel(false);

        // mkdirs creates any missing parent folders and returns false when they already exist; its
        // result is ignored.
        new File(Environment.getExternalStorageDirectory().getPath() + "/Peltavio/Media/Documents").mkdirs();
        File downloadedFile = new File(Environment.getExternalStorageDirectory().getPath() + "/Peltavio/Media/Documents" + filename);
        downloadedFile.setWritable(true);
        downloadedFile.setReadable(true);
        InputStream inputStream = null;
        OutputStream outputStream = null;

        long downloaded = 0;
        try {
            byte[] buffer = new byte[4096];
            // contentLength is -1 when the length is unknown and 0 for an empty body. In those
            // cases the progress bar below is shown as indeterminate.
            long fileSize = body.contentLength();
            inputStream = body.byteStream();
            outputStream = new FileOutputStream(downloadedFile);
            int read;
            while (true) {
                read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
                downloaded = downloaded + read;

                // Multiplying as a long before dividing keeps precision and avoids int overflow:
                // 4096 bytes of 8192 gives 409600 / 8192 = 50%.
                int currentProgress = fileSize > 0 ? (int) ((downloaded * 100) / fileSize) : 0;
                mBuilder.setProgress(100, currentProgress, fileSize <= 0)
                        .setContentInfo(currentProgress + "%");

                notificationManager.notify(id, mBuilder.build());
                Log.d(TAG, "file download: " + downloaded + " of " + fileSize);
            }
            // Setting progress to (0, 0, false) removes the bar, leaving only the completed title.
            mBuilder.setContentTitle(App.getContext().getResources().getString(R.string.download_complete)).setProgress(0, 0, false);
            notificationManager.notify(id, mBuilder.build());
            Toast.makeText(context, App.getContext().getResources().getString(R.string.download_successful), Toast.LENGTH_SHORT).show();
            Intent i = new Intent(Intent.ACTION_VIEW, FileProvider.getUriForFile(
                    context,
                    "com.ivws.peltavio.fileprovider",
                    downloadedFile));
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The first matching extension sets the MIME type, and setDataAndType replaces the
            // data-only intent from the constructor; a name matching none keeps the URI with no
            // type.
            if (filename.contains(".docx") || filename.contains(".doc")) {
                i.setDataAndType(FileProvider.getUriForFile(
                        context,
                        "com.ivws.peltavio.fileprovider",
                        downloadedFile), "application/msword");
            } else if (filename.contains(".xls") || filename.contains(".xlsx")) {
                i.setDataAndType(FileProvider.getUriForFile(
                        context,
                        "com.ivws.peltavio.fileprovider",
                        downloadedFile), "application/vnd.ms-excel");
            } else if (filename.contains(".pdf")) {
                i.setDataAndType(FileProvider.getUriForFile(
                        context,
                        "com.ivws.peltavio.fileprovider",
                        downloadedFile), "application/pdf");
            } else if (filename.contains(".ppt") || filename.contains(".pptx")) {
                i.setDataAndType(FileProvider.getUriForFile(
                        context,
                        "com.ivws.peltavio.fileprovider",
                        downloadedFile), "application/vnd.ms-powerpoint");
            } else if (filename.contains(".txt")) {
                i.setDataAndType(FileProvider.getUriForFile(
                        context,
                        "com.ivws.peltavio.fileprovider",
                        downloadedFile), "text/plain");
            } else if (filename.contains(".mp3") || filename.contains("m4a")) {
                i.setDataAndType(FileProvider.getUriForFile(
                        context,
                        "com.ivws.peltavio.fileprovider",
                        downloadedFile), "audio/*");
            } else if (filename.contains(".mp4")) {
                i.setDataAndType(FileProvider.getUriForFile(
                        context,
                        "com.ivws.peltavio.fileprovider",
                        downloadedFile), "video/*");
            }
            PackageManager packageManager = context.getPackageManager();
            // Checking for a handler first keeps startActivity from throwing
            // ActivityNotFoundException when no installed app can view this type.
            List<ResolveInfo> list = packageManager.queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);

            if (list.size() == 0) {
                Toast.makeText(context, App.getContext().getResources().getString(R.string.no_app_found_for_this_type_of_file), Toast.LENGTH_SHORT).show();
            } else {
                context.startActivity(i);
            }

            outputStream.flush();

            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // The streams are closed even on failure, and an IOException from close propagates to
            // the caller's catch.
            if (inputStream != null) {
                inputStream.close();
            }

            if (outputStream != null) {
                outputStream.close();
            }
        }
    }
}

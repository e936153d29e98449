/*
 * Shows the current user's sent messages in a list and opens their attachments. On creation it
 * checks connectivity, then posts a request built from the user, academic year and school ids in
 * shared preferences. The async callback hides the progress dialog and either fills the list
 * through the adapter or shows the empty view. The adapter calls back into onFileClicked, which
 * picks an image gallery, a video player, a file chooser popup or a document opener from the first
 * attachment's extension. openFileFromUrl then decides between the in-app viewer and an external
 * app.
 */
package com.peltavio.messages;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.documentViewer.DocumentViewer;
import com.peltavio.feedHome.FeedListResponse;
import com.peltavio.feedHome.FilesDisplayAdapter;
import com.peltavio.feedHome.VideoViewActivity;
import com.peltavio.feedPost.ImagesListingScreen;
import com.peltavio.messages.models.sentItems.SentItemRequest;
import com.peltavio.messages.models.sentItems.SentItemResponse;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.retrofit.WebServiceURLS;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SentMessageActivity extends AppCompatActivity implements SentMessageAdapter.SentMessageAdapterListener, FilesDisplayAdapter.FileClickListener {
    private ListView lvSentMessage;
    /**
     * Replaced by populateAdapter with each successful response; onFileClicked indexes it by the
     * clicked row's position, so its order must match the adapter's rows.
     */
    private List<SentItemResponse.SentMessage> sentMessageList;
    private SentMessageAdapter sentMessageAdapter;
    private RelativeLayout rlNoFeed;
    private ImageView ivNoFeed;
    private TextView tvError;
    /**
     * Created lazily on the first showProgress and reused for later requests.
     */
    private Dialog pdProgress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sent_message);
        AppUtils.showSystemBar(SentMessageActivity.this,findViewById(R.id.llMain));
        AppUtils.showMarginBar(SentMessageActivity.this,findViewById(R.id.llMain));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.sent_messages));
        }
        lvSentMessage = findViewById(R.id.lvSentMessage);
        rlNoFeed = findViewById(R.id.rlNoFeed);
        ivNoFeed = findViewById(R.id.ivNoFeed);
        tvError = findViewById(R.id.tvError);
        // Shown only for an empty list or a body that is not ok; HTTP errors and network failures
        // only show a toast.
        rlNoFeed.setVisibility(View.GONE);

        // Without a network no request is made, so the list stays empty and the empty view stays
        // hidden.
        if (AppUtils.isNetworkAvailable(SentMessageActivity.this)) {
            fetchSentMessagesFromServer();
        } else {
            AppUtils.showInternetError(this);
        }
    }


    private void fetchSentMessagesFromServer() {
        showProgress();
        // Each id is stored as a string and must parse as a decimal int; otherwise parseInt throws
        // NumberFormatException before the request is sent, with the progress dialog already
        // showing.
        int userId = Integer.parseInt(AppUtils.sharedpreferences.getString("userId", ""));
        int acaId = Integer.parseInt(AppUtils.sharedpreferences.getString("academicYearId", ""));
        int schoolId = Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", ""));
        SentItemRequest request = new SentItemRequest(userId,acaId,schoolId);
        Call<SentItemResponse> sentItemResponseCall = PeltavioRestClient.getInstance().getApiService().fetchSentMessages(request);
        // Retrofit on Android runs the call in the background and delivers onResponse and
        // onFailure on the main thread, so the view updates below are made directly.
        sentItemResponseCall.enqueue(new Callback<SentItemResponse>() {
            @Override
            public void onResponse(Call<SentItemResponse> call, Response<SentItemResponse> response) {
                // Three outcomes: a 2xx whose body reports ok fills the list, a 2xx body that is
                // not ok toasts the server's message and shows the empty view, and any other
                // status only toasts a generic error.
                if (response.isSuccessful()) {
                    if (response.body().isOk()) {
                        hideProgress();
                        populateAdapter(response.body().getSentMessageList());
                    } else {
                        hideProgress();
                        Toast.makeText(SentMessageActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        rlNoFeed.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(SentMessageActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    hideProgress();
                }
            }

            @Override
            public void onFailure(Call<SentItemResponse> call, Throwable t) {
                hideProgress();
                Toast.makeText(SentMessageActivity.this, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The adapter is built once, on the first non-empty list; an empty list only shows the empty
     * view and leaves any existing adapter in place.
     */
    private void populateAdapter(List<SentItemResponse.SentMessage> sentMessageList) {
        this.sentMessageList = sentMessageList;
        if (sentMessageList.size() > 0) {
            rlNoFeed.setVisibility(View.GONE);
            if (sentMessageAdapter != null) {
                sentMessageAdapter.notifyDataSetChanged();
            } else {
                sentMessageAdapter = new SentMessageAdapter(this, sentMessageList, this);
                lvSentMessage.setAdapter(sentMessageAdapter);
            }
        } else {
            rlNoFeed.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Cancelable, so the user can dismiss it with back while the request runs; the callback's
     * hideProgress then finds it not showing and does nothing.
     */
    public void showProgress() {
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(this, SentMessageActivity.this);
            pdProgress.setCancelable(true);
        }
        pdProgress.show();
    }

    public void hideProgress() {
        // Dismisses only when the dialog exists, is visible and the activity is not finishing, so
        // callbacks that arrive after the screen is closing skip it.
        if (pdProgress != null && pdProgress.isShowing() && !isFinishing()) {
            pdProgress.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen, and the call still falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFileClicked(int position) {
        // The type is the text after the last dot of the message's first attachment: for example,
        // "uploads/term.report.pdf" splits into ["uploads/term", "report", "pdf"] and selects
        // "pdf". The match is case-sensitive, so "PDF" or an unlisted extension does nothing.
        List<String> extension = new ArrayList<>(Arrays.asList(sentMessageList.get(position).getFileList().get(0).split("\\.")));
        switch (extension.get(extension.size() - 1)) {
            case "jpg":
            case "png":
            case "jpeg":
            case "webp":
                // Every attachment of the message goes to the gallery, not just the first, each
                // wrapped with an empty first field.
                List<FeedListResponse.PhotosUploaded> list = new ArrayList<>();
                for (String file : sentMessageList.get(position).getFileList()) {
                    list.add(new FeedListResponse.PhotosUploaded("", file));
                }
                Intent photosIntent = new Intent(SentMessageActivity.this, ImagesListingScreen.class);
                photosIntent.putExtra("fromFeedList", true);
                photosIntent.putExtra("mFilePathList", (Serializable) list);
                startActivity(photosIntent);
                break;
            case "mp4":
                Intent videoIntent = new Intent(this, VideoViewActivity.class);
                String fileName = sentMessageList.get(position).getFileName();
                // Prefers a downloaded copy named after the last path segment: "media/v/clip.mp4"
                // maps to <external storage>/PeltavioCRM/Downloads/clip.mp4. If that file is
                // absent, the player gets the message's getFileName value as is, not an entry from
                // the attachment list.
                File file = new File(Environment.getExternalStorageDirectory() + "/PeltavioCRM/Downloads/" + fileName.substring(fileName.lastIndexOf("/")+1));
                if (file.exists()) {
                    videoIntent.putExtra("videoPath", file.getPath());
                } else {
                    videoIntent.putExtra("videoPath", fileName);
                }
                startActivity(videoIntent);
                break;
            case "doc":
            case "pdf":
            case "docx":
            case "xls":
            case "csv":
            case "xlsx":
            case "txt":
            case "ppt":
            case "pptx":
                // Several documents get a chooser popup; a single one opens directly with the
                // extension already found.
                if (sentMessageList.get(position).getFileList().size() > 1) {
                    openFileListPopup(sentMessageList.get(position));
                } else {
                    Log.d("Opening file", "openFileFromUrl *********************");
                    openFileFromUrl(sentMessageList.get(position).getFileList().get(0), extension.get(extension.size() - 1));
                }
                break;
        }
    }

    @Override
    public void onDeleteFileClicked(int position) {

    }

    private void openFileListPopup(SentItemResponse.SentMessage sentMessage) {
        // Reuses a generic list dialog layout, hiding its select-all row since nothing is selected
        // here.
        View mView = View.inflate(this, R.layout.dialog, null);
        ListView listViewFile = mView.findViewById(R.id.listviewDiaryList);
        LinearLayout linearLayout = mView.findViewById(R.id.llSelectAll);
        linearLayout.setVisibility(View.GONE);

        // A tap on a row of the popup opens that file of this message.
        FilesDisplayAdapter filesAdapter = new FilesDisplayAdapter(sentMessage.getFileList(), this, false, true, this);
        listViewFile.setAdapter(filesAdapter);
        // The extension is the text after the last dot, or the whole name when there is no dot,
        // because lastIndexOf returns -1; for example, "notes.txt" gives "txt". The popup is not
        // dismissed when a row opens a file.
        listViewFile.setOnItemClickListener((parent, row, position, id) -> {
            String selectedFile = sentMessage.getFileList().get(position);
            openFileFromUrl(selectedFile, selectedFile.substring(selectedFile.lastIndexOf('.') + 1));
        });
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(App.getContext().getResources().getString(R.string.files));
        alert.setView(mView);
        alert.setNegativeButton(App.getContext().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    private void openFileFromUrl(String file, String extension) {
        // The order of checks matters: a name containing both "cloudinary" and "peltavio" goes
        // straight to the viewer unchanged rather than being prefixed.
        if (file.contains("cloudinary") || file.contains("institution")) {
            Intent intent = new Intent(SentMessageActivity.this, DocumentViewer.class);
            intent.putExtra("documentUrl", file);
            startActivity(intent);
        } else if (file.contains("peltavio")) {
            Intent intent = new Intent(this, DocumentViewer.class);
            intent.putExtra("documentUrl", WebServiceURLS.BASE_URL + "/photolibrary/" + file);
            startActivity(intent);
        } else {
            // Anything else is treated as a local path and handed to an external app through the
            // FileProvider with authority "com.ivws.peltavio", which must match the provider
            // declared for the app.
            MimeTypeMap myMime = MimeTypeMap.getSingleton();
            Intent newIntent = new Intent(Intent.ACTION_VIEW);
            // Null for an extension MimeTypeMap does not know, which leaves the intent with no
            // type.
            String mimeType = myMime.getMimeTypeFromExtension(extension);
            // getUriForFile throws IllegalArgumentException if the path is outside the provider's
            // configured roots; that call is inside the try below.
            // startActivity throws when no app handles the type, so these are caught and reported
            // with a toast instead of crashing.
            try {
                Uri uri = FileProvider.getUriForFile(this, "com.ivws.peltavio", new File(file));
                newIntent.setDataAndType(uri, mimeType);
                // setFlags replaces all existing flags, so it must run before addFlags or the read
                // grant on the content URI would be lost.
                newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(newIntent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, App.getContext().getResources().getString(R.string.no_app_found_for_opening_this_file), Toast.LENGTH_LONG).show();
            }
        }

    }
}

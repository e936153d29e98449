/*
 * Lets a user compose a feed post that shares a web link, with a live rich-link preview, an
 * auto-fitting title, SMS and comment options, and a summary of the diaries chosen for the post.
 * onCreateView binds the views through initControls, wires the listeners and prefills link and
 * title from ObjectMover. Tapping the post button runs onOptionsItemSelected, which validates and
 * then hands off to insertFeedsToDB, buildRequestJSON and sendPostDataToServer in that order. The
 * selected diaries live in static AppUtils lists that SelectDiariesNewActivity edits. The user's
 * ids, name and photo come from AppUtils.sharedpreferences. The isUploading flag is shared by the
 * menu handler and the network callbacks.
 */
package com.peltavio.feedPost.shareLink;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.activities.MainActivity;
import com.peltavio.customDialog.AutoFitEditText;
import com.peltavio.customDialog.AutoFitEditTextUtil;
import com.peltavio.feedPost.models.core.FeedPhoto;
import com.peltavio.feedPost.models.core.FeedPoll;
import com.peltavio.feedPost.models.core.FeedPost;
import com.peltavio.feedPost.models.core.FeedQuiz;
import com.peltavio.feedPost.models.response.FeedPostResponse;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.selectDiaries.SelectDiariesNewActivity;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.ObjectMover;

import de.hdodenhof.circleimageview.CircleImageView;

import io.github.ponnamkarthik.richlinkpreview.RichLinkView;
import io.github.ponnamkarthik.richlinkpreview.ViewListener;

import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment hosting the link-sharing compose form; its views are bound once in initControls, and
 * every later method assumes that has run.
 */
public class ShareLinkFragment extends Fragment {

    View view;
    private CircleImageView imgInboxProfilePic;
    private TextView txtFeedPostUsername, txtFirstDiary, txtSecondDiary, txtThirdDiary;
    private EditText editTextSharedLink;
    private RichLinkView linkPreview;
    private CardView cardViewPreview;
    private CheckBox checkboxSmsEnabled, checkboxDisabledCommentsEnabled;
    private String videoLink, videoDescription;
    private AutoFitEditText editTextSharingLinkTitle;
    private String json;
    /**
     * Guards against double submission: set when a post starts and cleared on every validation
     * failure and on each network callback.
     */
    boolean isUploading = false;
    /**
     * Progress dialog created lazily on first use and reused afterwards.
     */
    private Dialog pdProgress;

    public ShareLinkFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // The view is inflated and bound before any listener or preference value touches the
        // widgets below.
        view = inflater.inflate(R.layout.share_link_feed_post, container, false);
        // Without this, onCreateOptionsMenu is never called and the post button never appears.
        setHasOptionsMenu(true);
        initControls(view);
        showDiariesList();
        // Each of the three diary labels opens the same selection screen, so tapping any chip
        // edits the whole selection.
        txtFirstDiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSelectDiaries();
            }
        });
        txtSecondDiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSelectDiaries();
            }
        });
        txtThirdDiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSelectDiaries();
            }
        });

        // Picasso shows the noimage drawable while the stored photo URL loads; an empty preference
        // falls back to the local profile placeholder instead.
        if (!AppUtils.sharedpreferences.getString("userProfilePhoto", "").equalsIgnoreCase("")) {
            Picasso.get().load(AppUtils.sharedpreferences.getString("userProfilePhoto", ""))
                    .placeholder(AppCompatResources.getDrawable(App.getContext(), R.drawable.noimage)).into(imgInboxProfilePic);
        } else {
            imgInboxProfilePic.setImageResource(R.drawable.profile_placeholder);
        }
        txtFeedPostUsername.setText(AppUtils.sharedpreferences.getString("name",
                App.getContext().getResources().getString(R.string.not_available)));
        txtFeedPostUsername.setFocusable(true);

        // The preview stays hidden until the link text produces a valid URL.
        linkPreview.setVisibility(View.GONE);
        cardViewPreview.setVisibility(View.GONE);
        // Recomputes the preview on every edit: invalid or unparsable text hides both preview
        // views, and valid text shows them and asks RichLinkView to fetch metadata.
        editTextSharedLink.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString();
                // Links without a scheme are previewed as http
                if (!value.startsWith("http://") && !value.startsWith("https://")) {
                    value = "http://" + value;
                }
                if (AppUtils.stringNotEmpty(value) && AppUtils.isValidURL(value)) {
                    linkPreview.setVisibility(View.VISIBLE);
                    cardViewPreview.setVisibility(View.VISIBLE);
                    try {
                        // Parsed only to reject malformed URIs: a URISyntaxException falls into
                        // the catch below, which hides the preview.
                        new URI(value);
                        linkPreview.setLink(value, new ViewListener() {
                            @Override
                            public void onSuccess(boolean status) {

                            }

                            @Override
                            public void onError(Exception e) {
                                // The error is posted to the main looper so that hiding the views
                                // runs on the UI thread, whichever thread reports the failure.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        linkPreview.setVisibility(View.GONE);
                                        cardViewPreview.setVisibility(View.GONE);
                                    }
                                });
                            }
                        });
                    } catch (Exception e) {
                        linkPreview.setVisibility(View.GONE);
                        cardViewPreview.setVisibility(View.GONE);
                    }
                } else {
                    linkPreview.setVisibility(View.GONE);
                    cardViewPreview.setVisibility(View.GONE);
                }
            }
        });
        // Link and description handed over through ObjectMover prefill the form; setting the link
        // text fires the TextWatcher, so a prefilled link starts loading its preview at once.
        videoLink = (String) ObjectMover.getObjectForKey("youtubeVideoLink");
        videoDescription = (String) ObjectMover.getObjectForKey("youtubeVideoDescription");
        if (AppUtils.stringNotEmpty(videoLink)) {
            editTextSharedLink.setText(videoLink);
        } else {
            // Null or empty values are normalised to empty strings so later code never sees null
            // here.
            videoLink = "";
            editTextSharedLink.setText("");
        }
        if (AppUtils.stringNotEmpty(videoDescription)) {
            editTextSharingLinkTitle.setText(videoDescription);
        } else {
            videoDescription = "";
        }
        return view;
    }

    /**
     * Binds every widget field and configures the auto-fit title; it must run before any listener
     * or showDiariesList, which use these fields.
     */
    private void initControls(View view) {
        txtFirstDiary = view.findViewById(R.id.txtFirstDiary);
        txtSecondDiary = view.findViewById(R.id.txtSecondDiary);
        txtThirdDiary = view.findViewById(R.id.txtThirdDiary);
        imgInboxProfilePic = view.findViewById(R.id.imgInboxProfilePic);
        txtFeedPostUsername = view.findViewById(R.id.txtFeedPostUsername);
        editTextSharedLink = view.findViewById(R.id.editTextSharedLink);
        linkPreview = view.findViewById(R.id.linkPreview);
        cardViewPreview = view.findViewById(R.id.cardViewPreview);
        checkboxSmsEnabled = view.findViewById(R.id.checkboxSmsEnabled);
        checkboxDisabledCommentsEnabled = view.findViewById(R.id.checkboxDisabledCommentsEnabled);
        editTextSharingLinkTitle = view.findViewById(R.id.editTextSharingLinkTitle);
        imgInboxProfilePic.setImageResource(R.drawable.profile_placeholder);
        editTextSharingLinkTitle.setEnabled(true);
        editTextSharingLinkTitle.setFocusableInTouchMode(true);
        editTextSharingLinkTitle.setFocusable(true);
        // The title is a three-line, multi-line AutoFitEditText with its size cache off, so its
        // text size is recalculated as the user types.
        editTextSharingLinkTitle.setEnableSizeCache(false);
        editTextSharingLinkTitle.setMaxHeight(330);
        editTextSharingLinkTitle.setMinTextSize(40f);
        editTextSharingLinkTitle.setLines(3);
        editTextSharingLinkTitle.setSingleLine(false);
        AutoFitEditTextUtil.setNormalization(getActivity(), view, editTextSharingLinkTitle);
        // The SMS box only mirrors the stored hasSmsLink flag: it is disabled in both branches,
        // checked and fully opaque when the flag is true, and unchecked and faded to 60%
        // otherwise.
        if (AppUtils.sharedpreferences.getBoolean("hasSmsLink", false)) {
            checkboxSmsEnabled.setEnabled(false);
            checkboxSmsEnabled.setChecked(true);
            checkboxSmsEnabled.setAlpha((float) 1.0);
        } else {
            checkboxSmsEnabled.setEnabled(false);
            checkboxSmsEnabled.setChecked(false);
            checkboxSmsEnabled.setAlpha((float) 0.6);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.post_button, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Validation order: empty link or missing preview metadata, then no diaries selected, then
        // URL validity. Each failure clears isUploading and shows one toast.
        if (item.getItemId() == R.id.post_button) {
            // A tap while a post is already in progress is consumed without doing anything.
            if (isUploading) {
                return true;
            }
            isUploading = true;
            // A post needs a loaded preview: the URL check uses the preview's metadata and the
            // current link text, so typing a link whose preview has not loaded yet is rejected as empty.
            String sharedLink = editTextSharedLink.getText().toString();
            String linkToCheck = (sharedLink.startsWith("http://") || sharedLink.startsWith("https://")) ? sharedLink : "http://" + sharedLink;
            if (!AppUtils.stringNotEmpty(sharedLink) || linkPreview == null || linkPreview.getMetaData() == null || !AppUtils.stringNotEmpty(linkPreview.getMetaData().getUrl())) {
                isUploading = false;
                Toast.makeText(getActivity(), App.getContext().getResources().getString(R.string.submitting_an_empty_post), Toast.LENGTH_SHORT).show();
            } else if (AppUtils.selectedDiariesList.size() > 0) {
                if (AppUtils.isValidURL(linkPreview.getMetaData().getUrl()) && AppUtils.isValidURL(linkToCheck)) {
                    insertFeedsToDB();
                } else {
                    isUploading = false;
                    Toast.makeText(getActivity(), App.getContext().getResources().getString(R.string.invalid_link), Toast.LENGTH_SHORT).show();
                }
            } else {
                isUploading = false;
                Toast.makeText(getActivity(), App.getContext().getResources().getString(R.string.please_select_diaries), Toast.LENGTH_SHORT).show();
            }
        }
        // Reached for all items, including the post button after it has been handled here.
        return super.onOptionsItemSelected(item);
    }

    private void showProgress() {
        if (pdProgress == null) {
            // Dialog is built once through DialogHandler and kept for later shows.
            pdProgress = DialogHandler.getInstance().createProgress(getContext(), getActivity());
        }
        pdProgress.show();
    }

    private void hideProgress() {
        // Safe to call when the dialog was never created or is already hidden.
        if (pdProgress != null && pdProgress.isShowing()) {
            pdProgress.dismiss();
        }
    }

    /**
     * Serialises the post with Gson and sends it asynchronously; the progress dialog covers the
     * request, and both callbacks clear isUploading.
     */
    private void sendPostDataToServer(FeedPost feedPost) {
        // The activity is captured before the request starts so the callbacks can still navigate
        // and toast with it. requireActivity throws IllegalStateException if the fragment is not
        // attached at this point.
        final Activity activity = requireActivity();
        showProgress();
        Gson gson = new Gson();
        String jsonRequestData = gson.toJson(feedPost);
        Call<FeedPostResponse> call = PeltavioRestClient.getInstance().getApiService().postData(jsonRequestData, null);
        call.enqueue(new Callback<FeedPostResponse>() {
            @Override
            public void onResponse(Call<FeedPostResponse> call, Response<FeedPostResponse> response) {
                // Only a successful HTTP response whose body reports ok leaves the screen: it
                // starts MainActivity, finishes the current activity and shows the server's
                // message. Any other response just ends the upload state.
                if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                    Intent i = new Intent(activity, MainActivity.class);
                    activity.startActivity(i);
                    activity.finish();
                    Toast.makeText(activity, response.body().getMessage(), Toast.LENGTH_LONG).show();
                }
                isUploading = false;
                hideProgress();
            }

            @Override
            public void onFailure(Call<FeedPostResponse> call, Throwable t) {
                isUploading = false;
                hideProgress();
                Toast.makeText(activity, "Error in posting.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds the request with the given id; posts of type link carry no photos or files, and
     * exactly one default poll and one default quiz entry.
     */
    private FeedPost buildRequestJSON(long uniqueId) {
        FeedPost feedPost = new FeedPost();
        feedPost.setUniqueId(uniqueId);
        // Precondition: academicYearId, schoolId and userId must be stored as integer strings, or
        // Integer.parseInt throws NumberFormatException.
        feedPost.setAcademicYearId(Integer.parseInt(AppUtils.sharedpreferences.getString("academicYearId", "")));
        // The checkbox means comments are disabled, so its state is inverted: checked sends false.
        feedPost.setCommentsEnabled(!checkboxDisabledCommentsEnabled.isChecked());
        feedPost.setDescription(editTextSharingLinkTitle.getText().toString().trim());
        feedPost.setFeedFileList(new ArrayList<>());
        List<FeedPhoto> feedPhotoList = new ArrayList<>();
        FeedPoll feedPoll = new FeedPoll();
        List<FeedPoll> feedPollList = new ArrayList<>();
        feedPollList.add(feedPoll);
        FeedQuiz feedQuiz = new FeedQuiz();
        List<FeedQuiz> feedQuizList = new ArrayList<>();
        feedQuizList.add(feedQuiz);
        feedPost.setFeedPhotoList(feedPhotoList);
        feedPost.setFeedPollList(feedPollList);
        feedPost.setFeedQuizList(feedQuizList);
        feedPost.setFromDate("");
        feedPost.setLocation("");
        feedPost.setSchoolId(Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "")));
        // The shared static selection list is passed in directly, not a snapshot.
        feedPost.setSelectedDiaries(AppUtils.selectedDiariesList);
        feedPost.setSharedLink(editTextSharedLink.getText().toString());
        feedPost.setSmsEnabled(checkboxSmsEnabled.isChecked());
        feedPost.setTitle("");
        feedPost.setToDate("");
        feedPost.setType("link");
        feedPost.setUserId(Integer.parseInt(AppUtils.sharedpreferences.getString("userId", "")));
        feedPost.setVideoId("");
        return feedPost;
    }

    /**
     * Renders at most three chips from the selected diary names. For 0 names only the first chip
     * shows the Diaries_plus text. For 1 or 2 names each name gets its own chip. For 5 names, the
     * first two names are shown and the third chip reads "+3" followed by the other_diaries text.
     */
    private void showDiariesList() {
        if (AppUtils.selectedDiariesListNames.size() == 0) {
            txtFirstDiary.setText(App.getContext().getResources().getString(R.string.Diaries_plus));
            txtFirstDiary.setVisibility(View.VISIBLE);
            txtSecondDiary.setVisibility(View.GONE);
            txtThirdDiary.setVisibility(View.GONE);
        } else if (AppUtils.selectedDiariesListNames.size() == 1) {
            txtFirstDiary.setText(AppUtils.selectedDiariesListNames.get(0));
            txtFirstDiary.setVisibility(View.VISIBLE);
            txtSecondDiary.setVisibility(View.GONE);
            txtThirdDiary.setVisibility(View.GONE);
        } else if (AppUtils.selectedDiariesListNames.size() == 2) {
            txtFirstDiary.setText(AppUtils.selectedDiariesListNames.get(0));
            txtSecondDiary.setText(AppUtils.selectedDiariesListNames.get(1));
            txtFirstDiary.setVisibility(View.VISIBLE);
            txtSecondDiary.setVisibility(View.VISIBLE);
            txtThirdDiary.setVisibility(View.GONE);
        } else if (AppUtils.selectedDiariesListNames.size() > 2) {
            txtFirstDiary.setText(AppUtils.selectedDiariesListNames.get(0));
            txtSecondDiary.setText(AppUtils.selectedDiariesListNames.get(1));
            // A single remaining diary uses the singular other_diary string, so 3 names give "+1"
            // plus that text.
            if ((AppUtils.selectedDiariesListNames.size() - 2) == 1) {
                txtThirdDiary.setText("+" + (AppUtils.selectedDiariesListNames.size() - 2) + " " + getString(R.string.other_diary));
            } else {
                txtThirdDiary.setText("+" + (AppUtils.selectedDiariesListNames.size() - 2) + " " + getString(R.string.other_diaries));
            }
            txtFirstDiary.setVisibility(View.VISIBLE);
            txtSecondDiary.setVisibility(View.VISIBLE);
            txtThirdDiary.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the chips after returning from the diary selection screen, whose changes reach
        // this fragment only through the static AppUtils lists.
        showDiariesList();
    }

    /**
     * Starts the selection screen without expecting a result; the choice is read back in onResume.
     */
    private void openSelectDiaries() {
        Intent i = new Intent(getActivity(), SelectDiariesNewActivity.class);
        getActivity().startActivity(i);
    }

    /**
     * Posts the build-and-send step to the current thread's looper, so it runs after the menu
     * callback returns. isUploading stays set meanwhile, which blocks repeated taps.
     */
    private void insertFeedsToDB() {
        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {
                // The current time serves as the post's unique id
                Calendar cal = Calendar.getInstance();
                long currentTime = cal.getTimeInMillis();
                // For example, a post at epoch millisecond 1000 gets unique id 1000, so two posts
                // built in the same millisecond would get the same id.
                FeedPost feedPost = buildRequestJSON(currentTime);
                sendPostDataToServer(feedPost);
            }
        });
    }
}

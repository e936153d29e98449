/*
 * Binds a RecyclerView of pending feed posts that an admin can tag, approve, reject, edit or open
 * in detail screens. onBindViewHolder fills each row: it builds one checkbox per tag loaded from
 * AppUtils.databaseHandler and records the checked tag ids in selectedTagsForFeed under the feed
 * id. It then calls showAppropriateLayoutOnFeed, which shows only the section that fits the feed
 * type and hands photo feeds to showImages. Approve and reject post to AdminApprovalClient; on an
 * ok reply the feed is removed from feedList, the shorter list is handed to AppUtils for storage,
 * every row is rebound, and the host's noFeed is called once the list is empty. Edits go through a
 * dialog and EditFeedRestClient and, on success, change only the local message before rebinding.
 */
package com.peltavio.adminApproval.FeedApproval.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;
import com.squareup.picasso.Picasso;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.adminApproval.FeedApproval.activities.ImageFullScreenView;
import com.peltavio.adminApproval.FeedApproval.activities.ImagesListingScreen;
import com.peltavio.adminApproval.FeedApproval.models.RetrofitDefaultResponse;
import com.peltavio.adminApproval.FeedApproval.server.AdminApprovalClient;
import com.peltavio.diaryTags.model.response.DiaryTagDataResponse;
import com.peltavio.editFeeds.models.request.EditFeedsRequest;
import com.peltavio.editFeeds.models.request.EditedContent;
import com.peltavio.editFeeds.models.response.EditFeedResponse;
import com.peltavio.editFeeds.restClient.EditFeedRestClient;
import com.peltavio.feedHome.FeedListResponse;
import com.peltavio.feedHome.FilesDisplayAdapter;
import com.peltavio.feedHome.PollDetailScreen;
import com.peltavio.feedHome.QuizDetailScreenActivity;
import com.peltavio.feedHome.QuizListAdapter;
import com.peltavio.feedHome.VideoViewActivity;
import com.peltavio.feedHome.events.EventDetailActivity;
import com.peltavio.retrofit.WebServiceURLS;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.MaterialBadgeTextView;
import com.peltavio.utils.NonScrollListView;
import com.peltavio.utils.ObjectMoverHelper;
import com.peltavio.utils.SP;

import io.github.ponnamkarthik.richlinkpreview.MetaData;
import io.github.ponnamkarthik.richlinkpreview.ResponseListener;
import io.github.ponnamkarthik.richlinkpreview.RichLinkListener;
import io.github.ponnamkarthik.richlinkpreview.RichLinkView;
import io.github.ponnamkarthik.richlinkpreview.RichPreview;

import java.io.File;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adapter whose rows are all MyViewHolder instances inflated from unapproved_feed_item. Click
 * handlers created in onBindViewHolder capture the bound feed and its position. They stay
 * consistent with the list because every change to feedList made here is followed by
 * notifyDataSetChanged, which rebinds all rows.
 */
public class UnapprovedFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to build views, start activities, show toasts and dialogs, and, through the constructor
     * cast, as the listener, so it has to be the hosting screen itself.
     */
    private Context context;
    /**
     * Reassigned on every bind to the holder being filled and read only within that same bind; the
     * click handlers use the holder parameter instead.
     */
    private MyViewHolder myViewHolder;
    /**
     * Scratch value holding the last video thumbnail URL computed in showAppropriateLayoutOnFeed;
     * nothing else reads it.
     */
    private String thumbnail;
    /**
     * The caller's list object itself, not a copy made here. Approve and reject remove entries
     * from it and a successful edit writes a new message into one of its items, so the caller sees
     * these changes.
     */
    private List<FeedListResponse.FeedArrayList> feedList;
    /**
     * Used where an Activity is needed: Picasso placeholders in showAppropriateLayoutOnFeed and
     * showImages, the progress dialog, the loading indicator and the network check in the edit
     * dialog.
     */
    private Activity activity;
    private com.peltavio.feedHome.PollListAdapter pollListAdapter;
    /**
     * Holds the files adapter built for the most recently bound file feed; each bind of a file
     * feed replaces it.
     */
    private FilesDisplayAdapter feedDisplayAdapter;
    /**
     * Created lazily by the first showProgress and reused afterwards, so approve and reject share
     * one dialog instance.
     */
    private Dialog pdProgress;
    /**
     * Host callback told through noFeed when the last feed has been approved or rejected.
     */
    private UnapprovedFeedsListener listener;
    /**
     * Tags available for selection, reloaded from the local database on each bind; each one
     * becomes a checkbox in the row being bound.
     */
    private List<DiaryTagDataResponse.DiaryTagResponseData> taglist;

    /**
     * Maps a feed id to the list of tag ids currently checked in that feed's row. The approve
     * handler reads it by id, so the selection made in the row is what gets sent. A rebind
     * replaces the entry with a new list prefilled from the feed's own tags.
     */
    private Map<String, List<String>> selectedTagsForFeed = new HashMap<>();

    /**
     * Keeps the reference to the list to display. The context argument has to implement
     * UnapprovedFeedsListener, or the cast below throws ClassCastException as soon as the adapter
     * is built.
     */
    public UnapprovedFeedAdapter(List<FeedListResponse.FeedArrayList> feedArrayLists, Context context, Activity activity) {
        feedList = feedArrayLists;
        this.context = context;
        this.activity = activity;
        listener = (UnapprovedFeedsListener) context;
    }


    /**
     * Inflates a row with attachToRoot false because RecyclerView attaches the view itself. Every
     * view type yields the same MyViewHolder layout, whatever number getItemViewType returns.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.unapproved_feed_item, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Fills one row and wires all of its click handlers for the feed at the given position. Tag
     * checkboxes are checked before their listener is set, so the prefill is recorded explicitly
     * rather than through the listener. Handlers that call feedList.get(position) rely on the rows
     * being rebound after every removal.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // Only MyViewHolder is ever created by onCreateViewHolder, so this check passes for every
        // holder this adapter produces.
        if (holder instanceof MyViewHolder) {

            final FeedListResponse.FeedArrayList feedArrayList = feedList.get(position);
            myViewHolder = (MyViewHolder) holder;
            taglist = new ArrayList<>();
            // The tag list comes from the local database on every bind, so tags added to it show
            // up as checkboxes the next time a row is bound.
            taglist = AppUtils.databaseHandler.getDiaryTagData();
            // Removes the checkboxes left by an earlier bind of this holder; without it each
            // rebind after an approve, reject or edit would append a second set.
            myViewHolder.tagsContainer.removeAllViews();

            // Fresh selection list for this bind. The checkbox listeners below and the map entry
            // share this same object, so ticking a box changes what the approve handler later
            // reads.
            List<String> mSelectedTagId = new ArrayList<>();

            final String feedId = feedArrayList.getFeedDetails().getId();
            // put replaces any earlier list for the same feed id, so after a rebind the selection
            // starts again from the feed's saved tags. Two feeds with the same id would share one
            // entry.
            selectedTagsForFeed.put(feedId,mSelectedTagId);

            // Tags already attached to the feed; they decide which checkboxes start out checked.
            List<FeedListResponse.TagList> tagList = feedArrayList.getFeedDetails().getTag_list();

            // A null or empty tag table leaves the row without checkboxes, and the approve request
            // then sends an empty tag string.
            if (taglist != null && !taglist.isEmpty()) {
                for (DiaryTagDataResponse.DiaryTagResponseData tag : taglist) {
                    final String tagId = tag.getId();
                    final String tagName = tag.getTag_name();

                    // One checkbox per available tag, labelled with "# " before the name, for
                    // example "# Sports" for a tag named Sports.
                    CheckBox cb = new CheckBox(context);
                    cb.setText("# " + tagName);

                    if (tagList != null) {
                        // Labelled loop that stops at the first feed tag whose name matches
                        // ignoring case. Matching is by name, yet the id recorded is the local
                        // tag's id: for a local tag "Sports" with id "7" and a feed tag "sports",
                        // the box starts checked and "7" is added once.
                        outer:
                        for (FeedListResponse.TagList fTag : tagList) {
                            if (fTag.getTag_name().equalsIgnoreCase(tagName)) {
                                cb.setChecked(true);

                                // prefill the selected tag id
                                if (!mSelectedTagId.contains(tagId))
                                    mSelectedTagId.add(tagId);

                                break outer;
                            }
                        }
                    }


                    // The listener is attached after the initial setChecked, so the prefill does
                    // not trigger it. Later ticks add the id only if absent and unticks remove it,
                    // keeping the list free of duplicates.
                    cb.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        if (isChecked) {
                            if (!mSelectedTagId.contains(tagId))
                                mSelectedTagId.add(tagId);
                        } else {
                            mSelectedTagId.remove(tagId);
                        }
                    });

                    // Checkboxes are appended in the order the database returned the tags.
                    myViewHolder.tagsContainer.addView(cb);
                }
            }

            // Shows one content section chosen from the feed type and fills it; photo feeds
            // continue into showImages from there.
            showAppropriateLayoutOnFeed(myViewHolder, feedArrayList);

            // The view bound as ivEditImage carries the imgIsFavourite id in the layout; here it
            // gets the pencil icon and, further down, the edit handler.
            myViewHolder.ivEditImage.setImageResource(R.drawable.ic_pencil);

            myViewHolder.tvPostTime.setText(feedArrayList.getFeedDetails().getFormattedTime());

            // A non-empty designation is shown as given; otherwise AppUtils maps the numeric user
            // type id, which must parse as an int or Integer.parseInt throws NumberFormatException
            // during the bind.
            if (AppUtils.stringNotEmpty(feedArrayList.getUserDetails().getDesignation())) {
                myViewHolder.tvUserType.setBackgroundColor(Color.parseColor("#ffffff"));
                myViewHolder.tvUserType.setText(feedArrayList.getUserDetails().getDesignation());
            } else {
                myViewHolder.tvUserType.setBackgroundColor(Color.parseColor("#ffffff"));
                myViewHolder.tvUserType.setText(AppUtils.getUserDesignation(Integer.parseInt(feedArrayList.getUserDetails().getUser_type_id()), feedArrayList.getUserDetails().getDesignation()));
            }

            // Shows the first diary name and counts the rest. For ["Math", "Art", "Music"] the
            // text is "Math + 2 " followed by the other_diaries string; with two diaries the
            // singular other_diary string is used instead. A null or empty list leaves the text
            // the holder already had.
            List<FeedListResponse.DiaryList> diaryList = feedArrayList.getFeedDetails().getDiary_list();
            if (diaryList != null && diaryList.size() > 0) {
                String diaryName = diaryList.get(0).getDiary_name();
                if (diaryList.size() == 1) {
                    myViewHolder.txtFirstDiary.setText(diaryName);
                } else if (diaryList.size() == 2) {
                    myViewHolder.txtFirstDiary.setText(diaryName + " + " + (diaryList.size() - 1) + " " + App.getContext().getResources().getString(R.string.other_diary));
                } else {
                    myViewHolder.txtFirstDiary.setText(diaryName + " + " + (diaryList.size() - 1) + " " + App.getContext().getResources().getString(R.string.other_diaries));
                }
            }

            // An empty message hides the text view entirely rather than showing a blank line; the
            // announcement icon set in showAppropriateLayoutOnFeed sits on this same view.
            if (AppUtils.stringNotEmpty(feedArrayList.getFeedDetails().getFeed_message())) {
                myViewHolder.tvData.setVisibility(View.VISIBLE);
                myViewHolder.tvData.setBackgroundColor(Color.parseColor("#ffffff"));
                myViewHolder.tvData.setText(feedArrayList.getFeedDetails().getFeed_message());
            } else {
                myViewHolder.tvData.setBackgroundColor(Color.parseColor("#ffffff"));
                myViewHolder.tvData.setVisibility(View.GONE);
            }

            // An empty name leaves whatever text the holder showed before.
            if (AppUtils.stringNotEmpty(feedArrayList.getUserDetails().getName())) {
                myViewHolder.tvName.setBackgroundColor(Color.parseColor("#ffffff"));
                myViewHolder.tvName.setText(feedArrayList.getUserDetails().getName());
            }

            // Picks the image source from the URL text: URLs containing "cloudinary" get a
            // transformation string added by AppUtils, URLs containing "institution" are loaded
            // unchanged, and anything else is treated as a path appended to
            // WebServiceURLS.profilePic. Exceptions thrown while building a request are printed
            // and the current image stays.
            if (AppUtils.stringNotEmpty(feedArrayList.getUserDetails().getProfile_photo())) {
                myViewHolder.ivProfile.setBackgroundColor(Color.parseColor("#ffffff"));
                if (feedArrayList.getUserDetails().getProfile_photo().trim().contains("cloudinary")) {
                    try {
                        Picasso.get().
                                load(AppUtils.addCloudinaryPictureCodec(feedArrayList.getUserDetails().getProfile_photo(), "w_200,h_200,c_fill,r_max/")).
                                placeholder(AppCompatResources.getDrawable(context, R.drawable.profile_placeholder)).
                                into(myViewHolder.ivProfile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (feedArrayList.getUserDetails().getProfile_photo().trim().contains("institution")) {
                    try {
                        Picasso.get().
                                load(feedArrayList.getUserDetails().getProfile_photo())
                                .placeholder(AppCompatResources.getDrawable(context, R.drawable.profile_placeholder)).
                                into(myViewHolder.ivProfile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Picasso.get().
                                load(WebServiceURLS.profilePic + feedArrayList.getUserDetails().getProfile_photo()).
                                placeholder(AppCompatResources.getDrawable(context, R.drawable.profile_placeholder)).
                                into(myViewHolder.ivProfile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else {
                // With no photo the placeholder drawable is loaded through Picasso as well, which
                // also replaces an image left by an earlier bind of this holder.
                Picasso.get().load(R.drawable.profile_placeholder).placeholder(AppCompatResources.getDrawable(context, R.drawable.profile_placeholder)).into(myViewHolder.ivProfile);
            }

            // Opens a read-only dialog listing every diary of the feed, not only the first one
            // named in the row.
            myViewHolder.txtFirstDiary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDiariesListDialog(feedArrayList.getFeedDetails().getDiary_list());
                }
            });

            myViewHolder.linearLayoutShowAllImages.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Photos are read at click time, after showImages may have rewritten their
                    // URLs. Exactly one photo opens the full-screen viewer with its URL in the
                    // intent; any other count, zero included, opens the listing screen. A null
                    // photo list makes the click do nothing.
                    if (feedArrayList.getFeedDetails().getPhotos() != null) {
                        if (feedArrayList.getFeedDetails().getPhotos().size() == 1) {
                            Intent iToImageScreen = new Intent(context, ImageFullScreenView.class);
                            iToImageScreen.putExtra("imageUrl", feedArrayList.getFeedDetails().getPhotos().get(0).getPhotoUrl());
                            context.startActivity(iToImageScreen);
                        } else {
                            Intent iToImagesList = new Intent(context, ImagesListingScreen.class);
                            // The photo list travels through ObjectMoverHelper under the key
                            // "imagePathList" rather than as an intent extra, so the listing
                            // screen has to read that same key.
                            ObjectMoverHelper.addObjectForKey(feedArrayList.getFeedDetails().getPhotos(), "imagePathList");
                            context.startActivity(iToImagesList);
                        }
                    }
                }
            });

            myViewHolder.linearLayoutFeedEvent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The feed reaches the detail screen twice: through the static
                    // EventDetailActivity.feed field and as the "eventDetails" extra, together
                    // with a flag marking that the screen was opened from approval and the feed
                    // type.
                    EventDetailActivity.feed = feedArrayList;
                    Intent iToEventDetail = new Intent(context, EventDetailActivity.class);
                    iToEventDetail.putExtra("isFromFeedApproval", true);
                    iToEventDetail.putExtra("eventDetails", feedArrayList);
                    iToEventDetail.putExtra("feedType", feedArrayList.getFeedDetails().getFeed_type());
                    context.startActivity(iToEventDetail);
                }
            });
            // The same button serves poll and quiz feeds. It only reacts when the feed type is
            // exactly "poll" or "quiz" in lowercase, because equals is case-sensitive here, and
            // does nothing for any other type.
            myViewHolder.btnStartPoll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (feedArrayList.getFeedDetails().getFeed_type().equals("poll")) {
                        Intent iToStartPoll = new Intent(context, PollDetailScreen.class);
                        iToStartPoll.putExtra("isFromFeedApproval", true);
                        // The replied-by list is cast to Serializable for putExtra, so the list
                        // object returned by getRepliedBy must be serializable at run time or the
                        // cast throws.
                        iToStartPoll.putExtra("replied_by", (Serializable) feedArrayList.getFeedDetails().getRepliedBy());
                        iToStartPoll.putExtra("pollDetails", feedArrayList.getFeedDetails().getPoll());
                        iToStartPoll.putExtra("FEED_ID", feedArrayList.getFeedDetails().getId());
                        iToStartPoll.putExtra("isPollReplied", feedArrayList.getFeedDetails().isPoll_replied());
                        iToStartPoll.putExtra("userDetails", feedArrayList.getUserDetails());
                        context.startActivity(iToStartPoll);
                    }

                    // Quiz feeds go to QuizDetailScreenActivity with the quiz list, its replied
                    // flag, the feed id, the approval flag and the user details.
                    if (feedArrayList.getFeedDetails().getFeed_type().equals("quiz")) {
                        Intent iToQuizDetails = new Intent(context, QuizDetailScreenActivity.class);
                        iToQuizDetails.putExtra("isFromFeedApproval", true);
                        iToQuizDetails.putExtra("replied_by", (Serializable) feedArrayList.getFeedDetails().getRepliedBy());
                        iToQuizDetails.putExtra("QUIZ_DETAILS", feedArrayList.getFeedDetails().getQuiz());
                        iToQuizDetails.putExtra("QUIZ_REPLIED", feedArrayList.getFeedDetails().isQuiz_replied());
                        iToQuizDetails.putExtra("FEED_ID", feedArrayList.getFeedDetails().getId());
                        iToQuizDetails.putExtra("userDetails", feedArrayList.getUserDetails());
                        context.startActivity(iToQuizDetails);
                    }
                }
            });

            myViewHolder.tvApprove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tag ids are looked up by feed id at click time, so they reflect every tick
                    // made since the last bind; the feed itself is taken from the position
                    // captured when the row was bound.
                    List<String> mSelectedTagId = selectedTagsForFeed.get(feedId);
                    approveCurrentFeed(feedList.get(position), mSelectedTagId);
                }
            });
            // Rejecting takes two steps: this only reveals the reason panel of the row, and the
            // request is sent from the submit button.
            myViewHolder.tvReject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MyViewHolder) holder).llRejectReason.setVisibility(View.VISIBLE);

                }
            });
            // Hides the panel and clears the typed reason so it does not reappear when the panel
            // is opened again.
            myViewHolder.tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MyViewHolder) holder).llRejectReason.setVisibility(View.GONE);
                    ((MyViewHolder) holder).etRejectReason.setText("");

                }
            });
            myViewHolder.tvSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A blank or whitespace-only reason is refused with a toast and no request is
                    // made; otherwise the row's holder is passed so the reply can close its panel.
                    if (((MyViewHolder) holder).etRejectReason.getText().toString().trim().isEmpty()) {
                        Toast.makeText(context, "Reject reason can not be empty", Toast.LENGTH_SHORT).show();
                    } else {
                        // send reason to api
                        rejectCurrentFeed(feedList.get(position), (MyViewHolder) holder);
                    }
                }
            });
            myViewHolder.ivEditImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the edit dialog for the feed at the captured position; the position is
                    // passed on so a successful edit can update that same list entry.
                    editFeed(feedList.get(position), position);
                }
            });

            myViewHolder.linearLayoutVideoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent iToVideoView = new Intent(context, VideoViewActivity.class);
                    // Only the first video of the feed is played. A URL containing "cloudinary"
                    // but not "amazonaws.com" is passed through AppUtils.optimizeVideoUrl before
                    // use, and the local file name below is taken from that possibly changed URL.
                    String videoPath = feedArrayList.getFeedDetails().getVideos().get(0).getVideo_url();
                    if (videoPath.contains("cloudinary") && !videoPath.contains("amazonaws.com")) {
                        videoPath = AppUtils.optimizeVideoUrl(videoPath);
                    }
                    // A copy already downloaded under the app's external files directory is
                    // preferred, matched by the last path segment of the URL. For example
                    // ".../v/abc.mp4" is looked up as "PeltavioCRM/Downloads/abc.mp4".
                    File file = new File(context.getExternalFilesDir("") + "/PeltavioCRM/Downloads/" + videoPath.substring(videoPath.lastIndexOf("/") + 1));
                    // The local file path is used when the file exists; otherwise the remote URL
                    // goes in the same "videoPath" extra.
                    if (file.exists()) {
                        iToVideoView.putExtra("videoPath", file.getPath());
                    } else {
                        iToVideoView.putExtra("videoPath", videoPath);
                    }
                    context.startActivity(iToVideoView);

                }
            });
        }
    }

    /**
     * Bridge from the row's edit button to showEditDiaryEntryView, passing the id, type and
     * current message of the feed and its list position.
     */
    private void editFeed(FeedListResponse.FeedArrayList feedArrayList, int position) {
        showEditDiaryEntryView(feedArrayList.getFeedDetails().getId(), feedArrayList.getFeedDetails().getFeed_type(),
                feedArrayList.getFeedDetails().getFeed_message(), position);
    }

    /**
     * Shows the diary names in a list inside an AlertDialog; the select-all row of the shared
     * dialog layout is hidden because nothing can be selected here.
     */
    private void showDiariesListDialog(List<FeedListResponse.DiaryList> diaryList) {
        View dialog = View.inflate(context, R.layout.dialog, null);
        ListView listview = (ListView) dialog.findViewById(R.id.listviewDiaryList);
        LinearLayout llSelectAll = (LinearLayout) dialog.findViewById(R.id.llSelectAll);

        llSelectAll.setVisibility(View.GONE);
        ArrayAdapter<String> diariesNameListAdapter = new ArrayAdapter<String>(context,
                R.layout.profile_show_diaries_list_item, R.id.txtDiaryName, getDiaryNames(diaryList));

        listview.setAdapter(diariesNameListAdapter);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context).
                setTitle(App.getContext().getResources().getString(R.string.diaries_selected))
                .setView(dialog)
                .setPositiveButton(App.getContext().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    // The OK handler is empty; AlertDialog closes itself after a builder button is
                    // pressed, so no explicit dismiss is needed.
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        alertDialog.create().show();
    }

    /**
     * Collects diary names in list order; a null or empty list yields an empty list, so the dialog
     * then shows no entries.
     */
    private List<String> getDiaryNames(List<FeedListResponse.DiaryList> diaryList) {
        List<String> diaryName = new ArrayList<>();

        if (diaryList != null && diaryList.size() > 0) {
            for (int i = 0; i < diaryList.size(); i++) {
                diaryName.add(diaryList.get(i).getDiary_name());
            }
        }
        return diaryName;
    }

    /**
     * Sends the rejection with the current user id, the feed id and the trimmed reason. The feed
     * object, not its position, is removed on success, so removal does not depend on the position
     * the row had when the request started.
     */
    private void rejectCurrentFeed(final FeedListResponse.FeedArrayList feed, final MyViewHolder holder) {
        showProgress();
        // Integer.parseInt throws NumberFormatException before any request is sent if the feed id
        // is not numeric.
        AdminApprovalClient.getInstance().getApiService().rejectFeed(SP.USER_ID(), Integer.parseInt(feed.getFeedDetails().getId()), holder.etRejectReason.getText().toString().trim()).enqueue(new Callback<RetrofitDefaultResponse>() {
            @Override
            public void onResponse(Call<RetrofitDefaultResponse> call, Response<RetrofitDefaultResponse> response) {
                // A reply counts as success only when the HTTP call succeeded, a body was parsed
                // and that body reports ok; every other reply leaves the list untouched and shows
                // the generic error toast.
                if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                    feedList.remove(feed);
                    // The reduced list is handed to AppUtils after the removal, so the stored copy
                    // matches the list now on screen.
                    AppUtils.putUnapprovedFeedListToSharedPreference(feedList, context);
                    // A full refresh rebinds every row, so the positions captured by click
                    // handlers match the shortened list again.
                    notifyDataSetChanged();
                    // Closes and clears the reason panel on the holder that submitted the reason.
                    holder.llRejectReason.setVisibility(View.GONE);
                    holder.etRejectReason.setText("");
                    // The host is only told when nothing is left, for example after rejecting the
                    // single remaining feed.
                    if (feedList.size() == 0) {
                        listener.noFeed();
                    }
                } else {
                    Toast.makeText(context, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
                // The progress dialog is hidden after either branch of a received reply, and in
                // onFailure before the toast.
                hideProgress();
            }

            @Override
            public void onFailure(Call<RetrofitDefaultResponse> call, Throwable t) {
                hideProgress();
                Toast.makeText(context, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Approves one feed with the tag ids chosen in its row. The ids are joined with commas, so
     * ["3", "7"] becomes "3,7"; a null or empty selection sends an empty string. On an ok reply
     * the feed is removed, the list stored and the rows rebound as in rejectCurrentFeed.
     */
    private void approveCurrentFeed(FeedListResponse.FeedArrayList feedArrayList, List<String> mSelectedTagId) {

        String selectedTagId = "";
        if (mSelectedTagId != null && !mSelectedTagId.isEmpty()) {
            selectedTagId = TextUtils.join(",", mSelectedTagId);
        }
        Log.e("TAG","approveCurrentFeed: "+selectedTagId);

        showProgress();

        // The feed id must parse as an int here as well; the acting user id comes from SP.
        AdminApprovalClient.getInstance().getApiService().approvedFeed(SP.USER_ID(), Integer.parseInt(feedArrayList.getFeedDetails().getId()),selectedTagId).enqueue(new Callback<RetrofitDefaultResponse>() {
            @Override
            public void onResponse(Call<RetrofitDefaultResponse> call, Response<RetrofitDefaultResponse> response) {
                // Same success rule as for rejection: HTTP success, a parsed body and ok in that
                // body; any other reply only shows the error toast.
                if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                    feedList.remove(feedArrayList);
                    AppUtils.putUnapprovedFeedListToSharedPreference(feedList, context);
                    notifyDataSetChanged();
                    if (feedList.size() == 0) {
                        listener.noFeed();
                    }
                } else {
                    Toast.makeText(context, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
                hideProgress();
            }

            @Override
            public void onFailure(Call<RetrofitDefaultResponse> call, Throwable t) {
                hideProgress();
                Toast.makeText(context, App.getContext().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns the position itself, so each position is its own view type; RecyclerView pools
     * holders per type, so a recycled holder only returns for the same position.
     * onCreateViewHolder ignores the type, so all rows still share one layout.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * A null list counts as empty.
     */
    @Override
    public int getItemCount() {
        return feedList == null ? 0 : feedList.size();
    }

    /**
     * Chooses which of the seven content sections of the row is visible from the feed type,
     * compared ignoring case, and fills that section. Every branch sets all seven visibilities,
     * because after a removal the holder at a position may be rebound with a feed of another type.
     * A type matching no branch changes nothing, so the row keeps the sections it showed before.
     */
    private void showAppropriateLayoutOnFeed(UnapprovedFeedAdapter.MyViewHolder holder, FeedListResponse.FeedArrayList feedListArray) {
        // Announcements and plain posts show only the message. The announcement icon is drawn at
        // the start of the message text; posts clear it because the same view may carry the icon
        // from an earlier bind.
        if (feedListArray.getFeedDetails().getFeed_type().equalsIgnoreCase("announcement") ||
                feedListArray.getFeedDetails().getFeed_type().equalsIgnoreCase("post")) {
            holder.linearLayoutFeedEvent.setVisibility(View.GONE);
            holder.linearLayoutQuizPoll.setVisibility(View.GONE);
            holder.cardViewPreview.setVisibility(View.GONE);
            holder.linearLayoutShowAllImages.setVisibility(View.GONE);
            holder.linearLayoutVideoView.setVisibility(View.GONE);
            holder.linearLayoutFilesUpload.setVisibility(View.GONE);
            holder.linearLayoutBirthdayImage.setVisibility(View.GONE);
            if (feedListArray.getFeedDetails().getFeed_type().equalsIgnoreCase("announcement"))
                holder.tvData.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.announcement, 0, 0, 0);
            else
                holder.tvData.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        } else if (feedListArray.getFeedDetails().getFeed_type().equalsIgnoreCase("birthday")) {
            // Birthday feeds show only the birthday image section; no feed data is bound to it
            // here.
            holder.linearLayoutFeedEvent.setVisibility(View.GONE);
            holder.linearLayoutQuizPoll.setVisibility(View.GONE);
            holder.cardViewPreview.setVisibility(View.GONE);
            holder.linearLayoutShowAllImages.setVisibility(View.GONE);
            holder.linearLayoutVideoView.setVisibility(View.GONE);
            holder.linearLayoutFilesUpload.setVisibility(View.GONE);
            holder.linearLayoutBirthdayImage.setVisibility(View.VISIBLE);
        } else if (feedListArray.getFeedDetails().getFeed_type().equalsIgnoreCase("event")) {
            // Events, jobs and assignments share the event card; they differ in how the location
            // is worded and which image is shown.
            holder.linearLayoutFeedEvent.setVisibility(View.VISIBLE);
            holder.linearLayoutQuizPoll.setVisibility(View.GONE);
            holder.cardViewPreview.setVisibility(View.GONE);
            holder.linearLayoutShowAllImages.setVisibility(View.GONE);
            holder.linearLayoutVideoView.setVisibility(View.GONE);
            holder.linearLayoutFilesUpload.setVisibility(View.GONE);
            holder.linearLayoutBirthdayImage.setVisibility(View.GONE);
            // An empty title shows the not_available text. The event object and its title,
            // location and start date must be non-null here, since equalsIgnoreCase is called on
            // each.
            if (!feedListArray.getFeedDetails().getEvent().getEvent_title().equalsIgnoreCase("")) {
                holder.txtEventName.setText(feedListArray.getFeedDetails().getEvent().getEvent_title());
            } else {
                holder.txtEventName.setText(App.getContext().getResources().getString(R.string.not_available));
            }
            // For events the location is shown as given, without the "at" prefix used by jobs and
            // assignments.
            if (!feedListArray.getFeedDetails().getEvent().getLocation().equalsIgnoreCase("")) {
                holder.txtEventLocation.setText(feedListArray.getFeedDetails().getEvent().getLocation());
            } else {
                holder.txtEventLocation.setText("");
            }
            holder.txtEventLocation.setSelected(true);
            if (!feedListArray.getFeedDetails().getEvent().getEvent_start_date().equalsIgnoreCase("")) {
                String[] date;
                String dateWithDay = formatDate(feedListArray.getFeedDetails().getEvent().getEvent_start_date());
                // The split gives the month as the first part and the day as the second, for
                // example "October 31" gives "October" for txtEventDate and "31" for
                // txtCalendarDate. The fallback from formatDate also has two parts, an empty month
                // and the na text as day.
                date = dateWithDay.split(" ");
                holder.txtEventDate.setText(date[0]);
                holder.txtCalendarDate.setText(date[1]);
            } else {
                holder.txtCalendarDate.setText(App.getContext().getResources().getString(R.string.na));
                holder.txtEventDate.setText("");
            }
            // An event without photos, or whose first photo URL is empty, shows the event
            // drawable; otherwise the first photo is loaded with that drawable as placeholder. The
            // photo list must not be null here.
            if (feedListArray.getFeedDetails().getPhotos().size() == 0) {
                Picasso.get()
                        .load(R.drawable.event)
                        .placeholder(AppCompatResources.getDrawable(activity, R.drawable.event))
                        .into(holder.imgEventFeedType);
            } else if (!AppUtils.stringNotEmpty(feedListArray.getFeedDetails().getPhotos().get(0).getPhotoUrl())) {
                Picasso.get()
                        .load(R.drawable.event)
                        .placeholder(AppCompatResources.getDrawable(activity, R.drawable.event))
                        .into(holder.imgEventFeedType);
            } else {
                try {
                    Picasso.get()
                            .load(feedListArray.getFeedDetails().getPhotos().get(0).getPhotoUrl())
                            .placeholder(AppCompatResources.getDrawable(activity, R.drawable.event))
                            .into(holder.imgEventFeedType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (feedListArray.getFeedDetails().getFeed_type().equalsIgnoreCase("job")) {
            holder.linearLayoutFeedEvent.setVisibility(View.VISIBLE);
            holder.linearLayoutQuizPoll.setVisibility(View.GONE);
            holder.cardViewPreview.setVisibility(View.GONE);
            holder.linearLayoutShowAllImages.setVisibility(View.GONE);
            holder.linearLayoutVideoView.setVisibility(View.GONE);
            holder.linearLayoutFilesUpload.setVisibility(View.GONE);
            holder.linearLayoutBirthdayImage.setVisibility(View.GONE);
            if (!feedListArray.getFeedDetails().getEvent().getEvent_title().equalsIgnoreCase("")) {
                holder.txtEventName.setText(feedListArray.getFeedDetails().getEvent().getEvent_title());
            } else {
                holder.txtEventName.setText(App.getContext().getResources().getString(R.string.not_available));
            }
            if (!feedListArray.getFeedDetails().getEvent().getLocation().equalsIgnoreCase("")) {
                // Jobs put the at string and a space before the location, so a location "Main
                // Hall" is shown after that prefix.
                holder.txtEventLocation.setText(App.getContext().getResources().getString(R.string.at) + " " + feedListArray.getFeedDetails().getEvent().getLocation());
            } else {
                holder.txtEventLocation.setText("");
            }
            if (!feedListArray.getFeedDetails().getEvent().getEvent_start_date().equalsIgnoreCase("")) {
                String[] date;
                String dateWithDay = formatDate(feedListArray.getFeedDetails().getEvent().getEvent_start_date());
                date = dateWithDay.split(" ");
                holder.txtEventDate.setText(date[0]);
                holder.txtCalendarDate.setText(date[1]);
            } else {
                holder.txtCalendarDate.setText(App.getContext().getResources().getString(R.string.na));
                holder.txtEventDate.setText("");
            }

            // Jobs always show the placement drawable, whatever photos the feed carries.
            Picasso.get()
                    .load(R.drawable.placement)
                    .placeholder(AppCompatResources.getDrawable(activity, R.drawable.placement))
                    .into(holder.imgEventFeedType);
        } else if (feedListArray.getFeedDetails().getFeed_type().equalsIgnoreCase("assignment")) {
            holder.linearLayoutFeedEvent.setVisibility(View.VISIBLE);
            holder.linearLayoutQuizPoll.setVisibility(View.GONE);
            holder.cardViewPreview.setVisibility(View.GONE);
            holder.linearLayoutShowAllImages.setVisibility(View.GONE);
            holder.linearLayoutVideoView.setVisibility(View.GONE);
            holder.linearLayoutFilesUpload.setVisibility(View.GONE);
            holder.linearLayoutBirthdayImage.setVisibility(View.GONE);
            if (!feedListArray.getFeedDetails().getEvent().getEvent_title().equalsIgnoreCase("")) {
                holder.txtEventName.setText(feedListArray.getFeedDetails().getEvent().getEvent_title());
            } else {
                holder.txtEventName.setText(App.getContext().getResources().getString(R.string.not_available));
            }
            if (!feedListArray.getFeedDetails().getEvent().getLocation().equalsIgnoreCase("")) {
                // Assignments word the location the same way as jobs.
                holder.txtEventLocation.setText(App.getContext().getResources().getString(R.string.at) + " " + feedListArray.getFeedDetails().getEvent().getLocation());
            } else {
                holder.txtEventLocation.setText("");
            }

            if (!feedListArray.getFeedDetails().getEvent().getEvent_start_date().equalsIgnoreCase("")) {
                String[] date;
                String dateWithDay = formatDate(feedListArray.getFeedDetails().getEvent().getEvent_start_date());

                holder.txtEventDate.setText(formatDate(feedListArray.getFeedDetails().getEvent().getEvent_start_date()));
                // Only the split result stays on txtEventDate; the full formatted date set just
                // above is overwritten by date[0].
                date = dateWithDay.split(" ");
                holder.txtEventDate.setText(date[0]);
                holder.txtCalendarDate.setText(date[1]);
            } else {
                holder.txtCalendarDate.setText(App.getContext().getResources().getString(R.string.na));
                holder.txtEventDate.setText("");
            }

            // Assignments always show the homework drawable.
            Picasso.get()
                    .load(R.drawable.homework)
                    .placeholder(AppCompatResources.getDrawable(activity, R.drawable.homework))
                    .into(holder.imgEventFeedType);

        } else if (feedListArray.getFeedDetails().getFeed_type().equalsIgnoreCase("video")) {
            holder.linearLayoutFeedEvent.setVisibility(View.GONE);
            holder.linearLayoutQuizPoll.setVisibility(View.GONE);
            holder.cardViewPreview.setVisibility(View.GONE);
            holder.linearLayoutShowAllImages.setVisibility(View.GONE);
            holder.linearLayoutVideoView.setVisibility(View.VISIBLE);
            holder.linearLayoutFilesUpload.setVisibility(View.GONE);
            holder.linearLayoutBirthdayImage.setVisibility(View.GONE);

            // The thumbnail URL is derived from the first video URL by replacing every "mp4" with
            // "png", for example ".../clip.mp4" becomes ".../clip.png"; any other "mp4" in the URL
            // is replaced too. The feed must carry at least one video.
            thumbnail = feedListArray.getFeedDetails().getVideos().get(0).getVideo_url();
            thumbnail = thumbnail.replace("mp4", "png");

            try {
                // A failure while building the Picasso request is printed and leaves the previous
                // image in place.
                Picasso.get().load(thumbnail).into(holder.videoViewDisplay);
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (feedListArray.getFeedDetails().getFeed_type().equalsIgnoreCase("photo")) {
            holder.linearLayoutFeedEvent.setVisibility(View.GONE);
            holder.linearLayoutQuizPoll.setVisibility(View.GONE);
            holder.cardViewPreview.setVisibility(View.GONE);
            holder.linearLayoutShowAllImages.setVisibility(View.VISIBLE);
            holder.linearLayoutVideoView.setVisibility(View.GONE);
            holder.linearLayoutFilesUpload.setVisibility(View.GONE);
            holder.linearLayoutBirthdayImage.setVisibility(View.GONE);

            // showImages picks the slot layout from the number of photos and may rewrite relative
            // photo URLs in place.
            showImages(feedListArray.getFeedDetails().getPhotos(), holder);

        } else if (feedListArray.getFeedDetails().getFeed_type().equalsIgnoreCase("file")) {
            holder.linearLayoutFeedEvent.setVisibility(View.GONE);
            holder.linearLayoutQuizPoll.setVisibility(View.GONE);
            holder.cardViewPreview.setVisibility(View.GONE);
            holder.linearLayoutShowAllImages.setVisibility(View.GONE);
            holder.linearLayoutVideoView.setVisibility(View.GONE);
            holder.linearLayoutFilesUpload.setVisibility(View.VISIBLE);
            holder.linearLayoutBirthdayImage.setVisibility(View.GONE);

            // A new FilesDisplayAdapter is built on every bind of a file feed and set on the row's
            // non-scrolling list.
            feedDisplayAdapter = new FilesDisplayAdapter(context, feedListArray.getFeedDetails().getFiles(), false, true, null);
            holder.listviewFilesUploaded.setAdapter(feedDisplayAdapter);
        } else if (feedListArray.getFeedDetails().getFeed_type().equalsIgnoreCase("poll")) {
            // Polls show the first poll's question and options as a dimmed, disabled preview; only
            // btnStartPoll, labelled view_poll, leads on to the poll screen.
            holder.linearLayoutFeedEvent.setVisibility(View.GONE);
            holder.linearLayoutQuizPoll.setVisibility(View.VISIBLE);
            holder.cardViewPreview.setVisibility(View.GONE);
            holder.linearLayoutShowAllImages.setVisibility(View.GONE);
            holder.linearLayoutVideoView.setVisibility(View.GONE);
            holder.linearLayoutFilesUpload.setVisibility(View.GONE);
            holder.linearLayoutBirthdayImage.setVisibility(View.GONE);
            holder.btnStartPoll.setVisibility(View.VISIBLE);
            holder.btnStartPoll.setText(App.getContext().getResources().getString(R.string.view_poll));


            holder.listviewQuizOptions.setAlpha(0.2f);
            holder.txtQuizQuestion.setAlpha(0.2f);
            holder.listviewQuizOptions.setEnabled(false);
            holder.txtQuizQuestion.setClickable(false);
            holder.listviewQuizOptions.setClickable(false);
            holder.txtQuizQuestion.setEnabled(false);

            // Reads index 0, so a poll feed must carry at least one poll; without options the list
            // keeps any adapter set by an earlier bind.
            holder.txtQuizQuestion.setText(feedListArray.getFeedDetails().getPoll().get(0).getPoll_question());
            if (feedListArray.getFeedDetails().getPoll().get(0).getPoll_options() != null) {
                com.peltavio.feedHome.PollListAdapter pollListAdapter = new com.peltavio.feedHome.PollListAdapter(feedListArray.getFeedDetails().getPoll().get(0).getPoll_options(),
                        context);
                holder.listviewQuizOptions.setAdapter(pollListAdapter);
            }


        } else if (feedListArray.getFeedDetails().getFeed_type().equalsIgnoreCase("quiz")) {
            holder.linearLayoutFeedEvent.setVisibility(View.GONE);
            holder.linearLayoutQuizPoll.setVisibility(View.VISIBLE);
            holder.cardViewPreview.setVisibility(View.GONE);
            holder.linearLayoutShowAllImages.setVisibility(View.GONE);
            holder.linearLayoutVideoView.setVisibility(View.GONE);
            holder.linearLayoutFilesUpload.setVisibility(View.GONE);
            holder.linearLayoutBirthdayImage.setVisibility(View.GONE);

            // Quizzes are dimmed and disabled the same way in both branches; only the non-empty
            // branch sets the view_quiz label.
            if (feedListArray.getFeedDetails().getQuiz().size() > 0) {
                holder.btnStartPoll.setText(App.getContext().getResources().getString(R.string.view_quiz));
                holder.btnStartPoll.setVisibility(View.VISIBLE);

                holder.listviewQuizOptions.setAlpha(0.2f);
                holder.txtQuizQuestion.setAlpha(0.2f);
                holder.listviewQuizOptions.setEnabled(false);
                holder.txtQuizQuestion.setClickable(false);
                holder.listviewQuizOptions.setClickable(false);
                holder.txtQuizQuestion.setEnabled(false);
            } else {
                // With an empty quiz list the label only changes when poll_replied is set. The
                // question and options below are then left unset.
                if (feedListArray.getFeedDetails().isPoll_replied())
                    holder.btnStartPoll.setText(App.getContext().getResources().getString(R.string.view_result));
                holder.btnStartPoll.setVisibility(View.VISIBLE);
                holder.listviewQuizOptions.setAlpha(0.2f);
                holder.txtQuizQuestion.setAlpha(0.2f);
                holder.listviewQuizOptions.setEnabled(false);
                holder.txtQuizQuestion.setClickable(false);
                holder.listviewQuizOptions.setClickable(false);
                holder.txtQuizQuestion.setEnabled(false);
            }


            // The question and the options adapter are only set when there is at least one quiz;
            // the options adapter also needs a non-null option list.
            if (feedListArray.getFeedDetails().getQuiz().size() > 0)
                holder.txtQuizQuestion.setText(feedListArray.getFeedDetails().getQuiz().get(0).getQuiz_question());
            if (feedListArray.getFeedDetails().getQuiz().size() > 0 && feedListArray.getFeedDetails().getQuiz().get(0).getPoll_options() != null) {
                QuizListAdapter quizListAdapter = new QuizListAdapter(feedListArray.getFeedDetails().getQuiz().get(0).getPoll_options(),
                        context);
                holder.listviewQuizOptions.setAdapter(quizListAdapter);
            }


        } else if (feedListArray.getFeedDetails().getFeed_type().equalsIgnoreCase("link")) {
            // The preview view starts hidden on each bind and only appears once RichPreview
            // returns metadata, so a failed lookup leaves only the empty card.
            holder.linkPreview.setVisibility(View.GONE);
            holder.linearLayoutFeedEvent.setVisibility(View.GONE);
            holder.linearLayoutQuizPoll.setVisibility(View.GONE);
            holder.cardViewPreview.setVisibility(View.VISIBLE);
            holder.linearLayoutShowAllImages.setVisibility(View.GONE);
            holder.linearLayoutVideoView.setVisibility(View.GONE);
            holder.linearLayoutFilesUpload.setVisibility(View.GONE);
            holder.linearLayoutBirthdayImage.setVisibility(View.GONE);

            // The library's own click handling is turned off and replaced by a listener that opens
            // the URL from the fetched metadata through AppUtils.openLink.
            holder.linkPreview.setDefaultClickListener(false);
            holder.linkPreview.setClickListener(
                    new RichLinkListener() {
                        @Override
                        public void onClicked(View view, MetaData metaData) {
                            AppUtils.openLink(metaData.getUrl());
                        }
                    }
            );

            if (AppUtils.stringNotEmpty(feedListArray.getFeedDetails().getLink().getLink_url())) {
                String urlString = feedListArray.getFeedDetails().getLink().getLink_url();
                if (!urlString.startsWith("http://") && !urlString.startsWith("https://")) {
                    urlString = "http://" + urlString;
                }
                try {
                    // java.net.URL throws MalformedURLException for text it cannot parse; that is
                    // printed and no preview is requested.
                    URL url = new URL(urlString);
                    String host = url.getHost();
                    if (host != null && !host.isEmpty() && !host.contains("..")) {
                        // The callback writes into the holder it was created for; onError is
                        // empty, so a failed fetch leaves the preview hidden.
                        RichPreview richPreview = new RichPreview(new ResponseListener() {
                            @Override
                            public void onData(MetaData metaData) {
                                holder.linkPreview.setVisibility(View.VISIBLE);
                                holder.linkPreview.setLinkFromMeta(metaData);
                            }

                            @Override
                            public void onError(Exception e) {
                            }
                        });
                        // The fetch uses the possibly prefixed URL string, not the raw stored
                        // link.
                        richPreview.getPreview(urlString);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Lays out up to three photo slots from the count. Zero shows the no-image drawable in the
     * single slot; one uses the single slot and hides the double row; two use only the double
     * row's second and third views; three or more show both rows, with photo 0 first, photo 2
     * second and photo 1 third. Each URL lacking "cloudinary", "institution" and "pub" gets the
     * photo library URL and "320x320/" in front.
     */
    private void showImages(List<FeedListResponse.PhotosUploaded> imageList, UnapprovedFeedAdapter.MyViewHolder holder) {
        switch (imageList.size()) {
            // The zero case does not touch the double row or the count label, so they keep the
            // visibility from an earlier bind or the layout.
            case 0:
                holder.linearLayoutSingleImage.setVisibility(View.VISIBLE);
                holder.imgFirstImage.setImageResource(R.drawable.noimage);
                break;
            case 1:
                holder.linearLayoutSingleImage.setVisibility(View.VISIBLE);
                holder.linearLayoutDoubleImage.setVisibility(View.GONE);
                holder.txtImageCount.setVisibility(View.GONE);
                // An empty URL shows the no-image drawable; the null test in the next branch is
                // already implied once the empty test has passed.
                if (!AppUtils.stringNotEmpty(imageList.get(0).getPhotoUrl())) {
                    holder.imgFirstImage.setImageResource(R.drawable.noimage);

                } else if (imageList.get(0).getPhotoUrl() != null) {
                    // The rewritten URL is stored with setPhotoUrl, so the photo list itself
                    // changes and the full-screen click handler later reads the prefixed URL. A
                    // stored value "abc.jpg" becomes photoLibraryUrl followed by
                    // "320x320/abc.jpg".
                    if (!imageList.get(0).getPhotoUrl().contains("cloudinary") && !imageList.get(0).getPhotoUrl().contains("institution") && !imageList.get(0).getPhotoUrl().contains("pub")) {
                        imageList.get(0).setPhotoUrl(WebServiceURLS.photoLibraryUrl + "320x320/" + imageList.get(0).getPhotoUrl());
                    }

                    // Picasso scales the image to fit inside 200 by 200 pixels keeping its aspect
                    // ratio and shows the no-image drawable while loading.
                    try {
                        Picasso.get().load(imageList.get(0).getPhotoUrl())
                                .resize(200,200)
                                .centerInside()
                                .placeholder(AppCompatResources.getDrawable(activity, R.drawable.noimage)).into(holder.imgFirstImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            // Two photos hide the single slot and fill the double row: photo 0 goes to
            // imgSecondImage and photo 1 to imgThirdImage.
            case 2:
                holder.linearLayoutSingleImage.setVisibility(View.GONE);
                holder.linearLayoutDoubleImage.setVisibility(View.VISIBLE);
                holder.txtImageCount.setVisibility(View.GONE);
                if (!AppUtils.stringNotEmpty(imageList.get(0).getPhotoUrl())) {
                    holder.imgSecondImage.setImageResource(R.drawable.noimage);
                } else {
                    if (!imageList.get(0).getPhotoUrl().contains("cloudinary") && !imageList.get(0).getPhotoUrl().contains("institution") && !imageList.get(0).getPhotoUrl().contains("pub")) {
                        imageList.get(0).setPhotoUrl(WebServiceURLS.photoLibraryUrl + "320x320/" + imageList.get(0).getPhotoUrl());
                    }
                    try {
                        Picasso.get().load(imageList.get(0).getPhotoUrl())
                                .resize(200,200)
                                .centerInside()
                                .placeholder(AppCompatResources.getDrawable(activity, R.drawable.noimage)).into(holder.imgSecondImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                if (!AppUtils.stringNotEmpty(imageList.get(1).getPhotoUrl())) {
                    holder.imgThirdImage.setImageResource(R.drawable.noimage);
                } else {
                    if (!imageList.get(1).getPhotoUrl().contains("cloudinary") && !imageList.get(1).getPhotoUrl().contains("institution") && !imageList.get(1).getPhotoUrl().contains("pub")) {
                        imageList.get(1).setPhotoUrl(WebServiceURLS.photoLibraryUrl + "320x320/" + imageList.get(1).getPhotoUrl());
                    }
                    try {
                        Picasso.get().load(imageList.get(1).getPhotoUrl())
                                .resize(200,200)
                                .centerInside()
                                .placeholder(AppCompatResources.getDrawable(activity, R.drawable.noimage)).into(holder.imgThirdImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            // Three photos use both rows; the steps below fill the second and third slots first
            // and the first slot last, with the same URL rewrite for each.
            case 3:
                holder.linearLayoutSingleImage.setVisibility(View.VISIBLE);
                holder.linearLayoutDoubleImage.setVisibility(View.VISIBLE);
                holder.txtImageCount.setVisibility(View.GONE);
                if (!AppUtils.stringNotEmpty(imageList.get(2).getPhotoUrl())) {
                    holder.imgSecondImage.setImageResource(R.drawable.noimage);
                } else {
                    if (!imageList.get(2).getPhotoUrl().contains("cloudinary") && !imageList.get(2).getPhotoUrl().contains("institution") && !imageList.get(2).getPhotoUrl().contains("pub")) {
                        imageList.get(2).setPhotoUrl(WebServiceURLS.photoLibraryUrl + "320x320/" + imageList.get(2).getPhotoUrl());
                    }
                    try {
                        Picasso.get().load(imageList.get(2).getPhotoUrl())
                                .resize(200,200)
                                .centerInside()
                                .placeholder(AppCompatResources.getDrawable(activity, R.drawable.noimage)).into(holder.imgSecondImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                if (!AppUtils.stringNotEmpty(imageList.get(1).getPhotoUrl())) {
                    holder.imgThirdImage.setImageResource(R.drawable.noimage);
                } else {
                    if (!imageList.get(1).getPhotoUrl().contains("cloudinary") && !imageList.get(1).getPhotoUrl().contains("institution") && !imageList.get(1).getPhotoUrl().contains("pub")) {
                        imageList.get(1).setPhotoUrl(WebServiceURLS.photoLibraryUrl + "320x320/" + imageList.get(1).getPhotoUrl());
                    }
                    try {
                        Picasso.get().load(imageList.get(1).getPhotoUrl())
                                .resize(200,200)
                                .centerInside()
                                .placeholder(AppCompatResources.getDrawable(activity, R.drawable.noimage)).into(holder.imgThirdImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                if (!AppUtils.stringNotEmpty(imageList.get(0).getPhotoUrl())) {
                    holder.imgFirstImage.setImageResource(R.drawable.noimage);
                } else {
                    if (!imageList.get(0).getPhotoUrl().contains("cloudinary") && !imageList.get(0).getPhotoUrl().contains("institution") && !imageList.get(0).getPhotoUrl().contains("pub")) {
                        imageList.get(0).setPhotoUrl(WebServiceURLS.photoLibraryUrl + "320x320/" + imageList.get(0).getPhotoUrl());
                    }
                    try {
                        Picasso.get().load(imageList.get(0).getPhotoUrl())
                                .resize(200,200)
                                .centerInside()
                                .placeholder(AppCompatResources.getDrawable(activity, R.drawable.noimage)).into(holder.imgFirstImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            // Four or more photos are laid out like three, and the count label shows how many
            // photos are not displayed.
            default:
                holder.linearLayoutSingleImage.setVisibility(View.VISIBLE);
                holder.linearLayoutDoubleImage.setVisibility(View.VISIBLE);
                if (!AppUtils.stringNotEmpty(imageList.get(2).getPhotoUrl())) {
                    holder.imgSecondImage.setImageResource(R.drawable.noimage);
                } else {
                    if (!imageList.get(2).getPhotoUrl().contains("cloudinary") && !imageList.get(2).getPhotoUrl().contains("institution") && !imageList.get(2).getPhotoUrl().contains("pub")) {
                        imageList.get(2).setPhotoUrl(WebServiceURLS.photoLibraryUrl + "320x320/" + imageList.get(2).getPhotoUrl());
                    }
                    try {
                        Picasso.get().load(imageList.get(2).getPhotoUrl())
                                .resize(200,200)
                                .centerInside()
                                .placeholder(AppCompatResources.getDrawable(activity, R.drawable.noimage)).into(holder.imgSecondImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                if (!AppUtils.stringNotEmpty(imageList.get(1).getPhotoUrl())) {
                    holder.imgThirdImage.setImageResource(R.drawable.noimage);
                } else {
                    if (!imageList.get(1).getPhotoUrl().contains("cloudinary") && !imageList.get(1).getPhotoUrl().contains("institution") && !imageList.get(1).getPhotoUrl().contains("pub")) {
                        imageList.get(1).setPhotoUrl(WebServiceURLS.photoLibraryUrl + "320x320/" + imageList.get(1).getPhotoUrl());
                    }
                    try {
                        Picasso.get().load(imageList.get(1).getPhotoUrl())
                                .resize(200,200)
                                .centerInside()
                                .placeholder(AppCompatResources.getDrawable(activity, R.drawable.noimage)).into(holder.imgThirdImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                if (!AppUtils.stringNotEmpty(imageList.get(0).getPhotoUrl())) {
                    holder.imgFirstImage.setImageResource(R.drawable.noimage);
                } else {
                    if (!imageList.get(0).getPhotoUrl().contains("cloudinary") && !imageList.get(0).getPhotoUrl().contains("institution") && !imageList.get(0).getPhotoUrl().contains("pub")) {
                        imageList.get(0).setPhotoUrl(WebServiceURLS.photoLibraryUrl + "320x320/" + imageList.get(0).getPhotoUrl());
                    }
                    try {
                        Picasso.get().load(imageList.get(0).getPhotoUrl())
                                .resize(200,200)
                                .centerInside()
                                .placeholder(AppCompatResources.getDrawable(activity, R.drawable.noimage)).into(holder.imgFirstImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                holder.txtImageCount.setVisibility(View.VISIBLE);
                // Three photos are visible, so the label shows the remainder, for example 5 photos
                // give "+2".
                holder.txtImageCount.setText("+" + (imageList.size() - 3));
                break;
        }
    }

    /**
     * Creates the dialog through DialogHandler only on first use; later calls show the same
     * instance again.
     */
    public void showProgress() {
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(context, activity);
        }
        pdProgress.show();
    }

    /**
     * Does nothing when the dialog was never created or is already hidden, so both reply paths can
     * call it without checks of their own.
     */
    public void hideProgress() {
        if (pdProgress != null && pdProgress.isShowing()) {
            pdProgress.dismiss();
        }
    }

    // Turns a date like "Monday, 31 October, 2022" into "October 31"
    private String formatDate(String inputDate) {
        // Parsing uses the device's default locale, so day and month names in the input must be in
        // that locale's language; the output month name is in the same locale.
        SimpleDateFormat formatter = new SimpleDateFormat("EEEE, dd MMMM, yyyy", Locale.getDefault());
        Date date = null;
        try {
            date = formatter.parse(inputDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // An unparsable date gives an empty month part and the not-available text as the day.
        if (date == null) {
            return " " + App.getContext().getResources().getString(R.string.na);
        }

        // The "d" pattern has no leading zero, so a parsed day 05 is shown as "5".
        return new SimpleDateFormat("MMMM d", Locale.getDefault()).format(date);
    }

    /**
     * Edit dialog for the message of one feed. The positive button is created with a null listener
     * and given its real listener only after show(), because getButton returns the button only
     * once the dialog is shown; with this listener the dialog stays open when input is refused and
     * is closed only from the network reply.
     */
    private void showEditDiaryEntryView(final String id, final String feedType, String oldMsg, final int position) {
        // The layout is inflated into a new LinearLayout, which then becomes the dialog's view.
        LinearLayout root = new LinearLayout(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.feed_edit_layout, root);
        final EditText editDiaryEntry = (EditText) root.findViewById(R.id.editDiaryEntry);
        AlertDialog.Builder editAlertDialog = new AlertDialog.Builder(context).
                setPositiveButton(App.getContext().getResources().getString(R.string.done), null).
                setNegativeButton(App.getContext().getResources().getString(R.string.cancel), null);
        editAlertDialog.setView(root);
        final AlertDialog dialog = editAlertDialog.create();

        // Prefills the field with the old message; oldMsg must not be null here, since
        // equalsIgnoreCase is called on it.
        if (!oldMsg.equalsIgnoreCase("")) {
            editDiaryEntry.setText(oldMsg);
        } else {
            editDiaryEntry.setText("");
        }
        // Places the cursor after the prefilled text.
        editDiaryEntry.setSelection(editDiaryEntry.getText().length());
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or whitespace-only edit is rejected, while the same-content check
                // compares the trimmed text to the old message ignoring case.
                if (editDiaryEntry.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(context, App.getContext().getResources().getString(R.string.edit_description), Toast.LENGTH_LONG).show();
                } else {
                    // Text equal to the old message ignoring case counts as unchanged, so changing
                    // only "hello" to "Hello" is refused.
                    if (editDiaryEntry.getText().toString().trim().equalsIgnoreCase(oldMsg)) {
                        Toast.makeText(context, App.getContext().getResources().getString(R.string.edited_content_same), Toast.LENGTH_LONG).show();
                    } else {
                        // Without a network the request is not built, AppUtils shows its internet
                        // error and the dialog stays open.
                        if (AppUtils.isNetworkAvailable(activity)) {
                            // The loading indicator is shown before the request; each reply path
                            // calls the same helper with false to close it with a message.
                            AppUtils.showLoadingIndicatorDialog(true, App.getContext().getResources().getString(R.string.editing_feed), activity, false);
                            // The request carries the trimmed text, the same value later written
                            // into the list on success.
                            EditFeedsRequest editFeedsRequest = createRequestToEditFeed(id, feedType, editDiaryEntry.getText().toString().trim());
                            EditFeedRestClient.getInstance().getApiService().editFeed(editFeedsRequest).enqueue(new Callback<EditFeedResponse>() {
                                @Override
                                public void onResponse(Call<EditFeedResponse> call, Response<EditFeedResponse> response) {
                                    // An unsuccessful HTTP response hides the loading indicator
                                    // with an error and leaves the dialog open.
                                    if (response.isSuccessful()) {
                                        // A successful HTTP reply is expected to carry a body; its
                                        // ok flag then decides between success and a refusal by
                                        // the server.
                                        if (response.body().isOk()) {
                                            AppUtils.showLoadingIndicatorDialog(false, response.body().getMessage(), activity, true);
                                            dialog.dismiss();
                                            // Only the local copy is updated, with the trimmed
                                            // text, and the rows rebound; the list is not reloaded
                                            // from the server and not handed to AppUtils for
                                            // storage.
                                            feedList.get(position).getFeedDetails().setFeed_message(editDiaryEntry.getText().toString().trim());
                                            notifyDataSetChanged();
                                        } else {
                                            // A refusal shows the server's message and also closes
                                            // the edit dialog, discarding the typed text.
                                            AppUtils.showLoadingIndicatorDialog(false, response.body().getMessage(), activity, false);
                                            dialog.dismiss();

                                        }
                                    } else {
                                        AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.there_was_an_error), activity, false);
                                    }
                                }

                                @Override
                                public void onFailure(Call<EditFeedResponse> call, Throwable t) {
                                    // A transport failure shows the generic error and keeps the
                                    // dialog open, so the same text can be sent again.
                                    AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.there_was_an_error), activity, false);
                                }
                            });
                        } else {
                            AppUtils.showInternetError(activity);
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds the edit request from the session values in SP (academic year, school, user) plus the
     * given feed id and type, and one EditedContent entry whose field is "feed" and whose value is
     * the new text.
     */
    private EditFeedsRequest createRequestToEditFeed(String feedId, String feedType, String newData) {
        EditFeedsRequest editFeedsRequest = new EditFeedsRequest();
        editFeedsRequest.setAcademicYearId(SP.ACADEMIC_YEAR_ID());
        editFeedsRequest.setFeedId(feedId);
        editFeedsRequest.setFeedType(feedType);
        editFeedsRequest.setSchoolId(SP.SCHOOL_ID());
        editFeedsRequest.setUserId(SP.USER_ID());
        EditedContent editedContent = new EditedContent();
        editedContent.setField("feed");
        editedContent.setValue(newData);

        List<EditedContent> editedContentList = new ArrayList<>();
        editedContentList.add(editedContent);

        // The modified content list holds exactly this one entry.
        editFeedsRequest.setModifiedContent(editedContentList);
        return editFeedsRequest;
    }

    private void applyKeyEvents(RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * Implemented by the hosting context; noFeed is called from the approve and reject replies
     * once the list has become empty.
     */
    public interface UnapprovedFeedsListener {
        void noFeed();
    }

    /**
     * Looks up the row's views once when the holder is created; onBindViewHolder and
     * showAppropriateLayoutOnFeed then only change their content and visibility.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView txtImageCount;
        private ChipGroup tagChipGroup;
        private TextView tvApprove;
        private TextView tvReject;
        private TextView txtFirstDiary;
        private TextView tvName;
        private TextView tvData;
        private TextView tvTime;
        private TextView tvUserType;
        private ImageView ivProfile;
        private LinearLayout linearLayoutFeedEvent;
        private RelativeLayout linearLayoutQuizPoll;
        private CardView cardViewPreview;
        private ListView listviewQuizOptions;
        private LinearLayout linearLayoutSingleImage;
        private LinearLayout linearLayoutDoubleImage;
        private RelativeLayout rlFavouriteLayout;
        private LinearLayout linearLayoutFeedTypeFile;
        private TextView tvContent;
        private TextView tvStartTime;
        private TextView tvEndTime;
        private TextView tvStartDate;
        private ImageView imgFirstImage;
        private ImageView imgSecondImage;
        private ImageView imgThirdImage;
        private ImageView imgIsFavourite;
        private ImageView vdoPreview;
        private RelativeLayout rlVdoView;
        private RichLinkView linkPreview;
        private TextView txtQuizQuestion;
        private MaterialBadgeTextView btnStartPoll;
        private TextView tvEndDate;
        private LinearLayout linearLayoutShowAllImages;
        private RelativeLayout rlShowAllImages;
        private LinearLayout linearLayoutVideoView;
        private LinearLayout linearLayoutFilesUpload;
        private NonScrollListView listviewFilesUploaded;
        private LinearLayout rootView;
        private LinearLayout linearLayoutBirthdayImage;
        private EditText etRejectReason;
        private TextView tvSubmit;
        private TextView tvCancel;
        private ImageView imgEventFeedType;
        private TextView txtEventName;
        private TextView txtEventLocation;
        private ImageView videoViewDisplay;
        private TextView txtEventDate;
        private TextView txtCalendarDate;
        private TextView tvPostTime;
        private LinearLayout llRejectReason, tagsContainer;
        private ImageView ivEditImage;

        MyViewHolder(View view) {
            super(view);

            txtImageCount = (TextView) view.findViewById(R.id.txtImageCount);
            tvApprove = (TextView) view.findViewById(R.id.tvApprove);
            tvReject = (TextView) view.findViewById(R.id.tvReject);
            // The tag checkboxes are added to and cleared from this container on each bind.
            tagsContainer = view.findViewById(R.id.tags_container);
            txtFirstDiary = (TextView) view.findViewById(R.id.txtFirstDiary);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvData = (TextView) view.findViewById(R.id.tvPostData);
            tvTime = (TextView) view.findViewById(R.id.tvPostTime);
            tvUserType = (TextView) view.findViewById(R.id.tvUserType);
            ivProfile = (ImageView) view.findViewById(R.id.ivProfilePic);
            linearLayoutFeedEvent = (LinearLayout) view.findViewById(R.id.linearLayoutFeedEvent);
            linearLayoutQuizPoll = (RelativeLayout) view.findViewById(R.id.linearLayoutQuizPoll);
            llRejectReason = (LinearLayout) view.findViewById(R.id.llRejectReason);
            cardViewPreview = (CardView) view.findViewById(R.id.cardViewPreview);
            listviewQuizOptions = (ListView) view.findViewById(R.id.listviewQuizOptions);
            linearLayoutSingleImage = (LinearLayout) view.findViewById(R.id.linearLayoutSingleImage);
            linearLayoutDoubleImage = (LinearLayout) view.findViewById(R.id.linearLayoutDoubleImage);
            rlFavouriteLayout = (RelativeLayout) view.findViewById(R.id.rlFavouriteLayout);
            imgFirstImage = (ImageView) view.findViewById(R.id.imgFirstImage);
            imgSecondImage = (ImageView) view.findViewById(R.id.imgSecondImage);
            imgThirdImage = (ImageView) view.findViewById(R.id.imgThirdImage);
            // The edit control is the view with id imgIsFavourite; the pencil icon and the edit
            // handler are set on it during binding.
            ivEditImage = (ImageView) view.findViewById(R.id.imgIsFavourite);
            vdoPreview = (ImageView) view.findViewById(R.id.vdoPreview);
            rlVdoView = (RelativeLayout) view.findViewById(R.id.rlVdoView);
            linkPreview = (RichLinkView) view.findViewById(R.id.linkPreview);
            txtQuizQuestion = (TextView) view.findViewById(R.id.txtQuizQuestion);
            listviewQuizOptions = (ListView) view.findViewById(R.id.listviewQuizOptions);
            btnStartPoll = (MaterialBadgeTextView) view.findViewById(R.id.btnStartPoll);
            linearLayoutShowAllImages = (LinearLayout) view.findViewById(R.id.linearLayoutShowAllImages);
            linearLayoutVideoView = (LinearLayout) view.findViewById(R.id.linearLayoutVideoView);
            linearLayoutFilesUpload = (LinearLayout) view.findViewById(R.id.linearLayoutFilesUpload);
            listviewFilesUploaded = (NonScrollListView) view.findViewById(R.id.listviewFilesUploaded);
            rootView = (LinearLayout) view.findViewById(R.id.rootView);
            linearLayoutBirthdayImage = (LinearLayout) view.findViewById(R.id.linearLayoutBirthdayImage);
            etRejectReason = (EditText) view.findViewById(R.id.etRejectReason);
            tvSubmit = (TextView) view.findViewById(R.id.tvSubmit);
            tvCancel = (TextView) view.findViewById(R.id.tvCancel);
            imgEventFeedType = (ImageView) view.findViewById(R.id.imgEventFeedType);
            txtEventName = (TextView) view.findViewById(R.id.txtEventName);
            txtEventLocation = (TextView) view.findViewById(R.id.txtEventLocation);
            videoViewDisplay = (ImageView) view.findViewById(R.id.videoViewDisplay);
            txtEventDate = (TextView) view.findViewById(R.id.txtEventDate);
            txtCalendarDate = (TextView) view.findViewById(R.id.txtCalendarDate);
            tvPostTime = (TextView) view.findViewById(R.id.tvPostTime);
            // Starts each new row with the profile placeholder before any image request completes.
            ivProfile.setImageResource(R.drawable.profile_placeholder);

        }
    }
}

/*
 * Binds a feed list to a RecyclerView with two row kinds: a null entry becomes the header, whose
 * clicks go to the given click listener, and every other entry becomes a feed row. Each feed row
 * routes its name, like count, favourite, share, delete and long press to the two listener
 * interfaces, passing the feed or its id, so the host screen does the work. refreshAdapter swaps
 * in a new list and redraws all rows. The adapter holds the caller's list object itself, not a
 * copy.
 */
package com.peltavio.feedHome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.R;
import com.peltavio.feedPost.ImagesListingScreen;
import com.peltavio.retrofit.WebServiceURLS;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The home feed list: a header row at position 0 (the list holds null there), then one row per
 * feed with its author, text, first photo, like count, favourite, share and delete. A long press offers the
 * feed's actions; a YouTube video feed opens the player; a tap on the photo shows all the feed's photos.
 */
public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Callbacks for a feed row; the host gets the whole feed to act on, or just the feed id for
     * the like list.
     */
    public interface FeedActionsListener {
        void onFeedLongClick(View view, FeedListResponse.FeedArrayList feed);

        void onFeedDeleteClicked(FeedListResponse.FeedArrayList feed);

        void onFeedShareClicked(FeedListResponse.FeedArrayList feed);

        void onProfileClicked(FeedListResponse.FeedArrayList feed);

        void onLikeCountClicked(String feedId);
    }

    /**
     * Separate from FeedActionsListener, so the favourite tap can go to a different object than
     * the other row actions.
     */
    public interface FavouriteMakerOrBreaker {
        void onFeedFavouriteClicked(FeedListResponse.FeedArrayList feed);
    }

    /**
     * View types returned by getItemViewType; the two values only need to differ.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FEED = 1;

    private List<FeedListResponse.FeedArrayList> feedList;
    private final Context context;
    private final Activity activity;
    private final FeedActionsListener actionsListener;
    private final FavouriteMakerOrBreaker favouriteListener;
    private final View.OnClickListener clickListener;

    public FeedAdapter(List<FeedListResponse.FeedArrayList> feedList, Context context, Activity activity,
                       FeedActionsListener actionsListener, FavouriteMakerOrBreaker favouriteListener,
                       View.OnClickListener clickListener) {
        this.feedList = feedList;
        this.context = context;
        this.activity = activity;
        this.actionsListener = actionsListener;
        this.favouriteListener = favouriteListener;
        this.clickListener = clickListener;
    }

    /**
     * Replaces the list and rebinds every row; notifyDataSetChanged reports no positions, so no
     * per-item animation runs.
     */
    public void refreshAdapter(List<FeedListResponse.FeedArrayList> feedList) {
        this.feedList = feedList;
        notifyDataSetChanged();
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        HeaderViewHolder(View view) {
            super(view);
        }
    }

    static class FeedViewHolder extends RecyclerView.ViewHolder {
        final TextView tvFeedUserName;
        final TextView tvFeedTime;
        final TextView tvFeedMessage;
        final TextView tvFeedLikeCount;
        final ImageView imgFirstImage;
        final ImageView imgIsFavourite;
        final ImageView imgShareToFeed;
        final ImageView imgFeedDelete;

        FeedViewHolder(View view) {
            super(view);
            tvFeedUserName = view.findViewById(R.id.tvFeedUserName);
            tvFeedTime = view.findViewById(R.id.tvFeedTime);
            tvFeedMessage = view.findViewById(R.id.tvFeedMessage);
            tvFeedLikeCount = view.findViewById(R.id.tvFeedLikeCount);
            imgFirstImage = view.findViewById(R.id.imgFirstImage);
            imgIsFavourite = view.findViewById(R.id.imgIsFavourite);
            imgShareToFeed = view.findViewById(R.id.imgShareToFeed);
            imgFeedDelete = view.findViewById(R.id.imgFeedDelete);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the header: for example [null, feedA, feedB] gives header, feed,
        // feed. A null at any other position would also render as a header.
        return feedList.get(position) == null ? TYPE_HEADER : TYPE_FEED;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            View header = inflater.inflate(R.layout.feed_header_layout, parent, false);
            // The whole header view forwards its clicks to the listener given at construction.
            header.setOnClickListener(clickListener);
            return new HeaderViewHolder(header);
        }
        return new FeedViewHolder(inflater.inflate(R.layout.feed_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Header rows have nothing to bind.
        if (!(viewHolder instanceof FeedViewHolder)) {
            return;
        }
        FeedViewHolder holder = (FeedViewHolder) viewHolder;
        final FeedListResponse.FeedArrayList feed = feedList.get(position);
        FeedListResponse.FeedDetails details = feed.getFeedDetails();
        holder.tvFeedUserName.setText(feed.getUserDetails().getName());
        holder.tvFeedTime.setText(details.getFormattedTime());
        holder.tvFeedMessage.setText(details.getFeed_message());
        holder.tvFeedLikeCount.setText(context.getString(R.string.feed_like_count, details.getLike_count()));
        // A null or empty photo list hides the image, so a recycled row shows no stale photo.
        boolean hasPhoto = details.getPhotos() != null && !details.getPhotos().isEmpty();
        holder.imgFirstImage.setVisibility(hasPhoto ? View.VISIBLE : View.GONE);
        if (hasPhoto) {
            String url = details.getPhotos().get(0).getPhotoUrl();
            // Paths that don't start with http get the photo library prefix: "a.jpg" loads
            // photoLibraryUrl + "a.jpg", while a full http URL loads unchanged. The placeholder
            // shows until the load finishes.
            Picasso.get().load(url.startsWith("http") ? url : WebServiceURLS.photoLibraryUrl + url).placeholder(R.drawable.noimage).into(holder.imgFirstImage);
            // Tapping the first photo opens the image list with all of the feed's photos, flagged
            // as coming from the feed list.
            holder.imgFirstImage.setOnClickListener(v -> activity.startActivity(new Intent(activity, ImagesListingScreen.class)
                    .putExtra("fromFeedList", true).putExtra("mFilePathList", details.getPhotos())));
        }
        // Set on every bind, so a recycled row never keeps another feed's favourite icon.
        holder.imgIsFavourite.setImageResource(details.getIs_fav() ? R.drawable.ic_favourite_selected : R.drawable.ic_favourite_unselected);

        holder.tvFeedUserName.setOnClickListener(v -> actionsListener.onProfileClicked(feed));
        // Only the feed id is passed on for the like list.
        holder.tvFeedLikeCount.setOnClickListener(v -> actionsListener.onLikeCountClicked(details.getId()));
        holder.imgIsFavourite.setOnClickListener(v -> favouriteListener.onFeedFavouriteClicked(feed));
        holder.imgShareToFeed.setOnClickListener(v -> actionsListener.onFeedShareClicked(feed));
        holder.imgFeedDelete.setOnClickListener(v -> actionsListener.onFeedDeleteClicked(feed));
        // Returning true consumes the long press, so no click follows it.
        holder.itemView.setOnLongClickListener(v -> {
            actionsListener.onFeedLongClick(v, feed);
            return true;
        });
        // Only a YouTube video feed yields an id; for every other row the click listener is set to
        // null, which clears any listener left over from a recycled video row.
        final String videoId = youTubeVideoId(details);
        holder.itemView.setOnClickListener(videoId == null ? null : v -> activity.startActivity(
                new Intent(activity, YouTubeNewPlayerActivity.class).putExtra("videoId", videoId)));
    }

    /** The YouTube id of a video feed's first video (youtu.be/ID or ...?v=ID), or null. */
    private static String youTubeVideoId(FeedListResponse.FeedDetails details) {
        // Only feeds whose type is video, in any letter case, and that have at least one video
        // qualify.
        if (!"video".equalsIgnoreCase(details.getFeed_type()) || details.getVideos() == null || details.getVideos().isEmpty()) {
            return null;
        }
        String url = details.getVideos().get(0).getVideo_url();
        // Any URL containing "youtu" matches, so both youtube and youtu.be hosts pass.
        if (url == null || !url.contains("youtu")) {
            return null;
        }
        Uri uri = Uri.parse(url);
        // A v query parameter wins; otherwise the last path segment is the id. So youtu.be/abc
        // gives abc and watch?v=xyz gives xyz, while a URL with neither returns whatever its last
        // segment is, or null when the path is empty.
        return uri.getQueryParameter("v") != null ? uri.getQueryParameter("v") : uri.getLastPathSegment();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any data arrives.
        return feedList == null ? 0 : feedList.size();
    }
}

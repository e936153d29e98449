/*
 * Lists a post's photos in a ListView. Each photo is loaded with Picasso, either from a web URL or
 * from a local file, and its caption is shown. When isFromFeedList is false, captions are editable
 * and typed text is written back into the PhotosUploaded object. The edit button then sends the
 * position and a file Uri to ImagesListingScreen.onEditImageClicked. refreshAdapter swaps in
 * another list and redraws.
 */
package com.peltavio.feedPost;

import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.peltavio.R;
import com.peltavio.feedHome.FeedListResponse;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/** Rows of ImagesListingScreen: the image, its caption and (while composing) an edit button. */
public class ImageListingAdapter extends BaseAdapter {

    /**
     * Callback shape for an edit click: the row position and the image's file Uri.
     */
    public interface ImageClickListener {
        void onEditImageClicked(int position, Uri path);
    }

    /**
     * Typed as ImagesListingScreen, not Activity, so the edit click can call its
     * onEditImageClicked directly.
     */
    private final ImagesListingScreen activity;
    private List<FeedListResponse.PhotosUploaded> photos;
    /**
     * True when showing an existing post, so captions are read-only and the edit button is hidden.
     */
    private final boolean isFromFeedList;

    public ImageListingAdapter(ImagesListingScreen activity, List<FeedListResponse.PhotosUploaded> photos, boolean isFromFeedList) {
        this.activity = activity;
        this.photos = photos;
        this.isFromFeedList = isFromFeedList;
    }

    /**
     * Replaces the reference rather than copying it, then redraws every visible row.
     */
    public void refreshAdapter(List<FeedListResponse.PhotosUploaded> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row per call, so each EditText below gets exactly one watcher.
        View row = LayoutInflater.from(activity).inflate(R.layout.images_listing_item, parent, false);
        ImageView image = row.findViewById(R.id.imgSelectedImages);
        final EditText caption = row.findViewById(R.id.editImageCaption);
        ImageView edit = row.findViewById(R.id.editImage);
        final FeedListResponse.PhotosUploaded photo = photos.get(position);
        final String url = photo.getPhotoUrl();
        // Only values starting with "http", including https, load from the network; any other
        // non-null value is read as a file path such as "/sdcard/a.jpg". A null URL leaves the
        // image view as inflated.
        if (url != null && url.startsWith("http")) {
            Picasso.get().load(url).placeholder(R.drawable.noimage).into(image);
        } else if (url != null) {
            Picasso.get().load(new File(url)).placeholder(R.drawable.noimage).into(image);
        }
        // Set before the watcher is added, so the initial text is not written back.
        caption.setText(photo.getPhotoCaption());
        // Disabled means read-only, but the watcher is still added; it fires only if the text
        // changes.
        caption.setEnabled(!isFromFeedList);
        caption.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Writes into the list element itself, so the caller's list holds the edited
                // caption with no separate save step.
                photo.setPhotoCaption(s.toString());
            }
        });
        // GONE rather than INVISIBLE, so the button takes no space in read-only rows.
        edit.setVisibility(isFromFeedList ? View.GONE : View.VISIBLE);
        // Captures this row's position and url. A null url makes new File throw
        // NullPointerException when the button is tapped.
        edit.setOnClickListener(v -> activity.onEditImageClicked(position, Uri.fromFile(new File(url))));
        return row;
    }
}

/*
 * Binds a list of users to a RecyclerView. Each row is inflated from the liked-user item layout
 * through the stored activity. Its name and designation text views are filled from the user at the
 * same position. The adapter keeps the list it was given, so any later change to that list shows
 * only after the owner calls one of the notify methods.
 */
package com.peltavio.feedHome.feedLike.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.R;
import com.peltavio.feedHome.feedLike.models.FetchFeedLikeUser;

import java.util.List;

/**
 * The users who liked a feed: name and designation.
 */
public class FeedLikeUsersAdapter extends RecyclerView.Adapter<FeedLikeUsersAdapter.MyViewHolder> {

    /**
     * Held by reference, not copied; a null list would throw in getItemCount.
     */
    private final List<FetchFeedLikeUser> userList;
    private final Activity activity;

    public FeedLikeUsersAdapter(List<FetchFeedLikeUser> userList, Activity activity) {
        this.userList = userList;
        this.activity = activity;
    }

    /**
     * Looks up the two text views once per inflated row, so binding does no findViewById calls.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        final TextView tvLikedUserName;
        final TextView tvLikedUserDesignation;

        MyViewHolder(View view) {
            super(view);
            tvLikedUserName = view.findViewById(R.id.tvLikedUserName);
            tvLikedUserDesignation = view.findViewById(R.id.tvLikedUserDesignation);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself, while passing parent
        // still applies the item XML's layout params.
        return new MyViewHolder(LayoutInflater.from(activity).inflate(R.layout.feed_like_user_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Null name or designation from the JSON sets an empty text.
        holder.tvLikedUserName.setText(userList.get(position).getName());
        holder.tvLikedUserDesignation.setText(userList.get(position).getDesignation());
    }

    @Override
    public int getItemCount() {
        // The row count is the list size at call time.
        return userList.size();
    }
}

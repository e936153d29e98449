/*
 * Works from two lists. tagList is the caller's own list, which the adapter empties and refills in
 * place when filtering. allTags is a copy taken at construction and is the source for every
 * filter. Each bind draws the name, the icon side and the background from the tag's selected flag.
 * Icon taps, row taps and long presses each report the row's current adapter position to the
 * listener.
 */
package com.peltavio.diaryTags.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.R;
import com.peltavio.diaryTags.model.response.DiaryTagDataResponse;
import com.peltavio.utils.FlipAnimator;

import java.util.ArrayList;
import java.util.List;

/** Tag rows of DiaryTagShowActivity, drawn from each tag's selected flag; filtered by name. */
public class DiaryTagShowAdapter extends RecyclerView.Adapter<DiaryTagShowAdapter.MyViewHolder> {

    public interface DiaryTagShowAdapterListener {
        void onIconClick(int position);

        void onRowClicked(int position);

        void onRowLongClicked(int position);
    }

    private final Context context;
    private final List<DiaryTagDataResponse.DiaryTagResponseData> tagList;
    /**
     * A snapshot taken once. Tags added to the caller's list after construction are not in it, so
     * the next filter drops them.
     */
    private final List<DiaryTagDataResponse.DiaryTagResponseData> allTags;
    private final DiaryTagShowAdapterListener listener;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTagName;
        final RelativeLayout icon_back;
        final RelativeLayout icon_front;
        final RelativeLayout rlIconContainer;
        final LinearLayout llRootView;

        MyViewHolder(View view) {
            super(view);
            tvTagName = view.findViewById(R.id.tvDiaryName);
            icon_back = view.findViewById(R.id.icon_back);
            icon_front = view.findViewById(R.id.icon_front);
            rlIconContainer = view.findViewById(R.id.rlIconContainer);
            llRootView = view.findViewById(R.id.llRootView);
        }
    }

    public DiaryTagShowAdapter(Context context, List<DiaryTagDataResponse.DiaryTagResponseData> tagList, DiaryTagShowAdapterListener listener) {
        this.context = context;
        // Held by reference, not copied. filter clears and refills it, so the caller's list
        // changes too.
        this.tagList = tagList;
        this.allTags = new ArrayList<>(tagList);
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.select_tag_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        DiaryTagDataResponse.DiaryTagResponseData tag = tagList.get(position);
        holder.tvTagName.setText(tag.getTag_name());
        // Runs on every bind with the current tag's flag, so a recycled holder takes the state of
        // the tag it now shows.
        FlipAnimator.flipView(context, holder.icon_back, holder.icon_front, tag.isSelected());
        holder.llRootView.setBackgroundColor(ContextCompat.getColor(context, tag.isSelected() ? R.color.app_gray_background_selected : R.color.white));
        // The position is read when the click happens, not captured at bind time, so it stays
        // right after rows move. It can be RecyclerView.NO_POSITION (-1) during a layout pass.
        holder.rlIconContainer.setOnClickListener(v -> listener.onIconClick(holder.getAdapterPosition()));
        holder.llRootView.setOnClickListener(v -> listener.onRowClicked(holder.getAdapterPosition()));
        holder.llRootView.setOnLongClickListener(v -> {
            listener.onRowLongClicked(holder.getAdapterPosition());
            // Returning true consumes the long press, so no ordinary click is delivered after it.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return tagList.size();
    }

    /** Keeps in the list only the tags whose name contains the text (all for empty text). */
    public void filter(String text) {
        // Clears and rebuilds from allTags. A null or empty text restores every tag. "ma" keeps
        // "Maths" and "Drama", since both sides are lowercased. Every tag needs a non-null name,
        // or the toLowerCase call throws.
        tagList.clear();
        for (DiaryTagDataResponse.DiaryTagResponseData tag : allTags) {
            if (text == null || text.isEmpty() || tag.getTag_name().toLowerCase().contains(text.toLowerCase())) {
                tagList.add(tag);
            }
        }
        notifyDataSetChanged();
    }
}

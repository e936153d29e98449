/*
 * Renders ProfileDataModel sections as expandable cards, each holding a nested RecyclerView of
 * detail rows driven by NestedAdapter. Expansion state lives on each model, not on the holder. A
 * click therefore flips the model flag and rebinds only that position. All nested lists share one
 * RecycledViewPool, so row views can move between sections.
 */
package com.peltavio.profile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.R;
import com.peltavio.profile.model.ProfileDataModel;
import com.peltavio.profile.model.ProfileItemDataModel;

import java.util.List;

public class ProfileViewAdapter extends RecyclerView.Adapter<ProfileViewAdapter.ItemViewHolder> {
    private List<ProfileDataModel> mList;
    /**
     * Every child RecyclerView set up in onBindViewHolder uses this pool. A nested_profile_item
     * view recycled in one section can then be reused in another.
     */
    private RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();

    public ProfileViewAdapter(List<ProfileDataModel> list) {
        this.mList = list;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.each_item, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, int position) {
        final ProfileDataModel model = mList.get(position);
        holder.mTextView.setText(model.getItemText());
        boolean isExpandable = model.isExpandable();
        // A collapsed section is GONE, which removes its nested list from layout. The arrow shows
        // up_arrow when the section is open and ic_down_arrow when it is closed.
        holder.expandableLayout.setVisibility(isExpandable ? View.VISIBLE : View.GONE);
        if (isExpandable)
            holder.mArrowImage.setImageResource(R.drawable.up_arrow);
        else
            holder.mArrowImage.setImageResource(R.drawable.ic_down_arrow);
        List<ProfileItemDataModel> itemViewModelList = model.getNestedList();
        LinearLayoutManager childLayoutManager = new LinearLayoutManager(holder.itemView.getContext());
        // Asks the child layout manager to prefetch the whole nested list before it scrolls into
        // view. For example, it prefetches 6 rows for a 6-item section.
        childLayoutManager.setInitialPrefetchItemCount(itemViewModelList.size());
        holder.nestedRecyclerView.setLayoutManager(childLayoutManager);
        holder.nestedRecyclerView.setRecycledViewPool(viewPool);
        holder.nestedRecyclerView.setHasFixedSize(true);
        // A recycled holder already carries a NestedAdapter, so its list is swapped in place. This
        // avoids building a new adapter on every bind.
        if (holder.nestedRecyclerView.getAdapter()!=null&&holder.nestedRecyclerView.getAdapter() instanceof NestedAdapter) {
            ((NestedAdapter)holder.nestedRecyclerView.getAdapter()).updateList(itemViewModelList);
        } else {
            NestedAdapter childAdapter = new NestedAdapter(itemViewModelList);
            holder.nestedRecyclerView.setAdapter(childAdapter);
        }
        // The listener captures this bind's model, so the flag it toggles is the one just
        // displayed. The position is read when the click happens, so the row redrawn is wherever
        // that holder sits at that moment.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                model.setExpandable(!model.isExpandable());
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView mTextView;
        private ImageView mArrowImage;
        private LinearLayout linearLayout;
        private RelativeLayout expandableLayout;
        private RecyclerView nestedRecyclerView;
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.linear_layout);
            expandableLayout = (RelativeLayout) itemView.findViewById(R.id.expandable_layout);
            mTextView =  (TextView) itemView.findViewById(R.id.itemTv);
            mArrowImage = (ImageView) itemView.findViewById(R.id.arro_imageview);
            nestedRecyclerView =  (RecyclerView) itemView. findViewById(R.id.child_rv);
        }
    }
}

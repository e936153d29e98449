/*
 * Lists exam names in rows and tells a listener which row was tapped. The adapter holds no
 * selection state; the listener receives only a position and must map it back to an exam itself.
 */
package com.peltavio.newexaminationmodule.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.R;
import com.peltavio.newexaminationmodule.models.response.wrapper.FetchExamsResponse;

import java.util.List;

/** One row per exam of the results filter; a tap reports the row's position to the listener. */
public class ResultListingAdapter extends RecyclerView.Adapter<ResultListingAdapter.ViewHolder> {

    public interface ResultListingAdapterListener {
        void onExaminationClicked(int position);
    }

    private final Activity activity;
    private final List<FetchExamsResponse.Exam> examList;
    private final ResultListingAdapterListener listener;

    public ResultListingAdapter(Activity activity, List<FetchExamsResponse.Exam> examList, ResultListingAdapterListener listener) {
        this.activity = activity;
        this.examList = examList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.result_exam_single_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.txtExaminationTitle.setText(examList.get(position).getExaminationName());
        // getAdapterPosition is read at tap time, not the bound position, so the value stays right
        // if rows shift after binding. It is RecyclerView.NO_POSITION (-1) while the row's
        // position is pending or after the row is removed, and that value reaches the listener
        // unchanged.
        holder.itemView.setOnClickListener(v -> listener.onExaminationClicked(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never called with it.
        return examList == null ? 0 : examList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView txtExaminationTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            txtExaminationTitle = itemView.findViewById(R.id.txtExaminationTitle);
        }
    }
}

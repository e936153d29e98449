/*
 * Shows a list of StudentActivityGradeDetail records in a RecyclerView, one inflated row per
 * record. Each row's name, roll number and score are copied into three TextViews, and the fixed
 * suffix is appended to the score. The list is stored by reference and not copied, so edits to it
 * appear only after the caller notifies the adapter.
 */
package com.peltavio.marksModule.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.R;
import com.peltavio.marksModule.models.response.core.StudentActivityGradeDetail;

import java.util.List;

/** The activity grades as stored on the server, one read-only row per student. */
public class StudentGradeViewAdapter extends RecyclerView.Adapter<StudentGradeViewAdapter.ViewHolder> {

    private final List<StudentActivityGradeDetail> details;
    private final Activity activity;
    /**
     * The suffix is appended with no separator. Score "18" with suffix "/20" displays "18/20". A
     * null score displays as "null" followed by the suffix.
     */
    private final String suffix;

    public StudentGradeViewAdapter(List<StudentActivityGradeDetail> details, Activity activity, String suffix) {
        this.details = details;
        this.activity = activity;
        this.suffix = suffix;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. Attaching it here as
        // well would add it to the parent twice.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.marksheet__student_marks_view_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // RecyclerView passes a position between 0 and getItemCount() - 1.
        StudentActivityGradeDetail detail = details.get(position);
        holder.tvStudentName.setText(detail.getStudentName());
        holder.tvStudentRollNumber.setText(detail.getStudentRollNo());
        holder.tvStudentMarks.setText(detail.getScore() + suffix);
    }

    @Override
    public int getItemCount() {
        return details.size();
    }

    /**
     * Looks up the three TextViews once, when a row is inflated, so rebinding a recycled row
     * avoids repeated findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvStudentName;
        private final TextView tvStudentRollNumber;
        private final TextView tvStudentMarks;

        public ViewHolder(View itemView) {
            super(itemView);
            tvStudentName = itemView.findViewById(R.id.tvStudentName);
            tvStudentRollNumber = itemView.findViewById(R.id.tvStudentRollNumber);
            tvStudentMarks = itemView.findViewById(R.id.tvStudentMarks);
        }
    }
}

/*
 * Shows one row per student with a photo, name, roll number and two editable fields for present
 * days and working days. Each edit is written back into the shared studentAttendanceDetails list.
 * Each holder owns one TextWatcher per field. onBindViewHolder detaches both, fills the fields
 * from the model and then attaches them again, so only edits made after binding reach the model
 * through them. The watchers find their row through getAdapterPosition at edit time, so a recycled
 * holder writes to the row it currently shows. Image taps are reported to the listener with the
 * bound position.
 */
package com.peltavio.marksModule.adapters;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.peltavio.R;
import com.peltavio.marksModule.models.response.core.StudentAttendanceDetail;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.ExtendedEditText;

import java.util.List;

public class StudentAttendanceAdapter extends RecyclerView.Adapter<StudentAttendanceAdapter.StudentAttendanceViewHolder> {


    /**
     * Held by reference, so the caller's list sees the day counts as they are typed. The item
     * count and row positions both come from it.
     */
    private List<StudentAttendanceDetail> studentAttendanceDetails;
    RecyclerViewStudentAttendanceAdapterListener listener;
    private Activity activity;

    public StudentAttendanceAdapter(List<StudentAttendanceDetail> studentAttendanceDetails, RecyclerViewStudentAttendanceAdapterListener listener, Activity activity) {
        this.studentAttendanceDetails = studentAttendanceDetails;
        this.listener = listener;
        this.activity = activity;
    }

    @NonNull
    @Override
    public StudentAttendanceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.marksheet__student_attendance_item, parent, false);
        return new StudentAttendanceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull StudentAttendanceViewHolder holder, int position) {
        StudentAttendanceDetail studentAttendanceDetail = studentAttendanceDetails.get(position);

        if (AppUtils.stringNotEmpty(studentAttendanceDetail.getStudentName())) {
            // Only a non-null URL that is blank after trimming loads ic_user_id. A null URL goes
            // to Picasso through the else branch. Example: "  " shows the icon.
            if (studentAttendanceDetail.getProfilePicURL() != null && (studentAttendanceDetail.getProfilePicURL().trim().length() == 0)) {
                Picasso.get().load(R.drawable.ic_user_id).placeholder(ContextCompat.getDrawable(activity, R.drawable.profile_placeholder)).into(holder.ivProfileImage);
            } else {
                Picasso.get().load(studentAttendanceDetail.getProfilePicURL()).placeholder(ContextCompat.getDrawable(activity, R.drawable.profile_placeholder)).into(holder.ivProfileImage);
            }
        } else {
            // With no student name there is no Picasso request, only the placeholder.
            holder.ivProfileImage.setImageResource(R.drawable.profile_placeholder);
        }

        // Both watchers come off before the fields are filled, so these setText calls do not
        // trigger a write-back. The same instances are added again below, so each field carries
        // its watcher once.
        holder.etStudentPresentDays.removeTextChangedListener(holder.presentDaysWatcher);
        holder.etStudentWorkingDays.removeTextChangedListener(holder.workingDaysWatcher);

        holder.tvStudentName.setText(studentAttendanceDetail.getStudentName());
        holder.tvStudentRollNumber.setText(studentAttendanceDetail.getStudentRollNo());
        holder.etStudentPresentDays.setText(studentAttendanceDetail.getPresentDays());
        holder.etStudentWorkingDays.setText(studentAttendanceDetail.getWorkingDays());

        holder.etStudentPresentDays.addTextChangedListener(holder.presentDaysWatcher);
        holder.etStudentWorkingDays.addTextChangedListener(holder.workingDaysWatcher);

        holder.ivProfileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time.
                listener.onImageClicked(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return studentAttendanceDetails.size();
    }

    public interface RecyclerViewStudentAttendanceAdapterListener {
        void onImageClicked(int position);
    }

    public class StudentAttendanceViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivProfileImage;
        private TextView tvStudentName;
        private TextView tvStudentRollNumber;
        private ExtendedEditText etStudentPresentDays;
        private ExtendedEditText etStudentWorkingDays;

        /**
         * Public so onBindViewHolder can remove and re-add these exact instances. They are created
         * once per holder and are first attached during binding, not in the constructor.
         */
        public TextWatcher presentDaysWatcher;
        public TextWatcher workingDaysWatcher;

        public StudentAttendanceViewHolder(View itemView) {
            super(itemView);

            ivProfileImage = itemView.findViewById(R.id.ivProfileImage);
            tvStudentName = itemView.findViewById(R.id.tvStudentName);
            tvStudentRollNumber = itemView.findViewById(R.id.tvStudentRollNumber);
            etStudentPresentDays = itemView.findViewById(R.id.etStudentPresentDays);
            etStudentWorkingDays = itemView.findViewById(R.id.etStudentWorkingDays);

            presentDaysWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // No action needed
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // No action needed
                }

                @Override
                public void afterTextChanged(Editable s) {
                    {
                        // The trimmed text is stored as a string with no numeric check, so " 12 "
                        // becomes "12".
                        String value = etStudentPresentDays.getText().toString().trim();
                        int position = getAdapterPosition();
                        // Edits made while the holder has no adapter position are not written back.
                        if (position != RecyclerView.NO_POSITION) {
                            studentAttendanceDetails.get(position).setPresentDays(value);
                        }
                    }
                }
            };

            workingDaysWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // No action needed
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // No action needed
                }

                @Override
                public void afterTextChanged(Editable s) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        // The same write-back as the present-days watcher, using the position read
                        // at the moment of the change.
                        studentAttendanceDetails.get(position).setWorkingDays(etStudentWorkingDays.getText().toString().trim());
                    }
                }
            };
        }

    }
}

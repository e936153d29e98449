/*
 * Shows one row per student with a photo, name, roll number and a marks field followed by "/" and
 * fullMarks, and keeps the accepted marks in the shared studentMarksDetailList. Input passes
 * through three stages. A key listener allows only digits, '-' and '.'. An InputFilter controls
 * '-' and a leading '.'. A TextWatcher rejects numbers above fullMarks, or text that does not
 * parse, by restoring previousValidInput. The watcher then stores previousValidInput, so a
 * rejected value is not written to the model. onBindViewHolder seeds previousValidInput from the
 * model before setting the text, and the watcher relies on that when it reverts.
 */
package com.peltavio.marksModule.adapters;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.peltavio.R;
import com.peltavio.marksModule.models.response.core.StudentMarksDetail;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.ExtendedEditText;

import java.util.List;
import java.util.Objects;

public class StudentMarksAdapter extends RecyclerView.Adapter<StudentMarksAdapter.StudentMarksViewHolder> {


    private List<StudentMarksDetail> studentMarksDetailList;
    RecyclerViewStudentMarksAdapterListener listener;
    private Activity activity;
    /**
     * Kept as a string. It is shown after "/" and parsed with Double.parseDouble on each edit that
     * does not start with '-'.
     */
    String fullMarks;

    public StudentMarksAdapter(List<StudentMarksDetail> studentMarksDetails, RecyclerViewStudentMarksAdapterListener listener, Activity activity, String fullMarks) {
        this.studentMarksDetailList = studentMarksDetails;
        this.listener = listener;
        this.activity = activity;
        this.fullMarks = fullMarks;
    }

    @NonNull
    @Override
    public StudentMarksViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.marksheet__student_marks_item, parent, false);
        return new StudentMarksViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull StudentMarksViewHolder holder, int position) {
        StudentMarksDetail studentMarksDetail = studentMarksDetailList.get(position);

        if (AppUtils.stringNotEmpty(studentMarksDetail.getStudentName())) {
            // Any exception from the Glide calls is printed, and the row's image view is left as
            // it was.
            try {
                if (studentMarksDetail.getProfilePicURL() != null && (studentMarksDetail.getProfilePicURL().trim().length() == 0)) {
                    Glide.with(holder.ivProfileImage.getContext()).load(R.drawable.ic_user_id).placeholder(ContextCompat.getDrawable(activity, R.drawable.profile_placeholder)).into(holder.ivProfileImage);
                } else {
                    Glide.with(holder.ivProfileImage.getContext()).load(studentMarksDetail.getProfilePicURL()).placeholder(ContextCompat.getDrawable(activity, R.drawable.profile_placeholder)).into(holder.ivProfileImage);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder.ivProfileImage.setImageResource(R.drawable.profile_placeholder);
        }
        holder.tvStudentName.setText(studentMarksDetail.getStudentName());
        holder.tvStudentRollNumber.setText(studentMarksDetail.getStudentRollNo());
        String boundMarks = studentMarksDetail.getMarksObtained();
        // Seeded before setText because setText runs the watcher, and a revert there restores
        // previousValidInput. With the stored value seeded here, a revert during binding puts back
        // the same text.
        holder.previousValidInput = boundMarks != null ? boundMarks.trim() : "";
        holder.etStudentMarks.setText(studentMarksDetail.getMarksObtained());
        holder.tvFullMarks.setText("/" + fullMarks);
        // This stores the text as it stands after the watcher has run. A value above fullMarks is
        // kept as this student's stored value.
        studentMarksDetailList.get(position).setMarksObtained(holder.etStudentMarks.getText().toString().trim());

        holder.ivProfileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onImageClicked(position);
            }
        });
    }

    @Override
    public int getItemCount() {

        return studentMarksDetailList.size();
    }

    public interface RecyclerViewStudentMarksAdapterListener {
        void onImageClicked(int position);
    }

    public class StudentMarksViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivProfileImage;
        private TextView tvStudentName;
        private TextView tvStudentRollNumber;
        private TextView tvFullMarks;
        private ExtendedEditText etStudentMarks;
        // This is the last accepted text, per holder. It is reset to the stored value on rebind.
        private String previousValidInput = "";

        public StudentMarksViewHolder(View itemView) {
            super(itemView);

            ivProfileImage = itemView.findViewById(R.id.ivProfileImage);
            tvStudentName = itemView.findViewById(R.id.tvStudentName);
            tvStudentRollNumber = itemView.findViewById(R.id.tvStudentRollNumber);
            tvFullMarks = itemView.findViewById(R.id.tvFullMarks);
            etStudentMarks = itemView.findViewById(R.id.etStudentMarks);
            // Limits typed characters to digits, '-' and '.'; the filter and watcher below decide
            // their order and range.
            etStudentMarks.setKeyListener(DigitsKeyListener.getInstance("0123456789-."));

            InputFilter customFilter = (source, start, end, dest, dstart, dend) -> {
                // Handle case where '.' is pressed and current value is empty
                if (source.toString().equals(".") && dstart == 0 && dest.length() == 0) {
                    etStudentMarks.setText("-");
                    etStudentMarks.setSelection(Objects.requireNonNull(etStudentMarks.getText()).length()); // Move cursor to end
                    return ""; // Prevent the input of '.'
                }

                // Allow '-' only at the start if it's not already present
                if (source.toString().equals("-")) {
                    // Example: typing '-' at the start of "12" gives "-12". The same key at the
                    // end of "12", or again at the start of "-12", is dropped.
                    if (dstart == 0 && !dest.toString().contains("-")) {
                        return source; // Allow '-'
                    }
                    return ""; // Disallow '-' if it's not at the start or if it already exists
                }

                // Returning null keeps the source as typed, as InputFilter defines.
                return null; // Allow other characters
            };

            // setFilters replaces the whole filter array, so this filter is the only one on the
            // field.
            etStudentMarks.setFilters(new InputFilter[]{customFilter});

            etStudentMarks.clearTextChangedListeners();
            etStudentMarks.addTextChangedListener(new TextWatcher() {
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
                    String value = etStudentMarks.getText().toString().trim();
                    if (value.isEmpty()) {
                        // Clearing the field is accepted, and an empty string is stored.
                        previousValidInput = "";
                        // Keep the model in sync when the field is cleared
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION && position < studentMarksDetailList.size()) {
                            studentMarksDetailList.get(position).setMarksObtained(previousValidInput);
                        }
                        return;
                    }

                    // Allow starting with '-'
                    if (value.startsWith("-")) {
                        // Text starting with '-' is accepted without parsing or a range check, so
                        // "-" alone or "-7" is stored as typed.
                        previousValidInput = value;
                    } else {
                        try {
                            double inputMarks = Double.parseDouble(value);
                            double maxMarks = Double.parseDouble(fullMarks);
                            // Example with fullMarks "50": after "5" is accepted, typing "1" makes
                            // "51". Since 51 > 50, the text goes back to "5" and the cursor moves
                            // to its end.
                            if (inputMarks > maxMarks) {
                                // If input exceeds full marks, revert to the previous valid input
                                etStudentMarks.removeTextChangedListener(this);
                                etStudentMarks.setText(previousValidInput);
                                etStudentMarks.setSelection(previousValidInput.length());
                                etStudentMarks.addTextChangedListener(this);
                            } else {
                                previousValidInput = value;
                            }
                        } catch (NumberFormatException e) {
                            // If input is not a valid number, revert to the previous valid input
                            etStudentMarks.removeTextChangedListener(this);
                            etStudentMarks.setText(previousValidInput);
                            etStudentMarks.setSelection(previousValidInput.length());
                            etStudentMarks.addTextChangedListener(this);
                        }
                    }
                    // Like the empty-field branch, this write is skipped when the position is unknown.
                    int currentPosition = getAdapterPosition();
                    if (currentPosition != RecyclerView.NO_POSITION && currentPosition < studentMarksDetailList.size()) {
                        studentMarksDetailList.get(currentPosition).setMarksObtained(previousValidInput);
                    }
                }
            });
        }

    }
}

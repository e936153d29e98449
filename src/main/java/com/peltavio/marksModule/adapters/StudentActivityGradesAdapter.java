/*
 * Shows one row per student with a photo, name, roll number and an editable score, and keeps each
 * row's text in the shared studentActivityGradeDetails list. When activityContentsList has
 * entries, the score field stops taking typed input. A tap then opens a compact dialog listing
 * those entries, and the picked entry becomes the score. When that list is empty, the field is
 * typed into as usual. Typed text reaches the model through the holder's TextWatcher, so the list
 * the caller passed in holds the current scores; fillAllFieldsWithValue and
 * setActivityContentsList change that state and rebind every row.
 */
package com.peltavio.marksModule.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.peltavio.R;
import com.peltavio.marksModule.models.response.core.StudentActivityGradeDetail;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.ExtendedEditText;

import java.util.ArrayList;
import java.util.List;

public class StudentActivityGradesAdapter extends RecyclerView.Adapter<StudentActivityGradesAdapter.StudentMarksViewHolder> {


    /**
     * Shared with the caller and written in place by the watcher, the popup and
     * fillAllFieldsWithValue. The row count and row positions come from this list.
     */
    private List<StudentActivityGradeDetail> studentActivityGradeDetails;
    /**
     * Never null after the constructor or setActivityContentsList. An empty list selects typed
     * entry for every row, and a non-empty one selects pick-from-list entry.
     */
    private List<String> activityContentsList;
    RecyclerViewStudentActivityGradesAdapterListener listener;
    private Activity activity;

    public StudentActivityGradesAdapter(List<StudentActivityGradeDetail> studentActivityGradeDetails, RecyclerViewStudentActivityGradesAdapterListener listener, Activity activity, List<String> activityContentsList) {
        this.studentActivityGradeDetails = studentActivityGradeDetails;
        this.listener = listener;
        this.activity = activity;
        this.activityContentsList = activityContentsList != null ? activityContentsList : new ArrayList<>();
    }

    public void setActivityContentsList(List<String> activityContentsList) {
        // Null is stored as an empty list. The rebind that follows lets every visible row switch
        // between typed and pick-from-list mode.
        this.activityContentsList = activityContentsList != null ? activityContentsList : new ArrayList<>();
        notifyDataSetChanged();
    }

    // Fill all fields with the same value
    public void fillAllFieldsWithValue(String value) {
        // A null value clears every score instead of storing null. The rebind then shows the new
        // text in the visible rows.
        String valueToSet = value != null ? value : "";
        for (StudentActivityGradeDetail detail : studentActivityGradeDetails) {
            detail.setScore(valueToSet);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public StudentMarksViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.marksheet__student_activity_grade_item, parent, false);
        return new StudentMarksViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull StudentMarksViewHolder holder, int position) {
        StudentActivityGradeDetail studentActivityGradeDetail = studentActivityGradeDetails.get(position);

        if (AppUtils.stringNotEmpty(studentActivityGradeDetail.getStudentName())) {
            // Only a non-null URL that is blank after trimming loads the ic_user_id drawable. A
            // null URL falls to the else branch and is handed to Glide as it is. Example: "  "
            // shows the icon.
            if (studentActivityGradeDetail.getProfilePicURL() != null && (studentActivityGradeDetail.getProfilePicURL().trim().length() == 0)) {
                Glide.with(holder.ivProfileImage.getContext()).load(R.drawable.ic_user_id).placeholder(ContextCompat.getDrawable(activity, R.drawable.profile_placeholder)).into(holder.ivProfileImage);
            } else {
                Glide.with(holder.ivProfileImage.getContext()).load(studentActivityGradeDetail.getProfilePicURL()).placeholder(ContextCompat.getDrawable(activity, R.drawable.profile_placeholder)).into(holder.ivProfileImage);
            }
        } else {
            // Rows without a student name skip Glide and show the placeholder directly.
            holder.ivProfileImage.setImageResource(R.drawable.profile_placeholder);
        }
        holder.tvStudentName.setText(studentActivityGradeDetail.getStudentName());
        holder.tvStudentRollNumber.setText(studentActivityGradeDetail.getStudentRollNo());
        // The holder's watcher is still attached here, so this setText also runs afterTextChanged.
        // That call writes the trimmed text back as the score when the holder has a valid
        // position.
        holder.etStudentActivityGrade.setText(studentActivityGradeDetail.getScore());

        // If there are no activity contents, enable the EditText
        if (activityContentsList == null || activityContentsList.isEmpty()) {
            // defaultInputType was read from the inflated field in the holder constructor, so a
            // recycled holder that was switched to TYPE_NULL gets typed mode back.
            // setFocusableInTouchMode(true) also makes the view focusable again after the other
            // branch turned that off.
            holder.etStudentActivityGrade.setInputType(holder.defaultInputType);
            holder.etStudentActivityGrade.setFocusableInTouchMode(true);
            holder.etStudentActivityGrade.setClickable(true);
            holder.etStudentActivityGrade.setEnabled(true);
        } else {
            // If contents exist, allow selection from popup but don't open it automatically
            // Make EditText not directly editable - force selection from popup
            holder.etStudentActivityGrade.setInputType(android.text.InputType.TYPE_NULL);
            // With TYPE_NULL and no focus, no keyboard opens and the field takes no typed text. It
            // stays clickable so the holder's click listener can still open the popup.
            holder.etStudentActivityGrade.setFocusable(false);
            holder.etStudentActivityGrade.setClickable(true);
            holder.etStudentActivityGrade.setEnabled(true);
        }

        holder.ivProfileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured when this row was bound, not one read at click
                // time.
                listener.onImageClicked(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return studentActivityGradeDetails.size();
    }

    public interface RecyclerViewStudentActivityGradesAdapterListener {
        void onImageClicked(int position);
    }

    public class StudentMarksViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivProfileImage;
        private TextView tvStudentName;
        private TextView tvStudentRollNumber;
        private ExtendedEditText etStudentActivityGrade;
        private int defaultInputType;

        public StudentMarksViewHolder(View itemView) {
            super(itemView);
            ivProfileImage = itemView.findViewById(R.id.ivProfileImage);
            tvStudentName = itemView.findViewById(R.id.tvStudentName);
            tvStudentRollNumber = itemView.findViewById(R.id.tvStudentRollNumber);
            etStudentActivityGrade = itemView.findViewById(R.id.etStudentActivityGrade);
            // Read once per holder, before onBindViewHolder can set TYPE_NULL, so it holds the
            // layout's own input type.
            defaultInputType = etStudentActivityGrade.getInputType();

            etStudentActivityGrade.clearTextChangedListeners();

            // Add click listener for activity contents popup
            etStudentActivityGrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked at click time because the list can be replaced after this holder was
                    // created. In typed mode a click does nothing here.
                    if (activityContentsList != null && !activityContentsList.isEmpty()) {
                        showActivityContentsPopup();
                    }
                }
            });

            // Add text change listener to update the model when user types
            etStudentActivityGrade.addTextChangedListener(new TextWatcher() {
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
                    // The position is looked up on each change rather than captured, because a
                    // recycled holder serves different rows. NO_POSITION, or an index past the end
                    // of the list, skips the write.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && position < studentActivityGradeDetails.size()) {
                        String value = etStudentActivityGrade.getText().toString().trim();
                        studentActivityGradeDetails.get(position).setScore(value);
                    }
                }
            });
        }

        private void showActivityContentsPopup() {
            if (activityContentsList == null || activityContentsList.isEmpty()) {
                return;
            }

            // Create a custom dialog for compact popup (not full screen)
            LayoutInflater inflater = LayoutInflater.from(activity);
            // Inflated with no parent because the AlertDialog supplies the container through
            // setView.
            View dialogView = inflater.inflate(R.layout.dialog_activity_contents_compact, null);

            TextView tvTitle = dialogView.findViewById(R.id.tvTitle);
            ListView listViewContents = dialogView.findViewById(R.id.listViewContents);

            // Set title
            tvTitle.setText(activity.getResources().getString(R.string.select_template));

            // Create adapter for contents list
            android.widget.ArrayAdapter<String> adapter = new android.widget.ArrayAdapter<String>(
                activity,
                R.layout.item_activity_content_compact,
                activityContentsList
            ) {
                @Override
                public View getView(int position, View convertView, android.view.ViewGroup parent) {
                    // Reuses a recycled row view when the ListView offers one, and inflates a new
                    // one only when it does not.
                    if (convertView == null) {
                        convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_activity_content_compact, parent, false);
                    }
                    TextView tvContent = convertView.findViewById(R.id.tvContent);
                    tvContent.setText(getItem(position));
                    return convertView;
                }
            };

            listViewContents.setAdapter(adapter);

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(dialogView);
            AlertDialog dialog = builder.create();
            
            // Make dialog cancelable and allow selection to dismiss it
            dialog.setCancelable(true);
            // A back press or a tap outside closes the dialog and leaves the score unchanged.
            dialog.setCanceledOnTouchOutside(true);

            listViewContents.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                    String selectedContent = activityContentsList.get(position);
                    // This setText runs the field's watcher, which stores the trimmed text. The
                    // setScore below then overwrites it with the entry exactly as listed, using
                    // the position read at click time.
                    etStudentActivityGrade.setText(selectedContent);

                    // Update the model - get current position at time of click for safety
                    int currentPosition = getAdapterPosition();
                    if (currentPosition != RecyclerView.NO_POSITION && currentPosition < studentActivityGradeDetails.size()) {
                        studentActivityGradeDetails.get(currentPosition).setScore(selectedContent);
                    }

                    // Dismissed only after the model is updated; this listener holds the dialog
                    // created above.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }

    }
}

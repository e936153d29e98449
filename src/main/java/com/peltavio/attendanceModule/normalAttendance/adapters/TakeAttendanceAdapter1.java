/*
 * Binds students to attendance rows that each have present, late and absent toggles, an
 * absent-reason editor and a late entry-time picker. Toggle taps and edits write straight into the
 * shared StudentModel objects. Status changes are reported by passing the whole visible list to
 * TakeAttendance.updateAttendanceAllStatusButtons. studentModelList is the caller's own list
 * object, which filter clears and refills. filterstudentModelList is a copy taken at construction
 * that filter searches. Icon and row taps go to the TakeAttendanceAdapterListener with the row's
 * current adapter position.
 */
package com.peltavio.attendanceModule.normalAttendance.adapters;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.attendanceModule.normalAttendance.activities.TakeAttendance;
import com.peltavio.attendanceModule.normalAttendance.model.response.core.StudentModel;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.SP;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TakeAttendanceAdapter1 extends RecyclerView.Adapter<TakeAttendanceAdapter1.MyViewHolder> {
    /**
     * Must be an Activity, because the absent-reason click casts it to one to get a layout
     * inflater.
     */
    private Context context;
    private List<StudentModel> studentModelList;
    private TakeAttendanceAdapterListener listener;
    /**
     * Snapshot of the list at construction; students added to the caller's list later are not in
     * it, so filter never returns them.
     */
    private ArrayList<StudentModel> filterstudentModelList;
    /**
     * The calendar, the formatted time and the time listener are shared by all rows, and each
     * entry-time tap replaces them.
     */
    private Calendar myCalendar;
    private String selectedTime;
    private TimePickerDialog.OnTimeSetListener time;


    /**
     * Drawables and the placeholder image are set once for each inflated row rather than on every
     * bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvParentName, tvStudentName, tvStudentRollNumber, tvPresent, tvLate, tvAbsent, tvEntryTime, tvAbsentReason;
        public CircleImageView civProfilePic;
        public LinearLayout llRootView;
        public RelativeLayout icon_back;

        public MyViewHolder(View view) {
            super(view);
            llRootView = (LinearLayout) view.findViewById(R.id.llRootView);
            civProfilePic = (CircleImageView) view.findViewById(R.id.civProfilePic);
            tvStudentName = (TextView) view.findViewById(R.id.tvStudentName);
            tvParentName = (TextView) view.findViewById(R.id.tvParentName);
            tvStudentRollNumber = (TextView) view.findViewById(R.id.tvStudentRollNumber);
            tvPresent = (TextView) view.findViewById(R.id.tvPresent);
            tvLate = (TextView) view.findViewById(R.id.tvLate);
            tvAbsent = (TextView) view.findViewById(R.id.tvAbsent);
            tvAbsentReason = (TextView) view.findViewById(R.id.tvAbsentReason);
            tvEntryTime = (TextView) view.findViewById(R.id.tvEntryTime);
            icon_back = (RelativeLayout) view.findViewById(R.id.icon_back);

            tvPresent.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.custom_present, 0, 0, 0);
            tvLate.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.custom_late, 0, 0, 0);
            tvAbsent.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.custom_absent, 0, 0, 0);
            civProfilePic.setImageResource(R.drawable.profile_placeholder);
        }
    }

    public TakeAttendanceAdapter1(Context context, List<StudentModel> studentModelList, TakeAttendanceAdapterListener listener) {
        this.context = context;
        this.studentModelList = studentModelList;
        this.listener = listener;
        filterstudentModelList = new ArrayList<>();
        filterstudentModelList.addAll(studentModelList);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.attendance_child_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Positions index the filtered list, so after filter the same position can point to a
        // different student.
        StudentModel studentModel = studentModelList.get(position);
        holder.tvStudentName.setText(studentModel.getStudentName());
        holder.tvStudentName.setSelected(true);
        // The parent name is shown only when the stored school id equals this exact value;
        // otherwise the view is hidden.
        if (SP.SCHOOL_ID() == 216380) {
            holder.tvParentName.setText("(" + studentModel.getParentName() + ")");
        } else {
            holder.tvParentName.setVisibility(View.GONE);
        }
        if (studentModel.getRollNo() != null && !studentModel.getRollNo().equalsIgnoreCase("")) {
            holder.tvStudentRollNumber.setVisibility(View.VISIBLE);
            holder.tvStudentRollNumber.setText(studentModel.getRollNo());
        } else {
            holder.tvStudentRollNumber.setVisibility(View.GONE);
        }
        // The literal text "null" counts as missing, just like null or empty. In that case the
        // label string is shown instead. Whether the view is visible is decided later by the
        // status block.
        if (studentModel.getAbsentReason() != null && !studentModel.getAbsentReason().equals("") && !studentModel.getAbsentReason().equals("null")) {
            holder.tvAbsentReason.setVisibility(View.VISIBLE);
            holder.tvAbsentReason.setText(studentModel.getAbsentReason());
        } else {
            holder.tvAbsentReason.setText(R.string.absent_reason);
        }
        // "00:00:00" is also treated as no entry time, so the "select time" label is shown.
        if (studentModel.getEntryTime() != null && !studentModel.getEntryTime().equals("") && !studentModel.getEntryTime().equals("00:00:00") && !studentModel.getEntryTime().equals("null")) {

            holder.tvEntryTime.setVisibility(View.VISIBLE);
            holder.tvEntryTime.setText(studentModel.getEntryTime());
        } else {
            holder.tvEntryTime.setText(R.string.select_time);
        }

        if (studentModel.getProfilePhoto() != null && !studentModel.getProfilePhoto().equals("")) {

            // Cloudinary URLs are rewritten to ask for a 200x200 round crop. Other URLs load only
            // if they contain "institution"; any other URL shows the placeholder.
            if (studentModel.getProfilePhoto().contains("cloudinary")) {
                Picasso.get()
                        .load(AppUtils.addCloudinaryPictureCodec(studentModel.getProfilePhoto(), "w_200,h_200,c_fill,r_max/"))
                        .placeholder(AppCompatResources.getDrawable(context, R.drawable.profile_placeholder))
                        .into(holder.civProfilePic);
            } else if (studentModel.getProfilePhoto().contains("institution")) {
                Picasso.get()
                        .load(studentModel.getProfilePhoto())
                        .placeholder(AppCompatResources.getDrawable(context, R.drawable.profile_placeholder))
                        .into(holder.civProfilePic);
            } else {
                Picasso.get()
                        .load(R.drawable.profile_placeholder)
                        .into(holder.civProfilePic);
            }

        } else {
            Picasso.get()
                    .load(R.drawable.profile_placeholder)
                    .placeholder(AppCompatResources.getDrawable(context, R.drawable.profile_placeholder))
                    .into(holder.civProfilePic);
        }

        // This block overrides the visibility set above: the reason view shows only for "absent"
        // and the time view only for "late". Any other non-null value, such as "" after a toggle
        // is turned off, selects no toggle.
        if (studentModel.getAttendanceStatus() != null) {
            String attendanceStatus = studentModel.getAttendanceStatus();
            boolean isPresent = "present".equals(attendanceStatus);
            boolean isAbsent = "absent".equals(attendanceStatus);
            boolean isLate = "late".equals(attendanceStatus);

            holder.tvPresent.setSelected(isPresent);
            holder.tvAbsent.setSelected(isAbsent);
            holder.tvLate.setSelected(isLate);

            holder.tvAbsentReason.setVisibility(isAbsent ? View.VISIBLE : View.GONE);
            holder.tvEntryTime.setVisibility(isLate ? View.VISIBLE : View.GONE);
            // This runs on every bind of a row with a status, so scrolling also refreshes the
            // all-status buttons.
            TakeAttendance.updateAttendanceAllStatusButtons(studentModelList);

        } else {
            holder.tvPresent.setSelected(false);
            holder.tvAbsent.setSelected(false);
            holder.tvLate.setSelected(false);
            holder.tvAbsentReason.setVisibility(View.GONE);
            holder.tvEntryTime.setVisibility(View.GONE);
        }

        // Each toggle reads its own previous state. Tapping the selected toggle clears the status
        // to "". Tapping another toggle selects it and clears the other two, so at most one toggle
        // is selected.
        holder.tvPresent.setOnClickListener(v -> {
            boolean isPresentSelected = holder.tvPresent.isSelected();
            holder.tvPresent.setSelected(!isPresentSelected);
            holder.tvAbsent.setSelected(false);
            holder.tvLate.setSelected(false);

            if (isPresentSelected) {
                studentModel.setAttendanceStatus("");
                holder.tvAbsentReason.setVisibility(View.GONE);
                holder.tvEntryTime.setVisibility(View.GONE);
            } else {
                studentModel.setAttendanceStatus("present");
                // Choosing present stores the localized "select time" label as the entry time, so
                // a later rebind shows that label as the entry time text.
                studentModel.setEntryTime(App.getContext().getResources().getString(R.string.select_time));
                holder.tvAbsentReason.setVisibility(View.GONE);
                holder.tvEntryTime.setVisibility(View.GONE);
            }

            TakeAttendance.updateAttendanceAllStatusButtons(studentModelList);
        });

        holder.tvAbsent.setOnClickListener(v -> {
            boolean isAbsentSelected = holder.tvAbsent.isSelected();
            holder.tvPresent.setSelected(false);
            holder.tvAbsent.setSelected(!isAbsentSelected);
            holder.tvLate.setSelected(false);

            // Turning absent off only hides the reason view; the reason text stays in the model.
            if (isAbsentSelected) {
                studentModel.setAttendanceStatus("");
                holder.tvAbsentReason.setVisibility(View.GONE);
            } else {
                studentModel.setAttendanceStatus("absent");

                holder.tvAbsentReason.setVisibility(View.VISIBLE);
            }

            // The time view is hidden in both branches because only late shows it.
            holder.tvEntryTime.setVisibility(View.GONE);
            TakeAttendance.updateAttendanceAllStatusButtons(studentModelList);
        });

        holder.tvLate.setOnClickListener(v -> {
            boolean isLateSelected = holder.tvLate.isSelected();
            holder.tvPresent.setSelected(false);
            holder.tvAbsent.setSelected(false);
            holder.tvLate.setSelected(!isLateSelected);

            // Turning late off hides the picker view; the stored entry time is kept.
            if (isLateSelected) {
                studentModel.setAttendanceStatus("");
                holder.tvEntryTime.setVisibility(View.GONE);
            } else {
                studentModel.setAttendanceStatus("late");

                holder.tvEntryTime.setVisibility(View.VISIBLE);
            }
            holder.tvAbsentReason.setVisibility(View.GONE);
            TakeAttendance.updateAttendanceAllStatusButtons(studentModelList);
        });

        // The dialog is filled with the current reason. Submit stores the trimmed text and rebinds
        // every row through notifyDataSetChanged; Cancel leaves the model unchanged.
        holder.tvAbsentReason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.custom_dialog_with_edit_text, null);
                dialog.setView(dialogView);
                final EditText etAbsentReason = (EditText) dialogView.findViewById(R.id.etAbsentReason);
                if (studentModel.getAbsentReason() != null && !studentModel.getAbsentReason().equals("")) {
                    etAbsentReason.setText(studentModel.getAbsentReason());
                    // The cursor goes to the length of the trimmed text, which is the end of the
                    // text when the reason has no trailing spaces.
                    etAbsentReason.setSelection(etAbsentReason.getText().toString().trim().length());
                }
                dialog.setTitle(App.getContext().getResources().getString(R.string.absent_reason));
                dialog.setPositiveButton(App.getContext().getResources().getString(R.string.submitt),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                studentModel.setAbsentReason(etAbsentReason.getText().toString().trim());
                                notifyDataSetChanged();

                            }
                        });
                dialog.setNegativeButton(App.getContext().getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        });


                dialog.create().show();
                // Focus is requested after show so the text field is active when the dialog
                // appears.
                etAbsentReason.requestFocus();

            }
        });

        holder.tvEntryTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh calendar at the current time sets the picker's start values. Its seconds
                // are also kept in the stored result.
                myCalendar = Calendar.getInstance();
                time = new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Now and the chosen time are both compared as minutes since midnight, on
                        // the same day only. For example, now 10:15 is 615, so picking 09:40 (580)
                        // is accepted. Picking 10:15 (615) is rejected because the check is
                        // strict.
                        Date date = Calendar.getInstance().getTime();
                        int hour = date.getHours();
                        int min = date.getMinutes();
                        int present = hour * 60 + min;
                        myCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        myCalendar.set(Calendar.MINUTE, minute);
                        int selected = hourOfDay * 60 + minute;
                        if (present > selected) {
                            // The time is stored in 12-hour English form with seconds, for example
                            // "09:40:37 AM", where the seconds come from the moment the picker was
                            // opened.
                            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a", Locale.ENGLISH);

                            selectedTime = sdf.format(myCalendar.getTime());
                            holder.tvEntryTime.setText(selectedTime);
                            studentModel.setEntryTime(selectedTime);
                            // The current adapter position is used, so the right row refreshes
                            // even if the list changed since binding.
                            notifyItemChanged(holder.getAdapterPosition());
                        } else {
                            Toast.makeText(context, App.getContext().getResources().getString(R.string.selected_time_cannot_be_greater_than_current_time), Toast.LENGTH_SHORT).show();
                        }

                    }
                };

                // The last argument false opens the picker in 12-hour mode.
                TimePickerDialog timePickerDialog = new TimePickerDialog(context, time,
                        myCalendar.get(Calendar.HOUR_OF_DAY),
                        myCalendar.get(Calendar.MINUTE),
                        false);


                timePickerDialog.show();
            }
        });

        applyClickEvents(holder, position);

    }


    @Override
    public long getItemId(int position) {
        // RecyclerView uses these ids only when stable ids are turned on, which this class does
        // not do itself.
        return studentModelList.get(position).getUserId();
    }

    @Override
    public int getItemCount() {
        return studentModelList.size();
    }


    /**
     * The listeners read getAdapterPosition at click time rather than the bound position, so
     * results stay correct after filtering or moves. The value can be RecyclerView.NO_POSITION
     * (-1) while a row is being removed.
     */
    private void applyClickEvents(MyViewHolder holder, final int position) {
        holder.civProfilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onIconClick(holder.getAdapterPosition());
            }
        });

        holder.llRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onRowClicked(holder.getAdapterPosition());
                // Haptic feedback follows the listener callback for row taps only.
                view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

            }


        });
    }

    //Filters
    public void filter(String text) {
        // The query and the names or roll numbers are lowercased with the default locale, giving a
        // case-insensitive substring match. For example, "ra" matches a student "Rahul" or roll
        // "RA12". Because && binds tighter than ||, each side checks its own field for null. An
        // empty query restores the full snapshot.
        String st = text.toLowerCase(Locale.getDefault());
        studentModelList.clear();
        if (st.length() == 0) {
            studentModelList.addAll(filterstudentModelList);
        } else {
            for (StudentModel s : filterstudentModelList) {
                if (s.getStudentName() != null && s.getStudentName().toLowerCase(Locale.getDefault()).contains(st) || s.getRollNo() != null && s.getRollNo().toLowerCase(Locale.getDefault()).contains(st)) {
                    studentModelList.add(s);
                }
            }
        }

        // The caller's list object was changed in place, so the caller sees the filtered contents
        // too.
        notifyDataSetChanged();
    }


    /**
     * The callbacks receive the adapter position, so the receiver must look the student up in the
     * current, possibly filtered, list.
     */
    public interface TakeAttendanceAdapterListener {
        void onIconClick(int position);

        void onRowClicked(int position);
    }
}

/*
 * Loads the user's classes from the local database and fills a class spinner that starts with a
 * "Select" prompt. Each class change refills the section spinner from the database. The date comes
 * from a picker capped at the current moment and is kept as yyyy-MM-dd text. Submit checks class,
 * section and date in that order, packs the choice into an Intent for TakeAttendance, and passes
 * it to open.
 */
package com.peltavio.attendanceModule.normalAttendance.fragments;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.peltavio.R;
import com.peltavio.attendanceModule.normalAttendance.activities.TakeAttendance;
import com.peltavio.databaseHelper.models.Section;
import com.peltavio.utils.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The take-attendance tab: pick class, section and date, then mark the students (TakeAttendance).
 */
public class AttendanceUserFilter extends Fragment {
    private Spinner spnClassName, spnSectionName;
    private TextView tvAttendaceDate;
    /**
     * Spinner index i maps to classList.get(i - 1), because entry 0 is the prompt. The list and
     * the spinner entries must stay in the same order.
     */
    private List<com.peltavio.databaseHelper.models.Class> classList = new ArrayList<>();
    private List<Section> sectionList = new ArrayList<>();
    private com.peltavio.databaseHelper.models.Class selectedClass;
    /**
     * This is null while the prompt is chosen or after the class changes.
     */
    private Section selectedSection;
    /**
     * This stays empty until a date is picked, and submit treats empty as missing.
     */
    private String attendanceDate = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_attendance_user_filter, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        spnClassName = view.findViewById(R.id.spnClassName);
        spnSectionName = view.findViewById(R.id.spnSectionName);
        tvAttendaceDate = view.findViewById(R.id.tvAttendaceDate);
        // The user id comes from shared preferences, or "" when it is absent.
        classList = AppUtils.databaseHandler.getAllClass(AppUtils.sharedpreferences.getString("userId", ""));
        List<String> classNames = new ArrayList<>();
        // The prompt is "Select " plus the stored label. For example, the label "Grade" gives
        // "Select Grade".
        classNames.add("Select " + AppUtils.classSectionsharedpreferences.getString("Class_Label", ""));
        for (com.peltavio.databaseHelper.models.Class c : classList) {
            classNames.add(c.getClass_name());
        }
        spnClassName.setAdapter(new ArrayAdapter<>(requireActivity(), android.R.layout.simple_spinner_dropdown_item, classNames));
        spnClassName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int i, long id) {
                // For example, i = 0 (the prompt) gives null, and i = 2 gives classList.get(1),
                // the second class.
                selectedClass = i > 0 ? classList.get(i - 1) : null;
                // The old section belongs to the previous class, so it is cleared before the
                // sections are reloaded.
                selectedSection = null;
                // With no class chosen, the section spinner shows only its prompt.
                sectionList = selectedClass == null ? new ArrayList<>() : AppUtils.databaseHandler.getAllSection(selectedClass.getClass_id());
                List<String> sectionNames = new ArrayList<>();
                sectionNames.add("Select " + AppUtils.classSectionsharedpreferences.getString("Section_Label", ""));
                for (Section s : sectionList) {
                    sectionNames.add(s.getSection_name());
                }
                spnSectionName.setAdapter(new ArrayAdapter<>(requireActivity(), android.R.layout.simple_spinner_dropdown_item, sectionNames));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spnSectionName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int i, long id) {
                // The same offset applies: entry 0 is the prompt.
                selectedSection = i > 0 ? sectionList.get(i - 1) : null;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        tvAttendaceDate.setOnClickListener(v -> {
            Calendar calendar = Calendar.getInstance();
            DatePickerDialog dialog = new DatePickerDialog(requireActivity(), (picker, year, month, day) -> {
                // The picker gives a 0-based month, hence month + 1. For example, month index 2
                // becomes "03". Locale.ENGLISH keeps the digits ASCII.
                attendanceDate = String.format(Locale.ENGLISH, "%04d-%02d-%02d", year, month + 1, day);
                tvAttendaceDate.setText(attendanceDate);
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            // The limit is the moment the dialog opens, so no later day can be picked.
            dialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
            dialog.show();
        });
        view.findViewById(R.id.btnSubmit).setOnClickListener(v -> {
            // Only the first missing choice is reported.
            if (selectedClass == null) {
                Toast.makeText(getActivity(), R.string.please_select_class, Toast.LENGTH_SHORT).show();
            } else if (selectedSection == null) {
                Toast.makeText(getActivity(), R.string.please_select_section, Toast.LENGTH_SHORT).show();
            } else if (attendanceDate.isEmpty()) {
                Toast.makeText(getActivity(), R.string.please_select_date, Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(getActivity(), TakeAttendance.class);
                intent.putExtra("classSectionName", selectedClass.getClass_name());
                // AbsenteeFilter reads this back with getIntExtra, so it must be stored as an int.
                intent.putExtra("classId", selectedClass.getClass_id());
                // The cast to int matters because getIntExtra returns its default for an extra
                // stored as a long.
                intent.putExtra("classSectionId", (int) selectedSection.getClassSectionId());
                intent.putExtra("attendanceDate", attendanceDate);
                intent.putExtra("sectionName", selectedSection.getSection_name());
                open(intent);
            }
        });
    }

    /** Starts TakeAttendance for the chosen class section and date (the absentees tab fetches that day's absentees instead). */
    protected void open(Intent choice) {
        startActivity(choice);
    }
}

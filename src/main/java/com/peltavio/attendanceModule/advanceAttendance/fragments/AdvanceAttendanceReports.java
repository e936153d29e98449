/*
 * Lets the user pick a class, then a section, then a subject, plus a date range, and opens
 * AdvanceAttendanceReportActivity with those choices as intent extras. Classes come from the local
 * database for the stored userId. Choosing a class loads its sections, and choosing a section
 * loads subjects by the section's class-section id. Each spinner has a "Select <label>" row at
 * position 0, so spinner position i maps to list index i - 1. Selections are held in int fields
 * that stay -1 while unset, and submit checks them in order before the date. A date range can come
 * from the range picker through onDateSet or from the calendar dialog, and the two write fromDate
 * and toDate in different string formats.
 */
package com.peltavio.attendanceModule.advanceAttendance.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.squareup.timessquare.CalendarPickerView;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.attendanceModule.advanceAttendanceReport.activities.AdvanceAttendanceReportActivity;
import com.peltavio.databaseHelper.models.Section;
import com.peltavio.databaseHelper.models.Subject;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.MaterialBadgeTextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AdvanceAttendanceReports extends Fragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
    private TextView tvAttendenceReortDate;
    private Spinner spnClassName;
    private Spinner spnSectionName;
    private Spinner spnSubjectName;
    private List<com.peltavio.databaseHelper.models.Class> classList;
    private List<Section> sectionList;
    private Button btnSubmit;
    /**
     * Start of the chosen range as text, null until a range is picked; its format depends on which
     * picker wrote it (see onDateSet and showDateDialog).
     */
    private String fromDate;
    private String toDate;
    /**
     * Not assigned anywhere in this class, so it stays false when handed to the picker.
     */
    private boolean mAutoHighlight;
    private String selectedSectionName;
    private ImageView imgIcon;
    private List<Subject> subjectList;
    private String selectedSubjectName;
    /**
     * These ids hold -1 until a real row is picked; onClick depends on that marker.
     */
    private int selectedClassId = -1;
    private int selectedSectionId = -1;
    private int selectedSubjectId = -1;
    /**
     * Class-section id of the chosen section. It is the key used to load subjects and is what
     * submit checks and sends, separate from the plain section id.
     */
    private int classSectionId = -1;
    private String selectedClassName;
    private int selectedclassSectionSubjectId= -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_advance_attendance_report, container, false);
    }

    /**
     * initViews must run before initActions, because the listeners attach to the views it looks
     * up. The class list is read synchronously, and the spinner fill is posted to the main looper
     * so it runs after this callback returns. Because sectionList and subjectList are still empty,
     * populateClassSpinner leaves those two spinners with only their placeholder row.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initViews();
        initActions();
        classList = new ArrayList<>();
        sectionList = new ArrayList<>();
        subjectList = new ArrayList<>();
        // A missing userId preference is passed on as an empty string.
        classList = AppUtils.databaseHandler.getAllClass(AppUtils.sharedpreferences.getString("userId", ""));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                populateClassSpinner();
            }
        });

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * getView() returns the view made in onCreateView, because this runs from onViewCreated.
     */
    private void initViews() {
        if (getView() != null) {
            spnClassName = (Spinner) getView().findViewById(R.id.spnClassName);
            spnSectionName = (Spinner) getView().findViewById(R.id.spnSectionName);
            spnSubjectName = (Spinner) getView().findViewById(R.id.spnSubjectName);
            tvAttendenceReortDate = (TextView) getView().findViewById(R.id.tvAttendenceReortDate);
            btnSubmit = (Button) getView().findViewById(R.id.btnSubmit);
            imgIcon = getView().findViewById(R.id.imgIcon);
            imgIcon.setImageResource(R.drawable.ic_report_final);
        }


    }

    private void initActions() {
        tvAttendenceReortDate.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        spnClassName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Picking a class clears the class-section and subject selection and empties the
            // subject spinner, then reloads the sections for the new class. For example, spinner
            // position 3 reads classList index 2.
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i > 0) {
                    selectedClassId = classList.get(i - 1).getClass_id();
                    selectedClassName=classList.get(i - 1).getClass_name();
                    classSectionId = -1;
                    selectedclassSectionSubjectId = -1;
                    subjectList = new ArrayList<>();
                    populateSubjectSpinner();
                    if (selectedClassId != -1) {
                        loadSectionList(selectedClassId);
                    }
                } else {
                    // On the placeholder row only selectedClassId is cleared; the other selections
                    // keep their values.
                    selectedClassId = -1;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spnSectionName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The section's class-section id, not its section id, is what loads the subject list.
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i > 0) {
                    selectedSectionId = (int) sectionList.get(i - 1).getSection_id();
                    classSectionId=(int) sectionList.get(i - 1).getClassSectionId();
                    selectedSectionName= sectionList.get(i - 1).getSection_name();
                    loadSubjectList(classSectionId);
                } else {
                    // Only selectedSectionId is cleared on the placeholder row.
                    selectedSectionId = -1;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spnSubjectName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // selectedclassSectionSubjectId is the value submit checks and sends for the
                // subject.
                if (i > 0) {
                    selectedSectionId = subjectList.get(i - 1).getSubject_id();
                    selectedclassSectionSubjectId=subjectList.get(i - 1).getClassSectionSubjectId();
                    selectedSubjectName= subjectList.get(i - 1).getSubject_name();
                } else {
                    selectedclassSectionSubjectId= -1;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Reads the sections synchronously, then posts the adapter refresh to the main looper. Because
     * the spinner listeners already run on the main thread, the post only defers the refresh until
     * the current selection callback has finished.
     */
    private void loadSectionList(final int selectedClassId) {

        sectionList = AppUtils.databaseHandler.getAllSection(selectedClassId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                populateSectionSpinner();
            }
        });
    }
    /**
     * Same pattern as loadSectionList, keyed by class-section id instead of class id.
     */
    private void loadSubjectList(final int classSectionId) {

        subjectList = AppUtils.databaseHandler.getAllSubjectByClassSectionId(classSectionId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                populateSubjectSpinner();
            }
        });
    }
    /**
     * Rebuilds the adapter from the current sectionList each time; setting a new adapter discards
     * the spinner's previous selection.
     */
    private void populateSectionSpinner() {

        final ArrayList<String> sectionNames = new ArrayList<String>(fetchSectionNames(sectionList));
        ArrayAdapter<String> sectionAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, sectionNames);

        sectionAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnSectionName.setAdapter(sectionAdapter);
    }
    private void populateSubjectSpinner() {

        final ArrayList<String> subjectNames = new ArrayList<String>(fetchSubjectNames(subjectList));
        ArrayAdapter<String> subjectAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, subjectNames);

        subjectAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnSubjectName.setAdapter(subjectAdapter);
    }

    /**
     * The first entry is "Select " plus Section_Label from the class-section preferences; for
     * example, a label of "Division" gives "Select Division". The section names then follow in
     * list order, so adapter position i + 1 is sectionList index i. An empty list yields only the
     * placeholder.
     */
    private List<String> fetchSectionNames(List<Section> sectionList) {

        List<String> sectionNames = new ArrayList<String>();
        String prefix_select = "Select ";
        sectionNames.add(0, prefix_select + AppUtils.classSectionsharedpreferences.getString("Section_Label", ""));
        if (sectionList.size() > 0) {
            for (int i = 0; i < sectionList.size(); i++) {
                sectionNames.add(sectionList.get(i).getSection_name());
            }
        }
        return sectionNames;
    }
    /**
     * Same shape as fetchSectionNames, using Subject_Label; adapter position i + 1 is subjectList
     * index i.
     */
    private List<String> fetchSubjectNames(List<Subject> subjectList) {

        List<String> subjectNames = new ArrayList<String>();
        String prefix_select = "Select ";
        subjectNames.add(0, prefix_select + AppUtils.classSectionsharedpreferences.getString("Subject_Label", ""));
        if (subjectList.size() > 0) {
            for (int i = 0; i < subjectList.size(); i++) {
                subjectNames.add(subjectList.get(i).getSubject_name());
            }
        }
        return subjectNames;
    }

    /**
     * Filling the section and subject spinners here gives them their placeholder rows before any
     * class is chosen.
     */
    private void populateClassSpinner() {
        final ArrayList<String> classNames = new ArrayList<String>(getClassNames());
        ArrayAdapter<String> classAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, classNames);

        classAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnClassName.setAdapter(classAdapter);
        populateSectionSpinner();
        populateSubjectSpinner();
    }

    /**
     * Placeholder first, then class names in classList order, which matches the i - 1 lookup in
     * the class listener. An empty classList leaves only the placeholder.
     */
    private List<String> getClassNames() {
        List<String> classNameList = new ArrayList<String>();
        String prefx_select = "Select ";
        classNameList.add(0, prefx_select + AppUtils.classSectionsharedpreferences.getString("Class_Label", ""));
        for (int i = 0; i < classList.size(); i++) {
            classNameList.add(classList.get(i).getClass_name());
        }

        return classNameList;
    }


    /**
     * When a date picker is brought back by the framework, for example after rotation, it has no
     * listener. Finding it by the same tag that showDateRangeCalender uses, in the activity's
     * platform FragmentManager, and re-attaching this fragment routes its result to onDateSet
     * again.
     */
    @Override
    public void onResume() {
        super.onResume();
        DatePickerDialog dpd = (DatePickerDialog) getActivity().getFragmentManager().findFragmentByTag("Datepickerdialog");
        if (dpd != null) dpd.setOnDateSetListener(this);
    }

    /**
     * Submit runs its checks in order (class, class section, class-section subject, then date),
     * and the first unset value shows a toast so nothing is launched.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvAttendenceReortDate:
                showDateRangeCalender();
                break;

            case R.id.btnSubmit:

                // Unselected ids hold -1, so an unselected spinner stops the submit here.
                if (selectedClassId == -1) {
                    Toast.makeText(getActivity(), App.getContext().getResources().getString(R.string.please_select_class), Toast.LENGTH_SHORT).show();
                } else if (classSectionId == -1) {
                    Toast.makeText(getActivity(), App.getContext().getResources().getString(R.string.please_select_section), Toast.LENGTH_SHORT).show();
                }else if (selectedclassSectionSubjectId == -1) {
                    Toast.makeText(getActivity(), App.getContext().getResources().getString(R.string.please_select_section), Toast.LENGTH_SHORT).show();
                } else if (fromDate == null || fromDate.equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), App.getContext().getResources().getString(R.string.please_select_date), Toast.LENGTH_SHORT).show();
                } else {
                    // The ids and names go in under these keys; startDate and endDate carry the
                    // strings in whichever format the last picker wrote.
                    Intent intent = new Intent(getActivity(), AdvanceAttendanceReportActivity.class);
                    intent.putExtra("selectedClassId",selectedClassId);
                    intent.putExtra("classSectionId",classSectionId);
                    intent.putExtra("selectedclassSectionSubjectId",selectedclassSectionSubjectId);
                    intent.putExtra("selectedSectionName",selectedSectionName);
                    intent.putExtra("selectedClassName",selectedClassName);
                    intent.putExtra("selectedSubjectName",selectedSubjectName);
                    intent.putExtra("startDate",fromDate);
                    intent.putExtra("endDate",toDate);
                    startActivity(intent);
                }


                break;
        }
    }

    /**
     * Opens the range picker starting at today's date; the chosen range comes back through
     * onDateSet. The tag "Datepickerdialog" must match the one onResume looks up.
     */
    public void showDateRangeCalender() {
        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        dpd.setAutoHighlight(mAutoHighlight);
        dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
    }

    /**
     * Shows a calendar that cannot be dismissed by back or outside touch, in range mode from today
     * to five years ahead, with today and tomorrow pre-selected. Only its select button closes it.
     */
    public void showDateDialog() {
        final Dialog dialog = new Dialog(getActivity());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.calendar_dialog);

        Calendar nextYear = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        Date nowDate = today.getTime();
        today.add(Calendar.DATE, 1);
        Date tomorrow = today.getTime();


        nextYear.add(Calendar.YEAR, 5);
        final CalendarPickerView calendar_view = dialog.findViewById(R.id.calendar_view);
        final ArrayList<Date> dates = new ArrayList<>();
        dates.add(nowDate);
        dates.add(tomorrow);
        calendar_view.init(nowDate, nextYear.getTime())
                .inMode(CalendarPickerView.SelectionMode.RANGE).withSelectedDates(dates);


        MaterialBadgeTextView btnSelectDates = dialog.findViewById(R.id.btnSelectDates);
        btnSelectDates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In range mode the first and last selected dates are the start and end. Each is
                // turned to text and parsed back with the given pattern.
                ArrayList<Date> selectedDates = (ArrayList<Date>) calendar_view.getSelectedDates();
                String format = "E MMM dd HH:mm:ss Z yyyy";
                DateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
                Date fromDate = null;
                Date toDate = null;
                try {
                    fromDate = simpleDateFormat.parse(selectedDates.get(0).toString());
                    toDate = simpleDateFormat.parse(selectedDates.get(selectedDates.size() - 1).toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar parsedFromDateCalendar = Calendar.getInstance();
                parsedFromDateCalendar.setTime(fromDate);
                Calendar parsedToDateCalendar = Calendar.getInstance();
                parsedToDateCalendar.setTime(toDate);

                // Calendar months are zero-based, hence the + 1, and nothing is zero-padded. For
                // example, month index 2 and day 5 in year Y gives fromDate "'Y-3-5':", and an end
                // on day 9 gives toDate ":'Y-3-9'"; the label then shows "5-3-Y - 9-3-Y".
                AdvanceAttendanceReports.this.fromDate = "'" + parsedFromDateCalendar.get(Calendar.YEAR) + "-" + (parsedFromDateCalendar.get(Calendar.MONTH) + 1) + "-" + parsedFromDateCalendar.get(Calendar.DAY_OF_MONTH) + "':";
                AdvanceAttendanceReports.this.toDate = ":'" + parsedToDateCalendar.get(Calendar.YEAR) + "-" + (parsedToDateCalendar.get(Calendar.MONTH) + 1) + "-" + parsedToDateCalendar.get(Calendar.DAY_OF_MONTH) + "'";
                tvAttendenceReortDate.setText(parsedFromDateCalendar.get(Calendar.DAY_OF_MONTH) + "-" + (parsedFromDateCalendar.get(Calendar.MONTH) + 1) + "-" + parsedFromDateCalendar.get(Calendar.YEAR) + " - " + parsedToDateCalendar.get(Calendar.DAY_OF_MONTH) + "-" + (parsedToDateCalendar.get(Calendar.MONTH) + 1) + "-" + parsedToDateCalendar.get(Calendar.YEAR));
                // Black text replaces the hint colour once a range is set.
                tvAttendenceReortDate.setTextColor(Color.parseColor("#000000"));
                dialog.dismiss();

            }
        });

        dialog.show();
    }

    /**
     * The picker's months are zero-based, and Date(int, int, int) takes the year minus 1900, so
     * year Y, month 2, day 5 becomes midnight on 5 March of Y. Both ends must be earlier than now.
     * Today at midnight counts as earlier, so a range ending today is accepted.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        Date datestart = new Date(year - 1900, monthOfYear, dayOfMonth);
        Date dateEnd = new Date(yearEnd - 1900, monthOfYearEnd, dayOfMonthEnd);
        Date currentDate = Calendar.getInstance().getTime();
        if (datestart.compareTo(currentDate) < 0 && dateEnd.compareTo(currentDate) < 0) {
            // Stored as "Y/3/5" with a one-based month and no padding, unlike the quoted format
            // from showDateDialog; the label joins the start and end with "-".
            fromDate = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
            toDate = yearEnd + "/" + (monthOfYearEnd + 1) + "/" + dayOfMonthEnd;
            tvAttendenceReortDate.setText(String.format("%s-%s", fromDate, toDate));
        } else {
            // A rejected range leaves the earlier fromDate, toDate and label as they were.
            Toast.makeText(getActivity(), App.getContext().getResources().getString(R.string.selected_date_cannot_be_after_current_date), Toast.LENGTH_SHORT).show();
        }
    }
}

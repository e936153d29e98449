/*
 * Lets the user pick a class, a section and a date range, then opens the attendance report screen
 * with those choices. Classes for the stored user id are read on a background thread while a
 * progress dialog shows, and the class spinner is then filled on the main thread. Choosing a class
 * loads its sections into the second spinner. The range comes either from a two-date picker
 * through onDateSet or from the calendar dialog built in showDateDialog, and each path writes its
 * own text format into fromDate and toDate. Submit starts the report activity only once a class, a
 * section and a start date are held in the fields.
 */
package com.peltavio.attendanceModule.normalAttendance.fragments;

import android.app.Dialog;
import android.content.Context;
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
import com.peltavio.attendanceModule.normalAttendanceReport.activities.NormalAttendanceReportActivity;
import com.peltavio.databaseHelper.models.Section;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.MaterialBadgeTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the click listener for the date label and the submit button, and as the range listener
 * for the date picker, so the picker's result lands in onDateSet.
 */
public class AttendanceReports extends Fragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    private Spinner spnClassName, spnSectionName;
    private TextView tvAttendenceReortDate;
    private Button btnSubmit;
    private ImageView imgIcon;
    /**
     * -1 means no class is chosen, and submit treats any value below 1 the same way.
     */
    private int selectedClassId = -1;
    /**
     * classSectionId, not selectedSectionId, is what submit checks and sends to the report screen.
     */
    private int selectedSectionId = -1, classSectionId = -1;
    /**
     * Holds classes in spinner order minus the prompt, so spinner position i maps to index i - 1.
     */
    private List<com.peltavio.databaseHelper.models.Class> classList;
    private List<Section> sectionList;
    private String selectedClassName = "", selectedSectionName = "";
    private Dialog pdProgress;
    /**
     * Empty until a range is chosen. onDateSet writes year/month/day, while the calendar dialog
     * writes quoted year-month-day text with a colon on the joining side.
     */
    private String fromDate = "", toDate = "";
    /**
     * Set in onAttach and used to build the progress dialog.
     */
    private Context context;
    private Thread thread;
    /**
     * Not assigned anywhere in this class, so the picker always receives false.
     */
    private boolean mAutoHighlight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment adds the returned view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_attendance_reports, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views and listeners must exist before the load finishes, since the posted callback fills
        // spnClassName.
        initViews();
        initActions();
        classList = new ArrayList<>();
        sectionList = new ArrayList<>();
        // The dialog stays up until the posted callback hides it after the class query returns.
        showProgress();

        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread, and a missing userId falls back to an empty string for
                // the query.
                classList = AppUtils.databaseHandler.getAllClass(AppUtils.sharedpreferences.getString("userId", ""));
                // Spinner and dialog changes must happen on the main thread, so the result is
                // handed back through a Handler on the main Looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        populateClassSpinner();
                    }
                });
            }
        });
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
        super.onViewCreated(view, savedInstanceState);
    }

    private void initViews() {
        if (getView() != null) {
            spnClassName = (Spinner) getView().findViewById(R.id.spnClassName);
            spnSectionName = (Spinner) getView().findViewById(R.id.spnSectionName);
            tvAttendenceReortDate = (TextView) getView().findViewById(R.id.tvAttendenceReortDate);
            btnSubmit = (Button) getView().findViewById(R.id.btnSubmit);
            imgIcon = (ImageView) getView().findViewById(R.id.imgIcon);
            imgIcon.setImageResource(R.drawable.ic_report_final);
        }
    }

    private void initActions() {
        tvAttendenceReortDate.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        spnClassName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the prompt added by getClassNames, so real classes start at 1. For
                // example, picking the third row (i = 2) reads classList.get(1).
                if (i > 0) {
                    selectedClassId = classList.get(i - 1).getClass_id();
                    selectedClassName = classList.get(i - 1).getClass_name();
                    if (selectedClassId != -1) {
                        loadSectionList(selectedClassId);
                    }
                } else {
                    selectedClassId = -1;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spnSectionName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Uses the same offset as the class spinner, because fetchSectionNames puts its
                // prompt at position 0.
                if (i > 0) {
                    selectedSectionId = (int) sectionList.get(i - 1).getSection_id();
                    classSectionId = (int) sectionList.get(i - 1).getClassSectionId();
                    selectedSectionName = sectionList.get(i - 1).getSection_name();
                } else {
                    // Going back to the prompt clears both section ids, so the submit check sees
                    // that no section is chosen.
                    selectedSectionId = -1;
                    classSectionId = -1;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Called from the class spinner listener, so the query runs on the calling thread and only the
     * spinner refresh is posted. Replacing sectionList here keeps it aligned with the positions
     * the section listener reads.
     */
    private void loadSectionList(int selectedClassId) {
        sectionList = AppUtils.databaseHandler.getAllSection(selectedClassId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                populateSectionSpinner();
            }
        });

    }

    private void populateSectionSpinner() {
        // The names are rebuilt from the current sectionList on each call, so the spinner matches
        // the list the listener indexes.
        List<String> sectionName = new ArrayList<>(fetchSectionNames(sectionList));
        ArrayAdapter<String> dataAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, sectionName);
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnSectionName.setAdapter(dataAdapter);

    }

    private List<String> fetchSectionNames(List<Section> sectionList) {
        List<String> sectionName = new ArrayList<>();
        // The prompt's wording comes from a label stored in shared preferences.
        sectionName.add(0, "Select " + AppUtils.classSectionsharedpreferences.getString("Section_Label", ""));

        if (sectionList.size() > 0) {
            for (int i = 0; i < sectionList.size(); i++) {
                sectionName.add(sectionList.get(i).getSection_name());
            }
        }
        return sectionName;
    }

    private void populateClassSpinner() {
        List<String> classNames = new ArrayList<>(getClassNames());
        // The callback can run after the fragment has left its activity, and the adapter needs one
        // as its context, so nothing is set in that case.
        if (getActivity() != null) {
            ArrayAdapter<String> dataAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, classNames);
            dataAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnClassName.setAdapter(dataAdapter);
            // Also resets the section spinner to match sectionList, which holds no sections on the
            // first load and so shows only the prompt.
            populateSectionSpinner();
        }
    }

    private List<String> getClassNames() {
        List<String> className = new ArrayList<>();
        className.add(0, "Select " + AppUtils.classSectionsharedpreferences.getString("Class_Label", ""));
        for (int i = 0; i < classList.size(); i++) {
            className.add(classList.get(i).getClass_name());
        }
        return className;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A picker found under the tag used when it was shown gets its listener pointed back at
        // this fragment, so a range chosen in a picker that outlived an earlier instance still
        // reaches onDateSet.
        final DatePickerDialog dpd =
                (DatePickerDialog) getActivity().getFragmentManager()
                        .findFragmentByTag("Datepickerdialog");

        if (dpd != null)
            dpd.setOnDateSetListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btnSubmit: {
                // Checks run in the order class, section, date, and only the first failing one
                // shows a toast. Only fromDate is checked, because both date paths set both
                // strings together.
                if (selectedClassId < 1) {
                    Toast.makeText(getActivity(), App.getContext().getResources().getString(R.string.please_select_class), Toast.LENGTH_SHORT).show();
                } else if (classSectionId < 1) {
                    Toast.makeText(getActivity(), App.getContext().getResources().getString(R.string.please_select_section), Toast.LENGTH_SHORT).show();
                } else if (fromDate.equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), App.getContext().getResources().getString(R.string.please_select_date), Toast.LENGTH_SHORT).show();
                } else {
                    // The report screen receives the ids, the names for display and the two date
                    // strings exactly as stored, in whichever format the chosen path produced.
                    Intent intent = new Intent(getActivity(), NormalAttendanceReportActivity.class);
                    intent.putExtra("selectedClassId", selectedClassId);
                    intent.putExtra("classSectionId", classSectionId);
                    intent.putExtra("selectedClassName", selectedClassName);
                    intent.putExtra("selectedSectionName", selectedSectionName);
                    intent.putExtra("startDate", fromDate);
                    intent.putExtra("endDate", toDate);
                    startActivity(intent);
                }
            }
            break;
            case R.id.tvAttendenceReortDate:
                // The picker opens on today's date, and its tag lets onResume find it again.
                final Calendar calendar = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(AttendanceReports.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dpd.setAutoHighlight(mAutoHighlight);
                dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
                break;
        }
    }


    /**
     * Builds a non-cancelable range calendar, so it closes only through the select button. It
     * spans from now to five years ahead, with today and tomorrow preselected, and days before
     * today lie outside the range given to init.
     */
    public void showDateDialog() {

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.calendar_dialog);

        // make calendar
        final Calendar cal = Calendar.getInstance();

        // get date
        Date mDate = cal.getTime();

        final CalendarPickerView calendar_view = (CalendarPickerView) dialog.findViewById(R.id.calendar_view);

        // add one day
        cal.add(Calendar.DAY_OF_YEAR, 1);
        // get next date
        Date nextDate = cal.getTime();

        // five years ahead
        Calendar nextYearDate = Calendar.getInstance();
        nextYearDate.add(Calendar.YEAR, 5);

        // List of dates you want to preselect
        ArrayList<Date> arrSelectedDates = new ArrayList<Date>();
        // add dates
        arrSelectedDates.add(mDate);
        arrSelectedDates.add(nextDate);


        calendar_view
                .init(mDate, nextYearDate.getTime())
                .inMode(CalendarPickerView.SelectionMode.RANGE)
                .withSelectedDates(arrSelectedDates);


        MaterialBadgeTextView btnSelectDates = (MaterialBadgeTextView) dialog.findViewById(R.id.btnSelectDates);
        btnSelectDates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In RANGE mode the list runs from the first to the last chosen day, so its first
                // and last entries are the range ends. A single tapped day gives the same date for
                // both.
                List<Date> arrForSelectedDates = calendar_view.getSelectedDates();

                Calendar endTime = null;
                Calendar startTime = null;
                Date startDate = null, endDate = null;
                // This pattern matches the text of Date.toString(), which always uses English
                // names. The selected dates are turned into text and parsed back.
                SimpleDateFormat sdf = new SimpleDateFormat("E MMM dd HH:mm:ss Z yyyy", Locale.US);
                try {

                    startDate = sdf.parse(arrForSelectedDates.get(0).toString());
                    endDate = sdf.parse(arrForSelectedDates.get(arrForSelectedDates.size() - 1).toString());

                } catch (ParseException e) {
                    e.printStackTrace();
                    startDate = arrForSelectedDates.get(0);
                    endDate = arrForSelectedDates.get(arrForSelectedDates.size() - 1);
                }

                startTime = Calendar.getInstance();
                // If parsing failed, the selected dates are used as they are.
                startTime.setTime(startDate);
                endTime = Calendar.getInstance();
                endTime.setTime(endDate);

                // Calendar months are zero-based, hence the + 1, and no part is zero-padded. For
                // example, 7 March to 12 April of year Y gives fromDate "'Y-3-7':" and toDate
                // ":'Y-4-12'".
                fromDate = "'" + startTime.get(Calendar.YEAR) + "-" + (startTime.get(Calendar.MONTH) + 1) + "-" + startTime.get(Calendar.DATE) + "':";
                toDate = ":'" + endTime.get(Calendar.YEAR) + "-" + (endTime.get(Calendar.MONTH) + 1) + "-" + endTime.get(Calendar.DATE) + "'";

                // The label uses day-month-year order instead, giving "7-3-Y - 12-4-Y" for the
                // same range.
                tvAttendenceReortDate.setText(startTime.get(Calendar.DATE) + "-" + (startTime.get(Calendar.MONTH) + 1) + "-" + startTime.get(Calendar.YEAR) + " - " + endTime.get(Calendar.DATE) + "-" + (endTime.get(Calendar.MONTH) + 1) + "-" + endTime.get(Calendar.YEAR));
                tvAttendenceReortDate.setTextColor(Color.parseColor("#000000"));

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {

        // The deprecated Date constructor takes the year minus 1900 and a zero-based month, which
        // matches the picker's month values. Both dates fall at midnight local time.
        Date selected_start_date = new Date(year - 1900, monthOfYear, dayOfMonth);
        Date selected_end_date = new Date(yearEnd - 1900, monthOfYearEnd, dayOfMonthEnd);
        Date current_date = Calendar.getInstance().getTime();
        // Both ends must be earlier than the current moment. Because they are midnights, today
        // passes but tomorrow does not, and if either end fails, nothing is stored and a toast
        // explains why.
        if (selected_start_date.compareTo(current_date) < 0 && selected_end_date.compareTo(current_date) < 0) {
            // The month becomes 1-based and unpadded. A start of 7 March arrives as monthOfYear 2
            // and becomes "Y/3/7".
            fromDate = year + "/" + (monthOfYear + 1) + "/" + dayOfMonth;
            toDate = yearEnd + "/" + (monthOfYearEnd + 1) + "/" + dayOfMonthEnd;
            // The label joins the two strings with a hyphen, for example "Y/3/7-Y/4/12".
            tvAttendenceReortDate.setText(String.format("%s-%s", fromDate, toDate));
        } else {
            Toast.makeText(getActivity(), App.getContext().getResources().getString(R.string.selected_date_cannot_be_after_current_date), Toast.LENGTH_SHORT).show();
        }
    }

    public void showProgress() {
        // Created on first use and then reused, so repeated calls show the same dialog.
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance().createProgress(context, getActivity());
        }
        pdProgress.show();
    }

    public void hideProgress() {
        // Dismisses only when showing, so a call with no dialog or a hidden one does nothing.
        if (pdProgress != null && pdProgress.isShowing()) {
            pdProgress.dismiss();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the fragment becomes visible with a range already held, the label is rewritten from
        // the stored strings as from-to.
        if (isVisibleToUser && AppUtils.stringNotEmpty(fromDate) && AppUtils.stringNotEmpty(toDate)) {
            tvAttendenceReortDate.setText(String.format("%s-%s", fromDate, toDate));
        }
    }
}

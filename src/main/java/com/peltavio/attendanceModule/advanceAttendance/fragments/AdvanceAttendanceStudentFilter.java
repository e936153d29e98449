/*
 * Lets the user pick a subject, one or more class sections, one or more periods and a date, in
 * that order, and then opens the attendance-taking screen with those choices. Subjects come from
 * the local database for the stored user, class sections come from the database for the chosen
 * subject, and periods come from a fetch through ApiOptimizationManager. Each picker is gated by
 * the one before it: class sections need a subject, periods need at least one confirmed class
 * section, and the date picker needs at least one confirmed period. The multi-select dialogs keep
 * their tick state inside shared CustomObject lists. Their Done buttons turn those ticks into the
 * id strings and labels used as gates and as launch extras.
 */
package com.peltavio.attendanceModule.advanceAttendance.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.attendanceModule.advanceAttendance.activities.AttendanceStatus;
import com.peltavio.attendanceModule.advanceAttendance.activities.TakeAdvanceAttendance;
import com.peltavio.customDialog.CustomDialogMultipleItemSelect;
import com.peltavio.customDialog.CustomObject;
import com.peltavio.databaseHelper.models.ClassSectionSubject;
import com.peltavio.databaseHelper.models.Period;
import com.peltavio.databaseHelper.models.Subject;
import com.peltavio.feedHome.ApiOptimizationManager;
import com.peltavio.utils.AppUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Filter screen for choosing subject, class sections, periods and date
 * before taking advance attendance.
 */

public class AdvanceAttendanceStudentFilter extends Fragment implements View.OnClickListener{
    private Spinner spnSubject;
    private TextView tvClassSection,tvPeriod,tvAttendaceDate;
    private Button btnSubmit,btnAttendanceStatus;
    /**
     * -1 means no subject. It is also set when the spinner's prompt row at position 0 is chosen,
     * and the class-section picker refuses to open while it is -1.
     */
    private int selectedSubjectId = -1;
    private String selectedSubjectName;
    /**
     * String form of the confirmed class-section id list, such as "[12, 15]", or empty when none
     * is confirmed. Only its emptiness is read here, as the gate for the period picker.
     */
    private String selectedClassSectionSubjectId = "";
    /**
     * String form of the confirmed period id list, or empty. It is only checked for emptiness, to
     * gate the date picker.
     */
    private String selectedPeriodIds = "";
    /**
     * Created in initActions and holds the day shown when the picker opens. initData reads it, so
     * initActions must run first.
     */
    private Calendar myCalendar;
    private List<Subject> subjectList;
    private List<ClassSectionSubject> classSectionList;
    private List<Period> periodList;
    private  boolean  isSubjectChanged;
    /**
     * Date sent to the next screen, written as yyyy-MM-dd with the US locale so its digits and
     * order don't depend on the device locale.
     */
    private String attendanceDate = null;
    private ImageView imgIcon,imgSelectClassSection,imgPeriod;
    /**
     * Ids of the confirmed class sections as strings, passed as the classSectionSubjectIds extra
     * on submit. It stays null until a subject is chosen or the section dialog is confirmed.
     */
    private List<String> selectedClassSectionIdsList;
    private DatePickerDialog.OnDateSetListener date;
    /**
     * Rows of the class-section dialog. Each item carries its own selected flag, so ticks survive
     * between openings of the dialog until the subject changes.
     */
    private List<CustomObject> classSectionNames = new ArrayList<>();
    private CustomDialogMultipleItemSelect classSectionAdapter;
    /**
     * Built once, on the first period dialog, and reused after that, so the period rows are those
     * of the first successful fetch.
     */
    private CustomDialogMultipleItemSelect periodAdapter;
    /**
     * Rows of the period dialog with their tick state; submit reads the ticks from here.
     */
    private List<CustomObject> periodNames = new ArrayList<>();
    private List<String> selectedPeriodNamesList = new ArrayList<>();
    private View rootView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_advance_attendance_filter, container, false);
       initViews();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initActions must come before initData, because it creates myCalendar, which initData
        // formats.
        initActions();
        initData();
        subjectList = new ArrayList<>();
        classSectionList = new ArrayList<>();
        periodList = new ArrayList<>();
         // Replaces the empty list made above with the subjects stored for the saved user id; an
         // absent id is looked up as an empty string.
         subjectList = AppUtils.databaseHandler.getAllSubject(AppUtils.sharedpreferences.getString("userId", ""));
        final Handler handlerTopSubject = new Handler(Looper.getMainLooper());
        // Filling the spinner is posted to the main looper, so it runs after this callback
        // returns, with subjectList already loaded for the selection listener's index lookup.
        handlerTopSubject.post(new Runnable() {
            @Override
            public void run() {
                populateSubjectSpinner();
            }
        });
    }
    private void initData() {
        //show current date on tvAttendaceDate and keep it in yyyy-MM-dd form
        String currentDateTimeString = new SimpleDateFormat("dd/MM/yy", Locale.getDefault()).format(Calendar.getInstance().getTime());
        // The label uses a two-digit year in the device locale, while setDate shows four digits.
        // In both cases the stored value is yyyy-MM-dd.
        tvAttendaceDate.setText(currentDateTimeString);
       // Uses myCalendar rather than a fresh instance, so the stored date and the picker's start
       // day match.
       attendanceDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(myCalendar.getTime());
    }
    private void initActions() {
        tvAttendaceDate.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        btnAttendanceStatus.setOnClickListener(this);
        myCalendar = Calendar.getInstance();
        // Runs when the user confirms a day in the picker. The chosen fields go into myCalendar
        // first. Then today and the chosen day are both formatted as yyyy/MM/dd and parsed back,
        // which drops the time of day so the comparison is by calendar day only.
        date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                DateFormat currentformatter = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
                String todayText = currentformatter.format(Calendar.getInstance().getTime());
                String form_date = currentformatter.format(myCalendar.getTime());
                Date dateToday = new Date();
                Date dateCal = new Date();
                try {
                    dateToday = currentformatter.parse(todayText);
                    dateCal = currentformatter.parse(form_date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // For example, choosing tomorrow gives a positive comparison and only a toast,
                // while today or any earlier day gives 0 or less and goes on to setDate.
                if (dateCal.compareTo(dateToday) > 0) {
                    Toast.makeText(getActivity(), App.getContext().getResources().getString(R.string.future_date_not_selected), Toast.LENGTH_SHORT).show();
                } else {
                    setDate();
                }
            }
        };

        //to get the selected spinner item
        spnSubject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Position 0 is the "Select ..." prompt added by getSubjectName, so real subjects
                // start at 1 and map to subjectList index position minus one. For example,
                // position 3 reads subjectList.get(2).
                if(arg2>0){
                    selectedSubjectId = subjectList.get(arg2 - 1).getSubject_id();
                    selectedSubjectName = subjectList.get(arg2 - 1).getSubject_name();
                    // The loaded section list is emptied and the label is reset to its prompt
                    // text, built from the class and section labels in preferences.
                    classSectionList = new ArrayList<>();
                    String sectionTextLabel = AppUtils.classSectionsharedpreferences.getString("Section_Label", "");
                    String classTextLabel = AppUtils.classSectionsharedpreferences.getString("Class_Label", "");
                    tvClassSection.setText("Select " + classTextLabel + "/" + sectionTextLabel);
                    // Marks the cached class-section list as stale, so the next open of the
                    // class-section dialog reloads sections for the new subject and rebuilds the
                    // selectable names, dropping earlier selections. The sections confirmed for
                    // the old subject are dropped at once, which locks the period picker again.
                    isSubjectChanged=true;
                    selectedClassSectionIdsList = new ArrayList<>();
                    selectedClassSectionSubjectId = "";
                }else {
                    // Choosing the prompt again only clears the subject id; the class sections and
                    // periods already confirmed are left as they are.
                    selectedSubjectId = -1;
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

      tvClassSection.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              // Class sections are per subject, so the dialog opens only once a subject is chosen;
              // otherwise a toast asks for one.
              if (selectedSubjectId != -1) {
                  loadClassSectionList(selectedSubjectId);
              } else {
                  Toast.makeText(getActivity(), App.getContext().getResources().getString(R.string.please_select_any_subject), Toast.LENGTH_SHORT).show();
              }
          }
      });

      tvPeriod.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              // The period picker needs at least one confirmed class section, that is, a non-empty
              // selectedClassSectionSubjectId set by the section dialog's Done button.
              if (AppUtils.stringNotEmpty(selectedClassSectionSubjectId)) {
                  // The school id is read from preferences, defaulting to "0", and parsed to an
                  // int before the call.
                  loadPeriodList(Integer.parseInt(AppUtils.sharedpreferences.getString("schoolId", "0")));
              } else {
                  Toast.makeText(getActivity(), App.getContext().getResources().getString(R.string.please_select_any_class_section), Toast.LENGTH_SHORT).show();
              }
          }
      });
    }

    /**
     * Fetches periods through ApiOptimizationManager. On success it stores them and opens the
     * period dialog; on error it stores an empty list and shows the error text.
     */
    private void loadPeriodList(int schoolId) {
        // Fetch periods from API
        Activity activity = getActivity();
        // The activity is captured here so the error toast still has a context when the callback
        // runs later.
        if (activity == null) {
            return; // Fragment detached, don't proceed
        }
        ApiOptimizationManager.getInstance(getActivity()).fetchPeriods(new ApiOptimizationManager.PeriodsCallback() {
            @Override
            public void onSuccess(List<Period> periods) {
                // The list is stored before the attachment check, so it is kept even if the screen
                // has gone.
                periodList = periods;
                // The screen may have been left while the periods were fetched.
                if (!isAdded()) {
                    return;
                }
                // The dialog reads periodList only the first time it is built, because it reuses
                // periodAdapter afterwards.
                showPeriodDialog();
            }

            @Override
            public void onError(String error, Throwable e) {
                // On failure no dialog is shown; the user is told why.
                periodList = new ArrayList<>(); // Initialize empty list on error
                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the accepted date as dd/MM/yyyy and stores it as yyyy-MM-dd. Both come from myCalendar
     * with the US locale, so the label and the extra name the same day.
     */
    private void setDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        SimpleDateFormat dateStoreFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        tvAttendaceDate.setText(dateFormat.format(myCalendar.getTime()));
        attendanceDate = dateStoreFormat.format(myCalendar.getTime());
     }

    private void loadClassSectionList(int subjectId) {
        // The database is queried only after a subject change. Later openings for the same subject
        // reuse the list and keep the earlier ticks.
        if(isSubjectChanged){
            classSectionList = AppUtils.databaseHandler.getAllClassSection(subjectId);
        }

        final Handler handlerClassSection = new Handler(Looper.getMainLooper());
        // The dialog is posted to the main looper rather than shown inline, so it opens after the
        // current click handling finishes.
        handlerClassSection.post(new Runnable() {
            @Override
            public void run() {
                showClassSectionDialog();
            }
        });
    }


    /**
     * Builds the multi-select dialog for class sections. It has no title and can't be cancelled,
     * so the only way out is Done, which commits the current ticks through setTextForClassSection.
     */
    private void showClassSectionDialog() {
        final Dialog dialog = new Dialog(getActivity());
        // requestFeature has to come before setContentView, because Android rejects window
        // features requested after content is added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_group_select_pop_up);
        String sectionTextLabel = AppUtils.classSectionsharedpreferences.getString("Section_Label", "");
        String classTextLabel = AppUtils.classSectionsharedpreferences.getString("Class_Label", "");
        ((TextView) dialog.findViewById(R.id.tvHeader)).setText("Select " + classTextLabel + "/" + sectionTextLabel);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setCancelable(false);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        (dialog.findViewById(R.id.btnDone)).setOnClickListener(new View.OnClickListener() { // close dialog
            @Override
            public void onClick(View view) {
                setTextForClassSection();
                dialog.dismiss();
            }
        });

        ListView listView = (ListView) dialog.findViewById(R.id.listView);
        final ImageView cbClassSelectionAll = (ImageView) dialog.findViewById(R.id.cbGroupSelectionAll);
        cbClassSelectionAll.setImageResource(R.drawable.custom_check_box);
        // Rows are rebuilt only after a subject change, which replaces the row objects and with
        // them the old ticks. The flag is cleared straight after, so later openings keep the same
        // row objects.
        if (isSubjectChanged) {
            classSectionNames = fetchClassSectionNames(classSectionList);
        }
        isSubjectChanged = false;
        // A new adapter is made on each opening but wraps the same list, so ticks set earlier show
        // again.
        classSectionAdapter = new CustomDialogMultipleItemSelect(getActivity(), classSectionNames);
        listView.setAdapter(classSectionAdapter);
        // check select all checkboxes if all selected individually
        boolean isSelectedAll = true;
        // Select-all starts ticked only when every row is ticked; for example, with 3 rows and 2
        // ticked it starts clear. An empty list leaves the flag true, so select-all shows ticked.
        for (CustomObject customObject : classSectionNames) {
            if (!customObject.isSelected()) {
                isSelectedAll = false;
            }
        }
        if (isSelectedAll) {
            cbClassSelectionAll.setSelected(true);
        } else {
            cbClassSelectionAll.setSelected(false);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                // Tapping a row flips its tick in place in classSectionNames. The select-all box
                // is then recomputed the same way as on opening.
                if (classSectionNames.get(position).isSelected()) {
                    classSectionNames.get(position).setSelected(false);
                } else {
                    classSectionNames.get(position).setSelected(true);
                }
                // check select all checkboxes if all selected individually
                boolean isSelectedAll = true;
                for (CustomObject customObject : classSectionNames) {
                    if (!customObject.isSelected()) {
                        isSelectedAll = false;
                    }
                }
                if (isSelectedAll) {
                    cbClassSelectionAll.setSelected(true);
                } else {
                    cbClassSelectionAll.setSelected(false);
                }
                classSectionAdapter.refreshAdapter(classSectionNames);
            }
        });

        cbClassSelectionAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From the ticked state select-all clears every row, and otherwise it ticks every
                // row, regardless of each row's own state.
                if (cbClassSelectionAll.isSelected()) {
                    cbClassSelectionAll.setSelected(false);
                    checkAllClassSection(false);
                } else {
                    cbClassSelectionAll.setSelected(true);
                    checkAllClassSection(true);
                }
                classSectionAdapter.refreshAdapter(classSectionNames);
            }
        });

    }
    /**
     * Sets the same tick on every class-section row; the caller refreshes the adapter.
     */
    private void checkAllClassSection(boolean isSelected) {
        for (CustomObject customObject1 : classSectionNames) {
            customObject1.setSelected(isSelected);
        }
    }

    /**
     * Turns the ticked class-section rows into the id list, the gate string and the label. With
     * nothing ticked it restores the prompt label and empties the gate, which locks the period
     * picker again.
     */
    private void setTextForClassSection() {
        if (classSectionNames != null) {
            selectedClassSectionIdsList = new ArrayList<>();
           List<String>  selectedClassSectionNamesList = new ArrayList<>();
            for (CustomObject customObject : classSectionNames) {
                if (customObject.isSelected()) {
                    selectedClassSectionIdsList.add("" + customObject.getId());
                    selectedClassSectionNamesList.add(customObject.getName());
                }
            }
            if (selectedClassSectionIdsList.size() > 0) {
                // List.toString gives bracketed, comma-separated text; for example, ids 12 and 15
                // give "[12, 15]".
                selectedClassSectionSubjectId = selectedClassSectionIdsList.toString();
                if(selectedClassSectionNamesList.size()==1) {
                    tvClassSection.setText(selectedClassSectionNamesList.get(0));
                } else{
                    // Several picks show the first name plus a blue count of the rest; for
                    // example, picks A, B and C show "A (+2)". Html.fromHtml applies the font
                    // colour.
                    tvClassSection.setText(Html.fromHtml((selectedClassSectionNamesList.get(0)) + "<font color='#0000ff'> (+" + (selectedClassSectionNamesList.size()-1) + ")</font>"));
                }
            } else {
                String sectionTextLabel = AppUtils.classSectionsharedpreferences.getString("Section_Label", "");
                String classTextLabel = AppUtils.classSectionsharedpreferences.getString("Class_Label", "");
                tvClassSection.setText("Select " + classTextLabel + "/" + sectionTextLabel);
                selectedClassSectionSubjectId="";
            }
        }
    }


    /**
     * Uses the same layout and behaviour as the class-section dialog, for periods; Done commits
     * through setTextForPeriods.
     */
    private void showPeriodDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog_group_select_pop_up);
        ((TextView) dialog.findViewById(R.id.tvHeader)).setText(App.getContext().getResources().getString(R.string.select_periods));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setCancelable(false);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        (dialog.findViewById(R.id.btnDone)).setOnClickListener(new View.OnClickListener() { // close dialog
            @Override
            public void onClick(View view) {
                setTextForPeriods();
                dialog.dismiss();
            }
        });
        // Guards the first build against a null list, so fetchPeriodNames can iterate it.
        if (periodList == null) {
            periodList = new ArrayList<>();
        }

        ListView listView = (ListView) dialog.findViewById(R.id.listView);
        final ImageView cbClassSelectionAll = (ImageView) dialog.findViewById(R.id.cbGroupSelectionAll);
        cbClassSelectionAll.setImageResource(R.drawable.custom_check_box);
        // Rows and adapter are created only on the first opening. Later fetches don't replace the
        // rows, and ticks persist across openings, subject changes included.
        if (periodAdapter==null) {
            periodNames = fetchPeriodNames(periodList);
           periodAdapter = new CustomDialogMultipleItemSelect(getActivity(), periodNames);
        }
        listView.setAdapter(periodAdapter);
        // check select all checkboxes if all selected individually
        boolean isSelectedAll = true;
        // As for class sections, select-all starts ticked only when every period is ticked, and
        // also when there are no periods.
        for (CustomObject customObject : periodNames) {
            if (!customObject.isSelected()) {
                isSelectedAll = false;
            }
        }
        if (isSelectedAll) {
            cbClassSelectionAll.setSelected(true);
        } else {
            cbClassSelectionAll.setSelected(false);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                // Flips the tapped period's tick and redraws the rows, then recomputes select-all
                // from periodNames.
                if (periodNames.get(position).isSelected()) {
                    periodNames.get(position).setSelected(false);
                } else {
                    periodNames.get(position).setSelected(true);
                }
                periodAdapter.refreshAdapter(periodNames);
              // check select all checkboxes if all selected individually
                boolean isSelectedAll = true;
                for (CustomObject customObject : periodNames) {
                    if (!customObject.isSelected()) {
                        isSelectedAll = false;
                    }
                }
                if (isSelectedAll) {
                    cbClassSelectionAll.setSelected(true);
                } else {
                    cbClassSelectionAll.setSelected(false);
                }
            }
        });

        cbClassSelectionAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ticks or clears every period according to the select-all box's current state,
                // then redraws the rows.
                if (cbClassSelectionAll.isSelected()) {
                    cbClassSelectionAll.setSelected(false);
                    checkAllPeriods(false);
                } else {
                    cbClassSelectionAll.setSelected(true);
                    checkAllPeriods(true);
                }
                periodAdapter.refreshAdapter(periodNames);
            }
        });

    }
    /**
     * Sets one tick value on every period row; the caller refreshes the adapter.
     */
    private void checkAllPeriods(boolean isSelected) {
        for (CustomObject customObject1 : periodNames) {
            customObject1.setSelected(isSelected);
        }
    }

    /**
     * Turns the ticked periods into selectedPeriodIds and the label, replacing
     * selectedPeriodNamesList on each call. With no ticks the label returns to its prompt and
     * selectedPeriodIds is emptied, which blocks the date picker.
     */
    private void setTextForPeriods() {
        if (periodNames != null) {
            List<String> selectedIdsList = new ArrayList<>();
            selectedPeriodNamesList = new ArrayList<>();
            for (CustomObject customObject : periodNames) {
                if (customObject.isSelected()) {
                    selectedIdsList.add("" + customObject.getId());
                    selectedPeriodNamesList.add(customObject.getName());
                }
            }
            if (selectedIdsList.size() > 0) {
                // Bracketed text from List.toString, such as "[1, 4]"; only its emptiness is
                // checked later.
                selectedPeriodIds = selectedIdsList.toString();
                if(selectedPeriodNamesList.size()==1) {
                    tvPeriod.setText(selectedPeriodNamesList.get(0));
                } else{
                    // Same label rule as for class sections: a single pick shows its name alone,
                    // otherwise the first name shows with a blue "(+n)" for the rest.
                    tvPeriod.setText(Html.fromHtml((selectedPeriodNamesList.get(0)) + "<font color='#0000ff'> (+" + (selectedPeriodNamesList.size()-1) + ")</font>"));
                }
            } else {
                tvPeriod.setText(App.getContext().getResources().getString(R.string.select_periods));
                selectedPeriodIds="";
            }
        }

    }
    /**
     * Maps each section to a row whose id is its class-section-subject id and whose name is the
     * class and section names joined by a space. Row order follows the database list.
     */
    private List<CustomObject> fetchClassSectionNames(List<ClassSectionSubject> classSectionList) {
       List<CustomObject> classSectionNames = new ArrayList<>();
        for (ClassSectionSubject classSectionSubject : classSectionList) {
             CustomObject customObject = new CustomObject();
            customObject.setId(classSectionSubject.getClassSectionSubjectId());
            customObject.setName(classSectionSubject.getClassName() + " " + classSectionSubject.getSectionName());
            classSectionNames.add(customObject);
        }
        return classSectionNames;
    }

    /**
     * Maps each fetched period to a row with its period id and name, keeping the fetch order.
     */
    private List<CustomObject> fetchPeriodNames(List<Period> periodList) {
        List<CustomObject> periodNames = new ArrayList<>();
        for (Period period : periodList) {
             CustomObject customObject = new CustomObject();
            customObject.setId(period.getPeriod_id());
            customObject.setName(period.getPeriod_name());
            periodNames.add(customObject);
        }
        return periodNames;
    }


    /**
     * Looks up the views in rootView and sets the fixed icons. It needs rootView, so it runs after
     * inflation.
     */
    private void initViews() {
        spnSubject = (Spinner)  rootView.findViewById(R.id.spnSubject);
        tvClassSection=(TextView) rootView.findViewById(R.id.tvClassSection);
        tvPeriod=(TextView) rootView.findViewById(R.id.tvPeriod);
        tvAttendaceDate=(TextView)  rootView.findViewById(R.id.tvAttendaceDate);
        btnSubmit=(Button) rootView.findViewById(R.id.btnSubmit);
        btnAttendanceStatus=(Button)  rootView.findViewById(R.id.btnAttendanceStatus);
        imgIcon =(ImageView)  rootView.findViewById(R.id.imgIcon);
        imgSelectClassSection=(ImageView) rootView.findViewById(R.id.imgSelectClassSection);
        imgPeriod=(ImageView) rootView.findViewById(R.id.imgPeriod);
        imgIcon.setImageResource(R.drawable.ic_attendance);
        imgSelectClassSection.setImageResource(R.drawable.ic_arrow_down);
        imgPeriod.setImageResource(R.drawable.ic_arrow_down);

    }
    /**
     * Fills the subject spinner with the names from
     * {@link AdvanceAttendanceStudentFilter#getSubjectName()}.
     */
    private void populateSubjectSpinner() {
        // The adapter gets a copy of the names, with the prompt first.
        ArrayList<String> subjectNames = new ArrayList<>(getSubjectName());
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, subjectNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnSubject.setAdapter(adapter);
        String sectionTextLabel = AppUtils.classSectionsharedpreferences.getString("Section_Label", "");
        String classTextLabel = AppUtils.classSectionsharedpreferences.getString("Class_Label", "");
        // The class-section label is reset to its prompt text whenever the spinner is filled.
        tvClassSection.setText("Select " + classTextLabel + "/" + sectionTextLabel);
    }
    /**
     * Returns list of subject names that are used to populate subjects in spinner.
     *
     * @return {List<String>}
     */
    private List<String> getSubjectName() {
        List<String> subjectNames = new ArrayList<>();
        String subjectTextLabel = AppUtils.classSectionsharedpreferences.getString("Subject_Label", "");
        // The prompt goes in at index 0, shifting every subject up by one. The spinner listener
        // undoes that shift with position minus one.
        subjectNames.add(0, "Select " + subjectTextLabel);
        if (subjectList.size() > 0) {
            for (int i = 0; i < subjectList.size(); i++) {
                subjectNames.add(subjectList.get(i).getSubject_name());
            }
        }
        return subjectNames;
    }
    @Override
    public void onClick(View v) {
    // One handler serves the date label and both buttons, telling them apart by view id.
    int id = v.getId();
    if (id == R.id.tvAttendaceDate) {
            // The date picker opens only once a period is confirmed. It starts at the day
            // currently held in myCalendar.
            if (AppUtils.stringNotEmpty(selectedPeriodIds)) {
                new DatePickerDialog(getActivity(), date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            } else {
                Toast.makeText(getActivity(), App.getContext().getResources().getString(R.string.please_select_any_period), Toast.LENGTH_SHORT).show();
            }
    } else if (id == R.id.btnSubmit) {
            fetchStudentListFromApi();
    } else if (id == R.id.btnAttendanceStatus) {
            // The status button opens AttendanceStatus with no extras.
            startActivity(new Intent(getActivity(), AttendanceStatus.class));
    }
    }

    /**
     * Collects the ticked periods. If there is at least one, it opens TakeAdvanceAttendance with
     * the class-section ids, the subject name, the periods as JSON and the stored date; otherwise
     * it shows a toast.
     */
    private void fetchStudentListFromApi() {
        List<Period> selectedPeriodList = new ArrayList<>();
        // Reads ticks straight from periodNames rather than from selectedPeriodIds. The dialog
        // closes only through Done, so both reflect the same ticks.
        for (CustomObject customObject : periodNames) {
            if (customObject.isSelected()) {
                selectedPeriodList.add(new Period(customObject.getId(), customObject.getName()));
            }
        }

        if (selectedPeriodList.size() > 0) {
            Intent intent = new Intent(getActivity(), TakeAdvanceAttendance.class);
            // The class-section ids go as a string list. The cast holds because every list
            // assigned to this field here is an ArrayList.
            intent.putStringArrayListExtra("classSectionSubjectIds", (ArrayList<String>) selectedClassSectionIdsList);
            intent.putExtra("subject", selectedSubjectName);
            // Gson turns the periods into a JSON array of Period objects, each built from a row's
            // id and name.
            intent.putExtra("selectedPeriodList", new Gson().toJson(selectedPeriodList));
            // attendanceDate is in yyyy-MM-dd form, set by initData or setDate.
            intent.putExtra("attendanceDate", attendanceDate);
            startActivity(intent);
        }else{
            Toast.makeText(getActivity(), "Please Select a Period", Toast.LENGTH_SHORT).show();
        }

    }

}

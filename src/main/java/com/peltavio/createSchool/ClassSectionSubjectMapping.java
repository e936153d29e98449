/*
 * Shows one toggle button for every pairing of a class section with a subject, taken from lists
 * the host activity holds statically, and tracks which pairings stay selected. createButtons
 * builds the buttons, all starting selected, keeps earlier deselections across rebuilds, and
 * passes them to populateViews, which wraps them into rows. Taps go to selectClassSectionsSubject,
 * which flips a button's tag and style. setUserVisibleHint rebuilds the grid whenever the page
 * becomes visible, and getSelectedClassSectionSubject reads the final choice from the button tags.
 */
package com.peltavio.createSchool;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import androidx.fragment.app.Fragment;

import com.peltavio.R;

import java.util.ArrayList;
import java.util.List;

public class ClassSectionSubjectMapping extends Fragment {
    /**
     * Selected pairing texts. init empties it and new buttons are not added to it, so it is not
     * the full selection until getSelectedClassSectionSubject rebuilds it from the tags.
     */
    public static ArrayList<String> classSectionSubjectSelectedList = new ArrayList<>();
    static Button[] buttons;
    private boolean hasButtons;
    LinearLayout unselectedClassSectionSubjectLayout;
    /**
     * These start out as the activity's lists themselves, not copies; init assigns them again.
     */
    private List<String> selectedClassSectionList = CreateSchoolActivity.getClassSection;
    private List<String> selectedSubjectList = CreateSchoolActivity.getSubjects;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_class_section_mapping, container, false);

        unselectedClassSectionSubjectLayout = view.findViewById(R.id.viewlayout);

        createButtons();

        return view;
    }

    private void init() {
        CreateSchoolActivity.canGoNextPage = false;
        buttons = null;
        // These new lists are replaced a few lines later by the activity's lists, so the fields
        // end up pointing at those.
        selectedClassSectionList = new ArrayList<>();
        selectedSubjectList = new ArrayList<>();
        classSectionSubjectSelectedList = new ArrayList<>();
        selectedClassSectionList = CreateSchoolActivity.getClassSection;
        selectedSubjectList = CreateSchoolActivity.getSubjects;
    }

    /*to show the buttons in more than one line and fit that into the view port */
    private void populateViews(LinearLayout layout, View[] views) {
        // Clears the old rows first, because createButtons calls this again on each rebuild.
        layout.removeAllViewsInLayout();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth() - 30;
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout newLL = new LinearLayout(
                getActivity());
        newLL.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        newLL.setGravity(Gravity.CENTER);
        newLL.setPadding(0, 0, 0, 10);/*set padding of the layout*/
        newLL.setOrientation(LinearLayout.HORIZONTAL);
        int widthSoFar = 0;
        for (View value : views) {
            LinearLayout LL = new LinearLayout(getActivity());
            LL.setOrientation(LinearLayout.HORIZONTAL);
            LL.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            LL.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            value.measure(0, 0);
            LayoutParams params = new LayoutParams(value.getMeasuredWidth(), 110);
            params.setMargins(10, 0, 10, 0);
            LL.addView(value, params);
            LL.measure(0, 0);/*to get the width of LL*/
            widthSoFar += value.getMeasuredWidth();
            // With width - 40 buttons on a 1080-pixel screen the limit is 1050. The first
            // 1040-pixel button fits, and the second brings the total to 2080 and starts a new
            // row. That row's total restarts at 1060, the button plus 10-pixel margins on both
            // sides, so each button ends up on its own row.
            if (widthSoFar >= screenWidth) {
                layout.addView(newLL);
                newLL = new LinearLayout(getActivity());
                newLL.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                newLL.setOrientation(LinearLayout.HORIZONTAL);
                newLL.setGravity(Gravity.CENTER);
                newLL.setPadding(0, 0, 0, 20);    /*set padding of the layout*/
                newLL.addView(LL, new LayoutParams(LL.getMeasuredWidth(), LL.getMeasuredHeight()));
                widthSoFar = LL.getMeasuredWidth();
            } else {
                newLL.addView(LL);
            }
        }
        layout.addView(newLL);/*and add the final new Layout*/
    }


    /*to create the buttons*/
    public void createButtons() {
        // Calling init here also clears classSectionSubjectSelectedList. The pairs the user turned
        // off are noted first and turned off again once their buttons are rebuilt.
        ArrayList<String> deselected = new ArrayList<>();
        if (buttons != null) {
            for (Button button : buttons) {
                if (!button.getTag().equals("selected")) {
                    deselected.add(button.getText().toString());
                }
            }
        }
        init();
        // With no subjects, the section list is used in their place; with no class sections, the
        // class list is used. If the fallback list is empty as well, no buttons are made.
        if (selectedSubjectList == null || selectedSubjectList.size() <= 0) {
            selectedSubjectList = CreateSchoolActivity.getSections;
        }
        if (selectedClassSectionList == null || selectedClassSectionList.size() <= 0) {
            selectedClassSectionList = CreateSchoolActivity.getClasses;
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        // One slot per pairing, in subject-major order. With 2 subjects and 3 class sections there
        // are 6 buttons, and the pairing of subject s and section c sits at index s * 3 + c.
        buttons = new Button[selectedSubjectList.size() * selectedClassSectionList.size()];
        int i = 0;

        for (String subjectName : selectedSubjectList) {
            if (selectedClassSectionList.size() > 0) {
                hasButtons = true;
                for (String classSection : selectedClassSectionList) {
                    final int k = i;
                    buttons[i] = new Button(getActivity());
                    // This text, the class section then the subject with a space between, is the
                    // value kept in the selected list and the key matched against deselected.
                    buttons[i].setText(classSection + " " + subjectName);
                    buttons[i].setBackgroundResource(R.drawable.rounded_button_green);
                    buttons[i].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                    buttons[i].setWidth(width - 40);
                    buttons[i].setTag("selected");
                    buttons[i].setCompoundDrawablePadding(1);
                    buttons[i].setTextColor(Color.parseColor("#ffffff"));
                    buttons[i].setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_selectedbtn, 0, 0, 0);
                    buttons[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectClassSectionsSubject(buttons[k]);
                        }
                    });
                    // Toggling through selectClassSectionsSubject restores the earlier off state.
                    // Its removal from the selected list does nothing here, because init has just
                    // emptied that list.
                    if (deselected.contains(buttons[i].getText().toString())) {
                        selectClassSectionsSubject(buttons[i]);
                    }
                    i++;
                }
            } else {
                hasButtons = false;
            }
        }
        // hasButtons only reflects the last subject, so it is false when there are no subjects and nothing
        // is laid out then.
        if (hasButtons) {
            populateViews(unselectedClassSectionSubjectLayout, buttons);
        }

    }

    /* toggles a class-section-subject button between selected and not selected and updates the selected list*/
    private void selectClassSectionsSubject(Button button) {
        if (button.getTag().equals("selected")) {
            button.setTag("not_Selected");
            button.setBackgroundResource(R.drawable.rounded_button_orange);
            button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_plusbtn, 0, 0, 0);
            button.setTextColor(Color.parseColor("#66C40B"));
            classSectionSubjectSelectedList.remove(button.getText().toString());
        } else {
            button.setBackgroundResource(R.drawable.rounded_button_green);
            button.setTag("selected");
            button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_selectedbtn, 0, 0, 0);
            button.setTextColor(Color.parseColor("#FFFFFF"));
            classSectionSubjectSelectedList.add(button.getText().toString());
        }
    }

    /**
     * Rebuilds the static list from the button tags in button order, replacing the old list
     * object. buttons must not be null, so createButtons has to have run first.
     */
    public ArrayList<String> getSelectedClassSectionSubject() {
        classSectionSubjectSelectedList = new ArrayList<>();
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i].getTag().equals("selected")) {
                classSectionSubjectSelectedList.add(buttons[i].getText().toString());
            }
        }
        return classSectionSubjectSelectedList;
    }

    public void canGoToNextFragment() {
        // Checks the lists createButtons used, including any fallback lists, not which pairings
        // are selected.
        CreateSchoolActivity.canGoNextPage = !selectedClassSectionList.isEmpty() && !selectedSubjectList.isEmpty();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A non-null getView means onCreateView has run and the layout exists. The rebuild picks
        // up changes to the activity's lists while keeping the pairings turned off earlier.
        if (isVisibleToUser && CreateSchoolActivity.status && getView() != null)
            createButtons();
    }
}

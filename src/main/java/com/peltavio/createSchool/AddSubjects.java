/*
 * Lets the user pick the subjects a school teaches from a grid of toggle buttons, with ten
 * built-in subjects plus any subjects the user types in. onCreateView seeds the selection with
 * four built-in names and builds every button through createButtons. createButtons lays the
 * buttons into wrapped rows with populateViews, then restyles them from the selection in
 * getPreviousSelectedList. Each tap runs selectSubjects, which flips the button's tag and style
 * and adds or removes its text in the static selected list. The host reads that list through
 * getSelectedSubjects and calls canGoToNextFragment to set the activity's shared next-page flag.
 */
package com.peltavio.createSchool;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.peltavio.App;
import com.peltavio.R;

import java.util.ArrayList;

public class AddSubjects extends Fragment {
    /*
    Buttons for every subject shown: the ten built-in subjects first, then the ones the user added.
     */
    static Button[] btn;
    /**
     * Names of the selected subjects, held statically; createButtons and the tap handlers read and
     * change it. onCreate sets it to null and onCreateView replaces it with a new list, so it is
     * only usable once the view exists.
     */
    static ArrayList<String> subjectSelectedList = new ArrayList<>();
    Button addSubjects;
    EditText newSectionNode;
    LinearLayout unselectedSectionLayout;
    /**
     * Subjects the user has typed in, in the order they were added. As an instance field it
     * outlives a rebuilt view, so onCreateView creates buttons for these names again.
     */
    ArrayList<String> nameList = new ArrayList<>();
    /*
    Names of the built-in subjects, used to reject duplicates of them.
     */
    private ArrayList<String> builtInSubjects = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Blocks moving on until canGoToNextFragment works out the flag from the selection.
        CreateSchoolActivity.canGoNextPage = false;
        subjectSelectedList = null;
        btn = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        btn = null;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_subjects, container, false);

        // A fresh list is made on each view creation. After a rebuild, only the four names added
        // below start selected, even when user-added buttons are shown again.
        subjectSelectedList = new ArrayList<>();

        unselectedSectionLayout = view.findViewById(R.id.viewlayout);
        addSubjects = view.findViewById(R.id.addSubject);
        newSectionNode = view.findViewById(R.id.sectionname);


        newSectionNode.clearFocus();

        // Must run before createButtons, whose last step styles the buttons from this list.
        addInitialSubjects();
        getAllinitialSubjects();/*collects the names of the built-in subjects*/

        createButtons(nameList);

        /*
        Adds a new subject unless its name matches a built-in or an already added one (ignoring case).
         */
        addSubjects.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!newSectionNode.getText().toString().equals("")) {
                    // The trimmed text is what is compared and stored, so "Physics " and "physics"
                    // count as the same subject.
                    String s = newSectionNode.getText().toString().trim();
                    for (int i = 0; i < builtInSubjects.size(); i++) {
                        // The comparison ignores case, so "english" is rejected as matching the
                        // built-in "English"; the loop below applies the same rule to user-added
                        // names.
                        if (builtInSubjects.get(i).equalsIgnoreCase(s)) {
                            Toast.makeText(getActivity(), App.getContext().getResources().getString(R.string.subject_already_exists), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    for (int i = 0; i < nameList.size(); i++) {
                        if (nameList.get(i).equalsIgnoreCase(s)) {
                            Toast.makeText(getActivity(), App.getContext().getResources().getString(R.string.subject_already_exists), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // The whole grid is cleared and rebuilt instead of one button being appended,
                    // because createButtons makes a new array sized for the longer name list.
                    unselectedSectionLayout.removeAllViewsInLayout();
                    btn = null;/*removes the reference to old buttons*/
                    nameList.add(s);/*add it to the list of user-added subjects*/
                    // A new subject starts selected; getPreviousSelectedList inside createButtons
                    // turns its button green from this entry.
                    subjectSelectedList.add(s);
                    Toast.makeText(getActivity(), App.getContext().getResources().getString(R.string.subject_added), Toast.LENGTH_SHORT).show();
                    newSectionNode.setText("");/*clears the input*/
                    InputMethodManager inputManager = (InputMethodManager)
                            getActivity().
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard using the window token of the tapped view.
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    createButtons(nameList);/*shows up the buttons*/
                } else if (newSectionNode.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), App.getContext().getResources().getString(R.string.enter_text_first), Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;
    }

    /**
     * Seeds the selection with the four built-in subjects that start selected. These strings must
     * match the button texts exactly, because getPreviousSelectedList compares them
     * case-sensitively.
     */
    private void addInitialSubjects() {
        subjectSelectedList.add("Bengali");/*Added into the selected subjects*/
        subjectSelectedList.add("English");
        subjectSelectedList.add("Hindi");
        subjectSelectedList.add("Mathematics");
    }

    /**
     * Lays the views out in rows that wrap. Each view is wrapped in its own LinearLayout, measured
     * with no limit, and its width is added to a running row total. Once that total reaches the
     * screen width less 30 pixels, the current row goes into the vertical layout and the view
     * starts a new row. On a 1080-pixel screen the limit is 1050, so three 353-pixel buttons give
     * totals of 353, 706, then 1059, and the third moves to a second row.
     */
    private void populateViews(LinearLayout layout, View[] views) {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth() - 30;/* this is the width of the screen with some padding in the left and right side*/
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

        for (int i = 0; i < views.length; i++) {
            LinearLayout LL = new LinearLayout(getActivity());
            LL.setOrientation(LinearLayout.HORIZONTAL);
            LL.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            LL.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // measure(0, 0) is an unspecified measure, so the measured width is the button's own
            // width as fixed by setWidth in createButtons.
            views[i].measure(0, 0);
            // Each button gets its measured width and a fixed height of 110 pixels.
            LayoutParams params = new LayoutParams(views[i].getMeasuredWidth(), 110);
            params.setMargins(8, 0, 8, 0);
            LL.addView(views[i], params);/*set margin for each button*/
            LL.measure(0, 0);/*to get the width of LL*/
            widthSoFar += views[i].getMeasuredWidth();
            // The total counts button widths only, not margins. If the first view alone reaches
            // the limit, the still empty first row is added before it.
            if (widthSoFar >= screenWidth) {
                layout.addView(newLL);
                newLL = new LinearLayout(getActivity());
                newLL.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                newLL.setOrientation(LinearLayout.HORIZONTAL);
                newLL.setGravity(Gravity.CENTER);
                newLL.setPadding(0, 0, 0, 16);/*set padding of the layout*/
                // The new row's running total starts at the wrapper's measured width, which
                // includes the 8-pixel side margins, for example 353 + 16 = 369.
                newLL.addView(LL, new LayoutParams(LL.getMeasuredWidth(), LL.getMeasuredHeight()));
                widthSoFar = LL.getMeasuredWidth();
            } else {
                newLL.addView(LL);
            }
        }
        // The last row is only added here, after the loop.
        layout.addView(newLL);
    }

    /**
     * Builds one button per subject into btn. Indexes 0 to 9 hold the built-in subjects in the
     * same order as builtInSubjects, and indexes 10 onward hold the names in list. Widths come
     * from the screen width: at 1080 pixels, usableWidth is 1060, so a third is 353, a half is
     * 530, and the wide buttons get 1020. The tags and styles set here are overwritten by
     * getPreviousSelectedList at the end, which decides the real selection.
     */
    private void createButtons(ArrayList<String> list) {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int usableWidth = width - 20;/*removed 10px from both sides*/

        // Ten built-in slots plus one per user name; an empty list gives exactly ten.
        btn = new Button[list.size() + 10];

        btn[0] = new Button(getActivity());
        btn[0].setText("Bengali");
        btn[0].setBackgroundResource(R.drawable.rounded_button_green);
        btn[0].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        btn[0].setWidth(usableWidth / 3);
        btn[0].setTag("selected");
        btn[0].setCompoundDrawablePadding(1);
        btn[0].setTextColor(Color.parseColor("#ffffff"));
        btn[0].setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_selectedbtn, 0, 0, 0);

        btn[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads btn when the button is tapped, so it acts on whatever button
                // sits at this index in the current array.
                selectSubjects(btn[0]);
            }
        });

        btn[1] = new Button(getActivity());
        btn[1].setText("English");
        btn[1].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        btn[1].setBackgroundResource(R.drawable.rounded_button_green);
        btn[1].setWidth(usableWidth / 3);
        btn[1].setTag("selected");
        btn[1].setTextColor(Color.parseColor("#ffffff"));
        btn[1].setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_selectedbtn, 0, 0, 0);
        btn[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSubjects(btn[1]);
            }
        });

        btn[2] = new Button(getActivity());
        btn[2].setText("Hindi");
        btn[2].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        btn[2].setBackgroundResource(R.drawable.rounded_button_green);
        btn[2].setWidth(usableWidth / 3);
        btn[2].setTag("selected");
        btn[2].setTextColor(Color.parseColor("#ffffff"));
        btn[2].setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_selectedbtn, 0, 0, 0);
        btn[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSubjects(btn[2]);
            }
        });

        btn[3] = new Button(getActivity());
        btn[3].setText("Mathematics");
        btn[3].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        btn[3].setBackgroundResource(R.drawable.rounded_button_green);
        btn[3].setWidth(usableWidth / 2);
        btn[3].setTag("selected");
        btn[3].setTextColor(Color.parseColor("#ffffff"));
        btn[3].setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_selectedbtn, 0, 0, 0);
        btn[3].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSubjects(btn[3]);
            }
        });

        btn[4] = new Button(getActivity());
        btn[4].setText("Database Management");
        btn[4].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        btn[4].setBackgroundResource(R.drawable.rounded_button_orange);
        btn[4].setWidth(width - 60);
        btn[4].setTag("not_selected");
        btn[4].setTextColor(Color.parseColor("#66C40B"));
        btn[4].setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_selectedbtn, 0, 0, 0);
        btn[4].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSubjects(btn[4]);
            }
        });

        btn[5] = new Button(getActivity());
        btn[5].setText("Artificial Intelligence");
        btn[5].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        btn[5].setBackgroundResource(R.drawable.rounded_button_orange);
        btn[5].setWidth(width - 60);
        btn[5].setTag("not_selected");
        btn[5].setTextColor(Color.parseColor("#66C40B"));
        btn[5].setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_selectedbtn, 0, 0, 0);
        btn[5].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSubjects(btn[5]);
            }
        });

        btn[6] = new Button(getActivity());
        btn[6].setText("Economics");
        btn[6].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        btn[6].setBackgroundResource(R.drawable.rounded_button_orange);
        btn[6].setWidth(usableWidth / 2);
        btn[6].setTag("not_selected");
        btn[6].setTextColor(Color.parseColor("#66C40B"));
        btn[6].setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_selectedbtn, 0, 0, 0);
        btn[6].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSubjects(btn[6]);
            }
        });

        btn[7] = new Button(getActivity());
        btn[7].setText("Compiler Design");
        btn[7].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        btn[7].setBackgroundResource(R.drawable.rounded_button_orange);
        btn[7].setWidth(usableWidth / 2);
        btn[7].setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_selectedbtn, 0, 0, 0);
        btn[7].setTag("not_selected");
        btn[7].setTextColor(Color.parseColor("#66C40B"));
        btn[7].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSubjects(btn[7]);
            }
        });

        btn[8] = new Button(getActivity());
        btn[8].setText("OOPs");
        btn[8].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        btn[8].setBackgroundResource(R.drawable.rounded_button_orange);
        btn[8].setWidth(usableWidth / 3);
        btn[8].setTag("not_selected");
        btn[8].setTextColor(Color.parseColor("#66C40B"));
        btn[8].setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_selectedbtn, 0, 0, 0);
        btn[8].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSubjects(btn[8]);
            }
        });

        btn[9] = new Button(getActivity());
        btn[9].setText("History");
        btn[9].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        btn[9].setBackgroundResource(R.drawable.rounded_button_orange);
        btn[9].setWidth(usableWidth / 3);
        btn[9].setTextColor(Color.parseColor("#66C40B"));
        btn[9].setTag("not_selected");
        btn[9].setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_plusbtn, 0, 0, 0);
        btn[9].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSubjects(btn[9]);
            }
        });

        // User names go at index i + 9 with i starting at 1, so list.get(0) lands at btn[10]. Two
        // names give an array of 12, with user buttons at 10 and 11.
        int i = 1;
        for (; i <= list.size(); i++) {
            // k is a final copy of the index so the anonymous listener can capture it; the
            // changing loop variable i cannot be captured.
            final int k = i + 9;
            btn[i + 9] = new Button(getActivity());
            btn[i + 9].setText(list.get(i - 1));
            btn[i + 9].setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            btn[i + 9].setBackgroundResource(R.drawable.rounded_button_green);
            btn[i + 9].setTag("selected");
            btn[i + 9].setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_selectedbtn, 0, 0, 0);
            btn[i + 9].setTextColor(Color.parseColor("#FFFFFF"));
            btn[i + 9].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectSubjects(btn[k]);
                }
            });
        }
        // Must come after every slot is filled, since populateViews measures each element of btn.
        populateViews(unselectedSectionLayout, btn);

        getPreviousSelectedList();/*shows previously selected*/
    }

    /* toggles a subject button between selected and not selected and updates the selected list*/
    private void selectSubjects(Button button) {
        // Any tag other than "selected" counts as not selected, including "not_Selected" set below
        // and "not_selected" set elsewhere.
        if (button.getTag().equals("selected")) {
            button.setTag("not_Selected");
            button.setBackgroundResource(R.drawable.rounded_button_orange);
            button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_plusbtn, 0, 0, 0);
            button.setTextColor(Color.parseColor("#66C40B"));
            // Removes only the first entry equal to the button text.
            subjectSelectedList.remove(button.getText().toString());
        } else {
            button.setBackgroundResource(R.drawable.rounded_button_green);
            button.setTag("selected");
            button.setTextColor(Color.parseColor("#ffffff"));
            button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_selectedbtn, 0, 0, 0);
            // Appends the button's text, so the list keeps the order in which subjects were turned
            // on.
            subjectSelectedList.add(button.getText().toString());
        }
    }

    /**
     * Returns the static list itself, not a copy; later taps change it until onCreate or
     * onCreateView replaces it.
     */
    public ArrayList<String> getSelectedSubjects() {
        return subjectSelectedList;
    }

    /**
     * Sets the activity's shared flag to true only when at least one subject is selected.
     */
    public void canGoToNextFragment() {
        CreateSchoolActivity.canGoNextPage = !subjectSelectedList.isEmpty();
    }

    /* resets every button to not selected, then marks the first button matching each selected subject */
    public void getPreviousSelectedList() {
        // First pass: every button is tagged and styled as not selected.
        for (int i = 0; i < btn.length; i++) {
            btn[i].setBackgroundResource(R.drawable.rounded_button_orange);
            btn[i].setTag("not_selected");
            btn[i].setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_plusbtn, 0, 0, 0);
            btn[i].setTextColor(Color.parseColor("#66C40B"));
        }
        // Second pass: for each selected name, the first button whose text matches exactly
        // (case-sensitive) is marked selected. Names with no matching button are skipped.
        for (int i = 0; i < subjectSelectedList.size(); i++) {
            for (int j = 0; j < btn.length; j++) {
                if (btn[j].getText().toString().equals(subjectSelectedList.get(i))) {
                    btn[j].setBackgroundResource(R.drawable.rounded_button_green);
                    btn[j].setTag("selected");
                    btn[j].setTextColor(Color.parseColor("#ffffff"));
                    btn[j].setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_selectedbtn, 0, 0, 0);
                    break;
                }
            }
        }
    }

    /**
     * Each call appends all ten names. They mirror the texts of btn[0] to btn[9] and feed the
     * duplicate check in the add-subject listener.
     */
    public void getAllinitialSubjects() {/*stores the names of the built-in subjects*/
        builtInSubjects.add("Bengali");
        builtInSubjects.add("English");
        builtInSubjects.add("Hindi");
        builtInSubjects.add("Mathematics");

        builtInSubjects.add("Database Management");
        builtInSubjects.add("Artificial Intelligence");
        builtInSubjects.add("Economics");
        builtInSubjects.add("Compiler Design");
        builtInSubjects.add("OOPs");
        builtInSubjects.add("History");
    }
}

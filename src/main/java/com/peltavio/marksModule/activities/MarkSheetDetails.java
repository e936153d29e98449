/*
 * Shows one mark sheet as a plain text list. It takes the FinalMarkSheet stored under
 * markSheetResponse in ObjectMover, picks the sheet at the position extra, and lists one row per
 * subject followed by total, percentage and grade rows. The calling screen must store that object
 * under that key before starting this activity.
 */
package com.peltavio.marksModule.activities;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.R;
import com.peltavio.marksModule.models.response.core.MarkSheetDetail;
import com.peltavio.marksModule.models.response.core.MarksDetail;
import com.peltavio.marksModule.models.response.intermediate.FinalMarkSheet;
import com.peltavio.utils.ObjectMover;

import java.util.ArrayList;
import java.util.List;

/** One basic mark sheet (extra "position" in the listing's "markSheetResponse"): marks per subject and the totals. */
public class MarkSheetDetails extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marks_details);
        // If the lookup returns null, the cast still passes and the next line throws
        // NullPointerException.
        FinalMarkSheet markSheetResponse = (FinalMarkSheet) ObjectMover.getObjectForKey("markSheetResponse");
        // A missing position extra defaults to 0, which selects the first sheet.
        MarkSheetDetail sheet = markSheetResponse.getMarkSheetDetails().get(getIntent().getIntExtra("position", 0));
        ((TextView) findViewById(R.id.txtTestName)).setText(sheet.getTestName());
        List<String> rows = new ArrayList<>();
        for (MarksDetail marks : sheet.getMarksDetails()) {
            // Each subject row shows the name, the marks obtained and the full marks, e.g.
            // Science: 42 / 50.
            rows.add(marks.getSubjectName() + ": " + marks.getMarksObtained() + " / " + marks.getFullMarks());
        }
        rows.add(getString(R.string.total_marks) + ": " + sheet.getTotalMarks() + " / " + sheet.getFullMarks());
        rows.add(getString(R.string.percentage) + ": " + sheet.getPercentage());
        rows.add(getString(R.string.grade) + ": " + sheet.getGrade());
        ((ListView) findViewById(R.id.lvMarks)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}

/*
 * ListView adapter over ConsolidatedMarksheet items, using the platform two-line layout. text1
 * takes the test name and text2 the percentage followed by %, e.g. 76 shows as 76%. text2 is
 * filled only when showPercentage is set and the sheet has marks details.
 */
package com.peltavio.marksModule.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltavio.marksModule.models.core.ConsolidatedMarksheet;

import java.util.List;

/** One row a mark sheet: its test name, and its percentage when the school shows percentages. */
public class MarksSheetListingAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<ConsolidatedMarksheet> marksheets;
    private final boolean showPercentage;

    public MarksSheetListingAdapter(Activity activity, List<ConsolidatedMarksheet> marksheets, boolean showPercentage) {
        this.activity = activity;
        this.marksheets = marksheets;
        this.showPercentage = showPercentage;
    }

    @Override
    public int getCount() {
        return marksheets.size();
    }

    @Override
    public Object getItem(int position) {
        return marksheets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled view when one is given. Both texts are set on every call, and text2 is
        // set to an empty string rather than skipped, so a reused row never keeps another sheet's
        // percentage.
        View view = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
        ConsolidatedMarksheet marksheet = marksheets.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(marksheet.getTestName());
        ((TextView) view.findViewById(android.R.id.text2)).setText(showPercentage && marksheet.getMarksDetails() != null
                ? marksheet.getPercentage() + "%" : "");
        return view;
    }
}

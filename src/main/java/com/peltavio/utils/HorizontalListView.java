/*
 * Lays the adapter's views in one row left to right, building every item's view anew on each
 * measure and layout instead of recycling, and turns a tap on a child into performItemClick with
 * its position and id. The adapter observer requests a new layout on data changes, which rebuilds
 * all children. There is no selection: getSelectedView returns null and setSelection does nothing.
 */
package com.peltavio.utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/** A one-row list: the adapter's views side by side, left to right; a tap reports the item. */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * Registered on the current adapter only; setAdapter moves it, so an old adapter's changes
     * stop reaching this view.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregister from the old adapter first so its later changes no longer trigger layouts
        // here.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each item at its own width (its whole title on one line); the row is as wide as all of
        // them (a scroll view around it scrolls) and as tall as the tallest.
        int width = 0;
        int height = 0;
        // The adapter null check in the loop condition yields a 0 by 0 measure when no adapter is
        // set.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // convertView is null, so the adapter builds a fresh view used only for measuring.
            View child = adapter.getView(i, null, this);
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            width += child.getMeasuredWidth();
            height = Math.max(height, child.getMeasuredHeight());
        }
        // resolveSize caps each sum at an AT_MOST limit and takes an EXACTLY size as given; e.g.
        // items 100 and 150 wide in an AT_MOST 200 spec give a width of 200.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every layout pass drops all children and rebuilds them from the adapter, so no child
        // state such as focus or pressed state survives it.
        removeAllViewsInLayout();
        if (adapter == null) {
            return;
        }
        int x = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View child = adapter.getView(i, null, this);
            // position is copied into a final local so each listener reports its own index, not
            // the loop's last value.
            child.setOnClickListener(v -> performItemClick(v, position, adapter.getItemId(position)));
            addViewInLayout(child, -1, generateDefaultLayoutParams(), true);
            // Child height is capped at this view's own height from the layout bounds.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.AT_MOST));
            // Each child starts where the previous one ended, all at the top edge; e.g. widths 80
            // and 120 put the second child at 80 to 200.
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
}

/*
 * Adds a fixed gap after each row on top of the divider's own offset: below the row in a vertical
 * list, to its right otherwise.
 */
package com.peltavio.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A divider between RecyclerView rows (orientation 1 = vertical) with the given spacing in pixels.
 */
public class RecyclerviewDividerItemDecoration extends DividerItemDecoration {

    private final int orientation;
    private final int space;

    public RecyclerviewDividerItemDecoration(Context context, int orientation, int space) {
        super(context, orientation);
        this.orientation = orientation;
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Any orientation other than VERTICAL takes the horizontal branch. For example, a space of
        // 16 adds 16 pixels to the bottom offset that the divider already set.
        if (orientation == VERTICAL) {
            outRect.bottom += space;
        } else {
            outRect.right += space;
        }
    }
}

/*
 * A custom View that paints a green rectangle from the left edge, with its width taken from the
 * stored progress value.
 */
package com.peltavio.newexaminationmodule.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/** A bar filled to the given percentage (0-100) of its width. */
public class RectangularProgress extends View {

    private final Paint paint = new Paint();
    private float progress;

    public RectangularProgress(Context context) {
        super(context);
        paint.setColor(Color.parseColor("#4CAF50"));
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // invalidate schedules onDraw, so the bar redraws with the new value.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For example, width 400 and progress 25 give a 100-pixel bar. There is no clamping, so
        // values above 100 draw past the view's width.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}

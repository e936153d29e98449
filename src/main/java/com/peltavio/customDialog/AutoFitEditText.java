/*
 * An AppCompatEditText that stores a minimum text size and a size-cache flag; setting the minimum
 * raises the current size to it when the current size is smaller.
 */
package com.peltavio.customDialog;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;

/** The composers' message field. */
public class AutoFitEditText extends AppCompatEditText {
    private boolean enableSizeCache = true;
    private float minTextSize;

    public AutoFitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableSizeCache(boolean enableSizeCache) {
        this.enableSizeCache = enableSizeCache;
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        // Both values are in pixels: a current 10px with a minimum of 12px becomes 12px.
        if (getTextSize() < minTextSize) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
        }
    }
}

/*
 * Adds only the inflation constructor to AppCompatImageView, so the view can be declared in XML
 * layouts.
 */
package com.peltavio.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** The full-screen image view of ImageZoomActivity. */
public class TouchImageView extends AppCompatImageView {
    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

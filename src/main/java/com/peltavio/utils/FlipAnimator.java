package com.peltavio.utils;

import android.content.Context;
import android.view.View;

/** Shows the back (selected) or the front face of a row's icon. */
public class FlipAnimator {

    public static void flipView(Context context, View back, View front, boolean showBack) {
        back.setVisibility(showBack ? View.VISIBLE : View.GONE);
        front.setVisibility(showBack ? View.GONE : View.VISIBLE);
    }
}

package com.peltavio.customDialog;

import android.app.Activity;
import android.view.View;

/** Sets up a composer's AutoFitEditText inside its page. */
public class AutoFitEditTextUtil {
    public static void setNormalization(Activity activity, View root, AutoFitEditText editText) {
        editText.setMinLines(1);
    }
}

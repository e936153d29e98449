package com.peltavio.utils;

import android.content.Context;
import android.net.Uri;

/** The file path of a picked Uri (same as Filepath). */
public class FetchPath {

    public static String getPath(Context context, Uri uri) {
        return Filepath.getPath(context, uri);
    }
}

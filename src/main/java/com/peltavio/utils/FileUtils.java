/*
 * Turns a Uri into a path on local storage: a file Uri gives its own path, and any other Uri is
 * streamed into a cache file named after the provider's display name.
 */
package com.peltavio.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /** The local path of a file or content Uri (a content Uri is copied into the cache); null if it can't be read. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Name used when the provider gives no display name, an empty one, or one of the directory
        // names checked below.
        String name = "file";
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Only the last path segment is kept, so "../x.jpg" becomes "x.jpg" and the copy
                // stays directly in the cache directory.
                String display = new File(cursor.getString(0)).getName();
                if (!display.isEmpty() && !display.equals(".") && !display.equals("..")) {
                    name = display;
                }
            }
        } catch (Exception ignored) {
        }
        // Uris with the same display name share one cache file, so a later copy overwrites an
        // earlier one.
        File out = new File(context.getCacheDir(), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of stream; a 0 also ends the loop.
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            // Also covers a null stream from openInputStream, which fails at in.read, and any
            // failed write.
            return null;
        }
    }
}

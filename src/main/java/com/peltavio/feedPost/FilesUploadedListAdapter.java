/*
 * ListView adapter over file paths that shows only the last path segment of each entry, taken with
 * File.getName. For example, "/storage/docs/report.pdf" shows as "report.pdf", and a path without
 * separators shows unchanged.
 */
package com.peltavio.feedPost;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltavio.R;

import java.io.File;
import java.util.ArrayList;

/** The files attached to a post, by name. */
public class FilesUploadedListAdapter extends BaseAdapter {
    private final Activity activity;
    private final ArrayList<String> paths;

    public FilesUploadedListAdapter(Activity activity, ArrayList<String> paths) {
        this.activity = activity;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused; each call inflates a new row.
        View row = LayoutInflater.from(activity).inflate(R.layout.file_upload_list_item, parent, false);
        ((TextView) row.findViewById(R.id.txtFileName)).setText(new File(paths.get(position)).getName());
        return row;
    }
}

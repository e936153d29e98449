package com.peltavio.feedHome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.feedHome.models.FilesList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Files of a post or message: a row each with its name and, when deletable, a delete icon. */
public class FilesDisplayAdapter extends BaseAdapter {

    public interface FileClickListener {
        void onDeleteFileClicked(int position);
    }

    private final Context context;
    private List<String> paths;
    private List<FilesList> files;
    private final boolean canDelete;
    private final FileClickListener listener;

    public FilesDisplayAdapter(List<String> paths, Context context, boolean canDelete, boolean showIcon, FileClickListener listener) {
        this.paths = paths;
        this.context = context;
        this.canDelete = canDelete;
        this.listener = listener;
    }

    public FilesDisplayAdapter(Context context, List<FilesList> files, boolean canDelete, boolean showIcon, FileClickListener listener) {
        this.files = files == null ? new ArrayList<>() : files;
        this.context = context;
        this.canDelete = canDelete;
        this.listener = listener;
    }

    public void updateAdapter(List<String> paths) {
        this.paths = paths;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return paths != null ? paths.size() : files.size();
    }

    @Override
    public Object getItem(int position) {
        return paths != null ? paths.get(position) : files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = LayoutInflater.from(context).inflate(R.layout.files_display_layout, parent, false);
        String name = paths != null ? new File(paths.get(position)).getName() : "File " + (position + 1);
        ((TextView) row.findViewById(R.id.txtFileName)).setText(name);
        ImageView delete = row.findViewById(R.id.imgCancelFileUploadSelection);
        delete.setVisibility(canDelete && listener != null ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(v -> listener.onDeleteFileClicked(position));
        return row;
    }
}

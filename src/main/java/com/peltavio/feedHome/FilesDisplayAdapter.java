/*
 * Backs a ListView of attached files from one of two sources: server files (FilesList, shown by
 * name or by extension) or local path strings. Whenever the path list is non-null, it takes over
 * from the file list. Rows reuse recycled views and show a delete icon only when canDelete is set.
 * A delete tap reports the row's position to the listener; the adapter removes nothing itself.
 */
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

import java.util.ArrayList;
import java.util.List;

/** The files attached to a post or answer, one row each, with a delete button when the list is editable. */
public class FilesDisplayAdapter extends BaseAdapter {

    private final Context context;
    private final List<FilesList> filesList;
    private final boolean canDelete;
    private final boolean showName;
    private final FileClickListener listener;
    /**
     * When non-null, paths replaces filesList as the source for the count, the items and the
     * views.
     */
    private List<String> paths;

    public FilesDisplayAdapter(Context context, List<FilesList> filesList, boolean canDelete, boolean showName, FileClickListener listener) {
        this.context = context;
        this.filesList = filesList;
        this.canDelete = canDelete;
        this.showName = showName;
        this.listener = listener;
    }

    /** The same rows for files given by path (a composer's picks, a message's files). */
    public FilesDisplayAdapter(List<String> paths, Context context, boolean canDelete, boolean showName, FileClickListener listener) {
        // Starts with an empty file list, so the paths drive the rows; a null paths argument falls
        // back to that empty list.
        this(context, new ArrayList<>(), canDelete, showName, listener);
        this.paths = paths;
    }

    /**
     * Switches to the given paths and redraws; passing null returns to filesList.
     */
    public void updateAdapter(List<String> paths) {
        this.paths = paths;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return paths != null ? paths.size() : filesList.size();
    }

    @Override
    public Object getItem(int position) {
        return paths != null ? paths.get(position) : filesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.file_upload_list_item, parent, false);
        }
        TextView txtFileName = convertView.findViewById(R.id.txtFileName);
        ImageView imgDeleteFile = convertView.findViewById(R.id.imgDeleteFile);
        if (paths != null) {
            // Shows only the last part of the path, for example /storage/x/report.pdf shows
            // report.pdf.
            txtFileName.setText(new java.io.File(paths.get(position)).getName());
        } else {
            FilesList file = filesList.get(position);
            String url = file.getFileUrl();
            // With showName set, shows the text after the URL's last slash, so .../docs/a.pdf
            // shows a.pdf; a URL with no slash shows whole, because lastIndexOf returns -1 and
            // substring starts at 0. Otherwise shows the file's extension.
            txtFileName.setText(showName ? url.substring(url.lastIndexOf('/') + 1) : file.getFileExtension());
        }
        imgDeleteFile.setVisibility(canDelete ? View.VISIBLE : View.GONE);
        // The position is captured at each bind, so a recycled row reports the position it now
        // shows. A null listener ignores the tap.
        imgDeleteFile.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDeleteFileClicked(position);
            }
        });
        return convertView;
    }

    public interface FileClickListener {
        void onDeleteFileClicked(int position);
    }
}

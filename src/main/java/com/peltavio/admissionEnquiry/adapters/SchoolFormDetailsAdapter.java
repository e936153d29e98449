/*
 * Shows the fields of one form page as list rows, binding each with
 * EnterUserDetailsAdapter.bindField so that edits land in the page's PageElement objects. An
 * upload tap reports the row, its type and this adapter, so the caller can later store the
 * uploaded url with setImagedata on the correct page.
 */
package com.peltavio.admissionEnquiry.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.peltavio.R;
import com.peltavio.admissionEnquiry.models.response.core.PageElement;

import java.util.List;

/** The fields of one page of a school's admission form. */
public class SchoolFormDetailsAdapter extends BaseAdapter {

    public interface onImageUploadClickListener {
        /**
         * The adapter is passed along because each pager page has its own adapter and positions
         * are unique only within one page.
         */
        void onImageUploadClicked(int position, String type, SchoolFormDetailsAdapter adapter);
    }

    private final Activity activity;
    private final List<PageElement> pageElements;
    private final onImageUploadClickListener listener;

    public SchoolFormDetailsAdapter(Activity activity, List<PageElement> pageElements, onImageUploadClickListener listener) {
        this.activity = activity;
        this.pageElements = pageElements;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return pageElements.size();
    }

    @Override
    public Object getItem(int position) {
        return pageElements.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each row is newly inflated, so its text watcher stays tied to this row's element.
        View view = activity.getLayoutInflater().inflate(R.layout.admission_school_form_details_listitem, parent, false);
        EnterUserDetailsAdapter.bindField(view, pageElements.get(position), v -> listener.onImageUploadClicked(position, pageElements.get(position).getType(), this));
        return view;
    }

    public void setImagedata(int position, String url) {
        pageElements.get(position).setValue(url);
        // Redraws the rows so the uploaded file's value shows at once.
        notifyDataSetChanged();
    }
}

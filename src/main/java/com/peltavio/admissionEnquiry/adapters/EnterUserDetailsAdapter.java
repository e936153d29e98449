/*
 * Flattens the pages of every given school form into one list of fields and shows each field as a
 * row bound by bindField, which SchoolFormDetailsAdapter also uses. Typed and uploaded values are
 * written back into the PageElement objects, so checkForEmptyFields and getUserEnteredData read
 * straight from them. Upload taps reach the listener with the row position. The caller later
 * stores the uploaded url at that position through setImagedata.
 */
package com.peltavio.admissionEnquiry.adapters;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.admissionEnquiry.models.request.core.FormData;
import com.peltavio.admissionEnquiry.models.request.wrapper.SubmitUserDetailsRequest;
import com.peltavio.admissionEnquiry.models.response.core.FormPage;
import com.peltavio.admissionEnquiry.models.response.core.PageElement;
import com.peltavio.admissionEnquiry.models.response.core.SchoolForm;
import com.peltavio.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/** The applicant's detail fields (every field of the given forms): typed values, or an uploaded photo or file. */
public class EnterUserDetailsAdapter extends BaseAdapter {

    /**
     * Receives the row index within the flattened list and the field's type string as the element
     * holds it.
     */
    public interface onImageUploadClickListener {
        void onImageUploadClicked(int position, String uploadType);
    }

    private final Activity activity;
    /**
     * Fields in order, form by form and page by page within each form. Positions index into this
     * list.
     */
    private final List<PageElement> pageElements = new ArrayList<>();
    private final int enquiryId;
    private final int schoolId;
    /**
     * Only the first form's id is kept, even when fields come from several forms.
     */
    private final int formId;
    private final onImageUploadClickListener listener;

    public EnterUserDetailsAdapter(Activity activity, ArrayList<SchoolForm> schoolForms, int enquiryId, int schoolId, onImageUploadClickListener listener) {
        this.activity = activity;
        this.enquiryId = enquiryId;
        this.schoolId = schoolId;
        // schoolForms must hold at least one form.
        this.formId = schoolForms.get(0).getId();
        this.listener = listener;
        for (SchoolForm schoolForm : schoolForms) {
            for (FormPage formPage : schoolForm.getPages()) {
                pageElements.addAll(formPage.getPageElements());
            }
        }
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
        // convertView is not reused. Each call inflates a new row, so a TextWatcher attached to an
        // earlier row never writes into a different field.
        View view = activity.getLayoutInflater().inflate(R.layout.admission_enter_details_listitem, parent, false);
        // The type is read again when the icon is tapped, not when the row is bound.
        bindField(view, pageElements.get(position), v -> listener.onImageUploadClicked(position, pageElements.get(position).getType()));
        return view;
    }

    /** Title; a typed field writes its value into the element; an upload field shows the uploaded file and opens the picker. */
    static void bindField(View view, PageElement pageElement, View.OnClickListener onUpload) {
        ((TextView) view.findViewById(R.id.tvFieldTitle)).setText(pageElement.isMandatory() ? pageElement.getTitle() + " *" : pageElement.getTitle());
        EditText etAnswer = view.findViewById(R.id.etAnswer);
        TextView tvUploadedFile = view.findViewById(R.id.tvUploadedFile);
        View imgUpload = view.findViewById(R.id.imgUploadImageOrFile);
        // The match ignores case. Any other type, null included, is treated as a typed field.
        boolean isUpload = "photo".equalsIgnoreCase(pageElement.getType()) || "file".equalsIgnoreCase(pageElement.getType());
        etAnswer.setVisibility(isUpload ? View.GONE : View.VISIBLE);
        tvUploadedFile.setVisibility(isUpload ? View.VISIBLE : View.GONE);
        imgUpload.setVisibility(isUpload ? View.VISIBLE : View.GONE);
        if (isUpload) {
            // For an upload, the element's value, set through setImagedata, is shown as text.
            tvUploadedFile.setText(pageElement.getValue());
            imgUpload.setOnClickListener(onUpload);
        } else {
            // The text is set before the watcher is attached, so filling the box does not trigger
            // a write-back.
            etAnswer.setText(pageElement.getValue());
            etAnswer.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // What the user types is stored trimmed, so leading and trailing spaces never
                    // reach the request.
                    pageElement.setValue(s.toString().trim());
                }
            });
        }
    }

    /** True when every mandatory field has a value. */
    public boolean checkForEmptyFields() {
        // Upload fields count too, so a mandatory photo or file needs a stored url. The first
        // missing field ends the check, and an empty list passes.
        for (PageElement pageElement : pageElements) {
            if (pageElement.isMandatory() && !AppUtils.stringNotEmpty(pageElement.getValue())) {
                return false;
            }
        }
        return true;
    }

    public SubmitUserDetailsRequest getUserEnteredData() {
        SubmitUserDetailsRequest request = new SubmitUserDetailsRequest();
        request.setEnquiryId(enquiryId);
        request.setSchoolId(schoolId);
        request.setFormId(formId);
        List<FormData> formDataList = new ArrayList<>();
        for (PageElement pageElement : pageElements) {
            // Every field is sent, filled or not. Each element id must be a numeric string because
            // it is parsed to an int here. For example, an id of "12" becomes 12.
            formDataList.add(new FormData(Integer.parseInt(pageElement.getId()), pageElement.getValue(), pageElement.getType(), pageElement.getTitle(), pageElement.getKey()));
        }
        request.setFormDataList(formDataList);
        return request;
    }

    /**
     * position is an index into the flattened list, as passed to onImageUploadClicked. The row
     * shows the new value only once the list is redrawn, for example after notifyDataSetChanged.
     */
    public void setImagedata(int position, String url) {
        pageElements.get(position).setValue(url);
    }
}

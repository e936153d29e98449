/*
 * Hosts a multi-page admission form in a pager that only moves through its previous and next
 * buttons, and next advances only once every mandatory element on the current page has a value.
 * The pager adapter gets this fragment as its upload listener and its pager listener, so page
 * elements call back here to pick a photo or document. The picked file is uploaded to Cloudinary
 * on a background task, and the returned URL is written back through the adapter that asked for
 * it. Submitting needs the last page to be reached and a confirmation. It then rebuilds the
 * request from every element, posts it, and opens either the login screen or a document viewer
 * before finishing the host activity.
 */
package com.peltavio.admissionEnquiry.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.cloudinary.Cloudinary;
import com.cloudinary.utils.ObjectUtils;
import com.google.android.material.tabs.TabLayout;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.admissionEnquiry.adapters.AdmissionDetailsViewPagerAdapter;
import com.peltavio.admissionEnquiry.adapters.SchoolFormDetailsAdapter;
import com.peltavio.admissionEnquiry.listeners.ViewPagerListener;
import com.peltavio.admissionEnquiry.models.request.core.FormData;
import com.peltavio.admissionEnquiry.models.request.wrapper.UserInputRequest;
import com.peltavio.admissionEnquiry.models.response.core.FormPage;
import com.peltavio.admissionEnquiry.models.response.core.PageElement;
import com.peltavio.admissionEnquiry.models.response.core.SchoolForm;
import com.peltavio.admissionEnquiry.models.response.wrapper.FormSubmittedResponse;
import com.peltavio.admissionEnquiry.restClient.AdmissionEnquiryRestClient;
import com.peltavio.documentViewer.DocumentViewer;
import com.peltavio.login.LoginActivity;
import com.peltavio.newexaminationmodule.utils.NonSwipeableViewPager;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.ImageCompressor;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.models.sort.SortingTypes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the upload click listener for page elements and as the pager listener, so one instance
 * holds the form, navigation state and pending upload state.
 */
public class SchoolFormDetailsFragment extends Fragment implements SchoolFormDetailsAdapter.onImageUploadClickListener, ViewPagerListener {
    private View rootView;
    private Dialog pdProgress;
    /**
     * Set in onActivityResult just before an upload starts and read in doInBackground to choose a
     * raw upload (true) or an image upload (false).
     */
    private boolean isAttachmentType;
    /**
     * Saved with schoolFormDetailsAdapter in onImageUploadClicked, so the upload result is written
     * to the element and adapter that started it.
     */
    private int selectedPosition;
    /**
     * uploadedFileUrl is written on the background thread and read in onPostExecute, where null
     * means the upload failed; selectedFilePath is the local file to upload.
     */
    private String uploadedFileUrl, selectedFilePath;
    private AppCompatButton btnPreviousQuestion,btnNextQuestion, btnSubmitFormInformation;
    private UserInputRequest userInputRequest;
    private SchoolForm selectedSchoolForm;
    private int enquiryId;
    private SchoolFormDetailsAdapter schoolFormDetailsAdapter;
    private Activity activity;
    private NonSwipeableViewPager vpAdmissionDetails;
    private AdmissionDetailsViewPagerAdapter admissionDetailsViewPagerAdapter;
    private TabLayout tlAdmissionDetails;
    private ArrayList<PageElement> pageElements;
    private TextView tvAdmissionScreenName;
    /**
     * Set to true by submitFormInformation before getUserInputData runs, and cleared by
     * getUserInputData when a mandatory value is empty.
     */
    private boolean isMandatoryFieldSubmitted;
    /**
     * Gates the submit button, and becomes true only when the last page is shown.
     */
    private boolean isLastPageReached;
    /**
     * Index of the page on screen, kept in step by calling setCurrentItem on the pager after each
     * change.
     */
    public int currentItem;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.admission_school_form_details, container, false);
        btnSubmitFormInformation = rootView.findViewById(R.id.btnSubmitFormInformation);
        btnPreviousQuestion = rootView.findViewById(R.id.btnPreviousQuestion);
        btnNextQuestion = rootView.findViewById(R.id.btnNextQuestion);
        vpAdmissionDetails = rootView.findViewById(R.id.vpAdmissionDetails);
        tlAdmissionDetails = rootView.findViewById(R.id.tlAdmissionDetails);
        // Looked up in the host activity's layout, not in rootView, so the activity must provide
        // this view before this runs.
        tvAdmissionScreenName = getActivity().findViewById(R.id.tvAdmissionScreenName);
        tlAdmissionDetails.setupWithViewPager(vpAdmissionDetails, true);
        // The arguments must carry the form under "SelectedSchoolForm" and the enquiry id under
        // "EnquiryId"; getInt gives 0 when the id is absent.
        selectedSchoolForm = (SchoolForm) getArguments().getSerializable("SelectedSchoolForm");
        if (selectedSchoolForm != null && selectedSchoolForm.getName()!=null)
            tvAdmissionScreenName.setText(selectedSchoolForm.getName());
        currentItem = 0;
        isLastPageReached = false;
        enquiryId = getArguments().getInt("EnquiryId");
        // means all questions stored in a single array
        pageElements = new ArrayList<>();
        // Elements are appended page by page in their order, so pages with 3 and 2 elements give a
        // list of 5, with the first page's elements first.
        for(int i=0; i<selectedSchoolForm.getPages().size();i++){
            for(int j =0;j<selectedSchoolForm.getPages().get(i).getPageElements().size();j++){
                pageElements.add(selectedSchoolForm.getPages().get(i).getPageElements().get(j));
            }
        }
        if (selectedSchoolForm != null){
            admissionDetailsViewPagerAdapter = new AdmissionDetailsViewPagerAdapter(activity, selectedSchoolForm.getPages(), selectedSchoolForm, enquiryId, SchoolFormDetailsFragment.this, this);
            vpAdmissionDetails.setAdapter(admissionDetailsViewPagerAdapter);
            // A limit of pages minus one keeps every page alive, so values typed on pages no
            // longer shown are not lost; with 4 pages the limit is 3.
            vpAdmissionDetails.setOffscreenPageLimit(selectedSchoolForm.getPages().size()-1);
        }
        // With no pages, submit is disabled. With one page, the first page is also the last, so
        // next is hidden and submit is highlighted at once. Otherwise next is shown.
        switch (selectedSchoolForm.getPages().size()) {
            case 0:
                btnSubmitFormInformation.setEnabled(false);
                btnSubmitFormInformation.setClickable(false);
                break;
            case 1:
                btnSubmitFormInformation.setBackgroundResource(R.drawable.contact_us_green_background);
                btnSubmitFormInformation.setTextColor(Color.parseColor("#FFFFFF"));
                btnNextQuestion.setVisibility(View.GONE);
                isLastPageReached = true;
                break;
                default:
                    btnNextQuestion.setVisibility(View.VISIBLE);
        }
        btnPreviousQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back always leaves a later page, so next is shown again whatever page is
                // reached.
                btnNextQuestion.setVisibility(View.VISIBLE);
                // Moving from page 1 to page 0 also hides previous, since no page comes before it;
                // on page 0 neither branch runs and the click does nothing.
                if(currentItem == 1){
                    btnPreviousQuestion.setVisibility(View.GONE);
                    currentItem--;
                    vpAdmissionDetails.setCurrentItem(currentItem);
                }else if(currentItem>0){
                    btnPreviousQuestion.setVisibility(View.VISIBLE);
                    currentItem--;
                    vpAdmissionDetails.setCurrentItem(currentItem);
                }
            }
        });
        btnNextQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks only the page being left; pages already passed are not checked again
                // here.
                if(checkIfMandatoryFieldSubmittedInPage(currentItem)) {
                    btnPreviousQuestion.setVisibility(View.VISIBLE);
                    // On the second-to-last page, for example index 1 of 3, this step reaches the
                    // last page, so next is hidden, submit is highlighted and isLastPageReached
                    // unlocks submitting.
                    if (currentItem == selectedSchoolForm.getPages().size() - 2) {
                        btnNextQuestion.setVisibility(View.GONE);
                        isLastPageReached = true;
                        btnSubmitFormInformation.setBackgroundResource(R.drawable.contact_us_green_background);
                        btnSubmitFormInformation.setTextColor(Color.parseColor("#FFFFFF"));
                        currentItem++;
                        vpAdmissionDetails.setCurrentItem(currentItem);
                    } else if (currentItem < selectedSchoolForm.getPages().size()) {
                        currentItem++;
                        vpAdmissionDetails.setCurrentItem(currentItem);
                    }
                }else{
                    Toast.makeText(activity, App.getContext().getResources().getString(R.string.please_fill_up_all_mandatory_fields),Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnSubmitFormInformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only checks that the last page was reached; the full mandatory check over all
                // pages waits for submitFormInformation.
                if(isLastPageReached) {
                    if (admissionDetailsViewPagerAdapter!=null) {
                        // A confirmation dialog stands between the click and the request; cancel
                        // just closes it, and submit starts submitFormInformation.
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(App.getContext().getResources().getString(R.string.confirmation_message));
                        builder.setMessage(App.getContext().getResources().getString(R.string.are_you_sure_want_to_submit_the_form));
                        builder.setPositiveButton(App.getContext().getResources().getString(R.string.submit), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                submitFormInformation();
                            }
                        }).setNegativeButton(App.getContext().getResources().getString(R.string.cancel).toUpperCase(), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                }else{
                    Toast.makeText(activity, App.getContext().getResources().getString(R.string.please_fill_up_all_the_fields), Toast.LENGTH_SHORT).show();
                }
            }
        });
        return rootView;
    }

    /**
     * Returns false only when the given page has a mandatory element whose value
     * AppUtils.stringNotEmpty rejects. A null form or an index past the last page returns true.
     * Example: a page with an optional empty element and a filled mandatory one gives true.
     */
    private boolean checkIfMandatoryFieldSubmittedInPage(int currentItem) {
        boolean isSubmitted = true;
        if(selectedSchoolForm!=null) {
            if (selectedSchoolForm.getPages().size() > currentItem){
                for (PageElement pageElement : selectedSchoolForm.getPages().get(currentItem).getPageElements()) {
                    if (!AppUtils.stringNotEmpty(pageElement.getValue())) {
                        if (pageElement.isMandatory()) {
                            isSubmitted = false;
                            break;
                        }
                    }
                }
            }
        }
        return isSubmitted;
    }

    /**
     * The dialog is built once and reused on later calls, and it cannot be cancelled, so the user
     * cannot dismiss it while the request runs.
     */
    public void showProgress(){
        if(pdProgress==null) {
            pdProgress = DialogHandler.getInstance().createProgress(activity, activity);
            pdProgress.setCancelable(false);
        }
        pdProgress.show();
    }

    /**
     * Does nothing if showProgress was never called or the dialog is already hidden, so both
     * response callbacks can call it.
     */
    public void hideProgress(){
        if (pdProgress!=null)
        {
            if (pdProgress.isShowing()){
                pdProgress.dismiss();
            }
        }
    }
    /**
     * Builds the request from the form ids and every page element. As a side effect it clears
     * isMandatoryFieldSubmitted on an empty mandatory value, so callers must set the flag to true
     * first. Integer.parseInt throws NumberFormatException on a non-numeric school, academic year
     * or element id.
     */
    public UserInputRequest getUserInputData() {
        userInputRequest = new UserInputRequest();
        userInputRequest.setEnquiryId(enquiryId);
        userInputRequest.setSchoolId(Integer.parseInt(selectedSchoolForm.getSchoolId()));
        userInputRequest.setFormId(selectedSchoolForm.getId());
        userInputRequest.setAcademicYearId(Integer.parseInt(selectedSchoolForm.getAcademicYearId()));
        List<FormData> formDataList = new ArrayList<>();
        for(FormPage formPage : selectedSchoolForm.getPages()){
            for(PageElement pageElement : formPage.getPageElements()){
                if(!AppUtils.stringNotEmpty(pageElement.getValue())){
                    if(pageElement.isMandatory()) {
                        isMandatoryFieldSubmitted = false;
                        // The break leaves only the loop over the current page, so that element
                        // and the rest of its page are left out of the list while later pages are
                        // still added; submitFormInformation then does not send the request.
                        break;
                    }
                }
                FormData formData = new FormData(Integer.parseInt(pageElement.getId()), pageElement.getValue(), pageElement.getType(), pageElement.getTitle(), pageElement.getKey());
                formDataList.add(formData);
            }
        }
        userInputRequest.setFormDataList(formDataList);
        return userInputRequest;
    }
    /**
     * The order matters: the progress dialog is shown first, the flag is reset to true, and the
     * request is built, which may clear the flag before the branch below reads it.
     */
    private void submitFormInformation() {
        showProgress();
        isMandatoryFieldSubmitted = true;
        UserInputRequest userInputRequest = getUserInputData();
        if(isMandatoryFieldSubmitted) {
            AdmissionEnquiryRestClient.getInstance().getApiService().saveEnquiryFormRequest(userInputRequest).enqueue(new Callback<FormSubmittedResponse>() {
                @Override
                public void onResponse(Call<FormSubmittedResponse> call, Response<FormSubmittedResponse> response) {
                    // A successful status with an ok body moves on; the body is assumed non-null
                    // once isSuccessful is true, and any other result shows the generic problem
                    // toast.
                    if (response.isSuccessful() && response.body().isOk()) {
                        FormSubmittedResponse formSubmittedResponse = response.body();
                        // The login flag in the response object picks the path. The login screen
                        // gets the username, the Base64-decoded password and the redirect target,
                        // and the host activity is finished so the user cannot go back to the
                        // form.
                        if (formSubmittedResponse.getResponseObject().isLogin()) {
                            Intent iLogin = new Intent(activity, LoginActivity.class);
                            iLogin.putExtra("isFromAdmissionEnquiry", true);
                            iLogin.putExtra("USERNAME", response.body().getResponseObject().getUserName());
                            iLogin.putExtra("PASSWORD", AppUtils.decodeBase64(response.body().getResponseObject().getPassword()));
                            iLogin.putExtra("redirectTo", response.body().getResponseObject().getRedirectTo());
                            startActivity(iLogin);
                            activity.finish();
                        } else {
                            Intent iDocumentViewer = new Intent(getActivity(), DocumentViewer.class);
                            iDocumentViewer.putExtra("FromAdmissionEnquery", true);
                            // replaceAll with the regex for one backslash removes every backslash,
                            // so a redirect such as a\/b\/c becomes a/b/c before it is passed to
                            // the viewer.
                            iDocumentViewer.putExtra("documentUrl", formSubmittedResponse.getResponseObject().getRedirect().replaceAll("\\\\", ""));
                            startActivity(iDocumentViewer);
                            activity.finish();
                        }
                    } else {
                        Toast.makeText(activity, App.getContext().getResources().getString(R.string.houston_we_have_a_problem), Toast.LENGTH_SHORT).show();
                    }
                    // Runs after both branches, so the dialog is closed even while the activity is
                    // finishing.
                    hideProgress();
                }
                @Override
                public void onFailure(Call<FormSubmittedResponse> call, Throwable t) {
                    // On a network or conversion failure the dialog is closed first, then a toast
                    // is shown, and the form stays as it was so the user can submit again.
                    hideProgress();
                    Toast.makeText(activity, App.getContext().getResources().getString(R.string.houston_we_have_a_problem),Toast.LENGTH_SHORT).show();
                }
            });
        }else{
            hideProgress();
            Toast.makeText(activity, App.getContext().getResources().getString(R.string.please_fill_up_all_mandatory_fields),Toast.LENGTH_SHORT).show();
        }
    }



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for dialogs, toasts, intents and finishing, and also passed to the pager adapter in
        // onCreateView.
        this.activity = activity;
    }
    @Override
    public void onpageSwipe(int currentItem) {
    }

    @Override
    public void onImageUploadClicked(int position, String type, SchoolFormDetailsAdapter adapter) {
        this.selectedPosition = position;
        this.schoolFormDetailsAdapter = adapter;
        if(type.equalsIgnoreCase("photo")) {
            FilePickerBuilder.getInstance()
                    .setActivityTheme(R.style.LibAppTheme)
                    .enableImagePicker(true)
                    .enableDocSupport(false)
                    .enableCameraSupport(false)
                    .enableVideoPicker(false)
                    .setMaxCount(1)
                    .pickPhoto(this);
        }else{
            FilePickerBuilder.getInstance()
                    .setActivityTheme(R.style.LibAppTheme)
                    .enableDocSupport(true)
                    .setMaxCount(1)
                    .sortDocumentsBy(SortingTypes.NAME)
                    .pickFile(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try{
            // Request code 233 is handled as a photo pick, read from SELECTED_PHOTOS, and 234 as a
            // document pick, read from SELECTED_DOCS. Only the first entry is used, since the
            // pickers allow one item.
            if (requestCode == 233 && resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<String> pathPicturesSelected = data.getStringArrayListExtra("SELECTED_PHOTOS");
                ImageCompressor compressor = new ImageCompressor(activity);
                // Photos are compressed first and the compressed file's path is what gets
                // uploaded.
                selectedFilePath = compressor.compressImage(pathPicturesSelected.get(0));
                isAttachmentType = false;
                try {
                    new UploadToCloudinary().execute();
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            } else if (requestCode == 234 && resultCode == Activity.RESULT_OK && data != null) {
                // An empty or missing document list starts no upload, so cancelling inside the
                // picker leaves the element unchanged.
                if(data.getStringArrayListExtra("SELECTED_DOCS")!=null && data.getStringArrayListExtra("SELECTED_DOCS").size()>0) {
                    selectedFilePath = data.getStringArrayListExtra("SELECTED_DOCS").get(0);
                    isAttachmentType = true;
                    try {
                        new UploadToCloudinary().execute();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Takes no arguments and returns nothing; it works through the outer fields selectedFilePath,
     * isAttachmentType, uploadedFileUrl, selectedPosition and schoolFormDetailsAdapter, which must
     * be set before execute.
     */
    public class UploadToCloudinary extends AsyncTask<Void, Integer, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows a blocking loading dialog for the upload, using getActivity rather than the
            // saved activity field.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    AppUtils.showLoadingIndicatorDialog(true, App.getContext().getResources().getString(R.string.updating_file), getActivity(),false);
                }
            });
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // There are three outcomes, with the network checked when the task ends rather than
            // when the upload ran. With a network and a null URL the upload is reported as failed.
            // With a network and a URL, the URL goes into the adapter at the saved position.
            // Without a network, the internet error is shown.
            if(AppUtils.isNetworkAvailable(activity) && uploadedFileUrl == null) {
                AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.houston_we_have_a_problem), activity, false);
                AppUtils.showUploadProgressInNotificationBar(App.getContext(), 101, App.getContext().getResources().getString(R.string.houston_we_have_a_problem), 100, false, false);
            } else if(AppUtils.isNetworkAvailable(activity)) {
                schoolFormDetailsAdapter.setImagedata(selectedPosition, uploadedFileUrl);
                // Showing the dialog while the activity finishes could attach it to a closing
                // window, so both success messages are skipped in that case.
                if(!activity.isFinishing()) {
                    AppUtils.showLoadingIndicatorDialog(false, App.getContext().getResources().getString(R.string.upload_complete) + "..", activity, true);
                }
                if(!activity.isFinishing()) {
                    AppUtils.showUploadProgressInNotificationBar(App.getContext(), 101, App.getContext().getResources().getString(R.string.upload_complete), 100, false, false);
                }
            }else{
                AppUtils.showInternetError(activity);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The notification is posted to the main thread with id 101, the same id that
            // onPostExecute updates, so the progress notification is replaced by the result.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    AppUtils.showUploadProgressInNotificationBar(App.getContext(), 101, App.getContext().getResources().getString(R.string.uploading_attachment), 100, true, true);
                }
            });

            Cloudinary cloudinary = new Cloudinary(AppUtils.getConfig());
            try {
                Map result;
                // Documents use the raw resource type so files that are not images are accepted,
                // and images use the default options.
                if (isAttachmentType) {
                    //uploading attachment file
                    result = cloudinary.uploader().upload(selectedFilePath, ObjectUtils.asMap("resource_type", "raw"));
                } else {
                    //uploading image
                    result = cloudinary.uploader().upload(selectedFilePath, ObjectUtils.emptyMap());
                }
                // The secure_url value of the upload result is kept for onPostExecute, and an
                // IOException sets the field to null so onPostExecute reports a failure.
                uploadedFileUrl = result.get("secure_url").toString();

            } catch (IOException e) {
                uploadedFileUrl = null;
                e.printStackTrace();
            }
            return null;
        }
    }

}

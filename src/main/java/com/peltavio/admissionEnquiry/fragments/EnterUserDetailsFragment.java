/*
 * Shows a form built from a DynamicFormDetail argument: the header comes from the first
 * SchoolForm, and the fields come from EnterUserDetailsAdapter inside a NonScrollListView. When
 * the adapter reports an upload click, the fragment stores the row and opens a file picker.
 * onActivityResult sets selectedFilePath and isAttachmentType and then starts UploadToCloudinary,
 * which uploads the file and writes the returned URL into that row of the adapter. These fields
 * are written in that order (click, then result, then task) and read by the next step. The submit
 * button checks the adapter's fields and the network, sends the adapter's request, and on success
 * opens LoginActivity with the returned credentials and finishes the host activity.
 */
package com.peltavio.admissionEnquiry.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;

import com.cloudinary.Cloudinary;
import com.cloudinary.utils.ObjectUtils;
import com.squareup.picasso.Picasso;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.admissionEnquiry.adapters.EnterUserDetailsAdapter;
import com.peltavio.admissionEnquiry.models.request.wrapper.SubmitUserDetailsRequest;
import com.peltavio.admissionEnquiry.models.response.core.DynamicFormDetail;
import com.peltavio.admissionEnquiry.models.response.core.SchoolForm;
import com.peltavio.admissionEnquiry.models.response.wrapper.FormSubmittedResponse;
import com.peltavio.admissionEnquiry.restClient.AdmissionEnquiryRestClient;
import com.peltavio.login.LoginActivity;
import com.peltavio.retrofit.WebServiceURLS;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.ImageCompressor;
import com.peltavio.utils.MaterialBadgeTextView;
import com.peltavio.utils.NonScrollListView;
import com.peltavio.utils.StringUtilities;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.models.sort.SortingTypes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EnterUserDetailsFragment extends Fragment implements EnterUserDetailsAdapter.onImageUploadClickListener {
    private NonScrollListView listviewAdmissionEnterDetails;
    private DynamicFormDetail dynamicFormDetail;
    private EnterUserDetailsAdapter enterUserDetailsAdapter;
    private View rootView;
    private MaterialBadgeTextView btnCreateUser;
    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView; views, toasts,
     * dialogs and the upload task all use it.
     */
    private Activity activity;
    private Dialog pdProgress;
    private ImageView imgSchoolLogo;
    private TextView txtSchoolName;
    /**
     * The adapter row that a pending upload belongs to; set when an upload is clicked and read
     * when the upload finishes.
     */
    private int selectedPosition;
    private boolean isAttachmentType;
    /**
     * The local path to upload: the compressed image path for photos, or the picked path as-is for
     * documents.
     */
    private String selectedFilePath;
    /**
     * Written by the background upload and read in onPostExecute, which runs after doInBackground.
     */
    private String uploadedFileUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.admission_enter_details, container, false);
        listviewAdmissionEnterDetails = rootView.findViewById(R.id.listviewAdmissionEnterDetails);
        btnCreateUser = rootView.findViewById(R.id.btnCreateUser);
        imgSchoolLogo = rootView.findViewById(R.id.imgSchoolLogo);
        txtSchoolName = rootView.findViewById(R.id.txtSchoolName);
        // The fragment must be created with an arguments bundle holding a serializable under the
        // key "DynamicFormDetail".
        dynamicFormDetail = (DynamicFormDetail) getArguments().getSerializable("DynamicFormDetail");
        if (dynamicFormDetail != null && dynamicFormDetail.getSchoolForms() != null) {
            ArrayList<SchoolForm> schoolForms = dynamicFormDetail.getSchoolForms();
            // Only the first SchoolForm feeds the header, so a non-null list with no elements
            // fails at get(0).
            if (!StringUtilities.isTheStringEmptyOrNull(schoolForms.get(0).getName())) {
                txtSchoolName.setText(schoolForms.get(0).getName());
            }
            if (!StringUtilities.isTheStringEmptyOrNull(schoolForms.get(0).getLogoUrl())) {
                // A logo URL that contains any of these three substrings is loaded as-is; any
                // other value is treated as a path and prefixed, e.g. "logo.png" becomes
                // WebServiceURLS.photoLibraryUrl + "logo.png".
                if (schoolForms.get(0).getLogoUrl().contains("cloudinary")) {
                    Picasso.get().load(schoolForms.get(0).getLogoUrl()).placeholder(AppCompatResources.getDrawable(activity, R.drawable.ic_school)).into(imgSchoolLogo);
                } else if (schoolForms.get(0).getLogoUrl().contains("institution")) {
                    Picasso.get().load(schoolForms.get(0).getLogoUrl()).placeholder(AppCompatResources.getDrawable(activity, R.drawable.ic_school)).into(imgSchoolLogo);
                } else if (schoolForms.get(0).getLogoUrl().contains("pub")) {
                    Picasso.get().load(schoolForms.get(0).getLogoUrl()).placeholder(AppCompatResources.getDrawable(activity, R.drawable.ic_school)).into(imgSchoolLogo);
                } else {
                    Picasso.get().load(WebServiceURLS.photoLibraryUrl + schoolForms.get(0).getLogoUrl()).placeholder(AppCompatResources.getDrawable(activity, R.drawable.ic_school)).into(imgSchoolLogo);
                }
            }
            // The school id arrives as a string and is parsed here, so a non-numeric value throws
            // NumberFormatException. The fragment registers itself as the upload-click listener.
            enterUserDetailsAdapter = new EnterUserDetailsAdapter(activity, schoolForms, dynamicFormDetail.getEnquiryId(), Integer.parseInt(schoolForms.get(0).getSchoolId()),this);
            listviewAdmissionEnterDetails.setAdapter(enterUserDetailsAdapter);
        }
        btnCreateUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter stays null when the argument or its school forms are missing, so the
                // button can only show an error.
                if (enterUserDetailsAdapter != null) {
                    // Checks run in this order: required fields first, then connectivity, and only
                    // then the request.
                    if (enterUserDetailsAdapter.checkForEmptyFields()) {
                        if (AppUtils.isNetworkAvailable(activity)) {
                            submitUserEnteredData();
                        } else {
                            Toast.makeText(activity, App.getContext().getResources().getString(R.string.please_connect_to_an_active_network), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(activity, App.getContext().getResources().getString(R.string.mandatory_fields_cannot_be_left_empty), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, App.getContext().getResources().getString(R.string.there_was_some_error_in_submitting_your_data_please_try_again), Toast.LENGTH_SHORT).show();
                }
            }
        });
        return rootView;
    }

    public void showProgress() {
        if (pdProgress == null) {
            pdProgress = DialogHandler.getInstance()
                    .createProgress(activity, activity);
            // A non-cancelable dialog stops the user from dismissing it while the request is
            // pending.
            pdProgress.setCancelable(false);
        }
        pdProgress.show();
    }

    public void hideProgress() {
        if (pdProgress != null && pdProgress.isShowing()) {
            pdProgress.dismiss();
        }
    }

    private void submitUserEnteredData() {
        showProgress();
        // Builds the request from whatever values the adapter holds at the moment of the click.
        SubmitUserDetailsRequest submitUserDetailsRequest = enterUserDetailsAdapter.getUserEnteredData();
        AdmissionEnquiryRestClient.getInstance().getApiService().saveEnquiryFormRequest2(submitUserDetailsRequest).enqueue(new Callback<FormSubmittedResponse>() {
            @Override
            public void onResponse(Call<FormSubmittedResponse> call, Response<FormSubmittedResponse> response) {
                // Success needs both a 2xx status and an ok flag in the body; anything else shows
                // the generic error toast.
                if (response.isSuccessful() && response.body().isOk()) {
                    Intent loginIntent = new Intent(activity, LoginActivity.class);
                    loginIntent.putExtra("isFromAdmissionEnquiry", true);
                    loginIntent.putExtra("USERNAME", response.body().getResponseObject().getUserName());
                    // The password from the response goes through AppUtils.decodeBase64 before it
                    // is put into the intent.
                    loginIntent.putExtra("PASSWORD", AppUtils.decodeBase64(response.body().getResponseObject().getPassword()));
                    loginIntent.putExtra("redirectTo", response.body().getResponseObject().getRedirectTo());
                    startActivity(loginIntent);
                    // Finishing the host activity removes the form from the back stack, so
                    // pressing back from login does not return to it.
                    activity.finish();
                } else {
                    Toast.makeText(activity, App.getContext().getResources().getString(R.string.houston_we_have_a_problem), Toast.LENGTH_SHORT).show();
                }
                hideProgress();
            }

            @Override
            public void onFailure(Call<FormSubmittedResponse> call, Throwable t) {
                hideProgress();
                Toast.makeText(activity, App.getContext().getResources().getString(R.string.houston_we_have_a_problem), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A non-static inner task, so it reads selectedFilePath and isAttachmentType from the fragment
     * and writes uploadedFileUrl back to it.
     */
    public class UploadToCloudinary extends AsyncTask<Void, Integer, Void> {
        /**
         * False by default; it becomes true only after a URL has been read from the upload result,
         * so an IOException leaves it false.
         */
        private boolean uploadSucceeded;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute already runs on the main thread, so posting the dialog only delays it
            // to the next pass of the main loop.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AppUtils.showLoadingIndicatorDialog(true, App.getContext().getResources().getString(R.string.updating_file), getActivity(), false);
                }
            });
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Connectivity is checked after the upload; when offline, only the internet error is
            // shown and the adapter is not updated.
            if (AppUtils.isNetworkAvailable(activity)) {
                if (!uploadSucceeded) {
                    String message = App.getContext().getResources().getString(R.string.houston_we_have_a_problem);
                    // Dialogs are skipped for a finishing activity, but the notification update
                    // below still runs.
                    if (!activity.isFinishing())
                        AppUtils.showLoadingIndicatorDialog(false, message, activity, true);
                    // The same notification id as in doInBackground, so this replaces the
                    // in-progress notification rather than adding a second one.
                    AppUtils.showUploadProgressInNotificationBar(App.getContext(), 101, message, 100, false, false);
                    return;
                }
                // The adapter is called here before the null check below, so that check protects
                // nothing; only a successful upload reaches this point.
                enterUserDetailsAdapter.setImagedata(selectedPosition, uploadedFileUrl);
                if (enterUserDetailsAdapter != null)
                    enterUserDetailsAdapter.notifyDataSetChanged();
                // The completion dialog and notification are both skipped if the activity is
                // finishing.
                if (!activity.isFinishing())
                    AppUtils.showLoadingIndicatorDialog(false,App.getContext().getResources().getString(R.string.upload_complete)+"..", activity, true);
                if (!activity.isFinishing()) {
                    AppUtils.showUploadProgressInNotificationBar(App.getContext(), 101, App.getContext().getResources().getString(R.string.upload_complete), 100, false, false);
                }
            } else {
                AppUtils.showInternetError(activity);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // No code in this task calls publishProgress, so this only passes through to the
            // superclass.
            super.onProgressUpdate(values);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // doInBackground runs on a worker thread, so the notification is posted to the main
            // looper.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AppUtils.showUploadProgressInNotificationBar(App.getContext(), 101, App.getContext().getResources().getString(R.string.uploading_attachment), 100, true, true);
                }
            });
            Cloudinary cloudinary = new Cloudinary(AppUtils.getConfig());
            try {
                Map uploadResult;
                // Documents are uploaded with resource_type "raw" so Cloudinary accepts files that
                // are not images; photos use the default options, which treat them as images.
                if (isAttachmentType) {
                    uploadResult = cloudinary.uploader().upload(selectedFilePath,
                            ObjectUtils.asMap("resource_type", "raw"));
                } else {
                    uploadResult = cloudinary.uploader().upload(selectedFilePath, ObjectUtils.emptyMap());
                }
                // The HTTPS URL of the upload is stored in this field and
                // later passed to the adapter.
                uploadedFileUrl = uploadResult.get("secure_url").toString();
                uploadSucceeded = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // The 233 branch handles the photo picker: it reads the first path from
            // SELECTED_PHOTOS, compresses it, and uploads the compressed copy.
            if (requestCode == 233 && resultCode == Activity.RESULT_OK && data != null) {
                // A null or empty list throws here; the outer catch handles it, and no upload
                // starts.
                ArrayList<String> photoPaths = data.getStringArrayListExtra("SELECTED_PHOTOS");
                ImageCompressor compressor = new ImageCompressor(activity);
                selectedFilePath = compressor.compressImage(photoPaths.get(0));
                // Must be set before execute, because doInBackground reads it to choose the upload
                // options.
                isAttachmentType = false;
                try {
                    new UploadToCloudinary().execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 234 && resultCode == Activity.RESULT_OK && data != null) {
                // If no document came back, no upload is started.
                if (data.getStringArrayListExtra("SELECTED_DOCS") != null && data.getStringArrayListExtra("SELECTED_DOCS").size() > 0) {
                    // Only the first document is used; the picker was opened with a maximum count
                    // of 1.
                    selectedFilePath = data.getStringArrayListExtra("SELECTED_DOCS").get(0);
                    isAttachmentType = true;

                    try {
                        new UploadToCloudinary().execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stores the host activity in the field, which the other members here read for context.
        this.activity = activity;
    }

    @Override
    public void onImageUploadClicked(int position, String uploadType) {
        // Stored before the picker opens, so the finished upload is written into the row that was
        // tapped.
        selectedPosition = position;
        // "photo" in any letter case opens an image-only picker with camera, video and documents
        // turned off; any other type opens a document picker sorted by name.
        if (uploadType.equalsIgnoreCase("photo")) {
            FilePickerBuilder.getInstance().setActivityTheme(R.style.LibAppTheme).enableImagePicker(true).enableDocSupport(false).enableCameraSupport(false).enableVideoPicker(false).setMaxCount(1).pickPhoto(this);
        } else {
            // The picker is started with this fragment, so its result comes back to this
            // fragment's onActivityResult.
            FilePickerBuilder.getInstance().setActivityTheme(R.style.LibAppTheme).setMaxCount(1).sortDocumentsBy(SortingTypes.NAME).enableDocSupport(true).pickFile(this);
        }
    }

}

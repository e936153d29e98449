/*
 * Shows the payment gateways set up for a school and runs the checkout the user picks, for a fee
 * whose amount, fine, template, month, student and due date arrive as intent extras. onCreate
 * reads those extras and loads the gateway list into a RecyclerView, whose adapter calls back
 * onPayButtonClick with a vendor id and a mode. Each branch chains asynchronous Retrofit calls
 * before it opens a payment SDK or hands off to another activity. Fields carry values between
 * these steps, and SDK results come back through listener methods or activity-result launchers,
 * followed by a server verification call that returns the user to TabHostActivity.
 */
package com.peltavio.feesModule.payment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.WindowInsets;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.easebuzz.payment.kit.PWECouponsActivity;
import com.example.sabpaisapaymentgateway.PaymentGatewayActivity;
import com.example.sabpaisapaymentgateway.PaymentResponse;
import com.example.sabpaisapaymentgateway.SabPaisaPaymentGateway;
import com.payu.base.models.ErrorResponse;
import com.payu.base.models.PayUPaymentParams;
import com.payu.checkoutpro.PayUCheckoutPro;
import com.payu.ui.model.listeners.PayUCheckoutProListener;
import com.payu.ui.model.listeners.PayUHashGenerationListener;
import com.razorpay.Checkout;
import com.razorpay.ExternalWalletListener;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.feesModule.activities.TabHostActivity;
import com.peltavio.feesModule.payment.adapter.PaymentMethodShowAdapter;
import com.peltavio.feesModule.payment.model.EaseBuzzRequestData;
import com.peltavio.feesModule.payment.model.EaseBuzzSaveData;
import com.peltavio.feesModule.payment.model.FetchMultipleVendorData;
import com.peltavio.feesModule.payment.model.ICICIOrangeRequestData;
import com.peltavio.feesModule.payment.model.IciciRequestData;
import com.peltavio.feesModule.payment.model.ParentData;
import com.peltavio.feesModule.payment.model.PaymentEnsureData;
import com.peltavio.feesModule.payment.model.PaymentResponseData;
import com.peltavio.feesModule.payment.model.PayuOrderRequestData;
import com.peltavio.feesModule.payment.model.PayuSaveData;
import com.peltavio.feesModule.payment.model.RazorPayOrderRequestData;
import com.peltavio.feesModule.payment.model.SabPaisaPaymentParams;
import com.peltavio.feesModule.payment.model.SabPaisaPaymentParamsResponse;
import com.peltavio.feesModule.payment.model.SabPaisaRequestData;
import com.peltavio.feesModule.payment.model.SabPaisaSaveData;
import com.peltavio.feesModule.payment.model.SecretKeyData;
import com.peltavio.feesModule.payment.model.VendorDetailsData;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.searchUsers.model.response.core.SearchUser;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.DialogHandler;
import com.peltavio.utils.SP;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements Razorpay's result and external-wallet listeners itself, so Checkout delivers its
 * outcome to onPaymentSuccess, onPaymentError and onExternalWalletSelected here. It also
 * implements the adapter's listener, so a tap on a gateway row reaches onPayButtonClick.
 */
public class FeePaymentNewActivity extends AppCompatActivity implements PaymentResultWithDataListener, ExternalWalletListener, PaymentMethodShowAdapter.RecyclerViewPaymentMethodAdapterListener {

    /**
     * Request code for the phone-number permission request; onRequestPermissionsResult acts only
     * when it receives this value.
     */
    private static final int PAYMENT_REQUEST_CODE = 100;
    /**
     * Shared result dialog builder, configured once in onCreate and shown from
     * onExternalWalletSelected after its message is set.
     */
    private AlertDialog.Builder alertDialogBuilder;

    /**
     * Progress dialog created lazily by showProgress and reused by every later request; it is null
     * until the first showProgress call.
     */
    private Dialog pdProgress;
    /**
     * Razorpay key pair filled by getSecretKey; getParentDetails requires keyId to be non-empty,
     * and getOrderDetails and startPayment send these values on.
     */
    String keyId = "", keySecret = "";
    /**
     * Fee total parsed from the amount extra; it stays 0.0 when no extras arrive, and
     * getParentDetails and getParentDetailsForPayU then stop before any order is created.
     */
    Double amount = 0.0;
    /**
     * Opaque string from the intent; the vendor 6 path and the PayU fallback append a pipe and the
     * vendor id to it and Base64-encode the result for FeePaymentActivity.
     */
    String paymentDetails = "";
    private PaymentMethodShowAdapter mAdapter;
    RecyclerView rvPaymentPageList;
    /**
     * Razorpay order id stored by getOrderDetails; startPayment puts it in the checkout options
     * and saveRazorPayTransactionOnServer sends it back with the payment id.
     */
    String orderId = "";
    /**
     * Fee context copied from intent extras; each may be null when its extra is absent, and the
     * ICICI paths parse templateId, monthId, studentId and fine as numbers.
     */
    String fine="", selectedTemplateId = "", monthId = "", studentId = "", dueDate = "";
    /**
     * Device line number, read only once READ_PHONE_NUMBERS is granted; otherwise it stays null,
     * and it serves as the fallback contact when the server's parent mobile is unusable.
     */
    String myMobilePhoneNumber;
    /**
     * Admission number sent to ICICI. It keeps NA when there are no extras or when the extra holds
     * the literal text null; a bundle without an admNo key yields null from getStringExtra, which
     * differs from that text and so replaces NA with null.
     */
    String admNo = "NA";
    /**
     * Vendor id, 5 or 8, saved by onPayButtonClick for the ICICI paths; getIciciKeySecretData
     * forwards it to generateICICIRequestString, which puts it in the vendorId extra.
     */
    int vendorIciciId=0;
    /**
     * Mode chosen for EaseBuzz, stored by generateEaseBuzzPaymentParams because
     * launchEaseBuzzPayment runs later, from a network callback, and reads this field to pick
     * pay_mode.
     */
    private String easeBuzzMode = "";
    /**
     * Both launchers are registered in onCreate; launchEaseBuzzPayment and launchSabPaisaPayment
     * launch them, and their callbacks in onCreate parse each SDK's result.
     */
    private ActivityResultLauncher<Intent> pweActivityResultLauncher;
    private ActivityResultLauncher<Intent> sabPaisaActivityResultLauncher;
    /**
     * Vendor id that routes onPayButtonClick to the SabPaisa flow.
     */
    private static final int SABPAISA_VENDOR_ID = 4;

    private static final String furl = "https://payu.herokuapp.com/failure";
    private static final String surl = "https://payu.herokuapp.com/success";

    /**
     * PayU credentials from getSecretPayUKey; payuKey must be non-empty for
     * getParentDetailsForPayU to continue, and it becomes both the checkout key and part of the
     * user credential.
     */
    String payuKey = "";
    String merchantSalt = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Everything below runs once per activity creation, so the gateway list is refetched
        // whenever the activity is recreated.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fee_payment_new);
        AppUtils.showSystemBar(this,findViewById(R.id.llMain));
        AppUtils.showMarginBar(this,findViewById(R.id.llMain));

        rvPaymentPageList = findViewById(R.id.rvPaymentPageList);

        // The action bar exists only when the theme provides one; when present it shows the up
        // arrow that onOptionsItemSelected turns into finish.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.fee_payment));
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));

        }
        // setCancelable(false) means only the Ok button, whose handler does nothing beyond
        // closing, can dismiss dialogs built from this builder.
        alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setTitle("Payment Result");

        alertDialogBuilder.setPositiveButton("Ok", (dialog, choice) -> {
        });

        // Extras are read only when a bundle exists; without one every fee field keeps its
        // default, such as amount 0.0 and admNo NA.
        if (getIntent() != null && getIntent().getExtras() != null) {
            // A missing amount extra throws NullPointerException and a non-numeric one
            // NumberFormatException, both during onCreate, so callers must always send a numeric
            // text; for example 1500 becomes 1500.0.
            amount = Double.parseDouble(Objects.requireNonNull(getIntent().getStringExtra("amount")));
            fine = getIntent().getStringExtra("fine");
            selectedTemplateId = getIntent().getStringExtra("templateId");
            monthId = getIntent().getStringExtra("monthId");
            studentId = getIntent().getStringExtra("studentId");
            dueDate = getIntent().getStringExtra("dueDate");
            paymentDetails = getIntent().getStringExtra("paymentDetails");
            if (!Objects.equals(getIntent().getStringExtra("admNo"), "null")) {
                admNo = getIntent().getStringExtra("admNo");
            }
        }

        // The gateway list is requested right away and does not wait for the permission; the
        // device number is read only later, when a parent-details callback picks a contact number.
        fetchPaymentMethodDetails();

        // With the permission already granted the number is read now; otherwise the request is
        // made and onRequestPermissionsResult reads the number once it is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_NUMBERS) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager tMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            myMobilePhoneNumber = tMgr.getLine1Number();
        } else {
            // Request permission
            requestPermission();
        }

        // Result launchers must be registered while the activity is being created, before it is
        // started, so both are created here even though they are launched only after network calls
        // finish.
        sabPaisaActivityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    Intent data = result.getData();
                    int resultCode = result.getResultCode();

                    // Only RESULT_OK with a result intent counts as a completed flow; any other
                    // result code, or a null intent, is reported to the user as a cancellation.
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        // The SDK result travels in the paymentResponse extra;
                        // handleSabPaisaPaymentResponse then extracts the transaction id and
                        // decides success.
                        PaymentResponse paymentResponse = data.getParcelableExtra("paymentResponse");

                        if (paymentResponse != null) {
                            handleSabPaisaPaymentResponse(paymentResponse);
                        } else {
                            Log.e("SabPaisa", "Payment response is null despite RESULT_OK");
                            Toast.makeText(this, "Payment response is null", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Log.d("SabPaisa", "Payment cancelled or failed. ResultCode: " + resultCode);
                        Toast.makeText(this, "Payment was cancelled", Toast.LENGTH_SHORT).show();
                    }
                }
        );


        // ActivityResultLauncher for handling the EaseBuzz payment response
        pweActivityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    Intent data = result.getData();
                    // A null result intent is ignored with no message, unlike the SabPaisa
                    // launcher, which reports it as a cancellation.
                    if (data != null) {
                        String paymentResponse = data.getStringExtra("payment_response");
                        Log.e("easebuzz_response===", String.valueOf(paymentResponse));
                        try {

                            if (paymentResponse != null) {
                                JSONObject responseJson = new JSONObject(paymentResponse);
                                // optString with defaults makes missing keys read as empty text,
                                // so a response without status falls to the failure branch and one
                                // without txnid shows the not-found message.
                                String status = responseJson.optString("status", "");
                                String txnid = responseJson.optString("txnid", "");

                                // Status is matched without regard to case, so success and SUCCESS
                                // both count; a non-empty txnid then goes to
                                // saveEaseBuzzResponseOnServer, whose answer decides whether the
                                // user reaches TabHostActivity.
                                if ("success".equalsIgnoreCase(status)) {
                                    // Payment successful
                                    if (!txnid.isEmpty()) {
                                        // Send txnid to server for verification
                                        saveEaseBuzzResponseOnServer(txnid);
                                    } else {
                                        Toast.makeText(this, "Transaction ID not found in payment response", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // Payment failed or cancelled
                                    String errorMessage = responseJson.optString("error_Message", "EaseBuzz payment was not successful");
                                    // The SDK's error_Message value is shown when present,
                                    // otherwise a fixed text.
                                    Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(this, "No payment response received", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // Malformed response JSON lands here; only a toast is shown and no
                            // server call is made.
                            e.printStackTrace();
                            Toast.makeText(this, "Error processing EaseBuzz payment response", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
    }

    private void requestPermission() {
        // The result of this platform request arrives in onRequestPermissionsResult tagged with
        // PAYMENT_REQUEST_CODE.
        requestPermissions(new String[]{Manifest.permission.READ_PHONE_NUMBERS}, PAYMENT_REQUEST_CODE);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // WindowInsetsController exists only from API 30, so older devices skip this; it runs on
        // every resume, so the status and navigation bars are shown again whenever the activity
        // returns to the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().getInsetsController().show(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PAYMENT_REQUEST_CODE) {
            TelephonyManager tMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);

            // The permission is rechecked rather than reading grantResults; a denial returns here
            // and leaves myMobilePhoneNumber null.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            myMobilePhoneNumber = tMgr.getLine1Number();

        }
    }

    /**
     * Builds a fresh adapter on each call and passes this activity as its listener, so row taps
     * reach onPayButtonClick; the layout manager and item animator are replaced each time as well.
     */
    private void setAdapter(List<VendorDetailsData> arrayList) {
        mAdapter = new PaymentMethodShowAdapter(arrayList, this, this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        rvPaymentPageList.setLayoutManager(layoutManager);
        rvPaymentPageList.setItemAnimator(new DefaultItemAnimator());
        rvPaymentPageList.setAdapter(mAdapter);
    }

    /**
     * Razorpay step one: fetches the key pair for this school, mode and template, then chains into
     * getParentDetails. The progress dialog shown here stays up across the chained calls and is
     * hidden by whichever step ends the chain; an isOk of false or an empty keyId ends it without
     * any message.
     */
    private void getSecretKey(String mode) {
        showProgress();
        long schoolId = SP.SCHOOL_ID();
        FetchMultipleVendorData requestData = new FetchMultipleVendorData();
        requestData.schoolId = schoolId;
        requestData.mode = mode;
        requestData.templateId = selectedTemplateId;
        Call<ResponseBody> responseCall = PeltavioRestClient.getInstance().getApiService().fetchMultipleVendorDetails(requestData);
        responseCall.enqueue(new Callback<>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // The body is read once as text; a non-JSON body, or a missing isOk,
                        // responseObject, keyId or keySecret, throws JSONException and lands in
                        // the catch below.
                        JSONObject responseJsonObject = new JSONObject(response.body().string());
                        boolean isResponseReceived = responseJsonObject.getBoolean("isOk");
                        if (isResponseReceived) {
                            JSONObject responseObject = responseJsonObject.getJSONObject("responseObject");
                            keyId = responseObject.getString("keyId");
                            keySecret = responseObject.getString("keySecret");

                            if (!keyId.isEmpty() && keyId != null) {
                                getParentDetails(mode);
                            } else {
                                hideProgress();
                            }
                        } else {
                            hideProgress();
                        }
                    } catch (JSONException | IOException e) {
                        hideProgress();
                        e.printStackTrace();
                    }
                } else {
                    hideProgress();
                    Toast.makeText(FeePaymentNewActivity.this, App.getContext().getResources().getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                hideProgress();
                Toast.makeText(FeePaymentNewActivity.this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }
    
    /**
     * Fetches PayU details and chooses between two routes: with isPayuSdk true it validates the
     * merchant key and salt and continues to getParentDetailsForPayU, otherwise it hands the user
     * to FeePaymentActivity with the same encoded feeDetails that vendor 6 uses. vendorId is
     * needed only for that second route.
     */
    private void getSecretPayUKey(int vendorId, String mode) {
        showProgress();
        long schoolId = SP.SCHOOL_ID();
        FetchMultipleVendorData requestData = new FetchMultipleVendorData();
        requestData.schoolId = schoolId;
        requestData.mode = mode;
        requestData.templateId = selectedTemplateId;
        Call<ResponseBody> responseCall = PeltavioRestClient.getInstance().getApiService().fetchMultipleVendorDetailsForPayU(requestData);
        responseCall.enqueue(new Callback<>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject responseJsonObject = new JSONObject(response.body().string());
                        boolean isResponseReceived = responseJsonObject.getBoolean("isOk");
                        if (isResponseReceived) {
                            JSONObject responseObject = responseJsonObject.getJSONObject("responseObject");
                            
                            // Check if PayU SDK is enabled for this school
                            boolean isPayuSdk = responseObject.optBoolean("isPayuSdk", false);
                            // optBoolean defaulted to false, so a response without isPayuSdk takes
                            // the FeePaymentActivity route.
                            if (isPayuSdk) {
                                payuKey = responseObject.getString("merchantKey");
                                merchantSalt = responseObject.getString("merchantSalt");
                                
                                Log.d("PayU", "Merchant Key: " + payuKey);
                                Log.d("PayU", "Merchant Salt received");
                                
                                // Validate credentials before proceeding
                                if (!TextUtils.isEmpty(payuKey) && !TextUtils.isEmpty(merchantSalt)) {
                                    // Reached only when TextUtils.isEmpty is false for both
                                    // values, which rejects null credentials as well as empty
                                    // ones.
                                    getParentDetailsForPayU(mode);
                                } else {
                                    hideProgress();
                                    Toast.makeText(FeePaymentNewActivity.this, "Invalid PayU credentials", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // This route closes the gateway screen after starting
                                // FeePaymentActivity, so back navigation does not return here.
                                Intent goToFeePaymentActivity = new Intent(FeePaymentNewActivity.this, FeePaymentActivity.class);
                                goToFeePaymentActivity.putExtra("vendorId", String.valueOf(vendorId));
                                // For example paymentDetails abc with vendor 3 gives abc|3, which
                                // is encoded with URL_SAFE, using dash and underscore instead of
                                // plus and slash, and NO_WRAP, which leaves out line breaks.
                                String concatenatedString = paymentDetails + "|" + vendorId;
                                String base64EncodedString = Base64.encodeToString(concatenatedString.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
                                goToFeePaymentActivity.putExtra("feeDetails", base64EncodedString);
                                startActivity(goToFeePaymentActivity);
                                finish();
                            }
                        } else {
                            hideProgress();
                            // Handle the case where isOk is false
                            String message = responseJsonObject.optString("message", "Failed to fetch PayU details");
                            // The server's message is shown when given, otherwise a fixed text.
                            Toast.makeText(FeePaymentNewActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException | IOException e) {
                        hideProgress();
                        Log.e("PayU", "Error parsing PayU response: " + e.getMessage());
                        Toast.makeText(FeePaymentNewActivity.this, "Error parsing PayU response", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    hideProgress();
                    Toast.makeText(FeePaymentNewActivity.this, App.getContext().getResources().getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                hideProgress();
                Log.e("PayU", "Network error: " + t.getMessage());
                Toast.makeText(FeePaymentNewActivity.this, "Network error: " + t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Razorpay step two: loads the logged-in parent's profile and, when the parent is active,
     * keyId is set and amount is non-zero, passes name, email, chosen mobile, logo, description,
     * currency and student details to getOrderDetails. Any other outcome ends the chain by hiding
     * the progress dialog, with a toast only for HTTP or network failures.
     */
    private void getParentDetails(String mode) {
        long schoolId = SP.SCHOOL_ID();
        ParentData requestData = new ParentData();
        requestData.schoolId = schoolId;
        requestData.parentId = SP.USER_ID();
        Call<ResponseBody> responseCall = PeltavioRestClient.getInstance().getApiService().fetchParentDetails(requestData);
        responseCall.enqueue(new Callback<>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject responseJsonObject = new JSONObject(response.body().string());
                        boolean isResponseReceived = responseJsonObject.getBoolean("isOk");
                        if (isResponseReceived) {
                            JSONObject responseObject = responseJsonObject.getJSONObject("responseObject");
                            // The status must equal active exactly; any other value ends the flow
                            // without a message.
                            String parentStatus = responseObject.getString("parentStatus");

                            if (parentStatus.equals("active")) {

                                String parentName = responseObject.getString("parentName");
                                String description = responseObject.getString("description");
                                String imageUrl = responseObject.getString("logo");
                                String currency = responseObject.getString("currency");
                                String parentEmail = responseObject.getString("parentEmail");

                                // parentMobile stays empty if anything in this block throws; the
                                // exception is passed to AppUtils.sendExceptionToServer and the
                                // flow continues with the empty value.
                                String parentMobile = "";
                                try {
                                    String checkMobileNumber = responseObject.getString("parentMobile");
                                    // Worked cases: 9876543210 starts with 9, at least 6, so it is
                                    // used; 0123456789 starts with 0, so the device number is
                                    // used; an empty or all-space value keeps digit 0 and also
                                    // falls back; a value starting with a plus sign or a letter
                                    // makes parseInt throw, leaving parentMobile empty.
                                    int checkMobileNumberFirstDigit = 0;
                                    if (!responseObject.getString("parentMobile").trim().isEmpty()) {
                                        checkMobileNumberFirstDigit = Integer.parseInt((checkMobileNumber.charAt(0)) + "");
                                    }
                                    if (!responseObject.getString("parentMobile").isEmpty() && checkMobileNumberFirstDigit >= 6) {
                                        parentMobile = responseObject.getString("parentMobile");
                                    } else {
                                        parentMobile = myMobilePhoneNumber;
                                    }
                                } catch (Exception e) {
                                    AppUtils.sendExceptionToServer(e, "");
                                }

                                String stName = responseObject.getString("studentName");
                                // This local studentId is the server's value and shadows the field
                                // of the same name, so the order request carries the id returned
                                // here rather than the intent extra.
                                String studentId = responseObject.getString("studentId");

                                // An amount of 0.0, as when no extras arrived, stops here by
                                // hiding progress without a message.
                                if (!keyId.isEmpty() && amount != 0.0) {
                                    getOrderDetails(parentName, parentEmail, parentMobile, imageUrl, description, currency, studentId, stName, mode);
                                } else {
                                    hideProgress();
                                }
                            } else {
                                hideProgress();
                            }

                        } else {
                            hideProgress();
                        }
                    } catch (JSONException | IOException e) {
                        hideProgress();
                        e.printStackTrace();
                    }
                } else {
                    hideProgress();
                    Toast.makeText(FeePaymentNewActivity.this, App.getContext().getResources().getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                hideProgress();
                Toast.makeText(FeePaymentNewActivity.this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * PayU counterpart of getParentDetails with the same parsing and mobile-number rules; it
     * differs only in requiring payuKey instead of keyId and in continuing to
     * getOrderDetailsForPayU.
     */
    private void getParentDetailsForPayU(String mode) {
        long schoolId = SP.SCHOOL_ID();
        ParentData requestData = new ParentData();
        requestData.schoolId = schoolId;
        requestData.parentId = SP.USER_ID();
        Call<ResponseBody> responseCall = PeltavioRestClient.getInstance().getApiService().fetchParentDetails(requestData);
        responseCall.enqueue(new Callback<>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject responseJsonObject = new JSONObject(response.body().string());
                        boolean isResponseReceived = responseJsonObject.getBoolean("isOk");
                        if (isResponseReceived) {
                            JSONObject responseObject = responseJsonObject.getJSONObject("responseObject");
                            String parentStatus = responseObject.getString("parentStatus");

                            if (parentStatus.equals("active")) {

                                String parentName = responseObject.getString("parentName");
                                String description = responseObject.getString("description");
                                String imageUrl = responseObject.getString("logo");
                                String currency = responseObject.getString("currency");
                                String parentEmail = responseObject.getString("parentEmail");

                                String parentMobile = "";
                                try {
                                    String checkMobileNumber = responseObject.getString("parentMobile");
                                    int checkMobileNumberFirstDigit = 0;
                                    if (!responseObject.getString("parentMobile").trim().isEmpty()) {
                                        checkMobileNumberFirstDigit = Integer.parseInt((checkMobileNumber.charAt(0)) + "");
                                    }
                                    if (!responseObject.getString("parentMobile").isEmpty() && checkMobileNumberFirstDigit >= 6) {
                                        parentMobile = responseObject.getString("parentMobile");
                                    } else {
                                        parentMobile = myMobilePhoneNumber;
                                    }
                                } catch (Exception e) {
                                    AppUtils.sendExceptionToServer(e, "");
                                }

                                String stName = responseObject.getString("studentName");
                                String studentId = responseObject.getString("studentId");

                                // payuKey was already validated in getSecretPayUKey; amount 0.0
                                // still ends the flow here with no message.
                                if (!payuKey.isEmpty() && amount != 0.0) {
                                    getOrderDetailsForPayU(parentName, parentEmail, parentMobile, imageUrl, description, currency, studentId, stName, mode);
                                } else {
                                    hideProgress();
                                }
                            } else {
                                hideProgress();
                            }

                        } else {
                            hideProgress();
                        }
                    } catch (JSONException | IOException e) {
                        hideProgress();
                        e.printStackTrace();
                    }
                } else {
                    hideProgress();
                    Toast.makeText(FeePaymentNewActivity.this, App.getContext().getResources().getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                hideProgress();
                Toast.makeText(FeePaymentNewActivity.this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }
    
    /**
     * Returns the SHA-512 digest of the input's UTF-8 bytes as lowercase hex: 64 bytes become 128
     * characters, and %02x prints the byte 10 as 0a and a negative byte such as -1 as ff. Returns
     * null only when the platform offers no SHA-512 digest.
     */
    private String sha512(String input) {
        try {
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("SHA-512");
            byte[] hash = digest.digest(input.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder hexString = new StringBuilder();
            for (byte b : hash) {
                String hex = String.format("%02x", b);
                hexString.append(hex);
            }
            return hexString.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Razorpay step three: asks the server to create an order from the fee fields, the key pair
     * and the parent details, stores the returned orderId, then opens Checkout through
     * startPayment. studentId here is the server value from getParentDetails, while template,
     * month, fine and due date come from the intent fields.
     */
    private void getOrderDetails(String parentName, String parentEmail, String parentMobile, String imageUrl, String description, String currency, String studentId, String stName, String mode) {

        // Create the JSON object with the required parameters

        RazorPayOrderRequestData requestData = new RazorPayOrderRequestData();
        requestData.schoolId = String.valueOf(SP.SCHOOL_ID());
        // String.valueOf on the Double keeps the decimal form, so 1500 is sent as 1500.0.
        requestData.amount = String.valueOf(amount);
        requestData.templateId = selectedTemplateId;
        requestData.monthId = monthId;
        requestData.studentId = studentId;
        requestData.lateFine = fine;
        requestData.dueDate = dueDate;
        requestData.keyId = keyId;
        requestData.keySecret = keySecret;
        requestData.schName = SP.SCHOOL_NAME();
        requestData.stName = stName;
        requestData.mode = mode;
        requestData.ptName = parentName;
        requestData.ptMob = parentMobile;

        Call<ResponseBody> responseCall = PeltavioRestClient.getInstance().getApiService().generateRequestForm(requestData);
        responseCall.enqueue(new Callback<>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject jsonResponse = new JSONObject(response.body().string());
                        JSONObject jsonRequest;
                        boolean isResponseReceived = jsonResponse.getBoolean("isOk");
                        // Progress is hidden before branching, so it is gone both when Checkout
                        // opens and when the generic error toast shows.
                        hideProgress();
                        if (isResponseReceived) {
                            // responseObject is read with getString and parsed again, which
                            // accepts either a nested object or JSON sent as text, because
                            // getString returns a nested object in its JSON form.
                            jsonRequest = new JSONObject(jsonResponse.getString("responseObject"));
                            orderId = jsonRequest.getString("orderId");
                            startPayment(parentName, imageUrl, description, currency, parentEmail, parentMobile);
                        } else {
                            Toast.makeText(FeePaymentNewActivity.this, App.getContext().getResources().getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException | IOException e) {
                        hideProgress();
                        e.printStackTrace();
                    }
                } else {
                    hideProgress();
                    Toast.makeText(FeePaymentNewActivity.this, App.getContext().getResources().getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                hideProgress();
                Toast.makeText(FeePaymentNewActivity.this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * PayU step three: requests a transaction id from the server for the fee and parent details,
     * then passes it with the parent and student fields to setupPayUPayment. Unlike the Razorpay
     * order request it sends the parent's email and no key pair.
     */
    private void getOrderDetailsForPayU(String parentName, String parentEmail, String parentMobile, String imageUrl, String description, String currency, String studentId, String stName, String mode) {

        // Create the JSON object with the required parameters

        PayuOrderRequestData requestData = new PayuOrderRequestData();
        requestData.schoolId = String.valueOf(SP.SCHOOL_ID());
        // Sent as the Double's text, for example 1500.0, the same form setupPayUPayment later
        // gives the PayU builder.
        requestData.totalAmount = String.valueOf(amount);

        requestData.templateId = selectedTemplateId;
        requestData.monthId = monthId;
        requestData.studentId = studentId;
        requestData.lateFine = fine;
        requestData.dueDate = dueDate;
        requestData.schoolName = SP.SCHOOL_NAME();
        requestData.studentName = stName;
        requestData.mode = mode;
        requestData.parentName = parentName;
        requestData.parentMobile = parentMobile;
        requestData.parentEmail = parentEmail;


        Call<ResponseBody> responseCall = PeltavioRestClient.getInstance().getApiService()
                .generateRequestString(requestData);
        responseCall.enqueue(new Callback<>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject responseJson = new JSONObject(response.body().string());
                        boolean isResponseReceived = responseJson.getBoolean("isOk");
                        if (isResponseReceived) {
                            JSONObject responseObject = responseJson.getJSONObject("responseObject");
                            String transactionIdGenerated = responseObject.getString("transactionId");
                            
                            hideProgress();
                            setupPayUPayment(parentMobile, parentEmail, transactionIdGenerated, stName, parentName, dueDate, studentId, selectedTemplateId, mode);
                        } else {
                            hideProgress();
                            Toast.makeText(FeePaymentNewActivity.this, App.getContext().getResources().getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException | IOException e) {
                        hideProgress();
                        e.printStackTrace();
                    }
                } else {
                    hideProgress();
                    Toast.makeText(FeePaymentNewActivity.this, App.getContext().getResources().getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                hideProgress();
                Toast.makeText(FeePaymentNewActivity.this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Loads the gateways enabled for this school and template, sending an empty mode, and binds
     * them to the list. No other method here fills the RecyclerView, so an isOk of false or any
     * error leaves the screen without gateways.
     */
    private void fetchPaymentMethodDetails() {
        long schoolId = SP.SCHOOL_ID();
        SecretKeyData requestData = new SecretKeyData();
        requestData.schoolId = schoolId;
        requestData.mode = "";
        requestData.templateId = selectedTemplateId;
        Call<PaymentResponseData> responseCall = PeltavioRestClient.getInstance().getApiService().checkMultiplePaymentGatewaysForSchool(requestData);
        responseCall.enqueue(new Callback<>() {
            @Override
            public void onResponse(@NonNull Call<PaymentResponseData> call, @NonNull Response<PaymentResponseData> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        if (response.body().isOk()) {
                            ArrayList<VendorDetailsData> vendorDetails = new ArrayList<>();
                            // The adapter is rebuilt each time a vendor is appended, so after the
                            // loop it shows every vendor; an empty vendor list sets no adapter at
                            // all.
                            for (int i = 0; i < response.body().getVendorDetailsData().size(); i++) {
                                vendorDetails.add(response.body().getVendorDetailsData().get(i));
                                setAdapter(vendorDetails);
                            }
                        } else {
                            hideProgress();
                        }
                    } catch (Exception ex) {
                        hideProgress();
                        ex.printStackTrace();
                    }
                } else {
                    hideProgress();
                    Toast.makeText(FeePaymentNewActivity.this, App.getContext().getResources().getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<PaymentResponseData> call, @NonNull Throwable t) {
                hideProgress();
                Toast.makeText(FeePaymentNewActivity.this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Confirms a Razorpay payment by sending the payment id, the stored orderId and an Android
     * flag to the server. Only a responseObject STATUS of exactly SUCCESS, matched with case,
     * navigates to TabHostActivity; another status shows Payment Failure, and an isOk of false
     * only hides progress.
     */
    private void saveRazorPayTransactionOnServer(String razorpay_payment_id) {

        PaymentEnsureData paymentEnsureData  = new PaymentEnsureData();
        paymentEnsureData.razorpay_payment_id = razorpay_payment_id;
        paymentEnsureData.razorpay_order_id = orderId;
        paymentEnsureData.IsAndroid = "true";

        Call<ResponseBody> responseCall = PeltavioRestClient.getInstance().getApiService().saveRazorPayTransactionOnServer(razorpay_payment_id,orderId,true);
        responseCall.enqueue(new Callback<>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject jsonResponse = new JSONObject(response.body().string());
                        boolean isResponseReceived = jsonResponse.getBoolean("isOk");
                        if (isResponseReceived) {
                            JSONObject responseObject = jsonResponse.getJSONObject("responseObject");
                            if(responseObject.getString("STATUS").equals("SUCCESS")){
                                Intent goToTabActivity = new Intent(FeePaymentNewActivity.this, TabHostActivity.class);
                                // FLAG_ACTIVITY_CLEAR_TOP reuses an existing TabHostActivity in
                                // the task and removes the activities above it, which includes
                                // this one when it sits above that instance.
                                goToTabActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(goToTabActivity);
                            }else{
                                hideProgress();
                                Toast.makeText(FeePaymentNewActivity.this,"Payment Failure",Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            hideProgress();
                        }
                    } catch (Exception e) {
                        hideProgress();
                        e.printStackTrace();
                    }
                } else {
                    hideProgress();
                    Toast.makeText(FeePaymentNewActivity.this, App.getContext().getResources().getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                hideProgress();
                Toast.makeText(FeePaymentNewActivity.this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Confirms a PayU payment on the server with the transaction id and fee context; a dataCorrect
     * value of 1 is the only outcome that leads to TabHostActivity, and any other value shows
     * Payment Failure.
     */
    private void savePayuTransactionOnServer(String transactionId,long schoolId, String templateId, String monthId, String studentId, String mode) {

        PayuSaveData payuSaveData  = new PayuSaveData();
        payuSaveData.schoolId = schoolId;
        payuSaveData.transactionId = transactionId;
        payuSaveData.templateId = templateId;
        payuSaveData.monthId = monthId;
        payuSaveData.mode = mode;
        payuSaveData.studentId = studentId;

        Call<ResponseBody> responseCall = PeltavioRestClient.getInstance().getApiService().sdkVerifyAndGenerateReceipt(payuSaveData);
        responseCall.enqueue(new Callback<>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject jsonResponse = new JSONObject(response.body().string());
                        boolean isResponseReceived = jsonResponse.getBoolean("isOk");
                        if (isResponseReceived) {
                            JSONObject responseObject = jsonResponse.getJSONObject("responseObject");
                            if(responseObject.getInt("dataCorrect") == 1){
                                Intent goToTabActivity = new Intent(FeePaymentNewActivity.this, TabHostActivity.class);
                                goToTabActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(goToTabActivity);
                            }else{
                                hideProgress();
                                Toast.makeText(FeePaymentNewActivity.this,"Payment Failure",Toast.LENGTH_SHORT).show();

                            }
                        } else {
                            hideProgress();
                        }
                    } catch (Exception e) {
                        hideProgress();
                        e.printStackTrace();
                    }
                } else {
                    hideProgress();
                    Toast.makeText(FeePaymentNewActivity.this, App.getContext().getResources().getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                hideProgress();
                Toast.makeText(FeePaymentNewActivity.this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * ICICI step one: fetches the merchant id and AES key for the school, mode and template, then
     * passes them with vendorIciciId to generateICICIRequestString. This method shows no progress
     * dialog of its own, and JSON errors, unlike IO errors, also show the generic toast.
     */
    private void getIciciKeySecretData(String mode) {
        long schoolId = SP.SCHOOL_ID();
        SecretKeyData requestData = new SecretKeyData();
        requestData.schoolId = schoolId;
        requestData.mode = mode;
        requestData.templateId = selectedTemplateId;
        Call<ResponseBody> responseCall = PeltavioRestClient.getInstance().getApiService().fetchMultipleVendorDetailsForIcici(requestData);
        responseCall.enqueue(new Callback<>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject responseJsonObject = new JSONObject(response.body().string());
                        boolean isResponseReceived = responseJsonObject.getBoolean("isOk");
                        if (isResponseReceived) {
                            JSONObject responseObject = responseJsonObject.getJSONObject("responseObject");
                            String icicMerchantId = responseObject.getString("icicMerchnatId");
                            String aesKey = responseObject.getString("aesEncryptionkey");
                            // getString throws JSONException when icicSubMerchnatId is absent, so
                            // the key must be present for the flow to continue even though its
                            // value is not passed on.
                            responseObject.getString("icicSubMerchnatId");
                            generateICICIRequestString(icicMerchantId, aesKey,vendorIciciId, mode);
                        } else {
                            hideProgress();
                        }
                    } catch (IOException e) {
                        hideProgress();
                        e.printStackTrace();
                    } catch (JSONException e) {
                        hideProgress();
                        e.printStackTrace();
                        Toast.makeText(FeePaymentNewActivity.this, App.getContext().getResources().getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    hideProgress();
                    Toast.makeText(FeePaymentNewActivity.this, App.getContext().getResources().getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                hideProgress();
                Toast.makeText(FeePaymentNewActivity.this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * ICICI step two: builds the request from intent fields, a cached user record, stored profile
     * values and the merchant credentials, asks the server for a request string, then opens
     * ICICIPaymentActivity with that string as feeDetails. The numeric parses run before the
     * request is sent, so a non-numeric templateId, monthId, studentId or fine throws
     * NumberFormatException before any network call.
     */
    private void generateICICIRequestString(String icicMerchantId, String aesKey, int vendorIciciId, String mode) {
        // The first cached SearchUser for the stored userId supplies student name, parent name,
        // class and section, so the list must hold at least one entry or get(0) throws
        // IndexOutOfBoundsException.
        List<SearchUser> list= AppUtils.databaseHandler.getSearchUserList(AppUtils.sharedpreferences.getString("userId",""));
        IciciRequestData iciciRequestData  = new IciciRequestData();
        iciciRequestData.setSchoolId(SP.SCHOOL_ID());
        iciciRequestData.setTemplateId(Long.parseLong(selectedTemplateId));
        // Parsing and converting back normalises the month id, so 007 is sent as 7.
        iciciRequestData.setMonthId(String.valueOf(Long.parseLong(monthId)));
        iciciRequestData.setStudentId(Long.parseLong(studentId));
        iciciRequestData.setAmount(amount);
        // A null fine makes parseDouble throw NullPointerException, while 25 is sent as 25.0.
        iciciRequestData.setLateFine(Double.parseDouble(fine));
        iciciRequestData.setDueDate(dueDate);
        iciciRequestData.setMode(mode);
        iciciRequestData.setSchoolName(SP.SCHOOL_NAME());
        iciciRequestData.setStName(list.get(0).getName());
        iciciRequestData.setPtName(list.get(0).getParentName());
        // Contact details here come from stored preferences, not from the parent-details call that
        // the Razorpay and PayU paths use.
        iciciRequestData.setPtMob(SP.MOBILE_NUMBER());
        iciciRequestData.setParentEmail(SP.EMAIL_ID());
        iciciRequestData.setAdm(admNo);
        iciciRequestData.setClassName(list.get(0).getClassName());
        iciciRequestData.setSectionName(list.get(0).getSectionName());
        iciciRequestData.setIcicMerchnatId(icicMerchantId);
        iciciRequestData.setAesEncryptionkey(aesKey);

        Call<ResponseBody> responseCall = PeltavioRestClient.getInstance().getApiService().generateICICIRequestString(iciciRequestData);
        responseCall.enqueue(new Callback<>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject jsonResponse = new JSONObject(response.body().string());
                        boolean isResponseReceived = jsonResponse.getBoolean("isOk");
                        if (isResponseReceived) {
                            String jsonRequest = jsonResponse.getString("responseObject");
                            Log.e("paymentDetails====",jsonRequest);

                            // The payment activity is started without finishing this one, so back
                            // navigation returns to the gateway list.
                            Intent goToFeePaymentActivity = new Intent(FeePaymentNewActivity.this, ICICIPaymentActivity.class);
                            goToFeePaymentActivity.putExtra("vendorId", String.valueOf(vendorIciciId));
                            goToFeePaymentActivity.putExtra("feeDetails", jsonRequest);
                            startActivity(goToFeePaymentActivity);

                        } else {
                            hideProgress();
                        }
                    } catch (IOException e) {
                        hideProgress();
                        e.printStackTrace();
                    } catch (JSONException e) {
                        hideProgress();
                        e.printStackTrace();
                        Toast.makeText(FeePaymentNewActivity.this, App.getContext().getResources().getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    hideProgress();
                    Toast.makeText(FeePaymentNewActivity.this, App.getContext().getResources().getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                hideProgress();
                Toast.makeText(FeePaymentNewActivity.this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * ICICI Orange path: sends the numeric fee fields to the server and opens
     * ICICIOrangePaymentActivity with the returned responseObject text as feeDetails. It needs no
     * credentials call and no parent or student names, and shows no progress dialog while it
     * waits.
     */
    private void generateICICIOrangePgRequestString(int vendorIciciId, String mode) {
        ICICIOrangeRequestData iciciRequestData  = new ICICIOrangeRequestData();
        iciciRequestData.setSchoolId(SP.SCHOOL_ID());
        iciciRequestData.setTemplateId(Long.parseLong(selectedTemplateId));
        // The same normalisation as the other ICICI request applies, so 007 becomes 7, and the
        // numeric parses throw before the request for non-numeric input.
        iciciRequestData.setMonthId(String.valueOf(Long.parseLong(monthId)));
        iciciRequestData.setStudentId(Long.parseLong(studentId));
        iciciRequestData.setTotalAmount(amount);
        iciciRequestData.setLateFine(Double.parseDouble(fine));
        iciciRequestData.setDueDate(dueDate);
        iciciRequestData.setMode(mode);

        Call<ResponseBody> responseCall = PeltavioRestClient.getInstance().getApiService().fetchMultipleVendorDetailsForIciciOrangePg(iciciRequestData);
        responseCall.enqueue(new Callback<>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject jsonResponse = new JSONObject(response.body().string());
                        boolean isResponseReceived = jsonResponse.getBoolean("isOk");
                        if (isResponseReceived) {
                            String jsonRequest = jsonResponse.getString("responseObject");

                            Intent goToFeePaymentActivity = new Intent(FeePaymentNewActivity.this, ICICIOrangePaymentActivity.class);
                            goToFeePaymentActivity.putExtra("vendorId", String.valueOf(vendorIciciId));
                            goToFeePaymentActivity.putExtra("feeDetails", jsonRequest);
                            startActivity(goToFeePaymentActivity);

                        } else {
                            hideProgress();
                        }
                    } catch (IOException e) {
                        hideProgress();
                        e.printStackTrace();
                    } catch (JSONException e) {
                        hideProgress();
                        e.printStackTrace();
                        Toast.makeText(FeePaymentNewActivity.this, App.getContext().getResources().getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    hideProgress();
                    Toast.makeText(FeePaymentNewActivity.this, App.getContext().getResources().getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                hideProgress();
                Toast.makeText(FeePaymentNewActivity.this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen; every other item goes to the default
        // handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * isFinishing guards the dialog so it is never shown for a closing activity; the dialog is
     * cancelable, so the back key closes it while the request in flight keeps running.
     */
    public void showProgress() {
        if (!isFinishing()) {
            if (pdProgress == null) {
                pdProgress = DialogHandler.getInstance().createProgress(this, this);
                pdProgress.setCancelable(true);
            }
            pdProgress.show();
        }
    }

    /**
     * Does nothing when the dialog was never created, is already closed, or the activity is
     * finishing, so every exit path of every callback can call it.
     */
    public void hideProgress() {
        if (pdProgress != null && !isFinishing()) {
            if (pdProgress.isShowing())
                pdProgress.dismiss();
        }
    }

    /**
     * Opens Razorpay Checkout with the stored keyId and orderId, so it must run after
     * getOrderDetails has set orderId. The outcome arrives through the listener methods this
     * activity implements.
     */
    public void startPayment(String parentName, String imageUrl, String description, String currency, String parentEmail, String parentMobile) {
        Checkout.preload(FeePaymentNewActivity.this);

        try {
            JSONObject options = new JSONObject();
            // Email and contact go under the prefill key so the checkout form starts with the
            // parent's details.
            JSONObject notes = new JSONObject();
            notes.put("email", parentEmail);
            notes.put("contact", parentMobile);
            options.put("prefill", notes);
            options.put("name", parentName);
            options.put("description", description);
            options.put("send_sms_hash", true);
            options.put("allow_rotation", true);
            options.put("image", imageUrl);
            options.put("currency", currency);
            options.put("order_id", orderId);
            // Multiplied by 100 and left as a Double, so 1500.0 is sent as 150000.0 and 1250.5 as
            // 125050.0.
            options.put("amount", amount * 100);

            // A new Checkout instance is created for each payment and given the stored keyId
            // before it opens.
            final Checkout checkout = new Checkout();
            checkout.setKeyID(keyId);
            checkout.open(FeePaymentNewActivity.this, options);
        } catch (Exception e) {
            Toast.makeText(FeePaymentNewActivity.this, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    @Override
    public void onExternalWalletSelected(String s, PaymentData paymentData) {
        // Razorpay calls this when the user picks an external wallet; the shared dialog shows the
        // raw payment data, and no server call is made.
        try {
            alertDialogBuilder.setMessage("External Wallet Selected:\nPayment Data: " + paymentData.getData());
            alertDialogBuilder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPaymentSuccess(String s, PaymentData paymentData) {
        // Progress was hidden before Checkout opened, so it is shown again here while
        // saveRazorPayTransactionOnServer verifies the payment id.
        try {
            showProgress();
            saveRazorPayTransactionOnServer(paymentData.getPaymentId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPaymentError(int i, String s, PaymentData paymentData) {
        // A Razorpay failure only hides progress; the error code and message received here are not
        // shown to the user.
        try {
            hideProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPayButtonClick(int vendorId, String mode) {
        // Dispatches a row tap by vendor id: 2 starts Razorpay through getSecretKey, 3 PayU
        // through getSecretPayUKey, 4 SabPaisa, 5 ICICI through its credentials call, 6 goes
        // straight to FeePaymentActivity, 7 EaseBuzz and 8 ICICI Orange. The checks are separate
        // ifs, but the ids are distinct, so at most one branch runs and an unknown id does
        // nothing.
        if(vendorId == 2){
            getSecretKey(mode);
        }
        if(vendorId == 3){
            getSecretPayUKey(vendorId, mode);
        }
        if(vendorId == SABPAISA_VENDOR_ID){
            generateSabPaisaPaymentParams(mode);
        }
        if(vendorId == 5){
            this.vendorIciciId = vendorId;
            getIciciKeySecretData(mode);
        }
        if(vendorId == 6){
            // Vendor 6 needs no network step: the encoded fee details go straight to
            // FeePaymentActivity and this screen closes.
            Intent goToFeePaymentActivity = new Intent(this, FeePaymentActivity.class);
            goToFeePaymentActivity.putExtra("vendorId",String.valueOf(vendorId));
            String concatenatedString = paymentDetails + "|" + vendorId;
            String base64EncodedString = Base64.encodeToString(concatenatedString.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
            goToFeePaymentActivity.putExtra("feeDetails", base64EncodedString);
            startActivity(goToFeePaymentActivity);
            finish();
        }
        if(vendorId == 7){
            generateEaseBuzzPaymentParams(mode);
        }

        if(vendorId == 8){
            this.vendorIciciId = vendorId;
            generateICICIOrangePgRequestString(vendorId, mode);
        }
    }

    /**
     * Opens PayU CheckoutPro with the stored payuKey and the transaction id the server issued. The
     * inline listener verifies a successful payment on the server, reports failures and
     * cancellation with toasts, and answers PayU's hash requests by asking the server through
     * sendHashRequestToServer.
     */
    private void setupPayUPayment(String parentMobile, String parentEmail, String transactionId, String stName, String parentName, String dueDate, String studentId, String selectedTemplateId, String mode){
        // The amount text is the Double's form, for example 1500.0, the same value sent in
        // getOrderDetailsForPayU.
        String strAmount = String.valueOf(amount);
        Log.e("Transaction Old ID: ", transactionId);

        Log.d("PayU", "Setting up payment with - Key: " + payuKey);
        var udf1 ="schoolId-"+ SP.SCHOOL_ID();
        var udf3 = "dueDate-"+dueDate;
        var udf4 = "studentId-"+studentId;
        // Any mode other than exactly test, including null, selects production; for example live
        // gives true and test gives false.
        boolean isProductionMode = !Objects.equals(mode, "test");
        HashMap<String, String> udfs = new HashMap<>();
        udfs.put("udf1",udf1);
        udfs.put("udf2","paymentDetails"+"Fee Payment");
        udfs.put("udf3",udf3);
        udfs.put("udf4",udf4);
        udfs.put("udf5",mode);

        // The user credential joins payuKey and the parent email with a colon, and both surl and
        // furl point at the same address.
        PayUPaymentParams.Builder builder = new PayUPaymentParams.Builder()
                .setAmount(strAmount)
                .setIsProduction(isProductionMode)
                .setProductInfo("Fee Payment")
                .setKey(payuKey)
                .setPhone(parentMobile)
                .setTransactionId(transactionId)
                .setFirstName(stName)
                .setEmail(parentEmail)
                .setSurl("https://portal.school-fees.example/Account/payuResponse/")
                .setFurl("https://portal.school-fees.example/Account/payuResponse/")
                .setUserCredential(payuKey + ":" + parentEmail);

        PayUPaymentParams payUPaymentParams = builder.build();
        
        // The listener is an anonymous class, so it captures this method's parameters, such as
        // transactionId, studentId and mode, and reuses them in its callbacks.
        PayUCheckoutPro.open(this, payUPaymentParams, new PayUCheckoutProListener() {
            private HashMap<String, String> cachedHashes = null;
            private boolean isHashApiCalled = false;
            
            @Override
            public void onPaymentSuccess(Object response) {
                try {
                    Log.e("PayU", "Payment Success: " + response.toString());
                    Toast.makeText(FeePaymentNewActivity.this, "Payment Successful!", Toast.LENGTH_SHORT).show();

                    // Only a HashMap response is processed; any other type shows the success toast
                    // but starts no server verification.
                    if (response instanceof HashMap) {
                        @SuppressWarnings("unchecked")
                        HashMap<String, Object> responseMap = (HashMap<String, Object>) response;

                        Object payuResponse = responseMap.get("payuResponse");
                        Log.d("PayU", "PayU Response: " + payuResponse);

                        if (payuResponse != null) {
                            try {
                                JSONObject jsonResponse = new JSONObject(payuResponse.toString());
                                // The txnid is read from the result object inside payuResponse; an
                                // empty txnid or a missing result falls back to the transactionId
                                // issued before checkout, so verification gets an id whenever
                                // payuResponse is present and parses as JSON.
                                JSONObject resultObject = jsonResponse.optJSONObject("result");

                                if (resultObject != null) {
                                    String txnid = resultObject.optString("txnid", "");
                                    Log.e("Transaction New ID: ", txnid);
                                    
                                    if (!txnid.isEmpty()) {
                                        // studentId and selectedTemplateId here are this method's
                                        // parameters, while monthId is the field.
                                        savePayuTransactionOnServer(txnid, SP.SCHOOL_ID(), selectedTemplateId, monthId, studentId, mode);
                                    } else {
                                        // Fallback to original transaction ID if txnid is empty
                                        savePayuTransactionOnServer(transactionId, SP.SCHOOL_ID(), selectedTemplateId, monthId, studentId, mode);
                                    }
                                } else {
                                    Log.e("PayU", "No result object found in response");
                                    // Fallback to original transaction ID
                                    savePayuTransactionOnServer(transactionId, SP.SCHOOL_ID(), selectedTemplateId, monthId, studentId, mode);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("PayU", "Error in payment success: " + e.getMessage());
                    Toast.makeText(FeePaymentNewActivity.this, "Payment completed but error processing response", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPaymentFailure(Object response) {
                // Failure only logs the payuResponse and merchantResponse entries and shows a
                // toast; nothing is sent to the server.
                try {
                    Log.d("PayU", "Payment Failed: " + response.toString());
                    Toast.makeText(FeePaymentNewActivity.this, "Payment Failed!", Toast.LENGTH_SHORT).show();
                    
                    // Log detailed failure information
                    if (response instanceof HashMap) {
                        @SuppressWarnings("unchecked")
                        HashMap<String, Object> failureMap = (HashMap<String, Object>) response;
                        Object payuResponse = failureMap.get("payuResponse");
                        Object merchantResponse = failureMap.get("merchantResponse");
                        Log.d("PayU", "PayU Failure Response: " + payuResponse);
                        Log.d("PayU", "Merchant Failure Response: " + merchantResponse);
                    }
                } catch (Exception e) {
                    Log.e("PayU", "Error in payment failure: " + e.getMessage());
                }
            }

            @Override
            public void onPaymentCancel(boolean b) {
                // The flag reports whether a transaction had been initiated before the cancel; it
                // is only logged.
                Log.d("PayU", "Payment Cancelled. Txn Initiated: " + b);
                Toast.makeText(FeePaymentNewActivity.this, "Payment Cancelled!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                // A null error message falls back to a fixed text, and any exception here,
                // including one from a null errorResponse, is only logged.
                try {
                    String errorMessage = "Payment Error occurred";
                    if (errorResponse.getErrorMessage() != null) {
                        errorMessage = errorResponse.getErrorMessage();
                    }
                    
                    // Log detailed error information for debugging
                    Log.e("PayU", "Payment Error: " + errorMessage);
                    Log.e("PayU", "Error Code: " + errorResponse.getErrorCode());
                    Log.e("PayU", "Error Message: " + errorResponse.getErrorMessage());
                    
                    Toast.makeText(FeePaymentNewActivity.this, "Payment Error: " + errorMessage, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Log.e("PayU", "Error processing error response: " + e.getMessage());
                }
            }

            @Override
            public void generateHash(HashMap<String, String> valueMap, PayUHashGenerationListener hashGenerationListener) {
                // PayU asks for each hash through this callback; hashString and hashName must both
                // be present, otherwise the listener is never answered. postSalt may be absent and
                // is then forwarded as null.
                try {
                    if (valueMap.containsKey("hashString") && valueMap.get("hashString") != null && 
                        valueMap.containsKey("hashName") && valueMap.get("hashName") != null) {
                        String hashString = valueMap.get("hashString");
                        String hashName = valueMap.get("hashName");
                        String postSalt = valueMap.get("postSalt");
                        sendHashRequestToServer(hashName, hashString, hashGenerationListener, parentEmail, parentMobile, stName, parentName, postSalt, mode, transactionId);
                    }
                } catch (Exception e) {
                    Log.e("PayU", "Error generating hash: " + e.getMessage());
                }
            }

            @Override
            public void setWebViewProperties(WebView webView, Object o) {
                Log.d("PayU", "WebView Properties Set");
            }
        });
    }

    /**
     * EaseBuzz step one: asks the server for an access key for the fee, then opens the EaseBuzz
     * activity with it. The mode is saved in easeBuzzMode first because launchEaseBuzzPayment
     * reads the field rather than a parameter.
     */
    private void generateEaseBuzzPaymentParams(String easeBuzzMode) {
        showProgress();
        this.easeBuzzMode = easeBuzzMode;
        
        EaseBuzzRequestData requestData = new EaseBuzzRequestData();
        requestData.schoolId = String.valueOf(SP.SCHOOL_ID());
        requestData.templateId = selectedTemplateId;
        requestData.monthId = monthId;
        requestData.studentId = studentId;
        // intValue truncates, so 1500.75 is sent as 1500; the same truncated value fills
        // amountAccordingToMonths.
        requestData.totalAmount = String.valueOf(amount.intValue());

        // A null fine is sent as 0 and a null dueDate as empty text, so these fields never carry
        // null; an empty fine stays empty.
        requestData.totalLateFine = (fine == null) ? "0" : fine;

        requestData.dueDate = dueDate == null ? "" : dueDate;
        requestData.mode = easeBuzzMode;
        requestData.amountAccordingToMonths = String.valueOf(amount.intValue());
        requestData.lateFineAccordingToMonths = fine == null ? "0" : fine;

        Call<ResponseBody> responseCall = PeltavioRestClient.getInstance().getApiService().generateEaseBuzzPaymentParams(requestData);
        responseCall.enqueue(new Callback<>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject jsonResponse = new JSONObject(response.body().string());
                        boolean isResponseReceived = jsonResponse.getBoolean("isOk");
                        if (isResponseReceived) {
                            JSONObject responseObject = jsonResponse.getJSONObject("responseObject");
                            String accessKey = responseObject.getString("access_key");
                            
                            hideProgress();
                            // Progress is hidden before launching because the SDK activity covers
                            // this screen and its result returns through
                            // pweActivityResultLauncher.
                            launchEaseBuzzPayment(accessKey);
                        } else {
                            hideProgress();
                            // Handle the case where isOk is false
                            String message = jsonResponse.optString("message", "Failed to initialize EaseBuzz payment");
                            Toast.makeText(FeePaymentNewActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException | IOException e) {
                        hideProgress();
                        e.printStackTrace();
                        Toast.makeText(FeePaymentNewActivity.this, "Error processing EaseBuzz payment details", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    hideProgress();
                    Toast.makeText(FeePaymentNewActivity.this, App.getContext().getResources().getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                hideProgress();
                Toast.makeText(FeePaymentNewActivity.this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Starts PWECouponsActivity through the launcher registered in onCreate, passing the access
     * key and a pay mode derived from easeBuzzMode; the result returns to that launcher's
     * callback.
     */
    private void launchEaseBuzzPayment(String accessKey) {
        // Start EaseBuzz Payment Activity
        Intent intent = new Intent(this, PWECouponsActivity.class);
        // REORDER_TO_FRONT brings an existing PWECouponsActivity in the task forward instead of
        // creating another instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        // "live" maps to "production", any other mode is passed through
        String payMode;
        // For example test stays test and an empty mode is sent as empty text.
        if (Objects.equals(easeBuzzMode, "live")) {
            payMode = "production";
        } else {
            payMode = easeBuzzMode;
        }

        // Add the required data to the intent
        intent.putExtra("access_key", accessKey);
        intent.putExtra("pay_mode", payMode);

        // Use ActivityResultLauncher to handle the result
        pweActivityResultLauncher.launch(intent);
    }

    /**
     * Generates SabPaisa payment parameters from the backend
     * @param mode The payment mode
     */
    private void generateSabPaisaPaymentParams(String mode) {
        // SabPaisa step one: the fee fields go to the server, which returns the full gateway
        // parameters, so nothing payment-specific is computed on the device.
        showProgress();
        
        // Create request data with all required parameters
        SabPaisaRequestData requestData = new SabPaisaRequestData();
        requestData.schoolId = String.valueOf(SP.SCHOOL_ID());
        requestData.templateId = selectedTemplateId;
        requestData.monthId = monthId;
        requestData.studentId = studentId;
        // A null amount sends 0.0, and a null or empty fine sends 0.0 while 25 sends 25.0; a
        // non-numeric fine throws NumberFormatException before the request is made.
        requestData.totalAmount = amount != null ? amount : 0.0;
        requestData.totalLateFine = (fine != null && !fine.isEmpty()) ? Double.parseDouble(fine) : 0.0;
        requestData.dueDate = dueDate != null ? dueDate : "";
        requestData.mode = mode;
        
        // Calculate amounts according to months
        requestData.amountAccordingToMonths = amount != null ? String.valueOf(amount.intValue()) : "0";
        requestData.lateFineAccordingToMonths = fine != null ? fine : "0";
        
        Call<SabPaisaPaymentParamsResponse> responseCall = PeltavioRestClient.getInstance()
                .getApiService().generateSabPaisaPaymentParams(requestData);
                
        responseCall.enqueue(new Callback<SabPaisaPaymentParamsResponse>() {
            @Override
            public void onResponse(@NonNull Call<SabPaisaPaymentParamsResponse> call, 
                                 @NonNull Response<SabPaisaPaymentParamsResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    SabPaisaPaymentParamsResponse paymentResponse = response.body();
                    // Both isOk and a non-null responseObject are required; otherwise the server's
                    // message or a fixed text is shown.
                    if (paymentResponse.isOk() && paymentResponse.getResponseObject() != null) {
                        hideProgress();
                        // Launch SabPaisa payment activity with the received parameters
                        launchSabPaisaPayment(paymentResponse.getResponseObject());
                    } else {
                        hideProgress();
                        String message = paymentResponse.getMessage() != null ? 
                                paymentResponse.getMessage() : "Failed to initialize SabPaisa payment";
                        Toast.makeText(FeePaymentNewActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    hideProgress();
                    Toast.makeText(FeePaymentNewActivity.this, 
                            App.getContext().getResources().getString(R.string.oops_something_went_wrong), 
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<SabPaisaPaymentParamsResponse> call, @NonNull Throwable t) {
                hideProgress();
                Toast.makeText(FeePaymentNewActivity.this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Launches SabPaisa payment activity with the received parameters from the server
     * @param paymentParams The payment parameters received from the backend
     */
    private void launchSabPaisaPayment(SabPaisaPaymentParams paymentParams) {
        try {
            SabPaisaPaymentGateway paymentConfig = buildSabPaisaConfigFromParams(paymentParams);
            
            // A null config comes only from null params; any exception while building or launching
            // is caught below and shown as a toast.
            if (paymentConfig == null) {
                Toast.makeText(this, "Invalid SabPaisa payment parameters", Toast.LENGTH_SHORT).show();
                return;
            }

            Log.d("SabPaisa", "Launching SabPaisa payment with config");

            Intent intent = new Intent(this, PaymentGatewayActivity.class);
            // The config travels as the sabPaisaPaymentGateway extra, and the SDK result comes
            // back to sabPaisaActivityResultLauncher.
            intent.putExtra("sabPaisaPaymentGateway", paymentConfig);
            sabPaisaActivityResultLauncher.launch(intent);
        } catch (Exception e) {
            Log.e("SabPaisa", "Error launching SabPaisa payment: " + e.getMessage());
            Toast.makeText(this, "Error starting SabPaisa payment", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds SabPaisaPaymentGateway object from SabPaisaPaymentParams received from server
     * @param params The payment parameters from server
     * @return SabPaisaPaymentGateway object
     */
    private SabPaisaPaymentGateway buildSabPaisaConfigFromParams(SabPaisaPaymentParams params) {
        // Returns null only for null params; every other input yields a config.
        if (params == null) return null;
        
        // Null credential fields become empty text and a null amount becomes 0, so the SDK never
        // receives null for these; payer name, transaction id and environment are copied as their
        // getters return them.
        SabPaisaPaymentGateway paymentConfig = new SabPaisaPaymentGateway();
        
        // Client and authentication details (from server parameters)
        paymentConfig.setClientCode(params.clientCode != null ? params.clientCode : "");
        paymentConfig.setTransUserName(params.transUserName != null ? params.transUserName : "");
        paymentConfig.setTransUserPassword(params.transUserPassword != null ? params.transUserPassword : "");
        paymentConfig.setAuthKey(params.secKey != null ? params.secKey : "");
        paymentConfig.setAuthIV(params.secInivialVector != null ? params.secInivialVector : "");

        
        // Payer details (from server parameters)
        paymentConfig.setPayerName(params.getPayerName());
        paymentConfig.setPayerEmail(params.emailAddress != null ? params.emailAddress : "");
        paymentConfig.setPayerMobile(params.mobileNumber != null ? params.mobileNumber : "");
        
        // Amount (from server parameters)
        paymentConfig.setAmount(params.amount != null ? params.amount : "0");
        
        // Transaction ID (from server response)
        paymentConfig.setClientTxnId(params.getClientTxnId());
        
        // Environment (from server parameters)
        paymentConfig.setEnv(params.getEnv());
        
        return paymentConfig;
    }

    /**
     * Handles the payment response received from SabPaisa
     * @param paymentResponse The payment response received from SabPaisa
     */
    private void handleSabPaisaPaymentResponse(PaymentResponse paymentResponse) {
        Log.e("SabPaisa", "Payment response received: " + paymentResponse.toString());
        
        // The transaction id is checked before the status, so a response with no id reports the
        // missing id even when it also carries an error message.
        String clientTxnId = extractSabPaisaTransactionId(paymentResponse);
        
        if (clientTxnId != null && !clientTxnId.isEmpty()) {
            if (isSabPaisaPaymentSuccess(paymentResponse)) {
                // Payment successful - send transaction ID to server for verification
                saveSabPaisaResponseOnServer(clientTxnId);
            } else {
                // Payment failed or cancelled
                String errorMsg = extractSabPaisaErrorMessage(paymentResponse);
                Toast.makeText(this, 
                        errorMsg != null ? errorMsg : "SabPaisa payment was not successful", 
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Transaction ID not found in SabPaisa payment response", 
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Extracts the transaction ID from the SabPaisa PaymentResponse by trying known getter names via reflection.
     */
    private String extractSabPaisaTransactionId(PaymentResponse response) {
        java.lang.reflect.Method m;
        // Getters are tried in this order and the first non-empty text wins; a missing method, an
        // invocation error or a non-String return is skipped, so with no match the result is null.
        String[] attempts = new String[]{"getClientTxnId","getTransactionId","getTxnId","getTxnid"};
        for (String methodName : attempts) {
            try {
                m = response.getClass().getMethod(methodName);
                String out = (String) m.invoke(response);
                if (out != null && !out.isEmpty()) return out;
            } catch (Exception ignored) {}
        }
        return null;
    }

    private boolean isSabPaisaPaymentSuccess(PaymentResponse response) {
        try {
            java.lang.reflect.Method m = null;
            String method = "getStatus";
            try {
                m = response.getClass().getMethod(method);
            } catch (Exception ignored) {}
            if (m != null) {
                Object out = m.invoke(response);
                // String.valueOf lets the status getter return text or any object whose text reads
                // SUCCESS, compared without case; a missing getter or any error counts as not
                // successful.
                if (out != null && "SUCCESS".equalsIgnoreCase(String.valueOf(out))) return true;
            }
        } catch (Exception ignored) {}
        return false;
    }

    private String extractSabPaisaErrorMessage(PaymentResponse response) {
        // Returns null when getErrorMessage is absent, throws, or returns something other than
        // text, so the caller shows its fallback message.
        try {
            java.lang.reflect.Method m = null;
            try { m = response.getClass().getMethod("getErrorMessage"); } catch (Exception ignored) {}
            if (m != null) {
                return (String) m.invoke(response);
            }
        } catch (Exception ignored) {}
        return null;
    }

    /**
     * Saves the SabPaisa response on the server for verification
     * @param clientTxnId The transaction ID from SabPaisa
     */
    private void saveSabPaisaResponseOnServer(String clientTxnId) {
        // Progress is shown again because it was hidden before the SDK activity launched.
        showProgress();

        SabPaisaSaveData sabPaisaSaveData = new SabPaisaSaveData();
        sabPaisaSaveData.isAndroid = true;
        sabPaisaSaveData.clientTxnId = clientTxnId;

        Call<ResponseBody> responseCall = PeltavioRestClient.getInstance()
                .getApiService().saveSabPaisaResponse(sabPaisaSaveData);
                
        responseCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // Progress is hidden first, so every branch below ends with the dialog closed;
                // only isOk true navigates to TabHostActivity.
                hideProgress();
                
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject jsonResponse = new JSONObject(response.body().string());
                        boolean isResponseReceived = jsonResponse.getBoolean("isOk");
                        
                        if (isResponseReceived) {
                            // Payment verified successfully
                            Intent goToTabActivity = new Intent(FeePaymentNewActivity.this, TabHostActivity.class);
                            goToTabActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(goToTabActivity);
                        } else {
                            Toast.makeText(FeePaymentNewActivity.this, 
                                    "SabPaisa payment verification failed", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(FeePaymentNewActivity.this, 
                                "Error verifying SabPaisa payment", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(FeePaymentNewActivity.this, 
                            App.getContext().getResources().getString(R.string.oops_something_went_wrong), 
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                hideProgress();
                Toast.makeText(FeePaymentNewActivity.this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Verifies an EaseBuzz payment by sending its txnid with an Android flag; as in the SabPaisa
     * save, progress is hidden at the top of onResponse and only isOk true leads to
     * TabHostActivity.
     */
    private void saveEaseBuzzResponseOnServer(String txnid) {
        showProgress();

        EaseBuzzSaveData easeBuzzSaveData = new EaseBuzzSaveData();
        easeBuzzSaveData.isAndroid = true;
        easeBuzzSaveData.txnid = txnid; // Set the transaction ID

        Call<ResponseBody> responseCall = PeltavioRestClient.getInstance().getApiService()
                .saveEaseBuzzResponse(easeBuzzSaveData);
        responseCall.enqueue(new Callback<>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                hideProgress();
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject jsonResponse = new JSONObject(response.body().string());
                        boolean isResponseReceived = jsonResponse.getBoolean("isOk");
                        if (isResponseReceived) {
                            // Payment was successful and verified on server
                            Intent goToTabActivity = new Intent(FeePaymentNewActivity.this, TabHostActivity.class);
                            goToTabActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(goToTabActivity);
                        } else {
                            // Handle server-side verification failure
                            Toast.makeText(FeePaymentNewActivity.this, "EaseBuzz payment verification failed", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(FeePaymentNewActivity.this, "Error verifying EaseBuzz payment", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Failed to save the response - show error
                    Toast.makeText(FeePaymentNewActivity.this, App.getContext().getResources().getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                hideProgress();
                Toast.makeText(FeePaymentNewActivity.this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the PayU order fields plus the hash name, hash string, optional postSalt and
     * transactionId to the server and hands the returned hash to PayU. studentId here is the field
     * from the intent, not the server value setupPayUPayment received. On any failure
     * onHashGenerated is not called.
     */
    private void sendHashRequestToServer(String hashName, String hashString, PayUHashGenerationListener hashGenerationListener, String parentEmail, String parentMobile, String stName, String parentName, String postSalt, String mode, String transactionId) {
        PayuOrderRequestData requestData = new PayuOrderRequestData();
        requestData.schoolId = String.valueOf(SP.SCHOOL_ID());
        requestData.totalAmount = String.valueOf(amount);
        requestData.templateId = selectedTemplateId;
        requestData.monthId = monthId;
        requestData.studentId = studentId;
        requestData.lateFine = fine;
        requestData.dueDate = dueDate;
        requestData.schoolName = SP.SCHOOL_NAME();
        requestData.studentName = stName;
        requestData.mode = mode;
        requestData.parentName = parentName;
        requestData.parentMobile = parentMobile;
        requestData.parentEmail = parentEmail;
        requestData.hashName = hashName;
        requestData.hashString = hashString;
        requestData.postSalt = postSalt;
        requestData.transactionId = transactionId;

        Call<ResponseBody> responseCall = PeltavioRestClient.getInstance().getApiService()
                .generatePayuHash(requestData);
        responseCall.enqueue(new Callback<>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject responseJson = new JSONObject(response.body().string());
                        boolean isResponseReceived = responseJson.getBoolean("isOk");
                        if (isResponseReceived) {
                            JSONObject responseObject = responseJson.getJSONObject("responseObject");
                            // The responseObject must contain hash; a missing key throws
                            // JSONException, and PayU then gets no answer.
                            String serverHash = responseObject.getString("hash");

                            Log.e("serverHash===", serverHash);

                            HashMap<String, String> dataMap = new HashMap<>();
                            // The answer is a one-entry map whose key is the hashName PayU
                            // supplied, so each request gets its hash back under the name it asked
                            // for.
                            dataMap.put(hashName, serverHash);
                            hashGenerationListener.onHashGenerated(dataMap);

                            Log.e("hashValue====", "Extracted hash: " + serverHash);
                        } else {
                            hideProgress();
                            Toast.makeText(FeePaymentNewActivity.this, App.getContext().getResources().getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException | IOException e) {
                        hideProgress();
                        e.printStackTrace();
                    }
                } else {
                    hideProgress();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                hideProgress();
                Toast.makeText(FeePaymentNewActivity.this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}

/*
 * Holds the state of a fee-payment flow and makes every server call the flow needs, each sent
 * asynchronously through Retrofit's enqueue. Fee book, overview, particulars, gateway and order
 * requests store their result in a public field and then call FeeBooksCallback.onSuccess, so
 * callers should read that field only after the signal. Failures go to onError with a fixed text,
 * a JSON exception message or the transport's localized message. Gateway credential lookups chain
 * two requests, vendor keys then parent details, and PaymentCallback gets the combined data only
 * when both succeed. School, student and user ids are read from SP at call time, not cached.
 */
package com.peltavio.feesMultiple.viewModels;

import androidx.lifecycle.ViewModel;

import com.peltavio.feesModule.payment.model.EaseBuzzRequestData;
import com.peltavio.feesModule.payment.model.EaseBuzzSaveData;
import com.peltavio.feesModule.payment.model.FetchMultipleVendorData;
import com.peltavio.feesModule.payment.model.ICICIOrangeRequestData;
import com.peltavio.feesModule.payment.model.IciciRequestData;
import com.peltavio.feesModule.payment.model.ParentData;
import com.peltavio.feesModule.payment.model.PaymentResponseData;
import com.peltavio.feesModule.payment.model.PayuOrderRequestData;
import com.peltavio.feesModule.payment.model.RazorPayOrderRequestData;
import com.peltavio.feesModule.payment.model.SabPaisaPaymentParams;
import com.peltavio.feesModule.payment.model.SabPaisaPaymentParamsResponse;
import com.peltavio.feesModule.payment.model.SabPaisaRequestData;
import com.peltavio.feesModule.payment.model.SabPaisaSaveData;
import com.peltavio.feesModule.payment.model.SecretKeyData;
import com.peltavio.feesModule.server.PayFeesClient;
import com.peltavio.feesMultiple.callbacks.FeeBooksCallback;
import com.peltavio.feesMultiple.callbacks.PaymentCallback;
import com.peltavio.feesMultiple.models.FeeBook;
import com.peltavio.feesMultiple.models.FeeBookItem;
import com.peltavio.feesMultiple.models.FeeBookResponse;
import com.peltavio.feesMultiple.models.FeeParticularsResponse;
import com.peltavio.feesMultiple.models.FeeResponse;
import com.peltavio.feesMultiple.models.TemplateFeeBookRequest;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.SP;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Extends androidx ViewModel, so these fields outlive configuration changes of the owning screen
 * and results that arrive later still land in the same instance.
 */
public class FeesViewModel extends ViewModel {


    /**
     * Filled by fetchFeeBooks. The list object is never reassigned, only cleared and refilled, so
     * a reference taken earlier sees each successful refresh.
     */
    public List<FeeBook> feeBooks = new ArrayList<>();
    /**
     * Set by getPaymentOverviewForWebview only when the server reports isOk. It is null until the
     * first such success and keeps the last good value after a failed retry.
     */
    public FeeResponse feeDetails;
    /**
     * Set by getParticulars under the same rule as feeDetails: replaced only on an isOk reply,
     * null before that.
     */
    public FeeParticularsResponse particulars;
    /**
     * This class never assigns it. The caller must set it before getPaymentOverviewForWebview or
     * getParticulars, which both send it as the fee book id; until then it is 0.
     */
    public long selectedFeeBookId;
    /**
     * Whole gateway response from getPaymentGateways. Unlike the other lookups, it is stored
     * without checking an isOk flag.
     */
    public PaymentResponseData vendors;
    /**
     * These result strings start as "" rather than null, so reading one before its call succeeds
     * gives an empty string. Each is overwritten by the next successful call of its method.
     */
    public String razorpayOrderId = "";
    public String payuTransactionId = "";
    public String iciciPaymentDetails = "";
    public String easeBuzzAccessKey = "";
    /**
     * Stays null until generateSabPaisaPaymentParams gets an isOk reply with a non-null response
     * object.
     */
    public SabPaisaPaymentParams sabPaisaPaymentParams;

    /**
     * No setup is needed; all state starts at the field initialisers above.
     */
    public FeesViewModel() {


    }

    /**
     * Requests every fee book for the current school and student and rebuilds feeBooks from the
     * answer. On onSuccess, feeBooks holds exactly the non-null FeeBook entries of the reply. A
     * non-2xx status, a missing body or a missing response list is reported as "Network error".
     */
    public void fetchFeeBooks(FeeBooksCallback feeBooksCallback) {

        // When the stored user type id is 6 the student id is sent, otherwise the user id. The
        // overview and particulars requests make the same choice.
        long userId = SP.USER_TYPE_ID() == 6 ? SP.STUDENT_ID() : SP.USER_ID();

        TemplateFeeBookRequest request = new TemplateFeeBookRequest();
        request.setSchoolId(SP.SCHOOL_ID());
        request.setStudentId(userId);


        // enqueue returns at once; on Android, Retrofit delivers onResponse and onFailure on the
        // main thread, so feeBooks is changed there, after this method has returned.
        PayFeesClient.getInstance().getPayFeesService().fetchFeeBooks(request).enqueue(new retrofit2.Callback<FeeBookResponse>() {
            @Override
            public void onResponse(Call<FeeBookResponse> call, Response<FeeBookResponse> response) {
                // All three checks are needed before the loop: an error reply has no parsed body,
                // and a null response list would throw in the for-each.
                if (response.isSuccessful() && response.body() != null && response.body().getResponseObject() != null) {
                // The list is cleared only on success, so a failed refresh leaves the previous
                // list in place.
                feeBooks.clear();
                    for (FeeBookItem feeBookItem : response.body().getResponseObject()) {
                        // Items without an ft entry are skipped. For example, three items of which
                        // one has a null ft leave two fee books in the list.
                        if (feeBookItem.getFt() != null) {
                            feeBooks.add(feeBookItem.getFt());
                        }
                    }
                    feeBooksCallback.onSuccess();
                } else {
                    feeBooksCallback.onError("Network error");
                }
            }

            @Override
            public void onFailure(Call<FeeBookResponse> call, Throwable t) {
                // onFailure covers transport errors such as no connection. getLocalizedMessage may
                // be null, and then onError receives null.
                feeBooksCallback.onError(t.getLocalizedMessage());
            }
        });

    }

    /**
     * Loads the payment summary for selectedFeeBookId, the chosen id and the parent id, and stores
     * it in feeDetails before onSuccess.
     */
    public void getPaymentOverviewForWebview(FeeBooksCallback feeBooksCallback) {

        long userId = SP.USER_TYPE_ID() == 6 ? SP.STUDENT_ID() : SP.USER_ID();
        // The parent id comes from the local database, keyed by the student id, and must parse as
        // a decimal long. Otherwise Long.parseLong throws NumberFormatException right here, before
        // any request is queued and without the callback being called.
        long parentId = Long.parseLong(AppUtils.databaseHandler.getParentId(String.valueOf(SP.STUDENT_ID())));


        PayFeesClient.getInstance().getPayFeesService().fetchPaymentDetails(selectedFeeBookId, userId, SP.SCHOOL_ID(), parentId).enqueue(new retrofit2.Callback<FeeResponse>() {
            @Override
            public void onResponse(Call<FeeResponse> call, Response<FeeResponse> response) {
                // A 2xx reply whose isOk flag is false is handled like a transport error and
                // leaves feeDetails unchanged.
                if (response.isSuccessful() && response.body() != null && response.body().isOk) {
                    feeDetails = response.body();
                    feeBooksCallback.onSuccess();
                } else {
                    feeBooksCallback.onError("Network error");
                }
            }

            @Override
            public void onFailure(Call<FeeResponse> call, Throwable t) {
                feeBooksCallback.onError(t.getLocalizedMessage());
            }
        });

    }

    /**
     * Same request pattern as the overview, but it forwards queryParams to the server and stores
     * the answer in particulars. The same parseLong rule for the parent id applies here.
     */
    public void getParticulars(String queryParams, FeeBooksCallback feeBooksCallback) {

        long userId = SP.USER_TYPE_ID() == 6 ? SP.STUDENT_ID() : SP.USER_ID();
        long parentId = Long.parseLong(AppUtils.databaseHandler.getParentId(String.valueOf(SP.STUDENT_ID())));


        PayFeesClient.getInstance().getPayFeesService().fetchParticulars(selectedFeeBookId, userId, SP.SCHOOL_ID(), parentId, queryParams).enqueue(new retrofit2.Callback<FeeParticularsResponse>() {
            @Override
            public void onResponse(Call<FeeParticularsResponse> call, Response<FeeParticularsResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                    particulars = response.body();
                    feeBooksCallback.onSuccess();
                } else {
                    feeBooksCallback.onError("Network error");
                }
            }

            @Override
            public void onFailure(Call<FeeParticularsResponse> call, Throwable t) {
                feeBooksCallback.onError(t.getLocalizedMessage());
            }
        });

    }


    /**
     * Asks which payment gateways the school has for the given template id and stores the whole
     * reply in vendors. Mode is sent empty here, while the per-gateway key lookups send the
     * caller's mode.
     */
    public void getPaymentGateways(FeeBooksCallback feeBooksCallback, String infrastructureId) {

        long schoolId = SP.SCHOOL_ID();


        SecretKeyData secretKeyData = new SecretKeyData();
        secretKeyData.schoolId = schoolId;
        secretKeyData.mode = "";
       secretKeyData.templateId = infrastructureId;

        PeltavioRestClient.getInstance().getApiService().checkMultiplePaymentGatewaysForSchool(secretKeyData).enqueue(new retrofit2.Callback<PaymentResponseData>() {
            @Override
            public void onResponse(Call<PaymentResponseData> call, Response<PaymentResponseData> response) {
                // Any 2xx reply with a body counts as success. Whether it lists a usable gateway
                // is left to whoever reads vendors.
                if (response.isSuccessful() && response.body() != null) {
                    vendors = response.body();
                 feeBooksCallback.onSuccess();
                } else {
                    feeBooksCallback.onError("Network error");
                }
            }

            @Override
            public void onFailure(Call<PaymentResponseData> call, Throwable t) {
                feeBooksCallback.onError(t.getLocalizedMessage());
            }
        });

    }

    /**
     * First step of the Razorpay chain: fetches the key id and secret for the school and template,
     * then hands them to getParentDetailsForRazorpay. The callback is reached once per call, with
     * onPaymentDataReceived from the second step or with onError from whichever step fails.
     */
    public void getRazorpaySecretKeys(String infrastructureId, PaymentCallback paymentCallback, String mode) {

        long schoolId = SP.SCHOOL_ID();

        FetchMultipleVendorData requestBody = new FetchMultipleVendorData();
        requestBody.schoolId = schoolId;
        requestBody.mode = mode;
        requestBody.templateId = infrastructureId;

        PeltavioRestClient.getInstance().getApiService().fetchMultipleVendorDetails(requestBody).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // The body is parsed by hand, not by a typed converter. string() reads the
                        // one-shot OkHttp body, so it is read only once. A missing isOk,
                        // responseObject, keyId or keySecret raises JSONException, which the catch
                        // turns into onError with its message.
                        JSONObject responseJson = new JSONObject(response.body().string());
                        boolean isOk = responseJson.getBoolean("isOk");

                        if (isOk) {
                            JSONObject responseObject = responseJson.getJSONObject("responseObject");
                            String keyId = responseObject.getString("keyId");
                            String keySecret = responseObject.getString("keySecret");

                            // An empty key id is reported as invalid credentials, and the parent
                            // lookup is not started.
                            if (!keyId.isEmpty() && keyId != null) {
                                // Now fetch parent details
                                getParentDetailsForRazorpay(keyId, keySecret, paymentCallback);
                            } else {
                                paymentCallback.onError("Invalid Razorpay credentials");
                            }
                        } else {
                            paymentCallback.onError("Failed to fetch Razorpay credentials");
                        }
                    } catch (JSONException | IOException e) {
                        paymentCallback.onError(e.getMessage());
                    }
                } else {
                    paymentCallback.onError("Network error");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                paymentCallback.onError(t.getLocalizedMessage());
            }
        });
    }

    // Fetches parent details and passes them with the Razorpay keys to the callback
    private void getParentDetailsForRazorpay(String keyId, String keySecret, PaymentCallback paymentCallback) {
        long schoolId = SP.SCHOOL_ID();

        // Create the ParentData object
        ParentData requestBody = new ParentData();
        // parentId here is the logged-in user id, while the overview and particulars calls read a
        // parent id from the local database.
        requestBody.schoolId = schoolId;
        requestBody.parentId = SP.USER_ID();

        // Call the parent details endpoint
        PeltavioRestClient.getInstance().getApiService().fetchParentDetails(requestBody).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject responseJson = new JSONObject(response.body().string());
                        boolean isOk = responseJson.getBoolean("isOk");

                        if (isOk) {
                            JSONObject responseObject = responseJson.getJSONObject("responseObject");
                            // parentStatus must be present and exactly equal to "active",
                            // case-sensitive. Any other value ends the chain with an error, and
                            // the keys fetched in the first step are not delivered.
                            String parentStatus = responseObject.getString("parentStatus");
                            String parentName;
                            String description;
                            String logo, currency, parentEmail,parentNumber;

                            if (parentStatus.equals("active")) {
                                 // Every field except parentMobile is required: getString throws
                                 // on a missing one and the catch reports it, whereas a missing
                                 // mobile becomes an empty string.
                                 parentName = responseObject.getString("parentName");
                                 description = responseObject.getString("description");
                                 logo = responseObject.getString("logo");
                                 currency = responseObject.getString("currency");
                                 parentEmail = responseObject.getString("parentEmail");
                                 parentNumber = responseObject.optString("parentMobile", "");
                                 String studentName = responseObject.getString("studentName");
                                 String studentId = responseObject.getString("studentId");

                                // Now you have both key details and parent details
                                // Call the callback with all the required data
                                paymentCallback.onPaymentDataReceived(keyId, keySecret, parentName, parentEmail, parentNumber,logo,description,currency,studentId,studentName);
                            } else {
                                paymentCallback.onError("Parent account is not active");
                            }
                        } else {
                            paymentCallback.onError("Failed to fetch parent details");
                        }
                    } catch (JSONException | IOException e) {
                        paymentCallback.onError(e.getMessage());
                    }
                } else {
                    paymentCallback.onError("Network error");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                paymentCallback.onError(t.getLocalizedMessage());
            }
        });
    }

    /**
     * PayU version of the key chain. The reply must set isPayuSdk and carry a non-empty merchant
     * key and salt before the parent lookup runs. A missing isPayuSdk counts as false, so such a
     * reply ends with "PayU SDK not enabled", not a JSON error.
     */
    public void getPayUSecretKeys(String infrastructureId, int duesPaisa, String mode, PaymentCallback paymentCallback) {
        long schoolId = SP.SCHOOL_ID();
        FetchMultipleVendorData requestBody = new FetchMultipleVendorData();
        requestBody.schoolId = schoolId;
        requestBody.mode = mode;
        requestBody.templateId = infrastructureId;

        // Uses the PayU-specific vendor endpoint; the request body has the same shape as the
        // Razorpay lookup.
        PeltavioRestClient.getInstance().getApiService().fetchMultipleVendorDetailsForPayU(requestBody).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject responseJson = new JSONObject(response.body().string());
                        boolean isOk = responseJson.getBoolean("isOk");
                        if (isOk) {
                            JSONObject responseObject = responseJson.getJSONObject("responseObject");
                            boolean isPayuSdk = responseObject.optBoolean("isPayuSdk", false);

                            if (isPayuSdk) {
                                String merchantKey = responseObject.getString("merchantKey");
                                String merchantSalt = responseObject.getString("merchantSalt");

                                // Here both values must be non-empty; the Razorpay check looks
                                // only at the key id.
                                if (!merchantKey.isEmpty() && !merchantSalt.isEmpty()) {
                                    getParentDetailsForPayU(merchantKey, merchantSalt, paymentCallback);
                                } else {
                                    paymentCallback.onError("Invalid PayU credentials");
                                }
                            } else {
                                paymentCallback.onError("PayU SDK not enabled");
                            }
                        } else {
                            paymentCallback.onError("Failed to fetch PayU credentials");
                        }
                    } catch (JSONException | IOException e) {
                        paymentCallback.onError(e.getMessage());
                    }
                } else {
                    paymentCallback.onError("Network error");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                paymentCallback.onError(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Same parent lookup and field rules as the Razorpay version, but on success it forwards to
     * the private getPayUOrderDetails instead of calling the callback directly.
     */
    private void getParentDetailsForPayU(String payuKey, String merchantSalt, PaymentCallback paymentCallback) {
        long schoolId = SP.SCHOOL_ID();
        ParentData requestBody = new ParentData();
        requestBody.schoolId = schoolId;
        requestBody.parentId = SP.USER_ID();
        PeltavioRestClient.getInstance().getApiService().fetchParentDetails(requestBody).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject responseJson = new JSONObject(response.body().string());
                        boolean isOk = responseJson.getBoolean("isOk");
                        if (isOk) {
                            JSONObject responseObject = responseJson.getJSONObject("responseObject");
                            String parentStatus = responseObject.getString("parentStatus");
                            if (parentStatus.equals("active")) {
                                String parentName = responseObject.getString("parentName");
                                String description = responseObject.getString("description");
                                String logo = responseObject.getString("logo");
                                String currency = responseObject.getString("currency");
                                String parentEmail = responseObject.getString("parentEmail");
                                String parentNumber = responseObject.optString("parentMobile", "");
                                String studentName = responseObject.getString("studentName");
                                String studentId = responseObject.getString("studentId");
                                getPayUOrderDetails(payuKey, merchantSalt, parentName, parentEmail, parentNumber,logo, description, currency,studentId,studentName,paymentCallback);
                            } else {
                                paymentCallback.onError("Parent account is not active");
                            }
                        } else {
                            paymentCallback.onError("Failed to fetch parent details");
                        }
                    } catch (JSONException | IOException e) {
                        paymentCallback.onError(e.getMessage());
                    }
                } else {
                    paymentCallback.onError("Network error");
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                paymentCallback.onError(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Overload of the public getPayUOrderDetails, told apart only by its parameter list. It sends
     * no request; it passes the collected data to onPayUDataReceived with an empty string as the
     * last argument.
     */
    private void getPayUOrderDetails(String payuKey, String merchantSalt, String parentName, String parentEmail, String parentNumber, String logo, String description, String currency, String studentId, String studentName,PaymentCallback paymentCallback) {
        paymentCallback.onPayUDataReceived(payuKey, merchantSalt, parentName, parentEmail, parentNumber, logo, description, currency, studentId,studentName,"");
    }

    /**
     * ICICI version of the key chain. It requires the merchant id, the AES key and the
     * sub-merchant id field in the reply, then runs the ICICI parent lookup. The values are not
     * checked for emptiness here, so empty strings are passed on.
     */
    public void getIciciSecretKeys(PaymentCallback paymentCallback, String mode, String infrastrcutureId){
        long schoolId = SP.SCHOOL_ID();
        SecretKeyData requestBody = new SecretKeyData();
        requestBody.schoolId = schoolId;
        requestBody.mode = mode;
        requestBody.templateId = infrastrcutureId;

        PeltavioRestClient.getInstance().getApiService().fetchMultipleVendorDetailsForIcici(requestBody).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject responseJson = new JSONObject(response.body().string());
                        boolean isOk = responseJson.getBoolean("isOk");
                        if (isOk) {
                            JSONObject responseObject = responseJson.getJSONObject("responseObject");
                            // Keys are read exactly as the server spells them; a reply without one
                            // of them throws JSONException and ends in onError.
                            String icicMerchnatId = responseObject.getString("icicMerchnatId");
                            String aesEncryptionkey = responseObject.getString("aesEncryptionkey");
                            // Not used, but the response must contain it
                            responseObject.getString("icicSubMerchnatId");
                            getParentDetailsForIcici(icicMerchnatId, aesEncryptionkey, paymentCallback);
                        } else {
                            paymentCallback.onError("Failed to fetch ICICI credentials");
                        }
                    } catch (JSONException | IOException e) {
                        paymentCallback.onError(e.getMessage());
                    }
                } else {
                    paymentCallback.onError("Network error");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                paymentCallback.onError(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Needs fewer parent fields than the other two lookups: description, logo and currency are not
     * read, so a reply without them still succeeds.
     */
    private void getParentDetailsForIcici(String icicMerchnatId, String aesEncryptionkey, PaymentCallback paymentCallback) {
        long schoolId = SP.SCHOOL_ID();
        ParentData requestBody = new ParentData();
        requestBody.schoolId = schoolId;
        requestBody.parentId = SP.USER_ID();
        PeltavioRestClient.getInstance().getApiService().fetchParentDetails(requestBody).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject responseJson = new JSONObject(response.body().string());
                        boolean isOk = responseJson.getBoolean("isOk");
                        if (isOk) {
                            JSONObject responseObject = responseJson.getJSONObject("responseObject");
                            String parentStatus = responseObject.getString("parentStatus");
                            if (parentStatus.equals("active")) {
                                String parentName = responseObject.getString("parentName");
                                String parentEmail = responseObject.getString("parentEmail");
                                String parentNumber = responseObject.optString("parentMobile", "");
                                String studentName = responseObject.getString("studentName");
                                String studentId = responseObject.getString("studentId");
                                paymentCallback.onIciciDataReceived(icicMerchnatId, aesEncryptionkey, parentName, parentEmail, parentNumber, studentId, studentName);
                            } else {
                                paymentCallback.onError("Parent account is not active");
                            }
                        } else {
                            paymentCallback.onError("Failed to fetch parent details");
                        }
                    } catch (JSONException | IOException e) {
                        paymentCallback.onError(e.getMessage());
                    }
                } else {
                    paymentCallback.onError("Network error");
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                paymentCallback.onError(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Creates a Razorpay order from the caller's request data and stores its orderId in
     * razorpayOrderId before onSuccess.
     */
    public void getRazorpayOrderDetails(RazorPayOrderRequestData razorPayData, FeeBooksCallback feeBooksCallback) {
        PeltavioRestClient.getInstance().getApiService().generateRequestForm(razorPayData).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject responseJson = new JSONObject(response.body().string());
                        boolean isOk = responseJson.getBoolean("isOk");
                        if (isOk) {
                            // responseObject is read with getString and parsed again. org.json's
                            // getString returns a nested object's JSON text, so this works whether
                            // the server sends the object inline or as an encoded string.
                            JSONObject responseObject = new JSONObject(responseJson.getString("responseObject"));
                            razorpayOrderId = responseObject.getString("orderId");
                            feeBooksCallback.onSuccess();
                        } else {
                            feeBooksCallback.onError("Failed to create Razorpay order");
                        }
                    } catch (JSONException | IOException e) {
                        feeBooksCallback.onError(e.getMessage());
                    }
                } else {
                    feeBooksCallback.onError("Network error");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                feeBooksCallback.onError(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Public overload that does call the server: it asks for the PayU request and stores the
     * returned transactionId in payuTransactionId.
     */
    public void getPayUOrderDetails(PayuOrderRequestData payuOrderData, FeeBooksCallback feeBooksCallback) {
        PeltavioRestClient.getInstance().getApiService().generateRequestString(payuOrderData).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject responseJson = new JSONObject(response.body().string());
                        boolean isOk = responseJson.getBoolean("isOk");
                        if (isOk) {
                            // Unlike the Razorpay order reply, responseObject must be a real
                            // nested object here; getJSONObject throws JSONException if it arrives
                            // as a string.
                            JSONObject responseObject = responseJson.getJSONObject("responseObject");
                            payuTransactionId = responseObject.getString("transactionId");
                            feeBooksCallback.onSuccess();
                        } else {
                            feeBooksCallback.onError("Failed to create PayU order");
                        }
                    } catch (JSONException | IOException e) {
                        feeBooksCallback.onError(e.getMessage());
                    }
                } else {
                    feeBooksCallback.onError("Network error");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                feeBooksCallback.onError(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Stores the responseObject value as text in iciciPaymentDetails without parsing it further;
     * if the server sends an object, getString gives its JSON text.
     */
    public void generateIciciRequestString(IciciRequestData iciciData, FeeBooksCallback feeBooksCallback) {
        PeltavioRestClient.getInstance().getApiService().generateICICIRequestString(iciciData).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject responseJson = new JSONObject(response.body().string());
                        boolean isOk = responseJson.getBoolean("isOk");
                        if (isOk) {
                            iciciPaymentDetails = responseJson.getString("responseObject");
                            feeBooksCallback.onSuccess();
                        } else {
                            feeBooksCallback.onError("Failed to generate ICICI request");
                        }
                    } catch (JSONException | IOException e) {
                        feeBooksCallback.onError(e.getMessage());
                    }
                } else {
                    feeBooksCallback.onError("Network error");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                feeBooksCallback.onError(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Counterpart of generateIciciRequestString for a different endpoint, with the same handling.
     * It writes the same iciciPaymentDetails field, so whichever of the two succeeds last sets its
     * value.
     */
    public void generateIciciOrangeRequestString(ICICIOrangeRequestData data, FeeBooksCallback feeBooksCallback) {
        PeltavioRestClient.getInstance().getApiService().fetchMultipleVendorDetailsForIciciOrangePg(data).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject responseJson = new JSONObject(response.body().string());
                        boolean isOk = responseJson.getBoolean("isOk");
                        if (isOk) {
                            iciciPaymentDetails = responseJson.getString("responseObject");
                            feeBooksCallback.onSuccess();
                        } else {
                            feeBooksCallback.onError("Failed to generate ICICI request");
                        }
                    } catch (JSONException | IOException e) {
                        feeBooksCallback.onError(e.getMessage());
                    }
                } else {
                    feeBooksCallback.onError("Network error");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                feeBooksCallback.onError(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Keeps only the access key from the EaseBuzz setup reply.
     */
    public void generateEaseBuzzPaymentParams(EaseBuzzRequestData data, FeeBooksCallback feeBooksCallback) {
        PeltavioRestClient.getInstance().getApiService().generateEaseBuzzPaymentParams(data).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject responseJson = new JSONObject(response.body().string());
                        boolean isOk = responseJson.getBoolean("isOk");
                        if (isOk) {
                            // Only access_key is used from the response
                            JSONObject responseObject = responseJson.getJSONObject("responseObject");
                            // If access_key is missing, JSONException is caught below and
                            // easeBuzzAccessKey keeps its previous value.
                            easeBuzzAccessKey = responseObject.getString("access_key");
                            feeBooksCallback.onSuccess();
                        } else {
                            // The server's message is shown when present; optString falls back to
                            // the fixed text when it is absent.
                            feeBooksCallback.onError(responseJson.optString("message", "Failed to initialize EaseBuzz payment"));
                        }
                    } catch (JSONException | IOException e) {
                        feeBooksCallback.onError(e.getMessage());
                    }
                } else {
                    feeBooksCallback.onError("Network error");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                feeBooksCallback.onError(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Sends the EaseBuzz outcome to the server. The result is signalled only through the callback,
     * and no field is changed.
     */
    public void saveEaseBuzzResponse(EaseBuzzSaveData data, FeeBooksCallback feeBooksCallback) {
        PeltavioRestClient.getInstance().getApiService().saveEaseBuzzResponse(data).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject responseJson = new JSONObject(response.body().string());
                        boolean isOk = responseJson.getBoolean("isOk");
                        if (isOk) {
                            feeBooksCallback.onSuccess();
                        } else {
                            feeBooksCallback.onError("EaseBuzz payment verification failed");
                        }
                    } catch (JSONException | IOException e) {
                        feeBooksCallback.onError(e.getMessage());
                    }
                } else {
                    feeBooksCallback.onError("Network error");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                feeBooksCallback.onError(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Uses a typed response, so no manual JSON parsing. Success needs isOk and a non-null response
     * object, which is stored in sabPaisaPaymentParams.
     */
    public void generateSabPaisaPaymentParams(SabPaisaRequestData data, FeeBooksCallback feeBooksCallback) {
        PeltavioRestClient.getInstance().getApiService().generateSabPaisaPaymentParams(data).enqueue(new retrofit2.Callback<SabPaisaPaymentParamsResponse>() {
            @Override
            public void onResponse(Call<SabPaisaPaymentParamsResponse> call, Response<SabPaisaPaymentParamsResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    SabPaisaPaymentParamsResponse paymentParamsResponse = response.body();
                    if (paymentParamsResponse.isOk() && paymentParamsResponse.getResponseObject() != null) {
                        sabPaisaPaymentParams = paymentParamsResponse.getResponseObject();
                        feeBooksCallback.onSuccess();
                    } else {
                        // The server's message is preferred; the fixed text is used when it is
                        // null.
                        feeBooksCallback.onError(paymentParamsResponse.getMessage() != null
                            ? paymentParamsResponse.getMessage()
                            : "Failed to initialize SabPaisa payment");
                    }
                } else {
                    feeBooksCallback.onError("Network error");
                }
            }

            @Override
            public void onFailure(Call<SabPaisaPaymentParamsResponse> call, Throwable t) {
                feeBooksCallback.onError(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Reports the SabPaisa outcome to the server. A reply with isOk false comes back as a
     * verification failure, and no field is changed.
     */
    public void saveSabPaisaResponse(SabPaisaSaveData data, FeeBooksCallback feeBooksCallback) {
        PeltavioRestClient.getInstance().getApiService().saveSabPaisaResponse(data).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject responseJson = new JSONObject(response.body().string());
                        boolean isOk = responseJson.getBoolean("isOk");
                        if (isOk) {
                            feeBooksCallback.onSuccess();
                        } else {
                            feeBooksCallback.onError("SabPaisa payment verification failed");
                        }
                    } catch (JSONException | IOException e) {
                        feeBooksCallback.onError(e.getMessage());
                    }
                } else {
                    feeBooksCallback.onError("Network error");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                feeBooksCallback.onError(t.getLocalizedMessage());
            }
        });
    }

}

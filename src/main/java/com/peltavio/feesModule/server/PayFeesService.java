/*
 * Declares the Retrofit HTTP calls the fees screens make against the school backend. All but one
 * are form-encoded POSTs, where each parameter is sent as a named form field and the server sees
 * the @Field name, not the Java parameter name. Each method only builds a Call; nothing is sent
 * until the caller runs execute() or enqueue() on it. Paths start with "/", so Retrofit resolves
 * them against the host root of the base URL and drops any path the base URL carries. Responses
 * are turned into the listed model types by the converters installed on the Retrofit instance.
 */
package com.peltavio.feesModule.server;

import com.google.gson.JsonObject;
import com.peltavio.feesModule.models.ClassName.response.wrapper.FetchClassNamesResponse;
import com.peltavio.feesModule.models.DueFeesDetails.response.wrapper.AdminDueListResponse;
import com.peltavio.feesModule.models.FeeCreateUpload.response.wrapper.FeeCreateUploadResponse;
import com.peltavio.feesModule.models.FeePaymentDetails.response.wrapper.FeeDetailsResponse;
import com.peltavio.feesModule.models.FeeReminder.response.FeeRemindResponse;
import com.peltavio.feesModule.models.PaidFeeDetails.response.wrapper.AdminPaidListResponse;
import com.peltavio.feesModule.models.SectionName.response.wrapper.FetchSectionNamesResponse;
import com.peltavio.feesModule.models.StudentDueFeeDetails.response.wrapper.StudentDueFeeDetailsResponse;
import com.peltavio.feesModule.models.UploadTemplatePayments.response.UploadTemplatePaymentsResponse;
import com.peltavio.feesModule.models.UploadTemplatePaymentsByAdmin.response.UploadTemplatePaymentsByAdminResponse;
import com.peltavio.feesMultiple.models.FeeBookResponse;
import com.peltavio.feesMultiple.models.FeeParticularsResponse;
import com.peltavio.feesMultiple.models.FeeResponse;
import com.peltavio.feesMultiple.models.TemplateFeeBookRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PayFeesService {

    /**
     * The academicYearId parameter goes out under the field name currentAcademicYearId. The
     * fetchSectionNames and getFeeCreateUploadStatus calls use the same field name, while the
     * template calls use academicYearId.
     */
    @FormUrlEncoded
    @POST("/Fees/appGetClasses")
    Call<FetchClassNamesResponse> fetchClassNames(@Field("userId") long userId,
                                                  @Field("schoolId") long schoolId,
                                                  @Field("currentAcademicYearId") int academicYearId);

    /**
     * Takes the same fields as fetchClassNames plus classId, so a class chosen from that response
     * picks which sections are returned.
     */
    @FormUrlEncoded
    @POST("/Fees/appGetSections")
    Call<FetchSectionNamesResponse> fetchSectionNames(@Field("userId") long userId,
                                                      @Field("schoolId") long schoolId,
                                                      @Field("currentAcademicYearId") int academicYearId,
                                                      @Field("classId") int classId);

    /**
     * The userType parameter is sent as userTypeId. fetchDueTemplates posts these same four
     * fields, in the same order, to the due-list path.
     */
    @FormUrlEncoded
    @POST("/Fees/appGetPaidTemplates")
    Call<AdminPaidListResponse> fetchPaidTemplates(@Field("schoolId") long schoolId,
                                                   @Field("academicYearId") int academicYearId,
                                                   @Field("userId") long userId,
                                                   @Field("userTypeId") int userType);

    /**
     * Posts a new ad hoc fee: its name, class, section, amount and due value. The amount is an
     * int, so only whole units can be sent. The monthId parameter is sent as the text field "due".
     */
    @FormUrlEncoded
    @POST("/Fees/appAdhocFees")
    Call<FeeCreateUploadResponse> getFeeCreateUploadStatus(@Field("userId") long userId,
                                                           @Field("schoolId") long schoolId,
                                                           @Field("currentAcademicYearId") int currentAcademicYearId,
                                                           @Field("name") String feeName,
                                                           @Field("classId") int classId,
                                                           @Field("classSectionId") int classSectionId,
                                                           @Field("amount") int amount,
                                                           @Field("due") String monthId);

    @FormUrlEncoded
    @POST("/Fees/fetchTemplatesForApp")
    Call<AdminDueListResponse> fetchDueTemplates(@Field("schoolId") long schoolId,
                                                 @Field("academicYearId") int academicYearId,
                                                 @Field("userId") long userId,
                                                 @Field("userTypeId") int userType);

    /**
     * academicYearId is a long here but an int in most other calls. Form encoding writes either
     * one as plain decimal text.
     */
    @FormUrlEncoded
    @POST("/Fees/fetchTemplateDetails")
    Call<StudentDueFeeDetailsResponse> fetchTemplateDetails(@Field("userId") long userId,
                                                            @Field("schoolId") long schoolId,
                                                            @Field("monthId") int monthId,
                                                            @Field("templateId") int templateId,
                                                            @Field("academicYearId") long academicYearId);

    /**
     * The order of the fields differs from fetchTemplateDetails, so callers must pass the values
     * by position for this signature. dueOrPaid is forwarded unchanged.
     */
    @FormUrlEncoded
    @POST("/Fees/fetchTemplateDetailsForParent2")
    Call<FeeDetailsResponse> fetchTemplateDetailsForParent2(@Field("userId") long userId,
                                                            @Field("schoolId") long schoolId,
                                                            @Field("templateId") int templateId,
                                                            @Field("studentId") long studentId,
                                                            @Field("monthId") int monthId,
                                                            @Field("academicYearId") int academicYearId,
                                                            @Field("dueOrPaid") int dueOrPaid);
    /**
     * Takes the same fields as fetchTemplateDetailsForParent2 but returns the raw body as a
     * String. That needs a converter on the Retrofit instance that can produce String.
     */
    @FormUrlEncoded
    @POST("/Payments/fetchFeeReceiptLikeWeb")
    Call<String> fetchFeeReceiptLikeWeb(@Field("userId") long userId,
                                        @Field("schoolId") long schoolId,
                                        @Field("templateId") int templateId,
                                        @Field("studentId") long studentId,
                                        @Field("monthId") int monthId,
                                        @Field("academicYearId") int academicYearId,
                                        @Field("dueOrPaid") int dueOrPaid);

    /**
     * dueDates and templateIds are each a single string. Any joining of several values into that
     * string is done by the caller before this call.
     */
    @FormUrlEncoded
    @POST("/Fees/sendBulkReminders")
    Call<FeeRemindResponse> feeRemind(@Field("userId") long userId,
                                      @Field("dueDates") String dueDates,
                                      @Field("templateIds") String templateIds,
                                      @Field("schoolId") long schoolId,
                                      @Field("academicYearId") int academicYearId);

    /**
     * Sends four parallel string fields (templateIds, amounts, dueDates, monthIds). The caller
     * must build them so their entries line up with each other.
     */
    @FormUrlEncoded
    @POST("/Fees/uploadTemplatePayments")
    Call<UploadTemplatePaymentsResponse> uploadTemplatePayments(@Field("schoolId") long schoolId,
                                                                @Field("templateIds") String templateIds,
                                                                @Field("amounts") String amounts,
                                                                @Field("dueDates") String dueDates,
                                                                @Field("monthIds") String monthIds,
                                                                @Field("userId") long userId);

    @FormUrlEncoded
    @POST("/Fees/uploadTemplatePaymentsByAdmin")
    Call<UploadTemplatePaymentsByAdminResponse> uploadTemplatePaymentsByAdmin(@Field("json") JsonObject json,
                                                                              @Field("userId") long userId,
                                                                              @Field("schoolId") long schoolId,
                                                                              @Field("academicYearId") int academicYearId);

    /**
     * Unlike the /Fees calls, this one takes templateId as a long and identifies the payer by
     * parentId rather than userId.
     */
    @FormUrlEncoded
    @POST("/Account/getPaymentOverviewForWebview")
    Call<FeeResponse> fetchPaymentDetails(
            @Field("templateId") long templateId,
            @Field("studentId") long studentId,
            @Field("schoolId") long schoolId,
            @Field("parentId") long parentId
    );
    /**
     * Posts the same identifiers as fetchPaymentDetails plus monthId, which is sent as a string
     * here.
     */
    @FormUrlEncoded
    @POST("/Account/getParticularsForWebview")
    Call<FeeParticularsResponse> fetchParticulars(
            @Field("templateId") long templateId,
            @Field("studentId") long studentId,
            @Field("schoolId") long schoolId,
            @Field("parentId") long parentId,
            @Field("monthId") String monthId
    );

    /**
     * This is the only call that is not form-encoded. The whole request object is serialized as
     * the body by the Retrofit instance's converter, so that converter must be able to write
     * TemplateFeeBookRequest.
     */
    @POST("/V2Schools/getFeeTemplateforParents")
    Call<FeeBookResponse> fetchFeeBooks(
            @Body TemplateFeeBookRequest body
    );

}

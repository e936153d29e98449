/*
 * Multipart upload of a checked assessment. The input goes as the "body" part, converted by Gson.
 * Each MultipartBody.Part in the list carries its own name, because an unnamed @Part only takes
 * parts of that type.
 */
package com.peltavio.assessments.server;

import com.peltavio.assessments.check.models.request.CheckAssessmentInput;
import com.peltavio.assessments.check.models.response.CheckAssessmentOutput;

import java.util.List;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/** Checked assessments. */
public interface AssessmentService {

    @Multipart
    @POST("Assessments/uploadCheckedFile")
    Call<CheckAssessmentOutput> uploadCheckedFile(@Part("body") CheckAssessmentInput input, @Part List<MultipartBody.Part> files);
}

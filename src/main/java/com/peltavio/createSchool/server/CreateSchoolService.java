package com.peltavio.createSchool.server;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** School setup: the school's classes and sections, and saving the chosen subjects and pairs. */
public interface CreateSchoolService {

    @FormUrlEncoded
    @POST("School/fetchSchoolSetup")
    Call<JsonObject> fetchSchoolSetup(@Field("schoolId") long schoolId);

    /** Body: schoolId, userId, subjects (names), classSectionSubjects ("class section subject"). */
    @POST("School/saveSchoolSetup")
    Call<JsonObject> saveSchoolSetup(@Body JsonObject setup);
}

package com.peltavio.createSchool.server;

import com.google.gson.JsonObject;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** School setup: the school's classes and sections, and saving the chosen subjects and pairs. */
public interface CreateSchoolService {

    @FormUrlEncoded
    @POST("School/fetchSchoolSetup")
    Call<JsonObject> fetchSchoolSetup(@Field("schoolId") long schoolId);

    @FormUrlEncoded
    @POST("School/saveSchoolSetup")
    Call<JsonObject> saveSchoolSetup(
            @Field("schoolId") long schoolId,
            @Field("userId") long userId,
            @Field("subjects[]") List<String> subjects,
            @Field("classSectionSubjects[]") List<String> classSectionSubjects
    );
}

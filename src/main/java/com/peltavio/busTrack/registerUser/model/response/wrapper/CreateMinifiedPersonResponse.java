/*
 * Gson model of the answer to creating a person: a success flag, the server's message and the
 * created person. That person carries only its id.
 */
package com.peltavio.busTrack.registerUser.model.response.wrapper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreateMinifiedPersonResponse {

    @SerializedName("isOk")
    @Expose
    private boolean isOk;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("responseObject")
    @Expose
    private Person responseObject;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public Person getResponseObject() {
        return responseObject;
    }

    public static class Person {
        @SerializedName("personId")
        @Expose
        private int personId;

        public int getPersonId() {
            return personId;
        }
    }
}

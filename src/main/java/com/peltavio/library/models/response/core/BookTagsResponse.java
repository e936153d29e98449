/*
 * Reply holding a list of book tags: isOk, message and a responseObject list of id–name pairs, all
 * filled by Gson. The nested ResponseObject is Serializable, so a single tag can go into a Bundle
 * or Intent extra, but the outer reply class is not Serializable.
 */
package com.peltavio.library.models.response.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BookTagsResponse {

    @SerializedName("isOk")
    @Expose
    private boolean isOk;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("responseObject")
    @Expose
    private List<ResponseObject> responseObject;

    public boolean isOk() {
        return isOk;
    }

    public String getMessage() {
        return message;
    }

    public List<ResponseObject> getResponseObject() {
        return responseObject;
    }

    /**
     * Each entry has only getters, so Gson is the only thing that sets its id and name; an entry
     * missing either key gets 0 or null.
     */
    public static class ResponseObject implements Serializable {

        @SerializedName("id")
        @Expose
        private int id;
        @SerializedName("name")
        @Expose
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}

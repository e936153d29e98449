/*
 * One field's answer as sent to the server, with Gson writing the five values under their own
 * names. There are no getters or setters, so the constructor is the only writer and serialization
 * the only reader.
 */
package com.peltavio.admissionEnquiry.models.request.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FormData {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("value")
    @Expose
    private String value;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("key")
    @Expose
    private String key;

    public FormData(int id, String value, String type, String title, String key) {
        this.id = id;
        this.value = value;
        this.type = type;
        this.title = title;
        this.key = key;
    }
}

/*
 * One field on a form page: its id, key, title, type, current value and a mandatory flag.
 */
package com.peltavio.admissionEnquiry.models.response.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PageElement implements java.io.Serializable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("key")
    @Expose
    private String key;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("value")
    @Expose
    private String value;
    /**
     * Stays false when the JSON omits the key, so the field then counts as optional.
     */
    @SerializedName("isMandatory")
    @Expose
    private boolean isMandatory;

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    /**
     * The only setter in the form tree, so the parsed element itself can carry an edited value.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public boolean isMandatory() {
        return isMandatory;
    }
}

/*
 * One change in a feed edit: a field name and its new value, both strings, written to JSON as
 * field and value.
 */
package com.peltavio.editFeeds.models.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EditedContent {

    @SerializedName("field")
    @Expose
    private String field;

    @SerializedName("value")
    @Expose
    private String value;

    public void setField(String field) {
        this.field = field;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

/*
 * Reads only the message of the wish-posting answer, which the birthday screen shows as a toast.
 */
package com.peltavio.birthdays;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BirthdayPostingResponse {

    @SerializedName("message")
    @Expose
    private String message;

    public String getMessage() {
        return message;
    }
}

/*
 * Gson-mapped reply to an attendance upload, holding the isOk flag (field ok) and a server
 * message; TakeGroupAttendance reads isOk alone.
 */
package com.peltavio.groupAttendance.takeGroupAttendance.a.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TakeGroupAttendanceResponse {
    @Expose
    @SerializedName("isOk")
    private boolean ok;
    @Expose
    @SerializedName("message")
    private String message;

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}

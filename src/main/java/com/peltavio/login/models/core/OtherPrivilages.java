/*
 * Gson reads one flag from the canParentDownloadPhoto key. Since it is a primitive boolean, it
 * reads false when the key is missing.
 */
package com.peltavio.login.models.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OtherPrivilages implements Serializable {

    @SerializedName("canParentDownloadPhoto")
    @Expose
    private boolean canParentDownloadPhoto;

    public boolean isCanParentDownloadPhoto() {
        return canParentDownloadPhoto;
    }
}

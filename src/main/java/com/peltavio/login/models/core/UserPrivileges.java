/*
 * Gson target for one privilege entry. Its only field is a nested Features object with a feature
 * id and four permission values. features is null when its key is missing, and featureId reads 0.
 */
package com.peltavio.login.models.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One entry of the login response's "Privilege" list: what the user may do with one feature.
 */
public class UserPrivileges implements Serializable {

    @SerializedName("features")
    @Expose
    private Features features;

    public Features getFeatures() {
        return features;
    }

    public static class Features implements Serializable {
        @SerializedName("featureId")
        @Expose
        private int featureId;
        /**
         * The four permissions are kept as Strings, not booleans, even though their getters are
         * named isAdd, isEdit, isDelete and isView. Callers compare the text themselves, and a
         * missing key gives null.
         */
        @SerializedName("isAdd")
        @Expose
        private String isAdd;
        @SerializedName("isEdit")
        @Expose
        private String isEdit;
        @SerializedName("isDelete")
        @Expose
        private String isDelete;
        @SerializedName("isView")
        @Expose
        private String isView;

        public int getFeatureId() {
            return featureId;
        }

        public String isAdd() {
            return isAdd;
        }

        public String isEdit() {
            return isEdit;
        }

        public String isDelete() {
            return isDelete;
        }

        public String isView() {
            return isView;
        }
    }
}

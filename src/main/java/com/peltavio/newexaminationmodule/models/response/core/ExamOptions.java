/*
 * One answer option of a question: its id, its body text and whether it is the correct one. It is
 * Serializable, so it can travel inside the Serializable question models that hold lists of it.
 */
package com.peltavio.newexaminationmodule.models.response.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class ExamOptions implements Serializable {

    @SerializedName("optionId")
    @Expose
    private String optionId;

    @SerializedName("optionBody")
    @Expose
    private String optionBody;

    /**
     * The field and the key are isCorrect, while the accessors are isCorrect() and setCorrect.
     * Gson reads the field, so the accessor names do not alter the JSON.
     */
    @SerializedName("isCorrect")
    @Expose
    private boolean isCorrect;

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public String getOptionBody() {
        return optionBody;
    }

    public void setOptionBody(String optionBody) {
        this.optionBody = optionBody;
    }

    public boolean isCorrect() {
        return isCorrect;
    }

    public void setCorrect(boolean isCorrect) {
        this.isCorrect = isCorrect;
    }
}

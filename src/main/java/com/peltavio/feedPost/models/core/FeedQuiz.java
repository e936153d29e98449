/*
 * Gson-mapped quiz payload holding a question and its list of options. Both fields are exposed, so
 * they serialize under the names given, and the setter stores the list reference it is given.
 */
package com.peltavio.feedPost.models.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class FeedQuiz {

    @SerializedName("question")
    @Expose
    private String question;

    @SerializedName("quizOptionList")
    @Expose
    private List<QuizOption> quizOptionList;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public List<QuizOption> getQuizOptionList() {
        return quizOptionList;
    }

    public void setQuizOptionList(List<QuizOption> quizOptionList) {
        this.quizOptionList = quizOptionList;
    }
}

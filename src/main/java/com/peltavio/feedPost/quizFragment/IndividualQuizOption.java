/*
 * Pairs a quiz question's text with its option list. Both are fixed at construction, but the list
 * is held by reference, so its contents can still change.
 */
package com.peltavio.feedPost.quizFragment;

import com.peltavio.feedPost.models.core.QuizOption;

import java.util.List;

/** A quiz question as typed on its page, with its options. */
public class IndividualQuizOption {
    private final String quizName;
    private final List<QuizOption> optionsAdded;

    public IndividualQuizOption(String quizName, List<QuizOption> optionsAdded) {
        this.quizName = quizName;
        this.optionsAdded = optionsAdded;
    }

    public String getQuizName() {
        return quizName;
    }

    public List<QuizOption> getOptionsAdded() {
        return optionsAdded;
    }
}

/*
 * Shows a quiz from the QUIZ_DETAILS intent extra, a serializable list of questions. For each
 * question it adds one text view, then one text view per option in list order. A missing extra
 * leaves the layout's container empty.
 */
package com.peltavio.feedHome;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.peltavio.R;

import java.util.ArrayList;

/** A quiz's questions and options (extra QUIZ_DETAILS), with the correct options ticked. */
public class QuizDetailScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_detail_screen);
        LinearLayout container = findViewById(R.id.llQuizDetail);
        ArrayList<FeedListResponse.QuizPosted> quiz = (ArrayList<FeedListResponse.QuizPosted>) getIntent().getSerializableExtra("QUIZ_DETAILS");
        if (quiz == null) {
            return;
        }
        for (FeedListResponse.QuizPosted question : quiz) {
            TextView questionView = new TextView(this);
            questionView.setText(question.getQuiz_question());
            container.addView(questionView);
            // The options come from getPoll_options on the quiz question model, and the list must
            // be non-null.
            for (FeedListResponse.QuizOptions option : question.getPoll_options()) {
                TextView optionView = new TextView(this);
                // Correct options are prefixed with a check mark and the others with two spaces,
                // which keeps the option texts roughly aligned.
                optionView.setText((option.isCorrect() ? "\u2713 " : "  ") + option.getOption());
                container.addView(optionView);
            }
        }
    }
}

/*
 * Turns a list of per-student exam results into cards, one card per list entry. onCreateViewHolder
 * inflates the row layout, the ViewHolder looks up its views once per row, and onBindViewHolder
 * fills them from the entry at the bound position. The objective and subjective score blocks are
 * shown or hidden from each entry's flags. Each card's button opens IndividualResultDetails for
 * that student, passing the exam id and name given to the constructor. The adapter keeps the list
 * reference it is given, so getItemCount and every bind read whatever the list holds at that
 * moment.
 */
package com.peltavio.newexaminationmodule.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.newexaminationmodule.activities.IndividualResultDetails;
import com.peltavio.newexaminationmodule.models.response.core.ResultDetail2;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.MaterialBadgeTextView;

import java.util.List;

public class ResultDetailsAdapter extends RecyclerView.Adapter<ResultDetailsAdapter.ViewHolder> {

    /**
     * Used only to build and start the detail activity; row views are inflated from the parent's
     * own context instead.
     */
    private Context context;
    private List<ResultDetail2> resultDetailList;
    /**
     * The exam id and name are the same for every row and are forwarded unchanged into each detail
     * intent.
     */
    private int examinationId;
    private String examinationName;

    public ResultDetailsAdapter(Context context, List<ResultDetail2> resultDetailList, int examinationId, String examinationName) {
        this.context = context;
        this.resultDetailList = resultDetailList;
        this.examinationId = examinationId;
        this.examinationName = examinationName;
    }

    @NonNull
    @Override
    public ResultDetailsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.result_detail_single_item, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Views are reused, so a field set only under a condition keeps the previous row's value when
     * the condition fails. The name and date are cleared when empty, and each score block is shown
     * again for rows that have scores.
     */
    @Override
    public void onBindViewHolder(@NonNull ResultDetailsAdapter.ViewHolder holder, int position) {
        if (AppUtils.stringNotEmpty(resultDetailList.get(position).getName())) {
            holder.tvStudentName.setText(resultDetailList.get(position).getName());
        } else {
            holder.tvStudentName.setText("");
        }
        if (AppUtils.stringNotEmpty(resultDetailList.get(position).getAttemptedDateTime())) {
            holder.tvDateTime.setText(resultDetailList.get(position).getAttemptedDateTime());
        } else {
            holder.tvDateTime.setText("");
        }
        // A positive count is formatted into the label, so 20 questions shows the total_questions
        // string followed by ": 20". A zero or negative count falls through to a fixed ": 0".
        if (resultDetailList.get(position).getTotalQuestions() > 0) {
            holder.tvTotalQuestions.setText(String.format(App.getContext().getResources().getString(R.string.total_questions) +
                    ": %s", resultDetailList.get(position).getTotalQuestions()));
        } else {
            holder.tvTotalQuestions.setText(App.getContext().getResources().getString(R.string.total_questions) + ": 0");
        }

        // Only a flag value of exactly 1 counts as true. Any other value, 0 included, hides the
        // matching score block.
        boolean objective = resultDetailList.get(position).getContainsObjectiveQuestions() == 1;
        boolean subjective = resultDetailList.get(position).getContainsSubjectiveQuestions() == 1;
        if (!objective) {
            holder.llObjectiveScores.setVisibility(View.GONE);
        } else {
            holder.llObjectiveScores.setVisibility(View.VISIBLE);
            // Each line is "Objective " plus the resource label plus ": %s" filled with the count.
            // For example, 7 answered questions gives "Objective " + answered label + ": 7".
            holder.tvObjectiveAnsweredQuestions.setText("Objective " + String.format(App.getContext().getResources().getString(R.string.answered) + ": %s",
                    resultDetailList.get(position).getObjectiveAnsweredQuestions()));
            holder.tvObjectiveUnansweredQuestions.setText("Objective " + String.format(App.getContext().getResources().getString(R.string.unanswered) +
                    ": %s", resultDetailList.get(position).getObjectiveUnansweredQuestions()));
            holder.tvObjectiveRightAnswered.setText("Objective " + String.format(App.getContext().getResources().getString(R.string.right_answers) + ": %s",
                    resultDetailList.get(position).getObjectiveRightAnswers()));
            holder.tvObjectiveWrongAnswered.setText("Objective " + String.format(App.getContext().getResources().getString(R.string.wrong_answers) +
                    ": %s", resultDetailList.get(position).getObjectiveWrongAnswers()));
            holder.tvObjectiveMarksObtained.setText("Objective Marks Obtained: " + resultDetailList.get(position).getObjectiveMarksObtained());
        }
        if (!subjective) {
            holder.llSubjectiveScores.setVisibility(View.GONE);
        } else {
            holder.llSubjectiveScores.setVisibility(View.VISIBLE);
            // Here the label goes through format with no arguments and the count is appended by
            // concatenation, which yields the same "Subjective <label>: n" shape as the objective
            // lines.
            holder.tvSubjectiveAnsweredQuestions.setText("Subjective " + String.format(App.getContext().getResources().getString(R.string.answered)) + ": " +
                    resultDetailList.get(position).getSubjectiveQuestionsAnswered());
            holder.tvSubjectiveUnansweredQuestions.setText("Subjective " + String.format(App.getContext().getResources().getString(R.string.unanswered)) +
                    ": " + resultDetailList.get(position).getSubjectiveQuestionsUnanswered());
            holder.tvSubjectiveMarksObtained.setText("Subjective Marks Obtained: " + resultDetailList.get(position).getSubjectiveMarksObtained());
        }
        // The total marks are written for every row, whatever the objective and subjective flags
        // say.
        holder.tvMarksObtained.setText(App.getContext().getResources().getString(R.string.marks_obtained) + ": " + resultDetailList.get(position).getTotalMarksObtained());

        // A new listener replaces the one left on a recycled row at every bind. It captures the
        // bound position and reads that index of the list when the button is clicked.
        holder.btnShowDetailedResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, IndividualResultDetails.class);
                // The receiving activity reads these values back by the same key strings, so the
                // keys must stay in step on both sides.
                intent.putExtra("studentId", resultDetailList.get(position).getStudentId());
                intent.putExtra("examinationId", examinationId);
                intent.putExtra("examinationName", examinationName);
                // The entry's examination result id is sent under the "submissionId" key.
                intent.putExtra("submissionId", resultDetailList.get(position).getExaminationResultId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return resultDetailList.size();
    }

    /**
     * Looks up every view once when the row is inflated, so binding only sets values and never
     * searches the view tree.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llObjectiveScores, llSubjectiveScores;
        private TextView tvStudentName, tvDateTime, tvTotalQuestions, tvObjectiveAnsweredQuestions, tvObjectiveUnansweredQuestions, tvObjectiveRightAnswered,
                tvObjectiveWrongAnswered, tvObjectiveMarksObtained, tvSubjectiveAnsweredQuestions, tvSubjectiveUnansweredQuestions,
                tvSubjectiveMarksObtained, tvMarksObtained;
        /**
         * A MaterialBadgeTextView is used as the row's clickable "show detailed result" control.
         */
        private MaterialBadgeTextView btnShowDetailedResult;

        public ViewHolder(View itemView) {
            super(itemView);
            llObjectiveScores = itemView.findViewById(R.id.llObjectiveScores);
            llSubjectiveScores = itemView.findViewById(R.id.llSubjectiveScores);
            tvStudentName = itemView.findViewById(R.id.tvStudentName);
            tvDateTime = itemView.findViewById(R.id.tvDateTime);
            tvTotalQuestions = itemView.findViewById(R.id.tvTotalQuestions);
            tvObjectiveAnsweredQuestions = itemView.findViewById(R.id.tvObjectiveAnsweredQuestions);
            tvObjectiveUnansweredQuestions = itemView.findViewById(R.id.tvObjectiveUnansweredQuestions);
            tvObjectiveRightAnswered = itemView.findViewById(R.id.tvObjectiveRightAnswered);
            tvObjectiveWrongAnswered = itemView.findViewById(R.id.tvObjectiveWrongAnswered);
            tvObjectiveMarksObtained = itemView.findViewById(R.id.tvObjectiveMarksObtained);
            tvSubjectiveAnsweredQuestions = itemView.findViewById(R.id.tvSubjectiveAnsweredQuestions);
            tvSubjectiveUnansweredQuestions = itemView.findViewById(R.id.tvSubjectiveUnansweredQuestions);
            tvSubjectiveMarksObtained = itemView.findViewById(R.id.tvSubjectiveMarksObtained);
            tvMarksObtained = itemView.findViewById(R.id.tvMarksObtained);
            btnShowDetailedResult = itemView.findViewById(R.id.btnShowDetailedResult);
        }
    }
}

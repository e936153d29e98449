/*
 * Shows the answer options of one question after submission and marks what the student picked
 * against what is correct. Each bind renders the option's HTML, with images loaded through
 * PicassoImageGetter, then resets the row to white with no tick. The option id is then compared
 * with the selected option of each submission entry. A selected correct option gets the
 * correct-answer drawable and the tick, and a selected wrong one gets the wrong-answer drawable.
 * An unselected correct option gets only the tick. With a null or empty submission list every
 * option stays plain.
 */
package com.peltavio.newexaminationmodule.adapters;

import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.newexaminationmodule.models.response.core.ExamOptions;
import com.peltavio.newexaminationmodule.models.response.core.SubmissionData;
import com.peltavio.newexaminationmodule.utils.PicassoImageGetter;

import java.util.List;

public class ResultOptionsAdapter extends RecyclerView.Adapter<ResultOptionsAdapter.ViewHolder> {

    /**
     * Row order follows optionList. submissionData holds the student's selections and may be null.
     */
    private List<ExamOptions> optionList;
    private List<SubmissionData> submissionData;

    public ResultOptionsAdapter(List<ExamOptions> optionList, List<SubmissionData> submissionData) {
        this.optionList = optionList;
        this.submissionData = submissionData;
    }

    @NonNull
    @Override
    public ResultOptionsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.exam_options_list_item, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Backgrounds and the tick icon are reset on every bind before being set for this option, so
     * a recycled view does not keep the marking of an earlier option.
     */
    @Override
    public void onBindViewHolder(@NonNull ResultOptionsAdapter.ViewHolder holder, int position) {

        // A new image getter is made per bind and tied to this row's text view, so images that
        // load later are drawn into that view.
        PicassoImageGetter imageGetter = new PicassoImageGetter(App.getContext(), holder.txtExamQuestion);
        Spannable html = (Spannable) Html.fromHtml(optionList.get(position).getOptionBody(), Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
        holder.txtExamQuestion.setText(html);
        // The tick, background and text colour are reset first, so a recycled row never keeps the
        // marking of the option it showed before.
        holder.ivCorrectOption.setVisibility(View.GONE);
        holder.txtExamQuestion.setBackgroundColor(Color.parseColor("#FFFFFF"));
        holder.txtExamQuestion.setTextColor(Color.parseColor("#000000"));

        // With no submission entries the option is left in the plain state just set.
        if (submissionData != null && !submissionData.isEmpty()) {
            boolean flag = false;
            for (int i = 0; i < submissionData.size(); i++) {
                // Matching is case-insensitive string equality between the entry's selected option
                // and this option's id. Entries with a null selection never match.
                if (submissionData != null && submissionData.get(i).getSelectedOption() != null && submissionData.get(i).getSelectedOption().equalsIgnoreCase(optionList.get(position).getOptionId())) {
                    // Once set, flag stops later non-matching entries from touching the row.
                    // Example: with entries [A, B] and option B wrong, i=0 takes the else branch
                    // and leaves the row white, then i=1 matches and applies the wrong-answer
                    // drawable.
                    flag = true;
                    if (optionList.get(position).isCorrect()) {
                        holder.txtExamQuestion.setBackground(ContextCompat.getDrawable(App.getContext(), R.drawable.show_correct_answer_drawable));
                        holder.ivCorrectOption.setVisibility(View.VISIBLE);
                    } else {
                        holder.txtExamQuestion.setBackground(ContextCompat.getDrawable(App.getContext(), R.drawable.show_wrong_answer_drawable));
                    }
                } else if (!flag) {// Option not selected in this submission
                    if (optionList.get(position).isCorrect()) {
                        holder.ivCorrectOption.setVisibility(View.VISIBLE);
                    } else {
                        holder.txtExamQuestion.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        holder.txtExamQuestion.setTextColor(Color.parseColor("#000000"));
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return optionList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtExamQuestion;
        private ImageView ivCorrectOption;
        private CardView cardviewExamOption;

        public ViewHolder(View itemView) {
            super(itemView);
            txtExamQuestion = itemView.findViewById(R.id.txtExamQuestion);
            ivCorrectOption = itemView.findViewById(R.id.ivCorrectOptionIcon);
            cardviewExamOption = itemView.findViewById(R.id.cardviewExamOption);
        }
    }
}

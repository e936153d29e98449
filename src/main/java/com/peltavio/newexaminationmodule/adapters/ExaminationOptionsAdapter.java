/*
 * Shows the answer options of the current exam question and records the user's choice in a
 * selection list shared with TakeExamActivity. Each option's HTML body is rendered with an image
 * getter bound to its row. Reads and writes use the activity's currentItem to pick the entry in
 * examOptionsSelected and in the activity's question list, so currentItem must point at the
 * question whose options this adapter holds. For "Checkbox" questions, tapped ids accumulate in
 * that entry's list and highlighting follows it. For other input types, highlighting follows
 * selectedAnswerPosition.
 */
package com.peltavio.newexaminationmodule.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.newexaminationmodule.activities.TakeExamActivity;
import com.peltavio.newexaminationmodule.models.request.ExamOptionsSelected;
import com.peltavio.newexaminationmodule.models.response.core.ExamOptions;
import com.peltavio.newexaminationmodule.utils.PicassoImageGetter;
import com.peltavio.utils.AppUtils;

import java.util.List;

public class ExaminationOptionsAdapter extends RecyclerView.Adapter<ExaminationOptionsAdapter.ViewHolder> {
    //variable
    private List<ExamOptions> optionList;
    private List<ExamOptionsSelected> examOptionsSelected;
    private TakeExamActivity takeExamActivity;
    /**
     * Index of the highlighted option for non-checkbox questions; -1 means none. The constructor's
     * position argument overwrites it.
     */
    private int selectedAnswerPosition = -1;
    private int examinationId;


    public ExaminationOptionsAdapter(List<ExamOptions> optionList, List<ExamOptionsSelected> examOptionsSelected, Activity activity, int position,int examinationId) {

        this.optionList = optionList;
        this.examOptionsSelected = examOptionsSelected;
        // The activity must be a TakeExamActivity, or the constructor throws ClassCastException.
        this.takeExamActivity = (TakeExamActivity) activity;
        selectedAnswerPosition = position;
        this.examinationId = examinationId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.exam_options_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Bound to this row's TextView so images referenced in the option HTML load into it.
        PicassoImageGetter imageGetter = new PicassoImageGetter(App.getContext(), holder.txtExamQuestion);
        Spannable html;
        html = (Spannable) Html.fromHtml(optionList.get(position).getOptionBody(), Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
        holder.txtExamQuestion.setText(html);
        holder.cardviewExamOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // Audit tag example: position 2 gives 'a' + 2 = 'c', so the tag is
                    // "option_c_clicked".
                    takeExamActivity.logQuestionAudit("option_" + (char) ('a' + position) + "_clicked");
                    // The option id is parsed to an int, stored as the single chosen id and added
                    // to the id list, and the blank-submit flag is cleared to "0". A non-numeric
                    // id throws and is reported with the current item, position and examination
                    // id.
                    examOptionsSelected.get(takeExamActivity.currentItem).setQuestionOptionId(Integer.parseInt(optionList.get(position).getOptionId()));
                    examOptionsSelected.get(takeExamActivity.currentItem).addOptionToList(Integer.parseInt(optionList.get(position).getOptionId()));
                    examOptionsSelected.get(takeExamActivity.currentItem).setIsBlankSubmit("0");
                    selectedAnswerPosition = position;
                    // Redraws every row so the previously highlighted option loses its highlight.
                    notifyDataSetChanged();
                } catch(Exception e) {
                    AppUtils.sendExceptionToServer(e, "takeExamActivity.currentItem: " + takeExamActivity.currentItem + " | position: " + position + " | examinationId: " + examinationId);
                }
            }
        });

        if (takeExamActivity.examQuestionsDataList.get(takeExamActivity.currentItem).getInputType().equals("Checkbox")) {
            // A null option list counts as nothing selected.
            if (examOptionsSelected.get(takeExamActivity.currentItem).getQuestionOptionList() != null && examOptionsSelected.get(takeExamActivity.currentItem).getQuestionOptionList().contains(Integer.parseInt(optionList.get(position).getOptionId())))
                highlightOption(holder, "#787878", "#FFFFFF");
            else
                highlightOption(holder, "#FFFFFF", "#000000");
        } else {

            // For single-choice questions, each bind rebuilds the list to hold only the chosen id,
            // so ids added by earlier taps do not pile up.
            examOptionsSelected.get(takeExamActivity.currentItem).emptyTheOptionsList();
            examOptionsSelected.get(takeExamActivity.currentItem).addOptionToList(examOptionsSelected.get(takeExamActivity.currentItem).getQuestionOptionId());

            if (selectedAnswerPosition == position)
                highlightOption(holder, "#787878", "#FFFFFF");
            else
                highlightOption(holder, "#FFFFFF", "#000000");

        }

    }

    /**
     * Takes hex colour strings for Color.parseColor; the selected look is a grey background with
     * white text.
     */
    private void highlightOption(ViewHolder holder, String bgColour, String txtColour) {
        holder.txtExamQuestion.setBackgroundColor(Color.parseColor(bgColour));
        holder.txtExamQuestion.setTextColor(Color.parseColor(txtColour));
    }

    @Override
    public int getItemCount() {
        return optionList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtExamQuestion;
        private CardView cardviewExamOption;

        public ViewHolder(View view) {
            super(view);

            txtExamQuestion = view.findViewById(R.id.txtExamQuestion);
            cardviewExamOption = view.findViewById(R.id.cardviewExamOption);
        }
    }
}

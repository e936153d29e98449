/*
 * Binds exam summary rows and decides, on tap, whether the user may open an exam's instruction
 * screen. onBindViewHolder fills the title, marks, duration and question count, with fallbacks for
 * null or empty fields, then attaches a click handler. The handler first treats the exam as active
 * for user types 3 or 4, or when it matches the stored initiated exam id. A timestamp stored under
 * the exam id in preferences overrides that, and once it has passed, a locally stored attempt is
 * auto-submitted through submitExamination. Inactive exams must fall inside their start and end
 * times before the instruction screen opens.
 */
package com.peltavio.newexaminationmodule.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.newexaminationmodule.activities.ExaminationInstructionsActivity;
import com.peltavio.newexaminationmodule.models.request.ExamSubmissionRequest;
import com.peltavio.newexaminationmodule.models.request.ExaminationSettingsRequest;
import com.peltavio.newexaminationmodule.models.response.core.ExaminationListingItem;
import com.peltavio.newexaminationmodule.models.response.wrapper.ExaminationSettingsResponse;
import com.peltavio.newexaminationmodule.models.response.wrapper.SubmitExaminationResponse;
import com.peltavio.newexaminationmodule.restClient.ExaminationRestClient;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.SP;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExaminationListingAdapter extends RecyclerView.Adapter<ExaminationListingAdapter.MyViewHolder> {

    /**
     * Replaced wholesale by updateList; the position given to onBindViewHolder indexes this list.
     */
    private List<ExaminationListingItem> examinationListingItems;

    //activity
    private Activity activity;
    public ExaminationListingAdapter(List<ExaminationListingItem> examinationListingItems, Activity activity) {
        this.examinationListingItems = examinationListingItems;
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.exam_listing_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        ExaminationListingItem examinationListingItem = examinationListingItems.get(position);

        holder.imgExamIcon.setImageResource(R.drawable.ic_exam_item);


        // A null or empty name falls back to a generic string resource. Both branches set text, so
        // a recycled holder never shows the previous row's title.
        if(examinationListingItem.getExamName() != null && !examinationListingItem.getExamName().equalsIgnoreCase(""))
        holder.txtExaminationTitle.setText(examinationListingItem.getExamName());
        else
            holder.txtExaminationTitle.setText(App.getContext().getResources().getString(R.string.examination_name));


        // Missing full marks show "0"; a missing question count below does the same.
        if(examinationListingItem.getFullMarks() != null && !examinationListingItem.getFullMarks().equalsIgnoreCase(""))
        holder.txtFullMarks.setText(examinationListingItem.getFullMarks());
        else
            holder.txtFullMarks.setText("0");




        // When IsTimeBound is null or empty, txtTime falls back to unlimited so a recycled holder
        // never keeps the previous row's text.
        if(examinationListingItem.getIsTimeBound() != null && !examinationListingItem.getIsTimeBound().equalsIgnoreCase("")){
            // Only "1" (digits, so case does not matter) makes the row time bound. Any other
            // value, such as "0", shows unlimited, and so does a time-bound row whose duration is
            // empty.
            if(examinationListingItem.getIsTimeBound().equalsIgnoreCase("1")){
                if(examinationListingItem.getTimeDuration() != null && !examinationListingItem.getTimeDuration().equalsIgnoreCase(""))
                  holder.txtTime.setText(examinationListingItem.getTimeDuration());
                else
                    holder.txtTime.setText(App.getContext().getResources().getString(R.string.unlimited));

            }else{
                holder.txtTime.setText(App.getContext().getResources().getString(R.string.unlimited));
        }
        } else {
            holder.txtTime.setText(App.getContext().getResources().getString(R.string.unlimited));
        }

        if(examinationListingItem.getQuestionCount() != null && !examinationListingItem.getQuestionCount().equalsIgnoreCase(""))
        holder.txtNumberOfQuestions.setText(examinationListingItem.getQuestionCount());
        else
            holder.txtNumberOfQuestions.setText("0");



        // A new listener is set on every bind and captures this bind's item, so a recycled holder
        // acts on the row it currently shows.
        holder.linearLayoutExamListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Built from the stored school, academic year and user ids, with empty strings
                // when they are missing. enqueue is asynchronous, so the checks below run without
                // waiting for this call.
                ExaminationSettingsRequest examinationSettingsRequest = new ExaminationSettingsRequest();
                examinationSettingsRequest.setSchoolId(AppUtils.sharedpreferences.getString("schoolId", ""));
                examinationSettingsRequest.setAcademicYearId(AppUtils.sharedpreferences.getString("academicYearId", ""));
                examinationSettingsRequest.setUserId(AppUtils.sharedpreferences.getString("userId", ""));
                examinationSettingsRequest.setExaminationId(examinationListingItem.getExamId());
                ExaminationRestClient.getInstance().getApiService().fetchExaminationSettingsForStudent(examinationSettingsRequest).enqueue(new Callback<ExaminationSettingsResponse>() {
                    @Override
                    public void onResponse(Call<ExaminationSettingsResponse> call, Response<ExaminationSettingsResponse> response) {

                    }

                    @Override
                    public void onFailure(Call<ExaminationSettingsResponse> call, Throwable t) {

                    }
                });


                // Any parse failure (bad exam id, bad date string) falls into the catch at the
                // end, which shows a generic error message.
                try {
                    boolean isActiveExam = false;
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

                    // User types 3 and 4 start as active and skip the start/end window check,
                    // unless a stored timestamp below overrides this.
                    if (SP.USER_TYPE_ID() == 4 || SP.USER_TYPE_ID() == 3) {
                        isActiveExam = true;
                    }
                    // parseInt throws for a non-numeric exam id, which ends in the generic error
                    // toast in the outer catch.
                    if (SP.INITIATED_EXAMINATION_ID() == Integer.parseInt(examinationListingItem.getExamId())) {
                        isActiveExam = true;
                    }
                    // The preferences key is the exam id itself. A non-empty value is parsed as a
                    // yyyy-MM-dd HH:mm:ss time: not later than now gives inactive, later gives
                    // active, replacing the result computed above.
                    if (AppUtils.stringNotEmpty(AppUtils.sharedpreferences.getString(examinationListingItem.getExamId(), ""))) {
                        if (!format.parse(AppUtils.sharedpreferences.getString(examinationListingItem.getExamId(), ""))
                                .after(new Date()) || (SP.USER_TYPE_ID() == 4 && SP.USER_TYPE_ID() == 3)) {
                            isActiveExam = false;
                        } else {
                            isActiveExam = true;
                        }
                        // When the stored time has passed, the locally stored active exam with the
                        // same numeric id is auto-submitted. If several match, the loop keeps the
                        // last one.
                        if (!isActiveExam) {
                            ExaminationListingItem activeExaminationItem = null;
                            // This local list shadows the adapter's field of the same name within
                            // this block.
                            List<ExaminationListingItem> examinationListingItems = AppUtils.databaseHandler.getActiveExaminations();
                            for (ExaminationListingItem item : examinationListingItems) {
                                if (Integer.parseInt(item.getExamId()) == Integer.parseInt(examinationListingItem.getExamId())) {
                                    activeExaminationItem = item;
                                }
                            }
                            if (activeExaminationItem != null) {
                                submitExamination(activeExaminationItem);
                            }
                        }
                    }
                    // Window check example: start 10:00:00 and now 09:59:30 give different = -30
                    // s, so the start-time toast shows and the handler returns. Now 10:30:00 with
                    // end 10:20:00 gives diff = -600 s, so entry is refused.
                    if (!isActiveExam) {
                        Calendar currentTime = Calendar.getInstance();
                        String startTime = examinationListingItem.getExamStartDateTime();
                        // Now is formatted and re-parsed so it carries the pattern's whole-second
                        // precision, matching the parsed start time with milliseconds dropped.
                        String currentDate = format.format(currentTime.getTime());
                        Date startDate = format.parse(startTime);
                        Date currenDate = format.parse(currentDate);
                        //seconds
                        long different = (currenDate.getTime() - startDate.getTime()) / 1000;
                        if (different < 0) {
                            try {
                                Date date = format.parse(examinationListingItem.getExamStartDateTime());
                                // Prints the day, short month name, year, then 12-hour time with
                                // an AM/PM marker.
                                SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM, yyyy 'at' hh:mma", Locale.ENGLISH);

                                String dateString = dateFormat.format(date);

                                Toast.makeText(activity, "Stay tuned! Exam will start on " + dateString, Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                Toast.makeText(activity, App.getContext().getResources().getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
                            }
                            // Leaves the click handler without opening the instruction screen.
                            return;
                        } else {
                            String endTime = examinationListingItem.getExamEndDateTime();
                            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                            String currentDate1 = format1.format(currentTime.getTime());
                            Date nowDate = format1.parse(currentDate1);
                            Date endDate = format1.parse(endTime);
                            //seconds
                            long diff = (endDate.getTime() - nowDate.getTime()) / 1000;
                            if (diff < 0) {
                                Toast.makeText(activity, "Sorry! Entry time for the examination is over.", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }

                    // Reached by active exams and by inactive ones inside their window.
                    // isActiveExam is passed along with the exam's start and end values.
                    Intent intent = new Intent(activity, ExaminationInstructionsActivity.class);
                    intent.putExtra("examinationId", examinationListingItem.getExamId());
                    intent.putExtra("examinationName", examinationListingItem.getExamName());
                    intent.putExtra("examinationStartTime", examinationListingItem.getExamStartTime());
                    intent.putExtra("examinationStartDateTime", examinationListingItem.getExamStartDateTime());
                    intent.putExtra("examinationEndTime", examinationListingItem.getExamEndTime());
                    intent.putExtra("examinationEndDateTime", examinationListingItem.getExamEndDateTime());
                    intent.putExtra("isActiveExam", isActiveExam);
                    // Null or empty instructions are sent as "", so this extra is always a
                    // non-null string.
                    if (examinationListingItem.getExamInstructions() != null && !examinationListingItem.getExamInstructions().equalsIgnoreCase(""))
                        intent.putExtra("examinationInstructions", examinationListingItem.getExamInstructions());
                    else
                        intent.putExtra("examinationInstructions", "");
                    intent.putExtra("examinationDescription", examinationListingItem.getExamDescription());
                    activity.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(activity, App.getContext().getResources().getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends the locally stored answers flagged as auto-submitted. The exam is deleted from the
     * local database only on a successful response whose body reports ok. A failure leaves it
     * stored, so the same path runs again on a later tap.
     */
    private void submitExamination(ExaminationListingItem item) {
        ExaminationRestClient.getInstance().getApiService().submitAnswerByStudent(createRequestToSubmitExamination(item)).enqueue(new Callback<SubmitExaminationResponse>() {
            @Override
            public void onResponse(Call<SubmitExaminationResponse> call, Response<SubmitExaminationResponse> response) {
                if (response.isSuccessful() && response.body().isOk()) {
                    AppUtils.databaseHandler.deleteExam(item.getExamId());
                }
            }

            @Override
            public void onFailure(Call<SubmitExaminationResponse> call, Throwable t) {
            }
        });
    }

    private ExamSubmissionRequest createRequestToSubmitExamination(ExaminationListingItem examinationListingItem) {
        ExamSubmissionRequest examSubmissionRequest = new ExamSubmissionRequest();
        examSubmissionRequest.setSchoolId(AppUtils.sharedpreferences.getString("schoolId", ""));
        examSubmissionRequest.setAcademicYearId(AppUtils.sharedpreferences.getString("academicYearId", ""));
        examSubmissionRequest.setStudentId(AppUtils.sharedpreferences.getString("userId", ""));
        examSubmissionRequest.setExaminationId(examinationListingItem.getExamId());

        // Answers are read from the local database by exam id; the user string comes from the
        // stored active-exam item.
        examSubmissionRequest.setSubmittedAnswers(AppUtils.databaseHandler.getExamAnswers(examinationListingItem.getExamId()));
        examSubmissionRequest.setUserString(examinationListingItem.getUserString());
        examSubmissionRequest.setAutoSubmitted(true);
        return examSubmissionRequest;
    }

    @Override
    public int getItemCount() {

        return examinationListingItems.size();
    }


    /**
     * Swaps the list reference and redraws every row, because no finer change notification is
     * given.
     */
    public void updateList(List<ExaminationListingItem> examinationListingItems) {
        this.examinationListingItems = examinationListingItems;
        notifyDataSetChanged();
    }
    /**
     * Looks up each row's views once per inflated layout, so binding does not search the view tree
     * again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView txtFullMarks;
        private TextView txtExaminationTitle;
        private TextView txtNumberOfQuestions;
        private TextView txtTime;
        private LinearLayout linearLayoutExamListItem;
        private ImageView imgExamIcon;

        public MyViewHolder(View view) {
            super(view);
            txtFullMarks = view.findViewById(R.id.txtFullMarks);
            txtExaminationTitle = view.findViewById(R.id.txtExaminationTitle);
            txtNumberOfQuestions = view.findViewById(R.id.txtNumberOfQuestions);
            txtTime = view.findViewById(R.id.txtTime);
            linearLayoutExamListItem = view.findViewById(R.id.linearLayoutExamListItem);
            imgExamIcon = view.findViewById(R.id.imgExamIcon);
        }
    }
}

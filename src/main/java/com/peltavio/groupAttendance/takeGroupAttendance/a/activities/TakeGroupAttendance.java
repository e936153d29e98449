/*
 * Lets the user mark each student-period row of a list passed in the Intent as present, late or
 * absent, then uploads the list. The rows are the GroupAttendanceResponse.ResponseObject items
 * from the GROUP_ATTENDANCE_STUDENT_LIST extra; the toggles write the status straight into those
 * objects, and upload sends the same objects, with the ATTENDANCE_DATE extra and the stored user
 * id, in one request.
 */
package com.peltavio.groupAttendance.takeGroupAttendance.a.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.R;
import com.peltavio.groupAttendance.takeGroupAttendance.a.models.GroupAttendanceResponse;
import com.peltavio.groupAttendance.takeGroupAttendance.a.models.TakeGroupAttendanceRequest;
import com.peltavio.groupAttendance.takeGroupAttendance.a.models.TakeGroupAttendanceResponse;
import com.peltavio.retrofit.PeltavioRestClient;
import com.peltavio.utils.AppUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Marks the students of the chosen groups present (P), absent (A) or late (L) in each chosen
 * period and uploads the marks.
 */
public class TakeGroupAttendance extends AppCompatActivity {
    /**
     * Shared by the adapter and upload: the adapter changes statuses in place and upload sends the
     * list as it stands.
     */
    private List<GroupAttendanceResponse.ResponseObject> students;
    private String attendanceDate;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_group_attendance);
        // Unchecked cast: the extra must hold a Serializable list of ResponseObject items.
        students = (List<GroupAttendanceResponse.ResponseObject>) getIntent().getSerializableExtra("GROUP_ATTENDANCE_STUDENT_LIST");
        attendanceDate = getIntent().getStringExtra("ATTENDANCE_DATE");
        RecyclerView rvStudentList = findViewById(R.id.rvStudentList);
        rvStudentList.setLayoutManager(new LinearLayoutManager(this));
        rvStudentList.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Anonymous ViewHolder with no cached views, so each bind looks its views up by
                // id.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.advance_attendance_child_row, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                GroupAttendanceResponse.ResponseObject student = students.get(position);
                ((TextView) holder.itemView.findViewById(R.id.tvPeriodName)).setText(student.getStudentName() + " - " + student.getPeriodName());
                // statuses and ids pair by index: P with tvPresent, L with tvLate, A with
                // tvAbsent.
                String[] statuses = {"P", "L", "A"};
                int[] ids = {R.id.tvPresent, R.id.tvLate, R.id.tvAbsent};
                for (int i = 0; i < ids.length; i++) {
                    String status = statuses[i];
                    View toggle = holder.itemView.findViewById(ids[i]);
                    // Only the toggle matching the stored status is selected; a blank, null or
                    // unknown status selects none.
                    toggle.setSelected(status.equals(student.getAttendanceStatus()));
                    toggle.setOnClickListener(v -> {
                        // Tapping the selected toggle clears the status to an empty string,
                        // tapping another replaces it: from P, tapping Late gives L, tapping Late
                        // again gives an empty string.
                        student.setAttendanceStatus(status.equals(student.getAttendanceStatus()) ? "" : status);
                        // Rebinding the row refreshes all three toggles; getAdapterPosition gives
                        // the row's current position, since the bound position can be stale when
                        // the click arrives.
                        notifyItemChanged(holder.getAdapterPosition());
                    });
                }
            }

            @Override
            public int getItemCount() {
                return students.size();
            }
        });
        // Upload can be pressed with statuses still empty; those rows are sent as they stand.
        findViewById(R.id.btnAttendanceUpload).setOnClickListener(v -> upload());
    }

    private void upload() {
        TakeGroupAttendanceRequest request = new TakeGroupAttendanceRequest();
        // User id from shared preferences, an empty string when missing.
        request.setUserId(AppUtils.sharedpreferences.getString("userId", ""));
        request.setDate(attendanceDate);
        request.setAttendance(students);
        PeltavioRestClient.getInstance().getApiService().takeAttendanceForGroups(request).enqueue(new Callback<TakeGroupAttendanceResponse>() {
            @Override
            public void onResponse(Call<TakeGroupAttendanceResponse> call, Response<TakeGroupAttendanceResponse> response) {
                // Success needs a 2xx reply, a body and isOk; then the activity closes, otherwise
                // it stays open with the marks kept so the user can upload again.
                if (response.isSuccessful() && response.body() != null && response.body().isOk()) {
                    Toast.makeText(TakeGroupAttendance.this, R.string.attendance_taken_success, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(TakeGroupAttendance.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<TakeGroupAttendanceResponse> call, Throwable t) {
                // A network failure also keeps the screen and its marks.
                Toast.makeText(TakeGroupAttendance.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

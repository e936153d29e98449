/*
 * Shows the absent students passed in through the launching intent and lets the user message all
 * of them at once. onCreate reads the "absenteeList" extra, then initView finds the views,
 * initControls wires the message button and setData attaches the adapter. initView must run first
 * because the other two use the views it finds. The message button builds a comma-separated
 * recipient string and a matching names list, then hands both to the compose screen.
 */
package com.peltavio.attendanceModule.normalAttendance.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.peltavio.App;
import com.peltavio.R;
import com.peltavio.attendanceModule.normalAttendance.adapters.AbsenteeAdapter;
import com.peltavio.attendanceModule.normalAttendance.model.response.core.ResponseObject;
import com.peltavio.chatScreen.ComposeNewMessage;
import com.peltavio.databaseHelper.DatabaseHandler;
import com.peltavio.utils.AppUtils;

import java.util.ArrayList;

public class AbsentStudentsActivity extends AppCompatActivity {
    private ListView lvAbsentee;
    private AbsenteeAdapter absenteeAdapter;
    private ArrayList<ResponseObject> studentList;
    private DatabaseHandler databaseHandler;
    private FloatingActionButton fabMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_absent_students);
        AppUtils.showSystemBar(this, findViewById(R.id.llMain));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(App.getContext().getResources().getString(R.string.absentees));
        }
        if (getIntent() != null) {
            // The extra is cast without a check, and the list stays null when the extra is
            // missing.
            studentList = (ArrayList<ResponseObject>) getIntent().getSerializableExtra("absenteeList");
        }
        initView();
        initControls();
        setData();
    }

    /**
     * function to bind data to listView in adapter
     */
    private void setData() {
        // The handler is only created here, so the message button's parent-id lookups depend on
        // setData having run. The adapter is attached only for a non-empty list; otherwise the
        // ListView stays empty.
        databaseHandler=new DatabaseHandler(App.getContext());
        if (studentList != null && studentList.size() > 0) {
            absenteeAdapter = new AbsenteeAdapter(studentList, this);
            lvAbsentee.setAdapter(absenteeAdapter);
        }
    }

    private void initControls() {

        fabMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String  recipientId="";
                ArrayList<String> recipientNames=new ArrayList<String>();
                // Each student adds two ids and two names: the student id, then the parent id from
                // the local database, and the student name, then the fixed "x-men" entry. For
                // example, students 7 and 9 with parents 70 and 90 give "7,70,9,90," before
                // trimming, and four names in the same order.
                for (ResponseObject responseObject: studentList){
                    recipientId=recipientId+responseObject.getStudentId()+",";
                    recipientId=recipientId+databaseHandler.getParentId(String.valueOf(responseObject.getStudentId()))+",";
                    recipientNames.add(responseObject.getStudentName());
                    recipientNames.add("x-men");
                }
                // drop the trailing comma
                if (recipientId.length() > 0) {
                    recipientId=recipientId.substring(0,recipientId.length()-1);
                }

                Intent intent=new Intent(AbsentStudentsActivity.this, ComposeNewMessage.class);
                // The recipient string and names list go under fixed keys, and the ids and names
                // are built in the same order.
                intent.putExtra("fromUserProfile",true);
                intent.putExtra("recipientId",recipientId);
                intent.putStringArrayListExtra("recipientNames",recipientNames);
                startActivity(intent);

            }
        });
    }

    private void initView() {
        lvAbsentee = (ListView) findViewById(R.id.lvAbsentee);
        fabMessage=(FloatingActionButton)findViewById(R.id.fabMessage);
        fabMessage.setImageResource(R.drawable.ic_floating);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow enabled in onCreate closes this screen; the event still falls through
            // to the superclass.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}

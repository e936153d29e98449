/*
 * Reads the Profile passed in the intent and shows its name in the header. It then builds two
 * sections of label and value rows, account details and contact details, and hands them to
 * ProfileViewAdapter in a vertical list.
 */
package com.peltavio.profile;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltavio.R;
import com.peltavio.profile.adapter.ProfileViewAdapter;
import com.peltavio.profile.model.Profile;
import com.peltavio.profile.model.ProfileDataModel;
import com.peltavio.profile.model.ProfileItemDataModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A user's profile (extra userDetails, a Profile) in expandable sections. */
public class UserNewProfile extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_new_profile);
        // Casts the extra to Profile; if the intent lacks userDetails, this is null and the next
        // line throws.
        Profile profile = (Profile) getIntent().getSerializableExtra("userDetails");
        ((TextView) findViewById(R.id.tvProfileName)).setText(profile.getName());
        List<ProfileDataModel> sections = new ArrayList<>();
        // Row labels are hard-coded English, while section titles come from string resources.
        // Arrays.asList gives fixed-size lists, so rows cannot be added to these sections later.
        sections.add(new ProfileDataModel(getString(R.string.account_details), Arrays.asList(
                new ProfileItemDataModel("User Name", profile.getUserName()),
                new ProfileItemDataModel("Password", profile.getPassword()),
                new ProfileItemDataModel("Class", profile.getClassName()),
                new ProfileItemDataModel("Roll Number", profile.getRollNumber()))));
        // The order of these calls is the order shown: account details first, then contact
        // details.
        sections.add(new ProfileDataModel(getString(R.string.contact_details), Arrays.asList(
                new ProfileItemDataModel("Email", profile.getEmailAddress()),
                new ProfileItemDataModel("Mobile Number", profile.getMobileNumber()))));
        RecyclerView rvProfile = findViewById(R.id.rvProfile);
        rvProfile.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the list as built; each section starts with isExpandable false.
        rvProfile.setAdapter(new ProfileViewAdapter(sections));
    }
}

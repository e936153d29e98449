package com.peltavio.editShortcut;

import android.content.Context;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peltavio.R;
import com.peltavio.login.models.core.UserPrivileges;
import com.peltavio.utils.AppUtils;
import com.peltavio.utils.SP;

import java.util.ArrayList;
import java.util.List;

/**
 * Home's shortcut editor: the shortcuts home builds for this user, each with a check box. Done
 * stores the list under "Shortcut", which home reads again when it comes back.
 */
public class EditShortcutActivity extends AppCompatActivity {

    private ArrayList<ShortcutModel> shortcutList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_shortcut);
        AppUtils.sharedpreferences = getSharedPreferences(AppUtils.USER_PREFERENCES, Context.MODE_PRIVATE);
        setUpShortcut();
        // The saved selection applies as home applies it: the saved list as it is when its size
        // matches, else each shortcut keeps the saved choice of its name.
        ArrayList<ShortcutModel> savedShortcutList = new Gson().fromJson(AppUtils.sharedpreferences.getString("Shortcut", ""), new TypeToken<List<ShortcutModel>>() {
        }.getType());
        if (savedShortcutList != null && savedShortcutList.size() == shortcutList.size()) {
            shortcutList = savedShortcutList;
        } else if (savedShortcutList != null) {
            for (ShortcutModel shortcut : shortcutList) {
                for (ShortcutModel saved : savedShortcutList) {
                    if (saved.getShortcutName().equals(shortcut.getShortcutName())) {
                        shortcut.setSelected(saved.isSelected());
                    }
                }
            }
        }
        LinearLayout llShortcuts = findViewById(R.id.llShortcuts);
        for (ShortcutModel shortcut : shortcutList) {
            CheckBox cbShortcut = (CheckBox) getLayoutInflater().inflate(R.layout.layout_shortcut_single, llShortcuts, false);
            cbShortcut.setText(shortcut.getShortcutName());
            cbShortcut.setChecked(shortcut.isSelected());
            cbShortcut.setOnCheckedChangeListener((button, checked) -> shortcut.setSelected(checked));
            llShortcuts.addView(cbShortcut);
        }
        findViewById(R.id.btnDone).setOnClickListener(view -> {
            AppUtils.sharedpreferences.edit().putString("Shortcut", new Gson().toJson(shortcutList)).apply();
            finish();
        });
    }

    /** The list home's feed builds: by user type, the diary privileges and the school's modules. */
    private void setUpShortcut() {
        shortcutList = new ArrayList<>();
        if (SP.USER_TYPE_ID() == 3 || canAdd(43)) {
            shortcutList.add(new ShortcutModel(getString(R.string.create_diary), false));
        }
        if (SP.USER_TYPE_ID() == 3 || canAdd(13)) {
            shortcutList.add(new ShortcutModel(getString(R.string.diary_entry), false));
        }
        shortcutList.add(new ShortcutModel(getString(R.string.notifications), true));
        if (SP.USER_TYPE_ID() == 3)
            shortcutList.add(new ShortcutModel(getString(R.string.upcoming_birthdays), false));
        if (AppUtils.sharedpreferences.getBoolean("hasMarksModule", false))
            shortcutList.add(new ShortcutModel(getString(R.string.marksheet), false));
        if (AppUtils.sharedpreferences.getBoolean("hasFeesModule", false))
            shortcutList.add(new ShortcutModel(getString(R.string.fees), false));
        if (AppUtils.sharedpreferences.getBoolean("hasNormalAttendance", false) || AppUtils.sharedpreferences.getBoolean("hasAdvancedAttendance", false))
            shortcutList.add(new ShortcutModel(getString(R.string.attendance_title), true));
        shortcutList.add(new ShortcutModel(getString(R.string.view_diary), true));
        if (AppUtils.sharedpreferences.getBoolean("hasBusTracking", false))
            shortcutList.add(new ShortcutModel(getString(R.string.track_bus), false));
    }

    /** The add flag of a feature in the saved privileges; without saved privileges every feature is allowed. */
    private boolean canAdd(int featureId) {
        List<UserPrivileges> userPrivileges = new Gson().fromJson(AppUtils.sharedpreferences.getString("userPrivileges", ""), new TypeToken<List<UserPrivileges>>() {
        }.getType());
        if (userPrivileges == null)
            return true;
        for (UserPrivileges privilege : userPrivileges) {
            if (privilege.getFeatures().getFeatureId() == featureId) {
                return privilege.getFeatures().isAdd().equalsIgnoreCase("Y");
            }
        }
        return false;
    }
}
